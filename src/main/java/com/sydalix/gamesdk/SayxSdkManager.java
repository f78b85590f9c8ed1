/*
 * Public entry point of the game SDK: a single shared instance whose methods log under the
 * "sayx_sdk" tag and then delegate to InnerSdkManager. Most calls are wrapped in a Runnable and
 * handed to InnerSdkManager.runMainThread through runUiThread, so their work may run after the
 * call returns. setFloatInitXY, the two listener registrations and setScreenOrientation call
 * straight through instead. Results reach callers through listeners, never as return values.
 */
package com.sydalix.gamesdk;

import android.app.Activity;
import android.util.Log;

import com.sydalix.gamesdk.inner.InnerSdkManager;
import com.sydalix.gamesdk.listener.OnInitSdkListener;
import com.sydalix.gamesdk.listener.OnLoginListener;
import com.sydalix.gamesdk.listener.OnLogoutListener;
import com.sydalix.gamesdk.listener.OnPaymentListener;
import com.sydalix.gamesdk.listener.SubmitRoleInfoCallBack;
import com.sydalix.gamesdk.model.CustomPayParam;
import com.sydalix.gamesdk.model.RoleInfo;

public class SayxSdkManager {

    /**
     * The private constructor leaves SingletonHolder.instance as the only instance.
     */
    private SayxSdkManager() {
    }

    /**
     * The static field is created when this nested class is first initialized, which getInstance
     * triggers, so the JVM builds the instance lazily and once.
     */
    public static class SingletonHolder {
        public static final SayxSdkManager instance = new SayxSdkManager();
    }

    public static SayxSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Plain init passes false as the third argument, the only difference from
     * applyPermissionWithInitSdk.
     */
    public void initSdk(Activity context, OnInitSdkListener onInitSdkListener) {
        Log.d("sayx_sdk", "SayxSdkManager initSdk");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // The Runnable captures context and the listener, so the values from this
                        // call are used whenever it runs.
                        InnerSdkManager.getInstance().initSdk(context, onInitSdkListener, false);
                    }
                });
    }


    public void applyPermissionWithInitSdk(Activity context, OnInitSdkListener onInitSdkListener) {
        Log.d("sayx_sdk", "SayxSdkManager applyPermissionWithInitSdk");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // Same init call, with true as the third argument.
                        InnerSdkManager.getInstance().initSdk(context, onInitSdkListener, true);
                    }
                });
    }

    public void showLogin(Activity activity, boolean isShowQuickLogin) {
        Log.d("sayx_sdk", "SayxSdkManager showLogin:" + activity);
        // The activity is stored on the caller's thread before posting, so it is already set when
        // the posted showLogin runs.
        InnerSdkManager.getInstance().setContext(activity);
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().showLogin(isShowQuickLogin);
                    }
                });
    }

    /**
     * Unlike the overload above, this one sets no context before posting the login.
     */
    public void showLogin(boolean isShowQuickLogin) {
        Log.d("sayx_sdk", "SayxSdkManager showLogin");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().showLogin(isShowQuickLogin);
                    }
                });
    }

    public void setFloatInitXY(int x, int y) {
        Log.d("sayx_sdk", "SayxSdkManager setFloatInitXY");
        // Passed straight through without runUiThread, so it runs on the caller's thread.
        InnerSdkManager.getInstance().setFloatInitXY(x, y);
    }

    public void showPay(CustomPayParam customPayParam, OnPaymentListener onPaymentListener) {
        Log.d("sayx_sdk", "SayxSdkManager payLoginListener");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // The result is reported to the onPaymentListener given with the
                        // parameters.
                        InnerSdkManager.getInstance().showPay(customPayParam, onPaymentListener);
                    }
                });
    }

    public void switchAccount() {
        Log.d("sayx_sdk", "SayxSdkManager switchAccount");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().switchAccount();
                    }
                });
    }

    public void logout() {
        Log.d("sayx_sdk", "SayxSdkManager logout");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().logout();
                    }
                });
    }

    public void setRole(RoleInfo role, SubmitRoleInfoCallBack callback) {
        Log.d("sayx_sdk", "SayxSdkManager setRole");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // The role and its callback are handed on together, so the submit result
                        // goes to that callback.
                        InnerSdkManager.getInstance().setRole(role, callback);
                    }
                });
    }

    private void showFloatView() {
        Log.d("sayx_sdk", "SayxSdkManager showFloatView:");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().showFloatView();
                    }
                });
    }

    private void removeFloatView() {
        Log.d("sayx_sdk", "SayxSdkManager removeFloatView:");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().removeFloatView();
                    }
                });
    }


    /**
     * 退出游戏
     */
    private void exitGame() {
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().exitGame();
                    }
                });
    }

    private void openUcenter() {
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        InnerSdkManager.getInstance().openUcenter();
                    }
                });
    }

    /**
     * Registration is immediate, not posted, so a listener added before showLogin is already in
     * place when the posted login runs.
     */
    public void addLoginListener(OnLoginListener loginListener) {
        Log.d("sayx_sdk", "SayxSdkManager addLoginListener");
        InnerSdkManager.getInstance().addLoginListener(loginListener);
    }

    public void addLogoutListener(OnLogoutListener logoutListener) {
        Log.d("sayx_sdk", "SayxSdkManager addLogoutListener");
        InnerSdkManager.getInstance().addLogoutListener(logoutListener);
    }

    /**
     * Every posted call in this class goes through here; the threading rule itself belongs to
     * InnerSdkManager.runMainThread.
     */
    public void runUiThread(Runnable r) {
        InnerSdkManager.getInstance().runMainThread(r);
    }

    public void recycle() {
        Log.d("sayx_sdk", "SayxSdkManager recycle");
        runUiThread(
                new Runnable() {

                    @Override
                    public void run() {
                        // Posted through runUiThread like the other session calls rather than run
                        // inline.
                        InnerSdkManager.getInstance().recycle();
                    }
                });
    }

    public void setScreenOrientation(boolean isHorizontalScreen) {
        // Called directly rather than through runUiThread, like setFloatInitXY.
        Log.d("sayx_sdk", "SayxSdkManager setScreenOrientation:" + isHorizontalScreen);
        // 1 for landscape, 2 for portrait
        InnerSdkManager.getInstance().setScreenOrientation(
                isHorizontalScreen ? 1 : 2);
    }
}
