package com.zalmevel.teams.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.db.impl.ICustomerService;
import com.zalmevel.teams.logic.impl.ICustomerManageCallback;
import com.zalmevel.teams.logic.service.CustomerService;
import com.zalmevel.teams.model.BaseEntity;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactStatus;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerConditionType;
import com.zalmevel.teams.model.CustomerFormField;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.lang.reflect.Type;
import java.util.ArrayList;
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
 * Manager for customer and contact requests. Each request runs on an RxJava io thread, and its
 * result is handled on the Android main thread, so the handlers and listener callbacks below
 * always run on the main thread.
 */
public class CustomerManage extends BaseManage implements ICustomerService {

    private CustomerService mCustomerService;

    /**
     * Listeners told about each result. The list may be null, so every dispatch checks it first.
     */
    private List<ICustomerManageCallback> customerManageCallbacks;

    /**
     * 修改客户属性返回数据处理
     */
    private void dealModifyCustomerResult(final Customer.CustomerProperty key, final Customer obj,
                                          final Object arg, JSONObject jsonObject) {
        // A null response skips all parsing and callbacks but still reaches onApiFinished at the
        // end.
        if (jsonObject != null) {
            try {
                // When this check reports the response as handled, the method returns here. No
                // callback runs and the onApiFinished call below is not reached.
                if (isApiHasActionMessage(obj.getId(), jsonObject)) {
                    return;
                }
                // getString throws if "status" is absent. The catch then logs it, and only
                // onApiFinished runs, with no callback.
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    // A success status alone is not enough. Without a "data" object the change is
                    // reported to listeners as a failure with the generic modify-failed text.
                    if (jsonObject.has("data")) {
                        JSONObject datasJsonObject = jsonObject.getJSONObject("data");
                        Gson gson = new Gson();
                        Customer customer = gson.fromJson(datasJsonObject.toString(),
                                Customer.class);
                        // The local copy is updated from the server's version before listeners are
                        // told, and listeners receive the parsed object, not the one passed in.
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
                    // Only these two server keys are turned into localized text. Any other "msg"
                    // value reaches listeners and the toast exactly as the server sent it.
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
                    // The toast appears after every listener has been told, using the same
                    // message.
                    showMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs on every path that does not return early, including a null response and a JSON
        // parse failure.
        onApiFinished();
    }

    /**
     * 删除客户属性
     */
    public void destroyCustomerProperty(final String id,final String customerId) {
        // The service takes the customer id first and the property id second, the reverse of this
        // method's parameter order. The response body is never inspected; any emitted response
        // only ends the API call.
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
        // Only the one field named by property is sent. A name that matches no branch sends an
        // empty entity "{}".
        Map<String, Object> params = new HashMap<String, Object>();
        JSONObject customerJson = new JSONObject();
        try {
            if ("username".equals(property)) {
                // Null text fields are sent as "" rather than left out of the entity.
                customerJson.put("username", (contact.getUsername() != null ? contact
                        .getUsername() : ""));
            } else if ("title".equals(property)) {
                customerJson.put("title", (contact.getTitle() != null ? contact.getTitle() : ""));
            } else if ("call".equals(property)) {
                customerJson.put("call", (contact.getCall() != null ? contact.getCall() : ""));
            } else if ("status".equals(property)) {
                // Without a status, the ContactStatus.effective constant is put in its place.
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
                // sex is always sent as its string form.
                customerJson.put("sex", contact.getSex() + "");
            } else if ("interest".equals(property)) {
                customerJson.put("interest", (contact.getInterest() != null ? contact
                        .getInterest() : ""));
            } else if ("content".equals(property)) {
                customerJson.put("content", (contact.getContent() != null ? contact
                        .getContent() : ""));
            } else if ("customer".equals(property)) {
                JSONObject customer = new JSONObject();
                // A contact with no customer is sent with customer id 0.
                if (contact.getCustomer() != null) {
                    customer.put("id", contact.getCustomer().getId());
                    customerJson.put("customer", customer);
                } else {
                    customer.put("id", 0);
                    customerJson.put("customer", customer);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If building the entity fails, no request is sent, but onApiFinished still runs so
            // the caller is not left waiting.
            onApiFinished();
            return;
        }

        // The server receives the entity as one JSON string under "entity", not as separate form
        // fields.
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
                // When this check reports the response as handled, the method returns before
                // updating anything and before onApiFinished.
                if (checkApiPermissionContact(obj.getId(), jsonObject)) {
                    return;
                }
                String status = jsonObject.getString("status");
                if (!TextUtils.isEmpty(status) && status.equals("success")) {
                    // getJSONObject throws if "data" is absent on success. That lands in the
                    // catch, so no listener is told.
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
                    // On failure this only shows the message. Unlike the customer paths, no
                    // failure callback is sent.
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
        // operateType is passed through unchanged. This method does not check it.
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
                    // The failure message goes to listeners exactly as the server sent it, and no
                    // toast is shown here.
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
        Map<String, Object> param = new HashMap<>();
        // The module is sent by its enum constant name, for example "crm" for a constant named
        // crm.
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
        // Builds the condition types, each with its own options, and the common form fields, then
        // hands both to the listeners.
        if (jsonObject != null) {
            JSONArray typeData = jsonObject.optJSONArray("typeData");
            JSONArray typeFieldOptions = jsonObject.optJSONArray("typeFieldOptions");
            JSONArray commonField = jsonObject.optJSONArray("commonField");
            // Only commonField falls back to an empty array when absent, so a response without it
            // yields an empty field list.
            if (commonField == null) {
                commonField = new JSONArray();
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

            // Options are grouped by matching field id, keeping server order. An option whose
            // fieldId matches no condition type is dropped, and a type with no matching option
            // gets an empty list rather than null.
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

            // The listener list is read once into a local variable, and the loop uses that same
            // list throughout.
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

        Map<String, Object> mapParams = new HashMap<String, Object>();

        // The current user's id is sent with every search, alongside queryStr.
        mapParams.put("employeeId", SharedPreferencesUtil.getLoginUserId(mContext)); //当前登录者id

        Gson gson = new Gson();
        // region 生成queryStr
        try {
            CrmSearchParamEntity paramEntity = new CrmSearchParamEntity();
            // Paging values are sent as strings. Sorting is always "default" in descending order.
            paramEntity.setPageNo(String.valueOf(pageIndex));
            paramEntity.setPageSize(String.valueOf(pageSize));
            paramEntity.setOrderBy("default");
            paramEntity.setOrderWay("desc");
            // Gson leaves out null fields by default, so these filters are left out of queryStr
            // entirely.
            paramEntity.setFilterCommentType(null);
            paramEntity.setFilterMainlines(null);
            paramEntity.setFilterPrimarys(null);
            paramEntity.setFilterTags(null);

            // Searching deleted data sets deleteStatus "2". Admins then load without permission
            // filtering, and others see only what they deleted.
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
            // This runs after the deleted-data branch, so openSea replaces any load type set
            // above. A deleteStatus set there stays in place.
            if (isSearchKill) {
                paramEntity.setFilterLoadDataType(Constants.LoadDataType.openSea);
                paramEntity.setFilterKeyWords(shareType);
                paramEntity.setFilterTargetId(shareTypeName);
            }
            // The paging and filter entity is serialized first. The three condition arrays are
            // added to the same object afterwards.
            JSONObject queryJsonObject = new JSONObject(gson.toJson(paramEntity));

            JSONArray conditionArray = new JSONArray();

            //自定义字段(标准字段)
            JSONArray jsonArrayOfCustomValue = new JSONArray();
            //自定义字段(自定义字段)
            JSONArray jsonArrayOfCustomTypeValue = new JSONArray();

            //region 生成 conditionArray 数据
            for (CusAdvancedSearchEntity entity : searchList) {
                // Each entry is routed by what it carries. A defineId makes a standard condition,
                // a form field id makes a custom condition, and anything else becomes a name
                // "like" search.
                JSONObject condition = new JSONObject();

                if (entity.getDefineId() != null) {
                    switch (entity.getDefineId()) {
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
                            // Ids are de-duplicated in first-seen order and joined with commas.
                            // For example, ids "3", "5", "3" become "3,5".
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
                                    // An exception here, or anywhere in this loop outside the
                                    // inner try blocks, goes to the outer catch. The whole search
                                    // is then abandoned without a request.
                                    condition.put("operate", entity.getOperateValue().name());
                                }
                            } else {
                                try {
                                    // With no chosen values, only an isnull or isnotnull operator
                                    // still produces a condition, sent with an empty value. The
                                    // inner try keeps a failure here from aborting the search,
                                    // though the condition may be left half-filled.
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
                            StringBuffer stringBuffer = new StringBuffer();
                            // A range needs at least one bound above zero. A missing side becomes
                            // "all", for example a start only gives "<start date>~all". With
                            // neither bound set, the condition stays empty.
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
                                // Delete time is filtered on the delete log column, not on the
                                // enum name.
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
                                    // The deletor filter likewise targets the delete log column.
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
                    // Every defineId entry appends its condition, even when nothing was filled in
                    // and it is still an empty object.
                    conditionArray.put(condition);
                } else if (entity.getFormFiledId() != null) {

                    // valueOf throws for a null or unknown form type. That reaches the outer catch
                    // and cancels the whole search.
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
                                // For text-like fields the entity type id is sent only with
                                // type-specific custom conditions.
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
                            // Either bound alone is enough. Bounds are sent as the strings
                            // entered, and the entity type id is always included.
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
                        jsonArrayOfCustomValue.put(condition);
                    } else if ("typeCustomConditions".equals(entity.getCustomFieldType())) {
                        jsonArrayOfCustomTypeValue.put(condition);
                    }
                } else {
                    // An entry with neither id is treated as a plain name search using "like".
                    condition.put("id", "name");
                    condition.put("type", CusAdvancedSearchEntity.DefineOperateType.string.name());
                    condition.put("operate", "like");
                    condition.put("value", entity.getCustomerName());
                    conditionArray.put(condition);
                }
            }
            // All three arrays are always sent, even when empty.
            queryJsonObject.put("conditions", conditionArray);
            queryJsonObject.put("customConditions",jsonArrayOfCustomValue);
            queryJsonObject.put("typeCustomConditions",jsonArrayOfCustomTypeValue);
            //endregion

            mapParams.put("queryStr", queryJsonObject.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
            // A failure while building the query sends no request, but still ends the API call.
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
        // Ordinary list search, with open-sea filtering off and no share type or share type name.
        getCustomerSearch(callbackTag, queryParams, count, page, isDeletedList, false, null, null);
    }

}
