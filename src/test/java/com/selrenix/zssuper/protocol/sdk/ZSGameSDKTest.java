/*
 * Each test sets KyzhLib's account, permission and paid flags, then builds MainActivity and calls
 * its game-facing methods. Results are checked through toasts, messages logged under the "Unity",
 * "KyzhSdk" and "zsgame" tags, and the sign-in and floating view that KyzhLib records. setUp sets
 * the flags before the activity is built, so init and the first login already see them. The
 * lifecycle test replaces the activity listener with a proxy that logs method names, to check
 * which callbacks reach it and in what order.
 */
package com.selrenix.zssuper.protocol.sdk;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Looper;

import com.elnerel.plugin_xpl.MainActivity;
import com.kyzh.sdk2.init.KyzhLib;
import com.kyzh.sdk2.init.KyzhSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2-7: the game's calls on a started MainActivity through ZSGameSDK to the Kyzh channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ZSGameSDKTest {
    /**
     * Payment JSON with the amount as an integer string. The pay test shows which fields reach the
     * channel and in what order.
     */
    private static final String PAY = "{\"amount\":\"600\",\"roleLevel\":\"12\",\"app_Ext1\":\"s1\",\"game_Role_Id\":\"r42\","
            + "\"product_Id\":\"p7\",\"app_user_Name\":\"hero\",\"product_name\":\"gems\",\"sid\":\"3\",\"serverName\":\"east\"}";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        // Set before the activity is built, because init runs during setup and reads the same
        // KyzhLib state.
        KyzhLib.setAccount("player1", "tok-1");
        KyzhLib.setPermission(true);
        KyzhLib.setPaid(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) sb.append(item.msg).append('\n');
        return sb.toString();
    }

    @Test
    public void initReportsSuccessOnlyWithTheManifestKeys() {
        assertTrue(ShadowToast.showedToast("初始化成功"));
        assertTrue(logs("KyzhSdk"), logs("KyzhSdk").contains("init m94app m94loginkey m94paykey"));

        Bundle metaData = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo.metaData;
        // The package's meta-data is changed in place, so the next activity's init reads it
        // without the pay key and reports a single failure toast.
        metaData.remove("M94_PAY_KEY");
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("初始化失败"));
    }

    @Test
    public void loginSendsAccountToUnity() {
        // With no account, login shows only the failure toast and sends nothing to the "Unity"
        // tag.
        KyzhLib.setAccount(null, null);
        main.login();
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        KyzhLib.setAccount("player1", "tok-1");
        main.login();
        assertTrue(logs("Unity").contains("PlatformSDKCallback.OnLoginSuccess: {\"username\":\"player1\",\"token\":\"tok-1\"}"));
        assertTrue(ShadowToast.showedToast("登录成功"));
        // After a successful login the floating view is attached to the activity itself.
        assertSame(main, KyzhLib.getFloatingView());
    }

    @Test
    public void loginWithoutPermissionRetriesEverySecondAndSwitchSignsInAgain() {
        KyzhLib.setPermission(false);
        main.login();
        // Two seconds without permission leave nobody signed in. Once permission is granted, one
        // more second of looper time is enough for the next retry to sign in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, KyzhLib.getSignedIn());
        KyzhLib.setPermission(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("player1", KyzhLib.getSignedIn());

        ShadowLog.reset();
        KyzhLib.setAccount("player2", "tok-2");
        // Switching account logs out the previous player first, then sends the new account to the
        // "Unity" tag.
        KyzhLib.clickChangeAccount();
        assertTrue(logs("KyzhSdk"), logs("KyzhSdk").contains("logOut player1"));
        assertTrue(logs("Unity").contains("{\"username\":\"player2\",\"token\":\"tok-2\"}"));
    }

    @Test
    public void payReachesChannelAndAnswersByPaidState() {
        main.login();
        main.pay(PAY);
        // The digits after p7 change between runs, so the pattern accepts any digits there.
        assertTrue(logs("KyzhSdk"), logs("KyzhSdk").matches("(?s).*pay 600 gems s1:r42:p7:\\d+ r42 hero 3\n.*"));
        assertTrue(ShadowToast.showedToast("支付失败"));
        KyzhLib.setPaid(true);
        main.pay(PAY);
        assertTrue(ShadowToast.showedToast("支付成功"));

        ShadowLog.reset();
        try {
            // A non-integer amount throws NumberFormatException before anything reaches the
            // channel, which is why no "pay" line is logged.
            main.pay(PAY.replace("\"600\"", "\"6.5\""));
            fail();
        } catch (NumberFormatException expected) {
            assertFalse(logs("KyzhSdk").contains("pay"));
        }
    }

    @Test
    public void roleReportMapsEachDataTypeToItsEvent() {
        main.login();
        // Pairs of game dataType and expected event: types 1, 2 and the unlisted 9 all give event
        // 2, 3 gives 1, 4 gives 3 and 5 gives 4.
        int[][] mapping = {{1, 2}, {2, 2}, {3, 1}, {4, 3}, {5, 4}, {9, 2}};
        for (int[] pair : mapping) {
            ShadowLog.reset();
            main.submitExtendData("{\"dataType\":" + pair[0] + ",\"roleID\":\"r42\",\"roleName\":\"hero\",\"roleLevel\":\"12\","
                    + "\"serverID\":3,\"serverName\":\"east\",\"moneyNum\":50,\"vipLevel\":2,\"guildName\":\"g\"}");
            // The log is reset on each pass, so each check sees only the current dataType's
            // report.
            assertTrue(logs("zsgame"), logs("zsgame").contains("balance='50', vip='2', party_name='g', attach='', event=" + pair[1] + "}"));
            assertTrue(logs("KyzhSdk"), logs("KyzhSdk").contains("pushRoleInfo hero r42 12 999 3 east"));
        }
    }

    @Test
    public void logoutAndChangeAccountSignOutAndCloseFloatingView() {
        main.login();
        main.logout();
        assertNull(KyzhLib.getSignedIn());
        assertNull(KyzhLib.getFloatingView());

        main.login();
        main.changeAccount();
        assertNull(KyzhLib.getSignedIn());
        assertNull(KyzhLib.getFloatingView());
    }

    @Test
    public void lifecycleReachesActivityListenerAndApplication() {
        List<String> events = new ArrayList<>();
        // A dynamic proxy records every listener method name. Boolean methods return false, and
        // all others return null.
        ZSGameSDK.getInstance().setActivityListener((IZSGameActivityListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{IZSGameActivityListener.class}, (proxy, method, args) -> {
                    events.add(method.getName());
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // Drives the activity through a full lifecycle; the expected list below gives the order
        // the listener must see.
        controller.pause().stop().restart().resume().newIntent(new Intent())
                .configurationChange(new Configuration()).pause().stop().destroy();
        main.onActivityResult(5, 0, null);
        // The listener's method is named onRequestPermissionResult, without the plural, as the
        // expected list shows.
        main.onRequestPermissionsResult(6, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[onPause, onStop, onRestart, onStart, onResume, onNewIntent, onConfigurationChanged, "
                + "onPause, onStop, onDestroy, onActivityResult, onRequestPermissionResult]", events.toString());

        assertSame(RuntimeEnvironment.getApplication(), KyzhSdk.application);
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        // The regex deletes every line that does not start with onAttach or onConfig, leaving only
        // the application-level callbacks in order.
        assertEquals("onAttachBaseContext\nonConfigurationChanged\n", logs("zsgame").replaceAll("(?m)^(?!onAttach|onConfig).*\n", ""));
    }
}
