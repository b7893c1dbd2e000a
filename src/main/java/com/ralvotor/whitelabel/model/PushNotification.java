/*
 * Holds the fields of one push notification read from a JSON object: title, message, post id, web
 * link and expiry time, all as strings.
 */
package com.ralvotor.whitelabel.model;

import android.content.Context;

import org.json.JSONObject;

public class PushNotification {


    String title, postId, message,weblink;

    /**
     * Stores the raw text of expire_time, with no parsing here.
     */
    String expireTime;


    public PushNotification(Context context, JSONObject itemObject) {


        // A null object leaves every field null.
        if (itemObject != null) {


            try {
                // optString yields an empty string for a missing key, so a non-null object gives
                // non-null fields. For example, {"title":"Hi"} leaves message empty.
                setTitle(itemObject.optString("title"));
                setExpireTime(itemObject.optString("expire_time"));

                setMessage(itemObject.optString("message"));
                setPostId(itemObject.optString("post_id"));
                setWeblink(itemObject.optString("weblink"));


            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }


    public String getMessage() {
        return message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostId() {
        return postId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }


    public String getWeblink() {
        return weblink;
    }


    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }


    public void setWeblink(String weblink) {
        this.weblink = weblink;
    }
}
