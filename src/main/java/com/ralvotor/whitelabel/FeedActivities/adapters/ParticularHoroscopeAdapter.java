/*
 * Binds a list of horoscope categories to identical rows, each showing a category's title,
 * subtitle and icon. inflateHolder always inflates the same layout whatever view type it is given,
 * and bindHolder copies the three values from the item at that position. Each holder registers
 * itself as its row's click listener.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.Horoscope.HoroscopeCategory;
import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;

public class ParticularHoroscopeAdapter extends RecyclerView.Adapter {

    private ArrayList<HoroscopeCategory> items;
    private Activity activity;

    public ParticularHoroscopeAdapter(ArrayList<HoroscopeCategory> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return inflateHolder(parent,i);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        bindHolder((ParticularViewHolder)holder, position);
    }

    public ParticularViewHolder inflateHolder(ViewGroup parent,int viewtype){
        View view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.items_horoscope_particular, parent, false );
        return new ParticularViewHolder( view, activity );
    }

    /**
     * Each bind reads items.get(position) three times; the list must not change while binding
     * runs.
     */
    public void bindHolder(ParticularViewHolder holder, int position){
        holder.titleView.setText( items.get( position ).getTitle() );
        holder.subtitleView.setText( items.get( position ).getSubtitle() );
        // getIconResId is used directly as a drawable resource id, so it must name a real
        // resource.
        holder.iconView.setImageResource( items.get( position ).getIconResId() );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ParticularViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleView;
        private TextView subtitleView;
        public ImageView iconView;
        private Activity activity;

        /**
         * The holder keeps the Activity it was created with and becomes its row's click listener.
         */
        public ParticularViewHolder(View itemView, Activity activity) {
            super( itemView );
            itemView.setOnClickListener( this );
            this.activity = activity;

            titleView = itemView.findViewById( R.id.text );
            subtitleView = itemView.findViewById( R.id.titleTV );
            iconView = itemView.findViewById( R.id.iconIV );
        }

        @Override
        public void onClick(View v) {

        }
    }
}
