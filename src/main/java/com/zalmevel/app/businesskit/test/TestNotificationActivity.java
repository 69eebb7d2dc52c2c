/*
 * Test screen whose public View-taking methods post each kind of notification through
 * NotificationHelper. Most kinds are posted twice: once by the shortcut method, and once with a
 * Utils.Consumer that receives the NotificationCompat.Builder and adjusts it through
 * NotificationHelper.setBuilder. The only state is flagId: sendNotify writes it and cancelSingle
 * reads it, while cancelNotification clears everything. Progress drives its updates from a
 * background thread so the screen is not blocked.
 */
package com.zalmevel.app.businesskit.test;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.Utils;
import com.zalmevel.app.businesskit.activity.PBaseActivity;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.notification.NotificationHelper;

public class TestNotificationActivity extends PBaseActivity {

    /**
     * Id returned by the last notifyMsg call. It starts at 0, and cancelSingle treats 0 as
     * "nothing sent yet".
     */
    private int flagId=0;

    @Override protected int getLayoutId() {
        return com.zalmevel.app.businesskit.R.layout.activity_test_notification;
    }

    //Type POP
    public void sendNotify(View view) {
        // Each tap overwrites the id, so only the most recent message can be cancelled on its own.
        flagId = NotificationHelper.notifyMsg("你好");
    }

    //Type HeadUp
    public void HeadUp(View view) {
        NotificationHelper.notifyHeadUp("浮动通知");
        // Passes null where the first call passed the text, and supplies the text through the
        // builder callback instead.
        NotificationHelper.notifyHeadUp(null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder).setContentText("浮动通知");
            }
        });
    }

    //Type Message
    public void MessageType(View view) {
        NotificationHelper.notifyMessageType("发送者", "消息类的通知内容", null);
        // Same sender and content as the call above, but the callback also raises the builder's
        // priority to PRIORITY_HIGH.
        NotificationHelper.notifyMessageType("发送者", "消息类的通知内容", null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder).setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        });
    }

    //Type BigPic
    public void BigPic(View view) {
        NotificationHelper.notifyBigPic(com.zalmevel.app.util.R.drawable.ec_custom_img, "这是大图", "这是大图的Summary", null);
        NotificationHelper.notifyBigPic(null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override public void accept(NotificationCompat.Builder builder) {
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half width and half height, a quarter of the
                // pixels. For example, a 1000x800 image becomes 500x400, which keeps the bitmap
                // small enough for a notification.
                options.inSampleSize = 2;
                options.inScaled = true;
                // Resources come from the activity AppActivityManager reports as current, not from
                // this activity.
                Bitmap bitmap =
                        BitmapFactory.decodeResource(AppActivityManager.getInstance().getCurrentActivity().getResources(),
                                com.zalmevel.app.util.R.drawable.ec_custom_img);
                // The same bitmap serves as both the expanded large icon and the picture.
                style.bigLargeIcon(bitmap);
                style.bigPicture(bitmap);
                style.setBigContentTitle("这是大图");
                style.setSummaryText("这是大图的Summary");
                NotificationHelper.setBuilder(builder).setPriority(NotificationCompat.PRIORITY_HIGH).setContentText("BigPic").setStyle(style);
            }
        });
    }

    //Type Progress
    public void Progress(View view) {
        // The id is taken once, before the thread starts, so all 101 updates carry the same id
        // instead of each getting a new one.
        final int id = NotificationHelper.getNotificationId();
        // i runs from 0 to 100 inclusive against a max of 100, so the last update shows a full
        // bar; 101 steps with 400 ms pauses take about 40 seconds, so they run on a thread of
        // their own and the screen stays responsive.
        new Thread(new Runnable() {
            @Override public void run() {
                for (int i = 0; i < 101; i++) {
                    AppLog.e("notifyProgress", "i = " + i);
                    NotificationHelper.notifyProgress(id, 100, i, null);
                    // An interrupted sleep is only printed, and the loop goes on to the next step.
                    try {
                        Thread.sleep(400);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    //Type ContentView
    public void ContentRemoteViews(View view) {
        // The two RemoteViews inflate the same layout and differ only in their texts. The first is
        // passed as the normal view and the second as the expanded one.
        RemoteViews contentView = new RemoteViews(getPackageName(), com.zalmevel.app.businesskit.R.layout.remote_views_layout);
        contentView.setTextViewText(com.zalmevel.app.businesskit.R.id.title, "内容自定义View normal通知标题");
        contentView.setTextViewText(com.zalmevel.app.businesskit.R.id.content, "normal通知内容容容容容");
        RemoteViews expandView = new RemoteViews(getPackageName(), com.zalmevel.app.businesskit.R.layout.remote_views_layout);
        expandView.setTextViewText(com.zalmevel.app.businesskit.R.id.title, "内容自定义View expand通知标题");
        expandView.setTextViewText(com.zalmevel.app.businesskit.R.id.content, "expand通知内容容容容容");
        NotificationHelper.notifyContentRemoteViews(contentView, expandView, null);
        NotificationHelper.notifyContentRemoteViews(contentView, expandView, null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override public void accept(NotificationCompat.Builder builder) {
                // The callback only hands the builder to setBuilder and changes nothing on it.
                NotificationHelper.setBuilder(builder);
            }
        });
    }

    //Type AllRemoteViews
    public void AllRemoteViews(View view) {
        // One RemoteViews is passed for the whole notification, rather than a separate normal and
        // expanded view.
        RemoteViews allView = new RemoteViews(getPackageName(), com.zalmevel.app.businesskit.R.layout.remote_views_layout);
        allView.setTextViewText(com.zalmevel.app.businesskit.R.id.title, "完全自定义View通知标题");
        allView.setTextViewText(com.zalmevel.app.businesskit.R.id.content, "完全通知内容容容容容");
        NotificationHelper.notifyAllRemoteViews(allView, null);
        NotificationHelper.notifyAllRemoteViews(allView, null, new Utils.Consumer<NotificationCompat.Builder>() {
            @Override public void accept(NotificationCompat.Builder builder) {
                NotificationHelper.setBuilder(builder).setPriority(NotificationCompat.PRIORITY_HIGH);
            }
        });
    }

    public void cancelNotification(View view) {
        NotificationHelper.cancelAll();
    }

    public void cancelSingle(View view) {
        // Skips cancelling when no message has been sent since the activity was created.
        if (flagId != 0) {
            NotificationHelper.cancel(flagId);
        }
    }


}
