/*
 * A BannerConfig built from a card object under the given card id, adding no fields or behaviour.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;

import com.ralvotor.whitelabel.model.BannerConfig;

import org.json.JSONObject;

public class NamedCardConfig extends BannerConfig {

    public NamedCardConfig(Context context, JSONObject cardObject, String cardId) {
        super(context, cardObject, cardId);
    }
}
