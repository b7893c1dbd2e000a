/*
 * Fetches the signed-in user's email once and keeps it in a static field shared by all instances.
 * loadProfile skips the request while an email is stored. Otherwise it reads the session token
 * from ViewerSettings and requests the profile, with that token in the address, through
 * HttpHelper.getText. handleJson then stores data.email when status is true.
 */
package com.android.viewerlib.download2;

import android.content.Context;

import org.json.JSONObject;

import com.android.viewerlib.ViewerSettings;
import com.android.viewerlib.download.HttpHelper;
import com.android.viewerlib.utility.ViewerLog;

public class UserProfileLoader {

/**
 * Null until a successful profile response, and again after clearEmail; while a value is stored,
 * no further requests are made.
 */
private static String email;
       private final Context context;

       public UserProfileLoader(Context context) {
           this.context=context;
       }

       public static String getEmail() {
           return UserProfileLoader.email;
       }

       public static void clearEmail(){
           if(email!=null)
           email=null;

       }

       private static String TAG = "arl: UserProfileLoader";

       public Boolean handleJson(String jPayloadStr) {
           ViewerLog.info(TAG, " handleJson json " + jPayloadStr);
           final String JSON_STATUS = "status";
           final String JSON_DATA = "data";
           final String JSON_USER_EMAIL = "email";

           // Returns true when status is false or when data.email was stored. Malformed text, a
           // missing status, or a true status without data.email returns false.
           Boolean done = false;
           try {
               JSONObject jObj = new JSONObject(jPayloadStr);
               boolean respStatus = jObj.getBoolean(JSON_STATUS);
               if (respStatus) {
                   JSONObject jObjData = jObj.getJSONObject(JSON_DATA);
                   UserProfileLoader.email = jObjData.getString(JSON_USER_EMAIL);
               }
               done = true;
           } catch (Exception e) {
               ViewerLog.info(TAG, "user parsing exception :: " + e.toString());
           }
           ViewerLog.info(TAG, " handleJson finish ");
           return done;
       }

       public void loadProfile() {

           ViewerLog.info(TAG, " load_profileobj ");
           ViewerLog.info(TAG, " load_profileobj email_address " + this.getEmail());
           if (this.getEmail() == null) {
               String userToken = ViewerSettings.getInstance().getRwToken(context);
               // the session token itself is kept out of the log
               ViewerLog.info(TAG, " load_profileobj rwToken " + (userToken == null ? "null" : "present"));

               // Without a token no request is made and the email stays null.
               if (userToken != null) {
                   ViewerLog.info(TAG, " load_profileobj userToken !=null");
                   String api = "https://api.viewer.example/v1/user/profile/get/session_key/" + userToken;
                   ViewerLog.info(TAG, " load_profileobj api built");
                   handleJson(HttpHelper.getText(api));
               }

           }
       }
}
