/*
 * Carries the fields of a push notification, read from a JSON payload by the constructor or set
 * through setters, and is Serializable. Before storing "sent_on", the constructor reformats it
 * through formatSentOn. It reads the three image sizes only when an "image" object is present.
 */
package com.ralvotor.whitelabel.model;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class PushNotification2 implements Serializable {
    private String sentOn;
    private String messageType;
    private String title;
    private String message;
    private String postId;
    private String expireTime;
    private String excerpt;
    private String imageThumbnail;
    private String imageMedium;
    private String imageLarge;
    private String shareUrl;
    private String weblink;

    public PushNotification2()
    {

    }

    /**
     * jsonObject must be non-null. Keys missing from it are stored as "" by optString.
     */
    public PushNotification2(JSONObject jsonObject)
    {
        // formatSentOn expects a date and a time separated by a space. A value with no space,
        // including a missing "sent_on", yields only its date part.
        setSentOn(formatSentOn(jsonObject.optString("sent_on")));
        setMessageType(jsonObject.optString("message_type"));
        setTitle(jsonObject.optString("title"));
        setMessage(jsonObject.optString("message"));
        setPostId(jsonObject.optString("post_id"));
        setExpireTime(jsonObject.optString("expire_time"));
        setExcerpt(jsonObject.optString("excerpt"));
        setShareUrl(jsonObject.optString("share_url"));
        setWeblink(jsonObject.optString("weblink"));

        JSONObject jsonObjectImage = jsonObject.optJSONObject("image");

        // Without an "image" object, the three image fields stay null.
        if(jsonObjectImage!=null) {
            setImageThumbnail(jsonObjectImage.optString("th"));
            setImageMedium(jsonObjectImage.optString("m"));
            setImageLarge(jsonObjectImage.optString("l"));
        }
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImageMedium() {
        return imageMedium;
    }

    public void setImageThumbnail(String imageThumbnail) {
        this.imageThumbnail = imageThumbnail;
    }

    public String getImageLarge() {
        return imageLarge;
    }

    public void setImageMedium(String imageMedium) {
        this.imageMedium = imageMedium;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setImageLarge(String imageLarge) {
        this.imageLarge = imageLarge;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getPostId() {
        return postId;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getMessage() {
        return message;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSentOn() {
        return sentOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWeblink() {
        return weblink;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setSentOn(String sentOn) {
        this.sentOn = sentOn;
    }

    // Turns "yyyy-MM-dd HH:mm..." into "dd MMM, HH:mm am/pm"
    private String formatSentOn(String sentDate)
    {
        String CurrentString = sentDate;
        // separated[0] is the date part and separated[1], when present, is the time part. Any
        // further pieces are ignored.
        String[] separated = CurrentString.split(" ");
        StringBuilder result = new StringBuilder();
        SimpleDateFormat inputDF  = new SimpleDateFormat("yyyy-MM-dd");
        // The month abbreviation follows the default locale.
        SimpleDateFormat OutputDF = new SimpleDateFormat("dd MMM");

        try {
            Date date = inputDF.parse(separated[0]);
            String output = OutputDF.format(date);
            result.append(output);
        } catch (ParseException e) {
            e.printStackTrace();
            result.append(separated[0]);
        }


        if (separated.length < 2) {
            return result.toString();
        }
        String CurrentTime = separated[1];
        // A time with no ":" or with a non-numeric hour throws an exception that is not caught
        // here, and it leaves the constructor.
        String[] Time = CurrentTime.split(":");
        String ONTIME;


        // The hour keeps its 24-hour form and only the suffix changes: "14:05:00" gives ", 14:05
        // pm" and "09:30" gives ", 09:30 am". Hour 12 counts as pm.
        if (Integer.parseInt(Time[0]) > 11) {
            ONTIME = " pm";
        } else {
            ONTIME = " am";
        }

        result.append(", ").append(Time[0]).append(":").append(Time[1]).append(ONTIME);

        return result.toString();
    }

    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }
}
