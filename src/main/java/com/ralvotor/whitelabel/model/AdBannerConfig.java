/*
 * Reads an ad banner's unit id, slot count and size from a JSON design node, splitting the size
 * string into width and height strings with a fallback for each dimension.
 */
package com.ralvotor.whitelabel.model;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class AdBannerConfig {
    private String adUnit;
    private String height;
    private String width;
    /**
     * optInt yields 0 when "count" is absent or not numeric.
     */
    public int count;

    public AdBannerConfig(JSONObject design) {
        setAdUnit(design.optString("adunit"));
        try {
            count = design.optInt("count");
        } catch (Exception e){
            count = 4;
            e.printStackTrace();
        }
        // A size of "320,50" gives width "320" and height "50". A lone "300" gives width "300" and
        // height "100", because the missing second item throws and falls back. An empty or absent
        // size leaves both fields null.
        String size = design.optString("size");
        if(Helper.isNonEmpty(size)) {
            List<String> dim = Arrays.asList(size.split(","));
            String h;
            try {
                h = dim.get(1);
            } catch (Exception ex) {
                h = "100";
            }

            setHeight(h);

            String w;
            try {
                w = dim.get(0);
            } catch (Exception ex) {
                w = "320";
            }
            setWidth(w);
        }
    }

    public String getAdUnit() {
        return adUnit;
    }

    public void setAdUnit(String adUnit) {
        this.adUnit = adUnit;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

}
