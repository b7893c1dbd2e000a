/*
 * Builds the e-paper collection header: banner, title and a horizontal list of the titles the user
 * follows. populate must run first; it binds the views, opens Realm and gathers the followed
 * volume ids, seeding them from the section config when none are stored, and then requests the
 * collection metadata. A good response is parsed into sections, sizes the header and fills the
 * list with the first section's titles, limited to the followed ids. A failed or unparsable
 * response hides the header.
 */
package com.ralvotor.whitelabel.epaperlisting;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.Section;
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsLoader;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.kotlinFiles.epaper.SubscribeEpaperCollection;
import com.ralvotor.whitelabel.kotlinFiles.epaper.Volume;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.config.EpaperSectionConfig;
import com.ralvotor.whitelabel.other.network.ApiClient;
import com.ralvotor.whitelabel.other.utilities.GravitySnapHelper;
import com.ralvotor.whitelabel.other.utilities.ParallaxScrollListener;
import com.squareup.picasso.Picasso;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Builds the e-paper collection header: banner, title and the horizontal list of subscribed titles.
 */

public class EpaperCollectionView {
    private RecyclerView collectionList;
    private ArrayList<Section> collections = new ArrayList<>();
    private EpaperCollectionAdapter adapter;
    private RelativeLayout headerLayout;
    private TextView titleView;
    private TextView editView;
    private ImageView backButton;
    private Context context;
    private EpaperSectionConfig epaper;
    /**
     * Worked out in applyHeaderLayout and handed to the adapter as the width of each cell.
     */
    private int imageHeight;

    private Realm realm;
    /**
     * Volume indexes as strings; these become the adapter's ids.
     */
    private ArrayList<String> subscribedIds = new ArrayList<>();
    ArrayList<Volume> pendingSubscriptions = new ArrayList<>();

    public EpaperCollectionView(Context context) {
        this.context = context;
    }

    /**
     * Margins come from the config in left, top, right, bottom order, and the height is the larger
     * of the layout's minimum and the configured height. The cell size keeps a 346:628 ratio, e.g.
     * a height of 400 gives 400 * 346 / 628 = 220.
     */
    private void applyHeaderLayout() {
        if (epaper != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerLayout.getLayoutParams();
            params.setMargins((int) epaper.margins[0], (int) epaper.margins[1], (int) epaper.margins[2], (int) epaper.margins[3]);
            int minHeight = headerLayout.getMinimumHeight();
            if (epaper.height > minHeight)
                minHeight = epaper.height;
            params.height = minHeight;
            imageHeight = minHeight * 346 / 628;
        }
    }

    private void bindViews(View view) {
        // Stays 0 until applyHeaderLayout runs with a config.
        imageHeight = 0;
        backButton = view.findViewById(R.id.backIV);

        collectionList = view.findViewById(R.id.epaperRV);
        headerLayout = view.findViewById(R.id.relativeLayout);

        titleView = view.findViewById(R.id.titleTV);

        editView = view.findViewById(R.id.editTV);

    }

    public void populate(View view, Category epaperSectionConfig) {
        try {
            // Any other Category leaves epaper unchanged.
            if (epaperSectionConfig instanceof EpaperSectionConfig) {
                this.epaper = (EpaperSectionConfig) epaperSectionConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        bindViews(view);
        initRealm();
        String metadataUrl = AppConfig.getInstance(context).collectionMetaUrl + AppConfig.getInstance(context).epaperKey + "/order/order";
        if (realm != null) {
            // Any transaction still open is cancelled first, since Realm throws when a transaction
            // is begun inside another.
            closeRealm();
            realm.beginTransaction();
            // Followed volumes are those stored with subscribed set to true.
            RealmResults results = realm.where(Volume.class).equalTo("subscribed", Boolean.valueOf(true)).findAll();
            subscribedIds.clear();
            if (results != null && results.size() > 0) {
                for (int i = 0; i < results.size(); i++) {
                    subscribedIds.add(String.valueOf(((Volume) results.get(i)).getVolumeIndex()));
                }
            } else {
                // fall back to the default titles of the section config and store them as subscribed
                subscribedIds = epaper.defaultTitles;

                if (subscribedIds != null && subscribedIds.size() > 0) {
                    for (int i = 0; i < subscribedIds.size(); i++) {
                        final String volumeId = subscribedIds.get(i);
                        Volume gotVolume = new Volume();
                        // Default ids are parsed as ints to become volume indexes.
                        gotVolume.updateVolumeIndex(Integer.parseInt(volumeId));
                        gotVolume.setDownloaded(true);
                        pendingSubscriptions.add(gotVolume);
                    }
                    if (pendingSubscriptions != null && pendingSubscriptions.size() > 0) {
                        // Writes the seeded volumes, replacing any stored ones with the same
                        // primary key.
                        realm.copyToRealmOrUpdate(pendingSubscriptions);
                    }
                }
            }
            try {
                // If the commit fails, the transaction is cancelled and the error is thrown again.
                realm.commitTransaction();
            } catch (Throwable throwable1) {
                closeRealm();
                throw throwable1;
            }

        }
        // The metadata request is sent even if Realm failed to open.
        fetchCollection(metadataUrl);
    }

    private void fetchCollection(String url) {
        ApiClient.getInstance(context).sendJsonRequest(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    SectionsLoader sectionsLoader = new SectionsLoader(jsonObject.toString());
                    collections.clear();
                    collections = sectionsLoader.getSections();
                    // The header is sized before setupViews because the adapter takes imageHeight
                    // when it is created.
                    headerLayout.setVisibility(View.VISIBLE);
                    applyHeaderLayout();
                    setupViews();
                } catch (Exception e) {
                    e.printStackTrace();
                    headerLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                headerLayout.setVisibility(View.GONE);
            }
        }, true);
    }

    /**
     * Each call initialises Realm and resets the default configuration.
     * deleteRealmIfMigrationNeeded wipes stored data, followed volumes included, whenever the
     * schema changes.
     */
    private void initRealm() {
        Realm.init(context);
        RealmConfiguration config = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getDefaultInstance();
    }

    /**
     * Only cancels an open transaction; the Realm instance stays open.
     */
    private void closeRealm() {
        if (realm != null && realm.isInTransaction()) {
            realm.cancelTransaction();
        }
    }

    private void setupViews() {
        titleView.setText(epaper.name2);
        if (epaper.banner != null && !TextUtils.isEmpty(epaper.banner)) {
            Picasso.with(context).load(epaper.banner).into(backButton);
        }
        collectionList.setNestedScrollingEnabled(true);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        collectionList.setLayoutManager(manager);
        // Only the first section's titles are used; an empty section list throws here, and
        // onResponse catches it and hides the header.
        adapter = new EpaperCollectionAdapter(context, collections.get(0).getTitles(), subscribedIds, imageHeight);
        // The banner is loaded into backButton, and the parallax listener moves that image as the
        // list scrolls.
        collectionList.addOnScrollListener(new ParallaxScrollListener(backButton));
        collectionList.setAdapter(adapter);
        // Snaps the nearest cell to the start edge when scrolling stops.
        GravitySnapHelper linearSnapHelper = new GravitySnapHelper(Gravity.START);
        linearSnapHelper.attachToRecyclerView(collectionList);


        // The edit link opens the subscription screen, telling it the caller is "MainActivity".
        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubscribeEpaperCollection.class);
                intent.putExtra("screen_name", "MainActivity");
                context.startActivity(intent);
            }
        });
    }


}
