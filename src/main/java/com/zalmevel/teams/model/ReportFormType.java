/*
 * Lists the report views with their string resource labels, and picks the first view still
 * available once views tied to disabled modules are left out.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ReportFormType {
	@StringRes
	task(R.string.task_report_form),
	@StringRes
	workflow(R.string.work_flow_report_form),
	@StringRes
	anttendance(R.string.attendance_report_form),
	@StringRes
	loginblog(R.string.menu_tj_login),
	@StringRes
	blog(R.string.menu_tj_blog),
	@StringRes
	target(R.string.menu_tj_mainline),
	@StringRes
	worktime(R.string.menu_tj_worktime);

	@StringRes
	private int displayName;

	ReportFormType(@StringRes int displayName) {
		this.displayName = displayName;
	}

	public @StringRes
    int getDisplayName() {
		return displayName;
	}

	public String getName() {
		return name();
	}

	/**
	 * 获取报表的第一种展示形式
	 * 会排除被禁用应用模块对应的形式
	 */
	public static ReportFormType getFirstReportFormType() {
		List<Module> disableModules = Utility.getDisabledModuleList();
		// Copied into an ArrayList because the fixed-size list from Arrays.asList rejects remove.
		List<ReportFormType> reportFormTypeList = new ArrayList<>(Arrays.asList(
				task,
				workflow,
				anttendance,
				loginblog,
				blog,
				target,
				worktime
		));
		if (disableModules.contains(Module.task)) {
			reportFormTypeList.remove(task);
		}
		if (disableModules.contains(Module.workflow)) {
			reportFormTypeList.remove(workflow);
		}
		if (disableModules.contains(Module.attend)) {
			reportFormTypeList.remove(anttendance);
		}
		// loginblog, blog, target and worktime are never removed, so get(0) always finds an
		// element. With task disabled, workflow comes first; with task, workflow and attend all
		// disabled, the result is loginblog.
		return reportFormTypeList.get(0);
	}
}
