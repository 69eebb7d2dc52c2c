/*
 * Groups the relevances of one module and orders those groups for display. Groups with entries
 * come before empty ones, and among groups on the same side the module's position in MODULE_LIST
 * decides.
 */
package com.zalmevel.teams.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelevanceModuleItem implements Comparable<RelevanceModuleItem> {
	@NonNull
	public final Module module;
	@NonNull
	public final ArrayList<Relevance> relevanceList;

	/**
	 * Fixed display order used by compareTo. A module missing from this list gets indexOf -1 and
	 * so sorts ahead of mainline.
	 */
	public static final List<Module> MODULE_LIST = Arrays.asList(
			Module.mainline,
			Module.task,
			Module.document,
			Module.customer,
			Module.clue,
			Module.saleChance,
			Module.contract,
			Module.production,
			Module.competitor,
			Module.contact,
			Module.marketActivity,
			Module.workflow,
			Module.calendar,
			Module.formdatareport,
			Module.biaoge,
			Module.kpiFlow,
			Module.workreport,
			Module.email,
			Module.orderform
	);

	public RelevanceModuleItem(@NonNull Module module, @NonNull ArrayList<Relevance> relevanceList) {
		this.module = module;
		this.relevanceList = relevanceList;
	}

	@Override
	public int compareTo(@NonNull RelevanceModuleItem another) {
		// Two non-empty groups for mainline (index 0) and task (index 1) give -1. An empty
		// mainline group against a non-empty task group gives 1.
		if (this.relevanceList.isEmpty() && !another.relevanceList.isEmpty()) {
			return 1;
		} else if (!this.relevanceList.isEmpty() && another.relevanceList.isEmpty()) {
			return -1;
		}
		return MODULE_LIST.indexOf(this.module) - MODULE_LIST.indexOf(another.module);
	}
}
