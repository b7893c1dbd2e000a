package com.rey.material;

/**
 * Ids of the theme attributes the library reads where the platform has none.
 */
public class Attrs {

    /**
     * The id comes from the app's generated R, so it matches that app's resource table.
     */
    public static class ColorAttrs {
        /**
         * The support library's attribute, which the app's resource table carries.
         */
        public static final int colorControlHighlight = com.ralvotor.whitelabel.eesanje.R.attr.colorControlHighlight;
    }
}
