/*
 * Centres the text and its compound drawable as one group by shifting the canvas before TextView
 * draws. The trimmed text is measured, the drawable's intrinsic size and the drawable padding are
 * added, and the canvas moves by half of the space left over along that axis.
 */
package com.valvilia.bodhisattva.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;

public class DrawableCenterTextView extends AppCompatTextView {
    public DrawableCenterTextView(Context context) {
        this(context, null);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableRight = drawables[2];
        Drawable drawableBottom = drawables[3];

        Rect bounds = new Rect();
        String text = getText().toString().trim();
        TextPaint textPaint = getPaint();
        // Trimmed text bounds give the drawn width, so leading or trailing spaces do not push the
        // group off centre.
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        int textWidth = bounds.width();
        int textHeight = bounds.height();

        int padding = getCompoundDrawablePadding();
        // Only the first non-null drawable in the order left, top, right, bottom is used for
        // centring.
        if (drawableLeft != null) {
            int contentWidth = textWidth + drawableLeft.getIntrinsicWidth() + padding;
            canvas.save();
            // Example: width 300, text 100, icon 40 and padding 10 give content 150 and a shift of
            // 75 px to the right.
            canvas.translate((getWidth() - contentWidth) / 2, 0);
        } else if (drawableTop != null) {
            int contentHeight = textHeight + drawableTop.getIntrinsicHeight() + padding;
            canvas.save();
            canvas.translate(0, (getHeight() - contentHeight) / 2);
        } else if (drawableRight != null) {
            int contentWidth = textWidth + drawableRight.getIntrinsicWidth() + padding;
            canvas.save();
            // A right drawable shifts the canvas left by the same half of the leftover width.
            canvas.translate(-(getWidth() - contentWidth) / 2, 0);
        } else if (drawableBottom != null) {
            int contentHeight = textHeight + drawableBottom.getIntrinsicHeight() + padding;
            canvas.save();
            canvas.translate(0, -(getHeight() - contentHeight) / 2);
        }

        super.onDraw(canvas);
    }
}
