/*
 * Collects the members joining a mutual help plan, one row each, and pays for all of them in one
 * order. initView reads hid from the arguments, starts the list with one blank member and loads
 * the allowed amounts in the background; each row can pick an amount from that list or be removed.
 * pay checks every row, sums the amounts and sends the order. It stores the reply's order number
 * and hands the charge to the payment SDK, and once the host activity has the payment result it
 * calls refreshAfterPay to ask the server whether the order was paid.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpJoinBean;
import com.valvilia.bodhisattva.bean.MutualHelpJoinInfoReqBean;
import com.valvilia.bodhisattva.bean.MutualHelpRechargeNumBean;
import com.valvilia.bodhisattva.bean.PayResultCheckBean;
import com.valvilia.bodhisattva.bean.PingPayBean;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.ui.activity.MutualHelpJoinActivity;
import com.valvilia.bodhisattva.ui.adapter.MutualHelpJoinAdapter;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 加入互助：填写每位成员的姓名、身份证号和充值金额，下单后经 Ping++ 支付
 */
public class MutualHelpJoinFragment extends BaseFragment {
    private MutualHelpApi helpApi = new MutualHelpApi();
    private MutualHelpJoinAdapter joinAdapter;
    private String hid;
    /** 可选的充值金额（元） */
    private List<Integer> amounts = new ArrayList<>();
    /** 最近一次下单的订单号 */
    private String orderNo;

    /**
     * hid travels in the arguments, so it survives recreation of the fragment.
     */
    public static MutualHelpJoinFragment newInstance(String hid) {
        MutualHelpJoinFragment fragment = new MutualHelpJoinFragment();
        Bundle args = new Bundle();
        args.putString("hid", hid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mutual_help_join;
    }

    @Override
    protected void initView(View view) {
        hid = getArguments().getString("hid");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        joinAdapter = new MutualHelpJoinAdapter(null);
        // The list always starts with one empty member to fill in.
        joinAdapter.addData(new MutualHelpJoinBean());
        joinAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                if (v.getId() == R.id.tv_recharge_num) {
                    chooseAmount(position);
                } else if (v.getId() == R.id.tv_del) {
                    // 之后各位的序号都要重排
                    joinAdapter.getData().remove(position);
                    joinAdapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setAdapter(joinAdapter);
        view.findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinAdapter.addData(new MutualHelpJoinBean());
            }
        });
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        helpApi.rechargeNum(hid, new RxObserver<BaseResponse<MutualHelpRechargeNumBean>>("rechargeNum") {
            @Override
            protected void onHandlerNext(BaseResponse<MutualHelpRechargeNumBean> response) {
                // Until this reply arrives, amounts is empty and chooseAmount passes an empty
                // list.
                amounts = response.data.info;
            }
        });
    }

    private void chooseAmount(final int position) {
        MutualHelpRechargeFragment.chooseAmount(getActivity(), amounts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is an index into amounts as it was passed to the dialog. Only the changed
                // row is redrawn.
                joinAdapter.getData().get(position).purchase_money = amounts.get(which);
                joinAdapter.notifyItemChanged(position);
            }
        });
    }

    private void pay() {
        List<MutualHelpJoinBean> people = joinAdapter.getData();
        double amount = 0;
        for (int i = 0; i < people.size(); i++) {
            MutualHelpJoinBean person = people.get(i);
            // Rows are checked in order, and the first problem stops payment with a 1-based
            // number: a second member with a 17-character id shows 第2位的身份证号不正确.
            if (person.isNull()) {
                ToastUtils.showToast("请完善第" + (i + 1) + "位的信息");
                return;
            }
            // Only the length is checked: exactly 18 characters.
            if (person.id_code.length() != 18) {
                ToastUtils.showToast("第" + (i + 1) + "位的身份证号不正确");
                return;
            }
            // Amounts are summed as a double, so three members at 100 give 300.0.
            amount += person.purchase_money;
        }
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        MutualHelpJoinInfoReqBean req = new MutualHelpJoinInfoReqBean(mid, hid,
                new MutualHelpJoinInfoReqBean.HelpJoinPayInfo(mid, amount, "alipay"), people);
        helpApi.join(req, new RxObserver<BaseResponse<PingPayBean>>("mutualHelpJoin") {
            @Override
            protected void onHandlerNext(BaseResponse<PingPayBean> response) {
                // Kept for refreshAfterPay, which asks about this order. The charge is then turned
                // back into JSON, because the payment SDK takes a JSON string.
                orderNo = response.data.info.order_no;
                // 支付结果回到 MutualHelpJoinActivity.onActivityResult
                Pingpp.createPayment(getActivity(), new Gson().toJson(response.data.info));
            }
        });
    }

    /** 支付页返回后向后台确认订单是否已付款 */
    public void refreshAfterPay() {
        // Uses the order number from the latest pay; a new pay replaces it.
        helpApi.payCheck(orderNo, new RxObserver<BaseResponse<PayResultCheckBean>>("joinPayCheck") {
            @Override
            protected void onHandlerNext(BaseResponse<PayResultCheckBean> response) {
                // info is the paid flag returned by the server.
                if (response.data.info) {
                    ToastUtils.showToast("支付成功，已加入互助");
                    // 返回时去我的互助
                    ((MutualHelpJoinActivity) getActivity()).setBackToMine(true);
                } else {
                    ToastUtils.showToast("支付未完成");
                }
            }
        });
    }
}
