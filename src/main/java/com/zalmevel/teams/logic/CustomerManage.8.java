package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerHasAuthority;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.SendMessage;
import com.zalmevel.teams.model.SmsRequestCache;
import com.zalmevel.teams.model.SmsStatus;
import com.zalmevel.teams.util.PinyinUtils;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Bridges CustomerService requests to every registered ICustomerManageCallback. Each request runs
 * on the io scheduler and delivers on the main thread, so handlers and listeners run on the main
 * thread. The caller's callBackId is passed back unchanged so a listener can match a result to its
 * request.
 */
public class CustomerManage extends BaseManage implements ICustomerService {
	private CustomerService mCustomerService;
	private List<ICustomerManageCallback> customerManageCallbacks;
	
	//设置客户手机号码
	public void setCustomerNumberCache(final long callBackId, SmsRequestCache smsRequestCache) {
		// Only non-empty fields are sent, so an unset field is left out rather than sent as an
		// empty string. Selected ids are joined with commas, so [3, 7, 12] goes out as "3,7,12".
		Map<String, Object> params = new HashMap<String, Object>();
		if (smsRequestCache != null) {
			if (smsRequestCache.getSelectIds() != null && smsRequestCache.getSelectIds().size() > 0) {
				String selectIds = TextUtils.join(",", smsRequestCache.getSelectIds());
				params.put("selectIds", selectIds);
			}
			if (!TextUtils.isEmpty(smsRequestCache.getContent())) {
				params.put("content", smsRequestCache.getContent());
			}
			if (!TextUtils.isEmpty(smsRequestCache.getSendType())) {
				params.put("sendType", smsRequestCache.getSendType());
			}
			if (!TextUtils.isEmpty(smsRequestCache.getTaskDescribe())) {
				params.put("taskDescribe", smsRequestCache.getTaskDescribe());
			}
			if (!TextUtils.isEmpty(smsRequestCache.getTimingDate())) {
				params.put("timingDate", smsRequestCache.getTimingDate());
			}
			// A sendCustomerType of -1 means unset, so it is left out. Only the customer variant
			// sends this key.
			if (smsRequestCache.getSendCustomerType() != -1) {
				params.put("sendCustomerType", smsRequestCache.getSendCustomerType());
			}
		}
		filterNullValue(params);
		// On a transport error only the stack trace is printed. No listener is told, and
		// onApiFinished is not reached.
		mCustomerService.setCustomerNumberCache(params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
				.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealSetCustomerNumberCacheResult(callBackId,jsonObject);
			}
		});
	}

	/**
	 * If a key is absent, msg stays "" and smsStatus stays null, so listeners must accept a null
	 * status. onApiFinished sits after the try, so it runs for a null response and after a parse
	 * failure as well.
	 */
	private void dealSetCustomerNumberCacheResult(final long callBackId, JSONObject jsonObject) {

		try {
			if (jsonObject != null) {
				String msg = "";
				if (jsonObject.has("msg")) {
					msg = jsonObject.getString("msg");
				}
				SmsStatus smsStatus = null;
				if (jsonObject.has("data")) {
					// getJSONObject throws when "data" is not an object. The catch then skips the
					// listeners, but onApiFinished still runs.
					final JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					Gson gson = new Gson();
					smsStatus = gson.fromJson(jsonObjectData.toString(), SmsStatus.class);
				}
				if (customerManageCallbacks!=null) {
					for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
						customerManageCallback.onGetSmsStatus(callBackId, smsStatus, msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onApiFinished();
	}
	//设置联系人手机号码
	public void setContactNumberCache(final long callBackId, SmsRequestCache smsRequestCache){

		// Same request building as setCustomerNumberCache, except sendCustomerType is never sent
		// here.
		Map<String, Object> params = new HashMap<String, Object>();
		if (smsRequestCache != null) {
			if (smsRequestCache.getSelectIds()!=null&&smsRequestCache.getSelectIds().size()>0) {
				String selectIds = TextUtils.join(",", smsRequestCache.getSelectIds());
				params.put("selectIds",selectIds);
			}
			if (!TextUtils.isEmpty(smsRequestCache.getContent())) {
				params.put("content", smsRequestCache.getContent());
			}
			if (!TextUtils.isEmpty(smsRequestCache.getSendType())) {
				params.put("sendType", smsRequestCache.getSendType());
			}
			if (!TextUtils.isEmpty(smsRequestCache.getTaskDescribe())) {
				params.put("taskDescribe", smsRequestCache.getTaskDescribe());
			}
			if (!TextUtils.isEmpty(smsRequestCache.getTimingDate())) {
				params.put("timingDate", smsRequestCache.getTimingDate());
			}
		}
		filterNullValue(params);
		mCustomerService.setContactNumberCache(params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
				.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealSetContactNumberCacheResult(callBackId, jsonObject);
			}
		});

	}

	private void dealSetContactNumberCacheResult(final long callBackId, JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				String msg = "";
				if (jsonObject.has("msg")) {
					msg = jsonObject.getString("msg");
				}
				SmsStatus smsStatus = null;
				if (jsonObject.has("data")) {
					final JSONObject jsonObjectData = jsonObject.getJSONObject("data");
					Gson gson = new Gson();
					smsStatus = gson.fromJson(jsonObjectData.toString(), SmsStatus.class);
				}
				if (customerManageCallbacks!=null){
					for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
						customerManageCallback.onGetSmsStatus(callBackId, smsStatus, msg);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onApiFinished();
	}
	//获取短信发送列表
	public void getSendMessageList(final long callBackId, String selectType, int pageNo, int pageSize){

		// The service takes pageNo, pageSize and selectType in that order, not in this method's
		// order.
		mCustomerService.getSendMessageList(pageNo,pageSize,selectType)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetSendMessageListResult(callBackId,jsonObject);
			}
		});
	}

	/**
	 * Only a "success" status with data.result present reaches the success callback. A missing
	 * status, data or result notifies nobody.
	 */
	private void dealGetSendMessageListResult(final long callBackId, JSONObject jsonObject) {
		try {
			if (jsonObject!=null){
				if (jsonObject.has("status")){
					String status = jsonObject.getString("status");
					if ("success".equals(status)){
						if (jsonObject.has("data")){
							JSONObject json = jsonObject.getJSONObject("data");
							if (json!=null && json.has("result")){
								final JSONArray result = json.getJSONArray("result");
								final Type type = new TypeToken<ArrayList<SendMessage>>(){}.getType();
								Gson gson = new Gson();
								final ArrayList<SendMessage> sendMessages = gson.fromJson(result.toString(), type);

								if (customerManageCallbacks!=null){
									for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
										customerManageCallback.onGetSendMessageListSuccess(callBackId, sendMessages);
									}
								}

							}
						}
					} else {
						// A non-success response without "msg" notifies nobody.
						if (jsonObject.has("msg")){
							String msg = jsonObject.getString("msg");
							if (customerManageCallbacks!=null) {
								for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
									customerManageCallback.onGetSendMessageListFail(callBackId, msg);
								}
							}
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		onApiFinished();
	}
	//客户批量发送短信
	public void batchSendMessage(final long callBackId, String messageText, String customerIds) {
		mCustomerService.batchSendMessage(customerIds,messageText)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealBatchSendMessageResult(callBackId, jsonObject);
			}
		});
	}

	/**
	 * Any status string, "success" or not, is handed to onBatchSendMessageSuccess, so listeners
	 * must inspect it.
	 */
	private void dealBatchSendMessageResult(final long callBackId, JSONObject jsonObject) {
		try {
			if (jsonObject!=null){
				if (jsonObject.has("status")){
					String status = jsonObject.getString("status");
					if (customerManageCallbacks!=null) {
						for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
							customerManageCallback.onBatchSendMessageSuccess(callBackId, status);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//可操作的实体列表
	public void getCanOperateEntitys(final long callBackId, String operateType, com.zalmevel.teams.model.Module module, String employeeId, String entityIds, boolean selectAll, int pageNo, int pageSize){
		// selectAll, pageNo and pageSize are always sent, even when false or 0. The other
		// conditions are sent only when non-empty. The module is sent by its enum name.
		Map<String, Object> conditions = new HashMap<>();
		if (!TextUtils.isEmpty(operateType)) {
			conditions.put("operateType", operateType);
		}
		if (module != null) {
			conditions.put("module", module.name());
		}
		if (!TextUtils.isEmpty(employeeId)) {
			conditions.put("employeeId", employeeId);
		}
		if (!TextUtils.isEmpty(entityIds)) {
			conditions.put("entityIds", entityIds);
		}
		conditions.put("selectAll", selectAll);
		conditions.put("pageNo", pageNo);
		conditions.put("pageSize", pageSize);
		filterNullValue(conditions);
		mCustomerService.getCanOperateEntitys(conditions)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetCanOperateEntitysResult(callBackId, jsonObject);
			}
		});
	}

	/**
	 * The parsed list is delivered through onGetCustomerConfirmList. A response without
	 * data.result notifies nobody.
	 */
	private void dealGetCanOperateEntitysResult(final long callBackId, JSONObject jsonObject) {
		try {
			if (jsonObject!=null&&jsonObject.has("data")){
				final JSONObject dataJson = jsonObject.getJSONObject("data");
				if (dataJson!=null&&dataJson.has("result")){
					final JSONArray result = dataJson.getJSONArray("result");
					Gson gson = new Gson();
					final Type type = new TypeToken<ArrayList<CustomerHasAuthority>>(){}.getType();
					final ArrayList<CustomerHasAuthority> customerHasAuthorities = gson.fromJson(result.toString(), type);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
							customerManageCallback.onGetCustomerConfirmList(callBackId, customerHasAuthorities);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//批量添加参与人
	public void batchAddJoinUser(final long callBackId, String employeeId, String entityIds, String partIds, com.zalmevel.teams.model.Module module,
								 boolean selectAll){
		Map<String, Object> params = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(employeeId)) {
			params.put("employeeId", employeeId);
		}
		if (module != null) {
			params.put("module", module.name());
		}
		if (!TextUtils.isEmpty(entityIds)) {
			params.put("entityIds", entityIds);
		}
		if (!TextUtils.isEmpty(partIds)) {
			params.put("partIds", partIds);
		}
		params.put("selectAll", selectAll);
		filterNullValue(params);
		mCustomerService.batchAddJoinUser(params)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealBatchAddJoinUserResult(callBackId, jsonObject);
			}
		});
	}

	/**
	 * Listeners are told only when "actionMsg" is present. msg stays "" if it deserializes to
	 * null.
	 */
	private void dealBatchAddJoinUserResult(final long callBackId, JSONObject jsonObject) {
		try {
			String msg = "";
			if (jsonObject!=null&&jsonObject.has("actionMsg")){
				final Gson gson = new Gson();
				final ActionMessage actionMessage = gson.fromJson(jsonObject.getJSONObject("actionMsg").toString(), ActionMessage.class);
				if (actionMessage!=null){
					msg = actionMessage.getMessage();
				}
				if (customerManageCallbacks!=null){
					for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
						customerManageCallback.onBatchAddJoinUserSuccess(callBackId, msg);
					}
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		onApiFinished();
	}
	
	//列出所有公海列表(无查看权限的)
	public void getOpenSeaListWithNoAuth(final long callBackId){
		mCustomerService.getOpenSeaListWithNoAuth()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// Listeners are told only for a non-empty "data" array, so an empty list produces
				// no callback. onApiFinished runs for every response, null included.
				if (jsonObject!=null){
					final JSONArray dataJson = jsonObject.optJSONArray("data");
					final Gson gson = new Gson();
					if (dataJson!=null&&dataJson.length()>0){
						final ArrayList<OpenSea> openSeas = new ArrayList<>();
						for (int i = 0; i < dataJson.length(); i++) {
							final JSONObject jsonObject1 = dataJson.optJSONObject(i);
							final OpenSea openSea = gson.fromJson(jsonObject1.toString(), OpenSea.class);
							openSeas.add(openSea);
						}
						if (customerManageCallbacks!=null){
							for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
								customerManageCallback.onGetOpenSeaListSuccessWithNoAuth(callBackId, openSeas);
							}
						}
					}
				}
				onApiFinished();
			}
		});
	}
	
	//列出所有公海列表(有查看权限的)
	public void getOpenSeaListWithAuth(final long callBackId){
		mCustomerService.getOpenSeaListWithAuth()
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				// Same parsing as the no-auth list, delivered through the with-auth callback.
				if (jsonObject!=null){
					final JSONArray dataJson = jsonObject.optJSONArray("data");
					final Gson gson = new Gson();
					if (dataJson!=null&&dataJson.length()>0){
						final ArrayList<OpenSea> openSeas = new ArrayList<>();
						for (int i = 0; i < dataJson.length(); i++) {
							final JSONObject jsonObject1 = dataJson.optJSONObject(i);
							final OpenSea openSea = gson.fromJson(jsonObject1.toString(), OpenSea.class);
							openSeas.add(openSea);
						}
						if (customerManageCallbacks!=null){
							for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
								customerManageCallback.onGetOpenSeaListSuccessWithAuth(callBackId, openSeas);
							}
						}
					}
				}
				onApiFinished();
			}
		});
	}
	
	//客户合同信息-contracts
	public void getCustomerContract(String customerId, final long callBackId) {
		// customerId must be a decimal long. Long.parseLong throws to the caller, before any
		// request, for null or non-numeric text.
		mCustomerService.getCustomerContract(Long.parseLong(customerId), "contracts")
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealCustomerContractResult(callBackId, jsonObject);
			}
		});
	}

	/**
	 * Nothing happens for a null response, not even onApiFinished. A response without a "data"
	 * array finishes without notifying anyone.
	 */
	private void dealCustomerContractResult(final long callBackId, JSONObject jsonObject) {
		if (jsonObject!=null) {
			try {
			ArrayList<ContractOfCustomer> contractOfCustomers = new ArrayList<>();
			final JSONArray dataJson = jsonObject.optJSONArray("data");
			final Type type = new TypeToken<ArrayList<ContractOfCustomer>>(){}.getType();
			Gson gson = new Gson();
			if (dataJson!=null) {
				contractOfCustomers = gson.fromJson(dataJson.toString(), type);
				if (customerManageCallbacks!=null) {
					for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
						customerManageCallback.onGetCustomerContractSuccess(callBackId, contractOfCustomers);
					}
				}
			}
		} catch (Exception e) {
				e.printStackTrace();
			}
			onApiFinished();
		}
	}

	/**
	 * Loads from local storage on the io thread. A null searchParam loads with no filter or order.
	 */
	public Observable<ArrayList<Customer>> rxLoadCustomerList(final String user,final CrmSearchParamEntity searchParam){
		return Observable.create(new Observable.OnSubscribe<ArrayList<Customer>>() {
			@Override
			public void call(Subscriber<? super ArrayList<Customer>> subscriber) {
				try {
					ArrayList<Customer> customerList;
					if (searchParam == null){
						customerList = loadCustomers(user, null,null,null);
					}else {
						customerList = loadCustomers(user,
								searchParam.getFilter()==null?null:searchParam.getFilter().getType(),
								searchParam.getOrderBy(),searchParam.getOrderWay());
						// Name and manager orders are sorted again in memory after loading. An
						// empty result then becomes null (see sort).
						if ("name".equals(searchParam.getOrderBy())){
							customerList = sort(customerList,"name");
						}else if ("manager".equals(searchParam.getOrderBy())){
							customerList = sort(customerList,"manager");
						}


					}
					subscriber.onNext(customerList);
					subscriber.onCompleted();
				} catch (Exception ex) {
					subscriber.onError(ex);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Returns null, not an empty list, for null or empty input. Otherwise it sorts the given list
	 * in place and returns it.
	 */
	private ArrayList<Customer> sort(ArrayList<Customer> list,final String orderType){
		if (list == null || list.size() < 1){
			return null;
		}
		Collections.sort(list, new Comparator<Customer>() {
			@Override
			public int compare(Customer lhs, Customer rhs) {
				// Names compare by raw UTF-16 code units, and a null name counts as "" so it sorts
				// first.
				if ("name".equals(orderType)){
					String lhsname = lhs.getName() != null ? lhs.getName() : "";
					String rhsename = rhs.getName() != null ? rhs.getName() : "";
					return lhsname.compareTo(rhsename);
				}else if ("manager".equals(orderType)){
					// Managers compare by the pinyin of their username, so Chinese names order by
					// pronunciation. A customer without a manager counts as "" and sorts first.
					String lhsManager = lhs.getManager() != null ? PinyinUtils.getPingYin(lhs.getManager().getUsername()) : "";
					String rhsManager = rhs.getManager() != null ? PinyinUtils.getPingYin(rhs.getManager().getUsername()) : "";
					return lhsManager.compareTo(rhsManager);
				}

				// Any other orderType compares equal. Collections.sort is stable, so the loaded
				// order is kept.
				return 0;
			}
		});
		return list;
	}

	/**
	 * Opening a customer attaches its stored contacts, clears the unread and new-comment flags,
	 * and saves that back through updateCustomer. A missing customer is emitted as null.
	 */
	public Observable<Customer> rxLoadSingleCustomer(final String customerId){
		return Observable.create(new Observable.OnSubscribe<Customer>() {
			@Override
			public void call(Subscriber<? super Customer> subscriber) {
				try {
					Customer customerInfo = loadCustomer(customerId);
					ArrayList<Contact> contacts = loadContacts(customerId);
					if (customerInfo!=null){
						customerInfo.setContacts(contacts);
						customerInfo.setUnread(false);
						customerInfo.setNewConment(false);
						updateCustomer(customerInfo);
					}
					subscriber.onNext(customerInfo);
					subscriber.onCompleted();
				} catch (Exception ex) {
					subscriber.onError(ex);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}

	public Observable<ContactsRetrieve.ContactEntity> rxLoadContactEntity(final String id){
		return Observable.create(new Observable.OnSubscribe<ContactsRetrieve.ContactEntity>() {
			@Override
			public void call(final Subscriber<? super ContactsRetrieve.ContactEntity> subscriber) {
				try {
					// An empty id returns without emitting or completing, so the subscriber gets
					// no terminal event.
					if (TextUtils.isEmpty(id)) {
						return;
					}

					ContactsRetrieve.ContactEntity phoneContacts = ContactsRetrieve.getPhoneContactsToInsert(mContext,id);
					subscriber.onNext(phoneContacts);
					subscriber.onCompleted();
				}catch (Exception ex){
					subscriber.onError(ex);
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
	}
	
	//判断客户是否可以提交合并
	public void canMergeCustomers(final long callbackId, String customerIds){
		// Empty ids send no request and notify nobody.
		if (TextUtils.isEmpty(customerIds)){
			return;
		}
		mCustomerService.canMergeCustomers(customerIds)
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
				if (jsonObject!=null){
					final JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");
					if (actionMsg!=null){
						final Gson gson = new Gson();
						final ActionMessage actionMessage = gson.fromJson(actionMsg.toString(), ActionMessage.class);
						if (actionMessage!=null&&customerManageCallbacks!=null){
							// Code 0 means the merge may go ahead. Any other code passes the
							// server message to the failure callback.
							if (actionMessage.getCode() == 0) {
								for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
									customerManageCallback.onCanMergeCustomersSuccess(callbackId);
								}
							} else {
								for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
									customerManageCallback.onCanMergeCustomersFailure(callbackId, actionMessage.getMessage());
								}
							}
						}
					}
					// Runs for every non-null response, even one without "actionMsg".
					onApiFinished();
				}
			}
		});
	}
	//获取客户合并界面详情
	public void getMergeCustomersDetail(final long callbackId, String customerIds){
		// Empty ids send no request and notify nobody.
		if (!TextUtils.isEmpty(customerIds)) {
			mCustomerService.getMergeCustomersDetail(customerIds)
					.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					e.printStackTrace();
				}

				@Override
				public void onNext(JSONObject jsonObject) {
					dealMergeCustomersDetail(callbackId,jsonObject);
				}
			});
		}
	}

	private void dealMergeCustomersDetail(long callbackId, JSONObject jsonObject) {
		if (jsonObject!=null){
			final String status = jsonObject.optString("status");
			// Only a "success" status with a non-empty data array reaches listeners.
			if (!TextUtils.isEmpty(status)&&"success".equals(status)){
				final JSONArray dataArray = jsonObject.optJSONArray("data");
				if (dataArray!=null&&dataArray.length()>0){
					final Gson gson = new Gson();
					final Type type = new TypeToken<ArrayList<Customer>>(){}.getType();
					final ArrayList<Customer> customerList = gson.fromJson(dataArray.toString(), type);
					if (customerManageCallbacks!=null) {
						for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
							customerManageCallback.onReturnMergeCustomersDetail(callbackId, customerList);
						}
					}
				}
			}
			// Runs for every non-null response, whatever its status.
			onApiFinished();
		}
	}
}
