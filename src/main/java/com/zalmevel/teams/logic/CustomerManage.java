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

public class CustomerManage extends BaseManage implements ICustomerService
{
	private static final String TAG = "CustomerManage";

	private static CustomerManage customerManage;
	private CustomerDao customerDao;
	private EmployeeManage mEmployeeManage;
	private WatchingManage mWatchingManage;
	private MainlineManage mMainlineManage;
	private List<ICustomerManageCallback> customerManageCallbacks;
	private List<IMemorialDayManageCallback> memorialDayManageCallbacks;
	private TagManage mTagManage;
	private RelevanceManage mRevelanceManage;
	private AttachmentManage mAttachmentManage;

	private CustomerService mCustomerService;
	private final int GETSINGLECUSTOMER = 12;
	private final String EXTRA_CUSTOMER = "EXTRA_CUSTOMER";
	private Gson mGson = new Gson();

	// 收到单个客户后补全负责人信息并通知回调
	Handler customerManageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			if (msg.what == GETSINGLECUSTOMER)
			{
				Customer customer = (Customer) msg.getData().getSerializable(EXTRA_CUSTOMER);
				// The partial manager is replaced with the locally stored employee record only
				// when one is found. Otherwise the object from the message is kept. A null
				// customer is still passed to listeners.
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
				// This key must match the one the sender puts in the message bundle, otherwise the
				// id reads as 0.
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

	public static CustomerManage getInstance(Context context)
	{
		// This is double-checked creation. The instance is also rebuilt whenever isNeedReSetup()
		// reports true, so callers must not cache the returned object across that change.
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
		// The parameter is swapped for the application context before anything is built. This way
		// the singleton and the managers it fetches never keep an Activity alive. super() still
		// receives the context as passed in.
		context = context.getApplicationContext();
		customerDao = new CustomerDao(context);
		mCustomerService = RetrofitHelper.createApi(CustomerService.class);
		customerManageCallbacks = new ArrayList<ICustomerManageCallback>();
		memorialDayManageCallbacks = new ArrayList<IMemorialDayManageCallback>();
		mWatchingManage = WatchingManage.getInstance(context);
		mTagManage = TagManage.getInstance(context);
		mRevelanceManage = RelevanceManage.getInstance(context);
		mAttachmentManage = AttachmentManage.getInstance(context);
		mEmployeeManage = EmployeeManage.getInstance(context);
	}

	/**
	 * Registering the same listener twice has no effect. Listeners are kept in registration order.
	 */
	public void regCustomerManageListener(IMemorialDayManageCallback listener)
	{
		if (!memorialDayManageCallbacks.contains(listener))
		{
			memorialDayManageCallbacks.add(listener);
		}
	}

	public void unRegCustomerManageListener(IMemorialDayManageCallback listener)
	{
		if (memorialDayManageCallbacks.contains(listener))
		{
			memorialDayManageCallbacks.remove(listener);
		}
	}

	public void regCustomerManageListener(ICustomerManageCallback listener)
	{
		if (!customerManageCallbacks.contains(listener))
		{
			customerManageCallbacks.add(listener);
		}
	}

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
								// Any parse or listener exception is printed and swallowed. In
								// that case no listener hears about the lookup.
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

		JSONObject jsonParams = null;
		try{
			Gson gson = new Gson();
			// The whole search entity is serialized and includePermission is added. If
			// serialization fails, an empty string is sent as the filter body.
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
		// This is signalled before parsing. Listeners are always called, with an empty list when
		// the response, "page" or "result" is missing.
		this.onApiFinished();

		ArrayList<Customer> customers = new ArrayList<>();
		if (response != null)
		{
			JSONObject page = response.optJSONObject("page");
			if(page != null){
				JSONArray datas = page.optJSONArray("result");

				if(datas != null && datas.length() > 0){

					for(int i = 0;i < datas.length();i++){
						JSONObject jsonItem = datas.optJSONObject(i);

						Customer customer = new Customer();
						customer.setName(jsonItem.optString("name"));
						// Recycle-bin rows reuse Customer fields. resourceId becomes the id,
						// deleteTime is stored as last contact time, and the deletor is stored as
						// manager.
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
				// There is no search entity for recycle-bin results, so listeners receive null
				// here.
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
		// Asking for page 1 with the largest int page size fetches every permitted customer in a
		// single request.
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
		// A null response reaches no listener. A missing or empty "result" gives listeners an
		// empty list. Entries without an id are skipped.
		if (response != null)
		{
			try {
				JSONObject dataJson = response.optJSONObject("data");
				if (dataJson != null  && dataJson.optJSONArray("result") != null && dataJson.optJSONArray("result").length() > 0) {
					JSONArray jsonArray = dataJson.optJSONArray("result");

					ArrayList<String> permissionCustomerIds = new ArrayList<>();
					for (int i = 0;i < jsonArray.length();i++){
						JSONObject jsonObject = jsonArray.optJSONObject(i);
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
		// contractOnOff is sent only when true, while addShare is always sent.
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
				// The code starts at -1, so a missing actionMsg counts as a failed transfer. Only
				// code 0 is success.
				int code = -1;
				if(actionMsg != null){
					code = actionMsg.optInt("code");
				}

				for (ICustomerManageCallback l : customerManageCallbacks)
				{
					l.onTransferCustomer(callbackId, code == 0 ? true:false);
				}
				// This is reached only after listeners run, and never for a null response.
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
		Map<String, Object> params = new HashMap<>();
		// These three keys are always put, even when empty. Contact fields below are added only
		// when non-empty.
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
		// Listeners are called only when "data" is a JSON object. onApiFinished runs in every
		// case.
		try {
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

	private void getCustomerListByFilterCallback(final String userId,
			JSONObject response, final CrmSearchParamEntity searchParam)
	{
		if (response != null)
		{
			try
			{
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
								if (item.isWatched())
								{
									// Deleting before inserting leaves exactly one watch row per
									// customer, however many times the list is reloaded. Unwatched
									// customers only get their row removed.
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

							// The filter type decides which share type the stored customers are
							// filed under. The "custom" type deliberately stores nothing, so
							// filtered lists never overwrite the local cache.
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
								// These customers are filed under the "belongs" share type and are
								// stored with the deleted flag set.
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

				// JSON is parsed off the main thread. It returns null when "page" or "result" is
				// missing, and then no listener is called.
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

						// Persistence runs only after listeners have had the list and
						// onApiFinished has fired, so the UI never waits on database writes. The
						// same list object is handed to the storing task.
						asyncTask.execute(result);
					}
				}.execute(response);

			} catch (Exception e)
			{
				e.printStackTrace();
				onApiFinished();
			}
		}

	}

	private void setCustomerShareEntryData(ArrayList<Customer> customers,
			String userId, ShareType shareType)
	{
		// Customers are stored before their share entries. Each entry gets a freshly generated id
		// and links this user to the customer under the given share type.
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
				// When the permission check handles the response, the method returns before
				// onApiFinished is called.
				if(this.checkApiPermissionContact(contactId, response)){
					return;
				}

				// A response without "status" shows its "msg". A status other than "success" shows
				// nothing.
				if (response.has("status"))
				{
					if ("success".equals(response.getString("status")))
					{
						JSONObject object = response.getJSONObject("data");
						Gson gson = new Gson();
						final Contact savedContactInfo = gson.fromJson(object.toString(), Contact.class);

						// The contact is replaced (delete then insert) on a separate thread.
						// Listeners below are notified at once, so they may run before the local
						// copy is updated.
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
		// Common filtered contacts always use a page size of 15 in descending order.
		getAllContacts(pageNo, filterSqls, 15, "desc", manager, filterSqlsExts);
	}

}
