/*
 * Robolectric tests of the forgot-password screen against the server rule's "rwconnect" data set.
 * One checks that an empty e-mail is refused before any request is queued; the other runs a whole
 * reset, from the mailed code through a wrong code to a login with the new password. Queue
 * counting, login and the session check come from LoginActivityTest's static helpers.
 */
package com.android.rwconnectlib.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.android.rwconnectlib.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServerRule;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Rule
    public final StandInServerRule server = new StandInServerRule("stand-in/rwconnect");

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() {
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);

        activity.findViewById(R.id.btn_submit).performClick();

        EditText email = activity.findViewById(R.id.et_email);
        assertEquals("Enter email", email.getError().toString());
        // Zero queued requests shows the check stopped the submit before anything reached the
        // request queue.
        assertEquals(0, LoginActivityTest.queuedRequests());
    }

    /**
     * Both password fields get the same value, so only the code can make the submit fail.
     */
    private static void submitCode(ForgotPasswordActivity activity, String code, String password) {
        ((EditText) activity.findViewById(R.id.et_code)).setText(code);
        ((EditText) activity.findViewById(R.id.et_password)).setText(password);
        ((EditText) activity.findViewById(R.id.et_repassword)).setText(password);
        activity.findViewById(R.id.btn_submit_code).performClick();
    }

    @Test
    public void resetsThePasswordWithTheMailedCodeThenLogsIn() throws Exception {
        LoginActivity login = LoginActivityTest.startLogin();
        // Going through the login screen's dialog gives the intent that the app itself starts the
        // reset screen with; the view argument is null.
        login.showForgotPwdDialog(null);
        ForgotPasswordActivity activity = Robolectric.buildActivity(ForgotPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) activity.findViewById(R.id.et_email)).setText("reader@mail.example");
        activity.findViewById(R.id.btn_submit).performClick();
        // The code field becoming visible marks that the server accepted the e-mail.
        server.await(() -> activity.findViewById(R.id.et_code).getVisibility() == View.VISIBLE);
        submitCode(activity, "wrong-code", "second-secret");
        server.await(() -> "Wrong code".equals(ShadowToast.getTextOfLatestToast()));

        // The right code is read from the server's accounts store, where the account holds the
        // code issued to it.
        submitCode(activity, server.store().find("accounts", "email", "reader@mail.example")
                .getString("confirmation_code"), "second-secret");
        server.await(activity::isFinishing);
        assertEquals("Password updated", ShadowToast.getTextOfLatestToast());

        // Logging in with the new password on the original login screen proves the server stored
        // it.
        LoginActivityTest.logIn(login, "reader@mail.example", "second-secret");
        server.await(login::isFinishing);
        LoginActivityTest.assertLoggedIn(server, "reader@mail.example");
    }
}
