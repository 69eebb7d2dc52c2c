/*
 * Keeps one shared CustomerManage per process, built by getInstance and rebuilt whenever
 * isNeedReSetup reports true; it wires together CustomerDao, the Retrofit CustomerService proxy
 * and the watch, tag, relevance, attachment and employee managers. Most public request methods
 * turn their arguments into a parameter map or a queryStr JSON string, subscribe, and hand the
 * reply to a private deal* handler. That handler parses the reply with Gson, writes it through the
 * thin ICustomerService wrappers near the end, and then loops over the listener list.
 * Single-customer replies take a longer path: a worker thread rewrites the customer and everything
 * linked to it, then posts a Message to customerManageHandler, which completes the manager and
 * notifies listeners. Create calls that fail in transport are saved as drafts, memorial-day
 * results go to a second listener list, and a few methods return an Observable that the caller
 * must subscribe to.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.db.CustomerDao;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.impl.IMemorialDayManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerAreaInfo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryCondition;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.ShareEntry.ShareType;
import com.zalmevel.teams.net.RetrofitHelper;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import android.os.Bundle;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import rx.functions.Func1;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.BaseEntity;
import com.zalmevel.teams.model.ContactStatus;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.CustomerConditionType;
import com.zalmevel.teams.model.CustomerFormField;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import android.database.Cursor;
import com.zalmevel.teams.db.AttachmentDao;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.MemorialDayActionMessage;
import java.io.File;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import com.zalmevel.teams.db.BusinessDao;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.CustomMenu;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.OppertunityOfCustomer;
import com.zalmevel.teams.model.UiSetting;
import java.util.Collections;
import com.zalmevel.teams.model.CompanyAutograph;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.InternetOperation;
import com.zalmevel.teams.model.RelevanceAndMainLine;
import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.model.CustomerHasAuthority;
import com.zalmevel.teams.model.OpenSea;
import com.zalmevel.teams.model.SendMessage;
import com.zalmevel.teams.model.SmsRequestCache;
import com.zalmevel.teams.model.SmsStatus;
import com.zalmevel.teams.util.PinyinUtils;
import java.util.Comparator;
import com.zalmevel.teams.model.CrmFreeFormFieldValue;
import com.zalmevel.teams.model.CustomerPropertyDomain;
import java.util.Set;

/**
 * Customer and contact calls to the server. Each response is mirrored into the local database, and
 * registered ICustomerManageCallback listeners are told the outcome. Rx results arrive on the main
 * thread, and database writes are moved off it.
 *
 * Customer and contact operations against CustomerService. Network calls subscribe on the io
 * scheduler and deliver on the main thread, and results reach every registered
 * ICustomerManageCallback. Most result handlers end with onApiFinished whether or not parsing
 * succeeded.
 *
 * Manager for customer and contact requests. Each request runs on an RxJava io thread, and its
 * result is handled on the Android main thread, so the handlers and listener callbacks below
 * always run on the main thread.
 *
 * 客户管理业务处理类
 *
 * Sends CRM requests through CustomerService on the io scheduler and handles replies on the main
 * thread, passing parsed results to every registered callback. Request errors are only printed, so
 * callbacks never hear about a failed request.
 *
 * Sends customer and contact requests through mCustomerService and hands the parsed results to
 * every registered ICustomerManageCallback. Each request is subscribed on the io scheduler and
 * observed on the Android main thread, so the deal* handlers and the callbacks run on the main
 * thread. Transport errors only print a stack trace and notify no callback. When
 * customerManageCallbacks is null, results are still parsed, and in some cases stored, but no
 * listener is told.
 *
 * Bridges CustomerService requests to every registered ICustomerManageCallback. Each request runs
 * on the io scheduler and delivers on the main thread, so handlers and listeners run on the main
 * thread. The caller's callBackId is passed back unchanged so a listener can match a result to its
 * request.
 *
 * 客户操作管理类
 */
public class CustomerManage extends BaseManage implements ICustomerService
{
	/**
	 * Log tag used when dealGetSingleCustomerResult receives a customer whose id differs from the
	 * one requested.
	 */
	private static final String TAG = "CustomerManage";

	/**
	 * Singleton slot that getInstance reads and replaces. It is reassigned only while it is empty
	 * or when isNeedReSetup says the old instance must be rebuilt.
	 */
	private static CustomerManage customerManage;
	private CustomerDao customerDao;
	private EmployeeManage mEmployeeManage;
	private WatchingManage mWatchingManage;
	/**
	 * Unlike the other managers, which the constructor fetches, this one is fetched lazily in
	 * dealGetSingleCustomerResult the first time a customer arrives with mainlines.
	 */
	private MainlineManage mMainlineManage;
	/**
	 * Listeners for every customer and contact result. Entries are added and removed only through
	 * regCustomerManageListener and unRegCustomerManageListener, and contains (which uses equals)
	 * keeps duplicates out.
	 */
	private List<ICustomerManageCallback> customerManageCallbacks;
	/**
	 * Separate listener list for memorial-day add, update and delete results. The memorial-day
	 * handlers loop over this list, not over customerManageCallbacks.
	 */
	private List<IMemorialDayManageCallback> memorialDayManageCallbacks;
	private TagManage mTagManage;
	private RelevanceManage mRevelanceManage;
	private AttachmentManage mAttachmentManage;

	/**
	 * Retrofit proxy built once per instance by RetrofitHelper.createApi. Every network call in
	 * this class goes through it.
	 */
	private CustomerService mCustomerService;
	/**
	 * Message.what value that dealGetSingleCustomerResult sends and customerManageHandler checks.
	 * The handler ignores any other what value.
	 */
	private final int GETSINGLECUSTOMER = 12;
	/**
	 * Bundle key for the serialized Customer. dealGetSingleCustomerResult writes the same text as
	 * a literal, so both places must change together.
	 */
	private final String EXTRA_CUSTOMER = "EXTRA_CUSTOMER";
	/**
	 * Shared Gson used only by getCustomerByPhoneNumber; the other handlers create a new Gson for
	 * each call.
	 */
	private Gson mGson = new Gson();

	// 收到单个客户后补全负责人信息并通知回调
	Handler customerManageHandler = new Handler()
	{
		// The no-argument Handler binds to the Looper of the thread that constructs this
		// CustomerManage. The manager lookup and the listener calls below therefore run on that
		// thread, not on the worker thread that sends the message.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == GETSINGLECUSTOMER)
			{
				Customer customer = (Customer) msg.getData().getSerializable(EXTRA_CUSTOMER);
				// The server's manager object is replaced by the locally stored employee only when
				// its id is non-empty and loadUser finds a row. Otherwise the parsed manager stays
				// as the server sent it, and a null customer reaches listeners as null.
				if (customer != null && customer.getManager() != null
						&& !TextUtils.isEmpty(customer.getManager().getId()))
				{
					String managerId = customer.getManager().getId();
					EmployeeInfo manager = mEmployeeManage.loadUser(managerId);
					if (manager != null)
					{
						customer.setManager(manager);
					}
				}
				// The callback id travels in the Bundle under the key callbackid, which
				// dealGetSingleCustomerResult writes. If the key were absent, getLong would read
				// 0.
				long callbackId = msg.getData().getLong("callbackid");
				if (customerManageCallbacks != null)
				{
					for (ICustomerManageCallback l : customerManageCallbacks)
					{
						l.onGetSingleCustomerSuccess(customer, callbackId);
					}
				}
			}
		}
	};

	/**
	 * Checks outside the lock for the common case, then re-checks inside the class lock, so that
	 * two threads that both see an empty or stale instance build only one replacement. A rebuilt
	 * instance starts with empty listener lists, so listeners registered on the old instance stop
	 * receiving results until they register again.
	 */
	public static CustomerManage getInstance(Context context)
	{
		if (customerManage == null || customerManage.isNeedReSetup())
		{
			synchronized (CustomerManage.class)
			{
				if (customerManage == null || customerManage.isNeedReSetup())
					customerManage = new CustomerManage(context);
			}
		}
		return customerManage;
	}

	public CustomerManage(Context context) {
		super(context);
		// The parameter is rebound after super has already received the caller's context.
		// BaseManage gets the original context, while the DAO and the managers below get the
		// application context.
		context = context.getApplicationContext();
		customerDao = new CustomerDao(context);
		mCustomerService = RetrofitHelper.createApi(CustomerService.class);
		// Both listener lists exist from construction on and are never reassigned, so every null
		// check on them in the handlers passes for an instance built here.
		customerManageCallbacks = new ArrayList<ICustomerManageCallback>();
		memorialDayManageCallbacks = new ArrayList<IMemorialDayManageCallback>();
		mWatchingManage = WatchingManage.getInstance(context);
		mTagManage = TagManage.getInstance(context);
		mRevelanceManage = RelevanceManage.getInstance(context);
		mAttachmentManage = AttachmentManage.getInstance(context);
		mEmployeeManage = EmployeeManage.getInstance(context);
	}

	/**
	 * Memorial-day overload. It adds the listener only once, so registering the same object twice
	 * has no further effect.
	 */
	public void regCustomerManageListener(IMemorialDayManageCallback listener)
	{
		if (!memorialDayManageCallbacks.contains(listener))
		{
			memorialDayManageCallbacks.add(listener);
		}
	}

	/**
	 * Removes a memorial-day listener if it is present; an unknown listener is ignored.
	 */
	public void unRegCustomerManageListener(IMemorialDayManageCallback listener)
	{
		if (memorialDayManageCallbacks.contains(listener))
		{
			memorialDayManageCallbacks.remove(listener);
		}
	}

	/**
	 * Adds a customer listener once. If a listener changes this list from inside a result callback
	 * while a handler is looping over it, ArrayList's fail-fast iterator throws
	 * ConcurrentModificationException, so register and unregister outside those loops.
	 */
	public void regCustomerManageListener(ICustomerManageCallback listener)
	{
		if (!customerManageCallbacks.contains(listener))
		{
			customerManageCallbacks.add(listener);
		}
	}

	/**
	 * Removes the listener if it is registered; an unregistered one is ignored.
	 */
	public void unRegCustomerManageListener(ICustomerManageCallback listener)
	{
		if (customerManageCallbacks.contains(listener))
		{
			customerManageCallbacks.remove(listener);
		}
	}

	/**
	 * 根据电话号码获取地域信息
	 * @param phoneNumber
	 */
	public void getCustomerByPhoneNumber(final long callBackId,
			String phoneNumber)
	{
		// Looks up area information for a phone number and gives the parsed CustomerAreaInfo, with
		// the caller's callBackId, to each listener. Nothing is stored locally, and this path does
		// not send onApiFinished.
		Observable<JSONObject> mEmployees = mCustomerService
				.getCustomerAreaByPhoneNumber(phoneNumber);

		mEmployees.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>()
				{

					@Override
					public void onCompleted()
					{
					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response)
					{
						if (response != null)
						{
							try
							{
								// A reply that Gson cannot map onto CustomerAreaInfo is caught
								// below and printed, so no listener hears about it; a null reply
								// is skipped entirely.
								CustomerAreaInfo customerAreaInfo = mGson.fromJson(response.toString(),CustomerAreaInfo.class);
								if (customerManageCallbacks != null)
								{
									for (ICustomerManageCallback l : customerManageCallbacks)
									{
										l.getCustomerAreaByPhoneNumber(
												callBackId, customerAreaInfo);
									}
								}

							} catch (Exception e)
							{
								e.printStackTrace();
							}
						}
					}

				});
	}

	/*
	 * 按筛选条件获取客户列表 a)searchParam 筛选条件 b)userId 员工ID
	 */
	public void getCustomerListByFilter(final CrmSearchParamEntity searchParam,
			final String userId)
	{
		// 已删客户使用recycleBin接口获取数据
		if((searchParam.getFilter() != null && (searchParam.getFilter().getType() == Constants.LoadDataType.allWithoutPermission
				|| searchParam.getFilter().getType() == Constants.LoadDataType.deletor))) {
			// Deleted-customer views (allWithoutPermission and deletor) skip the filter endpoint.
			// Only the page number and size are kept, the filter type becomes all, and the request
			// goes to getRecycleBinData. Its handler reports through onGetCustomersByFilterSuccess
			// with a null search parameter.
			try {
				JSONObject json = new JSONObject();
				json.put("pageNo", searchParam.getPageNo());
				json.put("pageSize", searchParam.getPageSize());

				JSONObject filterObj = new JSONObject();
				filterObj.put("type", "all");
				json.put("filter", filterObj);

				getRecycleBinData(userId, Module.customer, json.toString());
			}catch (Exception e){
				e.printStackTrace();
			}

			return;
		}

		// The search parameters go through Gson into a JSONObject so that includePermission can be
		// added. If that conversion fails, jsonParams stays null and the request is still sent,
		// with an empty string as the query.
		JSONObject jsonParams = null;
		try{
			Gson gson = new Gson();
			String temp = gson.toJson(searchParam);
			jsonParams = new JSONObject(temp);
			jsonParams.put("includePermission", true);
		}catch (Exception e){
			e.printStackTrace();
		}

		mCustomerService.getCustomerListByFilter(userId,jsonParams!=null?jsonParams.toString():"").subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>()
				{
					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response)
					{
						// Parsing and local writes happen in getCustomerListByFilterCallback. The
						// same searchParam is passed along so the handler can choose the stored
						// share type by filter type.
						getCustomerListByFilterCallback(userId,response, searchParam);
					}

				});
	}

	/**
	 * 获取回收站数据
	 * @param userId
	 * @param module
	 */
	public void getRecycleBinData(final String userId, Module module, String json){


		// Fetches the deleted entities of the given module. module.name() becomes the module
		// argument, and json is the page request the caller built, for example the one from
		// getCustomerListByFilter.
		Observable<JSONObject> observable =  mCustomerService.getRecycleBinData(userId,
				module.name(), json);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>()
				{

					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response)
					{
						dealGetRecycleBinDataResult(userId,response);
					}

				});
	}

	/**
	 * 处理回收站数据
	 * @param userId
	 * @param response
	 */
	private void dealGetRecycleBinDataResult(String userId, JSONObject response){
		// onApiFinished is sent before parsing, so listeners learn that the call ended before they
		// receive the list.
		this.onApiFinished();

		// The list starts empty, so a null reply, a missing page or an empty result array still
		// reaches listeners, as an empty list.
		ArrayList<Customer> customers = new ArrayList<>();
		if (response != null)
		{
			JSONObject page = response.optJSONObject("page");
			if(page != null){
				JSONArray datas = page.optJSONArray("result");

				if(datas != null && datas.length() > 0){

					for(int i = 0;i < datas.length();i++){
						JSONObject jsonItem = datas.optJSONObject(i);

						// Recycle-bin rows are mapped onto Customer fields: resourceId becomes the
						// id, deleteTime is stored in lastContactTime, and the deletor's id and
						// name fill the manager slot. Screens that show these customers must read
						// those fields with that meaning.
						Customer customer = new Customer();
						customer.setName(jsonItem.optString("name"));
						customer.setId(jsonItem.optString("resourceId"));
						customer.setLastContactTime(jsonItem.optLong("deleteTime"));

						EmployeeInfo employeeInfo = new EmployeeInfo();
						employeeInfo.setId(jsonItem.optString("deletorId"));
						employeeInfo.setUsername(jsonItem.optString("deletorName"));
						customer.setManager(employeeInfo);

						customers.add(customer);
					}
				}
			}
		}
		if (customerManageCallbacks != null)
		{
			for (ICustomerManageCallback l : customerManageCallbacks)
			{
				l.onGetCustomersByFilterSuccess(userId, customers, null);
			}
		}
	}

	/**
	 * 获取转移权限客户列表
	 * @param selectFrom 员工ID
	 * @param selectIds
	 */
	public void getTransferPermissionCustomers(final long callBackId, String selectFrom, String selectIds){

		// Asks which of the given customers the user may transfer. selectAll is false, so only the
		// listed entityIds are checked. employeeId and entityIds are left out when blank.
		Map<String, Object> params = new HashMap<>();
		params.put("operateType", "transfer");
		params.put("module", Module.customer);
		if(!TextUtils.isEmpty(selectFrom)){
			params.put("employeeId", selectFrom);
		}
		params.put("selectAll", false);
		if(!TextUtils.isEmpty(selectIds)){
			params.put("entityIds", selectIds);
		}
		params.put("pageNo", 1);
		// A single page of Integer.MAX_VALUE rows asks for every match in one reply, so no further
		// pages are requested.
		params.put("pageSize", Integer.MAX_VALUE);
		filterNullValue(params);

		Observable<JSONObject> observable = mCustomerService.getTransferPermissionCustomers(params);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response)
					{
						dealGetTransferPermissionCustomersResult(callBackId, response);
					}
				});
	}

	/**
	 * 处理获取到的转移权限客户列表
	 * @param response
	 */
	private void dealGetTransferPermissionCustomersResult(long callBackId, JSONObject response){
		if (response != null)
		{
			try {
				JSONObject dataJson = response.optJSONObject("data");
				// Listeners receive either the ids from data.result or, when data or its result
				// array is missing or empty, an empty list. A null reply sends nothing.
				if (dataJson != null  && dataJson.optJSONArray("result") != null && dataJson.optJSONArray("result").length() > 0) {
					JSONArray jsonArray = dataJson.optJSONArray("result");

					ArrayList<String> permissionCustomerIds = new ArrayList<>();
					for (int i = 0;i < jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.optJSONObject(i);
						// Rows that are not objects or have no id are skipped, so the id list can
						// be shorter than the array.
						if(jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("id"))){
							permissionCustomerIds.add(jsonObject.optString("id"));
						}
					}

					for (ICustomerManageCallback l : customerManageCallbacks)
					{
						l.onGetBatchPermissionCustomer(callBackId, permissionCustomerIds);
					}
				}else {
					for (ICustomerManageCallback l : customerManageCallbacks)
					{
						l.onGetBatchPermissionCustomer(callBackId, new ArrayList<String>());
					}
				}

			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * 转移客户
	 * @param customerIds
	 * @param newManagerId
	 * @param addShare 是否保留旧负责人
	 */
	public void batchTransferCustomers(final long callbackId, String selectFrom, String customerIds, String newManagerId, boolean addShare, boolean contractOnOff){
		// Builds the transfer request. employeeId, customerIds and newManagerId go only when
		// non-empty, addShare always goes, and contractOnOff goes only when true, so a false value
		// is simply absent from the map.
		Map<String, Object> params = new HashMap<>();
		if(!TextUtils.isEmpty(selectFrom)){
			params.put("employeeId", selectFrom);
		}
		params.put("selectAll", false);
		if(!TextUtils.isEmpty(customerIds)){
			params.put("customerIds", customerIds);
		}

		if(!TextUtils.isEmpty(newManagerId)){
			params.put("newManagerId", newManagerId);
		}

		params.put("addShare", addShare);
		if(contractOnOff) {
			params.put("contractOnOff", contractOnOff);
		}
		filterNullValue(params);

		Observable<JSONObject> observable = mCustomerService.batchTransferCustomers(params);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted()
					{

					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response)
					{
						dealBatchTransferCustomersResult(callbackId, response);
					}
				});
	}

	/**
	 * 处理批量转移客户结果
	 * @param callbackId
	 * @param response
	 */
	private void dealBatchTransferCustomersResult(long callbackId,JSONObject response){
		if (response != null)
		{
			try {
				JSONObject actionMsg = response.optJSONObject("actionMsg");
				// The code starts at -1, so a reply without actionMsg counts as a failed transfer;
				// only code 0 is reported as success.
				int code = -1;
				if(actionMsg != null){
					code = actionMsg.optInt("code");
				}

				for (ICustomerManageCallback l : customerManageCallbacks)
				{
					l.onTransferCustomer(callbackId, code == 0 ? true:false);
				}
				// onApiFinished follows the listener loop; a null reply skips both the loop and
				// this call.
				this.onApiFinished();
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	/**
	 * 重复信息检测
	 * @param module
	 * @param modules
	 * @param entityId
	 * @param telephone
	 * @param mobile
	 * @param fax
	 * @param email
	 * @param site
	 */
	public void checkRepeateInformation(final long callbackId, String module, String modules, String entityId, String telephone, String mobile, String fax, String email, String site){
		// Asks the server for existing records that share any of the given contact details.
		// module, modules and entityId are always put. Each of telephone, mobile, fax, email and
		// site goes only when non-empty.
		Map<String, Object> params = new HashMap<>();
		params.put("module", module);
		params.put("modules", modules);
		params.put("entityId", entityId);

		if(!TextUtils.isEmpty(telephone)){
			params.put("telephone", telephone);
		}

		if(!TextUtils.isEmpty(mobile)){
			params.put("mobile", mobile);
		}

		if(!TextUtils.isEmpty(fax)){
			params.put("fax", fax);
		}

		if(!TextUtils.isEmpty(email)){
			params.put("email", email);
		}

		if(!TextUtils.isEmpty(site)){
			params.put("site", site);
		}
		filterNullValue(params);
		
		Observable<JSONObject> observable = mCustomerService.checkRepeateInformation(params);
		observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onNext(JSONObject response) {
						dealCheckRepeateInformation(callbackId, response);
					}
				});
	}

	/**
	 * 处理重复信息检测结果
	 * @param callbackId
	 * @param response
	 */
	private void dealCheckRepeateInformation(long callbackId,JSONObject response){
		try {
			// Listeners get the data object parsed as ContactorRepetionVo. A missing or non-object
			// data field sends no listener call. onApiFinished runs in every case, parse errors
			// included.
			if(response != null && response.has("data")){
				JSONObject dataJson = response.optJSONObject("data");
				if(dataJson != null){

					Gson gson = new Gson();
					ContactorRepetionVo result = gson.fromJson(dataJson.toString(), ContactorRepetionVo.class);

					for (ICustomerManageCallback l : customerManageCallbacks)
					{
						l.onShowRepeatCustomerOrContactInformation(callbackId, result);
					}
				}
			}

		}catch (Exception e){
			e.printStackTrace();
		}

		this.onApiFinished();
	}

	/**
	 * Splits the work over two AsyncTasks. The first parses page.result in the background; when it
	 * completes, it notifies listeners, sends onApiFinished and starts the second. The second
	 * mirrors watch flags and share entries into the database, so listeners see the list before
	 * the local copy is written.
	 */
	private void getCustomerListByFilterCallback(final String userId,
			JSONObject response, final CrmSearchParamEntity searchParam)
	{
		if (response != null)
		{
			try
			{
				// This task is created first but runs last. It receives the parsed list as
				// params[0] from the parsing task's onPostExecute.
				final AsyncTask<Object, Void, Void> asyncTask = new AsyncTask<Object, Void, Void>()
				{
					@Override
					protected Void doInBackground(Object... params)
					{
						ArrayList<Customer> result = (ArrayList<Customer>) params[0];
						try
						{
							for (Customer item : result)
							{
								// Watched items are deleted and then re-inserted, so the local
								// watch table holds one row per customer; unwatched items just
								// lose any existing row.
								if (item.isWatched())
								{
									mWatchingManage.deleteWatch(userId,
											item.getId(), Module.customer);
									mWatchingManage.insertWatch(userId,
											item.getId(), Module.customer);
								} else
								{
									mWatchingManage.deleteWatch(userId,
											item.getId(), Module.customer);
								}
							}

							// The filter type decides the share type stored with each customer:
							// mine maps to belongs, mineCreate to creater, mineManager to primary,
							// and newDistribution to newdistribution. Results of the custom filter
							// are not stored locally.
							if (searchParam.getFilter().getType() == Constants.LoadDataType.mine) // 我的
							{
								setCustomerShareEntryData(result, userId,
										ShareType.belongs);
							} else if (searchParam.getFilter().getType() == Constants.LoadDataType.mineCreate) // 我创建
							{
								setCustomerShareEntryData(result, userId,
										ShareType.creater);
							} else if (searchParam.getFilter().getType() == Constants.LoadDataType.mineManager) // 我负责
							{
								setCustomerShareEntryData(result, userId,
										ShareType.primary);
							} else if (searchParam.getFilter().getType() == Constants.LoadDataType.newDistribution) // 新下发
							{
								setCustomerShareEntryData(result, userId,
										ShareType.newdistribution);
							}else if(searchParam.getFilter().getType() == Constants.LoadDataType.custom){ // 列表筛选的数据不在本地保存
							}else if(searchParam.getFilter().getType() == Constants.LoadDataType.allWithoutPermission
									|| searchParam.getFilter().getType() == Constants.LoadDataType.deletor){ // 所有客户
								// In the all-customers views, every item gets a belongs share
								// entry for userId and is flagged deleted before being stored.
								ArrayList<ShareEntry> shareEntries = new ArrayList<ShareEntry>();
								for (Customer item : result)
								{
									ShareEntry shareEntry = new ShareEntry();
									shareEntry.setId(String
											.valueOf(BaseManage.generateID()));
									shareEntry.setEntityId(item.getId());
									shareEntry.setEntryType(Module.user);
									shareEntry.setModule(Module.customer);
									shareEntry.setShareType(ShareType.belongs);
									shareEntry.setSid(userId);
									shareEntries.add(shareEntry);
								}
								mEmployeeManage.insertShareEntry(shareEntries);

								for (int i = 0; i < result.size(); i++)
								{
									result.get(i).setDeleted(true);
								}
								insertCustomer(result);
							}

						} catch (Exception ex)
						{
							ex.printStackTrace();
						}
						return null;
					}
				};

				// Parses page.result into Customers off the main thread. A missing page or result
				// key, or a JSONException, yields null.
				new AsyncTask<Object, Void, ArrayList<Customer>>()
				{
					@Override
					protected ArrayList<Customer> doInBackground(
							Object... params)
					{
						try
						{
							JSONObject response = (JSONObject) params[0];
							if (response.has("page"))
							{
								JSONObject pages = response.getJSONObject("page");
								if (pages.has("result"))
								{
									JSONArray array = pages.getJSONArray("result");
									Type type = new TypeToken<ArrayList<Customer>>() {
									}.getType();
									ArrayList<Customer> result = new Gson().fromJson(
											array.toString(), type);
									return result;
								}
							}

						} catch (JSONException e)
						{
							e.printStackTrace();
						}
						return null;
					}

					@Override
					protected void onPostExecute(ArrayList<Customer> result)
					{
						super.onPostExecute(result);
						// A null list skips the listeners, but onApiFinished and the storage task
						// still run.
						if (result != null){
							if (customerManageCallbacks != null)
							{
								for (ICustomerManageCallback l : customerManageCallbacks)
								{
									l.onGetCustomersByFilterSuccess(userId,
											result, searchParam);
								}
							}
						}
						onApiFinished();

						asyncTask.execute(result);
					}
				}.execute(response);

			} catch (Exception e)
			{
				// Reached only if building or starting the tasks throws; onApiFinished is still
				// sent.
				e.printStackTrace();
				onApiFinished();
			}
		}

	}

	/**
	 * Stores the customers, then writes one share entry per customer that ties it to userId with
	 * the given share type. Each entry gets a fresh generateID value as its id, and the whole list
	 * is written in one insertShareEntry call.
	 */
	private void setCustomerShareEntryData(ArrayList<Customer> customers,
			String userId, ShareType shareType)
	{
		insertCustomer(customers);
		ArrayList<ShareEntry> shareEntries = new ArrayList<ShareEntry>();
		for (Customer item : customers)
		{
			ShareEntry shareEntry = new ShareEntry();
			shareEntry.setId(String.valueOf(generateID()));
			shareEntry.setEntityId(item.getId());
			shareEntry.setEntryType(Module.user);
			shareEntry.setModule(Module.customer);
			shareEntry.setShareType(shareType);
			shareEntry.setSid(userId);
			shareEntries.add(shareEntry);
		}
		mEmployeeManage.insertShareEntry(shareEntries);
	}

	/*
	 * 获取联系人 a)contactId 联系人ID
	 */
	public void getSingleContact(final String contactId, final String realUserId, Module module)
	{
		// The three-argument endpoint is used only when realUserId is non-empty and module is set;
		// otherwise only the contact id is sent.
		Observable<JSONObject> mEmployees = null;
		if(!TextUtils.isEmpty(realUserId) && module != null){
			mEmployees = mCustomerService.getSingleContact(contactId, realUserId, module);
		}else {
			mEmployees = mCustomerService.getSingleContact(contactId);
		}
		mEmployees.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>()
				{

					@Override
					public void onCompleted()
					{
					}

					@Override
					public void onError(Throwable e)
					{
						e.printStackTrace();
					}

					@Override
					public void onNext(JSONObject response)
					{
						dealGetSingleContactResult(contactId, response);
					}

				});
	}

	private void dealGetSingleContactResult(String contactId,JSONObject response){
		if (response != null)
		{
			try
			{
				// A rejecting action message ends handling here. checkApiPermissionContact has
				// already notified listeners and, for code 102, deleted the local contact.
				if(this.checkApiPermissionContact(contactId, response)){
					return;
				}

				if (response.has("status"))
				{
					// A status that is present but not success sends no callback; the server's msg
					// is shown only when the status key is missing.
					if ("success".equals(response.getString("status")))
					{
						JSONObject object = response.getJSONObject("data");
						Gson gson = new Gson();
						final Contact savedContactInfo = gson.fromJson(object.toString(), Contact.class);

						// The local row is replaced (delete, then insert) and the watch row is
						// synced on a worker thread, while listeners are called at once on the
						// main thread. Listeners may therefore run before the database holds the
						// new copy and should use the object passed to them.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									deleteContact(savedContactInfo.getId());
									insertContact(savedContactInfo);
									if(savedContactInfo.isWatched()){
										mWatchingManage.deleteWatch(getLoginUserId(), savedContactInfo.getId(), Module.contact);
										mWatchingManage.insertWatch(getLoginUserId(), savedContactInfo.getId(), Module.contact);
									}else{
										mWatchingManage.deleteWatch(getLoginUserId(), savedContactInfo.getId(), Module.contact);
									}
								}catch (Exception e) {
									e.printStackTrace();
								}finally {
									Thread.currentThread().interrupt();
								}
							}
						}).start();
						if (customerManageCallbacks != null)
						{
							for (ICustomerManageCallback l : customerManageCallbacks)
							{
								l.onGetCustomerContactSuccess(savedContactInfo);
							}
						}
					}
				} else
				{
					showMessage(response.getString("msg"));
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		this.onApiFinished();
	}

	/*
	 * 获取公共过滤联系人 a)pageNo 页号 b)filterSqls 过滤条件 c)filterSqlsExts 查询条件 d)manager 负责人ID
	 */
	public void getCommonFilteredContacts(int pageNo, String filterSqls,
			ArrayList<QueryCondition> filterSqlsExts, String manager)
	{
		// The page size of 15 and the descending order are fixed; the other arguments go unchanged
		// to the private getAllContacts.
		getAllContacts(pageNo, filterSqls, 15, "desc", manager, filterSqlsExts);
	}

    /**
     * A non-empty username adds one like condition on CON.USERNAME. Otherwise the list stays empty
     * and getAllContacts sends no conditions key. Pages hold 15 rows.
     */
    public void getFilteredContacts(int pageNo, String userId, String username, String orderBy) {
        List<QueryCondition> conditions = new ArrayList<QueryCondition>();
        if (!TextUtils.isEmpty(username)) {
            QueryCondition condition = new QueryCondition();
            condition.setId("CON.USERNAME");
            condition.setType("string");
            condition.setOperate("like");
            condition.setValue(username);
            conditions.add(condition);
        }
        getAllContacts(pageNo, userId, 15, "desc", orderBy, conditions);
    }

    /**
     * Same as getFilteredContacts, but the caller chooses the page size. dealGetAllContactsResult
     * also uses that size to decide whether more pages exist.
     */
    public void getFilteredContactsWithPageSize(int pageNo, int pageSize, String userId, String username, String orderBy) {
        List<QueryCondition> conditions = new ArrayList<QueryCondition>();
        if (!TextUtils.isEmpty(username)) {
            QueryCondition condition = new QueryCondition();
            condition.setId("CON.USERNAME");
            condition.setType("string");
            condition.setOperate("like");
            condition.setValue(username);
            conditions.add(condition);
        }
        getAllContacts(pageNo, userId, pageSize, "desc", orderBy, conditions);
    }

    /**
     * One page of all the user's contacts, newest first, with no filter.
     */
    public void getAllContacts(int pageNo, String userId, int pageSize) {
        // Passes null for both username and orderBy, so no condition is added and orderBy is left
        // out of the query.
        getFilteredContactsWithPageSize(pageNo, pageSize, userId, null, null);
    }

    /**
     * Serializes the paging and filter arguments into the queryStr JSON and sends it together with
     * the user id. A JSONException while building stops the method before any request, and no
     * listener is called.
     */
    private void getAllContacts(final int pageNo, String userId, final int pageSize, String orderWay, String orderBy,
            List<QueryCondition> filterList) {
        String queryStr = null;
        try {
            JSONObject json = new JSONObject();
            if (filterList != null && !filterList.isEmpty()) {
                List<JSONObject> jsonlist = new ArrayList<JSONObject>();
                for (QueryCondition filterObject : filterList) {
                    JSONObject jsobject = new JSONObject();
                    jsobject.put("id", filterObject.getId());
                    jsobject.put("type", filterObject.getType());
                    jsobject.put("operate", filterObject.getOperate());
                    jsobject.put("value", filterObject.getValue());
                    jsonlist.add(jsobject);
                }
                JSONArray jsonArray = new JSONArray(jsonlist);
                json.put("conditions", jsonArray);
            }

            // Android's JSONObject.put removes the key when given null, so a null orderBy or
            // orderWay is absent from queryStr rather than sent as null.
            json.put("pageNo", pageNo);
            json.put("pageSize", pageSize);
            json.put("orderWay", orderWay);
            json.put("orderBy", orderBy);

            queryStr = json.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        Map<String, Object> data = new HashMap<String, Object>();
        data.put("queryStr", queryStr);
        data.put("userId", userId);
        filterNullValue(data);

        Observable<JSONObject> observable = mCustomerService.getAllContacts(data);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        // pageNo and pageSize are captured so that the handler can compute
                        // hasMore.
                        dealGetAllContactsResult(pageNo, pageSize, result);

                    }

                });

    }

    private void dealGetAllContactsResult(int pageNo, int pageSize, JSONObject result) {
        try {
            if (result != null && result.has("data")) {
                JSONArray drr = result.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<Contact>>() {
                }.getType();
                // The contacts are stored on a separate thread, while listeners are called at once
                // on the main thread with the same objects.
                final ArrayList<Contact> contacts = new Gson().fromJson(drr.toString(),
                        listType);
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            insertContact(contacts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                }).start();

                // A full page signals more data. With pageSize 15, 15 rows give hasMore true and 9
                // rows give false. A last page of exactly 15 rows also reports true, and the
                // following request then returns fewer.
                boolean hasMore = contacts.size() == pageSize;

                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                        customerManageCallback.onGetAllContactsByUserId(contacts, hasMore);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent for every outcome, including a missing data key or a parse error.
        onApiFinished();
    }

    /**
     * Loads the contacts of one customer. The customer id is kept for the handler, which relinks
     * the contacts to it and replaces the stored ones.
     */
    public void getCustomerContacts(final String customerId, final long callbackId) {

        Observable<JSONObject> observable = mCustomerService.getCustomerContacts(customerId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetCustomerContactsResult(customerId, callbackId, result);
                    }

                });
    }

    private void dealGetCustomerContactsResult(final String customerId, long callbackId, JSONObject result) {
        if (result != null) {
            try {
                // getJSONArray throws when data is missing or is not an array. The catch below
                // prints that, and onApiFinished still runs.
                JSONArray drr = result.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<Contact>>() {
                }.getType();

                final ArrayList<Contact> contacts = new Gson().fromJson(drr.toString(),
                        listType);

                // The database rewrite goes through AsyncTask.execute, so the main thread only
                // parses and notifies.
                AsyncTask.execute(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Each contact gets a bare Customer holding only the id, so that
                            // insertContact links it to this customer. Each old row is deleted by
                            // contact id, clearContact is called with the customer id, and then
                            // the new list is inserted.
                            Customer customer = new Customer();
                            customer.setId(customerId);
                            for (final Contact contact : contacts) {
                                contact.setCustomer(customer);
                                deleteContact(contact.getId());
                            }
                            clearContact(customerId);
                            insertContact(contacts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                });

                // Listeners are called without waiting for the background rewrite, so the database
                // may still hold the old contacts.
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                        customerManageCallback.onGetCustomerContacts(contacts, callbackId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * Same flow as getCustomerContacts, but through the getCustomerContactsByIds endpoint; it also
     * reports through onGetCustomerContacts.
     */
    public void getCustomerContactsByIds(final String customerId, final long callbackId) {

        Observable<JSONObject> observable = mCustomerService
                .getCustomerContactsByIds(customerId);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetCustomerContactsByIdsResult(customerId, callbackId, result);
                    }

                });
    }

    private void dealGetCustomerContactsByIdsResult(final String customerId, long callbackId,
            JSONObject result) {
        if (result != null) {
            try {
                JSONArray drr = result.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<Contact>>() {
                }.getType();

                final ArrayList<Contact> contacts = new Gson().fromJson(drr.toString(),
                        listType);
                // Unlike dealGetCustomerContactsResult, this handler notifies listeners before the
                // storage thread starts, and it catches any Exception rather than only
                // JSONException.
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                        customerManageCallback.onGetCustomerContacts(contacts, callbackId);
                    }
                }

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Customer customer = new Customer();
                            customer.setId(customerId);
                            for (final Contact contact : contacts) {
                                contact.setCustomer(customer);
                                deleteContact(contact.getId());
                            }
                            clearContact(customerId);
                            insertContact(contacts);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                }).start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getSingleCustomer(final String customerId, final long callbackId) {
        // Full fetch: no field list and no module.
        getSingleCustomer(customerId, callbackId, null, null);
    }

    public void getSingleCustomer(final String customerId, final long callBackId, String fields,
            Module moduleType) {

        Observable<JSONObject> observable;

        // The field-limited endpoint needs both a non-empty field list and a module; if either is
        // missing, the full fetch is used.
        if (TextUtils.isEmpty(fields) || moduleType == null) {
            observable = mCustomerService.getSingleCustomer(customerId);
        } else {
            observable = mCustomerService.getSingleCustomer(customerId, fields, moduleType);
        }

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetSingleCustomerResult(customerId, callBackId, result);
                    }

                });
    }

    private void dealGetSingleCustomerResult(final String customerId, final long callBackId,
            JSONObject resultData) {
        if (resultData != null) {
            try {
                // An action message ends handling here. Code 900 stores a stub customer with
                // permission 0 under the requested id, so later local reads of that id carry
                // permission 0. Other codes are handled by isApiHasActionMessage alone.
                if (isApiHasActionMessage(customerId, resultData)) {
                    JSONObject jsonObject = resultData.optJSONObject("actionMsg");
                    if (jsonObject != null) {
                        ActionMessage actionMessage = new Gson().fromJson(jsonObject.toString(),
                                ActionMessage.class);
                        if (actionMessage != null && actionMessage.getCode() == 900) {
                            Customer customer = new Customer();
                            customer.setId(customerId);
                            customer.setPermission(0);
                            insertCustomer(customer);
                        }
                    }
                    return;
                }

                String status = resultData.getString("status");
                // A success status moves all database work to a worker thread. The onApiFinished
                // at the end of this method is sent from the main thread before that work
                // finishes, and so before onGetSingleCustomerSuccess, which the handler delivers
                // later.
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // The reply's msg field is kept as the customer's existTime.
                                String existTime = resultData.getString("msg");
                                Customer customer = new Gson().fromJson(
                                        resultData.getJSONObject("data").toString(),
                                        Customer.class);

                                if (customer != null && customer.getMainlines() != null
                                        && customer.getMainlines().size() > 0) {
                                    for (int i = 0; i < customer.getMainlines().size(); i++) {
                                        // Every mainline of the customer is stored with permission
                                        // -1.
                                        customer.getMainlines().get(i).setPermission(-1);
                                    }
                                }

                                // An id mismatch is only logged; storage and callbacks continue
                                // with the customer the server sent.
                                if (!customerId.equals(customer.getId())) {
                                    LogUtil.i(TAG, "It is not a same customer.");
                                }

                                customer.setExistTime(existTime);

                                // Physical delete followed by insert replaces every stored column
                                // of the customer, not just the changed ones.
                                deletePhysicalCustomer(customer.getId());

                                insertCustomer(customer);

                                if (customer.getTags() != null && customer.getTags().size() > 0) {
                                    mTagManage.updateTagLinkForTarget(customer.getId(),
                                            customer.getTags(), Module.customer);
                                }

                                if (customer.getMainlines() != null
                                        && customer.getMainlines().size() > 0) {
                                    // MainlineManage is fetched on first use here, on the worker
                                    // thread, with mContext from BaseManage.
                                    if (mMainlineManage == null) {
                                        mMainlineManage = MainlineManage.getInstance(mContext);
                                    }
                                    mMainlineManage.updateMainlineLinkforTarget(customer.getId(),
                                            customer.getMainlines(), Module.customer);
                                }

                                if (customer.getAttachments() != null
                                        && customer.getAttachments().size() > 0) {
                                    mAttachmentManage.insertAttachment(customer.getAttachments());
                                }

                                if (customer.getRelevances() != null
                                        && customer.getRelevances().size() > 0) {
                                    // Relevances are replaced as a set: the old ones for
                                    // customerId are deleted before the server's are inserted, and
                                    // this happens only when the server sent at least one.
                                    mRevelanceManage.deleteRelevanceByObjectId(customerId);
                                    mRevelanceManage.insertRelevance(customer.getRelevances());
                                }

                                // Participant, sharer, creater and primary entries for the
                                // customer are dropped before the server's share entries are
                                // inserted. Belongs and newdistribution entries, which list loads
                                // write, are not touched by these four deletes.
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.participants);
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.sharer);
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.creater);
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.primary);

                                mEmployeeManage.insertShareEntry(customer.getShareEntrys());

                                // Watch state is mirrored for the logged-in user: delete then
                                // insert when the customer is watched, delete only when it is not.
                                if (customer.isWatched()) {
                                    mWatchingManage.deleteWatch(getLoginUserId(), customer.getId(),
                                            Module.customer);
                                    mWatchingManage.insertWatch(getLoginUserId(), customer.getId(),
                                            Module.customer);
                                } else {
                                    mWatchingManage.deleteWatch(getLoginUserId(), customer.getId(),
                                            Module.customer);
                                }
                                // The customer crosses back through customerManageHandler, which
                                // fills the manager from local employees and calls
                                // onGetSingleCustomerSuccess with callBackId.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("EXTRA_CUSTOMER", customer);
                                bundle.putLong("callbackid", callBackId);

                                Message m = new Message();
                                m.setData(bundle);
                                m.what = GETSINGLECUSTOMER;
                                customerManageHandler.sendMessage(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }).start();

                } else {
                    // A non-success reply reports the server's msg through
                    // onGetSingleCustomerFailed. A missing msg makes getString throw; the catch
                    // prints it and no failure callback follows.
                    String msg = resultData.getString("msg");

                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                            customerManageCallback.onGetSingleCustomerFailed(customerId, msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getCustomerPropertyList(final int customerId,
            final CustomerPropertyType propertyType) {

        // Visit types come from a different endpoint; every other property type uses the mobile
        // property path. The type's getName() is sent as the property type.
        String url = "crmapp/mobile/customerproperty/property";
        if (propertyType == CustomerPropertyType.visittype) {
            url = "crmapp/customerSetting/findPropertyByTypeAndKey";
        }
        Observable<JSONObject> observable = mCustomerService.getCustomerPropertyList(url,
                propertyType.getName(), customerId, 1000);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetCustomerPropertyListResult(propertyType, result);
                    }

                });
    }

    private void dealGetCustomerPropertyListResult(CustomerPropertyType propertyType,
            JSONObject result) {
        if (result != null) {
            // Parsing and storage run in this background task; the JSON and the requested type
            // arrive as params[0] and params[1].
            new AsyncTask<Object, Void, ArrayList<CustomerPropery>>() {

                @Override
                protected ArrayList<CustomerPropery> doInBackground(Object... params) {
                    JSONObject result = (JSONObject) params[0];
                    ArrayList<CustomerPropery> propertys = null;
                    try {
                        // propertys takes precedence when both keys exist. With neither key the
                        // result stays null and listeners are skipped, but onApiFinished still
                        // runs.
                        if (result.has("propertys") || result.has("data")) {
                            JSONArray drr = null;
                            if (result.has("propertys")) {
                                drr = result.getJSONArray("propertys");
                            } else if (result.has("data")) {
                                drr = result.getJSONArray("data");
                            }
                            Type listType = new TypeToken<ArrayList<CustomerPropery>>() {
                            }.getType();
                            propertys = new Gson().fromJson(drr.toString(), listType);
                            // For visit types, every stored visittype property is removed first,
                            // so the local set becomes exactly what the server returned.
                            if (params[1] == CustomerPropertyType.visittype) {
                                deleteCustomerProperty(CustomerPropertyType.visittype);
                            }
                            for (int i = 0; i < propertys.size(); i++) {
                                // Each property is deleted individually and re-inserted only when
                                // that delete did not return -1.
                                if (-1 != deleteCustomerProperty(propertys.get(i))) {
                                    insertCustomerProperty(propertys.get(i));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return propertys;
                }

                @Override
                protected void onPostExecute(ArrayList<CustomerPropery> customerPropertyList) {
                    super.onPostExecute(customerPropertyList);
                    if (customerManageCallbacks != null && customerPropertyList != null) {
                        for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                            customerManageCallback.onGetCustomerPropertySuccess(
                                    customerPropertyList);
                        }
                    }
                    onApiFinished();
                }
            }.execute(result, propertyType);
        } else {
            onApiFinished();
        }
    }

    /**
     * Builds the entity JSON from the contact and posts it together with any extend properties. If
     * the request fails in transport, a toast is shown and the same data map is saved as a draft
     * for the create endpoint, under the contact's id and username.
     */
    public void createContact(final long callbackId, String customerId,
            final Contact contact) {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject json = new JSONObject();

        try {
            // The customer link is sent only for a non-empty customerId, so a contact can be
            // created without one.
            if (!TextUtils.isEmpty(customerId)) {
                JSONObject customerJson = new JSONObject();
                customerJson.put("id", customerId);
                json.put("customer", customerJson);
            }
            json.put("username", contact.getUsername());

            if (!TextUtils.isEmpty(contact.getId()))
                json.put("id", contact.getId());

            if (!TextUtils.isEmpty(contact.getTitle())) {
                json.put("title", contact.getTitle());
            }

            if (!TextUtils.isEmpty(contact.getCall())) {
                json.put("call", contact.getCall());
            }

            if (!TextUtils.isEmpty(contact.getTelephone())) {
                json.put("telephone", contact.getTelephone());
            }

            if (!TextUtils.isEmpty(contact.getMobile())) {
                json.put("mobile", contact.getMobile());
            }

            if (!TextUtils.isEmpty(contact.getEmail())) {
                json.put("email", contact.getEmail());
            }

            if (!TextUtils.isEmpty(contact.getIm())) {
                json.put("im", contact.getIm());
            }

            // A contact without a type is sent as handIn.
            if (contact.getContactType() != null) {
                json.put("contactType", contact.getContactType().name());
            } else {
                json.put("contactType", Contact.ContactType.handIn.name());
            }

            json.put("sex", contact.getSex());

            // Extend properties are sent as a separate extendProperties field that holds their
            // JSON list, outside the entity.
            if (contact.getContactExtendProperties() != null
                    && contact.getContactExtendProperties().size() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<MemorialDayData>>() {
                }.getType();

                data.put("extendProperties",
                        gson.toJson(contact.getContactExtendProperties(), listType));
            }

            data.put("entity", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }
        filterNullValue(data);
        Observable<JSONObject> observable = mCustomerService.createContact(data);
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onApiFinished();
                        showMessage(R.string.commit_faild_and_save_to_draft);
                        e.printStackTrace();
                        addRequestToDBAsDraft("crmapp/mobile/contact/createAndAddress", data,
                                Module.contact, contact.getId(), contact.getUsername());
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealCreateContactResult(callbackId, contact, result);
                    }

                });
    }

    private void dealCreateContactResult(final long callbackId, Contact contact,
            JSONObject result) {
        if (result != null) {
            try {
                // Two paths leave through CreateFailedException instead of the normal finish: a
                // rejecting action message, and a non-success status after onCreateContactFailed
                // has been sent.
                if (checkApiPermissionContact(contact.getId(), result)) {
                    throw new CreateFailedException();
                }

                String status = result.getString("status");
                if ("success".equals(status)) {
                    JSONObject jsonObject = result.getJSONObject("data");
                    final Contact savedContactInfo = new Gson().fromJson(jsonObject.toString(),
                            Contact.class);
                    // The saved contact is stored in the background, while listeners receive the
                    // server's copy at once.
                    AsyncTask.execute(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                insertContact(savedContactInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                Thread.currentThread().interrupt();
                            }
                        }
                    });

                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                            customerManageCallback.onCreateContactSuccess(callbackId,
                                    savedContactInfo);
                        }
                    }

                } else {
                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback customerManageCallback : customerManageCallbacks) {
                            customerManageCallback.onCreateContactFailed(callbackId,
                                    contact);
                        }
                    }
                    throw new CreateFailedException();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

	/**
	 * Returns a cold Observable: nothing is sent until the caller subscribes. The emitted Contact
	 * is the server's saved copy, already stored locally.
	 */
	public Observable<Contact> createContactByNetScan(final Customer customer,
			final Contact contact) {
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
			JSONObject jsonCustomer = new JSONObject();
			// The customer's name and address are sent only when non-empty, but the customer
			// object itself is always put, even when it is empty.
			if (!TextUtils.isEmpty(customer.getName())) {
				jsonCustomer.put("name", customer.getName());
			}
			if (!TextUtils.isEmpty(customer.getAddress())) {
				jsonCustomer.put("address", customer.getAddress());
			}
			entity.put("customer", jsonCustomer);
			entity.put("username", contact.getUsername());
			if (!TextUtils.isEmpty(contact.getId())) {
				entity.put("id", contact.getId());
			}
			if (!TextUtils.isEmpty(contact.getTitle())) {
				entity.put("title", contact.getTitle());
			}
			if (!TextUtils.isEmpty(contact.getCall())) {
				entity.put("call", contact.getCall());
			}
			if (!TextUtils.isEmpty(contact.getTelephone())) {
				entity.put("telephone", contact.getTelephone());
			}
			if (!TextUtils.isEmpty(contact.getMobile())) {
				entity.put("mobile", contact.getMobile());
			}
			if (!TextUtils.isEmpty(contact.getEmail())) {
				entity.put("email", contact.getEmail());
			}
			if (!TextUtils.isEmpty(contact.getIm())) {
				entity.put("im", contact.getIm());
			}
			if (contact.getContactType() != null) {
				entity.put("contactType", contact.getContactType().name());
			} else {
				entity.put("contactType", Contact.ContactType.handIn.name());
			}
			entity.put("sex", contact.getSex());
			if (contact.getContactExtendProperties() != null && contact.getContactExtendProperties().size()>0) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<MemorialDayData>>(){}.getType();
				String json = gson.toJson(contact.getContactExtendProperties(), type);
				params.put("extendProperties", json);
			}
			params.put("entity", entity.toString());
		} catch (JSONException e) {
			// A build error is only printed; the request still goes out with whatever params were
			// filled in.
			e.printStackTrace();
		}
		filterNullValue(params);
		return mCustomerService.createContactByNetScan(params)
				.map(new Func1<JSONObject, Contact>() {

					// map runs on the io thread chosen by the subscribeOn below, so insertContact
					// here does not block the main thread.
					@Override
					public Contact call(JSONObject obj) {
						try {
							if (obj != null) {
								// A rejected permission, a non-success or missing status, or a
								// parse error emits null instead of a Contact, so subscribers must
								// check for null.
								if (checkApiPermissionContact(contact.getId(), obj)) return null;
								
								String status = obj.has("status") ? obj
										.getString("status") : "";
								if ("success".equals(status)) {
									JSONObject jsonContact = obj
											.getJSONObject("data");
									Gson gson = new Gson();
									Contact contact = gson.fromJson(
											jsonContact.toString(),
											Contact.class);
									insertContact(contact);
									return contact;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						return null;
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Emits true only when BaseManage.isApiSuccess accepts the reply; a JSONException or any other
	 * reply emits false. The three strings are passed through unchanged.
	 */
	public Observable<Boolean> contactNetScan(String id, String IsReplace,
			String IsCreateContact) {
		return mCustomerService.contactNetScan(id, IsReplace, IsCreateContact)
				.map(new Func1<JSONObject, Boolean>() {

					@Override
					public Boolean call(JSONObject obj) {
						try {
							if (BaseManage.isApiSuccess(obj)) {
								return true;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	/**
	 * Searches existing records by keyword with a fixed query: page 1, 1000 rows, most recently
	 * updated first. A serialization error ends the call with no request and no onApiFinished.
	 */
	public void queryRepeatCustomer(String name) {
		Map<String, Object> params = new HashMap<String, Object>();
		CrmSearchParamEntity queryStr = new CrmSearchParamEntity();
		queryStr.setPageNo("1");
		queryStr.setPageSize(String.valueOf(1000));
		queryStr.setOrderBy("updateTime");
		queryStr.setOrderWay("desc");
		Gson gson = new Gson();
		try {
			JSONObject json = new JSONObject(gson.toJson(queryStr));
			params.put("queryStr", json.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		params.put("keywords", name);
		filterNullValue(params);
		mCustomerService.queryRepeatCustomer(params)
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
					public void onNext(JSONObject obj) {
						dealQueryRepeatCustomerResult(obj);
					}
				});
	}

	private void dealQueryRepeatCustomerResult(JSONObject obj) {
		if (obj != null) {
			try {
				JSONArray arr = obj.getJSONArray("data");
				JSONArray cus_arr = new JSONArray();
				JSONArray con_arr = new JSONArray();
				// Items are split by their module field into customers and contacts, and items of
				// any other module are dropped. An item without a module field makes getString
				// throw, which aborts the whole parse.
				for (int i = 0; i < arr.length(); i++) {
					JSONObject item = arr.getJSONObject(i);
					String unitype = item.getString("module");
					if ("customer".equals(unitype)) {
						cus_arr.put(item);
					} else if ("contact".equals(unitype)) {
						con_arr.put(item);
					}
				}

				Type listCustomerType = new TypeToken<ArrayList<Customer>>() {
				}.getType();
				Type listContactType = new TypeToken<ArrayList<Contact>>() {
				}.getType();
				Gson gson = new Gson();
				ArrayList<Customer> cuss = gson.fromJson(cus_arr.toString(),
						listCustomerType);
				ArrayList<Contact> cons = gson.fromJson(con_arr.toString(),
						listContactType);
				if (customerManageCallbacks != null) {
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						// Each listener receives its own getCallbackId() value, because this
						// request carries no callback id of its own.
						callback.onSearchRepeat(cuss, cons,
								callback.getCallbackId());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void queryRepeatCustomerNew(long callbackid, String name) {
		// Duplicate-name check. The logged-in user's id is sent as selfId.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		params.put("selfId", SharedPreferencesUtil.getLoginUserId(mContext));
		filterNullValue(params);
		mCustomerService.queryRepeatCustomerNew(params)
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
					public void onNext(JSONObject obj) {
						dealQueryRepeatCustomerResultNew(obj);
					}
				});
	}

	private void dealQueryRepeatCustomerResultNew(JSONObject obj) {
		if (obj != null) {
			try {
				JSONArray arr = obj.getJSONArray("data");
				ArrayList<Customer> customers = new ArrayList<Customer>();
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.optJSONObject(i);
						// Only id, name, manager name and permission are filled in; optString and
						// optInt turn missing fields into empty strings and 0.
						Customer customer = new Customer();
						customer.setId(item.optString("id"));
						customer.setName(item.optString("name"));
						EmployeeInfo manager = new EmployeeInfo();
						manager.setName(item.optString("managerName"));
						customer.setManager(manager);
						customer.setPermission(
								item.optInt("permission"));
						customers.add(customer);
					}
				}

				if (customerManageCallbacks != null) {
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						// As in dealQueryRepeatCustomerResult, each listener gets its own callback
						// id.
						callback.onSearchRepeatNew(customers,
								callback.getCallbackId());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Sends a new customer built from its id, manager, name, mainlines and the user's saved
	 * default properties. A transport failure saves the request as a draft under the customer's id
	 * and name.
	 */
	public void createCustomer(final Customer customer) {
		final Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
			entity.put("id", customer.getId());
			// The manager is sent as an object that holds only its id, and only when that id is
			// non-empty.
			if (customer.getManager() != null
					&& !TextUtils.isEmpty(customer.getManager().getId())) {
				JSONObject manager = new JSONObject();
				manager.put("id", customer.getManager().getId());
				entity.put("manager", manager);
			}

			entity.put("name", customer.getName());
			// Mainline ids become an array of objects that each hold one id.
			if (customer.getMainlineIds() != null
					&& customer.getMainlineIds().size() > 0) {
				JSONArray products = new JSONArray();
				for (String id : customer.getMainlineIds()) {
					JSONObject product = new JSONObject();
					product.put("id", id);
					products.put(product);
				}
				entity.put("mainlines", products);
			}
			// Default properties come from a per-user preference whose key is the login user id
			// followed by KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY, and they hold a JSON array. Each
			// element with a non-empty propertyType is put whole under that name, so
			// [{"propertyType":"status","id":"5"}] adds a status key holding that object.
			String value = SharedPreferencesUtil.getString(
					mContext,
					SharedPreferencesUtil.getLoginUserId(mContext)
							+ "KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY");
			if (!TextUtils.isEmpty(value)) {
				try {
					JSONArray jarray = new JSONArray(value);
					for (int i = 0; i < jarray.length(); i++) {
						JSONObject jobject = jarray.optJSONObject(i);
						if (jobject != null
								&& !TextUtils.isEmpty(jobject
										.optString("propertyType"))) {
							entity.put(jobject.optString("propertyType"),
									jobject);
						}
					}
				} catch (Exception ex) {
					// A malformed stored value is printed and ignored, so the customer is still
					// sent, without defaults.
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
			// Any other build error shows a send-failed message and sends no request.
			onApiFinished();
			this.showMessage(R.string.prefrence_send_faild);
			return;
		}
		params.put("entity", entity.toString());
		filterNullValue(params);
		mCustomerService
				.createCustomer(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
						onApiFinished();
						showMessage(R.string.commit_faild_and_save_to_draft);
						e.printStackTrace();

						addRequestToDBAsDraft("crmapp/mobile/customer/create",
								params, Module.customer, customer.getId(), customer.getName());
					}

					@Override
					public void onNext(JSONObject obj) {
						dealCreateCustomerResult(customer, obj);
					}
				});
	}

	@Deprecated
	public void createCustomerConfirmMax() {
		// Sends an empty parameter map and reports data, read as a boolean limit flag, through
		// onCustomerReachLimit. Transport errors are ignored and onApiFinished is not sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		mCustomerService.createCustomerConfirmMax(params)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<JSONObject>() {

					@Override
					public void onCompleted() {
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onNext(JSONObject obj) {
						if (obj != null) {
							try {
								final boolean reachLimit = obj
										.getBoolean("data");
								if (customerManageCallbacks != null) {
									for (ICustomerManageCallback callback : customerManageCallbacks) {
										callback.onCustomerReachLimit(reachLimit);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	private void dealCreateCustomerResult(final Customer customer,
			JSONObject obj) {
		if (obj != null) {
			try {
				// An action message ends in CreateFailedException after isApiHasActionMessage has
				// notified listeners.
				if (isApiHasActionMessage(customer.getId(), obj))
					throw new CreateFailedException();
				String status = obj.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					JSONObject jcus = obj.getJSONObject("data");
					Gson gson = new Gson();
					Customer cus = gson
							.fromJson(jcus.toString(), Customer.class);
					// A belongs share entry for the logged-in user is written for the new
					// customer, and the customer row is written with updateCustomer.
					ShareEntry se = new ShareEntry();
					se.setId(String.valueOf(generateID()));
					se.setEntityId(cus.getId());
					se.setEntryType(Module.user);
					se.setModule(Module.customer);
					se.setShareType(ShareEntry.ShareType.belongs);
					se.setSid(getLoginUserId());
					mEmployeeManage.insertShareEntry(se);
					updateCustomer(cus);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onCustomerCreateSuccess(cus);
						}
					}
				} else {
					// The server's msg keys for duplicate names and for the customer limit are
					// replaced with localized text. Other keys reach listeners unchanged, together
					// with the generic create-failed title.
					String msg = obj.getString("msg");
					String faildMsg = mContext
							.getString(R.string.customer_create_faild);
					if ("customer.nameExsits.my".equals(msg)) {
						msg = mContext.getResources().getString(
								R.string.message_repeat_create_customer);
					} else if ("customer.nameExsits.other".equals(msg)) {
						msg = mContext
								.getResources()
								.getString(
										R.string.message_repeat_create_customer_by_other);
					} else if ("customer.maxThreshold".equals(msg)) {
						msg = mContext
								.getResources()
								.getString(
										R.string.message_other_customers_count_limit);
					}
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onCustomerCreateFailed(customer, faildMsg,
									msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Creates a property value of the given type; it is attached to a customer only when cusId is
	 * non-empty.
	 */
	public void createCustomerProperty(final String cusId,
			final CustomerPropertyType propertyType, final String propertyValue) {
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
			entity.put("name", propertyValue);
			entity.put("propertyType", propertyType.getName());
		} catch (JSONException e) {
			e.printStackTrace();
			onApiFinished();
			return;
		}
		params.put("entity", entity.toString());
		if (!TextUtils.isEmpty(cusId)) {
			params.put("targetId", cusId);
		}
		filterNullValue(params);
		mCustomerService
				.createCustomerProperty(params)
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
					public void onNext(JSONObject obj) {
						dealCreateCustomerPropertyResult(propertyType, cusId,
								obj);
					}
				});
	}

	private void dealCreateCustomerPropertyResult(
			CustomerPropertyType propertyType, String targetId, JSONObject obj) {
		if (obj != null) {
			try {
				if (isApiHasActionMessage(targetId, obj))
					return;
				String status = obj.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					JSONObject jProperty = obj.getJSONObject("data");
					Gson gson = new Gson();
					CustomerPropery property = gson.fromJson(
							jProperty.toString(), CustomerPropery.class);
					// The parsed property is tagged with the requested type before it is stored,
					// so the local row is filed under that type whatever the reply held.
					property.setPropertyType(propertyType);
					insertCustomerProperty(property);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onCreateCustomerProperySuccess(property);
						}
					}
				} else {
					// A failure only shows the server's msg; no listener is told.
					String msg = obj.getString("msg");
					showMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void destroyContact(final Contact contact) {
		// The contact id and the literal DELETE are passed to the service's destroyContact.
		mCustomerService.destroyContact(contact.getId(), "DELETE")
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
					public void onNext(JSONObject obj) {
						dealDestroyContactResult(contact, obj);
					}
				});
	}

	private void dealDestroyContactResult(final Contact contact, JSONObject obj) {
		if (obj != null) {
			try {
				// Any reply that checkApiPermissionContact does not reject counts as a deletion:
				// the local row is removed in the background and listeners get the contact id. The
				// status field is not read.
				if (checkApiPermissionContact(contact.getId(), obj)) return;
				AsyncTask.execute(new Runnable() {
					
					@Override
					public void run() {
						try{
							deleteContact(contact.getId());
						}catch(Exception e){
							e.printStackTrace();
						}finally{
							Thread.currentThread().interrupt();
						}
					}
					
				});
				if (customerManageCallbacks != null) {
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						callback.onContactDestroySuccess(contact.getId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void destoryCustomer(final Customer customer) {
		// Deletes one customer on the server. On success the handler marks the local row deleted
		// instead of removing it.
		mCustomerService.destoryCustomer(customer.getId())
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
					public void onNext(JSONObject obj) {
						dealDestoryCustomerResult(customer, obj);
					}
				});
	}

	private void dealDestoryCustomerResult(final Customer customer,
			JSONObject obj) {
		if (obj != null) {
			try {
				if (isApiHasActionMessage(customer.getId(), obj))
					return;
				String status = obj.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					// deleteLogicCustomer is used instead of deletePhysicalCustomer, and listeners
					// receive null rather than the customer.
					deleteLogicCustomer(customer.getId());

					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onCustomerDestroySuccess(null);
						}
					}
				} else {
					String msg = obj.getString("msg");
					showMessage(msg);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void updateAddressMap(final String customerId, String address,
			double lat, double lng, final long callbackId) {
		// Sends the new address of one customer together with its latitude and longitude.
		mCustomerService
				.updateAddressMap(customerId, address, lat, lng)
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
					public void onNext(JSONObject obj) {
						dealUpdateAddressMapResult(customerId, callbackId, obj);
					}
				});
	}

	private void dealUpdateAddressMapResult(String customerId,
			long callbackId, JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.has("data")) {
					String id = obj.getString("data");
					// Listeners hear of the change only when the returned data id equals the
					// requested customerId. Any other id, or no data, sends nothing except
					// onApiFinished.
					if (id.equals(customerId)) {
						if (customerManageCallbacks != null) {
							for (ICustomerManageCallback callback : customerManageCallbacks) {
								callback.onModifyAddressMap(id, callbackId);
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	/**
	 * Sends one changed property of the customer. oldValue is not sent; it is handed to
	 * onCustomerModifyFailed so that a screen can restore the old value.
	 */
	public void modifyCustomer(final Customer.CustomerProperty property,
			final Customer customer, final Object oldValue) {
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
			// Plain text properties send the customer's current value under the property's name; a
			// null value leaves the key out.
			if (property == Customer.CustomerProperty.name) {
				entity.put(property.getName(), customer.getName());
			} else if (property == Customer.CustomerProperty.description) {
				entity.put(property.getName(), customer.getDescription());
			} else if (property == Customer.CustomerProperty.address) {
				entity.put(property.getName(), customer.getAddress());
			} else if (property == Customer.CustomerProperty.zipCode) {
				entity.put(property.getName(), customer.getZipCode());
			} else if (property == Customer.CustomerProperty.site) {
				entity.put(property.getName(), customer.getSite());
			} else if (property == Customer.CustomerProperty.telphone) {
				entity.put(property.getName(), customer.getTelphone());
			} else if (property == Customer.CustomerProperty.fax) {
				entity.put(property.getName(), customer.getFax());
			} else if (property == Customer.CustomerProperty.email) {
				entity.put(property.getName(), customer.getEmail());
			} else if (property == Customer.CustomerProperty.manager) {
				// the manager is not sent with this request
			} else if (property == Customer.CustomerProperty.status) {
				// Reference properties send an object that holds only the id, and only when that
				// id is non-empty; otherwise the entity goes out empty.
				if (customer.getStatus() != null
						&& customer.getStatus().getId() != null
						&& !"".equals(customer.getStatus().getId())) {
					JSONObject jstatus = new JSONObject();
					jstatus.put("id", customer.getStatus().getId());
					entity.put(property.getName(), jstatus);
				}
			} else if (property == Customer.CustomerProperty.type) {
				if (customer.getType() != null
						&& customer.getType().getId() != null
						&& !"".equals(customer.getType().getId())) {
					JSONObject jtype = new JSONObject();
					jtype.put("id", customer.getType().getId());
					entity.put(property.getName(), jtype);
				}
			} else if (property == Customer.CustomerProperty.region) {
				if (customer.getRegion() != null
						&& customer.getRegion().getId() != null
						&& !"".equals(customer.getRegion().getId())) {
					JSONObject jregion = new JSONObject();
					jregion.put("id", customer.getRegion().getId());
					entity.put(property.getName(), jregion);
				}
			} else if (property == Customer.CustomerProperty.industry) {
				if (customer.getIndustry() != null
						&& customer.getIndustry().getId() != null
						&& !"".equals(customer.getIndustry().getId())) {
					JSONObject jindustry = new JSONObject();
					jindustry.put("id", customer.getIndustry().getId());
					entity.put(property.getName(), jindustry);
				}
			}
		} catch (Exception e) {
			// A build error ends the call with onApiFinished and sends no request.
			onApiFinished();
			return;
		}
		params.put("entity", entity.toString());
		filterNullValue(params);
		mCustomerService.modifyCustomer(customer.getId(), params)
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
					public void onNext(JSONObject obj) {
						dealModifyCustomerResult(property, customer, oldValue,
								obj);
					}
				});

	}

    /**
     * 修改客户属性返回数据处理
     */
    private void dealModifyCustomerResult(final Customer.CustomerProperty key, final Customer obj,
                                          final Object arg, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // An action message ends handling here, after isApiHasActionMessage has notified
                // listeners.
                if (isApiHasActionMessage(obj.getId(), jsonObject)) {
                    return;
                }
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    // Success with data stores the server's copy and reports it. Success without
                    // data is reported as a failure with the generic modify-failed text.
                    if (jsonObject.has("data")) {
                        JSONObject datasJsonObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        Customer customer = gson.fromJson(datasJsonObject.toString(),
                                Customer.class);
                        updateCustomer(customer);
                        if (customerManageCallbacks != null) {
                            for (ICustomerManageCallback callback : customerManageCallbacks) {
                                callback.onCustomerModifySuccess(customer);
                            }
                        }
                    } else {
                        if (customerManageCallbacks != null) {
                            for (ICustomerManageCallback callback : customerManageCallbacks) {
                                callback.onCustomerModifyFailed(obj, key, mContext
                                        .getResources().getString(
                                                R.string.message_modify_fail), arg);
                            }
                        }
                    }
                } else {
                    String message = jsonObject.getString("msg");
                    // Duplicate-name keys become localized messages. Both data branches below send
                    // the same failure callback, and the message is also shown.
                    if ("customer.nameExsits.my".equals(message)) {
                        // 您已经创建过该客户，不能重复创建！
                        message = mContext.getResources().getString(
                                R.string.message_repeat_create_customer);
                    } else if ("customer.nameExsits.other".equals(message)) {
                        // 该客户已由其他同事创建，不能重复创建！
                        message = mContext.getResources().getString(
                                R.string.message_repeat_create_customer_by_other);
                    }
                    if (jsonObject.has("data")) {
                        JSONObject datasJsonObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        if (customerManageCallbacks != null) {
                            for (ICustomerManageCallback callback : customerManageCallbacks) {
                                callback.onCustomerModifyFailed(obj, key, message, arg);
                            }
                        }
                    } else {
                        if (customerManageCallbacks != null) {
                            for (ICustomerManageCallback callback : customerManageCallbacks) {
                                callback.onCustomerModifyFailed(obj, key, message, arg);
                            }
                        }
                    }
                    showMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 删除客户属性
     */
    public void destroyCustomerProperty(final String id,final String customerId) {
        // The customer id goes first and the property id second. The reply is not parsed and
        // nothing local is removed; onNext only sends onApiFinished.
        mCustomerService.destroyCustomerProperty(customerId, id).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        onApiFinished();
                    }
                });
    }

    /**
     * 修改联系人
     */
    public void modifyContact(final Contact contact, String property) {
        // Sends the one contact property named by property; an unknown name sends an empty entity.
        // Null text values are sent as empty strings, so the server field is cleared instead of
        // being left out.
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject customerJson = new JSONObject();
        try {
            if ("username".equals(property)) {
                customerJson.put("username", (contact.getUsername() != null ? contact
                        .getUsername() : ""));
            } else if ("title".equals(property)) {
                customerJson.put("title", (contact.getTitle() != null ? contact.getTitle() : ""));
            } else if ("call".equals(property)) {
                customerJson.put("call", (contact.getCall() != null ? contact.getCall() : ""));
            } else if ("status".equals(property)) {
                // A missing status is sent as ContactStatus.effective.
                customerJson.put("status", (contact.getStatus() != null ? contact.getStatus()
                        .getName() : ContactStatus.effective));
            } else if ("telephone".equals(property)) {
                customerJson.put("telephone", (contact.getTelephone() != null ? contact
                        .getTelephone() : ""));
            } else if ("mobile".equals(property)) {
                customerJson.put("mobile", (contact.getMobile() != null ? contact.getMobile() : ""));
            } else if ("email".equals(property)) {
                customerJson.put("email", (contact.getEmail() != null ? contact.getEmail() : ""));
            } else if ("im".equals(property)) {
                customerJson.put("im", (contact.getIm() != null ? contact.getIm() : ""));
            } else if ("roleRelation".equals(property)) {
                customerJson.put("roleRelation", (contact.getRoleRelation() != null ? contact
                        .getRoleRelation() : ""));
            } else if ("closeLevel".equals(property)) {
                customerJson.put("closeLevel", (contact.getCloseLevel() != null ? contact
                        .getCloseLevel() : ""));
            } else if ("sex".equals(property)) {
                // sex is sent as its string form.
                customerJson.put("sex", contact.getSex() + "");
            } else if ("interest".equals(property)) {
                customerJson.put("interest", (contact.getInterest() != null ? contact
                        .getInterest() : ""));
            } else if ("content".equals(property)) {
                customerJson.put("content", (contact.getContent() != null ? contact
                        .getContent() : ""));
            } else if ("customer".equals(property)) {
                JSONObject customer = new JSONObject();
                if (contact.getCustomer() != null) {
                    customer.put("id", contact.getCustomer().getId());
                    customerJson.put("customer", customer);
                } else {
                    // A contact without a customer sends a customer object with id 0.
                    customer.put("id", 0);
                    customerJson.put("customer", customer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
            return;
        }

        params.put("entity", customerJson.toString());

        filterNullValue(params);

        mCustomerService.modifyContact(contact.getId(), params).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealModifyContactResult(contact, jsonObject);
                    }
                });
    }

    /**
     * 修改联系人的相关处理
     */

    private void dealModifyContactResult(Contact obj, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                // A rejecting action message ends handling here. Success stores the server's copy
                // with updateContact and reports it; any other status shows msg.
                if (checkApiPermissionContact(obj.getId(), jsonObject)) {
                    return;
                }
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    JSONObject datasJsonObject = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    Contact contact = gson.fromJson(datasJsonObject.toString(), Contact.class);
                    updateContact(contact);
                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback callback : customerManageCallbacks) {
                            callback.onContactModifySuccess(contact);
                        }
                    }
                } else {
                    showMessage(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    /**
     * 修改客户负责人
     */
    public void modifyCustomerManager(String managerId, final Customer obj, String operateType) {
        // Changes the customer's manager; operateType is passed through unchanged.
        mCustomerService.modifyCustomerManager(obj.getId(), managerId, operateType).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealModifyCustomerManagerResult(obj, jsonObject);
                    }
                });
    }

    /**
     * 修改客户负责人的相关处理
     */
    private void dealModifyCustomerManagerResult(Customer obj, JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                if (isApiHasActionMessage(obj.getId(), jsonObject)) {
                    return;
                }
                String status = jsonObject.getString("status");
                // Success stores the server's customer and reports it. Failure passes the raw msg,
                // untranslated, to onCustomerManagerModifyFail.
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    JSONObject datasJsonObject = jsonObject.getJSONObject("data");
                    Gson gson = new Gson();
                    Customer customer = gson.fromJson(datasJsonObject.toString(), Customer.class);
                    updateCustomer(customer);
                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback callback : customerManageCallbacks) {
                            callback.onCustomerManagerModifySuccess(customer);
                        }
                    }
                } else {
                    String msg = jsonObject.getString("msg");
                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback callback : customerManageCallbacks) {
                            callback.onCustomerManagerModifyFail(msg);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getCustomerConditionsType(final long callBackId, final com.zalmevel.teams.model.Module module) {
        // Asks for the type-property conditions of the module. This is one of the few calls whose
        // onError also sends onApiFinished.
        Map<String, Object> param = new HashMap<>();
        param.put("module", module.name());
        param.put("propertyType", "type");
        mCustomerService.getCustomerConditionsType(param).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetCustomerConditionsType(callBackId, jsonObject);
                    }
                });
    }

    /**
     * 获取自定义字段的处理
     */
    private void dealGetCustomerConditionsType(long callBackId, JSONObject jsonObject) {
        if (jsonObject != null) {
            JSONArray typeData = jsonObject.optJSONArray("typeData");
            JSONArray typeFieldOptions = jsonObject.optJSONArray("typeFieldOptions");
            JSONArray commonField = jsonObject.optJSONArray("commonField");
            // Each array falls back to an empty array when absent, so a response without
            // commonField yields an empty field list.
            if (commonField == null) {
                commonField = new JSONArray();
            }
            if (typeData == null) {
                typeData = new JSONArray();
            }
            if (typeFieldOptions == null) {
                typeFieldOptions = new JSONArray();
            }

            Type type = new TypeToken<ArrayList<CustomerConditionType>>() {
            }.getType();

            Type typeOptions = new TypeToken<ArrayList<CustomerFormField.OptionsBean>>() {
            }.getType();

            Type fieldType = new TypeToken<ArrayList<CustomerFormField>>() {
            }.getType();

            Gson gson = new Gson();

            ArrayList<CustomerConditionType> conditionTypeList = gson.fromJson(typeData.toString(), type);

            ArrayList<CustomerFormField.OptionsBean> optionsList
                    = gson.fromJson(typeFieldOptions.toString(), typeOptions);

            // Each condition type gets the options whose fieldId equals its field, found by
            // scanning the whole option list. A condition with field f1 and options for f1, f2 and
            // f1 ends up with two options.
            for (CustomerConditionType conditionType : conditionTypeList) {
                ArrayList<CustomerFormField.OptionsBean> optionsBeen = new ArrayList<>();
                for (CustomerFormField.OptionsBean bean : optionsList) {
                    if (conditionType.getField().equals(bean.getFieldId())) {
                        optionsBeen.add(bean);
                    }
                }

                conditionType.setOptions(optionsBeen);
            }

            ArrayList<CustomerFormField> customerFormFields = gson.fromJson(commonField.toString(), fieldType);

            // Listeners get the common form fields together with the condition types and their
            // options.
            List<ICustomerManageCallback> callbacks = customerManageCallbacks;
            if (callbacks != null) {
                for (ICustomerManageCallback callback : callbacks) {
                    callback.onGetCustomerConditionType(callBackId, customerFormFields, conditionTypeList);
                }
            }
        }
        onApiFinished();
    }


    /**
     * 开始进行CRM高级搜索
     */
    public void getCustomerSearch(final long callBackId, ArrayList<CusAdvancedSearchEntity> searchList, int pageSize,
                                  int pageIndex, boolean isSearchDeleteData, boolean isSearchKill,
                                  String shareType, String shareTypeName) {

        // The request carries the login user as employeeId and a single queryStr JSON built from
        // paging, load type and three condition arrays.
        Map<String, Object> mapParams = new HashMap<String, Object>();

        mapParams.put("employeeId", SharedPreferencesUtil.getLoginUserId(mContext)); //当前登录者id

        Gson gson = new Gson();
        // region 生成queryStr
        try {
            CrmSearchParamEntity paramEntity = new CrmSearchParamEntity();
            paramEntity.setPageNo(String.valueOf(pageIndex));
            paramEntity.setPageSize(String.valueOf(pageSize));
            // The order is fixed to default, descending, and the comment, mainline, primary and
            // tag filters are cleared.
            paramEntity.setOrderBy("default");
            paramEntity.setOrderWay("desc");
            paramEntity.setFilterCommentType(null);
            paramEntity.setFilterMainlines(null);
            paramEntity.setFilterPrimarys(null);
            paramEntity.setFilterTags(null);

            // A live search uses the all load type. A deleted-data search sets deleteStatus to 2
            // and uses allWithoutPermission for admins and deletor for everyone else.
            if (!isSearchDeleteData) {
                paramEntity.setFilterLoadDataType(Constants.LoadDataType.all);
            } else {
                paramEntity.setDeleteStatus("2");
                if (Utility.isAdmin(mContext)) {
                    paramEntity.setFilterLoadDataType(Constants.LoadDataType.allWithoutPermission);
                } else {
                    paramEntity.setFilterLoadDataType(Constants.LoadDataType.deletor);
                }
            }
            // A sea search runs after the deleted-data choice and overrides the load type with
            // openSea. It sends shareType as the keywords and shareTypeName as the target id.
            if (isSearchKill) {
                paramEntity.setFilterLoadDataType(Constants.LoadDataType.openSea);
                paramEntity.setFilterKeyWords(shareType);
                paramEntity.setFilterTargetId(shareTypeName);
            }
            JSONObject queryJsonObject = new JSONObject(gson.toJson(paramEntity));

            // conditions collects the system-field criteria; form-field criteria go into the two
            // custom arrays built next to it.
            JSONArray conditionArray = new JSONArray();

            //自定义字段(标准字段)
            JSONArray jsonArrayOfCustomValue = new JSONArray();
            //自定义字段(自定义字段)
            JSONArray jsonArrayOfCustomTypeValue = new JSONArray();

            //region 生成 conditionArray 数据
            for (CusAdvancedSearchEntity entity : searchList) {
                JSONObject condition = new JSONObject();

                if (entity.getDefineId() != null) {
                    switch (entity.getDefineId()) {
                        // A name criterion is sent only when a name was typed.
                        case name:  //名称
                            if (!TextUtils.isEmpty(entity.getCustomerName())) {
                                condition.put("id", entity.getDefineId().name());
                                if (entity.getDefineOperateType() != null) {
                                    condition.put("type", entity.getDefineOperateType().name());
                                }
                                condition.put("value", entity.getCustomerName());
                            }
                            break;
                        case type:
                        case region:
                        case status:
                        case manager:
                        case industry:
                        case creator:
                            // Multi-select fields send their ids de-duplicated and comma-joined,
                            // together with the operate value: selections with ids 3, 5 and 3 send
                            // the value 3,5.
                            if (entity.getValues() != null && entity.getValues().size() > 0) {
                                ArrayList<String> idStrList = new ArrayList<String>();
                                for (BaseEntity item : entity.getValues()) {
                                    String value = item.getId();
                                    if (!idStrList.contains(value)) {
                                        idStrList.add(value);
                                    }
                                }
                                if (idStrList.size() > 0) {
                                    condition.put("id", entity.getDefineId().name());
                                    if (entity.getDefineOperateType() != null) {
                                        condition.put("type", entity.getDefineOperateType().name());
                                    }
                                    condition.put("value", TextUtils.join(",", idStrList));
                                    condition.put("operate", entity.getOperateValue().name());
                                }
                            } else {
                                try {
                                    // With no selection, only the isnull and isnotnull operators
                                    // still produce a condition, with an empty value.
                                    if (entity.getOperateValue() == CusAdvancedSearchEntity.OperateValue.isnull
                                            || entity.getOperateValue() == CusAdvancedSearchEntity.OperateValue.isnotnull) {
                                        if (TextUtils.isEmpty(entity.getValue())) {
                                            condition.put("id", entity.getDefineId().name());
                                        }
                                        condition.put("type", entity.getDefineOperateType().name());
                                        condition.put("operate", entity.getOperateValue().name());
                                        condition.put("value", "");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        case last_update_time:
                        case create_time:  //日期
                            // Date ranges are written as start~end, with all for an open side: a
                            // start alone gives <start>~all and an end alone gives all~<end>. With
                            // neither, no key is set.
                            StringBuffer stringBuffer = new StringBuffer();
                            if (entity.getStart() > 0 || entity.getEnd() > 0) {
                                if (entity.getStart() > 0) {
                                    stringBuffer.append(Utility.getDateDisplay(entity.getStart()));
                                } else {
                                    stringBuffer.append("all");
                                }
                                stringBuffer.append("~");
                                if (entity.getEnd() > 0) {
                                    stringBuffer.append(Utility.getDateDisplay(entity.getEnd()));
                                } else {
                                    stringBuffer.append("all");
                                }
                                condition.put("value", stringBuffer.toString());
                                condition.put("id", entity.getDefineId().name());
                                if (entity.getDefineOperateType() != null) {
                                    condition.put("type", entity.getDefineOperateType().name());
                                }
                            }

                            break;
                        case deleteTime:
                            StringBuffer stringBufferDate = new StringBuffer();
                            if (entity.getStart() > 0 || entity.getEnd() > 0) {
                                if (entity.getStart() > 0) {
                                    stringBufferDate.append(Utility.getDateDisplay(entity.getStart()));
                                } else {
                                    stringBufferDate.append("all");
                                }
                                stringBufferDate.append("~");
                                if (entity.getEnd() > 0) {
                                    stringBufferDate.append(Utility.getDateDisplay(entity.getEnd()));
                                } else {
                                    stringBufferDate.append("all");
                                }
                                condition.put("value", stringBufferDate.toString());
                                // Delete time and deletor use the deletion-log column names
                                // instead of the define id's name.
                                condition.put("id", "DEL_LOG.DELETE_TIME");
                                if (entity.getDefineOperateType() != null) {
                                    condition.put("type", entity.getDefineOperateType().name());
                                }
                            }
                            break;
                        case deletor:
                            if (entity.getValues() != null && entity.getValues().size() > 0) {
                                ArrayList<String> idStrList = new ArrayList<String>();
                                for (BaseEntity item : entity.getValues()) {
                                    String value = item.getId();
                                    if (!idStrList.contains(value)) {
                                        idStrList.add(value);
                                    }
                                }
                                if (idStrList.size() > 0) {
                                    condition.put("id", "DEL_LOG.DELETOR");
                                    if (entity.getDefineOperateType() != null) {
                                        condition.put("type", entity.getDefineOperateType().name());
                                    }
                                    condition.put("value", TextUtils.join(",", idStrList));
                                    condition.put("operate", entity.getOperateValue().name());
                                }
                            }
                            break;
                        case address:    //地址、传真、网站、电话、邮编、描述
                        case fax:
                        case site:
                        case telphone:
                        case zip_code:
                        case description:       //文本输入
                            // Text fields send the typed value with the operator; an empty value
                            // falls through to the isnull and isnotnull case.
                            if (!TextUtils.isEmpty(entity.getValue())) {
                                condition.put("id", entity.getDefineId().name());
                                if (entity.getDefineOperateType() != null) {
                                    condition.put("type", entity.getDefineOperateType().name());
                                }
                                condition.put("value", entity.getValue());
                                condition.put("operate", entity.getOperateValue().name());
                            } else {
                                try {
                                    if (entity.getOperateValue() == CusAdvancedSearchEntity.OperateValue.isnull
                                            || entity.getOperateValue() == CusAdvancedSearchEntity.OperateValue.isnotnull) {
                                        if (TextUtils.isEmpty(entity.getValue())) {
                                            condition.put("id", entity.getDefineId().name());
                                        }
                                        condition.put("type", entity.getDefineOperateType().name());
                                        condition.put("operate", entity.getOperateValue().name());
                                        condition.put("value", "");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    // Every system-field entity appends its condition, so a criterion that set no
                    // key is sent as an empty object.
                    conditionArray.put(condition);
                } else if (entity.getFormFiledId() != null) {

                    // The form type string is mapped with ComponentKeyEnum.valueOf. An unknown or
                    // null type throws, and the outer catch then ends the whole search with
                    // onApiFinished and no request.
                    switch (ComponentKeyEnum.valueOf(entity.getFormType())) {
                        case TextArea:  //文本区域
                        case Text: //单行文本输入
                        case Email://e-mail
                        case Phone://电话
                        case Mobile://移动电话
                        case Select://下拉框
                        case DateComponent://日期时间
                        case RadioBox://单选框
                        case CheckBox://复选框
                            if (!TextUtils.isEmpty(entity.getValue())) {
                                condition.put("id", entity.getFormFiledId());
                                if (entity.getFormType() != null) {
                                    condition.put("type", entity.getFormType());
                                }
                                condition.put("value", entity.getValue());
                                if (entity.getOperateValue() != null) {
                                    condition.put("operate", entity.getOperateValue().name());
                                }
                                // Text-like criteria of type-specific fields also carry the type
                                // id.
                                if ("typeCustomConditions".equals(entity.getCustomFieldType())) {
                                    condition.put("entityTypeId", entity.getTypeId());
                                }
                            } else {
                                try {
                                    if (entity.getOperateValue() == CusAdvancedSearchEntity.OperateValue.isnull
                                            || entity.getOperateValue() == CusAdvancedSearchEntity.OperateValue.isnotnull) {
                                        // 表单字段没有 defineId，使用表单字段的 id 和类型
                                        if (TextUtils.isEmpty(entity.getValue())) {
                                            condition.put("id", entity.getFormFiledId());
                                        }
                                        condition.put("type", entity.getFormType());
                                        condition.put("operate", entity.getOperateValue().name());
                                        condition.put("value", "");
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            break;
                        case Money: //货币
                        case NumberComponent:   //数字
                            // Numeric fields need at least one bound. Each bound is sent only when
                            // it is set, and the type id is always added.
                            if (!TextUtils.isEmpty(entity.getStartNumber()) || !TextUtils.isEmpty(entity.getEndNumber())) {
                                condition.put("id", entity.getFormFiledId());
                                condition.put("entityTypeId", entity.getTypeId());

                                if (entity.getFormType() != null) {
                                    condition.put("type", entity.getFormType());
                                }
                                if (entity.getOperateValue() != null) {
                                    condition.put("operate", entity.getOperateValue().name());
                                }
                                if (!TextUtils.isEmpty(entity.getStartNumber())) {
                                    condition.put("startNumber", entity.getStartNumber());
                                }
                                if (!TextUtils.isEmpty(entity.getEndNumber())) {
                                    condition.put("endNumber", entity.getEndNumber());
                                }
                            }
                            break;
                        default:
                            break;
                    }

                    //判断类型
                    if ("customConditions".equals(entity.getCustomFieldType())) {
                        // Form conditions go to customConditions or typeCustomConditions according
                        // to getCustomFieldType; a condition of any other field type is built but
                        // never sent.
                        jsonArrayOfCustomValue.put(condition);
                    } else if ("typeCustomConditions".equals(entity.getCustomFieldType())) {
                        jsonArrayOfCustomTypeValue.put(condition);
                    }
                } else {
                    // An entity with neither a define id nor a form field id becomes a like match
                    // on the customer name.
                    condition.put("id", "name");
                    condition.put("type", CusAdvancedSearchEntity.DefineOperateType.string.name());
                    condition.put("operate", "like");
                    condition.put("value", entity.getCustomerName());
                    conditionArray.put(condition);
                }
            }
            queryJsonObject.put("conditions", conditionArray);
            queryJsonObject.put("customConditions",jsonArrayOfCustomValue);
            queryJsonObject.put("typeCustomConditions",jsonArrayOfCustomTypeValue);
            //endregion

            mapParams.put("queryStr", queryJsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
            onApiFinished();
            return;
        }
        // endregion

        filterNullValue(mapParams);

        mCustomerService.getCustomersThroughAdvancedSearch(mapParams)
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
                        dealGetCustomersThroughAdvancedSearchResult(callBackId, jsonObject);
                    }
                });
    }

    /**
     * 获取客户列表
     *
     * @param isDeletedList 是否是已删数据查询
     */
    public void getCustomersThroughAdvancedSearch(final long callbackTag, ArrayList<CusAdvancedSearchEntity> queryParams, int count, int page, boolean isDeletedList) {
        // Plain advanced search with no sea filter, so shareType and shareTypeName are null.
        getCustomerSearch(callbackTag, queryParams, count, page, isDeletedList, false, null, null);
    }

    private void dealGetCustomersThroughAdvancedSearchResult(long callBackId, JSONObject json) {
        if (null != json) {
            try {
                // A missing page or result makes getJSONObject or getJSONArray throw; the catch
                // prints it and only onApiFinished follows.
                JSONObject pageJO = json.getJSONObject("page");
                JSONArray resultJA = pageJO.getJSONArray("result");
                Type modelsType = new TypeToken<ArrayList<Customer>>() {
                }.getType();
                final ArrayList<Customer> customers = new Gson().fromJson(
                        resultJA.toString(), modelsType);
                // The server's manager object is swapped for the user that mEmployeeManage loads
                // by that id. Customers with no manager, with an empty manager id, or whose
                // manager is not stored locally, keep what the server sent.
                if (customers != null && customers.size() > 0) {
                    for (int i = 0; i < customers.size(); i++) {
                        if(customers.get(i).getManager() != null) {
                            String userId = customers.get(i).getManager().getId();
                            if (!TextUtils.isEmpty(userId)) {
                                EmployeeInfo manager = mEmployeeManage.loadUser(userId);
                                if (manager != null) {
                                    customers.get(i).setManager(manager);
                                }
                            }
                        }
                    }
                }
                // The customers are stored on a background executor, while listeners receive the
                // same objects, with the manager swap already applied.
                android.os.AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            insertCustomer(customers);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            Thread.currentThread().interrupt();
                        }
                    }
                });
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetCustomersByAdvancedSearch(callBackId, customers);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    

    /**
     * Restores deleted entities of a module. customerIds is passed first, as one string.
     */
    public void restoreCustomerNew(Module module, final long callBackId, final String customerIds){
    	mCustomerService.restoreCustomerNew(customerIds,module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealRestoreCustomerNewResult(customerIds,callBackId,jsonObject);
            }
        });
    }

    
	private void dealRestoreCustomerNewResult(String customerIds,
			long callBackId, JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.restore_success);
					// The whole customerIds string is treated as a single id, both for the local
					// restore and for the one stub Customer that listeners receive.
					restoreDeleteCustomer(customerIds);
					ArrayList<Customer> deleteCustomers = new ArrayList<Customer>();
					Customer ll = new Customer();
					ll.setId(customerIds);
					deleteCustomers.add(ll);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onRestoreDeletedCustomersSuccess(callBackId,
									deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					// On failure, the server's msg is shown when present, and otherwise the
					// generic restore-failed text.
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.restore_faild);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	
    public void restoreCustomerServer(final long callBackId, final ArrayList<Customer> deleteCustomers){
    	// An empty or null list sends only onApiFinished. Otherwise the ids are comma-joined, so
    	// customers a and b are sent as a,b, with false as the first argument.
    	if (null ==deleteCustomers || deleteCustomers.size() < 1) {
    		onApiFinished();
    		return;
    	}
    	ArrayList<String> cids = new ArrayList<String>();
    	for (int i = 0; i < deleteCustomers.size(); i++) {
			cids.add(deleteCustomers.get(i).getId());
		}
    	final String customerIds = TextUtils.join(",", cids);
    	mCustomerService.restoreCustomerServer(false,customerIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealRestoreCustomerServerResult(deleteCustomers,callBackId,jsonObject);
            }
        });
    }

    
	private void dealRestoreCustomerServerResult(
			ArrayList<Customer> deleteCustomers, long callBackId,
			JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.restore_success);
					// Each customer is restored locally by its own id, and listeners get the
					// caller's list unchanged.
					for (int i = 0; i < deleteCustomers.size(); i++) {
						restoreDeleteCustomer(deleteCustomers.get(i).getId());
					}
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onRestoreDeletedCustomersSuccess(callBackId,
									deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.restore_faild);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

    public void physicalDeletedCustomersServerNew(final long callBackId, final String customerIds,Module module) {
    	// Permanently deletes entities of a module, given by their id string.
    	mCustomerService.physicalDeletedCustomersServerNew(customerIds, module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealPhysicalDeletedCustomersServerNewResult(customerIds,callBackId,jsonObject);
            }
        });
    }

    
	private void dealPhysicalDeletedCustomersServerNewResult(
			String customerIds, long callBackId, JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.delete_completely_success);
					// As in the restore handler, the whole id string removes a single local row
					// and becomes a single stub Customer for listeners.
					deletePhysicalCustomer(customerIds);
					ArrayList<Customer> deleteCustomers = new ArrayList<Customer>();
					Customer ll = new Customer();
					ll.setId(customerIds);
					deleteCustomers.add(ll);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onPhysicalDeletedCustomersSuccess(
									callBackId, deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.delete_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

    public void physicalDeletedCustomersServer(final long callBackId, final ArrayList<Customer> deleteCustomers) {
    	// Same guard and comma-joined ids as restoreCustomerServer, but against the
    	// permanent-delete endpoint.
    	if (null ==deleteCustomers || deleteCustomers.size() < 1) {
    		onApiFinished();
    		return;
    	}
    	ArrayList<String> cids = new ArrayList<String>();
    	for (int i = 0; i < deleteCustomers.size(); i++) {
			cids.add(deleteCustomers.get(i).getId());
		}
    	final String customerIds = TextUtils.join(",", cids);
    	mCustomerService.physicalDeletedCustomersServer(false,customerIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
            	e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
            	dealPhysicalDeletedCustomersServerResult(deleteCustomers,callBackId,jsonObject);
            }
        });
    }

    
	private void dealPhysicalDeletedCustomersServerResult(
			ArrayList<Customer> deleteCustomers, long callBackId,
			JSONObject json) {
		if (null != json) {
			try {
				String status = json.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					showMessage(R.string.delete_completely_success);
					// The local row of each listed customer is removed by its id.
					for (int i = 0; i < deleteCustomers.size(); i++) {
						deletePhysicalCustomer(deleteCustomers.get(i).getId());
					}
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onPhysicalDeletedCustomersSuccess(
									callBackId, deleteCustomers);
						}
					}
				} else if (json.has("msg")) {
					showMessage(json.getString("msg"));
				} else {
					showMessage(R.string.delete_fail);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

    /**
     * Tells every listener that a call has ended. It carries no request id, so a listener cannot
     * tell from it which request finished.
     */
    private void onApiFinished(){
        if(customerManageCallbacks != null){
            for(ICustomerManageCallback callback : customerManageCallbacks){
                callback.onApiFinished();
            }
        }
    }

    /**
     * These ICustomerService methods delegate one-to-one to CustomerDao and run on whatever thread
     * calls them, which is why several handlers above call them from worker threads.
     */
    @Override
    public long insertCustomer(Customer customer) {
        return customerDao.insertCustomer(customer);
    }

    @Override
    public void insertCustomer(ArrayList<Customer> customers) {
        customerDao.insertCustomer(customers);
    }

    @Override
    public long insertContact(Contact contact) {
        return customerDao.insertContact(contact);
    }

    @Override
    public void insertContact(ArrayList<Contact> contacts) {
        customerDao.insertContact(contacts);
    }

    @Override
    public long insertCustomerProperty(CustomerPropery customerPropery) {
        return customerDao.insertCustomerProperty(customerPropery);
    }

    /**
     * Removes every stored property of one type; the visit-type refresh calls it before refilling.
     */
    private void deleteCustomerProperty(CustomerPropertyType cType) {
        customerDao.deleteCustomerProperty(cType);
    }

    @Override
    public void insertCustomerProperty(ArrayList<CustomerPropery> customerPropery) {
        customerDao.insertCustomerProperty(customerPropery);
    }

    @Override
    public int updateCustomer(Customer customer) {
        return customerDao.updateCustomer(customer);
    }

    @Override
    public int updateContact(Contact contact) {
        return customerDao.updateContact(contact);
    }

    @Override
    public int updateCustomerProperty(CustomerPropery customerPropery) {
        return customerDao.updateCustomerProperty(customerPropery);
    }

    /**
     * Used by dealDestoryCustomerResult. deletePhysicalCustomer below is the one used for
     * permanent deletes and for replacing a row.
     */
    @Override
    public int deleteLogicCustomer(String customerId) {
        return customerDao.deleteLogicCustomer(customerId);
    }

    @Override
    public int deletePhysicalCustomer(String customerId) {
        return customerDao.deletePhysicalCustomer(customerId);
    }

    @Override
    public int deleteContact(String contactId) {
        return customerDao.deleteContact(contactId);
    }

    @Override
    public int deleteCustomerProperty(CustomerPropery customerPropery) {
        return customerDao.deleteCustomerProperty(customerPropery);
    }

    @Override
    public int clearCustomer(String customerId) {
        return customerDao.clearCustomer(customerId);
    }

    @Override
    public Customer loadCustomer(String customerId) {
        return customerDao.loadCustomer(customerId);
    }

    @Override
    public Contact loadContact(String contactId) {
        return customerDao.loadContact(contactId);
    }

    @Override
    public CustomerPropery loadCustomerPropery(String propertyId) {
        return customerDao.loadCustomerPropery(propertyId);
    }

    /**
     * Convenience overload that passes an empty customer name.
     */
    public ArrayList<Customer> loadCustomers(String userId,
                                             Constants.LoadDataType loadDataType, String id, String loadCount) {
        return customerDao.loadCustomers(userId, "", loadDataType, id,
                loadCount);
    }

    @Override
    public ArrayList<Customer> loadCustomers(String userId, String customerName,
                                             Constants.LoadDataType loadDataType, String id, String loadCount) {
        return customerDao.loadCustomers(userId, customerName, loadDataType, id,
                loadCount);
    }

    @Override
    public Cursor querySuggestionsByContent(String subString) {
        return customerDao.querySuggestionsByContent(subString);
    }

    @Override
    public int clearContact(String contactId) {
        return customerDao.clearContact(contactId);
    }

    @Override
    public ArrayList<Contact> loadContacts(String customerId) {
        return customerDao.loadContacts(customerId);
    }

    @Override
    public ArrayList<CustomerPropery> loadCustomerProperies(
            CustomerPropertyType cType) {
        return customerDao.loadCustomerProperies(cType);
    }

	@Override
	public ArrayList<CustomerPropery> loadCustomerProperies() {
		return customerDao.loadCustomerProperies();
	}

    @Override
    public ArrayList<Contact> loadAllContactsByUserId(String username) {
        return customerDao.loadAllContactsByUserId(username);
    }

    @Override
    public ArrayList<Contact> loadAllContactsByUserId() {
        return customerDao.loadAllContactsByUserId();
    }

    @Override
    public List<Contact> loadFilteredContacts(int type, String username,
                                              String contactName) {
        return customerDao.loadFilteredContacts(type, username, contactName);
    }

    /**
     * Makes BaseManage.generateID available to callers outside the manager.
     */
    public long getGenerateID() {
        return generateID();
    }

    @Override
    public void updateCustomer(List<Customer> customerList,
                               List<String> customerIdsOld) {
        customerDao.updateCustomer(customerList, customerIdsOld);
    }

    // 获取未读的客户
    @Override
    public ArrayList<Customer> loadAllUnreadCustomer(String loginUserId,
                                                     int customerType, int limit) {
        return customerDao.loadAllUnreadCustomer(loginUserId, customerType,
                limit);

    }

    /**
     * Customer version of the action-message check. Any actionMsg reaches listeners through
     * onApiPermissionError, code 102 also removes the local customer, and the return value comes
     * from BaseManage. Unlike checkApiPermissionContact, code 0 still triggers the listener call.
     */
    @Override
    protected boolean isApiHasActionMessage(String id, JSONObject json)
            throws JSONException {
        if (json.has("actionMsg")) {
            JSONObject actionMsgJO = json.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage actionMsg = gson.fromJson(actionMsgJO.toString(),
                    ActionMessage.class);
            if (actionMsg.getCode() == 102) {
                deletePhysicalCustomer(id);
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onApiPermissionError(id, actionMsg);
                }
            }
        }
        return super.isApiHasActionMessage(id, json);
    }

    /**
     * Contact version of the check. With no actionMsg, or with code 0, it returns false with no
     * side effects. Code 102 deletes the local contact, and every non-zero code notifies
     * onApiPermissionError and returns true so that the caller stops.
     */
    private boolean checkApiPermissionContact(String id, JSONObject json)
            throws JSONException {

        if (json.has("actionMsg")) {
            JSONObject actionMsgJO = json.getJSONObject("actionMsg");
            Gson gson = new Gson();
            ActionMessage actionMsg = gson.fromJson(actionMsgJO.toString(),
                    ActionMessage.class);
            if (actionMsg.getCode() == 0) {
                return false;
            }
            if (actionMsg.getCode() == 102) {
                deleteContact(id);
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onApiPermissionError(id, actionMsg);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean isExistCustomer(String customerId) {
        return customerDao.isExistCustomer(customerId);
    }

    @Override
    public ArrayList<Customer> loadCustomersByMainline(String customerId) {
        return customerDao.loadCustomersByMainline(customerId);
    }

    @Override
    public int restoreDeleteCustomer(String customerId){
        return customerDao.restoreDeleteCustomer(customerId);
    }

	/**
	 * Uploads the file as a multipart part named data. The handler then records the returned
	 * attachment as the user's logo.
	 */
	public void changeUserPhoto(String userId, File attachFile) {
		RequestBody modelFaceImage = RequestBody.create(MediaType.parse("multipart/form-data"), attachFile);
		MultipartBody.Part body = Utility.formatUploadFileBody("data", attachFile, modelFaceImage);

		mCustomerService.changeUserPhoto(userId, body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealChangeUserPhotoResult(jsonObject);
			}
		});
	}

	private void dealChangeUserPhotoResult(JSONObject result) {
		if (result != null) {
			try {
				JSONObject obj = result.getJSONObject("fileObj");
				Gson gson = new Gson();
				Attachment bmpF = gson.fromJson(obj.toString(), Attachment.class);
				AttachmentDao attachmentDao = AttachmentDao.getInstance(mContext);
				// Listeners are told of success before the attachment row is updated, and
				// onApiFinished is not sent on this path.
				if (customerManageCallbacks != null) {
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						callback.onChangeUserPhotoSuccess();
					}
				}
				attachmentDao.updateUserLogophoto(bmpF);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads a customer picture the same way; the handler copies the returned attachment ids onto
	 * the stored customer.
	 */
	public void changeCustomerPhoto(final String customerId,File attachFile) {
		RequestBody modelFaceImage = RequestBody.create(MediaType.parse("multipart/form-data"), attachFile);
		MultipartBody.Part body = Utility.formatUploadFileBody("data", attachFile, modelFaceImage);

		mCustomerService.changeCustomerPhoto(customerId,body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealChangeCustomerPhotoResult(customerId,jsonObject);
			}
		});
	}

	private void dealChangeCustomerPhotoResult(String id,JSONObject result) {
        if (null==result) {
        	return;
        }
        try {
            JSONObject obj = result.getJSONObject("fileObj");
            Gson gson = new Gson();
            Attachment bmpF = gson.fromJson(obj.toString(), Attachment.class);
            // The customer is read from the local database, so it must already be stored there.
            // Its head image takes the attachment id and its small image takes the refId.
            Customer customer = customerDao.loadCustomer(id);
            if (bmpF != null) {
                customer.setHeadImg(bmpF.getId());
                customer.setHeadImgSmall(bmpF.getRefId());
            }
            customerDao.updateCustomer(customer);
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onChangeCustomerImgSuccess(bmpF);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}

	/**
	 * Sends the memorial-day fields unchanged. Whatever its code, the result reaches every
	 * registered memorial-day listener through onUpDateSuccess.
	 */
	public void upDataMemorialDay(String customerid, String title, String content, String date, String memorialId) {
		mCustomerService.updataMemorialDay(customerid,title,content,date,memorialId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {

			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealUpdateMemorialDayResult(jsonObject);
			}
		});
	}

	private void dealUpdateMemorialDayResult(JSONObject result) {
		if (null == result) return;
		// The message carries the server's code and text. Without actionMsg it keeps its defaults,
		// and listeners receive it either way.
		MemorialDayActionMessage message = new MemorialDayActionMessage();
		if (result.has("actionMsg")) {
			JSONObject actionMsgJO = result.optJSONObject("actionMsg");
			message.setCode(actionMsgJO.optInt("code"));
			message.setMessage(actionMsgJO.optString("message"));
		}

		if (customerManageCallbacks != null) {
			for (IMemorialDayManageCallback callback : memorialDayManageCallbacks) {
				callback.onUpDateSuccess(message);
			}
		}

	}

	/**
	 * Adds a memorial day for a customer. The result reaches memorial-day listeners through
	 * onSuccesss.
	 */
	public void getAddMemorialDay(String cutomerId, String title, String comment, String memorialDate) {
		mCustomerService.getAddMemorialDay(cutomerId,title,comment,memorialDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetAddMemorialDayResult(jsonObject);
			}
		});
	}

	private void dealGetAddMemorialDayResult(JSONObject result) {
		if (null == result) return;
		MemorialDayActionMessage message = new MemorialDayActionMessage();
		if (result.has("actionMsg")) {
			JSONObject actionMsgJO = result.optJSONObject("actionMsg");
			message.setCode(actionMsgJO.optInt("code"));
			message.setMessage(actionMsgJO.optString("message"));
		}
		// The data field, when present, is kept on the message as a string.
		if(result.has("data")) {
			message.setData(result.optString("data"));
		}

		if (customerManageCallbacks != null) {
			for (IMemorialDayManageCallback callback : memorialDayManageCallbacks) {
				callback.onSuccesss(message);
			}
		}
	}

	/**
	 * Deletes one memorial day. The result reaches memorial-day listeners through onDeleteSuccess.
	 */
	public void deleteMemorialDay(String memorialId, String userId) {
		mCustomerService.deleteMemorialDay(memorialId,userId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealDeleteMemorialDayResult(jsonObject);
			}
		});
	}

	/**
	 * Same message building as the other memorial-day handlers, without a data field.
	 */
	private void dealDeleteMemorialDayResult(JSONObject result) {
		if (null == result) return;
		MemorialDayActionMessage message = new MemorialDayActionMessage();
		if (result.has("actionMsg")) {
			JSONObject actionMsgJO = result.optJSONObject("actionMsg");
			message.setCode(actionMsgJO.optInt("code"));
			message.setMessage(actionMsgJO.optString("message"));
		}
		if (customerManageCallbacks != null) {
			for (IMemorialDayManageCallback callback : memorialDayManageCallbacks) {
				callback.onDeleteSuccess(message);
			}
		}
	}

	public void getCustomerDefaultKey(final Module module) {
		mCustomerService.getCustomerDefaultKey(module.name()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {}

			@Override
			public void onError(Throwable e) {
				e.printStackTrace();
			}

			@Override
			public void onNext(JSONObject jsonObject) {
				dealGetCustomerDefaultKeyResult(module, jsonObject);
			}
		});
	}

	/**
	 * A missing data array ends handling silently. The code starts at -1, so only a reply with
	 * actionMsg code 0 replaces the module's stored keys and notifies listeners.
	 */
	private void dealGetCustomerDefaultKeyResult(com.zalmevel.teams.model.Module module, JSONObject jsobj){
		try {
			if(null != jsobj){
				JSONArray data = jsobj.optJSONArray("data");
				if(null == data){
					return;
				}
				Type type = new TypeToken<ArrayList<CustomerDefaultKey>>(){}.getType();
				Gson gson = new Gson();
				JSONObject jsActionMsg = jsobj.optJSONObject("actionMsg");
				int code = -1;
				if(null != jsActionMsg){
					code = jsActionMsg.optInt("code");
				}
				ArrayList<CustomerDefaultKey> list = gson.fromJson(data.toString(), type);
				if(0 == code){
					// The module's keys are deleted before the insert, so an empty list leaves
					// none stored and listeners receive the empty list.
					customerDao.deleteCustomerDefaultKey(module);
					if(null != list && list.size() > 0){
						customerDao.insertCustomerDefaultKey(list);
					}
					if(null != customerManageCallbacks){
						for(ICustomerManageCallback callback : customerManageCallbacks){
							callback.onGetCommonFieldViewShow(list);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Loads the module's UI settings on behalf of the caller's callbackId.
	 */
	public void getCrmUISetting(final long callbackId, final com.zalmevel.teams.model.Module module) {
		mCustomerService.getCrmUISetting(module.name())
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
                        dealGetCrmUISettingResult(callbackId, module, jsonObject);
                    }
                });

	}

	private void dealGetCrmUISettingResult(long callbackId, com.zalmevel.teams.model.Module module, JSONObject object){
		ArrayList<UiSetting> uiSettings = null;
		try{
			if(object != null && module != null){
				JSONArray data = object.optJSONArray("data");
				if(data != null){
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<UiSetting>>(){}.getType();
					// The raw array is saved to preferences for the module before parsing, so the
					// stored copy is exactly what the server sent.
					SharedPreferencesUtil.saveCrmUISetting(mContext, module, data.toString());
					uiSettings = gson.fromJson(data.toString(), type);
					// Settings are ordered with UiSetting.Comparator before delivery.
					Collections.sort(uiSettings, UiSetting.Comparator);
				}
			}
			// A null reply, a null module or a missing data array still reaches listeners, as an
			// empty list.
			if(null == uiSettings){
				uiSettings = new ArrayList<>();
			}
			if(null != customerManageCallbacks){
				for(ICustomerManageCallback callback : customerManageCallbacks){
					callback.onGetCrmUISetting(callbackId, uiSettings);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

    /**
     * Asks for customers within distanceInMeters of the point; longitude is passed before
     * latitude.
     */
    public void getPerCustomers(double longitude, double latitude,
                                int distanceInMeters, final long callbackId) {
        mCustomerService.getPerCustomers(longitude, latitude,
                distanceInMeters)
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
                        dealGetPerCustomersResult(callbackId, jsonObject);
                    }
                });
    }

    private void dealGetPerCustomersResult(final long callbackId, final JSONObject object){
        // Parsing runs in a background task. A null reply or a parse error yields null, which
        // skips the listeners, while onApiFinished still runs on completion.
        new AsyncTask<Object, Void, ArrayList<Customer>>(){

            @Override
            protected ArrayList<Customer> doInBackground(Object... args) {
                ArrayList<Customer> customers = null;
                try {
                    JSONObject object = (JSONObject)args[0];
                    if(object == null){
                        return null;
                    }
                    String dataKey = "data";
                    JSONArray jsonArray = object.getJSONArray(dataKey);
                    Type type = new TypeToken<ArrayList<Customer>>(){

                    }.getType();
                    Gson gson = new Gson();
                    customers = gson.fromJson(jsonArray.toString(), type);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return customers;
            }

            @Override
            protected void onPostExecute(ArrayList<Customer> customers) {
                super.onPostExecute(customers);
                if(customers != null){
                    if(customerManageCallbacks != null){
                        for(ICustomerManageCallback customerManageCallback : customerManageCallbacks){
                            customerManageCallback.onSearchPerCustomersSuccess(customers, callbackId);
                        }
                    }
                }

                onApiFinished();
            }
        }.execute(object);
    }

	public void getOppertunitiesOfCustomer(String customerId) {
		mCustomerService.getOppertunitiesOfCustomer(customerId)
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
                        dealGetOppertunitiesOfCustomerResult(jsonObject);
                    }
                });
	}

	private void dealGetOppertunitiesOfCustomerResult(JSONObject object){
		if(null == object){
			return;
		}
		try {
			ArrayList<OppertunityOfCustomer> list = null;
			if(object.has("data")){
				JSONArray jsarray = object.getJSONArray("data");
				Type type = new TypeToken<ArrayList<OppertunityOfCustomer>>(){}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(jsarray.toString(), type);
			}
			// Without actionMsg, listeners see code 0 and an empty message.
			int code = 0;
			String message = "";
			if(object.has("actionMsg")){
				JSONObject jsMsg = object.getJSONObject("actionMsg");
				code = jsMsg.optInt("code");
				message = jsMsg.optString("message");
			}
			// A non-empty list is also stored on a background executor as BusinessVo rows carrying
			// id, name, manager and web URL.
			if(null != list && !list.isEmpty()){
				final ArrayList<OppertunityOfCustomer> oppertunities = list;
				// store the opportunities as businesses off the main thread
				android.os.AsyncTask.execute(new Runnable() {
					@Override
					public void run() {
						ArrayList<BusinessVo> businesses = new ArrayList<>();
						for (OppertunityOfCustomer opp : oppertunities) {
							BusinessVo one = new BusinessVo();
							one.setId(opp.getId());
							one.setName(opp.getName());
							one.setManager(opp.getManager());
							one.setWebUrl(opp.getWebUrl());
							businesses.add(one);
						}
						BusinessDao.getInstance(mContext).insertBusiness(businesses);
					}
				});
			}
			// Listeners are told whenever data was present, even when the list is empty.
			if(null != customerManageCallbacks && null != list){
				for (ICustomerManageCallback callback : customerManageCallbacks) {
					callback.onGetOppertunitiesOfCustomerSucess(list, code, message);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		onApiFinished();
	}

	public void getContactsThroughAdvancedSearch(final long callBackId, ArrayList<CusAdvancedSearchEntity> entityList, String num, String page, String orderBy) {
		Map<String, Object> params = new HashMap<>();
		// The session id and login user are sent beside queryStr. The caller chooses orderBy, and
		// the order is descending over all contacts.
		params.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
		params.put("employeeId", SharedPreferencesUtil.getLoginUserId(mContext));
		Gson gson = new Gson();
		try {
			CrmSearchParamEntity searchParamEntity = new CrmSearchParamEntity();
			searchParamEntity.setOrderBy(orderBy);
			searchParamEntity.setOrderWay("desc");
			searchParamEntity.setFilterLoadDataType(Constants.LoadDataType.all);
			searchParamEntity.setPageNo(page);
			searchParamEntity.setPageSize(num);
			searchParamEntity.setFilterCommentType(null);
			searchParamEntity.setFilterMainlines(null);
			searchParamEntity.setFilterPrimarys(null);
			searchParamEntity.setFilterTags(null);
			JSONObject queryData = new JSONObject(gson.toJson(searchParamEntity));
			JSONArray conditions = new JSONArray();
			JSONObject condition;
			for (CusAdvancedSearchEntity entity : entityList){
				condition = new JSONObject();
				// A system contact field produces a condition only when a value is set, or when an
				// operator is set without a value, in which case an empty value is sent.
				if (entity.getDefineContactId()!=null){
					if(!TextUtils.isEmpty(entity.getValue())) {
						condition.put("id", entity.getDefineContactId().name());
						if (entity.getDefineOperateType() != null) {
							condition.put("type", entity.getDefineOperateType().name());
						}
						condition.put("value", entity.getValue());
						if (entity.getOperateValue() != null) {
							condition.put("operate", entity.getOperateValue().name());
						}
						conditions.put(condition);
					}else if (entity.getOperateValue() != null){
						condition.put("id", entity.getDefineContactId().name());
						if (entity.getDefineOperateType() != null) {
							condition.put("type", entity.getDefineOperateType().name());
						}
						condition.put("operate", entity.getOperateValue().name());
						condition.put("value", "");
						conditions.put(condition);
					}
				}
			}
			queryData.put("conditions",conditions);
			JSONArray customConditions = new JSONArray();
			for (CusAdvancedSearchEntity entity : entityList){
				condition = new JSONObject();
				if(!TextUtils.isEmpty(entity.getFormFiledId())){
					boolean shouldSave = true;
					// Only filled form criteria are kept: empty text, numbers with no bound and
					// component types not listed here set shouldSave to false. A form type that
					// ComponentKeyEnum.valueOf cannot map throws and ends the search through the
					// catch below.
					switch (ComponentKeyEnum.valueOf(entity.getFormType())){
						case Text:
						case Email:
						case Phone:
						case Mobile:
						case RadioBox:
						case CheckBox:
						case TextArea:
						case Select:
						case DateComponent:
							if(!TextUtils.isEmpty(entity.getValue())){
								condition.put("id", entity.getFormFiledId());
								if (entity.getFormType() != null) {
									condition.put("type", entity.getFormType());
								}
								condition.put("value", entity.getValue());
								if (entity.getOperateValue() != null) {
									condition.put("operate", entity.getOperateValue().name());
								}
							}else {
								shouldSave = false;
							}
							break;
						case Money:
						case NumberComponent:
							if(!TextUtils.isEmpty(entity.getStartNumber()) || !TextUtils.isEmpty(entity.getEndNumber())){
								condition.put("id", entity.getFormFiledId());
								if (entity.getFormType() != null) {
									condition.put("type", entity.getFormType());
								}
								if (entity.getOperateValue() != null) {
									condition.put("operate", entity.getOperateValue().name());
								}
								if(!TextUtils.isEmpty(entity.getStartNumber())){
									condition.put("startNumber", entity.getStartNumber());
								}
								if(!TextUtils.isEmpty(entity.getEndNumber())){
									condition.put("endNumber", entity.getEndNumber());
								}
							}else {
								shouldSave = false;
							}
							break;
						default:
							shouldSave = false;
					}
					if(shouldSave){
						customConditions.put(condition);
					}
				}
			}
			queryData.put("customConditions", customConditions);
			params.put("queryStr", queryData.toString());
		}catch (Exception e){
			e.printStackTrace();
			onApiFinished();
			return;
		}
		filterNullValue(params);
		mCustomerService.getContactsThroughAdvancedSearch(params)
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
						dealGetContactsThroughAdvancedSearchResult(callBackId, jsonObject);
					}
				});
	}

	
	private void dealGetContactsThroughAdvancedSearchResult(long callbackId, JSONObject object){
		if(null == object){
			onApiFinished();
			return;
		}
		try {
			JSONObject data = null;
			if(object.has("page")){
				data = object.getJSONObject("page");
			}
			JSONArray result = null;
			if(data != null && data.has("result")){
				result = data.getJSONArray("result");
			}
			// Listeners are told only when page.result exists; a null reply ends with
			// onApiFinished alone.
			if(null != result){
				Type type = new TypeToken<ArrayList<Contact>>(){}.getType();
				Gson gson = new Gson();
				ArrayList<Contact> list = gson.fromJson(result.toString(), type);
				if(null != customerManageCallbacks){
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						callback.onAdvanceSearchContactsSuccess(callbackId, list);
					}
				}
			}
		}catch (JSONException e){
			e.printStackTrace();
		}

		onApiFinished();
	}

	/**
	 * Contracts of several customers; ids and types are passed as given. Listeners get code 0 and
	 * an empty message when actionMsg is absent, and onApiFinished is not sent.
	 */
	public void getContractsByCustomers(String customerIds, String customerTypes,final long callbackId) {
		mCustomerService.getContractsByCustomerIds(customerIds, customerTypes)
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
                        if(null == jsonObject){
                            return;
                        }
                        try {
                            JSONArray data = jsonObject.optJSONArray("data");
                            Type type = new TypeToken<ArrayList<ContractOfCustomer>>(){}.getType();
                            Gson gson = new Gson();
                            ArrayList<ContractOfCustomer> list = gson.fromJson(data.toString(), type);
                            int code = 0;
                            String message = "";
                            if(jsonObject.has("actionMsg")){
                                JSONObject jsMsg = jsonObject.getJSONObject("actionMsg");
                                code = jsMsg.optInt("code");
                                message = jsMsg.optString("message");
                            }
                            if(null != customerManageCallbacks){
                                for (ICustomerManageCallback callback : customerManageCallbacks) {
                                    callback.onGetContractsOfCustomerSucess(list, code, message);
                                }
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
	}

	/**
	 * Loads the contact module's form fields; the handler puts the built-in contact fields in
	 * front of them.
	 */
	public void getContactsFormFiled(final long callbackId) {
		mCustomerService.getContactsFormFiled(com.zalmevel.teams.model.Module.contact.name())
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
						dealGetContactsFormFiledResult(callbackId, jsonObject);
					}
				});
	}

	private void dealGetContactsFormFiledResult(long callbackId, JSONObject object){
		if(object != null){
			try{
				ArrayList<CustomerFormField> list = new ArrayList<>();
				// Built-in contact fields come first. They are taken from Type_Define_Contact
				// starting at index 1, so the first constant is left out, and their names come
				// from string resources.
				for (int index = 1; index < CusAdvancedSearchEntity.Type_Define_Contact.values().length; ++index){
					CustomerFormField one = new CustomerFormField();
					one.setId(CusAdvancedSearchEntity.Type_Define_Contact.values()[index].name());
					one.setName(mContext.getResources().getString(CusAdvancedSearchEntity.Type_Define_Contact.values()[index].getDescribe()));
					one.setOptions(null);
					// The four customer reference fields are typed as array, for multi-select; all
					// other fields are typed as string.
					if(CusAdvancedSearchEntity.Type_Define_Contact.values()[index] == CusAdvancedSearchEntity.Type_Define_Contact.customerIndustry
							|| CusAdvancedSearchEntity.Type_Define_Contact.values()[index] == CusAdvancedSearchEntity.Type_Define_Contact.customerStatus
							|| CusAdvancedSearchEntity.Type_Define_Contact.values()[index] == CusAdvancedSearchEntity.Type_Define_Contact.customerType
							|| CusAdvancedSearchEntity.Type_Define_Contact.values()[index] == CusAdvancedSearchEntity.Type_Define_Contact.customerRegion){
						one.setType(CusAdvancedSearchEntity.DefineOperateType.array.name());
					}else {
						one.setType(CusAdvancedSearchEntity.DefineOperateType.string.name());
					}
					list.add(one);
				}
				// Server-defined form fields are appended after the built-in ones.
				if(object.has("data")){
					JSONArray data = object.getJSONArray("data");
					Type type = new TypeToken<ArrayList<CustomerFormField>>(){}.getType();
					Gson gson = new Gson();
					ArrayList<CustomerFormField> definList = gson.fromJson(data.toString(), type);
					if(definList != null){
						list.addAll(definList);
					}
				}
				if(null != customerManageCallbacks){
					for (ICustomerManageCallback callback : customerManageCallbacks) {
						callback.onGetCustomerFormFieldSuccess(callbackId, list);
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void getCustomerContactStatus(final long callBackId, final com.zalmevel.teams.model.Module module) {
		mCustomerService.getCustomerContactStaus(module.name())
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
								if(jsonObject != null){
									try {
										// Quick create is assumed unless data equals new.
										boolean isQuicklyCreate = true;
										if(jsonObject.has("data")){
											String data = jsonObject.optString("data");
											if(!TextUtils.isEmpty(data) && data.equals("new")){
												isQuicklyCreate = false;
											}
											// The flag is saved per login user only for the
											// contact and customer modules, and only when data is
											// present; listeners get it for every non-null reply.
											if(module == com.zalmevel.teams.model.Module.contact){
												SharedPreferencesUtil.saveData(mContext, "EXTRA_IS_QUICKLY_CREATE_CONTACTOR"
														+ SharedPreferencesUtil.getLoginUserId(mContext), isQuicklyCreate);
											}else if(module == com.zalmevel.teams.model.Module.customer){
												SharedPreferencesUtil.saveData(mContext, "EXTRA_IS_QUICKLY_CREATE_CUSTOMER"
														+ SharedPreferencesUtil.getLoginUserId(mContext), isQuicklyCreate);
											}
										}
										if(customerManageCallbacks != null){
											for (ICustomerManageCallback callback : customerManageCallbacks) {
												callback.onGetCustomerContactStatus(callBackId, isQuicklyCreate, module);
											}
										}
									}catch (Exception e){
										e.printStackTrace();
									}
								}
							}
						});
	}

	public void getCustomMenu(final long callBackId, com.zalmevel.teams.model.Module module, String clientId) {
		mCustomerService.getCustomMenu(module.name(), clientId)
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
						dealGetCustomMenuResult(callBackId, jsonObject);
					}
				});
	}

	private void dealGetCustomMenuResult(long callbackId, JSONObject object){
		try{
			// Listeners receive the parsed menu list; onApiFinished is not sent on this path.
			if(object != null && object.has("data")){
				Type type = new TypeToken<ArrayList<CustomMenu>>(){}.getType();
				JSONArray data = object.getJSONArray("data");
				Gson gson = new Gson();
				if(data != null){
					ArrayList<CustomMenu> list = gson.fromJson(data.toString(), type);
					if(customerManageCallbacks != null){
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onGetCustomMenuSuccess(callbackId, list);
						}
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void getCustomerSea(final long callbackId) {
		mCustomerService.getCustomerSea()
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
						dealGetCustomerSeaResult(callbackId, jsonObject);
					}
				});
	}

	public void getOpenSeaIsEnable(final long callbackId) {
		mCustomerService.getOpenSeaIsEnable()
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
						if(jsonObject != null){
							// A missing or non-boolean data field reads as false; onApiFinished
							// follows every reply.
							boolean isOpenSea = false;
							if(jsonObject.has("data")){
								isOpenSea = jsonObject.optBoolean("data");
							}
							if(customerManageCallbacks != null){
								for (ICustomerManageCallback callback : customerManageCallbacks) {
									callback.isOpenSeaEnable(callbackId, isOpenSea);
								}
							}
						}
						onApiFinished();
					}
				});
	}

    private void dealGetCustomerSeaResult(long callBackId, JSONObject result) {
        if (result != null) {
            // A missing or non-boolean data field reads as false, as in getOpenSeaIsEnable.
            boolean enable = false;
            if (result.has("data")) {
                enable = result.optBoolean("data");
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                    manageCallback.isCustomerSeaEnable(callBackId, enable);
                }
            }
        }
        onApiFinished();
    }

    public void getCustomerSeaListData(final long callBackId, CrmSearchParamEntity param, String sortFields) {
        Gson gson = new Gson();
        // The search object is serialized by Gson as it stands, and sortFields is sent alongside
        // it.
        mCustomerService.getCustomerSeaListData(sortFields, gson.toJson(param)).subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealGetCustomerSeaListDataResult(callBackId, response);
                    }
                });
    }

    private void dealGetCustomerSeaListDataResult(long callBackId, JSONObject result) {
        if (result != null && result.has("page")) {
            try {
                JSONObject pageJson = result.getJSONObject("page");
                if (pageJson != null && pageJson.has("result")) {
                    JSONArray jsonArray = pageJson.getJSONArray("result");
                    Gson gson = new Gson();
                    Type collectionType = new TypeToken<ArrayList<Customer>>() {
                    }.getType();
                    ArrayList<Customer> customers = gson.fromJson(jsonArray.toString(), collectionType);
                    if (customers != null) {
                        // Sea customers are stored synchronously on the main thread before
                        // listeners hear of them.
                        insertCustomer(customers);
                    }
                    if (customerManageCallbacks != null && customers != null) {
                        for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                            manageCallback.onGetCustomerSeaListSuccess(callBackId, customers);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void requestCustomerRelease(long callBackId, String customerId, String leadPoolId) {
        mCustomerService.requestCustomerRelease(customerId, leadPoolId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealRequestCustomerReleaseResult(callBackId, response);
                    }
                });
    }

    private void dealRequestCustomerReleaseResult(long callBackId, JSONObject result) {
        // Only replies with actionMsg reach listeners. They get the raw code and message and must
        // judge success themselves, since the callback name is the same for every code.
        // onApiFinished is not sent.
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerReleaseSuccess(callBackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Claims a customer; the handler follows the same actionMsg rules as the release request.
     */
    public void requestCustomerReceive(final long callBackId, String customerId) {
        mCustomerService.requestCustomerReceive(customerId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealRequestCustomerReceiveResult(callBackId, response);
                    }
                });
    }

    private void dealRequestCustomerReceiveResult(long callBackId, JSONObject result) {
        // Same rules as dealRequestCustomerReleaseResult: any code is passed on and only actionMsg
        // replies are delivered.
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerReceiveSuccess(callBackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Assigns a customer to another user; the result follows the same actionMsg rules.
     */
    public void requestDistributeCustomer(final long callbackId, String customerId, String userId) {
        mCustomerService.requestDistributeCustomer(customerId, userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealRequestDistributeCustomerResult(callbackId, response);
                    }
                });
    }

    private void dealRequestDistributeCustomerResult(long callbackId, JSONObject result) {
        // Delivers the raw code and message for any reply that has actionMsg.
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerDistributeSuccess(callbackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies to claim a customer; the result follows the same actionMsg rules.
     */
    public void requestCustomerApplyReceive(final long callbackId, String customerId) {
        mCustomerService.requestCustomerApplyReceive(customerId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealRequestCustomerApplyReceiveResult(callbackId, response);
                    }
                });
    }

    private void dealRequestCustomerApplyReceiveResult(long callbackId, JSONObject result) {
        // Delivers the raw code and message for any reply that has actionMsg, without
        // onApiFinished.
        if (result != null && result.has("actionMsg")) {
            try {
                JSONObject actionJson = result.getJSONObject("actionMsg");
                int code = actionJson.optInt("code");
                String message = actionJson.optString("message");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onRequestCustomerApplyReceiveSuccess(callbackId, code, message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Moves a contact from one manager to another; both ids are passed unchanged.
     */
    public void modifyContactManager(final String contactId, String managerId, String toManagerId) {
        mCustomerService.modifyContactManager(contactId, managerId, toManagerId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealModifyContactManagerResult(contactId, response);
                    }
                });
    }

    private void dealModifyContactManagerResult(String contactId, JSONObject result) {
        if (result != null) {
            try {
                if(checkApiPermissionContact(contactId, result)){
                    return;
                }
                // With success and data, the server's copy is stored and reported; otherwise any
                // msg is shown. A reply without a status does nothing except onApiFinished.
                if (result.has("status")) {
                    String status = result.getString("status");
                    if ("success".equals(status) && result.has("data")) {
                        JSONObject contactJson = result.getJSONObject("data");
                        Gson gson = new Gson();
                        Contact contact = gson.fromJson(contactJson.toString(), Contact.class);
                        updateContact(contact);
                        if (customerManageCallbacks != null) {
                            for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                                manageCallback.onContactManagerModifySuccess(contact);
                            }
                        }
                    } else if (result.has("msg")) {
                        String message = result.getString("msg");
                        showMessage(message);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        onApiFinished();
    }

    public void getSettingPermission(final long callBackId, com.zalmevel.teams.model.Module module, String crmId, String viewType) {
        mCustomerService.getSettingPermission(module.name(), crmId, viewType).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject o) {
                        dealWithPermissionResult(callBackId, o);
                    }
                });
    }

    private void dealWithPermissionResult(long callBackId, JSONObject json) {
        if (json != null) {
            try {
                // cusPermissions fill the first list and sysPermissions the second. Missing flags
                // read as false, showLength as 0 and fieldId as an empty string. Listeners get
                // both lists, even when they are empty.
                ArrayList<CrmSettingPermissionVo> vos = new ArrayList<>();
                ArrayList<CrmSettingPermissionVo> vos2 = new ArrayList<>();
                if (json.has("data")) {
                    JSONObject dataJson = json.optJSONObject("data");
                    if (dataJson != null) {
                        if (dataJson.has("cusPermissions")) {
                            JSONArray dataArray = dataJson.optJSONArray("cusPermissions");
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        CrmSettingPermissionVo vo = new CrmSettingPermissionVo();
                                        vo.setEditFlag(dataObject.optBoolean("editFlag"));
                                        vo.setViewFlag(dataObject.optBoolean("viewFlag"));
                                        vo.setShowLength(dataObject.optInt("showLength"));
                                        vo.setFieldId(dataObject.optString("fieldId"));
                                        vos.add(vo);
                                    }
                                }
                            }
                        }

                        if (dataJson.has("sysPermissions")) {
                            JSONArray dataArray = dataJson.optJSONArray("sysPermissions");
                            if (dataArray != null && dataArray.length() > 0) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        CrmSettingPermissionVo vo = new CrmSettingPermissionVo();
                                        vo.setEditFlag(dataObject.optBoolean("editFlag"));
                                        vo.setViewFlag(dataObject.optBoolean("viewFlag"));
                                        vo.setShowLength(dataObject.optInt("showLength"));
                                        vo.setFieldId(dataObject.optString("fieldId"));
                                        vos2.add(vo);
                                    }
                                }
                            }
                        }
                    }
                }
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onReturnPermissionList(callBackId, vos, vos2);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getCustomerTypeFormDataId(final String customerId, String typeId) {
        mCustomerService.getCustomerTypeFormDataId(customerId,typeId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealGetCustomerTypeFormDataIdResult(response);
                    }
                });
    }

    private void dealGetCustomerTypeFormDataIdResult(JSONObject result){
        // The form-data id defaults to an empty string when data is missing or unreadable, and
        // listeners get it either way.
        String typeFormDataId = "";
        if (result.has("data")) {
            try {
                typeFormDataId = result.getString("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (customerManageCallbacks != null) {
            for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                manageCallback.onGetTypeFormDataIdSuccess(typeFormDataId);
            }
        }
        onApiFinished();
    }

    public void getCustomerTypeFormId(String typeId) {
        // The module is fixed to customer.
        mCustomerService.getCustomerTypeFormId("customer", typeId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealGetCustomerTypeFormIdResult(response);
                    }
                });
    }

    private void dealGetCustomerTypeFormIdResult(JSONObject result){
        // The form id is read from data.id and defaults to an empty string.
        String typeFormId = "";
        if (result.has("data")) {
            try {
                JSONObject dataJson = result.getJSONObject("data");
                typeFormId = dataJson.getString("id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (customerManageCallbacks != null) {
            for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                manageCallback.onGetTypeFormIdSuccess(typeFormId);
            }
        }
        onApiFinished();
    }

    public void postCustomerTypeFormData(String customerId, String typeId, final String typeFormDataId) {
        // Links a filled type form to a customer; module is customer and type is the literal type.
        Map<String, Object> params = new HashMap<>();
        params.put("module", "customer");
        params.put("entityId", customerId);
        params.put("type", "type");
        params.put("typeId", typeId);
        params.put("formDataId", typeFormDataId);
        filterNullValue(params);
        mCustomerService.postCustomerTypeFormData(params).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealPostCustomerTypeFormDataResult(typeFormDataId, response);
                    }
                });
    }

    private void dealPostCustomerTypeFormDataResult(final String typeFormDataId, JSONObject result){
        // onApiFinished comes first. Only a reply that isApiSuccess accepts calls
        // onPostTypeFormDataIdSuccess, with the form-data id the caller sent.
        onApiFinished();
        try {
            if (isApiSuccess(result)) {
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                        manageCallback.onPostTypeFormDataIdSuccess(typeFormDataId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getContactRelevances(final long callBackId, String mContactId) {
        mCustomerService.getContactRelevances(mContactId).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject o) {
                        dealGetContactRelevancesResult(callBackId, o);
                    }
                });
    }

    /**
     * Listeners get data parsed as RelevanceAndMainLine; onApiFinished is not sent on this path.
     */
    private void dealGetContactRelevancesResult(long callBackId, JSONObject result) {
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                Gson gson = new Gson();
                RelevanceAndMainLine main = gson.fromJson(dataJson.toString(), RelevanceAndMainLine.class);
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetContactRelevanceSuccess(callBackId, main);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateContactExtendProperty(final long callBackId, MemorialDayData data, InternetOperation operationType) {
        Map<String, Object> paramMap = new HashMap<>();
        // updateType names the operation, and the extString object carries the fields that
        // operation needs.
        paramMap.put("updateType", operationType.name());
        JSONObject dataObject = new JSONObject();
        if (data != null) {
            try {
                // INSERT sends contactId, key and value; UPDATE sends the row id as well.
                if (InternetOperation.INSERT.name().equals(operationType.name())) {
                    dataObject.put("contactId", data.getContactId());
                    dataObject.put("key", data.getKey());
                    dataObject.put("value", data.getValue());
                } else if (InternetOperation.UPDATE.name().equals(operationType.name())) {
                    dataObject.put("id", data.getId());
                    dataObject.put("contactId", data.getContactId());
                    dataObject.put("key", data.getKey());
                    dataObject.put("value", data.getValue());
                } else if (InternetOperation.DELETE.name().equals(operationType.name())) {
                    // DELETE identifies the row by id when the value is non-empty, and otherwise
                    // by contactId and key with an empty value.
                    if (!TextUtils.isEmpty(data.getValue())) {
                        dataObject.put("id", data.getId());
                    } else {
                        dataObject.put("contactId", data.getContactId());
                        dataObject.put("key", data.getKey());
                        dataObject.put("value", "");
                    }
                }
                // With null data no extString is sent, only updateType.
                paramMap.put("extString",dataObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        filterNullValue(paramMap);
        mCustomerService.updateContactExtendProperty(paramMap).subscribeOn(Schedulers.io())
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
                    public void onNext(JSONObject response) {
                        dealUpdateContactExtendPropertyResult(callBackId, response);
                    }
                });
    }

    private void dealUpdateContactExtendPropertyResult(long callBackId, JSONObject result){
        if (result != null) {
            // Listeners get the returned data as a string id (empty when absent) and the action
            // code (-1 when absent); onApiFinished is not sent.
            String dataId = "";
            if (result.has("data")) {
                dataId = result.optString("data");
            }
            int code = -1;
            JSONObject actionMsg = result.optJSONObject("actionMsg");
            if (actionMsg != null) {
                code = actionMsg.optInt("code");
            }
            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback manageCallback : customerManageCallbacks) {
                    manageCallback.onModifyContactProperty(callBackId, code, dataId);
                }
            }
        }
    }

    /**
     * Fetches the company signature used for outgoing messages.
     */
    public void getSendMessageCompanyAutograph(final long callBackId) {
        mCustomerService.getSendMessageCompanyAutograph().subscribeOn(Schedulers.io())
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
                        dealGetSendMessageCompanyAutographResult(callBackId, jsonObject);
                    }
                });
    }

    private void dealGetSendMessageCompanyAutographResult(long callBackId, JSONObject result){
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                Gson gson = new Gson();
                CompanyAutograph autograph = gson.fromJson(dataJson.toString(), CompanyAutograph.class);
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetCompanyAutoGraphSuccess(callBackId, autograph);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void getSendMessageCustomerCount(final long callBackId, ArrayList<String> list) {
        // The ids are comma-joined, so the list [7, 8] is sent as 7,8.
        String companyIds = TextUtils.join(",", list);
        mCustomerService.getSendMessageCustomerCount(companyIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSendMessageCustomerCountResult(callBackId, jsonObject);
            }
        });
    }

    private void dealGetSendMessageCustomerCountResult(long callBackId, JSONObject result){
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                // Missing counts read as 0. Listeners receive them in the order customer, contact,
                // first contact, which differs from the order they are read here.
                int firstContactCount = dataJson.optInt("firstContactCount");
                int contactCount = dataJson.optInt("contactCount");
                int customerCount = dataJson.optInt("customerCount");
                if (customerManageCallbacks != null) {
                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                        callback.onGetCustomerCountSuccess(callBackId, customerCount, contactCount, firstContactCount);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void getSendMessageContactCount(final long callBackId, ArrayList<String> list) {
        String companyIds = TextUtils.join(",", list);
        mCustomerService.getSendMessageContactCount(companyIds).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealGetSendMessageContactCountResult(callBackId, jsonObject);
            }
        });
    }

    private void dealGetSendMessageContactCountResult(long callBackId, JSONObject result){
        try {
            if (result != null && result.has("data")) {
                JSONObject dataJson = result.getJSONObject("data");
                // Listeners hear about it only when contactCount is present.
                if (dataJson.has("contactCount")) {
                    int contactCount = dataJson.optInt("contactCount");
                    if (customerManageCallbacks != null) {
                        for (ICustomerManageCallback callback : customerManageCallbacks) {
                            callback.onGetContactCountSuccess(callBackId, contactCount);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

	
	//设置客户手机号码
	public void setCustomerNumberCache(final long callBackId, SmsRequestCache smsRequestCache) {
		// Empty fields of the SMS request are left out, sendCustomerType is left out when it is
		// -1, and a null request sends an empty map.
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
			if (smsRequestCache.getSendCustomerType() != -1) {
				params.put("sendCustomerType", smsRequestCache.getSendCustomerType());
			}
		}
		filterNullValue(params);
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

	private void dealSetCustomerNumberCacheResult(final long callBackId, JSONObject jsonObject) {

		try {
			if (jsonObject != null) {
				// msg defaults to an empty string and smsStatus to null, and listeners are told in
				// both cases.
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

		// Same fields as setCustomerNumberCache except sendCustomerType.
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

		// The service receives the page number, the page size and then selectType.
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
	 * A success with data.result delivers the list, a non-success with msg delivers the failure,
	 * and a success without result delivers nothing. onApiFinished always follows.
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
		// The customer ids are passed first and the text second.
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
	 * Listeners receive the raw status string whatever it says; onApiFinished is not sent.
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
		// Only non-empty values are put, except selectAll, pageNo and pageSize, which are always
		// sent.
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
	 * Listeners get the data.result rows as CustomerHasAuthority objects; onApiFinished is not
	 * sent.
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
		// Adds participants to entities; each identifier goes only when non-empty, and selectAll
		// is always sent.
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
	 * Listeners are told only when actionMsg exists, and they get its message, or an empty string
	 * if it parses to null.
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
				// Each array element is parsed on its own. An empty or missing array sends no
				// listener call, while onApiFinished follows every reply.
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
				// Same parsing as getOpenSeaListWithNoAuth, reported through the with-authority
				// callback.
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
		// The id must be a decimal number: Long.parseLong throws NumberFormatException on the
		// caller's thread before any request is made.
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
	 * Listeners are told only when data is an array; onApiFinished follows every non-null reply.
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
	 * Cold Observable that reads customers from the local database on the io thread when
	 * subscribed.
	 */
	public Observable<ArrayList<Customer>> rxLoadCustomerList(final String user,final CrmSearchParamEntity searchParam){
		return Observable.create(new Observable.OnSubscribe<ArrayList<Customer>>() {
			@Override
			public void call(Subscriber<? super ArrayList<Customer>> subscriber) {
				try {
					ArrayList<Customer> customerList;
					// Without searchParam, every argument after the user is null; otherwise the
					// filter type and the order values are passed on to loadCustomers.
					if (searchParam == null){
						customerList = loadCustomers(user, null,null,null);
					}else {
						customerList = loadCustomers(user,
								searchParam.getFilter()==null?null:searchParam.getFilter().getType(),
								searchParam.getOrderBy(),searchParam.getOrderWay());
						// Name and manager orders are reapplied in memory after the load.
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
	 * Sorts in place and returns the same list. A null or empty list comes back as null, and
	 * rxLoadCustomerList then emits that null.
	 */
	private ArrayList<Customer> sort(ArrayList<Customer> list,final String orderType){
		if (list == null || list.size() < 1){
			return null;
		}
		Collections.sort(list, new Comparator<Customer>() {
			@Override
			public int compare(Customer lhs, Customer rhs) {
				// Names compare with String.compareTo, treating null names as empty strings.
				if ("name".equals(orderType)){
					String lhsname = lhs.getName() != null ? lhs.getName() : "";
					String rhsename = rhs.getName() != null ? rhs.getName() : "";
					return lhsname.compareTo(rhsename);
				}else if ("manager".equals(orderType)){
					// Managers compare by the pinyin of their username, so Chinese names sort by
					// romanization; a customer without a manager sorts as an empty string.
					String lhsManager = lhs.getManager() != null ? PinyinUtils.getPingYin(lhs.getManager().getUsername()) : "";
					String rhsManager = rhs.getManager() != null ? PinyinUtils.getPingYin(rhs.getManager().getUsername()) : "";
					return lhsManager.compareTo(rhsManager);
				}

				// Any other order type leaves the list in its loaded order.
				return 0;
			}
		});
		return list;
	}

	/**
	 * Subscribing has a side effect: the stored customer gets its contacts attached, is marked
	 * read with no new comment, and is written back. A customer that is not stored locally is
	 * emitted as null.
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

	/**
	 * Reads a phone contact for the given id through ContactsRetrieve on the io thread.
	 */
	public Observable<ContactsRetrieve.ContactEntity> rxLoadContactEntity(final String id){
		return Observable.create(new Observable.OnSubscribe<ContactsRetrieve.ContactEntity>() {
			@Override
			public void call(final Subscriber<? super ContactsRetrieve.ContactEntity> subscriber) {
				try {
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
		// Empty ids send nothing: no request and no onApiFinished.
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
							// Code 0 means the customers can be merged; any other code passes the
							// server's message to the failure callback.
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
					onApiFinished();
				}
			}
		});
	}

	//获取客户合并界面详情
	public void getMergeCustomersDetail(final long callbackId, String customerIds){
		// Fetches the customers to be merged; empty ids send nothing.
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
			// Listeners get the customers only for a success status with a non-empty data array;
			// onApiFinished follows every non-null reply.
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
			onApiFinished();
		}
	}

    /**
     * Asks for the field permissions of several entities at once; viewFp and editFp choose which
     * kinds are wanted.
     */
    public void getEntitiesFieldPermissions(final long callbackId, com.zalmevel.teams.model.Module module, String appId, final String entityIds, boolean viewFp, boolean editFp) {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("module", module.name());
        parameters.put("appId", appId);
        parameters.put("entityIds", entityIds);
        parameters.put("viewFp", viewFp);
        parameters.put("editFp", editFp);
        filterNullValue(parameters);

        mCustomerService.getEntitiesFieldPermissions(parameters)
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
                        dealMultiPermissionResult(callbackId, entityIds, jsonObject);
                    }
                });
    }

    private void dealMultiPermissionResult(long callbackId, String entityIds, JSONObject jsonObject) {
        // A null reply or null entityIds skips both the listeners and onApiFinished.
        if (jsonObject != null && entityIds != null) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            HashMap<String, ArrayList<CrmSettingPermissionVo>> map = new HashMap<>();

            if (dataObject != null) {
                // entityIds is split on commas, and each id looks up its own object under data;
                // ids that are not found there are absent from the map. With 11,12 and data
                // holding only 11, the map has a single key.
                for (String entityId : entityIds.split(",")) {
                    JSONObject entityObject = dataObject.optJSONObject(entityId);
                    if (entityObject != null) {
                        ArrayList<CrmSettingPermissionVo> crmSettingPermissionVos = new ArrayList<>();

                        // In each entity's list, system permissions come before custom ones.
                        JSONArray sysPermissions = entityObject.optJSONArray("sysPermissions");
                        if (sysPermissions != null && sysPermissions.length() > 0) {
                            for (int i = 0; i < sysPermissions.length(); i++) {
                                JSONObject sysPermission = sysPermissions.optJSONObject(i);
                                if (sysPermission != null) {
                                    CrmSettingPermissionVo crmSettingPermissionVo = new CrmSettingPermissionVo();
                                    crmSettingPermissionVo.setFieldId(sysPermission.optString("fieldId"));
                                    crmSettingPermissionVo.setViewFlag(sysPermission.optBoolean("viewFlag"));
                                    crmSettingPermissionVo.setEditFlag(sysPermission.optBoolean("editFlag"));
                                    crmSettingPermissionVo.setShowLength(sysPermission.optInt("showLength"));
                                    crmSettingPermissionVos.add(crmSettingPermissionVo);
                                }
                            }
                        }

                        JSONArray cusPermissions = entityObject.optJSONArray("cusPermissions");
                        if (cusPermissions != null && cusPermissions.length() > 0) {
                            for (int i = 0; i < cusPermissions.length(); i++) {
                                JSONObject cusPermission = cusPermissions.optJSONObject(i);
                                if (cusPermission != null) {
                                    CrmSettingPermissionVo crmSettingPermissionVo = new CrmSettingPermissionVo();
                                    crmSettingPermissionVo.setFieldId(cusPermission.optString("fieldId"));
                                    crmSettingPermissionVo.setViewFlag(cusPermission.optBoolean("viewFlag"));
                                    crmSettingPermissionVo.setEditFlag(cusPermission.optBoolean("editFlag"));
                                    crmSettingPermissionVo.setShowLength(cusPermission.optInt("showLength"));
                                    crmSettingPermissionVos.add(crmSettingPermissionVo);
                                }
                            }
                        }

                        map.put(entityId, crmSettingPermissionVos);
                    }

                }
            }

            if (customerManageCallbacks != null) {
                for (ICustomerManageCallback callback : customerManageCallbacks) {
                    callback.onReturnMultiPermissionMap(callbackId, map);
                }
            }

            onApiFinished();
        }
    }

    /**
     * The request body is the JSON string built by dealMergeCustomerParameters.
     */
    public void mergeCustomers(final long callbackId, ArrayList<String> mergeCustomerIds, HashMap<String, Customer> commonFieldValues) {
        mCustomerService.mergeCustomers(dealMergeCustomerParameters(mergeCustomerIds, commonFieldValues))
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
                        if (jsonObject != null && "success".equals(jsonObject.optString("status"))
                                && customerManageCallbacks != null) {
                            for (ICustomerManageCallback callback : customerManageCallbacks) {
                                // Each listener gets the callbackId passed to mergeCustomers,
                                // so it can match the result to its own request. Only a
                                // "success" status reaches listeners, and this path never calls
                                // onApiFinished().
                                callback.onMergeCustomerSuccess(callbackId);
                            }
                        }
                    }
                });
    }

    /**
     * Builds the merge body from the customer ids and, for each field, the customer whose value is
     * kept. If either argument is null, the body is an empty JSON object.
     */
    private String dealMergeCustomerParameters(ArrayList<String> mergeCustomerIds, HashMap<String, Customer> commonFieldValues) {
        JSONObject jsonObject = new JSONObject();
        Gson gson = new Gson();

        if (mergeCustomerIds != null && commonFieldValues != null) {
            try {
                jsonObject.put("mergeCustomerIds", new JSONArray(gson.toJson(mergeCustomerIds)));

                JSONObject commonObject = new JSONObject();

                Set<String> set = commonFieldValues.keySet();
                for (String str : set) {
                    // A system field sends the id of the chosen customer: a system field key
                    // mapped to customer 42 is sent as that key with the value 42.
                    if (Utility.getCustomerSysFields().contains(str)) {
                        if (commonFieldValues.get(str) != null) {
                            commonObject.put(str, commonFieldValues.get(str).getId());
                        }
                    }
                }

                jsonObject.put("commonFieldValues", commonObject);

                JSONArray jsonArray = new JSONArray();
                for (String str : set) {
                    // Other keys, except all, send the chosen customer's free-form values whose
                    // fieldId equals the key; a customer holding none for that key adds nothing.
                    if (!Utility.getCustomerSysFields().contains(str) && !str.equals("all")) {
                        if (commonFieldValues.get(str) != null && commonFieldValues.get(str).getCrmFreeFormFieldValues() != null) {
                            for (CrmFreeFormFieldValue crmFreeFormFieldValue : commonFieldValues.get(str).getCrmFreeFormFieldValues()) {
                                if (str.equals(crmFreeFormFieldValue.getFieldId())) {
                                    jsonArray.put(new JSONObject(gson.toJson(crmFreeFormFieldValue)));
                                }
                            }
                        }
                    }
                }

                jsonObject.put("crmFreeFormFieldValues", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject.toString();
    }

    public void getAuthCustomer(final long callbackId, ArrayList<String> entityIds, String openSeaId, int pageNo, int pageSize) {
        // Missing ids or a missing sea id send nothing, with no onApiFinished. The param object
        // counts the ids and carries the sea id, the paging and a fixed masks array.
        if (entityIds == null || entityIds.size() <= 0 || TextUtils.isEmpty(openSeaId)) {
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("module", "customer");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectAll", false);
            jsonObject.put("entityIds", TextUtils.join(",", entityIds));
            jsonObject.put("count", entityIds.size());

            JSONArray masks = new JSONArray();
            masks.put(7);
            jsonObject.put("masks", masks);
            jsonObject.put("openSeaId", openSeaId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("param", jsonObject);
        filterNullValue(parameters);

        mCustomerService.getAuthCustomer(parameters)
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
                        // Only id and name are filled in on each customer; onApiFinished follows
                        // every non-null reply, even when data is missing.
                        if (jsonObject != null) {
                            JSONArray dataArray = jsonObject.optJSONArray("data");
                            if (dataArray != null) {
                                ArrayList<Customer> customers = new ArrayList<>();

                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray.optJSONObject(i);
                                    if (dataObject != null) {
                                        Customer customer = new Customer();
                                        customer.setId(dataObject.optString("id"));
                                        customer.setName(dataObject.optString("name"));
                                        customers.add(customer);
                                    }
                                }

                                if (customerManageCallbacks != null) {
                                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                                        callback.onGetAuthCustomersSuccess(callbackId, customers);
                                    }
                                }
                            }

                            onApiFinished();
                        }
                    }
                });
    }

    public void addJob(final long callbackId, ArrayList<String> entityIds, String openSeaId) {
        // Starts a batch release of the given customers to a sea, with paging fixed to page 1 of
        // 15 and tranContract and tranContact both false.
        if (entityIds == null || entityIds.size() <= 0 || TextUtils.isEmpty(openSeaId)) {
            return;
        }

        Map<String, Object> parameters = new HashMap<>();
        parameters.put("module", "customer");
        parameters.put("type", "batch");
        parameters.put("subType", "release");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("selectAll", false);
            jsonObject.put("entityIds", TextUtils.join(",", entityIds));
            jsonObject.put("count", entityIds.size());

            JSONArray masks = new JSONArray();
            masks.put(7);
            jsonObject.put("masks", masks);
            jsonObject.put("openSeaId", openSeaId);
            jsonObject.put("pageNo", 1);
            jsonObject.put("pageSize", 15);
            jsonObject.put("tranContract", false);
            jsonObject.put("tranContact", false);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        parameters.put("param", jsonObject);
        filterNullValue(parameters);

        mCustomerService.addJob(parameters)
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
                        if (jsonObject != null ) {
                            try {
                                JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");

                                // Success means code 0 only; a missing actionMsg gives -1 and is
                                // reported as false.
                                int code = -1;
                                if (actionMsg != null) {
                                    code = actionMsg.optInt("code");
                                }

                                if (customerManageCallbacks != null) {
                                    for (ICustomerManageCallback callback : customerManageCallbacks) {
                                        callback.onAddJobResult(callbackId, code == 0);
                                    }
                                }

                                onApiFinished();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void canAddSaleChance(final long callbackId, final String customerId) {
        mCustomerService.canAddSaleChance(customerId)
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

                        if(jsonObject != null) {
                            JSONObject actionMsg = jsonObject.optJSONObject("actionMsg");
                            if(actionMsg != null) {
                                int code = actionMsg.optInt("code");

                                // Listeners hear about it only for code 0, with data read as a
                                // boolean that defaults to false; other codes and a missing
                                // actionMsg send nothing.
                                if(code == 0) {
                                    boolean canAddSaleChance = jsonObject.optBoolean("data");

                                    if(customerManageCallbacks != null) {
                                        for(ICustomerManageCallback callback : customerManageCallbacks) {
                                            callback.onReturnCanAddSaleChance(callbackId, canAddSaleChance);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    public void getDefaultProperty(final long callbackId) {
        mCustomerService.getDefaultProperty()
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
                        if(jsonObject != null) {
                            try {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // Listeners get the data array parsed as CustomerPropertyDomain; a
                                // missing array sends nothing.
                                if(jsonArray != null) {
                                    Type listType = new TypeToken<ArrayList<CustomerPropertyDomain>>() {}.getType();
                                    ArrayList<CustomerPropertyDomain> properties = new Gson().fromJson(jsonArray.toString(), listType);

                                    if(customerManageCallbacks != null) {
                                        for(ICustomerManageCallback callback : customerManageCallbacks) {
                                            callback.onGetCustomerDefaultProperty(callbackId, properties);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    public void getCrmCreateUrl(final long callbackId, final String module, String typeId, String businessId) {

        // All three arguments must be non-empty, or no request is made.
        if(TextUtils.isEmpty(module) || TextUtils.isEmpty(typeId) || TextUtils.isEmpty(businessId)) {
            return;
        }

        mCustomerService.getCrmCreateUrl(module, typeId, businessId)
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
                        if(jsonObject != null) {
                            try {
                                String url = jsonObject.optString("data");
                                // Only a non-empty data string is passed on, together with the
                                // module the caller gave.
                                if(!TextUtils.isEmpty(url)) {
                                    if(customerManageCallbacks != null) {
                                        for(ICustomerManageCallback callback : customerManageCallbacks) {
                                            callback.onGetCrmCreateUrl(callbackId, module, url);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

}
