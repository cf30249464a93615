/*
 * Extends a pull-to-refresh list so that refresh starts on its own when a downward drag leaves the
 * list scrolled to its top. onTouchEvent records the finger's Y at ACTION_DOWN, and on each move
 * and on release it sets isScrollUp when the finger is below that point. onScroll then starts the
 * refresh once the first visible item is 0, the state is done, refreshing is enabled and
 * hasMoreItem is true. onRefreshComplete returns to the done state and hides the header. Clearing
 * hasMoreItem turns off both the touch tracking and the automatic refresh.
 */
package com.caldenex.foundation.android.ui.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.AbsListView;

@Deprecated
public class AutoPullListView extends RTPullListView implements
		AbsListView.OnScrollListener {

	/**
	 * Set when the finger has moved below downY, so the drag pulls content toward the top; the
	 * automatic refresh reads it and clears it.
	 */
	private boolean isScrollUp = false; // 向上滚动
	private int downY; // 记录下滑动的坐标
	private boolean hasMoreItem = true; // 是否还有更多数据

	public AutoPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoPullListView(Context context) {
		super(context);
	}

	public void onScroll(AbsListView arg0, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(arg0, firstVisibleItem, visibleItemCount, totalItemCount);
		// 状态 3：done，状态 2：正在刷新
		if (firstVisibleItem == 0 && state == 3 && isRefreshable
				&& isScrollUp && hasMoreItem) { // 只有处于done的状态并且滚动条在顶部才是刷新状态
			state = 2;
			changeHeaderViewByState();
			onRefresh();
			Log.i("test", "onScrollrefresh");
			// Cleared so that later scroll callbacks at the top start no second refresh until
			// another downward drag is seen.
			isScrollUp = false;
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshable && hasMoreItem) {
			int nowY = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.i("test", "onTouch ACTION_DOWN");
				isScrollUp = false;
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					isPush = true;
					startY = (int) event.getY();
					downY = (int) event.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (nowY > downY) {
					isScrollUp = true;
				} else {
					isScrollUp = false;
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (nowY > downY) {
					isScrollUp = true;
				} else {
					isScrollUp = false;
				}
				if (!isRecored && firstItemIndex == 0) {
					Log.v("RTPullListView", "在move时候记录下位置");
					isRecored = true;
					startY = (int) event.getY();
				}
				// 状态 0：松开刷新，1：下拉刷新，2：正在刷新，3：done，4：加载中
				if (state != 2 && isRecored && state != 4)
				{
					if (state == 0) {
						setSelection(0);
						// Pull distance is divided by 3 before it is compared with the header
						// height. With headContentHeight 60, a 150-px drag gives 50 and stays
						// below the threshold, while a 180-px drag gives 60 and sets isBack in the
						// state 1 branch.
						if (((nowY - startY) / 3 < headContentHeight)
								&& (nowY - startY) > 0) {
							Log.v("RTPullListView", "由松开刷新状态转变到下拉刷新状态");
						} else if (nowY - startY <= 0) {
							state = 3;
							Log.v("RTPullListView", "由松开刷新状态转变到done状态");
						}
					}
					if (state == 1) {
						setSelection(0);
						if ((nowY - startY) / 3 >= headContentHeight) {
							isBack = true;
							Log.v("RTPullListView", "由done或者下拉刷新状态转变到松开刷新");
						} else if (nowY - startY <= 0) {
							state = 3;
							isPush = false;
							Log.v("RTPullListView", "由DOne或者下拉刷新状态转变到done状态");
						}
					}
					if (state == 3) {
						if (nowY - startY > 0) {
						}
					}
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}

	public boolean isHasMoreItem() {
		return hasMoreItem;
	}

	public void setHasMoreItem(boolean hasMoreItem) {
		this.hasMoreItem = hasMoreItem;
	}
	

@Override
	public void onRefreshComplete() {
		state = 3;
		changeHeaderViewByState();
		invalidateViews();
		setSelection(0);
	}

	private void changeHeaderViewByState() {
		switch (state) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			headView.setPadding(0, 0, 0, 0);
			headView.startAnimation(false);
			Log.v("RTPullListView", "当前状态,正在刷新...");
			break;
		case 3:
			// A negative top padding equal to the header height pushes the header out of view;
			// state 2 sets the padding to zero to show it.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			headView.clearAnimation(false);
			Log.v("RTPullListView", "当前状态，done");
			break;
		}
	}

}
