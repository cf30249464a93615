/*
 * Shows the mutual-help home page as one row of three entries. Each tap opens the activity at the
 * same index in PAGES. The column count and the cell width both come from the number of entries.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseActivity;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.ui.activity.MutualHelpListActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpMineActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpPublicityListActivity;
import com.valvilia.bodhisattva.ui.adapter.MutualHelpGridAdapter;
import com.valvilia.bodhisattva.utils.DisplayUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 善友互助首页：加入互助、互助公示、我的互助三个入口
 */
public class MutualHelpFragment extends BaseFragment {
    /**
     * Labels for the grid; the order must match PAGES index for index.
     */
    private static final List<String> ITEMS = Arrays.asList("加入互助", "互助公示", "我的互助");
    /**
     * Target activities, in the same order as ITEMS; adding a label without a page here would make
     * a tap on it throw.
     */
    private static final Class<?>[] PAGES = {MutualHelpListActivity.class, MutualHelpPublicityListActivity.class, MutualHelpMineActivity.class};

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // One column per item keeps all entries on a single row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), ITEMS.size()));
        // fragment_recycler 左右各有 12dp 内边距
        int itemWidth = (getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(24)) / ITEMS.size();
        // For example, if dip2px(24) gives 72, a 1080-pixel screen gets (1080 - 72) / 3 = 336
        // pixels per cell.
        MutualHelpGridAdapter gridAdapter = new MutualHelpGridAdapter(ITEMS, itemWidth);
        // The tapped position indexes straight into PAGES, so 互助公示 at position 1 opens
        // MutualHelpPublicityListActivity.
        gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                ((BaseActivity) getActivity()).gotoActivity(PAGES[position]);
            }
        });
        recyclerView.setAdapter(gridAdapter);
    }
}
