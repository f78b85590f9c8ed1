/*
 * Returns the path of the app's private external files directory, or of a named subdirectory in
 * it, or an empty string when none is available.
 */
package app.util;

import android.content.Context;

import java.io.File;

public class ExternalStorageUtility {

    // 获取外部存储的私有空间包路径
    public static String getExternalFilesPath(Context context,String subDir) {
        if (context == null) {
            return "";
        }
        File files = context.getExternalFilesDir(subDir);
        if (files != null) {
            return files.getPath();
        }
        return "";
    }
}
