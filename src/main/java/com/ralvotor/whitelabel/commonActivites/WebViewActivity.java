/*
 * Shows one web page in a WebView under a back toolbar, with a progress bar while each page loads.
 * onCreate reads the intent extras, wires the client callbacks that toggle the bar, then loads the
 * URL or closes at once. onBackPressed uses the webView field set there to step back through the
 * page history first.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * Shows the page of the "url" extra inside the app. The "header" extra, when given, is the title;
 * otherwise the app name is.
 */
public class WebViewActivity extends ThemedActivity {

    /**
     * Assigned in onCreate and read by onBackPressed to walk the page history.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String header = getIntent().getStringExtra("header");
        // Appending "" always yields a String, so a null app name becomes the text "null" rather
        // than null.
        setupBackToolbar(Helper.isNonEmpty(header) ? header : AppConfig.getInstance(this).appName + "");

        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        webView = findViewById(R.id.web_view);
        // A WebView has JavaScript off by default, so pages that depend on script would not run it
        // otherwise.
        webView.getSettings().setJavaScriptEnabled(true);
        // Giving the WebView its own client also makes it load tapped links itself instead of
        // handing them to a browser app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        if (Helper.isNonEmpty(url)) {
            webView.loadUrl(url);
        } else {
            // With no URL there is nothing to show, so the screen closes straight away.
            finish();
        }
    }

    /**
     * Back walks the page history first and leaves the screen from its first page.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
