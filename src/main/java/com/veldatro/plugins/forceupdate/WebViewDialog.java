package com.veldatro.plugins.forceupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.veldatro.plugins.utilities.RGPluginsLog;
import com.veldatro.plugins.utilities.UnityController;
import com.veldatro.plugins.utilities.Util;

/**
 * Acts as page client and JavaScript bridge for one modal WebView dialog; the dialog state is
 * static, so only one dialog exists at a time.
 */
public class WebViewDialog extends WebViewClient {
    protected static WebView webView;
    protected static AlertDialog dialog;
    private static int dialogWidth, dialogHeight;
    private static String unityGameObject, unityFunction;


    public WebViewDialog() {

    }

    /**
     * dialog needs to be shown for mentioned width and height
     */
    public static void showDialog(Context context, String url, int heightPercent, int widthPercent, String gameObject, String unityFunctionName) {
        try {
            // close old dialog
            dismissDialog();

            RGPluginsLog.d("WebViewDialog.showDialog()->>urlAddress:" + url);
            RGPluginsLog.d("WebViewDialog.showDialog()->>heightPercentage:" + heightPercent);
            RGPluginsLog.d("WebViewDialog.showDialog()->>widthPercentage:" + widthPercent);

            // set the width and height
            dialogWidth = Util.getScreenWidth(context) * widthPercent / 100;
            dialogHeight = Util.getScreenHeight(context) * heightPercent / 100;
            unityGameObject = gameObject;
            unityFunction = unityFunctionName;

            // create the dialog; it is shown once the page has loaded
            Activity activity = (Activity) context;
            // The dialog is not shown here; onPageFinished shows it once the page has loaded.
            dialog = createDialog(context, url);
        } catch (Exception e) {
            UnityController.sendMessageToUnity(gameObject, unityFunctionName, "");
            e.printStackTrace();
        }
    }

    /**
     * dismiss the dialog
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public static AlertDialog createDialog(Context context, String url) {
        WebViewDialog webViewDialog = new WebViewDialog();
        webView = new WebView(context);

        // initialize webView
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(webViewDialog, "Android");
        webView.setWebViewClient(webViewDialog);
        webView.loadUrl(url);

        // create the dialog
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(webView);
        // The user cannot close the dialog by tapping outside it or pressing back.
        dialogBuilder.setCancelable(false);

        // create the instance of alertDialog
        AlertDialog alertDialog = dialogBuilder.create();
        // Must run before the dialog is shown; asking for a window feature afterwards fails.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.getWindow().setLayout(dialogWidth, dialogHeight);

        return alertDialog;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the current dialog's page shows it; a page replaced by a later showDialog does not.
        if (dialog != null && view == webView) {
            RGPluginsLog.d("WebViewDialog.onPageFinished()->>Web View Load Complete");
            dialog.show();
            // The size is set again after show, because showing the dialog resets its window layout.
            dialog.getWindow().setLayout(dialogWidth, dialogHeight);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // A load error of the page itself is reported to Unity as an empty string, the same value
        // used when setup fails; a failed sub-resource (an image, say) is not.
        if (request.isForMainFrame()) {
            UnityController.sendMessageToUnity(unityGameObject, unityFunction, "");
        }
    }

    @JavascriptInterface
    public void onButtonClicked(String message) {
        Log.d("TAG", "onButtonClicked: " + message);

        UnityController.sendMessageToUnity(unityGameObject, unityFunction, message);
    }
}
