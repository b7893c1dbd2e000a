/*
 * Shows one clip image in a zoomable view. onCreate reads the image URL from the intent extras and
 * sets the layout and title, and loadClipImage has Picasso fetch that URL into the TouchImageView.
 * The full-screen progress bar is hidden only when Picasso reports success. The other lifecycle
 * overrides just call through to the base activity.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.android.viewerlib.ViewerResources.Id;
import com.android.viewerlib.ViewerResources.Layout;
import com.android.viewerlib.activity.ViewerBaseActivity;
import com.android.viewerlib.utility.ViewerLog;
import com.android.viewerlib.views.TouchImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class RWClipImageActivity extends ViewerBaseActivity{
	private static String logTag = "com.ralvotor.app.v3.activity.RWClipImageActivity";
	/**
	 * activity and context both hold this instance, so the anonymous Picasso callback can reach
	 * the layout.
	 */
	private RWClipImageActivity activity;
	private String clipImageUrl;
	private Context context;

	private void loadClipImage() {
		ViewerLog.debugTagged(logTag, "showing web clip>>>" + clipImageUrl);

		TouchImageView viewTouchImage = findViewById(Id.wvClipImage);
		Picasso.with(context).load(clipImageUrl).into(viewTouchImage, new Callback() {
			@Override
			public void onSuccess() {
				activity.findViewById(Id.pbProgressFull).setVisibility(View.GONE);
			}

			// Nothing changes on error, so the progress bar stays on screen.
			@Override public void onError() {

			}


		});



	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.clip_image_dialog);
		activity = this;
		context = this;
		clipImageUrl = getIntent().getExtras().getString("clip_image_url", null);
		// finish() does not end onCreate, so loadClipImage below still runs after the toast.
		if (clipImageUrl == null) {
			showToast("Please try later");
			finish();
		}
		loadClipImage();
		setActionBarTitle("Clips");
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
