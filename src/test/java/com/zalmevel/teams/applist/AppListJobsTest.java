package com.zalmevel.teams.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.logic.AppListManage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Customising the app list (AppListSettingActivity), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppListJobsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        Singletons.reset(AppListManage.class);
        demo = loginDemo();
    }

    /** Hiding an app in the app settings and leaving the screen saves the list on the server. */
    @Test
    public void customiseApps() throws Exception {
        AppListSettingActivity activity = Robolectric.buildActivity(AppListSettingActivity.class,
                new Intent(app, AppListSettingActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            AppItem item = (AppItem) list.getAdapter().getItem(i);
            if (item.getAppModule() != null && "document".equals(item.getAppModule().getModule())) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, position);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        await(activity::isFinishing);

        for (BackendStore.AppGroup group : store.appGroups(demo)) {
            for (BackendStore.AppEntry entry : group.apps) {
                assertEquals(entry.module.module, !"document".equals(entry.module.module), entry.visible);
            }
        }
    }



}
