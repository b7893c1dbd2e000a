/*
 * Supplies Cast framework options whose receiver application id comes from the smrId field of the
 * app's feed config, and adds no extra session providers. If feedConfig is null, the id stays
 * empty.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.AppSettings;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        String receiverApplicationId = "";
        AppSettings appSettings = AppConfig.getInstance(context).feedConfig;
        if (appSettings != null)
            receiverApplicationId = appSettings.smrId;
        CastOptions castOptions = new CastOptions.Builder().setReceiverApplicationId(receiverApplicationId).build();
        return castOptions;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
