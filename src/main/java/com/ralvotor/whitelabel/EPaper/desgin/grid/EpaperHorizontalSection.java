/*
 * Fills a horizontal RecyclerView inside a given view with edition titles, each shown as a cover
 * card with its name that opens the title when tapped. setItems stores the list and then calls
 * setupRecycler. setupRecycler finds the epaperRV list, attaches a horizontal layout manager and a
 * new HorizontalAdapter over the same list, and hides the list when it is empty. The inner adapter
 * binds covers through Picasso with a listing placeholder and routes taps through
 * Helper.openEpaperTitle.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.customviews.PercentageCropImageView;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.Textviews.TitleTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EpaperHorizontalSection {
    private androidx.fragment.app.FragmentActivity activity;
    private ArrayList<Title> items;
    private HorizontalAdapter adapter;
    private RecyclerView recycler;

    public EpaperHorizontalSection(androidx.fragment.app.FragmentActivity activity){
        this.activity = activity;
    }

    /**
     * Needs items to be set first, because both the new adapter and the visibility check read it.
     */
    private void setupRecycler(View view ){
        recycler = view.findViewById(R.id.epaperRV);

        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(layoutManager);
        // A new adapter over the stored list is attached on every call, replacing the one from the
        // previous call.
        adapter = new HorizontalAdapter(this.activity, items);
        recycler.setAdapter(adapter);
        if (items.size() > 0)
            recycler.setVisibility(View.VISIBLE);
        else
            recycler.setVisibility(View.GONE);

    }

    /**
     * The only public entry point. It must receive the view that holds epaperRV.
     */
    public void setItems(View view, ArrayList<Title> items) {
        this.items = items;
        this.setupRecycler(view);
    }

    public class HorizontalAdapter extends RecyclerView.Adapter{
        private Context context;
        private ArrayList<Title> items;

        public HorizontalAdapter(Context context, ArrayList<Title> items){
            this.context = context;
            this.items = items;
        }

        /**
         * An empty cover path is passed to Picasso as null, so the placeholder is shown. It also has no error
         * drawable, so a failed load leaves the placeholder in place.
         */
        private void bindItem(int position, ViewHolder holder){
            final Context context = this.context;
            Helper.applyRippleForeground(context,holder.cardView);
            // An untrimmed blank cover is treated the same as null below.
            String cover = items.get(position).getCoverImage();
            Picasso.with(context).load(cover == null || cover.trim().isEmpty() ? null : cover)
                    .placeholder(R.drawable.place_holder_epaper_listing)
                    .into(holder.imageView);
            holder.titleView.setText(items.get(position).getName());
            // The click handler reads items at the position captured during this bind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Helper.openEpaperTitle(items.get(position),context);
                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder{
            public TitleTextView titleView;
            public PercentageCropImageView imageView;
            public CardView cardView;

            public ViewHolder(View v){
                super(v);
                cardView = v.findViewById(R.id.cardLayout);
                titleView = v.findViewById(R.id.featuredCellTitle);
                imageView = v.findViewById(R.id.featuredCellImageView);
            }
        }

        /**
         * Every position inflates the same item layout, even though getItemViewType gives each
         * position its own type.
         */
        public ViewHolder createHolder(ViewGroup parent, int viewType){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.epaper_horizontal_items, parent, false);
            return new ViewHolder(v);
        }

        /**
         * Public form with the holder first, which forwards to the private overload.
         */
        public void bindItem(ViewHolder holder, int position) {
            bindItem(position, holder);
        }

        @Override
        public int getItemCount(){
            return this.items.size();
        }

        @Override
        public int getItemViewType(int position){
            // Returns the position itself, so each row is its own view type and a holder is reused
            // only for the same position.
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent,viewType);
        }

    }
}
