/*
 * A clickable text span that always draws its text underlined and forwards each click to the
 * View.OnClickListener given at construction.
 */
package com.valvilia.bodhisattva.utils;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class IntentSpan extends ClickableSpan {

    private final View.OnClickListener mOnClickListener;

    public IntentSpan(View.OnClickListener l) {
        mOnClickListener = l;
    }

    @Override
    public void onClick(View widget) {
        mOnClickListener.onClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
