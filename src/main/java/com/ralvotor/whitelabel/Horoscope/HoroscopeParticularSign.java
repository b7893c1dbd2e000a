/*
 * Builds one sign's detail screen from the item passed in the intent: the title, the period, an
 * optional image and six rows. Each summary is paired by index with a fixed heading and wrapped in
 * a HoroscopeCategory for ParticularHoroscopeAdapter.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.adapters.ParticularHoroscopeAdapter;
import com.ralvotor.whitelabel.commonActivites.ThemedActivity;
import com.ralvotor.whitelabel.eesanje.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The whole prediction of the sign in the "HoroscopeData" extra, one row per area.
 */
public class HoroscopeParticularSign extends ThemedActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HoroscopeItem item = (HoroscopeItem) getIntent().getSerializableExtra("HoroscopeData");
        // Without the extra the screen closes before any layout is set.
        if (item == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_horoscope_particular_sign);
        // The concatenation gives a String even when name is null, which then shows as "null".
        setupBackToolbar(item.name + "");
        ((TextView) findViewById(R.id.periodTV)).setText(item.period);
        // The image is loaded only when a URL is present; otherwise the layout's own image stays.
        if (item.imageUrl != null && !TextUtils.isEmpty(item.imageUrl)) {
            Picasso.with(this).load(item.imageUrl).into((ImageView) findViewById(R.id.iconIV));
        }

        String[] summaries = {item.summary1, item.summary2, item.summary3, item.summary4, item.summary5, item.summary6};
        // The two arrays are parallel, so summary1 is shown under "Health" and summary6 under
        // "Luck". A null summary is passed on unchanged.
        String[] headers = {"Health", "Emotions", "Personal Life", "Profession", "Travel", "Luck"};
        ArrayList<HoroscopeCategory> categories = new ArrayList<>();
        for (int i = 0; i < summaries.length; i++) {
            // Every row uses the same built-in platform icon.
            categories.add(new HoroscopeCategory(headers[i], summaries[i], android.R.drawable.ic_menu_info_details));
        }
        RecyclerView recyclerView = findViewById(R.id.horoscopeRV);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new ParticularHoroscopeAdapter(categories, this));
    }
}
