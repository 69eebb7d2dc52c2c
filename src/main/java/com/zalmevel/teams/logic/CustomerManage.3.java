package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.util.SharedPreferencesUtil;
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
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Customer and contact operations against CustomerService. Network calls subscribe on the io
 * scheduler and deliver on the main thread, and results reach every registered
 * ICustomerManageCallback. Most result handlers end with onApiFinished whether or not parsing
 * succeeded.
 */
public class CustomerManage extends BaseManage implements ICustomerService {
	private CustomerService mCustomerService;
	private List<ICustomerManageCallback> customerManageCallbacks;
	private EmployeeManage mEmployeeManage;

	/**
	 * Creates a contact from scanned data. Optional fields are sent only when non-empty, and
	 * contactType defaults to handIn. The returned Observable emits the stored server copy, or
	 * null on a permission failure, a non-success status or unparsable JSON.
	 */
	public Observable<Contact> createContactByNetScan(final Customer customer,
			final Contact contact) {
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
			JSONObject jsonCustomer = new JSONObject();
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
			// Extended properties travel as a separate "extendProperties" parameter, serialized as
			// a MemorialDayData list, not inside the entity. An empty list sends nothing.
			if (contact.getContactExtendProperties() != null && contact.getContactExtendProperties().size()>0) {
				Gson gson = new Gson();
				Type type = new TypeToken<ArrayList<MemorialDayData>>(){}.getType();
				String json = gson.toJson(contact.getContactExtendProperties(), type);
				params.put("extendProperties", json);
			}
			params.put("entity", entity.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		filterNullValue(params);
		return mCustomerService.createContactByNetScan(params)
				.map(new Func1<JSONObject, Contact>() {

					@Override
					public Contact call(JSONObject obj) {
						try {
							if (obj != null) {
								// A failed permission check yields null, and nothing is written
								// locally.
								if (checkApiPermissionContact(contact.getId(), obj)) return null;
								
								String status = obj.has("status") ? obj
										.getString("status") : "";
								if ("success".equals(status)) {
									JSONObject jsonContact = obj
											.getJSONObject("data");
									Gson gson = new Gson();
									// This local shadows the contact argument, so the server's
									// version, with its assigned id, is what gets stored and
									// emitted.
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
	 * Emits true only when isApiSuccess accepts the response. A JSON error gives false rather than
	 * an error signal.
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
	 * Asks for one page of up to 1000 matches, newest updateTime first, filtered by keywords. If
	 * the query object cannot be serialized, it returns before any request is made.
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

	/**
	 * The response mixes both kinds of record. Each item is routed by its "module" field, and
	 * items whose module is neither "customer" nor "contact" are dropped. A missing "data" array
	 * skips the callbacks, but onApiFinished still runs.
	 */
	private void dealQueryRepeatCustomerResult(JSONObject obj) {
		if (obj != null) {
			try {
				JSONArray arr = obj.getJSONArray("data");
				JSONArray cus_arr = new JSONArray();
				JSONArray con_arr = new JSONArray();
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

	/**
	 * selfId carries the login user's id with the name being checked.
	 */
	public void queryRepeatCustomerNew(long callbackid, String name) {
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

	/**
	 * Builds partial customers holding only id, name, manager name and permission. optString gives
	 * "" and optInt gives 0 for absent fields. Callbacks receive an empty list when "data" is
	 * empty.
	 */
	private void dealQueryRepeatCustomerResultNew(JSONObject obj) {
		if (obj != null) {
			try {
				JSONArray arr = obj.getJSONArray("data");
				ArrayList<Customer> customers = new ArrayList<Customer>();
				if (arr != null && arr.length() > 0) {
					for (int i = 0; i < arr.length(); i++) {
						JSONObject item = arr.optJSONObject(i);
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
	 * Creates a customer. params is final because onError reuses the same map to save the request
	 * as a draft when the network call fails.
	 */
	public void createCustomer(final Customer customer) {
		final Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
			entity.put("id", customer.getId());
			if (customer.getManager() != null
					&& !TextUtils.isEmpty(customer.getManager().getId())) {
				JSONObject manager = new JSONObject();
				manager.put("id", customer.getManager().getId());
				entity.put("manager", manager);
			}

			entity.put("name", customer.getName());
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
			// Per-user defaults are keyed by the login id followed by the suffix, e.g. user "42"
			// reads "42KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY". The stored value is a JSON array of
			// property objects.
			String value = SharedPreferencesUtil.getString(
					mContext,
					SharedPreferencesUtil.getLoginUserId(mContext)
							+ "KEY_CREATE_CUSTOMER_DEFAULT_PROPERTY");
			if (!TextUtils.isEmpty(value)) {
				try {
					JSONArray jarray = new JSONArray(value);
					// Each stored object is put under its own propertyType as key. A later entry
					// with the same type replaces an earlier one, and a type equal to "id",
					// "name", "manager" or "mainlines" replaces that field.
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
					ex.printStackTrace();
				}
			}
		} catch (Exception e) {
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

						// The draft keeps the endpoint path and the exact parameters so the
						// request can be replayed later.
						addRequestToDBAsDraft("crmapp/mobile/customer/create",
								params, Module.customer, customer.getId(), customer.getName());
					}

					@Override
					public void onNext(JSONObject obj) {
						dealCreateCustomerResult(customer, obj);
					}
				});
	}

	/**
	 * The response's "data" is a boolean telling whether the customer limit is reached. Network
	 * errors are ignored and no callback fires.
	 */
	@Deprecated
	public void createCustomerConfirmMax() {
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
				// A response carrying an action message stops handling by throwing, before the
				// status is read.
				if (isApiHasActionMessage(customer.getId(), obj))
					throw new CreateFailedException();
				String status = obj.getString("status");
				if (!TextUtils.isEmpty(status) && status.equals("success")) {
					JSONObject jcus = obj.getJSONObject("data");
					Gson gson = new Gson();
					Customer cus = gson
							.fromJson(jcus.toString(), Customer.class);
					// Records the login user as owner of the new customer in the local share
					// table. This happens before updateCustomer and the callbacks, so listeners
					// already see the ownership.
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
					String msg = obj.getString("msg");
					// faildMsg is the fixed failure title. msg is the detail text.
					String faildMsg = mContext
							.getString(R.string.customer_create_faild);
					// Known server message keys are replaced by localized texts. Any other msg is
					// passed to the callbacks unchanged.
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
	 * Creates a property value of the given type. targetId is sent only when a customer id is
	 * given.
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
					// The type is taken from the request, overriding whatever the parsed response
					// held, so the property is stored under the type the caller asked for.
					property.setPropertyType(propertyType);
					insertCustomerProperty(property);
					if (customerManageCallbacks != null) {
						for (ICustomerManageCallback callback : customerManageCallbacks) {
							callback.onCreateCustomerProperySuccess(property);
						}
					}
				} else {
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
		// "DELETE" is passed to the service along with the contact id.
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
				if (checkApiPermissionContact(contact.getId(), obj)) return;
				// The local row is deleted on a background task. The callbacks below fire right
				// away and do not wait for that delete to finish.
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
					// Removes the customer locally only after the server reports success.
					// Callbacks are then notified with null, not with the customer.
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
				onApiFinished();
				e.printStackTrace();
			}
		}
		onApiFinished();
	}

	public void updateAddressMap(final String customerId, String address,
			double lat, double lng, final long callbackId) {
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

	/**
	 * Callbacks fire only when the returned "data" id equals the customer that was edited. Any
	 * other response just ends the call.
	 */
	private void dealUpdateAddressMapResult(String customerId,
			long callbackId, JSONObject obj) {
		if (obj != null) {
			try {
				if (obj.has("data")) {
					String id = obj.getString("data");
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
	 * Sends only the one changed property. Reference properties (status, type, region, industry)
	 * go as {"id": ...} and are left out when the id is null or empty. For manager, the entity
	 * stays empty. oldValue is passed through untouched to the result handler.
	 */
	public void modifyCustomer(final Customer.CustomerProperty property,
			final Customer customer, final Object oldValue) {
		Map<String, Object> params = new HashMap<String, Object>();
		JSONObject entity = new JSONObject();
		try {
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

}
