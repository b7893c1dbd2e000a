/*
 * Holds one story as a Realm row, with plain getters and setters over its text fields, four flags,
 * four linked lists and a write time. Fields can be set on an unmanaged instance and the object
 * then copied into Realm. Once it is managed, each getter and setter reads or writes the stored
 * row, and setters need an open write transaction. Related stories are links to StoryRealm rows,
 * not copies. The write time leaves the class only as text, through getSavedTime.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A saved story with its full content in Realm, found by "postId"; its related stories are
 * kept as StoryRealm entries. timestamp is when it was saved.
 */
public class StoryDetails extends RealmObject {

    /**
     * Realm keeps one row per postId. Copying in another object with the same id through
     * copyToRealmOrUpdate replaces the stored story, while plain copyToRealm fails on the
     * duplicate. Queries use the field name "postId", not the accessor name getRealmId.
     */
    @PrimaryKey
    private String postId;
    private String link;
    private String content;
    private String badge;
    private String extra;
    private String categoryId;
    private String categoryName;
    private String secondCategoryName;
    private String displayType;
    private String date;
    private String intro;
    private String tags;
    private String imageLarge;
    private String thumbnail;
    private String caption;
    private String type;
    /**
     * The four flags default to false on a new object and are never null in Realm, unlike the
     * String fields, which stay null until set.
     */
    private boolean saved;
    private boolean video;
    private boolean gallery;
    private boolean premium;
    private String url;
    private String videoUrl;
    private String videoType;
    private String title;
    private String rawJson;
    private String pollId;
    private String expireTime;
    /**
     * On an unmanaged object these lists are null until a setter gives them one; on an object read
     * from Realm their getters return a list, empty when nothing is linked.
     */
    private RealmList<LocalizedText> customFields;
    private RealmList<PriceItem> entities;
    private RealmList<ColorScheme> authors;
    /**
     * Holds links to StoryRealm rows. Because StoryRealm is keyed by postId, a related story
     * linked from several saved stories is one row, so a change to it shows in each of them. In
     * queries this field is named "related".
     */
    private RealmList<StoryRealm> related;
    /**
     * Kept as a long, so a query can sort on "timestamp" by number. It is 0 until
     * setRealmTimestamp is called, and no getter returns it as a long.
     */
    private long timestamp;

    public StoryDetails() {
    }

    public String getRealmId() {
        return postId;
    }

    /**
     * Set this before the object becomes managed, because Realm refuses to change the primary key
     * of a stored row.
     */
    public void setRealmId(String postId) {
        this.postId = postId;
    }

    public String getRealmLink() {
        return link;
    }

    public void setRealmLink(String link) {
        this.link = link;
    }

    public String getRealmContent() {
        return content;
    }

    public void setRealmContent(String content) {
        this.content = content;
    }

    public String getRealmBadge() {
        return badge;
    }

    public void setRealmBadge(String badge) {
        this.badge = badge;
    }

    public String getRealmExtra() {
        return extra;
    }

    public void setRealmExtra(String extra) {
        this.extra = extra;
    }

    public String getRealmCategoryId() {
        return categoryId;
    }

    public void setRealmCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getRealmCategoryName() {
        return categoryName;
    }

    public void setRealmCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getRealmSecondCategoryName() {
        return secondCategoryName;
    }

    public void setRealmSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public String getRealmDisplayType() {
        return displayType;
    }

    public void setRealmDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getRealmDate() {
        return date;
    }

    public void setRealmDate(String date) {
        this.date = date;
    }

    public String getRealmIntro() {
        return intro;
    }

    public void setRealmIntro(String intro) {
        this.intro = intro;
    }

    public String getRealmTags() {
        return tags;
    }

    public void setRealmTags(String tags) {
        this.tags = tags;
    }

    public String getRealmImageLarge() {
        return imageLarge;
    }

    public void setRealmImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getRealmThumbnail() {
        return thumbnail;
    }

    public void setRealmThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getRealmCaption() {
        return caption;
    }

    public void setRealmCaption(String caption) {
        this.caption = caption;
    }

    public String getRealmType() {
        return type;
    }

    public void setRealmType(String type) {
        this.type = type;
    }

    public boolean isRealmSaved() {
        return saved;
    }

    public void setRealmSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isRealmVideo() {
        return video;
    }

    public void setRealmVideo(boolean video) {
        this.video = video;
    }

    public boolean isRealmGallery() {
        return gallery;
    }

    public void setRealmGallery(boolean gallery) {
        this.gallery = gallery;
    }

    public boolean isRealmPremium() {
        return premium;
    }

    public void setRealmPremium(boolean premium) {
        this.premium = premium;
    }

    public String getRealmUrl() {
        return url;
    }

    public void setRealmUrl(String url) {
        this.url = url;
    }

    public String getRealmVideoUrl() {
        return videoUrl;
    }

    public void setRealmVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getRealmVideoType() {
        return videoType;
    }

    public void setRealmVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getRealmTitle() {
        return title;
    }

    public void setRealmTitle(String title) {
        this.title = title;
    }

    public String getRealmRawJson() {
        return rawJson;
    }

    public void setRealmRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public String getRealmPollId() {
        return pollId;
    }

    public void setRealmPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getRealmExpireTime() {
        return expireTime;
    }

    public void setRealmExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public RealmList<LocalizedText> getRealmCustomFields() {
        return customFields;
    }

    public void setRealmCustomFields(RealmList<LocalizedText> customFields) {
        this.customFields = customFields;
    }

    public RealmList<PriceItem> getRealmEntities() {
        return entities;
    }

    public void setRealmEntities(RealmList<PriceItem> entities) {
        this.entities = entities;
    }

    public RealmList<ColorScheme> getRealmAuthors() {
        return authors;
    }

    public void setRealmAuthors(RealmList<ColorScheme> authors) {
        this.authors = authors;
    }

    public RealmList<StoryRealm> getRealmRelated() {
        return related;
    }

    public void setRealmRelated(RealmList<StoryRealm> related) {
        this.related = related;
    }

    /**
     * Nothing sets the time automatically, so a story stored without this call keeps 0 and
     * getSavedTime gives "0".
     */
    public void setRealmTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The time of the last write in milliseconds, as text for the callers that compare it.
     */
    public String getSavedTime() {
        // String.valueOf keeps every digit with no separators: a timestamp of 1700000000000 gives
        // "1700000000000", and an unset one gives "0".
        return String.valueOf(timestamp);
    }
}
