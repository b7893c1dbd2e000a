/*
 * Full-screen in-app browser built entirely in code. onCreate builds the layout, loads the
 * extra_url intent extra into a WebView, wires the footer buttons and starts cookie syncing. The
 * WebView client keeps the back and forward icons in step with history, shows load errors as
 * toasts, and hands store links and non-web schemes to other apps before closing. A progress bar
 * above the page follows load progress, and cookie syncing stops in onPause and restarts in
 * onResume. createLayout must run first, because the other setup steps use the views it stores in
 * fields.
 */
package com.elmelia.ads.lw.mraid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmelia.ads.lw.BrowserStyle;

public class LVDOBrowserActivity extends Activity {
	
	/**
	 * These views are created in createLayout and shared with the listeners and WebView callbacks;
	 * they are null until createLayout runs.
	 */
	private WebView webView;
	private ImageButton backButton, forwardButton, refreshButton, shareButton;
	private ImageView closeButton;
	private ProgressBar progressBar;	
	
	/**
	 * Weight 1 with wrap-content width makes the four footer buttons share the row's spare width
	 * equally, each centered vertically.
	 */
	private ImageButton createNavButton(Drawable imageDrawable) {
		ImageButton imageButton = new ImageButton(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		imageButton.setLayoutParams(layoutParams);
		imageButton.setImageDrawable(imageDrawable);
		return imageButton;
	}
		
	/**
	 * Needs createLayout to have run, since every button field is dereferenced here; back and
	 * forward only act when the WebView has history in that direction.
	 */
	private void setupClickListeners() {
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(webView.canGoBack()) {
					webView.goBack();
				}
				
			}
		});
		
		forwardButton.setBackgroundColor(Color.TRANSPARENT);
		forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView.canGoForward()) {
					webView.goForward();
				}
				
			}
		});
		
		refreshButton.setBackgroundColor(Color.TRANSPARENT);
		refreshButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
				
			}
		});
		
		shareButton.setBackgroundColor(Color.TRANSPARENT);
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares the current page URL as plain text through a chooser; any failure, such
				// as no app handling the send, is ignored.
				try{
					String subject = webView.getUrl();
					Intent intent=new Intent(android.content.Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, subject);
                    startActivity(Intent.createChooser(intent, "Share by"));
				}catch(Exception e){}				
			}
		});
		
		shareButton.setBackgroundColor(Color.TRANSPARENT);
		// Closing finishes the activity regardless of page history.
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
	}
		

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView(Intent intent) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true);
		
		webView.loadUrl(intent.getStringExtra("extra_url"));
		
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Icons reflect history after each load: on the first page canGoBack is false, so
				// the back button shows UNLEFT_ARROW.
				BrowserIcons icon = view.canGoBack() ? BrowserIcons.LEFT_ARROW : BrowserIcons.UNLEFT_ARROW;
				Drawable imageDrawable = icon.createDrawable(LVDOBrowserActivity.this);
				backButton.setImageDrawable(imageDrawable);
				icon = view.canGoForward() ? BrowserIcons.RIGHT_ARROW : BrowserIcons.UNRIGHT_ARROW;
				imageDrawable = icon.createDrawable(LVDOBrowserActivity.this);
				forwardButton.setImageDrawable(imageDrawable);				
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// While a page loads, the forward icon is shown as unavailable; onPageFinished
				// restores the real state.
				Drawable imageDrawable = BrowserIcons.UNRIGHT_ARROW.createDrawable(LVDOBrowserActivity.this);
				forwardButton.setImageDrawable(imageDrawable);
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Assumes the WebView was created with an Activity context, which createLayout
				// does by passing this.
				Activity context = (Activity) view.getContext();
				Toast.makeText(context, "MRAID error: " + description,
						Toast.LENGTH_SHORT).show();
			}
			
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the URL itself; returning true means this
				// method handled it.
				if(url==null) { return false; }
				// Example: an https URL with host play.google.com, or any market: or tel: URL,
				// takes the else branch and is opened by another app; an https URL on any other
				// host stays in the WebView.
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				
				// Non-web links and store links are handed to other apps
		                if ((url.startsWith("http:") || url.startsWith("https:")) &&
		                        !("play.google.com".equals(host) || "market.android.com".equals(host))) {
		                    return false;
		                } else {
		                    try {
		                        Intent actionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		                        actionIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		                        // Clearing the component and selector leaves only action, category
		                        // and data to choose the target app.
		                        actionIntent.setComponent(null);
		                        actionIntent.setSelector(null);
		                        startActivity(actionIntent);
		                    } catch (ActivityNotFoundException e) {
		                        Log.w("MoPub", "Unable to start activity for " + url + ". " +
		                                "Ensure that your phone can handle this intent.");
		                    }

		                    // The activity finishes whether or not an app was found to open the
		                    // link.
		                    finish();
		                    return true;
		                }

			}
		});
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress runs from 0 to 100, matching the bar's max; the bar shows on each
				// update and hides again once a load reaches 100.
				progressBar.setProgress(newProgress);				
				progressBar.setVisibility(View.VISIBLE);
				if(newProgress==100) {
					progressBar.setVisibility(View.GONE);
				}				
			}
		});
		
	}
	
	private void startCookieSync() {
		// createInstance must come before getInstance; onPause and onResume then stop and restart
		// the same sync.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
	}
	
	/**
	 * Builds the view tree and stores the WebView, buttons, close image and progress bar in
	 * fields; the content area is placed by id between header 10002 and footer 1.
	 */
	private View createLayout() {
		// A vertical LinearLayout holding a single RelativeLayout that arranges
		// header, content and footer.
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout headParentLayout = new RelativeLayout(this);
		headParentLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rootLayout.addView(headParentLayout);
				
		//Header Area
		RelativeLayout headerLayout = new RelativeLayout(this);
		// The content area's BELOW rule references this id, so changing one requires changing the
		// other.
		headerLayout.setId(10002);
		RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		headerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		headerLayout.setPadding(5, 5, 5, 5);
		headerLayout.setLayoutParams(headerLayoutParams);
		headerLayout.setBackgroundColor(BrowserStyle.backgroundColor);
		headParentLayout.addView(headerLayout);
		
		//Header title 
		TextView textView = new TextView(this);
		textView.setText(BrowserStyle.title);
		textView.setTextColor(BrowserStyle.textColor);
		RelativeLayout.LayoutParams textViewLayoutParams  = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		textViewLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		textView.setLayoutParams(textViewLayoutParams);
		headerLayout.addView(textView);
		
		float scale = getResources().getDisplayMetrics().density;
		
		//Close Header button
		closeButton = new ImageView(this);
		// Rounds dp to pixels: density 2.0 gives 60.5, cast to 60 px; density 1.5 gives 45.5, cast
		// to 45 px.
		int side = (int) (30 * scale + 0.5f); // 30dp x 30dp
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(side, side);
        closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
        StateListDrawable closeButtonImages = loadCloseButtonImages();
        closeButton.setImageDrawable(closeButtonImages);
        closeButton.setScaleType(ScaleType.FIT_XY);
        headerLayout.addView(closeButton, closeButtonParams);
		
        //Footer Area - Buttons line
		LinearLayout footerLayout = new LinearLayout(this);
		// The content area's ABOVE rule references this id, which keeps the page above the footer.
		footerLayout.setId(1); 
		RelativeLayout.LayoutParams footerLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.setLayoutParams(footerLayoutParams);
		footerLayout.setBackgroundColor(Color.DKGRAY);
		headParentLayout.addView(footerLayout);
		
		//Interaction buttons
		Drawable imageDrawable = BrowserIcons.LEFT_ARROW.createDrawable(this);
		backButton = createNavButton(imageDrawable);		
		
		imageDrawable = BrowserIcons.RIGHT_ARROW.createDrawable(this);
		forwardButton = createNavButton(imageDrawable);		
		
		imageDrawable = BrowserIcons.REFRESH.createDrawable(this);
		refreshButton = createNavButton(imageDrawable);	
		
		imageDrawable = BrowserIcons.SHARE.createDrawable(this);
		shareButton = createNavButton(imageDrawable);
		
		footerLayout.addView(backButton);
		footerLayout.addView(forwardButton);
		footerLayout.addView(refreshButton);
		footerLayout.addView(shareButton);
		
		//To show the progress while the website being loaded
		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// A max of 100 matches the WebView progress scale; the bar is 3 px tall and hidden until
		// the first progress update.
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		LinearLayout.LayoutParams progressBarLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3);
		progressBar.setLayoutParams(progressBarLayoutParams);
		
		//webView
		webView = new WebView(this); 
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		webView.setLayoutParams(webViewLayoutParams);
		
		//Wrap progress bar and web view
		LinearLayout contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);		
		RelativeLayout.LayoutParams mainContainerLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// ABOVE 1 and BELOW 10002 stretch the content between footer and header, so neither bar
		// covers the page.
		mainContainerLayoutParams.addRule(RelativeLayout.ABOVE, 1);
		mainContainerLayoutParams.addRule(RelativeLayout.BELOW, 10002);
		contentLayout.setLayoutParams(mainContainerLayoutParams);
		contentLayout.addView(progressBar);
		contentLayout.addView(webView);
		headParentLayout.addView(contentLayout);
		
		return rootLayout;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws an exception.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
		
		// The layout comes first because setupWebView and setupClickListeners use the fields it
		// fills.
		View contentView = createLayout();
		setContentView(contentView);
		
		Intent startIntent = getIntent();
		
		setupWebView(startIntent);
		setupClickListeners();
		
		startCookieSync();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	 /**
	  * A negative state_pressed matches when the view is not pressed, so the close image swaps to
	  * the pressed icon only while touched.
	  */
	 private StateListDrawable loadCloseButtonImages() {
	        StateListDrawable closeButtonImages = new StateListDrawable();
	        BrowserIcons browserIcons = BrowserIcons.INTERSTITIAL_CLOSE_BUTTON_NORMAL; 
	        closeButtonImages.addState(new int[] {-android.R.attr.state_pressed}, browserIcons.createDrawable(this));
	        browserIcons = BrowserIcons.INTERSTITIAL_CLOSE_BUTTON_PRESSED; 
	        closeButtonImages.addState(new int[] {android.R.attr.state_pressed}, browserIcons.createDrawable(this));
	                
	      
	        return closeButtonImages;
	 }


}
