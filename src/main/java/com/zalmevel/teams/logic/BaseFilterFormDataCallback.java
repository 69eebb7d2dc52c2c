/*
 * Implements the filter form callback with an empty body; the id and JSONObject are dropped unless
 * overridden.
 */
package com.zalmevel.teams.logic;

import com.zalmevel.teams.logic.impl.IFilterFormDataCallback;

import org.json.JSONObject;

/**
 * 筛选表单数据回调函数的空实现
 */
public class BaseFilterFormDataCallback extends BaseManageCallback implements IFilterFormDataCallback {
	@Override
	public void onReturnNewJSONObject(long id, JSONObject str) {
	}
}
