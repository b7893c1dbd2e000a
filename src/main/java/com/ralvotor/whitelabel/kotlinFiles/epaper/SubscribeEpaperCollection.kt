/*
 * Lets the user pick which e-paper titles to subscribe to and keeps the choice in a Realm
 * database. On creation it loads stored Volume rows into subscribedList and selectionMap, then
 * requests section data from a URL built from the app configuration. The JSON reply is flattened
 * by populateSections into a list of header and title items shown in a two-column grid. Tapping a
 * title flips its flag in selectionMap and appends a matching Volume to subscribedList. The Done
 * button writes that list in one transaction and moves on only if some title is marked.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.ralvotor.whitelabel.EPaper.coreClasses.SectionsLoader
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.commonActivites.ThemedActivity
import com.ralvotor.whitelabel.model.AppConfig as AppConfiguration
import com.ralvotor.whitelabel.model.SpacingItemDecoration
import com.ralvotor.whitelabel.eesanje.R
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.network.ApiClient

import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmResults

import java.util.HashMap

import org.json.JSONObject

class SubscribeEpaperCollection : ThemedActivity(), Response.ErrorListener, Response.Listener<JSONObject> {

    /**
     * Set to this activity at the start of initViews; every other method reads it, so initViews
     * must run before any of them.
     */
    private lateinit var hostContext: SubscribeEpaperCollection

    private lateinit var progressBar: ProgressBar
    private lateinit var subscribeRV: RecyclerView
    private lateinit var subscribeEpaperAdapter: SubscribeAdapter

    private lateinit var layoutManager: GridLayoutManager
    private lateinit var realm: Realm
    private lateinit var doneTV: TextView
    private lateinit var rlNoFile: RelativeLayout
    /**
     * Read from the "screen_name" intent extra; it decides where the Done button navigates.
     */
    var screenName: String? = null
        private set

    /**
     * View-type codes returned by the adapter's getItemViewType, checked again by the span lookup,
     * inflateHolder and bindItem.
     */
    val headerViewType = 1
    val valueViewType = 2

    /**
     * Shared with the adapter by reference, so clearing and refilling it in populateSections, then
     * calling notifyDataSetChanged, is enough to redraw the grid.
     */
    private val sectionItems = ArrayList<SectionItem>()
    /**
     * Maps a title id (the SectionItem value, or a stored volume index) to whether it is
     * subscribed; a missing key counts as not subscribed.
     */
    val selectionMap = HashMap<Int, Boolean>()
    /**
     * Volumes to be written on Done: the stored rows loaded at start, plus one new entry for every
     * tap on a title.
     */
    val subscribedList = ArrayList<Volume>()

    private val cornerRadius = 120f

    /**
     * Measures text in a throwaway TextView at 16sp with an UNSPECIFIED spec, so the width is the
     * text's natural single-line width in pixels.
     */
    private fun measureTextWidth(text: String): Int {
        val tempTextView = TextView(hostContext).apply {
            this.textSize = 16f
            this.text = text
        }
        val spec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED)
        tempTextView.measure(spec, spec)
        return tempTextView.measuredWidth
    }

    /**
     * The pixel width plus 40 and half the screen width both go through Helper.pxToDp, so the two
     * are compared in the same unit.
     */
    private fun calculateSpan(adapter: RecyclerView.Adapter<*>, position: Int): Int {
        val type = adapter.getItemViewType(position)
        val textWidth = measureTextWidth(sectionItems[position].name)

        val widthDp = Helper.pxToDp(hostContext, textWidth.toFloat()).toInt() + 40

        val displayMetrics = DisplayMetrics()
        hostContext.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth = Helper.pxToDp(hostContext, displayMetrics.widthPixels.toFloat()).toInt()
        val maxWidth = screenWidth / 2

        // every item takes the full row of the two-column grid
        return if (type == headerViewType) {
            2
        } else {
            if (widthDp < maxWidth) 2 else 2
        }
    }

    /**
     * Order matters: hostContext is set first, the adapter and layout manager are attached before
     * any data arrives, and Realm is initialised, configured and opened before the stored volumes
     * are read.
     */
    private fun initViews() {
        hostContext = this
        setSupportActionBar(findViewById<View>(R.id.toolbar) as Toolbar)
        Helper.applyToolbarTheme(hostContext)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        progressBar = findViewById(R.id.progressBar)
        subscribeRV = findViewById(R.id.subscribeRV)
        subscribeRV.addItemDecoration(SpacingItemDecoration(5))
        supportActionBar!!.setTitle("Select Titles")
        rlNoFile = findViewById(R.id.RL_no_file)
        doneTV = findViewById(R.id.doneTV)
        // Cleared before the Realm rows are read so the list holds only what is stored plus later
        // taps.
        subscribedList.clear()
        screenName = intent.extras?.getString("screen_name")
        doneTV.setOnClickListener {
            // Requires at least one true value; a map holding only false entries, e.g. after every
            // title was untapped, falls to the snackbar branch.
            if (selectionMap.size > 0 && selectionMap.containsValue(true)) {
                // Nothing is written to the database before this point; all taps only change
                // subscribedList and selectionMap in memory.
                realm.executeTransaction { r -> r.copyToRealmOrUpdate(subscribedList) }
                Helper.putBooleanPreference(
                    hostContext,
                    SubscribeEpaperCollection::class.java.name,
                    "SUBSRIBED_FOR_EPAPPER",
                    true
                )
                // Compared ignoring case. From "MainActivity" this screen just finishes itself
                // after starting the main feed; from anywhere else finishAffinity also closes the
                // activities below it in the task before HomeActivity is shown.
                if (screenName.equals("MainActivity", true)) {
                    val intent = Intent(this@SubscribeEpaperCollection, MainActivityNewDesign::class.java)
                    startActivityForResult(intent, 33)
                    finish()
                } else {
                    val intent = Intent(this@SubscribeEpaperCollection, HomeActivity::class.java)
                    startActivity(intent)
                    finishAffinity()
                }
            } else {
                // If the snackbar cannot be created or shown, the same message falls back to a
                // Toast.
                try {
                    val snackbar = Snackbar.make(
                        findViewById(android.R.id.content),
                        "Please subscribe to atleast one title",
                        Snackbar.LENGTH_SHORT
                    )
                    snackbar.show()
                } catch (e: Exception) {
                    Toast.makeText(
                        hostContext,
                        "Please subscribe to atleast one title",
                        Toast.LENGTH_SHORT
                    ).show()
                    e.printStackTrace()
                }
            }
        }
        subscribeEpaperAdapter = SubscribeAdapter(sectionItems)
        subscribeRV.setAdapter(subscribeEpaperAdapter)
        layoutManager = GridLayoutManager(hostContext, 2, GridLayoutManager.VERTICAL, false)
        // Span sizes come from calculateSpan; with two columns, a span of 2 fills a row.
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return calculateSpan(subscribeEpaperAdapter, position)
            }
        })
        subscribeRV.setLayoutManager(layoutManager)
        Realm.init(hostContext)
        // If the stored schema no longer matches, the database file is deleted rather than
        // migrated, so saved subscriptions are lost in that case.
        val realmConfig = RealmConfiguration.Builder().deleteRealmIfMigrationNeeded().build()
        Realm.setDefaultConfiguration(realmConfig)
        // Opened here and closed in onDestroy; each getDefaultInstance needs a matching close.
        realm = Realm.getDefaultInstance()
        try {
            val volumes: RealmResults<Volume> = realm.where(Volume::class.java).findAll()
            val volumeSize = volumes.size
            for (i in 0..volumeSize - 1) {
                subscribedList.add(volumes.get(i))
                // Each stored volume's isDownloaded flag becomes its subscribed state, keyed by
                // its volume index.
                selectionMap.put(volumes.get(i).getVolumeIndex(), volumes.get(i).isDownloaded())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The activity implements both Volley listener interfaces and is handed in here, along with
     * the context; replies are handled by onResponse and onErrorResponse.
     */
    private fun fetchSubscriptions() {
        val appConfig = AppConfiguration.getInstance(hostContext)
        val apiUrl = appConfig.getCollectionMetaUrl() + appConfig.epaperKey + "/order/order"
        ApiClient.getInstance(hostContext).sendJsonRequest(
            apiUrl, hostContext, hostContext, true
        )
    }

    /**
     * Shows a no-connection message only when the network is down, but hides the spinner and shows
     * the no-file panel in every case.
     */
    private fun showEmptyState() {
        if (!Helper.isNetworkAvailable(hostContext)) {
            try {
                val snackbar = Snackbar.make(
                    hostContext.findViewById(android.R.id.content),
                    "No Internet Connection",
                    Snackbar.LENGTH_SHORT
                )
                snackbar.show()
            } catch (e: Exception) {
                Toast.makeText(hostContext, "No Internet Connection", Toast.LENGTH_SHORT).show()
                e.printStackTrace()
            }
        }
        progressBar.setVisibility(View.GONE)
        rlNoFile.setVisibility(View.VISIBLE)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Set after super.onCreate but before setContentView, so the inflated layout uses the
        // chosen theme: a white menu background (any case) gives the light theme, any other value
        // the dark one.
        setTheme(if (AppConfiguration.getInstance(this).designConfig.menuConfig.backgroundColor.equals("#FFFFFF", true)) R.style.AppThemeLight else R.style.AppThemeDark)
        setContentView(R.layout.activity_subscribe_epaper_collection)
        // Must precede fetchSubscriptions, which reads hostContext and would fail on the
        // uninitialised lateinit.
        initViews()
        fetchSubscriptions()
        try {
            AnalyticsTracker.getInstance(hostContext)
                .trackScreen("SubscribeEpaperCollection", hostContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with getDefaultInstance in initViews.
        realm.close()
    }

    /**
     * Any request failure is shown the same way as an empty reply.
     */
    override fun onErrorResponse(error: VolleyError?) {
        showEmptyState()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar up arrow behaves like the system back button.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onResponse(response: JSONObject?) {
        populateSections(response)
    }

    /**
     * The strokeWidth argument is used as the corner radius; the stroke itself is 4px with colour
     * 0, which Android reads as fully transparent.
     */
    fun styleSection(sectionTV: TextView, color: String, textColor: Int, strokeWidth: Float) {
        val shapeDrawable = GradientDrawable()
        sectionTV.setTextColor(textColor)
        shapeDrawable.setColor(Color.parseColor(color))
        shapeDrawable.setCornerRadius(strokeWidth)
        shapeDrawable.setStroke(4, 0)
        sectionTV.setBackground(shapeDrawable)
    }

    /**
     * A null response becomes the string "null" through toString before parsing; an empty section
     * list or any exception during parsing leads to showEmptyState.
     */
    fun populateSections(response: JSONObject?) {
        try {
            // Hidden before parsing, so it disappears whether parsing succeeds or fails.
            progressBar.setVisibility(View.GONE)
            val sections = SectionsLoader(response.toString()).sections
            if (sections != null && !sections.isEmpty()) {
                // Cleared only once there is data to show; on an empty reply the earlier items
                // remain.
                sectionItems.clear()
                val sectionCount = sections.size
                for (i in 0..sectionCount - 1) {
                    // The first section gets no header row of its own; every later section is
                    // introduced by a header carrying its collection name.
                    if (i != 0) {
                        val sectionItem =
                            SectionItem(
                                sections[i].collection,
                                "header",
                                0
                            )
                        sectionItems.add(sectionItem)
                    }
                    // Example: sections A (two titles, no subsections) and B (subsection S with
                    // one title) give value, value, header B, header S, value.
                    val subSections = sections[i].subSections
                    if (subSections != null && subSections.size > 0) {
                        val subSectionCount = subSections.size
                        for (j in 0..subSectionCount - 1) {
                            val subSectionItem =
                                SectionItem(
                                    subSections[j].name,
                                    "header",
                                    0
                                )
                            sectionItems.add(subSectionItem)
                            val titles = subSections[j].titles
                            val titleCount = titles.size
                            for (k in 0..titleCount - 1) {
                                // The configured feed prefix and suffix are stripped from every
                                // occurrence in the title name before it is displayed.
                                val name = titles[k].name.replace(
                                    AppConfiguration.getInstance(hostContext).feedConfig.prefix,
                                    ""
                                ).replace(
                                    AppConfiguration.getInstance(hostContext).feedConfig.suffix,
                                    ""
                                )
                                val titleItem =
                                    SectionItem(
                                        name, "value",
                                        titles[k].titleId.toInt()
                                    )
                                sectionItems.add(titleItem)
                            }
                        }
                    } else {
                        // Sections without subsections list their titles directly under the
                        // section.
                        val titles = sections[i].titles
                        val titleCount = titles.size
                        for (k in 0..titleCount - 1) {
                            val name = titles[k].name.replace(
                                AppConfiguration.getInstance(hostContext).feedConfig.prefix,
                                ""
                            ).replace(
                                AppConfiguration.getInstance(hostContext).feedConfig.suffix,
                                ""
                            )
                            val titleItem =
                                SectionItem(
                                    name, "value",
                                    titles[k].titleId.toInt()
                                )
                            sectionItems.add(titleItem)
                        }
                    }
                }
                subscribeEpaperAdapter.notifyDataSetChanged()
            } else {
                showEmptyState()
            }
        } catch (e: Exception) {
            showEmptyState()
        }
    }

    /**
     * type is either "header" or "value"; value holds the title id for titles and 0 for headers,
     * which are never looked up in selectionMap.
     */
    class SectionItem(var name: String, var type: String, var value: Int)

    /**
     * Inner class so it can read the view-type constants, selectionMap, subscribedList and realm
     * of the activity.
     */
    inner class SubscribeAdapter(subSectionList: ArrayList<SectionItem>) :
        RecyclerView.Adapter<SubscribeAdapter.SubscribeViewHolder>() {
        private val subSectionList: ArrayList<SectionItem>

        override fun getItemCount(): Int {
            return sectionCount()
        }

        override fun getItemViewType(position: Int): Int {
            // Any type other than "header" is treated as a selectable title.
            return if (subSectionList.get(position).type == "header") headerViewType else valueViewType
        }

        override fun onBindViewHolder(holder: SubscribeViewHolder, position: Int) {
            bindHolder(holder, position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder {
            return inflateHolder(parent, viewType)
        }

        private fun sectionCount(): Int = subSectionList.size

        /**
         * Unsubscribed titles show grey with a "+ " prefix; subscribed titles show green with a "-
         * " prefix, both with the same text colour and a 50f corner radius.
         */
        private fun applySelection(
            holder: SubscribeViewHolder, sectionTV: TextView,
            sectionItem: SectionItem, isFavorite: Boolean
        ) {
            if (!isFavorite) {
                styleSection(sectionTV, "#eaeaea", Color.parseColor("#5C5E66"), 50f)
                sectionTV.setText("+ ${sectionItem.name}")
            } else {
                styleSection(sectionTV, "#7cefbf", Color.parseColor("#5C5E66"), 50f)
                sectionTV.setText("- ${sectionItem.name}")
            }
        }

        private fun bindHolder(holder: SubscribeViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            holder.bindItem(subSectionList[position], viewType, position)
        }

        private fun inflateHolder(parent: ViewGroup, viewType: Int): SubscribeViewHolder {
            // Headers and titles use different row layouts; inflate with attachToRoot false
            // because RecyclerView attaches the view itself.
            val layoutId = if (viewType == headerViewType) {
                R.layout.list_subsription_epaper_header
            } else {
                R.layout.list_subsription_epaper_layout
            }
            val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            return SubscribeViewHolder(view)
        }

        inner class SubscribeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            /**
             * True only when the id has an entry and that entry is true; containsKey is checked
             * first so the lookup finds an entry.
             */
            private fun isSubscribed(sectionItem: SectionItem): Boolean {
                return selectionMap.size > 0 &&
                        selectionMap.containsKey(sectionItem.value) &&
                        selectionMap[sectionItem.value]!!
            }

            fun bindItem(subSection: SectionItem, viewType: Int, position: Int) {
                val sectionTV: TextView = itemView.findViewById(R.id.collectionTV)
                // Header rows get only static styling and no click handler.
                if (viewType == headerViewType) {
                    itemView.findViewById<View>(R.id.view)
                    sectionTV.setText(subSection.name)
                    sectionTV.setTextColor(Color.parseColor("#007AFF"))
                    sectionTV.setTextSize(18f)
                } else {
                    // Recomputed on each bind, since rows are recycled and the map may have
                    // changed since the row was last shown.
                    val isFavorite = isSubscribed(subSection)
                    applySelection(this, sectionTV, subSection, isFavorite)
                    sectionTV.setOnClickListener {
                        // Checked again at tap time rather than reusing isFavorite, because
                        // earlier taps on this row may have changed the map after binding.
                        if (!isSubscribed(subSection)) {
                            applySelection(
                                this,
                                sectionTV,
                                subSection,
                                true
                            )
                            // The Volume built here stays unmanaged: it is only appended to
                            // subscribedList and reaches the database when Done copies the list.
                            realm.executeTransaction {
                                val volume = Volume()
                                volume.setVolumeName(subSection.name)
                                volume.updateVolumeIndex(subSection.value)
                                volume.setDownloaded(true)
                                volume.setFavorite(true)
                                // the new entry is always added, after any stored entries
                                if (subscribedList.size > 0) {
                                    val volumeSize = subscribedList.size
                                    for (i in 0..volumeSize - 1) {
                                        if (subscribedList[i].getVolumeIndex() != subSection.value) {
                                            subscribedList.add(volume)
                                            selectionMap.put(subSection.value, true)
                                            return@executeTransaction
                                        }
                                    }
                                    subscribedList.add(volume)
                                    selectionMap.put(subSection.value, true)
                                } else {
                                    subscribedList.add(volume)
                                    selectionMap.put(subSection.value, true)
                                }
                            }
                        } else {
                            // Example: with {5: true}, tapping title 5 turns it grey, appends a
                            // Volume for index 5 with false flags and sets the map to {5: false};
                            // Done then finds no true value and shows the snackbar.
                            applySelection(
                                this,
                                sectionTV,
                                subSection,
                                false
                            )
                            realm.executeTransaction {
                                val volume = Volume()
                                volume.setVolumeName(subSection.name)
                                volume.updateVolumeIndex(subSection.value)
                                volume.setDownloaded(false)
                                volume.setFavorite(false)
                                // the new entry is always added, after any stored entries
                                if (subscribedList.size > 0) {
                                    val volumeSize = subscribedList.size
                                    for (i in 0..volumeSize - 1) {
                                        if (subscribedList[i].getVolumeIndex() != subSection.value) {
                                            subscribedList.add(volume)
                                            selectionMap.put(subSection.value, false)
                                            return@executeTransaction
                                        }
                                    }
                                    subscribedList.add(volume)
                                    selectionMap.put(subSection.value, false)
                                } else {
                                    subscribedList.add(volume)
                                    selectionMap.put(subSection.value, false)
                                }
                            }
                        }
                    }
                }
                sectionTV.getMeasuredWidth()
            }
        }

        init {
            // Keeps the list passed in, which is the activity's sectionItems.
            this.subSectionList = subSectionList
        }
    }
}
