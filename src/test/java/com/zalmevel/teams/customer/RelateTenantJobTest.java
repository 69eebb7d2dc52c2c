package com.zalmevel.teams.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.RelateTenantActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.screens.LaidOut;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The teams linked to a customer (RelateTenantActivity). The customer card offers its menu item
 * only under two fixed tenant keys (CustomerCardInfoFragment), so the screen is opened with the
 * intent that item builds.
 */
@RunWith(RobolectricTestRunner.class)
public class RelateTenantJobTest extends BackendTestCase {

    /** A linked team shows as a row; a tap opens its information, its delete unlinks it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the row's content is as wide as the screen, its delete beyond it
    public void linkedTeamsListedOpenedAndUnlinked() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Tenant partner = store.addTenant("Partner Team");
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Link Co").put("relTenants", new JSONArray().put(partner.key));

        RelateTenantActivity screen = Robolectric.buildActivity(RelateTenantActivity.class,
                new Intent(app, RelateTenantActivity.class).putExtra("TENANT_ENTITYID", customer.id)
                        .putExtra("MODULE", Module.customer)).setup().get();
        AtomicReference<TextView> title = new AtomicReference<>();
        await(() -> {
            title.set(LaidOut.row(LaidOut.screen(screen), "Partner Team"));
            return title.get() != null;
        });

        LaidOut.tap(LaidOut.screen(screen), "Partner Team");
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(screen.getString(R.string.tenant_information), info.getStringExtra("TITLE"));

        // a finger drawn along the row from its right end to its left slides out its delete
        View root = LaidOut.screen(screen);
        int[] at = new int[2];
        title.get().getLocationInWindow(at);
        float y = at[1] + title.get().getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, 1000 - 90 * i, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // the screen draws its next frame, where the row's slide ends
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        LaidOut.tap(LaidOut.screen(screen), screen.getString(R.string.delete));
        await(() -> customer.data.optJSONArray("relTenants").length() == 0);
    }
}
