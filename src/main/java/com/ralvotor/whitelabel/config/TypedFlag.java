/*
 * Reads an enabled flag, a type and a key from a JSON object. Each is read in its own try block,
 * so a missing or bad entry falls back to false or an empty string without affecting the others.
 */
package com.ralvotor.whitelabel.config;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class TypedFlag{
    public boolean enabled;
    public String type;
    public String key;

    public TypedFlag(JSONObject jsonObject) {
        try {
            this.enabled = Helper.optBooleanFlag(jsonObject, "s");
        } catch (Exception e) {
            this.enabled = false;
        }

        try {
            this.type = jsonObject.getString("type");
        } catch (Exception e) {
            this.type = "";
        }

        try {
            this.key = jsonObject.getString("k");
        } catch (Exception e) {
            this.key = "";
        }
    }

}
