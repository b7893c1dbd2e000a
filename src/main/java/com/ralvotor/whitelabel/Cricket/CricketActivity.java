/*
 * Shows the live scorecard of one cricket match, picked from a list of matches passed in through
 * the launching intent. The path runs from initViews, which selects the match and calls
 * fetchScores, to the Volley callbacks onResponse or onErrorResponse. On success, handleResponse
 * parses a CricketMatch and calls showMatch, which fills the header and lays out one to four
 * innings cards based on how many entries inningsOrder has. Each card has a collapsible
 * RecyclerView backed by a ScorecardAdapter, and tapping a card header opens it and closes the
 * others. Swipe-to-refresh and the connectivity receiver, registered between onResume and onPause,
 * both collapse every card and fetch again.
 */
package com.ralvotor.whitelabel.Cricket;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.networkmanager.ConnectivityBroadcastReceiver;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Acts as its own Volley success and error listener, as the click listener of the four card
 * headers, and as the connectivity callback, so every network result and tap ends up in a method
 * of this class.
 */
public class CricketActivity extends ThemedActivity implements View.OnClickListener, Response.Listener, Response.ErrorListener, ConnectivityBroadcastReceiver.ConnectivityListener {
    /**
     * An arrow is rotated to 90 when its card's list is expanded and to 270 when it is collapsed,
     * and every toggle below keeps to that pairing.
     */
    private ImageView team1Arrow, team2Arrow, team3Arrow, team4Arrow, team1Flag, team2Flag, alertIcon;
    private TextView errorText, team1NickName, team2NickName, team1Score, team2Score, statusText, team1Name, team1Innings, team2Name, team2Innings, team3Name, team3Innings, team4Name, team4Innings;
    private ProgressBar progressBar;
    private RecyclerView team1List, team2List, team3List, team4List;
    private RelativeLayout team1Layout, team2Layout, team3Layout, team4Layout, statusLayout, topLayout, noInternetLayout;
    private NestedScrollView scrollView;
    private ScorecardAdapter team1Adapter, team2Adapter, team3Adapter, team4Adapter;
    /**
     * Assigned only in handleResponse after a successful response; bindScores and every setup
     * method dereference it, so they may run only after a response has been parsed.
     */
    private CricketMatch matchInfo;
    private ArrayList<CricketItem> cricketList = new ArrayList<>();
    /**
     * The entry at itemIndex in cricketList, chosen in initViews; it supplies the match id for the
     * request, the team names and short names, and the innings-per-team value read by bindScores.
     */
    private CricketItem cricketItem = new CricketItem();
    private int itemIndex = 0;
    private Button savedButton;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Per-card row bookkeeping, where slot 1 is team1's first innings, slot 2 team2's first, slot
     * 3 team1's second and slot 4 team2's second. ExtraRows starts at 2 and drops to 1 when the
     * innings has no bowlers, Missing becomes 1 if any batsman has a NaN strike rate, and Count
     * counts batsmen with a numeric one. Header and footer add one row each, and the resulting
     * Total is the item count handed to ScorecardAdapter.
     */
    int team1Total = 0, team2Total = 0, team3Total = 0, team4Total = 0, team1ExtraRows = 2, team2ExtraRows = 2, team3ExtraRows = 2, team4ExtraRows = 2, team1Missing = 0, team2Missing = 0, team3Missing = 0, team4Missing = 0,
            team1Count = 0, team2Count = 0, team3Count = 0, team4Count = 0, headerRows = 1, footerRows = 1;
    /**
     * Set to this as the first step of initViews, because the receiver, the network check and the
     * request all need it as their Context.
     */
    private CricketActivity activity;
    /**
     * Created in initViews, registered in onResume and unregistered in onPause; the two calls must
     * stay paired.
     */
    private ConnectivityBroadcastReceiver connectivityReceiver;

    @Override
    public void tintBackArrowFromTheme() {
        super.tintBackArrowColor(Color.WHITE);
    }

    /**
     * Requires the list to already have an adapter from one of the setup methods, because
     * getAdapter() is dereferenced directly.
     */
    private void animateRecyclerView(RecyclerView recyclerView, int animationResourceId) {
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), animationResourceId);
        recyclerView.setLayoutAnimation(animationController);
        // Rebinding every row gives the scheduled layout animation children to run on during the
        // next layout pass.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * The setup methods only ever lower ExtraRows and raise Missing, so both are reset on every
     * call. Without the reset, a refresh would carry over values from the previous response: for
     * example, a first load with no bowlers leaves ExtraRows at 1, and that would stay 1 after the
     * bowlers appear.
     */
    private void showMatch(CricketMatch cricketMatch) {
        int length = cricketMatch.inningsOrder.size();
        team1ExtraRows = team2ExtraRows = team3ExtraRows = team4ExtraRows = 2;
        team1Missing = team2Missing = team3Missing = team4Missing = 0;
        // The header is bound before the cards, so even an inningsOrder of size 0 or above 4,
        // which matches no branch, still shows the flags, status and scores.
        bindScores();
        scrollView.setVisibility(View.VISIBLE);
        if (length == 1) {
            setupOneTeam();
        } else if (length == 2) {
            setupTwoTeams();
        } else if (length == 3) {
            setupThreeTeams();
        } else if (length == 4) {
            setupFourTeams();
        }
    }

    /**
     * Loads the image as a bitmap, using the same drawable as placeholder and error image and
     * caching on disk. A null or empty url leaves the ImageView unchanged, and any exception
     * thrown while starting the load is only printed.
     */
    private void loadFlag(String url, final ImageView iv){
        try {
            if (url != null && !TextUtils.isEmpty(url)) {
                Glide.with(activity).load(url).asBitmap().placeholder(R.drawable.placeholder_default_image).error(R.drawable.placeholder_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Wrapping the bitmap with the activity's Resources lets the drawable take
                        // the screen density into account.
                        iv.setImageDrawable(new BitmapDrawable(getResources(), resource));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request URL by appending the selected match id to the configured base URL and
     * sends it with this activity as both listeners. The last argument is the inverse of
     * showLoader: the first load and reconnects pass true, and swipe refresh passes false.
     */
    private void fetchScores(boolean showLoader) {
        noInternetLayout.setVisibility(View.GONE);
        // The progress bar is shown on every fetch whatever showLoader says; only handleResponse
        // and onErrorResponse hide it again.
        progressBar.setVisibility(View.VISIBLE);
        String url =  AppConfig.cricketMatchDetailsUrl + cricketItem.getMatchId() ;
        ApiClient.getInstance(activity).sendJsonRequest(url, this, this, !showLoader);
    }

    /**
     * Must run after setContentView, since every view lookup here depends on the inflated layout.
     */
    private void initViews() {
        activity = this;
        connectivityReceiver = new ConnectivityBroadcastReceiver(activity);
        savedButton = findViewById(R.id.savedButton);
        savedButton.setVisibility(View.GONE);
        scrollView = findViewById(R.id.nestedScrollView);
        team1Arrow = findViewById(R.id.downArrowTeam1);
        team2Arrow = findViewById(R.id.downArrowTeam2);
        team3Arrow = findViewById(R.id.downArrowTeam3);
        team4Arrow = findViewById(R.id.downArrowTeam4);
        team1Flag = findViewById(R.id.team1IV);
        team2Flag = findViewById(R.id.team2IV);
        alertIcon = findViewById(R.id.alertIV);
        alertIcon.setColorFilter(getResources().getColor(R.color.white));
        team1List = findViewById(R.id.team1RV);
        // Each list gets a vertical LinearLayoutManager, and nested scrolling is turned off so the
        // outer NestedScrollView scrolls the whole page.
        team1List.setLayoutManager(new LinearLayoutManager(this));
        team1List.setNestedScrollingEnabled(false);
        team2List = findViewById(R.id.team2RV);
        team2List.setLayoutManager(new LinearLayoutManager(this));
        team2List.setNestedScrollingEnabled(false);
        team3List = findViewById(R.id.team3RV);
        team3List.setLayoutManager(new LinearLayoutManager(this));
        team3List.setNestedScrollingEnabled(false);
        team4List = findViewById(R.id.team4RV);
        team4List.setLayoutManager(new LinearLayoutManager(this));
        team4List.setNestedScrollingEnabled(false);
        progressBar = findViewById(R.id.progress_bar);
        errorText = findViewById(R.id.errorTV);
        errorText.setText("No Internet Connection");
        errorText.setTextColor(getResources().getColor(R.color.white));
        team1NickName = findViewById(R.id.team1NickNameTV);
        team2NickName = findViewById(R.id.team2NickNameTV);
        team1Score = findViewById(R.id.team1Score);
        team2Score = findViewById(R.id.team2Score);
        statusText = findViewById(R.id.statusTV);
        team1Name = findViewById(R.id.team1NameTv);
        team1Innings = findViewById(R.id.team1ScoreTV);
        team2Name = findViewById(R.id.team2NameTV);
        team2Innings = findViewById(R.id.team2ScoreTV);
        team3Name = findViewById(R.id.team3NameTV);
        team3Innings = findViewById(R.id.team3ScoreTV);
        team4Name = findViewById(R.id.team4NameTV);
        team4Innings = findViewById(R.id.team4ScoreTV);
        noInternetLayout = findViewById(R.id.no_internet_goto_saved_article);
        statusLayout = findViewById(R.id.statusRL);
        topLayout = findViewById(R.id.topRL);
        team1Layout = findViewById(R.id.team1RL);
        team2Layout = findViewById(R.id.team2RL);
        team3Layout = findViewById(R.id.team3RL);
        team4Layout = findViewById(R.id.team4RL);
        team1Layout.setOnClickListener(this);
        team2Layout.setOnClickListener(this);
        team3Layout.setOnClickListener(this);
        team4Layout.setOnClickListener(this);
        noInternetLayout.setVisibility(View.GONE);
        // The launching intent must carry the parcelable list under "cricketAL" and a valid
        // position in it under "index"; neither value is checked before use.
        cricketList = getIntent().getExtras().getParcelableArrayList("cricketAL");
        itemIndex = getIntent().getExtras().getInt("index");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle((CharSequence) "");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The match must be selected before fetchScores runs, because the request URL is built
        // from its match id.
        cricketItem = cricketList.get(itemIndex);
        // When offline, no request is made here; the data then comes later from swipe refresh or
        // from onConnected.
        if (Helper.isNetworkAvailable(activity)) {
            fetchScores(false);
        }
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When online, every card is collapsed before refetching, so the fresh adapters
                // are not shown half-expanded. When offline, the spinner is stopped at once and a
                // toast is shown.
                if (Helper.isNetworkAvailable(activity)) {
                    team1List.setVisibility(View.GONE);
                    team2List.setVisibility(View.GONE);
                    team3List.setVisibility(View.GONE);
                    team4List.setVisibility(View.GONE);
                    team1Arrow.setRotation(270);
                    team2Arrow.setRotation(270);
                    team3Arrow.setRotation(270);
                    team4Arrow.setRotation(270);
                    fetchScores(true);
                } else {
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(activity, "No Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void bindScores() {
        // Each flag URL is the lowercased team short name with ".png" appended to a fixed path; a
        // null short name would throw here before any text is bound.
        loadFlag("https://cdn.example/flags/" + cricketItem.getTeam1ShortName().toLowerCase() + ".png",team1Flag);
        loadFlag("https://cdn.example/flags/" + cricketItem.getTeam2ShortName().toLowerCase() + ".png",team2Flag);
        statusLayout.setVisibility(View.VISIBLE);
        team1NickName.setText(cricketItem.getTeam1ShortName());
        team2NickName.setText(cricketItem.getTeam2ShortName());
        // A null display status becomes an empty string, so the previous match's status is not
        // left on screen.
        statusText.setText(matchInfo.getDisplayStatus() != null ? matchInfo.getDisplayStatus() : "");

        // For one innings per team the score reads runs-wickets (overs); for example, 145 runs, 6
        // wickets and 20 overs give "145-6 (20)". A side with 0 runs gets an empty string instead.
        if (cricketItem.getInningsPerTeam().equals("1")) {
            team1Score.setText(matchInfo.team1FirstInnings.getRuns() != 0 ? matchInfo.team1FirstInnings.getRuns() + "-" + matchInfo.team1FirstInnings.getWickets() + " (" + matchInfo.team1FirstInnings.getOvers() + ")" : "");
            team2Score.setText(matchInfo.team2FirstInnings.getRuns() != 0 ? matchInfo.team2FirstInnings.getRuns() + "-" + matchInfo.team2FirstInnings.getWickets() + " (" + matchInfo.team2FirstInnings.getOvers() + ")" : "");
        } else if (cricketItem.getInningsPerTeam().equals("2")) {
            if (matchInfo.team1FirstInnings.getRuns() != 0 && matchInfo.team1SecondInnings.getRuns() != 0) {
                team1Score.setText(matchInfo.team1FirstInnings.getRuns() + " & " + matchInfo.team1SecondInnings.getRuns());
            } else if (matchInfo.team1SecondInnings.getRuns() == 0 && matchInfo.team1FirstInnings.getRuns() != 0) {
                team1Score.setText(matchInfo.team1FirstInnings.getRuns() + "");
            }
            if (matchInfo.team2SecondInnings.getRuns() != 0 && matchInfo.team2FirstInnings.getRuns() != 0) {
                team2Score.setText(matchInfo.team2FirstInnings.getRuns() + " & " + matchInfo.team2SecondInnings.getRuns());
            } else if (matchInfo.team2SecondInnings.getRuns() == 0 && matchInfo.team2FirstInnings.getRuns() != 0) {
                team2Score.setText(matchInfo.team2FirstInnings.getRuns() + "");
            } else {
                team2Score.setText("");
            }
        }
    }

    /**
     * Handles a single innings: a case-insensitive "team1" in inningsOrder[0] fills and expands
     * card slot 1, and any other value uses slot 2 with team2's first innings.
     */
    private void setupOneTeam() {
        if (matchInfo.inningsOrder.get(0).equalsIgnoreCase("team1")) {
            team1Count = 0;
            team1Layout.setVisibility(View.VISIBLE);
            team1List.setVisibility(View.VISIBLE);
            team1Arrow.setRotation(90);
            team1Name.setText(cricketItem.getTeam1Name());
            team1Innings.setText(matchInfo.team1FirstInnings.getRuns() + "-" + matchInfo.team1FirstInnings.getWickets() + " (" + matchInfo.team1FirstInnings.getOvers() + ")");
            if (matchInfo.team1FirstInnings.getBowlers().size() == 0)
                team1ExtraRows = 1;
            // Batsmen with a numeric strike rate each add one to Count. Any number of NaN entries
            // sets Missing to 1, not to their count, so they add at most one row.
            for (int i = 0; i < matchInfo.team1FirstInnings.batsmen.size(); i++) {
                if (!Double.isNaN(matchInfo.team1FirstInnings.batsmen.get(i).getStrikeRate()))
                    team1Count++;
                else
                    team1Missing = 1;
            }
            // Example: 11 batsmen, one of them with a NaN strike rate, and 5 bowlers give 10 + 2 +
            // 1 + 1 + 1 + 5 = 20 rows. The same batsmen with no bowlers give 10 + 1 + 1 + 1 + 1 +
            // 0 = 14 rows.
            team1Total = team1Count + team1ExtraRows + headerRows + footerRows + team1Missing + matchInfo.team1FirstInnings.getBowlers().size();
            // The tag passed to the adapter names the side and the innings number ("team1_1",
            // "team2_2" and so on), and it matches the innings data the row count was computed
            // from.
            team1Adapter = new ScorecardAdapter(activity, matchInfo, team1Total, "team1_1", team1Missing);

            team1List.setAdapter(team1Adapter);
        } else {
            team2Count = 0;
            team2Layout.setVisibility(View.VISIBLE);
            team2List.setVisibility(View.VISIBLE);
            team2Arrow.setRotation(90);
            team2Name.setText(cricketItem.getTeam2Name());
            team2Innings.setText(matchInfo.team2FirstInnings.getRuns() + "-" + matchInfo.team2FirstInnings.getWickets() + " (" + matchInfo.team2FirstInnings.getOvers() + ")");
            if (matchInfo.team2FirstInnings.getBowlers().size() == 0)
                team2ExtraRows = 1;
            for (int i = 0; i < matchInfo.team2FirstInnings.batsmen.size(); i++) {
                if (!Double.isNaN(matchInfo.team2FirstInnings.batsmen.get(i).getStrikeRate()))
                    team2Count++;
                else
                    team2Missing = 1;
            }
            team2Total = team2Count + team2ExtraRows + headerRows + footerRows + team2Missing + matchInfo.team2FirstInnings.getBowlers().size();
            team2Adapter = new ScorecardAdapter(activity, matchInfo, team2Total, "team2_1", team2Missing);

            team2List.setAdapter(team2Adapter);
        }
    }

    /**
     * Shows both first-innings cards and expands the one that batted second. Counts are reset here
     * because the loops only increment them, while Missing was already reset in showMatch.
     */
    private void setupTwoTeams() {
        team1Count = 0;
        team2Count = 0;
        team1Layout.setVisibility(View.VISIBLE);
        team2Layout.setVisibility(View.VISIBLE);
        team1Name.setText(cricketItem.getTeam1Name());
        team1Innings.setText(matchInfo.team1FirstInnings.getRuns() + "-" + matchInfo.team1FirstInnings.getWickets() + " (" + matchInfo.team1FirstInnings.getOvers() + ")");
        team2Name.setText(cricketItem.getTeam2Name());
        team2Innings.setText(matchInfo.team2FirstInnings.getRuns() + "-" + matchInfo.team2FirstInnings.getWickets() + " (" + matchInfo.team2FirstInnings.getOvers() + ")");
        if (matchInfo.team1FirstInnings.getBowlers().size() == 0)
            team1ExtraRows = 1;
        if (matchInfo.team2FirstInnings.getBowlers().size() == 0)
            team2ExtraRows = 1;
        for (int i = 0; i < matchInfo.team1FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team1FirstInnings.batsmen.get(i).getStrikeRate()))
                team1Count++;
            else
                team1Missing = 1;
        }
        for (int i = 0; i < matchInfo.team2FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team2FirstInnings.batsmen.get(i).getStrikeRate()))
                team2Count++;
            else
                team2Missing = 1;
        }
        team1Total = team1Count + team1ExtraRows + headerRows + footerRows + team1Missing + matchInfo.team1FirstInnings.getBowlers().size();
        team2Total = team2Count + team2ExtraRows + headerRows + footerRows + team2Missing + matchInfo.team2FirstInnings.getBowlers().size();
        team1Adapter = new ScorecardAdapter(activity, matchInfo, team1Total, "team1_1", team1Missing);

        team1List.setAdapter(team1Adapter);
        team2Adapter = new ScorecardAdapter(activity, matchInfo, team2Total, "team2_1", team2Missing);

        team2List.setAdapter(team2Adapter);
        // When team1 batted second, the cards swap places: team1's card is anchored below team2's
        // list and team2's card directly below the top header, so the cards read in batting order.
        // addRule changes the existing params in place, so earlier rules stay unless overridden.
        if (matchInfo.inningsOrder.get(1).equalsIgnoreCase("team1")) {
            team1List.setVisibility(View.VISIBLE);
            team1Arrow.setRotation(90);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team1Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team2RV);
            team1Layout.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team2Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.topRL);
            team2Layout.setLayoutParams(params2);
        } else {
            team2List.setVisibility(View.VISIBLE);
            team2Arrow.setRotation(90);
        }
    }

    /**
     * Binds both first-innings cards as visible but leaves their lists as they are, then expands
     * only the third innings, which goes in slot 3 if team1 batted it and in slot 4 otherwise.
     */
    private void setupThreeTeams() {
        team1Count = 0;
        team2Count = 0;
        team1Layout.setVisibility(View.VISIBLE);
        team2Layout.setVisibility(View.VISIBLE);
        team1Name.setText(cricketItem.getTeam1Name());
        team1Innings.setText(matchInfo.team1FirstInnings.getRuns() + "-" + matchInfo.team1FirstInnings.getWickets() + " (" + matchInfo.team1FirstInnings.getOvers() + ")");
        team2Name.setText(cricketItem.getTeam2Name());
        team2Innings.setText(matchInfo.team2FirstInnings.getRuns() + "-" + matchInfo.team2FirstInnings.getWickets() + " (" + matchInfo.team2FirstInnings.getOvers() + ")");
        if (matchInfo.team1FirstInnings.getBowlers().size() == 0)
            team1ExtraRows = 1;
        if (matchInfo.team2FirstInnings.getBowlers().size() == 0)
            team2ExtraRows = 1;
        for (int i = 0; i < matchInfo.team1FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team1FirstInnings.batsmen.get(i).getStrikeRate()))
                team1Count++;
            else
                team1Missing = 1;
        }
        for (int i = 0; i < matchInfo.team2FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team2FirstInnings.batsmen.get(i).getStrikeRate()))
                team2Count++;
            else
                team2Missing = 1;
        }
        team1Total = team1Count + team1ExtraRows + headerRows + footerRows + team1Missing + matchInfo.team1FirstInnings.getBowlers().size();
        team2Total = team2Count + team2ExtraRows + headerRows + footerRows + team2Missing + matchInfo.team2FirstInnings.getBowlers().size();
        team1Adapter = new ScorecardAdapter(activity, matchInfo, team1Total, "team1_1", team1Missing);

        team1List.setAdapter(team1Adapter);
        team2Adapter = new ScorecardAdapter(activity, matchInfo, team2Total, "team2_1", team2Missing);

        team2List.setAdapter(team2Adapter);
//        Team 2 batted first: move its card above team 1.
        if (matchInfo.inningsOrder.get(1).equalsIgnoreCase("team1")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team1Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team2RV);
            team1Layout.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team2Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.topRL);
            team2Layout.setLayoutParams(params2);
            // After the swap, team1 batted second, so the third-innings card in slot 3 is anchored
            // below team1's list; the position of slot 4 comes from the layout file.
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) team3Layout.getLayoutParams();
            params3.addRule(RelativeLayout.BELOW, R.id.team1RV);
            team3Layout.setLayoutParams(params3);
        }
//        THIRD INNING
        if (matchInfo.inningsOrder.get(2).equalsIgnoreCase("team1")) {
            // Only this branch uses team3Count, so it is reset here rather than at the top of the
            // method.
            team3Count = 0;
            team3Layout.setVisibility(View.VISIBLE);
            team3List.setVisibility(View.VISIBLE);
            team3Arrow.setRotation(90);
            team3Name.setText(cricketItem.getTeam1Name());
            team3Innings.setText(matchInfo.team1SecondInnings.getRuns() + "-" + matchInfo.team1SecondInnings.getWickets() + " (" + matchInfo.team1SecondInnings.getOvers() + ")");
            if (matchInfo.team1SecondInnings.getBowlers().size() == 0)
                team3ExtraRows = 1;
            for (int i = 0; i < matchInfo.team1SecondInnings.batsmen.size(); i++) {
                if (!Double.isNaN(matchInfo.team1SecondInnings.batsmen.get(i).getStrikeRate()))
                    team3Count++;
                else
                    team3Missing = 1;
            }
            team3Total = team3Count + team3ExtraRows + headerRows + footerRows + team3Missing + matchInfo.team1SecondInnings.getBowlers().size();
            team3Adapter = new ScorecardAdapter(activity, matchInfo, team3Total, "team1_2", team3Missing);

            team3List.setAdapter(team3Adapter);
        } else {
            // Team2's second innings uses card slot 4 even though it is the third innings played,
            // so slot 3 stays hidden in this case.
            team4Count = 0;
            team4Layout.setVisibility(View.VISIBLE);
            team4List.setVisibility(View.VISIBLE);
            team4Arrow.setRotation(90);
            team4Name.setText(cricketItem.getTeam2Name());
            team4Innings.setText(matchInfo.team2SecondInnings.getRuns() + "-" + matchInfo.team2SecondInnings.getWickets() + " (" + matchInfo.team2SecondInnings.getOvers() + ")");
            if (matchInfo.team2SecondInnings.getBowlers().size() == 0)
                team4ExtraRows = 1;
            for (int i = 0; i < matchInfo.team2SecondInnings.batsmen.size(); i++) {
                if (!Double.isNaN(matchInfo.team2SecondInnings.batsmen.get(i).getStrikeRate()))
                    team4Count++;
                else
                    team4Missing = 1;
            }
            team4Total = team4Count + team4ExtraRows + headerRows + footerRows + team4Missing + matchInfo.team2SecondInnings.getBowlers().size();
            team4Adapter = new ScorecardAdapter(activity, matchInfo, team4Total, "team2_2", team4Missing);

            team4List.setAdapter(team4Adapter);
        }
    }

    /**
     * Shows all four cards with their headers and adapters, and expands only the card of the
     * fourth innings. Slot 3 is expanded when team1 batted last, and slot 4 otherwise.
     */
    private void setupFourTeams() {
        team1Count = 0;
        team2Count = 0;
        team3Count = 0;
        team4Count = 0;
        team1Layout.setVisibility(View.VISIBLE);
        team2Layout.setVisibility(View.VISIBLE);
        team3Layout.setVisibility(View.VISIBLE);
        team4Layout.setVisibility(View.VISIBLE);
        team1Name.setText(cricketItem.getTeam1Name());
        team1Innings.setText(matchInfo.team1FirstInnings.getRuns() + "-" + matchInfo.team1FirstInnings.getWickets() + " (" + matchInfo.team1FirstInnings.getOvers() + ")");
        team2Name.setText(cricketItem.getTeam2Name());
        team2Innings.setText(matchInfo.team2FirstInnings.getRuns() + "-" + matchInfo.team2FirstInnings.getWickets() + " (" + matchInfo.team2FirstInnings.getOvers() + ")");
        team3Name.setText(cricketItem.getTeam1Name());
        team3Innings.setText(matchInfo.team1SecondInnings.getRuns() + "-" + matchInfo.team1SecondInnings.getWickets() + " (" + matchInfo.team1SecondInnings.getOvers() + ")");
        team4Name.setText(cricketItem.getTeam2Name());
        team4Innings.setText(matchInfo.team2SecondInnings.getRuns() + "-" + matchInfo.team2SecondInnings.getWickets() + " (" + matchInfo.team2SecondInnings.getOvers() + ")");
        if (matchInfo.team1FirstInnings.getBowlers().size() == 0)
            team1ExtraRows = 1;
        if (matchInfo.team2FirstInnings.getBowlers().size() == 0)
            team2ExtraRows = 1;
        if (matchInfo.team1SecondInnings.getBowlers().size() == 0)
            team3ExtraRows = 1;
        if (matchInfo.team2SecondInnings.getBowlers().size() == 0)
            team4ExtraRows = 1;
        for (int i = 0; i < matchInfo.team1FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team1FirstInnings.batsmen.get(i).getStrikeRate()))
                team1Count++;
            else
                team1Missing = 1;
        }
        for (int i = 0; i < matchInfo.team2FirstInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team2FirstInnings.batsmen.get(i).getStrikeRate()))
                team2Count++;
            else
                team2Missing = 1;
        }
        for (int i = 0; i < matchInfo.team1SecondInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team1SecondInnings.batsmen.get(i).getStrikeRate()))
                team3Count++;
            else
                team3Missing = 1;
        }
        for (int i = 0; i < matchInfo.team2SecondInnings.batsmen.size(); i++) {
            if (!Double.isNaN(matchInfo.team2SecondInnings.batsmen.get(i).getStrikeRate()))
                team4Count++;
            else
                team4Missing = 1;
        }
        team1Total = team1Count + team1ExtraRows + headerRows + footerRows + team1Missing + matchInfo.team1FirstInnings.getBowlers().size();
        team2Total = team2Count + team2ExtraRows + headerRows + footerRows + team2Missing + matchInfo.team2FirstInnings.getBowlers().size();
        team3Total = team3Count + team3ExtraRows + headerRows + footerRows + team3Missing + matchInfo.team1SecondInnings.getBowlers().size();
        team4Total = team4Count + team4ExtraRows + headerRows + footerRows + team4Missing + matchInfo.team2SecondInnings.getBowlers().size();
        team1Adapter = new ScorecardAdapter(activity, matchInfo, team1Total, "team1_1", team1Missing);

        team1List.setAdapter(team1Adapter);
        team2Adapter = new ScorecardAdapter(activity, matchInfo, team2Total, "team2_1", team2Missing);

        team2List.setAdapter(team2Adapter);
        team3Adapter = new ScorecardAdapter(activity, matchInfo, team3Total, "team1_2", team3Missing);

        team3List.setAdapter(team3Adapter);
        team4Adapter = new ScorecardAdapter(activity, matchInfo, team4Total, "team2_2", team4Missing);

        team4List.setAdapter(team4Adapter);
//      Team 2 batted first: move its card above team 1.
        if (matchInfo.inningsOrder.get(1).equalsIgnoreCase("team1")) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) team1Layout.getLayoutParams();
            params.addRule(RelativeLayout.BELOW, R.id.team2RV);
            team1Layout.setLayoutParams(params);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team2Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.topRL);
            team2Layout.setLayoutParams(params2);
        }
        // If team1 batted fourth, team2's second innings came third. team4's card then moves under
        // the list of the side that batted second, and team3's card moves under team4's list.
        if (matchInfo.inningsOrder.get(3).equalsIgnoreCase("team1")) {
            team3List.setVisibility(View.VISIBLE);
            team3Arrow.setRotation(90);
            RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) team3Layout.getLayoutParams();
            params2.addRule(RelativeLayout.BELOW, R.id.team4RV);
            team3Layout.setLayoutParams(params2);
            RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) team4Layout.getLayoutParams();
            // Example: for the order team2, team1, team2, team1, inningsOrder[1] is "team1", so
            // team4's card goes under team1's list and team3's card under team4's list.
            params3.addRule(RelativeLayout.BELOW, matchInfo.inningsOrder.get(1).equalsIgnoreCase("team1") ? R.id.team1RV : R.id.team2RV);
            team4Layout.setLayoutParams(params3);
        } else {
            team4List.setVisibility(View.VISIBLE);
            team4Arrow.setRotation(90);
        }
    }

    /**
     * Clears both loading indicators before anything else, so they stop on success and on failure
     * alike. A response counts as a success only if it is non-null and its "status" field is true;
     * optBoolean treats a missing field as false.
     */
    public void handleResponse(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        swipeRefresh.setRefreshing(false);
        if (response != null && response.optBoolean("status")) {
            try {
                // matchInfo is replaced before showMatch because bindScores and the setup methods
                // read the field rather than the argument. A parsing exception is only printed and
                // leaves the screen as it was.
                matchInfo = new CricketMatch(response);
                showMatch(matchInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // On a failed status the content is swapped for the error layout, and its message depends
        // on whether the device is online at that moment.
        statusLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        errorText.setText(Helper.isNetworkAvailable(activity) ? "Some thing went wrong" : "No Internet Connection");
    }

    /**
     * Called by the connectivity receiver, which is registered only while the activity is resumed.
     * It collapses every card and refetches.
     */
    @Override
    public void onConnected() {
        team1List.setVisibility(View.GONE);
        team2List.setVisibility(View.GONE);
        team3List.setVisibility(View.GONE);
        team4List.setVisibility(View.GONE);
        team1Arrow.setRotation(270);
        team2Arrow.setRotation(270);
        team3Arrow.setRotation(270);
        team4Arrow.setRotation(270);
        fetchScores(false);
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Works as an accordion. The page first scrolls to the top. Tapping an open card plays the
     * collapse animation and hides that list 300 ms later. Tapping a closed card opens it, closes
     * the other three, resets their arrows and plays the drop-in animation.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.team1RL:
                scrollView.setScrollY(0);
                if (team1List.getVisibility() == View.VISIBLE) {
                    animateRecyclerView(team1List, R.anim.layout_animation_from_bottom);
                    // The delayed hide lets the collapse animation run before the list becomes
                    // GONE; the Handler posts to the main thread's looper because onClick runs
                    // there.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            team1List.setVisibility(View.GONE);
                            team1Arrow.setRotation(270);
                        }
                    }, 300);
                    return;
                }
                team1List.setVisibility(View.VISIBLE);
                team2List.setVisibility(View.GONE);
                team3List.setVisibility(View.GONE);
                team4List.setVisibility(View.GONE);
                team1Arrow.setRotation(90);
                team2Arrow.setRotation(270);
                team3Arrow.setRotation(270);
                team4Arrow.setRotation(270);
                animateRecyclerView(team1List, R.anim.layout_animation_fall_down);
                break;
            case R.id.team2RL:
                scrollView.setScrollY(0);
                if (team2List.getVisibility() == View.VISIBLE) {
                    animateRecyclerView(team2List, R.anim.layout_animation_from_bottom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            team2List.setVisibility(View.GONE);
                            team2Arrow.setRotation(270);
                        }
                    }, 300);
                    return;
                }
                team2List.setVisibility(View.VISIBLE);
                team1List.setVisibility(View.GONE);
                team3List.setVisibility(View.GONE);
                team4List.setVisibility(View.GONE);
                team1Arrow.setRotation(270);
                team2Arrow.setRotation(90);
                team3Arrow.setRotation(270);
                team4Arrow.setRotation(270);
                animateRecyclerView(team2List, R.anim.layout_animation_fall_down);
                break;
            case R.id.team3RL:
                scrollView.setScrollY(0);
                if (team3List.getVisibility() == View.VISIBLE) {
                    animateRecyclerView(team3List, R.anim.layout_animation_from_bottom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            team3List.setVisibility(View.GONE);
                            team3Arrow.setRotation(270);
                        }
                    }, 300);
                    return;
                }
                team3List.setVisibility(View.VISIBLE);
                team1List.setVisibility(View.GONE);
                team2List.setVisibility(View.GONE);
                team4List.setVisibility(View.GONE);
                team1Arrow.setRotation(270);
                team2Arrow.setRotation(270);
                team3Arrow.setRotation(90);
                team4Arrow.setRotation(270);
                animateRecyclerView(team3List, R.anim.layout_animation_fall_down);
                break;
            case R.id.team4RL:
                scrollView.setScrollY(0);
                if (team4List.getVisibility() == View.VISIBLE) {
                    animateRecyclerView(team4List, R.anim.layout_animation_from_bottom);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            team4List.setVisibility(View.GONE);
                            team4Arrow.setRotation(270);
                        }
                    }, 300);
                    return;
                }
                team4List.setVisibility(View.VISIBLE);
                team1List.setVisibility(View.GONE);
                team2List.setVisibility(View.GONE);
                team3List.setVisibility(View.GONE);
                team1Arrow.setRotation(270);
                team2Arrow.setRotation(270);
                team3Arrow.setRotation(270);
                team4Arrow.setRotation(90);
                animateRecyclerView(team4List, R.anim.layout_animation_fall_down);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be inflated before initViews, which looks up every view and may start
        // the first fetch.
        setContentView(R.layout.activity_cricket);
        initViews();

        try {
            // A failure in screen tracking is caught so it cannot stop the activity from opening.
            AnalyticsTracker.getInstance(activity).trackScreen("CricketScoreboard", activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as the failure path of handleResponse, and also hides the progress bar and
     * stops the refresh spinner, since a Volley error never reaches handleResponse.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
        statusLayout.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.VISIBLE);
        errorText.setText(Helper.isNetworkAvailable(activity) ? "Some thing went wrong" : "No Internet Connection");
        swipeRefresh.setRefreshing(false);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar's up arrow closes this screen instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        activity.unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register connection status listener
        activity.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw, so the result is cast here; this relies on ApiClient delivering a
        // JSONObject, and any other type would fail the cast.
        handleResponse((JSONObject) response);
    }
}
