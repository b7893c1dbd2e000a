/*
 * Shows a swipeable photo gallery over a list of news posts, with a blurred cover panel that names
 * the current story. onCreate sets orientation and theme, finds the views, and takes the posts and
 * start position handed over through PostListHolder and the "pos" extra. It then calls
 * loadIntentData, which falls back to a single "post" parcelable and either reaches setupGallery
 * or closes the screen. setupGallery attaches a PhotoGalleryPagerAdapter and a page listener: each
 * settled page refreshes the cover image, number and title and fades the cover in, while a tap on
 * the shimmer view fades it out. The fields position, currentPage and isCurrentPage coordinate the
 * pager callbacks, and post holds the story whose gallery is checked.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.ralvotor.whitelabel.FeedActivities.PostListHolder;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.BlurTransformation;
import com.ralvotor.whitelabel.other.utilities.NoiseOverlayTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

public class PhotoGalleryActivity extends ThemedActivity {
    private RelativeLayout coverImageLayout;
    private ImageView featuredImageView,featuredCentreImageView;
    private ShimmerFrameLayout shimmerView;

    private ArrayList<NewsItem> posts;
    NewsItem post;
    private int position;
    ViewPager viewPager;
    private PhotoGalleryPagerAdapter adapter;
    TextView toolbarTitle;
    Boolean isFirstLoad=true;
    int counterA=0;
    int counterB = 0;
    private PhotoGalleryActivity activity;
    private boolean keepOpen=true;
    private int currentPage = 0;
    private boolean isCurrentPage = true;

    private void resetPosition(int pos) {
    }
    /**
     * Loads the same URL twice: a noise-and-blur version into the background view, with the
     * default placeholder shown while it loads, and the plain image into the centre view. A null
     * or empty URL leaves both views unchanged.
     */
    private void loadImages(ImageView featuredImageView, ImageView featuredCentreImageView, String imageUrl) {
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            try {
                List<Transformation> tList = new ArrayList<Transformation>();
                tList.add(new NoiseOverlayTransform(Picasso.with(activity), R.drawable.placeholder_default_image));
                tList.add(new BlurTransformation(activity,25));

                if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                    Picasso.with(activity).load(imageUrl)
                            .transform(tList)
                            .placeholder(R.drawable.placeholder_default_image)
                            .into(featuredImageView);
                }
                else {
                    featuredImageView.setImageResource(R.drawable.bg_shadow_s);
                }
            }catch (Exception e){
                e.printStackTrace();
                featuredImageView.setImageResource(R.drawable.bg_shadow_s);
            }
            Picasso.with(activity).load(imageUrl)
                    .into(featuredCentreImageView);

        }
    }

    /**
     * Fades the cover from fully opaque to transparent over 500 ms, then marks it GONE so the
     * hidden panel stops taking taps and layout space.
     */
    private void fadeOut(final RelativeLayout coverImageLayout) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(coverImageLayout, "alpha",  1f, .0f);
        fadeOut.setDuration(500);


        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeOut);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                coverImageLayout.setVisibility(View.GONE);

            }
        });
        mAnimationSet.start();
    }
    @Override
    protected void onPause() {
        // The shimmer runs only while the screen is in the foreground: it is stopped here and
        // restarted in onResume.
        super.onPause();
        shimmerView.stopShimmer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        shimmerView.startShimmer();
    }



    private void fadeIn(RelativeLayout coverImageLayout) {
        // The view is made VISIBLE first because fadeOut leaves it GONE, and an alpha animation on
        // a gone view would not be seen.
        coverImageLayout.setVisibility(View.VISIBLE);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(coverImageLayout, "alpha",  .0f, 1f);
        fadeIn.setDuration(500);
        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(fadeIn);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        mAnimationSet.start();
    }
    private void loadIntentData() {
        // Uses the posts list from the holder when it is non-empty and position is non-negative;
        // otherwise it builds a one-item list from the "post" extra. Either way, a null post at
        // the end closes the screen with a message.
        if (position >= 0 && posts != null && posts.size() > 0){
            trackPhoto(posts);
        }
        else {

            Bundle b = getIntent().getExtras();
            //Load the News Item
            if (b != null){
                post = (NewsItem)b.getParcelable("post");
                //Setting only one value in the posts array.
                ArrayList<NewsItem> postList = new ArrayList<>();
                postList.add(post);
                posts = postList;
                trackPhoto(posts);
            }

        }

        if (post != null)
            showGallery();
        else {
            Toast.makeText(getApplicationContext(), "Gallery not available for this story", Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    private void trackPhoto(ArrayList<NewsItem>posts){
        // Sets post to the entry at position before tracking, so loadIntentData and setupGallery
        // both work on the starting story. The screen title is "Photo gallery Activity : " plus
        // the title, or "Photo " plus the URL when the app's package name matches the one
        // hard-coded here; tracking errors are only printed.
        post=posts.get(position);
        try {

            String tempTitle = "Photo gallery Activity : "+post.title;

            if(activity.getPackageName()!=null && activity.getPackageName().equalsIgnoreCase("com.indiatv.livetv") && post!=null)
                tempTitle = "Photo "+post.url;

            AnalyticsTracker.getInstance(activity).trackScreen(tempTitle,activity);
        }catch (Exception e){e.printStackTrace();}
    }

    @Override
    public void tintBackArrowFromTheme(){
        super.tintBackArrowColor(Color.WHITE);
    }

    public void showGallery(){

        setupGallery();
    }

    public void sharePhoto() {
        // The shared post is the page now shown.
        int pos = viewPager.getCurrentItem();
        NewsItem pa = posts.get(pos);

        //Getting the share url
        String shareUrl = "";
        // The shared text is built line by line: the title unless the feed config hides it, then
        // the post URL, the download header and the store URL, giving four lines when titles are
        // shown.
        if (!AppConfig.getInstance(this).feedConfig.hideTitleInShare){
            //Adding title
            shareUrl += pa.title + "\n";
        }
        shareUrl += pa.url + "\n";

        shareUrl += Helper.getDownloadAppHeader(activity) + "\n";
        shareUrl += AppConfig.getInstance(this).playStoreUrl;

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareUrl);
        //Adding subject
        share.putExtra(Intent.EXTRA_SUBJECT, pa.title);
        share.setType("text/plain");
        startActivity(Intent.createChooser(share, "Share Using..."));


    }

    public void setupGallery () {
        viewPager = findViewById(R.id.galleryViewPager);
        // A page limit of 1 keeps one neighbour on each side alive. setCurrentItem and currentPage
        // are set before the listener is added, so the start page does not reach onPageSelected
        // and the cover is not refreshed for it there.
        viewPager.setOffscreenPageLimit(1);
        adapter = new PhotoGalleryPagerAdapter(getSupportFragmentManager(), posts);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        currentPage = position;
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // currentPage is updated on every selection, but the cover only changes
                        // while isCurrentPage is true, which onPageScrolled keeps current.
                        currentPage = position;
                        if(isCurrentPage) {
                            if (posts != null && posts.size() > 0) {
                                if (posts.get(position) != null) {
                                    String imageUrl = "";
                                    // Uses the large image when it is present and non-empty, else
                                    // the medium one; storyNo is one-based, so page 0 shows "1".
                                    if (Helper.isNonEmpty(posts.get(position).getImageLarge())){
                                        imageUrl = posts.get(position).getImageLarge();
                                    }
                                    else {
                                        imageUrl = posts.get(position).getImageMedium();
                                    }
                                    loadImages(featuredImageView, featuredCentreImageView, imageUrl);
                                    storyNo.setText(String.valueOf(position + 1));
                                    storyTitleView.setText(posts.get(position).getTitle());
                                    fadeIn(coverImageLayout);
                                }
                            }
                        }
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        // onPageScrolled reports the left page of the visible pair. With
                        // currentPage 3, a swipe toward 4 reports 3 and a swipe toward 2 reports
                        // 2, since 2 + 1 is 3; both count as leaving the current page, while a
                        // reported 5 does not.
                        isCurrentPage = position == currentPage || position + 1 == currentPage;
                    }

                });
        // A post with no gallery images and no large image has nothing to show, so the screen
        // closes with a message; resetPosition is called with 0 when the first gallery entry has a
        // non-empty key.
        if(post.galleryImages.size()==0){
            if(post.imageLarge.equalsIgnoreCase("")) {
                Toast.makeText(this, "No more images availale", Toast.LENGTH_SHORT).show();
                finish();

            }
        } else {
            if (post.galleryImages.get(0).getKey() != null && !TextUtils.isEmpty(post.galleryImages.get(0).getKey())) {
                resetPosition(0);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // RESULT_OK with an empty intent is set on every back press, so the caller always sees
            // success.
            setResult(RESULT_OK, new Intent());
        }
        catch(Exception e){

        }
        // An open Realm transaction is cancelled so it does not stay pending after the screen
        // closes.
        if (realm != null && realm.isInTransaction()) {
            realm.cancelTransaction();
        }
        super.onBackPressed();
    }

    private Realm realm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With trending enabled the user may rotate freely; otherwise the screen stays portrait.
        if (AppConfig.getInstance(PhotoGalleryActivity.this).trendingEnabled) {
            //Remove persistent orientation.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        } else {
            //Force verticle mode.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        int style;
        // A white menu background selects the light theme and any other colour selects the dark
        // one; the theme must be set before setContentView for the layout to use it.
        if (AppConfig.getInstance(this).designConfig.menuConfig.backgroundColor.equalsIgnoreCase("#FFFFFF"))
            style = R.style.AppThemeLight;
        else
            style = R.style.AppThemeDark;
        setTheme(style);
        setContentView(R.layout.photogallery_activity);
        activity = this;
        toolbarTitle = findViewById(R.id.toolbar_title);
        coverImageLayout = findViewById(R.id.coverImageRL);
        featuredCentreImageView = findViewById(R.id.featuredCellCentreImageView);
        featuredImageView = findViewById(R.id.featuredCellImageView);
        shimmerView = findViewById(R.id.shimmer_view_container);
        storyNo =findViewById(R.id.storyNo) ;
        storyTitleView = findViewById(R.id.storyTitleTV) ;

        //Load posts from the holder.
        try {
            // Posts waiting in PostListHolder are read here; if none are waiting, posts stays null
            // and loadIntentData uses the "post" extra.
            if (PostListHolder.hasPosts()) {
                this.posts = PostListHolder.takePosts();
            }
        } catch (Exception e){e.printStackTrace();}


        Bundle extras = getIntent().getExtras();
        // Notification extras are handled before "pos" is read; position stays 0 when there are no
        // extras or no "pos" key, since Bundle.getInt defaults to 0.
        Helper.handleNotificationExtras(activity, extras);

        if(extras != null) {
            position = extras.getInt("pos");
        }

        // Tapping the shimmer panel hides the cover.
        shimmerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fadeOut(coverImageLayout);
            }
        });
        loadIntentData();
        // The interstitial check runs after the gallery is set up, or after finish has been
        // requested when no post was found.
        Helper.showInterstitialIfDue(activity);
    }


    private TextView storyNo;
    private TextView storyTitleView;

    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        getMenuInflater().inflate(R.menu.menu_photo_gallery_activity, menu);

        // The share action uses a white share icon at action bar size in place of the menu's own
        // icon.
        com.joanzapata.android.iconify.IconDrawable shareIcon = new com.joanzapata.android.iconify.IconDrawable(this, com.joanzapata.android.iconify.Iconify.IconValue.fa_share)
                .colorRes(R.color.white).actionBarSize();
        menu.findItem(R.id.action_share).setIcon(shareIcon);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar home button goes through onBackPressed, so it also sets the result and
        // cancels any Realm transaction.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if(id == R.id.action_share) {
            sharePhoto();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
