/*
 * Records which items are selected in a multi-select list, in selection order and compared with
 * equals, and reports changes to one optional listener. select and unselect notify
 * onSelectionChanged only when membership actually changes; selectAll and unselectAll notify
 * onSelectAll or onUnSelectAll on every call. selectAllState is a separate flag set only by
 * selectAll, unselectAll and setSelectAllState, so single toggles and clear leave it unchanged.
 * The click listener is only stored and handed back.
 */
package com.caldenex.foundation.android.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模型，多选模式下，用于记录选中的对象s，并提供统一的方法<br>
 */
public class SelectionModel<E> {
	private SelectionChangedListener selectionChangedListener;
	private SelectionChangedListener selectionClickListener;
	private ArrayList<E> selectedItems;
	private boolean selectAllState;

	public SelectionModel() {
		selectedItems = new ArrayList<E>();
		selectAllState = false;
	}

	/**
	 * 设置选择改变的监听器。<br>
	 * 默认只有一个监听器。<br>
	 * 
	 * @param listener
	 */
	public void setSelectionChangedListener(SelectionChangedListener listener) {
		this.selectionChangedListener = listener;
	}

	/**
	 * 设置选择状态点击事件监听器 使用场景示例：<br>
	 * 点击某项显示删除按钮，需要点击删除按钮才能删除，此时需要捕获点击按钮的状态
	 * 
	 * @param selectionClickListener
	 */
	public void setSelectionClickListener(
			SelectionChangedListener selectionClickListener) {
		this.selectionClickListener = selectionClickListener;
	}

	/**
	 * 获取选择状态点击事件的监听器
	 * 
	 * @return
	 */
	public SelectionChangedListener getSelectionClickListener() {
		return this.selectionClickListener;
	}

	/**
	 * 判断集合中是否包含该元素
	 * 
	 * @param element
	 * @return
	 */
	public boolean contains(E element) {
		// Linear scan using equals.
		return selectedItems.contains(element);
	}

	/**
	 * 选择一个元素
	 * 
	 * @param element
	 */
	public void select(E element) {
		// The early return keeps the list free of duplicates, so unselect's single remove clears
		// the item fully.
		if (contains(element)) {
			return;
		}
		selectedItems.add(element);
		notifySelectionChanged();
	}

	public void unselect(E element) {
		if (!contains(element)) {
			return;
		}
		selectedItems.remove(element);
		notifySelectionChanged();
	}

	/**
	 * 选项状态改变
	 */
	private void notifySelectionChanged() {
		if (selectionChangedListener != null) {
			selectionChangedListener.onSelectionChanged();
		}
	}

	/**
	 * 全选
	 */
	private void notifySelectAll() {
		if (selectionChangedListener != null) {
			selectionChangedListener.onSelectAll();
		}
	}

	/**
	 * 全不选
	 */
	private void notifyUnSelectAll() {
		if (selectionChangedListener != null) {
			selectionChangedListener.onUnSelectAll();
		}
	}

	/**
	 * 返回集合大小
	 * 
	 * @return
	 */
	public int count() {
		return selectedItems.size();
	}

	/**
	 * 返回新创建的集合
	 * 
	 * @return
	 */
	public List<E> getItems() {
		// A copy, so callers can change it without affecting the selection.
		return new ArrayList<E>(selectedItems);
	}

	/**
	 * 传入的集合是否全部存在队列中
	 * 
	 * @param list
	 * @return
	 */
	public boolean isSelectAll(List<E> list) {
		// An empty or null list never counts as all selected; other items beyond the list may also
		// be selected.
		if (list == null || list.size() == 0) {
			return false;
		}

		for (E e : list) {
			if (!contains(e)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 全不选
	 * 
	 * @param list
	 */
	public void unselectAll(List<E> list) {
		selectAllState = false;
		for (E e : list) {
			if (contains(e)) {
				selectedItems.remove(e);
			}
		}
		// Fires even when nothing in the list was selected.
		notifyUnSelectAll();
	}

	/**
	 * 全选
	 * 
	 * @param list
	 */
	public void selectAll(List<E> list) {
		for (E e : list) {
			if (!contains(e)) {
				selectedItems.add(e);
			}
		}
		selectAllState = true;
		notifySelectAll();
	}

	public boolean isNothingSelected() {
		return selectedItems.isEmpty();
	}

	public boolean isSelectAll() {
		return selectAllState;
	}

	/**
	 * Sends no notification and leaves selectAllState as it was.
	 */
	public void clear() {
		selectedItems.clear();
	}

	public void setSelectAllState(boolean selectAllState) {
		this.selectAllState = selectAllState;
	}

	/**
	 * 全选、全不选切换
	 * 
	 * @param list
	 */
	public void toggleSelectAll(List<E> list) {
		// Decides by the flag, not by the contents, so it follows the last selectAll or
		// unselectAll call.
		if (isSelectAll()) {
			unselectAll(list);
		} else {
			selectAll(list);
		}
	}

	/**
	 * 切换选中状态
	 * 
	 * @param item
	 * @return 切换后是否已选中
	 */
	public boolean toggle(E item) {
		if (contains(item)) {
			unselect(item);
			return false;
		} else {
			select(item);
			return true;
		}
	}

	/**
	 * 获取第一个选中的item;若没有则返回null
	 */
	public E getFirstSelected() {
		// The earliest-selected item still present, since items are appended in selection order.
		return (selectedItems != null && !selectedItems.isEmpty()) ? selectedItems
				.get(0) : null;
	}

	/**
	 * 仅实现接口中的方法
	 */
	public abstract static class SelectionAdapter implements SelectionChangedListener {
		/**
		 * Empty bodies let subclasses override only the callbacks they need.
		 */
		@Override
		public void onSelectionChanged() {
		}

		@Override
		public void onSelectAll() {
		}

		@Override
		public void onUnSelectAll() {
		}
	}
}
