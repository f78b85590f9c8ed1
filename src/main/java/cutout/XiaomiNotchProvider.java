/*
 * Reports the notch height from the platform dimension notch_height when the system property
 * ro.miui.notch is 1 and the global setting force_black is not 1; otherwise it gives 0. The
 * property is read through the hidden SystemProperties class by reflection, so any failure is
 * logged and treated as no notch.
 */
package cutout;

import android.provider.Settings;

import java.lang.reflect.Method;

import braletro.logTool.FBDebug;

public class XiaomiNotchProvider extends NotchProvider {

    @Override
    public int getCutoutHeight() {
        boolean hasNotch = false;

        if (isNotchDevice()) {
            hasNotch = !isNotchHidden();
        }

        if (hasNotch) {
            int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
            // An id of 0 means the dimension does not exist, and the height then stays 0.
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public boolean isNotchHidden() {
        return Settings.Global.getInt(context.getContentResolver(), "force_black", 0) == 1;
    }

    public boolean isNotchDevice() {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getInt = clazz.getMethod("getInt", String.class, int.class);
            return (int) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            FBDebug.logE("isSupportNotch:\n" + e.toString());
        }
        return false;
    }

}
