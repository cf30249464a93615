/*
 * Fragment base whose view is inflated from the subclass layout and handed to initView before
 * being returned. Subclasses may override getFragmentTitle, and showPage applies one page of
 * results to a BaseQuickAdapter and updates its load-more state.
 */
package com.valvilia.bodhisattva.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.List;

/**
 * 新版Fragment基类。The layout comes from getLayoutId(); initView runs once the view exists.
 */
public abstract class BaseFragment extends RxFragment {

    /**
     * 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself; the container still supplies layout params.
        View view = inflater.inflate(getLayoutId(), container, false);
        initView(view);
        return view;
    }

    /**
     * 工具栏上显示的标题，为空时用Activity自己的标题
     */
    public String getFragmentTitle() {
        return "";
    }

    /**
     * 分页列表收到第 page 页：第 1 页替换，之后的追加；已有 count 条时不再加载
     */
    protected static <T> void showPage(BaseQuickAdapter<T, ?> adapter, int page, List<T> data, int count) {
        if (page == 1) {
            adapter.setNewData(data);
        } else {
            adapter.addData(data);
        }
        // Example: count 25 with pages of 10 ends loading after page 3; an empty first page with
        // count 0 ends it at once.
        if (adapter.getData().size() >= count) {
            adapter.loadMoreEnd();
        } else {
            adapter.loadMoreComplete();
        }
    }
}
