/*
 * Builds a share card for a news story, renders it to a bitmap and hands it to the share UI. The
 * constructor inflates the card into the given container and fills in the title, intro and logos.
 * It then loads the story image twice through Picasso: sharp into the centre view, then noised and
 * blurred into the background view. Each path ends in one captureAndShare call, which waits 100
 * ms, snapshots the card and passes it to shareBitmap. shareBitmap builds the intents with
 * createShareIntent, opens ShareBuilder and empties the container.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.ralvotor.whitelabel.CustomShare.ShareBuilder;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ShareCardBuilder {
    private Activity activity;
    private NewsItem story;
    private LinearLayout container;
    private String shareType; // gmailShare, twitterShare, whatsappShare or fbShare; any other value shares without a target app
    private String imageUrl;
    /**
     * Strong references to the sharp-image and blurred-image targets, assigned where each load
     * starts, so the anonymous targets are not collected before their callbacks run.
     */
    private Target imageTarget, blurTarget;

    /**
     * All the work starts here: building the card leads to sharing it once the images settle.
     * context must be an Activity or the cast throws ClassCastException. The calling thread must
     * also have a Looper, because captureAndShare creates a Handler on that thread.
     */
    public ShareCardBuilder(Context context, NewsItem story, LinearLayout container, String shareType)
    {
        this.activity = ((Activity)context);
        this.story = story;
        this.container = container;
        this.shareType = shareType;
        populateView();
    }

    /**
     * Copies the drawing cache into a new bitmap so the copy stays valid after the cache is
     * disabled again. If the copy throws, null is returned, and createShareIntent then builds a
     * text-only share.
     */
    private Bitmap captureView(View v)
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
    /**
     * Asks the package manager which activities handle intent and returns the first one whose
     * lowercase package name contains packageName. It matches substrings, so for com.whatsapp a
     * longer package such as com.whatsapp.w4b also matches if it is listed first. Returns null
     * when nothing matches or any exception is thrown.
     */
    private String findTargetPackage(Intent intent, String packageName)
    {
        try
        {
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
            if (!activityList.isEmpty())
            {
                for (ResolveInfo app : activityList)
                {
                    String pn = app.activityInfo.packageName;
                    if (pn.toLowerCase().contains(packageName))
                    {
                        return pn;
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
        return null;
    }
    private void populateView() {
        // The card is added while the container is visible and then set to INVISIBLE. An invisible
        // view still takes part in layout and gets a size, so its drawing cache can be captured
        // without the card appearing on screen.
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
        final FrameLayout imageLayout = layout.findViewById(com.ralvotor.whitelabel.eesanje.R.id.imageFL);
        // Both logo views load the same remote banner logo. When bannerLogo is null or empty they
        // keep what the layout gives them.
        String logoUrl = AppConfig.getInstance(activity).bannerLogo;
        if (logoUrl != null && !TextUtils.isEmpty(logoUrl)) {
            Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(logoIV);
            Picasso.with(activity).load(logoUrl).placeholder(R.drawable.splash_text).into(bottomLogo);
        }

        final RelativeLayout topBannerRL = layout.findViewById(R.id.topBannerRL);
        final LinearLayout  parentLayout = layout.findViewById(R.id.parentLL);
        // Picasso holds its targets weakly; the card's view keeps this builder, and so its
        // targets, until the capture.
        parentLayout.setTag(this);
        // The share_card_logo resource picks where the logo shows: "1" in any case shows the top
        // banner and hides the bottom logo, and any other value does the reverse.
        if (activity.getResources().getString(R.string.share_card_logo).equalsIgnoreCase("1"))
        {
            topBannerRL.setVisibility(View.VISIBLE);
            bottomLogo.setVisibility(View.GONE);
        }else
            {
                topBannerRL.setVisibility(View.GONE);
                bottomLogo.setVisibility(View.VISIBLE);
            }

        if(story.intro!=null && !story.intro.isEmpty())
        {
            description.setVisibility(View.VISIBLE);
            description.setText(story.intro);
        }
        else
            description.setVisibility(View.GONE);

        title.setText(story.title);
        // Falls back to the thumbnail when the large image is empty by Helper.isNonEmpty. If both
        // are empty, the image views are hidden and no load starts.
        imageUrl = story.imageLarge;
        if (!Helper.isNonEmpty(imageUrl)) imageUrl = story.thumbnail;
        if(Helper.isNonEmpty(imageUrl))
        {
            try {
                Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        centreImageView.setImageBitmap(bitmap);
                        int displayWidth =  Helper.getDisplayMetricsOf(activity).widthPixels,displayHeight = bitmap.getHeight();
                        String[] aspectRatio = "4,3".split(",");
                        double heightPixels = Helper.dpToPixels(activity,Float.parseFloat(aspectRatio[1]));
                        double widthPixels = Helper.dpToPixels(activity,Float.parseFloat(aspectRatio[0]));
                        // Fixes the image frame at 3:4 of the screen width. For example,
                        // heightPixels 9 over widthPixels 12 times a 1080 px display gives
                        // targetHeight 810. A zero result falls back to MATCH_PARENT.
                        double targetHeight = (heightPixels/ widthPixels) * displayWidth;
                        if(targetHeight != 0d)
                        {
                            imageLayout.getLayoutParams().height = (int) targetHeight;
                            imageLayout.requestLayout();
                            parentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            parentLayout.requestLayout();
                        }
                        else
                        {
                            imageLayout.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                            imageLayout.requestLayout();
                        }
                        try
                        {
                            // Stage two reloads the same URL with the noise overlay and then
                            // BlurTransformation, applied in list order, to fill the background
                            // behind the sharp image.
                            List<Transformation> transformations = new ArrayList<>();
                            transformations.add(new NoiseOverlayTransform(Picasso.with(activity), R.drawable.placeholder_default_image));
                            transformations.add(new BlurTransformation(activity, 25));
                            Picasso.with(activity).load(imageUrl).transform(transformations).into(blurTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                    imageView.setImageBitmap(bitmap);
                                    // Each end of this chain calls captureAndShare once, so the
                                    // card is captured after its images have settled.
                                    captureAndShare(parentLayout);
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    imageView.setImageResource(R.drawable.bg_shadow_s);
                                    captureAndShare(parentLayout);
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                    // Picasso calls onPrepareLoad before the bitmap arrives, so the
                                    // placeholder background is shown until load or failure.
                                    imageView.setImageResource(R.drawable.bg_shadow_s);
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            imageView.setImageResource(R.drawable.bg_shadow_s);
                            captureAndShare(parentLayout);
                        }
                    }

                    @Override
                    public void onBitmapFailed(Drawable errorDrawable) {
                        // When the sharp load fails, the blurred stage never starts, and the card
                        // is captured with the default placeholder in the centre.
                        centreImageView.setImageResource(R.drawable.placeholder_default_image);
                        captureAndShare(parentLayout);
                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                });
            }
            catch(Exception e)
            {
                // into() itself threw, so no callback will come; the capture is started here so
                // the share still happens.
                e.printStackTrace();
                centreImageView.setImageResource(R.drawable.placeholder_default_image);
                captureAndShare(parentLayout);
            }
        }
        else {
            centreImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }

        // A card without an image is captured and shared here; with an image, the loads above
        // do it.
        if (!Helper.isNonEmpty(imageUrl)) captureAndShare(parentLayout);

    }

    /**
     * Records the share for analytics, then builds the image intent and a separate text-only
     * intent and passes both to ShareBuilder. The card is removed and the container hidden right
     * after show(), because the bitmap has already been captured.
     */
    private void shareBitmap(Bitmap bitmap)
    {
        if (story != null) {
            AnalyticsTracker.getInstance(activity).trackPostShare(story);
        }
        Intent shareIntent;
        shareIntent = createShareIntent(bitmap);

        // Twitter gets the text-only intent
        String twitterPkg = "com.twitter.android";

        new ShareBuilder(activity)
                .setIntent(shareIntent)
                .addIntentForPackage(createShareIntent(),twitterPkg)
                .show();
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }
    private void captureAndShare(final LinearLayout container)
    {
        // new Handler() binds to the calling thread's Looper, and Picasso calls its targets on the
        // main thread, so the runnable runs there too. The 100 ms delay gives the layout requests
        // and bitmaps set above time to be drawn before the snapshot.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                int h = container.getHeight();
                int w = container.getWidth();
                int mh = container.getMeasuredHeight();
                int mw = container.getMeasuredWidth();
                Bitmap bitmap = captureView((View) container);
                shareBitmap(bitmap);
            }
        }, 100);
    }
    /**
     * Text-only variant: with no bitmap, nothing is written to MediaStore and the type stays
     * text/plain, but the shareType package pinning still applies.
     */
    private Intent createShareIntent()
    {
        return createShareIntent(null);
    }

    private Intent createShareIntent(Bitmap bitmap)
    {
        // The text is the title, url, download header and playStoreUrl, each on its own line.
        // hideTitleInShare drops only the first line, and the subject always carries the title.
        String s = "";
        if (!AppConfig.getInstance(activity).feedConfig.hideTitleInShare) {
            s = story.title + "\n";
        }
        s = s + story.url + "\n" + Helper.getDownloadAppHeader(activity) + "\n" + AppConfig.getInstance(activity).playStoreUrl;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, s);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, story.title);

        String mime = "text/plain";
        if (bitmap != null ) {
            // Each call with a bitmap writes a new image into MediaStore and attaches its URI. If
            // insertImage returns null, the intent stays text/plain with no stream.
            String path = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "", null);
            if (path != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
                mime = "image/*";
            }
        }


        shareIntent.setType(mime);


        // Each recognised shareType maps to a package substring passed to findTargetPackage. On a
        // match the intent is pinned with setPackage; otherwise it is returned unpinned, the same
        // result as falling through. An empty or unknown shareType also leaves the intent
        // unpinned.
        if (Helper.isNonEmpty(shareType))
        {
            String targetPackage = null;
            if (shareType.equalsIgnoreCase("fbShare")){
                if ((targetPackage = findTargetPackage(shareIntent,"com.facebook.katana")) != null)
                    shareIntent.setPackage(targetPackage);
                else
                {
                    return shareIntent;
                }
            }
            else if (shareType.equalsIgnoreCase("gmailShare"))
            {
                if ((targetPackage = findTargetPackage(shareIntent,"com.google.android.gm")) != null)
                    shareIntent.setPackage(targetPackage);
                else
                {
                    return shareIntent;
                }

            }
            else if (shareType.equalsIgnoreCase("twitterShare"))
            {
                if ((targetPackage = findTargetPackage(shareIntent,"com.twitter.android")) != null)
                    shareIntent.setPackage(targetPackage);
                else
                {
                    return shareIntent;
                }

            }
            else if (shareType.equalsIgnoreCase("whatsappShare"))
            {
                if ((targetPackage = findTargetPackage(shareIntent,"com.whatsapp")) != null)
                    shareIntent.setPackage(targetPackage);
                else
                {
                    return shareIntent;
                }
            }
        }
        return  shareIntent;
    }
}
