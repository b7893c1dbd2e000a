/*
 * Shows polls in a swipeable pager, lets the user pick an option and submit a vote, then turns the
 * action button into a share action or a notice of when results appear. onCreate chooses an entry
 * mode from the "screen" extra: fetch polls page by page, fetch one poll by id, or show a list
 * passed in the intent, either as a story or as a full list. A successful vote is posted to the
 * server, written to the local feed database and read back into votedPolls, which every
 * button-state decision checks. The button's label also acts as state: onClick treats the text
 * "Share" as the share action and any other text as a vote submission. Fragments report the chosen
 * option through onSelectionChanged, and that value must be set before a vote can be sent.
 */
package com.ralvotor.whitelabel.polls;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.PollsConfig;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.AlarmReceiver;
import com.ralvotor.whitelabel.other.utilities.PollShareCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

/**
 * Serves as the click listener for the back, submit/share and retry views, and as the selection
 * listener that the pager adapter passes to every poll fragment.
 */
public class PollsActivity extends ThemedActivity implements View.OnClickListener, PollAdapter.SelectionListener {
    private Context context;

    private TextView submitVoteText, afterExpiryText, noPollText;

    private ScrollingPagerIndicator pageIndicator;

    private ViewPager pollPager;

    private PollPagerAdapter pagerAdapter;

    private PollFragment currentPollFragment;

    private LinearLayout pollsLayout, activePollLayout, noInternetLayout, inflatedLayout;

    private ProgressBar progressBar;

    /**
     * Polls in display order. Paged loads append to this list, so later pages extend the same
     * pager. Story and list modes replace it with the intent's parcelable list, and by-id mode
     * clears it down to one poll.
     */
    private ArrayList<Poll> polls = new ArrayList<>();

    /**
     * Filled from the current fragment's loadPoll only when a share card is built.
     */
    private ArrayList<PollData> pageItems;

    /**
     * Index of the poll that the button, vote and share act on. It is seeded from the intent and
     * updated on each page selection.
     */
    private int position = 0;

    /**
     * reloadVotedPolls points this field at the list the database returns, so its identity changes
     * on every reload.
     */
    private ArrayList<PollAnswer> votedPolls = new ArrayList<>();

    /**
     * selectedOption holds the last value from onSelectionChanged. pollId comes from the intent
     * and is read only in by-id mode.
     */
    private String selectedOption, pollId;

    /**
     * Written only by showActivePoll.
     */
    private boolean hasVoted = false;

    /**
     * Page shown by the dot indicator. It starts from the intent position so the pager and the
     * dots agree on the first page.
     */
    public int currentIndex = 0;

    /**
     * Entry mode. It stays "menu" when the extra is absent or when reading the extras throws, and
     * it is passed into every fragment.
     */
    private String screen = "menu";

    /**
     * Layout for start and end timestamps. The expiry message splits the formatted text at its
     * single space into a date part and a time part.
     */
    private String dateFormat = "dd-MM-yyyy HH:mm:ss";

    /**
     * Last selected page. onPageScrolled compares the scroll position against it to set
     * atCurrentPage.
     */
    private int currentPage = 0;

    /**
     * Gates next-page loading. It is true while scroll callbacks report the page the pager last
     * selected.
     */
    private boolean atCurrentPage = true;

    /**
     * One-based page number for the paged fetch. It is incremented before each next-page load, and
     * retry reuses its current value.
     */
    private int pollPage = 1;

    /**
     * Schedules a reminder after a vote on a poll whose results appear only after expiry.
     */
    private AlarmReceiver alarmReceiver;

    /**
     * Sets up views, reads the optional extras and routes to an entry mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_polls);

        // Paired with onBackPressed, which plays bottom_down so the screen slides out the way it
        // came in.
        overridePendingTransition(R.anim.bottom_up, R.anim.nothing);

        // Must run before anything else, because it assigns context, which the analytics call and
        // every later step read.
        initViews();

        AnalyticsTracker.getInstance(context).trackSectionName("Poll Screen");

        // Each extra is optional. If reading them throws, the mode falls back to "menu". The
        // intent position seeds both position and currentIndex.
        try {
            Bundle args = getIntent().getExtras();
            if (args != null && args.containsKey("screen")) {
                screen = args.getString("screen");
            }

            if (args != null && args.containsKey("position")) {
                position = args.getInt("position");
                currentIndex = args.getInt("position");
            }

            if (args != null && args.containsKey("pollId")) {
                pollId = args.getString("pollId");
            }

        } catch (Exception e) {
            e.printStackTrace();
            screen = "menu";
        }

        // "story" shows one active poll with a light page listener and no dot indicator.
        // "receiver" loads a single poll by id. Any other non-empty value shows the passed list
        // with full paging behaviour.
        if (Helper.isNonEmpty(screen)) {
            if (screen.equalsIgnoreCase("menu")) {
                if (Helper.isNetworkAvailable(context)) {
                    loadPolls(pollPage);
                } else {
                    progressBar.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else if (screen.equalsIgnoreCase("story")) {
                // Story and list modes expect the extras to carry a parcelable list under
                // "pollModelAL".
                polls = getIntent().getExtras().getParcelableArrayList("pollModelAL");
                showActivePoll(position);
            } else if (screen.equalsIgnoreCase("receiver")){
                if (Helper.isNetworkAvailable(context)) {
                    loadPollById();
                }else {
                    progressBar.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            } else {
                polls = getIntent().getExtras().getParcelableArrayList("pollModelAL");
                showPolls(position);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.nothing, R.anim.bottom_down);
    }

    /**
     * Assigning context first matters because the gradient lookup below reads it.
     */
    private void initViews() {
        context = this;

        alarmReceiver = new AlarmReceiver();

        ImageView backIV = findViewById(R.id.backIV);
        submitVoteText = findViewById(R.id.submitVoteTV);
        afterExpiryText = findViewById(R.id.afterExpiryPollTV);
        noPollText = findViewById(R.id.noPollTV);
        TextView tryAgainText = findViewById(R.id.tryAgainTV);
        progressBar = findViewById(R.id.progress_bar);
        pollsLayout = findViewById(R.id.pollsLL);
        noInternetLayout = findViewById(R.id.noInternetLL);
        inflatedLayout = findViewById(R.id.inflatedLL);

        pageIndicator = findViewById(R.id.pageIndicatorView);

        pollPager = findViewById(R.id.pollVP);

        activePollLayout = findViewById(R.id.activePollLL);

        backIV.setOnClickListener(this);
        submitVoteText.setOnClickListener(this);
        tryAgainText.setOnClickListener(this);

        // Colours come from the feed's poll config.
        applyGradientBackground(submitVoteText, AppConfig.getInstance(context).feedConfig.cmsFeatures.pollConfig);
    }

    /**
     * Applies a gradient only when the config gives at least two colours. Each colour must be a
     * string that Color.parseColor accepts, otherwise it throws IllegalArgumentException. The
     * shader ignores the size passed to resize and uses the view's current width. With stops 0 and
     * 0.5, a 400 px wide button blends from the start colour to the end colour over the first 200
     * px and stays solid end colour over the rest.
     */
    private void applyGradientBackground(TextView gradientText, PollsConfig pollsConfig) {
        List<String> gradientColors = pollsConfig.grad;

        if (gradientColors != null && gradientColors.size() > 1) {
            final int startColor = Color.parseColor(gradientColors.get(0));
            final int endColor = Color.parseColor(gradientColors.get(1));

            ShapeDrawable.ShaderFactory shaderFactory = new ShapeDrawable.ShaderFactory() {
                @Override
                public Shader resize(int width, int height) {
                    return new LinearGradient(0, 0, gradientText.getWidth(), 0, new int[]{startColor, endColor},
                            new float[]{0, 0.5f}, Shader.TileMode.REPEAT);
                }
            };

            PaintDrawable paintDrawable = new PaintDrawable();
            paintDrawable.setShape(new RectShape());
            paintDrawable.setShaderFactory(shaderFactory);
            gradientText.setBackground(paintDrawable);
        }
    }

    /**
     * Builds the URL as the detail URL, the feed key, "/pid/" and the intent's pollId. If the
     * status is false or the request fails, the spinner and the no-internet layout are hidden and
     * no message is shown.
     */
    private void loadPollById() {
        progressBar.setVisibility(View.VISIBLE);

        String url = AppConfig.pollDetailUrl + AppConfig.getInstance(context).feedKey + "/pid/" + pollId;

        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");
                if (status) {
                    polls.clear();
                    JSONObject jsonObject = response.optJSONObject("data");
                    Poll poll = new Poll(jsonObject);

                    // Stores the requested id on the parsed poll through setPollId.
                    poll.setPollId(pollId);

                    polls.add(poll);

                    // showPollPager reads polls.get(position). With one poll loaded, position has
                    // to be 0, which holds when the intent carries no position.
                    showPollPager();

                } else {
                    progressBar.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
            }
        }, false);
    }


    /**
     * Requests 10 records for the given page. If a vote was saved within the last 15 minutes, the
     * saved timestamp is appended as a final path segment. For example, a vote 10 minutes ago
     * gives ".../page/1/record/10/<millis>", while a vote 20 minutes ago gives no suffix.
     */
    private void loadPolls(final int pollPage) {
        progressBar.setVisibility(View.VISIBLE);

        String url = "";
        // Written by submitVote on success as epoch milliseconds in text, which Long.parseLong
        // reads back.
        String savedPollTimeStamp = Helper.getStringPreference(context, PollsActivity.class.getName(), "pollTimestamp");

        if (!TextUtils.isEmpty(savedPollTimeStamp)) {
            long savedPollMillis = Long.parseLong(savedPollTimeStamp);
            long currentMillis = System.currentTimeMillis();
            long diff = Helper.elapsedTimeIn(savedPollMillis,
                    currentMillis, TimeUnit.MINUTES);

            // The difference is in whole minutes, and exactly 15 still counts as recent.
            if (diff <= 15) {
                url = AppConfig.resultPollsUrl + AppConfig.getInstance(this).feedKey + "/page/" + pollPage + "/record/10" + "/" + savedPollTimeStamp;
            } else {
                url = AppConfig.resultPollsUrl + AppConfig.getInstance(this).feedKey + "/page/" + pollPage + "/record/10";
            }
        } else {
            url = AppConfig.resultPollsUrl + AppConfig.getInstance(this).feedKey + "/page/" + pollPage + "/record/10";
        }

        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");

                // Only statuses other than "suspended" are kept, and only polls whose start time
                // is already past. Kept polls are appended to the list, so results accumulate
                // across pages.
                if (status) {
                    JSONArray data = response.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            try {
                                Poll poll = new Poll(data.getJSONObject(i));

                                if (!poll.getStatus().equalsIgnoreCase("suspended")) {
                                    // The start date is formatted and then parsed back to millis
                                    // before the comparison. A poll starting an hour from now is
                                    // dropped from this page.
                                    if (System.currentTimeMillis() > Helper.parseDateMillis(Helper.formatTimestamp(poll.getStartDate(), dateFormat), dateFormat)) {
                                        polls.add(poll);
                                    }
                                }

                            } catch (JSONException e) {
                                // A malformed entry is skipped and the remaining entries still
                                // load.
                                e.printStackTrace();
                            }
                        }
                        // The first page builds the pager. Later pages only refresh the dot count
                        // and the adapter, because the adapter holds the same list that just grew.
                        if (pollPage == 1) {
                            showPolls(position);
                        } else {

                            progressBar.setVisibility(View.GONE);

                            pageIndicator.setDotCount(polls.size());

                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // The "no polls" text appears only when nothing was loaded earlier, so a
                    // failing later page leaves the existing polls on screen.
                    if (polls.size() <= 0) {
                        noPollText.setVisibility(View.VISIBLE);
                    }
                    progressBar.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only hides the spinner and the no-internet layout. No retry is
                // scheduled.
                progressBar.setVisibility(View.GONE);
                noInternetLayout.setVisibility(View.GONE);
            }
        }, false);
    }

    /**
     * Dots appear only with two or more polls. With none, the "no polls" text shows and no pager
     * is built.
     */
    private void showPolls(int position) {
        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);

        pollsLayout.setVisibility(View.VISIBLE);

        if (polls != null && polls.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);

            pageIndicator.setDotCount(polls.size());
            pageIndicator.setCurrentPosition(currentIndex);
        }

        if (polls != null && polls.size() > 0) {
            submitVoteText.setVisibility(View.VISIBLE);
            activePollLayout.setVisibility(View.VISIBLE);
        } else {
            noPollText.setVisibility(View.VISIBLE);
        }

        if (polls != null && polls.size() > 0) {
            setupPager(polls, position);
        }
    }

    /**
     * Logs a view, rereads the votes from the database and searches them by case-insensitive poll
     * id. An unvoted poll shows "Share" once it is expired, otherwise its vote label or a default.
     * A voted poll is handed to updateAfterExpiryState.
     */
    private void updateVoteButton(int position, ArrayList<Poll> polllist) {
        AnalyticsTracker.getInstance(context).trackPollView(
                polllist.get(position).getId(),
                polllist.get(position).getQuestion());

        reloadVotedPolls();

        // Check if user has already submit this poll
        boolean votedPoll = false;

        if (votedPolls != null && votedPolls.size() > 0) {
            for (int x = 0; x < votedPolls.size(); x++) {
                if (votedPolls.get(x).getPollId().equalsIgnoreCase(polllist.get(position).getId())) {
                    votedPoll = true;
                    break;
                }
            }
        }

        if (!votedPoll) {
            try {
                afterExpiryText.setVisibility(View.GONE);
                submitVoteText.setVisibility(View.VISIBLE);
                if (Helper.isExpired(polllist.get(position).getEndDate())) {
                    // An expired poll that was not voted on can only be shared, and this label
                    // sends the next click to sharePoll.
                    submitVoteText.setText("Share");
                } else {
                    if (Helper.isNonEmpty(polllist.get(position).getVoteLabel())) {
                        submitVoteText.setText(polllist.get(position).getVoteLabel());
                    } else {
                        submitVoteText.setText("Submit your vote");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            updateAfterExpiryState(position);
        }
    }

    /**
     * Only an "after_poll_expiry" poll that has not yet expired hides the button and shows when
     * the result is declared. Every other case shows "Share". If anything throws, such as a null
     * result type, the views stay as they were.
     */
    private void updateAfterExpiryState(int positionPoll) {
        try {
            if (polls.get(positionPoll).getResultType().equalsIgnoreCase("after_poll_expiry")) {
                if (!Helper.isExpired(polls.get(positionPoll).getEndDate())) {
                    afterExpiryText.setVisibility(View.VISIBLE);
                    submitVoteText.setVisibility(View.GONE);
                    String[] endDateSplit = Helper.formatTimestamp(polls.get(positionPoll).getEndDate(), dateFormat).split(" ");
                    afterExpiryText.setText("Thank you for submitting. " +
                            "Result will be declared on " + endDateSplit[0] + " at " + endDateSplit[1]);
                } else {
                    afterExpiryText.setVisibility(View.GONE);
                    submitVoteText.setVisibility(View.VISIBLE);
                    submitVoteText.setText("Share");
                }
            } else {
                afterExpiryText.setVisibility(View.GONE);
                submitVoteText.setVisibility(View.VISIBLE);
                submitVoteText.setText("Share");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the button for the starting poll, builds the adapter over the shared lists, attaches
     * the dots and moves to the starting page. getItem passes optionListener into each fragment it
     * creates.
     */
    private void setupPager(final ArrayList<Poll> polls, int position) {
        updateVoteButton(position, polls);

        pagerAdapter = new PollPagerAdapter(
                getSupportFragmentManager(), context, polls, votedPolls);
        pollPager.setAdapter(pagerAdapter);

        pageIndicator.attachToPager(pollPager);
        pollPager.setCurrentItem(position);

        pagerAdapter.setOptionListener(this);

        // Matches the starting page so the first scroll callbacks count as being at the current
        // page.
        currentPage = position;

        pollPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                // Updates position and the button, tracks the visible fragment and refreshes its
                // answers, then moves the dots. getFragmentAt returns only fragments that
                // instantiateItem has recorded.
                currentPage = position;
                PollsActivity.this.position = position;
                updateVoteButton(PollsActivity.this.position, polls);

                PollFragment fragment = (PollFragment) pagerAdapter.getFragmentAt(position);
                setCurrentFragment(fragment);
                fragment.updateAnswers(votedPolls);

                // Any in-range page is unchanged by the modulo, so page 3 of 10 stays 3.
                currentIndex = position % polls.size();
                pageIndicator.setCurrentPosition(currentIndex);

                // Prefetching happens in menu mode only. With 10 polls loaded, selecting index 8
                // requests the next page, provided the last scroll callback reported the page the
                // pager was resting on.
                if (screen.equalsIgnoreCase("menu")) {
                    if (position == polls.size() - 2) {
                        if (atCurrentPage) {
                            pollPage++;
                            loadPolls(pollPage);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled reports the left-hand visible page, so this is true while the
                // pager sits on the last selected page.
                atCurrentPage = position == currentPage;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setCurrentFragment(PollFragment currentFragment) {
        this.currentPollFragment = currentFragment;
    }

    /**
     * Keeps live fragments in a SparseArray keyed by position so the activity can reach the
     * fragment on screen. As an inner class it reads the activity's screen field when creating
     * fragments.
     */
    public class PollPagerAdapter extends FragmentStatePagerAdapter {

        SparseArray<Fragment> fragments = new SparseArray<>();

        private ArrayList<Poll> polls;

        private ArrayList<PollAnswer> votedPolls;

        private Context context;

        private PollAdapter.SelectionListener optionListener;

        PollPagerAdapter(FragmentManager fm, Context context, ArrayList<Poll> polls,
                         ArrayList<PollAnswer> votedPolls) {
            super(fm);
            this.context = context;
            this.polls = polls;
            this.votedPolls = votedPolls;
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets the shared poll and vote lists, its index, the selection listener
            // and the entry mode.
            return PollFragment.newInstance(context, polls, position, votedPolls, optionListener, screen);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the fragment whether the superclass created it or restored it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the entry means getFragmentAt returns null for pages the adapter has
            // released.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }


        public void setOptionListener(PollAdapter.SelectionListener optionListener) {
            this.optionListener = optionListener;
        }

        @Override
        public int getCount() {
            // Follows the list size, so appended polls appear after notifyDataSetChanged.
            return polls.size();
        }

        public Fragment getFragmentAt(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Used for by-id mode. Unlike setupPager, it does not update the button, attach the dots or
     * add a page listener.
     */
    private void showPollPager() {
        progressBar.setVisibility(View.GONE);

        pollsLayout.setVisibility(View.VISIBLE);

        reloadVotedPolls();

        activePollLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new PollPagerAdapter(
                getSupportFragmentManager(), context, polls, votedPolls);
        pollPager.setAdapter(pagerAdapter);
        pagerAdapter.setOptionListener(this);

        AnalyticsTracker.getInstance(context).trackPollView(
                polls.get(position).getId(),
                polls.get(position).getQuestion());
    }

    /**
     * Used for story mode. Before the vote check, it reads the database again.
     */
    private void showActivePoll(int position) {
        pollsLayout.setVisibility(View.VISIBLE);

        reloadVotedPolls();

        // Check if user has already submit this poll
        for (int x = 0; x < votedPolls.size(); x++) {
            if (votedPolls.get(x).getPollId().equalsIgnoreCase(polls.get(position).getId())) {
                hasVoted = true;
                break;
            } else {
                hasVoted = false;
            }
        }

        if (!hasVoted) {
            submitVoteText.setVisibility(View.VISIBLE);

            if (Helper.isNonEmpty(polls.get(position).getVoteLabel())) {
                submitVoteText.setText(polls.get(position).getVoteLabel());
            } else {
                submitVoteText.setText("Submit your vote");
            }
        } else {
            try {
                // Follows the same rules as updateAfterExpiryState, except that the pending-result
                // case shows the message without changing the button's visibility.
                if (polls.get(position).getResultType().equalsIgnoreCase("after_poll_expiry")) {
                    if (!Helper.isExpired(polls.get(position).getEndDate())) {
                        afterExpiryText.setVisibility(View.VISIBLE);
                        String[] endDateSplit = Helper.formatTimestamp(polls.get(position).getEndDate(), dateFormat).split(" ");
                        afterExpiryText.setText("Thank you for submitting. " +
                                "Result will be declared on " + endDateSplit[0] + " at " + endDateSplit[1]);
                    } else {
                        submitVoteText.setVisibility(View.VISIBLE);
                        submitVoteText.setText("Share");
                    }
                } else {
                    submitVoteText.setVisibility(View.VISIBLE);
                    submitVoteText.setText("Share");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        activePollLayout.setVisibility(View.VISIBLE);
        pagerAdapter = new PollPagerAdapter(getSupportFragmentManager(), context, polls, votedPolls);
        pollPager.setAdapter(pagerAdapter);
        pagerAdapter.setOptionListener(this);
        pollPager.setCurrentItem(position);
        // Swiping here only updates position and the button. There is no paging, dot update or
        // fragment answer refresh.
        pollPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int page) {
                PollsActivity.this.position = page;
                updateVoteButton(page, polls);
            }
        });

        AnalyticsTracker.getInstance(context).trackPollView(
                polls.get(position).getId(),
                polls.get(position).getQuestion());

    }

    /**
     * Clearing empties the previously held list object, including the one any existing adapter was
     * given, before the field is pointed at the newly read list. The work runs inside a
     * transaction that commitAndClose ends.
     */
    private void reloadVotedPolls() {
        votedPolls.clear();
        FeedDatabaseHelper feedDbHelper = FeedDatabaseHelper.getInstance(context);
        feedDbHelper.beginTransaction();
        votedPolls = feedDbHelper.getVotedPolls("VotedPolls");

        feedDbHelper.commitAndClose();
    }

    /**
     * Posts the poll id, the option id and the device's ANDROID_ID. The option id is
     * selectedOption without its final character, so a five-character value sends its first four.
     * If selectedOption is null, the exception is printed and the request still goes out with
     * whatever parameters were already filled in.
     */
    private void submitVote() {
        progressBar.setVisibility(View.VISIBLE);

        String url = AppConfig.updatePollResultUrl + AppConfig.getInstance(this)
                .feedKey;

        HashMap<String, String> params = new HashMap<>();

        String optionId = "";
        String deviceId = null;

        try {
            optionId = selectedOption.substring(0, selectedOption.length() - 1);
            deviceId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            params.put("pid", polls.get(position).getId());
            params.put("oid", optionId);
            params.put("did", deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured so the callback records the poll that was current at submission. The fragment
        // it refreshes, however, is looked up from the pager's current item when the response
        // arrives.
        final String submittedOptionId = optionId;
        final Poll votedPoll = polls.get(position);

        ApiClient.getInstance(context).postRequest(url, params, new ApiClient.ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                progressBar.setVisibility(View.GONE);

                // On success: log the submit, store the vote, reread the votes, refresh the
                // fragment's answers and save the timestamp that loadPolls uses for its 15-minute
                // window.
                if (response.optBoolean("status")) {
                    AnalyticsTracker.getInstance(context).trackPollSubmit(
                            votedPoll.getId(),
                            votedPoll.getQuestion(), submittedOptionId);

                    PollFragment pollFragment = (PollFragment) pagerAdapter.getFragmentAt(pollPager.getCurrentItem());
                    FeedDatabaseHelper feedDbHelper = FeedDatabaseHelper.getInstance(context);
                    feedDbHelper.beginTransaction();
                    // The full selectedOption is stored, including the final character that the
                    // request dropped.
                    feedDbHelper.insertVotedPoll(votedPoll.getId(),
                            selectedOption);
                    feedDbHelper.commitAndClose();
                    reloadVotedPolls();
                    pollFragment.updateAnswers(votedPolls);

                    long currentMillis = System.currentTimeMillis();
                    Helper.putStringPreference(context, PollsActivity.class.getName(), "pollTimestamp", String.valueOf(currentMillis));

                    // For "always" and "after_voting", results are reloaded and the button
                    // switches to sharing. For "after_poll_expiry", the button is replaced by the
                    // declaration message and a reminder is scheduled. Any other result type
                    // leaves the button unchanged.
                    if (votedPoll.getResultType().equalsIgnoreCase("always")
                            || votedPoll.getResultType().equalsIgnoreCase("after_voting")) {
                        pollFragment.loadPoll();

                        submitVoteText.setText("Share");

                    } else if (votedPoll.getResultType().equalsIgnoreCase("after_poll_expiry")) {
                        // Set alarm and Change layout
                        submitVoteText.setVisibility(View.GONE);
                        afterExpiryText.setVisibility(View.VISIBLE);

                        try {
                            String[] endDateSplit = Helper.formatTimestamp(votedPoll.getEndDate(), dateFormat).split(" ");
                            // Alarm time is the end date offset by 5 * 60 and formatted in the
                            // same layout as the message.
                            String startAlarmTime = Helper.formatTimestampOffset(votedPoll.getEndDate(), dateFormat, 5 * 60);
                            afterExpiryText.setText("Thank you for submitting. " +
                                    "Result will be declared on " + endDateSplit[0] + " at " + endDateSplit[1]);

                            if (Helper.isNonEmpty(startAlarmTime)) {
                                // startAlarmTime is read by fixed character offsets, so it must be
                                // in the dd-MM-yyyy HH:mm:ss layout; "25-12-2024 18:30:00" gives
                                // day 25, month 11, year 2024, hour 18, minute 30.
                                int alarmDay = Integer.parseInt(startAlarmTime.substring(0, 2));
                                int alarmMonth = Integer.parseInt(startAlarmTime.substring(3, 5)) - 1;    //expecting months in java to be 0-based
                                int alarmYear = Integer.parseInt(startAlarmTime.substring(6, 10));

                                int alarmHr = Integer.parseInt(startAlarmTime.substring(11, 13));
                                int alarmMin = Integer.parseInt(startAlarmTime.substring(14, 16));

                                // Receives a zero-based month and a time to the minute, together
                                // with the question and poll id for the reminder.
                                alarmReceiver.schedulePollAlarm(context,
                                        alarmYear, alarmMonth, alarmDay, alarmHr, alarmMin,
                                        votedPoll.getQuestion(), votedPoll.getId());
                            }
                        } catch (Exception e) {
                            // A parse failure here skips only the alarm if the message text has
                            // already been set.
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Hides the spinner only. The selection is kept, so the user can press submit
                // again.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Logs the share, asks the visible fragment for its current page items and builds a share card
     * from the poll at position into inflatedLayout.
     */
    private void sharePoll() {
        AnalyticsTracker.getInstance(context).trackPollShare(
                polls.get(position).getId(),
                polls.get(position).getQuestion());
        pageItems = ((PollFragment) pagerAdapter.getFragmentAt(pollPager.getCurrentItem())).loadPoll();
        PollShareCard shareCard = new PollShareCard(context, polls.get(position), inflatedLayout, pageItems);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backIV:
                finish();
                break;
            case R.id.submitVoteTV:
                // The check is case-insensitive on the button text. When permission is missing,
                // the request starts and onRequestPermissionsResult shares once it is granted.
                if (submitVoteText.getText().toString().equalsIgnoreCase("Share")) {
                    if (checkOrRequestStoragePermission()) {
                        sharePoll();
                    }
                } else {
                    if (Helper.isNetworkAvailable(context)) {
                        // A vote needs both a network connection and a selection, and each missing
                        // one gives its own toast.
                        if (Helper.isNonEmpty(selectedOption)) {
                            submitVote();
                        } else {
                            Toast.makeText(context, "Please select the option", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.tryAgainTV:
                // Retry reloads the current pollPage whatever the entry mode is.
                if (Helper.isNetworkAvailable(context)) {
                    loadPolls(pollPage);
                } else {
                    progressBar.setVisibility(View.GONE);
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void onSelectionChanged(String value) {
        selectedOption = value;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 112 must match the request code used in checkOrRequestStoragePermission.
        if (requestCode == 112) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                sharePoll();
            } else {
                Toast.makeText(PollsActivity.this, "Please allow the permission to share this poll", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns the current grant state. When it is false, this also starts a request with code 112,
     * so the caller should wait for the callback instead of sharing.
     */
    public boolean checkOrRequestStoragePermission() {
        boolean hasPermission = (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

        if (!hasPermission) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    112);

        }

        return hasPermission;
    }
}
