/*
 * Maps each relevance category to the string resource id of its display label. The label is fixed
 * per constant in the constructor and read back through getDescribe.
 */
package com.zalmevel.teams.model;

import android.support.annotation.StringRes;

import com.zalmevel.teams.R;

public enum  RelevanceEnum {
	@StringRes
	task(R.string.rele_task),
	@StringRes
	mainline(R.string.rele_project),
	@StringRes
	calendar(R.string.rele_schedule),
	@StringRes
	workflow(R.string.rele_approve),
	@StringRes
	biaoge(R.string.rele_biaoge),
	@StringRes
	formdatareport(R.string.rele_data),
	@StringRes
	document(R.string.rele_doc),
	@StringRes
	customer(R.string.rele_customer),
	@StringRes
	saleChance(R.string.rele_saleChagne),
	@StringRes
	contract(R.string.rele_contract),
	@StringRes
	production(R.string.rele_production),
	@StringRes
	competitor(R.string.rele_competitor),
	@StringRes
	clue(R.string.rele_clue),
	@StringRes
	orderform(R.string.relate_order_form),
	@StringRes
	marketactivity(R.string.rele_market_activity),
	@StringRes
	contact(R.string.rele_contact);
	
	/**
	 * Holds a resource id, not text, so it has to be resolved through Android resources before it
	 * is shown.
	 */
	@StringRes
	private int describe;
	
	RelevanceEnum(@StringRes int describe) {
		this.describe = describe;
	}
	
	public @StringRes
    int getDescribe() {
		return describe;
	}
}
