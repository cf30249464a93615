/*
 * Shows a picture scaled to fit and centred, and lets the user move and resize crop boxes drawn on
 * top of it. The shown transform is baseMatrix (fit and centre, recomputed for each new bitmap or
 * size change) followed by suppMatrix (user pan and zoom). applyMatrix combines the two into
 * displayMatrix, sets it on the ImageView and copies it into every box, so the boxes map image
 * coordinates with the same transform.
 */
package com.valvilia.bodhisattva.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 裁剪图片视图：图片按比例缩放后居中显示，上面画裁剪框（FocusBox）。拖动框内移动裁剪框，
 * 拖动框角缩放裁剪框。
 */
public class CropImageView extends ImageView {

    /**
     * Boxes are hit-tested and drawn in list order; on a down event, the first box hit wins.
     */
    public List<FocusBox> focusBoxes = new ArrayList<FocusBox>();

    private ImageCropper cropper;
    private Bitmap bitmap;

    // 基础矩阵把图片放进视图，附加矩阵记录之后的平移和缩放
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];

    private FocusBox touchedBox;
    private int touchMode;
    private float lastX, lastY;

    public CropImageView(Context context) {
        super(context);
        // The MATRIX scale type makes the ImageView draw with the matrix set in applyMatrix rather
        // than its own fit.
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropImage(ImageCropper cropper) {
        this.cropper = cropper;
    }

    public void clear() {
        focusBoxes.clear();
        setImageBitmapResetBase(null, true);
    }

    public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
        if (resetSupp) {
            // With resetSupp false, the user's pan and zoom carry over to the new bitmap.
            suppMatrix.reset();
        }
        updateBaseMatrix();
    }

    public void replaceBitmap(Bitmap bitmap, boolean resetSupp) {
        setImageBitmapResetBase(bitmap, resetSupp);
    }

    /**
     * 换成新图片（如旋转后），裁剪框保持大小、放回新图片中间。
     */
    public void resetView(Bitmap bitmap) {
        setImageBitmapResetBase(bitmap, true);
        if (bitmap == null) {
            return;
        }
        Rect imageRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (FocusBox box : focusBoxes) {
            RectF crop = new RectF(box.cropRect);
            float width = Math.min(crop.width(), imageRect.width());
            float height = Math.min(crop.height(), imageRect.height());
            // Example: a 300x200 box on a 250x400 image becomes 250x200, or 200x200 if the aspect
            // is kept, placed at left 25 and top 100.
            if (box.maintainAspect) {
                width = height = Math.min(width, height);
            }
            float left = (imageRect.width() - width) / 2F;
            float top = (imageRect.height() - height) / 2F;
            box.setup(displayMatrix, imageRect, new RectF(left, top, left + width, top + height), box.circle, box.maintainAspect);
        }
        invalidate();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        // Reads only the x scale of the user zoom; the fit scale from baseMatrix is not included.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片比视图小的方向上居中，比视图大的方向上贴边，不留空白。
     */
    public void center(boolean horizontal, boolean vertical) {
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        displayMatrix.mapRect(rect);
        float dx = horizontal ? centerDelta(rect.left, rect.right, getWidth()) : 0;
        float dy = vertical ? centerDelta(rect.top, rect.bottom, getHeight()) : 0;
        suppMatrix.postTranslate(dx, dy);
        applyMatrix();
    }

    private float centerDelta(float start, float end, int viewSize) {
        float size = end - start;
        if (size < viewSize) {
            // Example on a 1000-wide view: a 600-wide image starting at 100 moves by 100, a
            // 1200-wide one starting at 50 moves by -50, and a 1200-wide one ending at 900 moves
            // by 100.
            return (viewSize - size) / 2F - start;
        } else if (start > 0) {
            return -start;
        } else if (end < viewSize) {
            return viewSize - end;
        }
        return 0;
    }

    public void add(FocusBox box) {
        // A box added before the first layout gets the matrix known at that point; applyMatrix
        // updates it later.
        box.matrix.set(displayMatrix);
        focusBoxes.add(box);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The view size is only known after layout, so the fit is recomputed whenever the size
            // changes.
            updateBaseMatrix();
        }
    }

    private void updateBaseMatrix() {
        baseMatrix.reset();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (bitmap != null && viewWidth > 0 && viewHeight > 0) {
            // Example: a 2000x1000 bitmap in a 1000x1000 view gets scale 0.5 and is moved down 250
            // so it sits centred vertically.
            float scale = Math.min((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((viewWidth - bitmap.getWidth() * scale) / 2F,
                    (viewHeight - bitmap.getHeight() * scale) / 2F);
        }
        applyMatrix();
    }

    private void applyMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        setImageMatrix(displayMatrix);
        for (FocusBox box : focusBoxes) {
            box.matrix.set(displayMatrix);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (FocusBox box : focusBoxes) {
            box.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (FocusBox box : focusBoxes) {
                    int mode = box.hitTest(x, y);
                    if (mode != FocusBox.HIT_NONE) {
                        touchedBox = box;
                        touchMode = mode;
                        lastX = x;
                        lastY = y;
                        for (FocusBox other : focusBoxes) {
                            other.setFocus(other == box);
                        }
                        // The cropper's focusBox always follows the last box touched.
                        if (cropper != null) {
                            cropper.focusBox = box;
                        }
                        invalidate();
                        return true;
                    }
                }
                // A down event outside every box returns false, so the view receives no further
                // events of that gesture.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (touchedBox != null) {
                    // Each move passes both the point and the step since the last event; lastX and
                    // lastY are updated after every move so the steps do not add up.
                    touchedBox.handleMotion(touchMode, x, y, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedBox = null;
                break;
        }
        return true;
    }
}
