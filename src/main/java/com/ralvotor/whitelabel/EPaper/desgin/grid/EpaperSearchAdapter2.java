/*
 * Lists search results as single text rows of three kinds: headers, epaper titles and feeds, with
 * each SearchItem giving its type and text. Binding styles header rows larger on a darker
 * background. Each bound row also gets a click handler that either opens the matching epaper from
 * epaperList or asks the hosting EpaperSearchActivity to open a feed named by the row text.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.EpaperSearchActivity;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class EpaperSearchAdapter2 extends RecyclerView.Adapter<
            EpaperSearchAdapter2.SearchResultViewHolder> {

        private ArrayList<EpaperSearchActivity.SearchItem> items;
        private Context context;
        private ArrayList<Title> epaperList;


        public class SearchResultViewHolder extends RecyclerView.ViewHolder {

            public TextView titleView;

            public SearchResultViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.searchResultItem);
            }
        }


        public EpaperSearchAdapter2(Context context, ArrayList<EpaperSearchActivity.SearchItem> items, ArrayList<Title> epaperList) {
            this.items = items;
            this.context = context;
            this.epaperList = epaperList;
        }


        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, so RecyclerView only
            // reuses a holder for the same position.
            return position;
        }


        /**
         * Header rows match neither branch and do nothing when tapped. Feed rows cast the context,
         * so the adapter must be created with an EpaperSearchActivity whenever feed rows are
         * present.
         */
        private void setItemClickListener(View view, final int position) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type checks ignore case, so "epaper" and "EPAPER" also count as epaper rows.
                    if (items.get(position).getType().equalsIgnoreCase("Epaper")) {
                        // The list starts with a header row, so epapers are offset by one
                        Helper.openEpaperTitle(epaperList.get(position-1), context);
                    } else if (items.get(position).getType().equalsIgnoreCase("Feed")) {
                        ((EpaperSearchActivity) context).openFeed(items.get(position).getText(),
                                null,
                                false,
                                false,
                                false);
                    }
                }
            });
        }


        @Override
        public SearchResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_result, parent, false);
            return new SearchResultViewHolder(itemView);
        }


        @Override
        public void onBindViewHolder(SearchResultViewHolder holder, int position) {
            // Headers use 18 sp text on littleDarkWhite and other rows use 16 sp on white. Both
            // branches set size and colour, so the look never depends on what a holder showed
            // before.
            if (items.get(position).getType().equalsIgnoreCase("Header")) {
                holder.titleView.setTextSize(18);
                holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.littleDarkWhite));
            } else {
                holder.titleView.setTextSize(16);
                holder.titleView.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            holder.titleView.setText(items.get(position).getText());
            // The listener is set again on every bind and captures the position being bound.
            setItemClickListener(holder.itemView, position);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }
    }
