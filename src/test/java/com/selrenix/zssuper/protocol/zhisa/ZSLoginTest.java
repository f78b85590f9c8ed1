/*
 * Before each test MainActivity is set up and SayxSdkManager is initialised against it, and the
 * test asserts that code "1" came back. After each test recycle() and a looper drain release the
 * SDK, so the next initSdk starts fresh. A test sets the account through
 * SayxSdkDL.callPlugin("setAccount", ...), runs ZSLogin.onLogin, and checks the toasts and the
 * messages logged under the "Unity" tag.
 */
package com.selrenix.zssuper.protocol.zhisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elnerel.plugin_xpl.MainActivity;
import com.sydalix.gamesdk.SayxSdkManager;
import com.sydalix.gamesdk.inner.SayxSdkDL;
import com.sydalix.gamesdk.listener.OnInitSdkListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZSLoginTest {
    private MainActivity main;
    /**
     * Both callbacks add their code, so the assertion catches an error as well as a success.
     */
    private final List<String> init = new ArrayList<>();

    @Before
    public void startGameAndInitSdk() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SayxSdkManager.getInstance().initSdk(main, new OnInitSdkListener() {
            public void initSuccess(String code, String msg) { init.add(code); }
            public void initError(String code, String msg) { init.add(code); }
        });
        // The code is already present when initSdk returns, so initialisation reports
        // synchronously.
        assertEquals(List.of("1"), init);
    }

    @After
    public void recycle() {
        SayxSdkManager.getInstance().recycle();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        ShadowLog.getLogsForTag("Unity").forEach(l -> out.add(l.msg));
        return out;
    }

    @Test
    public void signedInAccountReachesUnityThenLogoutDoesToo() {
        SayxSdkDL.getInstance().callPlugin("setAccount", "m1", "u1", "tok");
        new ZSLogin(main).onLogin();
        // The login result is posted to the main looper, so it is drained before the checks.
        idle();
        assertEquals(List.of("PlatformSDKCallback.OnLoginSuccess: {\"username\":\"m1\",\"token\":\"tok\"}"), unity());
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals(700, (int) SayxSdkDL.getInstance().callPlugin("getFloatY").<Integer>get());

        SayxSdkManager.getInstance().logout();
        idle();
        // The logout message follows the login message, making it the second entry.
        assertEquals("PlatformSDKCallback.OnLogoutAccount: ", unity().get(1));
        assertTrue(ShadowToast.showedToast("登出成功"));
    }

    @Test
    public void failedLoginReachesLoginStateAsFailureAndNothingToUnity() {
        // A null account makes the login fail, with no message to the "Unity" tag.
        SayxSdkDL.getInstance().callPlugin("setAccount", null, null, null);
        new ZSLogin(main).onLogin();
        idle();
        assertTrue(ShadowToast.showedToast("登录失败"));
        assertEquals(List.of(), unity());
    }
}
