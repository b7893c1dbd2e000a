/*
 * Fetches one page of a title's shelf issues at a time through ApiClient and hands the results to
 * a ShelfTitleIssuesActivity. requestPage builds the page URL and sends a JSON request. A
 * successful response is stored in issuesJson and parsed in a background AsyncTask, whose result
 * goes to showIssues; other responses and network errors go to showLoadError. The page counter and
 * the hasMore flag persist across calls, so one instance walks through the pages in order.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.shelf.model.Issue;
import com.ralvotor.whitelabel.EPaper.shelf.parser.IssueParser;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleIssuesFetcher {

    private final Context context;
    private ShelfTitleIssuesActivity titleIssuesView;
    /**
     * The next page to ask for, starting at 1.
     */
    public int page;
    public int pageSize = 40;

    private ArrayList<Issue> issues;
    private JSONObject issuesJson;

    public static final String ISSUES_URL = AppConfig.v2ApiRoot + "user/shelf/titleissues/";

    /**
     * Starts true and becomes false only when the server answers with error code 1102; nothing
     * sets it back.
     */
    private boolean hasMore = true;

    public TitleIssuesFetcher(ShelfTitleIssuesActivity view) {
        this.context = view;
        this.titleIssuesView = view;
        this.page = 1;
    }

    private void loadParsedIssues() {
        new ParseIssuesTask().execute();
    }


    public void requestPage(String titleId, Boolean beingArchieved) {


        // Archived titles are requested with status 0, all others with status 1.
        int status = beingArchieved ? 0 : 1;


        // The page number is used and then incremented, so the next call asks for the following
        // page; a network error steps it back so the same page is asked for again. For example:
        // .../title_id/7/status/1/record/40/page/1.
        String articleUrl = ISSUES_URL + "title_id/" + titleId + "/status/" + status + "/record/" + pageSize + "/page/" + page++;

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            void handleResponse(JSONObject response) {
                try {
                    if (response != null) {
                        // Only a true status counts as success. The parse task then reports back,
                        // so this path returns before the error callback below.
                        if (response.has("status") && response.getBoolean("status")) {
                            issuesJson = response;
                            loadParsedIssues();
                            return;
                        }
                        if (response.has("error")) {
                            JSONObject errorJson = response.getJSONObject("error");
                            // Error code 1102 means there are no further pages
                            if (errorJson.has("code") && errorJson.getInt("code") == 1102) {
                                hasMore = false;
                            }
                        }
                    }
                    titleIssuesView.showLoadError();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onResponse(JSONObject response) {
                // Process the JSON
                handleResponse(response);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                page--;
                titleIssuesView.showLoadError();
            }
        };

        ApiClient.getInstance(context)
                .sendJsonRequest(articleUrl, listener, errorListener, true);

    }

    private class ParseIssuesTask extends AsyncTask<String, Void, Boolean> {

        protected Boolean parseIssues(String... strings) {
            IssueParser parser = new IssueParser(context);
            parser.loadIssues(issuesJson);
            // Replaces the shared list with this page's issues only; the activity does the
            // appending.
            issues = parser.getIssues();
            return true;
        }

        protected void deliverIssues(Boolean val) {
            // An empty or missing parse result is treated as a failure.
            if (issues != null && issues.size() > 0) {
                titleIssuesView.showIssues(issues);
            } else {
                titleIssuesView.showLoadError();
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Parsing runs off the main thread. onPostExecute then delivers the result on the UI
            // thread, where the activity can update its views.
            return parseIssues(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            deliverIssues(result);
        }
    }

    public boolean hasMore() {
        return hasMore;
    }

}
