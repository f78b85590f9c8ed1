/*
 * Produces a device identifier by trying the IMEI, then the Android ID, then a previously stored
 * value, and finally a new random UUID that is saved through ZSLocalApi. The first non-empty
 * result is cached in a static field for the life of the process.
 */
package com.selrenix.zssuper.protocol.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class ZSPhoneUtil {
    private static String deviceId;

    public static String getIMEI(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (imei == null ? "" : imei);
    }

    public static String getAndroidID(Context context) {

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ID and this one specific value both become an empty string, so the next source is
        // tried.
        if (androidId == null || androidId.equals("9774d56d682e549c")) {
            androidId = "";
        }
        return androidId;
    }

    public static String getDeviceId(Context context) {
        // The class lock stops concurrent callers from running the chain twice and producing two
        // different UUIDs.
        synchronized (ZSPhoneUtil.class) {
            if (TextUtils.isEmpty(deviceId)) {
                //通过imei获取
                deviceId = getIMEI(context);
                if (TextUtils.isEmpty(deviceId)) {
                    //通过androidid获取
                    deviceId = getAndroidID(context);
                }
                if (TextUtils.isEmpty(deviceId)) {
                    //通过sharedpreferences获取
                    deviceId = ZSLocalApi.getInstance().getDeviceId();
                }
                if (TextUtils.isEmpty(deviceId)) {
                    //随机生成一组uuid存入sharedpreferences
                    deviceId = UUID.randomUUID().toString();
                    ZSLocalApi.getInstance().setDeviceId(deviceId);
                }
            }
        }
        return deviceId;
    }
}
