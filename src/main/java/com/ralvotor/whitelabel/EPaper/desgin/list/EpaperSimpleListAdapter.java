/*
 * Shows e-paper titles as rows of published date and cover image, using the same row-reuse scheme
 * as EpaperListAdapter, with the holder stored as the row's tag. The count comes from the list
 * passed in, which is also the list handed to ArrayAdapter.
 */
package com.ralvotor.whitelabel.EPaper.desgin.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class EpaperSimpleListAdapter extends ArrayAdapter<Title> {
    int layoutResId;
    private ArrayList<Title> items;
    private Context context;
    public EpaperSimpleListAdapter(Context context, int layoutResourceId, ArrayList<Title> listItems) {
        super(context, layoutResourceId, listItems);
        this.items = listItems;
        this.layoutResId = layoutResourceId;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A row is inflated on every call but is kept only when there is no convertView to reuse.
        View row = inflater.inflate(layoutResId, null);
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            holder.dateText = row.findViewById(R.id.date);
            holder.image = row.findViewById(R.id.iv_latest_vol_image);
            row.setTag(holder);
            convertView = row;
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        // Shows only the published date, with no page line.
        String date = Helper.toDisplayDateSafe(items.get(position).getPublished());
        holder.dateText.setText(date);

        String coverImage = items.get(position).getCoverImage();
        holder.image.requestLayout();
        // A null or empty cover starts no load. A real URL shows the listing placeholder while
        // loading and on failure.
        if(coverImage != null && !TextUtils.isEmpty(coverImage)) {
            Picasso.with(context).load(coverImage)
                    .error(R.drawable.place_holder_epaper_listing)
                    .placeholder(R.drawable.place_holder_epaper_listing)
                    .into(holder.image);
        }
        return convertView;
    }


    public class ViewHolder {
        private TextView dateText;
        public ImageView image;
    }
}
