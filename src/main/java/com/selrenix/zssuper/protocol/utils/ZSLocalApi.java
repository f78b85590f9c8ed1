/*
 * Persists a device id in a private SharedPreferences file, reached through the context held by
 * ZSGameManager.
 */
package com.selrenix.zssuper.protocol.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ZSLocalApi {
    private static final String PREF_DEVICE_ID = "pref_device_id";
    private final SharedPreferences sharedPreferences;

    // 业务级别单例对象.
    public static ZSLocalApi getInstance() {
        return ZSLocalApi.SingletonHolder.instance;
    }

    /**
     * The instance is built on the first getInstance call, when this holder class is initialized.
     */
    private static class SingletonHolder {
        private static final ZSLocalApi instance = new ZSLocalApi();
    }

    private ZSLocalApi() {
        // ZSGameManager's context must be set before first use, or this chained call throws
        // NullPointerException.
        sharedPreferences = ZSGameManager.getInstance().getContext().getApplicationContext().getSharedPreferences("com.zs.union.sdk.pref", Context.MODE_PRIVATE);
    }

    public void setDeviceId(String deviceId) {
        sharedPreferences.edit().putString(PREF_DEVICE_ID, deviceId).apply();
    }

    public String getDeviceId() {
        return sharedPreferences.getString(PREF_DEVICE_ID, "");
    }
}
