/*
 * Tracks open activities in a static list, skipping duplicates, so exitGame can finish them all
 * and then kill the current process.
 */
package braletro.utility;

import android.app.Activity;
import android.os.Process;

import java.util.LinkedList;
import java.util.List;

/**
 * 退出游戏工具类：记录打开的界面，退出时全部关闭并结束进程
 */
public class ExitGameUtility {
    public static List<Activity> activities = new LinkedList<Activity>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void exitGame() {
        // Iterating over a copy keeps the loop unaffected if the list changes while activities
        // finish.
        for (Activity activity : new LinkedList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
        Process.killProcess(Process.myPid());
    }
}
