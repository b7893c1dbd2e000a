/*
 * A fragment that shows a fixed trip layout in which tapping textView2 finishes the host activity.
 * The view is inflated only once and reused on later onCreateView calls, which just print a line
 * to standard output.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.eesanje.R;

public class TripFragment extends Fragment {
    RelativeLayout layout;
    private Activity activity;




    /**
     * Takes no arguments and sets no state; every instance starts the same.
     */
    public static TripFragment newInstance() {
        TripFragment tripFragment = new TripFragment();
        return tripFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout == null) {
            layout = (RelativeLayout) inflater.inflate(R.layout.brief_layout_trip_frag, container, false);
            // Captured at the first inflation, so the click finishes this activity rather than one
            // looked up at click time.
            activity = getActivity();

            layout.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }else{
            System.out.println("called NONO NO CreateView");
        }
        return layout;
    }


}
