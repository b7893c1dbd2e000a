/*
 * Holds a separator's status flag, colour and four margins, with the margins converted from dp
 * through Helper.dpToPixels.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class SeparatorConfig {
    public String color;
    public float[] margins;
    public Boolean status;

    public SeparatorConfig(Context context, JSONObject separatorJsonObject) {

        margins = new float[4];

        try {
            // A missing or non-boolean "status" gives true.
            status = separatorJsonObject.getBoolean("status");
        } catch (Exception e) {
            status = true;
        }
        try {
            color = separatorJsonObject.getString("c");
        } catch (Exception e) {
            color = "#EEEEEE";
        }
        try {
            // "m" holds four comma-separated integers in dp, e.g. "8,4,8,4". Spaces are not
            // trimmed, so "8, 4" throws.
            String marginString = separatorJsonObject.getString("m");
            String[] marginArray = marginString.split(",");
            margins[0] = Helper.dpToPixels(context, Integer.parseInt(marginArray[0]));
            margins[1] = Helper.dpToPixels(context, Integer.parseInt(marginArray[1]));
            margins[2] = Helper.dpToPixels(context, Integer.parseInt(marginArray[2]));
            margins[3] = Helper.dpToPixels(context, Integer.parseInt(marginArray[3]));
        } catch (Exception e) {

            // Any failure, including fewer than four numbers, resets all four margins to 5 dp and
            // overwrites any set before the failure.
            margins[0] = Helper.dpToPixels(context, 5);
            margins[1] = Helper.dpToPixels(context, 5);
            margins[2] = Helper.dpToPixels(context, 5);
            margins[3] = Helper.dpToPixels(context, 5);
        }

    }
}
