/*
 * Replaces the scanner viewfinder's framing rectangle with fixed pixel rectangles and draws a
 * shaded mask around it with rounded inner corners. refreshSizes chooses the rectangle and stores
 * it in the base class fields once the camera preview reports its own framing rect. onDraw calls
 * refreshSizes before every frame and then paints in the mask colour.
 */
package com.valvilia.bodhisattva.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import com.journeyapps.barcodescanner.ViewfinderView;

public class CustomViewFinder extends ViewfinderView {
    /**
     * Selects the 1020 by 450 px rectangle instead of the 750 by 750 px square.
     */
    private boolean compact = false;

    public CustomViewFinder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void refreshSizes() {
        // Without a preview the previously stored rectangles are kept as they are.
        if (cameraPreview == null) {
            return;
        }

        Rect framingRect;

        if (compact) {
            framingRect = new Rect(30, 582, 1050, 1032);
        } else {
            framingRect = new Rect(165, 432, 915, 1182);
        }

        Rect previewRect = cameraPreview.getPreviewFramingRect();
        // Both fields are written together, and only when the preview has a framing rect.
        if (previewRect != null) {
            this.framingRect = framingRect;
            previewFramingRect = previewRect;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base class drawing is not called, so this method alone decides what the viewfinder
        // shows.
        refreshSizes();
        Rect frame = framingRect;
        Rect previewFrame = previewFramingRect;

        // Until refreshSizes has stored both rectangles, nothing is drawn.
        if (frame != null && previewFrame != null) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // Once a result bitmap is set, the mask is drawn in the result colour instead.
            paint.setColor(resultBitmap != null ? resultColor : maskColor);
            // Shade the area outside the framing rect
            canvas.drawRect(0, 0, width, frame.top, paint);
            // The side bands span from top to bottom + 1 and the bottom band starts at bottom + 1,
            // so the four bands tile everything outside the frame without overlapping.
            canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
            canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
            canvas.drawRect(0, frame.bottom + 1, width, height, paint);

            // Path.op needs API 19, so older devices keep square inner corners.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                Path topLeftSquare = new Path();
                Path topLeftCircle = new Path();
                // Each corner paints a 20 px square minus a radius-20 circle centred at its inner
                // corner, filling the area outside a quarter circle so the clear window looks
                // rounded.
                topLeftSquare.addRect(frame.left, frame.top, frame.left + 20, frame.top + 20, Path.Direction.CCW);
                topLeftCircle.addCircle(frame.left + 20, frame.top + 20, 20, Path.Direction.CCW);
                topLeftSquare.op(topLeftCircle, Path.Op.DIFFERENCE);
                canvas.drawPath(topLeftSquare, paint);

                Path topRightSquare = new Path();
                Path topRightCircle = new Path();
                // Corners on the right and bottom reach to + 1 so that they line up with the
                // shaded bands.
                topRightSquare.addRect(frame.right - 20, frame.top, frame.right + 1, frame.top + 20, Path.Direction.CCW);
                topRightCircle.addCircle(frame.right - 20, frame.top + 20, 20, Path.Direction.CCW);
                topRightSquare.op(topRightCircle, Path.Op.DIFFERENCE);
                canvas.drawPath(topRightSquare, paint);

                Path bottomLeftSquare = new Path();
                Path bottomLeftCircle = new Path();
                bottomLeftSquare.addRect(frame.left, frame.bottom - 20, frame.left + 20, frame.bottom + 1, Path.Direction.CCW);
                bottomLeftCircle.addCircle(frame.left + 20, frame.bottom - 20, 20, Path.Direction.CCW);
                bottomLeftSquare.op(bottomLeftCircle, Path.Op.DIFFERENCE);
                canvas.drawPath(bottomLeftSquare, paint);

                Path bottomRightSquare = new Path();
                Path bottomRightCircle = new Path();
                bottomRightSquare.addRect(frame.right - 20, frame.bottom - 20, frame.right + 1, frame.bottom + 1, Path.Direction.CCW);
                bottomRightCircle.addCircle(frame.right - 20, frame.bottom - 20, 20, Path.Direction.CCW);
                bottomRightSquare.op(bottomRightCircle, Path.Op.DIFFERENCE);
                canvas.drawPath(bottomRightSquare, paint);
            }

        }
    }
}
