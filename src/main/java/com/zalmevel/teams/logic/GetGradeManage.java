/*
 * Fetches an employee's grade list from the server and reports the outcome to registered
 * IGetGradeCallBack listeners. getInstance keeps one shared instance and replaces it when
 * isNeedReSetup is true. Each getGradeList reply is wrapped in a SelectPositionVo before it is
 * dispatched.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.zalmevel.teams.logic.impl.IGetGradeCallBack;
import com.zalmevel.teams.model.SelectPositionVo;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetGradeManage extends BaseManage {

	private ApiDataClient client;

	private ArrayList<IGetGradeCallBack> mIGetGradeCallBackList;

	private static GetGradeManage checkVersionManage = null;

	public GetGradeManage(Context context) {
		super(context);
		client = new ApiDataClient(context);
		mIGetGradeCallBackList = new ArrayList<IGetGradeCallBack>();
	}

	/**
	 * Double-checked creation under a class lock. A replaced instance starts with an empty
	 * listener list.
	 */
	public static GetGradeManage getInstance(Context context) {
		if (checkVersionManage == null || checkVersionManage.isNeedReSetup()) {
			synchronized (DocumentManage.class) {
				if (checkVersionManage == null || checkVersionManage.isNeedReSetup()) {
					GetGradeManage temp = new GetGradeManage(context);
					checkVersionManage = temp;
				}
			}
		}
		return checkVersionManage;
	}

	public void regGetGradeManageListener(IGetGradeCallBack iGetGradeCallBack) {
		mIGetGradeCallBackList.add(iGetGradeCallBack);
	}

	public void unGetGradeManageListener(IGetGradeCallBack iGetGradeCallBack) {
		mIGetGradeCallBackList.remove(iGetGradeCallBack);
	}

	/**
	 * An empty or null jsessionId or employeeId is left out of the query instead of being sent
	 * blank.
	 */
	public void getGradeList(String jsessionId, String employeeId)
	{
		String url = "base/grade/appGrade.json";

		Map<String, Object> params = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(jsessionId)) {
			params.put("jsessionId", jsessionId);
		}
		if (!TextUtils.isEmpty(employeeId)) {
			params.put("employeeId", employeeId);
		}

		client.get(url, params, new ApiCallback<JSONObject>(mContext) {
			@Override
			public void callback(String url, JSONObject apiData, AjaxStatus status) {
				super.callback(url, apiData, status);

				// The reply is wrapped even when apiData is null. A null or empty list counts as
				// failure and any other list as success, so each listener gets either the failure
				// or the success callback.
				SelectPositionVo selectPositionVo = new SelectPositionVo(apiData);

				if(selectPositionVo.getList() ==null || selectPositionVo.getList().size() == 0)
				{
					if (mIGetGradeCallBackList != null) 
					{
						for (IGetGradeCallBack iGetGradeCallBack: mIGetGradeCallBackList) {
							iGetGradeCallBack.OnGetGradeFaile();
						}
					}
				}
				else
				{
					if (mIGetGradeCallBackList != null) 
					{
						for (IGetGradeCallBack iGetGradeCallBack: mIGetGradeCallBackList) {
							iGetGradeCallBack.OnGetGradeSuccess(selectPositionVo);
						}
					}
				}
			}
		});
	}

}
