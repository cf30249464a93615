/*
 * Sends a web-page share to a WeChat chat through the WeChat SDK. register must run first: it
 * builds the IWXAPI with the inherited wxAppId, registers the app, stores the API in a field and
 * hands it to the ShareContext. shareMessage falls back to the inherited appName and appUrl when
 * the content's title or URL is blank. Without a logo address it sends at once with a bundled
 * drawable as the thumbnail. Otherwise it queues a load of the logo through the inherited handler
 * and imageLoader, and sends from the load callback.
 */
package com.valvilia.bodhisattva.share2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.caldenex.foundation.android.core.utils.StringUtils;
import com.caldenex.foundation.android.utils.BitmapUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.share.ShareContent;
import com.valvilia.bodhisattva.share.ShareContext;
import com.valvilia.bodhisattva.utils.ToastUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeChatShare extends BaseShareHandler {

    /**
     * Assigned only in register, so shareMessage depends on register having succeeded first.
     */
    private IWXAPI wxApi;
    /**
     * Taken from the app-wide AppServices when the object is created; used to create the SDK API
     * and to decode the bundled thumbnail.
     */
    protected Context context = AppServices.getInstance().getContext();

    @Override
    public void register(ShareContext shareContext) {
        // A failure here is only printed, which leaves wxApi null or unregistered for later
        // shares.
        try {
            this.wxApi = WXAPIFactory.createWXAPI(context, wxAppId);
            this.wxApi.registerApp(wxAppId);
            shareContext.setApi(wxApi);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void shareMessage(final ShareContent content) {
        String shareTitle;
        // A title that is null, empty or only whitespace is replaced; for example, "  " becomes
        // appName.
        if (StringUtils.isBlank(content.getTitle())) {
            shareTitle = this.appName;
        } else {
            shareTitle = content.getTitle();
        }
        String shareUrl = StringUtils.isBlank(content.getUrl()) ? this.appUrl
                : content.getUrl();
        try {
            // The toast is shown before the message is built. If building or sending then throws
            // synchronously, the catch below shows a second, warning toast.
            ToastUtils.info("正在打开微信...");
            final WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = shareUrl;
            if (StringUtils.isBlank(content.getLogoAddress())) {
                Bitmap thummaiImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_white);
                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                wxMediaMessage.setThumbImage(thummaiImage);
                wxMediaMessage.title = shareTitle;
                wxMediaMessage.description = StringUtils.trimToEmpty(content.getContent());
                wxMediaMessage.mediaObject = webpageObject;
                wxMediaMessage.setThumbImage(thummaiImage);
                SendMessageToWX.Req sendMessage = new SendMessageToWX.Req();
                sendMessage.transaction = createTransactionId("appdata");
                sendMessage.message = wxMediaMessage;
                // WXSceneSession sends the page to a chat conversation rather than to the Moments
                // timeline.
                sendMessage.scene = SendMessageToWX.Req.WXSceneSession;
                this.wxApi.sendReq(sendMessage);
            } else {
                // A final copy is needed because the anonymous Runnable and listener can only
                // capture effectively final locals.
                final String finalShareTitle = shareTitle;
                // The image fetch is queued on the inherited handler. The message in this branch
                // is built and sent inside onResponse, after this method has already returned, so
                // the surrounding try/catch does not cover it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("###share address####", "" + content.getLogoAddress());
                        imageLoader.get(content.getLogoAddress(), new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                                Bitmap thummaiImage = imageContainer.getBitmap();
                                WXMediaMessage wxMediaMessage = new WXMediaMessage();
                                wxMediaMessage.title = finalShareTitle;
                                wxMediaMessage.description = StringUtils.trimToEmpty(content.getContent());
                                wxMediaMessage.mediaObject = webpageObject;
                                wxMediaMessage.thumbData = BitmapUtils.toByteArray(thummaiImage);
                                wxMediaMessage.setThumbImage(thummaiImage);
                                SendMessageToWX.Req sendMessage = new SendMessageToWX.Req();
                                sendMessage.transaction = createTransactionId("appdata");
                                sendMessage.message = wxMediaMessage;
                                sendMessage.scene = SendMessageToWX.Req.WXSceneSession;
                                wxApi.sendReq(sendMessage);
                            }
                        });
                    }
                });
            }
        } catch (Exception ex) {
            ToastUtils.warn("分享异常：" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Builds a request id from a prefix and the current time in milliseconds. For example, type
     * "appdata" at millisecond 1234 gives "appdata1234", and a null type gives just "1234". Two
     * shares in the same millisecond get the same id.
     */
    private String createTransactionId(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
}
