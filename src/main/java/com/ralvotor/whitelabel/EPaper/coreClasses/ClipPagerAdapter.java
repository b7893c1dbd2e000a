/*
 * Supplies ViewPager pages, one per clip. Each page inflates a fullscreen layout and loads the
 * clip's original image URL into it with Picasso, showing a placeholder image while loading and on
 * error. The list passed in is kept by reference, so getCount follows its current size.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.eesanje.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClipPagerAdapter extends PagerAdapter {

	private static String className = "com.ralvotor.app.v3.adapter.ClipAdapter";

	private Activity activity;
	private Context context;
	private ArrayList<Clip> clips = new ArrayList<Clip>();
	private LayoutInflater inflater;

	public Bitmap bitmap;

	public ClipPagerAdapter(Activity activity, ArrayList<Clip> clips, String className) {
		this.activity = activity;
		this.context = activity;
		this.clips = clips;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Clip clip = clips.get(position);
		String url = clips.get(position).getOriginalUrl();
		String urlThumb = clips.get(position).getThumbUrl();

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View viewLayout = inflater.inflate(R.layout.clip_viewer_fullscreen, container, false);

		ImageView imageView = viewLayout.findViewById(R.id.imgWebDisplay);
		ImageView imageViewTmp = viewLayout.findViewById(R.id.imgWebDisplayThumb);
		// The thumbnail view is hidden and not loaded, so each page shows only the original image.
		imageViewTmp.setVisibility(View.GONE);

		Picasso.with(activity).load(url).error(R.drawable.placeholder_default_image).placeholder(R.drawable.placeholder_default_image).into(imageView);

		((ViewPager) container).addView(viewLayout);

		return viewLayout;
	}

	/**
	 * The RelativeLayout casts here and in isViewFromObject require clip_viewer_fullscreen to have
	 * a RelativeLayout root, otherwise they throw ClassCastException.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		((ViewPager) container).removeView((RelativeLayout) obj);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == ((RelativeLayout) object);
	}

	@Override
	public int getCount() {
		return clips.size();
	}

}
