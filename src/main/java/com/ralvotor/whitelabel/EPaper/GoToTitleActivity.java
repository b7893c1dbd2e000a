/*
 * Routes a title id from the launching intent to the right screen. onCreate themes the toolbar,
 * shows a progress layout, records the screen in analytics and starts LoadTitleTask. The task's
 * background step builds the title detail URL and asks VolumeLoader for the volume list. Its
 * result step passes the first volume to TitleDescriptionActivity, or opens the home screen if the
 * list is null or empty. In both cases this activity then finishes.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.coreClasses.VolumeLoader;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.logging.Logger;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoToTitleActivity extends ThemedActivity {
	/**
	 * self and context both point at this activity once onCreate runs; context is what the task
	 * and the helpers receive.
	 */
	private GoToTitleActivity self;
	private Context context;
	String titleId;
    ImageView toolbarIcon;
    private String logTag = "com.ralvotor.whitelabel.paper.GoToTitleActivity";

    private ProgressBar progressBar;
	private RelativeLayout progressLayout;
	private ImageView noFileImage;
	private TextView noTextView;

	/**
	 * Starts HomeActivity with FLAG_ACTIVITY_NEW_TASK from the given context; the load task calls
	 * it when no volume came back.
	 */
	private void openHomeScreen(Context context){
		Intent intent = new Intent( context , HomeActivity.class);
		intent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		context.startActivity(intent);
	}

	private void initViews(){
		progressBar=findViewById(R.id.progress_bar);
		progressLayout=findViewById(R.id.RL_progress_bar);
		noFileImage=findViewById(R.id.nofile);
		noTextView=findViewById(R.id.notext);
		// Nothing here hides the progress layout again, so it stays visible until the activity
		// finishes.
		progressLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//set theme dark/light
		this.setTheme( AppConfig.getInstance( this ).designConfig.menuConfig.backgroundColor.equalsIgnoreCase("#FFFFFF") ? R.style.AppThemeLight : R.style.AppThemeDark );

		setContentView(R.layout.gototitle);

		toolbarIcon = findViewById(R.id.toolbar_icon);
		Picasso.with(this).load(AppConfig.getInstance(this).launcher).placeholder(R.drawable.splash_text).into(toolbarIcon);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar( toolbar );
		Helper.applyToolbarTheme(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled( false );
		getSupportActionBar().setTitle( "" );
		// The title was just set to an empty string, so the span below covers positions 0 to 0.
		Spannable text = new SpannableString(getSupportActionBar().getTitle());

		text.setSpan( new ForegroundColorSpan( Color.parseColor( AppConfig.getInstance( this ).designConfig.menuConfig.textColor ) ), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE );

		getSupportActionBar().setTitle(text);

		self = this;
		this.context = this;
		initViews();
		// Analytics failures are printed and ignored so they cannot stop the title from loading.
		try{
			AnalyticsTracker.getInstance( this.context ).trackScreen( "gototitle", context );
		}catch(Exception e){
			e.printStackTrace();
		}
		Bundle bundle = getIntent().getExtras();
		// Notification extras go to Helper before title_id is read. The intent must carry extras
		// with a title_id string, because bundle is used directly.
		Helper.handleNotificationExtras(context, bundle);
		titleId = bundle.getString( "title_id" );
		new LoadTitleTask( context , titleId ).execute();
	}

	/**
	 * prevIssueList is written in doInBackground and read in onPostExecute, which AsyncTask runs
	 * on the main thread after the background step returns.
	 */
	private class LoadTitleTask extends AsyncTask<String, Void, Boolean> {
		private Context context;
        private ArrayList<Title> prevIssueList;
	    private String titleId;

        public LoadTitleTask(Context context , String titleId ) {
			this.titleId = titleId;
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * doInBackground :loads the contents in background thread
		 * @param params unused
		 */
        @Override
        protected Boolean doInBackground(String... params) {

			// The returned instance is not kept; the URL below reads the static titleDetailUrl
			// field.
			AppConfig.getInstance( GoToTitleActivity.this.context );
			// No separator is added before "title_id/": with titleId "42" the URL is
			// titleDetailUrl immediately followed by "title_id/42".
			String titleDetailApiUrl = AppConfig.titleDetailUrl +"title_id/"+titleId ;
			Logger.debug(logTag + " : doInBackground starts");
			Logger.debug(logTag + " : doInBackground title_detail_api_url >>>" + titleDetailApiUrl);

			VolumeLoader volLoaderObj = new VolumeLoader(context,titleDetailApiUrl , true);
			prevIssueList = volLoaderObj.getVolumes( );

			// This always returns true, so the next screen is chosen from prevIssueList alone.
			return true;
        }

		@Override
        protected void onPostExecute(Boolean result) {
        	showResult(result);
        }

        protected void showResult(Boolean result){
			// A null list and an empty list both go to the home screen. If three volumes come
			// back, only index 0 is passed on as title_object.
			if(prevIssueList!= null && prevIssueList.size() > 0) {
				Logger.debug(logTag, "prevIssuelist size>>>" + prevIssueList.size());
				Intent intent = new Intent(context, TitleDescriptionActivity.class);
				intent.putExtra("title_object", prevIssueList.get(0));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);

			}else {
				Logger.debug(logTag, "prevIssuelist null>>>");
				// Opens the home screen
				openHomeScreen(context);
			}
			// finishes the activity
			finish();
		}

	}

}
