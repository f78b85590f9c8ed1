/*
 * Connects the app process to ZSGameSDK. Each of the three Application callbacks runs its
 * superclass step first, then forwards the same application and argument to the matching SDK hook.
 */
package com.elnerel.plugin_xpl;

import android.content.Context;
import android.content.res.Configuration;

import com.selrenix.zssuper.protocol.sdk.ZSGameApplication;
import com.selrenix.zssuper.protocol.sdk.ZSGameSDK;

public class RXApplication extends ZSGameApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ZSGameSDK.getInstance().onAppOnCreate(this);
    }

    /**
     * Android runs attachBaseContext before onCreate, so the SDK receives the base context first.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ZSGameSDK.getInstance().onAppAttachBaseContext(this,base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZSGameSDK.getInstance().onAppOnConfigurationChanged(this,newConfig);
    }

}
