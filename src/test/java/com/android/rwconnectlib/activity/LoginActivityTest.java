/*
 * Robolectric tests of login and registration on LoginActivity against the server rule's
 * "rwconnect" data set, whose account starts with the password "first-secret". The static helpers
 * fill and submit the forms, count queued requests and compare the saved session with the server's
 * sessions store; the forgot-password tests use them too. The flows covered are client-side
 * refusal, login through LogoutManager.checkSession, a wrong password, registration with a
 * confirmation code and registration with a taken address.
 */
package com.android.rwconnectlib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.rwconnectlib.LogoutManager;
import com.android.rwconnectlib.R;
import com.android.rwconnectlib.api.RequestQueueManager;
import com.android.rwconnectlib.api.UserPreferences;
import com.android.rwconnectlib.config.LoginPrefKeys;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/rwconnect");

    /**
     * cancelAll calls the filter once for each queued request; the filter counts it and returns
     * false, so nothing is actually cancelled. The count sits in a one-element array because the
     * lambda can only change state through an effectively final reference.
     */
    static int queuedRequests() {
        final int[] count = {0};
        RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .cancelAll(request -> { count[0]++; return false; });
        return count[0];
    }

    /** The saved session is one the server opened for {@code email}, saved with that e-mail. */
    static void assertLoggedIn(StandInServerRule server, String email) throws Exception {
        // The saved session key must name a session the server holds for this e-mail, not just any
        // non-null value.
        String sessionKey = UserPreferences.getUserData(RuntimeEnvironment.getApplication());
        assertEquals(email, server.store().find("sessions", "session_key", sessionKey).getString("email"));
        assertEquals(email, savedEmail());
    }

    static String savedEmail() {
        // Reads the e-mail straight from the login preferences file, mode 0, under the
        // prefix-built key, instead of through UserPreferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences(LoginPrefKeys.loginInfoPrefsName, 0)
                .getString(LoginPrefKeys.prefsNamePrefix + "_prefsUserEmail", null);
    }

    /**
     * An explicit intent to LoginActivity starts it as a plain launch, not through LogoutManager.
     */
    static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
    }

    static void logIn(LoginActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    /**
     * Clicking register first switches the form to sign-up, so the repeat-password field is filled
     * after it.
     */
    static void register(LoginActivity activity, String email, String password) {
        activity.findViewById(R.id.tv_register).performClick();
        ((EditText) activity.findViewById(R.id.et_email)).setText(email);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_repassword)).setText(password);
        activity.findViewById(R.id.btn_register).performClick();
    }

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() {
        LoginActivity activity = startLogin();
        EditText email = activity.findViewById(R.id.et_email);
        // Only the password gets a value and the focus; the empty e-mail must be what refuses the
        // submit.
        activity.findViewById(R.id.et_password).requestFocus();
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");

        activity.findViewById(R.id.btn_login).performClick();

        assertEquals("Invalid email", email.getError().toString());
        assertEquals(0, queuedRequests());
    }

    @Test
    public void logsInWithEmailAndPasswordFromCheckSession() throws Exception {
        Activity caller = Robolectric.setupActivity(Activity.class);
        final List<Boolean> statuses = new ArrayList<>();
        // checkSession runs with no saved session and starts LoginActivity from the caller; that
        // started intent is used below, so the login reports back into this listener.
        LogoutManager.getInstance().init(caller, null);
        LogoutManager.getInstance().checkSession(new LogoutManager.LogoutListener() {
            public void onStatusChanged(Boolean status) { statuses.add(status); }
            public void onResult(Boolean status) { }
        }, caller);
        Intent started = shadowOf(caller).getNextStartedActivity();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, started).setup().get();

        logIn(activity, "reader@mail.example", "first-secret");
        server.await(activity::isFinishing);

        assertLoggedIn(server, "reader@mail.example");
        // One true status shows checkSession's listener heard of the login exactly once.
        assertEquals(List.of(true), statuses);
    }

    @Test
    public void wrongPasswordIsShownOnThePasswordField() throws Exception {
        LoginActivity activity = startLogin();
        EditText password = activity.findViewById(R.id.et_password);

        logIn(activity, "reader@mail.example", "not-the-secret");
        server.await(() -> password.getError() != null);

        assertEquals("Wrong password", password.getError().toString());
        // A refused password leaves no session key saved.
        assertNull(UserPreferences.getUserData(activity));
    }

    @Test
    public void registersThenConfirmsWithTheMailedCode() throws Exception {
        LoginActivity activity = startLogin();
        EditText code = activity.findViewById(R.id.et_confirmation_code);

        register(activity, "new.reader@mail.example", "new-secret");
        server.await(() -> activity.findViewById(R.id.ll_confirm_container).getVisibility() == View.VISIBLE);
        // A wrong code must show the error on the code field and keep the screen open.
        code.setText("wrong-code");
        activity.findViewById(R.id.btn_submit_confirm_code).performClick();
        server.await(() -> code.getError() != null);
        assertEquals("Wrong confirmation code", code.getError().toString());

        // The server's accounts store holds the code issued at registration, so entering it must
        // finish the screen with a session saved.
        code.setText(server.store().find("accounts", "email", "new.reader@mail.example").getString("confirmation_code"));
        activity.findViewById(R.id.btn_submit_confirm_code).performClick();
        server.await(activity::isFinishing);

        assertLoggedIn(server, "new.reader@mail.example");
    }

    @Test
    public void registeringATakenEmailIsShownOnTheEmailField() throws Exception {
        LoginActivity activity = startLogin();
        EditText email = activity.findViewById(R.id.et_email);

        register(activity, "reader@mail.example", "other-secret");
        server.await(() -> email.getError() != null);

        assertEquals("Email already registered", email.getError().toString());
        // The stored password is still the original one, so registering a taken address did not
        // overwrite the account.
        assertEquals("first-secret", server.store().find("accounts", "email", "reader@mail.example").getString("password"));
    }
}
