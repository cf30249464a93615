/*
 * Tests the project page's JavaScript bridge under Robolectric by opening a project in
 * HomeFragmentActivity and then acting as the page. The helpers call the WebViewClient with the
 * queue-signal URL and then the URL-encoded queue. They read the native side's reply from the last
 * URL loaded into the WebView. pageFinished must come before sendFromPage, and answerTo is used
 * only after a message that carries a callbackId. The tests cover handler replies, the purchase
 * intent, opening a second page, escaping, sends from a worker thread, pages loaded from the back
 * end, and refusing a low amount.
 */
package com.valvilia.bodhisattva.ui.fragment.product;

import static com.valvilia.bodhisattva.ui.HomeTestSupport.home;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.idleUntil;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.logIn;
import static com.valvilia.bodhisattva.ui.HomeTestSupport.openProject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.valvilia.bodhisattva.Device;
import com.valvilia.bodhisattva.R;
import com.valvilia.bodhisattva.model.PaymentOrder;
import com.valvilia.bodhisattva.ui.HomeFragmentActivity;
import com.valvilia.bodhisattva.ui.activity.WebBrowserFragment;
import com.valvilia.bodhisattva.ui.jsbridge.BridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ProductDetailActivityTest {

    /** The web view reports the page loaded, as it does when the page is in. */
    static void pageFinished(WebView web) {
        // Uses the client registered on the web view, so any setup the bridge does when a load
        // finishes has run before a test sends messages.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    /** The page sends one bridge message as EastMoneyJSBridge.js does: it signals its queue, then hands the queue over. */
    static void sendFromPage(WebView web, String message) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        // This first URL only signals the queue; the assertion below checks that the native side
        // asks for the queue, which the second call then answers.
        client.shouldOverrideUrlLoading(web, "eastmoney://__QUEUE_MESSAGE__/");
        assertEquals("javascript:EastMoneyJSBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl());
        // The queue is a JSON array with one message, URL-encoded as UTF-8 so braces, quotes and
        // Chinese text survive; for example {"a":1} travels as %5B%7B%22a%22%3A1%7D%5D.
        client.shouldOverrideUrlLoading(web, "eastmoney://return/_fetchQueue/" + URLEncoder.encode("[" + message + "]", "UTF-8"));
    }

    /**
     * Returns the last loaded URL only when it is a _handleMessageFromNative call naming
     * callbackId, otherwise null, so the caller's contains check fails instead of matching an
     * unrelated load.
     */
    static String answerTo(WebView web, String callbackId) {
        // Retried through idleUntil because the reply need not be loaded at the moment the message
        // is handled.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains(callbackId));
        String js = shadowOf(web).getLastLoadedUrl();
        return js.startsWith("javascript:EastMoneyJSBridge._handleMessageFromNative(") && js.contains(callbackId) ? js : null;
    }

    @Test
    public void theProjectPageLoadsAndItsHandlersAnswerThePage() throws Exception {
        HomeFragmentActivity home = home(new Intent());
        WebView web = openProject(home, 0);
        assertEquals("http://www.fundraiser.example/static/test/fund/projects/project1.htm", shadowOf(web).getLastLoadedUrl());
        pageFinished(web);

        sendFromPage(web, "{\"handlerName\":\"queryProgress\",\"data\":\"1\",\"callbackId\":\"cb_1\"}");
        String progress = answerTo(web, "cb_1");
        // Passing the reply as the assertion message shows the whole JavaScript call if any of the
        // three texts is missing.
        assertTrue(progress, progress.contains("目标金额：30000元") && progress.contains("已认筹360元") && progress.contains("2人支持"));

        sendFromPage(web, "{\"handlerName\":\"submitFromWeb\",\"data\":\"hi\",\"callbackId\":\"cb_2\"}");
        assertTrue(answerTo(web, "cb_2").contains("submitFromWeb exe"));

        // The data "10" is the least amount; 50 is above it, so the dialog accepts the entry and
        // answers cb_3.
        sendFromPage(web, "{\"handlerName\":\"moneyInputDialog\",\"data\":\"10\",\"callbackId\":\"cb_3\"}");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edittext_enter)).setText("50");
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button2).performClick();
        // responseData sits inside a JSON string in the JavaScript call, so its quotes arrive
        // escaped as \".
        assertTrue(answerTo(web, "cb_3").contains("\\\"responseData\\\":\\\"50\\\""));

        // A message with no callbackId, whose data is itself a JSON string, so its quotes are
        // escaped one level deeper; the result is checked through the started activity, not
        // through a reply.
        sendFromPage(web, "{\"handlerName\":\"purchase\",\"data\":\"{\\\"pid\\\":\\\"1\\\",\\\"title\\\":\\\"山区小学过冬棉衣\\\",\\\"amount\\\":120}\"}");
        Intent purchase = shadowOf(home).getNextStartedActivity();
        assertEquals(PurchaseViewActivity.class.getName(), purchase.getComponent().getClassName());
        PaymentOrder order = (PaymentOrder) purchase.getSerializableExtra("EXTRA_ORDER");
        // The three order fields are joined with "|" so a single assertion checks them all.
        assertEquals("1|山区小学过冬棉衣|120", order.getPid() + "|" + order.getTitle() + "|" + order.getAmount());

        sendFromPage(web, "{\"handlerName\":\"product\",\"data\":\"{\\\"url\\\":\\\"http://www.fundraiser.example/static/test/fund/projects/project2.htm\\\"}\"}");
        // Lets the fragment transaction that the product handler queued run before the container
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebBrowserFragment opened = (WebBrowserFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertEquals(WebBrowserFragment.class, opened.getClass());
        assertEquals("http://www.fundraiser.example/static/test/fund/projects/project2.htm",
                shadowOf((WebView) opened.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void messagesToThePageKeepApostrophesAndComeFromAnyThreadAndAnAnswerToNoCallIsIgnored() throws Exception {
        HomeFragmentActivity home = home(new Intent());
        BridgeWebView web = (BridgeWebView) openProject(home, 0);
        pageFinished(web);

        web.send("it's");
        // The apostrophe must reach the loaded JavaScript escaped as \', so it cannot end a quoted
        // string early.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("it\\'s"));
        Thread worker = new Thread(() -> web.send("from a worker"));
        worker.start();
        worker.join();
        // The send from the worker thread shows up only after idling, not at once.
        idleUntil(() -> shadowOf(web).getLastLoadedUrl().contains("from a worker"));

        // A response whose id matches no pending call; the next exchange shows that the bridge
        // still answers afterwards.
        sendFromPage(web, "{\"responseId\":\"JAVA_CB_9\",\"responseData\":\"late\"}");
        sendFromPage(web, "{\"handlerName\":\"submitFromWeb\",\"data\":\"hi\",\"callbackId\":\"cb_1\"}");
        assertTrue(answerTo(web, "cb_1").contains("submitFromWeb exe"));
    }

    @Test
    @Config(shadows = Device.PageWebView.class)
    public void theProjectPageAndItsPaymentPageComeFromTheBackEndWithTheProject() {
        // Logs in before the activity is built, so project data comes from the back end for this
        // user.
        logIn("zhangsan", "123456");
        HomeFragmentActivity home = home(new Intent());
        assertEquals("古寺修缮", openProject(home, 1).getTitle());
        // The support button on the project fragment replaces the page with the payment web view
        // for the same project.
        home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.supportButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView payment = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.webView);
        assertEquals("支持：古寺修缮", payment.getTitle());
    }

    @Test
    public void anAmountUnderTheLeastIsRefusedWithoutAnswer() throws Exception {
        HomeFragmentActivity home = home(new Intent());
        WebView web = openProject(home, 0);
        pageFinished(web);
        sendFromPage(web, "{\"handlerName\":\"moneyInputDialog\",\"data\":\"10\",\"callbackId\":\"cb_2\"}");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edittext_enter)).setText("5");
        ShadowDialog.getLatestDialog().findViewById(R.id.base_dialog_button2).performClick();
        // The entry of 5 is below the least amount of 10, so the handler shows a toast instead of
        // answering.
        idleUntil(() -> ShadowToast.showedToast("随喜金额需大于10元"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The last URL is still the queue fetch from sendFromPage, so no _handleMessageFromNative
        // call was loaded.
        assertEquals("javascript:EastMoneyJSBridge._fetchQueue();", shadowOf(web).getLastLoadedUrl()); // nothing answered
    }
}
