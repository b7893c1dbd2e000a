/*
 * Shows a section's items as a horizontal row of banner images, one custom_misc_view per item.
 * Binding loads the banner with Picasso and sets the image margins. When an image ratio is given,
 * it also sets a width derived from the value passed in as parentWidth. It then installs a click
 * listener that logs the section name and acts on the item's section type.
 */
package com.ralvotor.whitelabel.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.config.SectionList;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MiscAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<SectionList.SectionItem> items;
    /**
     * Used as a size in dp that applyLayout scales by each item's ratio; MiscSectionBinder passes
     * the section height here.
     */
    private int parentWidth;

    public MiscAdapter(Activity activity, ArrayList<SectionList.SectionItem> items, int parentWidth) {
        this.activity = activity;
        this.items = items;
        this.parentWidth = parentWidth;
    }


    public class MiscViewHolder extends RecyclerView.ViewHolder {

        /** catImageView **/
        public ImageView imageView;

        public MiscViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.catImageView);

        }
    }


    private void applyLayout(ImageView target, final ArrayList<SectionList.SectionItem> items, int position) {
// apply margins and, if an image ratio is set, width
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) target.getLayoutParams();
        // The cast needs the image's parent in custom_misc_view to be a LinearLayout;
        // margins[0..3] become left, top, right and bottom, with any fraction dropped by the int
        // cast.
        lp.setMargins((int) items.get(position).margins[0], (int) items.get(position).margins[1], (int) items.get(position).margins[2], (int) items.get(position).margins[3]);


        if (Helper.isNonEmpty(items.get(position).imageRatio)) {
            String[] imageRatio = items.get(position).imageRatio.split(",");

            // imageRatio reads as width,height, so width = parentWidth × w/h; for example "16,9"
            // with parentWidth 90 gives 1.777… × 90 = 160 dp, then converted to pixels. A value
            // without a comma or with a non-number throws here.
            double ratio = (double) Float.parseFloat(imageRatio[0]) / Float.parseFloat(imageRatio[1]);
            int imageWidth = (int) Helper.dpToPixels(activity, (float) (parentWidth * ratio));

            lp.width = imageWidth;

        }
    }

    private void setClickAction(ImageView imageView, final ArrayList<SectionList.SectionItem> items, final int position) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event fires on every tap, even when the section type matches none
                // of the branches below.
                AnalyticsTracker.getInstance(activity).trackSectionName("misc_category");

                String sectionType = items.get(position).getSectionType();

                // Types are compared ignoring case; a null or unknown type opens nothing.
                if (sectionType != null && sectionType.equalsIgnoreCase("epaper")) {
                    Helper.launchEpaperHome(activity);
                } else if (sectionType != null && sectionType.equalsIgnoreCase("livetv")) {
                    Helper.openLiveVideo(activity);
                } else if (sectionType != null && sectionType.equalsIgnoreCase("weblink")) {
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    intent.putExtra("url", items.get(position).getUrl());
                    activity.startActivity(intent);
                } else if (sectionType != null && sectionType.equalsIgnoreCase("custom_cat")) {
                    // Passes the item's category field itself as the custom_cat_object extra
                    // rather than a URL.
                    activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", items.get(position).category));}
            }
        });
    }


    public MiscViewHolder createMiscViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_misc_view, parent, false);

        return new MiscViewHolder(view);
    }

    public void bindItem(final MiscViewHolder holder, int position) {

        if (items != null && items.size() > 0) {

            Picasso.with(activity).load(items.get(position).getBanner()).into(holder.imageView);
            applyLayout(holder.imageView, items, position);
            // The listener is replaced on every bind, so a recycled holder always acts on the
            // position it was last bound to.
            setClickAction(holder.imageView, items, position);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates MiscViewHolder.
        bindItem((MiscViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMiscViewHolder(parent, viewType);
    }


}
