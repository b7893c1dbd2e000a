/*
 * Binds one banner row of a category list to its views, using the WebLinkConfig at the given
 * position to either show a banner image loaded with Picasso or load the item's URL in an embedded
 * WebView. setup must run first: it fills the view fields through bindViews, sets margins from the
 * item's padding, configures the WebView and picks image or web mode. Taps on the container or the
 * card go through openUrl, which opens the stored url in WebViewActivity, or in an external viewer
 * when Helper.isYoutubeUrl accepts it. Links followed inside the WebView are also handed to
 * WebViewActivity through BannerWebClient.
 */
package com.ralvotor.whitelabel.holder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.BannerConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.config.WebLinkConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerHolder {

    private LinearLayout parentLayout;
    private RelativeLayout container;
    private WebView webView;
    ProgressBar progressBar;
    private ImageView banner;
    /**
     * Only the one-argument constructor sets this; Picasso loading and every startActivity call
     * use it.
     */
    private Context context;
    /**
     * Starts empty and is replaced only when the item has a non-empty url, so a tap on an item
     * without one passes "" on.
     */
    private String url = "";
    private WebLinkConfig item;
    private CardView cardView;
    private ArrayList<Category> items;

    public BannerHolder(Context context) {
        this.context = context;
    }

    public BannerHolder() {
    }

    /**
     * bindViews must run before anything else here, because every view field is null until it
     * does.
     */
    public void setup(View v, int position, ArrayList<Category> items) {
        bindViews(v);
        this.items = items;
        applyMargins(position);

        progressBar.setVisibility(View.VISIBLE);
        webView.setWebViewClient(new BannerWebClient());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);

        // Consuming ACTION_MOVE means drags never reach the WebView, so the banner page cannot be
        // scrolled, while other events still pass through.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_MOVE) {
                    return true;
                }
                return false;
            }
        });
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        Category category = items.get(position);
        // Any other Category type leaves item unchanged, so the image/web branch below is skipped
        // for it.
        if (category instanceof WebLinkConfig) {
            this.item = (WebLinkConfig) category;
        }

        if (this.item != null) {
            if (this.item.url != null && !TextUtils.isEmpty(this.item.url)) {
                this.url = this.item.url;
            }
            if (this.item.bannerImage != null && !TextUtils.isEmpty(this.item.bannerImage) && URLUtil.isValidUrl(this.item.bannerImage)) {
                banner.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                Picasso.with(context).load(this.item.bannerImage).into(banner);
                cardView.setVisibility(View.GONE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                banner.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                if (this.item.url != null && !TextUtils.isEmpty(this.item.url)) {
                    webView.loadUrl(this.item.url);
                } else {
                    // With neither a usable image nor a url there is nothing to show, so the whole
                    // row is hidden.
                    parentLayout.setVisibility(View.GONE);
                }
            }
        }
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl();

            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUrl();
            }
        });
    }

    /**
     * Does not check url, so a tap on an item without a url sends "" to WebViewActivity.
     */
    private void openUrl() {
        if (Helper.isYoutubeUrl(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
        }
    }

    /**
     * Applies the item's four padding values, in left, top, right, bottom order, as margins to
     * both the container and the card, and makes the container wrap its content.
     */
    private void applyMargins(int position) {
        Category category = items.get(position);
        // Only WebLinkConfig categories are cast and get margins; any other type leaves the layout
        // params as they are.
        BannerConfig item = category instanceof WebLinkConfig ? (BannerConfig) category : null;
        if (item != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
            layoutParams.setMargins((int) item.padding[0], (int) item.padding[1], (int) item.padding[2], (int) item.padding[3]);
            int minHeight = 0;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                minHeight = container.getMinimumHeight();
            }
            if (item.height > minHeight) {
                minHeight = item.height;
            }
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cardView.getLayoutParams();
            params.setMargins((int) item.padding[0], (int) item.padding[1], (int) item.padding[2], (int) item.padding[3]);
        }

    }


    private void bindViews(View v) {
        progressBar = v.findViewById(R.id.progress_bar);
        webView = v.findViewById(R.id.web_view);
        banner = v.findViewById(R.id.bannerIV);
        container = v.findViewById(R.id.relativeLayout);
        parentLayout = v.findViewById(R.id.parentLL);
        cardView = v.findViewById(R.id.card_view);
    }

    /**
     * Hides the progress bar when the page finishes or fails, and sends each link followed inside
     * the banner to WebViewActivity.
     */
    private class BannerWebClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            progressBar.setVisibility(View.GONE);

        }


        /**
         * Returning true stops the banner WebView from loading the link itself, so it keeps
         * showing the original page.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            return true;
        }
    }
}
