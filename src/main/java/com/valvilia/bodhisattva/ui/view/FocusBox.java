/*
 * Keeps a crop box in image coordinates and shows it on a view through matrix. setup copies the
 * matrix, the image bounds and the starting box. draw maps the box to view coordinates, dims the
 * area around it while focused and outlines it as a rectangle or an oval. The caller classifies a
 * touch with hitTest and then passes that mode and each drag step to handleMotion, which converts
 * the step back to image units, moves or resizes the box and pushes it back inside imageRect.
 */
package com.valvilia.bodhisattva.ui.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 裁剪框。cropRect 用图片坐标，matrix 把它换算到视图坐标上显示；裁剪框始终留在图片范围内。
 */
public class FocusBox {

    /**
     * Results of hitTest, passed back unchanged as the mode argument of handleMotion.
     */
    static final int HIT_NONE = 0;
    static final int HIT_MOVE = 1;
    static final int HIT_GROW = 2;

    private final CropImageView view;
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final float touchSlop;

    Matrix matrix = new Matrix();
    RectF cropRect = new RectF();
    boolean circle;
    boolean maintainAspect;
    private Rect imageRect = new Rect();
    private boolean focused;

    public FocusBox(CropImageView view) {
        this.view = view;
        float density = view.getResources().getDisplayMetrics().density;
        // 24 dp in pixels: how close a touch must be to a corner for hitTest, and half the
        // smallest box side on screen.
        touchSlop = 24 * density;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(2 * density);
        dimPaint.setColor(Color.argb(0x88, 0, 0, 0));
    }

    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean circle, boolean maintainAspect) {
        this.matrix.set(m);
        // Copies are taken, so later changes to the caller's objects do not move the box.
        this.imageRect = new Rect(imageRect);
        this.cropRect = new RectF(cropRect);
        this.circle = circle;
        this.maintainAspect = maintainAspect;
    }

    public void setFocus(boolean focused) {
        this.focused = focused;
    }

    public Rect getCropRect() {
        // The casts truncate toward zero, so a box from 10.7 to 200.9 becomes 10 to 200.
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    private RectF getDisplayRect() {
        RectF rect = new RectF(cropRect);
        matrix.mapRect(rect);
        return rect;
    }

    void draw(Canvas canvas) {
        RectF box = getDisplayRect();
        if (focused) {
            // 框外变暗
            int width = view.getWidth();
            int height = view.getHeight();
            // Four bands cover the view around the box: full-width strips above and below, then
            // the left and right pieces between box.top and box.bottom, so no area is dimmed
            // twice. The bands follow the bounding rectangle even when circle is set.
            canvas.drawRect(0, 0, width, box.top, dimPaint);
            canvas.drawRect(0, box.bottom, width, height, dimPaint);
            canvas.drawRect(0, box.top, box.left, box.bottom, dimPaint);
            canvas.drawRect(box.right, box.top, width, box.bottom, dimPaint);
        }
        outlinePaint.setColor(focused ? Color.WHITE : Color.GRAY);
        if (circle) {
            canvas.drawOval(box, outlinePaint);
        } else {
            canvas.drawRect(box, outlinePaint);
        }
    }

    /**
     * 框角附近为缩放，框内为移动。
     */
    int hitTest(float x, float y) {
        RectF box = getDisplayRect();
        boolean nearLeft = Math.abs(x - box.left) < touchSlop;
        boolean nearRight = Math.abs(x - box.right) < touchSlop;
        boolean nearTop = Math.abs(y - box.top) < touchSlop;
        boolean nearBottom = Math.abs(y - box.bottom) < touchSlop;
        // Corners are tested first, so a point inside the box but within touchSlop of a corner
        // resizes instead of moving. A point just outside a corner also resizes, while a point
        // near the middle of an edge only moves, and only when it is inside.
        if ((nearLeft || nearRight) && (nearTop || nearBottom)) {
            return HIT_GROW;
        }
        return box.contains(x, y) ? HIT_MOVE : HIT_NONE;
    }

    /**
     * dx, dy 是视图坐标上的移动量，先换算成图片坐标。缩放时以框中心为准，两边同时变化。
     */
    void handleMotion(int mode, float x, float y, float dx, float dy) {
        float[] values = new float[9];
        matrix.getValues(values);
        // Only the x scale is read, and it is used for both axes. Translation does not matter
        // because dx and dy are differences. Example: at scale 2 a 10 px drag becomes 5 image
        // pixels.
        float scale = values[Matrix.MSCALE_X];
        if (scale <= 0) {
            return;
        }
        dx /= scale;
        dy /= scale;
        if (mode == HIT_MOVE) {
            cropRect.offset(dx, dy);
        } else if (mode == HIT_GROW) {
            RectF box = getDisplayRect();
            // The sign flips with the side of the centre the finger is on, so dragging outward
            // grows the box. On the left half, moving left (dx negative) gives a positive growX.
            float growX = x < box.centerX() ? -dx : dx;
            float growY = y < box.centerY() ? -dy : dy;
            if (maintainAspect) {
                // With maintainAspect, the larger of the two steps is used on both axes.
                growX = growY = Math.abs(growX) > Math.abs(growY) ? growX : growY;
            }
            float minSize = touchSlop * 2 / scale;
            // Both edges move by the step, hence the factor 2: growX 5 widens a 100 px box to 110.
            // minSize keeps each side at least two touchSlop long on screen, and the next lines
            // cap it at the image size.
            float width = Math.max(minSize, cropRect.width() + growX * 2);
            float height = Math.max(minSize, cropRect.height() + growY * 2);
            width = Math.min(width, imageRect.width());
            height = Math.min(height, imageRect.height());
            if (maintainAspect) {
                // Makes the box square by taking the shorter side.
                width = height = Math.min(width, height);
            }
            float centerX = cropRect.centerX();
            float centerY = cropRect.centerY();
            cropRect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
        }
        keepInsideImage();
    }

    /**
     * Moves the box by the amount it sticks out on each axis and never resizes it. One offset is
     * enough because handleMotion keeps the box no larger than imageRect. Example: a left edge at
     * -5 with imageRect.left 0 shifts the box right by 5.
     */
    private void keepInsideImage() {
        float dx = 0, dy = 0;
        if (cropRect.left < imageRect.left) {
            dx = imageRect.left - cropRect.left;
        } else if (cropRect.right > imageRect.right) {
            dx = imageRect.right - cropRect.right;
        }
        if (cropRect.top < imageRect.top) {
            dy = imageRect.top - cropRect.top;
        } else if (cropRect.bottom > imageRect.bottom) {
            dy = imageRect.bottom - cropRect.bottom;
        }
        cropRect.offset(dx, dy);
    }
}
