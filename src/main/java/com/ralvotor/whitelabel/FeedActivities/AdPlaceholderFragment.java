/*
 * Shows one native ad slot as a fragment page. newInstance stores the ad configuration, and
 * onCreateView inflates the container once, posts the creation of a NativeAdLoader into its inner
 * frame and records a screen view. Later onCreateView calls return the same container without
 * loading again.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AdConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.video.NativeAdLoader;

public class AdPlaceholderFragment extends Fragment {

    /**
     * Set only through newInstance; when the no-argument constructor is used, it stays null.
     */
    private AdConfig adSlot;
    private NativeAdLoader videoAd;
    RelativeLayout adContainer;
    private Activity activity;


    public AdPlaceholderFragment() {
    }


    public static AdPlaceholderFragment newInstance(int position, AdConfig adSlot) {
        AdPlaceholderFragment f = new AdPlaceholderFragment();

        f.adSlot = adSlot;

        return f;
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The container is cached in a field, so ad loading and screen tracking happen only on the
        // first onCreateView for this instance.
        if (adContainer == null) {
            adContainer = (RelativeLayout) inflater.inflate(R.layout.fl_adplaceholder_brief, container, false);
            activity = getActivity();
            final FrameLayout adFrame = adContainer.findViewById(R.id.fl_adplaceholder);
            if(videoAd==null){
                // Posting defers loader creation until the frame's message queue runs it, after
                // the current inflation has finished.
                adFrame.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null adSlot throws here, and the catch below prints it, so the
                            // fragment still shows its empty container.
                            videoAd = new NativeAdLoader(adFrame, activity, 0, adSlot.getAdUnit(), true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Tracking failures are caught, so returning the view never depends on the analytics
            // call.
            try {
                AnalyticsTracker.getInstance(activity).trackScreen("Brief Native Ad ", activity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            System.out.println("called NONO NO CreateView");
        }
        return adContainer;

    }


}
