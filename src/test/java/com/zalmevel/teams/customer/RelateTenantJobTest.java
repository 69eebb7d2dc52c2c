package com.zalmevel.teams.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.RelateTenantActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.screens.LaidOut;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The teams linked to a customer (RelateTenantActivity). The customer card offers its menu item
 * only under two fixed tenant keys (CustomerCardInfoFragment), so the screen is opened with the
 * intent that item builds.
 */
@RunWith(RobolectricTestRunner.class)
public class RelateTenantJobTest extends BackendTestCase {

    /** A linked team shows as a row; a tap opens its information, its delete unlinks it. */
    @Test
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

        ((View) title.get().getParent()).performClick();
        Intent info = shadowOf(screen).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(screen.getString(R.string.tenant_information), info.getStringExtra("TITLE"));

        View row = title.get();
        while (!(row.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_delete_for_rv).performClick();
        await(() -> customer.data.optJSONArray("relTenants").length() == 0);
    }
}
