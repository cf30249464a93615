/*
 * Checks that CropImageView keeps a FocusBox inside the bitmap when the box is dragged or grown
 * past the edges. The view is measured and laid out at a fixed size and given a bitmap. A box is
 * set up in bitmap coordinates through the view's image matrix. Synthetic touch gestures then drag
 * it, and its crop rectangle is read back in bitmap pixels.
 */
package com.valvilia.bodhisattva.ui.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

    /**
     * Sends one down, move, up gesture in view coordinates; the single move delivers the whole
     * displacement at once, so clamping is tested in one step.
     */
    private static void drag(View view, float x, float y, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void theCropBoxStaysInsideThePictureWhenMovedOrGrownPastItsEdges() {
        // a 200 x 100 picture shown twice as large in a 400 x 400 view: it fills x 0-400, y 100-300
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setImageBitmapResetBase(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), true);
        FocusBox box = new FocusBox(view);
        // The crop 80-140 x 20-80 is 60 x 60 bitmap pixels; at scale 2 with the y offset of 100 it
        // covers screen 160-280 x 140-260.
        box.setup(view.getImageMatrix(), new Rect(0, 0, 200, 100), new RectF(80, 20, 140, 80), false, true);
        view.add(box);

        // The touch at (220, 200) lies inside the box on screen, so the box moves; it stops at the
        // left and top edges and keeps its 60 x 60 size.
        drag(view, 220, 200, -500, -500); // move far up-left
        assertEquals(new Rect(0, 0, 60, 60), box.getCropRect());
        // From screen 0-120 x 100-220, the touch at (60, 160) is inside again; the box stops at
        // the right edge 200 and the bottom edge 100.
        drag(view, 60, 160, 900, 900); // move far down-right
        assertEquals(new Rect(140, 40, 200, 100), box.getCropRect());
        // The box now spans screen 280-400 x 180-300, so (280, 180) hits its top-left corner;
        // growing stops at the top, giving a height of 100, and the width matches at 100.
        drag(view, 280, 180, -900, -900); // grow from the top-left corner
        assertEquals(new Rect(100, 0, 200, 100), box.getCropRect());
    }
}
