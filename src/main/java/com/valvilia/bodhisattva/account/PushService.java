package com.valvilia.bodhisattva.account;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.caldenex.foundation.android.core.utils.StringUtils;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.service.SessionStore;

import java.util.logging.Logger;

public class PushService implements SessionStore {
    private Logger logger = Logger.getLogger(SessionStore.class.getSimpleName());
    private Handler handler = new Handler();
    private Context context = AppServices.getInstance().getContext();
    private PreferenceStore settings = AppServices.getInstance().getConfigService();


    @Override
    public void subscribe() {
        io.yunba.android.b.a_2.start(context);
        a.b.a.a.a.a_2 subscribeCallback = new a.b.a.a.a.a_2() {

            @Override
            public void a(a.b.a.a.a.d_2 t, Throwable exception) {
                logger.info("Subscribe failed : " + exception.getMessage());
            }

            @Override
            public void onSuccess(a.b.a.a.a.d_2 t) {
                String statuses = StringUtils.join(t.b(), ",");
                logger.info("Subscribe succeed : " + statuses);
            }
        };
        io.yunba.android.b.a_2.a(context, "main", subscribeCallback);
    }

    @Override
    public void unsubscribe() {
        settings.getPushKey().set("");
        io.yunba.android.b.a_2.stop(context);
    }

    @Override
    public void setAlias(String alias) {
        bindAlias(alias, true);
    }

    public void bindAlias(final String alias, boolean needResume) {
        if (needResume) io.yunba.android.b.a_2.resume(context);
        io.yunba.android.b.a_2.b(context, "kobo" + alias, new a.b.a.a.a.a_2() {

            @Override
            public void a(a.b.a.a.a.d_2 t, Throwable exception) {
                Log.v("", "[Demo] setAlias alias  failed");
                settings.getPushKey().set("");
            }

            @Override
            public void onSuccess(a.b.a.a.a.d_2 t) {
                settings.getPushKey().set(alias);
            }
        });
    }

    @Override
    public void resume(final String alias) {
        // rebind the alias only when none is stored yet
        if (StringUtils.isBlank(settings.getPushKey().get())) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    bindAlias(alias, false);
                }
            }, 200);
        }
    }
}
