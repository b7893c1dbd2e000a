/*
 * Turns a banner's JSON node into display settings: image and click URLs, four margins and a
 * height converted from dp to pixels, image ratio and corner radius. Each value falls back or
 * stays unset on its own when its key is missing.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;

import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerConfig extends Category {

    public String bannerImage;
    /**
     * Holds four values in the order given by the "m" string.
     */
    public float []padding = new float[4];
    public int height;
    public String imageRatio;
    public String key;
    public String clickUrl;
    public int cornerRadius;

    public BannerConfig(Context context, JSONObject data, String key) {
        this.key = key;
        try {
            this.bannerImage = data.getJSONObject("design").getString("banner");
        } catch (JSONException ignored) {}

        try {
            clickUrl = data.optJSONObject("value").optString("url");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // A value such as "10,0,10,0" is parsed item by item and converted to pixels. Fewer
            // than four items or a non-integer item resets all four to 5dp, including any already
            // set.
            String []pad = data.getJSONObject("design").getString("m").split(",");
            padding[0] = Helper.dpToPixels(context, Integer.parseInt(pad[0]));
            padding[1] = Helper.dpToPixels(context, Integer.parseInt(pad[1]));
            padding[2] = Helper.dpToPixels(context, Integer.parseInt(pad[2]));
            padding[3] = Helper.dpToPixels(context, Integer.parseInt(pad[3]));
        } catch (Exception ex) {
            padding[0] = Helper.dpToPixels(context, 5);
            padding[1] = Helper.dpToPixels(context, 5);
            padding[2] = Helper.dpToPixels(context, 5);
            padding[3] = Helper.dpToPixels(context, 5);
        }

        try {
            // The 200 fallback is used as is, not converted from dp like a configured height.
            this.height = (int) Helper.dpToPixels(context,data.getJSONObject("design").getInt("h"));
        } catch (JSONException ignored) {
            this.height = 200;
        }

        try {
            // A missing "design" object throws here and leaves the field null; the corner radius
            // likewise stays 0.
            this.imageRatio = data.optJSONObject("design").optString("ir");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            this.cornerRadius = data.optJSONObject("design").optInt("cr");
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
