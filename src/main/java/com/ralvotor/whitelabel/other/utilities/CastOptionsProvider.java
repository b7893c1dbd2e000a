package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.cast.framework.c_2;
import com.google.android.gms.cast.framework.g_2;
import com.google.android.gms.cast.framework.m;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.AppSettings;

import java.util.List;

/**
 * Builds cast options with the receiver app id from the feed config. The id stays empty when that
 * config is null.
 */
public class CastOptionsProvider implements g_2 {

    @Override
    public c_2 a(Context context) {
        String receiverApplicationId = "";
        AppSettings appSettings = AppConfig.getInstance(context).feedConfig;
        if (appSettings != null)
            receiverApplicationId = appSettings.smrId;
        c_2 castOptions = new c_2.a_2().a(receiverApplicationId).a();
        return castOptions;
    }

    @Override
    public List<m> b(Context context) {
        // Returns no extra session providers.
        return null;
    }
}
