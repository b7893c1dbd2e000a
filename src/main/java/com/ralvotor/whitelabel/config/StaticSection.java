/*
 * A static section is a BannerConfig built with the caller's type value and no extra fields.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.BannerConfig;

import org.json.JSONObject;

public class StaticSection extends BannerConfig {
    public StaticSection(Context context, JSONObject jsonObject,String value) {
        super(context, jsonObject,value);
    }
}
