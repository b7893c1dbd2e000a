// Stand-in for comScore's Configuration (the served 6.5.0 ships a native library and another API):
// accepts publisher configurations and drops them.
package com.comscore;

public class Configuration {
    Configuration() {
    }

    public void addClient(PublisherConfiguration configuration) {
    }
}
