/*
 * Shows one self-launched release as read-only. A four-column image grid and a return list are set
 * up first, then the release is fetched by the id in the arguments to fill the text fields and
 * both adapters. Amounts come back in hundredths and are shown in whole yuan.
 * ReleaseDetailOnlineFragment extends this class and builds on initView.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.ReleaseListBean;
import com.valvilia.bodhisattva.module.api.ReleaseApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.adapter.ImgGridAdapter;
import com.valvilia.bodhisattva.ui.adapter.ReturnInfoAdapter;
import com.valvilia.bodhisattva.utils.DisplayUtils;

/**
 * 自助发起详情（只读）：名称、金额、天数、发起人、标签、详情、图片和回报
 */
public class ReleaseDetailFragment extends BaseFragment {

    public static ReleaseDetailFragment newInstance(String selfId) {
        ReleaseDetailFragment fragment = new ReleaseDetailFragment();
        Bundle args = new Bundle();
        args.putString("RELEASE_SELF_ID", selfId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_release_detail;
    }

    @Override
    protected void initView(final View view) {
        // Four images per row.
        RecyclerView imgList = (RecyclerView) view.findViewById(R.id.rv_img);
        imgList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Screen width minus 24dp of side padding is the usable row width.
        int width = getResources().getDisplayMetrics().widthPixels - DisplayUtils.dip2px(24.0F);
        // Each cell is a quarter of the row minus 8dp; with a 1080-pixel screen, if dip2px(24) is
        // 72 and dip2px(8) is 24, that is 1008 / 4 - 24 = 228.
        final ImgGridAdapter imgAdapter = new ImgGridAdapter(null, width / 4 - DisplayUtils.dip2px(8.0F), true);
        imgList.setAdapter(imgAdapter);
        RecyclerView returnList = (RecyclerView) view.findViewById(R.id.rv_return);
        returnList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with no rows; the rows arrive through setNewData after the fetch.
        final ReturnInfoAdapter returnAdapter = new ReturnInfoAdapter(null, true);
        returnList.setAdapter(returnAdapter);

        // The id comes from "RELEASE_SELF_ID", the key that both newInstance methods write.
        new ReleaseApi().detail(getArguments().getString("RELEASE_SELF_ID"), new RxObserver<BaseResponse<ReleaseListBean>>("releaseDetail") {
            @Override
            protected void onHandlerNext(BaseResponse<ReleaseListBean> response) {
                // view is final in the signature so this callback can look up the text fields; the
                // amount is divided by 100 for display, so 5000 shows as 50元, and tags are joined
                // with 、, so ["a", "b"] shows as a、b.
                ReleaseListBean release = response.data;
                ((TextView) view.findViewById(R.id.tv_name)).setText(release.name);
                ((TextView) view.findViewById(R.id.tv_price)).setText("目标金额：" + (release.amount / 100) + "元");
                ((TextView) view.findViewById(R.id.tv_day)).setText("筹款天数：" + release.day);
                ((TextView) view.findViewById(R.id.tv_creator)).setText("发起人：" + release.contact);
                ((TextView) view.findViewById(R.id.tv_tags)).setText("标签：" + TextUtils.join("、", release.tags));
                ((TextView) view.findViewById(R.id.tv_content)).setText(release.content);
                // Both adapters are replaced with the fetched lists, not appended to.
                imgAdapter.setNewData(release.img);
                returnAdapter.setNewData(release.returns);
            }
        });
    }
}
