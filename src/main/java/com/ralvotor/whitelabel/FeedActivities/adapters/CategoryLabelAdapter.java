package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.CustomCategoryActivity;
import com.ralvotor.whitelabel.config.ArticleConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;

import java.util.ArrayList;

/**
 * Shows the categories of a story as labels in the story's header colours; tapping one opens that
 * category's feed.
 */
public class CategoryLabelAdapter extends RecyclerView.Adapter<CategoryLabelAdapter.LabelViewHolder> {
    private Activity activity;
    private ArrayList<Category> categories;
    private ArticleConfig articleConfig;

    public CategoryLabelAdapter(Activity activity, ArrayList<Category> categories, ArticleConfig articleConfig) {
        this.activity = activity;
        // The list is held as given, so it must not change without the adapter being notified.
        this.categories = categories;
        this.articleConfig = articleConfig;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_label_item, parent, false);
        return new LabelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.labelText.setText(category.name);
        // A missing or malformed colour keeps the layout's colours.
        try {
            holder.labelText.setTextColor(Color.parseColor(articleConfig.categoryHeaderColor));
            // Colour and size share one try, so a bad colour also leaves the layout's text size.
            holder.labelText.setTextSize(articleConfig.categoryHeaderSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener is set on every bind, so a recycled label opens the category it shows
        // now.
        holder.labelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Category goes along whole as the "custom_cat_object" extra.
                activity.startActivity(new Intent(activity, CustomCategoryActivity.class).putExtra("custom_cat_object", category));
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;

        public LabelViewHolder(View v) {
            super(v);
            labelText = v.findViewById(R.id.categoryLabelTV);
        }
    }
}
