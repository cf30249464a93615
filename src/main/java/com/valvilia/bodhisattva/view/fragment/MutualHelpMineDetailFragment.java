/*
 * Shows one membership record of the account as a single block of text. newInstance stores the
 * plan id and the ID-card number as arguments. initView reads them back, adds the account mid
 * saved in preferences, and asks MutualHelpApi.mineDetail for the record. It then formats the
 * fields line by line into one TextView.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.bean.MutualHelpMineDetail;
import com.valvilia.bodhisattva.bean.MutualHelpMineDetailBean;
import com.valvilia.bodhisattva.module.api.MutualHelpApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.PreferenceUtils;

/**
 * 我的一份互助的详情
 */
public class MutualHelpMineDetailFragment extends BaseFragment {

    /**
     * Both values have to be set here, because initView reads them from the arguments and has no
     * other source for them.
     */
    public static MutualHelpMineDetailFragment newInstance(String hid, String idCard) {
        MutualHelpMineDetailFragment fragment = new MutualHelpMineDetailFragment();
        Bundle args = new Bundle();
        args.putString("hid", hid);
        args.putString("id_card", idCard);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mutual_help_mine_detail;
    }

    @Override
    protected void initView(View view) {
        final TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        // The account id is read from preferences on each call instead of being passed in as an
        // argument.
        String mid = PreferenceUtils.get("ACCOUNT_MID", "").toString();
        new MutualHelpApi().mineDetail(mid, getArguments().getString("hid"), getArguments().getString("id_card"),
                new RxObserver<BaseResponse<MutualHelpMineDetail>>("mineDetail") {
                    @Override
                    protected void onHandlerNext(BaseResponse<MutualHelpMineDetail> response) {
                        MutualHelpMineDetailBean info = response.data.info;
                        // The balance gets the 元 suffix and the waiting period gets 天. A
                        // pay_status of exactly 1 shows as paid, and any other value shows as
                        // unpaid.
                        tvInfo.setText("互助计划：" + info.title + "\n姓名：" + info.id_name + "\n身份证号：" + info.id_code
                                + "\n保障编号：" + info.guarantee_id + "\n余额：" + info.purchase_money + "元\n等待期：" + info.wait_time
                                + "天\n加入日期：" + info.create_time + "\n到期日期：" + info.end_time
                                + "\n支付状态：" + (info.pay_status == 1 ? "已支付" : "未支付"));
                    }
                });
    }
}
