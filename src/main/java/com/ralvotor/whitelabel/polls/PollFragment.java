/*
 * One page of the polls screen. It shows a poll's question, an optional question image and a
 * selection hint, lists the options through PollAdapter and decides whether results are shown.
 * newInstance sets all state directly on the fields. pollList is created once and only ever
 * cleared and refilled, so the reference handed to PollAdapter stays the same object. loadPoll
 * fills it from a network result, and refreshOptions fills it from the options already held.
 * onCreateView and setUserVisibleHint make the same choice based on source and result type, so
 * results load when the page is created while visible and again each time it becomes visible.
 */
package com.ralvotor.whitelabel.polls;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.Textviews.PollBoldTextView;
import com.ralvotor.whitelabel.other.Textviews.PollSemiBoldTextView;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class PollFragment extends Fragment {

    private ArrayList<Poll> polls;
    private ArrayList<PollData> pollList= new ArrayList<>();
    private ArrayList<PollAnswer> answers;
    private View rootView;
    private Context context;
    private RecyclerView optionsList;
    private PollAdapter.SelectionListener voteListener;
    private String source;
    private PollAdapter optionsAdapter;
    private int pollIndex;
    /**
     * Always size minus one after a load, so 0 once a result is present. It is still the default 0
     * when handed to PollAdapter in onCreateView.
     */
    private int lastPollIndex;
    private boolean hasOptionImages=false;
    private ProgressBar progressBar;

    public PollFragment() {
        // Required empty public constructor
    }

    /**
     * Fills fields directly instead of using fragment arguments. polls must contain pollIndex, and
     * source must be non-null, because later code reads both without checks.
     */
    public static Fragment newInstance(
            Context context, ArrayList<Poll> polls, int pollIndex,
            ArrayList<PollAnswer> answers, PollAdapter.SelectionListener voteListener, String source) {
        PollFragment fragment = new PollFragment();
        fragment.context = context;
        fragment.pollIndex = pollIndex;
        fragment.polls = polls;
        fragment.answers = answers;
        fragment.voteListener = voteListener;
        fragment.source = source;
        return fragment;
    }

    /**
     * Replaces the poll's own options with the ones from the result response, so the local Poll
     * carries the fetched data. An empty or missing array keeps the existing options.
     */
    private void parseOptions(JSONArray optionsJA) {
        if (optionsJA != null && optionsJA.length() > 0) {
            ArrayList<PollOption> options = new ArrayList<>();
            for (int i = 0; i < optionsJA.length(); i++) {
                PollOption option = new PollOption(optionsJA.optJSONObject(i));
                options.add(option);
            }
            polls.get(pollIndex).options = options;
        }
    }

    /**
     * Each pass of the loop does the same work, so the result equals one pass: pollList holds a
     * single PollData built from all current options, and the adapter is notified. No network call
     * is made.
     */
    private void refreshOptions() {

        if (polls.get(pollIndex).options != null && polls.get(pollIndex).options.size() > 0) {
            for (int i = 0; i < polls.get(pollIndex).options.size(); i++) {
                PollData pollData = new PollData(polls.get(pollIndex).options);

                pollList.clear();
                pollList.add(pollData);

                lastPollIndex = pollList.size() - 1;

                optionsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Returns pollList at once, before the response arrives. The list is filled later on the
     * response callback. progressBar must already be bound, which onCreateView does before any
     * call here.
     */
    public ArrayList<PollData> loadPoll() {

        progressBar.setVisibility(View.VISIBLE);
        // The timestamp is stored as a string under PollsActivity's class name. A value that is
        // not a number makes Long.parseLong throw.
        String time = Helper.getStringPreference(context, PollsActivity.class.getName(), "pollTimestamp");

        String url;
        if (!TextUtils.isEmpty(time)) {
            long current = System.currentTimeMillis();
            // A timestamp 20 minutes old gives ".../pid/<id>" with no suffix. Exactly 15 minutes
            // is not over 15, so it still gets the suffix.
            if (Helper.elapsedTimeIn(Long.parseLong(time), current, TimeUnit.MINUTES) > 15) {

                url = AppConfig.pollResultUrl + AppConfig.getInstance(context).feedKey + "/pid/" + polls.get(pollIndex).getId();
            } else {
                // the stored timestamp is appended while it is at most 15 minutes old
                url = AppConfig.pollResultUrl + AppConfig.getInstance(context).feedKey + "/pid/" + polls.get(pollIndex).getId() + "/" + time;
            }
        } else {

            url = AppConfig.pollResultUrl + AppConfig.getInstance(context).feedKey + "/pid/" + polls.get(pollIndex).getId();
        }

        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                progressBar.setVisibility(View.GONE);
                // A false status, or an error response below, only hides the spinner and leaves
                // pollList as it was.
                if (jsonObject.optBoolean("status")) {

                    JSONObject response = jsonObject.optJSONObject("data");

                    // A response without "data" passes null, which gives a PollData with no
                    // options.
                    PollData pollData = new PollData(response);

                    pollList.clear();
                    pollList.add(pollData);

                    lastPollIndex = pollList.size() - 1;

                    optionsAdapter.notifyDataSetChanged();

                    // Only the "menu" source copies the fetched options back into the Poll.
                    if (source.equalsIgnoreCase("menu")) {
                        parseOptions(response.optJSONArray("options"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressBar.setVisibility(View.GONE);
            }
        },false);

        return pollList;
    }

    /**
     * Ignored before onCreateView has created the adapter. In that case the answers field is not
     * updated either.
     */
    public void updateAnswers(ArrayList<PollAnswer> answers) {
        if (optionsAdapter != null) {
            this.answers = answers;
            optionsAdapter.setUserVotes(this.answers);
            optionsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.polls_layout, container, false);

        // True as soon as one option has an image. An empty options list leaves it false.
        for (int i = 0; i < polls.get(pollIndex).options.size(); i++) {
            if (Helper.isNonEmpty(polls.get(pollIndex).options.get(i).getImage())) {
                hasOptionImages = true;
                break;
            } else {
                hasOptionImages = false;
            }
        }

        PollBoldTextView questionTV = rootView.findViewById(R.id.questionTV);
        CardView cardLayout = rootView.findViewById(R.id.cardLayout);
        ImageView questionIV = rootView.findViewById(R.id.questionIV);
        PollSemiBoldTextView selectOptionTV = rootView.findViewById(R.id.selectOptionTV);

        questionTV.setText(polls.get(pollIndex).getQuestion());

        if (Helper.isNonEmpty(polls.get(pollIndex).getQuestionImage())) {
            cardLayout.setVisibility(View.VISIBLE);
            Picasso.with(context).load(polls.get(pollIndex).getQuestionImage())
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(questionIV);
        } else {
            cardLayout.setVisibility(View.GONE);
        }

        // With 5 options, multiple choice "yes" and choice count "all", the hint reads "Select
        // upto 5 options". With choice count "3" it reads "Select upto 3 options".
        if (polls.get(pollIndex).getMultipleChoiceAllowed().equalsIgnoreCase("yes")
                && polls.get(pollIndex).getChoiceCount().equalsIgnoreCase("all")) {
            selectOptionTV.setText("Select upto " + polls.get(pollIndex).options.size() + " options");
        } else if (polls.get(pollIndex).getMultipleChoiceAllowed().equalsIgnoreCase("yes")) {
            selectOptionTV.setText("Select upto " + polls.get(pollIndex).getChoiceCount() + " options");
        } else {
            selectOptionTV.setText("Select your option");
        }

        // The maximum number of selections passed to PollAdapter. It defaults to 1 when the choice
        // count is empty and does not look at the multiple-choice flag. A non-numeric count other
        // than "all" throws NumberFormatException.
        int optionsCount = 1;

        if (Helper.isNonEmpty(polls.get(pollIndex).getChoiceCount())) {
            if (polls.get(pollIndex).getChoiceCount().equalsIgnoreCase("all")) {
                optionsCount = polls.get(pollIndex).options.size();
            } else {
                optionsCount = Integer.parseInt(polls.get(pollIndex).getChoiceCount());
            }
        }

        // Bound before any loadPoll call below, because loadPoll shows this bar first.
        progressBar = rootView.findViewById(R.id.progress);
        optionsList = rootView.findViewById(R.id.optionsRV);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        optionsList.setLayoutManager(layoutManager);

        optionsAdapter = new PollAdapter(context, polls.get(pollIndex).options, hasOptionImages,
                optionsCount, voteListener, answers, polls.get(pollIndex).getId(), pollList, lastPollIndex, polls.get(pollIndex).getEndDate(), "poll_screen");

        optionsList.setAdapter(optionsAdapter);

        // Only the page visible at creation loads results here. Other pages do it when
        // setUserVisibleHint(true) arrives later.
        if (rootView != null && getUserVisibleHint()) {

            // Home and story pages fetch from the server. "always" fetches every time, and
            // "after_voting" fetches only when answers has an entry whose poll id matches this
            // poll's, ignoring case. "after_poll_expiry" never fetches for these sources.
            if (source.equalsIgnoreCase("home") || source.equalsIgnoreCase("story")) {

                if (polls.get(pollIndex).getResultType().equalsIgnoreCase("always"))
                    loadPoll();
                else if (polls.get(pollIndex).getResultType().equalsIgnoreCase("after_voting")) {
                    if (answers != null && answers.size() > 0) {
                        for (int i = 0; i < answers.size(); i++) {
                            if (answers.get(i).getPollId().equalsIgnoreCase(polls.get(pollIndex).getId())) {
                                loadPoll();
                                break;
                            }
                        }
                    }
                }
            } else if (source.equalsIgnoreCase("receiver")) {
                // The receiver source fetches whatever the result type is.
                loadPoll();
            } else {
                // Every other source makes no network call and shows results from local options.
                // "after_voting" shows them once the poll has expired or the user has voted,
                // "after_poll_expiry" once it has expired, and "always" in every case.
                try {
                    boolean resultsNeeded = false;
                    if (polls.get(pollIndex).getResultType().equalsIgnoreCase("after_voting")) {
                        if (Helper.isExpired(polls.get(pollIndex).getEndDate())) {
                            resultsNeeded = true;

                        } else {
                            if (answers != null && answers.size() > 0) {
                                for (int i = 0; i < answers.size(); i++) {
                                    if (answers.get(i).getPollId().equalsIgnoreCase(polls.get(pollIndex).getId())) {
                                        resultsNeeded = true;
                                        break;
                                    }
                                }

                            }
                        }
                    } else if (polls.get(pollIndex).getResultType().equalsIgnoreCase("after_poll_expiry")) {
                        if (Helper.isExpired(polls.get(pollIndex).getEndDate())) {
                            resultsNeeded = true;
                        }
                    } else if (polls.get(pollIndex).getResultType().equalsIgnoreCase("always")) {
                        resultsNeeded = true;
                    }

                    if (resultsNeeded) {
                        refreshOptions();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Before onCreateView, rootView is null and this does nothing. onCreateView then makes the
        // same check using getUserVisibleHint.
        super.setUserVisibleHint(isVisibleToUser);

        if (rootView != null && isVisibleToUser) {
            if (source.equalsIgnoreCase("home") || source.equalsIgnoreCase("story")) {
                if (polls.get(pollIndex).getResultType().equalsIgnoreCase("always"))
                    loadPoll();
                else if (polls.get(pollIndex).getResultType().equalsIgnoreCase("after_voting")) {
                    if (answers != null && answers.size() > 0) {
                        for (int i = 0; i < answers.size(); i++) {
                            if (answers.get(i).getPollId().equalsIgnoreCase(polls.get(pollIndex).getId())) {
                                loadPoll();
                                break;
                            }
                        }
                    }
                }
            } else if (source.equalsIgnoreCase("receiver")) {
                loadPoll();
            } else {
                try {
                    boolean resultsNeeded = false;
                    if (polls.get(pollIndex).getResultType().equalsIgnoreCase("after_voting")) {
                        if (Helper.isExpired(polls.get(pollIndex).getEndDate())) {
                            resultsNeeded = true;

                        } else {
                            if (answers != null && answers.size() > 0) {
                                for (int i = 0; i < answers.size(); i++) {
                                    if (answers.get(i).getPollId().equalsIgnoreCase(polls.get(pollIndex).getId())) {
                                        resultsNeeded = true;
                                        break;
                                    }
                                }

                            }
                        }
                    } else if (polls.get(pollIndex).getResultType().equalsIgnoreCase("after_poll_expiry")) {
                        if (Helper.isExpired(polls.get(pollIndex).getEndDate())) {
                            resultsNeeded = true;
                        }
                    } else if (polls.get(pollIndex).getResultType().equalsIgnoreCase("always")) {
                        resultsNeeded = true;
                    }

                    if (resultsNeeded) {
                        refreshOptions();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
