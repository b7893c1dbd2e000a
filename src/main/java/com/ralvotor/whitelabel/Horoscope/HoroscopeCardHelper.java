/*
 * Fills a horoscope card view from a stored selection and a card design, and wires up its clicks.
 * bind stores the design, then bindViews reads the saved horoscope JSON and shows either an
 * initial prompt layout or a selected layout. The selected layout feeds six category summaries
 * into the nested pager adapter, whose pages open the sign detail screen. Use the constructor that
 * takes a Context before calling bind: every lookup, animation, analytics call and click handler
 * reads that context, and the click handlers cast it to an Activity.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.asksira.loopingviewpager.LoopingViewPager;
import com.google.gson.Gson;
import com.loopeer.shadow.ShadowView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.IntentHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

public class HoroscopeCardHelper {

    int autoScrollDelay = 5000;
    Handler handler = new Handler();
    private Context context;
    private CardDesignConfig horoscope;

    public HoroscopeCardHelper() {
    }

    public HoroscopeCardHelper(Context context) {
        this.context = context;
    }

    /**
     * Stores the design before bindViews runs, because bindViews reads the featured card styling
     * from it; the section is tracked on every bind.
     */
    public void bind(View view, CardDesignConfig horoscopeCardDesign) {
        this.horoscope = horoscopeCardDesign;
        bindViews(view);
        AnalyticsTracker.getInstance(context).trackSectionName("horoscope_card");
    }

    private void bindViews(View view) {
        ImageView roundedIV = view.findViewById(R.id.horoscopeIV);
        ImageView horoscopeBGIV = view.findViewById(R.id.horoscopeImage);
        ScrollingPagerIndicator pageIndicatorView = view.findViewById(R.id.pageIndicatorView);
        ShadowView horoscopeLL = view.findViewById(R.id.horoscopeLL);
        LinearLayout intialLayoutLL = view.findViewById(R.id.intialLayoutLL);
        LinearLayout afterSelectedLL = view.findViewById(R.id.afterSelectedLL);
        TextView horoNameTV = view.findViewById(R.id.horoNameTV);
        LoopingViewPager textSummaryVP = view.findViewById(R.id.textSummaryVP);
        TextView periodTV = view.findViewById(R.id.periodTV);
        RelativeLayout changeLayout = view.findViewById(R.id.changeHoroscopeRL);
        ImageView iconIV = view.findViewById(R.id.iconIV);

        // The selected horoscope is kept as JSON in the preferences scope named after
        // HoroscopeDetailsActivity; when nothing usable is stored, horoscopeItem is null and the
        // card falls back to the initial layout below.
        HoroscopeItem horoscopeItem = new Gson().fromJson(IntentHelper.getInstance(context, HoroscopeDetailsActivity.class.getName()).get("horoscope_selected_object", ""), HoroscopeItem.class);

        // cardConfig stays null when the design or its featuredCard is missing, and the card then
        // keeps its layout styling.
        CardConfig cardConfig = null;
        if (horoscope != null && horoscope.featuredCard != null) {
            cardConfig = horoscope.featuredCard;
        }
        if (cardConfig != null) {
            // cardCornerRadius and menuPadding must each hold at least four values, read in index
            // order 0 to 3; menuPadding values are truncated to int, so 7.9 becomes 7.
            horoscopeLL.setCornerRadius(cardConfig.cardCornerRadius[0], cardConfig.cardCornerRadius[1], cardConfig.cardCornerRadius[2], cardConfig.cardCornerRadius[3]);
            horoscopeLL.setShadowMargin((int) cardConfig.menuPadding[0], (int) cardConfig.menuPadding[1], (int) cardConfig.menuPadding[2], (int) cardConfig.menuPadding[3]);
        }

        // With a selection, the initial layout is hidden and the rotate animation runs on the
        // background image instead of on the rounded icon used by the empty state.
        if (horoscopeItem != null) {
            intialLayoutLL.setVisibility(View.GONE);
            afterSelectedLL.setVisibility(View.VISIBLE);

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            horoscopeBGIV.startAnimation(animation);

            horoNameTV.setText(horoscopeItem.name);

            // The date text comes from the same preferences scope as the selection and defaults to
            // empty.
            periodTV.setText(IntentHelper.getInstance(context, HoroscopeDetailsActivity.class.getName()).get("prediction_date", ""));

            // Summaries and headers are paired by index, so summary1 shows under "Health" and
            // summary6 under "Luck". Both lists must stay the same length, because the adapter
            // counts pages from summaries but reads headers at the same position.
            ArrayList<String> textSummariesArray = new ArrayList<>();
            textSummariesArray.add(horoscopeItem.summary1);
            textSummariesArray.add(horoscopeItem.summary2);
            textSummariesArray.add(horoscopeItem.summary3);
            textSummariesArray.add(horoscopeItem.summary4);
            textSummariesArray.add(horoscopeItem.summary5);
            textSummariesArray.add(horoscopeItem.summary6);

            ArrayList<String> headersArray = new ArrayList<>();
            headersArray.add("Health");
            headersArray.add("Emotions");
            headersArray.add("Personal Life");
            headersArray.add("Profession");
            headersArray.add("Travel");
            headersArray.add("Luck");

            String image = horoscopeItem.imageUrl;
            // The icon is loaded only for a non-empty URL; otherwise iconIV keeps whatever the
            // layout gives it.
            if (image != null && !TextUtils.isEmpty(image)) {
                Picasso.with(context).load(image).into(iconIV);
            }
            HoroscopePagerAdapter adapter = new HoroscopePagerAdapter(context, textSummariesArray, horoscopeItem, headersArray);
            textSummaryVP.setAdapter(adapter);
            // Six headers give six dots, matching the six pages the adapter reports.
            pageIndicatorView.setDotCount(headersArray.size());
            pageIndicatorView.attachToPager(textSummaryVP);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate);
            roundedIV.startAnimation(animation);

            intialLayoutLL.setVisibility(View.VISIBLE);
            afterSelectedLL.setVisibility(View.GONE);
        }

        final HoroscopeItem finalHoroscopeItem = horoscopeItem;
        // Request code 103 identifies the selection result for the hosting Activity; context must
        // be an Activity here or the cast fails.
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).startActivityForResult(new Intent(context, HoroscopeDetailsActivity.class), 103);
            }
        });

        // Tapping the card opens the sign detail screen with the parsed item as the
        // "HoroscopeData" extra, or, with no selection, the same picker as the change button.
        horoscopeLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalHoroscopeItem != null) {
                    Intent intent = new Intent(context,HoroscopeParticularSign.class);
                    intent.putExtra("HoroscopeData",finalHoroscopeItem);
                    context.startActivity(intent);
                }else{
                    ((Activity) context).startActivityForResult(new Intent(context, HoroscopeDetailsActivity.class), 103);
                }
            }
        });
    }

    /**
     * Turns each summary into one inflated page with its header; the view itself serves as the
     * page key.
     */
    public class HoroscopePagerAdapter extends PagerAdapter {


        private Context context;
        private ArrayList<String> summaries, headers;
        private HoroscopeItem horoscopeData;

        public HoroscopePagerAdapter(Context context, ArrayList<String> summaries, HoroscopeItem horoscopeData, ArrayList<String> headers) {
            this.context = context;
            this.summaries = summaries;
            this.headers = headers;
            this.horoscopeData = horoscopeData;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching, so the page is added to the container exactly once,
            // explicitly, below.
            ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.text_summary_layout, container, false);
            TextView horoSummaryTV = layout.findViewById(R.id.horoSummaryTV);
            TextView horoHeaderTV = layout.findViewById(R.id.horoHeaderTV);

            horoSummaryTV.setText(summaries.get(position));
            horoHeaderTV.setText(headers.get(position));

            container.addView(layout);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The outer helper's context starts the detail screen; pages do nothing when
                    // no data was given.
                    if (horoscopeData != null) {
                        Intent intent = new Intent(HoroscopeCardHelper.this.context,HoroscopeParticularSign.class);
                        intent.putExtra("HoroscopeData",horoscopeData);
                        HoroscopeCardHelper.this.context.startActivity(intent);
                    }
                }
            });
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned, which isViewFromObject matches
            // by identity.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return summaries.size();
        }
    }
}
