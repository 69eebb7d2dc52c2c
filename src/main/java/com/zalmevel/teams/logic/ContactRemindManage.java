/*
 * Talks to the contact-reminder server endpoints and keeps a local copy of reminders in step with
 * them. Each public request method builds a parameter map or JSON string and calls the Retrofit
 * service on an io thread. The reply is handled on the main thread, where a deal method checks the
 * status and data envelope, writes parsed ContactRemind objects to the DAO, and passes the outcome
 * to every registered listener. Most handlers end with onApiFinished, and errors go through
 * onApiError with a message from string resources. The class is reached through a lazily built
 * shared instance, and its interface methods forward directly to ContactRemindDao.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.ContactRemindDao;
import com.zalmevel.teams.db.impl.IContactRemindService;
import com.zalmevel.teams.logic.impl.IContactRemindManageCallback;
import com.zalmevel.teams.logic.service.ContactRemindService;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.ContactRemindParam;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerPropery;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Serves two roles at once. As a network facade, its results arrive asynchronously through
 * IContactRemindManageCallback listeners. As an IContactRemindService, its methods read and write
 * the local store synchronously on the caller's thread. Success and failure callbacks carry the
 * callbackId the caller passed in, while onApiError and onApiFinished carry none, so those two
 * cannot be tied to a particular request.
 */
public class ContactRemindManage extends BaseManage implements
        IContactRemindService {

    /**
     * Shared instance handed out by getInstance. It is static and long-lived, which is why the
     * lint warning about holding a Context in a static field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private static ContactRemindManage contactRemindManage;

    /**
     * Listeners notified by every handler below. The list is created in the constructor and
     * iterated directly on the main thread. A listener should not register or unregister from
     * inside one of its own callbacks, because that would change the ArrayList during the loop and
     * make its iterator throw ConcurrentModificationException.
     */
    private List<IContactRemindManageCallback> contactRemindManageCallbacks;

    /**
     * Retrofit proxy for the reminder endpoints. Each call returns an Rx stream of JSONObject that
     * the request methods subscribe to.
     */
    private ContactRemindService mContactRemindService;

    /**
     * Local store for reminders, built from the application context. The list fetches, create,
     * update, contact record and delete handlers write their results through it, and the
     * IContactRemindService methods at the end of the class forward to it.
     */
    private ContactRemindDao contactRemindDao;

    /**
     * Returns the shared instance, creating it on first use and replacing it whenever
     * isNeedReSetup() reports true. A replacement starts with an empty listener list, so listeners
     * registered on the old instance hear nothing from requests made through the new one.
     */
    public static ContactRemindManage getInstance(Context context) {
        // Checked once without the lock to skip synchronization on the common path, then again
        // inside it so that two threads racing past the first test do not both construct an
        // instance.
        if (contactRemindManage == null || contactRemindManage.isNeedReSetup()) {
            synchronized (ContactRemindManage.class) {
                if (contactRemindManage == null || contactRemindManage.isNeedReSetup()) {
                    contactRemindManage = new ContactRemindManage(context);
                }
            }
        }
        return contactRemindManage;
    }

    /**
     * Public, so code can also build separate instances that do not share the singleton's
     * listeners. The given context goes to the base class, whose mContext the handlers use to look
     * up string resources.
     */
    public ContactRemindManage(Context context) {
        super(context);
        // The DAO receives the application context rather than the caller's, so whatever it keeps
        // refers to the application and not to an Activity.
        Context appContext = context.getApplicationContext();
        mContactRemindService = RetrofitHelper.createApi(ContactRemindService.class);
        contactRemindManageCallbacks = new ArrayList<>();
        contactRemindDao = ContactRemindDao.getInstance(appContext);
    }

    /**
     * Adds a listener. The list allows duplicates, so the same object added twice is notified
     * twice for each event.
     */
    public void regStreamManageListener(IContactRemindManageCallback cb) {
        contactRemindManageCallbacks.add(cb);
    }

    /**
     * Removes the first occurrence matched by equals. If a listener was registered twice, the
     * other copy stays in place.
     */
    public void unRegStreamManageListener(IContactRemindManageCallback cb) {
        contactRemindManageCallbacks.remove(cb);
    }

    /**
     * Fetches the scheduled, overdue and done reminders for a customer under a module. The module
     * must not be null, because its name() is sent as the module argument. Unlike the other
     * requests, a transport error here is reported to listeners as onApiError with the
     * unknown-error message, followed by onApiFinished.
     */
    public void getContactRemindList(final long callbackId
            , Module module
            , String managerId
            , String customerId) {
        mContactRemindService.getContactRemindList(customerId, managerId, module.name())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        ActionMessage actionMsg = new ActionMessage();
                        actionMsg.setMessage(mContext.getResources().getString(
                                R.string.unknowerror));
                        onApiError(-1, actionMsg);
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // Each response reaches the handler on the main thread, since observeOn
                        // switched delivery there.
                        dealGetSaleChanceContactRemindListResult(callbackId, response);
                    }
                });
    }

    /**
     * 处理多个线索联系提醒列表的结果
     *
     * @param result
     */
    private void dealGetSaleChanceContactRemindListResult(final long callbackId, JSONObject result) {

        // A null body skips every notification except the final onApiFinished.
        if (result != null) {
            try {
                // The envelope must have status equal to success and must contain a data member.
                // Anything else, including a missing status, becomes onApiError with the
                // unknown-error message. For example, {"status":"fail","data":{}} takes the else
                // branch.
                if (result.has("status")
                        && result.getString("status").equals("success") &&
                        result.has("data")) {

                    JSONObject data = result.getJSONObject("data");

                    // All three arrays are required. getJSONArray throws JSONException when a key
                    // is missing or is not an array, which lands in the catch below and reports
                    // the JSON-error message instead of any list.
                    final JSONArray scheduledReminds = data.getJSONArray("scheduledReminds");
                    final JSONArray overTimeReminds = data.getJSONArray("overTimeReminds");
                    final JSONArray doneReminds = data.getJSONArray("doneReminds");

                    // Gson parsing and the database writes run in doInBackground, off the main
                    // thread, and onPostExecute then notifies listeners back on the main thread.
                    // The three arrays are passed as execute arguments, so params[0], params[1]
                    // and params[2] are scheduled, overdue and done, in that order.
                    new AsyncTask<JSONArray, Void, List<ArrayList<ContactRemind>>>() {

                        @SuppressWarnings("unchecked")
                        @Override
                        protected List<ArrayList<ContactRemind>> doInBackground(JSONArray... params) {

                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds ContactRemind objects rather than generic maps.
                            Type type = new TypeToken<ArrayList<ContactRemind>>() {
                            }.getType();

                            Gson gson = new Gson();
                            ArrayList<ContactRemind> scheduledList = gson.fromJson(params[0].toString(), type);
                            ArrayList<ContactRemind> overTimeList = gson.fromJson(params[1].toString(), type);
                            ArrayList<ContactRemind> doneList = gson.fromJson(params[2].toString(), type);

                            // Every parsed reminder is written to the local store before any
                            // listener is notified of the lists.
                            insertContactRemind(scheduledList);
                            insertContactRemind(overTimeList);
                            insertContactRemind(doneList);

                            // Order matters: the callback below reads index 0 as scheduled, index
                            // 1 as overdue and index 2 as done.
                            List<ArrayList<ContactRemind>> list = new ArrayList<ArrayList<ContactRemind>>();
                            list.add(scheduledList);
                            list.add(overTimeList);
                            list.add(doneList);

                            return list;
                        }

                        protected void onPostExecute(List<ArrayList<ContactRemind>> result) {
                            super.onPostExecute(result);

                            // doInBackground always returns exactly three entries, so the size
                            // check only guards the indexing that follows.
                            if (result != null && result.size() == 3 && contactRemindManageCallbacks != null) {
                                for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                    callback.getContactRemindByCustomerIdOrContactIdSuccess(callbackId, result.get(0), result.get(1), result.get(2));
                                }
                            }
                        }
                    }.execute(scheduledReminds, overTimeReminds, doneReminds);
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);
            }
        }
        // Runs as soon as the task is started, not when it finishes. Listeners therefore receive
        // onApiFinished before getContactRemindByCustomerIdOrContactIdSuccess arrives from
        // onPostExecute.
        onApiFinished();

    }

    /**
     * Fetches the same three reminder groups, filtered by customer and contact instead of manager
     * and module. A null customer or contact is sent as an empty string. A transport error is only
     * printed, so in that case listeners get neither onApiError nor onApiFinished.
     */
    public void getContactRemindList(final long callbackId, EmployeeInfo manager, Customer customer, Contact contacter) {
        mContactRemindService.getContactRemindList(customer == null ? "" : customer.getId(),
                (contacter != null) ? contacter.getId() : "")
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
                    public void onNext(JSONObject response) {
                        dealGetContactRemindListResult(callbackId, response);
                    }
                });

    }

    /**
     * 处理基线联系提醒列表的结果
     *
     * @param result
     */
    private void dealGetContactRemindListResult(final long callbackId, JSONObject result) {

        // Handles the reply exactly as the module-based fetch does: the same envelope check, the
        // same three required arrays, the same background parse and store write, and the same
        // listener method with the lists in scheduled, overdue, done order.
        if (result != null) {
            try {
                if (result.has("status")
                        && result.getString("status").equals("success") &&
                        result.has("data")) {

                    JSONObject data = result.getJSONObject("data");

                    final JSONArray scheduledReminds = data.getJSONArray("scheduledReminds");
                    final JSONArray overTimeReminds = data.getJSONArray("overTimeReminds");
                    final JSONArray doneReminds = data.getJSONArray("doneReminds");

                    new AsyncTask<JSONArray, Void, List<ArrayList<ContactRemind>>>() {

                        @SuppressWarnings("unchecked")
                        @Override
                        protected List<ArrayList<ContactRemind>> doInBackground(JSONArray... params) {

                            Type type = new TypeToken<ArrayList<ContactRemind>>() {
                            }.getType();

                            Gson gson = new Gson();
                            ArrayList<ContactRemind> scheduledList = gson.fromJson(params[0].toString(), type);
                            ArrayList<ContactRemind> overTimeList = gson.fromJson(params[1].toString(), type);
                            ArrayList<ContactRemind> doneList = gson.fromJson(params[2].toString(), type);

                            insertContactRemind(scheduledList);
                            insertContactRemind(overTimeList);
                            insertContactRemind(doneList);

                            List<ArrayList<ContactRemind>> list = new ArrayList<ArrayList<ContactRemind>>();
                            list.add(scheduledList);
                            list.add(overTimeList);
                            list.add(doneList);

                            return list;
                        }

                        protected void onPostExecute(List<ArrayList<ContactRemind>> result) {
                            super.onPostExecute(result);

                            if (result != null && result.size() == 3 && contactRemindManageCallbacks != null) {
                                for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                    callback.getContactRemindByCustomerIdOrContactIdSuccess(callbackId, result.get(0), result.get(1), result.get(2));
                                }
                            }
                        }
                    }.execute(scheduledReminds, overTimeReminds, doneReminds);
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);
            }
        }
        // As in the other list handler, this fires before the background task's success callback.
        onApiFinished();

    }


    /**
     * 创建联系提醒（可选择联系人提醒）
     *
     * @param contactRemind
     */
    public void createContactRemind(final long callbackId,
                                    final ContactRemind contactRemind) {

        // Rejects the request before any network call when the reminder, its manager or its
        // contact time is missing; a contactTime of 0 counts as missing. Listeners then get
        // onApiError with the parameter-error message, but no onApiFinished.
        if (contactRemind == null || contactRemind.getManager() == null || contactRemind.getContactTime() == 0) {
            ActionMessage actionMsg = new ActionMessage();
            actionMsg.setMessage(mContext.getResources().getString(
                    R.string.paramerror));
            onApiError(-1, actionMsg);
            return;
        }

        // The fields of the new reminder go into an inner map. That map is serialized to a single
        // JSON string and sent as the param value, next to an optional module. Visit type, contact
        // id and description are sent as empty strings when absent. customerId and saleChanceId
        // are left out instead.
        Map<String, Object> map = new HashMap<>();
        map.put("managerId", contactRemind.getManager().getId());
        if (contactRemind.getCustomer() != null) {
            map.put("customerId", contactRemind.getCustomer().getId());
        }
        // contactTime is held as a number and is sent as the text produced by
        // Utility.getDateTimeYYYYMMDDHHMMDisplay.
        map.put("contactTime", Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind
                .getContactTime()));
        if (contactRemind.getVisitType() != null) {
            map.put("visitType", contactRemind.getVisitType().getMarkValue());
        } else {
            map.put("visitType", "");
        }
        // A newly created reminder is always sent with status "0", as a string.
        map.put("status", "0");
        if (contactRemind.getContacter() != null) {
            map.put("contactId", contactRemind.getContacter().getId());
        } else {
            map.put("contactId", "");
        }
        if (!TextUtils.isEmpty(contactRemind.getDescription())) {
            map.put("description", contactRemind.getDescription());
        } else {
            map.put("description", "");
        }

        // saleChanceId is attached only when the sale chance exists and its id is non-empty.
        // Otherwise the request carries no saleChanceId key at all.
        if (contactRemind.getSaleChance() != null && !TextUtils.isEmpty(contactRemind.getSaleChance().getId())) {
            map.put("saleChanceId", contactRemind.getSaleChance().getId());
        }

        // Example: manager m1, customer c1, no contacter and no description give a param string
        // holding managerId m1, customerId c1, the formatted contactTime, visitType "", status
        // "0", contactId "" and description "". The server receives the whole reminder as one
        // encoded text value.
        JSONObject jsonObject = new JSONObject(map);
        Map<String, Object> params = new HashMap<>();
        params.put("param", jsonObject.toString());

        if (!TextUtils.isEmpty(contactRemind.getModule())) {
            params.put("module", contactRemind.getModule());
        }

        filterNullValue(params);

        mContactRemindService.createContactRemind(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport failure is only printed. Listeners are not notified and do
                        // not get onApiFinished.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealCreateContactRemindResult(callbackId, response);
                    }
                });
    }

    /**
     * 创建联系提醒成功
     *
     * @param result
     */
    private void dealCreateContactRemindResult(long callbackId, JSONObject result) {

        // On success, the server's data object is parsed into a new ContactRemind, saved locally,
        // and passed to createContactRemindSuccess with true. The update handler uses the same
        // listener method with false, so the flag is the only difference between the two success
        // notifications.
        if (result != null) {
            try {
                if (result.has("status")
                        && result.getString("status").equals("success") &&
                        result.has("data")) {

                    JSONObject data = result.getJSONObject("data");

                    // Parsing and the insert happen on the main thread here, unlike the list
                    // handlers, which use a background task.
                    ContactRemind contactRemind = new Gson()
                            .fromJson(data.toString(), ContactRemind.class);

                    insertContactRemind(contactRemind);

                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.createContactRemindSuccess(callbackId, contactRemind, true);
                        }
                    }
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);
            }
        }
        onApiFinished();

    }

    /**
     * 编辑联系提醒
     *
     * @param contactRemind
     */
    public void doupdateContactRemind(final long callbackId, final ContactRemind contactRemind) {

        // Same preconditions as creation: the reminder, its manager and a non-zero contact time
        // are required. Otherwise listeners get onApiError with the parameter-error message and no
        // request is sent.
        if (contactRemind == null || contactRemind.getManager() == null || contactRemind.getContactTime() == 0) {
            ActionMessage actionMsg = new ActionMessage();
            actionMsg.setMessage(mContext.getResources().getString(
                    R.string.paramerror));
            onApiError(-1, actionMsg);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("managerId", contactRemind.getManager().getId());
        // Unlike creation, the inner map carries the reminder id so the server can tell which
        // record to change, and status is taken from the object instead of a fixed "0".
        map.put("id", contactRemind.getId());
        if (contactRemind.getCustomer() != null) {
            map.put("customerId", contactRemind.getCustomer().getId());
        }
        map.put("contactTime", Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind
                .getContactTime()));
        if (contactRemind.getVisitType() != null) {
            map.put("visitType", contactRemind.getVisitType().getMarkValue());
        } else {
            map.put("visitType", "");
        }
        map.put("status", contactRemind.getStatus());
        if (contactRemind.getSaleChance() != null && !TextUtils.isEmpty(contactRemind.getSaleChance().getId())) {
            map.put("saleChanceId", contactRemind.getSaleChance().getId());
        }
        if (contactRemind.getContacter() != null) {
            map.put("contactId", contactRemind.getContacter().getId());
        } else {
            map.put("contactId", "");
        }
        if (!TextUtils.isEmpty(contactRemind.getDescription())) {
            map.put("description", contactRemind.getDescription());
        } else {
            map.put("description", "");
        }

        // Serialized and wrapped the same way as on creation: one param string plus an optional
        // module.
        JSONObject jsonObject = new JSONObject(map);
        Map<String, Object> params = new HashMap<>();
        params.put("param", jsonObject.toString());
        if (!TextUtils.isEmpty(contactRemind.getModule())) {
            params.put("module", contactRemind.getModule());
        }
        filterNullValue(params);
        mContactRemindService.updateContactRemind(params)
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
                    public void onNext(JSONObject response) {
                        dealUpdateContactRemindResult(callbackId, response);
                    }
                });
    }

    /**
     * 处理更新联系提醒的结果
     *
     * @param result
     */
    private void dealUpdateContactRemindResult(long callbackId, JSONObject result) {

        if (result != null) {
            try {
                if (result.has("status")
                        && result.getString("status").equals("success") &&
                        result.has("data")) {

                    JSONObject data = result.getJSONObject("data");

                    ContactRemind contactRemind = new Gson()
                            .fromJson(data.toString(), ContactRemind.class);

                    insertContactRemind(contactRemind);

                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            // false marks this as an edit, sent through the same listener method
                            // the create handler uses.
                            callback.createContactRemindSuccess(callbackId, contactRemind, false);
                        }
                    }
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);
            }
        }
        onApiFinished();

    }

    /**
     * 添加联系记录
     *
     * @param contactRemind
     */
    public void addContactRecord(final long callbackId, final ContactRemind contactRemind) {

        // Records a finished contact and schedules the next one in a single request. The same
        // three fields are required as for creation. Only the current contactTime is checked; the
        // follow-up reminder's time is not validated here.
        if (contactRemind == null || contactRemind.getManager() == null || contactRemind.getContactTime() == 0) {
            ActionMessage actionMsg = new ActionMessage();
            actionMsg.setMessage(mContext.getResources().getString(
                    R.string.paramerror));
            onApiError(-1, actionMsg);
            return;
        }

        // finalParams describes the contact that took place and the reminder it closes.
        // nextRemindParams, built first, describes the follow-up reminder and is nested into
        // finalParams as a JSON string.
        Map<String, Object> finalParams = new HashMap<>();

        //下次联系提醒
        Map<String, Object> nextRemindParams = new HashMap<>();
        // The follow-up reminder keeps the same manager and customer as the current one.
        nextRemindParams.put("managerId", contactRemind.getManager().getId());
        if (contactRemind.getCustomer() != null) {
            nextRemindParams.put("customerId", contactRemind.getCustomer().getId());
        }
        // The follow-up's time, visit type, contacter and description come from the next fields.
        // The outer record below uses the current ones.
        nextRemindParams.put("contactTime", Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind
                .getNextContactTime()));
        if (contactRemind.getNextVisitType() != null) {
            nextRemindParams.put("visitType", contactRemind.getNextVisitType().getMarkValue());
        } else {
            nextRemindParams.put("visitType", "");
        }

        if (contactRemind.getSaleChance() != null && !TextUtils.isEmpty(contactRemind.getSaleChance().getId())) {
            nextRemindParams.put("saleChanceId", contactRemind.getSaleChance().getId());
        }

        // status is the number 0 here, whereas createContactRemind sends the string "0". After
        // serialization this appears as 0 rather than "0" in the JSON text.
        nextRemindParams.put("status", 0);
        // The next contacter's id must also be non-empty to be sent; otherwise contactId is an
        // empty string.
        if (contactRemind.getNextContacter() != null && !TextUtils.isEmpty(contactRemind.getNextContacter().getId())) {
            nextRemindParams.put("contactId", contactRemind.getNextContacter().getId());
        } else {
            nextRemindParams.put("contactId", "");
        }
        String nextDescription = contactRemind.getNextDescription();
        if (!TextUtils.isEmpty(nextDescription)) {
            nextRemindParams.put("description", nextDescription);
        } else {
            nextRemindParams.put("description", "");
        }
        JSONObject nextJsonObject = new JSONObject(nextRemindParams);
        // Stored as text, so the follow-up travels as a JSON string inside the outer map rather
        // than as a nested object.
        finalParams.put("nextRemindParam", nextJsonObject.toString());
        //添加联系记录及本次联系提醒必填属性
        if (!TextUtils.isEmpty(contactRemind.getContactContent())) {
            finalParams.put("content", contactRemind.getContactContent());
        } else {
            // When no content was typed, a default text is built by formatting the
            // contact_remind_default_record string with the reminder's name.
            finalParams.put("content", String.format(mContext.getString(R.string.contact_remind_default_record), contactRemind.getRemindName()));
        }
        // The outer record sends both the visit type's mark value and its display name. Both are
        // empty strings when no type is chosen.
        if (contactRemind.getVisitType() != null) {
            finalParams.put("visitType", contactRemind.getVisitType().getMarkValue());
            finalParams.put("visitTypeName", contactRemind.getVisitType().getName());
        } else {
            finalParams.put("visitType", "");
            finalParams.put("visitTypeName", "");
        }
        // The current contacter is sent as subtargetId. An absent contacter gives an empty string.
        if (contactRemind.getContacter() != null) {
            finalParams.put("subtargetId", contactRemind.getContacter().getId());
        } else {
            finalParams.put("subtargetId", "");
        }
        // oldRemindId names the reminder that this record closes.
        finalParams.put("oldRemindId", contactRemind.getId()); //原联系提醒id
        finalParams.put("managerId", contactRemind.getManager().getId()); //负责人id

        // Only the saleChance module keeps its own name and targets the sale chance id. Every
        // other module, including a missing one, is sent as customer with the customer id as
        // target. Example: module "saleChance" with sale chance s7 gives module saleChance and
        // targetId s7, while a null module with customer c1 gives module customer and targetId c1.
        // In the sale chance branch, a missing sale chance id leaves targetId out.
        if (Module.saleChance.name().equals(contactRemind.getModule())) {
            finalParams.put("module", contactRemind.getModule()); //结束本次联系提醒所属模块
            if (contactRemind.getSaleChance() != null && !TextUtils.isEmpty(contactRemind.getSaleChance().getId())) {
                finalParams.put("targetId", contactRemind.getSaleChance().getId()); //本次联系提醒所属模块主键
            }
        } else {
            finalParams.put("module", "customer"); //结束本次联系提醒所属模块
            if (contactRemind.getCustomer() != null) {
                finalParams.put("targetId", contactRemind.getCustomer().getId()); //本次联系提醒所属模块主键
            } else {
                finalParams.put("targetId", "");
            }
        }
        //真实的联系时间
        finalParams.put("realContactTime", Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind
                .getContactTime()));

        // realContactTime, added just above, is the formatted getContactTime of the current
        // contact, which is the time the record is logged for.
        filterNullValue(finalParams);
        mContactRemindService.addContactRecord(finalParams)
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
                    public void onNext(JSONObject response) {
                        dealAddContactRecordResult(callbackId, response);
                    }
                });
    }

    /**
     * 添加联系记录成功
     *
     * @param result
     */
    private void dealAddContactRecordResult(long callbackId, JSONObject result) {

        if (result != null) {
            try {
                if (result.has("status")
                        && result.getString("status").equals("success") &&
                        result.has("data")) {

                    JSONObject data = result.getJSONObject("data");

                    Gson gson = new Gson();
                    ContactRemind contactRemind = null;
                    // remind is optional. It is read only when the key exists and its string form
                    // is neither empty nor the text null, which is what getString returns for a
                    // JSON null. Example: "remind":null yields no reminder, so
                    // finishContactRemindSuccess receives null. A remind value that is present but
                    // not an object throws and takes the JSON-error path.
                    if (data.has("remind") && !TextUtils.isEmpty(data.getString("remind")) && !data.getString("remind").equals("null")) {
                        contactRemind = gson.fromJson(
                                data.getJSONObject("remind").toString(), ContactRemind.class);
                    }
                    // comment, by contrast, is required. A missing or non-object comment throws
                    // JSONException, and the whole reply is reported with the JSON-error message
                    // even if the remind part parsed.
                    Comment comment = gson.fromJson(data.getJSONObject("comment").toString(), Comment.class);
                    // The new comment is passed to CommentManage.insertComment before the optional
                    // follow-up reminder is saved.
                    CommentManage.getInstance(mContext).insertComment(comment);

                    if (contactRemind != null) {
                        insertContactRemind(contactRemind);
                    }

                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            // true here distinguishes a recorded contact from a plain finish,
                            // which dealFinishContactRemindResult reports with a null reminder and
                            // false.
                            callback.finishContactRemindSuccess(callbackId, contactRemind, true);
                        }
                    }
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);
            }
        }
        onApiFinished();

    }

    /**
     * 批量新建基线联系
     */
    public void batchNewContact(final long callbackId, Module module, ContactRemind contactRemind) {
        // Creates one reminder setting for many customers at once. A null reminder returns
        // silently, and no listener is notified.
        Map<String, Object> map = new HashMap<>();
        if (contactRemind == null) {
            return;
        }
        try {
            if (module != null) {
                map.put("module", module);
            }
            JSONObject jsonObject = new JSONObject();
            // customerIds is sent exactly as the reminder holds it. customerIds, managerId and
            // contactTime are each left out when empty or zero, while visitType and description
            // fall back to empty strings.
            if (!TextUtils.isEmpty(contactRemind.getCustomerIds())) {
                jsonObject.put("customerIds", contactRemind.getCustomerIds());
            }

            if (contactRemind.getManager() != null && !TextUtils.isEmpty(contactRemind.getManager().getId())) {
                jsonObject.put("managerId", contactRemind.getManager().getId());
            }
            if (contactRemind.getContactTime() != 0) {
                jsonObject.put("contactTime", Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind
                        .getContactTime()));
            }
            if (contactRemind.getVisitType() != null && !TextUtils.isEmpty(contactRemind.getVisitType().getMarkValue())) {
                jsonObject.put("visitType", contactRemind.getVisitType().getMarkValue());
            } else {
                jsonObject.put("visitType", "");
            }
            if (!TextUtils.isEmpty(contactRemind.getDescription())) {
                jsonObject.put("description", contactRemind.getDescription());
            } else {
                jsonObject.put("description", "");
            }
            map.put("param", jsonObject.toString());
        } catch (Exception e) {
            // Any failure while building the JSON is only printed. The request still goes out with
            // whatever the map holds at that point, possibly without param.
            e.printStackTrace();
        }

        filterNullValue(map);
        mContactRemindService.batchNewContact(map)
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
                    public void onNext(JSONObject response) {
                        dealBatchNewContactResult(callbackId, response);
                    }
                });
    }

    /**
     * 批量新建基线联系的结果
     *
     * @param response
     */
    private void dealBatchNewContactResult(long callbackId, JSONObject response) {
        try {
            if (response != null && response.has("actionMsg")) {
                // The result is judged by actionMsg.code rather than by status. Whatever code
                // comes back is passed to batchRemindSuccess unchanged, and optInt gives 0 when
                // code is absent. If actionMsg is not an object, optJSONObject returns null, the
                // resulting NullPointerException is caught, and only onApiFinished is sent.
                int code = response.optJSONObject("actionMsg").optInt("code");
                if (contactRemindManageCallbacks != null) {
                    for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                        callback.batchRemindSuccess(callbackId, code);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 保存联系记录草稿
     *
     * @param callbackId
     * @param param
     */
    public void saveContactToDraft(final long callbackId, ContactRemindParam param) {
        // Clears nextType and realType on the caller's own object before sending, so those fields
        // are gone after the call returns. Only the string fields are uploaded.
        param.setNextType(null);
        param.setRealType(null);
        Map<String, Object> map = new HashMap<>();
        // Each field is included only when non-empty, so a draft with nothing filled in sends an
        // empty param object.
        if (!TextUtils.isEmpty(param.getRealContactId())) {
            map.put("realContactId", param.getRealContactId());
        }
        if (!TextUtils.isEmpty(param.getRealVisitType())) {
            map.put("realVisitType", param.getRealVisitType());
        }
        if (!TextUtils.isEmpty(param.getRealContactTime())) {
            map.put("realContactTime", param.getRealContactTime());
        }
        if (!TextUtils.isEmpty(param.getRealDescription())) {
            map.put("realDescription", param.getRealDescription());
        }
        if (!TextUtils.isEmpty(param.getNextContactId())) {
            map.put("nextContactId", param.getNextContactId());
        }
        if (!TextUtils.isEmpty(param.getNextVisitType())) {
            map.put("nextVisitType", param.getNextVisitType());
        }
        if (!TextUtils.isEmpty(param.getNextContactTime())) {
            map.put("nextContactTime", param.getNextContactTime());
        }
        if (!TextUtils.isEmpty(param.getNextDescription())) {
            map.put("nextDescription", param.getNextDescription());
        }

        Map<String, Object> params = new HashMap<>();
        try {
            JSONObject object = new JSONObject(map);
            // Here param is the JSONObject itself, rather than its string form as in the other
            // requests, and it is sent alongside remindId.
            params.put("param", object);
            params.put("remindId", param.getRemindId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        filterNullValue(params);
        mContactRemindService.saveContactToDraft(params).subscribeOn(Schedulers.io())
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
                        dealSaveContactToDraftResult(callbackId, response);
                    }
                });
    }

    /**
     * 保存联系记录草稿的结果
     *
     * @param response
     */
    private void dealSaveContactToDraftResult(long callbackId, JSONObject response) {
        try {
            if (response != null && response.has("actionMsg")) {
                int code = response.optJSONObject("actionMsg").optInt("code");
                // Only code 0 counts as saved and triggers saveTemportySuccess. Any other code, or
                // a missing actionMsg, ends with onApiFinished alone. Because optInt returns 0
                // when actionMsg has no code, that case is also treated as saved.
                if (code == 0) {
                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.saveTemportySuccess(callbackId);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 根据联系提醒id获取联系信息
     *
     * @param callbackId
     * @param remindId
     */
    public void getContactRemindById(final long callbackId, String remindId) {
        // Loads the draft stored for a reminder. The handler turns it into a ContactRemindParam
        // for the listeners.
        mContactRemindService.getContactRemindById(remindId).subscribeOn(Schedulers.io())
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
                        dealGetContactRemindByIdResult(callbackId, response);
                    }
                });
    }

    /**
     * 根据联系提醒id获取联系信息的结果
     *
     * @param response
     */
    private void dealGetContactRemindByIdResult(final long callbackId, JSONObject response) {
        try {
            // status is not checked here. A reply reaches listeners only when it has a data member
            // that is an object; otherwise the handler ends with onApiFinished alone.
            if (response != null && response.has("data")) {
                JSONObject json = response.optJSONObject("data");
                final ContactRemindParam contactRemindParam = new ContactRemindParam();
                if (json != null) {
                    // Fields come from data.temporaryInfo when it is present. Each one is copied
                    // only if its key exists, so absent keys stay at the param's defaults. If
                    // temporaryInfo is present but is not an object, dataObject is null, and the
                    // exception thrown on it is caught, so no listener gets getContactInfo.
                    if (json.has("temporaryInfo")) {
                        JSONObject dataObject = json.optJSONObject("temporaryInfo");
                        if (dataObject.has("remindId")) {
                            contactRemindParam.setRemindId(dataObject.optString("remindId"));
                        }
                        if (dataObject.has("realContactTime")) {
                            contactRemindParam.setRealContactTime(dataObject.optString("realContactTime"));
                        }
                        if (dataObject.has("realVisitType")) {
                            contactRemindParam.setRealVisitType(dataObject.optString("realVisitType"));
                        }
                        if (dataObject.has("realContactId")) {
                            contactRemindParam.setRealContactId(dataObject.optString("realContactId"));
                        }
                        if (dataObject.has("realDescription")) {
                            contactRemindParam.setRealDescription(dataObject.optString("realDescription"));
                        }
                        if (dataObject.has("nextContactTime")) {
                            contactRemindParam.setNextContactTime(dataObject.optString("nextContactTime"));
                        }
                        if (dataObject.has("nextVisitType")) {
                            contactRemindParam.setNextVisitType(dataObject.optString("nextVisitType"));
                        }
                        if (dataObject.has("nextContactId")) {
                            contactRemindParam.setNextContactId(dataObject.optString("nextContactId"));
                        }
                        if (dataObject.has("nextDescription")) {
                            contactRemindParam.setNextDescription(dataObject.optString("nextDescription"));
                        }
                        // propertys is read only inside the temporaryInfo branch. Each entry whose
                        // markValue equals the draft's realVisitType or nextVisitType becomes a
                        // CustomerPropery with that entry's markValue, id, orderNum and name.
                        if (json.has("propertys")) {
                            JSONArray propertys = json.optJSONArray("propertys");
                            if (propertys != null && propertys.length() > 0) {
                                for (int i = 0; i < propertys.length(); i++) {
                                    JSONObject item = propertys.optJSONObject(i);
                                    String markValue = item.optString("markValue");
                                    // Example: realVisitType "2" with propertys [{markValue "1"},
                                    // {markValue "2", name N}] sets realType to the second entry.
                                    // When several entries match, the last one wins, because each
                                    // match overwrites the earlier one. A single entry can fill
                                    // both realType and nextType when the two visit types are
                                    // equal.
                                    if (!TextUtils.isEmpty(markValue) && !TextUtils.isEmpty(contactRemindParam.getRealVisitType())) {
                                        if (markValue.equals(contactRemindParam.getRealVisitType())) {
                                            CustomerPropery type = new CustomerPropery();
                                            type.setMarkValue(item.optString("markValue"));
                                            type.setId(item.optString("id"));
                                            type.setOrderNum(item.optInt("orderNum"));
                                            type.setName(item.optString("name"));
                                            contactRemindParam.setRealType(type);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(markValue) && !TextUtils.isEmpty(contactRemindParam.getNextVisitType())) {
                                        if (markValue.equals(contactRemindParam.getNextVisitType())) {
                                            CustomerPropery type = new CustomerPropery();
                                            type.setMarkValue(item.optString("markValue"));
                                            type.setId(item.optString("id"));
                                            type.setOrderNum(item.optInt("orderNum"));
                                            type.setName(item.optString("name"));
                                            contactRemindParam.setNextType(type);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // A non-empty top-level data.realContactTime overrides the value taken from
                    // temporaryInfo. optString returns an empty string for a missing key, so when
                    // it is absent the draft value stays.
                    String realContactTime = json.optString("realContactTime");
                    if (!TextUtils.isEmpty(realContactTime)) {
                        contactRemindParam.setRealContactTime(realContactTime);
                    }


                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.getContactInfo(callbackId, contactRemindParam);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 结束联系提醒
     *
     * @param contactRemind
     */
    public void finishContactRemind(final long callbackId, final ContactRemind contactRemind) {
        // Sends the reminder id and its current status as a string; for example, status 1 becomes
        // "1". The object is not changed here, and the handler uses it only to roll back on
        // failure.
        mContactRemindService.finishContactRemind(contactRemind.getId(), "" + contactRemind.getStatus())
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
                    public void onNext(JSONObject response) {
                        dealFinishContactRemindResult(contactRemind, callbackId, response);
                    }
                });
    }

    private void dealFinishContactRemindResult(final ContactRemind contactRemind, final long callbackId, JSONObject result) {
        if (result != null) {
            try {
                if (result.has("status")
                        && result.getString("status").equals("success")) {

                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            // Success carries a null reminder and false, and the local store is
                            // not touched.
                            callback.finishContactRemindSuccess(callbackId, null, false);
                        }
                    }
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);

                    // On a failed reply, the reminder's status is inverted and the object is saved
                    // again: 0 becomes 1, and 1 or any other value becomes 0. The same roll-back
                    // runs in the catch below. In both cases it is followed by showMessage with
                    // the sigh_faild string.
                    if (contactRemind.getStatus() == 0) {
                        contactRemind.setStatus(1);
                    } else {
                        contactRemind.setStatus(0);
                    }
                    insertContactRemind(contactRemind);

                    showMessage(R.string.sigh_faild);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);

                if (contactRemind.getStatus() == 0) {
                    contactRemind.setStatus(1);
                } else {
                    contactRemind.setStatus(0);
                }
                insertContactRemind(contactRemind);
                showMessage(R.string.sigh_faild);
            }
        }
        onApiFinished();
    }

    /**
     * 废除联系提醒
     *
     * @param contactRemind
     */
    public void deleteContactRemind(final long callbackId, final ContactRemind contactRemind) {
        // Cancels a reminder. A null reminder returns without a request or any listener call. The
        // reminder id fills both service arguments.
        if (contactRemind == null) {
            return;
        }
        mContactRemindService.deleteContactRemind(contactRemind.getId(), contactRemind.getId())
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
                    public void onNext(JSONObject response) {
                        dealDeleteContactRemindResult(contactRemind, callbackId, response);
                    }
                });
    }

    /**
     * 删除联系提醒
     *
     * @param contactRemind
     */
    public void doDeleteContactRemind(final long callbackId, final ContactRemind contactRemind) {

        // Stricter than deleteContactRemind above: the manager, the customer and a non-zero
        // contact time are also required, otherwise listeners get onApiError with the
        // parameter-error message. Both methods use the same endpoint and the same handler.
        if (contactRemind == null || contactRemind.getManager() == null || contactRemind.getCustomer() == null || contactRemind.getContactTime() == 0) {
            ActionMessage actionMsg = new ActionMessage();
            actionMsg.setMessage(mContext.getResources().getString(
                    R.string.paramerror));
            onApiError(-1, actionMsg);
            return;
        }
        mContactRemindService.deleteContactRemind(contactRemind.getId(), contactRemind.getId())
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
                    public void onNext(JSONObject response) {
                        dealDeleteContactRemindResult(contactRemind, callbackId, response);
                    }
                });
    }

    /**
     * 处理废除联系提醒的结果
     *
     * @param result
     */
    private void dealDeleteContactRemindResult(final ContactRemind contactRemind, final long callbackId, JSONObject result) {
        if (result != null) {
            try {
                if (result.has("status")
                        && result.getString("status").equals("success")) {
                    // With a single ContactRemind argument, this call resolves to the local-store
                    // overload near the end of the class, not to the network
                    // deleteContactRemind(long, ContactRemind). It removes the local row without
                    // sending a second request.
                    deleteContactRemind(contactRemind);
                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.doDeleteContactRemindSuccess(callbackId, contactRemind);
                        }
                    }
                } else {
                    ActionMessage actionMsg = new ActionMessage();
                    actionMsg.setMessage(mContext.getResources().getString(
                            R.string.unknowerror));
                    onApiError(-1, actionMsg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ActionMessage actionMsg = new ActionMessage();
                actionMsg.setMessage(mContext.getResources().getString(
                        R.string.jsonerror));
                onApiError(-1, actionMsg);
            }
        }
        onApiFinished();
    }

    /**
     * 获取多个线索的联系提醒列表
     *
     * @param callBackId
     * @param managerId
     * @param module
     * @param remindType
     */
    public void getCustomerTotalContactReminder(final long callBackId, String managerId, Module module, String remindType) {
        // Fetches the grouped reminder lists (today, tomorrow, scheduled and overdue) for a
        // manager. Unlike most earlier requests, the map is sent as is, without filterNullValue.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(managerId)) {
            map.put("managerId", managerId);
        }
        if (module != null) {
            if (!TextUtils.isEmpty(module.name())) {
                map.put("module", module.name());
            }
        }
        // queryStr always asks for every record; the string sent is {"filter":{"type":"all"}}.
        JSONObject filterJson = new JSONObject();
        JSONObject queryStrJson = new JSONObject();
        try {
            filterJson.put("type", "all");
            queryStrJson.put("filter", filterJson);
            map.put("queryStr", queryStrJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(remindType)) {
            map.put("remindType", remindType);
        }
        mContactRemindService.getCustomerTotalContactReminder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Transport errors here reach listeners as
                        // onGetCustomerContactReminderFailure, but without onApiFinished.
                        if (contactRemindManageCallbacks != null) {
                            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                callback.onGetCustomerContactReminderFailure(callBackId);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealCustomerTotalContactReminderListResult(callBackId, response);
                    }
                });
    }

    private void dealCustomerTotalContactReminderListResult(long callbackId, JSONObject response) {
        if (response != null) {
            try {
                // optString turns a missing status into an empty string, so the check fails
                // instead of throwing.
                if ("success".equals(response.optString("status")) && response.has("data")) {
                    Map<String, ArrayList<ContactRemind>> remindLists = new HashMap<>();
                    Type type = new TypeToken<ArrayList<ContactRemind>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // If data is not an object, it is null here, and the first optJSONObject call
                    // on it throws; the catch turns that into a failure callback.
                    JSONObject data = response.optJSONObject("data");
                    ArrayList<ContactRemind> remindList;
                    // Each of the four pages is optional. A page that is present and has a result
                    // array is parsed, stored locally and put into remindLists under the same key
                    // used in the reply. A missing page or result leaves its key out of the map
                    // entirely, so an absent key means that page was not returned.
                    JSONObject todayJson = data.optJSONObject("todayPage");
                    JSONObject tomorrowJson = data.optJSONObject("tomoPage");
                    JSONObject scheduledJson = data.optJSONObject("scheduledPage");
                    JSONObject overTimeJson = data.optJSONObject("overTimePage");
                    if (todayJson != null) {
                        JSONArray today = todayJson.optJSONArray("result");
                        if (today != null) {
                            remindList = gson.fromJson(today.toString(), type);
                            remindLists.put("todayPage", remindList);
                            insertContactRemind(remindList);
                        }
                    }
                    if (tomorrowJson != null) {
                        JSONArray tomorrow = tomorrowJson.optJSONArray("result");
                        if (tomorrow != null) {
                            remindList = gson.fromJson(tomorrow.toString(), type);
                            remindLists.put("tomoPage", remindList);
                            insertContactRemind(remindList);
                        }
                    }
                    if (scheduledJson != null) {
                        JSONArray scheduled = scheduledJson.optJSONArray("result");
                        if (scheduled != null) {
                            remindList = gson.fromJson(scheduled.toString(), type);
                            remindLists.put("scheduledPage", remindList);
                            insertContactRemind(remindList);
                        }
                    }
                    if (overTimeJson != null) {
                        JSONArray overTime = overTimeJson.optJSONArray("result");
                        if (overTime != null) {
                            remindList = gson.fromJson(overTime.toString(), type);
                            remindLists.put("overTimePage", remindList);
                            insertContactRemind(remindList);
                        }
                    }
                    // A success callback can therefore receive an empty map when data holds none
                    // of the pages.
                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.onGetCustomerContactReminderSuccess(callbackId, remindLists);
                        }
                    }
                } else {
                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.onGetCustomerContactReminderFailure(callbackId);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (contactRemindManageCallbacks != null) {
                    for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                        callback.onGetCustomerContactReminderFailure(callbackId);
                    }
                }
            }
        }
        onApiFinished();
    }

    /**
     * 批量删除联系提醒
     *
     * @param callBackId
     * @param ids
     * @param managerId
     * @param module
     * @param remindType
     */
    public void batchDeleteContactRemind(final long callBackId, HashSet<String> ids, String managerId, Module module, String remindType) {
        Map<String, Object> map = new HashMap<>();
        // ids are joined in the set's iteration order, each followed by a comma, so {"a","b"} may
        // be sent as "a,b," or as "b,a,". An empty set gives an empty string, and a null set
        // leaves ids out.
        if (ids != null) {
            StringBuilder sb = new StringBuilder();
            for (String id : ids) {
                sb.append(id);
                sb.append(",");
            }
            map.put("ids", sb.toString());
        }
        if (!TextUtils.isEmpty(managerId)) {
            map.put("managerId", managerId);
        }
        if (module != null) {
            if (!TextUtils.isEmpty(module.name())) {
                map.put("module", module.name());
            }
        }
        JSONObject filterJson = new JSONObject();
        JSONObject queryStrJson = new JSONObject();
        try {
            filterJson.put("type", "all");
            queryStrJson.put("filter", filterJson);
            map.put("queryStr", queryStrJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(remindType)) {
            map.put("remindType", remindType);
        }
        mContactRemindService.batchDeleteContactRemind(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (contactRemindManageCallbacks != null) {
                            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                callback.onBatchDeleteContactRemindFailure(callBackId);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        // Success is judged by status alone. A null response sends neither
                        // callback, only onApiFinished. The onError path above sends the failure
                        // callback but not onApiFinished.
                        if (response != null) {
                            if ("success".equals(response.optString("status"))) {
                                if (contactRemindManageCallbacks != null) {
                                    for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                        callback.onBatchDeleteContactRemindSuccess(callBackId);
                                    }
                                }
                            } else {
                                if (contactRemindManageCallbacks != null) {
                                    for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                        callback.onBatchDeleteContactRemindFailure(callBackId);
                                    }
                                }
                            }
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * 加载更多线索的联系提醒列表
     *
     * @param callBackId
     * @param managerId
     * @param module
     * @param remindType
     * @param dateType
     * @param startIndex
     * @param fragmentType
     */
    public void loadMoreContactRemind(final long callBackId, String managerId, Module module, final String remindType, String dateType, final int startIndex, final String fragmentType) {
        // Fetches the next page of one reminder group. fragmentType is not sent. It and remindType
        // are captured and passed back in every success and failure callback, so the listener can
        // tell which list the page belongs to.
        Map<String, Object> map = new HashMap<>();
        if (!TextUtils.isEmpty(managerId)) {
            map.put("managerId", managerId);
        }
        if (module != null) {
            if (!TextUtils.isEmpty(module.name())) {
                map.put("module", module.name());
            }
        }
        JSONObject filterJson = new JSONObject();
        JSONObject queryStrJson = new JSONObject();
        try {
            filterJson.put("type", "all");
            queryStrJson.put("filter", filterJson);
            map.put("queryStr", queryStrJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(remindType)) {
            map.put("remindType", remindType);
        }
        if (!TextUtils.isEmpty(dateType)) {
            map.put("dateType", dateType);
        }
        // startIndex is always sent, including 0, while dateType is sent only when non-empty.
        map.put("startIndex", startIndex);
        filterNullValue(map);
        mContactRemindService.loadMoreContactRemind(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        if (contactRemindManageCallbacks != null) {
                            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                callback.onLoadMoreContactReminderFailure(callBackId, remindType, fragmentType);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        dealLoadMoreContactRemind(callBackId, remindType, fragmentType, response);
                    }
                });
    }

    private void dealLoadMoreContactRemind(final long callbackId, final String remindType, String fragmentType, JSONObject response) {

        if (response != null) {
            try {
                if ("success".equals(response.optString("status")) && response.has("data")) {
                    Type type = new TypeToken<ArrayList<ContactRemind>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // Here data must be a JSON array, unlike the grouped fetch, where it is an
                    // object of pages. Any other shape takes the failure path.
                    JSONArray data = response.optJSONArray("data");
                    if (data != null) {
                        ArrayList<ContactRemind> remindList = gson.fromJson(data.toString(), type);
                        // Pages loaded this way are handed only to listeners and are not written
                        // to the local store.
                        if (contactRemindManageCallbacks != null) {
                            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                callback.onLoadMoreContactReminderSuccess(callbackId, remindType, fragmentType, remindList);
                            }
                        }
                    } else {
                        if (contactRemindManageCallbacks != null) {
                            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                                callback.onLoadMoreContactReminderFailure(callbackId, remindType, fragmentType);
                            }
                        }
                    }
                } else {
                    if (contactRemindManageCallbacks != null) {
                        for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                            callback.onLoadMoreContactReminderFailure(callbackId, remindType, fragmentType);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (contactRemindManageCallbacks != null) {
                    for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                        callback.onLoadMoreContactReminderFailure(callbackId, remindType, fragmentType);
                    }
                }
            }
        }
        onApiFinished();
    }

    /**
     * 获取联系提醒相关的数据异常时，通知各个监听去更新UI
     *
     * @param errorcode
     * @param actionMsg
     */
    private void onApiError(int errorcode, ActionMessage actionMsg) {
        // Shared error fan-out for the request handlers. Every caller in this class passes -1 as
        // the code, with a message taken from string resources.
        if (contactRemindManageCallbacks != null) {
            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                callback.onApiError(errorcode, actionMsg);
            }
        }
    }

    /**
     * Signals the end of a request to every listener without saying which request it was.
     * Validation failures and most onError handlers never reach it.
     */
    protected void onApiFinished() {
        if (contactRemindManageCallbacks != null) {
            for (IContactRemindManageCallback callback : contactRemindManageCallbacks) {
                callback.onApiFinished();
            }
        }
    }

    /**
     * The IContactRemindService methods below forward straight to the DAO on the calling thread.
     * None of them touches the network or notifies listeners. This overload returns the DAO's
     * result unchanged.
     */
    @Override
    public long insertContactRemind(ContactRemind contactRemind) {
        return contactRemindDao.insertContactRemind(contactRemind);
    }

    /**
     * Called from the list handlers, including from doInBackground, so it runs on the main thread
     * in some cases and on a background thread in others.
     */
    @Override
    public void insertContactRemind(ArrayList<ContactRemind> contactReminds) {
        contactRemindDao.insertContactRemind(contactReminds);
    }

    @Override
    public void updateContactRemind(ContactRemind contactRemind) {
        contactRemindDao.updateContactRemind(contactRemind);
    }

    @Override
    public void updateContactRemind(ArrayList<ContactRemind> contactReminds) {
        contactRemindDao.updateContactRemind(contactReminds);
    }

    /**
     * This is the overload that dealDeleteContactRemindResult calls after a successful server
     * delete.
     */
    @Override
    public void deleteContactRemind(ContactRemind contactRemind) {
        contactRemindDao.deleteContactRemind(contactRemind);
    }

    @Override
    public void deleteContactRemind(ArrayList<ContactRemind> contactReminds) {
        contactRemindDao.deleteContactRemind(contactReminds);
    }

    @Override
    public ArrayList<ContactRemind> loadContactReminds(String customerId) {
        return contactRemindDao.loadContactReminds(customerId);
    }

    @Override
    public ContactRemind loadContactRemind(String remindId) {
        return contactRemindDao.loadContactRemind(remindId);
    }

    /**
     * Reads like this one return stored rows only and trigger no request, so they reflect only
     * what has been written locally.
     */
    @Override
    public ArrayList<ContactRemind> loadAllContactReminds(String managerId, String remindType, String dateArea) {
        return contactRemindDao.loadAllContactReminds(managerId, remindType, dateArea);
    }

    @Override
    public ArrayList<ContactRemind> loadAllContactRemindsByModule(String managerId, String remindType, Module module) {
        return contactRemindDao.loadAllContactRemindsByModule(managerId, remindType, module);
    }

    @Override
    public ArrayList<ContactRemind> loadMultiUserContactReminds(List<String> managerIds, long startTime, long endTime) {
        return contactRemindDao.loadMultiUserContactReminds(managerIds, startTime, endTime);
    }

    @Override
    public ArrayList<Long> loadMultiUserContactRemindsHasData(List<String> managerIds, long startTime, long endTime) {
        return contactRemindDao.loadMultiUserContactRemindsHasData(managerIds, startTime, endTime);
    }
}
