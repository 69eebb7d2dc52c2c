/*
 * Declares one contract covering Mainline records, their Stage children, MainlineLink rows that
 * tie a mainline to targets, and a per-user TargetDefaultType. Mainlines load by id, by user, by a
 * SearchParam filter, by target id or from a packed id String. Stages load by mainline. Links are
 * deleted by target, by target plus a second String, or by module and mainline id. Any
 * implementation must serve all these record kinds together.
 */
package com.zalmevel.teams.db.impl;

import android.annotation.SuppressLint;

import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.SearchParam;
import com.zalmevel.teams.model.Stage;
import com.zalmevel.teams.model.TargetDefaultType;

import java.util.ArrayList;

public abstract interface IMainlineService {
	public abstract long insertMainline(Mainline paramMainline);

	/**
	 * Returns a long like the insert methods; the signature does not show whether a row was
	 * updated or inserted.
	 */
	public abstract long updateOrInsertTargetSelectType(String paramString,
			TargetDefaultType paramTargetDefaultType);

	public abstract void insertMainline(ArrayList<Mainline> paramArrayList);

	public abstract int updateMainline(Mainline paramMainline);

	/**
	 * The parameter names give the order: the read flag first, then the id String mailineid.
	 */
	public abstract int updateMainlineIsRead(boolean isRead, String mailineid);

	public abstract Mainline loadMainline(String paramString);

	public abstract int deleteMainline(String paramString);

	public abstract ArrayList<Mainline> loadAllMainline();

	public abstract ArrayList<Mainline> loadAllMainlineByUser(
			String paramString);
	
	public abstract ArrayList<Mainline> loadAllMainlineByFilter(String userId,
			SearchParam paramSearchParam);

	public abstract int deleteAllMainline();

	@SuppressLint({ "DefaultLocale" })
	public abstract ArrayList<Mainline> loadAllMainline(int paramInt1,
			int paramInt2);

	public abstract int getMainlineCount();

	public abstract boolean existMainline(String paramString);

	public abstract long insertStage(Stage paramStage);

	public abstract void insertStages(ArrayList<Stage> paramArrayList);

	public abstract int updateStage(Stage paramStage);

	public abstract Stage loadStage(String paramString);

	public abstract ArrayList<Stage> getStagesByMainline(String paramString);

	public abstract int deleteStage(String paramString);

	public abstract int deleteStages(String paramString);

	public abstract ArrayList<Stage> loadStages(String paramString);

	public abstract long insertMainlineLink(MainlineLink paramMainlineLink);

	public abstract void insertMainlineLink(
			ArrayList<MainlineLink> paramArrayList);

	/**
	 * Takes a whole MainlineLink; no other method here updates links.
	 */
	public abstract int updateStageFroMainlineLink(MainlineLink paramMainlineLink);

	public abstract int deleteMainlineLinkByTargetId(String paramString);

	public abstract int deleteMainlineLinkByTargetId(String paramString1,
			String paramString2);

	/**
	 * Module is written with its full package path, which keeps it distinct from any other type
	 * named Module.
	 */
	public abstract int deleteMainlineLinkByModuleAndMainlineId(
			String paramString, com.zalmevel.teams.model.Module paramModule);

	@SuppressLint({ "DefaultLocale" })
	public abstract ArrayList<Mainline> loadMainlinesByIds(String paramString);

	public abstract ArrayList<Mainline> loadMainlinesByTargetId(String targetId);

	public abstract int deleteMainlineByFilter(SearchParam paramSearchParam);
	
	public abstract TargetDefaultType loadTargetDefaultTypeByUserId(String userId);
}
