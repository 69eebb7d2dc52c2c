package com.zalmevel.teams.logic;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.IEmployeeService;
import com.zalmevel.teams.db.impl.IOrgGroupService;
import com.zalmevel.teams.db.impl.IShareEntryService;
import com.zalmevel.teams.event.RefreshEmployeeInfoEvent;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.logic.service.EmployeeService;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.InviteEntity;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Employee requests. Each public call runs its request on the io scheduler and hands the JSON to a
 * deal*Result method on the main thread. That method notifies every registered
 * IEmployeeManageCallback; most callbacks carry the caller's callBackId so a listener can tell
 * which request answered.
 */
public class EmployeeManage extends BaseManage implements IEmployeeService, IShareEntryService, IOrgGroupService {


    private EmployeeService mEmployeeService;
    /**
     * Listeners are notified in list order, always on the main thread, because every subscription
     * observes on AndroidSchedulers.mainThread().
     */
    private List<IEmployeeManageCallback> employeeManageCallbacks = new ArrayList<IEmployeeManageCallback>();

    public void Invitepersonnel(final long callBackId, InviteEntity entity) {


        Map<String, Object> params = new HashMap<>();
        // The request is sent only when both invitee and contact are non-empty.
        if (entity != null && !TextUtils.isEmpty(entity.getInvitee()) && !TextUtils.isEmpty(entity.getContact())) {

            params.put("inviteInfo.invitee", entity.getInvitee());

            String strContact = "";
            // Only when Utility.isMobilePhone86 accepts the contact is it trimmed by length. At 13
            // characters the first two and the last one are dropped, and at 14 the first three and
            // the last one. Both leave 10 characters, e.g. length 13 gives substring(2, 12). Any
            // other length, or a contact that fails the check, is sent unchanged.
            if (Utility.isMobilePhone86(entity.getContact())) {

                if (entity.getContact().length() == 13) {
                    strContact = entity.getContact().substring(2, entity.getContact().length() - 1);
                } else if (entity.getContact().length() == 14) {
                    strContact = entity.getContact().substring(3, entity.getContact().length() - 1);
                } else {
                    strContact = entity.getContact();
                }
            } else {
                strContact = entity.getContact();
            }
            params.put("inviteInfo.contact", strContact);

            filterNullValue(params);
            mEmployeeService
                    .Invitepersonnel(params)

                    .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                    .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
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
                            dealInvitepersonnelResult(callBackId, result);
                        }
                    });
        } else {
            // Missing invitee or contact: the call just finishes, and no callback is notified.
            onApiFinished();
        }
    }

    private void dealInvitepersonnelResult(long callBackId, JSONObject result) {
        try {
            if (result != null && result.has("inviteInfo")) {
                Gson gson = new Gson();
                // Parses only the "inviteInfo" object. A response without it finishes without
                // notifying callbacks.
                InviteEntity inviteEntity = gson.fromJson(result.getJSONObject("inviteInfo").toString(), InviteEntity.class);
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onNewInvitePersonSuccess(callBackId, inviteEntity);
                    }
                }
            }
        } catch (JSONException e) {
            onApiFinished();
            e.printStackTrace();
        }

        onApiFinished();
    }


    public void InvitePersons(final long callBackId, ArrayList<InviteEntity> invitePersons) {
        // A null or empty list shows the no_select_invite_people prompt and finishes without a
        // request.
        if (invitePersons != null && invitePersons.size() >= 1) {
            try {
                JSONObject param = new JSONObject();
                JSONArray array = new JSONArray();
                for (InviteEntity invite : invitePersons) {
                    JSONObject obj = new JSONObject();
                    obj.put("inviteNo", invite.getInviteNo());
                    obj.put("invitee", invite.getInvitee());
                    String strContact = "";

                    // Same trimming rule as in Invitepersonnel, so a contact reaches the server in
                    // the same form from either path; change both together.
                    if (Utility.isMobilePhone86(invite.getContact())) {

                        if (invite.getContact().length() == 13) {
                            strContact = invite.getContact().substring(2, invite.getContact().length() - 1);
                        } else if (invite.getContact().length() == 14) {
                            strContact = invite.getContact().substring(3, invite.getContact().length() - 1);
                        } else {
                            strContact = invite.getContact();
                        }
                    } else {
                        strContact = invite.getContact();
                    }

                    obj.put("contact", strContact);
                    array.put(obj);
                }
                // Payload shape: {"inviteInfos":[{"inviteNo":…,"invitee":…,"contact":…}, …]}, one
                // object per entry, in list order.
                param.putOpt("inviteInfos", array);
                mEmployeeService
                        .InvitePersons(param)

                        .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                        .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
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
                                dealInvitePersonsResult(callBackId, result);
                            }
                        });
            } catch (Exception e) {
                // A failure while building the payload finishes the call without sending anything.
                e.printStackTrace();
                onApiFinished();
            }

        } else {
            showMessage(com.zalmevel.teams.R.string.no_select_invite_people);
            onApiFinished();
        }
    }

    private void dealInvitePersonsResult(long callBackId, JSONObject result) {
        try {
            // A response without "inviteInfos" finishes without notifying callbacks.
            if (result != null && result.has("inviteInfos")) {
                Gson gson = new Gson();
                JSONArray array = result.getJSONArray("inviteInfos");
                Type type = new TypeToken<ArrayList<InviteEntity>>() {
                }.getType();
                ArrayList<InviteEntity> invitees = gson.fromJson(array.toString(), type);

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onInvitePersonsSuccess(callBackId, invitees);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            onApiFinished();
        }

        onApiFinished();
    }

    public void getInvitedList(final long callBackId) {
        // Requests page 1 with a page size of 1000, so only the first 1000 invites take part in
        // the merge.
        mEmployeeService
                .getInvitedList(1, 1000, "")

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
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
                        dealGetInvitedListResult(callBackId, result);
                    }
                });
    }

    /**
     * Merges the server's invite list with the local colleagues from loadAllUsers. A colleague
     * contact that exactly matches an invite's contact marks that invite accepted. A contact with
     * no match is appended as a new accepted entry named after the colleague. Colleagues with
     * neither email nor mobile are skipped. Every callback receives the merged list.
     */
    private void dealGetInvitedListResult(final long callBackId, JSONObject result) {
        try {
            if (result != null) {

                // A missing "page" or "result" throws JSONException. The catch then skips the
                // callbacks, but onApiFinished still runs.
                JSONArray array = result.getJSONObject("page").getJSONArray("result");
                Type type = new TypeToken<ArrayList<InviteEntity>>() {
                }.getType();
                ArrayList<InviteEntity> invitees = new Gson().fromJson(array.toString(), type);
                ArrayList<EmployeeInfo> colleagues = loadAllUsers();
                if (colleagues != null && colleagues.size() > 0) {
                    for (EmployeeInfo colleague : colleagues) {
                        // contact 为空的时候，不需要处理
                        if (!(TextUtils.isEmpty(colleague.getEmail()) && TextUtils.isEmpty(colleague.getMobile()))) {
                            // 邮箱为空时，判断电话
                            if (TextUtils.isEmpty(colleague.getEmail()) && !TextUtils.isEmpty(colleague.getMobile())) {
                                // Gson yields null for a JSON null array. Start an empty list so
                                // the colleague entries can still be added.
                                if (invitees == null) {
                                    invitees = new ArrayList<InviteEntity>();
                                }
                                // With an empty list no match is possible, so this does the same
                                // as the not-found branch below.
                                if (invitees.size() < 1) {
                                    InviteEntity mobileinvite = new InviteEntity();
                                    mobileinvite.setContact(colleague.getMobile());
                                    mobileinvite.setInvitee(colleague.getUsername());
                                    mobileinvite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(mobileinvite);
                                } else {
                                    boolean isContains = false;
                                    int pos = 0;
                                    // Exact, case-sensitive comparison that stops at the first
                                    // hit. Only that invite is marked accepted; later duplicates
                                    // of the same contact keep their status.
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getMobile().equals(invitees.get(i).getContact())) {
                                            isContains = true;
                                            pos = i;
                                            break;
                                        }
                                    }
                                    if (isContains) {
                                        InviteEntity invite = invitees.get(pos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(pos, invite);
                                    } else {
                                        InviteEntity mobileinvite = new InviteEntity();
                                        mobileinvite.setContact(colleague.getMobile());
                                        mobileinvite.setInvitee(colleague.getUsername());
                                        mobileinvite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(mobileinvite);
                                    }
                                }

                            } else if (!TextUtils.isEmpty(colleague.getEmail()) && TextUtils.isEmpty(colleague.getMobile())) {
                                if (invitees == null) {
                                    invitees = new ArrayList<InviteEntity>();
                                }
                                if (invitees.size() < 1) {
                                    InviteEntity invite = new InviteEntity();
                                    invite.setContact(colleague.getEmail());
                                    invite.setInvitee(colleague.getUsername());
                                    invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(invite);
                                } else {
                                    boolean isContains = false;
                                    int pos = 0;
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getEmail().equals(invitees.get(i).getContact())) {
                                            isContains = true;
                                            pos = i;
                                            break;
                                        }
                                    }
                                    if (isContains) {
                                        InviteEntity invite = invitees.get(pos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(pos, invite);
                                    } else {
                                        InviteEntity invite = new InviteEntity();
                                        invite.setContact(colleague.getEmail());
                                        invite.setInvitee(colleague.getUsername());
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(invite);
                                    }
                                }
                            } else {
                                //邮箱和电话都有的時候，电话和邮箱分别标记为已接受
                                if (invitees == null) {
                                    // Mobile and email are handled independently. Each either
                                    // marks its matching invite or is appended, so a colleague
                                    // with both can add two entries.
                                    invitees = new ArrayList<InviteEntity>();
                                }
                                if (invitees.size() < 1) {
                                    InviteEntity invite = new InviteEntity();
                                    invite.setContact(colleague.getMobile());
                                    invite.setInvitee(colleague.getUsername());
                                    invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(invite);

                                    InviteEntity emailinvite = new InviteEntity();
                                    emailinvite.setContact(colleague.getEmail());
                                    emailinvite.setInvitee(colleague.getUsername());
                                    emailinvite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                    invitees.add(emailinvite);
                                } else {
                                    boolean isContainsPhone = false;
                                    boolean isContainsEmail = false;
                                    int phonePos = 0;
                                    int emailPos = 0;
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getMobile().equals(invitees.get(i).getContact())) {
                                            isContainsPhone = true;
                                            phonePos = i;
                                            break;
                                        }
                                    }
                                    if (isContainsPhone) {
                                        InviteEntity invite = invitees.get(phonePos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(phonePos, invite);
                                    } else {
                                        InviteEntity invite = new InviteEntity();
                                        invite.setContact(colleague.getMobile());
                                        invite.setInvitee(colleague.getUsername());
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(invite);
                                    }

                                    // This scan runs after the mobile step, so it also sees an
                                    // entry just appended for the mobile.
                                    for (int i = 0; i < invitees.size(); i++) {
                                        if (colleague.getEmail().equals(invitees.get(i).getContact())) {
                                            isContainsEmail = true;
                                            emailPos = i;
                                            break;
                                        }
                                    }
                                    if (isContainsEmail) {
                                        InviteEntity invite = invitees.get(emailPos);
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.set(emailPos, invite);
                                    } else {
                                        InviteEntity invite = new InviteEntity();
                                        invite.setContact(colleague.getEmail());
                                        invite.setInvitee(colleague.getUsername());
                                        invite.setStatus(ContactsRetrieve.InviteStatus.accepted.name());
                                        invitees.add(invite);
                                    }
                                }
                            }
                        }
                    }
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetInvitedList(callBackId, invitees);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    public void getCarInfoEdit(String employeeId) {
        mEmployeeService
                .getCarInfoEdit(employeeId)

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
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
                        dealGetCarInfoEditResult(result);
                    }
                });
    }

    private void dealGetCarInfoEditResult(JSONObject result) {
        try {
            if (result != null) {
                Gson gson = new Gson();
                // "employee", "assistantEntrys", "shareEntrys" and "openAccess" are required; if
                // any is absent, getJSONObject or getJSONArray throws and the callbacks are
                // skipped. "userImpl", "otherDepartments" and "otherPositions" are optional and
                // default to none or to empty lists.
                JSONObject employee = result.getJSONObject("employee");
                JSONArray assistants = result.getJSONArray("assistantEntrys");
                JSONArray shares = result.getJSONArray("shareEntrys");
                JSONArray visiblilitys = result.getJSONArray("openAccess");
                JSONObject userObj = null;
                if (result.has("userImpl")) {
                    userObj = result.getJSONObject("userImpl");
                }
                JSONArray departments = result.optJSONArray("otherDepartments");
                JSONArray postions = result.optJSONArray("otherPositions");
                Type type = new TypeToken<ArrayList<EmployeeInfo>>() {
                }.getType();
                ArrayList<EmployeeInfo> assistantList = gson.fromJson(assistants.toString(), type);
                ArrayList<EmployeeInfo> shareUser = gson.fromJson(shares.toString(), type);
                ArrayList<EmployeeInfo> open = gson.fromJson(visiblilitys.toString(), type);
                ArrayList<Department> partDepartment = new ArrayList<>();
                ArrayList<Department> otherPostions = new ArrayList<>();
                if (departments != null && departments.length() > 0) {

                    for (int i = 0; i < departments.length(); i++) {
                        Department department = gson.fromJson(departments.optJSONObject(i).toString(), Department.class);
                        partDepartment.add(department);
                    }
                }

                if (postions != null && postions.length() > 0) {
                    for (int i = 0; i < postions.length(); i++) {
                        Department department = gson.fromJson(postions.optJSONObject(i).toString(), Department.class);
                        otherPostions.add(department);
                    }
                }
                // Department and position entries are parsed one by one into Department, in array
                // order.
                EmployeeInfo emp = gson.fromJson(employee.toString(), EmployeeInfo.class);

                // The binding email and mobile are taken from userImpl, not from the employee
                // object.
                if (userObj != null && userObj.has("email")) {
                    emp.setBindingEmail(userObj.getString("email"));
                }

                if (userObj != null && userObj.has("mobile")) {
                    emp.setBindingMobile(userObj.getString("mobile"));
                }

                emp.setAssistantEntrys(assistantList);
                emp.setShareEntrys(shareUser);
                emp.setOpenAccess(open);
                emp.setPartTimeDeparmentList(partDepartment);
                emp.setOtherPostion(otherPostions);
                // A sticky post is made only for the logged-in user's own card, so a subscriber
                // that registers later still gets the refreshed info. It is posted before
                // insertUser stores the record.
                if (emp.getId().equals(SharedPreferencesUtil.getLoginUserId(mContext))) {
                    EventBus.getDefault().postSticky(new RefreshEmployeeInfoEvent(emp));
                }
                insertUser(emp);

                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onGetCardinfoSuccess(emp);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 保存部门信息
     */
    public void saveDeaprment(final long callbackId, String departmentId, String departmentName, String departmentValue) {
        mEmployeeService.saveDeaprment(departmentId, departmentName, departmentValue).subscribeOn(Schedulers.io())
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
                dealSaveDeaprmentResult(callbackId, jsonObject);
            }

        });
    }

    private void dealSaveDeaprmentResult(long callBackId, JSONObject data) {
        try {
            if (data != null) {
                // When isApiHasActionMessage returns true this method returns at once, without
                // notifying callbacks.
                if (isApiHasActionMessage("", data)) {
                    return;
                }
                // pos is 0 when the response carries a non-empty otherDepartments array, otherwise
                // -1. Callbacks receive it together with the server message.
                JSONArray array = data.optJSONArray("otherDepartments");
                String message = data.optString("message");
                int pos = -1;
                if (array != null && array.length() > 0) {
                    pos = 0;
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.setDeparment(message, pos);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 保存岗位信息
     */
    public Subscription saveOtherPosition(final long callBackId, String positionId, String positionName, String positionValue) {
        // Returns the Subscription so the caller can unsubscribe. The other requests in this class
        // do not expose theirs.
        return mEmployeeService.saveOtherPosition(positionId, positionName, positionValue).subscribeOn(Schedulers.io())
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
                        dealSaveOtherPositionResult(callBackId, jsonObject);
                    }

                });
    }

    private void dealSaveOtherPositionResult(long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                if (isApiHasActionMessage("", jsonObject)) {
                    return;
                }
                // Reads the "otherDepartments" key; pos is 0 when that array is non-empty and -1
                // otherwise.
                JSONArray array = jsonObject.optJSONArray("otherDepartments");
                String message = jsonObject.optString("message");
                int pos = -1;
                if (array != null && array.length() > 0) {
                    pos = 0;
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.setPosition(message, pos);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * @param callBackId         回调id
     * @param employeeRecordId   记录id
     * @param employeeId         用户id
     * @param propertyValue      属性值
     * @param spropertyType      类型
     */
    public void savePosition(final long callBackId, String employeeRecordId, String employeeId, String propertyValue, String spropertyType) {
        Map<String, Object> params = new HashMap<>();
        params.put("employeeId", employeeId);
        // The record id goes in "employee.id", separate from the "employeeId" parameter.
        params.put("employee.id", employeeRecordId);
        params.put("propertyName", spropertyType);
        // The property name is part of the form key: spropertyType "email" sends "employee.email"
        // = propertyValue. propertyName tells the server which field the value belongs to.
        params.put("employee." + spropertyType, propertyValue);
        filterNullValue(params);
        mEmployeeService
                .savePosition(params)

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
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
                        dealSavePositionResult(callBackId, result);
                    }
                });
    }

    private void dealSavePositionResult(long callBackId, JSONObject result) {
        try {
            if (result != null) {

                String sProperty = "";
                if (result.has("propertyName")) {
                    sProperty = result.getString("propertyName");
                }
                Gson gson = new Gson();
                // "employee" is required. If it is absent, JSONException skips the callbacks, but
                // onApiFinished still runs.
                EmployeeInfo info = gson.fromJson(result.getJSONObject("employee").toString(), EmployeeInfo.class);
                // The server message travels on the EmployeeInfo. onSaveProperty runs whether or
                // not a message is present.
                if (result.has("message")) {
                    info.setMessage(result.optString("message"));
                }
                if (employeeManageCallbacks != null) {
                    for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                        callback.onSaveProperty(callBackId, sProperty, info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 通用更新信息接口
     */
    public void saveProperty(final long callBackId, String employeeId, String propertyValue, String spropertyType) {
        Map<String, Object> params = new HashMap<>();

        params.put("employee.id", employeeId);
        params.put("propertyName", spropertyType);
        params.put("employee." + spropertyType, propertyValue);
        filterNullValue(params);
        mEmployeeService
                .saveProperty(params)

                .subscribeOn(Schedulers.io())//call()方法在io线程中执行
                .observeOn(AndroidSchedulers.mainThread())//回调方法在Main线程中执行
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
                        dealSavePropertyResult(callBackId, result);
                    }
                });
    }

    private void dealSavePropertyResult(long callBackId, JSONObject result) {
        try {
            if (result != null) {

                String sProperty = "";
                if (result.has("propertyName")) {
                    sProperty = result.getString("propertyName");
                }
                Gson gson = new Gson();
                EmployeeInfo info = gson.fromJson(result.getJSONObject("employee").toString(), EmployeeInfo.class);
                String message = null;
                if (result.has("message")) {
                    message = result.optString("message");
                }
                // An absent or empty message means success. Any non-empty message goes to
                // onSavePropertyFaile instead of onSaveProperty.
                if (TextUtils.isEmpty(message)) {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onSaveProperty(callBackId, sProperty, info);
                        }
                    }
                } else {
                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            callback.onSavePropertyFaile(callBackId, message);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 离职
     *
     * @param userId
     */
    public void resignation(final long callBackId, String userId) {
        mEmployeeService.resignation(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealResignationResult(callBackId, jsonObject);
            }

        });
    }

    private void dealResignationResult(long callBackId, JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // A "message" key is shown to the user and no callback runs. Otherwise the
                // returned employee is reported as a save of the "status" property.
                if (jsonObject.has("message")) {
                    showMessage(jsonObject.getString("message"));
                } else {
                    Gson gson = new Gson();
                    EmployeeInfo info = gson.fromJson(jsonObject.getJSONObject("employee").toString(), EmployeeInfo.class);

                    if (employeeManageCallbacks != null) {
                        for (IEmployeeManageCallback callback : employeeManageCallbacks) {
                            // "status" is passed as the property name, so listeners handle a
                            // resignation like any other property save.
                            callback.onSaveProperty(callBackId, "status", info);
                        }
                    }
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * 复职
     *
     * @param userId
     */
    public void rehire(final long callBackId, String userId) {
        mEmployeeService.rehire(userId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onNext(JSONObject jsonObject) {
                dealRehireResult(callBackId, jsonObject);
            }

        });
    }

}
