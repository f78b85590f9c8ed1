/*
 * Holds process-wide SDK state in one lazily created instance: the Android context, the game
 * configuration and a login token. App id, client id and client key come from metadata keys read
 * through the stored context, and the device id comes from ZSPhoneUtil, so setContext must run
 * before any of these lookups.
 */
package com.selrenix.zssuper.protocol.utils;

import android.content.Context;

import com.selrenix.zssuper.protocol.sdk.ZSGameConfiguration;

public class ZSGameManager {
    private static ZSGameManager manager;
    private Context context;
    private ZSGameConfiguration configuration;
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public ZSGameConfiguration getConfiguration() {
        // When nothing has been set, each call returns a new default object that is not stored, so
        // changes made to it are lost.
        if (configuration == null) {
            return new ZSGameConfiguration();
        }
        return configuration;
    }

    public void setConfiguration(ZSGameConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ZSGameManager getInstance() {
        if (manager == null) {
            manager = new ZSGameManager();
        }
        return manager;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getAppId() {
        return MateValueUtils.getMetaValue(context, "ZS_APP_ID");
    }

    public String getClientID() {
        return MateValueUtils.getMetaValue(context, "ZS_CLIENT_ID");
    }

    public String getClientKey() {
        return MateValueUtils.getMetaValue(context, "ZS_CLIENT_KEY");
    }

    public String getDeviceId() {
        return ZSPhoneUtil.getDeviceId(context);
    }
}
