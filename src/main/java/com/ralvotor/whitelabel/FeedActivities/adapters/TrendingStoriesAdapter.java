/*
 * Shows trending stories as rows with an image, a title and a hashtag label in a RecyclerView.
 * Each bind takes the label from the story's first entity, preferring its original name, or else
 * from the first comma-separated entry of the tags string. It loads the medium image, or else the
 * large one, with Picasso. Tapping the row fetches and opens the story by id through Helper, and
 * tapping the label opens StoryListFromTagsActivity for that entity or tag. Failures while binding
 * or while handling a label tap are logged and not rethrown.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.customviews.TopCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TrendingStoriesAdapter extends RecyclerView.Adapter<TrendingStoriesAdapter.TrendingViewHolder> {
    private ArrayList<NewsItem> stories;
    private Context context;
    private String lastTag;

    public TrendingStoriesAdapter(Context context, ArrayList<NewsItem> stories) {
        this.context = context;
        this.stories = stories;
    }

    private void setSourceClick(final int position, final RelativeLayout parentLayout) {

        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null, empty or "0" id makes the row tap do nothing; this listener does not
                // check the network itself.
                String postId = "";
                NewsItem post = stories.get(position);
                postId = post.id;
                if (postId != null && !TextUtils.isEmpty(postId) && !postId.equalsIgnoreCase("0")) {
                    Helper.fetchStoryAndOpen((Activity) context, postId, true, "");
                }
            }
        });
    }

    private void setTagClick(final TextView tagTV, final NewsItem story) {
        tagTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isNetworkAvailable(context)) {
                    try {
                        String from = "";
                        String originalName = "";
                        String tag = "";
                        // An entity label sends the entity's name as the tag with from "entities",
                        // plus originalName as a separate extra when non-empty, even though the
                        // row displays the original name.
                        if (story.entities != null && story.entities.size() > 0) {
                            from = "entities";
                            if (Helper.isNonEmpty(story.entities.get(0).getOriginalName())) {
                                originalName = story.entities.get(0).getOriginalName();
                            }
                            tag = story.entities.get(0).getName();
                        } else if (Helper.isNonEmpty(story.tags)) {
                            from = "tags";
                            // Only the first entry is used: a tags string of "budget,economy"
                            // gives the tag "budget".
                            if (story.tags.contains(",")) {
                                tag = story.tags.split(",")[0];
                            } else {
                                tag = story.tags;
                            }
                        }
                        // With neither entities nor tags, the activity still starts, with an empty
                        // tag and an empty "from".
                        Intent intent = new Intent(context, StoryListFromTagsActivity.class);
                        intent.putExtra("tag", tag);
                        intent.putExtra("from", from);
                        if (Helper.isNonEmpty(originalName)) {
                            intent.putExtra("originalName", originalName);
                        }
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Snackbar.make(tagTV, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public TrendingViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trending_stories, parent, false);
        return new TrendingViewHolder(v);
    }

    /**
     * lastTag is a field and is reset for each row. A row's tag is hidden with GONE when it has
     * no tag, and made visible again when the view is recycled for a row with a tag.
     */
    public void bindHolder(TrendingViewHolder holder, int position) {
        // A null or empty list binds nothing, leaving the recycled row's old content.
        if (stories != null && stories.size() > 0) {
            try {
                NewsItem story = stories.get(position);
                lastTag = null;
                if (story.entities != null && story.entities.size() > 0) {
                    if (Helper.isNonEmpty(story.entities.get(0).getOriginalName())) {
                        lastTag = story.entities.get(0).getOriginalName();
                    } else {
                        lastTag = story.entities.get(0).getName();
                    }
                } else if (Helper.isNonEmpty(story.tags)) {
                    // Same rule as the label click: "budget,economy" shows as "#budget".
                    if (story.tags.contains(",")) {
                        lastTag = story.tags.split(",")[0];
                    } else
                        lastTag = story.tags;
                }
                if (Helper.isNonEmpty(lastTag)) {
                    holder.tagText.setText("#" + lastTag);
                    holder.tagText.setVisibility(View.VISIBLE);
                } else {
                    holder.tagText.setVisibility(View.GONE);
                }

                holder.titleText.setText(story.title);
                // Tries imageMedium, then imageLarge, treating null and empty alike; the last
                // branch loads the placeholder through Picasso as well, so it replaces any earlier
                // request for this recycled image view.
                if (story.imageMedium != null && !story.imageMedium.equalsIgnoreCase("")) {
                    Picasso.with(context)
                            .load(story.imageMedium)
                            .placeholder(R.drawable.placeholder_default_image_square)
                            .into(holder.storyImage);
                } else if (story.imageLarge != null && !story.imageLarge.equalsIgnoreCase("")) {
                    Picasso.with(context)
                            .load(story.imageLarge)
                            .placeholder(R.drawable.placeholder_default_image_square)
                            .into(holder.storyImage);
                } else {
                    Picasso.with(context)
                            .load(R.drawable.placeholder_default_image_square)
                            .into(holder.storyImage);
                }

                // Both listeners are set again on every bind, so a recycled row acts on its
                // current story.
                setTagClick(holder.tagText,stories.get(position));
                setSourceClick(position, holder.parentLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        // stories must be non-null here, even though bindHolder checks for null.
        return stories.size();
    }

    @Override
    public void onBindViewHolder(TrendingViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public TrendingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public class TrendingViewHolder extends RecyclerView.ViewHolder {
        TopCropImageView storyImage;
        TextView titleText;
        TextView tagText;
        RelativeLayout parentLayout;

        public TrendingViewHolder(View itemView) {
            super(itemView);
            storyImage = itemView.findViewById(R.id.storyIV);
            // setClipToOutline exists only from API 21; it clips the image's drawing to the view's
            // outline.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                storyImage.setClipToOutline(true);
            }
            tagText = itemView.findViewById(R.id.tagTV);
            titleText = itemView.findViewById(R.id.titleTV);
            parentLayout = itemView.findViewById(R.id.parentRL);
        }
    }

}
