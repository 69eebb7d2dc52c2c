/*
 * Holds one form's fields, its submitted rows and per-field number statistics, and turns a stored
 * cell into short display text. Rows live in dataMap keyed by formDataId, an underscore and the
 * row index, and each cell is the row object's member named C_ plus the field id.
 * getRowdataByformDataId reads that cell and, when it holds a JSON array of items with content,
 * abbreviates them. Number statistics are looked up by field id in numberStisticsmap, which
 * callers fill through setNumberStisticsmap; nothing here computes them.
 */
package com.zalmevel.teams.model;

import android.util.Log;

import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormField;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public  class FormStistics{
    private ArrayList<FormField> formFields;//表单字段
    private Form form;
    private ArrayList<FormData> formDatas;
    private JSONArray dataList;
    private ArrayList<NumberFieldStats> numberFieldStats;//数值字段统计
    /**
     * Starts as an empty map, so getRowdataByformDataId gives its early empty result only after
     * setDataMap(null).
     */
    private Map<String,JSONObject> dataMap = new HashMap<String, JSONObject>();//数据map;
    /**
     * Starts empty; setNumberStisticsmap replaces the map instead of merging into it.
     */
    private Map<String ,NumberFieldStats> numberStisticsmap=new HashMap<String, NumberFieldStats>();//统计map

    /**
     * Returns true when the text parses as a JSON object or, failing that, as a JSON array; any
     * other text gives false.
     */
    public static boolean isGoodJson(String json) {
        try {
            new JSONObject(json);
        } catch (Exception ex) {
            try{
                new JSONArray(json);
            }catch (Exception ex2){
                return false;
            }
            return true;
        }
        return true;
    }

    public ArrayList<FormField> getFormFields() {
        return formFields;
    }

    public void setFormFields(ArrayList<FormField> formFields) {
        this.formFields = formFields;
    }


    public ArrayList<FormData> getFormDatas() {
        return formDatas;
    }

    public void setFormDatas(ArrayList<FormData> formDatas) {
        this.formDatas = formDatas;
    }


    /**
     * Accessor pair for the dataList field under the name ListStats.
     */
    public JSONArray getListStats() {
        return dataList;
    }

    public void setListStats(JSONArray dataList) {
        this.dataList = dataList;
    }


    public ArrayList<NumberFieldStats> getNumberFieldStats() {
        return numberFieldStats;
    }

    public void setNumberFieldStats(ArrayList<NumberFieldStats> numberFieldStats) {
        this.numberFieldStats = numberFieldStats;
    }


    public Form getForm() {
        return form;
    }


    public void setForm(Form form) {
        this.form = form;
    }


    //  根据formDataId 获取其数据列表
    public String getRowdataByformDataId( String formDataId,String fieldId,int dataIndex) {


        // Example lookup: formDataId "f1", dataIndex 2 and fieldId "7" read member "C_7" of the
        // dataMap entry "f1_2"; a missing row or member leaves subData empty.
        if(dataMap!=null){
            String subData="";
            try {
                if(dataMap.get(formDataId+"_"+dataIndex)!=null){

                    Log.i("datamap", "formDataId-->"+formDataId+"---- dataIndex--->"+dataIndex );
                    JSONObject object =dataMap.get(formDataId+"_"+dataIndex);
                    if(object!=null&&object.has("C_"+fieldId)){
                        subData = dataMap.get(formDataId+"_"+dataIndex).getString("C_"+fieldId);
                    }
                }
                // Text that is not JSON, including the empty result for a missing cell, is
                // returned unchanged.
                if(!isGoodJson(subData)){
                    return subData;
                }

                // A JSON object also passes isGoodJson but fails to parse here; the exception is
                // caught below and the raw text is returned.
                JSONArray jsonArray = new JSONArray(subData);
                // An empty array skips every branch, so the text "[]" is returned as read.
                if(jsonArray!=null && jsonArray.length()>0){
                    // One item shows its content in full, without truncation.
                    if(jsonArray.length() ==1){         //缩略内容
                        subData = jsonArray.optJSONObject(0).optString("content");
                    }else if(jsonArray.length()==2){//缩略内容 xx,xx
                        String content2 = jsonArray.optJSONObject(0).optString("content");
                        String contentSub2 = "";
                        // Content longer than four characters keeps its first four and gains
                        // "..."; two items "abcdef" and "xy" give "abcd...,xy".
                        if(content2.length()>4){
                            contentSub2 = content2.substring(0,4)+"...";
                        }else{
                            contentSub2 = content2;
                        }

                        String content3 = jsonArray.optJSONObject(1).optString("content");
                        String contentSub3 = "";
                        if(content3.length()>4){
                            contentSub3 = content3.substring(0,4)+"...";
                        }else{
                            contentSub3 = content3;
                        }
                        subData = contentSub2+","+contentSub3;
                    }else{     //缩略内容 xx,xx(9)
                        // Three or more items are each truncated the same way and followed by a
                        // comma, then the count is appended: "abcdef", "xy", "z" give
                        // "abcd...,xy,z,(3)".
                        String content4 = "";
                        for(int i=0;i<jsonArray.length();i++){
                            String subContent = jsonArray.optJSONObject(i).optString("content");
                            if(subContent.length()>4){
                                subContent = subContent.substring(0,4)+"...";
                            }
                            content4 = content4+subContent+",";
                        }
                        subData = content4+"("+jsonArray.length()+")";
                    }
                }
                return subData;
            }catch (Exception e){
                // Any failure, such as an item that is not a JSON object so optJSONObject returns
                // null, happens before subData is reassigned, so the raw cell text is returned.
                e.printStackTrace();
                return subData;
            }
        }
        return "";
    }


    public Map<String, JSONObject> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<String, JSONObject> dataMap) {
        this.dataMap = dataMap;
    }
    public void setNumberStisticsmap(Map<String, NumberFieldStats> mapStis) {
        numberStisticsmap = mapStis;
    }
    public Map<String, NumberFieldStats> getNumberStisticMap() {
          return numberStisticsmap;
    }

    /**
     * When the map is non-null this returns its entry, which is null for an unknown field id; the
     * fresh empty NumberFieldStats is returned only when the map itself is null.
     */
    public NumberFieldStats getfromNumberStisticsmap(String fieldID){
        NumberFieldStats stats = new NumberFieldStats();
        if(numberStisticsmap !=null){
            stats =numberStisticsmap.get(fieldID);
            return stats;
        }
        return stats;
    }
    /**
     * Inner, not static, so each instance needs an enclosing FormStistics, as in the new call
     * above; its four values are only stored here, never derived from one another.
     */
    public class NumberFieldStats{
        private String fieldId;
        private float sumVal;
        private float avgVal;
        private float maxVal;
        private float minVal;

        public float getMaxVal() {
            return maxVal;
        }
        public void setMaxVal(float maxVal) {
            this.maxVal = maxVal;
        }
        public float getMinVal() {
            return minVal;
        }
        public void setMinVal(float minval) {
            this.minVal = minval;
        }
        public float getSumVal() {
            return sumVal;
        }
        public void setSumVal(float sumVal) {
            this.sumVal = sumVal;
        }
        public float getAvgVal() {
            return avgVal;
        }
        public void setAvgVal(float avgVal) {
            this.avgVal = avgVal;
        }

        public String getFieldId() {
            return fieldId;
        }
        public void setFieldId(String fieldId) {
            this.fieldId = fieldId;
        }
    }
}
