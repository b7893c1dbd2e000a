/*
 * Lists a story's tags as "#Tag" chips in a RecyclerView, each of which opens the story list for
 * that tag. Binding capitalises each word of the tag for display. A click records the tap against
 * the post with AnalyticsTracker, then starts StoryListFromTagsActivity with the raw tag and
 * "from" set to "tags". With no network, the tap shows a "No Internet Connection" snackbar,
 * falling back to a toast if the snackbar cannot be made.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.apache.commons.lang3.text.WordUtils;

import java.util.ArrayList;

public class TagsAdapter extends RecyclerView.Adapter<TagsAdapter.TagViewHolder> {
    private ArrayList<String> tags;
    private Context context;
    private NewsItem post;

    public TagsAdapter(Context context, ArrayList<String> tags, NewsItem post) {
        this.context = context;
        this.tags = tags;
        this.post = post;
    }

    /* * setting click listeners to each tag */
    private void setTagClick(final int position, final View parentLL) {
        // The listener is replaced on every bind, so a recycled chip opens the tag at its current
        // position.
        parentLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Helper.isNetworkAvailable(context)) {
                    // The analytics event and the intent both use the uncapitalised tag string,
                    // not the displayed text.
                    AnalyticsTracker.getInstance(context).trackTagTap(post, tags.get(position));
                    Intent intent = new Intent(context, StoryListFromTagsActivity.class);
                    intent.putExtra("tag", tags.get(position));
                    intent.putExtra("from", "tags");
                    context.startActivity(intent);
                } else {
                    try {
                        Snackbar.make(parentLL, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public TagViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.story_tags, parent, false);
        return new TagViewHolder(v);
    }

    /**
     * WordUtils.capitalize upper-cases the first letter of each space-separated word, so the tag
     * "world cup" shows as "#World Cup".
     */
    public void bindHolder(TagViewHolder holder, int position) {
        /* *adding name to each tag */
        holder.tagText.setText("#" + WordUtils.capitalize(tags.get(position)));
        setTagClick(position, holder.tagsLayout);
    }

    @Override
    public int getItemCount() {
        // tags must be non-null; there is one chip per entry, duplicates included.
        return tags.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagText;
        public LinearLayout    tagsLayout;

        public TagViewHolder(View v) {
            super(v);
            tagText = v.findViewById(R.id.tagTextView);
            tagsLayout = v.findViewById(R.id.tagsLinearLayout);
        }
    }
}
