/*
 * Base Unity activity that connects device and channel SDK features to the game. Events go to
 * Unity through sendCallback as UnitySendMessage calls on the "PlatformSDKCallback" object, with a
 * method name from the constants below and a string payload. initSystem keeps the screen on,
 * registers a battery receiver, creates an orientation listener, goes full screen and sets up a
 * MemoryMonitor; onDestroy undoes this. Login, payment, logout and other channel calls are left to
 * subclasses. APK downloads report their percent to Unity, and the orientation listener runs only
 * after setScreenOrientationListener, until the next onPause.
 */
package braletro.activity;

import app.config.AppInfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import app.callback.DownloadListener;

import cutout.NotchHelper;

import braletro.logTool.FBDebug;
import braletro.utility.ExitGameUtility;
import braletro.utility.PackageUtility;

import update.ApkDownloader;

import app.util.DeviceInfoUtility;
import app.util.MemoryMonitor;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

abstract public class MainActivityBase extends UnityPlayerActivity {

    /**
     * Unity game object that receives every callback; each constant below names a method on it.
     */
    private static String CALLBACK_GAMEOBJECT_NAME = "PlatformSDKCallback";

    private static String CALLBACK_INIT = "OnQuDaoInitSuc";
    private static String CALLBACK_LOGIN = "OnLoginSuccess";
    private static String CALLBACK_CREATEROLE = "OnSDKCreateRole";
    private static String CALLBACK_PAY = "OnPaySuc";
    private static String CALLBACK_LOGOUT = "OnLogoutAccount";
    private static String CALLBACK_OPENQUITWND = "QuitGame";
    private static String CALLBACK_DOWN_APP = "DownloadApp";
    private static String CALLBACK_BATTERY = "ACTION_BATTERY_CHANGED";
    private static String SCREEN_CHANGE = "ScreenChange";

    private Activity mActivity;
    private ScreenOrientationListener screenOrientationListener;

    private MemoryMonitor memoryMonitor;
    private int pid;


    /**
     * Latest battery level; -1 until the first battery broadcast arrives, and returned as-is by
     * getBattery.
     */
    private int intLevel = -1;
    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so this receiver gets the current state as
     * soon as it is registered, then each change.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        // Starts at 0, so a first reading of 0 is not sent. With readings 57, 57, 56, only 57 and
        // 56 are sent, e.g. {"intLevel":56,"intScale":100}.
        public int lastLevel = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                // intLevel is updated before the duplicate check, so getBattery always returns the
                // newest reading.
                intLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                if (lastLevel == intLevel) return;

                lastLevel = intLevel;
                // Falls back to 100 when the broadcast has no scale extra.
                int intScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                JSONObject json = new JSONObject();
                try {
                    json.put("intLevel", intLevel);
                    json.put("intScale", intScale);
                    sendCallback(CALLBACK_BATTERY, json.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept for the download listener's toast.
        mActivity = this;
        initSystem();
        ExitGameUtility.addActivity(this);
        // AppInfo is loaded before the subclass's initOnCreate runs, so values such as channelId
        // are already set there.
        AppInfo.loadAppInfo(this);
        initOnCreate(bundle);
    }

    @Override
    public void onDestroy() {
        // The listener was already disabled in onPause; here the reference is only dropped.
        screenOrientationListener = null;
        this.unregisterReceiver(mBatInfoReceiver);
        ExitGameUtility.removeActivity(this);
        ApkDownloader.getInstance().release();
        if (memoryMonitor != null) {
            memoryMonitor.release();
        }
        // Cleared so the memory getters return 0 or false if called after destroy.
        memoryMonitor = null;
        super.onDestroy();
    }

    public void initSystem() {
        // One try block: if any step throws, the later ones are skipped. memoryMonitor is then
        // left null and pid 0, so the memory getters return 0 or false.
        try {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            IntentFilter intentFilter = new IntentFilter(
                    Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(mBatInfoReceiver, intentFilter);
            // Created but not enabled; setScreenOrientationListener enables it.
            screenOrientationListener = new ScreenOrientationListener(this);
            PackageUtility.setFullScene(this);
            memoryMonitor = new MemoryMonitor(this);
            // The pid is read once here and used later by GetProcessMemoryInfo.
            pid = memoryMonitor.getAppPid();
        } catch (Exception e) {
            FBDebug.logE("MainActivityBase initSystem error  :  ", e);
        }

    }

    abstract public void initOnCreate(Bundle savedInstanceState);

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

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // onResume does not re-enable the listener, so setScreenOrientationListener must be called
        // again after each pause.
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            PackageUtility.setFullScene(this);
    }


    /**
     * Returns the package name, not the display label.
     */
    public String getApplicationName() {
        return this.getPackageName();
    }

    /**
     * Returns the raw level from the last broadcast, not a percentage; the scale goes only into
     * the Unity callback.
     */
    public int getBattery() {
        return intLevel;
    }

    public String getDeviceId_2() {
        return DeviceInfoUtility.getPlaceholderId(this);
    }

    abstract public void setFloatWindowState(boolean isVisible);

    /**
     * Any exception from the exit is swallowed.
     */
    public void finishGame() {
        try {
            ExitGameUtility.exitGame();
        } catch (Exception e) {
        }
    }

    /**
     * A null payload is sent as an empty string. If the send throws, the type and payload are
     * logged and the callback is lost.
     */
    public void sendCallback(String type, String jsonData) {
        try {
            if (jsonData == null) jsonData = "";
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, type, jsonData);
        } catch (Exception e) {
            FBDebug.logE("sendCallback " + type + " error : " + jsonData);
        }
    }

    public void sendLoginCallback(String jsonData) {
        sendCallback(CALLBACK_LOGIN, jsonData);
    }

    public void sendOnCreateRoleCallback(String jsonData) {
        sendCallback(CALLBACK_CREATEROLE, jsonData);
    }

    public void sendPayCallback(String jsonData) {
        sendCallback(CALLBACK_PAY, jsonData);
    }

    public void sendOpenQuitWndCallback(String jsonData) {
        sendCallback(CALLBACK_OPENQUITWND, jsonData);
    }

    public void sendLogoutCallback(String jsonData) {
        sendCallback(CALLBACK_LOGOUT, jsonData);
    }

    /**
     * Builds the login payload: userid and Token are always put, and the other fields only when
     * non-null. If a put throws, the fields added so far are still sent.
     */
    public void onLoginSuccessCallBack(String userId, String Token, String type, String gid, String time, String ext, String sign) {
        JSONObject data = new JSONObject();
        try {
            data.put("userid", userId);
            data.put("Token", Token);

            if (type != null)
                data.put("type", type);

            if (gid != null)
                data.put("gid", gid);

            if (time != null)
                data.put("time", time);

            if (ext != null)
                data.put("ext", ext);

            if (sign != null)
                data.put("sign", sign);

        } catch (Exception e) {

        }
        sendCallback(CALLBACK_LOGIN, data.toString());
    }

    /**
     * Sends 1 or 0 as text; the orientation listener decides which.
     */
    public void sendScreenChangeCallback(int isLandscape) {
        sendCallback(SCREEN_CHANGE, String.valueOf(isLandscape));
    }

    public String getSystemModel() {
        return DeviceInfoUtility.getModel();
    }

    public String getSystemVersion() {
        return DeviceInfoUtility.getOsVersion();
    }

    public String getSystemLanguage() {
        return DeviceInfoUtility.getLanguage();
    }

    public void restartGame() {
        FBDebug.logI("MainActivity  restartGame  start");
        appRestart();
    }


    /**
     * Launches the app's launch activity with CLEAR_TOP but, unlike appRestart, neither finishes
     * this activity nor ends the process.
     */
    public void restartApplication(String url) {
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mStartActivity);
    }

    /**
     * Order matters: the activity is finished and the new launch intent is handed to the system
     * before System.exit(0) ends the process. NEW_TASK lets the launch activity start in a fresh
     * task.
     */
    public void appRestart() {
        finish();
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        System.exit(0);
    }

    abstract public void login();

    abstract public void login(String loginInfo);

    abstract public void pay(String orderInfo);

    abstract public void logout();

    abstract public void deleteAccount();

    abstract public void changeAccount();

    abstract public void submitExtendData(String extendData);

    /**
     * Set by AppInfo.loadAppInfo during onCreate.
     */
    public int getChannelId() {
        FBDebug.logI("channelID ： " + AppInfo.channelId);
        return AppInfo.channelId;
    }

    public String getDeviceBrand() {
        return DeviceInfoUtility.getBrand();
    }

    public String getAppData() {
        String appInfo = PackageUtility.getGameData(this);
        FBDebug.logI("app info：" + appInfo);
        return appInfo;
    }

    abstract public void qudaoAgreement();

    public String getAndroidID() {
        return DeviceInfoUtility.getOrCreateDeviceId(this);
    }

    public int getScreenDisplayCutout() {
        return NotchHelper.getNotchHeight(this);
    }

    public void copyTextToClipboard(final String text) {
        try {
            DeviceInfoUtility.copyToClipboard(this, text);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 下载安装包
    public void downloadAPP(String url, String pkgName) {
        // The url is also stored as AppInfo.downloadUrl.
        AppInfo.downloadUrl = url;
        FBDebug.logD("下载安装包  url:" + url);
        ApkDownloader.getInstance().startDownload(this, url, pkgName, apkListener);
    }

    /**
     * Download callbacks: a toast when the link is created, each progress percent to Unity as
     * "DownloadApp", and a cancel forwarded to ApkDownloader; completion does nothing here.
     */
    private final DownloadListener apkListener = new DownloadListener() {
        @Override
        public void onLinkCreated() {
            // mActivity is null only before onCreate has run.
            if (mActivity != null) {
                Toast.makeText(mActivity, "创建下载链接成功", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onProgress(int percent) {
            sendCallback(CALLBACK_DOWN_APP, String.valueOf(percent));
        }

        @Override
        public void onComplete() {
            //安装完成

        }

        @Override
        public void onCancel() {
            //取消安装
            ApkDownloader.getInstance().onInstallCancelled();
        }
    };

    abstract public void SetOnLineTime(int gameid, int time);

    public long GetProcessMemoryInfo() {
        if (memoryMonitor == null) return 0;
        // pid is read once in initSystem.
        return memoryMonitor.getProcessDalvikMemory(pid);
    }

    // 检测安装包状态
    public int CheckProgress(String pkgName) {
        // Scans the installed apps and returns MemoryMonitor.containsString's result for pkgName
        // in that list, or 0 when there is no monitor.
        List<String> list = PackageUtility.scanLocalInstallAppList(getPackageManager());
        if (memoryMonitor != null) {
            return memoryMonitor.containsString(pkgName, list);
        }
        return 0;
    }

    /**
     * Returns false when initSystem failed before creating the monitor, as the other getters below
     * return 0.
     */
    public boolean isLowMemory() {
        if (memoryMonitor == null) return false;
        return memoryMonitor.isLowMemory();
    }

    public long getSystemAvailableMemorySize() {
        if (memoryMonitor == null) return 0;
        return memoryMonitor.getAvailableMemoryKb();
    }

    public long getMemoryLimitResidue() {
        if (memoryMonitor == null) return 0;
        return memoryMonitor.getUsableMemoryKb();
    }

    public long getMemoryThreshold() {
        if (memoryMonitor == null) return 0;
        return memoryMonitor.getThresholdKb();
    }


    //监听手机横竖屏切换
    public class ScreenOrientationListener extends OrientationEventListener {
        /**
         * The window manager and display are fetched lazily on the first reading in the landscape
         * range, and fetched again on later readings while still null.
         */
        public WindowManager windowManager;
        public Display display;
        /**
         * True once landscape (1) has been sent, so each switch is reported only once rather than
         * on every sensor reading.
         */
        public boolean landscapeSent = false;

        public ScreenOrientationListener(Context context) {
            super(context);
        }

        public final void updateDisplay() {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            }
        }

        @Override
        public void onOrientationChanged(int rotation) {
            // Orientation is unknown, e.g. with the device lying flat.
            if (rotation == ORIENTATION_UNKNOWN) return;
            // Acts only on readings strictly between 80 and 100 or between 260 and 280 degrees,
            // e.g. 85 or 275 act while 100 or 45 are ignored; readings near portrait never send
            // anything.
            if ((rotation > 80 && rotation < 100) || (rotation > 260 && rotation < 280)) {
                if (display == null)
                    updateDisplay();
                if (display == null)
                    return;

                // The angle only triggers the check; the display's rotation decides the value.
                // ROTATION_90 sends 0 if 1 was last sent, and any other rotation sends 1 once. For
                // example, a reading of 90 with the display at ROTATION_270 sends 1; a later
                // reading of 270 with the display at ROTATION_90 sends 0.
                if (display.getRotation() == Surface.ROTATION_90) {
                    if (landscapeSent) {
                        landscapeSent = false;
                        sendScreenChangeCallback(0);
                    }
                } else {
                    if (!landscapeSent) {
                        landscapeSent = true;
                        sendScreenChangeCallback(1);
                    }
                }
            }
        }
    }

    /**
     * Enables the listener only when the device can detect orientation; it is disabled again in
     * every onPause.
     */
    public void setScreenOrientationListener() {
        if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
            screenOrientationListener.enable();
        }
    }


}
