package com.zalmevel.teams.activity;

import android.content.Intent;
import android.widget.TextView;

import com.zalmevel.host.server.AppHost;
import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.CustomerJobsTest;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZzCardDebugTest extends BackendTestCase {
    @Test
    public void probe() throws Exception {
        BackendStore.Tenant tenant = store.tenants.values().iterator().next();
        BackendStore.User ann = store.addUser(tenant, "ann", "ann123", "Ann Lee");
        server.stop();
        server = new BackendStandIn(store).start(0);
        AppHost.point(server);
        CustomerJobsTest.resetManagers(EmployeeManage.class, WatchingManage.class, CustomerManage.class);
        loginDemo();
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl() + "app/profile/summary/" + ann.id + ".json").openConnection();
        String body = new String(c.getInputStream().readAllBytes());
        AtomicInteger hits = new AtomicInteger();
        server.on("app/profile/summary/" + ann.id + ".json", (call, s) -> { hits.incrementAndGet(); return new JSONObject(body); });
        AtomicInteger cbs = new AtomicInteger();
        EmployeeManage.getInstance(app).regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetCardinfoSuccess(EmployeeInfo e) {
                System.out.println("DBG cb " + (e == null ? null : e.getId() + " " + e.getName()));
                cbs.incrementAndGet();
            }
        });
        CardInfoActivity activity = Robolectric.buildActivity(CardInfoActivity.class,
                new Intent(app, CardInfoActivity.class).putExtra("USERID", ann.id)).setup().get();
        TextView name = activity.findViewById(R.id.personname);
        try { await(() -> cbs.get() > 0); } catch (AssertionError e) { }
        System.out.println("DBG hits=" + hits.get() + " cbs=" + cbs.get() + " name=" + name.getText() + " mgrSame=" + (EmployeeManage.getInstance(app)));
    }
}
