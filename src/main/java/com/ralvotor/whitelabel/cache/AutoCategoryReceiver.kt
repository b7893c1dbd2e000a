/*
 * Handles the category-score broadcast by subscribing the device to push topics for the reported
 * categories and unsubscribing stored topics that are no longer reported. onReceive checks the
 * action. getCategoryScore then resets the per-run strings, sets up preferences and the push
 * client, and maps each category id to a topic through MainActivityNewDesign.allCategories.
 * subscribeTopic records every matched topic in subscribedArns, and subscribePending relies on
 * that list being complete, so it runs only after the loop. persistSelections then trims the
 * collected comma lists and reports them to analytics.
 */
package com.ralvotor.whitelabel.cache

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import com.mitaza.storyviewtracker.broadcast.BroadcastConstant
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign
import com.ralvotor.whitelabel.awsPush.CognitoClientManager
import com.ralvotor.whitelabel.awsPush.manager.PushManager
import com.ralvotor.whitelabel.awsPush.manager.TopicSubscription
import com.ralvotor.whitelabel.model.AppConfig
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker
import com.ralvotor.whitelabel.other.helper.Helper
import com.ralvotor.whitelabel.other.logging.Logger

class AutoCategoryReceiver : BroadcastReceiver() {
    private val logTag = "AutoCategoryReceiver"
    lateinit var sharedPreferences: SharedPreferences
    lateinit var pushManager: PushManager
    /**
     * Holds every topic matched in the current run, whether or not it was already subscribed. It
     * is cleared in initPushManager and read by subscribePending to decide what to keep.
     */
    private val subscribedArns = ArrayList<String>()

    private var pendingTopics = ArrayList<CategoryTopic>()

    /**
     * These are comma-terminated lists built during one run. categoryNames and categoryIds hold
     * new subscriptions, while topicArns and pendingNames hold the category name and id of each
     * topic being unsubscribed.
     */
    private var categoryNames = ""
    private var categoryIds = ""
    private var topicArns = ""
    private var pendingNames = ""

    companion object {
        /**
         * Shared by all receiver instances; it holds the category ids of the latest broadcast and
         * is cleared before each one is read.
         */
        val categoryList = ArrayList<String>()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Logger.debug(logTag, "onReceive()")
        // The expected action is this app's package name plus the same suffix the tracker uses
        // when it sends the broadcast.
        val action = context!!.packageName + BroadcastConstant.SVT_LIB_SYNC_CATEGORY
        if (intent != null && intent.action == action) {
            getCategoryScore(context, intent)
        }
    }

    private fun getCategoryScore(context: Context, intent: Intent) {
        Logger.debug(logTag, "getCategoryScore()")
        categoryNames = ""
        categoryIds = ""
        topicArns = ""
        pendingNames = ""
        categoryList.clear()
        // Reads the map from catTable inside the categoryScore Bundle, the keys the tracker
        // writes; a missing extras Bundle throws here.
        val bundle = intent.extras!!["categoryScore"] as Bundle
        val map = bundle.getSerializable("catTable") as LinkedHashMap<String, String>
        // Must run before the loop, since subscribeTopic uses sharedPreferences and pushManager.
        initPushManager(context)
        for ((key, value) in map) {
            Logger.debug(logTag, " map key:$key,map value:$value")
            categoryList.add(key)
            try {
                // When the home config is enabled, the scan starts at index 1, so the first entry
                // of allCategories is skipped.
                var start = 0
                val homeConfig = AppConfig.getInstance(context).designConfig.homeConfig
                if (homeConfig != null && homeConfig.enabled) {
                    start = 1
                }
                for (i in start until MainActivityNewDesign.allCategories.size) {
                    if (MainActivityNewDesign.allCategories[i].subCategories.size > 0) {
                        var matchFound = false
                        // A parent with subcategories is first checked on its own id, then through
                        // each subcategory. A subcategory match ends only the inner loop, so the
                        // scan goes on through later top-level entries, while a parent match ends
                        // the scan.
                        if (MainActivityNewDesign.allCategories[i].categoryId == key && Helper
                                .isNonEmpty(MainActivityNewDesign.allCategories[i].topicArn)
                        ) {
                            matchFound = true
                            val categoryId = MainActivityNewDesign.allCategories[i].categoryId
                            val topicArn = MainActivityNewDesign.allCategories[i].topicArn
                            val categoryName = MainActivityNewDesign.allCategories[i].Name
                            subscribeTopic(categoryId, topicArn!!, categoryName, context)
                        } else {
                            for (j in MainActivityNewDesign.allCategories[i].subCategories.indices) {
                                if (MainActivityNewDesign.allCategories[i].subCategories[j].categoryId == key && Helper
                                        .isNonEmpty(MainActivityNewDesign.allCategories[i].subCategories[j].topicArn)
                                ) {
                                    val categoryId = MainActivityNewDesign.allCategories[i].subCategories[j].categoryId
                                    val topicArn = MainActivityNewDesign.allCategories[i].subCategories[j].topicArn
                                    val categoryName = MainActivityNewDesign.allCategories[i].subCategories[j].Name
                                    subscribeTopic(categoryId, topicArn!!, categoryName, context)
                                    break
                                }
                            }
                        }
                        if (matchFound) {
                            break
                        }
                    } else {
                        if (MainActivityNewDesign.allCategories[i].categoryId == key && Helper
                                .isNonEmpty(MainActivityNewDesign.allCategories[i].topicArn)
                        ) {
                            val categoryId = MainActivityNewDesign.allCategories[i].categoryId
                            val topicArn = MainActivityNewDesign.allCategories[i].topicArn
                            val categoryName = MainActivityNewDesign.allCategories[i].Name
                            subscribeTopic(categoryId, topicArn!!, categoryName, context)
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Must follow the loop so that subscribedArns holds every topic matched in this broadcast.
        subscribePending(context)
        persistSelections(context)
    }

    private fun initPushManager(context: Context) {
        subscribedArns.clear()
        sharedPreferences =
            context.getSharedPreferences(PushManager::class.java.name, Context.MODE_PRIVATE)
        CognitoClientManager.initialize(context)
        val cognitoClientManager = CognitoClientManager.getInstance()
        pushManager = cognitoClientManager.client
    }

    private fun subscribeTopic(
        categoryId: String,
        topicArn: String,
        categoryName: String,
        context: Context
    ) {
        // The endpoint is looked up by topic ARN and is an empty string when nothing is stored.
        val endpointArn = sharedPreferences.getString(topicArn, "")
        val topic = TopicSubscription(topicArn, endpointArn)
        // Added before the isSubscribed check, so topics that are already subscribed are also kept
        // by subscribePending.
        subscribedArns.add(topicArn)
        if (!topic.isSubscribed) {
            categoryNames += "$categoryName,"
            categoryIds += "$categoryId,"
            val feedDb = FeedDatabaseHelper.getInstance(context)
            feedDb.beginTransaction()
            // A row is inserted only when the category id is not already stored, so repeated
            // broadcasts add no duplicate rows.
            if (!feedDb.isSubscribed(categoryId)) {
                feedDb.insertSubscription(categoryName, topicArn, categoryId)
            }
            feedDb.commitAndClose()
            // subscribePending reads the endpoint back under this same categoryName + topicArn
            // key. Both listener callbacks are empty, so the outcome is not acted on here.
            pushManager.subscribe(
                topic,
                categoryName + topicArn,
                object : PushManager.PushListener {
                    override fun onSuccess() {}
                    override fun onFailure() {}
                })
        }
    }

    // Unsubscribes stored topics that none of the current categories matched
    private fun subscribePending(context: Context) {
        val feedDb = FeedDatabaseHelper.getInstance(context)
        feedDb.beginTransaction()
        // The stored subscriptions are read inside a transaction that is closed before any
        // unsubscribe call starts.
        pendingTopics = feedDb.getCategories(FeedDatabaseHelper.subscribedTable)
        feedDb.commitAndClose()
        if (pendingTopics.size > 0) {
            for (i in pendingTopics.indices) {
                val topicArn = pendingTopics[i].topicArn
                val categoryName = pendingTopics[i].categoryName
                val categoryId = pendingTopics[i].categoryId
                // If topics A and B are stored but only A matched this run, B is unsubscribed
                // using the endpoint saved under its categoryName + topicArn.
                if (!subscribedArns.contains(topicArn)) {
                    val endPointArn =
                        sharedPreferences.getString(categoryName + topicArn, "")
                    topicArns += "$categoryName,"
                    pendingNames += "$categoryId,"
                    pushManager.unsubscribe(
                        endPointArn,
                        categoryName + topicArn,
                        object : PushManager.PushUnsubscribeCallback {
                            // The row is deleted only after a successful unsubscribe, so a failed
                            // one stays stored and is tried again by a later broadcast that does
                            // not match it.
                            override fun onSuccess() {
                                val feedDb = FeedDatabaseHelper.getInstance(context)
                                feedDb.beginTransaction()
                                feedDb.deleteTopicArn("SubscribedTopicArn", topicArn)
                                feedDb.commitAndClose()
                            }

                            override fun onFailure() {}
                        }
                    )
                }
            }
        }
    }

    private fun persistSelections(context: Context) {
        // Each list drops its single trailing comma, so "Sports,News," becomes "Sports,News".
        if (Helper.isNonEmpty(categoryNames)) {
            if (categoryNames.endsWith(",")) {
                categoryNames =
                    categoryNames.substring(0, categoryNames.length - 1)
            }
        }
        if (Helper.isNonEmpty(categoryIds)) {
            if (categoryIds.endsWith(",")) {
                categoryIds =
                    categoryIds.substring(0, categoryIds.length - 1)
            }
        }
        if (Helper.isNonEmpty(topicArns)) {
            if (topicArns.endsWith(",")) {
                topicArns =
                    topicArns.substring(0, topicArns.length - 1)
            }
        }
        if (Helper.isNonEmpty(pendingNames)) {
            if (pendingNames.endsWith(",")) {
                pendingNames = pendingNames.substring(0, pendingNames.length - 1)
            }
        }
        // Analytics is sent only when at least one of the four lists has content.
        if (Helper.isNonEmpty(categoryNames) || Helper.isNonEmpty(categoryIds) || Helper.isNonEmpty(
                topicArns
            ) || Helper.isNonEmpty(pendingNames)
        ) {
            AnalyticsTracker.getInstance(context)
                .trackSubscription(categoryNames, categoryIds, topicArns, pendingNames)
        }
    }
}
