/*
 * Declares local storage for Report objects and for the ReportSetting list of each ReportType.
 * Reports are inserted, updated and deleted singly or in batch, and looked up by one String or by
 * a String, two ints and a type. None of the write methods returns a result.
 */
package com.zalmevel.teams.db.impl;

import com.zalmevel.teams.model.Report;

import java.util.ArrayList;
import java.util.List;

public abstract interface IReportService {
	public abstract void insert(Report paramReport);

	public abstract void insert(ArrayList<Report> paramArrayList);

	public abstract void updatelocalReport(Report paramReport);

	public abstract void deletedlocalReport(Report paramReport);

	public abstract void deletedlocalReports(ArrayList<Report> paramArrayList);

	public abstract Report getLocalReport(String paramString,
			int paramInt1, int paramInt2, Report.ReportType paramReportType);

	public abstract Report getLocalReport(String paramString);

	public abstract void insertReportSetting(
			List<Report.ReportSetting> paramList,
			Report.ReportType paramReportType);

	public abstract List<Report.ReportSetting> loadReportSettingList(
			Report.ReportType paramReportType);
}
