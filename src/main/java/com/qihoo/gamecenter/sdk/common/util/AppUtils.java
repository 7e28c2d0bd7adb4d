/*
 * Reads the game-center app id from the application's manifest meta-data and returns it as text,
 * or null when it cannot be found.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    public static final String APPID_META_DATA = "gamecenter_appid";

    /**
     * The app id from the manifest's application meta-data, or null where it is missing.
     */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(APPID_META_DATA) == null) {
                return null;
            }
            // String.valueOf is used because a numeric manifest value is stored as a number, not a
            // String: a value of 123456 comes back as "123456".
            return String.valueOf(info.metaData.get(APPID_META_DATA));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
