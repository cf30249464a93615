/*
 * Base for each registration screen: it holds the shared User, the activity, the account service
 * and the screen's root view, and runs initViews then bindEvents from the constructor. Subclasses
 * supply validation and whether to submit, and RegisterActivity registers itself as the
 * NextActionListener to be told when to advance.
 */
package com.valvilia.bodhisattva.ui.activity.register;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.model.User;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册流程步骤
 */
public abstract class RegisterStep {

    protected Context context;
    protected RegisterActivity activity;
    protected NameCardStore userService = AppServices.getInstance().getAccountService();

    /** 根视图 */
    protected View rootView2;

    protected User profile;
    protected NextActionListener listener;

    /**
     * @param profile 用户资料
     * @param rootView 根视图
     */
    public RegisterStep(RegisterActivity activity, User profile, View rootView) {
        // Fields are assigned before initViews and bindEvents run so findView can use the root
        // view. Subclass fields set in those methods must have no initializers, since those run
        // after this constructor and would overwrite them.
        this.activity = activity;
        this.context = this.activity;
        this.profile = profile;
        this.rootView2 = rootView;

        initViews();
        bindEvents();
    }

    public View findView(int vId) {
        return rootView2.findViewById(vId);
    }

    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 绑定事件
     */
    public abstract void bindEvents();

    /**
     * 进行校验
     */
    public abstract boolean validate();

    /**
     * 是否【下一步】跳转到【提交】
     */
    public abstract boolean isNextEnabled();

    /**
     * 提交操作动作
     */
    public void submit() {
    }

    protected boolean isEmpty(EditText editText) {
        // Text is trimmed first, so whitespace-only input counts as empty.
        String text = editText.getText().toString().trim();
        if (text == null || text.length() <= 0)
            return true;
        return false;
    }

    protected boolean isValidPhone(String phone) {
        // matches requires the whole string to be exactly eleven digits: "12345678901" passes,
        // while "+12345678901" or ten digits fail.
        Pattern p = Pattern.compile("(\\d{11})");
        Matcher m = p.matcher(phone);
        return m.matches();
    }

    protected String getPhoneNumber() {
        return activity.getPhoneNumber();
    }

    public void setOnNextActionListener(NextActionListener nextActionListener) {
        this.listener = nextActionListener;
    }

    public static interface NextActionListener {
        /**
         * 调用该方法，返回下一页，并设置监听器
         */
        void onNextAction();
    }
}
