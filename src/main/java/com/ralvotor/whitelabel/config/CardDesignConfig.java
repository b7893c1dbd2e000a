/*
 * Builds the look of one section from its design object by resolving the header, separator and
 * card styles it names against a shared card library object. The separator is built before the
 * cards because the featured and default cards take it as their bannerStyle. When given an index
 * map, it also records the view type id of carousel-like layouts under the layout type. Only type,
 * enabled and backgroundColor are written to and read back from a Parcel.
 */
package com.ralvotor.whitelabel.config;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.HashMap;

import org.json.JSONObject;

public class CardDesignConfig implements Parcelable {

    public static final Creator<CardDesignConfig> CREATOR = new Creator<CardDesignConfig>() {
        @Override
        public CardDesignConfig createFromParcel(Parcel in) {
            return new CardDesignConfig(in);
        }

        @Override
        public CardDesignConfig[] newArray(int size) {
            return new CardDesignConfig[size];
        }
    };
    public Boolean enabled;
    public String backgroundColor;
    public String type;
    public CardConfig featuredCard;
    public CardConfig defaultCard;
    public CardConfig relatedCard;
    public SeparatorConfig separator;
    public SectionHeaderStyle header;

    /**
     * sectionDesignObj holds names; cardConfig holds the "header", "separator" and "cards" objects
     * those names key into.
     */
    public CardDesignConfig(Context context, JSONObject sectionDesignObj, JSONObject cardConfig, HashMap<String, Integer> imaAdsIndices) {
        try {
            enabled = Helper.optBooleanFlag(sectionDesignObj, "s");
        } catch (Exception e) {
            enabled = false;
        }
        try {
            backgroundColor = sectionDesignObj.getString("bg");
        } catch (Exception e) {
            backgroundColor = "#FFFFFF";
        }
        try {
            type = sectionDesignObj.getString("type");
        } catch (Exception e) {
            // type is never null after this, since getString does not return null; the layout
            // check at the end relies on that.
            type = "blockList";
        }
        try {
            String headerName = sectionDesignObj.getString("header");
            // For "header": "h1" the style comes from cardConfig.header.h1; any missing level
            // leaves header null.
            JSONObject headerObject = cardConfig.getJSONObject("header").getJSONObject(headerName);
            header = new SectionHeaderStyle(context, cardConfig, headerObject);
        } catch (Exception e) {
            header = null;
        }
        try {
            String separatorName = sectionDesignObj.getString("separator");
            JSONObject separatorObject = cardConfig.getJSONObject("separator").getJSONObject(separatorName);
            separator = new SeparatorConfig(context, separatorObject);
        } catch (Exception e) {
            separator = null;
        }

        try {
            Boolean showFeaturedCard = Helper.optBooleanFlag(sectionDesignObj, "fcd_s");
            // featuredCard is built only when "fcd_s" is set; otherwise it stays null without
            // reaching the catch.
            if (showFeaturedCard) {
                String featuredCardKey = sectionDesignObj.getString("fcd");
                featuredCard = new CardConfig(context, cardConfig.getJSONObject("cards").getJSONObject(featuredCardKey));
                // If the separator lookup failed, the cards get a null bannerStyle.
                featuredCard.bannerStyle = separator;
            }
        } catch (Exception ignored) {
            featuredCard = null;
        }

        try {
            String cardKey = sectionDesignObj.getString("ocd");
            defaultCard = new CardConfig(context, cardConfig.getJSONObject("cards").getJSONObject(cardKey));
            defaultCard.bannerStyle = separator;
        } catch (Exception ignored) {
            defaultCard = null;
        }

        try {
            JSONObject cardsObject = cardConfig.optJSONObject("cards");
            if (cardsObject != null) {
                // relatedCard comes from the library's "related_news" card whatever the section
                // names, and stays null when that card is missing.
                JSONObject relatedCardObject = cardsObject.optJSONObject("related_news");
                if (relatedCardObject != null)
                    relatedCard = new CardConfig(context, cardConfig.optJSONObject("cards").optJSONObject("related_news"));
            }
        } catch (Exception ignored) {ignored.printStackTrace();}

        // map carousel-like layout types to their view type ids
        if (imaAdsIndices != null) {
            // Keys use type as given, so "Carousel" is stored as "Carousel" with id 1, even though
            // matching ignores case; other types add nothing.
            if (type.equalsIgnoreCase("carousel"))
                imaAdsIndices.put(type, 1);
            else if (type.equalsIgnoreCase("horizontalScroll"))
                imaAdsIndices.put(type, 2);
            else if (type.equalsIgnoreCase("zoomInCarousel"))
                imaAdsIndices.put(type, 35);
            else
                return;
        }
    }

    /**
     * Reads in the same order writeToParcel writes (type, enabled, backgroundColor), so a change
     * on one side needs the same change on the other.
     */
    protected CardDesignConfig(Parcel in) {
        type = in.readString();
        // 0 = null, 1 = true, 2 = false
        byte tmpEnabled = in.readByte();
        enabled = tmpEnabled == 0 ? null : tmpEnabled == 1;
        backgroundColor = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeByte((byte) (enabled == null ? 0 : enabled ? 1 : 2));
        dest.writeString(backgroundColor);
    }
}
