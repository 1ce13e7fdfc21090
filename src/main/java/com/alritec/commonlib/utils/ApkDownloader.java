/*
 * Downloads an APK into external storage and then launches the system installer, through one
 * shared instance. judgeNetType checks storage permission and connectivity, then posts
 * startDownload to the UI thread; startDownload refuses while a download is running, writes the
 * file with an AsyncTask and reports progress to a notification and a popup. When the task ends,
 * or release cancels it, finishStatus clears the task, notification and popup and allows a new
 * download. startSetup locates the saved file, falling back to the cached path when the field is
 * empty, and hands it to an installer activity.
 */
package com.alritec.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import androidx.core.content.FileProvider;
import android.text.TextUtils;

import com.alritec.commonlib.R;
import com.alritec.commonlib.view.ApkPopwindow;
import com.alritec.commonlib.view.DownloadNotifacation;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ApkDownloader {

    private static class Holder {
        private static ApkDownloader apkDownloader = new ApkDownloader();
    }

    private ApkDownloader() {
    }

    /**
     * False from the moment a download starts until finishStatus runs; startDownload refuses to
     * begin another while it is false.
     */
    private boolean finishFlag = true;

    /**
     * Last percentage pushed to the UI, reset to 0 for each download so the throttle in
     * doInBackground starts fresh.
     */
    private int lastPer = 0;

    private DownloadNotifacation downloadNotifacation;

    private ApkPopwindow apkPopwindow;

    private String localPath;

    /**
     * LightCache key under which the APK path is stored, letting startSetup find the file when
     * localPath is empty.
     */
    private static String APK_DOWNLOAD_PATH = "apk_download_path";

    public static ApkDownloader getInstance() {
        return Holder.apkDownloader;
    }

    private boolean isRelease = false;

    private AsyncTask<String, Integer, Integer> asyncTask = null;

    /**
     * 判断网络状况
     */
    public int judgeNetType(Activity activity, String apkUrl, Bitmap bitmap) {
        // Returns -1 without storage permission, 0 with no active network (after a toast), 1 on
        // mobile data and 2 otherwise; both 1 and 2 start the same download on the UI thread.
        if (!PhoneUtils.checkSDPermission(activity))
            return -1;
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            String noNetTip = LightCache.getInstance(activity).get("zxy.202431");
            ToastUtils.showInMainThread((TextUtils.isEmpty(noNetTip)) ? activity.getResources().getString(R.string.apk_download_no_net) : noNetTip, activity);
            return 0;
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            activity.runOnUiThread(() -> startDownload(activity, apkUrl, bitmap));
            return 1;
        } else {
            // 在网络连接的情况下直接下载
            activity.runOnUiThread(() -> startDownload(activity, apkUrl, bitmap));
            return 2;
        }
    }

    /**
     * 开始下载
     */
    private void startDownload(final Activity context, String apkUrl, final Bitmap bitmap) {
        if (!finishFlag) {
            String downloadingTip = LightCache.getInstance(context).get("zxy.202430");
            ToastUtils.showInMainThread((TextUtils.isEmpty(downloadingTip)) ? context.getResources().getString(R.string.apk_downloading) : downloadingTip, context);
            return;
        }
        // The query is dropped from both the download URL and the file name, e.g.
        // ".../app.apk?v=2" fetches ".../app.apk" and fileName becomes "/app.apk", leading slash
        // included.
        if (apkUrl.contains("?")) {
            apkUrl = apkUrl.substring(0, apkUrl.indexOf("?"));
        }
        String downloadUrl = apkUrl;
        String fileName = apkUrl.substring(apkUrl.lastIndexOf("/"));//获取文件名
        localPath = Environment.getExternalStorageDirectory() + File.separator + fileName;
        LightCache.getInstance(context).set(APK_DOWNLOAD_PATH, localPath);
        final File localFile = new File(localPath);
        // Any earlier file is deleted so the write starts on an empty file.
        if (localFile.exists()) {
            localFile.delete();
        }
        lastPer = 0;
        finishFlag = false;

        context.runOnUiThread(() -> {
            String downloadingTip = LightCache.getInstance(context).get("zxy.202430");
            ToastUtils.showInMainThread((TextUtils.isEmpty(downloadingTip)) ? context.getResources().getString(R.string.apk_downloading) : downloadingTip, context);
        });

        downloadNotifacation = new DownloadNotifacation(context, 808);
        // The popup's retry action reruns startDownload with the same query-free URL.
        apkPopwindow = new ApkPopwindow(context, () -> startDownload(context, downloadUrl, bitmap));

        asyncTask = new AsyncTask<String, Integer, Integer>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                downloadNotifacation.startProgress();
                downloadNotifacation.updateLogo(bitmap);

            }

            @Override
            protected Integer doInBackground(String... values) {
                HttpURLConnection httpURLConnection = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    URL url = new URL(values[0]);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setRequestMethod("GET");
                    httpURLConnection.setDoInput(true);
                    //添加断点传输权限
                    httpURLConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
                    // The requested range starts at byte 0 and writing starts at offset 0, so
                    // every run downloads the whole file.
                    randomAccessFile = new RandomAccessFile(localFile, "rw");
                    randomAccessFile.seek(0);
                    InputStream inputStream = httpURLConnection.getInputStream();
                    long total = httpURLConnection.getContentLength();
                    int len;
                    byte[] buf = new byte[1024];
                    long progress = 0;
                    while ((len = inputStream.read(buf)) != -1) {
                        randomAccessFile.write(buf, 0, len);
                        progress += len;
                        // Progress is published only when it rises more than 5 points above the
                        // last published value, e.g. from 0 the first update is at 6 or higher; if
                        // the server sends no length, getContentLength is -1, the percentage is
                        // negative and nothing is published.
                        int precent = (int) (((float) progress / total) * 100);
                        if (precent - lastPer > 5) {
                            publishProgress(precent);
                            lastPer = precent;
                        }
                    }
                    // 1 means the stream reached its end; any IOException yields 0, and the
                    // connection and file are closed either way.
                    return 1;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return 0;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // On success the popup and notification close, and the installer opens only if
                // install permission is granted; on failure a toast uses the cached text or the
                // string resource.
                if (result == 1) {
                    apkPopwindow.finish();
                    downloadNotifacation.finished();
                    //检查是否有安装应用权限
                    if (PhoneUtils.checkInstallApkPermission(context))
                        startSetup(context);
                }
                if (result == 0) {
                    downloadNotifacation.error();
                    apkPopwindow.error();
                    if (TextUtils.isEmpty(LightCache.getInstance(context).get("zxy.186776"))) {
                        ToastUtils.showInMainThread(context.getString(R.string.apk_download_toast_failed), context);
                    } else {
                        ToastUtils.showInMainThread(LightCache.getInstance(context).get("zxy.186776"), context);
                    }
                }
                // Runs for both results so another download can start.
                finishStatus();
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                apkPopwindow.updateProgress(values[0]);
                downloadNotifacation.updateProgress(values[0]);
            }
        };
        asyncTask.execute(downloadUrl);
    }

    public void finishStatus() {
        asyncTask = null;
        finishFlag = true;
        downloadNotifacation = null;
        apkPopwindow = null;
    }


    /**
     * A cancelled AsyncTask does not call onPostExecute, so release resets the state itself.
     */
    public void release() {
        if (null != asyncTask) {
            asyncTask.cancel(true);
        }
        finishStatus();
    }

    /**
     * 开始安装
     */
    public void startSetup(Activity activity) {
        // Prefers the in-memory path and falls back to the cached one; an empty result shows a
        // toast, and a missing file returns silently.
        localPath = (TextUtils.isEmpty(localPath)) ? LightCache.getInstance(activity).get(APK_DOWNLOAD_PATH) : localPath;

        if (TextUtils.isEmpty(localPath)) {
            ToastUtils.show(activity, "安装失败");
            return;
        }
        File file = new File(localPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 24 the file is shared through a FileProvider whose authority is the process
        // name plus ".opener.provider"; older versions use a raw file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(activity, PhoneUtils.getAppProcessName(activity) + ".opener.provider", file);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        List<ResolveInfo> infos = activity.getPackageManager().queryIntentActivities(intent, 0);
        // The intent is started only when some activity can handle it, after which this process is
        // killed and exits, so no code after this line runs in that case.
        if (infos.size() > 0) {
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }


}
