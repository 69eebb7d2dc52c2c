package com.zalmevel.teams.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.logic.BaseBlogManageCallback;
import com.zalmevel.teams.logic.BlogManage;
import com.zalmevel.teams.model.Blog;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily blog reminder: the alarm asks the server whether today's blog is written and reminds only when it isn't. */
@RunWith(RobolectricTestRunner.class)
public class BlogAlarmReceiverTest extends BackendTestCase {

    @Test
    public void remindsUntilTodaysBlogIsWritten() throws Exception {
        // The Manage singletons keep the previous test's context and host (see requests-jobs-flow.md).
        com.zalmevel.teams.logic.FreshManages.reset(BlogManage.class);
        loginDemo();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final AtomicInteger checks = new AtomicInteger();
        final AtomicReference<Blog> published = new AtomicReference<>();
        BlogManage manage = BlogManage.getInstance(app);
        BaseBlogManageCallback watcher = new BaseBlogManageCallback() {
            @Override
            public void onHasPublishBlog(boolean result, long callbackId) {
                checks.incrementAndGet();
            }

            @Override
            public void onPublishBlogSuccess(long id, Blog blog) {
                published.set(blog);
            }
        };
        manage.regBlogManageListener(watcher);

        new BlogAlarmReceiver().onReceive(app, new Intent(BlogAlarmReceiver.ALARMACTION_BLOG));
        await(() -> checks.get() == 1);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        notifications.cancelAll();
        manage.publishBlog(watcher.getCallbackId(), null, "Done for today", System.currentTimeMillis(), 0, 0, "");
        await(() -> published.get() != null);
        new BlogAlarmReceiver().onReceive(app, new Intent(BlogAlarmReceiver.ALARMACTION_BLOG));
        await(() -> checks.get() == 2);
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
    }
}
