/*
 * Checks which meta key and host Helper.getAppConfigUrl builds into the config address. With no
 * language chosen it uses the 7100001 the AppRunner is built with, and a key saved under
 * ChooseLanguage's SELECTED_LANGUAGE_KEY comes first. A debuggable build switches to another host
 * and appends /environment/staging after the version.
 */
package com.ralvotor.whitelabel.other.helper;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.ralvotor.whitelabel.AppRunner;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The meta key of the config the app asks for: the chosen language's, else native-lib's. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigUrlTest {
    /**
     * Nothing calls this field, but the first test expects its 7100001 in the address.
     */
    private final AppRunner app = new AppRunner("7100001");
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void withNoLanguageChosenTheKeyIsNativeLibs() {
        assertEquals("https://default.apimobi.publisher.example/v3/post/getmeta/mk/7100001/v/1.0", Helper.getAppConfigUrl(application));
    }

    @Test
    public void theChosenLanguagesKeyComesFirst() {
        Helper.putStringPreference(application, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "7100003");
        assertEquals("https://default.apimobi.publisher.example/v3/post/getmeta/mk/7100003/v/1.0", Helper.getAppConfigUrl(application));
    }

    @Test
    public void aDebugBuildAsksTheStagingConfigOfTheMcmsKeyOnItsHost() {
        // Setting FLAG_DEBUGGABLE on the running application's info is what makes the build count
        // as debuggable for this check.
        application.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Helper.putStringPreference(application, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY", "1384365360");
        assertEquals("https://mcms-api.publisher.example/v3/post/getmeta/mk/1384365360/v/1.0/environment/staging", Helper.getAppConfigUrl(application));
    }
}
