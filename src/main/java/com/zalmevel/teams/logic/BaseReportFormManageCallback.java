package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IReportFormManageCallback;
import com.zalmevel.teams.model.AttendanceRFdetail;
import com.zalmevel.teams.model.AttendanceReportForm;
import com.zalmevel.teams.model.BlogReportForm;
import com.zalmevel.teams.model.LoginReportForm;
import com.zalmevel.teams.model.LoginReportFormDetail;
import com.zalmevel.teams.model.TaskReportForm;
import com.zalmevel.teams.model.WorkTimeReportForm;
import com.zalmevel.teams.model.WorkflowReportForm;

import java.util.ArrayList;

/**
 * Report-form callback that implements every IReportFormManageCallback method with an empty body,
 * on top of BaseManageCallback. It covers workflow, attendance, login, work time, task and blog
 * figures.
 */
public class BaseReportFormManageCallback extends BaseManageCallback implements IReportFormManageCallback {

    /**
     * Only success hooks exist here; failures reach subclasses only through the hooks inherited
     * from BaseManageCallback.
     */
    @Override
    public void getWorkflowReportFormsSuccess(ArrayList<WorkflowReportForm> list) {

    }

    /**
     * Takes the detail list plus two extra string values; the base body ignores all three.
     */
    @Override
    public void getAttendanceRFdetail(
            ArrayList<AttendanceRFdetail> arfDetailList, String value1,
            String value2) {

    }

    @Override
    public void getAttendanceReportFormSuccess(AttendanceReportForm attendanceForm) {

    }

    @Override
    public void getLoginReportFormSuccess(ArrayList<LoginReportForm> lrflist) {

    }

    /**
     * The int state arrives alongside the detail list and is ignored until a subclass overrides
     * this.
     */
    @Override
    public void getLoginRFdetailSuccess(ArrayList<LoginReportFormDetail> list,
                                        int state) {

    }

    @Override
    public void getWorkTimeReportFormSuccess(WorkTimeReportForm wReportForm) {

    }

    @Override
    public void getTaskReportFormSuccess(TaskReportForm tReportForm) {

    }

    @Override
    public void getBlogReportFormSuccess(BlogReportForm bReportForm) {

    }

}
