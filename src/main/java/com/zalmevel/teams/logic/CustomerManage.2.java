package com.zalmevel.teams.logic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropertyType;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryCondition;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.net.CreateFailedException;
import com.zalmevel.teams.util.LogUtil;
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

/**
 * Customer and contact calls to the server. Each response is mirrored into the local database, and
 * registered ICustomerManageCallback listeners are told the outcome. Rx results arrive on the main
 * thread, and database writes are moved off it.
 */
public class CustomerManage extends BaseManage
        implements ICustomerService {
    private static final String TAG;
    private List<ICustomerManageCallback> customerManageCallbacks;
    private CustomerService mCustomerService;
    private MainlineManage mMainlineManage;
    Handler customerManageHandler;
    private TagManage mTagManage;
    private WatchingManage mWatchingManage;
    private RelevanceManage mRevelanceManage;
    private AttachmentManage mAttachmentManage;
    private EmployeeManage mEmployeeManage;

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
        // Fixed page size 15 and descending order. A null or empty username adds no condition, so
        // all contacts for the user are listed.
        getAllContacts(pageNo, userId, 15, "desc", orderBy, conditions);
    }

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
        // Same as getFilteredContacts, but the caller picks the page size. That size also decides
        // hasMore when the result comes back.
        getAllContacts(pageNo, userId, pageSize, "desc", orderBy, conditions);
    }

    private void getAllContacts(final int pageNo, String userId, final int pageSize, String orderWay, String orderBy,
            List<QueryCondition> filterList) {
        String queryStr = null;
        try {
            JSONObject json = new JSONObject();
            // "conditions" is sent only when there is at least one filter. An empty list sends
            // paging and ordering alone.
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

                    // Errors are only printed. Listeners get no callback and onApiFinished is not
                    // called on this path.
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        dealGetAllContactsResult(pageNo, pageSize, result);

                    }

                });

    }

    /**
     * Listeners are notified only when the response has a "data" array. onApiFinished runs either
     * way, including after a JSON error.
     */
    private void dealGetAllContactsResult(int pageNo, int pageSize, JSONObject result) {
        try {
            if (result != null && result.has("data")) {
                JSONArray drr = result.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<Contact>>() {
                }.getType();
                final ArrayList<Contact> contacts = new Gson().fromJson(drr.toString(),
                        listType);
                // The local insert runs on its own thread while the callbacks below fire at once
                // on the main thread, so listeners may read the database before these contacts are
                // stored.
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

                // hasMore is a guess from page fill: with pageSize 15, 15 rows gives true and 7
                // gives false. A last page of exactly 15 still reports true, so the next request
                // returns empty.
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
        onApiFinished();
    }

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
                // getJSONArray throws when "data" is absent. That lands in the catch, so no
                // callback fires, but onApiFinished still runs.
                JSONArray drr = result.getJSONArray("data");
                Type listType = new TypeToken<ArrayList<Contact>>() {
                }.getType();

                final ArrayList<Contact> contacts = new Gson().fromJson(drr.toString(),
                        listType);

                AsyncTask.execute(new Runnable() {

                    @Override
                    public void run() {
                        // Each contact is linked to the customer before insert. Deleting each id
                        // and then clearing the customer leaves exactly the server's list for it.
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
                });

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
                // Unlike dealGetCustomerContactsResult, listeners are told before the background
                // replace starts, and any exception is caught, not just JSONException.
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
        getSingleCustomer(customerId, callbackId, null, null);
    }

    public void getSingleCustomer(final String customerId, final long callBackId, String fields,
            Module moduleType) {

        Observable<JSONObject> observable;

        // The field-restricted query is used only when fields is non-empty and moduleType is set.
        // Otherwise the full customer is requested.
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
                // An action message ends handling here. Code 900 stores a stub customer with only
                // the id and permission 0. The early return also skips onApiFinished at the end of
                // this method.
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
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                String existTime = resultData.getString("msg");
                                Customer customer = new Gson().fromJson(
                                        resultData.getJSONObject("data").toString(),
                                        Customer.class);

                                if (customer != null && customer.getMainlines() != null
                                        && customer.getMainlines().size() > 0) {
                                    // Every mainline from this response is stored with permission
                                    // -1 before the mainline links are written.
                                    for (int i = 0; i < customer.getMainlines().size(); i++) {
                                        ((Mainline) customer.getMainlines().get(i)).setPermission(-1);
                                    }
                                }

                                // A mismatch is only logged. Below, delete and insert use the id
                                // from the response, while relevances and share entries use the
                                // requested customerId.
                                if (!customerId.equals(customer.getId())) {
                                    LogUtil.i(TAG, "It is not a same customer.");
                                }

                                customer.setExistTime(existTime);

                                // The stored row is removed first, so insertCustomer acts as a
                                // full replace rather than a merge with older local fields.
                                deletePhysicalCustomer(customer.getId());

                                insertCustomer(customer);

                                if (customer.getTags() != null && customer.getTags().size() > 0) {
                                    mTagManage.updateTagLinkForTarget(customer.getId(),
                                            customer.getTags(), Module.customer);
                                }

                                if (customer.getMainlines() != null
                                        && customer.getMainlines().size() > 0) {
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
                                    mRevelanceManage.deleteRelevanceByObjectId(customerId);
                                    mRevelanceManage.insertRelevance(customer.getRelevances());
                                }

                                // All four share types for this customer are cleared before the
                                // server's list is inserted, so entries dropped on the server do
                                // not linger locally.
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.participants);
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.sharer);
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.creater);
                                mEmployeeManage.deleteShareEntryByTargetIdAndType(customerId,
                                        ShareEntry.ShareType.primary);

                                mEmployeeManage.insertShareEntry(customer.getShareEntrys());

                                // Deleting before inserting keeps one watch row per user and
                                // customer even when the customer was already watched.
                                if (customer.isWatched()) {
                                    mWatchingManage.deleteWatch(getLoginUserId(), customer.getId(),
                                            Module.customer);
                                    mWatchingManage.insertWatch(getLoginUserId(), customer.getId(),
                                            Module.customer);
                                } else {
                                    mWatchingManage.deleteWatch(getLoginUserId(), customer.getId(),
                                            Module.customer);
                                }
                                // This thread cannot touch UI-bound listeners, so the stored
                                // customer goes back through customerManageHandler under what 12.
                                // Success callbacks come from that handler, not from this method.
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("EXTRA_CUSTOMER", customer);
                                bundle.putLong("callbackid", callBackId);

                                Message m = new Message();
                                m.setData(bundle);
                                m.what = 12;
                                customerManageHandler.sendMessage(m);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                Thread.currentThread().interrupt();
                            }
                        }
                    }).start();

                } else {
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
        // This runs while the worker thread above may still be writing, so the API counts as
        // finished before the local copy is updated.
        onApiFinished();
    }

    public void getCustomerPropertyList(final int customerId,
            final CustomerPropertyType propertyType) {

        String url = "crmapp/mobile/customerproperty/property";
        // Visit types come from a different endpoint. propertyType must not be null, since getName
        // is called on it.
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
            new AsyncTask<Object, Void, ArrayList<CustomerPropery>>() {

                @Override
                protected ArrayList<CustomerPropery> doInBackground(Object... params) {
                    // params follow the order passed to execute: the response first, then the
                    // property type.
                    JSONObject result = (JSONObject) params[0];
                    ArrayList<CustomerPropery> propertys = null;
                    try {
                        // "propertys" wins over "data" when both are present. If neither exists,
                        // propertys stays null, no callback fires, and onApiFinished still runs in
                        // onPostExecute.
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
                            // Visit types are wiped as a whole first, so entries dropped on the
                            // server vanish. Other types are replaced item by item, and an item is
                            // inserted only when its delete did not return -1.
                            if (params[1] == CustomerPropertyType.visittype) {
                                deleteCustomerProperty(CustomerPropertyType.visittype);
                            }
                            for (int i = 0; i < propertys.size(); i++) {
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
                    // Here onApiFinished waits until the database writes in doInBackground are
                    // done.
                    onApiFinished();
                }
            }.execute(result, propertyType);
        } else {
            onApiFinished();
        }
    }

    public void createContact(final long callbackId, String customerId,
            final Contact contact) {
        Map<String, Object> data = new HashMap<String, Object>();
        JSONObject json = new JSONObject();

        try {
            // The customer link is nested as an object holding only the id, and is left out when
            // customerId is empty.
            if (!TextUtils.isEmpty(customerId)) {
                JSONObject customerJson = new JSONObject();
                customerJson.put("id", customerId);
                json.put("customer", customerJson);
            }
            json.put("username", contact.getUsername());

            // An id is sent only when the contact already has one.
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

            // A contact with no type is sent as handIn.
            if (contact.getContactType() != null) {
                json.put("contactType", contact.getContactType().name());
            } else {
                json.put("contactType", Contact.ContactType.handIn.name());
            }

            // sex is always sent, even when the other optional fields are left out.
            json.put("sex", contact.getSex());

            if (contact.getContactExtendProperties() != null
                    && contact.getContactExtendProperties().size() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<MemorialDayData>>() {
                }.getType();

                // Extend properties go as a separate form field beside "entity", serialized as a
                // MemorialDayData list.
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

                    // A failed request is kept as a draft against the createAndAddress endpoint,
                    // using the same filtered form map, so it can be resent later.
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
                if (checkApiPermissionContact(contact.getId(), result)) {
                    throw new CreateFailedException();
                }

                String status = result.getString("status");
                if ("success".equals(status)) {
                    JSONObject jsonObject = result.getJSONObject("data");
                    // Listeners and the local store get the server's copy of the contact, not the
                    // object that was submitted.
                    final Contact savedContactInfo = new Gson().fromJson(jsonObject.toString(),
                            Contact.class);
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
                    // Failure callbacks receive the contact as submitted.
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
}
