/*
 * Computes a notch size for an activity by API level. Below 26 it returns 0, from 28 it reads the
 * window's DisplayCutout, and in between it asks the brand-specific NotchProvider, which is null
 * on unrecognized brands and so gives 0.
 */
package cutout;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public class NotchHelper {

    public static int getNotchHeight(Activity activity) { // 获取刘海屏高度
        if (activity == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {  // 小于 API level 26
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // API level 28
            return getDisplayCutoutHeight(activity);
        }

        // 小于 API levels 28
        if (NotchProvider.getInstance() == null) {
            return 0;
        }

        // The provider is a static singleton, so it keeps the application context, not the activity.
        NotchProvider.getInstance().setContext(activity.getApplicationContext());
        return NotchProvider.getInstance().getCutoutHeight();
    }

    public static int getDisplayCutoutHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }

        // Root insets stay null until the decor view is attached to a window, so calls made too
        // early return 0.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets == null) {
            return 0;
        }

        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return 0;
        }

        // The left safe inset is used, with the right one as a fallback when the left is zero. For
        // example, left 0 and right 96 returns 96.
        int notchHeight = displayCutout.getSafeInsetLeft();
        if (notchHeight == 0) {
            notchHeight = displayCutout.getSafeInsetRight();
        }

        Log.i("_____Screen_____", "getScreenDisplayCutout: " + notchHeight);
        return notchHeight;
    }
}
