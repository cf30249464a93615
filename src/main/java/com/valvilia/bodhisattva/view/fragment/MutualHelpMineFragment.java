/*
 * Lists the account's mutual-help memberships, one row per covered person. The list is requested
 * from MutualHelpApi.mine in every onResume, not once in initView, so coming back to this page
 * shows the balances as they are now. Child clicks in a row branch on the id of the clicked view.
 * The detail view opens the detail screen with the plan id and ID-card number. Any other
 * registered child view opens recharge with the whole row object.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpMine;
import com.valvilia.bodhisattva.bean.MutualHelpMineBean;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.MutualHelpMineDetailActivity;
import com.valvilia.bodhisattva.ui.activity.MutualHelpRechargeActivity;
import com.valvilia.bodhisattva.ui.adapter.MutualHelpMineListAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

/**
 * 我的互助：每位成员一份，可看详情和充值
 */
public class MutualHelpMineFragment extends BaseFragment {
    /**
     * Built empty in initView; only the onResume request fills it.
     */
    private MutualHelpMineListAdapter mineAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_recycler;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mineAdapter = new MutualHelpMineListAdapter(null);
        mineAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                MutualHelpMineBean item = mineAdapter.getData().get(position);
                // Only tv_detail is tested, so every other child view the adapter registers falls
                // through to the recharge branch.
                if (v.getId() == R.id.tv_detail) {
                    MutualHelpMineDetailActivity.start(getActivity(), item.h_id, item.id_code);
                } else {
                    // Passes the whole row bean, not just its ids; the recharge fragment takes
                    // this bean as its argument and shows its holder, plan and balance.
                    MutualHelpRechargeActivity.start(getActivity(), item);
                }
            }
        });
        recyclerView.setAdapter(mineAdapter);
    }

    /** 每次回到这页都重新读取，充值后的余额随之更新 */
    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so the request always uses the mid stored at that moment.
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        new MutualHelpApi().mine(mid, new RxObserver<BaseResponse<MutualHelpMine>>("mutualHelpMine") {
            @Override
            protected void onHandlerNext(BaseResponse<MutualHelpMine> response) {
                mineAdapter.setNewData(response.data.info);
            }
        });
    }
}
