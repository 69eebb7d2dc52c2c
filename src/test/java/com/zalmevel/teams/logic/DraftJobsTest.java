package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.DraftActivity;
import com.zalmevel.teams.model.ApiRequest;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Offline drafts: a task created while the server can't be reached is kept as a draft
 * (ApiRequestDao); DraftListFragment later sends it again through ApiRequestManage, and once the
 * server takes it the draft is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftJobsTest extends BackendTestCase {

    @Before
    public void freshManages() throws Exception {
        FreshManages.reset(TaskManage.class, ApiRequestManage.class);
    }

    @Test
    public void taskSavedAsDraftOfflineIsSentWhenResent() throws Exception {
        BackendStore.User demo = loginDemo();
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_HOST_PROJECT, server.baseUrl());
        int port = server.port();
        server.stop();

        Map<String, Object> params = new HashMap<>();
        params.put("task.id", "draft-1");
        params.put("task.name", "Call the supplier");
        ApiRequestManage drafts = ApiRequestManage.getInstance(app);
        // the app's database outlives a test: count from what is there
        int before = drafts.getDraftApiRequestCount();
        TaskManage.getInstance(app).createTaskInfo(params);
        await(() -> drafts.getDraftApiRequestCount() == before + 1);
        ApiRequest draft = null;
        for (ApiRequest request : drafts.loadDraftApiRequest()) {
            if ("Call the supplier".equals(request.getName())) {
                draft = request;
            }
        }
        assertNotNull(draft);
        assertTrue(store.records(demo.tenantKey, "task").isEmpty());

        server.start(port);
        final AtomicReference<JSONObject> answer = new AtomicReference<>();
        final ApiRequest sent = draft;
        drafts.resentApiRequest(sent).subscribe(json -> {
            try {
                if (BaseManage.isApiSuccess(json)) {
                    drafts.delete(sent.getId());
                }
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            answer.set(json);
        });
        await(() -> answer.get() != null);
        List<BackendStore.Record> tasks = store.records(demo.tenantKey, "task");
        assertEquals(1, tasks.size());
        assertEquals("Call the supplier", tasks.get(0).data.getString("name"));
        assertEquals(before, drafts.getDraftApiRequestCount());
    }

    /**
     * "Send all" with a workflow form draft (kept for editing, never sent in bulk) beside a task
     * draft: the task draft goes out and the draft screen closes.
     */
    @Test
    public void sendAllBesideAWorkflowDraftLeavesTheScreen() throws Exception {
        BackendStore.User demo = loginDemo();
        SharedPreferencesUtil.saveData(app, SharedPreferencesUtil.KEY_HOST_PROJECT, server.baseUrl());
        ApiRequestManage drafts = ApiRequestManage.getInstance(app);
        ApiRequest form = new ApiRequest();
        form.setId("workflow-draft-1");
        form.setUrl("workflow/save");
        form.setModule(Module.workflow);
        form.setDraft(true);
        form.setName("Leave form");
        form.setParam("{}");
        form.setType("{}");
        form.setTime(System.currentTimeMillis());
        drafts.insert(form);
        int port = server.port();
        server.stop();
        Map<String, Object> params = new HashMap<>();
        params.put("task.id", "draft-2");
        params.put("task.name", "Book the van");
        int before = drafts.getDraftApiRequestCount();
        TaskManage.getInstance(app).createTaskInfo(params);
        await(() -> drafts.getDraftApiRequestCount() == before + 1);
        server.start(port);

        DraftActivity screen = Robolectric.buildActivity(DraftActivity.class).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Book the van"));
        LaidOut.menu(screen, app.getString(R.string.menu_all_save));
        await(screen::isFinishing);
        assertEquals(1, store.records(demo.tenantKey, "task").size());
    }
}
