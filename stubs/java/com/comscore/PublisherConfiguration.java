// Stand-in for comScore's PublisherConfiguration. The served 6.5.0 ships a native library and its
// builder has neither publisherSecret nor applicationName, which the app calls.
package com.comscore;

public class PublisherConfiguration {
    private PublisherConfiguration() {
    }

    public static class Builder {
        public Builder publisherSecret(String publisherSecret) {
            return this;
        }

        public Builder publisherId(String publisherId) {
            return this;
        }

        public Builder applicationName(String applicationName) {
            return this;
        }

        public PublisherConfiguration build() {
            return new PublisherConfiguration();
        }
    }
}
