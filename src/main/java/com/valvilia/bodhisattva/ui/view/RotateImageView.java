/*
 * Keeps the bitmap it was last given, either from setImageBitmap or decoded from a resource, so
 * that rotate can build a rotated copy and display it.
 */
package com.valvilia.bodhisattva.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * @Description 旋转功能
 */
public class RotateImageView extends ImageView {

    private Bitmap bitmap;

    public enum RotateDirection {
        DEFAULT,
        LEFT,
        RIGHT
    }

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 改变图片
    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        // The resource is decoded separately because rotate needs a Bitmap, not the drawable the
        // superclass keeps.
        bitmap = BitmapFactory.decodeResource(getResources(), resId);
        super.setImageResource(resId);
    }

    // 旋转操作
    public Bitmap rotate(RotateDirection direction, float degree) {
        Matrix matrix = new Matrix();
        // LEFT negates the angle; DEFAULT and RIGHT both use it as given.
        if (direction.equals(RotateDirection.LEFT)) {
            matrix.setRotate(-1 * degree);//反方向旋转
        } else {
            matrix.setRotate(degree);
        }
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // setImageBitmap stores the result, so rotations add up: two LEFT calls of 90 leave the
        // image turned 180 degrees.
        setImageBitmap(bm);
        return bm;
    }

    public Bitmap getImageViewBitmap() {
        return bitmap;
    }
}
