package com.zalmevel.teams.logic;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.impl.IDepartmentService;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 人员管理类
 * 
 */
public class EmployeeManage extends BaseManage implements
		IEmployeeService, IShareEntryService, IOrgGroupService {

	private IDepartmentService departmentService;
	private EmployeeService mEmployeeService ;
	private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

	private void dealRehireResult(final long callerId, JSONObject jSONObject) {

		if (jSONObject != null) {
			try {
				if (jSONObject.has("message")) {
					this.showMessage(jSONObject.getString("message"));
				} else {
					EmployeeInfo rehire_item = new Gson().fromJson(jSONObject
							.getJSONObject("employee").toString(),
							EmployeeInfo.class);
					if (employeeManageCallbacks != null) {
						for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
							oneCallBack.onSaveProperty(callerId,
									"status", rehire_item);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		this.onApiFinished();
	}

	public void saveSuperior(final long callerId, final String employeeId,
                             final String superiorId, final String propertyName ) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employee.id",employeeId);
		params.put("propertyName",propertyName);
		params.put("employee."+propertyName, superiorId);
		params.put("undefined", "");
		filterNullValue(params);

		mEmployeeService.saveSuperior(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override public void onNext(JSONObject dataJson) {
						dealSaveSuperiorResult(callerId,dataJson);
					}
				});

	}

	private void dealSaveSuperiorResult(final long callerId,
                                        JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;
		if (jSONObject != null) {
			try {
				if (jSONObject.has("propertyName")) {
					propertyName = jSONObject.getString("propertyName");
				}
				ei = new Gson().fromJson(jSONObject
						.getJSONObject("employee").toString(),
						EmployeeInfo.class);
				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearSuperior(final long callerId, final String employeeId,
			final String superiorId ) {
		mEmployeeService.clearSuperior(employeeId, superiorId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override public void onCompleted() {}

					@Override public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override public void onNext(JSONObject dataJson) {
						dealClearSuperiorResult(callerId,dataJson);
					}
				});
	}

	private void dealClearSuperiorResult(final long callerId,
                                         JSONObject jSONObject) {
		String propertyName = "";
		EmployeeInfo ei = null;
		if (jSONObject != null) {
			try {
				if (jSONObject.has("propertyName")) {
					propertyName = jSONObject.getString("propertyName");
				}
				ei = new Gson().fromJson(jSONObject
						.getJSONObject("employee").toString(),
						EmployeeInfo.class);
				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void saveAssistant(final long callerId, final String uid,
                              final String assistantId, String propertyName ) {
		mEmployeeService.saveAssistant(uid, assistantId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject dataJson) {
						dealSaveAssistantResult(uid,assistantId,callerId, dataJson );
					}
				});

	}

	/**
	 * Reports "assistant" with the new assistant list when the response matches the request,
	 * the server message if there is one, otherwise an empty property name.
	 */
	private void dealSaveAssistantResult(final String uid,final String assistantId,final  long callerId,
										 JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;

		if (jSONObject != null) {
			try {
				if (jSONObject.has("assistantId") && jSONObject.has("sids")) {
					if(!jSONObject.has("message")) {
						if (jSONObject.getString("sids").equals(uid) && jSONObject.getString("assistantId").equals(assistantId)) {
							propertyName = "assistant";
							Gson gson = new Gson();
							org.json.JSONArray jSONArray = jSONObject.getJSONArray("assistantEntrys");
							java.lang.reflect.Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {
							}.getType();

							ArrayList<EmployeeInfo> assistantEntrys = gson.fromJson(jSONArray.toString(), listType);
							ei = new EmployeeInfo();
							ei.setAssistantEntrys(assistantEntrys);
						}
					} else
						propertyName = jSONObject.getString("message");
				} else
					if(jSONObject.has("message")){
					propertyName = jSONObject.getString("message");
				}

				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearAssistant(final long callerId,final String uid, final String assistantId,
							   final String propertyName) {

		mEmployeeService.clearAssistant(uid, assistantId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject dataJson) {
						dealClearAssistantResult(uid,assistantId,callerId, dataJson);
					}
				});

	}

	private void dealClearAssistantResult(final String uid,final String assistantId,final long callerId,
                                          JSONObject jSONObject){

		EmployeeInfo ei = null;
			try {
				if (jSONObject != null && jSONObject.has("sids")
						&& jSONObject.has("assistantId")) {
					if (jSONObject.getString("sids").equals(uid) && jSONObject.getString("assistantId").equals(assistantId)) {
						if (employeeManageCallbacks != null) {
							for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSaveProperty(callerId, "assistant" , ei);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		this.onApiFinished();
	}

	public void saveOtherSenior(final long callerId, final String uid,
                              final String assistantId, final String propertyName ) {
		mEmployeeService.saveOtherSenior(uid, assistantId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject dataJson) {
						dealSaveOtherSeniorResult(uid,assistantId, callerId, dataJson);
					}
				});

	}

	private void dealSaveOtherSeniorResult(final String uid,final String assistantId,final  long callerId,
                                           JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;

		if (jSONObject != null) {
			try {
				if (jSONObject.has("subordinateUserId") && jSONObject.has("sids")) {
					if(!jSONObject.has("message")) {
						if (jSONObject.getString("subordinateUserId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
							propertyName = "othersenior";
							Gson gson = new Gson();
							org.json.JSONArray jSONArray = jSONObject.getJSONArray("shareEntrys");
							java.lang.reflect.Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {
							}.getType();

							ArrayList<EmployeeInfo> shareEntrys = gson.fromJson(jSONArray.toString(), listType);
							ei = new EmployeeInfo();
							ei.setShareEntrys(shareEntrys);
						}
					} else
						propertyName = jSONObject.getString("message");
				} else
					if(jSONObject.has("message")){
					propertyName = jSONObject.getString("message");
				}

				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearOtherSenior(final long callerId,final String uid, final String assistantId,
							   final String propertyName) {

		mEmployeeService.clearOtherSenior(uid, assistantId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject dataJson) {
						dealClearOtherSeniorResult(uid,assistantId,callerId, dataJson);
					}
				});

	}

	private void dealClearOtherSeniorResult(final String uid,final String assistantId,final long callerId,
                                            JSONObject jSONObject){

		EmployeeInfo ei = null;
		try {
			if (jSONObject != null && jSONObject.has("sids")
					&& jSONObject.has("subordinateUserId")) {
				if (jSONObject.getString("subordinateUserId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
					if (employeeManageCallbacks != null) {
						for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
							oneCallBack.onSaveProperty(callerId, "othersenior" , ei);
						}
					}
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		this.onApiFinished();
	}

	public void saveOpenAccess(final long callerId, final String uid,
			final String assistantId, final String propertyName ) {
		mEmployeeService.saveOpenAccess(uid, assistantId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject dataJson) {
						dealSaveOpenAccessResult(uid,assistantId, callerId, dataJson);
					}
				});

	}

	private void dealSaveOpenAccessResult(final String uid,final String assistantId,final  long callerId,
										 JSONObject jSONObject) {

		String propertyName = "";
		EmployeeInfo ei = null;

		if (jSONObject != null) {
			try {
				if (jSONObject.has("openAccessId") && jSONObject.has("sids")) {
					if (jSONObject.getString("openAccessId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
						propertyName = "openaccess";
						Gson gson = new Gson();
						org.json.JSONArray jSONArray = jSONObject.getJSONArray("openAccess");
						java.lang.reflect.Type listType = new TypeToken<ArrayList<EmployeeInfo>>() {
						}.getType();

						ArrayList<EmployeeInfo> openAccessEntrys = gson.fromJson(jSONArray.toString(), listType);
						ei = new EmployeeInfo();
						ei.setOpenAccess(openAccessEntrys);
					}
				}

				if (employeeManageCallbacks != null) {
					for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
						oneCallBack
								.onSaveProperty(callerId, propertyName, ei);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		this.onApiFinished();
	}

	public void clearOpenAccess(final long callerId,final String uid, final String assistantId,
							   final String propertyName) {

		mEmployeeService.clearOpenAccess(uid, assistantId)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject dataJson) {
						dealClearOpenAccessResult(uid,assistantId, callerId, dataJson);
					}
				});

	}

	private void dealClearOpenAccessResult(final String uid,final String assistantId,final long callerId,
										  JSONObject jSONObject){

		EmployeeInfo ei = null;
		try {
			if (jSONObject != null && jSONObject.has("sids")
					&& jSONObject.has("openAccessId")) {
				if (jSONObject.getString("openAccessId").equals(uid) && jSONObject.getString("sids").equals(assistantId)) {
					if (employeeManageCallbacks != null) {
						for (IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
							oneCallBack.onSaveProperty(callerId, "openaccess" , ei);
						}
					}
				}
			}
		} catch (JSONException e){
			e.printStackTrace();
		}
		this.onApiFinished();
	}

	public ArrayList<Department> loadAllDepartment() {
		return departmentService.loadAllDepartment();
	}

	public Department loadDepartment(String departmentId) {
		return departmentService.loadDepartment(departmentId);
	}

	public List<Department> loadDepartmentsByIds(List<String> ids) {
		return departmentService.loadDepartmentsByIds(ids);
	}

	/**
	 * Sends a captcha for binding, re-binding or removing the e-mail address or mobile number.
	 */
	public void sendCaptcha(final long callerId,
                            final  String userId,
                            String emial,
                            boolean isEmail,
			                boolean isBinding,
			                boolean isadd) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employee.id",userId);
		if(!isEmail){
			if(isadd){
				params.put("propertyName", "againBindingMobile");
			}else{
				if(isBinding){
					params.put("propertyName", "bindingMobile");
				}else {
					params.put("propertyName", "removeMobile");
				}
			}
		}else{
			if(isadd){
				params.put("propertyName", "againBindingEmail");
			}else{
				if(isBinding){
					params.put("propertyName", "bindingEmail");
				}else {
					params.put("propertyName", "removeEmail");
				}
			}
		}
		params.put("employee.email", emial);
		params.put("employee.mobile", emial);
		filterNullValue(params);
		mEmployeeService.sendCaptcha(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject jsonObject) {
						boolean status = false;
						String message = "";

						if(jsonObject != null && jsonObject.has("propertyName")) {
							try {
								message = mContext.getResources().getString(R.string.send_success_please_check);
								String propertyName = jsonObject.getString("propertyName");
								if (jsonObject.has("message")) {
									message = jsonObject.getString("message");
								} else
									status = true;
								if (employeeManageCallbacks != null) {
									for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
										oneCallBack.onSendResult(callerId, status, message, propertyName, "sendcaptcha");
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							if(jsonObject != null && jsonObject.has("message")){
								String msg = jsonObject.optString("message");
								if(!TextUtils.isEmpty(msg)){
									Toast.makeText(mContext,msg,Toast.LENGTH_SHORT).show();
								}
							}
						}
						onApiFinished();
					}
				});
	}

	/**
	 * Binds or removes the e-mail address or mobile number with the given captcha.
	 */
	public void updateBinding(final long callerId,
			final String userId,
			    String emial,
				String captcha,
			boolean isEmail,
			boolean isBinding) {

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("employee.id",userId);
		if(!isEmail){
			if(isBinding){
				params.put("propertyName", "bindingMobile");
			}else {
				params.put("propertyName", "removeMobile");
			}
		}else{
			if(isBinding){
				params.put("propertyName", "bindingEmail");
			}else {
				params.put("propertyName", "removeEmail");
			}
		}
		params.put("employee.email", emial);
		params.put("employee.mobile", emial);
		params.put("captcha", captcha);
		filterNullValue(params);
		mEmployeeService.updateBinding(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

			@Override
			public void onNext(JSONObject jsonObject) {
				boolean status = false;
				String message = "";

				if(jsonObject != null && jsonObject.has("propertyName")) {
					try {
						String propertyName = jsonObject.getString("propertyName");
						if (jsonObject.has("message")) {
							status = false;
							message = jsonObject.getString("message");
						} else
							status = true;
						if (employeeManageCallbacks != null) {
							for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSendResult(callerId, status, message, propertyName, "updatebinding");
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
				onApiFinished();
			}
		});
}

	/**
	 * Checks the captcha with the server and reports whether it matches the entered one.
	 */
	public void detectCaptcha(final long callerId,
							   String uid,
                               String emial,
							   String captcha) {

		mEmployeeService.detectCaptcha(emial, emial, captcha)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

			@Override
			public void onNext(JSONObject jsonObject) {
				boolean status = false;
				String message = "";
				String propertyName = "detectCaptcha";

				if (jsonObject != null){
					try {
						if (jsonObject.has("message")) {
							status = false;
							message = jsonObject.getString("message");
						} else {
							status = true;

							String cap = jsonObject.getString("captcha");
							message = cap;
							if(!cap.equals(captcha)){
								message = mContext.getString(R.string.identify_code_no_same);
								status = false;
							}
						}
						if (employeeManageCallbacks != null) {
							for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSendResult(callerId, status, message, "", propertyName);
							}
						}

					} catch (JSONException e) {
							e.printStackTrace();

					}
				}
				onApiFinished();
			}
		});
}

	public void quitCompany(final long callerId) {
				mEmployeeService.quitCompany()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

			@Override
			public void onNext(JSONObject jsonObject) {
				String propertyName = "quitCompany";
				EmployeeInfo ei = null;

				if (jsonObject != null){
					try {
						if (jsonObject.has("message")) {
							propertyName = jsonObject.getString("message");
						} else if (jsonObject.has("employee"))
							ei = new Gson().fromJson(jsonObject
									.get("employee").toString(),
									EmployeeInfo.class);
						if (employeeManageCallbacks != null) {
							for (final IEmployeeManageCallback oneCallBack : employeeManageCallbacks) {
								oneCallBack.onSaveProperty(callerId,propertyName, ei);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
				onApiFinished();
			}
		});
}

	/**
	 * 断定是否是上级相关事项
	 */
	public boolean isInDirectSuperior(Context context, EmployeeInfo item) {
		boolean result = false;
		if (item != null && item.getSuperior() != null
				&& !TextUtils.isEmpty(item.getSuperior().getId())) {
			if (SharedPreferencesUtil.getLoginUserId(context).equals(
					item.getSuperior().getId())) {
				result = false;
			} else {
				EmployeeInfo temp = loadUser(item.getSuperior().getId());
				if (temp != null) {
					result = isSuperior(context, temp);
				} else {
					result = isSuperior(context, item.getSuperior());
				}
			}
		}
		return result;
	}

	/**
	 * 断定是否是上级相关事项
	 */
	public boolean isSuperior(Context context, EmployeeInfo item) {
		boolean result = false;
		if (item != null && item.getSuperior() != null
				&& !TextUtils.isEmpty(item.getSuperior().getId())) {
			if (SharedPreferencesUtil.getLoginUserId(context).equals(
					item.getSuperior().getId())) {
				result = true;
			} else {
				EmployeeInfo temp = loadUser(item.getSuperior().getId());
				if (temp != null) {
					result = isSuperior(context, temp);
				} else {
					result = isSuperior(context, item.getSuperior());
				}
			}
		}
		return result;
	}

	/**
	 * 获得某用户下属
	 *
	 * @param userId
	 * @return
	 */
	public ArrayList<EmployeeInfo> getWatcherAndAllSuperiors(String userId) {
		final ArrayList<EmployeeInfo> result = new ArrayList<EmployeeInfo>();
		WatchingManage watchingManage = WatchingManage
				.getInstance(mContext);
		final ArrayList<EmployeeInfo> employees = this.loadAllNormalUsers();
		if (employees != null && employees.size() > 0) {
			for (int i = 0; i < employees.size(); i++) {
				if (watchingManage.isFollowedByUserForapproved(userId,
						employees.get(i).getId(), Module.user)
						|| this.isSuperior(mContext, employees.get(i))) {
					if (!result.contains(employees.get(i))) {
						result.add(employees.get(i));
					}
				}
			}
		}
		return sort(result);
	}
}
