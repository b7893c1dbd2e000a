/*
 * Fills a section view from a Category. If the category is a SectionList, the view is shown with
 * an optional styled header and a horizontal MiscAdapter row sized to the section height.
 * Otherwise the view is hidden.
 */
package com.ralvotor.whitelabel.misc;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.config.SectionList;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

public class MiscSectionBinder {

    private SectionList section;
    private MiscAdapter adapter;
    private RecyclerView recyclerView;
    private Activity activity;

    public MiscSectionBinder(Activity activity) {
        this.activity = activity;
    }

    public MiscSectionBinder() {
    }

    private void bindViews(View v) {
        recyclerView = v.findViewById(R.id.miscRV);
        TextView headerTV = v.findViewById(R.id.headerTV);

        if (Helper.isNonEmpty(section.getTitle())) {

            headerTV.setText(section.getTitle());

            // Header styling is optional; Color.parseColor throws IllegalArgumentException when
            // fontColor is not a colour string it accepts.
            if (section.header != null) {

                headerTV.setTextSize(section.header.fontSize);
                headerTV.setTextColor(Color.parseColor(section.header.fontColor));
            }

        } else
            headerTV.setVisibility(View.GONE);  // hide header as title is empty

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        // section.height is in dp and becomes the row's pixel height; the same dp value is passed
        // to MiscAdapter as the base for image widths.
        params.height = (int) Helper.dpToPixels(activity, section.height);
        recyclerView.setLayoutParams(params);

        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);

        recyclerView.setLayoutManager(horizontalLayoutManagaer);

        adapter = new MiscAdapter(activity, section.subsections, section.height);
        recyclerView.setAdapter(adapter);
    }

    public void bind(View v, Category cat) {

        try {
            // When cat is not a SectionList, section keeps whatever it held before, which is null
            // on a binder used for the first time, so the view is hidden.
            if (cat instanceof SectionList)
                section = (SectionList) cat;


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (section != null) {
            v.setVisibility(View.VISIBLE);
            bindViews(v);
        } else {
            v.setVisibility(View.GONE);
        }

    }
}
