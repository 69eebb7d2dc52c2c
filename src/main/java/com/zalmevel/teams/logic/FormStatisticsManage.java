/*
 * Keeps one shared manager that asks the form statistics endpoints for rows, search fields, column
 * settings and field options, and saves column settings back to the server. Each request runs
 * through the Retrofit service on an I/O thread and is observed on the Android main thread. A
 * private handler turns the JSON reply into model objects and passes them to every listener in the
 * shared callback list, and most success paths then send onApiFinished to the same listeners. The
 * main path runs getFormStatistics, then getSearchParams to add filters, then
 * dealGetFormStatisticsResult, which merges page rows with per-row statistics into a map keyed
 * "FORM_DATA_index". The fixed search fields added by dealGetFormStatisticsSearchFieldsResult use
 * the same componentKeys that getSearchParams sends to named request arrays.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.service.FormStatisticsService;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormColumn;
import com.zalmevel.teams.model.FormStistics;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.RetrofitHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * mContext, isNeedReSetup and isApiHasActionMessage are used here but come from BaseManage.
 */
public class FormStatisticsManage extends BaseManage {

    /**
     * Listeners to notify. Every result handler and onApiFinished loops over this list on the main
     * thread, so a callback must not register or unregister while it is being notified, or the
     * loop fails with ConcurrentModificationException. ArrayList allows duplicates, so a callback
     * registered twice is notified twice.
     */
    private ArrayList<BaseFormStatisticsCallback> baseFormStatistics = new ArrayList<>();
    /**
     * Single shared instance, created and replaced only inside getInstance; it holds the Context
     * passed to its constructor.
     */
    @SuppressLint("StaticFieldLeak")
    private static FormStatisticsManage formStatisticsManage;
    /**
     * Retrofit API built once in the constructor; every request in this class goes through it.
     */
    private FormStatisticsService mFormStatisticsService;

    private FormStatisticsManage(Context context) {
        super(context);
        // createApi is called per instance, so a rebuilt singleton gets a fresh service as well.
        mFormStatisticsService = RetrofitHelper.createApi(FormStatisticsService.class);
    }

    /**
     * Double-checked creation: the test is repeated inside the class lock so two threads that both
     * saw null or a stale instance build only one. A new instance is also built whenever the
     * current one reports isNeedReSetup. Otherwise the context argument is ignored and the
     * existing instance keeps its first context.
     */
    public static FormStatisticsManage getInstance(Context context) {

        if (formStatisticsManage == null
                || formStatisticsManage.isNeedReSetup()) {
            synchronized (FormStatisticsManage.class) {
                if (formStatisticsManage == null
                        || formStatisticsManage.isNeedReSetup()) {
                    formStatisticsManage = new FormStatisticsManage(context);
                }
            }
        }

        return formStatisticsManage;
    }

    /**
     * Adds a listener that will receive every later result and onApiFinished call; nothing stops
     * the same listener being added again.
     */
    public void regFormStatisticsManageListener(BaseFormStatisticsCallback response) {
        baseFormStatistics.add(response);
    }

    /**
     * ArrayList.remove drops only the first element equal to the argument, so a listener added
     * twice stays registered once.
     */
    public void unRegFormStatisticsManageListener(BaseFormStatisticsCallback response) {
        baseFormStatistics.remove(response);
    }

    /**
     * Passing null filters means getSearchParams is never called, so the request carries only
     * paging, condition and isFilterSub.
     */
    public void getFormStatistics(String formId, int pageNO, int pageSize, boolean isFilterSub, String condition) {
        getFormStatistics(formId, null, pageNO, pageSize, isFilterSub, condition);
    }

    //拼接查询参数
    private JSONObject getSearchParams(ArrayList<FilterFormData> filterFormDatas, JSONObject mRequestObject) {
        // With a null or empty list the request comes back unchanged. Otherwise each entry is
        // routed by componentKey: the nine reserved keys each fill their own named array, and any
        // other key is serialized whole into "filterFormDatas". Example: two "flowCreatTime"
        // entries and one custom field give createTimes with two objects and filterFormDatas with
        // one.
        if (filterFormDatas != null && filterFormDatas.size() > 0) {
            // These arrays live across the loop so that entries with the same key pile up in one
            // array.
            JSONArray arrayFilterFormDatas = new JSONArray();
            JSONArray jsonArrayCreateTime = new JSONArray();
            JSONArray jsonArrayFinishTime = new JSONArray();
            JSONArray jsonArraytags = new JSONArray();
            JSONArray jsonArrayPublicTags = new JSONArray();
            JSONArray itypes = new JSONArray();
            JSONArray ioperators = new JSONArray();
            JSONArray idepartments = new JSONArray();
            JSONArray jsonArrayFlowCurrentStep = new JSONArray();
            JSONArray inames = new JSONArray();

            for (FilterFormData filterFormData : filterFormDatas) {
                Gson gson = new Gson();
                // getComponentKey() is dereferenced for every entry, so each entry needs a
                // non-null key; the catch blocks handle only JSONException.
                if (filterFormData.getComponentKey().equals("flowCreatTime")) {
                    try {
                        // Only the start and end bounds are copied into a fresh object, so other
                        // fields set on the input are left at their defaults in the JSON sent.
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setContent(filterFormData.getContent());
                        newFilterFormData.setEndContent(filterFormData.getEndContent());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        jsonArrayCreateTime.put(object);
                        // Putting the same array again on each match only rebinds the key, so
                        // after the loop the key holds every matched range.
                        mRequestObject.put("createTimes", jsonArrayCreateTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("flowEndTime")) {
                    try {
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setContent(filterFormData.getContent());
                        newFilterFormData.setEndContent(filterFormData.getEndContent());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        jsonArrayFinishTime.put(object);
                        mRequestObject.put("finishTimes", jsonArrayFinishTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("myTag")) {
                    try {
                        // Tag, status, creator, department and step filters all send only the
                        // chosen ids and the term.
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setIds(filterFormData.getIds());
                        newFilterFormData.setTerm(filterFormData.getTerm());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        jsonArraytags.put(object);
                        mRequestObject.put("personalTags", jsonArraytags);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("publicTag")) {
                    try {
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setIds(filterFormData.getIds());
                        newFilterFormData.setTerm(filterFormData.getTerm());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        jsonArrayPublicTags.put(object);
                        mRequestObject.put("publicTags", jsonArrayPublicTags);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("flowStatues")) {//流程状态
                    try {
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setIds(filterFormData.getIds());
                        newFilterFormData.setTerm(filterFormData.getTerm());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        itypes.put(object);
                        mRequestObject.put("types", itypes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("flowcreator")) {//提交人
                    try {
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setIds(filterFormData.getIds());
                        newFilterFormData.setTerm(filterFormData.getTerm());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        ioperators.put(object);
                        mRequestObject.put("operators", ioperators);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("creatordepartment")) {//所在部门
                    try {
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setIds(filterFormData.getIds());
                        newFilterFormData.setTerm(filterFormData.getTerm());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        idepartments.put(object);
                        mRequestObject.put("departments", idepartments);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (filterFormData.getComponentKey().equals("currentStep")) {//当前步骤
                    try {
                        FilterFormData newFilterFormData = new FilterFormData();
                        newFilterFormData.setIds(filterFormData.getIds());
                        newFilterFormData.setTerm(filterFormData.getTerm());
                        JSONObject object = new JSONObject(gson.toJson(newFilterFormData));
                        jsonArrayFlowCurrentStep.put(object);
                        mRequestObject.put("flowCurrentSteps", jsonArrayFlowCurrentStep);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (filterFormData.getComponentKey().equals("flowName")) {//流程名称
                    try {
                        JSONObject object = new JSONObject();
                        // Built by hand so that an empty content or term is left out; an entry
                        // with both empty adds {} to "names".
                        if (!TextUtils.isEmpty(filterFormData.getContent())) {
                            object.put("content", filterFormData.getContent());
                        }
                        if (!TextUtils.isEmpty(filterFormData.getTerm())) {
                            object.put("term", filterFormData.getTerm());
                        }
                        inames.put(object);
                        mRequestObject.put("names", inames);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else { //else里面主要是处理自定义的字段
                    try {
                        ArrayList<String> optionIdArrays = new ArrayList<>();
                        // For option-based custom fields, the non-empty selection ids are gathered
                        // from the options. They are written into the caller's own entry only when
                        // it has no ids yet. Example: options with ids "7" and "" and no ids gives
                        // ids ["7"]; existing ids ["3"] are kept as they are.
                        if(filterFormData != null && (filterFormData.getForm_options() != null && filterFormData.getForm_options().size() > 0)) {
                             for (int i = 0 ; i < filterFormData.getForm_options().size() ; i++) {
                                 Form_Option form_option = filterFormData.getForm_options().get(i);
                                 if(form_option != null && !TextUtils.isEmpty(form_option.getSelectionId())) {
                                     optionIdArrays.add(form_option.getSelectionId());
                                 }
                             }
                             
                             if(filterFormData.getIds() == null || filterFormData.getIds().size() == 0) {
                                 filterFormData.setIds(optionIdArrays);
                             }
                        }
                        // Unlike the reserved keys, the whole entry, options included, is
                        // serialized here.
                        JSONObject object = new JSONObject(gson.toJson(filterFormData));
                        arrayFilterFormDatas.put(object);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            try {
                // Written once after the loop; it is an empty array when every entry used a
                // reserved key.
                mRequestObject.put("filterFormDatas", arrayFilterFormDatas);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return mRequestObject;
    }

    /**
     * Builds the page request and sends it. "condition" is added only when non-empty and
     * "isFilterSub" only when true, so false is never sent. If a put throws, the request is still
     * sent with whatever was built before the failure. Results reach listeners through
     * dealGetFormStatisticsResult on the main thread.
     */
    public void getFormStatistics(final String formId,
                                  ArrayList<FilterFormData> filterFormDatas,
                                  final int pageNO,
                                  int pageSize,
                                  boolean isFilterSub,
                                  String condition) {
        JSONObject mRequestObject = new JSONObject();
        try {
            mRequestObject.put("formId", formId);
            mRequestObject.put("pageNo", pageNO);
            mRequestObject.put("pageSize", pageSize);

            if (!TextUtils.isEmpty(condition)) {
                Log.i("condition", condition);
                mRequestObject.put("condition", condition);
            }

            if (isFilterSub) {
                mRequestObject.put("isFilterSub", isFilterSub);
            }

            if (filterFormDatas != null) {
                // getSearchParams fills and returns the same object, so this assignment keeps the
                // reference unchanged.
                mRequestObject = getSearchParams(filterFormDatas, mRequestObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // subscribeOn moves the network call to the I/O scheduler and observeOn brings onNext and
        // onError back to the main thread, where listeners expect to run.
        mFormStatisticsService.getFormStatistics(mRequestObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A failed request skips the result callback but still sends onApiFinished
                        // so listeners can end their loading state.
                        onApiFinished();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetFormStatisticsResult(jsonObject);
                    }
                });
    }

    /**
     * Turns the reply into a FormStistics. It builds a map from "FORM_DATA_DATA_INDEX" to each
     * statistics row, adds empty rows for any index a page row lacks, and fills display columns
     * from the matching page row. If a JSONException stops it partway, listeners still get the
     * partly filled object, followed by onApiFinished.
     */
    private void dealGetFormStatisticsResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            onApiFinished();
            return;
        }

        Gson gson = new Gson();
        FormStistics formStistics = new FormStistics();

        try {
            // getJSONObject and getJSONArray throw when "pageDatas" or "result" is missing, which
            // skips all the processing below.
            JSONObject pageDatasJson = jsonObject.getJSONObject("pageDatas");
            JSONArray formPageDataArray = pageDatasJson.getJSONArray("result");
            Type formPageType = new TypeToken<ArrayList<FormData>>() {
            }.getType();

            ArrayList<FormData> formDatas = gson.fromJson(formPageDataArray.toString(), formPageType);

            // A non-empty numberFieldStats list adds a summary row: it is indexed by fieldId, and
            // a synthetic FormData with id "formstistics_stistics" and maxIndex 1 is appended to
            // the page rows.
            if (jsonObject.has("numberFieldStats")) {//如果有这个字段就向表格里添加一项

                JSONArray numberFiledStatArry = jsonObject.getJSONArray("numberFieldStats");
                if (numberFiledStatArry.length() > 0) {
                    Type formPageType2 = new TypeToken<ArrayList<FormStistics.NumberFieldStats>>() {
                    }.getType();
                    ArrayList<FormStistics.NumberFieldStats> numberFieldStatsList = gson.fromJson(numberFiledStatArry.toString(), formPageType2);

                    Map<String, FormStistics.NumberFieldStats> numberStisticsmap = new HashMap<>();
                    for (FormStistics.NumberFieldStats numberFieldStats : numberFieldStatsList) {
                        // A duplicate fieldId keeps only the last stats entry in the map, though
                        // the full list is still stored.
                        numberStisticsmap.put(numberFieldStats.getFieldId(), numberFieldStats);
                    }
                    formStistics.setNumberStisticsmap(numberStisticsmap);
                    formStistics.setNumberFieldStats(numberFieldStatsList);
                    FormData formDataStistic = new FormData();
                    formDataStistic.setId("formstistics_stistics");
                    formDataStistic.setMaxIndex(1);
                    formDatas.add(formDataStistic);
                }
            }

            formStistics.setFormDatas(formDatas);
            formStistics.setForm(gson.fromJson(jsonObject.getJSONObject("form").toString(), Form.class));

            // "listStats" is required here; a missing key throws and ends processing.
            JSONArray listStatsArray = jsonObject.getJSONArray("listStats");
            formStistics.setListStats(listStatsArray);

            Map<String, JSONObject> listStatiticsMap = new HashMap<>();
            if (listStatsArray != null && listStatsArray.length() > 0) {
                for (int i = 0; i < listStatsArray.length(); i++) {
                    JSONObject jsonObject2 = listStatsArray.getJSONObject(i);
                    // Rows with DATA_INDEX are keyed by their own index; rows without one are
                    // treated as index 1.
                    if (jsonObject2.has("DATA_INDEX")) {
                        // isFilterSub is read from the reply's top level, not from the request,
                        // and applies the same way to every row.
                        boolean isFilterSub = jsonObject.optBoolean("isFilterSub");
                        int dataIndex = jsonObject2.optInt("DATA_INDEX");
                        // With sub-filtering, a second index-1 row for the same FORM_DATA is
                        // merged into the first. Each key of the first row keeps its value unless
                        // that value is empty and the new one is not. Keys found only in the new
                        // row are dropped. Example: first {X:""}, new {X:"5", Y:"7"} gives
                        // {X:"5"}.
                        if (isFilterSub && dataIndex == 1) {

                            int mDataIndex = 1;
                            Object o = listStatiticsMap.get(jsonObject2.getString("FORM_DATA") + "_" + String.valueOf(mDataIndex));
                            if (o != null && o instanceof JSONObject) {
                                JSONObject childJsonObject = new JSONObject();
                                JSONObject oJSONObject = (JSONObject) o;
                                Iterator<String> iterator = oJSONObject.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    String fromData = oJSONObject.optString(key);
                                    String toData = jsonObject2.optString(key);

                                    if (TextUtils.isEmpty(fromData) && !TextUtils.isEmpty(toData)) {
                                        childJsonObject.put(key, toData);
                                    } else {
                                        childJsonObject.put(key, fromData);
                                    }
                                }

                                // The merged object is stored only in the map; listStatsArray
                                // still holds the original rows.
                                listStatiticsMap.put(jsonObject2.getString("FORM_DATA") + "_" + jsonObject2.getString("DATA_INDEX"), childJsonObject);
                            } else {
                                listStatiticsMap.put(jsonObject2.getString("FORM_DATA") + "_" + jsonObject2.getString("DATA_INDEX"), jsonObject2);
                            }
                        } else {
                            listStatiticsMap.put(jsonObject2.getString("FORM_DATA") + "_" + jsonObject2.getString("DATA_INDEX"), jsonObject2);
                        }
                    } else {
                        listStatiticsMap.put(jsonObject2.getString("FORM_DATA") + "_" + String.valueOf(1), jsonObject2);
                    }
                }
            } else {
                // An empty array is replaced by a fresh one, which collects any empty rows added
                // below and is stored again with setListStats.
                listStatsArray = new JSONArray();
            }

            // Page row id to FormData. It includes the summary row, so statistics tagged with that
            // id can still find a row to decorate.
            Map<String, FormData> formStatiticsMap = new HashMap<>();

            for (FormData item : formDatas) {

                // Rows without an id are skipped entirely, so they get neither a map entry nor
                // empty statistics rows.
                if (item == null || TextUtils.isEmpty(item.getId())) {
                    continue;
                }
                formStatiticsMap.put(item.getId(), item);

                // The summary row needs no empty rows; its statistics come from numberFieldStats.
                if (item.getId().equals("formstistics_stistics")) {
                    continue;
                }


                // A row with maxIndex n above 1 needs keys for indexes 1 to n. Example: id "a"
                // with maxIndex 3 checks a_1, a_2 and a_3, and any missing one gets
                // {FORM_DATA:"a", DATA_INDEX:n} in both the array and the map.
                if (item.getMaxIndex() > 1) {
                    for (int i = 0; i < item.getMaxIndex(); i++) {
                        int mDataIndex = i + 1;
                        Log.i("zp_formstistics", item.getId() + "_" + mDataIndex);
                        JSONObject jsonObject2 = listStatiticsMap.get(item.getId() + "_" + mDataIndex);
                        if (jsonObject2 == null) {
                            JSONObject tempJsonObject = new JSONObject();
                            tempJsonObject.put("FORM_DATA", item.getId());
                            tempJsonObject.put("DATA_INDEX", mDataIndex);
                            listStatsArray.put(tempJsonObject);
                            listStatiticsMap.put(item.getId() + "_" + mDataIndex, tempJsonObject);
                        }
                    }
                } else {

                    // With maxIndex 0 or 1 the index used is maxIndex itself, so maxIndex 0
                    // produces the key "a_0".
                    int dataIndex = item.getMaxIndex();
                    Log.i("zp_formstistics", item.getId() + "_" + dataIndex);
                    JSONObject jsonObject2 = listStatiticsMap.get(item.getId() + "_" + dataIndex);
                    if (jsonObject2 == null) {
                        JSONObject tempJsonObject = new JSONObject();
                        tempJsonObject.put("FORM_DATA", item.getId());
                        tempJsonObject.put("DATA_INDEX", dataIndex);
                        listStatsArray.put(tempJsonObject);
                        listStatiticsMap.put(item.getId() + "_" + item.getMaxIndex(), tempJsonObject);
                    }
                }
            }

            formStistics.setListStats(listStatsArray);
            // Adds display columns to every statistics row. Rows are changed in place, so the same
            // objects in listStatsArray get these columns too.
            for (Map.Entry<String, JSONObject> entry : listStatiticsMap.entrySet()) {
                String key = entry.getKey();
                JSONObject value = entry.getValue();

                // formData is dereferenced without a check, so every FORM_DATA in the statistics
                // must match a page row id; otherwise a NullPointerException ends the handler
                // before listeners are called.
                FormData formData = formStatiticsMap.get(value.getString("FORM_DATA"));

                // Always set, even when the create time is 0; C_createTime below is set only for a
                // non-zero time and uses the full date and time format.
                value.put("C_formfield_committime", Utility.getDateDisplay(formData.getFlowCreateTime()));

                // A finish time of 0 is read as still running; any other value as finished. The
                // same test sets C_finishTime and C_status below.
                if (formData.getFlowFinishTime() != 0) {
                    value.put("C_formfield_flowstatus", mContext.getResources().getString(R.string.work_flow_has_finished));
                } else {
                    value.put("C_formfield_flowstatus", mContext.getResources().getString(R.string.work_flow_doing));
                }

                if (formData.getOperator() != null && !TextUtils.isEmpty(formData.getOperator().getUsername())) {
                    value.put("C_creator", formData.getOperator().getUsername());
                }

                if (!TextUtils.isEmpty(formData.getFlowName())) {
                    value.put("C_name", formData.getFlowName());
                }

                if (formData.getOperator() != null && formData.getOperator().getDepartment() != null
                        && !TextUtils.isEmpty(formData.getOperator().getDepartment().getName())) {
                    value.put("C_department", formData.getOperator().getDepartment().getName());
                }

                if (formData.getFlowCreateTime() != 0) {
                    String dateString = Utility.getDateTimeYYYYMMDDHHMMSSDisplay(formData.getFlowCreateTime());
                    value.put("C_createTime", dateString);
                }

                if (formData.getFlowFinishTime() != 0) {
                    value.put("C_finishTime", Utility.getDateDisplay(formData.getFlowFinishTime()));
                }

                if (formData.getFlowFinishTime() != 0) {
                    value.put("C_status", mContext.getResources().getString(R.string.work_flow_has_finished));
                } else {
                    value.put("C_status", mContext.getResources().getString(R.string.work_flow_doing));
                }
                // Putting back an existing key only replaces its value, so iterating over entrySet
                // does not fail here.
                listStatiticsMap.put(key, value);
            }
            formStistics.setDataMap(listStatiticsMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Listeners get the result even when parsing stopped early with a JSONException.
        if (baseFormStatistics != null) {
            for (BaseFormStatisticsCallback response : baseFormStatistics) {
                response.getFormStisticsDatasSuccess(formStistics);
            }
        }
        onApiFinished();
    }

    /**
     * isFromWorkflowAdSearch only changes which component types
     * dealGetFormStatisticsSearchFieldsResult removes.
     */
    public void getFormStatisticsSearchFields(String formId, final boolean isFromWorkflowAdSearch) {

        mFormStatisticsService.getFormStatisticsSearchFields(formId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure nothing is sent to listeners, not even onApiFinished.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dealGetFormStatisticsSearchFieldsResult(jsonObject, isFromWorkflowAdSearch);
                    }
                });
    }

    /**
     * Parses the form's own search fields, puts nine fixed workflow fields in front of them, then
     * removes component types that cannot be searched. If parsing fails, only the fixed fields are
     * sent.
     */
    private void dealGetFormStatisticsSearchFieldsResult(JSONObject jsonObject, final boolean isFromWorkflowAdSearch) {
        if (jsonObject == null) {
            onApiFinished();
            return;
        }

        Gson gson = new Gson();
        ArrayList<FormField> formFields = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("formFields");
            Type formFieldType = new TypeToken<ArrayList<FormField>>() {
            }.getType();
            formFields = gson.fromJson(jsonArray.toString(), formFieldType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The fixed fields take indexes 0 to 8 in this order; each add shifts the fields already
        // there, so the server fields follow them. Their componentKeys are the reserved keys
        // getSearchParams sends to named request arrays.
        FormField workFormName = new FormField();
        workFormName.setComponentKey("flowName");
        workFormName.setId("C_formfield_flowName");
        workFormName.setTitle(mContext.getString(R.string.work_flow_name));
        formFields.add(0, workFormName);

        FormField workFormCreatdate = new FormField();
        workFormCreatdate.setComponentKey("flowCreatTime");
        workFormCreatdate.setId("C_formfield_committime");
        workFormCreatdate.setTitle(mContext.getString(R.string.work_flow_commit_time));
        formFields.add(1, workFormCreatdate);

        FormField workFlowEndDate = new FormField();
        workFlowEndDate.setComponentKey("flowEndTime");
        workFlowEndDate.setId("C_formfield_endtime");
        workFlowEndDate.setTitle(mContext.getString(R.string.workflow_end_time));
        formFields.add(2, workFlowEndDate);

        FormField workFlowStatus = new FormField();
        workFlowStatus.setComponentKey("flowStatues");
        workFlowStatus.setId("C_formfield_flowstatus");
        workFlowStatus.setTitle(mContext.getString(R.string.work_flow_status));
        formFields.add(3, workFlowStatus);

        FormField workName = new FormField();
        workName.setComponentKey("flowcreator");
        workName.setId("C_formfield_flowscreator");
        workName.setTitle(mContext.getString(R.string.work_flow_submitter));
        formFields.add(4, workName);

        FormField workDepartment = new FormField();
        workDepartment.setComponentKey("creatordepartment");
        workDepartment.setId("C_formfield_creatordepartmentr");
        workDepartment.setTitle(mContext.getString(R.string.submitter_department));
        formFields.add(5, workDepartment);

        FormField flowCurrentStep = new FormField();
        flowCurrentStep.setComponentKey("currentStep");
        flowCurrentStep.setId("C_formfield_current_step");
        flowCurrentStep.setTitle(mContext.getString(R.string.workflow_ad_search));
        formFields.add(6, flowCurrentStep);

        FormField myTag = new FormField();
        myTag.setComponentKey("myTag");
        myTag.setId("C_formfield_mytag");
        myTag.setTitle(mContext.getString(R.string.tag));
        formFields.add(7, myTag);

        FormField publicTag = new FormField();
        publicTag.setComponentKey("publicTag");
        publicTag.setId("C_formfield_publictag");
        publicTag.setTitle(mContext.getString(R.string.publictag));
        formFields.add(8, publicTag);

        try {
            // The explicit iterator allows removal during the loop. Image checkbox and image radio
            // fields are always removed; FormComponent fields are removed only for the workflow
            // advanced search.
            for (Iterator<FormField> iterator = formFields.iterator(); iterator.hasNext(); ) {
                FormField formField = iterator.next();
                if (isFromWorkflowAdSearch) {
                    if (formField != null && (formField.getComponentKey().equals("ImageCheckBox") ||
                            formField.getComponentKey().equals("ImageRadioBox"))
                            || formField.getComponentKey().equals("FormComponent")) {
                        iterator.remove();
                    }
                } else {
                    if (formField != null && (formField.getComponentKey().equals("ImageCheckBox") ||
                            formField.getComponentKey().equals("ImageRadioBox"))) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (baseFormStatistics != null) {
            for (BaseFormStatisticsCallback response : baseFormStatistics) {
                response.getFormStisticsSearchfields(formFields);
            }
        }
        onApiFinished();
    }

    //任务高级搜索获取的field
    public void getTaskFromSearchFields(String formId) {
        // The full URL is built from the task module's common host, so this call goes to the task
        // service rather than the service's usual base URL.
        mFormStatisticsService.getTaskFromSearchFields(APIConst.getCommonHost(com.zalmevel.teams.model.Module.task) + "app/formdatastat/findAdvSearchField.json", formId)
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
                        dealGetTaskFromSearchFieldsResult(jsonObject);
                    }
                });
    }

    /**
     * Reads each entry on its own with the opt methods, so a missing "formFields" array or a
     * non-object entry gives fewer fields instead of an exception.
     */
    private void dealGetTaskFromSearchFieldsResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            onApiFinished();
            return;
        }
        Gson gson = new Gson();

        ArrayList<FormField> formFields = new ArrayList<>();
        try {
            JSONArray formFieldsArray = jsonObject.optJSONArray("formFields");

            if (formFieldsArray != null && formFieldsArray.length() > 0) {
                for (int i = 0; i < formFieldsArray.length(); i++) {
                    JSONObject jsonObject2 = formFieldsArray.optJSONObject(i);
                    if (jsonObject2 != null) {
                        FormField formField = gson.fromJson(jsonObject2.toString(), FormField.class);
                        if (formField != null) {
                            formFields.add(formField);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ArrayList<FormField> formFields2 = new ArrayList<>();

        // Removes ComboSelect fields and fields marked deleted. The list holds no nulls because
        // null parses were skipped above.
        for (FormField formField : formFields) {
            if (formField != null && !TextUtils.isEmpty(formField.getComponentKey())) {
                if (formField.getComponentKey().equals("ComboSelect")) {
                    continue;
                }
            }

            if (formField.isDelete()) {
                continue;
            }
            formFields2.add(formField);
        }

        if (baseFormStatistics != null) {
            for (BaseFormStatisticsCallback response : baseFormStatistics) {
                response.getFormTaskSearchFieldsSuccess(formFields2);
            }
        }
        onApiFinished();
    }

    //获取设置列显示字段的
    public void getSelectedColumnFieldsNew(final String formId, final long callBackId) {
        // The module is always "workflow" for this request.
        mFormStatisticsService.getSelectedColumnFieldsNew(formId, "workflow")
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
                        dealGetSelectedColumnFieldsNewResult(callBackId, jsonObject);
                    }
                });
    }

    /**
     * Turns each column into a FormField with a FormColumn. A column with a fixedColumn object is
     * read as a fixed column; otherwise one with a formField object is read as a form field.
     * Columns with neither are skipped and don't advance sort, so sort runs from 1 with no gaps.
     * Example: fixed, neither, formField gives sorts 1 and 2. An empty or missing list triggers
     * getNofields instead.
     */
    private void dealGetSelectedColumnFieldsNewResult(long callBackId, JSONObject jsonObject) {
        if (jsonObject == null) {
            onApiFinished();
            return;
        }
        Gson gson = new Gson();

        ArrayList<FormField> fields = new ArrayList<>();

        try {
            JSONArray columns = jsonObject.optJSONArray("columns");
            if (columns != null && columns.length() > 0) {
                int sort = 0;
                for (int i = 0; i < columns.length(); i++) {
                    JSONObject mJsonObject = columns.optJSONObject(i);
                    if (mJsonObject != null) {

                        JSONObject fixedColumnJsonObject = mJsonObject.optJSONObject("fixedColumn");
                        if (fixedColumnJsonObject != null) {

                            FormField field = gson.fromJson(mJsonObject.toString(), FormField.class);

                            FormColumn fieldColumn = new FormColumn();
                            fieldColumn.setApply(mJsonObject.optBoolean("apply"));
                            fieldColumn.setIsdefault(mJsonObject.optBoolean("isDefault"));
                            sort++;
                            fieldColumn.setSort(sort);
                            // The nested fixed column also gets this sort, status "enable", the
                            // column's createTime and module "workflow". saveFormStatisticsSetting
                            // sends these fields back.
                            if (field.getFixedColumn() != null) {
                                field.getFixedColumn().setSort(sort);
                                field.getFixedColumn().setStatus("enable");
                                field.getFixedColumn().setCreateTime(mJsonObject.optLong("createTime"));
                                field.getFixedColumn().setModule("workflow");
                            }
                            field.setFormColumn(fieldColumn);
                            // Title, name, field and id come from the nested fixedColumn object
                            // and override the values parsed from the column.
                            field.setTitle(fixedColumnJsonObject.optString("title"));
                            field.setName(fixedColumnJsonObject.optString("name"));
                            field.setField(fixedColumnJsonObject.optString("field"));
                            field.setId(fixedColumnJsonObject.optString("id"));
                            field.setSort(sort);
                            fields.add(field);
                        } else {
                            JSONObject formFieldJsonObject = mJsonObject.optJSONObject("formField");
                            if (formFieldJsonObject != null) {
                                // For a form field column, the whole column object is parsed.
                                // The nested formField's id overrides the parsed one only when it
                                // is non-empty.
                                FormField field = gson.fromJson(mJsonObject.toString(), FormField.class);
                                field.setTitle(formFieldJsonObject.optString("title"));
                                field.setComponentKey(formFieldJsonObject.optString("componentKey"));
                                field.setRequired(formFieldJsonObject.optBoolean("required"));
                                field.setDelete(formFieldJsonObject.optBoolean("delete"));
                                if (!TextUtils.isEmpty(formFieldJsonObject.optString("id"))) {
                                    field.setId(formFieldJsonObject.optString("id"));
                                }

                                FormColumn fieldColumn = new FormColumn();
                                fieldColumn.setApply(mJsonObject.optBoolean("apply"));
                                fieldColumn.setIsdefault(mJsonObject.optBoolean("isDefault"));
                                sort++;
                                fieldColumn.setSort(sort);
                                field.setFormColumn(fieldColumn);
                                field.setSort(sort);
                                fields.add(field);
                            }
                        }
                    }
                }
                if (baseFormStatistics != null) {
                    for (BaseFormStatisticsCallback response : baseFormStatistics) {
                        response.getSelectedColumnfields(fields, callBackId);
                    }
                }
            } else {
                if (baseFormStatistics != null) {
                    for (BaseFormStatisticsCallback response : baseFormStatistics) {
                        response.getNofields(callBackId);
                    }
                }
            }
        } catch (Exception e) {
            // An exception here skips both listener callbacks, and only onApiFinished is sent.
            e.printStackTrace();
        }
        onApiFinished();
    }

    /**
     * The module name picks the server module, but fixed columns are still marked "workflow" when
     * parsed.
     */
    public void getColumnFieldsNew(final String formId, final long callBackId, com.zalmevel.teams.model.Module model) {
        mFormStatisticsService.getColumnFieldsNew(formId, model.name())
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
                        dealGetColumnFieldsNewResult(callBackId, jsonObject);
                    }
                });
    }

    /**
     * Reads columns the same way as dealGetSelectedColumnFieldsNewResult, but it keeps the parsed
     * ids instead of overriding them. Unlike that method, it always calls getColumnfields, with an
     * empty list when there are no columns or parsing failed before any were read.
     */
    private void dealGetColumnFieldsNewResult(long callBackId, JSONObject jsonObject) {
        if (jsonObject == null) {
            onApiFinished();
            return;
        }
        Gson gson = new Gson();

        ArrayList<FormField> fields = new ArrayList<>();

        try {
            JSONArray columns = jsonObject.optJSONArray("columns");
            if (columns != null && columns.length() > 0) {
                int sort = 0;
                for (int i = 0; i < columns.length(); i++) {
                    JSONObject mJsonObject = columns.optJSONObject(i);
                    if (mJsonObject != null) {

                        JSONObject fixedColumnJsonObject = mJsonObject.optJSONObject("fixedColumn");
                        if (fixedColumnJsonObject != null) {

                            FormField field = gson.fromJson(mJsonObject.toString(), FormField.class);

                            FormColumn fieldColumn = new FormColumn();
                            fieldColumn.setApply(mJsonObject.optBoolean("apply"));
                            fieldColumn.setIsdefault(mJsonObject.optBoolean("isDefault"));
                            sort++;
                            fieldColumn.setSort(sort);
                            if (field.getFixedColumn() != null) {
                                field.getFixedColumn().setSort(sort);
                                field.getFixedColumn().setStatus("enable");
                                field.getFixedColumn().setCreateTime(mJsonObject.optLong("createTime"));
                                field.getFixedColumn().setModule("workflow");
                            }
                            field.setFormColumn(fieldColumn);
                            field.setTitle(fixedColumnJsonObject.optString("title"));
                            field.setName(fixedColumnJsonObject.optString("name"));
                            field.setField(fixedColumnJsonObject.optString("field"));
                            field.setSort(sort);
                            fields.add(field);
                        } else {
                            JSONObject formFieldJsonObject = mJsonObject.optJSONObject("formField");
                            if (formFieldJsonObject != null) {
                                FormField field = gson.fromJson(mJsonObject.toString(), FormField.class);
                                field.setTitle(formFieldJsonObject.optString("title"));
                                field.setComponentKey(formFieldJsonObject.optString("componentKey"));
                                field.setRequired(formFieldJsonObject.optBoolean("required"));
                                field.setDelete(formFieldJsonObject.optBoolean("delete"));


                                FormColumn fieldColumn = new FormColumn();
                                fieldColumn.setApply(mJsonObject.optBoolean("apply"));
                                fieldColumn.setIsdefault(mJsonObject.optBoolean("isDefault"));
                                sort++;
                                fieldColumn.setSort(sort);
                                field.setFormColumn(fieldColumn);
                                field.setSort(sort);
                                fields.add(field);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (baseFormStatistics != null) {
            for (BaseFormStatisticsCallback response : baseFormStatistics) {
                response.getColumnfields(fields, callBackId);
            }
        }
        onApiFinished();
    }

    public void getFormStatisticsSearchOptions(String fieldId, com.zalmevel.teams.model.Module module) {
        // An empty fieldId or a null module returns at once without notifying listeners.
        if (TextUtils.isEmpty(fieldId) || module == null) {
            return;
        }
        mFormStatisticsService.getFormStatisticsSearchOptions(fieldId, module.name())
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
                        dealGetFormStatisticsSearchOptionsResult(jsonObject);
                    }
                });
    }

    /**
     * Each option needs name, order, id and other. A missing key throws and stops parsing, and
     * listeners get the options read before the failing entry.
     */
    private void dealGetFormStatisticsSearchOptionsResult(JSONObject jsonObject) {
        if (jsonObject == null) {
            onApiFinished();
            return;
        }
        ArrayList<Form_Option> form_Options = new ArrayList<>();
        try {
            JSONArray data = jsonObject.getJSONArray("fieldOptions");
            for (int i = 0; i < data.length(); i++) {
                Form_Option option = new Form_Option();
                JSONObject object = data.getJSONObject(i);
                option.setName(object.getString("name"));
                option.setIndex(object.getInt("order"));
                option.setSelectionId(object.getString("id"));
                option.setOther(object.getBoolean("other"));
                form_Options.add(option);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (baseFormStatistics != null) {
            for (BaseFormStatisticsCallback response : baseFormStatistics) {
                response.getFormStisticsSearchoption(form_Options);
            }
        }
        onApiFinished();
    }

    /**
     * 保存列设置
     */
    public void saveFormStatisticsSetting(String formId, ArrayList<FormField> mCurrentFormFields) {
        // Builds the request in the shape the column readers expect: each column has form.id, the
        // FormColumn's sort, apply and isDefault, and then either the full fixedColumn or the
        // formField. A field with neither sends only the form and any column settings.
        // mCurrentFormFields must not be null.
        JSONObject mJsonObject = new JSONObject();
        try {
            mJsonObject.put("formId", formId);
            JSONArray columns = new JSONArray();
            for (FormField item : mCurrentFormFields) {
                JSONObject columnJSONObject = new JSONObject();

                JSONObject formJSONObject = new JSONObject();
                formJSONObject.put("id", formId);
                columnJSONObject.put("form", formJSONObject);

                if (item.getFormColumn() != null) {

                    columnJSONObject.put("sort", item.getFormColumn().getSort());
                    columnJSONObject.put("apply", item.getFormColumn().isApply());
                    columnJSONObject.put("isDefault", item.getFormColumn().isIsdefault());
                }

                if (item.getFixedColumn() != null) {
                    JSONObject fixedObject = new JSONObject();
                    fixedObject.put("createTime", item.getFixedColumn().getCreateTime());
                    fixedObject.put("delete", item.getFixedColumn().isDelete());
                    fixedObject.put("field", item.getFixedColumn().getField());
                    fixedObject.put("id", item.getFixedColumn().getId());
                    fixedObject.put("module", item.getFixedColumn().getModule());
                    fixedObject.put("name", item.getFixedColumn().getName());
                    fixedObject.put("sort", item.getFixedColumn().getSort());
                    fixedObject.put("status", item.getFixedColumn().getStatus());
                    fixedObject.put("title", item.getFixedColumn().getTitle());
                    columnJSONObject.put("fixedColumn", fixedObject);
                } else {
                    JSONObject formField = new JSONObject();
                    if (item.getFormField() != null) {
                        formField.put("title", item.getFormField().getTitle());
                        formField.put("componentKey", item.getFormField().getComponentKey());
                        formField.put("required", item.getFormField().isRequired());
                        formField.put("delete", item.getFormField().isDelete());
                        formField.put("id", item.getFormField().getId());
                        columnJSONObject.put("formField", formField);
                    }
                }
                columns.put(columnJSONObject);
            }

            mJsonObject.put("columns", columns);

        } catch (JSONException e) {
            // If building the JSON fails, nothing is sent and listeners are not notified.
            e.printStackTrace();
            return;
        }

        mFormStatisticsService.saveFormStatisticsSetting(mJsonObject)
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
                        try {
                            // When isApiHasActionMessage reports a message, the handler returns at
                            // once, skipping both the success callback and onApiFinished.
                            if (isApiHasActionMessage("", jsonObject)) {
                                return;
                            }

                            if (jsonObject != null) {
                                if (baseFormStatistics != null) {
                                    for (BaseFormStatisticsCallback response : baseFormStatistics) {
                                        response.saveformCulumnSuccessed();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        onApiFinished();
                    }
                });
    }

    /**
     * Tells every listener that a request has ended, whatever its result; handlers call it after
     * their result callbacks.
     */
    private void onApiFinished() {
        if (baseFormStatistics != null) {
            for (BaseFormStatisticsCallback response : baseFormStatistics) {
                response.onApiFinished();
            }
        }
    }
}
