/*
 * A reusable dialog shell. The constructor inflates a fixed layout and keeps its title and content
 * containers. Subclasses inflate their own layout into the content area with setDialogContentView,
 * and setButton1 and setButton2 reveal two fixed buttons that report to DialogInterface listeners
 * as positive and negative. density is kept for subclasses to size their views.
 */
package com.valvilia.bodhisattva.utils.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;

/**
 * Dialog with a title, a content area filled by subclasses and up to two buttons. The buttons do
 * not dismiss the dialog themselves; their listeners decide.
 */
public class BaseDialog extends Dialog {
    protected Context mContext;
    protected float density;

    private TextView mTitle;
    private ViewGroup mContent;

    public BaseDialog(Context context) {
        super(context);
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
        mTitle = (TextView) findViewById(R.id.base_dialog_title);
        mContent = (ViewGroup) findViewById(R.id.base_dialog_content);
    }

    public void setDialogContentView(int layoutRes) {
        // Earlier content is dropped, so a second call replaces the content rather than adding to
        // it.
        mContent.removeAllViews();
        LayoutInflater.from(mContext).inflate(layoutRes, mContent, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
        // This is the only place that makes the title view visible.
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton((Button) findViewById(R.id.base_dialog_button1), text, listener, DialogInterface.BUTTON_POSITIVE);
    }

    public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        setButton((Button) findViewById(R.id.base_dialog_button2), text, listener, DialogInterface.BUTTON_NEGATIVE);
    }

    /**
     * Calling this again for the same button replaces its text and listener. The which value lets
     * one listener tell the two buttons apart, and a null listener leaves the button doing
     * nothing.
     */
    private void setButton(Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(BaseDialog.this, which);
                }
            }
        });
    }

    /**
     * 分隔线：1 px 高，填满宽度，用于 LinearLayout
     */
    protected View createSeparator() {
        View separator = new View(mContext);
        // The height is 1 pixel, not 1 dp, so the line gets thinner on denser screens.
        // LinearLayout params only take effect in a LinearLayout parent.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        separator.setBackgroundColor(mContext.getResources().getColor(R.color.light_gray));
        return separator;
    }
}
