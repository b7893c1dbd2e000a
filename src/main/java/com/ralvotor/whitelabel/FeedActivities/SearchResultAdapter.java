/*
 * Array adapter that shows each search result string in a single-row layout, with every row using
 * one view type.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;

public class SearchResultAdapter extends ArrayAdapter<String> {

    private ArrayList<String> items;

    private Context context;

    private final LayoutInflater inflater;

    public SearchResultAdapter(Context context, int textViewResourceId,
                               ArrayList<String> items) {
        super(context, textViewResourceId, items);
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates the row only when no recycled view is offered; otherwise it reuses that view
        // and just replaces the text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result, null);
        }
        TextView searchResultItem = convertView
                .findViewById(R.id.searchResultItem);
        searchResultItem.setText(items.get(position));

        // The row's tag holds its result string, so code that holds only the view can read the
        // item back.
        convertView.setTag(items.get(position));
        return convertView;
    }
}
