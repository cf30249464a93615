/*
 * Checks the full-screen chat picture view under Robolectric with native graphics, so bitmaps are
 * really decoded. One test places a picture on the card under the name the view derives from the
 * URL, then expects it shown with the progress bar hidden and the left header button closing the
 * view. The other expects an intent without a picture address to finish the activity straight
 * away.
 */
package com.valvilia.bodhisattva.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.valvilia.bodhisattva.Device;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.view.HeaderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureViewActivityTest {

    @Test
    public void aChatPictureAlreadyOnTheCardIsShownWithoutDownloadingAndBackCloses() throws Exception {
        String url = "http://static.example:7788/chat/never-served.jpg";
        // The card file name is built from the URL's hashCode, so the view finds the picture
        // without fetching the URL.
        Device.putPictures("packetkobo/images/chat" + url.hashCode() + ".jpg");
        PictureViewActivity view = Robolectric.buildActivity(PictureViewActivity.class,
                new Intent().putExtra("Extra_CHAT_PICTURE_HTTPURL", url)).setup().get();

        assertEquals(View.GONE, view.findViewById(R.id.progressBar).getVisibility());
        // A hidden progress bar together with a decoded drawable 40 pixels wide shows the picture
        // was read from the card file.
        assertEquals(40, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.picView)).getDrawable()).getBitmap().getWidth());
        ((HeaderView) view.findViewById(R.id.headerView)).getLeftView().performClick();
        assertTrue(view.isFinishing());
    }

    @Test
    public void withoutAPictureAddressItClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(PictureViewActivity.class, new Intent()).setup().get().isFinishing());
    }
}
