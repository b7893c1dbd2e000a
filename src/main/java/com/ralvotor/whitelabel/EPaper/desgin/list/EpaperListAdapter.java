/*
 * Shows e-paper clips in a list adapter, each row holding the clip's creation date and page number
 * as text and its thumbnail loaded through Picasso. Row views are reused through a holder stored
 * as the view's tag. The count comes from the same list passed to ArrayAdapter.
 */
package com.ralvotor.whitelabel.EPaper.desgin.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EpaperListAdapter extends ArrayAdapter<Clip> {

    private ArrayList<Clip> items;
    int layoutResId;
    private Context context;

    public EpaperListAdapter(Context context, int layoutResourceId, ArrayList<Clip> listItems) {
        super(context, layoutResourceId, listItems);
        this.layoutResId = layoutResourceId;
        this.items = listItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated on every call but is kept only when convertView is null. Otherwise the
        // recycled view and its tagged holder are used.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(layoutResId, null);
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            holder.dateText = row.findViewById(R.id.date);
            holder.image = row.findViewById(R.id.iv_latest_vol_image);
            // Storing the holder as the tag lets a recycled convertView give back its views
            // without new lookups.
            row.setTag(holder);
            convertView = row;
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Builds two lines: the display date from getCreated, then "Page : " and the page number.
        String date = Helper.toDisplayDateSafe(items.get(position).getCreated()) + "\nPage : "+items.get(position).getPageNum();
        holder.dateText.setText(date);

        String thumbURL = items.get(position).getThumbUrl();
        holder.image.requestLayout();
        // The listing placeholder shows while the thumbnail loads and stays if the load fails.
        Picasso.with(context).load(thumbURL)
                .error(R.drawable.place_holder_epaper_listing)
                .placeholder(R.drawable.place_holder_epaper_listing)
                .into(holder.image);
        return convertView;
    }


    public class ViewHolder {
        private TextView dateText;
        public ImageView image;
    }


}
