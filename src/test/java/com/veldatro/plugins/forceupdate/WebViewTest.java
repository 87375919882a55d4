/*
 * Drives the force-update web view and the web view dialog under Robolectric on a 2000 by 1000 px
 * screen (mdpi, so one dp is one px). It checks what each one shows, how large it is, and what
 * reaches Unity through the "Android" JavaScript bridge. setUp clears the recorded Unity messages
 * and nulls ForceUpdateWebView's static webView, so every test starts with no view left over.
 * Sizes are asserted in pixels, and messages are read back with UnityMessages.await by game object
 * and method name.
 */
package com.veldatro.plugins.forceupdate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.veldatro.plugins.UnityMessages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/** Jobs 17 (ForceUpdateWebView) and 18 (WebViewDialog). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w2000dp-h1000dp-mdpi")
public class WebViewTest {
    private Activity activity;

    @Before
    public void setUp() {
        UnityMessages.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is held in a static field, and nulling it makes each test start as a new
        // process would, with no view yet.
        ReflectionHelpers.setStaticField(ForceUpdateWebView.class, "webView", null); // a fresh process
    }

    @Test
    public void forceUpdateViewShownSizedBridgedAndRemoved() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The second round checks that showing again after the hide at the end of the loop builds
        // and attaches a view just as the first round did.
        for (int round = 0; round < 2; round++) { // shown again after it was hidden
            ForceUpdateWebView.showHTMLView(activity, 80, 50);
            WebView webView = (WebView) ForceUpdateWebView.getWebView(activity);
            // The web view sits in an intermediate parent, and that parent is a direct child of
            // the activity's content frame.
            assertSame(content, webView.getParent().getParent());
            LinearLayout.LayoutParams margins = (LinearLayout.LayoutParams) webView.getLayoutParams();
            // The margins follow from the percentages: 80% of 2000 px leaves 400 px, so 200 on
            // each side, and 50% of 1000 px leaves 500 px, so 250 above and below.
            assertArrayEquals(new int[]{200, 250, 200, 250},
                    new int[]{margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin});

            ((ForceUpdateWebView) shadowOf(webView).getJavascriptInterface("Android")).onButtonClicked("update_now");
            // The id passed to the bridge object registered as "Android" is forwarded unchanged to
            // RGPluginManager.onWebViewButtonClicked.
            assertEquals("update_now", UnityMessages.await("RGPluginManager", "onWebViewButtonClicked"));

            ForceUpdateWebView.hideProgressBar(activity);
            // Runs the tasks posted to the main looper, so a removal posted there has taken effect
            // before the child count is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, content.getChildCount());
        }
    }

    @Test
    public void dialogShownOnceThePageHasLoaded() {
        WebViewDialog.showDialog(activity, "https://localhost/offer.html", 60, 80, "ShopUI", "OnOfferPage");
        // The page is loaded at once, but the dialog stays hidden until the client reports that
        // the page has finished.
        assertEquals("https://localhost/offer.html", shadowOf(WebViewDialog.webView).getLastLoadedUrl());
        assertFalse(WebViewDialog.dialog.isShowing());
        shadowOf(WebViewDialog.webView).getWebViewClient().onPageFinished(WebViewDialog.webView, "https://localhost/offer.html");
        assertTrue(WebViewDialog.dialog.isShowing());
        WindowManager.LayoutParams size = WebViewDialog.dialog.getWindow().getAttributes();
        // The window is 80% of the 2000 px width and 60% of the 1000 px height, so the first
        // number passed to showDialog gave the height and the second gave the width.
        assertEquals(1600, size.width);
        assertEquals(600, size.height);

        ((WebViewDialog) shadowOf(WebViewDialog.webView).getJavascriptInterface("Android")).onButtonClicked("buy:gems_100");
        // This bridge forwards to the game object and method given to showDialog, not to a fixed
        // target.
        assertEquals("buy:gems_100", UnityMessages.await("ShopUI", "OnOfferPage"));
        WebViewDialog.dismissDialog();
        assertFalse(WebViewDialog.dialog.isShowing());
    }

    /**
     * Builds a WebResourceRequest whose every method call returns mainFrame, so isForMainFrame()
     * reports the given value.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void loadErrorSendsEmptyMessageButAFailedImageDoesNot() throws Exception {
        WebViewDialog.showDialog(activity, "https://localhost/missing.html", 50, 50, "ShopUI", "OnOfferPage");
        WebViewClient client = shadowOf(WebViewDialog.webView).getWebViewClient();
        client.onReceivedError(WebViewDialog.webView, request(false), null);
        // Gives a message sent from another thread time to arrive before checking that none did,
        // because a sub-frame error must produce no message.
        Thread.sleep(200);
        assertFalse(UnityMessages.received().toString().contains("ShopUI"));
        client.onReceivedError(WebViewDialog.webView, request(true), null);
        // A main-frame error sends an empty string to the dialog's target and leaves the dialog
        // unshown.
        assertEquals("", UnityMessages.await("ShopUI", "OnOfferPage"));
        assertFalse(WebViewDialog.dialog.isShowing());
    }
}
