package com.zalmevel.teams.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BlogDetailActivity;
import com.zalmevel.teams.activity.SubordnateEffectActivity;
import com.zalmevel.teams.model.BlogDatePage;
import com.zalmevel.teams.model.HomeMessageModule;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list inside its pull-to-refresh layout: it takes the screen's room and a pull down refreshes it. */
@RunWith(RobolectricTestRunner.class)
public class RefreshListJobTest extends BackendTestCase {

    /**
     * The subordinates' efficiency, opened from the message centre's row: the list fills the screen
     * and shows both colleagues without a drag; a finger's pull down on it shows a colleague added since.
     */
    @Test
    public void subordinatesEfficiencyFillsTheScreenAndAPullRefreshesIt() throws Exception {
        SubordnateEffectActivity screen = subordinatesEfficiency();
        View list = screen.findViewById(R.id.elv_subeffect_list);
        LaidOut.screen(screen);
        assertTrue("the list has " + list.getHeight() + " px of 1920", list.getHeight() > 1920 * 3 / 4);
        BackendStore.User demo = store.findByAccount("demo");
        store.addUser(store.tenants.get(demo.tenantKey), "cid", "cid123", "Cid Ho").superiorId = demo.id;
        assertFalse(LaidOut.shows(LaidOut.screen(screen), "Cid Ho"));

        pullDown(LaidOut.screen(screen), list);
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Cid Ho") && list.getTranslationY() == 0);
        assertTrue(LaidOut.shows(LaidOut.screen(screen), "Bob Wu"));
    }

    /**
     * Rows of colleagues with no blog of yesterday offer no "Mark read". A colleague's blog of
     * yesterday, written since the list was opened, shows in his row after a pull; a finger on the
     * row, where the name shows, opens that colleague's blog, which shows it.
     */
    @Test
    public void fingerOnASubordinatesRowOpensTheBlog() throws Exception {
        SubordnateEffectActivity screen = subordinatesEfficiency();
        assertFalse(LaidOut.shows(LaidOut.screen(screen), screen.getString(R.string.et_mark_read)));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DATE), 0, 0, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        store.addRecord("blog", store.findByAccount("bob")).data.put("content", "Fixed the printer")
                .put("blogTime", yesterday.getTimeInMillis());
        View list = screen.findViewById(R.id.elv_subeffect_list);
        pullDown(LaidOut.screen(screen), list);
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Fixed the printer") && list.getTranslationY() == 0);
        LaidOut.tap(LaidOut.screen(screen), "Bob Wu");
        Intent blog = shadowOf(screen).getNextStartedActivity();
        assertEquals(BlogDetailActivity.class.getName(), blog.getComponent().getClassName());
        assertEquals("Bob Wu", ((BlogDatePage) blog.getSerializableExtra("EXTRA_BLOGDATEPAGE")).getUser().getName());
        BlogDetailActivity opened = Robolectric.buildActivity(BlogDetailActivity.class, blog).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(opened), "Fixed the printer"));
    }

    /** Ann Lee and Bob Wu under demo; the subordinates' efficiency, opened from the message centre's row, shows both. */
    private SubordnateEffectActivity subordinatesEfficiency() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.Tenant tenant = store.tenants.get(demo.tenantKey);
        for (String[] who : new String[][]{{"ann", "Ann Lee"}, {"bob", "Bob Wu"}}) {
            store.addUser(tenant, who[0], who[0] + "123", who[1]).superiorId = demo.id;
        }
        loginDemo();
        Activity centre = Robolectric.buildActivity(Activity.class).setup().get();
        HomeMessageModule.SubWorkResult.listener.onClick(new View(centre));
        Intent opened = shadowOf(centre).getNextStartedActivity();
        assertEquals(SubordnateEffectActivity.class.getName(), opened.getComponent().getClassName());
        SubordnateEffectActivity screen = Robolectric.buildActivity(SubordnateEffectActivity.class, opened)
                .setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Ann Lee") && LaidOut.shows(LaidOut.screen(screen), "Bob Wu"));
        return screen;
    }

    /** A finger put near the top of view and drawn 600 px down in steps, then lifted. */
    static void pullDown(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + 40;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 12; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 16, MotionEvent.ACTION_MOVE, x, y + step * 50, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, x, y + 600, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
