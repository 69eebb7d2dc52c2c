/*
 * Models one workflow request as a DomainEntity whose inherited module is fixed to workflow at
 * construction, holding its steps, form data, sharing entries, attachments and timing fields
 * behind plain accessors. A few methods derive answers from that state: getShareUserIDs filters
 * the share entries, isHandle scans the typed steps for an operation by the logged-in user with an
 * operateTime of 0, canEdit adds a creator check on top of isHandle, isSubmited tests lastPath,
 * and canRead and canShare map the inherited permission code to yes or no. The Context-based
 * checks read the login user id from SharedPreferencesUtil on every call.
 */
package com.zalmevel.teams.model;

import android.content.Context;

import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FlowRequest extends DomainEntity implements Serializable
{
    /**
     * A fixed serialVersionUID keeps Java serialization of this class stable while the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1705928991284696460L;
    private String serNum; // 工作流流水号
    private long lastUpdateTime;
    private FlowStep currentStep;
    private String eId;
    private String tenantKey;
    private Department department;
    /**
     * Typed step list that isHandle walks; it is kept apart from flowSteps, which holds FlowStep
     * objects.
     */
    private ArrayList<Step> steps;
    private ArrayList<FlowStep> flowSteps;

    private CustomJSONObject map;
    private ArrayList<HashMap<String, String>> list; // 流程信息列表
    private ArrayList<Attachment> attachments;
    /**
     * Source list for getShareUserIDs, which treats a null value as empty.
     */
    private ArrayList<ShareEntry> shareEntrys;
    private ArrayList<Mainline> mainlines;
    private ArrayList<Tag> tags;
    private ArrayList<Relevance> relevances;
    private Form mForm;
    private FormInfo formInfo;
    private String formData; // 表现信息
    private FormData formDataObj;
    /**
     * A non-null value is what isSubmited takes as a submitted request rather than a draft.
     */
    private FlowPath lastPath;
    private boolean showHistory; //是否延续前一步操作表单展示
    private String entruster;

    private long lastCommentTime;

    private String formId;//表单id

    private boolean isCarbonCopy;

    private FlowStep backFlowStep;

    private long finishTime;

    private WorkflowOperateAccessVo flowOperateAccess;

    private NewWorkflowFlowAppealVo flowAppeal; //异议对象

    private ArrayList<FlowStep> exsitMyselfCurSteps; //当前节点中存在的自己

    /**
     * Every instance starts with the inherited module set to workflow, so callers need not set it.
     */
    public FlowRequest()
    {
        this.module = Module.workflow;
    }

    public String getSerNum()
    {
        return serNum;
    }

    public void setSerNum(String serNum)
    {
        this.serNum = serNum;
    }

    public Form getmForm() {
        return mForm;
    }

    public void setmForm(Form mForm) {
        this.mForm = mForm;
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

    /**
     * The field is stored as CustomJSONObject but returned as plain JSONObject, so callers need a
     * cast to reach the custom type, while the setter still requires it.
     */
    public JSONObject getMap() {
        return map;
    }

    public void setMap(CustomJSONObject map) {
        this.map = map;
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

    public ArrayList<Relevance> getRelevances()
    {
        return relevances;
    }

    public void setRelevances(ArrayList<Relevance> relevances)
    {
        this.relevances = relevances;
    }

    /**
     * Builds a fresh list on each call, so changing it does not touch shareEntrys. Only entries
     * whose share type is sharer and whose entry type is Module.user add their sid, and duplicates
     * are kept in order. For example, entries (sharer, user, "a"), (sharer, group, "b") and (a
     * non-sharer type, user, "c") give ["a"]. A null share list gives an empty list, never null.
     */
    public ArrayList<String> getShareUserIDs()
    {
        ArrayList<String> ids = new ArrayList<String>();
        if (getShareEntrys() == null)
        {
            return ids;
        }

        for (ShareEntry share : getShareEntrys())
        {
            if (share.getShareType() == ShareEntry.ShareType.sharer
                    && share.getEntryType() == Module.user)
            {
                ids.add(share.getSid());
            }
        }

        return ids;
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

    @Override
    public String toString() {
        // The label steps prints flowSteps, not the steps list, and serNum is not printed; id,
        // name, creator and the counters come from DomainEntity.
        return "FlowRequest [" + ", \nlastUpdateTime=" + lastUpdateTime + ",\ncurrentStep=" + currentStep + ",\neId=" + eId
                + ",\ntenantKey=" + tenantKey + ",\nsteps=" + flowSteps + ",\nmap=" + map
                + ",\nlist=" + list + ",\nid=" + id + ",\nname=" + name + ",\ncreator=" + creator
                + ",\nmodule=" + module + ",\nwatched=" + watched + ",\nfinished=" + finished
                + ",\n\ncreateTime=" + createTime + ",\n\norderTime=" + orderTime + ",\ncomment="
                + commentCount + ", \nunread=" + unread + ", newConment=" + newConment + "]";
    }

    public FlowPath getLastPath()
    {
        return lastPath;
    }

    public void setLastPath(FlowPath lastPath)
    {
        this.lastPath = lastPath;
    }

    public long getLastCommentTime() {
        return lastCommentTime;
    }

    public void setLastCommentTime(long lastCommentTime) {
        this.lastCommentTime = lastCommentTime;
    }

    public String getFormData()
    {
        return formData;
    }

    public void setFormData(String formData)
    {
        this.formData = formData;
    }

    public ArrayList<Step> getSteps() {
        return steps;
    }

    public void setSteps(ArrayList<Step> steps) {
        this.steps = steps;
    }

    public long getFinishTime()
    {
        return finishTime;
    }

    public void setFinishTime(long finishTime)
    {
        this.finishTime = finishTime;
    }

    /**
     * 是否处理选项默认为不处理
     *
     * @param context
     * @return
     */
    public boolean isHandle(Context context)
    {
        // Returns true when any step of type process has an operation whose operator id equals the
        // login id and whose operateTime is 0. Steps of other types, steps without operations, and
        // operations with a null operator are skipped. The loop does not stop at the first hit,
        // but the flag is only ever set to true, so the result is the same. Example: a process
        // step with the user's operation at time 0 and someone else's at time 5 gives true; if the
        // user's time is 5 instead, the result is false.
        boolean isHandle = false;
        String loginID = SharedPreferencesUtil.getLoginUserId(context);
        if (getSteps() != null)
        {
            for (Step step : getSteps())
            {
                if (FlowStatus.process == step.getType() && step.getOperations() != null)
                {
                    for (FlowOperation operation : step.getOperations())
                    {
                        if (operation.getOperator() != null && loginID.equals(operation.getOperator().getId()) && operation.getOperateTime() == 0l)
                        {
                            isHandle = true;
                        }
                    }
                }
            }
        }

        return isHandle;
    }

    /**
     * 是否提交，草稿
     * 
     * @return
     */
    public boolean isSubmited()
    {
        // A non-null lastPath marks the request as submitted, and null means it is still a draft.
        return getLastPath() != null;
    }

    /**
     * 是否可编辑
     * 
     * @param context
     * @return
     */
    public boolean canEdit(Context context)
    {
        // The empty-string default lets a request without a creator reach the comparison without a
        // null dereference.
        String creator = "";
        if (getCreator() != null)
        {
            creator = getCreator().getId();
        }
        String loginID = SharedPreferencesUtil.getLoginUserId(context);
        // Both conditions must hold: the logged-in user is the creator, and isHandle finds a
        // pending process operation for them. Because && short-circuits, isHandle runs only when
        // the first check passes.
        return loginID.equals(creator) && isHandle(context);
    }

    @Override
    public boolean canRead()
    {
        // Only the permission codes 1, 3, 7 and 31 grant reading, and every other value, 0
        // included, denies it. canShare accepts the same set minus 1, so permission 1 can read but
        // not share, while 3, 7 or 31 allow both.
        return getPermission() == 1 || getPermission() == 3 || getPermission() == 7 || getPermission() == 31;
    }

    /**
     * 是否包含协作转发的权限
     *
     * @return
     */
    public boolean canShare()
    {
        return getPermission() == 3 || getPermission() == 7 || getPermission() == 31;
    }

    public boolean isCarbonCopy() {
        return isCarbonCopy;
    }

    public void setCarbonCopy(boolean carbonCopy) {
        isCarbonCopy = carbonCopy;
    }

    public FlowStep getBackFlowStep() {
        return backFlowStep;
    }

    public void setBackFlowStep(FlowStep backFlowStep) {
        this.backFlowStep = backFlowStep;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public boolean isShowHistory() {
        return showHistory;
    }

    public void setShowHistory(boolean showHistory) {
        this.showHistory = showHistory;
    }

    public String getEntruster() {
        return entruster;
    }

    public void setEntruster(String entruster) {
        this.entruster = entruster;
    }

    public WorkflowOperateAccessVo getFlowOperateAccess() {
        return flowOperateAccess;
    }

    public void setFlowOperateAccess(WorkflowOperateAccessVo flowOperateAccess) {
        this.flowOperateAccess = flowOperateAccess;
    }

    public NewWorkflowFlowAppealVo getFlowAppeal() {
        return flowAppeal;
    }

    public void setFlowAppeal(NewWorkflowFlowAppealVo flowAppeal) {
        this.flowAppeal = flowAppeal;
    }

    public ArrayList<FlowStep> getExsitMyselfCurSteps() {
        return exsitMyselfCurSteps;
    }

    public void setExsitMyselfCurSteps(ArrayList<FlowStep> exsitMyselfCurSteps) {
        this.exsitMyselfCurSteps = exsitMyselfCurSteps;
    }
}
