/*
 * Builds the "Mine" tab. It shows the user card with avatar, nickname and four counts, a four-cell
 * wallet grid, and a set of entry rows that open other activities through MainActivity. The card
 * is fetched again each time the tab becomes visible, both on resume and on un-hide. When the
 * stored login state is false, the card is not fetched and the bottom bar is switched to tab 0
 * instead. Every row and the card share a single click handler that dispatches on the view id.
 */
package com.valvilia.bodhisattva.module.fragment;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.CardBean;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.AccountManagerActivity;
import com.valvilia.bodhisattva.ui.activity.MainActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpActivity;
import com.valvilia.bodhisattva.ui.activity.MyAddressActivity;
import com.valvilia.bodhisattva.ui.activity.MyCommentActivity;
import com.valvilia.bodhisattva.ui.activity.MyGroupActivity;
import com.valvilia.bodhisattva.ui.activity.MyHistoryActivity;
import com.valvilia.bodhisattva.ui.activity.MyMessageActivity;
import com.valvilia.bodhisattva.ui.activity.MyOrderActivity;
import com.valvilia.bodhisattva.ui.activity.MyReleaseActivity;
import com.valvilia.bodhisattva.ui.activity.ReleaseActivity;
import com.valvilia.bodhisattva.ui.activity.SettingActivity;
import com.valvilia.bodhisattva.ui.adapter.WalletGridAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.widget.CircleTransform;

import java.util.Arrays;

/**
 * 我的：用户卡片（头像、昵称和各项次数）、钱包格子和各个入口；每次显示时重新读取卡片，已退出登录时回到项目页
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * One API object reused for every card refresh.
     */
    private MemberApi memberApi = new MemberApi();
    private ImageView avatarImage;
    private TextView nickNameText;
    /**
     * The four count fields are filled from l_num, inm_num, dis_num and his_num in the card reply.
     */
    private TextView likeText;
    private TextView blessText;
    private TextView dissuadeText;
    private TextView donateText;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        avatarImage = (ImageView) view.findViewById(R.id.iv_avatar);
        nickNameText = (TextView) view.findViewById(R.id.tv_nickname);
        likeText = (TextView) view.findViewById(R.id.tv_l_num);
        blessText = (TextView) view.findViewById(R.id.tv_inm_num);
        dissuadeText = (TextView) view.findViewById(R.id.tv_dis_num);
        donateText = (TextView) view.findViewById(R.id.tv_his_num);
        // Each id in this array must have a case in onClick; an id missing from the switch is
        // clickable but does nothing.
        for (int id : new int[]{R.id.layout_card, R.id.tv_my_order, R.id.tv_my_release, R.id.tv_release, R.id.tv_my_message,
                R.id.tv_my_comment, R.id.tv_my_group, R.id.tv_my_history, R.id.tv_my_address, R.id.tv_setting}) {
            view.findViewById(id).setOnClickListener(this);
        }

        RecyclerView walletGrid = (RecyclerView) view.findViewById(R.id.recyclerView_wallet);
        // Four columns, matching the four wallet entries, so they fit on one row.
        walletGrid.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The cell width passed in is a quarter of the screen width in pixels; for example, 1080
        // pixels gives 270 per cell.
        final WalletGridAdapter walletAdapter = new WalletGridAdapter(Arrays.asList("月捐", "充值", "提现", "互助"),
                getResources().getDisplayMetrics().widthPixels / 4);
        walletAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                // Compares against the label text; only the 互助 cell opens an activity, and the
                // other three do nothing on tap.
                if ("互助".equals(walletAdapter.getData().get(position))) {
                    startActivity(new Intent(getActivity(), MutualHelpActivity.class));
                }
            }
        });
        walletGrid.setAdapter(walletAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs while the tab is hidden behind another one; the check stops a hidden
        // tab from fetching.
        if (!isHidden()) {
            showCard();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown or hidden in place gets onHiddenChanged, not onResume, so this is the
        // path that refreshes the card on a tab switch.
        if (!hidden) {
            showCard();
        }
    }

    /**
     * Checks the stored login flag first and, when it is false, moves the bottom bar to tab 0
     * without a request; otherwise it fetches the card for the stored account mid and fills the
     * views.
     */
    private void showCard() {
        // 在设置里退出了登录
        if (!(boolean) PreferenceUtils.get("LOGIN_STATE", false)) {
            ((MainActivity) getActivity()).bottomBar.selectTabAtPosition(0);
            // Returning here means no card request is made without a login.
            return;
        }
        memberApi.card(PreferenceUtils.get("ACCOUNT_MID", "").toString(), new RxObserver<BaseResponse<CardBean>>("card") {
            @Override
            protected void onHandlerNext(BaseResponse<CardBean> response) {
                CardBean card = response.data;
                // Loads the avatar with a circular transform, showing ic_avatar_def until it is
                // ready.
                Glide.with(MineFragment.this).load(card.avatar).placeholder(R.drawable.ic_avatar_def)
                        .transform(new BitmapTransformation[]{new CircleTransform(getActivity())}).into(avatarImage);
                nickNameText.setText(card.nickName);
                likeText.setText(card.l_num);
                blessText.setText(card.inm_num);
                dissuadeText.setText(card.dis_num);
                donateText.setText(card.his_num);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the host is MainActivity, whose gotoActivity opens each target.
        MainActivity activity = (MainActivity) getActivity();
        switch (v.getId()) {
            case R.id.layout_card:
                activity.gotoActivity(AccountManagerActivity.class);
                break;
            case R.id.tv_my_order:
                activity.gotoActivity(MyOrderActivity.class);
                break;
            case R.id.tv_my_release:
                activity.gotoActivity(MyReleaseActivity.class);
                break;
            case R.id.tv_release:
                // The release entry goes through ReleaseActivity.startRelease with 1 rather than
                // gotoActivity, so the new release screen receives that value.
                ReleaseActivity.startRelease(activity, 1);
                break;
            case R.id.tv_my_message:
                activity.gotoActivity(MyMessageActivity.class);
                break;
            case R.id.tv_my_comment:
                activity.gotoActivity(MyCommentActivity.class);
                break;
            case R.id.tv_my_group:
                activity.gotoActivity(MyGroupActivity.class);
                break;
            case R.id.tv_my_history:
                activity.gotoActivity(MyHistoryActivity.class);
                break;
            case R.id.tv_my_address:
                activity.gotoActivity(MyAddressActivity.class);
                break;
            case R.id.tv_setting:
                activity.gotoActivity(SettingActivity.class);
                break;
        }
    }
}
