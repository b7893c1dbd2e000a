/*
 * Shows e-paper titles as a list of names using the search result row layout, and opens the tapped
 * title through Helper.openEpaperTitle. Rows are indexed straight into the list given to the
 * constructor.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class EpaperSearchAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Title> stories;

    public EpaperSearchAdapter(Context context, ArrayList<Title> stories) {
        this.stories = stories;
        this.context = context;
    }

    /**
     * The position is captured at bind time, and the title is looked up in stories only when the
     * row is tapped.
     */
    private void setClickListener(View itemView, final int position){
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.openEpaperTitle(stories.get(position),context);
            }
        });
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.searchResultItem);
        }
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result, parent, false);
        return new ViewHolder(v);
    }

    public void bindItem(ViewHolder holder, int position) {
        // Sets the name and attaches a new listener on each bind, replacing the one left by any
        // earlier bind.
        holder.titleView.setText(stories.get(position).getName());
        setClickListener(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so holders are not shared between positions.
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
