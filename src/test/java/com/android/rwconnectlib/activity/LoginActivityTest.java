package com.android.rwconnectlib.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.android.rwconnectlib.R;
import com.android.rwconnectlib.api.RequestQueueManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    static int queuedRequests() {
        final int[] count = {0};
        RequestQueueManager.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue()
                .cancelAll(request -> { count[0]++; return false; });
        return count[0];
    }

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)).setup().get();
        EditText email = activity.findViewById(R.id.et_email);
        activity.findViewById(R.id.et_password).requestFocus();
        ((EditText) activity.findViewById(R.id.et_password)).setText("secret");

        activity.findViewById(R.id.btn_login).performClick();

        assertEquals("Invalid email", email.getError().toString());
        assertEquals(0, queuedRequests());
    }
}
