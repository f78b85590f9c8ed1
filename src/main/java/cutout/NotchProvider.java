/*
 * Base for vendor notch providers. getInstance picks one subclass from the exact, case-sensitive
 * Build.BRAND string and caches it in a shared static field. Callers must set the context before
 * getCutoutHeight, since subclasses read it.
 */
package cutout;

import android.content.Context;
import android.os.Build;

public abstract class NotchProvider {

    public static NotchProvider instance;
    public Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public abstract int getCutoutHeight();

    public static NotchProvider getInstance() {

        // For brands with no matching case the field stays null, so every call re-runs the switch
        // and returns null.
        if (instance == null) {
            String manufacturer = Build.BRAND;

            switch (manufacturer) {
                case "xiaomi":

                    instance = new XiaomiNotchProvider();
                    break;

                case "HUAWEI":
                case "Huawei":
                case "HONOR":

                    instance = new HuaweiNotchProvider();
                    break;

                case "VIVO":

                    instance = new VivoNotchProvider();
                    break;

                case "OPPO":

                    instance = new OppoNotchProvider();
                    break;

                case "Meizu":

                    instance = new MeizuNotchProvider();
                    break;
            }
        }

        return instance;
    }
}
