/*
 * Checks what the manifest's application sets up. MyApplication must be the running application
 * and BaseApplication's context, and the foundation factory needs a context and an image loader.
 * Each AppServices getter must return the implementation class shown, whatever the getter's name
 * suggests; getEventBus, for example, returns a ProductService. The second database template is
 * checked to hold its preset data.
 */
package com.valvilia.bodhisattva.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.caldenex.foundation.android.FoundationManageFactory;
import com.caldenex.foundation.android.manager.UpgradeManagerImpl;
import com.caldenex.foundation.android.sqlite.CursorTemplate;
import com.valvilia.bodhisattva.AppServices;
import com.valvilia.bodhisattva.account.AppSettings;
import com.valvilia.bodhisattva.account.AssetBitmapSource;
import com.valvilia.bodhisattva.account.ChatRepository;
import com.valvilia.bodhisattva.account.ProductService;
import com.valvilia.bodhisattva.account.PushService;
import com.valvilia.bodhisattva.account.UserAccountService;
import com.valvilia.bodhisattva.base.BaseApplication;
import com.valvilia.bodhisattva.share2.ShareServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void theManifestsApplicationSetsUpBothGenerations() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), BaseApplication.getAppContext());
        assertNotNull(FoundationManageFactory.getInstance().getContext());
        assertNotNull(FoundationManageFactory.getInstance().getImageLoader());
    }

    @Test
    public void everyRegistryGetterReturnsItsImplementation() {
        AppServices services = AppServices.getInstance();
        assertTrue(services.getConfigService() instanceof AppSettings);
        assertTrue(services.getCoreService() instanceof PushService);
        assertTrue(services.getSettingsService() instanceof AssetBitmapSource);
        assertTrue(services.getDataStore() instanceof ShareServiceImpl);
        assertTrue(services.getSessionService() instanceof ChatRepository);
        assertTrue(services.getAccountService() instanceof UserAccountService);
        assertTrue(services.getUpgradeManager() instanceof UpgradeManagerImpl);
        assertTrue(services.getEventBus() instanceof ProductService);
        // Two calls must give the same instance, so the account service is created once and kept.
        assertSame(services.getAccountService(), services.getAccountService());
        assertNotNull(services.getNotificationManager());
        assertNotNull(services.getContentResolver());
        assertNotNull(services.getSharedPreferences());

        // The city table is expected to hold 365 rows as soon as the application starts.
        Cursor cursor = services.getSqliteTemplate2().query("SELECT count(*) FROM city", null);
        assertTrue(cursor.moveToFirst());
        assertEquals(365, cursor.getInt(0));
        // The cursor is closed before the next query.
        cursor.close();
        assertTrue(CursorTemplate.exist(services.getSqliteTemplate2().query(
                "SELECT _id FROM chat_group WHERE target_id = ?", new String[]{"TARGET_SERVICE_ID"})));
    }
}
