package com.android.rwconnectlib.activity;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.android.rwconnectlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordActivityTest {

    @Test
    public void emptyEmailIsRefusedAndNothingIsSent() {
        ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);

        activity.findViewById(R.id.btn_submit).performClick();

        EditText email = activity.findViewById(R.id.et_email);
        assertEquals("Enter email", email.getError().toString());
        assertEquals(0, LoginActivityTest.queuedRequests());
    }
}
