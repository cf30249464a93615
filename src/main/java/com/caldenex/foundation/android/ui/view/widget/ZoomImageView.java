/*
 * Shows a drawable fitted and centred in the view, then lets the user pinch between that fit scale
 * and four times it, double-tap to toggle double size, and drag once zoomed. Every gesture posts
 * into one shared Matrix, imageMatrix, and then calls applyMatrix. applyMatrix re-centres an axis
 * smaller than the view, or pulls a larger one back to the edges, before handing the matrix to the
 * view. fitImage rebuilds the matrix from scratch whenever the drawable or view size changes, and
 * sets fitScale, the lower bound for every zoom. onTouchEvent feeds the pinch detector first, and
 * the tap and drag detector only while no pinch is in progress.
 */
package com.caldenex.foundation.android.ui.view.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片控件：图片先按控件大小居中显示，双指缩放、双击放大/还原，放大后可拖动。
 */
public class ZoomImageView extends ImageView {

    private static final float MAX_SCALE_TIMES = 4f;
    private static final float DOUBLE_TAP_TIMES = 2f;

    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * Scale at which the whole image fits; stays 1 until fitImage has both a drawable with a size
     * and a laid-out view.
     */
    private float fitScale = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ImageView applies setImageMatrix only under the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getCurrentScale();
                // Clamp example: fitScale 0.5, current 1.8 and pinch factor 1.2 give 2.16, cut to
                // 2.0; posting target / current then leaves the matrix exactly at 2.0, scaled
                // about the finger focus.
                float target = Math.max(fitScale, Math.min(fitScale * MAX_SCALE_TIMES, current * detector.getScaleFactor()));
                imageMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float current = getCurrentScale();
                // 未放大时放大到两倍，否则还原
                float target = current > fitScale * 1.01f ? fitScale : fitScale * DOUBLE_TAP_TIMES;
                // The 1.01 margin lets float rounding at fit scale count as not zoomed; e.g.
                // fitScale 0.5 and current 0.5 give a ratio of 2 about the tap point.
                imageMatrix.postScale(target / current, target / current, e.getX(), e.getY());
                applyMatrix();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous minus current position, so they are negated to
                // move the image with the finger; applyMatrix then undoes any move past the edges.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时也会调用，此时 imageMatrix 还未初始化
        if (imageMatrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // fitImage returns early while the view has no size, so this call does the first real fit
        // for a drawable set before layout.
        fitImage();
    }

    // 按控件大小居中缩放
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Drawables without an intrinsic size report -1 or 0, which would make fitScale negative
        // or infinite.
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Example: a 2000x1000 image in a 1080x1920 view gives min(0.54, 1.92) = 0.54, so it shows
        // as 1080x540 and the translate below shifts it down by 690.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        imageMatrix.reset();
        imageMatrix.postScale(fitScale, fitScale);
        imageMatrix.postTranslate((getWidth() - dw * fitScale) / 2, (getHeight() - dh * fitScale) / 2);
        setImageMatrix(imageMatrix);
    }

    private float getCurrentScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // Only uniform scales and translations are ever posted, so the X scale is the zoom.
        return values[Matrix.MSCALE_X];
    }

    // 图片小于控件时居中，大于控件时不留空白
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        imageMatrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        // Example: view width 1080 and an image 540 wide at left 100 give dx = 270 - 100 = 170,
        // which centres it.
        if (imageRect.width() <= getWidth()) {
            dx = (getWidth() - imageRect.width()) / 2 - imageRect.left;
        } else if (imageRect.left > 0) {
            dx = -imageRect.left;
        } else if (imageRect.right < getWidth()) {
            dx = getWidth() - imageRect.right;
        }
        if (imageRect.height() <= getHeight()) {
            dy = (getHeight() - imageRect.height()) / 2 - imageRect.top;
        } else if (imageRect.top > 0) {
            dy = -imageRect.top;
        } else if (imageRect.bottom < getHeight()) {
            dy = getHeight() - imageRect.bottom;
        }
        imageMatrix.postTranslate(dx, dy);
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // 放大后由自己处理拖动，不让父容器拦截
        if (getParent() != null) {
            // Re-checked on every event: while zoomed, the view keeps drags from a scrolling
            // parent; at fit scale the parent may take them.
            getParent().requestDisallowInterceptTouchEvent(getCurrentScale() > fitScale * 1.01f);
        }
        // Returning true keeps the rest of the gesture's events coming to this view.
        return true;
    }
}
