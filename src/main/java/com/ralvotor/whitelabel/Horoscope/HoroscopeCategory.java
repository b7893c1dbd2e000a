package com.ralvotor.whitelabel.Horoscope;

/**
 * One area of a sign's prediction: its heading, the prediction text and an icon.
 */
public class HoroscopeCategory {
    private String title;
    private String subtitle;
    private int iconResId;

    /**
     * subtitle may be null when the sign lacks that summary; iconResId is a drawable resource id.
     */
    public HoroscopeCategory(String title, String subtitle, int iconResId) {
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getIconResId() {
        return iconResId;
    }
}
