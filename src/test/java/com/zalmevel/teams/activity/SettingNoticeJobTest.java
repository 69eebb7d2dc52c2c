package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The alert settings screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingNoticeJobTest extends BackendTestCase {

    /**
     * A check-in reminder kept on the server (off, 30 minutes before work) shows on the alert
     * settings screen as kept, and showing it leaves it on the server as it was.
     */
    @Test
    public void checkinReminderFromTheServerShowsAndStaysAsKept() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record remind = store.addRecord("attendRemind", demo);
        remind.data.put("type", "attend_checkin").put("enabled", false).put("time", 30);

        SettingNoticeActivity screen = Robolectric.buildActivity(SettingNoticeActivity.class,
                new Intent(app, SettingNoticeActivity.class)).setup().get();
        String thirty = screen.getString(R.string.before_work) + 30 + screen.getString(R.string.minute_remind_me);
        TextView checkin = screen.findViewById(R.id.tv_checkin);
        await(() -> thirty.contentEquals(checkin.getText()));
        assertFalse(((android.widget.Checkable) screen.findViewById(R.id.attend_checkin_set_img)).isChecked());
        // a change sent back would reach the server at once: give it time to
        long end = System.currentTimeMillis() + 3000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(30, remind.data.getInt("time"));
        assertFalse(remind.data.getBoolean("enabled"));
        assertEquals(thirty, checkin.getText().toString());
    }
}
