/*
 * Holds a story as a Realm row, with the same kinds of fields as StoryDetails, read and written
 * through plain getters and setters. The list getters carry a "Realm" suffix, and the write time
 * is exposed only as text through getUpdatedTime. Its relatedNews list points at other StoryRealm
 * rows, so stories link to one another through this one type, and each linked story is stored once
 * under its postId. Once the object is managed, every accessor works on the stored row and setters
 * need an open write transaction.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A story kept in Realm as part of another one (its related stories), found by "postId".
 * timestamp is when it was last written.
 */
public class StoryRealm extends RealmObject {

    /**
     * Realm keeps one row per postId. A copy whose id is already stored replaces that row under
     * copyToRealmOrUpdate and fails under copyToRealm. Queries name the field "postId", even
     * though its accessors are getId and setId.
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
     * These flags start false and cannot be null in Realm, while the String fields above stay null
     * until set.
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
     * Null on a new unmanaged object until a setter supplies a list; an object read from Realm
     * returns a list, empty when nothing is linked.
     */
    private RealmList<LocalizedText> customFields;
    private RealmList<PriceItem> entities;
    private RealmList<ColorScheme> authors;
    /**
     * The element type is this class, so a story may list stories that list others in turn. A
     * story linked from several lists is still one row, so editing it changes it everywhere.
     * Queries call this field "relatedNews", not "related" as in StoryDetails.
     */
    private RealmList<StoryRealm> relatedNews;
    /**
     * Stored as a long, so queries can sort on "timestamp" by number. It stays 0 until
     * setTimestamp runs.
     */
    private long timestamp;

    public StoryRealm() {
    }

    public String getId() {
        return postId;
    }

    /**
     * Set this before the object becomes managed, because Realm will not change the primary key of
     * a stored row.
     */
    public void setId(String postId) {
        this.postId = postId;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSecondCategoryName() {
        return secondCategoryName;
    }

    public void setSecondCategoryName(String secondCategoryName) {
        this.secondCategoryName = secondCategoryName;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public boolean isGallery() {
        return gallery;
    }

    public void setGallery(boolean gallery) {
        this.gallery = gallery;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRawJson() {
        return rawJson;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public String getPollId() {
        return pollId;
    }

    public void setPollId(String pollId) {
        this.pollId = pollId;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public RealmList<LocalizedText> getCustomFieldsRealm() {
        return customFields;
    }

    public void setCustomFields(RealmList<LocalizedText> customFields) {
        this.customFields = customFields;
    }

    public RealmList<PriceItem> getEntitiesRealm() {
        return entities;
    }

    public void setEntities(RealmList<PriceItem> entities) {
        this.entities = entities;
    }

    public RealmList<ColorScheme> getAuthorsRealm() {
        return authors;
    }

    public void setAuthors(RealmList<ColorScheme> authors) {
        this.authors = authors;
    }

    public RealmList<StoryRealm> getRelatedRealm() {
        return relatedNews;
    }

    /**
     * Keeps the given list on an unmanaged object; on a managed one Realm replaces the stored
     * links with the list's items.
     */
    public void setRelatedNews(RealmList<StoryRealm> relatedNews) {
        this.relatedNews = relatedNews;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The time of the last write in milliseconds, as text for the callers that compare it.
     */
    public String getUpdatedTime() {
        // An unset timestamp gives "0", and 1700000000000 gives "1700000000000", digits only with
        // no grouping.
        return String.valueOf(timestamp);
    }
}
