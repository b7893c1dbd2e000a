/*
 * Builds one page per top story for a ViewPager, each showing the title and category name and
 * opening the story on tap. Pages are plain views inflated from the top_stories layout.
 * instantiateItem adds each page to the pager container and destroyItem removes it, with the view
 * itself serving as the page key. A tap on a photos story opens PhotoGalleryActivity, and any
 * other type goes to the story detail screen through Helper.openStoryDetail. Offline taps show a
 * "No Internet Connection" snackbar, or a toast if that fails.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;

import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.PostListHolder;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class TopStoriesPagerAdapter extends PagerAdapter{
    private Context context;
    private ArrayList<NewsItem> stories;
    private LinearLayout container;
    private Activity activity;

    public TopStoriesPagerAdapter(Context context, ArrayList<NewsItem> stories, LinearLayout container) {
        this.context = context;
        this.stories = stories;
        this.container = container;
        // The context must be an Activity, or this cast throws ClassCastException when the adapter
        // is built.
        this.activity = (Activity)context;
    }

    private View createPage(final int position){
        final NewsItem story = stories.get(position);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = null;
        try{
            // The container passed in the constructor supplies layout params only; attachToRoot is
            // false because instantiateItem adds the view itself.
            item = inflater.inflate(R.layout.top_stories,container,false);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }

        TextView titleTV = item.findViewById(R.id.titleTV);
        TextView categoryTV = item.findViewById(R.id.categoryTV1);

        titleTV.setText(stories.get(position).getTitle());
        categoryTV.setText(stories.get(position).categoryName);

        final View finalView = item;
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Helper.isNetworkAvailable(context)){
                    // Only a type of "photos" passes this test, since such a type can never equal
                    // "videos"; story.type must be non-null.
                    if(!story.type.equalsIgnoreCase("videos") && story.type.equalsIgnoreCase("photos")){
                        Intent photoGallery = new Intent(context, PhotoGalleryActivity.class);
                        photoGallery.putExtra("post",story);
                        // This local shadows the page position, so without multi-gallery the
                        // gallery opens at index 0.
                        int position = 0;

                        // Builds a list of only news, videos and photos items for the gallery to
                        // page through, and stores it in PostListHolder. For example, [news A,
                        // quiz B, photos C] with C tapped gives [A, C] and pos 1.
                        if(AppConfig.getCurrent().feedConfig.cmsFeatures.multiGalleryEnabled) {
                            ArrayList<NewsItem> Oldstories = stories;
                            ArrayList<NewsItem> stories = new ArrayList<>();
                            for (int i = 0; i < Oldstories.size(); i++) {
                                NewsItem newsItem = Oldstories.get(i);
                                if (newsItem.type.equalsIgnoreCase("news") ||
                                        newsItem.type.equalsIgnoreCase("videos") ||
                                        newsItem.type.equalsIgnoreCase("photos") || story.type.equalsIgnoreCase("astro")) {
                                    stories.add(newsItem);
                                }
                            }
                            position = story != null ? stories.indexOf(story) : 0;
                            PostListHolder.setPosts(stories);
                        }

                        photoGallery.putExtra("pos", position);
                        photoGallery.putExtra("title",story.title);
                        context.startActivity(photoGallery);
                    }else {
                        // Here position is the page's own index in the unfiltered stories list.
                        Helper.openStoryDetail(((Activity) context), stories, position, 2, null,1);
                    }
                }else{
                    try{
                        Snackbar.make(finalView,"No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    }catch (Exception e){
                        Toast.makeText(context,"No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
        return item;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createPage(position);
        container.addView(view);
        return view;
    }

    @Override
    public int getCount() {
        return stories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page view is also the key returned from instantiateItem, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes only the view; the adapter keeps no other per-page state.
        container.removeView((View)object);
    }
}
