/*
 * Declares the callbacks a filter or sort menu uses to hand the user's chosen criteria back to the
 * screen that lists the matching items. Methods are grouped by list kind: documents, customers,
 * sale chances, attendance, mainline, workflows, tasks, targets, reports, report forms and
 * schedules. Most kinds pair a filter call with a clear call, a sort call, or both.
 */
package com.zalmevel.teams.fragment;

import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.model.FilterParam;
import com.zalmevel.teams.model.Report;
import com.zalmevel.teams.model.SortMenuItem;

import java.util.ArrayList;

public interface IFilterMenuListener {

    /**
     * Unlike the overload below, this one also carries four file-format switches for Word, Excel,
     * PDF and TXT.
     */
    void onFilterDocument(ArrayList<String> typeCids, ArrayList<String> folderCids, ArrayList<String> personCids, ArrayList<String> groupCids, ArrayList<String> labelIds,boolean isWord, boolean isExcel, boolean isPDF, boolean isTXT);
    void onFilterDocument(ArrayList<String> typeCids, ArrayList<String> folderCids, ArrayList<String> personCids, ArrayList<String> groupCids, ArrayList<String> labelIds);
    void onDocumentFilterClear();
    void onSortDocument(int type);

    void onFilterCustomer(Constants.CommentType type, ArrayList<String> senders, ArrayList<String> groups, ArrayList<String> state, ArrayList<String> labels);
    void onCustomerFilterClear();
    void onSortCustomer(int mFilterID);

    void onFilterSaleChance(Constants.CommentType type, ArrayList<String> senders, ArrayList<String> groups, ArrayList<String> state, ArrayList<String> labels, boolean isJoin);

    /**
     * Unlike the other filters, this one takes sender ids as Long values and the month as a long.
     */
    void onFilterAttendance(ArrayList<Long> senders, boolean isUserAttendance, boolean isTeamAttendance, long month);

    void onSortMainline(int TYPE);

    void onSortWorkflow(int filterID);

    /**
     * The states list is typed as Object rather than String, so implementations must check each
     * element's type before using it.
     */
    void onFilterWorkflow(ArrayList<Object>  states, ArrayList<String> senders, ArrayList<String> body, ArrayList<String> groups, boolean isCanDeal);

    void onFlowFilterClear();

    void onSortTask(SortMenuItem item);

    void onFilterTask(Constants.CommentType type, ArrayList<String> senders, ArrayList<String> state, ArrayList<String> groups, ArrayList<String> priority, boolean isTrajectory, long mBeginTime, long mEndTime, FilterParam param);

    void onTaskFilterClear();

    void onFilterTarget(ArrayList<String> senders, ArrayList<String> groups, ArrayList<String> mCheckeds, FilterParam param);

    void onTargetFilterClear();

    /**
     * The report filter passes free text with a position, a Report.ReportType and the index of the
     * current tab, rather than lists of ids.
     */
    void onFilterReport(String content, int position, Report.ReportType reportType, int whichTab);

    void onFilterReportForm(String content, long categoryId);

    void onReportFormClear();

    void onFilterScheduleClear();

    void onFilterScheduleItems(ArrayList<String> types,String startTime, String endTime);
}
