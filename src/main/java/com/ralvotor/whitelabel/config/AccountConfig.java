/*
 * Copies an account settings object into public fields: three flags through optBoolean and two
 * arrays through optJSONArray. A null object leaves every field at its Java default (false or
 * null), and each read sits in its own try so one failed read does not stop the rest.
 */
package com.ralvotor.whitelabel.config;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountConfig {
    public boolean enabled;

    public JSONArray accounts;
    public boolean launch;
    public JSONArray topics;
    public boolean saveData;
    public AccountConfig(JSONObject userObject) {
        if (userObject != null) {
            try {
                enabled = userObject.optBoolean("s");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                launch = userObject.optBoolean("launch");
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                saveData = userObject.optBoolean("savedata");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The key is acnts; a missing or non-array value leaves accounts null, as it does
                // for topics below, so callers must check both for null.
                accounts = userObject.optJSONArray("acnts");
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                topics = userObject.optJSONArray("topics");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
