package com.ralvotor.whitelabel.FeedActivities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.PollStore;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StandInServerRule;

/**
 * What the feed tests share: the app config the splash leaves behind, the main screen, and looks
 * at its pages and lists.
 */
public final class FeedScreens {
    private FeedScreens() {
    }

    /** The config of src/test/resources/app-config/feed.json, to change before use. */
    public static JSONObject config() throws Exception {
        // Each call parses the file anew, so a test may change the object freely. A missing
        // resource gives null and fails at readAllBytes.
        try (InputStream in = FeedScreens.class.getClassLoader().getResourceAsStream("app-config/feed.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /**
     * Caches the config and starts the app's services with it, as the splash does. The config and
     * the app's databases are made anew: their singletons outlive the Application of one test.
     */
    public static void useConfig(JSONObject config) {
        Application app = RuntimeEnvironment.getApplication();
        // The preference is written before the config is forgotten and rebuilt, so getInstance
        // reads this test's config.
        Helper.putStringPreference(app, "AppConfig", "AppConfigData", config.toString());
        AppRunner.forgetConfig();
        // Cleared by reflection, so the next getInstance builds these against this test's
        // Application. The field names must match the classes' static fields, or setStaticField
        // fails.
        ReflectionHelpers.setStaticField(FeedDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(PollStore.class, "sInstance", null);
        // Built before the services start, so they start with this config.
        AppConfig.getInstance(app);
        ((WhitelabelApplication) app).initServices();
    }

    /** The main screen with {@code config}, once it shows the categories. */
    public static MainActivityNewDesign startMainScreen(StandInServerRule server, JSONObject config) throws Exception {
        useConfig(config);
        return openMainScreen(server);
    }

    /** The main screen with the config in use, once it shows the categories. */
    static MainActivityNewDesign openMainScreen(StandInServerRule server) throws Exception {
        // setup() runs the activity through create, start and resume, so the screen is showing.
        MainActivityNewDesign activity = Robolectric.buildActivity(MainActivityNewDesign.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivityNewDesign.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager gets its pages only once the categories have loaded.
        server.await(() -> pager.getAdapter().getCount() > 0);
        return activity;
    }

    static MainActivityNewDesign startMainScreen(StandInServerRule server) throws Exception {
        return startMainScreen(server, config());
    }

    /** The titles of a tab strip's tabs. */
    static List<String> tabTitles(View tabStrip) {
        // Each tab view is cast to TextView, so this holds only for tab strips of text tabs.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tabStrip).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /** The view of page {@code position} of the main screen, turned to. */
    static View page(MainActivityNewDesign activity, int position) {
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(position);
        // Idling runs the page change and its fragment work before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        return currentPage(pager);
    }

    /** The view of the page a pager of fragments shows. */
    static View currentPage(ViewPager pager) {
        // For a page already made, instantiateItem hands back the existing fragment. Its view is
        // null until the fragment is created.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The story list in {@code view}, once it shows rows. */
    static RecyclerView feedList(StandInServerRule server, View view) throws Exception {
        RecyclerView list = view.findViewById(R.id.itemsRecyclerView);
        // Waiting for children, not only an adapter, means rows have been laid out.
        server.await(() -> list.getAdapter() != null && list.getChildCount() > 0);
        return list;
    }

    /** The row at {@code position}, scrolled into view. */
    static View rowAt(RecyclerView list, int position) {
        // The list is measured and laid out by hand at its own size, so the row's holder exists at
        // once. Without that, findViewHolderForAdapterPosition gives null and itemView throws.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String titleAt(RecyclerView list, int position) {
        return ((TextView) rowAt(list, position).findViewById(R.id.featuredCellTitle)).getText().toString();
    }

    /** Scrolls to the end of the list, as a reader does, and lets the feed ask for its next page. */
    static void scrollToEnd(RecyclerView list) {
        // Scrolling stops at the end of the list, so the distance only has to exceed any list's
        // length.
        list.scrollBy(0, 100000);
        // Advancing the clock a second also runs work posted with a delay, not only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
