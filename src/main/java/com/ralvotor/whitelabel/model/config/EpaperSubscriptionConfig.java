package com.ralvotor.whitelabel.model.config;

import com.ralvotor.whitelabel.config.ToggleLabel;

import org.json.JSONObject;

/**
 * Switch for the first-run e-paper subscription screen ("s"); a null object leaves it off.
 */
public class EpaperSubscriptionConfig extends ToggleLabel {
    public EpaperSubscriptionConfig(JSONObject object) {
        // All parsing is done by ToggleLabel.
        super(object);
    }
}
