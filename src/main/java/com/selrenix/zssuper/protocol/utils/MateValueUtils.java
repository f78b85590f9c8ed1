/*
 * Reads manifest meta-data for the SDK and turns any value into text, so callers never handle
 * null.
 */
package com.selrenix.zssuper.protocol.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MateValueUtils {

    /**
     * Reads an application meta-data value as a string; a number in the manifest comes back as
     * its digits, and a missing key or context gives "".
     */
    public static String getMetaValue(Context context, String key) {
        if (context == null) {
            return "";
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A key that is present with a null value falls through to "" just like a missing key.
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
