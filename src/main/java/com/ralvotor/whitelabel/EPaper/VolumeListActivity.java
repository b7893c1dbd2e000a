/*
 * Requests the first page of issues of the title named by the "title_id" extra, turns each object
 * of the response's "data" array into a Title, and shows them in a grid. The same extras Bundle is
 * read again on each tap, so the starting intent must also carry category, language, type and
 * title for the description screen. A failed or empty response hides the progress bar and shows
 * the empty text instead of the grid.
 */
package com.ralvotor.whitelabel.EPaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.EPaper.desgin.list.EpaperSimpleListAdapter;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All issues of a title ("title_id"), newest first; an issue opens its description with the
 * title's category, language, type and name passed on.
 */
public class VolumeListActivity extends ThemedActivity {

    /**
     * Filled once by the response; a tapped grid position indexes this list directly, because the
     * grid's adapter is built on this same list.
     */
    private final ArrayList<Title> volumes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volume_list);
        final Bundle extras = getIntent().getExtras();
        setupBackToolbar("All Issues : " + extras.getString("title"));
        final ProgressBar progressBar = findViewById(R.id.progressBar);
        final TextView emptyText = findViewById(R.id.emptyTV);
        final GridView gridView = findViewById(R.id.volumesGV);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(VolumeListActivity.this, VolumeDescriptionActivity.class);
                intent.putExtra("productObj", volumes.get(position));
                intent.putExtra("category", extras.getString("category"));
                intent.putExtra("language", extras.getString("language"));
                intent.putExtra("type", extras.getString("type"));
                intent.putExtra("title", extras.getString("title"));
                startActivity(intent);
            }
        });

        // Page 1 with 20 records: only the first 20 issues are fetched, and this screen asks for
        // no later page.
        String url = AppConfig.titleVolumesUrl + extras.getString("title_id") + "/page/1/record/20";
        ApiClient.getInstance(this).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The progress bar is hidden before parsing, so it goes away even when no issues
                // are found.
                progressBar.setVisibility(View.GONE);
                JSONArray data = response.optJSONArray("data");
                // A false or missing "status" or a missing "data" array ends the loop at once,
                // leaving volumes empty; entries that are not objects are skipped.
                for (int i = 0; response.optBoolean("status") && data != null && i < data.length(); i++) {
                    JSONObject volume = data.optJSONObject(i);
                    if (volume != null) {
                        volumes.add(new Title(volume));
                    }
                }
                emptyText.setVisibility(volumes.isEmpty() ? View.VISIBLE : View.GONE);
                // The adapter is set even when empty; the empty text over it is chosen just above.
                gridView.setAdapter(new EpaperSimpleListAdapter(VolumeListActivity.this, R.layout.clip_or_issue_item, volumes));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error no adapter is set, so the grid stays blank beneath the empty text.
                progressBar.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }, true);
    }
}
