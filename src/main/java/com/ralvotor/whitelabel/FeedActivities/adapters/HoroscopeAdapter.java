/*
 * Shows a horoscope list in a RecyclerView whose first row is a header with a rotating icon and
 * whose other rows show an item's title, period and image. The adapter gives each position a view
 * type of 1 or 2, inflates the matching layout and holder, and bindHolder fills only the views
 * that holder looked up. A tap on a row tells the SelectionListener, moves the single
 * selectedPosition to that row and rebinds both the old and the new row, so only one row has the
 * selected background.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.Horoscope.HoroscopeItem;
import com.ralvotor.whitelabel.eesanje.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HoroscopeAdapter extends RecyclerView.Adapter {

    /**
     * Backs every position, including the header; the element at index 0 fills the header slot,
     * and none of its data is bound.
     */
    private ArrayList<HoroscopeItem> items;
    private Activity activity;
    /**
     * Starts at -1, so no row is selected until the first tap.
     */
    private int selectedPosition = -1;
    private SelectionListener listener;

    /**
     * Called on every row tap; the adapter always passes true.
     */
    public interface SelectionListener {
        void onSelected(boolean isSelected, HoroscopeItem item);
    }

    public HoroscopeAdapter(ArrayList<HoroscopeItem> items, Activity activity, SelectionListener listener) {
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Rebinds the previously selected row first, so it loses its highlight, then rebinds the
     * tapped row so it gains it. The new index comes from holder.getLayoutPosition() at tap time,
     * while the item handed to the listener comes from the position captured when the row was
     * bound.
     */
    private void attachClick(View view, final int position, final HoroscopeViewHolder holder) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onSelected(true, items.get( position ) );
                notifyItemChanged( selectedPosition );
                selectedPosition = holder.getLayoutPosition();
                notifyItemChanged( selectedPosition );
            }
        });
    }

    // The first position shows the header
    @Override
    public int getItemViewType(int position) {
        // Type 1 means the header layout and type 2 an item row; inflateHolder, bindHolder and the
        // holder constructor all branch on these two numbers.
        if (position == 0) {
            return 1;
        }
        return 2;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((HoroscopeViewHolder) holder, position);
    }

    public HoroscopeViewHolder inflateHolder(ViewGroup parent, int viewType){
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.items_horoscope_header, parent, false );
        } else {
            view = LayoutInflater.from( parent.getContext() ).inflate( R.layout.items_horoscope, parent, false );
        }
        return new HoroscopeViewHolder( view, activity ,viewType);
    }

    /**
     * The view type decides which holder fields are set, so each branch touches only the views
     * that exist for that type.
     */
    public void bindHolder(HoroscopeViewHolder holder, int position){
        if (getItemViewType( position ) == 2) {
            //here for the other views
            holder.itemView.setSelected( selectedPosition == position );
            // setSelected runs first and is then read back, so the background always matches the
            // selection state on a rebind.
            if (holder.itemView.isSelected()) {
                holder.itemView.setBackgroundResource( R.drawable.round_white_alpha_corner );
            } else {
                holder.itemView.setBackgroundResource( R.color.horoscope_item_color );
            }
            final HoroscopeItem item = items.get( position );
            holder.titleView.setText( item.title );
            holder.periodView.setText( item.period );
            final String imgUrl = item.imageUrl;

            // The image load is skipped for a null or empty URL, and the ImageView keeps whatever
            // it already showed.
            if (imgUrl != null && !TextUtils.isEmpty(imgUrl)) {
                Picasso.with( activity ).load( imgUrl ).into( holder.imageView );
            }
            // The click listener is set again on each bind, replacing any earlier one on the
            // recycled view.
            attachClick( holder.itemView, position ,holder);
        } else {
            // Header: rotate the horoscope icon
            holder.iconView.startAnimation( AnimationUtils.loadAnimation( activity, R.anim.rotate ) );

        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Each holder looks up only the views for its own view type, and the rest stay null.
     */
    public class HoroscopeViewHolder extends RecyclerView.ViewHolder {

        private Activity activity;
        private TextView periodView;

        public TextView titleView;
        public ImageView imageView;
        public ImageView iconView;

        public HoroscopeViewHolder(View itemView, Activity activity, int viewType) {
            super( itemView );

            this.activity = activity;
            if (viewType == 2){
                titleView = itemView.findViewById( R.id.featuredCellTitle );
                imageView = itemView.findViewById( R.id.featuredCellImageView );
                periodView = itemView.findViewById( R.id.periodTV );
            } else {
                iconView = itemView.findViewById( R.id.horoscopeIV );
            }
        }
    }
}
