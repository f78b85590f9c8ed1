/*
 * Handles two DownloadManager broadcasts: a finished download is installed only if it is
 * ApkDownloader's own, and a notification click opens the system downloads screen.
 */
package braletro.broadcast;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import update.ApkDownloader;

/**
 * Registered by ApkDownloader while its download runs. A completed download of ApkDownloader's
 * own id is installed; a click on the download notification opens the system downloads list.
 */
public class DownApkBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // The -1 default keeps an id-less broadcast from matching, unless getDownloadId also
            // returns -1.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == ApkDownloader.getInstance().getDownloadId()) {
                ApkDownloader.getInstance().installApk();
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            Intent downloads = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            downloads.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(downloads);
        }
    }
}
