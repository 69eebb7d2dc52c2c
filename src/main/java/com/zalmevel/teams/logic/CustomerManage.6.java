package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.db.BusinessDao;
import com.zalmevel.teams.db.CustomerDao;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.CustomMenu;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.CustomerFormField;
import com.zalmevel.teams.model.OppertunityOfCustomer;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends CRM requests through CustomerService on the io scheduler and handles replies on the main
 * thread, passing parsed results to every registered callback. Request errors are only printed, so
 * callbacks never hear about a failed request.
 */
public class CustomerManage extends BaseManage implements ICustomerService {
	private CustomerService mCustomerService;
	private CustomerDao customerDao;
	private List<ICustomerManageCallback> customerManageCallbacks;

	/**
	 * Stored keys are replaced only when actionMsg.code is 0. A missing actionMsg leaves code at
	 * -1, so nothing is stored and no callback runs.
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
					// The delete runs even when the list is empty, so code 0 with "data": []
					// clears the module's stored keys and reports an empty list.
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
	 * The module is dereferenced before the request, so it must be non-null.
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

	/**
	 * Callbacks always get a non-null list. It is empty when the reply, the module or "data" is
	 * missing.
	 */
	private void dealGetCrmUISettingResult(long callbackId, com.zalmevel.teams.model.Module module, JSONObject object){
		ArrayList<UiSetting> uiSettings = null;
		try{
			if(object != null && module != null){
				JSONArray data = object.optJSONArray("data");
				if(data != null){
					Gson gson = new Gson();
					Type type = new TypeToken<ArrayList<UiSetting>>(){}.getType();
					// The raw array is saved before parsing, so it stays saved even if parsing or
					// sorting then throws and no callback runs.
					SharedPreferencesUtil.saveCrmUISetting(mContext, module, data.toString());
					uiSettings = gson.fromJson(data.toString(), type);
					// Sorts in place, so callbacks see the settings in UiSetting.Comparator order,
					// not in server order.
					Collections.sort(uiSettings, UiSetting.Comparator);
				}
			}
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

    /**
     * Parsing runs on a background thread, and callbacks run in onPostExecute. onApiFinished runs
     * whether or not a list was parsed.
     */
    private void dealGetPerCustomersResult(final long callbackId, final JSONObject object){
        new AsyncTask<Object, Void, ArrayList<Customer>>(){

            @Override
            protected ArrayList<Customer> doInBackground(Object... args) {
                ArrayList<Customer> customers = null;
                try {
                    // This shadows the outer parameter with the value passed to execute.
                    JSONObject object = (JSONObject)args[0];
                    if(object == null){
                        return null;
                    }
                    String dataKey = "data";
                    // getJSONArray throws when "data" is absent. That returns null, which skips
                    // the callbacks.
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

	/**
	 * A null reply returns before onApiFinished. Every other path calls it once at the end.
	 */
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
			// Without actionMsg, code stays 0 and the message stays empty. Callbacks still run
			// when a list was parsed.
			int code = 0;
			String message = "";
			if(object.has("actionMsg")){
				JSONObject jsMsg = object.getJSONObject("actionMsg");
				code = jsMsg.optInt("code");
				message = jsMsg.optString("message");
			}
			if(null != list && !list.isEmpty()){
				// Stored as BusinessVo with only id, name, manager and webUrl copied. The insert
				// runs on android.os.AsyncTask's executor and is not ordered with the callbacks
				// below, which may run before it finishes.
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
			// Callbacks also run for an empty list. They are skipped only when "data" is absent.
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

	/**
	 * Builds queryStr from two passes over entityList: built-in contact conditions, then custom
	 * form-field conditions. The order is always descending on orderBy, and page and num go
	 * through unchanged as pageNo and pageSize.
	 */
	public void getContactsThroughAdvancedSearch(final long callBackId, ArrayList<CusAdvancedSearchEntity> entityList, String num, String page, String orderBy) {
		Map<String, Object> params = new HashMap<>();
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
			// An entity without a defined contact id is skipped here. One entity can add to both
			// arrays if it has both ids.
			for (CusAdvancedSearchEntity entity : entityList){
				condition = new JSONObject();
				if (entity.getDefineContactId()!=null){
					// A condition goes in when it has a value, or when it has no value but an
					// operator, in which case value is sent as "".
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
					// valueOf throws for an unknown or null formType. The outer catch then drops
					// the whole request and only calls onApiFinished.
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
							// Either bound is enough. For example, startNumber "100" with no end
							// sends {id, type, [operate], "startNumber":"100"} and no endNumber
							// key.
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
						// Any other component type is never sent as a custom condition.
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
		// This runs after params are complete, including queryStr.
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
	
	/**
	 * Contacts come from page.result. If either is missing, no callback runs, but onApiFinished
	 * always does.
	 */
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
                        // No onApiFinished is called anywhere in this handler.
                        if(null == jsonObject){
                            return;
                        }
                        try {
                            JSONArray data = jsonObject.optJSONArray("data");
                            Type type = new TypeToken<ArrayList<ContractOfCustomer>>(){}.getType();
                            Gson gson = new Gson();
                            // A missing "data" makes this throw inside the try, so no callback
                            // runs.
                            ArrayList<ContractOfCustomer> list = gson.fromJson(data.toString(), type);
                            // Without actionMsg, code stays 0 and the message stays empty.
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

	/**
	 * Built-in fields come first and server-defined fields are appended after them, so callers get
	 * a fixed prefix of Type_Define_Contact entries. Nothing is sent for a null reply, but
	 * onApiFinished still runs.
	 */
	private void dealGetContactsFormFiledResult(long callbackId, JSONObject object){
		if(object != null){
			try{
				ArrayList<CustomerFormField> list = new ArrayList<>();
				// Starts at 1, so the first Type_Define_Contact constant is never offered. With
				// six constants, five built-in fields are produced.
				for (int index = 1; index < CusAdvancedSearchEntity.Type_Define_Contact.values().length; ++index){
					CustomerFormField one = new CustomerFormField();
					one.setId(CusAdvancedSearchEntity.Type_Define_Contact.values()[index].name());
					one.setName(mContext.getResources().getString(CusAdvancedSearchEntity.Type_Define_Contact.values()[index].getDescribe()));
					one.setOptions(null);
					// The four customer* fields are array-typed. All other built-ins are
					// string-typed.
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
										// Only a "data" of exactly "new" turns quick create off.
										// Any other value, or no "data" at all, leaves it on.
										boolean isQuicklyCreate = true;
										if(jsonObject.has("data")){
											String data = jsonObject.optString("data");
											if(!TextUtils.isEmpty(data) && data.equals("new")){
												isQuicklyCreate = false;
											}
											// The flag is stored per module and per logged-in user
											// id. Other modules are not stored, but callbacks
											// still receive the flag.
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

	/**
	 * Callbacks run only when "data" is present. This handler never calls onApiFinished.
	 */
	private void dealGetCustomMenuResult(long callbackId, JSONObject object){
		try{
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
							boolean isOpenSea = false;
							if(jsonObject.has("data")){
								// optBoolean gives false for a missing or non-boolean value, so
								// the feature counts as off unless the server says true.
								isOpenSea = jsonObject.optBoolean("data");
							}
							if(customerManageCallbacks != null){
								for (ICustomerManageCallback callback : customerManageCallbacks) {
									callback.isOpenSeaEnable(callbackId, isOpenSea);
								}
							}
						}
						// This runs even for a null reply, which sends no callback.
						onApiFinished();
					}
				});
	}
}
