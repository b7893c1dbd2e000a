// Stand-in for the Places SDK's AutocompleteActivity (not served): there is no Places service
// here, so the search ends at once as cancelled. (The manifest declares it, as the SDK's does.)
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.os.Bundle;

public class AutocompleteActivity extends Activity {
    public static final int RESULT_ERROR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
