/*
 * Reads this package's version name and string meta-data, giving an empty string instead of
 * failing.
 */
package com.client.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hrt.app.base.ThisApp;

public class AppUtils {
    public static String getVersionName() {
        Context context = ThisApp.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getMetaData(Context context, String name) {
        try {
            // GET_META_DATA is needed for metaData to be filled. A missing key or a non-string
            // value gives the empty default.
            Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return data == null ? "" : data.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
