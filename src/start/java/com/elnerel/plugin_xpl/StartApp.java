/*
 * Drives the app under Robolectric in one run. It points three static endpoint fields at a local
 * HTTP server and optionally sets an account. It then walks the chain of started activities,
 * draining the main looper after each one so that posted work runs. At the end it prints the
 * toasts shown and the messages logged under the Unity tag, then stops the server.
 */
package com.elnerel.plugin_xpl;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.kyzh.sdk2.init.KyzhLib;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.InetSocketAddress;

import app.crash.CrashHandler;
import app.util.DeviceInfoUtility;
import braletro.utility.PackageUtility;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the host does: Robolectric creates the application from the manifest and
 * launches its launcher activity, then each activity that the app starts, until none is left.
 * The app's HTTP calls go to a server on this machine, which prints what it receives. The start
 * signs in the account given by -Daccount=name:token, if any.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below; a backlog of 0 means
        // the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Handles every path: each request is printed with its body and answered with status 200
        // and the same small JSON, whatever was asked.
        server.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + new String(body.readAllBytes(), "UTF-8"));
            byte[] answer = "{\"cip\":\"127.0.0.1\"}".getBytes("UTF-8");
            // The length must be sent before the body is written, and it is the byte count.
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            // Closing the exchange finishes the response, so the client stops waiting.
            exchange.close();
        });
        server.start();
        String local = "http://127.0.0.1:" + server.getAddress().getPort();
        DeviceInfoUtility.ipServiceUrls = new String[]{local + "/cityjson"};
        PackageUtility.submitUrl = local + "/submit";
        CrashHandler.uploadUrl = local + "/crash";
        // Empty by default, which skips both setAccount and the later login call.
        String account = System.getProperty("account", "");
        if (account.contains(":")) {
            // Only the first two colon-separated parts are used, so "a:b:c" gives name "a" and
            // token "b".
            KyzhLib.setAccount(account.split(":")[0], account.split(":")[1]);
        }

        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // Null when the manifest declares no launcher activity, and then the loop never runs.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        while (launch != null) {
            Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, postCreate, resume and visible, so the activity is on
            // screen before its views are checked.
            Activity activity = Robolectric.buildActivity(type, launch).setup().get();
            int hotUpdate = activity.getResources().getIdentifier("updateloadingWnd", "id", activity.getPackageName());
            System.out.println("activity: " + type.getName() + (activity.findViewById(hotUpdate) != null ? " (hot update screen)" : ""));
            // Runs everything the activity posted to the main looper during startup, before the
            // login step.
            shadowOf(Looper.getMainLooper()).idle();
            // Only MainActivity gets the login call, and only when an account was given.
            if (type == MainActivity.class && !account.isEmpty()) {
                ((MainActivity) activity).login();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // A real-time pause lets background work such as HTTP calls finish and post back; the
            // idle that follows then runs what they posted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the next intent from Robolectric's record of started activities; null ends the
            // loop. Earlier activities are not finished.
            launch = shadowOf(activity).getNextStartedActivity();
        }
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            // The text is read from the toast's Robolectric shadow by field name, so a shadow
            // without a "text" field makes this throw.
            System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toast), "text"));
        }
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            System.out.println("to Unity: " + item.msg);
        }
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }
}
