/*
 * Overlays one lazily created WebView on the current Activity's content view, centred at a
 * percentage of the screen size, and relays button presses from its page to Unity. getWebView
 * builds and caches the view. showHTMLView wraps it in a full-screen LinearLayout and attaches it
 * on the UI thread. hideProgressBar detaches the wrapper so a later showHTMLView can attach the
 * view again.
 */
package com.veldatro.plugins.forceupdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.veldatro.plugins.utilities.UnityController;
import com.veldatro.plugins.utilities.Util;

public class ForceUpdateWebView {

    /**
     * One instance for the whole process, built with the context of the first getWebView call and
     * reused by every later call whatever context it passes.
     */
    private static WebView webView;

    public static View getWebView(Context context) {
        if (webView == null) {
            webView = new WebView(context);
            // JavaScript is enabled because the page calls back through the Android interface. The
            // plain WebViewClient keeps link loads inside this view.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.addJavascriptInterface(new ForceUpdateWebView(), "Android");
            webView.loadUrl("https://staging.studio.example/forceupdate/forceupdate.html");
        }
        return webView;
    }

    public static void showHTMLView(final Context context, final int widthPercent, final int heightPercent) {
        // The context must be an Activity, or the cast throws before anything runs. The view work
        // runs on the UI thread, so this can be called from other threads.
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Get Root View
                ViewGroup rootView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                ViewGroup layout = (ViewGroup) rootView.findViewById(android.R.id.content);

                // A negative index means the WebView's wrapper is not a child of the content view, so
                // it gets wrapped and added.
                int index = layout.indexOfChild((View) getWebView(context).getParent());
                if (index < 0) {

                    // Get Left, Right, Top, Bottom Space
                    int fromLeft = (Util.getScreenWidth(context) - (widthPercent * Util.getScreenWidth(context)) / 100) / 2;
                    int fromTop = (Util.getScreenHeight(context) - (heightPercent * Util.getScreenHeight(context)) / 100) / 2;
                    int fromRight = (Util.getScreenWidth(context) - (widthPercent * Util.getScreenWidth(context)) / 100) / 2;
                    int fromBottom = (Util.getScreenHeight(context) - (heightPercent * Util.getScreenHeight(context)) / 100) / 2;

                    // Create LinearLayout
                    LinearLayout linearLayout = new LinearLayout(context);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    linearLayout.setLayoutParams(layoutParams);

                    // Set Background TRANSPARENT
                    linearLayout.setBackgroundColor(Color.TRANSPARENT);

                    // Set Params for WebView
                    LinearLayout.LayoutParams webViewParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, // width
                            LinearLayout.LayoutParams.MATCH_PARENT // height
                    );
                    webViewParams.setMargins(fromLeft, fromTop, fromRight, fromBottom);

                    // Set WebView Layout params
                    View webView = getWebView(context);
                    webView.setLayoutParams(webViewParams);

                    // Add WebView to Linear Layout
                    linearLayout.addView(webView);

                    // Add Linear Layout to Activity
                    layout.addView(linearLayout);
                }
            }
        });
    }

    /**
     * Removes the WebView's wrapper from the content view, after the current UI work has run.
     */
    public static void hideProgressBar(Context context) {
        try {
            Activity activity = (Activity) context;
            ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
            // If the WebView has never been created, nothing was attached and there is nothing to
            // remove.
            if (webView != null) {
                final ViewGroup layout = (ViewGroup) rootView.findViewById(android.R.id.content);
                // Posted to the content view's queue, so the removal runs on the UI thread.
                layout.post(new Runnable() {
                    public void run() {
                        for (int i = 0; i < layout.getChildCount(); i++) {
                            // showHTMLView wraps the WebView in a LinearLayout; the WebView leaves
                            // it so that the next showHTMLView can wrap it again.
                            if (layout.getChildAt(i) == webView.getParent()) {
                                ((ViewGroup) webView.getParent()).removeView(webView);
                                layout.removeViewAt(i);
                                layout.postInvalidateDelayed(100);
                                // Returning after the first match keeps the loop from reading
                                // indices that shifted after the removal.
                                return;
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Failures, such as a context that is not an Activity, are printed and swallowed.
            e.printStackTrace();
        }
    }


    /**
     * Called from the page's JavaScript, which runs such methods off the UI thread. The message is
     * passed unchanged to onWebViewButtonClicked on the Unity object RGPluginManager.
     */
    @JavascriptInterface
    public void onButtonClicked(String message) {
        Log.d("TAG", "onButtonClicked: " + message);
        UnityController.sendMessageToUnity("RGPluginManager", "onWebViewButtonClicked", message);
    }
}
