/*
 * Tests DualPreferences, which keeps one store both as app SharedPreferences and as a
 * FilePreferences file on external storage, copying the whole of one onto the other when it syncs.
 * Normally the copy with the newer "t" stamp wins and ties go to local. In reversed mode "t2"
 * decides: the earlier nonzero stamp wins and a zero counts as missing. Commits write both copies
 * and stamp local "t", reads see the file, and an unmounted or read-only card leaves only local
 * written. local() and ext() open each copy directly, bypassing the class, to seed and inspect it.
 */
package com.ta.utdid2.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DualPreferencesTest {

    private Context app;

    @Before
    public void mount() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with the card mounted, and some then switch it to unmounted or
        // read-only to reach those paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private SharedPreferences local() {
        return app.getSharedPreferences("p", 0);
    }

    private FilePreferences ext() {
        // Opens the file copy at the external "d" folder under the name "p", the same pair that
        // open() passes, so it reads exactly what DualPreferences writes.
        return new PreferenceDirectory(new File(Environment.getExternalStorageDirectory(), "d").getPath()).getPreferences("p", 0);
    }

    private DualPreferences open(boolean reversed) {
        // The arguments are the context, the external folder, the store name, a flag these tests
        // always leave false, and reversed mode.
        return new DualPreferences(app, "d", "p", false, reversed);
    }

    /** Seeds both copies (key "k" = "local"/"ext" and the stamp), syncs, returns {local k, ext k}. */
    private String[] sync(String stamp, long localT, long extT, boolean reversed) {
        // Clearing first makes the seeded key and stamp the whole content of each copy.
        local().edit().clear().putString("k", "local").putLong(stamp, localT).commit();
        new File(Environment.getExternalStorageDirectory(), "d").mkdirs();
        // The key "x" exists only in the file, so it shows whether a local-to-file copy replaces
        // the store or merges into it.
        ext().edit().clear().putString("k", "ext").putString("x", "x").putLong(stamp, extT).commit();
        // Construction alone runs the sync, and the instance is then discarded.
        open(reversed);
        return new String[] {local().getString("k", null), ext().getString("k", null)};
    }

    @Test
    public void committedValuesReachFileAndNewInstance() {
        DualPreferences dp = open(false);
        // The tab and quote in the value check that the file format survives them on write and
        // read.
        dp.putString("name", "a\tb\"c");
        dp.putString("gone", "g");
        assertTrue(dp.commit());
        assertEquals("a\tb\"c", ext().getString("name", null));
        assertNotEquals(0, local().getLong("t", 0));   // commit stamps the local "t"
        dp.remove("gone");
        dp.commit();
        assertNull(ext().getString("gone", null));
        // A fresh instance sees the committed value after its construction-time sync.
        assertEquals("a\tb\"c", open(false).getString("name"));
    }

    @Test
    public void syncDirectionByTAndReversedByT2() {
        assertEquals("local", sync("t", 500, 300, false)[1]);
        assertNull(ext().getString("x", null));      // the copy replaces the whole store
        assertEquals("ext", sync("t", 300, 500, false)[0]);
        // With equal stamps of 400 each, local stays the source.
        assertEquals("local", sync("t", 400, 400, false)[1]);
        // In reversed mode the earlier t2 wins, so local's 200 beats 900; a zero loses on either
        // side.
        assertEquals("local", sync("t2", 200, 900, true)[1]);
        assertEquals(200, ext().getLong("t2", 0));   // reversed mode keeps the earliest t2
        assertEquals("ext", sync("t2", 900, 200, true)[0]);
        assertEquals("ext", sync("t2", 0, 900, true)[0]);
        assertEquals("local", sync("t2", 200, 0, true)[1]);
    }

    @Test
    public void typesRoundTripThroughFileStore() {
        // Seeds one key of each type, and t=500 makes local the source on the first open.
        local().edit().putInt("i", 1).putLong("l", 2L).putFloat("f", 1.5f).putBoolean("b", true)
                .putString("s", "x").putLong("t", 500).commit();
        Map<String, ?> seed = local().getAll();
        open(false);
        assertEquals(local().getAll(), ext().getAll());
        // The emptied local copy has no "t", so the next open copies the file back, and each value
        // must return as its original type for the maps to match.
        local().edit().clear().commit();
        open(false);
        assertEquals(ext().getAll(), local().getAll());
        assertEquals(1, local().getInt("i", 0));
        assertTrue(local().getAll().entrySet().containsAll(seed.entrySet()));
    }

    @Test
    public void reservedKeysOutsideChangeAndReadOnlyStore() {
        local().edit().putLong("t", 5).commit();
        DualPreferences dp = open(true);
        // Writes to "t" and to the empty key are dropped, so the stamp stays 5 and no empty key
        // appears locally.
        dp.putString("t", "x");
        dp.remove("t");
        dp.putString("", "e");
        dp.commit();
        assertEquals(5, local().getLong("t", 0));
        assertFalse(local().contains(""));

        dp = open(false);
        ext().edit().putString("out", "o").commit();   // another writer changes the file
        // Reads go to the file copy, so a change made outside this instance shows without
        // reopening.
        assertEquals("o", dp.getString("out"));

        // Long.MAX_VALUE makes the file the newer copy, so opening read-only still brings "r" into
        // local.
        ext().edit().putString("r", "e").putLong("t", Long.MAX_VALUE).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        dp = open(false);
        assertEquals("e", dp.getString("r"));
        // On a read-only card, commit writes only the local copy, and reads then return that
        // copy's value.
        dp.putString("w", "v");
        dp.commit();
        assertEquals("v", dp.getString("w"));
        assertNull(ext().getString("w", null));
    }

    @Test
    public void storageMountedAfterConstructionKeepsCommittedValues() {
        // The card is unmounted at construction, so no sync happens then.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        DualPreferences dp = open(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dp.putString("k", "v");
        // The first commit after mounting syncs with the file; here the file is empty, so it
        // receives the local copy.
        assertTrue(dp.commit());
        assertEquals("v", local().getString("k", null));
        assertEquals("v", ext().getString("k", null));   // the empty external store receives the local copy

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        dp = open(true);
        // This is written outside dp while unmounted, so the commit after mounting compares the t2
        // stamps of both copies.
        ext().edit().clear().putString("k", "old").putLong("t2", 1).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        dp.putString("n", "w");
        dp.commit();
        assertEquals("old", local().getString("k", null));   // reversed mode: the earlier t2 wins
    }
}
