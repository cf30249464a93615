/*
 * Binds a mobile number to the signed-in account after SMS verification. The get-code button
 * checks the typed number, stores it in mobile and asks SMSSDK to send a code. The bind button
 * submits the typed code for that same stored number. SMSSDK reports both steps to eventHandler,
 * which shows a toast for the send result and calls bind only when submission completes. bind
 * saves the number and closes the activity, and the handler registered in initView is removed in
 * onDestroy.
 */
package com.valvilia.bodhisattva.view.fragment;

import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.base.BaseFragment;
import com.valvilia.bodhisattva.base.BaseResponse;
import com.valvilia.bodhisattva.base.BaseToolBarActivity;
import com.valvilia.bodhisattva.module.api.MemberApi;
import com.valvilia.bodhisattva.rx.RxObserver;
import com.valvilia.bodhisattva.utils.PreferenceUtils;
import com.valvilia.bodhisattva.utils.ToastUtils;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

/**
 * 绑定手机：短信验证码经 SMSSDK 发送和核对，核对通过后把号码绑定到账户
 */
public class PhoneBindingFragment extends BaseFragment {
    /** 国内号码 */
    private static final String DIALING_CODE = "86";

    private MemberApi memberApi = new MemberApi();
    private EditText mobileEdit;
    private EditText codeEdit;
    /** 验证码所发往的号码 */
    private String mobile;

    /**
     * Receives every SMSSDK event; only the send-code and submit-code events are acted on, and all
     * others are ignored.
     */
    private EventHandler eventHandler = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                ToastUtils.showToast(result == SMSSDK.RESULT_COMPLETE ? "验证码已发送" : "验证码发送失败，请稍后重发");
            } else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                if (result == SMSSDK.RESULT_COMPLETE) {
                    // bind uses the mobile field, the number the code was requested for, not
                    // whatever the text box holds now.
                    bind();
                } else {
                    ToastUtils.showToast("验证码错误");
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_phone_binding;
    }

    @Override
    protected void initView(View view) {
        SMSSDK.initSDK(getActivity(), "YOUR_SMSSDK_APP_KEY", "YOUR_SMSSDK_APP_SECRET", false);
        // Registered before either button can be pressed, so the results of both requests reach
        // eventHandler.
        SMSSDK.registerEventHandler(eventHandler);
        mobileEdit = (EditText) view.findViewById(R.id.et_mobile);
        codeEdit = (EditText) view.findViewById(R.id.et_code);
        view.findViewById(R.id.tv_get_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mobile = mobileEdit.getText().toString().trim();
                // Requires exactly 11 digits starting with 1; a 10-digit number, or one starting
                // with any other digit, is rejected before any SMS is requested.
                if (!mobile.matches("1\\d{10}")) {
                    ToastUtils.showToast("请输入正确的手机号码");
                    return;
                }
                // Every request uses the dialing code 86.
                SMSSDK.getVerificationCode(DIALING_CODE, mobile);
            }
        });
        view.findViewById(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mobile stays null until get-code has been pressed, so a code cannot be submitted
                // before one was requested.
                if (mobile == null) {
                    ToastUtils.showToast("请先获取验证码");
                    return;
                }
                // The code is trimmed before it is sent; the outcome arrives later in
                // eventHandler, not here.
                SMSSDK.submitVerificationCode(DIALING_CODE, mobile, codeEdit.getText().toString().trim());
            }
        });
    }

    private void bind() {
        memberApi.bindMobile(PreferenceUtils.get("ACCOUNT_MID", "").toString(), mobile, new RxObserver<BaseResponse<Object>>("bindMobile") {
            @Override
            protected void onHandlerNext(BaseResponse<Object> response) {
                // The number is saved locally only after the server accepts the binding.
                PreferenceUtils.put("USER_MOBILE", mobile);
                ToastUtils.showToast("绑定成功");
                ((BaseToolBarActivity) getActivity()).finishActivity();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every registered SMSSDK handler, not only this fragment's.
        SMSSDK.unregisterAllEventHandler();
    }
}
