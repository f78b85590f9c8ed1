/*
 * Reports the notch height on Meizu devices. A notch counts only when the Flyme system flags the
 * device as a fringe device and the user has not hidden it in global settings, and its height
 * comes from a platform dimension resource.
 */
package cutout;

import android.provider.Settings;

import java.lang.reflect.Field;

import braletro.logTool.FBDebug;

public class MeizuNotchProvider extends NotchProvider {

    @Override
    public int getCutoutHeight() {
        boolean hasNotch = false;

        if (isFringeDevice()) {
            hasNotch = !isNotchHidden();
        }

        if (hasNotch) {
            int resourceId = context.getResources().getIdentifier("fringe_height","dimen","android");
            // getIdentifier returns 0 when the resource does not exist, so a missing dimension
            // gives a height of 0.
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return 0;
    }

    public boolean isNotchHidden() {
        return Settings.Global.getInt(context.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }

    public boolean isFringeDevice() {
        try {
            Class clazz = Class.forName("flyme.config.FlymeFeature");
            Field flag = clazz.getDeclaredField("IS_FRINGE_DEVICE");
            return (boolean) flag.get(null);
        } catch (Exception e) {
            FBDebug.logE("isSupportNotch:\n" + e.toString());
        }
        return false;
    }

}
