/*
 * Logging helper on one fixed tag: errors always reach logcat, while debug and info output depend
 * on the static isOpenLog switch, which starts off and is set by openLog.
 */
package braletro.logTool;

import android.util.Log;

/**
 * 日志工具类，错误日志总是输出，其余日志由 openLog 控制
 */
public class FBDebug {
    public static final String TAG = "FLY_BIRD_LOG";
    public static boolean isOpenLog = false;

    public static void openLog(boolean open) {
        isOpenLog = open;
    }

    public static void logD(String msg) {
        if (isOpenLog) Log.d(TAG, msg);
    }

    public static void logI(String msg) {
        if (isOpenLog) Log.i(TAG, msg);
    }

    public static void logE(String msg) {
        Log.e(TAG, msg);
    }

    public static void logE(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }
}
