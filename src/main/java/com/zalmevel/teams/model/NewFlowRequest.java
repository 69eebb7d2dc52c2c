/*
 * Models a workflow request on top of the fields inherited from DomainEntity. It holds steps, the
 * current step, the last path, linked mainlines, share entries, tags, relevances, attachments and
 * form data. The constructor marks every instance with Module.workflow. The decision helpers work
 * against the logged-in user id read from SharedPreferencesUtil. isHandle looks for an unperformed
 * operation assigned to that user in a process step, and canEdit also requires that the user is
 * the creator. canRead and canShare decide from the inherited permission code.
 */
package com.zalmevel.teams.model;

import android.content.Context;

import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class NewFlowRequest extends DomainEntity implements Serializable {

    /**
     * A fixed UID keeps previously serialized instances readable after compatible field changes.
     * Changing the value makes older serialized data fail to load.
     */
    private static final long serialVersionUID = -2195067990757045400L;

    private long lastUpdateTime;
    private FlowStep currentStep;
    //流程路径
    private ArrayList<FlowStep> flowSteps;

    private ArrayList<Mainline> mainlines;

    private ArrayList<ShareEntry> shareEntrys;

    private ArrayList<Tag> tags;

    private ArrayList<Relevance> relevances;

    private String eId;
    private String tenantKey;

    /**
     * Appears only in toString and its accessors here.
     */
    private ArrayList<HashMap<String, String>> list;

    //表单信息
    private FormInfo formInfo;

    /**
     * Any non-null value makes isSubmited return true.
     */
    private FlowPath lastPath;
    private Department department;
    private long lastCommentTime;

    /**
     * The raw form data string. It is independent of formDataObj, and neither setter updates the
     * other.
     */
    private String formData;

    private FormData formDataObj;

    /**
     * Holds Step objects, while flowSteps holds FlowStep objects. isHandle reads only this list.
     */
    private ArrayList<Step> steps;

    private ArrayList<Attachment> attachments;



    /**
     * module is inherited from DomainEntity. Setting it here means every new request reports
     * Module.workflow until something changes it.
     */
    public NewFlowRequest(){
        module = Module.workflow;
    }

    public FormInfo getFormInfo() {
        return formInfo;
    }

    public void setFormInfo(FormInfo formInfo) {
        this.formInfo = formInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public FlowStep getCurrentStep() {
        return currentStep;
    }

    public void setCurrentStep(FlowStep currentStep) {
        this.currentStep = currentStep;
    }

    public String getEId() {
        return eId;
    }

    public void setEId(String eId) {
        this.eId = eId;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public ArrayList<HashMap<String, String>> getList() {
        return list;
    }

    public void setList(ArrayList<HashMap<String, String>> list) {
        this.list = list;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    public ArrayList<ShareEntry> getShareEntrys() {
        return shareEntrys;
    }

    public void setShareEntrys(ArrayList<ShareEntry> shareEntrys) {
        this.shareEntrys = shareEntrys;
    }

    public ArrayList<Mainline> getMainlines() {
        return mainlines;
    }

    public void setMainlines(ArrayList<Mainline> mainlines) {
        this.mainlines = mainlines;
    }


    public ArrayList<Tag> getTags() {
        return tags;
    }


    public void setTags(ArrayList<Tag> tags) {
        this.tags = tags;
    }


    public ArrayList<Relevance> getRelevances() {
        return relevances;
    }


    public void setRelevances(ArrayList<Relevance> relevances) {
        this.relevances = relevances;
    }



    /**
     * Returns a new list, empty when shareEntrys is null. It keeps sid only for entries that are
     * both a sharer and of type user. For example, entries (sharer,user,"a"),
     * (sharer,department,"b") and (sharer,user,"a") give ["a","a"], because duplicates are not
     * removed.
     */
    public ArrayList<String> getShareUserIDs() {
        ArrayList<String> shareUserIDs = new ArrayList<String>();

        if (getShareEntrys() == null) {
            return shareUserIDs;
        }

        for (ShareEntry share : getShareEntrys()) {
            if (share.getShareType() == ShareEntry.ShareType.sharer
                    && share.getEntryType() == Module.user) {
                shareUserIDs.add(share.getSid());
            }
        }

        return shareUserIDs;
    }

    public ArrayList<FlowStep> getFlowSteps() {
        return flowSteps;
    }

    public void setFlowSteps(ArrayList<FlowStep> flowSteps) {
        this.flowSteps = flowSteps;
    }

    public FormData getFormDataObj() {
        return formDataObj;
    }

    public void setFormDataObj(FormData formDataObj) {
        this.formDataObj = formDataObj;
    }

    public Department getDepartment() {
        return department;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    /**
     * Prints scalar and inherited fields on separate lines. formInfo, formData, formDataObj,
     * attachments, tags, relevances, mainlines, shareEntrys and lastPath are left out.
     */
    @Override
    public String toString() {
        return "FlowRequest [" +
                ", \nlastUpdateTime=" + lastUpdateTime +
                ",\ncurrentStep=" + currentStep +
                ",\neId=" + eId +
                ",\ntenantKey=" + tenantKey +
                ",\nsteps=" + flowSteps +
                ",\nmap=" +
                ",\nlist=" + list +
                ",\nid=" + id +
                ",\nname=" + name +
                ",\ncreator=" + creator +
                ",\nmodule=" + module +
                ",\nwatched=" + watched +
                ",\nfinished=" + finished +
                ",\n\ncreateTime=" + createTime +
                ",\n\norderTime=" + orderTime +
                ",\ncomment=" + commentCount +
                ", \nunread=" + unread +
                ", newConment=" + newConment +
                "]";
    }

    public FlowPath getLastPath() {
        return lastPath;
    }

    public void setLastPath(FlowPath lastPath) {
        this.lastPath = lastPath;
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getFormData() {
        return formData;
    }

    public void setFormData(String formfData) {
        this.formData = formfData;
    }

    public ArrayList<Step> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<Step> steps) {
        this.steps = steps;
    }

    /**
     * True if any process-type step has an operation whose operator id equals the login user id
     * and whose operateTime is 0. For example, one process step with operations (u1, 0) and (u2,
     * 1700) gives true for u1 and false for u2. The loop does not stop at the first match, but the
     * result is the same.
     */
    public boolean isHandle(Context context){
        String userId = SharedPreferencesUtil.getLoginUserId(context);
        boolean isHandle = false;
        if(getSteps() != null) {
            for (Step step : getSteps()) {
                if (FlowStatus.process == step.getType()) {
                    // Steps with no operations list are skipped rather than iterated.
                    if(step.getOperations() != null) {
                        for (FlowOperation fo : step.getOperations()) {
                            if (fo.getOperator() != null && userId.equals(fo.getOperator().getId()) && fo.getOperateTime() == 0) {
                                isHandle = true;
                            }
                        }
                    }
                }
            }
        }

        return isHandle;
    }

    public boolean isSubmited(){
        return getLastPath() != null;
    }

    /**
     * Needs both conditions: the login user created the request, and isHandle finds a pending
     * operation for them. When getCreator() is null, the default avoids dereferencing it.
     */
    public boolean canEdit(Context context){
        String submiterId = "";
        if(getCreator()!=null){
            submiterId = getCreator().getId();
        }
        String userId= SharedPreferencesUtil.getLoginUserId(context);
        return  userId.equals(submiterId) && isHandle(context);
    }

    /**
     * Overrides the inherited check to accept permission codes 1, 3 and 31. For example,
     * permission 1 allows reading but not sharing.
     */
    @Override
    public boolean canRead() {
        return (getPermission() == 1
                || getPermission() == 3
                || getPermission() == 31);
    }

    /**
     * Accepts only 3 and 31, a subset of the codes canRead accepts, so anything shareable is also
     * readable.
     */
    public boolean canShare() {
        return (getPermission() == 3 ||
                 getPermission() == 31);
    }
}
