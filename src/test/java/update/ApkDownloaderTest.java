/*
 * Exercises the APK download flow that MainActivity.downloadAPP starts. ApkDownloader enqueues a
 * DownloadManager request, and a task on a ThreadManager worker polls it and posts percentages to
 * the main looper, which log them. A completion broadcast leads to an install intent, and a
 * failure removes the request, the file and the completion receiver. Robolectric's DownloadManager
 * never advances by itself, so tests set size, bytes and status on the shadow request and create
 * the file. Setup resets the singleton and teardown ends the download, so no polling worker
 * outlives its test.
 */
package update;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;

import com.elnerel.plugin_xpl.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import braletro.broadcast.DownApkBroadcast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    private MainActivity activity;
    private ShadowDownloadManager downloads;
    private ShadowDownloadManager.ShadowRequest request;
    private File apk;

    @Before
    public void gameStartsDownload() throws Exception {
        // ApkDownloader keeps its singleton in a static field, so clearing it gives each test a
        // fresh instance and download id.
        ReflectionHelpers.setStaticField(ApkDownloader.class, "instance", null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.downloadAPP("http://127.0.0.1:9/game.apk", "com.other.game"); // Robolectric's DownloadManager fetches nothing
        downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        // The tests drive status and byte counts through this shadow request, which the progress
        // task then reads back as DownloadManager's answer.
        request = Shadow.extract(downloads.getRequest(ApkDownloader.getInstance().getDownloadId()));
        // This is the destination ApkDownloader chose, which a failure must delete.
        apk = new File(request.getDestination().getPath());
        assertTrue(apk.createNewFile()); // as DownloadManager writes it
    }

    @After
    public void endProgressTask() throws Exception {
        end(DownloadManager.STATUS_FAILED); // it polls until the download ends, holding a ThreadManager worker
    }

    /** Waits without running the main looper, to which the task posts progress without pause. */
    private static void await(BooleanSupplier condition) throws Exception {
        // Polls every 10 ms for up to 500 tries (about 5 s), then asserts once more so that a
        // timeout fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) Thread.sleep(10);
        assertTrue(condition.getAsBoolean());
    }

    private void end(int status) throws Exception {
        request.setStatus(status);
        // An idle pool with an empty queue means the progress task has seen the end status and
        // returned.
        ThreadPoolExecutor pool = ReflectionHelpers.getField(ThreadManager.getInstance(), "executor");
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Then runs the main-looper work the task posted before returning, such as its last
        // progress report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    }

    @Test
    public void progressToUnityThenInstallThroughFileProvider() throws Exception {
        // With 200 in total and 50 so far, 50*100/200 = 25, which is the first percentage logged.
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        shadowOf(Looper.getMainLooper()).idle();
        request.setStatus(DownloadManager.STATUS_RUNNING);
        // Waits until the task has posted at least one progress update to the main looper.
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        downloads.getRequest(ApkDownloader.getInstance().getDownloadId()).setTitle(apk.getName()); // DownloadManager titles an untitled download with its file name
        // On success the last report is 100, even though the byte counts still say 50 of 200.
        end(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(ShadowToast.showedToast("创建下载链接成功"));
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        assertEquals("PlatformSDKCallback.DownloadApp: 25", unity.get(0).msg);
        assertEquals("PlatformSDKCallback.DownloadApp: 100", unity.get(unity.size() - 1).msg);

        // The completion broadcast for this id leads to an install request with code 101, read
        // permission granted, and a FileProvider content URI built from the package name given to
        // downloadAPP and the file name.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, ApkDownloader.getInstance().getDownloadId()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult install = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(101, install.requestCode);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        assertTrue((install.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("content://com.mmwy.sayouxi.changwei.braletro.fileprovider/apk/com.other.game/" + apk.getName(),
                install.intent.getData().toString());

        // a second download in the same run gets its own progress task, and its failure is cleaned up
        activity.downloadAPP("http://127.0.0.1:9/second.apk", "com.third.game");
        // This second download needs its own progress task even though the first task has already
        // ended.
        long secondId = ApkDownloader.getInstance().getDownloadId();
        request = Shadow.extract(downloads.getRequest(secondId));
        File second = new File(request.getDestination().getPath());
        assertTrue(second.createNewFile());
        request.setTotalSize(200);
        // 150 of 200 gives 75, which stays the last report because the download then fails.
        request.setBytesSoFar(150);
        shadowOf(Looper.getMainLooper()).idle();
        request.setStatus(DownloadManager.STATUS_RUNNING);
        await(() -> !shadowOf(Looper.getMainLooper()).isIdle());
        end(DownloadManager.STATUS_FAILED);
        unity = ShadowLog.getLogsForTag("Unity");
        assertEquals("PlatformSDKCallback.DownloadApp: 75", unity.get(unity.size() - 1).msg);
        // The failure removes the request from DownloadManager and deletes the partial file.
        assertNull(downloads.getRequest(secondId));
        assertFalse(second.exists());
    }

    @Test
    public void otherWorkRunsWhileDownloadIsPolled() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        // This completes only if ThreadManager still has a free worker while the progress task
        // from setup is polling.
        ThreadManager.getInstance().execute(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void failedDownloadCleansUp() throws Exception {
        end(DownloadManager.STATUS_FAILED);
        assertEquals(0, downloads.getRequestCount());
        assertFalse(apk.exists());
        // After a failure no DownApkBroadcast may remain registered.
        for (ShadowApplication.Wrapper registered : shadowOf(activity.getApplication()).getRegisteredReceivers()) {
            assertFalse(registered.getBroadcastReceiver() instanceof DownApkBroadcast);
        }
    }
}
