/*
 * Lets the user top up one mutual-help membership. initView reads the membership bean from the
 * arguments, shows its holder, plan and balance, and asks for the amounts allowed for its plan.
 * Tapping the amount field opens a picker over those amounts. pay sends the chosen amount to
 * MutualHelpApi.recharge and hands the returned charge to Pingpp.createPayment. The order number
 * from that response is kept, so refreshAfterPay, called when the payment screen returns, can ask
 * the server whether that order is paid and then reload only the balance into the same bean.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pingplusplus.android.Pingpp;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpMineBean;
import com.valvilia.bodhisattva.bean.MutualHelpMineDetail;
import com.valvilia.bodhisattva.bean.MutualHelpRechargeNumBean;
import com.valvilia.bodhisattva.bean.PayResultCheckBean;
import com.valvilia.bodhisattva.bean.PingPayBean;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 互助充值：选金额，下单后经 Ping++ 支付，付款后刷新余额
 */
public class MutualHelpRechargeFragment extends BaseFragment {
    /**
     * One instance is shared by the amount-list, recharge, pay-check and detail requests.
     */
    private MutualHelpApi helpApi = new MutualHelpApi();
    /**
     * The row passed to newInstance. After a confirmed payment its purchase_money is overwritten,
     * so showInfo can display the new balance.
     */
    private MutualHelpMineBean data;
    /** 可选的充值金额（元） */
    private List<Integer> amounts = new ArrayList<>();
    /** 选中的金额，0 为未选 */
    private int amount;
    /**
     * Set when recharge responds and read by refreshAfterPay, so only the most recent order is
     * ever checked.
     */
    private String orderNo;
    private TextView tvInfo;
    private TextView tvRechargeNum;

    public static MutualHelpRechargeFragment newInstance(MutualHelpMineBean data) {
        MutualHelpRechargeFragment fragment = new MutualHelpRechargeFragment();
        Bundle args = new Bundle();
        args.putSerializable("Data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mutual_help_recharge;
    }

    @Override
    protected void initView(View view) {
        // Has to be read before showInfo and the rechargeNum request, because both use its fields.
        data = (MutualHelpMineBean) getArguments().getSerializable("Data");
        tvInfo = (TextView) view.findViewById(R.id.tv_info);
        showInfo();
        tvRechargeNum = (TextView) view.findViewById(R.id.tv_recharge_num);
        tvRechargeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseAmount();
            }
        });
        view.findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });

        // The allowed amounts are looked up by the plan id h_id, not by the membership id.
        helpApi.rechargeNum(data.h_id, new RxObserver<BaseResponse<MutualHelpRechargeNumBean>>("rechargeNum") {
            @Override
            protected void onHandlerNext(BaseResponse<MutualHelpRechargeNumBean> response) {
                // Replaces the whole list object. The picker reads the field each time it opens,
                // so before this response arrives it lists no amounts.
                amounts = response.data.info;
            }
        });
    }

    private void showInfo() {
        tvInfo.setText(data.id_name + "  " + data.title + "\n当前余额：" + data.purchase_money + "元");
    }

    private void chooseAmount() {
        chooseAmount(getActivity(), amounts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index in the dialog, and it matches the amounts index because
                // the items are built in the same order. For example, with amounts [100, 200],
                // tapping the second row gives which = 1 and amount = 200, and the field shows
                // "200元".
                amount = amounts.get(which);
                tvRechargeNum.setText(amount + "元");
            }
        });
    }

    /** 从可选金额中选一个（加入互助时也用） */
    static void chooseAmount(Context context, List<Integer> amounts, DialogInterface.OnClickListener listener) {
        // Item i is amounts[i] followed by 元, so the position the dialog reports maps straight
        // back into amounts.
        String[] items = new String[amounts.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = amounts.get(i) + "元";
        }
        new AlertDialog.Builder(context).setTitle("请选择充值金额").setItems(items, listener).show();
    }

    private void pay() {
        // 0 means nothing has been picked yet, so no order is created until the user chooses an
        // amount.
        if (amount == 0) {
            ToastUtils.showToast("请选择充值金额");
            return;
        }
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        // The order is placed against the membership id data.id, with the chosen amount and the
        // "alipay" channel.
        helpApi.recharge(mid, data.id, amount, "alipay", new RxObserver<BaseResponse<PingPayBean>>("mutualHelpRecharge") {
            @Override
            protected void onHandlerNext(BaseResponse<PingPayBean> response) {
                // Stored before the payment screen is launched, because refreshAfterPay needs it
                // afterwards to look up this order.
                orderNo = response.data.info.order_no;
                // 支付结果回到 MutualHelpRechargeActivity.onActivityResult
                Pingpp.createPayment(getActivity(), new Gson().toJson(response.data.info));
            }
        });
    }

    /** 支付页返回后向后台确认订单，已付款则重新读取余额 */
    public void refreshAfterPay() {
        helpApi.payCheck(orderNo, new RxObserver<BaseResponse<PayResultCheckBean>>("rechargePayCheck") {
            @Override
            protected void onHandlerNext(BaseResponse<PayResultCheckBean> response) {
                // info is a yes/no paid flag. When it is false, the balance shown is left as it
                // was.
                if (!response.data.info) {
                    ToastUtils.showToast("支付未完成");
                    return;
                }
                ToastUtils.showToast("充值成功");
                String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
                // Uses the same detail request as the detail screen (mid, plan id, ID-card
                // number), only to get the updated balance.
                helpApi.mineDetail(mid, data.h_id, data.id_code, new RxObserver<BaseResponse<MutualHelpMineDetail>>("mineDetail") {
                    @Override
                    protected void onHandlerNext(BaseResponse<MutualHelpMineDetail> response) {
                        // Only the balance is copied back; every other field of data keeps the
                        // value it had in the arguments.
                        data.purchase_money = response.data.info.purchase_money;
                        showInfo();
                    }
                });
            }
        });
    }
}
