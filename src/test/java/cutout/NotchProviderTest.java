/*
 * Checks the cutout size that MainActivity.getScreenDisplayCutout reports. It reads it first from
 * the platform display cutout, then with SDK_INT forced to 27, from the provider NotchProvider
 * picks by Build.BRAND. Build fields and the cached NotchProvider.instance are static, so tests
 * overwrite them, @After restores them, and clearing instance makes the next call pick a provider
 * again.
 */
package cutout;

import android.app.Activity;
import android.graphics.*;
import android.os.*;
import android.view.*;

import com.elnerel.plugin_xpl.MainActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

@RunWith(RobolectricTestRunner.class)
public class NotchProviderTest {
    /**
     * These values are saved before the tests overwrite the Build fields, so restore() can put
     * them back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private final String brand = Build.BRAND;
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void restore() {
        setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        setStaticField(Build.class, "BRAND", brand);
        NotchProvider.instance = null;
    }

    /** The window manager hands the window a display cutout with these safe insets. */
    private static void cutout(Activity activity, Insets safe) {
        // Copies the window's current InsetsState, sets a display frame matching the decor size
        // and a cutout with the given safe insets, and hands the result to the insets controller
        // as a window-manager update; idling 100 ms lets the layout and listeners run.
        View decor = activity.getWindow().getDecorView();
        ViewRootImpl root = decor.getViewRootImpl();
        InsetsState state = new InsetsState(root.getInsetsController().getState(), true);
        state.setDisplayFrame(new Rect(0, 0, decor.getWidth(), decor.getHeight()));
        state.setDisplayCutout(new DisplayCutout(safe, null, null, null, null));
        root.getInsetsController().onStateChanged(state);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void gameGetsSideInsetOfPlatformCutout() {
        // With no cutout the reported size is 0.
        assertEquals(0, activity.getScreenDisplayCutout());
        cutout(activity, Insets.of(0, 0, 44, 0));
        assertEquals(44, activity.getScreenDisplayCutout());
        // With both side insets set, 30 is reported rather than 44, so the result is not simply
        // the larger side.
        cutout(activity, Insets.of(30, 0, 44, 0));
        assertEquals(30, activity.getScreenDisplayCutout());
    }

    private int notchOnApi27(String deviceBrand) {
        setStaticField(Build.VERSION.class, "SDK_INT", 27);
        setStaticField(Build.class, "BRAND", deviceBrand);
        // Clearing the cached provider makes getScreenDisplayCutout choose again for the new
        // brand.
        NotchProvider.instance = null;
        return activity.getScreenDisplayCutout();
    }

    @Test
    public void vendorProvidersBelowApi28() {
        // Pairs each brand string with the provider class it must select: differently cased
        // spellings of one brand select the same class, and two distinct brands can share one
        // provider.
        String[][] brands = {{"xiaomi", "Xiaomi"}, {"HUAWEI", "Huawei"}, {"Huawei", "Huawei"}, {"HONOR", "Huawei"},
                {"VIVO", "Vivo"}, {"OPPO", "Oppo"}, {"Meizu", "Meizu"}};
        for (String[] b : brands) {
            // without the vendor's system classes, settings or feature, each reports no notch
            assertEquals(b[0], 0, notchOnApi27(b[0]));
            assertEquals(b[0], "cutout." + b[1] + "NotchProvider", NotchProvider.instance.getClass().getName());
        }
        // An unlisted brand gets no provider at all, which gives 0 and a null instance.
        assertEquals(0, notchOnApi27("samsung"));
        assertNull(NotchProvider.getInstance());

        // Oppo: a fixed 80 unless the display is already shorter than the screen by the status bar (+-1)
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        int bar = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("status_bar_height", "dimen", "android"));
        Display display = activity.getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        // Probes both edges of the tolerance: bar-2 and bar+2 fall outside and give 80, while
        // bar-1 through bar+1 give 0.
        int[][] diffAndNotch = {{bar - 2, 80}, {bar - 1, 0}, {bar, 0}, {bar + 1, 0}, {bar + 2, 80}};
        for (int[] c : diffAndNotch) {
            // Only the real height changes, so the difference the provider measures against the
            // reported height is exactly c[0].
            shadowOf(display).setRealHeight(height + c[0]);
            assertEquals("difference " + c[0], c[1], notchOnApi27("OPPO"));
        }
    }
}
