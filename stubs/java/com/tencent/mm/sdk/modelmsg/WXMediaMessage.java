// Stand-in for the WeChat SDK (com.tencent.mm.sdk), which is not served: only the members this app calls.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * The message shared to WeChat: title, description, thumbnail and the shared object.
 */
public class WXMediaMessage {

    /** What a message carries (a web page here). */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    /** Keeps the thumbnail as JPEG bytes in thumbData. */
    public final void setThumbImage(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        thumbData = out.toByteArray();
    }
}
