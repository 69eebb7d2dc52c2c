package com.zalmevel.teams.applist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.adapter.TaskListAdapter;
import com.zalmevel.teams.applist.modle.AppItem;
import com.zalmevel.teams.logic.AppListManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Lists opened from the app list (AppActivity with the chosen module), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppListJobsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        Singletons.reset(AppListManage.class);
        demo = loginDemo();
    }

    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private AppActivity open(Module module) {
        Intent intent = new Intent(app, AppActivity.class).putExtra("SELECTED_APP", module);
        return Robolectric.buildActivity(AppActivity.class, intent).setup().get();
    }

    /** The task module shows the user's own tasks ("mine"), not a colleague's. */
    @Test
    public void taskListShowsMyTasks() throws Exception {
        BackendStore.User other = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("task", demo).data.put("name", "Mine to do").put("status", "todo");
        store.addRecord("task", other).data.put("name", "Ann's task").put("status", "todo");
        BackendStore.Record given = store.addRecord("task", other);
        given.managerId = demo.id;
        given.data.put("name", "Given to me").put("status", "todo");

        AppActivity activity = open(Module.task);
        List<String> shown = new ArrayList<>();
        await(() -> {
            shown.clear();
            for (RecyclerView list : find(activity.getWindow().getDecorView(), RecyclerView.class)) {
                if (list.getAdapter() instanceof TaskListAdapter) {
                    for (Task task : ((TaskListAdapter) list.getAdapter()).getData()) {
                        shown.add(task.getName());
                    }
                }
            }
            return !shown.isEmpty();
        });
        assertEquals(List.of("Mine to do", "Given to me"), shown);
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
