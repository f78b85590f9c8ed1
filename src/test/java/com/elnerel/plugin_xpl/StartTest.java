/*
 * Runs the launch activities with their network calls pointed at a loopback HTTP server. The
 * server records each request's path and body in received and answers every request with the
 * two-byte body "ip". setUp clears the HotUpdateManager singleton by reflection so each test
 * starts at the first startup stage, and redirects DeviceInfoUtility.ipServiceUrls and
 * PackageUtility.submitUrl to the server. The tests follow FirstActivity through the update window
 * to MainActivity, a splash variant that waits before moving on, a relaunch that skips the update
 * window, and the error dialog whose confirm button finishes the activity and kills the process.
 */
package com.elnerel.plugin_xpl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.braletro.common_lib_xpl.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.startup.StartupStage;
import app.ui.GameUiManager;
import app.util.DeviceInfoUtility;
import braletro.utility.PackageUtility;
import update.HotUpdateManager;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private HttpServer server;
    private final LinkedBlockingQueue<String> received = new LinkedBlockingQueue<>();

    /**
     * Differs from FirstActivity only in isSplash, so the same launch flow runs in splash mode.
     */
    public static class SplashActivity extends FirstActivity {
        @Override
        public boolean isSplash() {
            return true;
        }
    }

    @Before
    public void setUp() throws Exception {
        ReflectionHelpers.setStaticField(HotUpdateManager.class, "instance", null);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // The declared length 2 must match the "ip" bytes written next, or the exchange would
            // be left incomplete.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ip".getBytes());
            exchange.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        DeviceInfoUtility.ipServiceUrls = new String[]{local + "/ip"};
        PackageUtility.submitUrl = local + "/submit";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Looks up view ids by name from the application's resources, since these tests do not
     * reference them through R.
     */
    private static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    @Test
    public void launchGoesThroughHotUpdateScreenToMainActivity() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RXApplication);
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertNotNull(first.findViewById(id("updateloadingWnd")));
        assertEquals("1001", first.getChannelID());

        // Draining the main looper lets the startup work queued by onCreate run until it starts
        // MainActivity and finishes itself.
        idle();
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(first).getPendingTransitionEnterAnimationResourceId());
        assertEquals(StartupStage.gotoMain, HotUpdateManager.getInstance().getStage());
        // The ip lookup and the submit can arrive in either order, so both polls are joined before
        // the contains checks.
        String first2 = received.poll(5, TimeUnit.SECONDS) + received.poll(5, TimeUnit.SECONDS);
        assertTrue(first2, first2.contains("/ip") && first2.contains("/submit {\"type\":1,\"channelId\":\"1001\""));

        // MainActivity is started with the exact intent FirstActivity produced; its setup shows
        // the asserted init toast.
        Robolectric.buildActivity(MainActivity.class, next).setup();
        assertTrue(ShadowToast.showedToast("初始化成功"));
    }

    @Test
    public void splashPlaysBeforeMainActivityAndRelaunchGoesStraightThroughBlack() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(View.VISIBLE, splash.get().findViewById(id("splashImage")).getVisibility());
        // Nothing starts until the splash delay has elapsed; running 3000 ms of looper time
        // reaches it.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        splash.pause().stop().destroy();

        // A second launch in the same test, after the splash run, shows no update window and moves
        // on to MainActivity after only 100 ms.
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertNull(again.findViewById(id("updateloadingWnd")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void errorDialogShowsTextAndCodeAndConfirmExits() {
        // Earlier tests may have recorded killed pids, so the list is cleared before wasKilled is
        // relied on here.
        ShadowProcess.clearKilledProcesses();
        // Only create() is run, which is enough for GameUiManager to show the dialog on this
        // activity.
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).create().get();
        GameUiManager.getInstance().showErrorDialog(7);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("游戏出错了，请重新启动游戏\n错误码: 7", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click's follow-up work runs on the main looper, so it is drained before checking
        // finish and kill.
        idle();
        assertTrue(first.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
