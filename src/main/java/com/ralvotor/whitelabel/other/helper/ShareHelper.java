/*
 * Builds share and reading messages and clip links for the app. Each method starts from a fixed
 * newsstand URL and, when AppConfig.webBase is non-empty, swaps in webBase followed by a short
 * path and an id. The messages then name the app through AppConfig's appName.
 */
package com.ralvotor.whitelabel.other.helper;

import android.content.Context;
import android.text.TextUtils;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.Title;
import com.ralvotor.whitelabel.model.AppConfig;

public class ShareHelper {

    static String logTag = "com.ralvotor.whitelabel.TextHelper";


    public static String getClipUrl(Clip clip, Context context){
        AppConfig.getInstance(context);
        String clipLink="http://www.newsstand.example/read/c/"+clip.getId();
        AppConfig.getInstance(context);
        String webBase=AppConfig.webBase;
        if(webBase!=null &&!TextUtils.isEmpty(webBase)){
            // webBase is joined without a separator, so it needs a trailing slash: webBase plus
            // clip id 7 gives webBase followed by "c/7".
            clipLink=webBase+"c/"+clip.getId();
        }

        return clipLink;
    }

    public static String getShareText(String pubName,Title title, Context context) {

        String vLink="https://www.newsstand.example/goto/v/"+title.getVolumeId();

        AppConfig.getInstance(context);
        String webBase=AppConfig.webBase;
        if(webBase!=null &&!TextUtils.isEmpty(webBase)){

            vLink=webBase+"r/"+title.getVolumeId();
        }



        // The text ends with a space after the link.
        return ("Check out " + title.getVolumeName()+" of "+pubName+ " by " + AppConfig.getInstance(context).appName + " on " + vLink+" ");
    }

    /**
     * Only appName appears in the result; pubName and storeLink do not change it.
     */
    public static String getShareTextSimple(String pubName,String storeLink, Context context) {

        return ("Check out " + AppConfig.getInstance(context).appName );
    }

    public static String getReadingText(String pubName,Title title, Context context) {

        String vLink="https://www.newsstand.example/goto/v/"+title.getVolumeId();

        AppConfig.getInstance(context);
        String webBase=AppConfig.webBase;
        if(webBase!=null &&!TextUtils.isEmpty(webBase)){

            vLink=webBase+"r/"+title.getVolumeId();
        }



        return ("Reading " + title.getVolumeName()+" of "+pubName + " by " + AppConfig.getInstance(context).appName + " on " + vLink+" ");
    }

    public static String getEditionText(String eName,String titleId, Context context) {

        String vLink="https://www.newsstand.example/goto/t/"+titleId;
        AppConfig.getInstance(context);
        String webBase=AppConfig.webBase;
        if(webBase!=null &&!TextUtils.isEmpty(webBase)){
            // Title links use "t/" with the title id, where volume links use "r/".
            vLink=webBase+"t/"+titleId;
        }



        return ("Read " + eName + " edition of "+AppConfig.getInstance(context).appName+ " on " + vLink+" ");
    }


}
