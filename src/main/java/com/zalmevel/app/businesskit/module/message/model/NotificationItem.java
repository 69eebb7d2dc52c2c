/*
 * Drives one system notification for a single FileDownloader task. It builds on the library's
 * BaseNotificationItem, which supplies the id, the title, the progress counters and the
 * NotificationManager. The constructor prepares one NotificationCompat.Builder on the given
 * channel, and tapping the notification opens MainActivity. show() takes a download status and
 * either re-posts that builder with new text and progress, or removes the notification: pending,
 * started and progress post it; error, paused, completed, warn and retry cancel it; connected
 * leaves it unchanged.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.R;
import com.zalmevel.app.util.utils.Utils;

public class NotificationItem extends BaseNotificationItem {
    /**
     * Kept across calls so that each update reuses one builder and posts under the same getId(),
     * replacing the earlier notification.
     */
    private final NotificationCompat.Builder builder;

    public NotificationItem(int id, String title, String desc, String channelId) {
        super(id, title, desc);
        // makeMainActivity builds a launcher-style ACTION_MAIN intent aimed at MainActivity.
        Intent intent = Intent.makeMainActivity(new ComponentName(AppApplication.getInstance(), MainActivity.class));
        PendingIntent pendingIntent = Utils.getPendingIntent(AppApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // On Android 8 and later, channelId must name a channel that already exists, or the posted
        // notification is not shown.
        builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
        builder.setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.weapp_ic_launcher);
    }

    @Override
    public void show(boolean statusChanged, int status, boolean isShowProgress) {
        String desc;
        switch (status) {
            case FileDownloadStatus.pending:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_pending);
                // Pending and started use an indeterminate bar, because the total may not be known
                // yet.
                this.builder.setProgress(getTotal(), getSofar(), true);
                invalidateNotification(desc);
                break;
            case FileDownloadStatus.started:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_start);
                this.builder.setProgress(getTotal(), getSofar(), true);
                invalidateNotification(desc);
                break;
            case FileDownloadStatus.connected:
                break;
            case FileDownloadStatus.progress:
                // If the total is unknown (0 or less), the bar stays indeterminate. For example, a
                // total of 1000 with 250 done draws a determinate bar at 25%, while a total of 0
                // spins.
                if (getTotal() <= 0) {
                    this.builder.setProgress(getTotal(), getSofar(), true);
                } else {
                    this.builder.setProgress(getTotal(), getSofar(), false);
                }

                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_downloading);
                invalidateNotification(desc);
                break;
            case FileDownloadStatus.error:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_error);
                this.builder.setProgress(getTotal(), getSofar(), false);
                // The progress change only affects the builder; the notification is removed by id
                // right after, so nothing from this case is shown.
                cancelNotification();
                break;
            case FileDownloadStatus.paused:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_pause);
                this.builder.setProgress(getTotal(), getSofar(), false);
                cancelNotification();
                break;
            case FileDownloadStatus.completed:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_complete);
                this.builder.setProgress(getTotal(), getSofar(), false);
                cancelNotification();
                break;
            case FileDownloadStatus.warn:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_warn);
                // Warn resets the bar to 0/0 before removing the notification.
                this.builder.setProgress(0, 0, true);
                cancelNotification();
                break;
            case FileDownloadStatus.retry:
                desc = ResourcesUtils.getString(com.zalmevel.app.imkit.R.string.et_retry);
                this.builder.setProgress(getTotal(), getSofar(), true);
                cancelNotification();
                break;
        }
    }

    /**
     * The title is set again on each post, and notify with the same id replaces the visible
     * notification instead of adding a new one.
     */
    private void invalidateNotification(String desc) {
        this.builder.setContentTitle(getTitle())
                .setContentText(desc);
        getManager().notify(getId(), this.builder.build());
    }

    private void cancelNotification() {
        getManager().cancel(getId());
    }
}
