package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Viewing and finishing a task through the TaskManage calls that TaskActivity makes, with a callback
 * like the screen's (the screen itself needs the BottomMenu layout, see requests-jobs-task.md 2).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManageJobsTest extends BackendTestCase {

    private TaskManage taskManage;
    private final AtomicReference<Task> shown = new AtomicReference<>();
    private final AtomicReference<ArrayList<Task>> openSubtasks = new AtomicReference<>();
    private final AtomicReference<Boolean> needConfirm = new AtomicReference<>();
    private final BaseTaskManageCallback callback = new BaseTaskManageCallback() {
        @Override
        public void onGetTaskInfoSuccess(String taskId, Task taskInfo, long callbackId) {
            if (callbackId == getCallbackId()) {
                shown.set(taskInfo);
            }
        }

        @Override
        public void onNeedCommitSubTask(long callBackId, ArrayList<Task> unfinishedSubTasks,
                                        String auditRelateTaskJson, boolean isShowDataSame) {
            if (callBackId == getCallbackId()) {
                openSubtasks.set(unfinishedSubTasks);
                needConfirm.set(isShowDataSame);
            }
        }
    };

    @Before
    public void logIn() throws Exception {
        loginDemo();
        taskManage = TaskManage.getInstance(app);
        taskManage.regTaskManageListener(callback);
    }

    private String create(String name, String parentId) throws Exception {
        String id = String.valueOf(BaseManage.generateID());
        Map<String, Object> params = new HashMap<>();
        params.put("task.id", id);
        params.put("task.name", name);
        if (parentId != null) {
            params.put("task.parent.id", parentId);
        }
        taskManage.createTaskInfo(params);
        await(() -> store.records.containsKey(id));
        return id;
    }

    /** The task screen's finish: check for open subtasks, then set the status. */
    private void finish(String id) throws Exception {
        needConfirm.set(null);
        taskManage.checkSubTaskReview(callback.getCallbackId(), id, Task.TaskStatus.finished.name());
        await(() -> needConfirm.get() != null);
    }

    @Test
    public void viewAndFinishTask() throws Exception {
        String id = create("Review budget", null);
        taskManage.getTaskInfo(id, callback.getCallbackId(), null, null);
        await(() -> shown.get() != null);
        assertEquals("Review budget", shown.get().getName());
        assertEquals(Task.TaskStatus.todo, shown.get().getStatus());

        finish(id);
        assertFalse(needConfirm.get());
        Task task = shown.get();
        task.setStatus(Task.TaskStatus.finished);
        taskManage.modifyTaskInfo(task, Task.TaskProperty.status);
        await(() -> store.records.get(id).finished);
    }

    /** A task with an open subtask is not finished straight away: the screen asks, naming the subtask. */
    @Test
    public void finishingAsksAboutOpenSubtasks() throws Exception {
        String parent = create("Release", null);
        String child = create("Write notes", parent);
        finish(parent);
        assertTrue(needConfirm.get());
        assertEquals("Write notes", openSubtasks.get().get(0).getName());

        store.records.get(child).finished = true;
        finish(parent);
        assertFalse(needConfirm.get());
    }

    /** Advanced search: a saved search is listed back; a second one under the same name is refused. */
    @Test
    public void savedAdvancedSearch() throws Exception {
        final java.util.List<String> events = new java.util.ArrayList<>();
        final AtomicReference<ArrayList<com.zalmevel.teams.model.AdvanceSearchCommonConditionVo>> listed =
                new AtomicReference<>();
        BaseTaskManageCallback searches = new BaseTaskManageCallback() {
            @Override
            public void onSaveConditionSuccess(long tag) {
                events.add("saved");
            }

            @Override
            public void onSaveConditionFaile(long tag, com.zalmevel.teams.model.ActionMessage m) {
                events.add("refused");
            }

            @Override
            public void onQueryConditionSuccess(long id,
                    ArrayList<com.zalmevel.teams.model.AdvanceSearchCommonConditionVo> list) {
                listed.set(list);
            }
        };
        taskManage.regTaskManageListener(searches);
        taskManage.saveAdvConditions(searches.getCallbackId(), "Urgent", "{\"filterFormDatas\":[]}", null, null);
        await(() -> events.size() == 1);
        taskManage.saveAdvConditions(searches.getCallbackId(), "Urgent", "{}", null, null);
        await(() -> events.size() == 2);
        assertEquals(java.util.Arrays.asList("saved", "refused"), events);

        taskManage.queryAdvCondition(searches.getCallbackId());
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("Urgent", listed.get().get(0).getName());
        assertEquals("{\"filterFormDatas\":[]}", listed.get().get(0).getContent());
    }
}
