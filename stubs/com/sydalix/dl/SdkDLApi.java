/*
 * Stand-in for the sign-in/payment plugin API that the SDK downloads and loads at run time; the
 * maker's plugin can't be had. SayxSdkDL finds this class through the parent of its own class
 * loader, so under Robolectric it is loaded outside the sandbox: it uses no android class, takes
 * only Object/String/primitive parameters, and answers only by calling the static methods of the
 * host API class handed to loadAllPlugin (through java.lang.reflect).
 * It signs in the account set with setAccount (without one, login fails), logs out, switches
 * account (logout then login), records the float position, screen orientation and role it is
 * handed, and answers a payment unpaid unless setPaid(true) was called. It logs with System.out.
 */
package com.sydalix.dl;

import java.lang.reflect.Method;
import java.util.Arrays;

public class SdkDLApi {
    private static Class<?> hostApi;

    // Account that a login signs in, set by the test or run
    private static String accountMemId;
    private static String accountUid;
    private static String accountToken;
    private static boolean paid;

    // mem_id of the signed-in account, null when signed out
    private static String loginMemId;
    private static int floatX;
    private static int floatY;
    private static boolean floatShown;
    private static int screenOrientation;
    private static Object[] role;

    public static boolean loadAllPlugin(Object context, Object pluginInfoJson, Object hostApiClass) {
        log("loadAllPlugin context=" + context + " plugins=" + pluginInfoJson + " host=" + hostApiClass);
        if (!(hostApiClass instanceof Class)) {
            return false;
        }
        hostApi = (Class<?>) hostApiClass;
        return true;
    }

    /**
     * A null memId removes the account, so a login fails.
     */
    public static void setAccount(String memId, String uid, String userToken) {
        accountMemId = memId;
        accountUid = uid;
        accountToken = userToken;
    }

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void showLogin(boolean isShowQuickLogin) {
        log("showLogin quick=" + isShowQuickLogin + " account=" + accountMemId);
        if (accountMemId == null) {
            callHost("loginError", new Class<?>[]{int.class, String.class}, -1, "未设置登录账号");
            return;
        }
        loginMemId = accountMemId;
        callHost("loginSuccess", new Class<?>[]{String.class, String.class, String.class},
                accountMemId, accountUid, accountToken);
    }

    public static void logout() {
        log("logout " + loginMemId);
        if (loginMemId == null) {
            callHost("logoutError", new Class<?>[]{int.class, String.class, String.class}, -1, "未登录", "");
            return;
        }
        String memId = loginMemId;
        loginMemId = null;
        callHost("logoutSuccess", new Class<?>[]{int.class, String.class, String.class}, 1, "退出成功", memId);
    }

    public static void switchAccount() {
        log("switchAccount");
        if (loginMemId != null) {
            logout();
        }
        showLogin(false);
    }

    public static void setFloatInitXY(int x, int y) {
        log("setFloatInitXY " + x + "," + y);
        floatX = x;
        floatY = y;
    }

    public static void showFloatView() {
        log("showFloatView");
        floatShown = true;
    }

    public static void removeFloatView() {
        log("removeFloatView");
        floatShown = false;
    }

    public static void setScreenOrientation(int orientation) {
        log("setScreenOrientation " + orientation);
        screenOrientation = orientation;
    }

    public static void setRole(int roleType, String serverId, String serverName, String roleId,
                               String roleName, String partyName, String roleLevel, String roleVip,
                               String roleBalance) {
        role = new Object[]{roleType, serverId, serverName, roleId, roleName, partyName, roleLevel,
                roleVip, roleBalance};
        log("setRole " + Arrays.toString(role));
        callHost("submitRoleSuccess", new Class<?>[0]);
    }

    public static void showPay(String cpOrderId, float productPrice, int productCount, String productId,
                               String productName, String productDesc, String ext) {
        log("showPay order=" + cpOrderId + " price=" + productPrice + " count=" + productCount
                + " product=" + productId + "/" + productName + "/" + productDesc + " ext=" + ext
                + " paid=" + paid);
        if (paid) {
            callHost("paySuccess", new Class<?>[]{String.class, String.class}, cpOrderId, "支付成功");
        } else {
            callHost("payError", new Class<?>[]{String.class, int.class, String.class}, cpOrderId, -1, "未支付");
        }
    }

    public static void exitGame() {
        log("exitGame");
    }

    public static void openUcenter() {
        log("openUcenter");
    }

    public static void recycle() {
        log("recycle");
    }

    public static String getLoginMemId() {
        return loginMemId;
    }

    public static int getFloatX() {
        return floatX;
    }

    public static int getFloatY() {
        return floatY;
    }

    public static boolean isFloatShown() {
        return floatShown;
    }

    public static int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * setRole's arguments in their order, or null before any setRole.
     */
    public static Object[] getRole() {
        return role;
    }

    private static void callHost(String name, Class<?>[] types, Object... args) {
        try {
            Method method = hostApi.getMethod(name, types);
            method.invoke(null, args);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static void log(String msg) {
        System.out.println("SdkDLApi(stand-in) " + msg);
    }
}
