/*
 * Builds the full-screen page for each clip in the gallery pager. instantiateItem inflates the
 * page, loads the full image with Picasso, and fills in the caption, title, volume and date. It
 * also wires three taps: the title broadcasts ViewerEvents.callPublication with the clip's
 * publication id, and the add button checks connectivity and login before opening the clipbook
 * picker. The image opens RWClipImageActivity. The view fields are overwritten on each call, so
 * they refer to the page instantiated most recently.
 */
package com.android.viewerlib.clips;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.android.viewerlib.ViewerResources;
import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.common.ViewerUtils;
import com.android.viewerlib.events.ViewerEvents;
import com.android.viewerlib.utility.ViewerLog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ClipPagerAdapter extends PagerAdapter {

    private static String logTag = "com.ralvotor.app.v3.adapter.ClipAdapter";
    private TextView titleView;
    private TextView volumeView;
    private TextView dateView;
    private LinearLayout metaLayout;
    private RelativeLayout imageLayout;
    private Button addToClipbookButton;
    private LayoutInflater inflater;
    private RWClipGalleryActivity activity;
    private Context context;
    private ArrayList<Clip> clips = new ArrayList<Clip>();
    private TextView descView;
    private String sourceId;

    public ClipPagerAdapter(RWClipGalleryActivity activity, ArrayList<Clip> clips, String sourceId) {
        this.activity = activity;
        this.context = activity;
        this.clips = clips;
        this.sourceId = sourceId;
    }

    /**
     * Registers a one-shot layout listener that removes itself on the first pass, then logs the
     * meta block's measured height times the screen density. For example, 120 measured at density
     * 2.0 logs 240. It reads metaLayout when the pass runs, not when the listener is registered.
     */
    private void logMetaHeight() {

        metaLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                metaLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                float fd = context.getResources().getDisplayMetrics().density;
                float fmetaHeight = metaLayout.getMeasuredHeight();
                int metaHeight = (int) (fmetaHeight * fd);
                ViewerLog.debugTagged(logTag, "clip meta height >>" + metaHeight);
            }
        });
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final View mDownView;
        final Clip clip = clips.get(position);
        ViewerLog.debugTagged(logTag, " instantiateItem position = " + position);
        // The same full-image URL feeds both Picasso and the tap that opens RWClipImageActivity.
        final String imageUrl = clips.get(position).getImageUrl();
        ViewerLog.debugTagged(logTag, "clip url>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>" + imageUrl);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDownView = inflater.inflate(ViewerResources.Layout.clip_fullscreen, container, false);

        ImageView mImageView = mDownView.findViewById(ViewerResources.Id.imgWebDisplay);
        imageLayout = mDownView.findViewById(ViewerResources.Id.rl_clipimage);

        metaLayout = mDownView.findViewById(ViewerResources.Id.ll_clip_meta);

        descView = mDownView.findViewById(ViewerResources.Id.tvClipDesc);
        addToClipbookButton = mDownView.findViewById(ViewerResources.Id.btn_addtoclipbook);
        // The add-to-clipbook button appears only when clipbooks are enabled in ViewerSettings.
        if (ViewerSettings.getInstance().isClipbookEnabled())
            addToClipbookButton.setVisibility(View.VISIBLE);
        else
            addToClipbookButton.setVisibility(View.GONE);
        titleView = mDownView.findViewById(ViewerResources.Id.tvTitle);
        volumeView = mDownView.findViewById(ViewerResources.Id.tvVolume);
        dateView = mDownView.findViewById(ViewerResources.Id.tvDate);

        Picasso.with(context).load(imageUrl).into(mImageView, new Callback() {
            @Override
            public void onSuccess() {
                // The progress bar is hidden only after a successful load.
                mDownView.findViewById(ViewerResources.Id.pbProgressFull).setVisibility(View.GONE);

            }

            @Override
            public void onError() {

            }
        });

        ViewerLog.debugTagged(logTag, " clip caption >>>>" + clip.getCaption() + "    " + clip.getTitle());
        // A caption shows only if it is non-null, non-empty and not the text null in any letter
        // case. Otherwise the description view keeps its layout visibility.
        if (clip.getCaption() != null && !clip.getCaption().isEmpty() && !clip.getCaption().equalsIgnoreCase("null")) {

            descView.setVisibility(View.VISIBLE);
            descView.setText(clip.getCaption());
        }

        titleView.setText(clip.getTitle());
        volumeView.setText((clip.getVolume()));
        CharSequence d = ViewerUtils.formatDate(clip.getDate());
        dateView.setText(d);

        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ViewerLog.debugTagged(logTag, "opening title screen>>");
                Intent i = new Intent(ViewerEvents.callPublication);
                i.putExtra("publication_id",clip.getPublicationId());
                context.sendBroadcast(i);
            }
        });
        addToClipbookButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The checks run in order. No network shows a toast. No token shows a login prompt
                // and opens the configured login activity if there is one. Otherwise the clipbook
                // picker opens with this clip's id.
                if (!ViewerUtils.isNetworkAvailable(context)) {
                    ViewerUtils.showToast(activity, "Sorry, no internet connectivity.");
                } else if (ViewerUtils.getRwToken(context) == null) {
                    ViewerUtils.showToast(activity, "Please login to add clip to clipbook.");
                    Class loginClass = ViewerSettings.getInstance().getLoginClass();
                    if (loginClass != null)
                        activity.startActivity(new Intent(activity, loginClass));
                } else {
                    ViewerLog.debugTagged(logTag, "opening clipbook list pop up>>");
                    Intent i = new Intent(context, RWClipbookListPopupActivity.class);
                    i.putExtra("clip_id", clip.getClipId());
                    context.startActivity(i);
                }
            }
        });
        mImageView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewerLog.debugTagged(logTag, "opening clip webview>>");
                Intent i = new Intent(context, RWClipImageActivity.class);
                i.putExtra("clip_image_url", imageUrl);
                context.startActivity(i);

            }
        });
        // The page must be added to the container before it is returned, as the pager expects.
        container.addView(mDownView);
        logMetaHeight();
        return mDownView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Casts to RelativeLayout, so the root of clip_fullscreen must be a RelativeLayout or this
        // throws ClassCastException.
        container.removeView((RelativeLayout) object);

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return (view == object);
    }

    @Override
    public int getCount() {
        return clips.size();
    }
}
