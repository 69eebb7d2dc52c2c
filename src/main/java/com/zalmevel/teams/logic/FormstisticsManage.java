/*
 * Fetches form statistics from the server and passes each result to the registered
 * BaseFormstiticsCallback listeners. Each request method posts to or gets one endpoint through the
 * shared ApiDataClient, parses the JSON reply with Gson and org.json, adds client-side synthetic
 * fields, then calls the matching listener method and finally onApifinished. The search fields
 * built by getFormStisticsSearchfields carry the component keys that getsearchparams later uses to
 * sort filters into named arrays. getColumnfields gives each field a FormColumn that
 * saveFormStisticssetting reads back. One instance is shared through getInstance, and listeners
 * stay registered on it until removed.
 */
package com.zalmevel.teams.logic;

import android.content.Context;
import android.util.Log;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.FilterFormData;
import com.zalmevel.teams.model.FormColumn;
import com.zalmevel.teams.model.FormStistics;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.Form_Option;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormstisticsManage extends BaseManage
{
    /**
     * Process-wide shared instance. It is volatile so that the double-checked creation in
     * getInstance publishes a fully built object to other threads.
     */
    private static volatile FormstisticsManage formstisticsManage = null;
    
    private ApiDataClient client;

    /**
     * Listeners notified by every response handler. Do not register or unregister from inside a
     * callback: each handler walks this ArrayList with an iterator, and a change during the walk
     * throws ConcurrentModificationException.
     */
    private ArrayList<BaseFormstiticsCallback> baseFormstisticses = new ArrayList<BaseFormstiticsCallback>();

    public FormstisticsManage(Context context)
    {
        super(context);
        client = new ApiDataClient(context);
    }

    /**
     * Duplicates are allowed, and a listener added twice is notified twice per response.
     */
    public void regformstisticsManageListener(BaseFormstiticsCallback baseFormstiticsCallback)
    {
        this.baseFormstisticses.add(baseFormstiticsCallback);
    }

    /**
     * Removes only the first occurrence that matches by equals.
     */
    public void unRegformstisticsManageListener(BaseFormstiticsCallback baseFormstiticsCallback)
    {
        this.baseFormstisticses.remove(baseFormstiticsCallback);
    }
    
    /**
     * Creates a new instance when none exists or when the current one reports isNeedReSetup. The
     * check is repeated inside the class lock so two threads cannot both replace it. Listeners
     * registered on a replaced instance are not carried over.
     */
    public static FormstisticsManage getInstance(Context context) {
        if (formstisticsManage == null || formstisticsManage.isNeedReSetup()) {
            synchronized (FormstisticsManage.class) {
                if (formstisticsManage == null || formstisticsManage.isNeedReSetup()) {
                	FormstisticsManage temp = new FormstisticsManage(context);
                    formstisticsManage = temp;
                }
            }
        }

        return formstisticsManage;
    }

    public void getformStistics(String formId, int pageNo, int pageSize)
    {
        // Unfiltered variant. With null filters the request carries only formId and the paging
        // values.
        getformStistics(formId, null, pageNo, pageSize);
    }
    
    /**
     * Sorts filter entries by component key into five arrays, adds them to the given jsonObject,
     * and returns that same mutated object. The four special keys match the synthetic search
     * fields built in getFormStisticsSearchfields, and every other key goes to filterFormDatas.
     * For example, one flowStatues entry and one ordinary field entry give flowStatus=[1 entry]
     * and filterFormDatas=[1 entry], and the other three arrays are sent empty.
     */
    private JSONObject getsearchparams(ArrayList<FilterFormData> mEntities,JSONObject jsonObject)
    {
        if (mEntities != null && mEntities.size() > 0)
        {
            JSONArray  filterFormDatas = new JSONArray();
           JSONArray flowtimesarr=new JSONArray();
           JSONArray flowstatuesarr=new JSONArray();
           JSONArray flowscreatorarr=new JSONArray();
           JSONArray flowcreatordepartmentarr=new JSONArray();
            for (FilterFormData mEntitie : mEntities)
            {
                // Each entry is serialized with Gson and reparsed into a JSONObject so that it can
                // go into an org.json array with all its fields.
                Gson gson = new Gson();
                if(mEntitie.getComponentKey().equals("flowCreatTime")){
                    try
                    {
                        JSONObject mEntitiesobj = new JSONObject(gson.toJson(mEntitie));
                        flowtimesarr.put(mEntitiesobj);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                else if(mEntitie.getComponentKey().equals("flowStatues")){
                    try
                    {
                        JSONObject mEntitiesobj = new JSONObject(gson.toJson(mEntitie));
                        flowstatuesarr.put(mEntitiesobj);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                else if(mEntitie.getComponentKey().equals("flowcreator")){
                    try
                    {
                        JSONObject mEntitiesobj = new JSONObject(gson.toJson(mEntitie));
                        flowscreatorarr.put(mEntitiesobj);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                else if(mEntitie.getComponentKey().equals("creatordepartment")){
                    try
                    {
                        JSONObject mEntitiesobj = new JSONObject(gson.toJson(mEntitie));
                        flowcreatordepartmentarr.put(mEntitiesobj);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
                else{
                    try
                    {
                        JSONObject mEntitiesobj = new JSONObject(gson.toJson(mEntitie));
                        filterFormDatas.put(mEntitiesobj);
                    }
                    catch (JSONException e1)
                    {
                        e1.printStackTrace();
                    }
                }
            }
            try
            {
            	// All five keys are written whenever the list is non-empty, even if some arrays
            	// stay empty. An empty or null list adds none of them.
            	jsonObject.put("flowTimes", flowtimesarr);
            	jsonObject.put("flowStatus", flowstatuesarr);
            	jsonObject.put("flowAuthors", flowscreatorarr);
            	jsonObject.put("flowAutDepas", flowcreatordepartmentarr);
            	jsonObject.put("filterFormDatas", filterFormDatas);
            }
            catch (JSONException e)
            {
            }
        }
        return jsonObject;
    }
    
    /**
     * Requests one page of statistics rows for a form, optionally filtered, and builds a
     * FormStistics object for the listeners.
     */
    public void getformStistics(String formId, ArrayList<FilterFormData> mEntities, int pageNo, int pageSize)
    {
        String url = "formdatastat/findRowListStat.json";
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("formId", formId);
            jsonObject.put("pageNo", pageNo);
            jsonObject.put("pageSize", pageSize);
            if(mEntities != null){
            	jsonObject = getsearchparams(mEntities,jsonObject);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        client.post(url, jsonObject, new ApiCallback<JSONObject>(mContext)
        {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status)
            {
                // Base handling runs first. After it, a null apiData skips parsing and delivery,
                // but onApifinished is still called.
                super.callback(url, apiData, status);
                if(apiData != null){
                    Gson gson = new Gson();
                    ArrayList<FormField> formFields = new ArrayList<FormField>();
                    ArrayList<FormData> formDatas = new ArrayList<FormData>();
                    Form form = new Form();
                    
                    FormStistics formStistics = new FormStistics();
                    try{
                        JSONArray formfieldarr = apiData.getJSONArray("formFields");
                        Type listOfTestObject = new TypeToken<ArrayList<FormField>>(){}.getType();
                        // The server field list is deserialized first. Then two client-side
                        // columns, for submission time and approval status, are inserted at
                        // positions 0 and 1, ahead of every server field.
                        formFields = gson.fromJson(formfieldarr.toString(), listOfTestObject);
                        FormField formfield = new FormField();
                        // These ids, prefixed with C_, are the keys that the loop further down
                        // writes into each row object.
                        formfield.setId("formfield_committime");
                        formfield.setTitle("提交时间");
                        formFields.add(0, formfield);
                        
                        FormField formfield1 = new FormField();
                        formfield1.setId("formfield_flowstatus");
                        formfield1.setTitle("审批状态");
                        formFields.add(1, formfield1);
                        
                        
                        formStistics.setFormFields(formFields);
                        
                        // Each FormData's maxIndex tells how many row slots it occupies in
                        // listStats, as the filling loop below uses it.
                        JSONArray formdataArr = apiData.getJSONArray("formDatas");
                        listOfTestObject = new TypeToken<ArrayList<FormData>>(){}.getType();
                        formDatas = gson.fromJson(formdataArr.toString(), listOfTestObject);
                        
                        // Number field stats are optional. Only a non-empty array stores them,
                        // both as a list and as a map by field id, where a later duplicate id
                        // overwrites an earlier one. A marker FormData with id
                        // formstistics_stistics is also appended as the last row.
                        if(apiData.has("numberFieldStats")){
                            JSONArray numberArr = apiData.getJSONArray("numberFieldStats");
                            if(numberArr.length() > 0){
                                listOfTestObject = new TypeToken<ArrayList<FormStistics.NumberFieldStats>>(){}.getType();
                                ArrayList<FormStistics.NumberFieldStats> numberFieldStats = gson.fromJson(numberArr.toString(), listOfTestObject);
                                Map<String, FormStistics.NumberFieldStats> numberFieldStatmap= new HashMap<String, FormStistics.NumberFieldStats>();
                                for(FormStistics.NumberFieldStats numberFieldStat:numberFieldStats){
                                    numberFieldStatmap.put(numberFieldStat.getFieldId(), numberFieldStat);
                                }
                                formStistics.setNumberStisticsmap(numberFieldStatmap);
                                formStistics.setNumberFieldStats(numberFieldStats);
                                
                                FormData formdata = new FormData();
                                formdata.setId("formstistics_stistics");
                                // A maxIndex of 1 gives the marker a single slot. The filling loop
                                // skips it, so no row object is synthesized for it.
                                formdata.setMaxIndex(1);
                                formDatas.add(formdata);
                            }
                        }
                        
                        
                        formStistics.setFormDatas(formDatas);
                        form = gson.fromJson(apiData.getJSONObject("form").toString(), Form.class);
                        formStistics.setForm(form);
                        // listStats holds one JSON object per row, keyed below as FORM_DATA + "_"
                        // + DATA_INDEX. For example, form data abc at index 2 becomes abc_2.
                        JSONArray datalist = apiData.getJSONArray("listStats");
                        formStistics.setListStats(datalist);
                        Map<String, JSONObject> dataMap = new HashMap<String, JSONObject>();
                        if(datalist != null && datalist.length() > 0){
                            JSONObject obj;
                            for(int i=0; i < datalist.length(); i ++){
                                obj = datalist.getJSONObject(i);
                                dataMap.put(obj.getString("FORM_DATA") + "_"+obj.getString("DATA_INDEX"), obj);
                            }
                        }else{
                            // An empty reply array is replaced by a fresh one that collects only
                            // synthesized rows.
                            datalist = new JSONArray();
                        }
                        Map<String, FormData> formdatamap = new HashMap<String, FormData>();
                        // Makes sure every form data has a row object for each index it spans. If
                        // maxIndex is greater than 1, indexes 1 through maxIndex are checked;
                        // otherwise only maxIndex itself is. For example, d1 with maxIndex 3 and
                        // rows d1_1 and d1_3 gets a new row {FORM_DATA: d1, DATA_INDEX: 2}, added
                        // to both datalist and dataMap.
                        for(FormData formDatad:formDatas){
                            JSONObject obj;
                            // Registered before the marker skip, so the marker id also resolves in
                            // formdatamap.
                            formdatamap.put(formDatad.getId(), formDatad);
                            if(formDatad.getId().equals("formstistics_stistics")){
                                continue;
                            }
                            if(formDatad.getMaxIndex() > 1){
                                for(int i=0; i< formDatad.getMaxIndex(); i++){
                                    Log.i("zp_formstistics", formDatad.getId()+"_"+(i+1));
                                    if(dataMap.get(formDatad.getId() + "_"+(i+1)) == null ){
                                        //补齐缺失的行数据，丢入到datalist里。
                                        obj = new JSONObject();
                                        obj.put("FORM_DATA", formDatad.getId());
                                        obj.put("DATA_INDEX", i+1);
                                        datalist.put(obj);
                                        dataMap.put(formDatad.getId() + "_"+(i+1), obj);
                                    }
                                }
                                continue;
                            }
                            Log.i("zp_formstistics", formDatad.getId()+"_"+formDatad.getMaxIndex());
                            if(dataMap.get(formDatad.getId() + "_"+formDatad.getMaxIndex()) == null ){
                                //补齐缺失的行数据，丢入到datalist里。
                                obj = new JSONObject();
                                obj.put("FORM_DATA", formDatad.getId());
                                obj.put("DATA_INDEX", formDatad.getMaxIndex());
                                datalist.put(obj);
                                dataMap.put(formDatad.getId() + "_"+formDatad.getMaxIndex(), obj);
                            }
                        }
                        
                        // Stored again because datalist may be a new array or may have gained
                        // synthesized rows.
                        formStistics.setListStats(datalist);
                        //丢入提交时间和审批状态的数据进去展示。
                        Iterator<Map.Entry<String, JSONObject>> iter = dataMap.entrySet().iterator();
                        // Fills the two synthetic columns on every row in dataMap, including
                        // synthesized rows, using the row's owning FormData. The submission column
                        // gets the formatted flow create time. The status column gets the ended
                        // label when flowFinishTime is non-zero and the in-approval label
                        // otherwise.
                        while(iter.hasNext()){
                            Map.Entry<String, JSONObject> entry =  iter.next();
                            String key = entry.getKey();
                            JSONObject val = entry.getValue();
                            String id = val.getString("FORM_DATA");
                            FormData formDatad = formdatamap.get(id);
                            val.put("C_formfield_committime", Utility.getDateDisplay(formDatad.getFlowCreateTime()));
                            if(formDatad.getFlowFinishTime() != 0){
                                val.put("C_formfield_flowstatus", "已结束");
                            }else{
                                val.put("C_formfield_flowstatus", "审批中");
                            }
                            // Puts the same object back under an existing key. This is not a
                            // structural change to the HashMap, so the iteration continues
                            // normally.
                            dataMap.put(key, val);
                        }
                        
                        formStistics.setDataMap(dataMap);
                        
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    
                    if(baseFormstisticses != null){
                        BaseFormstiticsCallback callback;
                        Iterator<BaseFormstiticsCallback> iterator = FormstisticsManage.this.baseFormstisticses.iterator();
                        while (iterator.hasNext())
                        {
                            callback = iterator.next();
                            callback.getFormStisticsDatasSuccess(formStistics);
                        }
                    }
                }
                
                onApifinished();
            }
        });
    }
    
    /**
     * Loads the fields usable in advanced search and prepends four client-side fields at positions
     * 0 to 3. Their component keys are the ones getsearchparams routes into flowTimes, flowStatus,
     * flowAuthors and flowAutDepas.
     */
    public void getFormStisticsSearchfields(String formId){
        String url = "formdatastat/findAdvSearchField.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", formId);
        client.post(url, params, new ApiCallback<JSONObject>(mContext)
        {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status)
            {
                super.callback(url, apiData, status);
                if(apiData != null){
                    Gson gson = new Gson();
                    ArrayList<FormField> formFields = new ArrayList<FormField>();
                    try{
                        JSONArray formfieldarr = apiData.getJSONArray("formFields");
                        Type listOfTestObject = new TypeToken<ArrayList<FormField>>(){}.getType();
                        formFields = gson.fromJson(formfieldarr.toString(), listOfTestObject);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    
                    FormField formfield = new FormField();
                    formfield.setComponentKey("flowCreatTime");
                    formfield.setId("C_formfield_committime");
                    formfield.setTitle("审批提交时间");
                    formFields.add(0, formfield);
                    
                    FormField formfield1 = new FormField();
                    formfield1.setComponentKey("flowStatues");
                    formfield1.setId("C_formfield_flowstatus");
                    formfield1.setTitle("审批状态");
                    formFields.add(1, formfield1);
                    
                    FormField formfield2 = new FormField();
                    formfield2.setComponentKey("flowcreator");
                    formfield2.setId("C_formfield_flowscreator");
                    formfield2.setTitle("审批提交人");
                    formFields.add(2, formfield2);
                    
                    
                    FormField formfield3 = new FormField();
                    formfield3.setComponentKey("creatordepartment");
                    formfield3.setId("C_formfield_creatordepartmentr");
                    formfield3.setTitle("提交人部门");
                    formFields.add(3, formfield3);
                    
                    if(baseFormstisticses != null){
	                    for(BaseFormstiticsCallback callback:baseFormstisticses){
	                        callback.getFormStisticsSearchfields(formFields);
	                    }
                    }
                }
                
                onApifinished();
            }
        });
    }
    
    /**
     * Loads the columns available for the statistics table. Each field that arrived without a
     * FormColumn gets a default one, so saveFormStisticssetting can read sort, apply and default
     * from every loaded field.
     */
    public void getColumnfields(String formId){
        String url = "formdatastat/findColumnField.json";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("formId", formId);
        client.post(url, params, new ApiCallback<JSONObject>(mContext)
        {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status)
            {
                super.callback(url, apiData, status);
                
                if(apiData != null){
                    Gson gson = new Gson();
                    ArrayList<FormField> formFields = new ArrayList<FormField>();
                    try{
                        JSONArray formfieldarr = apiData.getJSONArray("formFields");
                        Type listOfTestObject = new TypeToken<ArrayList<FormField>>(){}.getType();
                        formFields = gson.fromJson(formfieldarr.toString(), listOfTestObject);
                        // Sort numbers start at 1 and count only the fields that receive a default
                        // column. For example, with A having a column and B and C lacking one, B
                        // gets sort 1, C gets sort 2, and A keeps its own.
                        int oder=1;
                        for(FormField formField:formFields){
                            if(formField.getFormColumn() == null){
                                FormColumn formColumn = new FormColumn();
                                formColumn.setApply(true);
                                formColumn.setIsdefault(false);
                                formColumn.setSort(oder);
                                formField.setFormColumn(formColumn);
                                oder++;
                            }
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    if(baseFormstisticses != null){
	                    for(BaseFormstiticsCallback callback:baseFormstisticses){
	                        callback.getColumnfields(formFields);
	                    }
                    }
                }
                onApifinished();
            }
        });
    }
    
    /**
     * Fetches the selectable options of one field with a GET request and maps each JSON entry to a
     * Form_Option.
     */
    public void getformStisticsSearchOptions(String fieldId){
        String url = "formdatastat/getFiledOptions.json";
        
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("fieldId", fieldId);
        client.get(url, params, new ApiCallback<JSONObject>(mContext)
        {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status)
            {
                super.callback(url, apiData, status);
                if(apiData != null){
                    ArrayList<Form_Option> options = new ArrayList<Form_Option>();
                    try{
                        JSONArray optionarr = apiData.getJSONArray("fieldOptions");
                        for(int i=0; i< optionarr.length(); i++){
                            Form_Option option = new Form_Option();
                            JSONObject optionobj = optionarr.getJSONObject(i);
                            // Every entry needs name, order, id and other. A missing or mistyped
                            // key throws and ends the loop, and the options parsed before it are
                            // still delivered.
                            option.setName(optionobj.getString("name"));
                            option.setIndex(optionobj.getInt("order"));
                            option.setSelectionId(optionobj.getString("id"));
                            option.setOther(optionobj.getBoolean("other"));
                            options.add(option);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                    if(baseFormstisticses != null){
	                    for(BaseFormstiticsCallback callback:baseFormstisticses){
	                        callback.getFormStisticsSearchoption(options);
	                    }
                    }
                }
                onApifinished();
            }
        });
    }
    
    /**
     * Saves a form's column layout. Each field becomes a column object holding the form id, a
     * subset of the field's properties, and the sort, apply and default values of its FormColumn.
     * Precondition: fields is non-null and every field has a FormColumn, as getColumnfields
     * ensures for the fields it loads.
     */
    public void saveFormStisticssetting(String formId, ArrayList<FormField> fields){
        String url = "formdatastat/saveFormColumns.json";
        JSONObject params = new JSONObject();
        try{
        
            params.put("formId", formId);
            JSONArray columnsarr = new JSONArray();
            for(FormField field:fields){
                JSONObject columnobj = new JSONObject();
                JSONObject formobj = new JSONObject();
                formobj.put("id", formId);
                JSONObject formfieldobj = new JSONObject();
                formfieldobj.put("title", field.getTitle());
                formfieldobj.put("dataType", field.getDataType());
                formfieldobj.put("componentKey", field.getComponentKey());
                formfieldobj.put("required", field.isRequired());
                formfieldobj.put("createTime", field.getCreateTime());
                formfieldobj.put("delete", field.isDelete());
                formfieldobj.put("id", field.getId());
                columnobj.put("form", formobj);
                columnobj.put("formField", formfieldobj);
                columnobj.put("sort", field.getFormColumn().getSort());
                columnobj.put("apply", field.getFormColumn().isApply());
                columnobj.put("default", field.getFormColumn().isIsdefault());
                columnsarr.put(columnobj);
            }
            params.put("columns", columnsarr);
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        client.post(url, params, new ApiCallback<JSONObject>(mContext)
        {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status)
            {
                super.callback(url, object, status);
                // Success is reported for any non-null reply; the reply's content is not
                // inspected.
                if(object != null){
                    if(baseFormstisticses != null){
	                    for(BaseFormstiticsCallback callback:baseFormstisticses){
	                        callback.saveformCulumnSuccessed();
	                    }
                    }
                }
                onApifinished();
            }
        });
    }
    
    /**
     * Called at the end of every response handler above, whether or not apiData was null.
     */
    private void onApifinished(){
    	if(baseFormstisticses != null){
            for(BaseFormstiticsCallback callback:baseFormstisticses){
                callback.onApiFinished();
            }
    	}
    }
}
