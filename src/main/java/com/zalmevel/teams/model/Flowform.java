/*
 * Holds the form side of a workflow node: the layout and data ids, the data details, the field
 * read and write maps, the hidden fields and an update timestamp, mostly behind plain accessors.
 * The one piece of logic is the field lookup. getDataDetailbyFeildId passes index -1 to
 * getDataDetailbyFeildIdAndIndex, which either returns a stored detail for a given index or, for
 * -1, merges every detail of a field into one copy and sums the numeric contents.
 */
package com.zalmevel.teams.model;

import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Flowform implements Serializable{

    private static final long serialVersionUID = -6308474858977725872L;
    private Form form;
    private String formlayoutId;//工作流节点的表单id
    private String formdataId;//流程实例的表单数据id
    /**
     * Source list for both lookup methods; when it is null the lookup returns null instead of a
     * detail.
     */
    private ArrayList<FormDataDetail> formDataDetails;
    private ArrayList<Object> formfeildList;
    private List<Map<String, Boolean>> fieldWriteMapList;
    private List<Map<String, Boolean>> fieldReadMapList;
    private ArrayList<FormData> formDatas;
    private ArrayList<String> formDataIds; //已有的表单数据，以便再提交时补充
    private List<Object> mInVisiableObjectList;//隐藏字段
    private String updateTimeStamp;

    public Form getFrom() {
        return form;
    }
    public void setFrom(Form form) {
        this.form = form;
    }
    public ArrayList<Object> getFormfeildList() {
        return formfeildList;
    }
    public void setFormfeildList(ArrayList<Object> formfeildList) {
        this.formfeildList = formfeildList;
    }
    public ArrayList<FormDataDetail> getFormDataDetails() {
        return formDataDetails;
    }
    public void setFormDataDetails(ArrayList<FormDataDetail> formDataDetails) {
        this.formDataDetails = formDataDetails;
    }
    public String getFormlayoutId() {
        return formlayoutId;
    }
    public void setFormlayoutId(String formlayoutId) {
        this.formlayoutId = formlayoutId;
    }
    public String getFormdataId() {
        return formdataId;
    }
    public void setFormdataId(String formdataId) {
        this.formdataId = formdataId;
    }
    /**
     * @method getDataDetailbyFeildId()
     * @desc 根据字段id获取对应的值（流程相关该字段id只唯一存在表单中）
     * @param fieldId
     * @return
     */
    public FormDataDetail getDataDetailbyFeildId(String fieldId) {
        return getDataDetailbyFeildIdAndIndex(fieldId, -1);
    }

    /**
     * 根据字段id和序号获取对应的值（计划和任务相关该字段id存在表单中，多个序号）
     *
     * @param fieldId
     * @param dataIndex
     *            dataIndex=-1时，相当于getDataDetailbyFeildId(String fieldId)
     * @return
     */
    public FormDataDetail getDataDetailbyFeildIdAndIndex(String fieldId, int dataIndex) {
        // Starts as an empty detail, so a lookup that finds no match returns this empty object
        // rather than null. Only a null formDataDetails list yields null.
        FormDataDetail dataDetail = new FormDataDetail();
        ArrayList<String> result = new ArrayList<String>();
        String numberString = null;
        if (formDataDetails == null) {
            return null;
        }
        // Length of the longest fractional part seen so far, with numberString holding the content
        // that had it. Because the test is >=, a later tie replaces an earlier one.
        int b = 0;
        for (int i = 0; i < formDataDetails.size(); i++) {
            FormDataDetail current = formDataDetails.get(i);
            if (current.getField() == null) {
                continue;
            }
            // Indexed lookup: returns the first detail with the same field id whose dataIndex is 0
            // or equals dataIndex, so an entry at index 0 matches any requested index. This branch
            // is outside the try, so fieldId must not be null here.
            if (dataIndex != -1) {
                if (fieldId.equals(current.getField().getId()) && (current.getDataIndex() == 0 || current.getDataIndex() == dataIndex)) {
                    return current;
                }
            } else {
                // Merge lookup for dataIndex -1: every matching detail is visited, so the returned
                // copy reflects the last match. Non-empty numeric contents from all matches are
                // collected in result for summing.
                try {
                    if (current.getField() == null || TextUtils.isEmpty(current.getField().getId())) {
                        continue;
                    }
                    if (fieldId.equals(current.getField().getId())) {
                        if(!TextUtils.isEmpty(current.getContent())&&Utility.isNumerEX(current.getContent())){
                            if(current.getContent().contains(".")){
                                // split takes a regex, hence the escaped dot. Only contents that
                                // split into exactly two parts, such as "2.25", can set the
                                // precision.
                                String[] splitString=current.getContent().split("\\.");
                                if(splitString!=null&&splitString.length==2&&splitString[1].length()>=b){
                                    b=splitString[1].length();
                                    numberString=current.getContent();
                                }
                            }
                            result.add(current.getContent());
                        }
                        // Copies the matched detail field by field, so setting the merged content
                        // below does not change the stored detail, and forces dataIndex to 0.
                        FormDataDetail temp=new FormDataDetail();
                        temp.setSubForm(current.getSubForm());
                        temp.setField(current.getField());
                        temp.setStatDescribe(current.getStatDescribe());
                        temp.setType(current.getType());
                        temp.setDataOptions(current.getDataOptions());
                        temp.setIsFormCashEmpty(current.isFormCashEmpty());
                        temp.setCreateTime(current.getCreateTime());
                        temp.setLongitude(current.getLongitude());
                        temp.setLatitude(current.getLatitude());
                        temp.setId(current.getId());
                        temp.setFormData(current.getFormData());
                        temp.setContent(current.getContent());
                        temp.setDataText(current.getDataText());
                        temp.setCreator(current.getCreator());
                        temp.setDataIndex(0);
                        dataDetail=temp;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        try{
            // Sums only when two or more numeric values were found; with one, the copied content
            // is returned as stored. Example: contents "1.5", "2.25" and "3" give b = 2 and
            // numberString "2.25", so the sum built by Utility.add from "0.0" is formatted to 2
            // decimals. With only "1" and "2", numberString stays null and the raw sum string is
            // used.
            if(result.size()>1){
                String numberResult="0.0";
                for(int i=0;i<result.size();i++){
                    numberResult=Utility.add(numberResult,result.get(i));
                }
                if(!TextUtils.isEmpty(numberString)){
                    if(numberString.contains(".")){
                        String[] splitString=numberString.split("\\.");
                        if(!TextUtils.isEmpty(splitString[1])){
                            dataDetail.setContent(Utility.formatDouble(numberResult,splitString[1].length()));
                        }
                    }else{
                        dataDetail.setContent(Utility.formatDouble(numberResult,0));
                    }
                }else{
                    dataDetail.setContent(numberResult);
                }
                dataDetail.setDataIndex(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dataDetail;
    }
    public List<Map<String, Boolean>> getFieldWriteMapList() {
        return fieldWriteMapList;
    }
    public void setFieldWriteMapList(List<Map<String, Boolean>> fieldWriteMapList) {
        this.fieldWriteMapList = fieldWriteMapList;
    }
    public List<Map<String, Boolean>> getFieldReadMapList() {
        return fieldReadMapList;
    }
    public void setFieldReadMapList(List<Map<String, Boolean>> fieldReadMapList) {
        this.fieldReadMapList = fieldReadMapList;
    }
    public ArrayList<String> getFormDataIds() {
        return formDataIds;
    }
    public void setFormDataIds(ArrayList<String> formDataIds) {
        this.formDataIds = formDataIds;
    }

    public ArrayList<FormData> getFormDatas() {
        return formDatas;
    }
    public void setFormDatas(ArrayList<FormData> formDatas) {
        this.formDatas = formDatas;
    }
    public List<Object> getInVisiableObjectList() {
        return mInVisiableObjectList;
    }
    public void setInVisiableObjectList(List<Object> mInVisiableObjectList) {
        this.mInVisiableObjectList = mInVisiableObjectList;
    }
    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }
    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

}
