package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.BannerConfig;

import org.json.JSONObject;

/**
 * The horoscope section of the home screen. It has no feed of its own; the card shows the signs.
 */
public class HoroscopeConfig extends BannerConfig {
    /**
     * Takes BannerConfig's fields as they are, passing the value string on unchanged.
     */
    public HoroscopeConfig(Context context, JSONObject jsonObject, String value) {
        super(context, jsonObject, value);
    }
}
