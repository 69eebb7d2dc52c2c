package com.zalmevel.teams.logic;

import com.google.gson.Gson;
import com.zalmevel.teams.db.FormCategoryDao;
import com.zalmevel.teams.db.StepDao;
import com.zalmevel.teams.db.impl.IFieldInfoService;
import com.zalmevel.teams.db.impl.IFieldValueService;
import com.zalmevel.teams.db.impl.IFlowOperationService;
import com.zalmevel.teams.db.impl.IFlowRequestService;
import com.zalmevel.teams.db.impl.IFlowSequenceService;
import com.zalmevel.teams.db.impl.IFlowStepService;
import com.zalmevel.teams.db.impl.IFormCategoryService;
import com.zalmevel.teams.db.impl.IFormInfoService;
import com.zalmevel.teams.db.impl.IFormService;
import com.zalmevel.teams.db.impl.IStepService;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FieldValue;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowSequence;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.Step;
import com.zalmevel.teams.model.form.Form;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade that implements every flow and form service interface by handing each call, arguments
 * unchanged, to the matching delegate field. Step and form category calls go straight to their
 * DAOs. No call here checks its input, so null, empty or duplicate arguments behave exactly as the
 * delegate makes them.
 */
public class WorkflowManage extends BaseManage implements IFlowRequestService, IFlowOperationService, IFlowStepService, IFormInfoService, IFieldInfoService,IFieldValueService,IFormService,IFlowSequenceService,IStepService,IFormCategoryService {

/**
 * Every delegate field except flowManageCallbacks is dereferenced without a null check. Each one
 * must be set before any method that uses it is called, or that call throws NullPointerException.
 */
private IFlowRequestService flowRequestService;
   private IFlowStepService flowStepService;
   private IFlowOperationService flowOperationService;
   private IFormInfoService formInfoService;
   /**
    * The only field that may be null; isApiHasActionMessage skips notification when it is.
    */
   private List<IFlowManageCallback> flowManageCallbacks;
   private IFieldInfoService fieldInfoService;
   private IFieldValueService fieldValueService;
   private IFormService formService;
   private IFlowSequenceService flowSequenceService;
   /**
    * Unlike the other step and form calls, the Step methods use this DAO directly and return
    * nothing to the caller.
    */
   private StepDao stepDao;
   private FormCategoryDao formCategoryDao;

   public  int loadFlowStepCount(){

      return flowStepService.loadFlowStepCount();
   }

   public boolean existFlowStep(String flowStepId){

      return flowStepService.existFlowStep(flowStepId);
   }

    @Override
    public ArrayList<FlowStep> loadAllFlowStep() {
        return flowStepService.loadAllFlowStep();
    }

    @Override
    public ArrayList<FlowStep> loadAllFlowStep(int start, int limit) {
        return flowStepService.loadAllFlowStep(start, limit);
    }


    public FlowStep loadFlowStep(String flowStepId){

      return flowStepService.loadFlowStep(flowStepId);
   }

   public ArrayList<FlowStep> loadFlowStepsByIds(String flowStepIds){

      return flowStepService.loadFlowStepsByIds(flowStepIds);
   }

   public long insertFormInfo(FormInfo formInfo){

      return formInfoService.insertFormInfo(formInfo);
   }

   public void insertFormInfo(ArrayList<FormInfo> formInfos){

       formInfoService.insertFormInfo(formInfos);
   }

   public int updateFormInfo(FormInfo formInfo){

      return formInfoService.updateFormInfo(formInfo);
   }
   
   /**
    * Insert-or-update keyed only on formInfo.getId(). A null formInfo throws here, before any
    * service call. The count from updateFormInfo and the row id from insertFormInfo are both
    * dropped, so callers cannot tell which branch ran.
    */
   private void replaceFormInfo(FormInfo formInfo){
	   // The existence check and the write are two separate delegate calls, so the branch taken
	   // reflects the store as it was at the check.
	   boolean isExist = existFormInfo(formInfo.getId());
	   if(isExist){
		   updateFormInfo(formInfo);
	   }else{
		   insertFormInfo(formInfo);
	   }
   }

   public int deleteFormInfo(int formInfoId){

      return formInfoService.deleteFormInfo(formInfoId);
   }

   public int deleteAllFormInfo(){

      return formInfoService.deleteAllFormInfo();
   }

   public int loadFormInfoCount(){

      return formInfoService.loadFormInfoCount();
   }

   public boolean existFormInfo(String id){

      return formInfoService.existFormInfo(id);
   }

   public ArrayList<FormInfo> loadAllFormInfo(){

      return formInfoService.loadAllFormInfo();
   }

   public FormInfo loadFormInfo(String formId){

      return formInfoService.loadFormInfo(formId);
   }

   public ArrayList<FormInfo> loadAllFormInfo(int pageIndex, int pageSize){

      return formInfoService.loadAllFormInfo(pageIndex, pageSize);
   }

   public ArrayList<FormInfo> loadFormInfosByIds(String ids){

      return formInfoService.loadFormInfosByIds(ids);
   }

   public long insertFieldInfo(FieldInfo fieldInfo){

      return fieldInfoService.insertFieldInfo(fieldInfo);
   }

   public void insertFieldInfo(ArrayList<FieldInfo> fieldInfos){

       fieldInfoService.insertFieldInfo(fieldInfos);
   }

   public void insertFieldInfo(String formId,ArrayList<FieldInfo> fields) {
      fieldInfoService.insertFieldInfo(formId,fields);
   }

   public int updateFieldInfo(FieldInfo fieldInfo){

      return fieldInfoService.updateFieldInfo(fieldInfo);
   }

   public int deleteFieldInfoByFormId(String formId){

      return fieldInfoService.deleteFieldInfoByFormId(formId);
   }

   public int loadFieldInfoCount(){

      return fieldInfoService.loadFieldInfoCount();
   }

   public boolean existFieldInfo(String id){

      return fieldInfoService.existFieldInfo(id);
   }

   public ArrayList<FieldInfo> loadFieldInfoByformId(String formId){

      return fieldInfoService.loadFieldInfoByformId(formId);
   }

   public FieldInfo loadFieldInfo(String fieldId){

      return fieldInfoService.loadFieldInfo(fieldId);
   }

   /**
    * Both lists go to the delegate in a single call, and this class does not reorder or filter
    * them. Any ordering between inserts and deletes with the same id is the delegate's.
    */
   public void updateFlowRequest(List<FlowRequest> insertFlowRequests,List<String> deleteFlowRequests){

       flowRequestService.updateFlowRequest(insertFlowRequests,deleteFlowRequests);
   }

   public ArrayList<FlowRequest> loadUnreadRequests(String lastUpdateTime, int start, int limit){

       return flowRequestService.loadUnreadRequests(lastUpdateTime, start, limit);
   }

   public long insertFieldValue(FieldValue fieldValue){

      return fieldValueService.insertFieldValue(fieldValue);
   }

   public void insertFieldValue(ArrayList<FieldValue> fieldValues){

       fieldValueService.insertFieldValue(fieldValues);
   }

   public int updateFieldValue(FieldValue fieldValue){

      return fieldValueService.updateFieldValue(fieldValue);
   }

   public int deleteFieldValueByRequestId(String requestId){

      return fieldValueService.deleteFieldValueByRequestId(requestId);
   }

   public int deleteSubFormFieldValueByRequestId(String requestId) {
      return fieldValueService.deleteSubFormFieldValueByRequestId(requestId);
   }
   public int deleteSubFormFieldValueByListId(String listId) {
      return fieldValueService.deleteSubFormFieldValueByListId(listId);
  }

   public boolean existFieldValue(String requestId){

      return fieldValueService.existFieldValue(requestId);
   }

    @Override
    public HashMap<String, FieldValue> loadFieldValueMap(String requestId,
            String formId) {
        return fieldValueService.loadFieldValueMap(requestId, formId);
    }

    /**
     * Arguments go requestId first, then formId, as in loadFieldValueMap.
     */
    @Override
    public ArrayList<HashMap<String, String>> loadSubFormFieldValue(
            String requestId, String formId) {
        return fieldValueService.loadSubFormFieldValue(requestId, formId);
    }

    /**
     * Argument order differs from its neighbours: formId comes first here, then requestId, then
     * listId. Swapping them compiles, because all three are Strings.
     */
    @Override
    public HashMap<String, String> loadSubFormRowValue(String formId, String requestId, String listId){
        return fieldValueService.loadSubFormRowValue(formId, requestId, listId);
    }

   public ArrayList<FlowOperation> loadFlowOperationsByFlowStepId(String flowStepId){

      return flowOperationService.loadFlowOperationsByFlowStepId(flowStepId);
   }

   public ArrayList<FlowStep> loadFlowStepsByFlowId(String flowId){

      return flowStepService.loadFlowStepsByFlowId(flowId);
   }

   public int deleteFlowOperationByFlowRequest(String flowRequestId){

      return flowOperationService.deleteFlowOperationByFlowRequest(flowRequestId);
   }

   public ArrayList<FlowRequest> loadMineFlowRequests(String userName,String str){

      return flowRequestService.loadMineFlowRequests(userName,str);
   }

   /**
    * Overloaded on ArrayList<String> and String. A null literal argument is ambiguous between the
    * two and needs a cast.
    */
   public int updateFlowRequestStatusTodo(ArrayList<String> requestIds){

      return flowRequestService.updateFlowRequestStatusTodo(requestIds);
   }

   public int updateFlowRequestStatusDone(ArrayList<String> requestIds){

      return flowRequestService.updateFlowRequestStatusDone(requestIds);
   }

   public int updateFlowRequestStatusTodo(String requestIds){

      return flowRequestService.updateFlowRequestStatusTodo(requestIds);
   }

   public int updateFlowRequestStatusDone(String requestIds){

      return flowRequestService.updateFlowRequestStatusDone(requestIds);
   }

   public ArrayList<FlowRequest> loadFlowRequestTodo(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodo(user,pageIndexd, pageSize);
   }
   public ArrayList<FlowRequest> loadFlowRequestTodoUread(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodoUread(user,pageIndexd, pageSize);
   }
   public ArrayList<FlowRequest> loadFlowRequestTodoRead(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodoRead(user,pageIndexd, pageSize);
   }
   public ArrayList<FlowRequest> loadFlowRequestTodoNewComment(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestTodoNewComment(user,pageIndexd, pageSize);
   }

   public ArrayList<FlowRequest> loadFlowRequestDone(String user,int pageIndexd,int pageSize){

      return flowRequestService.loadFlowRequestDone(user, pageIndexd, pageSize);
   }
   public ArrayList<FlowRequest> loadFlowRequestDoneNewComment(String user,int pageIndexd,int pageSize){
	   
	      return flowRequestService.loadFlowRequestDoneNewComment(user, pageIndexd, pageSize);
   }
   public ArrayList<FlowRequest> loadFlowRequestDoneRead(String user,int pageIndexd,int pageSize){
	   
	      return flowRequestService.loadFlowRequestDoneRead(user, pageIndexd, pageSize);
   }
   public ArrayList<FormInfo> loadFormInfosByNames(String names){

      return formInfoService.loadFormInfosByNames(names);
   }

   public int loadFlowRequestTodoCount(String user){

      return flowRequestService.loadFlowRequestTodoCount(user);
   }
   public int loadFlowRequestTodoUreadCount(String user){

      return flowRequestService.loadFlowRequestTodoUreadCount(user);
   }
   public int loadFlowRequestTodoReadCount(String user){

      return flowRequestService.loadFlowRequestTodoReadCount(user);
   }
   public int loadFlowRequestTodoNewCommentCount(String user){

      return flowRequestService.loadFlowRequestTodoNewCommentCount(user);
   }
   public int loadFlowRequestDoneNewCommentCount(String user){

      return flowRequestService.loadFlowRequestDoneNewCommentCount(user);
   }
   public int loadFlowRequestDoneCount(String user){

      return flowRequestService.loadFlowRequestDoneCount(user);
   }
   
   public int loadFlowRequestDoneReadCount(String user){
	   
	   return flowRequestService.loadFlowRequestDoneReadCount(user); 
   }

/**
 * Handles an "actionMsg" object in an API response before the base class decides the result. A
 * code of 102 removes the local flow request keyed by the url. Any action message, whatever its
 * code, is passed to every registered callback.
 */
@Override
protected boolean isApiHasActionMessage(String url,JSONObject json) throws JSONException {
	
	// A new Gson is built on each call; it holds no state between responses.
	Gson gson = new Gson();
	// A response without "actionMsg" skips all local handling and goes straight to the base class.
	if(json.has("actionMsg")){
		// getJSONObject throws JSONException when "actionMsg" is present but not a JSON object.
		// That exception leaves this method before the base class is consulted.
		ActionMessage action = gson.fromJson(json.getJSONObject("actionMsg").toString(), ActionMessage.class);
		// action code 102: the local flow request is removed
		if(action.getCode() == 102){
			// The deletion runs before the callbacks, so a callback reacting to code 102 already
			// sees the request removed.
			deleteFlowRequest(url);
		}
		if(flowManageCallbacks!= null){
			for(IFlowManageCallback callback : flowManageCallbacks){
				// Called once per callback in list order, for every action code and not only for
				// permission errors. An exception from one callback stops the rest and the base
				// class check.
				callback.onApiPermissionError(url, action);
			}
		}
	}
	// The return value always comes from the base class; the handling above only adds side
	// effects.
	return super.isApiHasActionMessage(url, json);
}

@Override
   public ArrayList<FlowRequest> loadFlowRequestsByMainline(String user) {
      return flowRequestService.loadFlowRequestsByMainline(user);
   }

   public long insertForm(Form form){

      return formService.insertForm(form);
   }

   public void insertForms(ArrayList<Form> forms){

      formService.insertForms(forms);
   }

    @Override
    public int deleteForm(String formId) {
        return formService.deleteForm(formId);
    }

   public int deleteForms(String formIds){

      return formService.deleteForms(formIds);
   }

   public int updateForm(Form form){

      return formService.updateForm(form);
   }

   public Form loadForm(String formId){

      return formService.loadForm(formId);
   }

   public ArrayList<Form> loadForms(String formIds){

      return formService.loadForms(formIds);
   }

   public int updateAllDelete(){

      return formService.updateAllDelete();
   }

   public FlowSequence loadFlowSequence(String sequenceId){

      return flowSequenceService.loadFlowSequence(sequenceId);
   }
   public ArrayList<FlowStep> loadFlowsStepsBySequenceId(String sequenceId){

      return flowStepService.loadFlowsStepsBySequenceId(sequenceId);
   }

   public FlowSequence loadFlowSequenceByFormId(String formId){

      return flowSequenceService.loadFlowSequenceByFormId(formId);
   }
   public int deleteSequence(String sequenceId){

      return flowSequenceService.deleteSequence(sequenceId);
   }
   public int deleteSequenceByFormId(String formId){

      return flowSequenceService.deleteSequenceByFormId(formId);
   }
   public int updateSequence(FlowSequence flowSequence){

      return flowSequenceService.updateSequence(flowSequence);
   }
   public long insertFlowSequence(FlowSequence flowSequence){

      return flowSequenceService.insertFlowSequence(flowSequence);
   }
   public void insertFlowSequences(ArrayList<FlowSequence> flowSequences){

       flowSequenceService.insertFlowSequences(flowSequences);
   }

   public int deleteFlowStepByFlowSequenceId(String sequenceId){

      return flowStepService.deleteFlowStepByFlowSequenceId(sequenceId);
   }

   public int deleteFlowOperationByFlowStepId(String stepId){

      return flowOperationService.deleteFlowOperationByFlowStepId(stepId);
   }

    @Override
    public void insertStep(Step step) {
        stepDao.insertStep(step);
    }

    @Override
    public void insertSteps(ArrayList<Step> steps) {
        stepDao.insertSteps(steps);
    }

    @Override
    public void updateStep(Step step) {
        stepDao.updateStep(step);
    }

    @Override
    public void updateSteps(ArrayList<Step> steps) {
        stepDao.updateSteps(steps);
    }

    @Override
    public ArrayList<Step> loadSteps(String flowId) {
        return stepDao.loadSteps(flowId);
    }

    @Override
    public void deleteSteps(String flowId) {
        stepDao.deleteSteps(flowId);
    }

   public int updateAllFlowRequestUnFinish() {
      return flowRequestService.updateAllFlowRequestUnFinish();
   }
   public int updateAllFlowRequestRead() {
      return flowRequestService.updateAllFlowRequestRead();
   }
   public int updateAllFlowRequestUnNewComment() {
      return flowRequestService.updateAllFlowRequestUnNewComment();
   }
   /**
    * Name kept as declared by IFlowRequestService; it must match the interface exactly to override
    * it.
    */
   public int updateAllFlowReuqestUnToDo() {
      return flowRequestService.updateAllFlowReuqestUnToDo();
   }
   public int updateFlowRequestStatusUnread(ArrayList<String> requestIds) {
      return flowRequestService.updateFlowRequestStatusUnread(requestIds);
   }
   public int updateFlowRequestStatusFinish(ArrayList<String> requestIds) {
      return flowRequestService.updateFlowRequestStatusFinish(requestIds);
   }
   public int updateFlowRequestStatusNewComment(ArrayList<String> requestIds) {
      return flowRequestService.updateFlowRequestStatusNewComment(requestIds);
   }
   public int updateFlowRequestStatusUnread(String requestId) {
      return flowRequestService.updateFlowRequestStatusUnread(requestId);
   }
   public int updateFlowRequestStatusFinish(String requestId) {
      return flowRequestService.updateFlowRequestStatusFinish(requestId);
   }
   public int updateFlowRequestStatusNewComment(String requestId) {
      return flowRequestService.updateFlowRequestStatusNewComment(requestId);
   }

    @Override
    public long insertFormCategory(FormCategory formCategory) {
       return formCategoryDao.insertFormCategory(formCategory);
    }

    @Override
    public void insertFormCategories(ArrayList<FormCategory> formCategories) {
        formCategoryDao.insertFormCategories(formCategories);
    }

    @Override
    public int updateFormCategory(FormCategory formCategory) {
        return formCategoryDao.updateFormCategory(formCategory);
    }

    @Override
    public int deleteFormCategory(String formCategoryId) {
        return formCategoryDao.deleteFormCategory(formCategoryId);
    }

    @Override
    public int deleteAllFormCategories() {
        return formCategoryDao.deleteAllFormCategories();
    }

    @Override
    public FormCategory loadFormCategory(String formCategoryId) {
        return formCategoryDao.loadFormCategory(formCategoryId);
    }

    @Override
    public ArrayList<FormCategory> loadAllFormCategories() {
        return formCategoryDao.loadAllFormCategories();
    }

   @Override
   public ArrayList<FlowRequest> loadFlowRequestFinished(String userId,
   		int pageIndex, int pageSize) {
   	return flowRequestService.loadFlowRequestFinished(userId, pageIndex, pageSize);
   }

}
