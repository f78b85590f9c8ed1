/*
 * Holds one process-wide instance that keeps the game's Activity and its callbacks, and turns each
 * SDK call into a named call with plain arguments to the plugin. initSdk must run first: it stores
 * the activity and init listener, then reports success only when the plugin loads. Calls that
 * await one answer (showPay, setRole) store their callback here before calling the plugin, so
 * SdkHostApi can read it when the plugin answers. Login and logout results instead go to every
 * listener added through addLoginListener and addLogoutListener. recycle tells the plugin and then
 * drops all of this state.
 */
package com.sydalix.gamesdk.inner;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydalix.gamesdk.listener.OnInitSdkListener;
import com.sydalix.gamesdk.listener.OnLoginListener;
import com.sydalix.gamesdk.listener.OnLogoutListener;
import com.sydalix.gamesdk.listener.OnPaymentListener;
import com.sydalix.gamesdk.listener.SubmitRoleInfoCallBack;
import com.sydalix.gamesdk.model.CustomPayParam;
import com.sydalix.gamesdk.model.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the context and the listeners. Everything after init goes to the loaded plugin through
 * SayxSdkDL.callPlugin; the plugin answers through SdkHostApi.
 */
public class InnerSdkManager {

    /**
     * Set by setContext or initSdk and cleared by recycle; while it is null, getAppContext throws
     * NullPointerException.
     */
    private Activity context;
    private OnInitSdkListener onInitSdkListener;
    /**
     * Returned by the getters as the live list, not a copy; SdkHostApi copies it before
     * delivering. Nothing but recycle removes entries, and a listener added twice receives each
     * result twice.
     */
    private final List<OnLoginListener> loginListeners = new ArrayList<>();
    private final List<OnLogoutListener> logoutListeners = new ArrayList<>();
    /**
     * Only one pending payment listener exists: a second showPay before the first result replaces
     * it, and SdkHostApi reads whichever is current when the plugin answers.
     */
    private OnPaymentListener onPaymentListener;
    private SubmitRoleInfoCallBack submitRoleInfoCallBack;

    private InnerSdkManager() {
    }

    /**
     * Holder idiom: the instance is built the first time getInstance touches SingletonHolder,
     * exactly once, under the JVM's class-initialization lock.
     */
    private static class SingletonHolder {
        public static final InnerSdkManager instance = new InnerSdkManager();
    }

    public static InnerSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public Context getAppContext() {
        return context.getApplicationContext();
    }

    public OnInitSdkListener getOnInitSdkListener() {
        return onInitSdkListener;
    }

    public List<OnLoginListener> getLoginListeners() {
        return loginListeners;
    }

    public List<OnLogoutListener> getLogoutListeners() {
        return logoutListeners;
    }

    public OnPaymentListener getOnPaymentListener() {
        return onPaymentListener;
    }

    public SubmitRoleInfoCallBack getSubmitRoleInfoCallBack() {
        return submitRoleInfoCallBack;
    }

    /**
     * load() reports its own failure to the listener, so only success is reported here.
     * applyPermission is only logged.
     */
    public void initSdk(Activity context, OnInitSdkListener onInitSdkListener, boolean applyPermission) {
        Log.d("sayx_sdk", "InnerSdkManager initSdk applyPermission:" + applyPermission);
        // Both are stored before load() runs, so that load's own failure report can find this
        // listener.
        this.context = context;
        this.onInitSdkListener = onInitSdkListener;
        if (SayxSdkDL.getInstance().load()) {
            // Called synchronously on the caller's thread, unlike SdkHostApi results, which are
            // posted to the main looper. A null listener throws NullPointerException here once
            // load succeeds.
            onInitSdkListener.initSuccess("1", "初始化成功");
        }
    }

    public void showLogin(boolean isShowQuickLogin) {
        Log.d("sayx_sdk", "InnerSdkManager showLogin:" + isShowQuickLogin);
        // Returns at once; the outcome arrives later through SdkHostApi.loginSuccess or
        // loginError, reaching every listener in loginListeners.
        SayxSdkDL.getInstance().callPlugin("showLogin", isShowQuickLogin);
    }

    public void setFloatInitXY(int x, int y) {
        Log.d("sayx_sdk", "InnerSdkManager setFloatInitXY:" + x + "," + y);
        SayxSdkDL.getInstance().callPlugin("setFloatInitXY", x, y);
    }

    /**
     * The listener is kept until the next showPay; SdkHostApi hands it the result.
     */
    public void showPay(CustomPayParam customPayParam, OnPaymentListener onPaymentListener) {
        Log.d("sayx_sdk", "InnerSdkManager showPay:" + customPayParam.cp_order_id);
        // Stored before the plugin call, so an answer the plugin gives within callPlugin still
        // finds it.
        this.onPaymentListener = onPaymentListener;
        // The plugin receives the fields positionally in this order, so reordering them changes
        // what the plugin sees; customPayParam must not be null.
        SayxSdkDL.getInstance().callPlugin("showPay", customPayParam.cp_order_id,
                customPayParam.product_price, customPayParam.product_count,
                customPayParam.product_id, customPayParam.product_name,
                customPayParam.product_desc, customPayParam.ext);
    }

    public void switchAccount() {
        Log.d("sayx_sdk", "InnerSdkManager switchAccount");
        SayxSdkDL.getInstance().callPlugin("switchAccount");
    }

    public void logout() {
        Log.d("sayx_sdk", "InnerSdkManager logout");
        SayxSdkDL.getInstance().callPlugin("logout");
    }

    public void setRole(RoleInfo role, SubmitRoleInfoCallBack callback) {
        Log.d("sayx_sdk", "InnerSdkManager setRole:" + role.role_id);
        // Stored first for the same reason as in showPay; SdkHostApi reads it at the moment the
        // plugin reports, and a later setRole replaces it.
        this.submitRoleInfoCallBack = callback;
        SayxSdkDL.getInstance().callPlugin("setRole", role.role_type, role.server_id,
                role.server_name, role.role_id, role.role_name, role.party_name,
                role.role_level, role.role_vip, role.role_balance);
    }

    public void showFloatView() {
        SayxSdkDL.getInstance().callPlugin("showFloatView");
    }

    public void removeFloatView() {
        SayxSdkDL.getInstance().callPlugin("removeFloatView");
    }

    public void exitGame() {
        SayxSdkDL.getInstance().callPlugin("exitGame");
    }

    public void openUcenter() {
        SayxSdkDL.getInstance().callPlugin("openUcenter");
    }

    /**
     * There is no duplicate check, and the listener stays registered until recycle.
     */
    public void addLoginListener(OnLoginListener loginListener) {
        loginListeners.add(loginListener);
    }

    public void addLogoutListener(OnLogoutListener logoutListener) {
        logoutListeners.add(logoutListener);
    }

    /**
     * 主线程中直接执行，否则投递到主线程
     */
    public void runMainThread(Runnable r) {
        // On the main thread the runnable finishes before this method returns; from any other
        // thread it runs later, in order with other posts to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Tells the plugin, then drops the listeners and the context.
     */
    public void recycle() {
        Log.d("sayx_sdk", "InnerSdkManager recycle");
        // SdkHostApi reads the login and logout lists only when its posted task runs, so those
        // results find the lists empty once this method has finished. A payment or role result
        // reported during this call still reaches its callback, because that callback is read
        // before posting.
        SayxSdkDL.getInstance().callPlugin("recycle");
        loginListeners.clear();
        logoutListeners.clear();
        onPaymentListener = null;
        submitRoleInfoCallBack = null;
        // After this, getAppContext throws until initSdk or setContext runs again.
        context = null;
    }

    /**
     * 1 横屏, 2 竖屏
     */
    public void setScreenOrientation(int orientation) {
        Log.d("sayx_sdk", "InnerSdkManager setScreenOrientation:" + orientation);
        // The value is only logged and forwarded; nothing here checks its range.
        SayxSdkDL.getInstance().callPlugin("setScreenOrientation", orientation);
    }
}
