/*
 * Drives a first launch with AppRunner on config 7100001, which lands on the ChooseLanguage screen
 * offering English and Marathi. Picking Marathi and pressing go must finish the chooser and start
 * MainActivityNewDesign. The choice must be left in ChooseLanguage's preferences. The server
 * store's 7100003 config must be cached under AppConfig, and AppConfig.getCurrent must now carry
 * that config's feed key.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.eesanje.R;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StandInServerRule;

/** The first run lets the reader choose the language, whose config the app then runs with. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageTest {
    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/appstart");

    private final Application application = RuntimeEnvironment.getApplication();
    private final AppRunner app = new AppRunner("7100001");

    @Test
    public void theChosenLanguagesConfigIsLoadedAndTheAppRestartsAtTheMainScreen() throws Exception {
        app.launch();
        // app.run hands back the Intent the launch leads to, and app.start turns it into the
        // activity it names; the same pair is used again after go is pressed.
        Activity chooser = app.start(app.run(10000));
        assertEquals(ChooseLanguage.class, chooser.getClass());
        assertEquals(Arrays.asList("English", "Marathi"), AppRunner.texts(chooser.findViewById(R.id.chooseLanguageRV)));

        // The language row is found by its text, not by position, so the order shown above is the
        // only place the position matters.
        AppRunner.withText(chooser.findViewById(R.id.chooseLanguageRV), "Marathi").performClick();
        chooser.findViewById(R.id.goTV).performClick();
        Intent next = app.run(10000);

        assertEquals(MainActivityNewDesign.class.getName(), next.getComponent().getClassName());
        assertTrue(chooser.isFinishing());
        String name = ChooseLanguage.class.getName();
        assertEquals("7100003", Helper.getStringPreference(application, name, "SELECTED_LANGUAGE_KEY"));
        assertEquals("Marathi", Helper.getStringPreference(application, name, "selected_language_value"));
        // The default of 1 differs from the expected 2, so this assertion fails if the position
        // was never written.
        assertEquals(2, Helper.getIntPreference(application, name, "SELECTED_LANGUAGE_POSITION", 1));
        // The cached config must equal the data object of the store's configs entry whose meta_key
        // is 7100003, the key stored for Marathi, so the app has taken the chosen language's own
        // config and not kept the one it launched with.
        assertEquals(server.store().find("configs", "meta_key", "7100003").getJSONObject("data").toString(),
                Helper.getStringPreference(application, "AppConfig", "AppConfigData"));
        assertEquals("testfeed-mr", AppConfig.getCurrent().feedKey);
    }
}
