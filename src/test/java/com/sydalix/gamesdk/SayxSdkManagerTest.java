/*
 * Drives the SDK manager singleton end to end under Robolectric. Each test calls the game-facing
 * methods, steers the loaded plugin class through SayxSdkDL's callPlugin reflection (setAccount,
 * setPaid and the getters), and compares the ordered list of callbacks that Rec records. The
 * plugin class keeps its account and paid flag in static fields, so each test sets them itself
 * before it logs in or pays. Tests drain the main looper before asserting, so callbacks delivered
 * through it are counted, and @After recycles the singleton between tests.
 */
package com.sydalix.gamesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sydalix.gamesdk.inner.SayxSdkDL;
import com.sydalix.gamesdk.listener.*;
import com.sydalix.gamesdk.model.*;
import com.sydalix.gamesdk.util.ReflectUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SayxSdkManagerTest {
    /**
     * Holds callbacks in arrival order, one string each; the tests compare the whole list, so an
     * extra or reordered callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SayxSdkManager sdk = SayxSdkManager.getInstance();

    /** Records every result the SDK hands back. */
    private class Rec implements OnInitSdkListener, OnLoginListener, OnLogoutListener, OnPaymentListener, SubmitRoleInfoCallBack {
        public void initSuccess(String code, String msg) { events.add("init " + code); }
        public void initError(String code, String msg) { events.add("initError " + code); }
        public void loginSuccess(LogincallBack b) { events.add("login " + b.mem_id + " " + b.uid + " " + b.user_token); }
        public void loginError(LoginErrorMsg e) { events.add("loginError " + e.code); }
        public void logoutSuccess(int code, String msg, String memId) { events.add("logout " + memId); }
        public void logoutError(int code, String msg, String memId) { events.add("logoutError " + code); }
        public void paySuccess(String order, String msg) { events.add("pay " + order); }
        public void payError(String order, int code, String msg) { events.add("payError " + order + " " + code); }
        public void submitSuccess() { events.add("role"); }
        public void submitFail(String msg) { events.add("roleFail"); }
    }

    private final Rec rec = new Rec();

    @After
    public void recycle() {
        // Recycles, then drains the main looper so any work the recycle posts runs before the next
        // test builds its activity.
        sdk.recycle();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Invokes a static method of the plugin class by name through SayxSdkDL; get() on the returned
     * wrapper yields the method's return value, which is how tests read what the SDK passed on.
     */
    private static ReflectUtils plugin(String method, Object... args) {
        return SayxSdkDL.getInstance().callPlugin(method, args);
    }

    /**
     * Builds a minimal order in which only the order id varies, since the pay callbacks report
     * that id back.
     */
    private static CustomPayParam order(String id) {
        CustomPayParam p = new CustomPayParam();
        p.cp_order_id = id;
        p.product_price = 6f;
        p.product_count = 1;
        p.product_id = "p1";
        return p;
    }

    @Test
    public void gameCallsReachPluginAndResultsReachListeners() {
        sdk.initSdk(activity, rec);
        plugin("setAccount", "m1", "u1", "tok");
        plugin("setPaid", true);
        sdk.addLoginListener(rec);
        sdk.addLogoutListener(rec);
        // Signs in the account set above, which appears as "login m1 u1 tok" after init.
        sdk.showLogin(activity, false);
        sdk.setFloatInitXY(30, 40);
        // Passing false reaches the plugin as 2 and passing true as 1, and the final check reads
        // the 1.
        sdk.setScreenOrientation(false);
        assertEquals(2, (int) plugin("getScreenOrientation").<Integer>get());
        sdk.setScreenOrientation(true);
        sdk.showPay(order("o1"), rec);
        RoleInfo role = new RoleInfo();
        role.role_type = 3;
        role.server_id = "s1";
        role.server_name = "S";
        role.role_id = "r1";
        role.role_name = "R";
        role.party_name = "P";
        role.role_level = "9";
        role.role_vip = "2";
        role.role_balance = "100";
        // The plugin receives the nine RoleInfo fields in the order that getRole is checked
        // against at the end, with role_type kept as an Integer.
        sdk.setRole(role, rec);
        plugin("setAccount", "m2", "u2", "tok2");
        // Switching logs out m1 and then signs in the newly set m2, giving "logout m1" followed by
        // "login m2 u2 tok2".
        sdk.switchAccount();
        sdk.logout();
        idle();

        assertEquals(List.of("init 1", "login m1 u1 tok", "pay o1", "role", "logout m1", "login m2 u2 tok2", "logout m2"), events);
        assertEquals("30,40,1", plugin("getFloatX").get() + "," + plugin("getFloatY").get() + "," + plugin("getScreenOrientation").get());
        assertArrayEquals(new Object[]{3, "s1", "S", "r1", "R", "P", "9", "2", "100"}, plugin("getRole").get());
    }

    @Test
    public void noAccountFailsLoginAndUnpaidFailsPay() {
        sdk.initSdk(activity, rec);
        // A null memId leaves the plugin with no account, so login fails with -1, and the unpaid
        // order fails with -1 under its own id.
        plugin("setAccount", null, null, null);
        plugin("setPaid", false);
        sdk.addLoginListener(rec);
        sdk.showLogin(activity, true);
        sdk.showPay(order("o2"), rec);
        idle();
        assertEquals(List.of("init 1", "loginError -1", "payError o2 -1"), events);
    }

    @Test
    public void initChecksEachListedPluginFileAndItsMd5() throws Exception {
        // Plugin files sit in a sayxsdkv1 folder beside the app's files dir, and plugin_info.json
        // lists each file with the md5 that init checks it against.
        File dir = new File(activity.getFilesDir().getParentFile(), "sayxsdkv1");
        dir.mkdirs();
        File file = new File(dir, "p.apk");
        Files.writeString(file.toPath(), "plugin");
        Files.writeString(new File(dir, "plugin_info.json").toPath(), "[{\"code\":\"c\",\"plugin_name\":\"p.apk\","
                + "\"version\":1.0,\"md5\":\"a24bcf2198b1b13ad985304483f7f324\",\"type\":1}]");
        sdk.initSdk(activity, rec);                         // md5 of "plugin"
        // The name is unchanged but the content differs, so the md5 no longer matches and init
        // reports -1.
        Files.writeString(file.toPath(), "changed");
        sdk.initSdk(activity, rec);
        // A listed file that is missing also makes init report -1.
        file.delete();
        sdk.initSdk(activity, rec);
        assertEquals(List.of("init 1", "initError -1", "initError -1"), events);
    }
}
