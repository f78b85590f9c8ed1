/*
 * Catches uncaught exceptions for the whole process and writes a crash report before passing the
 * crash on. init installs this object as the default handler and keeps the one it replaces. On a
 * crash, uncaughtException writes a text report with app, OS, device and memory details plus the
 * stack trace to a "crash" folder on external storage. It then reads the file back and posts its
 * text to uploadUrl, and after a 3-second pause hands the exception to the saved handler. Report
 * labels are looked up by resource name through context, so init must have run first.
 */
package app.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import app.callback.HttpCallback;
import app.startup.ResourceKind;
import app.util.DeviceInfoUtility;
import app.util.ExternalStorageUtility;
import app.util.MemoryMonitor;
import app.util.ResourceIdUtility;
import app.util.StreamUtility;

import braletro.logTool.FBDebug;

import update.HttpUrlManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static CrashHandler instance;
    public Context context;  //程序的Context对象
    /**
     * Also marks that init has run: init returns at once while this is non-null.
     */
    public Thread.UncaughtExceptionHandler defaultHandler; //系统默认的UncaughtException处理类
    public static String uploadUrl = "https://crash.example/upload.php";

    /**
     * Checks, locks, then checks again, so threads that race on the first call still end up with
     * one instance.
     */
    public static CrashHandler getInstance() {  //获取CrashHandler实例 ,单例模式
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }


    /**
     * Returns an empty string when no string resource has this name (identifier 0), so that report
     * line keeps only its value.
     */
    public final String getStringRes(String key) {
        int identifier = ResourceIdUtility.findResource(context, key, ResourceKind.string);
        if (identifier == 0) return "";
        return context.getString(identifier);
    }

    public void init(Context context) {
        try {
            if (defaultHandler != null) {
                return;
            }
            // The current default handler must be read before this object replaces it, or there
            // would be no handler to pass the crash on to.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();  //获取系统默认的UncaughtException处理器
            Thread.setDefaultUncaughtExceptionHandler(this);  //设置该CrashHandler为程序的默认处理器
            // Keeps the application context, not the caller's, because this singleton lives as
            // long as the process.
            this.context = context.getApplicationContext();
        } catch (Exception e) {
            FBDebug.logE("FBCrashHandler  init  failed", e);
        }
    }


    /**
     * Writes a report only when external storage is mounted and the network is available;
     * otherwise it returns with no file and no upload. An empty errorcode leaves out the "Msg:"
     * line.
     */
    public final void dumpExceptionToSdCard(String errorcode, Throwable e) {
        try {
            if (Environment.getExternalStorageState() == null || !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                return;

            if (!DeviceInfoUtility.isNetworkAvailable(context)) return;


            String path = ExternalStorageUtility.getExternalFilesPath(context, "crash");
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            long currentTime = System.currentTimeMillis();
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String time = formatter.format(new Date(currentTime));
            // One file per crash, named by the formatted time with '-' for ':', which external
            // storage refuses in file names.
            File exceptionFile = new File(path + "/crash" + time.replace(':', '-') + ".txt");
            MemoryMonitor memoryMonitor = new MemoryMonitor(context);
            PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(exceptionFile)));

            // The version name and code in the header come from this package info.
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (!errorcode.isEmpty()) pw.println("Msg: " + errorcode);

            pw.println(getStringRes("crash_time") + time);
            pw.println("packageName: " + context.getPackageName());
            pw.println(getStringRes("app_version") + pi.versionName);
            pw.println(getStringRes("app_code") + pi.versionCode);
            pw.println(getStringRes("android_version") + Build.VERSION.RELEASE);
            pw.println(getStringRes("android_apiVersion") + Build.VERSION.SDK_INT);
            pw.println(getStringRes("android_MANUFACTURER") + Build.MANUFACTURER);
            pw.println(getStringRes("android_MODEL") + Build.MODEL);
            pw.println(getStringRes("systemAvailableMemorySize") + memoryMonitor.getAvailableMemoryKb());
            pw.println(getStringRes("IsLowMemoryState") + memoryMonitor.isLowMemory());
            // The stack trace follows the header lines; closing the writer flushes everything to
            // the file before the upload reads it back.
            e.printStackTrace(pw);
            pw.close();

            // Runs only after the file has been written and closed, so the upload sends the full
            // report.
            uploadExceptionToServer(e, exceptionFile);

        } catch (Exception ex) {
            Log.e("FLY_BIRD_LOG", "FBCrashHandle dumpExceptionToSDCard  error", ex);
        }
    }


    /**
     * Reads the report back with its lines joined by CRLF and posts it as bytes in the platform
     * default charset. The callback returns null and ignores errors, so the upload result is never
     * checked. Only IOException is caught here.
     */
    public final void uploadExceptionToServer(Throwable e, File file) {
        if (file == null) return;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            String content = StreamUtility.readLinesJoined(reader, "\r\n");
            reader.close();

            HttpUrlManager.getInstance().createPostTask(uploadUrl, content.getBytes(), new HttpCallback() {
                @Override
                public String parseResponse(HttpURLConnection httpConn) {
                    return null;
                }

                @Override
                public void onError(Exception e) {
                }
            });

        } catch (IOException ex) {
            FBDebug.logE("ZSCrashHandler  uploadExceptionToServer  error : ", ex);
        }

    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // An empty code means the report has no "Msg:" line.
        dumpExceptionToSdCard("", ex);
        // Blocks the crashing thread for 3 seconds before the crash is passed on.
        SystemClock.sleep(3000); //等待3秒
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, ex);//交给系统默认处理器

    }

}
