/*
 * Reports a cutout height only when FtFeature says the notch feature is supported, as a fixed size
 * converted to pixels. Where the class or method is missing, reflection throws, the error is
 * logged, and the height is 0.
 */
package cutout;

import java.lang.reflect.Method;

import braletro.logTool.FBDebug;

public class VivoNotchProvider extends NotchProvider {

    // FtFeature flag for a notch on the screen.
    private static final int NOTCH_IN_SCREEN = 0x00000020;

    @Override
    public int getCutoutHeight() {
        if (hasNotchInScreen()) {
            // The notch is a fixed 27dp.
            return (int) (27 * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return 0;
    }

    public boolean hasNotchInScreen() {
        try {
            Class clazz = Class.forName("android.util.FtFeature");
            Method method = clazz.getMethod("isFeatureSupport", int.class);
            return (boolean) method.invoke(null, NOTCH_IN_SCREEN);
        } catch (Exception e) {
            FBDebug.logE("hasNotchInScreen:\n" + e.toString());
        }
        return false;
    }

}
