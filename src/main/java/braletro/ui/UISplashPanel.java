/*
 * Wraps the splash image view found by resource name in the host Activity; every method does
 * nothing once the view is missing or released.
 */
package braletro.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import app.startup.ResourceKind;
import app.util.ResourceIdUtility;

/**
 * 闪屏界面
 */
public class UISplashPanel {
    public View splashView;

    public UISplashPanel(Context context) {
        // The cast needs an Activity whose content view already contains the splash image.
        splashView = ((Activity) context).findViewById(ResourceIdUtility.findResource(context, "splashImage", ResourceKind.id));
    }

    public void setScale(float scaleX, float scaleY) {
        if (splashView == null) return;
        splashView.setScaleX(scaleX);
        splashView.setScaleY(scaleY);
    }

    public void setVisibility(int visibility) {
        if (splashView != null) splashView.setVisibility(visibility);
    }

    public void playAnimation(Animation animation) {
        if (splashView != null) splashView.startAnimation(animation);
    }

    public void release() {
        // Clearing the animation before dropping the reference stops any splash animation still
        // running on the view.
        if (splashView != null) splashView.clearAnimation();
        splashView = null;
    }
}
