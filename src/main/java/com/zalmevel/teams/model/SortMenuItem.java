/*
 * Builds fixed sort menus for the app's list screens and caches each one in a static field the
 * first time it is asked for. Each item pairs a string resource for its label with a sort key and
 * a direction. The constructor is private, so items exist only inside the static getters.
 * getListSortMenu picks the task, document or workflow menu by Module, and the other getters are
 * called directly. Every menu starts with a "default" entry sorted DESC.
 */
package com.zalmevel.teams.model;

import android.content.res.Resources;
import android.support.annotation.StringRes;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序
 */
public class SortMenuItem {
    /**
     * Order applied to sortProperty: ASC is ascending and DESC is descending.
     */
    public enum SortDirection {
        ASC, DESC
    }

    /**
     * String resource id of the menu label; toString resolves it to text.
     */
    @StringRes
    public final int title;
    /**
     * Keys can repeat within a menu. For example, the task menu has "create_time" twice, once DESC
     * and once ASC, so an item is identified only by its key and direction together.
     */
    public final String sortProperty;
    public final SortDirection sortDirection;

    /**
     * Private, so items come only from the menu getters below. No argument is checked, so a null
     * key or direction is kept as given.
     */
    private SortMenuItem(@StringRes int title, String sortProperty, SortDirection sortDirection) {
        this.title = title;
        this.sortProperty = sortProperty;
        this.sortDirection = sortDirection;
    }

    @Override
    public String toString() {
        // Looks up the label through the application's Resources on each call, so the text follows
        // the current configuration rather than being fixed when the item was built.
        Resources res = ETeamsApplication.getInstance().getResources();
        return res.getString(title);
    }

    /**
     * Compares the module with == against task, document and workflow. Any other module, null
     * included, falls through to a null result, so callers must check before using the list.
     */
    public static List<SortMenuItem> getListSortMenu(Module module) {

        if (module == Module.task) {
            return getTaskListSortMenu();
        } else if (module == Module.document) {
            return getDocumentListSortMenu();
        } else if (module == Module.workflow) {
            return getWorkflowListSortMenu();
        }
        return null;
    }

    // 标签中客户使用的。
    private static List<SortMenuItem> mTargetCustomerSortMenuList;

    /**
     * Builds this menu on the first call and returns the same list on every later call, so a
     * change a caller makes to it is seen by all later callers. It holds five entries, all DESC.
     */
    public static List<SortMenuItem> getTargetCustomerSortMenuList() {
        // Null is the only sign that the list has not been built yet. Once set, the field is never
        // reset or replaced.
        if (mTargetCustomerSortMenuList == null) {
            mTargetCustomerSortMenuList = new ArrayList<SortMenuItem>();

            mTargetCustomerSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetCustomerSortMenuList.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time", SortDirection.DESC));
            mTargetCustomerSortMenuList.add(new SortMenuItem(R.string.sort_updatetime,
                    "last_update_time",
                    SortDirection.DESC));
            mTargetCustomerSortMenuList.add(new SortMenuItem(R.string.sort_createtime,
                    "create_time",
                    SortDirection.DESC));
            mTargetCustomerSortMenuList.add(new SortMenuItem(R.string.customer_name, "name",
                    SortDirection.DESC));
        }
        return mTargetCustomerSortMenuList;
    }

    // 任务列表中使用的
    private static List<SortMenuItem> taskListSortMenu;

    /**
     * Ten-entry task menu. "create_time" and "due_date" each appear twice, first DESC and then
     * ASC, so a lookup by sortProperty alone finds the DESC item of each pair.
     */
    public static List<SortMenuItem> getTaskListSortMenu() {
        if (taskListSortMenu == null) {
            taskListSortMenu = new ArrayList<SortMenuItem>();
            taskListSortMenu.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            taskListSortMenu.add(new SortMenuItem(R.string.sort_feedbacktime, "last_comment_time",
                    SortDirection.DESC));
            taskListSortMenu.add(new SortMenuItem(R.string.task_update_time, "last_update_time",SortDirection.DESC));
            taskListSortMenu.add(new SortMenuItem(R.string.task_create_time_new, "create_time",
                    SortDirection.DESC));
            taskListSortMenu.add(new SortMenuItem(R.string.task_create_time_early, "create_time",
                    SortDirection.ASC));

            taskListSortMenu.add(new SortMenuItem(R.string.task_expire_time_new, "due_date",
                    SortDirection.DESC));
            taskListSortMenu.add(new SortMenuItem(R.string.task_expire_time_early, "due_date",
                    SortDirection.ASC));

            taskListSortMenu.add(new SortMenuItem(R.string.sort_manager, "manager",
                    SortDirection.DESC));
            taskListSortMenu.add(new SortMenuItem(R.string.task_search_condition_urgency_level,
                    "priority", SortDirection.DESC));
            // Task type is the only ASC entry in this menu that has no DESC twin.
            taskListSortMenu.add(new SortMenuItem(R.string.task_type, "task_type", SortDirection.ASC));
        }
        return taskListSortMenu;
    }

    // 标签中任务使用的
    private static List<SortMenuItem> mTargetTaskSortMenuList;

    /**
     * Eleven-entry variant of the task menu with different keys. The create and due date pairs use
     * direction-suffixed keys such as "create_time_desc" and "due_date_asc", manager sorts ASC
     * instead of DESC, and a final "sort_order" entry is added.
     */
    public static List<SortMenuItem> getTargetTaskListSortMenu() {
        if (mTargetTaskSortMenuList == null) {
            mTargetTaskSortMenuList = new ArrayList<SortMenuItem>();
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time", SortDirection.DESC));
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_update_time,
                    "last_update_time", SortDirection.DESC));
            // The suffix in each key here matches the sortDirection beside it, so changing one
            // without the other leaves the two disagreeing.
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_create_time_new,
                    "create_time_desc",
                    SortDirection.DESC));
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_create_time_early,
                    "create_time_asc", SortDirection.ASC));

            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_expire_time_new, "due_date_desc",
                    SortDirection.DESC));
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_expire_time_early,
                    "due_date_asc", SortDirection.ASC));

            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.sort_manager, "manager",
                    SortDirection.ASC));
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_search_condition_urgency_level,
                    "priority", SortDirection.DESC));
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.task_type, "task_type",
                    SortDirection.ASC));
            // Of all the menus in this class, only this one has the "sort_order" key.
            mTargetTaskSortMenuList.add(new SortMenuItem(R.string.target_task_order_drag, "sort_order", SortDirection.DESC));
        }
        return mTargetTaskSortMenuList;
    }

    private static List<SortMenuItem> documentListSortMenu;

    /**
     * Seven-entry document menu, all DESC. Unlike the task menus, it sorts by name, and it has a
     * "read_count" key under the downloads label.
     */
    public static List<SortMenuItem> getDocumentListSortMenu() {
        if (documentListSortMenu == null) {
            documentListSortMenu = new ArrayList<SortMenuItem>();
            documentListSortMenu.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));

            documentListSortMenu.add(new SortMenuItem(R.string.document_name, "name",
                    SortDirection.DESC));
            documentListSortMenu.add(new SortMenuItem(R.string.document_feedback_time,
                    "last_comment_time",
                    SortDirection.DESC));
            documentListSortMenu.add(new SortMenuItem(R.string.document_update_time,
                    "last_update_time",
                    SortDirection.DESC));
            documentListSortMenu.add(new SortMenuItem(R.string.document_create_time, "create_time",
                    SortDirection.DESC));
            documentListSortMenu.add(new SortMenuItem(R.string.document_manager, "manager",
                    SortDirection.DESC));
            documentListSortMenu.add(new SortMenuItem(R.string.document_downloads, "read_count",
                    SortDirection.DESC));
        }
        return documentListSortMenu;
    }

    // 标签中的文档使用
    private static List<SortMenuItem> mTargetDocumentSortMenuList;

    /**
     * Five-entry subset of the document menu that drops the name and "read_count" entries and
     * flips manager to ASC.
     */
    public static List<SortMenuItem> getTargetDocumentListSortMenu() {
        if (mTargetDocumentSortMenuList == null) {
            mTargetDocumentSortMenuList = new ArrayList<SortMenuItem>();
            mTargetDocumentSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetDocumentSortMenuList.add(new SortMenuItem(R.string.document_feedback_time,
                    "last_comment_time", SortDirection.DESC));
            mTargetDocumentSortMenuList.add(new SortMenuItem(R.string.document_update_time,
                    "last_update_time", SortDirection.DESC));
            mTargetDocumentSortMenuList.add(new SortMenuItem(R.string.document_create_time,
                    "create_time", SortDirection.DESC));
            mTargetDocumentSortMenuList.add(new SortMenuItem(R.string.document_manager, "manager",
                    SortDirection.ASC));
        }
        return mTargetDocumentSortMenuList;
    }

    private static List<SortMenuItem> workflowListSortMenu;

    /**
     * Seven-entry workflow menu, all DESC. Besides the shared time keys, it has "receive_time",
     * "creator" and "flow_type", and it has no update-time entry.
     */
    public static List<SortMenuItem> getWorkflowListSortMenu() {
        if (workflowListSortMenu == null) {
            workflowListSortMenu = new ArrayList<SortMenuItem>();
            workflowListSortMenu.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            workflowListSortMenu.add(new SortMenuItem(R.string.work_flow_name, "name",
                    SortDirection.DESC));
            workflowListSortMenu.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time",
                    SortDirection.DESC));
            workflowListSortMenu.add(new SortMenuItem(R.string.work_flow_apply_time, "create_time",
                    SortDirection.DESC));
            workflowListSortMenu.add(new SortMenuItem(R.string.work_flow_accept_time,
                    "receive_time",
                    SortDirection.DESC));
            workflowListSortMenu.add(new SortMenuItem(R.string.filter_proposer, "creator",
                    SortDirection.DESC));
            workflowListSortMenu.add(new SortMenuItem(R.string.filter_workflow_type, "flow_type",
                    SortDirection.DESC));
        }
        return workflowListSortMenu;
    }

    // 标签中的流程使用
    private static List<SortMenuItem> mTargetWorkflowSortMenuList;

    /**
     * Four of the workflow menu's keys, with "creator" sorted ASC here instead of DESC.
     */
    public static List<SortMenuItem> getTargetWorkflowListSortMenu() {
        if (mTargetWorkflowSortMenuList == null) {
            mTargetWorkflowSortMenuList = new ArrayList<SortMenuItem>();
            mTargetWorkflowSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetWorkflowSortMenuList.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time", SortDirection.DESC));
            mTargetWorkflowSortMenuList.add(new SortMenuItem(R.string.work_flow_apply_time,
                    "create_time", SortDirection.DESC));
            mTargetWorkflowSortMenuList.add(new SortMenuItem(R.string.filter_proposer, "creator",
                    SortDirection.ASC));
        }
        return mTargetWorkflowSortMenuList;
    }

    // 标签中通用的
    private static List<SortMenuItem> mTargetCommonSortMenuList;

    /**
     * Same five keys in the same order as getTargetCustomerSortMenuList, all DESC. Only the last
     * label differs: sort_name instead of customer_name.
     */
    public static List<SortMenuItem> getTargetCommonListSortMenu() {
        if (mTargetCommonSortMenuList == null) {
            mTargetCommonSortMenuList = new ArrayList<SortMenuItem>();

            mTargetCommonSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetCommonSortMenuList.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time", SortDirection.DESC));
            mTargetCommonSortMenuList.add(new SortMenuItem(R.string.sort_updatetime,
                    "last_update_time", SortDirection.DESC));
            mTargetCommonSortMenuList.add(new SortMenuItem(R.string.sort_createtime, "create_time",
                    SortDirection.DESC));
            mTargetCommonSortMenuList.add(new SortMenuItem(R.string.sort_name, "name",
                    SortDirection.DESC));
        }
        return mTargetCommonSortMenuList;
    }

    private static List<SortMenuItem> mTargetRelateTaskSortMenuList;

    /**
     * Five entries. Like getTargetTaskListSortMenu, the creation entry uses the suffixed key
     * "create_time_desc", and manager sorts ASC.
     */
    public static List<SortMenuItem> getTargetRelateTaskSortMenu() {
        if (mTargetRelateTaskSortMenuList == null) {
            mTargetRelateTaskSortMenuList = new ArrayList<SortMenuItem>();
            mTargetRelateTaskSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetRelateTaskSortMenuList.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time", SortDirection.DESC));
            mTargetRelateTaskSortMenuList.add(new SortMenuItem(R.string.sort_updatetime,
                    "last_update_time", SortDirection.DESC));
            mTargetRelateTaskSortMenuList.add(new SortMenuItem(R.string.sort_createtime,
                    "create_time_desc", SortDirection.DESC));
            mTargetRelateTaskSortMenuList.add(new SortMenuItem(R.string.manager, "manager",
                    SortDirection.ASC));
        }
        return mTargetRelateTaskSortMenuList;
    }

    private static List<SortMenuItem> mTargetFormDataReportSortMenuList;

    /**
     * Six entries, all DESC. The last two sort by "reporter" and "creator", and both take their
     * labels from the target_formdatareport strings.
     */
    public static List<SortMenuItem> getTargetFormDataReportSortMenu() {
        if (mTargetFormDataReportSortMenuList == null) {
            mTargetFormDataReportSortMenuList = new ArrayList<SortMenuItem>();
            mTargetFormDataReportSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetFormDataReportSortMenuList.add(new SortMenuItem(R.string.sort_feedbacktime,
                    "last_comment_time", SortDirection.DESC));
            mTargetFormDataReportSortMenuList.add(new SortMenuItem(R.string.sort_updatetime,
                    "last_update_time", SortDirection.DESC));
            mTargetFormDataReportSortMenuList.add(new SortMenuItem(R.string.sort_createtime,
                    "create_time", SortDirection.DESC));
            mTargetFormDataReportSortMenuList.add(new SortMenuItem(R.string.target_formdatareport_order_write,
                    "reporter", SortDirection.DESC));
            mTargetFormDataReportSortMenuList.add(new SortMenuItem(R.string.target_formdatareport_order_collect,
                    "creator", SortDirection.DESC));
        }
        return mTargetFormDataReportSortMenuList;
    }

    // biaoge
    private static List<SortMenuItem> mTargetBiaogeSortMenuList;

    /**
     * Four entries. This menu and the Kpi menu use "update_time", where every other menu with an
     * update entry uses "last_update_time". The creator label here sorts by "operator".
     */
    public static List<SortMenuItem> getTargetBiaogeSortMenu() {
        if (mTargetBiaogeSortMenuList == null) {
            mTargetBiaogeSortMenuList = new ArrayList<SortMenuItem>();
            mTargetBiaogeSortMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetBiaogeSortMenuList.add(new SortMenuItem(R.string.sort_updatetime,
                    "update_time",
                    SortDirection.DESC));
            mTargetBiaogeSortMenuList.add(new SortMenuItem(R.string.sort_createtime, "create_time",
                    SortDirection.DESC));
            mTargetBiaogeSortMenuList.add(new SortMenuItem(R.string.creator, "operator",
                    SortDirection.DESC));
        }
        return mTargetBiaogeSortMenuList;
    }

    // Kpi
    private static List<SortMenuItem> mTargetKpiMenuList;

    /**
     * Same four keys as the Biaoge menu, all DESC, but with create time before update time and a
     * different label on the "operator" entry.
     */
    public static List<SortMenuItem> getTargetKpiSortMenu() {
        if (mTargetKpiMenuList == null) {
            mTargetKpiMenuList = new ArrayList<SortMenuItem>();
            mTargetKpiMenuList.add(new SortMenuItem(R.string.sort_default, "default",
                    SortDirection.DESC));
            mTargetKpiMenuList.add(new SortMenuItem(R.string.sort_createtime, "create_time",
                    SortDirection.DESC));
            mTargetKpiMenuList.add(new SortMenuItem(R.string.sort_updatetime, "update_time",
                    SortDirection.DESC));
            mTargetKpiMenuList.add(new SortMenuItem(R.string.target_kpi_order_people, "operator",
                    SortDirection.DESC));
        }
        return mTargetKpiMenuList;
    }

}
