// Stand-in for the Places SDK's Autocomplete (not served): its intent starts the stand-in
// AutocompleteActivity, whose result is "cancelled"; a result that a host hands back names its place
// by the extra PLACE_NAME.
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.List;

public final class Autocomplete {
    private Autocomplete() {
    }

    public static final String PLACE_NAME = "places/selected_place";

    public static Place getPlaceFromIntent(Intent intent) {
        final String name = intent == null ? null : intent.getStringExtra(PLACE_NAME);
        return name == null ? null : new Place() {
            @Override
            public String getName() {
                return name;
            }
        };
    }

    public static Status getStatusFromIntent(Intent intent) {
        // This is always cancelled, whatever the intent holds, while the SDK reads the status from
        // the intent.
        return Status.RESULT_CANCELED;
    }

    public static class IntentBuilder {
        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> placeFields) {
        }

        public Intent build(Context context) {
            return new Intent(context, AutocompleteActivity.class);
        }
    }
}
