/*
 * Each constant stores a string resource id for its label, fixed at declaration, and getDescribe
 * returns that id so the caller can resolve it through Resources.
 */
package com.zalmevel.teams.model.form;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

/**
 * 高级搜索中默认属性的Key
 */

public enum TaskSearchDefaultKey {
    /**
     * name() and valueOf() use these exact spellings, such as createdates and releOthers.
     * Declaration order fixes ordinal() and the order of values().
     */
    taskName(R.string.task_search_condition_task_name),
    contents(R.string.title_activity_task_info),
    progress(R.string.progress),
    creator(R.string.creator),
    manager(R.string.manager),
    partner(R.string.task_search_condition_partner),
    shareMan(R.string.share_people),
    urgencyLevel(R.string.task_search_condition_urgency_level),
    createdates(R.string.task_search_condition_create_date),
    startTime(R.string.task_search_condition_start_date),
    commentTime(R.string.filter_feedback),
    dueDate(R.string.task_search_condition_due_date),
    isFinish(R.string.task_search_condition_isfinish),
    isDelay(R.string.task_ad_search_is_delay),
    parentTasks(R.string.parent_tasks),
    personalTags(R.string.personal_tags),
    publicTags(R.string.publictag),
    mainlines(R.string.belong_to_mainline),
    releOthers(R.string.relevance);

    @StringRes
    private int describe;

    TaskSearchDefaultKey(@StringRes int describe) {
        this.describe = describe;
    }

    @StringRes
    public int getDescribe() {
        return describe;
    }

}
