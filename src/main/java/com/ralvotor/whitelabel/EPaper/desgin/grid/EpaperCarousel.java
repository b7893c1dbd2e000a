/*
 * Shows a horizontally swiping carousel of subscribed epaper titles with a dot indicator, and
 * opens a title when its page is tapped. The owner creates it with an activity and then calls
 * bind, which stores the title list and then wires the pager, adapter, indicator and listeners in
 * one pass. setupCarousel reads epapers, so bind has to assign the list before it runs setup. The
 * inner adapter inflates one card per title, loads its cover with Picasso and shows its name with
 * the configured feed prefix and suffix removed.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rd.PageIndicatorView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.InfiniteViewPager;
import com.ralvotor.whitelabel.other.utilities.PagerTransformer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

class EpaperCarousel {

    private InfiniteViewPager viewPager;
    private ArrayList<Title> epapers;
    private FragmentActivity activity;
    private PageIndicatorView pageIndicator;
    private RelativeLayout indicatorLayout;

    public EpaperCarousel(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects a view that holds the pager, the indicator and the indicator layout, and a non-null
     * epapers list already set by bind.
     */
    private void setupCarousel(View view) {

        indicatorLayout = view.findViewById(R.id.pageIndicatorLayout);

        viewPager = view.findViewById(R.id.subscribedEpaperVP);

        viewPager.setPageTransformer(false, new PagerTransformer(activity));
        viewPager.setPageMargin(40);
        // The pager takes 55 percent of the screen height, so a display 2000 px tall gives a pager
        // 1100 px high.
        viewPager.getLayoutParams().height = (int)((double)Helper.getDisplayMetricsOf(activity).heightPixels * 0.55);
        viewPager.requestFocus();

        pageIndicator = view.findViewById(R.id.pageIndicatorView);
        EpaperCarouselPagerAdapter pagerAdapter = new EpaperCarouselPagerAdapter(activity, epapers);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setVisibility(View.VISIBLE);
        // The indicator gets one dot per title, the same count the adapter reports, and starts on
        // the first dot.
        pageIndicator.setCount(epapers.size());
        pageIndicator.setSelection(0);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            int rawPosition;
            int pageIndex;

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                rawPosition = i;
                // The pager loops, so map the raw position back onto the list
                pageIndex = rawPosition % epapers.size();
                // With three titles, raw position 7 gives index 1, so the highlighted dot matches
                // the title actually on screen.
                pageIndicator.setSelection(pageIndex);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        viewPager.setOnItemClickListener(new InfiniteViewPager.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Helper.openEpaperTitle(epapers.get(position), activity);
            }
        });

        // The indicator row is shown only for 1 to 10 titles. From 11 titles up the dots are
        // hidden but the pager stays, and with no titles both are hidden.
        if (epapers.size() > 0 && epapers.size() < 11) {
            indicatorLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
        } else if (epapers.size() > 10) {
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        } else {
            indicatorLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        }
    }

    /**
     * This is the entry point. Each call replaces the list and reruns the whole setup on the given
     * view.
     */
    public void bind(View view, ArrayList<Title> epapers) {
        this.epapers = epapers;
        setupCarousel(view);
    }

    /**
     * Builds each carousel page on demand. instantiateItem returns the page view itself as the key
     * object, which is why isViewFromObject compares by identity and destroyItem removes that
     * object directly.
     */
    public class EpaperCarouselPagerAdapter extends PagerAdapter {

        private ArrayList<Title> epapers;
        private FragmentActivity activity;

        public EpaperCarouselPagerAdapter(FragmentActivity activity, ArrayList<Title> epapers) {
            this.activity = activity;
            this.epapers = epapers;
        }

        private View createPageView(int position, ViewGroup container) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.epaper_carousel_items, container, false);


            ImageView titleImage = view.findViewById(R.id.titleIV);
            TextView titleName = view.findViewById(R.id.titleTV);
            CardView cardLayout = view.findViewById(R.id.cardLayout);

            Helper.applyRippleForeground(activity, cardLayout);

            // An empty cover path is passed to Picasso as null, so the placeholder is shown.
            String cover = epapers.get(position).getCoverImage();
            Picasso.with(activity).load(cover == null || cover.trim().isEmpty() ? null : cover).placeholder(R.drawable.place_holder_epaper_listing).into(titleImage);
            // String.replace removes every occurrence of the configured prefix and suffix, not
            // only those at the start or end of the name.
            titleName.setText(epapers.get(position).getName()
                    .replace(AppConfig.getInstance(activity).feedConfig.prefix,
                            "").replace(AppConfig.getInstance(activity).feedConfig.suffix,
                    ""));
            return view;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = createPageView(position, container);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public int getCount() {
            return epapers.size();
        }
    }
}
