package com.ralvotor.whitelabel.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.server.StandInServerRule;

/** The app config kept between runs, refreshed at each start, and the fonts it names. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/appstart");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner("7100001");

    /**
     * Finds the configs record whose meta_key matches and returns its data object as JSON text,
     * the same form the test later reads back from the AppConfigData preference.
     */
    private String config(String metaKey) throws JSONException {
        return server.store().find("configs", "meta_key", metaKey).getJSONObject("data").toString();
    }

    /** The config of an earlier run, kept as the app keeps it, with its language already chosen. */
    private void keep(String metaKey) throws JSONException {
        Helper.putStringPreference(application, "AppConfig", "AppConfigData", config(metaKey));
        // The multiplesites flag under AppConfigSplashScreen's preferences is what stands for the
        // already chosen language here.
        Helper.putBooleanPreference(application, AppConfigSplashScreen.class.getName(), "multiplesites", true);
        AppRunner.forgetConfig();
    }

    @Test
    public void theKeptConfigServesAtOnceAndTheSplashReplacesItWithTheCurrentOne() throws Exception {
        keep("7100003");
        // Before any launch, getInstance already answers from the kept 7100003 text (testfeed-mr).
        assertEquals("testfeed-mr", AppConfig.getInstance(application).feedKey);

        app.launch();
        // After the run the current config is record 7100001 (testfeed-en), and the saved
        // preference holds that record's text exactly, so the kept copy was overwritten as well as
        // replaced in memory.
        assertEquals(MainActivityNewDesign.class.getName(), app.run(10000).getComponent().getClassName());
        assertEquals("testfeed-en", AppConfig.getCurrent().feedKey);
        assertEquals(config("7100001"), Helper.getStringPreference(application, "AppConfig", "AppConfigData"));
    }

    @Test
    public void aVersionFoundOutdatedOnTheRefreshIsAskedToUpdate() throws Exception {
        keep("7100003");
        // Points the launch at record 7100002, the one the refresh finds outdated; the dialog
        // comes only after the server replies, hence the await.
        System.setProperty("native-lib.eesanje", "7100002");
        app.launch();
        server.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This version of Test News is no longer supported. Please update the app.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aFontWhoseAddressChangedIsFetchedAgainAndOneTheConfigDropsIsDeleted() throws Exception {
        // Seeds two font files and, under AppConfig's preferences keyed by file name, the
        // addresses they were fetched from; record 7100001 names a different title address and
        // drops the menu font.
        File fonts = new File(Helper.getFontsDirectory(application));
        fonts.mkdirs();
        File title = new File(fonts, Constants.titleFontFile);
        File menu = new File(fonts, Constants.menuFontFile);
        Files.write(title.toPath(), "an older title font".getBytes());
        Files.write(menu.toPath(), "a menu font".getBytes());
        Helper.putStringPreference(application, AppConfig.class.getName(), Constants.titleFontFile, "https://cache.publisher.example/fonts/title-1.ttf");
        Helper.putStringPreference(application, AppConfig.class.getName(), Constants.menuFontFile, "https://cache.publisher.example/fonts/menu-1.ttf");

        AppConfig.getInstance(application).parseConfig(config("7100001"));
        AppConfig.saveAllFiles();

        // The menu font is already gone when saveAllFiles returns, but the title download finishes
        // later, so the test waits until the file's length matches the served resource before
        // comparing bytes.
        assertFalse(menu.exists());
        byte[] served = Files.readAllBytes(Paths.get(getClass().getClassLoader().getResource("stand-in/appstart/files/fonts/title.ttf").toURI()));
        server.await(() -> title.length() == served.length);
        assertArrayEquals(served, Files.readAllBytes(title.toPath()));
    }

    @Test
    public void anAppWithoutNewsOpensTheEpaperHome() throws Exception {
        // Record 7100005 has no news feed, so the start leads to the e-paper HomeActivity rather
        // than the feed.
        System.setProperty("native-lib.eesanje", "7100005");
        app.launch();
        assertEquals(HomeActivity.class.getName(), app.run(10000).getComponent().getClassName());
    }
}
