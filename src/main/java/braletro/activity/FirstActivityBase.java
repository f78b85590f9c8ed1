/*
 * Base class for the launch activity. onCreate installs the crash handler, loads app info and asks
 * for the public IP, and registers this activity with the exit utility. It then submits package
 * data with code 1 and switches to full screen. Unless the subclass's channelControlGoToGame
 * returns true, it starts the hot-update flow, which receives the subclass's gotoActivity class
 * and isSplash flag. onDestroy releases the hot-update manager, and result codes 100 and 101
 * resume a pending APK install.
 */
package braletro.activity;

import app.config.AppInfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.crash.CrashHandler;

import braletro.logTool.FBDebug;
import braletro.utility.ExitGameUtility;
import braletro.utility.PackageUtility;

import update.ApkDownloader;
import update.HotUpdateManager;

import app.util.DeviceInfoUtility;

abstract public class FirstActivityBase extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Installed first so that crashes in the setup steps below are reported; repeat calls
        // return early once a previous handler has been saved.
        CrashHandler.getInstance().init(getApplicationContext());
        initGameParam();
        ExitGameUtility.addActivity(this);
        PackageUtility.uploadSendSubmitData(this, 1);
        PackageUtility.setFullScene(this);
        // A subclass that returns true from channelControlGoToGame takes over the route into the
        // game, and start is not called here.
        if (!channelControlGoToGame())
            this.start();
    }


    @Override
    public void onDestroy() {
        try {
            // Both cleanup calls share one try block, so if the release throws, this activity
            // stays registered with ExitGameUtility.
            HotUpdateManager.getInstance().release();
            ExitGameUtility.removeActivity(this);
        } catch (Exception e) {
            FBDebug.logE("FirstActivityBase onDestroy is error", e);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Full screen is applied again each time the window regains focus.
        if (hasFocus)
            PackageUtility.setFullScene(this);
    }

    /**
     * Failures are only logged, and onCreate carries on with the remaining steps.
     */
    private void initGameParam() {
        try {
            AppInfo.loadAppInfo(this);
            DeviceInfoUtility.fetchPublicIp(0);
        } catch (Exception e) {
            FBDebug.logE("初始化参数错误！！！", e);
        }
    }

    public String getChannelID() {
        return String.valueOf(PackageUtility.getApplicationInfo(this, "CHANNELID"));
    }

    public boolean isSplash() {
        return false;
    }

    public boolean channelControlGoToGame() {
        return false;
    }

    public abstract Class<?> gotoActivity();


    /**
     * Passes this activity, the target class and the splash flag to HotUpdateManager.
     */
    public void start() {
        HotUpdateManager.getInstance().initialize(this, gotoActivity(), isSplash());
    }

    public void openLog(boolean b) {
        FBDebug.openLog(b);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes resume the pending APK install the same way.
        if (requestCode == 100) {
            ApkDownloader.getInstance().resumeInstall();
        } else if (requestCode == 101) {
            ApkDownloader.getInstance().resumeInstall();
        }
    }
}
