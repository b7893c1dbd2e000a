/*
 * Shows the activities that can handle a share intent as RecyclerView rows, each with the entry's
 * icon and label loaded through the PackageManager, and passes taps and long presses to a
 * listener. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * createHolder and bindHolder. Because the adapter is declared without a holder type,
 * onBindViewHolder has to cast back to ShareTargetViewHolder. The adapter keeps a reference to the
 * caller's list, so the item count follows that list.
 */
package com.ralvotor.whitelabel.CustomShare.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.CustomShare.adapter.holder.ShareTargetViewHolder;

import java.util.List;

public class ShareTargetAdapter extends RecyclerView.Adapter {

    private final ShareTargetListener listener;
    private final List<ResolveInfo> items;
    private final PackageManager packageManager;

    public ShareTargetAdapter(ShareTargetListener listener, List<ResolveInfo> items,
                              PackageManager packageManager) {
        this.listener = listener;
        this.items = items;
        this.packageManager = packageManager;
    }

    public ShareTargetViewHolder createHolder(ViewGroup parent, int viewType) {
        return ShareTargetViewHolder.create(parent);
    }

    public void bindHolder(ShareTargetViewHolder holder, int position) {
        // info is final so both anonymous listeners capture the entry bound at this position;
        // rebinding a recycled holder replaces both listeners with ones for the new entry.
        final ResolveInfo info = items.get(position);
        holder.iconView.setImageDrawable(info.loadIcon(packageManager));
        holder.labelView.setText(info.loadLabel(packageManager));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onTargetSelected(info);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The listener's return value tells the framework whether the long press was
                // consumed; false lets it continue as an unhandled long click.
                return listener.onTargetLongPressed(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns a ShareTargetViewHolder.
        bindHolder((ShareTargetViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public interface ShareTargetListener {
        void onTargetSelected(ResolveInfo info);
        boolean onTargetLongPressed(ResolveInfo info);
    }
}
