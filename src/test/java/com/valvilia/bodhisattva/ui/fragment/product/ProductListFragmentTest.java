/*
 * Drives the home tab's project list under Robolectric against the back end. The three tests cover
 * three cases: the three projects listed while online, the copy cached by an earlier online load
 * shown with a warning toast once the network is gone, and only a different toast when nothing was
 * ever cached. goOffline must run before the activity it should affect is built, because the list
 * is loaded when that activity starts.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.productList;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.rows;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;

import com.caldenex.foundation.android.utils.net.Connection;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductListFragmentTest {

    /** The phone loses its network, as the app's Connection sees it. */
    static void goOffline() throws Exception {
        // Reads Connection's private "context" field by reflection so the shadowed
        // ConnectivityManager is taken from the same context Connection uses; clearing its active
        // network info then makes Connection see no network.
        Field context = Connection.class.getDeclaredField("context");
        context.setAccessible(true);
        shadowOf((ConnectivityManager) ((Context) context.get(Connection.getInstance()))
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void theHomeTabListsTheProjectsOfTheBackEnd() {
        HomeFragmentActivity home = home(new Intent());
        android.widget.ListView list = productList(home);
        // The rows fill in asynchronously, so the test waits for three of them instead of
        // asserting right after setup.
        idleUntil(() -> rows(list).size() == 3);
        List<View> rows = rows(list);
        assertEquals(3, rows.size());
        // Compares the first row's visible texts as one bar-joined string: title, then
        // description, then sponsor line, each followed by a bar.
        assertEquals("山区小学过冬棉衣|高原小学的孩子们冬天只有单衣，每件棉衣120元。|发起人: 慈心|", texts(rows.get(0)));
        assertTrue(texts(rows.get(2)).startsWith("放生池清淤|"));
        for (View row : rows) {
            assertNotNull(((ImageView) row.findViewById(R.id.pictureImage)).getDrawable()); // the picture the seed names, from the app's assets
        }
    }

    @Test
    public void offlineTheProjectsCachedByTheLastLoadShowWithAWarning() throws Exception {
        HomeFragmentActivity online = home(new Intent());
        // This online load is what fills the cache that the offline launch reads below.
        idleUntil(() -> rows(productList(online)).size() == 3);

        goOffline();
        // A fresh activity, built after goOffline, so its load finds no network.
        HomeFragmentActivity offline = home(new Intent());
        // The toast, not a row count, marks that the offline path has run, since the cached rows
        // may already be present.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        List<View> rows = rows(productList(offline));
        assertEquals(3, rows.size());
        assertTrue(texts(rows.get(2)).startsWith("山区小学过冬棉衣|")); // the cache reads newest row first
        // This text goes with cached rows; the empty-cache test expects "网络不可用，请检查" instead, so
        // the two offline cases stay distinguishable.
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineWithNothingCachedTheHomeTabWarnsOfTheNetwork() throws Exception {
        // Offline from the start, so no earlier load in this test has cached anything.
        goOffline();
        HomeFragmentActivity home = home(new Intent());
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络不可用，请检查", ShadowToast.getTextOfLatestToast());
        // With no cache and no network, the list stays empty.
        assertEquals(0, rows(productList(home)).size());
    }
}
