/*
 * Stand-in for the Kyzh channel SDK (sign-in and payment service, not to be had here).
 * Init succeeds only with the three keys; sign-in succeeds with the account that a run sets
 * through setAccount and fails without one; payment answers unpaid unless a test's own call
 * sets setPaid(true). Everything it is handed is logged under the tag "KyzhSdk".
 */
package com.kyzh.sdk2.init;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

public class KyzhLib {
    public static final String TAG = "KyzhSdk";

    private static boolean initialized;
    private static boolean permission = true;
    private static boolean paid;
    private static String accountName;
    private static String accountToken;
    private static String signedIn;
    private static Activity floatingView;
    private static LogoutListener changeAccountListener;

    /** Run or test: the account that the next sign-in signs in (null: none). */
    public static void setAccount(String userName, String token) {
        accountName = userName;
        accountToken = token;
    }

    /** Run or test: whether the SDK's permissions are granted. */
    public static void setPermission(boolean granted) {
        permission = granted;
    }

    /** Test only: whether payments go through. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static String getSignedIn() {
        return signedIn;
    }

    public static Activity getFloatingView() {
        return floatingView;
    }

    public static void init(Activity activity, String appId, String loginKey, String payKey, boolean landscape,
                            boolean debug, InitListener listener) {
        Log.i(TAG, "init " + appId + " " + loginKey + " " + payKey + " " + landscape + " " + debug);
        initialized = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(loginKey) && !TextUtils.isEmpty(payKey);
        if (initialized) {
            listener.success();
        } else {
            listener.error();
        }
    }

    public static boolean hasPermission() {
        return permission;
    }

    public static void startLogin(AccountListener listener) {
        Log.i(TAG, "startLogin " + accountName);
        if (!initialized || accountName == null) {
            listener.error("未登录");
            return;
        }
        signedIn = accountName;
        listener.success(accountName, accountToken);
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAccountListener = listener;
    }

    /** The SDK's own switch-account button: tells the listener. */
    public static void clickChangeAccount() {
        Log.i(TAG, "clickChangeAccount " + signedIn);
        if (changeAccountListener != null) changeAccountListener.success();
    }

    public static void logOut(LogoutListener listener) {
        Log.i(TAG, "logOut " + signedIn);
        if (signedIn == null) {
            listener.error("未登录");
            return;
        }
        signedIn = null;
        listener.success();
    }

    public static void openFloatingView(Activity activity) {
        Log.i(TAG, "openFloatingView " + activity);
        floatingView = activity;
    }

    public static void closeFloatingView(Activity activity) {
        Log.i(TAG, "closeFloatingView " + activity);
        if (floatingView == activity) floatingView = null;
    }

    public static void pushRoleInfo(String roleName, String roleId, String roleLevel, String roleScore, String zoneId,
                                    String zoneName, GuestLoginListener listener) {
        Log.i(TAG, "pushRoleInfo " + roleName + " " + roleId + " " + roleLevel + " " + roleScore + " " + zoneId + " " + zoneName);
        if (signedIn == null) {
            listener.error("未登录");
            return;
        }
        listener.success();
    }

    public static void pay(Activity activity, int amount, String productName, String orderNo, String roleId,
                           String roleName, String zoneId, PayListener listener) {
        Log.i(TAG, "pay " + amount + " " + productName + " " + orderNo + " " + roleId + " " + roleName + " " + zoneId);
        if (signedIn != null && paid) {
            listener.success();
        } else {
            listener.error("未支付");
        }
    }
}
