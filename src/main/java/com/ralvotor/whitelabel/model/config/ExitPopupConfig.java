package com.ralvotor.whitelabel.model.config;

import com.ralvotor.whitelabel.config.ToggleLabel;

import org.json.JSONObject;

/**
 * Switch for the custom exit screen ("s"); a null object leaves it off.
 */
public class ExitPopupConfig extends ToggleLabel {
    public ExitPopupConfig(JSONObject object) {
        // All parsing is done by ToggleLabel.
        super(object);
    }
}
