/*
 * Enum whose constants each carry a string resource ID for display text, read through
 * getDescription.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum TargetDefaultType {
	dynamic(R.string.new_dynamic) , 
	task(R.string.str_task), 
	customer(R.string.str_clients), 
	document(R.string.str_documents), 
	workflow(R.string.str_circuit), 
	detail(R.string.str_detail), 
	feedback(R.string.nav_feedback),
	/**
	 * none maps to the empty_text resource.
	 */
	none(R.string.empty_text);

	@StringRes
	private int description;
	
	TargetDefaultType(@StringRes int description){
		this.description = description;
	}
	
	@StringRes
	public int getDescription(){
		return description;
	}
}
