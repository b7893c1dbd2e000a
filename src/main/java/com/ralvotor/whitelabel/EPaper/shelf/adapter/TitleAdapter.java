/*
 * Drives the shelf list, one row per subscription showing its name, an optional end date, up to
 * four issue covers and a view-all link. ShelfFragment supplies rows through setTitles for the
 * first page and addTitles for later pages. setTitles keeps the caller's list itself, and
 * addTitles appends into whichever list is current. Tapping a cover sets up ViewerSettings for the
 * stored user and opens that issue as a pdf volume. The view-all link opens
 * ShelfTitleIssuesActivity with the title's id, name and type.
 */
package com.ralvotor.whitelabel.EPaper.shelf.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.rwconnectlib.api.UserPreferences;
import com.android.viewerlib.ViewerSettings;
import com.ralvotor.whitelabel.EPaper.shelf.ShelfTitleIssuesActivity;
import com.ralvotor.whitelabel.EPaper.shelf.model.Issue;
import com.ralvotor.whitelabel.EPaper.shelf.model.Subscription;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;

import java.util.ArrayList;

import org.json.JSONException;

public class TitleAdapter extends RecyclerView.Adapter {

    private final ProgressDialog progressDialog;
    private final Context context;
    /**
     * Must be non-null, because getItemCount and addTitles use it directly.
     */
    private ArrayList<Subscription> titles;
    private int issueCount;
    private final boolean compact;

    public TitleAdapter(Context context, ArrayList<Subscription> titles, boolean compact) {
        this.context = context;
        this.titles = titles;
        this.compact = compact;
        progressDialog = new ProgressDialog(this.context);

    }


    // Shows at most four issue thumbnails of the title.
    private void bindThumbnails(TitleViewHolder holder, int position) {
        // Rows are recycled, so old thumbnails are removed first; otherwise a reused row would
        // stack covers from several titles.
        holder.thumbsContainer.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<Issue> issues = titles.get(position).getIssues();

        // Example: 7 issues give 4 thumbnails, and 2 issues give 2.
        int limit = 4;
        if (issues.size() <= limit) {
            limit = issues.size();
        }
        // One AQuery instance serves every thumbnail of the row; id() retargets it before each
        // image load.
        com.androidquery.AQuery picasso = new com.androidquery.AQuery(this.context);

        for (int i = 0; i < limit; ++i) {

            Issue issue = issues.get(i);
            View resultView = inflater.inflate(R.layout.shelf_issue_item, null);

            ImageView coverImage = resultView.findViewById(R.id.ivProduct);
            CardView cardView = resultView.findViewById(R.id.cv);
            TextView issueNameTV = resultView.findViewById(R.id.tvIssueName);

            try {
                // Uses the 300 entry of the cover map. A missing entry throws JSONException, which
                // is logged and leaves the cover empty, while the rest of the thumbnail is still
                // added.
                String imgUrl = issue.getCoverImage().getString("300");
                picasso.id(coverImage).image(imgUrl, true, true, 0, 0, null, -1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String name = issue.getName();
            // Skips names that are null, empty or the literal text null in any case.
            if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
                issueNameTV.setText(name);
            }
            holder.thumbsContainer.addView(resultView);
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same viewer setup as in IssueAdapter: log in with stored user data or log
                    // out, set clip and domain key, then open the issue id as a pdf volume.
                    if (UserPreferences.getUserData(context) != null) {
                        ViewerSettings.getInstance().login(context, UserPreferences.getUserData(context));
                    } else {
                        ViewerSettings.getInstance().logout(context);

                    }
                    ViewerSettings.getInstance().setClipEnabled(false);
                    ViewerSettings.getInstance().saveDomainKey(AppConfig.getInstance(context).awsId);
                    ViewerSettings.getInstance().openVolume(context, "pdf", issue.getId(), false);
                }
            });
        }
    }

    public TitleViewHolder inflateTitleHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.shelf_title_item, null);
        return new TitleViewHolder(v);
    }

    public void bindTitleHolder(TitleViewHolder holder, final int position) {
        final Subscription subscription = titles.get(position);
        String name = subscription.getName();
        if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
            holder.titleName.setText(name);
        }
        // Hidden first so a recycled row does not keep a previous title's date block. It is shown
        // only when both dates exist, though only the end date is displayed, after a bold Till
        // label.
        holder.subscriptionInfo.setVisibility(View.GONE);

        if (subscription.getStartDate() != null && subscription.getEndDate() != null) {
            holder.subscriptionInfo.setVisibility(View.VISIBLE);
            holder.endDate.setText(Html.fromHtml("<b>Till</b>    "+subscription.getEndDate()));
        }
        issueCount = subscription.getTotalIssues();
        bindThumbnails(holder, position);

        // The link depends on the server's total, not on the loaded issues: a title with 9 issues
        // shows four covers and the link, while one with 4 shows no link. INVISIBLE still reserves
        // the link's space in the layout.
        if (subscription.getTotalIssues() > 4) {
            holder.viewAllButton.setVisibility(View.VISIBLE);
            holder.viewAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShelfTitleIssuesActivity.class);
                    intent.putExtra("title_id", subscription.getId());
                    intent.putExtra("title_name", subscription.getName());
                    intent.putExtra("title_type", subscription.getType());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.viewAllButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setTitles(ArrayList<Subscription> titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list object, which after setTitles is the caller's list.
     */
    public void addTitles(ArrayList<Subscription> nextTitles) {
        this.titles.addAll(nextTitles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // There is a single view type, so every row uses TitleViewHolder.
        bindTitleHolder((TitleViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return inflateTitleHolder(viewGroup, viewType);
    }

    /**
     * Looks up the row's views once per inflated row.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleName, endDate, viewAllButton;
        public LinearLayout thumbsContainer, subscriptionInfo;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleName = itemView.findViewById(R.id.tvTitleName);
            thumbsContainer = itemView.findViewById(R.id.llThumbsContainer);
            subscriptionInfo = itemView.findViewById(R.id.llSubscriptionInfo);
            endDate = itemView.findViewById(R.id.tvEndDate);
            viewAllButton = itemView.findViewById(R.id.viewAllTV);

        }
    }

}
