/*
 * Fills the nested item list inside one category row: configure gives the holder's RecyclerView a
 * vertical grid and a new CategoryAdapter over the category's children, and passes each section
 * tap on to the given handler as a category id.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.model.Category;

public class PersonalisedFeedBinder {

    public interface CategoryClickHandler {
        void onCategorySelected(String categoryId);
    }

    public void configure(CategoryAdapter.CategoryViewHolder holder, Context context, Category category, CategoryClickHandler categoryClickHandler) {
        RecyclerView itemsRecyclerView = holder.itemsRecyclerView;

        // Configure GridLayoutManager with 3 columns
        GridLayoutManager layoutManager = new GridLayoutManager(context,  /* spanCount = */3, RecyclerView.VERTICAL, /* reverseLayout = */false);
        layoutManager.setAutoMeasureEnabled(true);

        // Auto-measure with a non-fixed size lets the inner grid be measured from its items, since
        // its height changes with how many children each category has.
        itemsRecyclerView.setHasFixedSize(/* hasFixedSize = */false);
        itemsRecyclerView.setLayoutManager(layoutManager);
        itemsRecyclerView.setAdapter(new CategoryAdapter(context, category.children, new CategoryAdapter.SectionClickListener() {
            @Override
            public void onSectionSelected(String categoryId) {
                categoryClickHandler.onCategorySelected(categoryId);
            }
        }, 1));
    }
}
