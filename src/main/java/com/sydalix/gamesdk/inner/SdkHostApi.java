/*
 * Receives each plugin result and delivers it on the main thread to the callbacks that
 * InnerSdkManager holds, wrapping login results in model objects first. Login and logout results
 * fan out to every registered listener, and the lists are read only when the posted task runs.
 * Payment and role results go to a single callback, which is read at the moment the plugin calls
 * in, before posting. Each method logs its arguments on the plugin's calling thread.
 */
package com.sydalix.gamesdk.inner;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.sydalix.gamesdk.listener.OnLoginListener;
import com.sydalix.gamesdk.listener.OnLogoutListener;
import com.sydalix.gamesdk.listener.OnPaymentListener;
import com.sydalix.gamesdk.listener.SubmitRoleInfoCallBack;
import com.sydalix.gamesdk.model.LoginErrorMsg;
import com.sydalix.gamesdk.model.LogincallBack;

import java.util.ArrayList;

/**
 * Handed to the plugin as a Class in loadAllPlugin. The plugin calls these static methods by
 * reflection, with plain String/int parameters only.
 * Each result is posted to the main looper, so it reaches the listeners after the current call
 * returns, even when the plugin answers at once.
 */
public class SdkHostApi {

    public static void loginSuccess(String mem_id, String uid, String user_token) {
        Log.d("sayx_sdk", "SdkHostApi loginSuccess:" + mem_id);
        post(new Runnable() {
            @Override
            public void run() {
                LogincallBack logincallBack = new LogincallBack(mem_id, uid, user_token);
                // The list is copied first, because a listener that adds another during its
                // callback would otherwise make the loop throw ConcurrentModificationException;
                // the newly added listener misses this result. An exception from one listener
                // stops delivery to the rest and propagates out of the main looper.
                for (OnLoginListener listener : new ArrayList<>(InnerSdkManager.getInstance().getLoginListeners())) {
                    listener.loginSuccess(logincallBack);
                }
            }
        });
    }

    public static void loginError(int code, String msg) {
        Log.d("sayx_sdk", "SdkHostApi loginError:" + code + " " + msg);
        post(new Runnable() {
            @Override
            public void run() {
                // A single LoginErrorMsg, whose fields are public and mutable, is shared by every
                // listener, so a listener that changes code or msg changes them for the listeners
                // after it.
                LoginErrorMsg loginErrorMsg = new LoginErrorMsg(code, msg);
                for (OnLoginListener listener : new ArrayList<>(InnerSdkManager.getInstance().getLoginListeners())) {
                    listener.loginError(loginErrorMsg);
                }
            }
        });
    }

    public static void logoutSuccess(int code, String msg, String mem_id) {
        Log.d("sayx_sdk", "SdkHostApi logoutSuccess:" + mem_id);
        post(new Runnable() {
            @Override
            public void run() {
                // The arguments are passed through as they are, with no model object, so each
                // listener gets the same code, msg and mem_id.
                for (OnLogoutListener listener : new ArrayList<>(InnerSdkManager.getInstance().getLogoutListeners())) {
                    listener.logoutSuccess(code, msg, mem_id);
                }
            }
        });
    }

    public static void logoutError(int code, String msg, String mem_id) {
        Log.d("sayx_sdk", "SdkHostApi logoutError:" + code + " " + msg);
        post(new Runnable() {
            @Override
            public void run() {
                for (OnLogoutListener listener : new ArrayList<>(InnerSdkManager.getInstance().getLogoutListeners())) {
                    listener.logoutError(code, msg, mem_id);
                }
            }
        });
    }

    /**
     * Goes to the listener of the latest showPay.
     */
    public static void paySuccess(String cp_order_id, String msg) {
        Log.d("sayx_sdk", "SdkHostApi paySuccess:" + cp_order_id);
        // Read now, not inside the posted task, so the result goes to the listener that is current
        // when the plugin answers, even if showPay or recycle replaces it before the post runs.
        OnPaymentListener listener = InnerSdkManager.getInstance().getOnPaymentListener();
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is null when no showPay has run since startup or since recycle; the
                // result is then dropped after logging.
                if (listener != null) {
                    listener.paySuccess(cp_order_id, msg);
                }
            }
        });
    }

    public static void payError(String cp_order_id, int code, String msg) {
        Log.d("sayx_sdk", "SdkHostApi payError:" + cp_order_id + " " + code + " " + msg);
        OnPaymentListener listener = InnerSdkManager.getInstance().getOnPaymentListener();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.payError(cp_order_id, code, msg);
                }
            }
        });
    }

    /**
     * Goes to the callback of the latest setRole.
     */
    public static void submitRoleSuccess() {
        Log.d("sayx_sdk", "SdkHostApi submitRoleSuccess");
        // Captured before posting, like the payment listener, so a later setRole or recycle does
        // not redirect this result.
        SubmitRoleInfoCallBack callBack = InnerSdkManager.getInstance().getSubmitRoleInfoCallBack();
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.submitSuccess();
                }
            }
        });
    }

    public static void submitRoleFail(String msg) {
        Log.d("sayx_sdk", "SdkHostApi submitRoleFail:" + msg);
        SubmitRoleInfoCallBack callBack = InnerSdkManager.getInstance().getSubmitRoleInfoCallBack();
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.submitFail(msg);
                }
            }
        });
    }

    /**
     * Each call makes a new Handler, but all of them feed the main looper's single queue, so
     * results run in the order the plugin reported them.
     */
    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
