/*
 * Shows e-paper titles in a list of cells: one per id in titles, plus a blank first cell. Each id
 * cell finds the Title in items whose title id matches the id, ignoring case, and shows its name
 * and cover. Tapping the cover opens TitleDescriptionActivity with that Title. itemWidth sets the
 * width of every cover and title.
 */
package com.ralvotor.whitelabel.epaperlisting;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adapter for the e-paper titles of a collection; the first cell is left blank.
 */

public class EpaperCollectionAdapter extends RecyclerView.Adapter<EpaperCollectionAdapter.CollectionViewHolder> {
    private Context context;
    /**
     * The full set of titles that ids are looked up in.
     */
    private ArrayList<Title> items;
    /**
     * Ids of the titles to show, in display order.
     */
    private ArrayList<String> titles;

    private int itemWidth;

    public EpaperCollectionAdapter(Context context, ArrayList<Title> items, ArrayList<String> titles, int itemWidth) {
        this.context = context;
        this.items = items;
        this.titles = titles;
        this.itemWidth = itemWidth;
    }

    /**
     * pos indexes items, not the adapter position.
     */
    private void setItemClick(ImageView image, ArrayList<Title> items, int pos) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance(context).trackSectionName("epaper_collection_feed");
                Intent intent = new Intent(context, TitleDescriptionActivity.class);
                intent.putExtra("title_object", (Serializable) items.get(pos));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public EpaperCollectionAdapter.CollectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(EpaperCollectionAdapter.CollectionViewHolder holder, int i) {
        bindItem(holder, i);
    }

    @Override
    public int getItemCount() {
        // One extra cell for the blank first position, so 3 ids give 4 cells.
        return titles.size() + 1;
    }


    /**
     * @param viewGroup parent of the new cell
     * @param position
     * @return vh
     */
    public CollectionViewHolder inflateViewHolder(ViewGroup viewGroup, int position) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.epaper_collection_feed, viewGroup, false);
        return new CollectionViewHolder(view);
    }

    /**
     * @param holder   cell to populate
     * @param position
     */
    public void bindItem(CollectionViewHolder holder, int position) {
        if (titles != null && titles.size() > 0) {
            // INVISIBLE keeps the blank cell's space, and recycled cells are made visible again
            // for real positions.
            if (position == 0) {
                holder.title.setVisibility(View.INVISIBLE);
                holder.image.setVisibility(View.INVISIBLE);
                return;
            } else {
                holder.title.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.VISIBLE);
            }
            // Cell position p shows titles[p - 1], so position 2 shows the second id, matched by a
            // linear search of items.
            for (int index = 0; index < items.size(); index++) {
                if (titles.get(position - 1).equalsIgnoreCase(items.get(index).getTitleId())) {
                    holder.title.setText(items.get(index).getName());
                    String cover = items.get(index).getCoverImage();
                    // A null or blank cover is passed to Picasso as null, so only the placeholder
                    // is shown.
                    Picasso.with(context).load(cover == null || cover.trim().isEmpty() ? null : cover).placeholder(R.drawable.place_holder_epaper_listing)
                            .into(holder.image);
                    setItemClick(holder.image, items, index);
                    break;
                }
            }
        }
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public CollectionViewHolder(View cell) {
            super(cell);
            image = cell.findViewById(R.id.epaperIV);
            title = cell.findViewById(R.id.titleTV);
            // Covers and titles both get the width handed to the adapter.
            image.getLayoutParams().width = itemWidth;
            image.requestLayout();
            title.setWidth(itemWidth);
        }
    }
}
