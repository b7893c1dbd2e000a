package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.config.CardConfig;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.SectionHeaderStyle;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.mvp.FeedLoader;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * A section shown as one horizontally scrolling row of cards, under the section's name when its
 * header is visible. The cards are the FeedAdapter cells of the section's default card, of the
 * stories given or else of the first page of the section's category.
 */
public class HorizontalScrollPostsLayout extends LinearLayout {

    public HorizontalScrollPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * filteredPosts, when not empty, is the list a tapped card opens the story pager over.
     */
    public void bindSection(ArrayList<NewsItem> items, CardDesignConfig card, Activity activity, Category feedSection,
                            ArrayList<String> readIds, ArrayList<NewsItem> filteredPosts) {
        removeAllViews();
        SectionHeaderStyle header = card.header;
        if (header != null && header.visible) {
            TextView title = new TextView(getContext());
            title.setText(feedSection.name);
            title.setTextSize(header.secondaryFontSize);
            title.setTextColor(Color.parseColor(header.fontColor));
            title.setBackgroundColor(Color.parseColor(header.backgroundColor));
            int padding = (int) Helper.dpToPixels(getContext(), 8);
            title.setPadding(padding, padding, padding, padding);
            addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        CardConfig style = card.defaultCard;
        FeedAdapter adapter = new FeedAdapter(activity, items, style, Helper.getCardLayoutResource(style.styleType), feedSection);
        adapter.setLabels(readIds);
        adapter.setFilteredPosts(filteredPosts);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The home feed loads no stories for its sections: an empty row fetches its category's
        // first page, as the carousels do.
        if (items.isEmpty()) {
            FeedLoader.getInstance(activity).loadFeed(feedSection, FeedLoader.getInstance(activity).buildUrl(feedSection.id, 1, 20),
                    (sections, position, isFirstPage) -> {
                        items.addAll(sections.get(0).getStories());
                        adapter.notifyDataSetChanged();
                    }, () -> { }, true, 0, null, true, 1, false);
        }
    }
}
