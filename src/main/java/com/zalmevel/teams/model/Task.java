/*
 * Models one task as an entity built on DomainEntity, whose id, module field and permission value
 * it relies on. Most members are plain state, but several methods derive values from it:
 * getParterIds and getShareUserIDs split shareEntrys by share type, getTaskType sorts the due date
 * into a day group using boundaries fetched at call time, and canEditBaseInfo and canEditFinish
 * turn a permission number and the locked flag into an edit decision. Tasks point at other tasks
 * through parent, subtasks, the pre task and the after task list, and equality depends only on id.
 * Nested enums name query properties, statuses and date groups.
 */
package com.zalmevel.teams.model;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.io.Serializable;
import java.util.ArrayList;

public class Task extends DomainEntity {
    /**
     * A fixed serialVersionUID keeps serialized tasks readable across builds while the field
     * layout stays compatible; changing it makes previously serialized tasks fail to deserialize.
     */
    private static final long serialVersionUID = 511018540688416769L;

    /**
     * Each constant pairs with a dotted property path: getDisplayName returns that path while
     * getName returns the constant's own identifier, so dueDate gives "task.dueDate" from one and
     * "dueDate" from the other, and taskTypeForm reaches one level deeper to
     * "task.taskTypeForm.id".
     */
    public enum TaskProperty {

        content("task.content"), finishTime("task.finishTime"), status("task.status"), dueDate(
                "task.dueDate"), priority("task.priority"), name("task.name"), deleted(
                        "task.deleted"), transmit("task.transmit"), // 传递
        watched("task.watched"), // 传递的task是否被查看过.
        finished("task.finished"), // 传递的任务是否被接受或拒绝了。
        module("task.module"), beginDate("task.beginDate"), dateGroup(
                "task.dateGroup"), // 任务日期分组(作为查询条件)
        progress("task.progress"), manager("task.manager"), locked(
                "task.locked"), taskTypeForm("task.taskTypeForm.id");

        private String displayName;

        /**
         * Stores the dotted path once per constant; it cannot change afterwards because no setter
         * exists.
         */
        TaskProperty(String name) {
            this.displayName = name;
        }

        public String getDisplayName() {
            return displayName;
        }

        /**
         * name() returns the declared identifier, so renaming a constant changes this result while
         * the path in displayName stays the same.
         */
        public String getName() {
            return this.name();
        }
    }

    /**
     * Every new Task starts with the inherited module field set to Module.task, before any setter
     * runs.
     */
    public Task() {
        module = Module.task;
    }

    // 权重
    private double weight = 0.0;

    private String nextAction;

    private String tailnum;

    private String sernum;

    /**
     * Read and written through getBeginTime and setBeginTime rather than a getBeginDate pair; like
     * dueDate it is a primitive long, so an unset value is 0.
     */
    private long beginDate;

    private boolean deleted;

    private ArrayList<ShareEntry> shareEntrys;

    private TaskAudio audio;

    // 子任务
    private ArrayList<Task> subtasks;

    private String voiceName;

    // 下面是自定义的, 固定字段
    private String content;

    private TaskForm taskTypeForm;

    private TaskForm commonForm;

    private Transmit transmit;

    private String planWorkingTime;

    private String realWorkingTime;

    private String selfPlanWorkingTime;

    private String selfRealWorkingTime;

    // 判断任务是否锁定
    private boolean locked;

    private boolean lockable;

    private Stage stages;

    // 来自于自己的主任务,如果当前的task就是主任务就为空.
    private Task parent;

    private EmployeeInfo manager;

    private ArrayList<Tag> tags;

    private ArrayList<Attachment> attachments;

    private ArrayList<Relevance> relevances;

    /**
     * getTaskType treats 0 as having no due date; any other value is compared against the day
     * start times from Utility.getDayStartTime, so both must be on the same time scale.
     */
    private long dueDate;

    /**
     * Kept as a free string starting at "normal"; setPriority stores any value without checking
     * it.
     */
    private String priority = "normal";

    private ArrayList<Mainline> mainlines;

    /**
     * Progress is a String starting at "0", not a number, and setProgress stores whatever text it
     * receives unchanged.
     */
    private String progress = "0";

    private TaskStatus status = TaskStatus.todo;

    private long finishTime;

    private long lastUpdateTime;

    private long lastCommentTime;

    private NewReminder entityRemind;

    /**
     * Starts as no_reminder, so a task read before any reminder is chosen reports that value
     * rather than null.
     */
    private TaskAndMainlineReminder newReminderType = TaskAndMainlineReminder.no_reminder;

    private ReminderPermission reminderPermission = ReminderPermission.principal; // 任务提醒设置时,

    // 提醒的人员的范围

    private ArrayList<RemindEntryList> remindEntryList;

    private boolean dueDateWithTime;

    private boolean beginDateWithTime;

    // 前置任务
    private Task mPreTask;

    // 后置任务列表
    private ArrayList<Task> mAterTasks;

    private boolean ifInReview;

    private ArrayList<TaskReviewRecords> taskReviewRecords;

    private ArrayList<TaskReviewRecords> currentTaskReviewRecords;

    // 当前用户的权限
    private int mTempPermission;

    private ArrayList<TaskAuditValue> modifyAuditFields;

    private ArrayList<TaskAuditValue> modifyAuditFieldValues;

    private TaskBelongMainlineVo releMainline;

    // 重复任务标记
    private String cycleType;

    // 主任务的子任务数量 int
    private int mTempSubNumber;

    // 子任务需要记录父节点,获得父节点的权限 string
    private String mTempSubParentId;

    private boolean hasSubTask;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public TaskForm getCommonForm() {
        return commonForm;
    }

    public void setCommonForm(TaskForm commonForm) {
        this.commonForm = commonForm;
    }

    public TaskForm getTaskTypeForm() {
        return taskTypeForm;
    }

    public void setTaskTypeForm(TaskForm taskTypeForm) {
        this.taskTypeForm = taskTypeForm;
    }

    public ArrayList<RemindEntryList> getRemindEntryList() {
        return remindEntryList;
    }

    public void setRemindEntryList(ArrayList<RemindEntryList> remindEntryList) {
        this.remindEntryList = remindEntryList;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLockable() {
        return lockable;
    }

    public void setLockable(boolean lockable) {
        this.lockable = lockable;
    }

    public NewReminder getEntityRemind() {
        return entityRemind;
    }

    public void setEntityRemind(NewReminder entityRemind) {
        this.entityRemind = entityRemind;
    }

    public TaskAndMainlineReminder getNewReminderType() {
        return newReminderType;
    }

    public void setNewReminderType(TaskAndMainlineReminder newReminderType) {
        this.newReminderType = newReminderType;
    }

    public ReminderPermission getReminderPermission() {
        return reminderPermission;
    }

    public void setReminderPermission(ReminderPermission reminderPermission) {
        this.reminderPermission = reminderPermission;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public String getNextAction() {
        return nextAction;
    }

    public void setNextAction(String nextAction) {
        this.nextAction = nextAction;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public Transmit getTransmit() {
        return transmit;
    }

    public void setTransmit(Transmit transmit) {
        this.transmit = transmit;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public ArrayList<Tag> getTags() {
        return tags;
    }

    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }

    public EmployeeInfo getManager() {
        return manager;
    }

    public void setManager(EmployeeInfo manager) {
        this.manager = manager;
    }

    /**
     * Collects the sid of every share entry whose share type is participants and whose entry type
     * is Module.user, skipping entries of any other type. Always returns a new list, empty when
     * shareEntrys is null, keeping the order of shareEntrys and any duplicate sids. For entries
     * [participant user A, participant non-user B, sharer user C] it returns [A].
     */
    public ArrayList<String> getParterIds() {
        ArrayList<String> partners = new ArrayList<String>();
        if (getShareEntrys() == null)
            return partners;

        for (ShareEntry en : getShareEntrys()) {
            if (en.getShareType() == ShareEntry.ShareType.participants && en.getEntryType() == Module.user) {
                partners.add(en.getSid());
            }
        }
        return partners;
    }

    public ArrayList<Mainline> getMainlines() {
        return mainlines;
    }

    public void setMainlines(ArrayList<Mainline> mainlines) {
        this.mainlines = mainlines;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getTailnum() {
        return tailnum;
    }

    public void setTailnum(String tailnum) {
        this.tailnum = tailnum;
    }

    public String getSernum() {
        return sernum;
    }

    public void setSernum(String sernum) {
        this.sernum = sernum;
    }

    public long getBeginTime() {
        return beginDate;
    }

    public void setBeginTime(long beginDate) {
        this.beginDate = beginDate;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    /**
     * Works like getParterIds but keeps entries whose share type is sharer instead of
     * participants; for the entries [participant user A, participant non-user B, sharer user C] it
     * returns [C]. The result is never null.
     */
    public ArrayList<String> getShareUserIDs() {
        ArrayList<String> partners = new ArrayList<String>();
        if (getShareEntrys() == null)
            return partners;
        for (ShareEntry en : getShareEntrys()) {
            if (en.getShareType() == ShareEntry.ShareType.sharer && en.getEntryType() == Module.user) {
                partners.add(en.getSid());
            }
        }
        return partners;
    }

    /**
     * Puts the due date into one group by comparing it with three day boundaries: below today's
     * start is delay, from today's start up to tomorrow's is today, from tomorrow's start up to
     * the future start is tomorrow, and the future start or later is future. Each lower bound is
     * inclusive and each upper bound exclusive, so a due date exactly equal to tomorrow's start is
     * tomorrow, not today.
     */
    public TaskType getTaskType() {
        TaskType type = TaskType.memo;
        // The boundaries are fetched on every call rather than stored, so the result follows
        // whatever Utility.getDayStartTime returns at that moment.
        long day_start_time = Utility.getDayStartTime(TaskType.today);
        long tomorrow_start_time = Utility.getDayStartTime(TaskType.tomorrow);
        long future_start_time = Utility.getDayStartTime(TaskType.future);

        // Zero is checked first so an undated task is memo; otherwise 0 would fall below today's
        // start and be grouped as delay.
        if (getDueDate() == 0) {
            type = TaskType.memo;
        } else if (getDueDate() < day_start_time) {
            type = TaskType.delay;
        } else if (getDueDate() >= day_start_time && getDueDate() < tomorrow_start_time) {
            type = TaskType.today;
        } else if (getDueDate() >= tomorrow_start_time && getDueDate() < future_start_time) {
            type = TaskType.tomorrow;
        } else if (getDueDate() >= future_start_time) {
            type = TaskType.future;
        }
        // Returns the initial memo when no branch matched, which can only happen if the three
        // boundaries are not in ascending order.
        return type;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<Relevance> getRelevances() {
        return relevances;
    }

    public void setRelevances(ArrayList<Relevance> relevances) {
        this.relevances = relevances;
    }

    public ArrayList<ShareEntry> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    /**
     * As a non-static inner class, each instance is bound to an enclosing Task and can only be
     * created through one, and serializing it also writes that enclosing Task.
     */
    public class TaskAudio implements Serializable {

        private static final long serialVersionUID = 2053315901311465505L;

        private String id;

        private String image;

        private String size;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }
    }

    public TaskAudio getAudio() {
        return audio;
    }

    public void setAudio(TaskAudio audio) {
        this.audio = audio;
    }

    public Stage getStages() {
        return stages;
    }

    public void setStages(Stage stages) {
        this.stages = stages;
    }

    /**
     * Null until setSubtasks is called; nothing here keeps the subtasks' parent fields in step
     * with this list.
     */
    public ArrayList<Task> getSubtasks() {
        return subtasks;
    }

    public void setSubtasks(ArrayList<Task> subtasks) {
        this.subtasks = subtasks;
    }

    public Task getParent() {
        return parent;
    }

    public void setParent(Task parent) {
        this.parent = parent;
    }

    public enum TaskStatus {
        finished, todo, doing
    }

    /**
     * Each group carries a string resource id for its title and a color resource id for its
     * header; getTaskType chooses one, and today, tomorrow and future are also passed to
     * Utility.getDayStartTime to get the matching boundary.
     */
    public enum TaskType {
        delay(R.string.task_group_delay, R.color.task_type_group_title_delay), today(
                R.string.task_group_today,
                R.color.task_type_group_title_today), tomorrow(R.string.task_group_tomorrow,
                        R.color.task_type_group_title_tomrrow), future(
                                R.string.task_group_future, R.color.task_type_group_title_future), memo(
                                        R.string.task_group_memo,
                                        R.color.task_type_group_title_no_date);
        public final @StringRes int displayName;

        public final @ColorRes int displayColor;

        TaskType(@StringRes final int name, @ColorRes final int color) {
            this.displayName = name;
            this.displayColor = color;
        }
    }

    /**
     * Two tasks are equal only when this task has a non-empty id that equals the other task's id;
     * null, any non-Task object and a task with a null or empty id all give false, even when
     * comparing a task with itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj instanceof Task) {
            Task dest = (Task) obj;
            if (!TextUtils.isEmpty(this.id) && this.id.equals(dest.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Permission values are compared for exact equality, not as bit masks: 3 allows editing only
     * while the task is unlocked, 7 and 31 allow it whether locked or not, and any other value,
     * such as 15, refuses it. For example permission 3 on a locked task gives false, while 7 on
     * the same task gives true.
     */
    @Override
    public boolean canEditBaseInfo() {

        return ((!this.locked && this.getPermission() == 3) || this.getPermission() == 7 || (this
                .getPermission() == 31));
    }

    /**
     * Same rule as canEditBaseInfo, but it reads mTempPermission from setTempPermission instead of
     * the inherited permission, so the two answers can differ for the same task.
     */
    public boolean canEditFinish() {

        return ((!this.locked && this.getTempPermission() == 3) || this.getTempPermission() == 7 || (this
                .getTempPermission() == 31));
    }

    public Task getPreTask() {
        return mPreTask;
    }

    public void setPreTask(Task preTask) {
        this.mPreTask = preTask;
    }

    /**
     * Returns the stored after task list itself, or null until setAterTasks is called.
     */
    public ArrayList<Task> getAterTasks() {
        return mAterTasks;
    }

    public void setAterTasks(ArrayList<Task> aterTasks) {
        this.mAterTasks = aterTasks;
    }

    public boolean isIfInReview() {
        return ifInReview;
    }

    public void setIfInReview(boolean ifInReview) {
        this.ifInReview = ifInReview;
    }

    public ArrayList<TaskReviewRecords> getTaskReviewRecords() {
        return taskReviewRecords;
    }

    public void setTaskReviewRecords(ArrayList<TaskReviewRecords> taskReviewRecords) {
        this.taskReviewRecords = taskReviewRecords;
    }

    public ArrayList<TaskReviewRecords> getCurrentTaskReviewRecords() {
        return currentTaskReviewRecords;
    }

    public void setCurrentTaskReviewRecords(ArrayList<TaskReviewRecords> currentTaskReviewRecords) {
        this.currentTaskReviewRecords = currentTaskReviewRecords;
    }

    public boolean isDueDateWithTime() {
        return dueDateWithTime;
    }

    public void setDueDateWithTime(boolean dueDateWithTime) {
        this.dueDateWithTime = dueDateWithTime;
    }

    public boolean isBeginDateWithTime() {
        return beginDateWithTime;
    }

    public void setBeginDateWithTime(boolean beginDateWithTime) {
        this.beginDateWithTime = beginDateWithTime;
    }

    public String getPlanWorkingTime() {
        return planWorkingTime;
    }

    public void setPlanWorkingTime(String planWorkingTime) {
        this.planWorkingTime = planWorkingTime;
    }

    public String getRealWorkingTime() {
        return realWorkingTime;
    }

    public void setRealWorkingTime(String realWorkingTime) {
        this.realWorkingTime = realWorkingTime;
    }

    public String getSelfPlanWorkingTime() {
        return selfPlanWorkingTime;
    }

    public void setSelfPlanWorkingTime(String selfPlanWorkingTime) {
        this.selfPlanWorkingTime = selfPlanWorkingTime;
    }

    public String getSelfRealWorkingTime() {
        return selfRealWorkingTime;
    }

    public void setSelfRealWorkingTime(String selfRealWorkingTime) {
        this.selfRealWorkingTime = selfRealWorkingTime;
    }

    public int getTempPermission() {
        return mTempPermission;
    }

    public void setTempPermission(int tempPermission) {
        this.mTempPermission = tempPermission;
    }

    public ArrayList<TaskAuditValue> getModifyAuditFields() {
        return modifyAuditFields;
    }

    public void setModifyAuditFields(ArrayList<TaskAuditValue> modifyAuditFields) {
        this.modifyAuditFields = modifyAuditFields;
    }

    public ArrayList<TaskAuditValue> getModifyAuditFieldValues() {
        return modifyAuditFieldValues;
    }

    public void setModifyAuditFieldValues(ArrayList<TaskAuditValue> modifyAuditFieldValues) {
        this.modifyAuditFieldValues = modifyAuditFieldValues;
    }

    public TaskBelongMainlineVo getReleMainline() {
        return releMainline;
    }

    public void setReleMainline(TaskBelongMainlineVo releMainline) {
        this.releMainline = releMainline;
    }

    public String getCycleType() {
        return cycleType;
    }

    public void setCycleType(String cycleType) {
        this.cycleType = cycleType;
    }

    public int getTempSubNumber() {
        return mTempSubNumber;
    }

    public void setTempSubNumber(int tempSubNumber) {
        this.mTempSubNumber = tempSubNumber;
    }

    public boolean isHasSubTask() {
        return hasSubTask;
    }

    public void setHasSubTask(boolean hasSubTask) {
        this.hasSubTask = hasSubTask;
    }

    /**
     * Returns mTempSubParentId, which stays null until setTempParmentId is called.
     */
    public String getTempParmentId() {
        return mTempSubParentId;
    }

    public void setTempParmentId(String tempParmentId) {
        this.mTempSubParentId = tempParmentId;
    }
}
