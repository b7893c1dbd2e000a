/*
 * Holds an enabled flag and two text settings read from one JSON object; only the flag can be
 * changed from outside after construction.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class BaseConfig  {
    private boolean enabled;
    private String syncTime;
    private String servicePolicy;

    BaseConfig(JSONObject o) {
        try {
            setEnabled(Helper.optBooleanFlag(o,"s"));
        } catch (Exception ignored) {
            setEnabled(false);
        }

        // These reads sit outside any try, so o must be non-null; optString gives an empty string
        // for a missing sync_time or s_p.
        setSyncTime(o.optString("sync_time"));
        setServicePolicy(o.optString("s_p"));
    }

    private void setSyncTime(String syncTime) {
        this.syncTime = syncTime;
    }

    private void setServicePolicy(String servicePolicy) {
        this.servicePolicy = servicePolicy;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSyncTime() {
        return syncTime;
    }

    public String getServicePolicy() {
        return servicePolicy;
    }
}
