/*
 * A PagerAdapter for the poll carousel. Each page shows one poll's question image loaded with
 * Glide, plays a zoom-in or fade-in animation and opens PollsActivity for that poll when tapped.
 * PollCardController sets currentPage from outside. When a page's animation ends, that value goes
 * to the listener, which moves the pager on. Pages are inflated in instantiateItem and removed in
 * destroyItem, and the page count equals the number of polls.
 */
package com.ralvotor.whitelabel.polls;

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

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;

public class PollPagerAdapter extends PagerAdapter {

    interface PageSelectListener{
        void onPageSelected(int index);
    }

    private Context context;
    private String animationType;
    /**
     * Starts at 1. The value 0 or a negative value stops the animation callback from calling the
     * listener.
     */
    private int currentPage=1;
    private ArrayList<Poll> polls;
    private PageSelectListener listener;

    PollPagerAdapter(String animationType, Context context, ArrayList<Poll> polls, PageSelectListener listener) {
        this.context = context;
        this.polls = polls;
        this.animationType=animationType;
        this.listener=listener;
    }

    /**
     * Returns null when inflation throws.
     */
    private View createPage(final int position, ViewGroup container) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pollView;
        try {
            pollView = inflater.inflate(R.layout.poll_item_layout, container, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        final ImageView pollImage=pollView.findViewById(R.id.pollIV);

        // Loads asynchronously into a SimpleTarget, so the bitmap can arrive after the page's
        // animation has already begun.
        Glide.with(context).load(polls.get(position).getQuestionImage())
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                        pollImage.setImageDrawable(new BitmapDrawable(context.getResources(),resource));
                    }
                });



        Animation imageAnimation;
        // "zoomAnimation" picks the zoom-in resource. Every other value picks the fade-in.
        if(animationType.equalsIgnoreCase("zoomAnimation")){
             imageAnimation
                    = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        }else {
             imageAnimation
                    = AnimationUtils.loadAnimation(context, R.anim.fade_in);
        }

        pollImage.startAnimation(imageAnimation);
        imageAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Reports the adapter-wide currentPage, not this page's position. After the
                // controller stores 4, the end of the animation calls onPageSelected(4), and the
                // pager moves to position 4.
                if(currentPage>0){
                    listener.onPageSelected(currentPage);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        pollImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The context must be an Activity for this cast. The result comes back to that
                // Activity with request code 102.
                Activity activity = (Activity) context;
                Intent i = new Intent(activity, PollsActivity.class);
                i.putExtra("position", position);
                i.putExtra("screen", "home");
                // putParcelableArrayListExtra requires the list elements to be Parcelable, so Poll
                // has to implement it.
                i.putParcelableArrayListExtra("pollModelAL", polls);
                activity.startActivityForResult(i, 102);
            }
        });

        return pollView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = createPage(position, container);
        container.addView(view);
        return view;
    }

    /**
     * Called by PollCardController on every page change with the selected position plus one.
     */
    void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page objects returned by instantiateItem are the views themselves, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return polls.size();
    }
}
