/*
 * Checks the update dialog helper, whose static showDialog, setProgress and dismissDialog all act
 * on one shown dialog. Confirm switches the dialog from the prompt to a download state and calls
 * the listener, setProgress then moves its bar, and dismissDialog closes it. Views are looked up
 * by resource name, so renaming an id in the layout breaks these lookups.
 */
package com.sydalix.gamesdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogSDKUpdateUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends View> T view(Dialog d, String name) {
        // Resolves the id name through getIdentifier at run time, because the test has no
        // generated R constants for the layout.
        return d.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @Test
    public void confirmTurnsToProgressWhichMovesUntilDismissed() {
        // Uses a single-element array so that the lambda can count confirm clicks.
        int[] downs = {0};
        DialogSDKUpdateUtil.showDialog(activity, "修复闪退", () -> downs[0]++);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        TypedValue bg = new TypedValue();                   // the style sayx_sdk_customDialog
        d.getContext().getTheme().resolveAttribute(android.R.attr.windowBackground, bg, true);
        assertEquals(TypedValue.TYPE_INT_COLOR_ARGB8, bg.type);
        // A color background of 0 is fully transparent, so only the layout itself is drawn.
        assertEquals(0, bg.data);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The root's width is the screen width less a 30dp margin on each side; for example, 1080
        // px at density 3 gives 1080 - 2*90 = 900.
        assertEquals(dm.widthPixels - 2 * Math.round(30 * dm.density), view(d, "sayx_sdk_update_root").getLayoutParams().width);
        assertEquals("修复闪退", text(view(d, "sayx_sdk_tv_updateDesc")));

        // Confirm calls the listener once and switches the dialog to its download state: the
        // buttons and content are hidden, the title and description are replaced, and the bar is
        // shown.
        view(d, "sayx_sdk_btn_confirm").performClick();
        assertEquals(1, downs[0]);
        assertEquals(View.GONE, view(d, "ll_btn_root").getVisibility());
        assertEquals(View.GONE, view(d, "sayx_sdk_tv_updateContent").getVisibility());
        assertEquals("新版本下载中", text(view(d, "sayx_sdk_tv_updateTitle")));
        assertEquals("新版本正在努力更新中，请稍等...", text(view(d, "sayx_sdk_tv_updateDesc")));
        ProgressBar bar = view(d, "sayx_sdk_pb_down");
        assertEquals(View.VISIBLE, bar.getVisibility());
        DialogSDKUpdateUtil.setProgress(40);
        assertEquals(40, bar.getProgress());
        DialogSDKUpdateUtil.setProgress(101);               // above 100: ignored
        assertEquals(40, bar.getProgress());

        // Takes no dialog argument, so the helper keeps hold of the dialog it showed.
        DialogSDKUpdateUtil.dismissDialog();
        assertFalse(d.isShowing());
    }

    @Test
    public void confirmWithoutListenerStaysPutAndEmptyDescKeepsLayoutText() {
        // With an empty description the layout's default text stays, and with a null listener
        // confirm neither closes nor switches the dialog.
        DialogSDKUpdateUtil.showDialog(activity, "", null);
        Dialog d = ShadowDialog.getLatestDialog();
        view(d, "sayx_sdk_btn_confirm").performClick();
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, view(d, "ll_btn_root").getVisibility());
        assertEquals(View.GONE, view(d, "sayx_sdk_pb_down").getVisibility());
        assertEquals("修复已知问题，优化游戏体验。", text(view(d, "sayx_sdk_tv_updateDesc")));
        DialogSDKUpdateUtil.dismissDialog();
    }
}
