/*
 * Follows a 200 by 100 red JPEG through PhotoUtils.cropPhoto into the image factory. The test
 * waits for the crop view's single focus box, rotates, switches to the filter page, applies the
 * fifth filter, rotates again and confirms. The path in the result intent must hold an 80 by 80
 * picture whose centre is no longer pure red.
 */
package com.valvilia.bodhisattva.ui.activity.imagefactory;

import static com.valvilia.bodhisattva.Device.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.CropImageView;
import com.valvilia.bodhisattva.utils.PhotoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFactoryActivityTest {

    @Test
    public void aPictureSentToCropIsCroppedSquareRotatedFilteredAndHandedBackAsAFile() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "large.jpg");
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // cropPhoto starts the factory for a result with request code 2, and the test replays that
        // intent into the real activity.
        PhotoUtils.cropPhoto(caller, caller, picture.getAbsolutePath());
        ShadowActivity.IntentForResult crop = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);

        final ImageFactoryActivity factory = Robolectric.buildActivity(ImageFactoryActivity.class, crop.intent).setup().get();
        final CropImageView cropView = factory.findViewById(R.id.imagefactory_crop_civ_display);
        // The focus box appears only after the picture loads asynchronously.
        idleUntil(() -> !cropView.focusBoxes.isEmpty());
        assertEquals(1, cropView.focusBoxes.size());
        factory.findViewById(R.id.imagefactory_btn_rotate).performClick();
        // A quarter turn swaps the sides: 200 wide by 100 high becomes 100 wide by 200 high.
        idleUntil(() -> cropView.getDrawable().getIntrinsicHeight() == 200);
        assertEquals(100, cropView.getDrawable().getIntrinsicWidth());

        // The right button moves from cropping to filters, as the title shows. Pressed again on
        // the filter page, it finishes with RESULT_OK.
        factory.findViewById(R.id.imagefactory_btn_right).performClick();
        assertEquals("滤镜", ((TextView) factory.findViewById(R.id.imagefactory_tv_title)).getText().toString());
        factory.findViewById(R.id.imagefactory_fliter_item_5).findViewById(R.id.filter_item_cover).performClick();
        // Rotating a square crop keeps its size, so the result stays 80 by 80.
        factory.findViewById(R.id.imagefactory_btn_rotate).performClick();
        factory.findViewById(R.id.imagefactory_btn_right).performClick();

        assertTrue(factory.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(factory).getResultCode());
        Bitmap result = BitmapFactory.decodeFile(shadowOf(factory).getResultIntent().getStringExtra("path"));
        // the box is four fifths of the short side, square
        assertEquals(80, result.getWidth());
        assertEquals(80, result.getHeight());
        assertNotEquals(Color.RED, result.getPixel(40, 40)); // the fifth filter, 维也纳, tones the red down
    }
}
