/*
 * Shows one category's feed. A category of type "webpage" gets a web view, any other category gets
 * the feed layout bound by FeedPresenter, and a missing category gets an error layout plus a jump
 * to the main activity. The category travels in the arguments set by newInstance and is read back
 * in onCreate. onCreateView creates the presenter if needed and takes its adapter. refreshFeed
 * either removes polls that the local database records as voted, or has the presenter re-add polls
 * to its sections, and then redraws the adapter.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.mvp.FeedSectionAdapter;
import com.ralvotor.whitelabel.polls.Poll;
import com.ralvotor.whitelabel.polls.PollAnswer;

import java.util.ArrayList;

public class FeedFragment extends Fragment {

    protected Category category;
    public FeedSectionAdapter adapter;
    View rootView;
    Activity activity;
    private FeedPresenter presenter;
    private ArrayList<PollAnswer> votedPolls = new ArrayList<>();
    private boolean loaded;

    /**
     * Stores the category and its sibling group in the arguments, so they survive when the
     * framework re-creates the fragment.
     */
    static FeedFragment newInstance(Category category, ArrayList<Category> categoriesGrop) {
        FeedFragment f = new FeedFragment();
        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putParcelableArrayList("categoriesGroup", categoriesGrop);
        f.setArguments(args);
        return f;
    }

    /**
     * getVotedPolls reads through the helper's transaction connection, so the call is bracketed by
     * beginTransaction and commitAndClose. The field is replaced by the returned list.
     */
    private void loadVotedPolls(Context context) {
        votedPolls.clear();
        FeedDatabaseHelper dbHelper = FeedDatabaseHelper.getInstance(context);
        dbHelper.beginTransaction();
        this.votedPolls = dbHelper.getVotedPolls("VotedPolls");
        dbHelper.commitAndClose();
    }

    private void inflateFeedView(LayoutInflater inflater, ViewGroup container) {
        this.rootView = inflater.inflate(R.layout.feedfragmentview, container, false);

        if (presenter != null) {
            // loaded and the visibility hint are passed to the presenter, which decides whether to
            // load data now.
            presenter.bindViews(rootView, activity, category, loaded, getUserVisibleHint());
            adapter = presenter.adapter;
        }
    }

    /**
     * Needs presenter, which onCreateView creates; calling this before the view is created fails.
     */
    void refreshFeed() {

        if (presenter.isSpecialFeed) {
            ArrayList<Poll> polls = presenter.adapter.getPollLists();
            loadVotedPolls(activity);
            int i = 0;

            // Example: polls [A, B, C] with a vote recorded for b. Ids match ignoring case, so B
            // at index 1 is removed, i goes back to 0 and then forward to 1, and C is checked
            // next.
            while (i < polls.size()) {
                try {

                    boolean isRemoved = false;
                    for (int j = 0; j < votedPolls.size(); j++) {
                        PollAnswer votedPoll = votedPolls.get(j);
                        if (votedPoll.getPollId().equalsIgnoreCase(polls.get(i).getId())) {
                            isRemoved = true;
                            break;
                        } else {
                            isRemoved = false;
                        }
                    }

                    if (isRemoved) {
                        polls.remove(i);
                        // the next poll has moved into this index
                        i--;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                i++;
            }
            // The filtered list is the same list object that came from the adapter, set back
            // explicitly.
            presenter.adapter.setPollLists(polls);
        } else {
            presenter.dataLoaded = false;
            presenter.pollsLoaded = false;
            // Non-special feeds clear both loaded flags before polls are re-added to the
            // presenter's sections.
            presenter.addPollsToSections(activity, presenter.sections, true);
        }

        presenter.adapter.notifyDataSetChanged();
    }

    void removeItems(ArrayList<String> readIds) {
        try {
            // Hands the read post ids to the adapter; the adapter decides how they change the
            // rows.
            adapter.setReadIds(readIds);

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Reads from the arguments only when category is still unset, as it is after re-creation.
        if (category == null && getArguments() != null) {
            category = getArguments().getParcelable("category");
        }
    }

    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        if (presenter == null) {
            presenter = new com.ralvotor.whitelabel.FeedActivities.FeedPresenter();
        }
        if (category != null) {
            // Only "webpage" gets the web view here; other link types fall through to the feed
            // layout.
            if (category.type.equalsIgnoreCase("webpage")) {

                rootView = inflater.inflate(R.layout.feedfragmentwebview, container, false);
                if (presenter != null) {
                    presenter.setupWebView(rootView, category, activity);
                }
            } else {
                inflateFeedView(inflater, container);
            }
        } else {

            rootView = inflater.inflate(R.layout.no_internet_goto_saved_article, container, false);
            ((TextView) rootView.findViewById(R.id.errorTV)).setText("Some thing went wrong");
            if (presenter != null) {
                presenter.openMainActivity(activity);
            }
        }
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Stops the loading shimmer when leaving, except for special feeds.
            if (presenter != null && !presenter.isSpecialFeed && presenter.shimmerView != null && presenter.shimmerView.isShimmerStarted()) {
                presenter.shimmerView.stopShimmer();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (presenter != null) {
            // The feed is set up on becoming visible only once loaded is true.
            if (isVisibleToUser && loaded) {
                presenter.setupFeed(activity, category);
            }
        }
    }

}
