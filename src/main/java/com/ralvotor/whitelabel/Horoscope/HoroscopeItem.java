package com.ralvotor.whitelabel.Horoscope;

import java.io.Serializable;

/**
 * One sign of the daily horoscope, read from the API's JSON by Gson and stored the same way; its
 * six summaries are health, emotions, personal life, profession, travel and luck.
 */
public class HoroscopeItem implements Serializable {
    /**
     * Field names must match the API's JSON keys, since Gson reads both the API response and the
     * stored selection by name.
     */
    public String title;
    public String period;
    public String imageUrl;
    public String name;
    public String summary1;
    public String summary2;
    public String summary3;
    public String summary4;
    public String summary5;
    public String summary6;
}
