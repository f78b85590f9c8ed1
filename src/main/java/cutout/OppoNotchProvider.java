/*
 * Reports a fixed notch height of 80 for Oppo devices that declare the heteromorphism system
 * feature and whose screen fails the status-bar size test. All other devices get 0.
 */
package cutout;

import android.content.pm.PackageManager;
import android.graphics.Point;

public class OppoNotchProvider extends NotchProvider {

    @Override
    public int getCutoutHeight() {
        boolean hasNotch = false;

        if (hasCutoutFeature()) {
            hasNotch = !isCutoutMatched();
        }

        if (hasNotch) {
            return 80;
        }
        return 0;
    }

    public boolean isCutoutMatched() {

        Point realSize = ScreenMetrics.getRealSize(context);
        Point displaySize = ScreenMetrics.getDisplaySize(context);

        // Comparing long sides makes the test independent of orientation. For example, real 2340,
        // display 2260 and status bar 80 give a difference of 80, which matches within one pixel,
        // so getCutoutHeight returns 0.
        int realWidth = (realSize.x <= realSize.y) ? realSize.y : realSize.x;
        int displayWidth = (displaySize.x <= displaySize.y) ? displaySize.y : displaySize.x;
        int statusBarHeight = ScreenMetrics.getStatusBarHeight(context);

        int diffWidth = realWidth - displayWidth;
        return (diffWidth == statusBarHeight || diffWidth == statusBarHeight + 1 || diffWidth == statusBarHeight - 1);
    }

    public boolean hasCutoutFeature() {
        PackageManager packageManager = context.getPackageManager();
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

}
