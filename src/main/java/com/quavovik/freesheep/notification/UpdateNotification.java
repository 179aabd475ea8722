/*
 * Downloads an APK from a URL into the app's external Downloads folder and mirrors progress in one
 * notification. Call init first, since it sets the target file, the notification manager and the
 * builder that download and the posted updates use; startDownLoad then runs download on a new
 * thread. Every notification change and DownloadInter callback is posted to a main-looper Handler,
 * so the builder is only touched on the main thread and updates arrive in order. Success turns the
 * notification into a tap-to-install entry; an exception shows a failure without telling the
 * listener.
 */
package com.quavovik.freesheep.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包，并在通知栏显示下载进度，下载完成后点击通知安装
 */
public class UpdateNotification {

    /**
     * Channel used on Android 8.0 and later, where a notification must belong to one.
     */
    private static final String CHANNEL_ID = "freesheep_update";
    /**
     * Every notify uses this id, so each update replaces the previous notification instead of
     * adding one.
     */
    private static final int NOTIFICATION_ID = 1001;

    private Context mContext;
    private String mUrl;
    private File mApkFile;
    private NotificationManager mNotificationManager;
    private Notification.Builder mBuilder;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private DownloadInter mDownloadInter;

    public UpdateNotification(Context context, String apkUrl) {
        mContext = context;
        mUrl = apkUrl;
    }

    public void setDownloadInter(DownloadInter downloadInter) {
        mDownloadInter = downloadInter;
    }

    /**
     * 初始化通知栏和保存的文件
     *
     * @param versionName 新版本名称，用作文件名
     */
    public void init(String versionName) {
        File dir = mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // For versionName "2.1" the file is freesheep_2.1.apk; a later download of the same
        // version overwrites it.
        mApkFile = new File(dir, "freesheep_" + versionName + ".apk");

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新",
                    NotificationManager.IMPORTANCE_LOW);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder = new Notification.Builder(mContext, CHANNEL_ID);
        } else {
            mBuilder = new Notification.Builder(mContext);
        }
        // Ongoing keeps the user from swiping the entry away while the download runs.
        mBuilder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载新版本")
                .setOngoing(true);
    }

    /**
     * 在子线程中开始下载
     */
    public void startDownLoad() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            // Shows the bar at 0% before connecting, so it is visible even if the connection
            // fails.
            updateProgress(0);
            conn = (HttpURLConnection) new URL(mUrl).openConnection();
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            // -1 when the server sends no length; then no in-between progress is shown, only 0 and
            // the final 100.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            mApkFile.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(mApkFile);
            byte[] buffer = new byte[8192];
            long done = 0;
            int progress = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Posts only when the whole percent grows: with total 2,000,000 bytes the first
                // 8192-byte chunk gives 0 and is skipped; percent 1 is first reached at 20,000
                // bytes.
                if (total > 0 && (int) (done * 100 / total) > progress) {
                    progress = (int) (done * 100 / total);
                    updateProgress(progress);
                }
            }
            out.close();
            in.close();
            // Ensures a final 100 when the length was unknown or fewer bytes arrived than
            // announced.
            if (progress < 100) {
                updateProgress(100);
            }
            downloadFinish();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a timeout or write error, ends here; DownloadInter gets no
            // call for it.
            downloadFailed();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * 更新通知栏进度并在主线程回调
     */
    private void updateProgress(final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBuilder.setProgress(100, progress, false)
                        .setContentText(progress + "%");
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                if (mDownloadInter != null) {
                    mDownloadInter.download(progress);
                }
            }
        });
    }

    /**
     * 下载完成：通知栏点击后安装
     */
    private void downloadFinish() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW with the APK MIME type asks the system package installer to open the
                // file.
                intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                // setProgress(0, 0, false) removes the bar; auto-cancel dismisses the entry on tap
                // and ongoing is cleared so it can be swiped away.
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("下载完成")
                        .setContentText("点击安装")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
                if (mDownloadInter != null) {
                    mDownloadInter.downloadOver();
                }
            }
        });
    }

    /**
     * 下载失败：通知栏提示
     */
    private void downloadFailed() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                        .setContentTitle("下载失败")
                        .setContentText("")
                        .setProgress(0, 0, false)
                        .setOngoing(false)
                        .setAutoCancel(true);
                mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
            }
        });
    }

    /**
     * 下载进度回调（主线程）
     */
    public interface DownloadInter {
        /**
         * @param progress 0..100
         */
        void download(int progress);

        /**
         * Called on the main thread after the finished notification is posted; never called on
         * failure.
         */
        void downloadOver();
    }
}
