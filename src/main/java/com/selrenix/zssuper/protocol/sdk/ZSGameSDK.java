/*
 * Lazily created singleton between the game and the channel classes. The game's Application
 * forwards attachBaseContext, onCreate and configuration changes, in that order, because the
 * channel application object is built only in onAppAttachBaseContext. Activity lifecycle calls go
 * to an optional listener. Login, pay and role submission each build a new channel object per
 * request. Results come back through the set...State methods, which turn booleans into
 * IZSGameCallBack codes; ZSPay, for example, calls setPayState.
 */
package com.selrenix.zssuper.protocol.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.selrenix.channel.ZSApplication;
import com.selrenix.channel.ZSInit;
import com.selrenix.channel.ZSLogin;
import com.selrenix.channel.ZSPay;
import com.selrenix.channel.ZSSubmit;
import com.selrenix.zssuper.protocol.model.icallback.IApplication;
import com.selrenix.zssuper.protocol.request.ZSLoginInfo;
import com.selrenix.zssuper.protocol.request.ZSPayInfo;
import com.selrenix.zssuper.protocol.request.ZSReportRoleInfo;
import com.selrenix.zssuper.protocol.response.ZSUserInfo;
import com.selrenix.zssuper.protocol.utils.ZSGameManager;
import com.selrenix.zssuper.protocol.utils.ZSLog;

/**
 * 聚合 SDK 入口：游戏的调用交给 com.selrenix.channel 的渠道类，渠道结果经 IZSGameCallBack 回到游戏
 */
public class ZSGameSDK {
    private static ZSGameSDK instance;
    private IApplication application;
    private IZSGameActivityListener activityListener;
    private IZSGameCallBack callBack;
    private Activity activity;

    public static ZSGameSDK getInstance() {
        // Created on the first call and kept for the life of the process.
        if (instance == null) {
            instance = new ZSGameSDK();
        }
        return instance;
    }

    public void onAppAttachBaseContext(Application app, Context base) {
        // Each call replaces any earlier channel application object with a new one.
        application = new ZSApplication(base);
        application.onAttachBaseContext(base, app);
    }

    public void onAppOnCreate(Application app) {
        ZSGameManager.getInstance().setContext(app);
        // application is still null unless onAppAttachBaseContext ran first, so this call would
        // throw NullPointerException.
        application.onCreate(app);
    }

    public void onAppOnConfigurationChanged(Application app, Configuration newConfig) {
        application.onConfigurationChanged(newConfig, app);
    }

    public void setActivityListener(IZSGameActivityListener listener) {
        activityListener = listener;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
        // The Activity is stored before the listener is notified, so a later login() can use it.
        ZSGameManager.getInstance().setContext(activity);
        if (activityListener != null) activityListener.onCreate(activity);
    }

    public void init(Activity activity, IZSGameCallBack callBack) {
        this.activity = activity;
        // callBack must be set before the channel reports back, because every set...State method
        // drops its result while callBack is null.
        this.callBack = callBack;
        new ZSInit(activity).onInit();
    }

    public void setInitState(boolean success, String msg) {
        // For example, setInitState(false, msg) reaches the game as onInitState(-1, msg).
        if (callBack != null) callBack.onInitState(success ? 1 : -1, msg);
    }

    public void login(Activity activity) {
        this.activity = activity;
        login();
    }

    public void login() {
        // Uses the Activity last stored by onCreate, init or login(Activity); if none was stored,
        // the channel gets null.
        new ZSLogin(activity).onLogin();
    }

    /**
     * The channel's user id and token become the game's user info.
     */
    public void setLoginState(Activity activity, boolean success, ZSLoginInfo loginInfo) {
        ZSLog.w("zsgame", "setLoginState " + success + " : " + loginInfo);
        ZSUserInfo userInfo = new ZSUserInfo();
        // On failure the game still gets a ZSUserInfo, but both its fields are null and the stored
        // token is not touched.
        if (success) {
            userInfo.setPublish_user_id(loginInfo.getChannel_user_id());
            userInfo.setCp_user_token(loginInfo.getAccess_token());
            ZSGameManager.getInstance().setToken(loginInfo.getAccess_token());
        }
        if (callBack != null) callBack.LoginState(success ? 1000 : 1001, userInfo);
    }

    public void pay(Activity activity, ZSPayInfo payInfo) {
        ZSLog.w("zsgame", "pay : " + payInfo);
        // A fresh ZSPay is built for each order, and its listener later calls setPayState.
        new ZSPay(activity).onPay(payInfo);
    }

    public void setPayState(boolean success) {
        if (callBack != null) callBack.onPayState(success ? 2000 : 2001);
    }

    public void submitRoleInfo(Activity activity, ZSReportRoleInfo roleInfo) {
        ZSLog.w("zsgame", "submitRoleInfo : " + roleInfo);
        // A new channel submit object is built for each report, and nothing is returned to the
        // game.
        new ZSSubmit(activity).onSubmit(roleInfo);
    }

    public void onGameLogout() {
        // This only notifies the listener; the game hears the outcome when setLogoutState sends
        // 3000 or 3001.
        if (activityListener != null) activityListener.onGameLogout();
    }

    public void setLogoutState(boolean success) {
        if (callBack != null) callBack.onLogout(success ? 3000 : 3001);
    }

    /**
     * These pass-through methods do nothing until setActivityListener has been called.
     */
    public void onStart(Activity activity) {
        if (activityListener != null) activityListener.onStart(activity);
    }

    public void onRestart(Activity activity) {
        if (activityListener != null) activityListener.onRestart(activity);
    }

    public void onResume(Activity activity) {
        if (activityListener != null) activityListener.onResume(activity);
    }

    public void onPause(Activity activity) {
        if (activityListener != null) activityListener.onPause(activity);
    }

    public void onStop(Activity activity) {
        if (activityListener != null) activityListener.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        if (activityListener != null) activityListener.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (activityListener != null) activityListener.onNewIntent(activity, intent);
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (activityListener != null) activityListener.onConfigurationChanged(activity, newConfig);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (activityListener != null) activityListener.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // The SDK method is named onRequestPermissionsResult, while the listener method is
        // onRequestPermissionResult.
        if (activityListener != null) activityListener.onRequestPermissionResult(activity, requestCode, permissions, grantResults);
    }
}
