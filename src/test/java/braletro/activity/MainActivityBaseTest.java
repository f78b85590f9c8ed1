/*
 * Drives a set-up MainActivity and checks what it reports: messages logged under the "Unity" tag
 * and the results of its public getters. These cover battery broadcasts, the back key, rotation
 * from the accelerometer and from the orientation listener, device id, channel, app data,
 * clipboard, memory figures, installed packages, restart and exit. start() clears the AppInfo
 * statics and adds a shadow accelerometer before setup. battery() broadcasts and then drains the
 * main looper so the receiver has run before the assertions. unity() returns the logged messages
 * in order.
 */
package braletro.activity;

import android.app.ActivityManager;
import android.content.*;
import android.content.pm.PackageInfo;
import android.hardware.*;
import android.os.*;
import android.view.*;

import com.elnerel.plugin_xpl.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

import app.config.AppInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityBaseTest {
    /**
     * Prefix carried by every message these tests expect under the "Unity" tag.
     */
    private static final String TO = "PlatformSDKCallback.";
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    private MainActivity start() {
        // Cleared so that a channel or device id cached by an earlier test does not leak into this
        // one.
        AppInfo.channelId = 0;
        AppInfo.deviceId = "";
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // The sensor is added before setup() so it already exists when the activity is created.
        shadowOf(controller.get().getSystemService(SensorManager.class)).addSensor(accelerometer);
        return controller.setup().get();
    }

    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    private static void battery(MainActivity activity, int level, int scale) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level);
        // A scale of 0 leaves EXTRA_SCALE out; the first test shows the report then gives intScale
        // 100.
        activity.sendBroadcast(scale > 0 ? intent.putExtra(BatteryManager.EXTRA_SCALE, scale) : intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void rotateDisplay(int rotation) {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(rotation);
    }

    @Test
    public void gameCallsGetDeviceAnswersAndEvents() {
        MainActivity activity = start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 300 MiB available with a 200 MiB threshold. Read back in KiB this is 300*1024 available,
        // and the residue is (300-200)*1024.
        memory.availMem = 300L << 20;
        memory.threshold = 200L << 20;
        memory.lowMemory = true;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.other.game";
        shadowOf(activity.getPackageManager()).installPackage(installed);

        battery(activity, 57, 0);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.setScreenOrientationListener();
        rotateDisplay(Surface.ROTATION_270);
        shadowOf(activity.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{-9.8f, 0, 0}).build()); // device turned to 90 degrees
        assertEquals(Arrays.asList(TO + "ACTION_BATTERY_CHANGED: {\"intLevel\":57,\"intScale\":100}",
                TO + "QuitGame: ", TO + "ScreenChange: 1"), unity());
        assertEquals(57, activity.getBattery());

        String id = activity.getAndroidID();
        // The id is 32 uppercase hex characters, and a second call returns the same value.
        assertTrue(id, id.matches("[0-9A-F]{32}"));
        assertEquals(id, activity.getAndroidID());
        AppInfo.deviceId = "";
        assertEquals("kept for the next run", id, activity.getAndroidID());
        assertEquals(1001, activity.getChannelId());
        assertEquals("{\"packageName\":\"com.mmwy.sayouxi.changwei\",\"versionName\":\"1.2.227\",\"versionCode\":1764727543,"
                + "\"channelId\":1001}", activity.getAppData());

        activity.copyTextToClipboard("invite-42");
        assertEquals("invite-42", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(300 * 1024, activity.getSystemAvailableMemorySize());
        assertEquals(100 * 1024, activity.getMemoryLimitResidue());
        assertTrue(activity.isLowMemory());
        assertEquals(1, activity.CheckProgress("com.other.game"));
        // Only an exact package name counts; the prefix "com.other" gives 0.
        assertEquals(0, activity.CheckProgress("com.other"));

        activity.restartApplication("");
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        activity.finishGame();
        // finishGame both finishes the activity and kills the current process.
        assertTrue(activity.isFinishing() && ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void batteryRepeatsAndRotationBands() {
        MainActivity activity = start();
        // The repeated 57 with no scale adds no second message. The 58 broadcast with scale 50
        // passes that scale through.
        battery(activity, 57, 0);
        battery(activity, 57, 0);
        battery(activity, 58, 50);
        // The listener is read from the private field so angles can be fed to it directly, without
        // a sensor.
        MainActivityBase.ScreenOrientationListener listener = ReflectionHelpers.getField(activity, "screenOrientationListener");
        rotateDisplay(Surface.ROTATION_270);
        // Band edges are exclusive: 80, 100, 260 and 280 send nothing. The four in-band angles
        // that follow yield only the two ScreenChange messages asserted below.
        for (int outside : new int[]{80, 100, 260, 280}) listener.onOrientationChanged(outside);
        listener.onOrientationChanged(81);
        listener.onOrientationChanged(279);
        rotateDisplay(Surface.ROTATION_90);
        listener.onOrientationChanged(99);
        listener.onOrientationChanged(261);
        assertEquals(Arrays.asList(TO + "ACTION_BATTERY_CHANGED: {\"intLevel\":57,\"intScale\":100}",
                TO + "ACTION_BATTERY_CHANGED: {\"intLevel\":58,\"intScale\":50}",
                TO + "ScreenChange: 1", TO + "ScreenChange: 0"), unity());
    }
}
