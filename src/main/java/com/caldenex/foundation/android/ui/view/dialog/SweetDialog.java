/*
 * Picks which widgets appear from the dialog's type. refreshViews maps the current type and the
 * stored texts onto the title, content, spinner and buttons, and it runs again after every setter
 * and in onCreate. A dialog can change type while open, for example from a question to a progress
 * state inside the confirm listener, followed by another show() call.
 */
package com.caldenex.foundation.android.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.caldenex.foundation.android.R;

/**
 * 通用对话框。类型：0 普通提示(确定)，5/6 进度，7 询问(确定+取消)，8 标题+内容(确定+取消)。
 * 进度类型在 show() 时把 onShow 放到工作线程执行，完成后在 UI 线程关闭对话框并回调 onDismiss。
 */
public class SweetDialog extends Dialog implements View.OnClickListener {

    /**
     * Any other type value, such as 0, falls through refreshViews as confirm-only with no spinner.
     */
    public static final int PROGRESS_TYPE = 5;
    public static final int PROGRESS_TYPE2 = 6;
    public static final int QUESTION_TYPE = 7;
    public static final int CONTENT_TYPE = 8;

    /** which 参数：确定为 1，取消为 0 */
    private static final int BUTTON_CONFIRM = 1;
    private static final int BUTTON_CANCEL = 0;

    /**
     * Mutable, because changeAlertType may switch it while the dialog is open.
     */
    private int alertType;
    private String titleText;
    private String contentText;
    private String cancelText;

    private TextView titleTextView;
    private TextView contentTextView;
    private Button confirmButton;
    private Button cancelButton;
    private View progressView;

    private OnSweetClickListener confirmClickListener;
    private OnSweetClickListener cancelClickListener;
    private ProgressDialogCallback progressDialogCallback;

    /**
     * Bound to the main looper so the worker thread can post the dismissal back to the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SweetDialog(Context context, int alertType) {
        super(context);
        this.alertType = alertType;
        // Progress dialogs ignore BACK and outside taps, so they close only when the work finishes
        // or dismiss is called.
        setCancelable(!isProgressType());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.foundation_sweet_alert_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        titleTextView = (TextView) findViewById(R.id.title_text);
        contentTextView = (TextView) findViewById(R.id.content_text);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        progressView = findViewById(R.id.loading);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Applies whatever the setters stored before the views existed.
        refreshViews();
    }

    private boolean isProgressType() {
        return alertType == PROGRESS_TYPE || alertType == PROGRESS_TYPE2;
    }

    // 视图在第一次 show() 时才创建，之前的设置先保存在字段里
    private void refreshViews() {
        // Before onCreate the views are null, so the setters just store their values and this
        // returns.
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(titleText);
        titleTextView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        contentTextView.setText(contentText);
        // Progress types never show the content text, even when it is set.
        contentTextView.setVisibility(TextUtils.isEmpty(contentText) || isProgressType() ? View.GONE : View.VISIBLE);
        // A null cancelText keeps the label from the layout.
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        boolean progress = isProgressType();
        // For example, QUESTION_TYPE hides the spinner and shows both buttons, while PROGRESS_TYPE
        // shows the spinner and hides both buttons and the content text.
        boolean withCancel = alertType == QUESTION_TYPE || alertType == CONTENT_TYPE;
        progressView.setVisibility(progress ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
        cancelButton.setVisibility(!progress && withCancel ? View.VISIBLE : View.GONE);
    }

    public SweetDialog setTitleText(String text) {
        titleText = text;
        refreshViews();
        return this;
    }

    public SweetDialog setTitleText(int resId) {
        return setTitleText(getContext().getString(resId));
    }

    public SweetDialog setContentText(String text) {
        contentText = text;
        refreshViews();
        return this;
    }

    public SweetDialog setCancelText(String text) {
        cancelText = text;
        refreshViews();
        return this;
    }

    public SweetDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
        return this;
    }

    public SweetDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelClickListener = listener;
        return this;
    }

    public SweetDialog setProgressDialogCallback(ProgressDialogCallback callback) {
        progressDialogCallback = callback;
        return this;
    }

    public SweetDialog changeAlertType(int alertType) {
        this.alertType = alertType;
        setCancelable(!isProgressType());
        refreshViews();
        return this;
    }

    @Override
    public void show() {
        super.show();
        // 已显示的对话框切换成进度类型后再次 show()，同样会重新执行回调
        if (isProgressType()) {
            // Each call starts its own thread, and overlapping runs each post their own dismiss
            // and onDismiss.
            startCallbackThread(progressDialogCallback);
        }
    }

    /**
     * The callback is captured when show() runs, so one set afterwards is not used by this thread.
     */
    private void startCallbackThread(final ProgressDialogCallback callback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    if (callback != null) {
                        callback.onShow(SweetDialog.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted from finally, so the dialog closes and onDismiss runs even when
                    // onShow throws.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Dismiss and onDismiss are guarded separately, so a failing dismiss,
                            // such as one whose window is gone, still lets onDismiss run.
                            try {
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                if (callback != null) {
                                    callback.onDismiss(SweetDialog.this);
                                }
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            // 有监听时由监听决定是否关闭（可能切换成进度对话框继续使用）
            if (confirmClickListener != null) {
                confirmClickListener.onClick(this, BUTTON_CONFIRM);
            } else {
                // Without a listener, the confirm button just closes the dialog.
                dismiss();
            }
        } else if (v == cancelButton) {
            // Cancel always closes first and then reports which as 0; in this class only this
            // button reaches cancelClickListener.
            dismiss();
            if (cancelClickListener != null) {
                cancelClickListener.onClick(this, BUTTON_CANCEL);
            }
        }
    }

    public interface OnSweetClickListener {
        void onClick(SweetDialog sweetDialog, int which);
    }

    public interface ProgressDialogCallback {
        /** 在工作线程中执行 */
        void onShow(SweetDialog sweetDialog);

        /** 对话框关闭后在 UI 线程中执行 */
        void onDismiss(SweetDialog sweetDialog);

        /**
         * 空实现，按需覆盖
         */
        class Adapter implements ProgressDialogCallback {

            /**
             * Does nothing; override it to do the background work.
             */
            @Override
            public void onShow(SweetDialog sweetDialog) {
            }

            /**
             * Does nothing; override it to react after the dialog closes.
             */
            @Override
            public void onDismiss(SweetDialog sweetDialog) {
            }
        }
    }
}
