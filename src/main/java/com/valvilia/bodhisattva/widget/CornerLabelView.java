/*
 * Draws a label band across one corner of a square view, holding one or two centred lines of text.
 * readAttributes reads lengths, texts, colours and a mode bitmask; onMeasure sums the lengths into
 * size and makes the view a square of side size times √2. onDraw moves to the centre, rotates by
 * ±45 degrees and draws the band from createBandPath and the LabelText lines in that rotated
 * frame. The mode bits pick the corner and whether the band is a full triangle with both lines or
 * a strip with only the first.
 */
package com.valvilia.bodhisattva.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.valvilia.bodhisattva.R;

public class CornerLabelView extends View {
    private static final float SQRT_2 = (float) Math.sqrt(2);

    private final LabelText topLabel = new LabelText();
    private final LabelText bottomLabel = new LabelText();
    /**
     * edgeInset, gap and margin are pixel lengths that, together with both text sizes, add up to
     * size in onMeasure.
     */
    private float edgeInset = 0;
    private float gap = 0;
    private float margin = 0;

    private boolean flipX = true;
    private boolean flipY = true;
    private boolean showBottom = true;
    /**
     * Distance from the view's centre to its corner, set in onMeasure and read by onDraw and
     * createBandPath, so drawing relies on a measure pass having run.
     */
    private int size;
    private Paint paint;

    public CornerLabelView(Context context) {
        this(context, null);
    }

    public CornerLabelView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CornerLabelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs);
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; e.g. 3 dp at density 2.75
        // gives 8.25 + 0.5 = 8.75, stored as 8.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CornerLabelView);

        edgeInset = typedArray.getDimension(R.styleable.CornerLabelView_corner_edge_inset, dpToPx(10));
        gap = typedArray.getDimension(R.styleable.CornerLabelView_corner_gap, dpToPx(0));
        margin = typedArray.getDimension(R.styleable.CornerLabelView_corner_margin, dpToPx(3));

        topLabel.text = typedArray.getString(R.styleable.CornerLabelView_corner_text1);
        topLabel.textSize = typedArray.getDimension(R.styleable.CornerLabelView_corner_text1_size, dpToPx(12));
        topLabel.textColor = typedArray.getColor(R.styleable.CornerLabelView_corner_text1_color, 0xffffffff);
        topLabel.applyPaint();
        topLabel.measureText();

        bottomLabel.text = typedArray.getString(R.styleable.CornerLabelView_corner_text2);
        bottomLabel.textSize = typedArray.getDimension(R.styleable.CornerLabelView_corner_text2_size, dpToPx(8));
        bottomLabel.textColor = typedArray.getColor(R.styleable.CornerLabelView_corner_text2_color, 0x66ffffff);
        bottomLabel.applyPaint();
        bottomLabel.measureText();

        int mode = typedArray.getInteger(R.styleable.CornerLabelView_corner_mode, 0);
        int color = typedArray.getColor(R.styleable.CornerLabelView_corner_fill_color, 0x66000000);

        typedArray.recycle();

        // Bit 0 clear keeps the label on the left, bit 1 clear keeps it at the top, and bit 2 set
        // selects the triangle with both lines; mode 0 therefore gives a top-left strip with one
        // line.
        flipX = (mode & 0x01) == 0;
        flipY = (mode & 0x02) == 0;
        showBottom = (mode & 0x04) > 0;

        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    public CornerLabelView setText(String text) {
        topLabel.text = text;
        // applyPaint also remeasures the bounds used to centre the text vertically; requestLayout
        // then reruns measure and draw.
        topLabel.applyPaint();
        requestLayout();
        return this;
    }

    public CornerLabelView setColor(@ColorInt int color) {
        paint.setColor(color);
        invalidate();
        return this;
    }

    public CornerLabelView setColorRes(@ColorRes int resource) {
        return setColor(ContextCompat.getColor(getContext(), resource));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // size / √2 is half the measured side, so the translation lands on the view's centre,
        // which lies on the corner's diagonal.
        float mid = (float) size / SQRT_2;
        canvas.save();
        canvas.translate(mid, mid);
        // With mode 0 the angle is -45, which turns the path's x axis into the diagonal from the
        // top-right to the bottom-left corner and points negative y at the top-left corner.
        canvas.rotate((flipY ? 1 : -1) * (flipX ? -45 : 45));
        Path bandPath = createBandPath();
        canvas.drawPath(bandPath, paint);
        topLabel.draw(canvas, margin, flipY);
        if (showBottom) {
            bottomLabel.draw(canvas, margin + gap + topLabel.textSize, flipY);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both text sizes count even when showBottom is false; e.g. inset 30, gap 0, margin 9 and
        // texts 36 and 24 give size 99 and a side of 140 px.
        size = (int) (edgeInset + gap + margin + topLabel.textSize + bottomLabel.textSize);
        int hypotenuse = (int) (size * SQRT_2);
        setMeasuredDimension(hypotenuse, hypotenuse);
    }

    private Path createBandPath() {
        Path bandPath = new Path();
        bandPath.moveTo(-size, 0);
        bandPath.lineTo(size, 0);
        int direction = flipY ? -1 : 1;

        if (showBottom) {
            // The apex lands exactly on the corner, because its distance size from the centre
            // equals half the view's diagonal.
            bandPath.lineTo(0, direction * size);
        } else {
            // The strip's depth covers the margin, the gap and the first line's text size,
            // measured from the diagonal toward the corner.
            int s = (int) (gap + margin + topLabel.textSize);
            bandPath.lineTo(size + direction * s, direction * s);
            bandPath.lineTo(-size + direction * s, direction * s);
        }

        bandPath.close();
        return bandPath;
    }

    static class LabelText {
        /**
         * Centre alignment places each line's middle on x = 0, the midpoint of the band.
         */
        private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        String text = "";
        int textColor = 0xffffffff;
        float textSize = 0;

        private float baseline = 0;

        void applyPaint() {
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textSize);
            textPaint.setColor(textColor);
            measureText();
        }

        void measureText() {
            if (text == null) {
                text = "";
            }
            Rect bounds = new Rect();
            textPaint.getTextBounds(text, 0, text.length(), bounds);
            // Half the text's pixel height, added to the y position so the glyphs sit centred on
            // it rather than resting on it.
            baseline = bounds.height() / 2;
        }

        void draw(Canvas canvas, float margin, boolean flipY) {
            float y = flipY ? -1 : 1;
            // Each line's centre lies margin plus half its text size from the diagonal, on the
            // band's side; e.g. margin 9 and text size 36 put the first line's centre 27 px in.
            canvas.drawText(text, 0f, y * (margin + textSize / 2f) + baseline, textPaint);
        }
    }
}
