/*
 * Shows the details of one volume passed in the launching intent and lets the user share it or
 * open it in the viewer. onCreate reads the Title and its category, language and title strings
 * from the extras and records an analytics screen. initViews then binds and styles the widgets,
 * and bindProduct fills them from the Title. onClick tells the two buttons apart by identity, and
 * onResume reloads the bottom banner each time the screen resumes.
 */
package com.ralvotor.whitelabel.EPaper;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.viewerlib.ViewerSettings;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import mehdi.sakout.fancybuttons.FancyButton;

public class VolumeDescriptionActivity extends ThemedActivity {

	private VolumeDescriptionActivity self;
	private ImageView coverImage;
	private TextView titleView;
	private TextView languageView;
	private TextView descriptionView;
	private FancyButton shareButton;
	private FancyButton readButton;
	private TextView categoryView;
	private TextView dateView;
	private String category;
	private String language;
	/**
	 * Set from the productObj extra before any view is bound; bindProduct and onClick both read
	 * it.
	 */
	private Title product;
	private float productPrice;
	private String productTitle;
	private String type;
	private String title;

	/**
	 *  This function clears the banner layout and adds a new bottom banner
	 */
	private void loadBannerAd() {
		LinearLayout layout = this.findViewById(R.id.linearLayout);
		// Clearing first keeps earlier banner views from piling up across repeated resumes.
		layout.removeAllViews();
		/**
		 *  The banner is given the layout to which it needs to be added
		 *  and the type of the banner that would be visible
		 */
		Helper.showAdInLayout(layout, self, true, "Banner - bottom");
	}

	/**
	 *  This function binds all the views with the correct content
	 */
	@SuppressLint("NewApi")
	private void bindProduct() {
		ViewGroup.LayoutParams imageLayoutParams = coverImage.getLayoutParams();

		// The cover takes Helper's thumbnail height and width before the image loads into it.
		imageLayoutParams.height = (int) (Helper.getThumbHeight(self) );
		imageLayoutParams.width =  (int) (Helper.getThumbWidth(self) );
		coverImage.requestLayout();

		String description;
		productTitle = product.getVolumeName();
		String pubDate = product.getPublished();
		// Float.parseFloat throws NumberFormatException for a non-numeric price and
		// NullPointerException for a null one, so the price string must parse as a number.
		productPrice = Float.parseFloat(product.getPrice());
		titleView.setText(productTitle);
		languageView.setText("Language: " + language);
		description = product.getVolumeDescription();
		// A null or empty description leaves the layout's existing text in place.
		if(description !=null && !description.isEmpty() ){
			descriptionView.setText(description);
		}
		categoryView.setText("Category: " + category);
		dateView.setText("Published: " + Helper.toDisplayDate(pubDate));
		String imagePath = product.getCoverImage();

		RequestCreator pic;

		// A path equal to "null" in any case, or one of four characters or fewer, gets the
		// no-image error drawable. "cover.jpg" has nine characters, so it gets the default
		// placeholder if loading fails.
		if(!imagePath.equalsIgnoreCase("null") && imagePath.length()>4){
			pic = Picasso.with(this).load(imagePath).error(R.drawable.placeholder_default_image);
		}else{
			pic = Picasso.with(this).load(imagePath).error(R.drawable.noimageavailable);
		}

		// Both branches show placeholder_default_image while loading; only the error drawable
		// differs.
		pic.placeholder(R.drawable.placeholder_default_image).into(coverImage);
	}

	/**
	 *  This function initializes all the variable with the view
	 */
	private void initViews() {
		titleView = findViewById(R.id.tv_productTitle);
		descriptionView = findViewById(R.id.tv_productDesc);
		categoryView = findViewById(R.id.tv_productCategory);
		dateView = findViewById(R.id.tv_productPubDate);
		languageView = findViewById(R.id.tv_productLanguage);
		coverImage = findViewById(R.id.iv_productImage);
		shareButton = findViewById(R.id.btn_share);
		readButton = findViewById(R.id.iv_read);
		// styling buttons
		readButton.setBackgroundColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
		// normal state
		readButton.setRadius(4);
		// Both buttons get the same style: menu background and text colors, radius 4, border width
		// 1 in black, and a #dddddd focus background.
		readButton.setBorderColor(getResources().getColor(R.color.black));
		readButton.setBorderWidth(1);
		readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
		shareButton.setBackgroundColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor));
		shareButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
		// normal state
		shareButton.setRadius(4);
		shareButton.setBorderWidth(1);
		shareButton.setBorderColor(getResources().getColor(R.color.black));
		readButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
		shareButton.setTextColor(Color.parseColor(AppConfig.getInstance(this).designConfig.menuConfig.textColor));
	}

	/**
	 * @param v the clicked share or read button
	 */
	public void onClick(View v) {
		// Views are compared by identity with the two button fields; a click from any other view
		// does nothing.
		if (v == shareButton) {
			String url = ShareHelper.getShareText(title, product, self);
			String msg = ShareHelper.getReadingText(title, product, self);
			Helper.shareAppLink(url, msg, self);
			try {
				// The share has already started by this point; analytics failures are printed and
				// ignored.
				String analyticsKey = "share-volume : "+ product.getVolumeId();
				AnalyticsTracker.getInstance(self).trackVolumeShare(analyticsKey);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (v == readButton) {
					// The configured awsId is saved as the viewer domain key before the volume is
					// opened as pdf, the same order LastReadActivity uses.
					ViewerSettings .getInstance().saveDomainKey(AppConfig.getInstance(this).awsId);
					ViewerSettings .getInstance().openVolume(this, "pdf",product.getVolumeId(),false);
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.debug("VolumeDescActivity : onCreate : start");
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		self = VolumeDescriptionActivity.this;
		
		// The light theme is used only when the menu background equals #FFFFFF ignoring case. It
		// is set before setContentView so the inflated layout uses it.
		this.setTheme( AppConfig.getInstance( this ).designConfig.menuConfig.backgroundColor.equalsIgnoreCase("#FFFFFF") ? R.style.AppThemeLight : R.style.AppThemeDark );
		setContentView(R.layout.volume_description);
		Bundle bundle = getIntent().getExtras();
		// The intent must carry extras whose productObj is a Title, because bundle and product are
		// used directly here and in bindProduct.
		this.product = (Title) bundle.getSerializable("productObj");
		this.category = bundle.getString("category");
		this.language = bundle.getString("language");
		this.type = bundle.getString("type");
		this.title = bundle.getString("title");
		try{
			// The screen name reads like "VolumeDescription : name : volume name"; failures here
			// are printed and skipped.
			String screenName = "VolumeDescription : "+ product.getName() + " : "+product.getVolumeName();	
			AnalyticsTracker.getInstance(this).trackScreen(screenName, this);
		}catch(Exception e){
			e.printStackTrace();
		}
		initViews();
		bindProduct();
	}

	@Override
	protected void onResume() {
	super.onResume();
			// The banner is rebuilt on every resume; any failure is printed and ignored, so the
			// rest of the screen still works.
			try {
				loadBannerAd();
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
