/*
 * Declares a single callback that hands back a filtered JSONObject together with its callbackId.
 */
package com.zalmevel.teams.logic.impl;

import org.json.JSONObject;

public interface IFilterFormDataCallback extends IBaseCallback {
	/**
	 * 过滤数据，返回数据对象
	 * @param  formData 需要过滤的数据对象
	 */
	public void onReturnNewJSONObject(long callbackId,JSONObject formData);
}
