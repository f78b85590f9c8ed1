/*
 * Downloads an APK through the system DownloadManager into the app's external files directory,
 * then launches the package installer once the file is present. startDownload records the context
 * and subfolder and installs the listener on MessageDispatcher. enqueueDownload then does one of
 * three things: attaches to a running download of the same URL, installs a finished one, or
 * enqueues a new request. Attaching or enqueuing starts a DownloadProgressTask on ThreadManager,
 * which polls the download row and forwards progress and status codes through MessageDispatcher,
 * and registers a DownApkBroadcast receiver. release and onInstallCancelled undo that
 * registration, and all state lives on the single instance from getInstance.
 */
package update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import braletro.broadcast.DownApkBroadcast;
import braletro.logTool.FBDebug;

import java.io.File;

import app.callback.DownloadListener;

public class ApkDownloader
{
    /**
     * Single shared instance; the download state in the fields below is kept on it between calls.
     */
    private static ApkDownloader instance;
    private Context context;
    private DownApkBroadcast receiver;
    /**
     * Read and cleared both from caller threads and from the pool thread in
     * DownloadProgressTask.run, hence volatile. It is non-null while a poll task is queued or
     * running, which stops registerReceivers from starting a second one.
     */
    private volatile DownloadProgressTask progressTask;
    /**
     * Row id of the current download, taken either from a running row or from enqueue; the poll
     * task filters by it and onInstallCancelled removes it.
     */
    private long downloadId;
    /**
     * Folder holding the APK, set only in enqueueDownload, so installApk and onInstallCancelled
     * depend on an earlier startDownload.
     */
    private static String apkPath;
    /**
     * File name inside apkPath: generated on each enqueue, or replaced by the title of an already
     * finished download.
     */
    private String apkFileName = "";
    private String apkDirName = "";

    public static ApkDownloader getInstance()
    {
        if (instance == null)
        {
            instance = new ApkDownloader();
        }

        return instance;
    }

    /**
     * The listener is installed before enqueueing because enqueueDownload posts code 1234 through
     * the progress handler, and sendDelayedCommand drops messages while no progress handler
     * exists.
     */
    public void startDownload(Context context, String url, String dirName, DownloadListener callback)
    {
        this.apkDirName = dirName;
        this.context = context;

        MessageDispatcher.getInstance().setDownloadListener(callback);
        enqueueDownload(url);
    }

    private void enqueueDownload(String url)
    {
        //判断目录是否存在,不存在则创建文件夹
        File dir = context.getExternalFilesDir("apkFile");

        // Only the "apkFile" level is created here with mkdir.
        if (!dir.exists())
            dir.mkdir();

        // No separator is appended after apkDirName, so apkPath names the subfolder itself; the
        // request destination below uses the same "apkFile/" + apkDirName path, so both refer to
        // one folder.
        apkPath = dir.getAbsolutePath() + "/" + apkDirName;
        String name = context.getPackageName().replace('.', '-');
        // For package a.b.c, dirName "v2" and a time of 12345 the name is "v2a-b-c12345.apk"; the
        // timestamp makes each new enqueue a distinct file.
        apkFileName = apkDirName + name + System.currentTimeMillis() + ".apk";
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));

        request.setDestinationInExternalFilesDir(context, "apkFile/" + apkDirName, apkFileName);

        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // getMimeTypeFromExtension returns null for a missing or unknown extension, and that null
        // is passed on to the request.
        String type = mime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(type);
        // 下载中及下载完成后都显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 在系统下载界面中显示
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if(downloadManager == null)
            return;

        // Running downloads are scanned first, so a second call for the same URL attaches to the
        // existing transfer instead of starting a duplicate; the match is an exact string
        // comparison of the URI.
        DownloadManager.Query query = new DownloadManager.Query();
        //检查是否在下载
        query.setFilterByStatus(DownloadManager.STATUS_RUNNING);
        Cursor cursor = downloadManager.query(query);
        while (cursor.moveToNext())
        {
            String remoteUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            if (remoteUri.equals(url))
            {
                //如果正在下载则注册监听
                downloadId = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID)));
                cursor.close();
                // This path only starts polling and the receiver; no 1234 code is sent here, so
                // onLinkCreated fires only for new enqueues.
                registerReceivers();
                return;
            }
        }

        cursor.close();

        //检查是否下载完成
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        cursor = downloadManager.query(query);
        while (cursor.moveToNext())
        {
            String remoteUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
            String fileName = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TITLE));

            File localFile = new File(apkPath, fileName);
            if (remoteUri.equals(url) && localFile.exists())
            {
                //如果文件已经下载完成,则开始安装
                apkFileName = fileName;
                cursor.close();
                installApk();
                return;
            }
        }

        cursor.close();

        // 没有下载又没有下载成功,则开始下载
        downloadId = downloadManager.enqueue(request);
        MessageDispatcher.getInstance().sendDelayedCommand(1234);
        registerReceivers();
    }

    /**
     * Returns silently when the file is missing, which also covers a call made before the download
     * finishes. From Android N the file is shared through a FileProvider content URI, with read
     * permission granted to the installer; earlier versions pass a file URI directly. The context
     * must be an Activity for startActivityForResult, and any failure, including a
     * ClassCastException, is only printed.
     */
    public void installApk()
    {
        try
        {
            File file = new File(apkPath, apkFileName);
            if (!file.exists())
            {
                return;
            }

            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                // The authority is the package name plus a fixed suffix and has to match a
                // FileProvider declared for this app, otherwise getUriForFile throws and the catch
                // below takes it.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".braletro.fileprovider", file);
                // setFlags replaces all flags, so it has to come before the addFlags calls that
                // add to it.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else
            {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            }
            ((Activity) context).startActivityForResult(intent, 101);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each piece is created only while its field is null, so repeated attach calls neither start a
     * second poll loop nor register the receiver twice.
     */
    private void registerReceivers()
    {
        try
        {
            if (progressTask == null)
            {
                progressTask = new DownloadProgressTask(context);
                ThreadManager.getInstance().execute(progressTask);
            }

            if (receiver == null)
            {
                receiver = new DownApkBroadcast();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
                context.registerReceiver(receiver, intentFilter);
            }
        }
        catch (Exception e)
        {
            FBDebug.logE("监听下载链接失败 ", e);
        }
    }

    /**
     * The receiver is unregistered only when both it and context are set, and context is cleared
     * with it, so installApk and enqueueDownload need a new startDownload afterwards. removeTask
     * returns true for a task still queued and for a null task; a task that is already running is
     * left to finish and clears progressTask itself in run.
     */
    public void release()
    {
        if (receiver != null && context != null)
        {
            context.unregisterReceiver(receiver);
            receiver = null;
            context = null;
        }
        // A task removed before it ran never clears itself, so the next download needs a new one.
        if (ThreadManager.getInstance().removeTask(progressTask))
            progressTask = null;
    }

    /**
     * Removes the DownloadManager row while context is still set, deletes the local file, then
     * releases. progressTask is nulled unconditionally afterwards, so the next registerReceivers
     * always creates a new task.
     */
    public void onInstallCancelled()
    {
        if (context != null)
        {
            ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadId);
        }
        new File(apkPath, apkFileName).delete();
        release();
        progressTask = null;
    }

    public long getDownloadId()
    {
        return downloadId;
    }

    /**
     * Installs only when no receiver is registered, that is, after release or before any download
     * was attached.
     */
    public void resumeInstall()
    {
        if (receiver == null)
        {
            installApk();
        }
    }

    /**
     * Runs on a ThreadManager pool thread and keeps its own context reference, so release clearing
     * the outer context doesn't affect an active loop.
     */
    private class DownloadProgressTask implements Runnable
    {
        private Context context;

        public DownloadProgressTask(Context context)
        {
            this.context = context;
        }

        private void queryProgress()
        {
            boolean isRun = true;
            // 查询下载进度
            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The query captures downloadId once; a later download that reassigns the field isn't
            // seen by this loop.
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
            // The loop ends only on STATUS_SUCCESSFUL, STATUS_FAILED or an exception; a paused
            // download keeps it running and posts code 1238 on every pass.
            while (isRun)
            {
                try
                {
                    Cursor cursor = dm.query(query);
                    if (cursor != null && cursor.moveToFirst())
                    {
                        // 获取下载状态
                        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                        switch (status)
                        {
                            // 成功
                            case DownloadManager.STATUS_SUCCESSFUL:

                                // Success first reports 100 of 100 and then posts 1236, which the
                                // dispatcher turns into onComplete.
                                MessageDispatcher.getInstance().sendProgress(100, 100);
                                MessageDispatcher.getInstance().sendDelayedCommand(1236);
                                isRun = false;
                                break;

                            // 失败
                            case DownloadManager.STATUS_FAILED:

                                // Code 1237 reaches the listener as onCancel.
                                MessageDispatcher.getInstance().sendDelayedCommand(1237);
                                isRun = false;
                                break;
                            // 暂停
                            case DownloadManager.STATUS_PAUSED:

                                MessageDispatcher.getInstance().sendDelayedCommand(1238);
                                break;
                            case DownloadManager.STATUS_RUNNING:

                                long totalBytes = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                long bytesSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                // Raw byte counts are passed on, and sendProgress turns them into
                                // an integer percent.
                                MessageDispatcher.getInstance().sendProgress(bytesSoFar, totalBytes);

                                break;
                        }
                    }
                    if (cursor != null)
                    {
                        cursor.close();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // Any exception, such as a missing column, stops polling, after which run
                    // clears progressTask.
                    break;
                }
            }
        }

        @Override
        public void run()
        {
            queryProgress();
            // The field is cleared only if it still refers to this task, so a newer task started
            // after onInstallCancelled isn't wiped.
            if (progressTask == this) progressTask = null;
        }
    }
}
