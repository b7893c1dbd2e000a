/*
 * Turns a JSON array of toolbar actions into Setting items, in array order, plus a map from each
 * entry's k to its item and a has flag for each known key. Parsing runs once from the constructor;
 * each entry is matched on k, entries with an unknown k are skipped, and a category entry is
 * parsed into a Category that is then stored as the style of that entry and of every later one.
 * The list and map are returned directly, so callers share the same collections.
 */
package com.ralvotor.whitelabel.config;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralvotor.whitelabel.model.Category;
import com.ralvotor.whitelabel.model.Setting;

public class PrimaryActions {

    /**
     * These finals have constant initializers, which makes them constant expressions and lets
     * parseActions use them as switch labels.
     */
    public final String searchKey = "search";
    public final String chooseLanguageKey = "choose_language";
    public final String liveTvKey = "livetv";
    public final String epaperKey = "epaper";
    public final String popularPostKey = "popularPost";
    public final String weatherKey = "weather";
    public final String horoscopeKey = "horoscope";
    public final String notificationHubKey = "notification_hub";
    public final String favouriteKey = "favourite";
    public final String settingKey = "setting";
    public final String categoryKey = "category";
    public final String homeKey = "home";
    public final String menuKey = "menu";
    public final String pollKey = "poll";
    public final String userFeedKey = "userFeed";

    private ArrayList<Setting> actionItems = new ArrayList<>();
    private HashMap<String, Setting> actionsByKey = new HashMap<>();
    public boolean hasWeather = false;
    public boolean hasEpaper = false;
    public boolean hasLiveTv = false;
    public boolean hasSearch = false;
    public boolean hasFavourite = false;
    public boolean hasPoll = false;
    public boolean hasUserFeed = false;

    public boolean hasSetting = false;
    public boolean hasHome = false;
    public boolean hasMenu = false;
    /**
     * Set by the latest category entry during parsing; entries before the first category entry get
     * no style.
     */
    private Category currentCategory;
    public boolean hasPopularPost = false;
    public boolean hasHoroscope = false;
    public boolean hasNotificationHub = false;
    public boolean hasChooseLanguage = false;

    private JSONArray source;

    public PrimaryActions(JSONArray action) {
        this.source = action;
        actionItems.clear();
        // A null or empty array leaves the list and map empty and every has flag false.
        if (source != null && source.length() > 0) {
            parseActions();
        }
    }

    private Category parseCategory(JSONArray mTab, int count) throws JSONException {

        // Each category entry must carry a value object; menuCate is null otherwise and the reads
        // below throw.
        JSONObject menuCate = mTab.optJSONObject(count).optJSONObject("value");
        String cateId = menuCate.optString("id");
        String cateName = menuCate.optString("name");
        String cateIcon = menuCate.optString("icon");
        String cateWebLink = menuCate.optString("webpage_link");
        ArrayList<Category> subCateList = new ArrayList<>();
        try {
            // A missing sub_category array throws into the catch below, leaving the category with
            // an empty sub-list.
            JSONArray subCateArray = menuCate.getJSONArray("sub_category");
            for (int scject = 0; scject < subCateArray.length(); scject++) {
                JSONObject scateObject = subCateArray.optJSONObject(scject);

                String scid = scateObject.optString("id");

                String sname = scateObject.optString("name");
                String simage = scateObject.optString("icon");
                String stype = scateObject.optString("type");
                boolean isVisible = scateObject.optBoolean("is_visible");

                String scWebLink = "";
                try {
                    scWebLink = scateObject.optString("webpage_link");
                } catch (Exception e) {

                }

                Category smodel = new Category(scid, sname, stype, simage, null,scWebLink);
                // Only sub-categories with is_visible true are kept; optBoolean gives false when
                // the key is missing, so those are dropped.
                if (isVisible)
                    subCateList.add(smodel);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String cateType = menuCate.optString("type");

        Category category = new Category(cateId, cateName, cateType, cateIcon, subCateList, cateWebLink);

        return category;
    }

    private void addItem(JSONArray menuItems, int i, int defaultOrder, Category category) throws JSONException {
        try {
            Setting item = new Setting();
            // Fields are mapped across names: toolTip becomes the key, k the label, icon the value
            // and action the description.
            item.setKey(menuItems.optJSONObject(i).optString("toolTip"));
            item.setLabel(menuItems.optJSONObject(i).optString("k"));
            item.setValue(menuItems.optJSONObject(i).optString("icon"));
            item.setDescription(menuItems.optJSONObject(i).optString("action"));
            // Order is the 1-based array position and limit is the fixed number passed by
            // parseActions; for entries search, category, home the orders are 1, 2, 3 and the
            // limits 1, 101, 11.
            item.setOrder(i + 1);
            item.setLimit(defaultOrder);
            if (category != null)
                item.setStyle(category);

            actionItems.add(item);
            // The map is keyed by k, so a repeated k, such as several category entries, keeps only
            // the last item in the map while the list holds all of them.
            actionsByKey.put(menuItems.optJSONObject(i).optString("k"),item);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    private void parseActions() {
        try {
            for (int i = 0; i < source.length(); i++) {
                // optString returns an empty string rather than null for a missing k, which
                // matches no case; each element must be a JSON object, since optJSONObject returns
                // null otherwise.
                switch (source.optJSONObject(i).optString("k")) {
                    case searchKey:
                        hasSearch = true;
                        addItem(source, i, 1, currentCategory);

                        break;

                    case chooseLanguageKey:
                        hasChooseLanguage = true;
                        addItem(source, i, 2, currentCategory);

                        break;

                    case liveTvKey:
                        hasLiveTv = true;
                        addItem(source, i, 3, currentCategory);

                        break;

                    case epaperKey:
                        hasEpaper = true;
                        addItem(source, i, 4, currentCategory);

                        break;

                    case popularPostKey:
                        hasPopularPost = true;
                        addItem(source, i, 5, currentCategory);

                        break;


                    case weatherKey:
                        hasWeather = true;
                        addItem(source, i, 6, currentCategory);

                        break;


                    case horoscopeKey:
                        hasHoroscope = true;
                        addItem(source, i, 7, currentCategory);

                        break;


                    case notificationHubKey:
                        hasNotificationHub = true;
                        addItem(source, i, 8, currentCategory);

                        break;


                    case favouriteKey:
                        hasFavourite = true;
                        addItem(source, i, 9, currentCategory);

                        break;

                    case settingKey:
                        hasSetting = true;
                        addItem(source, i, 10, currentCategory);

                        break;

                    case pollKey:
                        hasPoll = true;
                        addItem(source, i, 13, currentCategory);
                        break;
                    case userFeedKey:
                        hasUserFeed = true;
                        addItem(source, i, 14, currentCategory);
                        break;

                    case homeKey:
                        hasHome = true;
                        addItem(source, i, 11, currentCategory);

                        break;

                    case menuKey:
                        hasMenu = true;
                        addItem(source, i, 12, currentCategory);
                        break;

                    case categoryKey:
                        try {
                            // If parsing fails with a JSONException, currentCategory keeps the
                            // previous category and the entry is still added.
                            currentCategory = parseCategory(source, i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Category limits are 100 plus the array index, so they sit above the
                        // fixed limits 1 to 14 used by the other keys.
                        addItem(source, i, 100 + i, currentCategory);
                        break;

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the internal list itself; ToolbarConfig exposes this same list as its items.
     */
    public ArrayList<Setting> getActionItems() {
        return actionItems;
    }

    public HashMap<String, Setting> getActionsByKey() {
        return actionsByKey;
    }
}
