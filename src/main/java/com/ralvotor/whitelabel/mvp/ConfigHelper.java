/*
 * Static helpers for card layout configuration. getSpanCount reads a grid column count from a card
 * design, and resolveOverride swaps in a per-section card design for ids listed in the app's
 * otherCategory settings.
 */
package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import com.ralvotor.whitelabel.model.AppConfig;
import com.ralvotor.whitelabel.config.CardDesignConfig;
import com.ralvotor.whitelabel.config.SectionsConfig;

import java.util.ArrayList;

public class ConfigHelper {


    /**
     * Returns 2 unless defaultCard is set, in which case its columns value is returned as is, zero
     * included; an exception keeps whatever count was set before it.
     */
    public static int getSpanCount(CardDesignConfig cardDesignConfig) {
        int spanCount = 2;
        if (cardDesignConfig != null)
            try {
                if (cardDesignConfig.defaultCard != null) {
                    spanCount = cardDesignConfig.defaultCard.columns;
                }
                if (cardDesignConfig.featuredCard != null) {
                    int featuredSpanCount = cardDesignConfig.featuredCard.columns;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        return spanCount;
    }


    /**
     * Finds the id in sectionIds and returns the design at the same index in sections, so the two
     * lists must line up: ids ["a","b"] with id "b" give sections.get(1).design. A missing config,
     * disabled flag, unknown id or any exception returns listConfig unchanged.
     */
    public static CardDesignConfig resolveOverride(Context context, CardDesignConfig listConfig, String id) {


        AppConfig appConfig = null;
        SectionsConfig sectionsConfig = null;
        try {
            appConfig = AppConfig.getInstance(context);
            sectionsConfig = appConfig.designConfig.otherCategory;
        } catch (Exception e) {
            e.printStackTrace();
        }
        CardDesignConfig newConfig = listConfig;
        try {
            ArrayList<String> sectionIds = sectionsConfig.sectionIds;
            if (sectionsConfig != null && sectionsConfig.enabled && sectionIds.size() > 0) {

                if (sectionIds.contains(id)) {
                    int index = sectionIds.indexOf(id);
                    if (sectionsConfig.sections != null && sectionsConfig.sections.size() > 0) {
                        newConfig = sectionsConfig.sections.get(index).design;
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return newConfig;
    }
}
