/*
 * Manages push delivery through the YunBa client. subscribe starts the client and joins the main
 * topic, while unsubscribe clears the stored push key and stops the client. The push key in
 * PreferenceStore records the alias that was last bound successfully, and it is cleared when
 * binding fails. resume treats an empty push key as the sign that binding is still needed and
 * rebinds after a short delay.
 */
package com.valvilia.bodhisattva.account;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.service.SessionStore;

import io.yunba.android.manager.YunBaManager;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import java.util.logging.Logger;

public class PushService implements SessionStore {
    private Logger logger = Logger.getLogger(SessionStore.class.getSimpleName());
    /**
     * new Handler() binds to the Looper of the thread that creates this object, so the delayed
     * rebind in resume runs on that thread.
     */
    private Handler handler = new Handler();
    private Context context = AppServices.getInstance().getContext();
    private PreferenceStore settings = AppServices.getInstance().getConfigService();


    @Override
    public void subscribe() {
        YunBaManager.start(context);
        IMqttActionListener subscribeCallback = new IMqttActionListener() {

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                logger.info("Subscribe failed : " + exception.getMessage());
            }

            @Override
            public void onSuccess(IMqttToken token) {
                String topics = StringUtils.join(token.getTopics(), ",");
                logger.info("Subscribe succeed : " + topics);
            }
        };
        YunBaManager.subscribe(context, "main", subscribeCallback);
    }

    @Override
    public void unsubscribe() {
        settings.getPushKey().set("");
        YunBaManager.stop(context);
    }

    @Override
    public void setAlias(String alias) {
        bindAlias(alias, true);
    }

    public void bindAlias(final String alias, boolean needResume) {
        // setAlias resumes the client first, while the delayed path in resume skips this step.
        if (needResume) YunBaManager.resume(context);
        // The alias sent to YunBa carries a fixed prefix, but the stored push key keeps the bare
        // alias.
        YunBaManager.setAlias(context, "kobo" + alias, new IMqttActionListener() {

            @Override
            public void onFailure(IMqttToken token, Throwable exception) {
                Log.v("", "[Demo] setAlias alias  failed");
                // Clearing the key on failure lets a later resume call try the binding again.
                settings.getPushKey().set("");
            }

            @Override
            public void onSuccess(IMqttToken token) {
                settings.getPushKey().set(alias);
            }
        });
    }

    @Override
    public void resume(final String alias) {
        // rebind the alias only when none is stored yet
        if (StringUtils.isBlank(settings.getPushKey().get())) {
            // When a key is already stored nothing is scheduled, so repeated resume calls after a
            // successful bind do nothing.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    bindAlias(alias, false);
                }
            }, 200);
        }
    }
}
