/*
 * Feeds a list or grid of a title's issues, one card per issue with its name, a relative publish
 * time and a cover image. Each card tap configures the shared ViewerSettings instance for the
 * current user and opens that issue as a pdf volume. setIssues swaps the list reference without
 * calling notifyDataSetChanged.
 */
package com.ralvotor.whitelabel.EPaper.shelf.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.rwconnectlib.api.UserPreferences;
import com.android.viewerlib.ViewerSettings;
import com.ralvotor.whitelabel.EPaper.shelf.model.Issue;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONException;

public class IssueAdapter extends BaseAdapter {
    private final ProgressDialog progressDialog;
    private Context context;
    private ArrayList<Issue> issues;
    private final String titleName;
    private final String titleId;
    private final String titleType;

    public IssueAdapter(Context context, ArrayList<Issue> issueArrayList, String titleName, String titleId, String titleType) {
        this.issues = issueArrayList;
        this.context = context;
        this.titleName = titleName;
        progressDialog = new ProgressDialog(this.context);
        this.titleId=titleId;
        this.titleType=titleType;
    }

    public void setIssues(ArrayList<Issue> issues) {
        this.issues = issues;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Issue.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A fresh layout is inflated on every call but only used when no recycled view is given; a
        // recycled view keeps the holder tagged when it was created.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View resultView = inflater.inflate(R.layout.issue_item, null);
        if (view == null) {
            IssueViewHolder viewHolder = new IssueViewHolder();
            viewHolder.coverImage = resultView.findViewById(R.id.ivProduct);
            viewHolder.cardView = resultView.findViewById(R.id.cv);
            viewHolder.titleText = resultView.findViewById(R.id.tvTitle);
            viewHolder.volumeText = resultView.findViewById(R.id.tvVolume);
            viewHolder.toolbar = resultView.findViewById(R.id.toolbar);
            resultView.setTag(viewHolder);
            view = resultView;
        }
        final IssueViewHolder holder = (IssueViewHolder) view.getTag();
        final Issue issue = issues.get(position);
        String name = issue.getName();
        // Names that are null, empty or the literal text null in any case are not shown.
        if (name != null && !name.isEmpty() && !name.equalsIgnoreCase("null")) {
            holder.titleText.setText(name);
        }
        if (Helper.isNonEmpty(issue.getPublished())) {
            holder.volumeText.setText(Helper.getRelativeTimeSpan(issue.getPublished()));
        }

        try {
            // The cover object maps size keys to URLs; a missing 150 entry throws JSONException,
            // which is logged and leaves the image unset.
            String imgUrl = issue.getCoverImage().getString("150");
            com.androidquery.AQuery picasso = new com.androidquery.AQuery(holder.coverImage);
            picasso = picasso.id(holder.coverImage);
            picasso.image(imgUrl, true, true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The viewer is logged in with the stored user data when present and logged out
                // otherwise, then given its clip and domain-key settings. All of this happens
                // before openVolume opens the issue id as a pdf volume.
                if(UserPreferences.getUserData(context)!=null) {
                    ViewerSettings.getInstance().login(context, UserPreferences.getUserData(context));
                } else{
                    ViewerSettings.getInstance().logout(context);

                }
                ViewerSettings.getInstance().setClipEnabled(false);
                ViewerSettings.getInstance().saveDomainKey(AppConfig.getInstance(context).awsId);
                ViewerSettings.getInstance().openVolume(context, "pdf" ,issue.getId(), false );
            }
        });
        return view;
    }

    /**
     * Caches the card's views so a recycled row need not look them up again.
     */
    public class IssueViewHolder {
        private TextView titleText;
        private TextView volumeText;
        private ImageView coverImage;
        public Toolbar toolbar;
        public CardView cardView;
    }

}
