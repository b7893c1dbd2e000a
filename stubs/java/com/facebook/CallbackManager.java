// Stand-in for the Facebook Android SDK's CallbackManager: holds the callbacks that a login
// button registered and tells them that the user cancelled.
package com.facebook;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    final class Registry implements CallbackManager {
        public final List<FacebookCallback<?>> callbacks = new ArrayList<>();

        public void cancelAll() {
            for (FacebookCallback<?> callback : callbacks) {
                callback.onCancel();
            }
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            // Always false, unlike the SDK, which handles its own requests.
            return false;
        }
    }
}
