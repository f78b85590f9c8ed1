/*
 * Reports the screen cutout height in pixels through HwNotchSizeUtil. It gives 0 when the device
 * reports no notch, when the secure setting display_notch_status is 1, or when a lookup fails.
 * Both vendor calls go through reflection, so where the class is missing the error is logged and
 * the results are false and {0, 0}.
 */
package cutout;

import android.provider.Settings;

import java.lang.reflect.Method;

import braletro.logTool.FBDebug;

public class HuaweiNotchProvider extends NotchProvider {

    @Override
    public int getCutoutHeight() {
        boolean hasNotch = false;

        if (hasNotchInScreen()) {
            hasNotch = !isNotchHidden();
        }

        if (hasNotch) {
            // getNotchSize returns {width, height}.
            return getNotchSize()[1];
        }
        return 0;
    }

    public boolean isNotchHidden() {
        // A missing setting reads as 0, which counts as not hidden.
        return Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0) == 1;
    }

    public boolean hasNotchInScreen() {
        try {
            Class clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method method = clazz.getMethod("hasNotchInScreen");
            return (boolean) method.invoke(null);
        } catch (Exception e) {
            FBDebug.logE("hasNotchInScreen:\n" + e.toString());
        }
        return false;
    }

    public int[] getNotchSize() {
        try {
            Class clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
            Method method = clazz.getMethod("getNotchSize");
            return (int[]) method.invoke(null);
        } catch (Exception e) {
            FBDebug.logE("getNotchSize:\n" + e.toString());
        }
        return new int[]{0, 0};
    }

}
