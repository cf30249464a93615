/*
 * Shows the hot search words for the type given to newInstance in a four-column grid; tapping a
 * word's tag view passes that word to the host SearchActivity through setSearchText with false.
 * The grid starts empty and is filled once the hotWords reply arrives.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.InformationTagBean;
import com.valvilia.bodhisattva.module.api.SearchApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.SearchActivity;
import com.valvilia.bodhisattva.ui.adapter.TagGridAdapter;
import com.valvilia.bodhisattva.utils.DisplayUtils;

import java.util.List;

/**
 * 搜索首页：热门搜索词，点一个词填入搜索框
 */
public class SearchFragment extends BaseFragment {
    private TagGridAdapter tagAdapter;

    /**
     * The type travels in the arguments bundle under TYPE so that initView can read it back with
     * getArguments().
     */
    public static SearchFragment newInstance(int type) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter starts with null data and gets the screen width minus 24dp in pixels; e.g. a
        // 1080px screen at 3 pixels per dp gives 1080 - 72 = 1008.
        tagAdapter = new TagGridAdapter(R.layout.griditem_tag01, null,
                getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(24.0F));
        tagAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                // Only taps on the tv_tag child react, and position indexes the adapter's current
                // data list.
                if (v.getId() == R.id.tv_tag) {
                    ((SearchActivity) getActivity()).setSearchText(tagAdapter.getData().get(position).name, false);
                }
            }
        });
        recyclerView.setAdapter(tagAdapter);

        new SearchApi().hotWords(getArguments().getInt("TYPE"), new RxObserver<BaseResponse<List<InformationTagBean>>>("hotWords") {
            @Override
            protected void onHandlerNext(BaseResponse<List<InformationTagBean>> response) {
                // The reply replaces the whole list at once; this list has no paging.
                tagAdapter.setNewData(response.data);
            }
        });
    }
}
