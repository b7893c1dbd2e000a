/*
 * Supplies the pages of a zoom-in story carousel to a ViewPager: each page is inflated on demand
 * with a story's title, intro, a date label and a Glide-loaded image that plays a zoom animation.
 * When a page's animation ends, the adapter reports the position last given through
 * setCurrentPosition to its PageSelectListener. Tapping a page opens the story detail, preferring
 * the list from setFilteredPosts when it holds the story. Photo stories instead open the photo
 * gallery activity, optionally with a list handed over through PostListHolder.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class PostPagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Source of the pages; its size is the page count.
     */
    private ArrayList<NewsItem> posts;
    /**
     * Used only as the parent for inflation layout parameters; pages are added to the ViewGroup
     * passed to instantiateItem.
     */
    private LinearLayout container;
    /**
     * Starts at 1 and is reported on animation end only while it is greater than 0.
     */
    private int currentPosition = 1;
    private Category feedConfig;
    Activity activity;
    private PageSelectListener listener;
    /**
     * Optional and may be null; it is consulted only on page taps.
     */
    private ArrayList<NewsItem> filteredPosts;


    /**
     * context must be an Activity, because the cast throws ClassCastException otherwise.
     */
    PostPagerAdapter(Context context, ArrayList<NewsItem> posts, LinearLayout container, Category feedConfig1, PageSelectListener listener) {
        this.context = context;
        this.container = container;
        this.posts = posts;
        this.feedConfig = feedConfig1;
        this.activity = (Activity) context;
        this.listener = listener;
    }

    private void loadImage(final ImageView imageView, String imgUrl) {
        // Glide decodes a bitmap, caching source and result on disk (DiskCacheStrategy.ALL), and
        // sets it when ready; there is no placeholder or error image.
        Glide.with(context).load(imgUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);

                imageView.setImageDrawable(drawable);
            }
        });

    }


    /**
     * Returns null when inflation throws.
     */
    private View createItemView(final int position) {

        final NewsItem item = posts.get(position);
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView;
        try {
            itemView = inflater.inflate(R.layout.zoom_in_carousal_item, container, false);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        TextView titleTV = itemView.findViewById(R.id.titleTV);
        TextView dateTV = itemView.findViewById(R.id.dateTV);
        TextView excerptTV = itemView.findViewById(R.id.excerptTV);
        titleTV.setText(item.title);
        excerptTV.setText(item.intro);
        String date = "21 June 2018";
        dateTV.setText(date);
        ImageView storyIV = itemView.findViewById(R.id.storyIV);
        // The large image is preferred, with the thumbnail as fallback; with neither, the image
        // view keeps its layout default.
        String imageUrl = Helper.isNonEmpty(item.imageLarge) ? item.imageLarge : item.thumbnail;
        if (Helper.isNonEmpty(imageUrl)) {
            loadImage(storyIV, imageUrl);
        }
        Animation animZoomIn = AnimationUtils.loadAnimation(context, R.anim.zoom);
        // Every page the pager instantiates, including pages built off screen, starts this
        // animation, and each one's end fires the callback below with the same currentPosition.
        storyIV.startAnimation(animZoomIn);
        animZoomIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A currentPosition of 0 or below suppresses the callback.
                if (currentPosition > 0) {
                    listener.onPageChanged(currentPosition);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<NewsItem> detailPosts = posts;
                int storyPosition = position;
                // A non-empty filtered list that holds the tapped item replaces the full list for
                // detail navigation, and the position is the item's index within it.
                if (filteredPosts != null && filteredPosts.size() > 0 && filteredPosts.indexOf(item) >= 0) {
                    detailPosts = filteredPosts;
                    storyPosition = filteredPosts.indexOf(item);
                }
                // Videos and other non-photo types open the same detail screen with identical
                // arguments; only photos take a separate path.
                if (item.type.equalsIgnoreCase("videos")) {
                    Helper.openStoryDetail(activity, detailPosts, storyPosition, 2, feedConfig, 1);
                } else if (item.type.equalsIgnoreCase("photos")) {
                    int photoPosition = 0;
                    Intent intent = new Intent(context, PhotoGalleryActivity.class);
                    intent.putExtra("post", item);
                    // With multi-gallery on, the gallery list holds the news, video and photo
                    // items of the full posts list (not the filtered one), and pos is the tapped
                    // item's index in it. Otherwise pos stays 0 and no list is handed over.
                    if (AppConfig.getCurrent().feedConfig.cmsFeatures.multiGalleryEnabled) {
                        ArrayList<NewsItem> newsItems = new ArrayList<>();
                        for (int i = 0; i < posts.size(); i++) {
                            NewsItem feedItem = (NewsItem) posts.get(i);
                            if (feedItem.type.equalsIgnoreCase("news") || feedItem.type.equalsIgnoreCase("videos") || feedItem.type.equalsIgnoreCase("photos") || item.type.equalsIgnoreCase("astro")) {
                                newsItems.add(feedItem);
                            }
                        }
                        if (item != null) {
                            photoPosition = newsItems.indexOf(item);
                        }
                        // The list goes to PostListHolder rather than into the intent.
                        PostListHolder.setPosts(newsItems);
                    }
                    intent.putExtra("pos", photoPosition);
                    intent.putExtra("title", item.title);
                    context.startActivity(intent);
                } else {
                    Helper.openStoryDetail(activity, detailPosts, storyPosition, 2, feedConfig, 1);

                }
            }
        });
        return itemView;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its view, since instantiateItem returns the view itself.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        View view = createItemView(position);
        container.addView(view);
        return view;
    }

    /**
     * Sets the value that the next zoom-animation end reports to the listener.
     */
    void setCurrentPosition(int position) {
        currentPosition = position;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem added.
        container.removeView((View) object);
    }

    public void setFilteredPosts(ArrayList<NewsItem> filteredPosts) {
        this.filteredPosts = filteredPosts;
    }

    interface PageSelectListener {
        void onPageChanged(int index);
    }
}
