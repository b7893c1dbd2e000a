/*
 * Builds a share card from a title, description, image URL and share URL, renders it to a bitmap
 * and shares it through the system chooser. Two share types also get a breaking-news or live-TV
 * badge beside the logo. The constructor inflates the card invisibly into the container, sets the
 * logos and text, and loads the image sharp into the centre view, then noised and blurred into the
 * background view. Whatever path the loads take, exactly one captureAndShare call follows; after
 * 100 ms it snapshots the card, and shareBitmap sends the snapshot and text and then empties the
 * container.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class StoryShareCard
{
    private Activity activity;
    private LinearLayout container;
    private String shareType; // "breaking_news" or "livetv_promotion" show a badge beside the logo
    private String imageUrl,title,description,shareUrl;
    /**
     * Strong references to the two Picasso targets, set where each load starts, so the targets
     * stay reachable until their callbacks run.
     */
    private Target imageTarget, blurTarget;

    /**
     * Everything runs from the constructor and ends in a share. context must be an Activity, and
     * shareType must be non-null because populateView calls equalsIgnoreCase on it. A null or
     * empty imageUrl shares a card without images.
     */
    public StoryShareCard(Context context, String imageUrl,String title, String description, String shareUrl,String shareType, LinearLayout container)
    {
        this.activity = ((Activity)context);
        this.container = container;
        this.imageUrl  = imageUrl;
        this.title = title;
        this.description = description;
        this.shareUrl = shareUrl;
        this.shareType = shareType;
        populateView();
    }
    /**
     * Copies the drawing cache into a bitmap that survives disabling the cache. Returns null if
     * the copy throws, and shareBitmap then sends text only.
     */
    public Bitmap captureView(View v)
    {
        try {
            v.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);
            return b;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    private void populateView() {
        // Added while visible, then made INVISIBLE, so the card is laid out and sized for the
        // capture without appearing on screen.
        container.setVisibility(View.VISIBLE);
        LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(com.ralvotor.whitelabel.eesanje.R.layout.share_story_layout,null,true);
        container.addView(layout);
        container.setVisibility(View.INVISIBLE);
        TextView title       = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.featuredCellTitle);
        TextView description = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.description);
        CardView cardLayout = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.cardLayout);
        final ImageView imageView = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.featuredCellImageView);
        final ImageView centreImageView = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.featuredCellCentreImageView);
        final ImageView bottomLogo = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.bottomLogoIV);
        ImageView logoIV = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.logoIV);
        final RelativeLayout topBannerRL = layout.findViewById(R.id.topBannerRL);
        final LinearLayout  parentLayout = layout.findViewById(R.id.parentLL);
        // Picasso holds its targets weakly; the card's view keeps this card, and so its targets,
        // until the capture.
        parentLayout.setTag(this);

        // Any shareType other than breaking_news, including livetv_promotion, gets the live-TV
        // dot. The badge is used only in the badge branch below.
        Drawable breakingLogo = (shareType.equalsIgnoreCase("breaking_news"))
                                   ?activity.getResources().getDrawable(R.drawable.breakingnews)
                                   :activity.getResources().getDrawable(R.drawable.live_tv_red_dot);
        String logoUrl = AppConfig.getInstance(activity).bannerLogo;
        String option  = activity.getResources().getString(R.string.share_card_logo);
        // Plain share types load the remote logo into both views and let share_card_logo pick one
        // of them: "1" shows the top banner, anything else shows the bottom logo.
        if (!(shareType.equalsIgnoreCase("breaking_news")||shareType.equalsIgnoreCase("livetv_promotion")))
        {
            if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
                Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(logoIV);
                Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(bottomLogo);
            }
            if (option.equalsIgnoreCase("1"))
            {
                topBannerRL.setVisibility(View.VISIBLE);
                bottomLogo.setVisibility(View.GONE);
            }
            else
            {
                topBannerRL.setVisibility(View.GONE);
                bottomLogo.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Badge types show both spots. With share_card_logo "1" the remote logo goes on top
            // and the badge at the bottom; otherwise the two swap.
            topBannerRL.setVisibility(View.VISIBLE);
            bottomLogo.setVisibility(View.VISIBLE);
            if (option.equalsIgnoreCase("1"))
            {
                // As in the plain branch, the remote logo is only loaded when logoUrl is set.
                if (!TextUtils.isEmpty(logoUrl))
                    Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(logoIV);
                bottomLogo.setImageDrawable(breakingLogo);
            }
            else
            {
                if (!TextUtils.isEmpty(logoUrl))
                    Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(bottomLogo);
                logoIV.setImageDrawable(breakingLogo);

            }

        }

        // this.description and this.title are the constructor strings; the bare names here are the
        // TextView locals that shadow them.
        if(this.description!=null && !this.description.isEmpty())
        {
            description.setVisibility(View.VISIBLE);
            description.setText(this.description);
        }
        else
            description.setVisibility(View.GONE);
        title.setText(this.title);

        if(Helper.isNonEmpty(this.imageUrl))
        {
            try {
                Picasso.with(activity).load(this.imageUrl).placeholder(R.drawable.placeholder_default_image).into(imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        centreImageView.setImageBitmap(bitmap);
                        int displayWidth =  Helper.getDisplayMetricsOf(activity).widthPixels;
                        String[] aspectRatio = "4,3".split(","); // 4:3
                        double heightPixels = Helper.dpToPixels(activity,Float.parseFloat(aspectRatio[1]));
                        double widthPixels = Helper.dpToPixels(activity,Float.parseFloat(aspectRatio[0]));
                        // Sizes the background image view at 3:4 of the screen width. For example,
                        // heightPixels 9 over widthPixels 12 times a 1080 px display gives 810 px,
                        // and cardLayout wraps it. A zero result falls back to MATCH_PARENT.
                        double targetHeight  = (heightPixels/ widthPixels) * displayWidth;
                        if(targetHeight != 0d)
                        {
                            imageView.getLayoutParams().height = (int) targetHeight;
                            imageView.requestLayout();
                            cardLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            cardLayout.requestLayout();
                        }
                        else
                            {
                            imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            imageView.requestLayout();
                            }
                        try
                        {
                            // The bare imageUrl in this load is the field, since no local shadows
                            // it. The noise overlay runs before BlurTransformation because the
                            // list order is kept.
                            List<Transformation> transformations = new ArrayList<>();
                            transformations.add(new NoiseOverlayTransform(Picasso.with(activity), R.drawable.placeholder_default_image));
                            transformations.add(new BlurTransformation(activity, 25));
                            Picasso.with(activity).load(imageUrl).transform(transformations).into(blurTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    imageView.setImageBitmap(bitmap);
                                    captureAndShare(parentLayout);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    imageView.setImageResource(R.drawable.bg_shadow_s);
                                    captureAndShare(parentLayout);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    imageView.setImageResource(R.drawable.bg_shadow_s);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            imageView.setImageResource(R.drawable.bg_shadow_s);
                            captureAndShare(parentLayout);
                        }
                    }

                    // A failed sharp load skips the blurred stage and captures the card with the
                    // placeholder in the centre.
                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        centreImageView.setImageResource(R.drawable.placeholder_default_image);
                        captureAndShare(parentLayout);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                        // The placeholder is shown while the sharp image is loading; the capture
                        // waits for the image.
                        centreImageView.setImageResource(R.drawable.placeholder_default_image);
                    }
                });
            }
            catch(Exception e)
            {
                // into() threw, so no callback will come; the capture starts here instead.
                e.printStackTrace();
                centreImageView.setImageResource(R.drawable.placeholder_default_image);
                captureAndShare(parentLayout);
            }
        }
        else {
            centreImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        // Without an image there are no image callbacks, so the capture runs here.
        if (!Helper.isNonEmpty(this.imageUrl))
            captureAndShare(parentLayout);
    }
    private void shareBitmap(Bitmap bitmap)
    {
        String s = "";
        if (!AppConfig.getInstance(activity).feedConfig.hideTitleInShare) {
            s = this.title+ "\n";
        }
        s = s + shareUrl + "\n" + Helper.getDownloadAppHeader(activity) + "\n" + AppConfig.getInstance(activity).playStoreUrl;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, s);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, this.title);
        String mime = "text/plain";
        if (bitmap != null ) {
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", null);
            if (path != null) {
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                mime = "image/*";
            }
        }
        sendIntent.setType(mime);
        // The chooser starts before the card is removed; the bitmap is already captured, so
        // removing the views does not affect it.
        activity.startActivity(Intent.createChooser(sendIntent, "Share image via..."));
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
    private void captureAndShare(final LinearLayout container)
    {
        // The Handler posts to the calling thread's Looper, which is the main thread for Picasso
        // callbacks. The 100 ms delay lets the layout requests and bitmaps set above be drawn
        // before the snapshot.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Bitmap bitmap = captureView((View) container);
                shareBitmap(bitmap);
            }
        }, 100);
    }
}
