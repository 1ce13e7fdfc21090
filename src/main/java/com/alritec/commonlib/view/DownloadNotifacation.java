/*
 * Shows and updates a download-progress notification with a custom RemoteViews layout under one
 * notification id. The constructor creates the low-importance channel on Android O and later.
 * startProgress must then be called once, since it builds the notification and RemoteViews that
 * every other method mutates. Each later call edits the shared RemoteViews, reattaches it and
 * posts again under notiId, replacing the shown notification in place. Status texts come from
 * LightCache overrides with string-resource fallbacks.
 */
package com.alritec.commonlib.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.core.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alritec.commonlib.R;
import com.alritec.commonlib.utils.LightCache;

public class DownloadNotifacation  {

    private String channelId = "download_apk_noti";
    private final NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private final Activity context;
    /**
     * Every notify call uses this id, so each post replaces the previous one instead of adding a
     * new notification.
     */
    private int notiId;

    public DownloadNotifacation(Activity context, int notiId){
        this.context = context;
        this.notiId = notiId;
        notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26; on older versions NotificationCompat ignores the
        // channel id given to the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, notificationManager);
        }
    }

    public void startProgress(){
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context.getApplicationContext(), channelId);
        // The title is left empty because the visible content comes from the custom layout set
        // below.
        builder.setContentTitle("");
        builder.setSmallIcon(R.mipmap.donwload_icon);
        notification = builder.build();
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_noti_layout);
        // Assigning contentView directly swaps the standard notification layout for
        // download_noti_layout.
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void updateProgress(int progress){
        remoteViews.setViewVisibility(R.id.download_progress_view, View.VISIBLE);
        remoteViews.setTextViewText(R.id.download_tv, progress + "%");
        // Max is 100, so progress is a percentage: 30 shows "30%" and a bar 30 of 100 full.
        remoteViews.setProgressBar(R.id.download_progress_view, 100, progress, false);
        // Reattaching and re-notifying is what pushes the RemoteViews edits to the shown
        // notification; changing remoteViews alone leaves the screen as it was.
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void finished(){
        String text = LightCache.getInstance(context).get("zxy.202434");
        remoteViews.setTextViewText(R.id.download_tv, TextUtils.isEmpty(text) ? context.getResources().getString(R.string.apk_download_suc) : text);
        remoteViews.setProgressBar(R.id.download_progress_view, 100, 100, false);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void error(){
        String text = LightCache.getInstance(context).get("zxy.202435");
        remoteViews.setTextViewText(R.id.download_tv, TextUtils.isEmpty(text) ? context.getResources().getString(R.string.apk_download_failed) : text);
        // INVISIBLE hides the bar but keeps its space in the layout; a later updateProgress makes
        // it visible again.
        remoteViews.setViewVisibility(R.id.download_progress_view, View.INVISIBLE);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    public void updateLogo(Bitmap bitmap){
        // A null bitmap keeps the current logo and skips reposting.
        if (bitmap == null)return;
        remoteViews.setImageViewBitmap(R.id.download_logo, bitmap);
        notification.contentView = remoteViews;
        notificationManager.notify(notiId, notification);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(Context context, NotificationManager notificationManager) {
        String text = LightCache.getInstance(context).get("zxy.202436");
        NotificationChannel notificationChannel = new NotificationChannel(channelId, TextUtils.isEmpty(text) ? context.getString(R.string.apk_download_channel) : text, NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(notificationChannel);
    }
}
