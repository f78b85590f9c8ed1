/*
 * Runs CrashHandler against a loopback HTTP server that records each request's method and body in
 * posts. The tests check that a crash is written as a report under the app's external "crash"
 * folder, uploaded, and then passed to the default handler that was installed before. setUp points
 * CrashHandler.uploadUrl at the server, mounts storage, installs previous as the default handler
 * and clears CrashHandler.instance, so every test gets a new handler that chains to previous.
 * tearDown puts the JVM handler back and stops the server.
 */
package app.crash;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.*;

import com.braletro.common_lib_xpl.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A blocking queue because the upload arrives on a server thread; tests wait for it with a
     * poll timeout instead of sleeping.
     */
    private final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
    private final List<Throwable> handedOn = new CopyOnWriteArrayList<>();
    /**
     * Collects what CrashHandler passes on instead of ending the process, so the test can check
     * that the exact throwable was handed on.
     */
    private final Thread.UncaughtExceptionHandler previous = (thread, e) -> handedOn.add(e);
    private Thread.UncaughtExceptionHandler jvmHandler;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, so the real port is read back when building
        // uploadUrl; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            posts.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
            // A length of -1 sends the 200 with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        CrashHandler.uploadUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/crash";
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        jvmHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        // Without clearing the static singleton, getInstance would return the handler left by an
        // earlier test, already installed.
        CrashHandler.instance = null;
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(jvmHandler);
        server.stop(0);
    }

    private String label(int id) {
        return app.getString(id);
    }

    @Test
    public void uncaughtExceptionIsWrittenPostedAndHandedOn() throws Exception {
        CrashHandler.getInstance().init(app);
        IllegalStateException boom = new IllegalStateException("boom");
        Thread thread = new Thread(() -> { throw boom; });
        thread.start();
        // The timeout bounds the wait. The thread ends only after the handler has written, posted
        // and handed on the exception.
        thread.join(20000);
        assertEquals(Collections.singletonList(boom), handedOn);

        File[] reports = app.getExternalFilesDir("crash").listFiles();
        assertEquals(1, reports.length);
        List<String> lines = Files.readAllLines(reports[0].toPath());
        // The first report line is the crash_time label followed by the timestamp, so skipping the
        // label's length leaves the time text.
        String time = lines.get(0).substring(label(R.string.crash_time).length());
        assertEquals("crash" + time.replace(':', '-') + ".txt", reports[0].getName()); // external storage refuses ':' in names
        assertEquals(Arrays.asList(label(R.string.crash_time) + time, "packageName: com.mmwy.sayouxi.changwei",
                label(R.string.app_version) + "1.2.227", label(R.string.app_code) + "1764727543",
                label(R.string.android_version) + Build.VERSION.RELEASE, label(R.string.android_apiVersion) + Build.VERSION.SDK_INT,
                label(R.string.android_MANUFACTURER) + Build.MANUFACTURER, label(R.string.android_MODEL) + Build.MODEL,
                label(R.string.systemAvailableMemorySize) + "0", label(R.string.IsLowMemoryState) + "false",
                "java.lang.IllegalStateException: boom"), lines.subList(0, 11));
        // The upload body must be the file's lines joined by CRLF with a trailing CRLF, so the
        // post matches the report line for line.
        assertEquals("POST " + String.join("\r\n", lines) + "\r\n", posts.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void installedOnceAndNothingWrittenWithoutStorageOrNetwork() throws Exception {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(app);
        handler.init(app);
        assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
        assertSame("a second init must not chain the handler to itself", previous, handler.defaultHandler);

        // First call: storage unmounted. Second call: storage mounted but no active network.
        // Neither call may leave a report.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        handler.dumpExceptionToSdCard("", new IllegalStateException("unmounted"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        handler.dumpExceptionToSdCard("", new IllegalStateException("offline"));
        assertEquals(0, app.getExternalFilesDir("crash").list().length);
        // A 500 ms wait with no post shows that neither call uploaded anything.
        assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
    }
}
