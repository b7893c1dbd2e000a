// Stand-in for play-services-cast-framework's CastOptions (the framework needs Google Play
// services).
package com.google.android.gms.cast.framework;

public class CastOptions {
    private CastOptions() {
    }

    public static final class Builder {
        /**
         * The id is dropped here, while the real builder keeps it in the options it builds.
         */
        public Builder setReceiverApplicationId(String receiverApplicationId) {
            return this;
        }

        public CastOptions build() {
            return new CastOptions();
        }
    }
}
