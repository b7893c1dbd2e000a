/*
 * Asks the PackageManager, through the stored Context, for every activity that matches a share
 * intent. Flags 0 apply no extra filtering such as MATCH_DEFAULT_ONLY.
 */
package com.ralvotor.whitelabel.CustomShare.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ShareIntentResolver {

    private Context context;

    public ShareIntentResolver(Context context) {
        this.context = context;
    }

    public List<ResolveInfo> queryActivities(Intent shareIntent) {
        return context.getPackageManager().queryIntentActivities(shareIntent, 0);
    }
}
