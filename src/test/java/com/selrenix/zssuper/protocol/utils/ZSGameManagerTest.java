/*
 * Checks that ZSGameManager holds the most recent context and reads the app id, client id and
 * client key from manifest meta-data. Also checks that its device id stays stable across a
 * simulated process restart. restart() nulls ZSPhoneUtil's static deviceId, which a new process
 * would lose, while SharedPreferences survive. The second test shows the preference order: an IMEI
 * when permitted, then a usable ANDROID_ID, then a generated value kept in storage.
 */
package com.selrenix.zssuper.protocol.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elnerel.plugin_xpl.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ZSGameManagerTest {

    /**
     * A shared singleton, so the context and cached id can carry over from other tests unless
     * reset.
     */
    private final ZSGameManager manager = ZSGameManager.getInstance();

    /** A new process: ZSPhoneUtil's cached id is gone, SharedPreferences stay. */
    @Before
    public void restart() {
        ReflectionHelpers.setStaticField(ZSPhoneUtil.class, "deviceId", null);
    }

    @Test
    public void hostStartGivesManifestIdsAndStableDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(app, manager.getContext());           // RXApplication.onCreate handed it over
        String id = manager.getDeviceId();
        // Building an activity replaces the application as the manager's context.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertSame(activity, manager.getContext());
        assertEquals("zsapp", manager.getAppId());
        assertEquals("zsclient", manager.getClientID());
        assertEquals("zsclientkey", manager.getClientKey());
        assertFalse(id.isEmpty());
        assertEquals(id, manager.getDeviceId());
        // Calling restart() inside the test simulates a second process within one run.
        restart();
        assertEquals(id, manager.getDeviceId());
    }

    @Test
    public void deviceIdPrefersImeiThenAndroidId() {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The stored value is generated because the fixed ANDROID_ID is rejected; a restart must
        // return the same stored value.
        String stored = manager.getDeviceId();
        assertNotEquals("9774d56d682e549c", stored);   // that fixed value counts as absent
        restart();
        assertEquals(stored, manager.getDeviceId());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid");
        restart();
        assertEquals("aid", manager.getDeviceId());

        // Both the phone-state permission and a device id are needed before the IMEI can be used.
        shadowOf((Application) app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("imei");
        assertEquals("aid", manager.getDeviceId());    // cached for the process
        restart();
        assertEquals("imei", manager.getDeviceId());
    }
}
