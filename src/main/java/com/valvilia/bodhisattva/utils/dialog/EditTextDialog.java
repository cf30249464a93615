/*
 * A BaseDialog holding one text field: callers configure it through hint, length, input type and
 * buttons, then read the value back trimmed. The layout include_dialog_edittext carries a
 * single-line and a multi-line field. The constructor picks one of them as mEtEnter, and every
 * other method acts only on that choice.
 */
package com.valvilia.bodhisattva.utils.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.caldenex.foundation.android.utils.StringUtils;
import com.valvilia.bodhisattva.R;

public class EditTextDialog extends BaseDialog {
    /**
     * The field that all setters and getText act on.
     */
    private EditText mEtEnter;

    private boolean multiInput;

    /**
     * Uses the single-line field and leaves the visibility of both fields as the layout declares
     * it.
     */
    public EditTextDialog(Context context) {
        super(context);
        setDialogContentView(R.layout.include_dialog_edittext);
        mEtEnter = (EditText) findViewById(R.id.dialog_edittext_enter);
    }

    public EditTextDialog(Context context, boolean multiInput) {
        super(context);
        setDialogContentView(R.layout.include_dialog_edittext);
        EditText dialog_multiedittext_enter = (EditText) findViewById(R.id.dialog_multiedittext_enter);
        EditText dialog_edittext_enter = (EditText) findViewById(R.id.dialog_edittext_enter);
        // Exactly one of the two fields is shown; the hidden one is GONE, so it takes no space.
        dialog_edittext_enter.setVisibility(multiInput ? View.GONE : View.VISIBLE);
        dialog_multiedittext_enter.setVisibility(!multiInput ? View.GONE : View.VISIBLE);
        mEtEnter = !multiInput ? dialog_edittext_enter : dialog_multiedittext_enter;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
    }

    public void setHint(CharSequence hint) {
        mEtEnter.setHint(hint);
    }

    public void setMaxLength(int maxLength) {
        // Replaces any existing filters, including ones declared in the layout, with a single
        // length cap.
        mEtEnter.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setInputType(int inputType) {
        mEtEnter.setInputType(inputType);
    }

    /**
     * 单按钮对话框
     *
     * @param text     按钮Text
     * @param listener 监听器OnClickListener
     */
    public void setButton(CharSequence text, final DialogInterface.OnClickListener listener) {
        super.setButton1(text, listener);
    }

    /**
     * 双按钮对话框
     *
     * @param text1     按钮1text
     * @param listener1 监听器OnClickListener
     * @param text2     按钮2text
     * @param listener2 监听器OnClickListener
     */
    public void setButton(CharSequence text1, final DialogInterface.OnClickListener listener1, CharSequence text2, final DialogInterface.OnClickListener listener2) {
        super.setButton1(text1, listener1);
        super.setButton2(text2, listener2);
    }

    /**
     * 返回输入内容
     *
     * @return null or inputString
     */
    public String getText() {
        // Returns null when the field is empty or only whitespace, and the trimmed text otherwise,
        // so callers never receive an empty string.
        return isNull(mEtEnter) ? null : mEtEnter.getText().toString().trim();
    }

    /**
     * 设置输入框内容
     */
    public void setText(String text) {
        // A null argument becomes empty, and surrounding whitespace is dropped before display.
        mEtEnter.setText(StringUtils.trimToEmpty(text));
    }

    // 判断是否为空
    private boolean isNull(EditText logon) {
        String str = logon.getText().toString().trim();
        return (str == null || str.length() <= 0);
    }

    public void requestFocus() {
        mEtEnter.requestFocus();
    }
}
