/*
 * Caches the icon and label views of one share-target row so binding does not look them up again.
 * create inflates the row with the parent so the row gets the parent's layout params, but passes
 * attachToRoot false because RecyclerView attaches rows itself.
 */
package com.ralvotor.whitelabel.CustomShare.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;

public class ShareTargetViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;

    public TextView labelView;

    public ShareTargetViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.mac_item_activity_icon);
        labelView = itemView.findViewById(R.id.mac_item_activity_label);
    }

    public static ShareTargetViewHolder create(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity, parent, false);
        return new ShareTargetViewHolder(itemView);
    }
}
