/*
 * Runs the in-app checkout in a full-screen WebView. onCreate reads the session key, shows a
 * progress dialog and POSTs the key to the checkout page with JavaScript and DOM storage turned
 * on. CheckoutWebViewClient closes the dialog when a page finishes and sends smsto links that
 * carry a message body to the SMS app. The page reports back through CheckoutJsBridge, which
 * scripts see as Android. A purchase result either opens the shelf or closes the screen, and
 * continueShopping goes back to the home screen; both bridge methods finish this activity, so
 * checkout ends there.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.rwconnectlib.LogoutManager;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.other.logging.Logger;

import java.net.URLDecoder;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends Activity {

    /**
     * Holds this activity so the inner bridge class can show toasts, start activities and finish
     * the screen, because inside the bridge this means the bridge.
     */
    private CheckoutActivity activity;
    private WebView webView;
    private Context context;
    private String sessionKey;
    public final String checkoutUrl = "https://www.epaper-store.example/m/checkoutv2?src=" + "epaper.android";
    /**
     * Shown before the WebView starts loading and closed by the first finished page or by onPause,
     * whichever comes first.
     */
    private ProgressDialog progressDialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
        this.context = this;

        sessionKey = LogoutManager.getInstance().getSessionKey(context);
        progressDialog = new ProgressDialog(CheckoutActivity.this);
        progressDialog.setMessage("Loading..");
        progressDialog.show();

        CookieSyncManager.createInstance(this);
        webView = new WebView(CheckoutActivity.this);

        // Creating a new class and referencing it on window as Android
        CheckoutJsBridge jsi = new CheckoutJsBridge(getApplicationContext());

        // Scripts on the checkout page reach the bridge as window.Android and call getUserData
        // with a JSON string or continueShopping with no arguments.
        webView.addJavascriptInterface(jsi, "Android");
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Logger.debug("onConsoleMessage ::", "message >>" + message);
            }
        });

        webView.setWebViewClient(new CheckoutWebViewClient());

        setContentView(webView);
        String postData = "session_key=" + sessionKey;
        webView.postUrl(checkoutUrl, EncodingUtils.getBytes(postData, "base64"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    class CheckoutWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            final Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            /**
             * Check sms url
             */
            String smsregex = "\\?body=";
            // Splits the raw URL at each ?body= marker. For smsto:5550100?body=Hi%20there this
            // gives smsto:5550100 and Hi%20there, and the body is URL-decoded to Hi there before
            // it goes to the SMS app.
            String smsurl[] = url.split(smsregex);

            try {
                if (scheme.equalsIgnoreCase("smsto") && smsurl.length > 1) {
                    // Checking for sms url and handing the message body to the sms app
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(smsurl[0]));
                    intent.putExtra("sms_body", URLDecoder.decode(smsurl[1]));
                    view.getContext().startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } //end of try


            return false;
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    public class CheckoutJsBridge {
        Context context;

        CheckoutJsBridge(Context ctx) {
            this.context = ctx;
        }

        @JavascriptInterface
        public void getUserData(String status) {

            JSONObject response;
            boolean statuss = false;
            try {
                response = new JSONObject(status);
                statuss = response.getBoolean("status");

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity, "Unable to Purchase.", Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            if (!statuss){
                Toast.makeText(activity, "Unable to Purchase.", Toast.LENGTH_LONG).show();
                activity.finish();
                return;
            }

            if (statuss) {
                // Showing toast message : purchase successful
                Toast.makeText(getApplicationContext(), "Purchase successful. Item(s) added to your shelf.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(activity, ShelfActivity.class);
                startActivity(intent);
                activity.finish();
            }

        }

        @JavascriptInterface
        public void continueShopping() {
            Intent intent = new Intent(activity, HomeActivity.class);
            // CLEAR_TOP reuses a HomeActivity already in the task and drops the activities above
            // it, so no new copy is stacked on top of the checkout flow.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

}
