/*
 * Reads an app update prompt setting: an enabled flag from the top object and a message, check
 * interval and version from its details object.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class UpdateInfo {
    boolean enabled;
    String message = "";
    String version;
    /**
     * 12 is kept only when details is absent; a details object without interval sets 0, since
     * optInt defaults to 0.
     */
    int interval = 12;

    public UpdateInfo(Context context, JSONObject dbStyle) {
        if (dbStyle != null) {
            try {
                setEnabled(dbStyle.optBoolean("s"));
                // Without details, message stays empty and version stays null.
                JSONObject updateDetails = dbStyle.optJSONObject("details");
                if (updateDetails != null) {
                    setMessage(updateDetails.optString("msg"));
                    setInterval(updateDetails.optInt("interval"));
                    try {
                        // optString gives an empty string for a missing version, so version is
                        // then empty.
                        setVersion(updateDetails.optString("version"));
                    } catch (Exception e) {
                        setVersion("1.0");
                        // If getAppVersionName returns null, the version stays 1.0.
                        String versionName = Helper.getAppVersionName(context);
                        if (versionName != null)
                            setVersion(versionName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getMessage() {
        return message;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getInterval() {
        return interval;
    }

    public String getVersion() {
        return version;
    }
}
