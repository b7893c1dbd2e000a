/*
 * Builds an off-screen image of a poll (question, optional question image and option list) and
 * hands it to a share chooser. The constructor does all the work: setupCard inflates the card into
 * the container, which stays laid out but invisible. When the option list first lays out, the
 * thumbnail is matched to its height and a one-shot callback calls captureLayout. Half a second
 * later, captureLayout renders the card to a bitmap. shareBitmap stores that bitmap in the media
 * store, shows the chooser, and then empties and hides the container.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.CustomShare.ShareBuilder;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.customviews.TopCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.Textviews.PollBoldTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollAdapter;
import com.ralvotor.whitelabel.polls.PollData;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class PollShareCard {
    private Activity activity;
    private Poll poll;
    private PollAdapter optionsAdapter;
    private LinearLayout container;
    private ArrayList<PollData> options;
    private PollAdapter.SelectionListener selectedOption;
    private String shareType;
    /**
     * One-shot hook run after the option list's first layout; it clears itself after triggering
     * the capture.
     */
    private PollShareCard.LayoutCallback layoutCallback;
    private boolean hasOptionImages = false;
    private int selectedIndex;
    private View rootView;
    /**
     * Picasso keeps only a weak reference to a Target, so the field holds it strongly until the
     * question image has loaded.
     */
    private Target questionImageTarget;

    public PollShareCard(Context context, Poll poll, LinearLayout container, ArrayList<PollData> options) {
        this.activity = (Activity) context;
        this.poll = poll;
        this.container = container;
        this.options = options;
        setupCard();
    }

    /**
     * Returns the first package that can handle the intent and whose lowercased name contains
     * packageToFind. Returns null when there is no match or the query throws.
     */
    private String findSharePackage(Intent intent, String packageToFind) {
        try {
            final PackageManager pm = activity.getPackageManager();
            final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);
            if (!matches.isEmpty()) {
                for (final ResolveInfo info : matches) {
                    if (info.activityInfo.packageName.toLowerCase().contains(packageToFind)) {
                        return info.activityInfo.packageName;
                    }
                }
            }
        } catch (final Exception ignored) {
        }
        return null;
    }

    private void setupCard() {
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflator = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        rootView = inflator.inflate(R.layout.poll_share_card_layout, null, true);
        rootView.setBackgroundColor(Color.parseColor("#ffffff"));
        // The card is attached and then made INVISIBLE instead of GONE, so it still gets measured
        // and laid out with real sizes for the capture.
        container.addView(rootView);
        container.setVisibility(View.INVISIBLE);

        final RelativeLayout pollParent= rootView.findViewById(R.id.pollParentLL);
        RelativeLayout topBannerRL= rootView.findViewById(R.id.topBannerRL);
        RelativeLayout bannerRL= rootView.findViewById(R.id.bannerRL);
        ImageView bottomLogoIV= rootView.findViewById(R.id.bottomLogoIV);

        // The string resource picks the logo placement: "1" uses the image banner when there is a
        // question image and the top banner otherwise. "0" uses the bottom logo, and any other
        // value keeps the inflated visibilities.
        String type= activity.getResources().getString(R.string.share_card_logo);

        if (type.equalsIgnoreCase("1") && Helper.isNonEmpty(poll.getQuestionImage())) {
            bannerRL.setVisibility(View.VISIBLE);
            bottomLogoIV.setVisibility(View.GONE);
            topBannerRL.setVisibility(View.GONE);
        } else if (type.equalsIgnoreCase("1") && !Helper.isNonEmpty(poll.getQuestionImage())) {
            bannerRL.setVisibility(View.GONE);
            bottomLogoIV.setVisibility(View.GONE);
            topBannerRL.setVisibility(View.VISIBLE);
        } else if (type.equalsIgnoreCase("0")) {
            bannerRL.setVisibility(View.GONE);
            topBannerRL.setVisibility(View.GONE);
            bottomLogoIV.setVisibility(View.VISIBLE);
        }



        // The loop stops at the first option that has an image, so hasOptionImages is true if any
        // option has one; with no options it keeps its initial false.
        for (int i = 0; i < poll.options.size(); i++) {

            if (Helper.isNonEmpty(poll.options.get(i).getImage())) {
                hasOptionImages = true;
                break;
            } else {
                hasOptionImages = false;
            }

        }

        PollBoldTextView questionTV= rootView.findViewById(R.id.questionTV);
        PollBoldTextView questionBottomTV= rootView.findViewById(R.id.questionBottomTV);

        // With a question image the question text sits below the image; otherwise it goes in the
        // top text view.
        if(Helper.isNonEmpty(poll.getQuestionImage())) {
            questionBottomTV.setVisibility(View.VISIBLE);
            questionBottomTV.setText(poll.getQuestion());
        } else {
            questionTV.setVisibility(View.VISIBLE);
            questionTV.setText(poll.getQuestion());
        }

        final CardView cardLayout = rootView.findViewById(R.id.cardLayout);
        View logosLL= rootView.findViewById(R.id.logosLL);
        logosLL.setVisibility(View.VISIBLE);
        final TopCropImageView questionImage = rootView.findViewById(R.id.questionIV);

        if(Helper.isNonEmpty(poll.getQuestionImage())) {
            cardLayout.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(poll.getQuestionImage()).placeholder(R.drawable.placeholder_default_image).into(questionImageTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    questionImage.setImageBitmap(bitmap);
                    DisplayMetrics displayMetrics = Helper.getDisplayMetricsOf(activity);
                    int screenWidth = displayMetrics.widthPixels;

                    String height = "4,3";
                    String[] heightAr = height.split(",");

                    double borderHeight =  Helper.dpToPixels(activity, Float.parseFloat(heightAr[1]));
                    final double borderWidth = Helper.dpToPixels(activity, Float.parseFloat(heightAr[0]));
                    // The height follows a fixed 3:4 proportion of the screen width, worked out as
                    // screenWidth × converted(3) / converted(4).
                    double imageHeight = screenWidth * (borderHeight / borderWidth);

                    if(imageHeight!=0) {
                        questionImage.getLayoutParams().height = (int) imageHeight;
                        questionImage.requestLayout();
                        cardLayout.getLayoutParams().height = (int) imageHeight;
                        cardLayout.requestLayout();
                    } else {
                        questionImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                        questionImage.requestLayout();
                    }
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else {
            cardLayout.setVisibility(View.GONE);
        }

        // Defaults to one choice; "all" allows as many as there are options. Any other text goes
        // to Integer.parseInt, which throws NumberFormatException if it is not a number.
        int choiceCount = 1;
        if (Helper.isNonEmpty(poll.getChoiceCount())) {
            if (poll.getChoiceCount().equalsIgnoreCase("all")) {
                choiceCount = poll.options.size();
            } else {
                choiceCount = Integer.parseInt(poll.getChoiceCount());
            }
        }

        final ImageView thumbImage = rootView.findViewById(R.id.thumbIV);
        final RecyclerView optionsList = rootView.findViewById(R.id.optionsRV);
        optionsList.setLayoutManager(new LinearLayoutManager(activity));
        optionsAdapter = new PollAdapter(activity, poll.options, hasOptionImages, choiceCount, selectedOption, null, poll.getId(), options, selectedIndex, poll.getEndDate(), "share_card");
        optionsList.setAdapter(optionsAdapter);
        // Fires on the list's next layout pass and then removes itself, so the thumbnail sizing
        // and capture happen once per card.
        optionsList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                thumbImage.getLayoutParams().height = optionsList.getHeight();
                thumbImage.requestLayout();
                if (layoutCallback != null) {
                    layoutCallback.onLayoutComplete();
                }
                optionsList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Assigned after the listener is registered but still inside setupCard on the main thread,
        // so it is in place before the layout pass that runs the listener.
        layoutCallback = new PollShareCard.LayoutCallback() {
            @Override
            public void onLayoutComplete() {

                captureLayout(pollParent);
                PollShareCard.this.layoutCallback = null;
            }
        };

    }

    /**
     * The image intent is the main one, and a text-only copy is added for one specific package.
     * The card is removed from the container right after the chooser is shown.
     */
    private void shareBitmap(Bitmap map) {
        Intent fbIntent = buildShareIntent(map);
        Intent textIntent = buildTextIntent();
        new ShareBuilder(activity).setIntent(fbIntent).addIntentForPackage(textIntent, "com.twitter.android").show();
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. A view with zero width or
     * height makes Bitmap.createBitmap throw IllegalArgumentException. Setting the white
     * background changes the live view as well as the picture.
     */
    public Bitmap renderViewToBitmap(final View view) {

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.layout(0, 0, view.getWidth(), view.getHeight());
        view.setBackgroundColor(Color.parseColor("#ffffff"));
        view.draw(canvas);
        return bitmap;
    }

    /**
     * The Handler is created on the calling (main) thread and waits 500 ms after the first layout;
     * anything still loading after that, such as the question image, is not in the picture.
     */
    private void captureLayout(final RelativeLayout layout) {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int parentHeight= layout.getHeight();
                final int parentWidth= layout.getWidth();

                final int parentMeasuredHeight= layout.getMeasuredHeight();
                final int parentMeasuredWidth= layout.getMeasuredWidth();



                Log.i("parent-height","height - "+parentHeight);
                final Bitmap bitmap = renderViewToBitmap(layout);
                shareBitmap(bitmap);

            }
        }, 500);


    }

    private Intent buildTextIntent() {
        return buildShareIntent(null);
    }

    private Intent buildShareIntent(Bitmap map) {

        String shareMessage = Helper.getDownloadAppHeader(activity) + "\n" + AppConfig.getInstance(activity).playStoreUrl;

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, poll.getQuestion());
        String shareType = "text/plain";
        // Each image share inserts a new picture into the device's media store.
        String path = map != null ? MediaStore.Images.Media.insertImage(activity.getContentResolver(), map, "", null) : null;
        if (path != null) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            shareType = "image/*";
        }
        shareIntent.setType(shareType);

        if (Helper.isNonEmpty(this.shareType)) {
            String shareTarget = null;
            if (this.shareType.equalsIgnoreCase("fbShare")) {
                shareTarget = findSharePackage(shareIntent, "com.facebook.katana");
                if (shareTarget == null)
                    return shareIntent;
            } else if (this.shareType.equalsIgnoreCase("gmailShare")) {
                shareTarget = findSharePackage(shareIntent, "com.google.android.gm");
                if (shareTarget == null)
                    return shareIntent;
            } else if (this.shareType.equalsIgnoreCase("twitterShare")) {
                shareTarget = findSharePackage(shareIntent, "com.twitter.android");
                if (shareTarget == null)
                    return shareIntent;
            } else if (this.shareType.equalsIgnoreCase("whatsappShare")) {
                shareTarget = findSharePackage(shareIntent, "com.whatsapp");
                if (shareTarget == null)
                    return shareIntent;
            } else {
                return shareIntent;
            }

            shareIntent.setPackage(shareTarget);
        }

        return shareIntent;
    }




    /**
     * Callback fired once the share card's option list has been laid out.
     */
    public interface LayoutCallback {
        void onLayoutComplete();
    }
}
