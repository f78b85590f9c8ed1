/*
 * Static app parameters shared across the process; only channelId is filled here, by loadAppInfo,
 * from the manifest meta-data.
 */
package app.config;

import android.content.Context;

import braletro.utility.PackageUtility;

/**
 * 应用运行参数
 */
public class AppInfo {
    // 渠道号，来自 meta-data CHANNELID
    public static int channelId = 0;
    // 下载安装包的地址
    public static String downloadUrl = "";
    // 设备标识
    public static String deviceId = "";
    // 公网IP查询结果
    public static String publicIpInfo = "";

    public static void loadAppInfo(Context context) {
        Object channel = PackageUtility.getApplicationInfo(context, "CHANNELID");
        if (channel != null) {
            // A value that is not a whole number makes parseInt throw, and a missing key leaves
            // channelId at 0.
            channelId = Integer.parseInt(String.valueOf(channel));
        }
    }
}
