/*
 * Builds one process-wide registry that maps service interfaces to Android system objects, a
 * shared SQLite template and implementation classes, then hands them out through typed getters.
 * initialize must run with a Context before any getter is used, because every getter goes through
 * resolve and the factory field stays null until then. The only shared state is the factory held
 * by the static instance.
 */
package com.valvilia.bodhisattva;

import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;

import com.caldenex.foundation.android.core.injection.DependencyInjectingObjectFactory;
import com.caldenex.foundation.android.manager.UpgradeManager;
import com.caldenex.foundation.android.manager.UpgradeManagerImpl;
import com.caldenex.foundation.android.sqlite.DefaultSqliteTemplateFactory;
import com.caldenex.foundation.android.sqlite.SqliteTemplate;
import com.valvilia.bodhisattva.account.AssetBitmapSource;
import com.valvilia.bodhisattva.account.ChatRepository;
import com.valvilia.bodhisattva.account.AppSettings;
import com.valvilia.bodhisattva.account.ProductService;
import com.valvilia.bodhisattva.account.PushService;
import com.valvilia.bodhisattva.account.UserAccountService;
import com.valvilia.bodhisattva.share.ShareService;
import com.valvilia.bodhisattva.share2.ShareServiceImpl;
import com.valvilia.bodhisattva.database.BodhisattvaDbHelper;
import com.valvilia.bodhisattva.service.PreferenceStore;
import com.valvilia.bodhisattva.service.ChatQueryStore;
import com.valvilia.bodhisattva.service.SessionStore;
import com.valvilia.bodhisattva.service.ResourceLoader;
import com.valvilia.bodhisattva.service.ChatStore;
import com.valvilia.bodhisattva.service.NameCardStore;

public class AppServices {

    /**
     * Created when the class loads, so getInstance needs no locking; the object holds nothing
     * usable until initialize is called.
     */
    private final static AppServices instance = new AppServices();

    /**
     * Null until initialize runs; a second initialize call replaces it with a new factory,
     * dropping every earlier registration.
     */
    private DependencyInjectingObjectFactory factory;

    public static AppServices getInstance() {
        return instance;
    }

    public void initialize(Context context) {

        factory = new DependencyInjectingObjectFactory();

        // Context, ContentResolver and NotificationManager are registered as ready-made objects
        // taken from the passed context, so the matching getters return these exact instances.
        factory.registerImplementationObject(Context.class, context);
        factory.registerImplementationObject(ContentResolver.class, context.getContentResolver());
        factory.registerImplementationObject(NotificationManager.class, (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));

        // MODE_PRIVATE keeps this preferences file readable only by this app.
        factory.registerImplementationObject(SharedPreferences.class, context.getSharedPreferences("renrenfund.xml", Context.MODE_PRIVATE));
        factory.registerSingletonImplementationClass(PreferenceStore.class, AppSettings.class);

        // The database helper is wrapped once here, so every caller of getSqliteTemplate2 gets
        // this same SqliteTemplate object.
        factory.registerImplementationObject(SqliteTemplate.class, new DefaultSqliteTemplateFactory(new BodhisattvaDbHelper(context)).getSqliteTemplate());

        // From here on each interface is bound to an implementation class rather than an instance;
        // the getter for an interface yields what the factory builds for that class, e.g.
        // getCoreService returns the SessionStore binding, backed by PushService.
        factory.registerSingletonImplementationClass(SessionStore.class, PushService.class);

        factory.registerSingletonImplementationClass(ResourceLoader.class, AssetBitmapSource.class);

        factory.registerSingletonImplementationClass(ShareService.class, ShareServiceImpl.class);

        factory.registerSingletonImplementationClass(ChatStore.class, ChatRepository.class);

        factory.registerSingletonImplementationClass(NameCardStore.class, UserAccountService.class);

        factory.registerSingletonImplementationClass(UpgradeManager.class, UpgradeManagerImpl.class);

        factory.registerSingletonImplementationClass(ChatQueryStore.class, ProductService.class);
    }

    /**
     * Shared lookup for all getters; the class token fixes the return type, so
     * resolve(ChatStore.class) comes back as a ChatStore with no cast. It throws
     * NullPointerException if initialize has not run.
     */
    private <T> T resolve(Class<T> serviceClass) {
        return factory.getObject(serviceClass);
    }

    public Context getContext() {
        return this.resolve(Context.class);
    }

    /**
     * Getter names here do not follow the interface types, so match a getter by its return type,
     * not its name.
     */
    public SessionStore getCoreService() {
        return this.resolve(SessionStore.class);
    }

    public ShareService getDataStore() {
        return this.resolve(ShareService.class);
    }

    public UpgradeManager getUpgradeManager() {
        return this.resolve(UpgradeManager.class);
    }

    public ResourceLoader getSettingsService() {
        return this.resolve(ResourceLoader.class);
    }

    public ChatStore getSessionService() {
        return this.resolve(ChatStore.class);
    }

    public ChatQueryStore getEventBus() {
        return this.resolve(ChatQueryStore.class);
    }

    public NameCardStore getAccountService() {
        return this.resolve(NameCardStore.class);
    }

    public SqliteTemplate getSqliteTemplate2() {
        return this.resolve(SqliteTemplate.class);
    }

    public NotificationManager getNotificationManager() {
        return this.resolve(NotificationManager.class);
    }

    public SharedPreferences getSharedPreferences() {
        return this.resolve(SharedPreferences.class);
    }

    public ContentResolver getContentResolver() {
        return this.resolve(ContentResolver.class);
    }

    public PreferenceStore getConfigService() {
        return this.resolve(PreferenceStore.class);
    }

}
