/*
 * Shows a list of entity tags as rows, each with a title and a grey icon chosen by the entity's
 * type. Three lists are read at the same position: tags sets the row count, types picks the icon,
 * and originalNames, when present, supplies the display title and an extra value for tracking.
 * Tapping a row while online logs the tap and opens StoryListFromTagsActivity for that tag.
 * Tapping a row while offline shows a "No Internet Connection" message instead. The views are
 * created in createEntityViewHolder and filled in bindViewHolder, which the RecyclerView overrides
 * forward to.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.MaterialIcons;
import com.ralvotor.whitelabel.FeedActivities.StoryListFromTagsActivity;
import com.ralvotor.whitelabel.model.NewsItem;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class EntitiesAdapter extends RecyclerView.Adapter {

    /**
     * Drives getItemCount, so types must have an entry for every tag index, because bindViewHolder
     * reads types.get(position) on every bind.
     */
    private ArrayList<String> tags;
    private ArrayList<String> types;
    /**
     * May be null or empty; in that case titles fall back to the capitalized tag, and no
     * originalName extra is sent.
     */
    private ArrayList<String> originalNames;
    private Context context;
    private NewsItem user;

    /**
     * Taking an Activity means the stored context can call startActivity without needing a
     * new-task flag on the intent.
     */
    public EntitiesAdapter(Activity context, ArrayList<String> tags, ArrayList<String> types, ArrayList<String> originalName, NewsItem user) {
        this.context = context;
        this.tags = tags;
        this.types = types;
        this.originalNames = originalName;
        this.user = user;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Setting the listener on each bind replaces the one left on a recycled view, so the captured
     * position always matches the row now shown.
     */
    private void setClickListener(final int position, final View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Helper.isNetworkAvailable(context)) {
                    // Stays empty when there are no original names, so the tracker then receives
                    // "" rather than null.
                    String originalName = "";
                    if(originalNames != null && originalNames.size() > 0){
                        originalName = originalNames.get(position);
                    }
                    // The tap is recorded before the activity starts, and only when the network
                    // check passes.
                    AnalyticsTracker.getInstance(context).trackEntityTap(user, tags.get(position), originalName );
                    Intent intent = new Intent(context, StoryListFromTagsActivity.class);
                    intent.putExtra("tag", tags.get(position));
                    if(originalNames != null && originalNames.size() > 0){
                        intent.putExtra("originalName", originalNames.get(position));
                    }
                    // Tells the receiving activity that the list was opened from an entity row.
                    intent.putExtra("from", "entities");
                    context.startActivity(intent);
                } else {
                    // Snackbar.make throws when it finds no suitable parent for the view, so a
                    // Toast is the fallback.
                    try {
                        Snackbar.make(view, "No Internet Connection", Snackbar.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public EntitiesAdapter.EntityViewHolder createEntityViewHolder(final ViewGroup parent, final int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.entities_layout, parent, false);
        EntityViewHolder holder = new EntityViewHolder(v);
        return holder;
    }

    /**
     * The title and icon are set first, and the click listener after them. A type other than the
     * four handled ones leaves the ImageView exactly as the last bind set it.
     */
    public void bindViewHolder(EntitiesAdapter.EntityViewHolder holder, final int position) {


        if(originalNames != null && originalNames.size() > 0){
            holder.title.setText(originalNames.get(position));
        } else {
            // WordUtils.capitalize uppercases the first letter of each whitespace-separated word,
            // e.g. "new delhi" becomes "New Delhi".
            holder.title.setText(org.apache.commons.lang3.text.WordUtils.capitalize(tags.get(position)));
        }

        if (types.get(position).equalsIgnoreCase("PERSON")) {
            MaterialIcons i = MaterialIcons.md_person;
            IconDrawable iconText = new IconDrawable(context, i);
            Drawable icon = iconText.color(Color.parseColor("#6e6e6e"));
            holder.icon.setImageDrawable(icon);
        } else if (types.get(position).equalsIgnoreCase("LOCATION")) {
            // LOCATION uses a FontAwesome marker from the other iconify package, tinted with the
            // same grey as the Material icons.
            Drawable icon = new com.joanzapata.android.iconify.IconDrawable(context, com.joanzapata.android.iconify.Iconify.IconValue.fa_map_marker)
                    .color(Color.parseColor("#6e6e6e"));
            holder.icon.setImageDrawable(icon);
        } else if (types.get(position).equalsIgnoreCase("EVENT")) {
            MaterialIcons i = MaterialIcons.md_event;
            IconDrawable iconText = new IconDrawable(context, i);
            Drawable icon = iconText.color(Color.parseColor("#6e6e6e"));
            holder.icon.setImageDrawable(icon);
        } else if (types.get(position).equalsIgnoreCase("ORGANIZATION")) {
            MaterialIcons i = MaterialIcons.md_group;
            IconDrawable iconText = new IconDrawable(context, i);
            Drawable icon = iconText.color(Color.parseColor("#6e6e6e"));
            holder.icon.setImageDrawable(icon);
        }
        setClickListener(position, holder.container);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates EntityViewHolder instances.
        bindViewHolder((EntityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createEntityViewHolder(parent, viewType);
    }

    /**
     * Caches the icon, title and clickable container from entities_layout, so binding avoids
     * repeated findViewById calls.
     */
    public class EntityViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public LinearLayout container;

        public EntityViewHolder(View view) {
            super(view);

            icon = view.findViewById(R.id.entityIV);
            title = view.findViewById(R.id.entityTextView);
            container = view.findViewById(R.id.entityLinearLayout);
        }
    }

}
