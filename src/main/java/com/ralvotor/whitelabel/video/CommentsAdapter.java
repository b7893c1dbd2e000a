/*
 * Shows a list of comment strings in a RecyclerView, one row per string, with each row's text view
 * set to that string. The adapter keeps the caller's list plus a separate cached count. addComment
 * appends to the list, refreshes that count and redraws the rows, so getItemCount reflects only
 * additions made through addComment.
 */
package com.ralvotor.whitelabel.video;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.eesanje.R;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter{

    /**
     * Cached row count returned by getItemCount. It stays 0 when the constructor gets null or an
     * empty list, and only addComment refreshes it.
     */
    private int commentCount = 0;

    private ArrayList<String> comments;

    public CommentsAdapter(ArrayList<String> comments){
        this.comments = comments;
        if(this.comments!=null && !this.comments.isEmpty()){
            this.commentCount = this.comments.size();
        }
    }

    public CommentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        android.view.View viewLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_items_comments, parent, false);
        CommentViewHolder vh = new CommentViewHolder(viewLayout);

        return vh;
    }

    public void bindViewHolder(CommentViewHolder holder, int position) {
        // The position indexes the shared list directly, so it has to stay below commentCount.
        holder.getNameView().setText(comments.get(position));


    }

    public void addComment(String comment){
        // Null and empty strings are dropped, so they never produce a blank row.
        if(!TextUtils.isEmpty(comment)){
            comments.add(comment);
            this.commentCount = this.comments.size();
            // Redraws every row rather than reporting a single insertion.
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemCount() {
        return this.commentCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        bindViewHolder((CommentViewHolder) vh, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public static class CommentViewHolder extends RecyclerView.ViewHolder{

        private final TextView nameView;
        public CommentViewHolder(android.view.View itemView) {
            super(itemView);
            // Neither the row nor its text view takes clicks.
            itemView.setClickable(false);
            nameView = itemView.findViewById(R.id.nameTV);
            nameView.setClickable(false);
        }

        public TextView getNameView() {
            return nameView;
        }
    }
}
