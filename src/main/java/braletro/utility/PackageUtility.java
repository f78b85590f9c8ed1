/*
 * Helpers for reading manifest meta-data and version info, forcing immersive full screen, listing
 * installed packages and posting a startup report. getApplicationInfo is the shared meta-data
 * reader used by AppInfo.loadAppInfo and uploadSendSubmitData, while getGameData reads
 * AppInfo.channelId, so loadAppInfo must run first for the real channel to appear there. Failures
 * are logged and swallowed: callers get null, or JSON holding only the keys put before the error.
 */
package braletro.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import app.callback.HttpCallback;
import app.config.AppInfo;
import app.util.DeviceInfoUtility;
import braletro.logTool.FBDebug;
import update.HttpUrlManager;

/**
 * 应用包信息工具类
 */
public class PackageUtility {
    // 启动数据上报地址
    public static String submitUrl = "https://report.example/submit.php";

    // 读取 AndroidManifest 中 application 的 meta-data
    public static Object getApplicationInfo(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // The raw boxed value is returned, so an integer entry comes back as an Integer, and a
            // missing key or absent Bundle gives null.
            return metaData == null ? null : metaData.get(key);
        } catch (Exception e) {
            FBDebug.logE("PackageUtility getApplicationInfo error : " + key, e);
        }
        return null;
    }

    // 全屏并隐藏导航栏
    public static void setFullScene(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The LAYOUT_ flags let content draw under the system bars, the HIDE_ flags hide them, and
        // IMMERSIVE_STICKY shows them only briefly after a swipe.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    // 游戏需要的应用信息
    public static String getGameData(Context context) {
        JSONObject data = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            data.put("packageName", info.packageName);
            data.put("versionName", info.versionName);
            data.put("versionCode", info.versionCode);
            // This is 0 when loadAppInfo has not run or found no CHANNELID.
            data.put("channelId", AppInfo.channelId);
        } catch (Exception e) {
            FBDebug.logE("PackageUtility getGameData error", e);
        }
        return data.toString();
    }

    // 已安装应用的包名
    public static List<String> scanLocalInstallAppList(PackageManager packageManager) {
        List<String> list = new ArrayList<String>();
        // With flag 0 only basic package info is loaded; on newer Android versions, package
        // visibility rules can shorten this list.
        for (PackageInfo info : packageManager.getInstalledPackages(0)) {
            list.add(info.packageName);
        }
        return list;
    }

    // 上报启动数据，type 为上报节点
    public static void uploadSendSubmitData(Context context, int type) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", type);
            // String.valueOf turns a missing key into the text "null" instead of failing.
            data.put("channelId", String.valueOf(getApplicationInfo(context, "CHANNELID")));
            data.put("packageName", context.getPackageName());
            data.put("deviceId", DeviceInfoUtility.getOrCreateDeviceId(context));
            data.put("model", DeviceInfoUtility.getModel());
            data.put("osVersion", DeviceInfoUtility.getOsVersion());
        } catch (Exception e) {
            FBDebug.logE("PackageUtility uploadSendSubmitData error", e);
        }
        // The body is the JSON text in the platform default charset, and the callback ignores both
        // the response and any error, so nothing reaches the caller.
        HttpUrlManager.getInstance().createPostTask(submitUrl, data.toString().getBytes(), new HttpCallback() {
            @Override
            public String parseResponse(HttpURLConnection httpConn) {
                return null;
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
