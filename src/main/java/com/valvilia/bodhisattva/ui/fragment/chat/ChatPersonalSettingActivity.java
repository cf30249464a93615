/*
 * Per-chat settings screen opened from ChatActivity with the chat target id and its top-chat flag
 * as extras. It builds a single list row that opens the base class's image picker. When that
 * returns RESULT_OK with request code 99 and exactly one picked image, the picture's URI string is
 * stored as the chat background through ChatStore.setChatBackground. ChatActivity reads the
 * background picture from the chat's ChatGroup in each onResume.
 */
package com.valvilia.bodhisattva.ui.fragment.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.caldenex.foundation.android.activity.MediaSupportActivity;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.NameCardStore;
import com.valvilia.bodhisattva.ui.view.CustomerListItem;
import com.valvilia.bodhisattva.ui.view.listitem.PlainListContainer;
import com.valvilia.bodhisattva.utils.ToastUtils;

import java.util.List;

public class ChatPersonalSettingActivity extends MediaSupportActivity{

    private String chatTarget;
    private ChatStore chatSettingsManager;
    private ViewGroup settingsContainer;
    private Context context;

    private NameCardStore appSettings;

    boolean topChatEnabled;

    /**
     * Services come from the AppServices singleton here in the constructor, so they are ready
     * before doOnCreate.
     */
    public ChatPersonalSettingActivity() {
        chatSettingsManager = AppServices.getInstance().getSessionService();
        appSettings = AppServices.getInstance().getAccountService();
    }

    @Override
    protected void doOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.chat_personal_settings);
        initFields();
    }

    private void initFields(){
        // These keys match the extras that ChatActivity puts when it opens this screen.
        chatTarget = getStringExtra("Extra_CHAT_TARGET");
        topChatEnabled = getBooleanExtra("EXTRA_CHAT_TOPCHAT");

        context = this;
        settingsContainer = (ViewGroup) findViewById(R.id.contentSettingsView);
        initSettingViews();
    }

    private void initSettingViews(){

        PlainListContainer container = new PlainListContainer(context);
        final ViewGroup containerView = (ViewGroup) container.getView();

        // 设置聊天背景
        new CustomerListItem(context)
                .createBuilder()
                .setTitle("设置当前聊天背景")
                .setRightIcon(R.drawable.ic_module_arrow_right)
                .setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row opens the base class's image picker.
                        pickImageInChat();
                    }
                })
                .attachTo(containerView, false);

        settingsContainer.addView(container.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 99:
                    if (data != null) {
                        List<String> imageUris = data.getStringArrayListExtra("EXTRA_PICTURE_CALLBACK_URIS");
                        // Only a single picked image is accepted. A null list, an empty list or
                        // two or more URIs are ignored with no message.
                        if (imageUris != null && !imageUris.isEmpty() && imageUris.size() == 1) {
                            Uri uri = photographUtils.getPicUriFromPath(imageUris.get(0));

                            // Stores the picked picture's URI string, keyed by the chat target id.
                            chatSettingsManager.setChatBackground(chatTarget, uri.toString());
                            ToastUtils.warn("背景设置成功！");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onMedia(int resid, List<Bitmap> bmps,
                           List<Bitmap> thumbnails, List<String> texts) {
        // Both onMedia callbacks only log a marker; the background is set only through
        // onActivityResult.
        Log.v("-------onMediatt-", "1");
    }

    @Override
    protected void onMedia(int resid, Bitmap bmp, Uri url) {
        Log.v("-------onMediatt-", "2");
    }


}
