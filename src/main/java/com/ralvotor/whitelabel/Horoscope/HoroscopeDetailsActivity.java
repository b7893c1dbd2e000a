/*
 * Loads today's horoscope from the configured URL and lists one row per sign. On success the JSON
 * "data" array is parsed with Gson into items behind a leading placeholder, and the result is
 * handed to HoroscopeAdapter. A selection is routed through saveSign, which stores the sign, sets
 * this screen's result and opens the sign's detail screen. On a network error, or a bad status or
 * body, the spinner is hidden and a toast is shown.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralvotor.whitelabel.FeedActivities.adapters.HoroscopeAdapter;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.IntentHelper;
import com.ralvotor.whitelabel.other.network.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The signs of today's horoscope; the one picked is kept in this screen's secure store for the
 * home card, the screen returns RESULT_OK, and the sign's whole prediction opens.
 */
public class HoroscopeDetailsActivity extends ThemedActivity {

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horoscope_details);
        setupBackToolbar("Horoscope");
        progressBar = findViewById(R.id.progressBar);
        final RecyclerView recyclerView = findViewById(R.id.horoscopeRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ApiClient.getInstance(this).sendJsonRequest(AppConfig.dailyHoroscopeUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner is hidden before the body is checked, so it also goes away when the
                // response is rejected.
                progressBar.setVisibility(View.GONE);
                JSONArray data = response.optJSONArray("data");
                // The response counts as usable only when "status" is true and "data" is an array.
                // A missing status reads as false.
                if (!response.optBoolean("status") || data == null) {
                    showError();
                    return;
                }
                Gson gson = new Gson();
                // The adapter shows its header in place of the first item.
                ArrayList<HoroscopeItem> items = new ArrayList<>();
                // This is an empty HoroscopeItem with all fields null, so sign i of the data array
                // lands at list position i+1 when no entries are skipped.
                items.add(new HoroscopeItem());
                for (int i = 0; i < data.length(); i++) {
                    JSONObject sign = data.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, which shifts the positions of
                    // every sign after them.
                    if (sign != null) {
                        // Gson maps JSON keys onto the item's public fields by name; a key that is
                        // absent leaves its field null.
                        items.add(gson.fromJson(sign.toString(), HoroscopeItem.class));
                    }
                }
                recyclerView.setAdapter(new HoroscopeAdapter(items, HoroscopeDetailsActivity.this, new HoroscopeAdapter.SelectionListener() {
                    @Override
                    public void onSelected(boolean isSelected, HoroscopeItem item) {
                        // Every selection saves and opens the sign, so picking again overwrites
                        // the stored sign and date.
                        saveSign(item);
                    }
                }));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                showError();
            }
        }, false);
    }

    private void showError() {
        Toast.makeText(this, "Horoscope could not be loaded", Toast.LENGTH_SHORT).show();
    }

    private void saveSign(HoroscopeItem item) {
        // The store is keyed by this class's name, so any reader of the picked sign must open it
        // with the same name.
        IntentHelper store = IntentHelper.getInstance(this, HoroscopeDetailsActivity.class.getName());
        store.put("horoscope_selected_object", new Gson().toJson(item));
        // The date is stored alongside the sign, formatted as a two-digit day, a three-letter
        // month and a four-digit year.
        store.put("prediction_date", Helper.formatCurrentDate("dd MMM yyyy"));
        // The result reaches the caller only when this screen finishes. It stays open under the
        // sign screen that starts next.
        setResult(RESULT_OK);
        // The item is passed as a Serializable extra, which HoroscopeParticularSign reads back
        // under the same "HoroscopeData" key.
        startActivity(new Intent(this, HoroscopeParticularSign.class).putExtra("HoroscopeData", item));
    }
}
