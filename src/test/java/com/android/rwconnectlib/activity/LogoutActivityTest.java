/*
 * Robolectric tests of logout against the server rule's "rwconnect" data set. Each test first
 * saves a session key and e-mail the way a login would, then logs out through LogoutActivity or
 * LogoutManager.logout and checks the saved user data, the server's sessions store and the toast
 * or listener result. A key the server knows is ended and cleared locally; one it does not know is
 * kept.
 */
package com.android.rwconnectlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.android.rwconnectlib.LogoutManager;
import com.android.rwconnectlib.api.UserPreferences;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {
    /** The session of reader@mail.example in the test data. */
    private static final String SESSION_KEY = "5e55104c0ffee5e55104c0ffee000001";

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/rwconnect");

    /**
     * Writes the key and e-mail through UserPreferences, so the logout code finds the same stored
     * values a login leaves.
     */
    private static Context signedIn(String sessionKey) {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.saveUserData(context, sessionKey);
        UserPreferences.saveUserEmail(context, "reader@mail.example");
        return context;
    }

    @Test
    public void endsTheSessionAndClearsTheUserData() throws Exception {
        Context context = signedIn(SESSION_KEY);

        // Starting the activity is enough to send the logout; the test only waits for it to finish
        // itself.
        LogoutActivity activity = Robolectric.setupActivity(LogoutActivity.class);
        server.await(activity::isFinishing);

        assertNull(UserPreferences.getUserData(context));
        // The e-mail is cleared as well as the session key.
        assertNull(LoginActivityTest.savedEmail());
        // The server's session row for the key is gone, so the session was ended on the server and
        // not only locally.
        assertNull(server.store().find("sessions", "session_key", SESSION_KEY));
        assertEquals("logged out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnknownSessionKeepsTheUserData() throws Exception {
        // A key the server has no session for; the logout must fail and keep the local data.
        Context context = signedIn("ended-elsewhere");

        LogoutActivity activity = Robolectric.setupActivity(LogoutActivity.class);
        server.await(activity::isFinishing);

        assertEquals("ended-elsewhere", UserPreferences.getUserData(context));
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutManagerEndsTheSessionAndTellsTheListener() throws Exception {
        Context context = signedIn(SESSION_KEY);
        Activity caller = Robolectric.setupActivity(Activity.class);
        final List<Boolean> results = new ArrayList<>();
        // Initialised with the caller and a null second argument before logout is called.
        LogoutManager.getInstance().init(caller, null);

        LogoutManager.getInstance().logout(new LogoutManager.LogoutListener() {
            public void onStatusChanged(Boolean status) { }
            public void onResult(Boolean status) { results.add(status); }
        }, caller);
        // onResult fills this list; onStatusChanged is ignored in this test.
        server.await(() -> !results.isEmpty());

        // Exactly one true result, and both the local key and the server session are gone.
        assertEquals(List.of(true), results);
        assertNull(UserPreferences.getUserData(context));
        assertNull(server.store().find("sessions", "session_key", SESSION_KEY));
    }
}
