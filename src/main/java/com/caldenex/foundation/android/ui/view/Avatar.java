/*
 * Shows one avatar image inside a LinearLayout, inflating a small or large layout for the mode
 * given in code or read from the avatar_mode XML attribute. All setAvatar overloads write into the
 * single ImageView found in that layout. Byte data is decoded into a Bitmap and handed to the
 * Bitmap overload, which clips the image into a rounded shape when the mode is MODE_ROUND.
 */
package com.caldenex.foundation.android.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldenex.foundation.android.R;

import java.io.ByteArrayInputStream;

public class Avatar extends LinearLayout {

    public final static int MODE_LARGE = 1;
    public final static int MODE_SMALL = 2;
    public final static int MODE_ROUND = 3;
    private int avatarMode;
    private ImageView avatar;

    public Avatar(Context context, int mode) {
        super(context);
        avatarMode = mode;
        setupView(context, mode);
    }

    public Avatar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AvatarView);
        // When the attribute is absent the mode defaults to 1, which is MODE_LARGE.
        int mode = attributes.getInt(R.styleable.AvatarView_avatar_mode, 1);
        attributes.recycle();

        avatarMode = mode;
        setupView(context, avatarMode);
    }

    private void setupView(Context context, int mode) {
        View avatarLayout;
        // Any mode other than MODE_SMALL, including MODE_ROUND and unknown values, inflates the
        // large layout.
        if (mode == MODE_SMALL)
            avatarLayout = LayoutInflater.from(context).inflate(R.layout.foundation_avatar_small, null, false);
        else
            avatarLayout = LayoutInflater.from(context).inflate(R.layout.foundation_avatar_large, null, false);
        avatar = (ImageView) avatarLayout.findViewById(R.id.img_avatar);
        addView(avatarLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private boolean isRound() {
        return avatarMode == MODE_ROUND;
    }

    public void setAvatar(byte[] imgData) {
        // Null or empty data is ignored and the current image stays. If decoding fails,
        // BitmapFactory returns null, and the Bitmap overload ignores that as well.
        if (imgData != null && imgData.length != 0) {
            Bitmap bm = BitmapFactory.decodeStream(new ByteArrayInputStream(imgData));
            setAvatar(bm);
        }
    }

    public void setAvatar(Bitmap bm) {
        if (bm != null) {
            if (isRound())
                avatar.setImageBitmap(getRoundedCornerBitmap(bm));
            else
                avatar.setImageBitmap(bm);
        }
    }

    /**
     * Resource images are set as they are, with no rounding even in round mode.
     */
    public void setAvatar(int resId) {
        avatar.setImageResource(resId);
    }

    public ImageView getAvatar() {
        return avatar;
    }

    /**
     * Draws a rounded rectangle in opaque gray onto a transparent bitmap of the same size, then
     * draws the source over it so only pixels inside that shape keep the source colors. The corner
     * radius is the width divided by two in integer arithmetic; for a 100x100 bitmap that is 50,
     * which gives a circle. On any exception the stack trace is printed and the original bitmap is
     * returned unchanged.
     */
    public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        try {
            Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);

            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF rectF = new RectF(rect);
            final float roundPx = bitmap.getWidth() / 2;

            paint.setAntiAlias(true);
            // Clears the new bitmap to fully transparent so the corners outside the rounded shape
            // stay empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

            // SRC_IN keeps source pixels only where the destination already has alpha, which is
            // inside the rounded rectangle just drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;

    }
}
