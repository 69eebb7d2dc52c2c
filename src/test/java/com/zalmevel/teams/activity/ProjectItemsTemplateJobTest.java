package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Saving a project as a team template. */
@RunWith(RobolectricTestRunner.class)
public class ProjectItemsTemplateJobTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        demo = loginDemo();
    }

    private String createProject(String name) throws Exception {
        Intent intent = new Intent(app, CreateTargetActivity.class).putExtra("EXTRA_TARGET_TITLE", name);
        CreateTargetActivity activity = Robolectric.buildActivity(CreateTargetActivity.class, intent).setup().get();
        com.zalmevel.teams.screens.LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);
        return shadowOf(activity).getResultIntent().getStringExtra("SELECTED_IDS");
    }

    private String createTask(String name) throws Exception {
        Intent intent = new Intent(app, CreateTaskActivity.class).putExtra("TASK_TITLE", name);
        CreateTaskActivity activity = Robolectric.buildActivity(CreateTaskActivity.class, intent).setup().get();
        com.zalmevel.teams.screens.LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);
        return shadowOf(activity).getResultIntent().getStringExtra("TASK_ID");
    }

    /** Saving a project as a template: the categories come from the server, the template is kept there. */
    @Test
    public void projectSavedAsTemplate() throws Exception {
        String project = createProject("Office move");
        store.records.get(createTask("Buy boxes")).data.put("mainlineId", project);
        Intent intent = new Intent(app, ConvertTemplateActivity.class).putExtra("EXTRA_OBJECTID", project)
                .putExtra("EXTRA_TARGET_CURRENT_NAME", "Office move");
        ConvertTemplateActivity activity = Robolectric.buildActivity(ConvertTemplateActivity.class, intent).setup().get();
        // the server's categories have come once the uncategorised one is picked
        java.lang.reflect.Field picked = ConvertTemplateActivity.class.getDeclaredField("mSelectedCategory");
        picked.setAccessible(true);
        await(() -> {
            try {
                return picked.get(activity) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        com.zalmevel.teams.screens.LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);
        assertEquals(1, store.records(demo.tenantKey, "mainlinetemplate").size());
        BackendStore.Record template = store.records(demo.tenantKey, "mainlinetemplate").get(0);
        assertEquals("Office move", template.data.getString("name"));
        assertEquals("Buy boxes", template.data.getJSONArray("tasks").getString(0));
    }

    /** Saved before the server's categories have come, so with none picked: the template is kept, in no category. */
    @Test
    public void projectSavedAsTemplateBeforeTheCategoriesCome() throws Exception {
        String project = createProject("Office move");
        CountDownLatch categories = new CountDownLatch(1);
        server.on("app/mainlinecategory/queryCategoryInfos.json", (call, session) -> {
            try {
                categories.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return new JSONObject().put("categorys", new JSONArray());
        });
        Intent intent = new Intent(app, ConvertTemplateActivity.class).putExtra("EXTRA_OBJECTID", project)
                .putExtra("EXTRA_TARGET_CURRENT_NAME", "Office move");
        ConvertTemplateActivity activity = Robolectric.buildActivity(ConvertTemplateActivity.class, intent).setup().get();
        com.zalmevel.teams.screens.LaidOut.menu(activity, activity.getString(R.string.ok));
        categories.countDown();
        await(activity::isFinishing);
        assertEquals(1, store.records(demo.tenantKey, "mainlinetemplate").size());
        BackendStore.Record template = store.records(demo.tenantKey, "mainlinetemplate").get(0);
        assertEquals("Office move", template.data.getString("name"));
        assertEquals("", template.data.getString("categoryId"));
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
