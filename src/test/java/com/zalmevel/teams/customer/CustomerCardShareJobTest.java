package com.zalmevel.teams.customer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectedUserListActivity;
import com.zalmevel.teams.screens.LaidOut;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The customer card's Share, which lists the people the customer is shared with. */
@RunWith(RobolectricTestRunner.class)
public class CustomerCardShareJobTest extends BackendTestCase {

    /** A customer shared with a colleague: the card's Share opens the sharers' list with her on it. */
    @Test
    public void shareListsTheCustomersSharer() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User kerenza = store.addUser(store.tenants.get(demo.tenantKey), "kerenza", "k123", "Kerenza");
        BackendStore.Record record = store.addRecord("customer", demo);
        record.data.put("name", "Delabole Roofing Slates").put("shares", new JSONArray().put(new JSONObject()
                .put("shareType", "sharer").put("entryType", "user").put("sid", kerenza.id)));
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", record.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Delabole Roofing Slates"));

        String share = app.getString(R.string.share_seletor);
        AtomicReference<Intent> opened = new AtomicReference<>();
        // a finger on Share, again while the list it opens does not yet hold the sharers the card asked for
        await(() -> {
            try {
                View shown = LaidOut.shows(LaidOut.screen(card), share) ? LaidOut.screen(card) : more(card);
                LaidOut.tap(shown, share);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            opened.set(shadowOf(card).getNextStartedActivity());
            ArrayList<String> users = opened.get() == null ? null
                    : opened.get().getStringArrayListExtra("EXTRA_USER_IDS");
            return users != null && users.contains(kerenza.id);
        });
        assertEquals(SelectedUserListActivity.class.getName(), opened.get().getComponent().getClassName());
    }
}
