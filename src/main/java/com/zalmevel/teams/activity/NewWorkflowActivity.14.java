package com.zalmevel.teams.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.FieldView;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.UrgeManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.AppealComment;
import com.zalmevel.teams.model.Atlink;
import com.zalmevel.teams.model.CommonIdParam;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FieldInfo;
import com.zalmevel.teams.model.FlowApealVo;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SaveFormDataVo;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.model.UrgeParam;
import com.zalmevel.teams.model.UrgeTypeParam;
import com.zalmevel.teams.model.WorkflowAppealParam;
import com.zalmevel.teams.model.WorkflowCopyAtVo;
import com.zalmevel.teams.model.WorkflowCopyParam;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for creating and handling a workflow request. Nearly all of the shown logic lives in
 * onActivityResult, which routes each picker or editor result by its request code and writes it
 * into mFlowRequest, the form detail lists and the field views.
 */
public class NewWorkflowActivity extends SwipeBaseActivity implements
		BottomMenu.OnActionItemClickListener, View.OnClickListener, IAPiPermissionListener,
		IFormViewsDataResultListener{

	private final static String TAG = NewWorkflowActivity.class.getSimpleName();

	private CommentFragment commentStreamFragment;

	private EmployeeManage employeeManage;

	private LinearLayout filedLayout;

	private WorkflowManage flowManage;

	private FormManage formManage;

	/**
	 * When true, edits stay local and the calls that send titles, tags, mainlines, shares and base
	 * fields to the server are skipped.
	 */
	private boolean isNewTaskMode;

	private SignatureImageVo mAddStepSignatureImageVo;

	private WorkflowAppealParam mAppealParam;

	private ArrayList<Atlink> mAtLinkList;

	private WorkflowCopyParam mCopyParams;

	private String mEmailAccount;

	private FlowRequest mFlowRequest;

	private Flowform mFlowform;

	private String mFormId;

	private FormSignatureVo mFormSignatureVo;

	private long mMsgCount;

	private RelevantCardView mRelevantCardView;

	private ArrayList<Relevance> mSelectedRelevanceList;

	private SignatureImageVo mSignatureImageVo;

	private FormCommonRelateVo mTempFormCommonRelateVo;

	private FormFileComponent mTempFormFileComponent;
	
	private FormMapVo mTempFormMapVo;

	private JSONArray mTempJsonArray;

	private String mTempTakePhotoFormImageFiledId;

	private UrgeManage mUrgeManage;

	private String mWorkflowId;

	private MainlineManage mainlineManage;

	/**
	 * Maps a request code, as a decimal string, to the field view that launched the editor. The
	 * default branch of onActivityResult looks results up here, and the view's tag is used as the
	 * field id.
	 */
	private HashMap<String, View> requestCodeMap;

	private TagManage tagManage;

	private TextView titleView;

	/**
	 * The tmp* widgets and the mTemp* values remember which form field opened a picker, so the
	 * matching result can be written back to that field.
	 */
	private FormDataTable tmpFormDataTable;

	private FormDeparmentSelectNew tmpFormDepartmentSelect;

	private FormEmployeeSelectNew tmpFormEmployeeSelect;

	private Gson mGson = new Gson();

	private boolean isSelectSignature = false;

	private String mSelectStepId = "";

	/**
	 * Cleared only while refreshOperatorValueNew runs for a returned sub-form table (request 25),
	 * then set back to true.
	 */
	private boolean isNeedRefreshFormDataTable = true;

	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

	private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();

	/**
	 * Queue of local images waiting for upload. A new upload starts only when the queue is empty;
	 * otherwise new images are only appended.
	 */
	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();

	/**
	 * Local path of the image whose upload was started most recently.
	 */
	private String pathloading = "";

	/**
	 * Set to 1, 2, 3 or 4 just before saveServerFormData to record which action started the save.
	 * The value -1 means none has been set yet.
	 */
	private int mFlag = -1;

	String mTempMessage = "";

	private boolean isSelectFile = false;

	/**
	 * Cleared before the vacation recalculation that follows a DataSource relation pick.
	 */
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

	private String mAgreeString = "";

	private List<SaveFormDataVo> list = new ArrayList<SaveFormDataVo>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored for every request code, so a cancelled picker
		// leaves all state unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 35:
				if (data != null) {
					ArrayList<String> selectIds = (ArrayList<String>) data
							.getExtras().getSerializable("SELECTED_IDS");
					Module mModule = (Module) data.getExtras()
							.getSerializable("MODULE");
					mSelectedRelevanceList = (ArrayList<Relevance>) data
							.getSerializableExtra("SELECTED_RELEVANCES");
					// A null id list ends the whole handler, so the refresh, drilling and vacation
					// steps below are also skipped.
					if(selectIds == null){
						return;
					}
					refreshFromAdd();
					// Drilling uses the widget's last selected id, and only when at least one
					// relevance came back for the stored relate field.
					if (mSelectedRelevanceList !=null && mSelectedRelevanceList.size() > 0 && this.mTempFormCommonRelateVo != null) {
						FormCommonRelateNew commonRelateWidget = (FormCommonRelateNew) filedLayout.findViewWithTag(this.mTempFormCommonRelateVo.getFieldId());
						if (commonRelateWidget != null) {
							if (!TextUtils.isEmpty(commonRelateWidget.getLastSelectedId())) {
								drillingCommonRelateWidget(this.mTempFormCommonRelateVo, commonRelateWidget.getLastSelectedId());
							}
						}
					}
					//考勤逻辑的特殊处理
					if (this.mTempFormCommonRelateVo != null && "DataSource".equals(this.mTempFormCommonRelateVo.getComponentKey())) {
						controlShowOrHide();
						// Only the vacation source module triggers a full operator recalculation,
						// and only after the not-calculate list has been emptied.
						if (!TextUtils.isEmpty(this.mTempFormCommonRelateVo.getSourceModule()) && this.mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {
							if (mNotCalculateListId != null) {
								mNotCalculateListId.clear();
							}
							refreshOperatorValueNew(true);
						}
					}
				}
				break;
			case 113:
			{
				ArrayList stepData = (ArrayList) data.getSerializableExtra("SUBFORM_LISTDATA");
				JSONArray jsonArray = getStepsJsonArray(stepData);
				showProgressDialog(true);
				FormData formData=FormData.newInstance();
				formData.setId(mFlowform.getFormdataId());
				formData.setForm(mFlowform.getFrom());
				FormLayout formLayout = FormLayout.newInstance();
				formLayout.setId(mFlowform.getFormlayoutId());
				formData.setFormLayout(formLayout);
				formData.setDataDetails(formDataDetails);
				// Flag 3 plus the stashed step array are stored in fields, not passed to
				// saveServerFormData, so both must be assigned before that call. Case 13 follows
				// the same path.
				mFlag = 3;
				mTempJsonArray = jsonArray;
				saveServerFormData(formData);
			}
				break;
			case 1000: //选择文件返回
				selectFileResult(data);
				break;
			case 1002:
				// Case 1002 also receives file-picker results. isSelectFile decides which handling
				// applies and is reset after use.
				if (isSelectFile) {
					selectFileResult(data);
					isSelectFile = false;
					break;
				}
				String fileId = mTempTakePhotoFormImageFiledId;
				// The camera output path and the original path are read from preferences keyed by
				// the login user id, not from the result Intent.
				String takePhotopath = SharedPreferencesUtil.getString(this,  "takephotopath_" + SharedPreferencesUtil.getLoginUserId(this));
				String takePhotoOrginPath = SharedPreferencesUtil.getString(this,  "takephotopath_orgin_path_" + SharedPreferencesUtil.getLoginUserId(this));
				// No field id or no photo path means there is nothing to attach, so the result is
				// dropped.
				if (TextUtils.isEmpty(fileId)) {
					return;
				}
				if (TextUtils.isEmpty(takePhotopath)) {
					return;
				}
				FormImageNewView imageView = (FormImageNewView) filedLayout
				.findViewWithTag(fileId);
				ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
				ArrayList<FormlocaImage> mTempFormlocaImages = new ArrayList<FormlocaImage>();
				File file = new File(takePhotopath);
				FormDataOption option = new FormDataOption();
				option.setContent(file.getName());
				// The same generated id serves as option id, option id field and local image id,
				// which links the view entry to its upload record.
				String id = String.valueOf(new LongIdGenerator().generate());
				option.setOptionId(id);
				option.setLocalpath(takePhotopath);
				option.setId(id);
				option.setIswaititng(true);
				option.setType("imageFile");
				options.add(option);
						
				FormlocaImage image = new FormlocaImage();
				image.setId(id);
				image.setFieldId(fileId);
				image.setLocapath(takePhotopath);
				image.setUserName(SharedPreferencesUtil
							.getUserNameStr(mContext));
				image.setAddress(imageView.getLoacateAddress());
				mTempFormlocaImages.add(image);
				
				if (imageView != null) {
					// A single-image field rejects a batch of more than one option. A camera
					// result builds exactly one, so the toast can only appear on the gallery path
					// of case 28.
					if (!imageView.isSingle()) {
						// 多图
						imageView.Addimage(options);
					}else{
						// 单图
						if(options.size() > 1){
							Toast.makeText(NewWorkflowActivity.this, getString(R.string.work_flow_single_image_remind),
									Toast.LENGTH_SHORT).show();
							return;
						}else{
							imageView.Addimage(options);
						}
					}
				}
				// Only an empty queue starts an upload, and it always uploads entry 0. Anything
				// queued while an upload runs is only appended here.
				if (formImageuploadlist.size() <= 0) {
					formImageuploadlist.addAll(mTempFormlocaImages);
					if (mTempFormlocaImages.size()>0) {
						FormlocaImage mFormlocaImage = new FormlocaImage();
						mFormlocaImage = formImageuploadlist
							.get(0);
						imageView.showProgressBar(options);
						final Formservice formservice = new Formservice();
						formservice.setFieldId(fileId);
						if (!TextUtils.isEmpty(takePhotoOrginPath)) {
							formservice.setOrginPath(takePhotoOrginPath);
						}
						formservice.setLocaPath(mFormlocaImage.getLocapath());
						formservice.setLocaId(mFormlocaImage.getId());
						if (!TextUtils.isEmpty(imageView.getLoacateAddress())) {
							formservice.setPosition(imageView.getLoacateAddress());
						}
						formservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
						formManage.uploadImage(formservice,
								mFlowform.getFrom().getId(),
								formManageCallback.getCallbackId());
						pathloading = mFormlocaImage.getLocapath();
					}
				}else{
					formImageuploadlist.addAll(mTempFormlocaImages);
				}
				break;
			case 10010:
				if (data != null && mTempFormFileComponent != null) {
					List relevanceList = (List) data.getSerializableExtra("relevance_list");
					// The returned relevances replace the file field's value. The detail is saved
					// locally, sent through SaveFormField, cached in dataDetailMap, and the view
					// is cleared before it is refilled.
					FormDataDetail fileDataDetail = getFormDataDetailFromRelevance(mTempFormFileComponent.getFieldId(), relevanceList);
					saveFormDataDatails(mTempFormFileComponent.getFieldId(), fileDataDetail);
					SaveFormField(fileDataDetail);
					dataDetailMap.put(mTempFormFileComponent.getFieldId(), fileDataDetail);
					FormfileNewView fileView = (FormfileNewView) filedLayout.findViewWithTag(mTempFormFileComponent.getFieldId());
					fileView.clearFiles();
					fileView.setVaules(fileDataDetail);
				}
				break;
			case 10086:
				if (data != null) {
					ArrayList<String> userIds = data.getStringArrayListExtra("USER_IDS");
					String content = data.getStringExtra("EXTRA_CONTENT");
					String urgeType = data.getStringExtra("urgeType");
					// User ids are joined with a trailing comma; for example ids a and b give
					// "a,b,".
					String ids = "";
					if (userIds != null && userIds.size() > 0) {
						for (int i = 0; i < userIds.size(); i++) {
							ids = ids + userIds.get(i) + ",";
						}
					}
					UrgeParam urgeParam = new UrgeParam();
					urgeParam.setType(Module.workflow.name());
					urgeParam.setIds(ids);
					urgeParam.setTargetId(mWorkflowId);
					UrgeTypeParam urgeTypeParam = new UrgeTypeParam();
					// The remind settings are attached only when an urge type came back.
					// "email&msg" turns on both channels, and the system channel is always on
					// whenever a type is present.
					if (!TextUtils.isEmpty(urgeType)) {
						if (urgeType.equals("email")) {
							urgeTypeParam.setEmail(true);
							urgeTypeParam.setPublicEmail(mEmailAccount);
						} else if (urgeType.equals("msg")) {
							urgeTypeParam.setSms(true);
							urgeTypeParam.setSmsNum(mMsgCount);
						} else if (urgeType.equals("email&msg")) {
							urgeTypeParam.setEmail(true);
							urgeTypeParam.setPublicEmail(mEmailAccount);
							urgeTypeParam.setSms(true);
							urgeTypeParam.setSmsNum(mMsgCount);
						}
						urgeTypeParam.setSystem(true);
						urgeParam.setFlowRemindSet(urgeTypeParam);
					}
					if (!TextUtils.isEmpty(content)) {
						urgeParam.setContent(content);
					}
					mUrgeManage.urge(urgeParam);
				}
				break;
			case 10088:
			{
				ArrayList<String> selectIds = (ArrayList<String>) data.getExtras()
						.getSerializable("SELECTED_IDS");
				if (selectIds == null) {
					selectIds = new ArrayList<String>();
				}
				ArrayList<Relevance> mRelevances = (ArrayList<Relevance>) data.getExtras()
						.getSerializable("SELECTED_RELEVANCES");
				Module mModule = (Module) data
						.getSerializableExtra("MODULE");
				if (mRelevances == null) {
					mRelevances = new ArrayList<Relevance>();
				}
				// A mainline result replaces the request's mainlines. Any other module's
				// relevances are appended to the existing list, which is created first if it is
				// null.
				if (mModule == Module.mainline) {
					mainlineManage.editLinkMainline(selectIds,
							this.mFlowRequest.getId(), Module.workflow);
					ArrayList<Mainline> titles = new ArrayList<Mainline>();
					for (Relevance relevance2 : mRelevances) {
						Mainline m = new Mainline();
						m.setId(relevance2.getTargetId());
						m.setName(relevance2.getTargetName());
						titles.add(m);
					}

					this.mFlowRequest.setMainlines(titles);
					this.mRelevantCardView.setMainLines(titles);
				} else {
					if (this.mFlowRequest.getRelevances() == null) {
						this.mFlowRequest
								.setRelevances(new ArrayList<Relevance>());
					}
					ArrayList<Relevance> relevances = this.mFlowRequest
							.getRelevances();
					relevances.addAll(mRelevances);
					this.mRelevantCardView.modifyRelevances(
							this.mFlowRequest.getId(), relevances,
							Module.workflow);
				}
			}
				break;
			case 38:
			case 39:
				finish();
				break;
			case 117:
			{
				String title = data.getStringExtra("TASK_TITLE");
				mAtLinkList = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
				// An empty return-back reason stops the request and only shows a hint.
				if (!TextUtils.isEmpty(title)) {
					this.flowManage.returnBackWorkFlow(this.mWorkflowId,
							title, mAtLinkList, mSelectStepId);
				} else {
					Toast.makeText(this,
							getString(R.string.please_input_return_back_option)
							, Toast.LENGTH_SHORT).show();
				}
			}
				break;

			case 118:
			{
				String title = data.getStringExtra("TASK_TITLE");
				if (!TextUtils.isEmpty(title)) {
					if (mAppealParam == null) {
						mAppealParam = new WorkflowAppealParam();
					}
					AppealComment comment = new AppealComment();
					FlowApealVo apealVo = new FlowApealVo();
					comment.setCommentType("applicationReturn");
					comment.setContent(title);
					apealVo.setContext(title);
					apealVo.setFlowRequestId(mFlowRequest.getId());
					// The appeal step id and title are copied from the back-flow step only when it
					// exists and each value is non-empty.
					if (mFlowRequest.getBackFlowStep() != null) {
						if (!TextUtils.isEmpty(mFlowRequest
								.getBackFlowStep().getId())) {
							apealVo.setAppealStepId(mFlowRequest
									.getBackFlowStep().getId());
						}
						if (!TextUtils.isEmpty(mFlowRequest
								.getBackFlowStep().getTitle())) {
							apealVo.setAppealTitle(mFlowRequest
									.getBackFlowStep().getTitle());
						}
					}

					mAppealParam.setComment(comment);
					mAppealParam.setFlowAppeal(apealVo);
					this.flowManage.saveAppeal(
							this.flowManageCallback.getCallbackId(),
							mAppealParam, mSelectStepId);
				} else {
					Toast.makeText(
							this,
							getString(R.string.new_workflow_appeal_reason_hint)
							, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case 1099:
			case 1100:
				if(data != null){
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String result = bundle.getString("result");
						FormBaseEntity object = (FormBaseEntity)bundle.getSerializable("OBJECT");
						// 1100 时内容为空也要保存
						if ((!TextUtils.isEmpty(result) && object != null) || requestCode == 1100) {
							if (object instanceof FormText) {
								final FormText formText = (FormText)object;
								Object o = filedLayout.findViewWithTag(formText.getFieldId());
								if (o instanceof FormEditTextNew) {
									final FormEditTextNew fetn = (FormEditTextNew)o;
									FormDataDetail formDataDetail = new FormDataDetail();
									FormField field = new FormField();
									field.setId(formText.getFieldId());
									// A rich-text field keeps the raw HTML as rich content and an
									// HTML-filtered copy as plain content. An empty result stores
									// "" for the plain content.
									if (formText.isRichEditor()) {
										FormDataText formDataText = new FormDataText();
										formDataText.setRichContent(result);
										if (!TextUtils.isEmpty(result)) {
											formDataText.setContent(HtmlUtil.filterHtml(result));
										} else {
											formDataText.setContent("");
										}
										
										formDataDetail.setDataText(formDataText);
									}else{
										formDataDetail.setContent(result);
									}
									formDataDetail.setField(field);
									saveFormDataDatails(formText.getFieldId(), formDataDetail);
									fetn.setEditValues(formDataDetail);
								}
							} else if (object instanceof FormCommonRelateVo) {
								FormCommonRelateVo vo = (FormCommonRelateVo)object;
								// A scanned code for a relate field is resolved by a server query
								// instead of being written directly.
								flowManage.queryScanInfoDetail(flowManageCallback.getCallbackId(), result, vo);
							}
						}
					}
				}
				break;
			case 1899:
				if (data != null) {
					try {
						String title = data.getStringExtra("TASK_TITLE");
						ArrayList<String> mTempList = data.getStringArrayListExtra("EXTRA_FEEDBACK_ATUSERID");
						ArrayList<Integer> mTempIndexList = data.getIntegerArrayListExtra("EXTRA_FEEDBACK_ATUSERIDINDEX");
						boolean isNeedFeedback = data.getBooleanExtra("EXTRA_WORKFLOW_COPY_IS_NEED_FEEDBACK",false);

						ArrayList atLinks = (ArrayList) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
						
						WorkflowCopyAtVo workflowCopyAtVo = new WorkflowCopyAtVo();
						if (!TextUtils.isEmpty(title)) {
							workflowCopyAtVo.setContent(title);
						} else {
							workflowCopyAtVo.setContent("");
						}
						// The at-links are turned into JSON through Gson and passed as a string.
						// They are attached only when at least one exists.
						if(atLinks != null && atLinks.size() > 0){
							workflowCopyAtVo.setAtLinkListStr(
									new JSONArray(mGson.toJson(atLinks))
											.toString());
						}
						
						ArrayList<String> peopleStrArray = data
								.getStringArrayListExtra("EXTRA_WORKFLOW_COPY_PEOPLE_ARRAY");
						
						if(mCopyParams == null ){
							mCopyParams = new WorkflowCopyParam();
						}
						mCopyParams.setComment(workflowCopyAtVo);
						mCopyParams.setId(mWorkflowId);
						// Case 1899 also carries the feedback flag and the carbon-copy operators.
						// Case 1900 below reuses the same mCopyParams without setting either, so
						// values set here stay on the shared object.
						mCopyParams.setOperateType(isNeedFeedback);
						
						ArrayList<CommonIdParam> commonIdParams = new ArrayList<CommonIdParam>();
						if(peopleStrArray != null && peopleStrArray.size() > 0){
							for (int i = 0; i < peopleStrArray.size(); i++) {
								CommonIdParam idParams = new CommonIdParam();
								idParams.setId(peopleStrArray.get(i));
								commonIdParams.add(idParams);
							}
						}
						mCopyParams.setCarboncopyOperators(commonIdParams);
						this.flowManage.ccWorkflow(flowManageCallback.getCallbackId(), mCopyParams, mSelectStepId);
								
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 1900:
				if (data != null) {
					try {
						String title = data.getStringExtra("TASK_TITLE");
						ArrayList atLinks = (ArrayList) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
						WorkflowCopyAtVo workflowCopyAtVo = new WorkflowCopyAtVo();
						if (!TextUtils.isEmpty(title)) {
							workflowCopyAtVo.setContent(title);
						} else {
							workflowCopyAtVo.setContent("");
						}
						if(atLinks != null && atLinks.size() > 0){
							workflowCopyAtVo.setAtLinkListStr(
									new JSONArray(mGson.toJson(atLinks))
											.toString());
						}
						
						if(mCopyParams == null ){
							mCopyParams = new WorkflowCopyParam();
						}
						mCopyParams.setComment(workflowCopyAtVo);
						mCopyParams.setId(mWorkflowId);
						this.flowManage.instructionWorkflow(flowManageCallback.getCallbackId(), mCopyParams, mSelectStepId);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
				break;
			case 9:
				Utility.forwardWechatEntityMsg(this, data, Module.workflow,
						this.mFlowRequest.getId(), this.mFlowRequest.getName(),
						this.mFlowRequest.getShareEntrys());
				break;
			case 10:{
				ArrayList listdata = (ArrayList) data
				.getSerializableExtra("SUBFORM_LISTDATA");
				// Added rows are appended to the in-memory list, the sub-form view is rebuilt, and
				// the whole list is written back with restoreFlowListValue.
				this.mFlowRequest.getList().addAll(listdata);
				
				setupSubformView();
				
				LogUtil.d(
						TAG,
						"REQUEST_CODE_ADDLIST \n"
								+ listdata.toString());
				
				this.flowManage.restoreFlowListValue(this.mWorkflowId,
						this.mFlowRequest.getList());
			}
					
				break;
			case 11: {
				
				ArrayList listdata = (ArrayList) data
				.getSerializableExtra("SUBFORM_LISTDATA");
				String listId = data
						.getStringExtra("ROW_ID");
				boolean isDelete = data
						.getBooleanExtra("IS_DELETE", false);

				// Only the first returned row is applied to the row identified by ROW_ID, or it is
				// deleted when IS_DELETE is set.
				updateSubFormList(listId,(HashMap) listdata.get(0), isDelete);
				setupSubformView();
				this.flowManage.restoreFlowListValue(this.mWorkflowId,
						this.mFlowRequest.getList());
			}
	
			break;
			case 12: {
				ArrayList listdata = (ArrayList) data
						.getSerializableExtra("SUBFORM_LISTDATA");
				JSONArray jsonArray = getStepsJsonArray(listdata);
				showProgressDialog(true);
				this.flowManage.requestFlow(this.mWorkflowId,
						this.mFlowRequest, jsonArray);

				// The view switches to detail mode right after requestFlow is called, without
				// waiting for its result.
				changeToDetailMode();
			}
				break;
			case 13: {
				ArrayList stepData = (ArrayList) data.getSerializableExtra("SUBFORM_LISTDATA");
				JSONArray jsonArray = getStepsJsonArray(stepData);
				showProgressDialog(true);
				FormData formData=FormData.newInstance();
				formData.setId(mFlowform.getFormdataId());
				formData.setForm(mFlowform.getFrom());
				FormLayout formLayout = FormLayout.newInstance();
				formLayout.setId(mFlowform.getFormlayoutId());
				formData.setFormLayout(formLayout);
				formData.setDataDetails(formDataDetails);
				mFlag = 3;
				mTempJsonArray = jsonArray;
				saveServerFormData(formData);
				}
				break;
			case 14: {
				ArrayList<String> tagNames = data
						.getStringArrayListExtra("TAG_NAMES");
				ArrayList<String> tagIds = data
						.getStringArrayListExtra("TAG_IDS");
				
				ArrayList<Tag> tagArray = this.mFlowRequest.getTags();
				
				// The tag picker returns only one kind of tag. Existing tags that are not private
				// are appended here so the link rebuild keeps them. Case 26 does the same for
				// private tags.
				if(tagArray != null){
					for (Tag tag : tagArray) {
						if (!tag.isPrivacy()) {
							tagIds.add(tag.getId());
							tagNames.add(tag.getName());
						}
					}
				}
				
				ArrayList<Tag> tags = this.tagManage.loadTagByIds(TextUtils
						.join(",", tagIds));
				
				// All local tag links for the request are deleted before the merged id list is
				// inserted again. Reversing these two steps would erase the new links.
				this.tagManage.deleteTagLinkByTargetId(this.mFlowRequest
						.getId());
				
				if (!this.isNewTaskMode) {
					this.tagManage.editRelationTag(tagNames, this.mWorkflowId,
							Module.workflow, true);
				}

				if (tagIds != null) {
					for (String tag : tagIds) {
						TagLink tagLink = new TagLink();
						tagLink.setTag(tag);
						tagLink.setTargetId(this.mFlowRequest.getId());
						tagLink.setModule(Module.workflow);
						this.tagManage.insertTagLink(tagLink);
					}
				}
				this.mFlowRequest.setTags(tags);
				setupTagsView(this.mFlowRequest.getTags());
			}

				break;
			case 15: {
				ArrayList<String> mainlineIds = data
						.getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
				ArrayList<Mainline> tags = new ArrayList<Mainline>();

				if (mainlineIds != null) {
					for (int i = 0; i < mainlineIds.size(); i++) {
						Mainline mainline = this.mainlineManage
								.loadMainline(mainlineIds.get(i));
						// A mainline id that is not in the local store still gets a Mainline
						// object carrying only its id, so no selection is lost.
						if (mainline == null) {
							mainline = new Mainline();
							mainline.setId(mainlineIds.get(i));
						}
						tags.add(mainline);
					}
				}
				this.mFlowRequest.setMainlines(tags);
				setupMainlinesView(this.mFlowRequest.getMainlines());
				if (!this.isNewTaskMode) {
					this.mainlineManage.editLinkMainline(mainlineIds,
							this.mWorkflowId, Module.workflow);
				}
			}

				break;
			case 16: {
				ArrayList<String> selectedUserIds = data
						.getStringArrayListExtra("USER_IDS");
				ArrayList<String> selectedDepartmentIds = data
						.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS");
				ArrayList<String> selectedChatgroupIds = data
						.getStringArrayListExtra("EXTRA_CHATGROUP_IDS");

				boolean isShareAll = data.getBooleanExtra(
						"EXTRA_SELECT_USER_ALL", false);

				ArrayList<ShareEntry> addShareEntry = Utility
						.getShareEntriesFromIds(this.mFlowRequest.getId(),
								Module.workflow, selectedUserIds,
								selectedDepartmentIds, selectedChatgroupIds,
								isShareAll, ShareEntry.ShareType.sharer);

				// Sharers are reset in the local store and on the request object every time. The
				// server is updated only outside new-task mode.
				this.employeeManage.resetShareEntries(this.mFlowRequest.getId(),
						addShareEntry, ShareEntry.ShareType.sharer);
				this.mFlowRequest.setShareEntrys(Utility.resetShareEntries(
						this.mFlowRequest.getShareEntrys(), ShareEntry.ShareType.sharer,
						addShareEntry));
				if (!this.isNewTaskMode) {
					showProgressDialog(true);
					this.employeeManage.modifyShareEntries(this.mFlowRequest
							.getId(), Module.workflow, addShareEntry,
							ShareEntry.ShareType.sharer);
				}
				setupShareView(addShareEntry);
			}

				break;
			case 17:
			{
				String title = data.getStringExtra("TASK_TITLE");
				
				mAtLinkList = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
				
				String signatureImageId=  data.getStringExtra("signatureImageId"); 
				SignatureImageVo signatureImageVo = (SignatureImageVo) data.getSerializableExtra("signatureImageVo"); 
				// An empty approval opinion falls back to mAgreeString when that is set, otherwise
				// to the flow_agree text.
				if (TextUtils.isEmpty(title)) {
					if(!TextUtils.isEmpty(mAgreeString) && mAgreeString.equals(getString(R.string.flow_submit))){
						title = getString(R.string.flow_submit);
					}else if(!TextUtils.isEmpty(mAgreeString)){
						title = mAgreeString;
					}else{
						title = getString(R.string.flow_agree);
					}
					
				}
				showProgressDialog(true);
				
				FormData formData=FormData.newInstance();
				formData.setId(mFlowform.getFormdataId());
				formData.setForm(mFlowform.getFrom());
				FormLayout formLayout = FormLayout.newInstance();
				formLayout.setId(mFlowform.getFormlayoutId());
				formData.setFormLayout(formLayout);
				formData.setDataDetails(formDataDetails);
				// When the form is editable, the form data is saved first with flag 1, and the
				// message and signature are kept in fields. Otherwise approveFlow is called
				// directly with the opinion.
				if (caneidt()){
					mFlag = 1;
					mTempMessage = title;
					mSignatureImageVo = signatureImageVo;
					saveServerFormData(formData);
					sendFlowUpdateBroadcast("com.zalmevel.teams.action.FLOW_UPDATE");
				}else{
					this.flowManage.approveFlow(flowManageCallback.getCallbackId(), this.mWorkflowId, title, signatureImageVo, mAtLinkList, mSelectStepId);
				}
			}

				break;
			case 18:
			{
				String title = data.getStringExtra("TASK_TITLE");
				// An empty reject reason is replaced by the flow_reject text.
				String message = TextUtils.isEmpty(title) ? getString(R.string.flow_reject) : title;
				showProgressDialog(true);
				this.flowManage.rejectFlow(this.mWorkflowId, message);
				sendFlowUpdateBroadcast("com.zalmevel.teams.action.FLOW_UPDATE");
			}
				break;
			case 19:
			{
				ArrayList stepData = (ArrayList) data
						.getSerializableExtra("SUBFORM_LISTDATA");
				mAtLinkList = (ArrayList<Atlink>) data.getSerializableExtra("EXTRA_FEEDBACK_AT");
				JSONArray jsonArray = getStepsJsonArray(stepData);
				showProgressDialog(true);
				String title = data.getStringExtra("TASK_TITLE");
				// An empty add-step opinion is replaced by the work_flow_add_step text.
				if (TextUtils.isEmpty(title)) {
					title = getString(R.string.work_flow_add_step);
				}
				SignatureImageVo signatureImageVo = (SignatureImageVo) data.getSerializableExtra("signatureImageVo");
				FormData formData=FormData.newInstance();
				formData.setId(mFlowform.getFormdataId());
				formData.setForm(mFlowform.getFrom());
				FormLayout formLayout = FormLayout.newInstance();
				formLayout.setId(mFlowform.getFormlayoutId());
				formData.setFormLayout(formLayout);
				formData.setDataDetails(formDataDetails);
				// The editable path saves the form with flag 4 and keeps the step array, message
				// and signature in fields. The other path calls addStep directly.
				if (caneidt()){
					mAddStepSignatureImageVo = signatureImageVo;
					mFlag = 4;
					mTempJsonArray = jsonArray;
					mTempMessage = title;
					saveServerFormData(formData);
					sendFlowUpdateBroadcast("com.zalmevel.teams.action.FLOW_UPDATE");
				}else{
					this.flowManage.addStep(flowManageCallback.getCallbackId(), this.mWorkflowId, jsonArray, title, mAtLinkList, signatureImageVo, mSelectStepId);
				}
			}
				break;
			case 20: {
				ArrayList<Relevance> relevances = (ArrayList<Relevance>) data
						.getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
				this.mRelevantCardView.modifyRelevances(
						this.mFlowRequest.getId(), relevances,
						this.mFlowRequest.getRelevances(), Module.workflow);
			}

				break;
			case 21: {
				String title = data.getStringExtra("TASK_TITLE");
				this.titleView.setText(title);
				this.mFlowRequest.setName(title);
				if (!this.isNewTaskMode) {
					this.showProgressDialog(true);
					this.flowManage.modifyWorkflowTitle(this.mFlowRequest,
							title);
				}
				sendFlowUpdateBroadcast("com.zalmevel.teams.action.FLOW_UPDATE_TITLE");
			}
			
			break;
			case 22: {
				ArrayList selectedFiles = (ArrayList) data
						.getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
				if (selectedFiles != null) {
					// The attachment view is refreshed even when the extra is null, but the
					// request's attachments are replaced only when a list came back.
					this.mFlowRequest.setAttachments(selectedFiles);
				}
				setupAttachmentView(selectedFiles);
			}

				break;
			case 23:
			{
				// 部门
				List<Department> dpList = (List<Department>) data.getSerializableExtra("USER_IDS");
				// An empty or missing department extra falls back to the list in CustomDataHolder
				// under SELECT_DEPARMENT_DATA.
				if(dpList==null||dpList.size()==0){
					dpList =  (List<Department>) CustomDataHolder.getInstance().getData("SELECT_DEPARMENT_DATA");
				}
					
				if(this.tmpFormDepartmentSelect!=null){
					this.tmpFormDepartmentSelect.setValues(dpList);
					
				}
				FormDataDetail formDataDetail = FormDataDetail.newInstance();
				FormField field = FormField.newInstance();
				if (this.tmpFormDepartmentSelect != null)
					field.setId(this.tmpFormDepartmentSelect.getFieldId());
				ArrayList<FormDataOption> listoptions = new ArrayList<FormDataOption>();
				for (Department dp : dpList) {
					FormDataOption dpOption = FormDataOption.newInstance();
					dpOption.setContent(dp.getName());
					dpOption.setOptionId(dp.getId());				
					listoptions.add(dpOption);
				}
				formDataDetail.setDataOptions(listoptions);
				formDataDetail.setField(field);
				saveFormDataDatails(field.getId(),formDataDetail);
				dataDetailMap.put(field.getId(), formDataDetail);
				// The department value is always saved locally. It is sent through SaveFormField
				// only when the request has a last path, is handled by this user, and was created
				// by the logged-in user.
				if(this.mFlowRequest.getLastPath() != null && this.mFlowRequest.isHandle(mContext) && this.mFlowRequest.getCreator() != null){
					String loginUserId = SharedPreferencesUtil.getLoginUserId(mContext);
					if(this.mFlowRequest.getCreator().getId().equals(loginUserId)){
						SaveFormField(formDataDetail);
					}
				}
			}
				break;
			case 24:// 简单人员选择
			{
				ArrayList<String> mulitUerIds = data
						.getStringArrayListExtra("USER_IDS");
				if (mulitUerIds != null) {
					ArrayList<EmployeeInfo> infos =  new ArrayList<EmployeeInfo>();
					if(mulitUerIds.size() > 0){
						// Drilling uses the last selected user id. An empty selection clears the
						// widget and its drilling data instead.
						this.drillingEmployeeWigetData(mulitUerIds.get(mulitUerIds.size()-1), tmpFormEmployeeSelect);
						infos = this.employeeManage
								.loadUserByIds(mulitUerIds);
						if(this.tmpFormEmployeeSelect != null)
						this.tmpFormEmployeeSelect.setValues(infos);
					}else{
						if(this.tmpFormEmployeeSelect != null) {
							this.tmpFormEmployeeSelect.setValues(new ArrayList<EmployeeInfo>());
							clearDrillingData(tmpFormEmployeeSelect.getFieldId());
						}
					}
					
					
					FormDataDetail formData = FormDataDetail.newInstance();
					FormField fields = FormField.newInstance();
					if (this.tmpFormEmployeeSelect != null)
						fields.setId(this.tmpFormEmployeeSelect.getFieldId());
					ArrayList<FormDataOption> employeeOptions = new ArrayList<FormDataOption>();
					if(infos != null && infos.size() > 0){
						for (EmployeeInfo info : infos) {
							FormDataOption employeeOption = FormDataOption.newInstance();
							employeeOption.setContent(info.getUsername());
							employeeOption.setOptionId(info.getId());	
							employeeOptions.add(employeeOption);
						}
					}
										
					formData.setDataOptions(employeeOptions);
					formData.setField(fields);
					saveFormDataDatails(fields.getId(),formData);
					dataDetailMap.put(fields.getId(), formData);
					// The same creator check as for departments decides whether the employee value
					// goes through SaveFormField.
					if(this.mFlowRequest.getLastPath() != null && this.mFlowRequest.isHandle(mContext) && this.mFlowRequest.getCreator() != null){
						String loginId = SharedPreferencesUtil.getLoginUserId(mContext);
						if(this.mFlowRequest.getCreator().getId().equals(loginId)){
							SaveFormField(formData);
						}
					}
				}
			}
				break;
			case 25:
				// Sub-form rows come back through the static Constants.mReturnFormDataDetailList,
				// not the Intent. The Intent carries only the deleted row's index and its sub-form
				// id.
				if (tmpFormDataTable != null) {
					try {
						ArrayList returnDetails = Constants.mReturnFormDataDetailList;
						int deleteIndex = data.getIntExtra("EXTRA_DELETEINDEX", -1);
						String deleteSubFormId = data.getStringExtra("EXTRA_DELETESUBFORMID");
						// 删除被删掉的子表单行
						for (int i = formDataDetails.size() - 1; i >= 0; i--) {
							FormDataDetail detail = formDataDetails.get(i);
							if (detail != null && detail.getSubForm() != null
									&& !TextUtils.isEmpty(detail.getSubForm().getId())
									&& deleteIndex != -1
									&& !TextUtils.isEmpty(deleteSubFormId)
									&& deleteSubFormId.equals(detail.getSubForm().getId())
									&& deleteIndex == detail.getDataIndex()) {
								formDataDetails.remove(detail);
							}
						}
						// Old details that match a returned one by sub-form id, field id and row
						// index are collected first and removed after the loops. This avoids
						// changing the list while it is being walked.
						ArrayList replacedDetails = new ArrayList();
						for (FormDataDetail detail : (ArrayList<FormDataDetail>) returnDetails) {
							for (int i = 0; i < formDataDetails.size(); i++) {
								FormDataDetail oldDetail = formDataDetails.get(i);
								if (detail != null && detail.getSubForm() != null
										&& !TextUtils.isEmpty(detail.getSubForm().getId())
										&& oldDetail != null && oldDetail.getSubForm() != null
										&& !TextUtils.isEmpty(oldDetail.getSubForm().getId())
										&& oldDetail.getSubForm().getId().equals(detail.getSubForm().getId())
										&& oldDetail.getField() != null && detail.getField() != null
										&& !TextUtils.isEmpty(oldDetail.getField().getId())
										&& !TextUtils.isEmpty(detail.getField().getId())
										&& oldDetail.getField().getId().equals(detail.getField().getId())
										&& oldDetail.getDataIndex() == detail.getDataIndex()) {
									replacedDetails.add(oldDetail);
								}
								if (detail.getField() != null && !TextUtils.isEmpty(detail.getField().getId())) {
									dataDetailMap.put(detail.getField().getId(), detail);
								}
							}
						}
						for (int i = 0; i < replacedDetails.size(); i++) {
							formDataDetails.remove(replacedDetails.get(i));
						}
						for (int i = 0; i < returnDetails.size(); i++) {
							FormDataDetail detail = (FormDataDetail) returnDetails.get(i);
							// Only returned details with a row index above 0 are added back to
							// formDataDetails. All of them still reach the table view and
							// dataDetailMap.
							if (detail != null && detail.getDataIndex() > 0) {
								formDataDetails.add(detail);
							}
						}
						// 删除行之后的行号前移
						for (FormDataDetail detail : formDataDetails) {
							if (deleteIndex != -1 && !TextUtils.isEmpty(deleteSubFormId)
									&& detail != null && detail.getSubForm() != null
									&& !TextUtils.isEmpty(detail.getSubForm().getId())
									&& detail.getSubForm().getId().equals(deleteSubFormId)
									&& deleteIndex != -1
									&& detail.getDataIndex() > deleteIndex) {
								detail.setDataIndex(detail.getDataIndex() - 1);
							}
						}
						tmpFormDataTable.setFormViewsData(returnDetails);
						if (mFlowform != null) {
							mFlowform.setFormDataDetails(formDataDetails);
						}
						// The table refresh flag is off only for this recalculation and is
						// switched back on right after it.
						isNeedRefreshFormDataTable = false;
						refreshOperatorValueNew(false);
						isNeedRefreshFormDataTable = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case 26: {
				ArrayList<String> tagNames = data
						.getStringArrayListExtra("TAG_NAMES");
				ArrayList<String> tagIds = data
						.getStringArrayListExtra("TAG_IDS");
				
				ArrayList<Tag> tagArray = this.mFlowRequest.getTags();
				
				if(tagArray != null){
					for (Tag tag : tagArray) {
						if (tag.isPrivacy()) {
							tagIds.add(tag.getId());
							tagNames.add(tag.getName());
						}
					}
				}
				
				ArrayList<Tag> tags = this.tagManage.loadTagByIds(TextUtils
						.join(",", tagIds));
				
				this.tagManage.deleteTagLinkByTargetId(this.mFlowRequest
						.getId());
				
				if (!this.isNewTaskMode) {
					this.tagManage.editRelationTag(tagNames, this.mWorkflowId,
							Module.workflow, false);
				}

				if (tagIds != null) {
					for (String tag : tagIds) {
						TagLink tagLink = new TagLink();
						tagLink.setTag(tag);
						tagLink.setTargetId(this.mFlowRequest.getId());
						tagLink.setModule(Module.workflow);
						this.tagManage.insertTagLink(tagLink);
					}
				}
				this.mFlowRequest.setTags(tags);
				setupTagsView(this.mFlowRequest.getTags());
			}

				break;
			case 27:
				if (this.mWorkflowId != null) {
					showProgressDialog(true);
					// 发布评论后刷新动态视图
					if (this.commentStreamFragment != null) {
						this.commentStreamFragment.update();
					}
					getServerData();
				}
				break;
			case 28:
			
				// In signature mode only the first picked image is uploaded, under a freshly
				// generated local id. The branch returns before the file and image handling below.
				if(isSelectSignature){
					ArrayList<String> imagePaths = data
							.getStringArrayListExtra("EXTRA_IAMGE_URIS");
					if(mFormSignatureVo != null && imagePaths != null && imagePaths.size() > 0){
						String Id = String.valueOf(new LongIdGenerator().generate());
						// construct file
						final Formservice formservice = new Formservice();
						formservice.setFieldId(mFormSignatureVo.getFieldId());
						formservice.setLocaPath(imagePaths.get(0));
						formservice.setLocaId(Id);
						
						// upload
						formManage.uploadSignatureImage(formservice,
								mFlowform.getFrom().getId(),
								formManageCallback.getCallbackId());
						Utility.showProgressDialog(NewWorkflowActivity.this, mContext.getResources().getString(R.string.hand_write_signature), getResourcesString(R.string.electronic_signature_manage_uploading));
						Utility.setCancelable();
					}
					return;
				}
				
				if(isSelectFile){
					selectFileResult(data);
					isSelectFile = false;
				}else{
					ArrayList<String> imagePaths = data
							.getStringArrayListExtra("EXTRA_IAMGE_URIS");
					String formFieldId = data.getStringExtra("FORMFIELDID");
					// A result without FORMFIELDID is routed to the field that last requested a
					// photo, when one is stored.
					if (TextUtils.isEmpty(formFieldId)) {
						if (!TextUtils.isEmpty(mTempTakePhotoFormImageFiledId)) {
							formFieldId =  mTempTakePhotoFormImageFiledId;
						}
					}
					FormImageNewView formImageView = (FormImageNewView) filedLayout
							.findViewWithTag(formFieldId);
					ArrayList<FormDataOption> imageOptions = new ArrayList<FormDataOption>();
					ArrayList<FormlocaImage> localImages = new ArrayList<FormlocaImage>();
					for (String path : imagePaths) {
						File imageFile = new File(path);
						FormDataOption imageOption = new FormDataOption();
						imageOption.setContent(imageFile.getName());
						String imageId = String.valueOf(new LongIdGenerator().generate());
						imageOption.setOptionId(imageId);
						imageOption.setLocalpath(path);
						imageOption.setIswaititng(true);
						imageOption.setType("imageFile");
						imageOptions.add(imageOption);
						
						FormlocaImage localImage = new FormlocaImage();
						localImage.setId(imageId);
						localImage.setFieldId(formFieldId);
						localImage.setLocapath(path);
						localImage.setUserName(SharedPreferencesUtil
							.getUserNameStr(mContext));
						localImage.setAddress(formImageView.getLoacateAddress());
						localImages.add(localImage);
					}
					if (formImageView != null) {
						if (!formImageView.isSingle()) {
							// 多图
							formImageView.Addimage(imageOptions);
						}else{
							// 单图
							if(imageOptions.size() > 1){
								Toast.makeText(NewWorkflowActivity.this, getString(R.string.work_flow_single_image_remind),
										Toast.LENGTH_SHORT).show();
								return;
							}else{
								formImageView.Addimage(imageOptions);
							}
						}
					}
					// Gallery images follow the same queue rule as the camera case: only an empty
					// queue starts an upload, and it starts with entry 0.
					if (formImageuploadlist.size() <= 0) {
						formImageuploadlist.addAll(localImages);
						if (localImages.size()>0) {
							FormlocaImage mFormlocaImage = new FormlocaImage();
							mFormlocaImage = formImageuploadlist
									.get(0);
							formImageView.showProgressBar(imageOptions);
							final Formservice formservice = new Formservice();
							formservice.setFieldId(formFieldId);
							formservice.setLocaPath(mFormlocaImage.getLocapath());
							formservice.setLocaId(mFormlocaImage.getId());
							if (!TextUtils.isEmpty(formImageView.getLoacateAddress())) {
								formservice.setPosition(formImageView.getLoacateAddress());
							}
							formservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
							formManage.uploadImage(formservice,
									mFlowform.getFrom().getId(),
									formManageCallback.getCallbackId());
							pathloading = mFormlocaImage.getLocapath();
						}
					} else {
						formImageuploadlist.addAll(localImages);
					}
				}
				break;
			case 29:
				if (data != null) {
					List resultList = (List) data.getSerializableExtra("relevance_list");
					dealWithResult(resultList, this.mTempFormCommonRelateVo);
				}
				break;
			case 400:
				getServerData();
				if (this.commentStreamFragment != null) {
					this.commentStreamFragment.update();
				}
				break;
				// 重新提交
			case 401:
			{
				ArrayList stepData = (ArrayList) data
						.getSerializableExtra("SUBFORM_LISTDATA");
				JSONArray jsonArray = getStepsJsonArray(stepData);
				String title = data.getStringExtra("TASK_TITLE");
				if (TextUtils.isEmpty(title)) {
					title = getString(R.string.flow_resubmit_text);
				}
				FormData formData=FormData.newInstance();
				formData.setId(mFlowform.getFormdataId());
				formData.setForm(mFlowform.getFrom());
				FormLayout formLayout = FormLayout.newInstance();
				formLayout.setId(mFlowform.getFormlayoutId());
				formData.setFormLayout(formLayout);
				formData.setDataDetails(formDataDetails);
				// Resubmission saves the form with flag 2 and keeps the step array and message in
				// fields. An empty message becomes the flow_resubmit_text text.
				mFlag = 2;
				mTempJsonArray = jsonArray;
				mTempMessage = title;
				saveServerFormData(formData);
			}
				break;
			case 402:
			{
				String address = data.getStringExtra("EXTRA_ADDRESS");
				// Missing coordinates default to 0.0. They pass through Utility.bd_encrypt before
				// being stored on the detail.
				double lat = data.getDoubleExtra("EXTRA_LAT", 0.0);
				double lng = data.getDoubleExtra("EXTRA_LNG", 0.0);
				if (this.mTempFormMapVo != null && !TextUtils.isEmpty(this.mTempFormMapVo.getFieldId())) {
					FormDataDetail mapDetail = FormDataDetail.newInstance();
					FormField mapField = FormField.newInstance();
					mapField.setId(this.mTempFormMapVo.getFieldId());
					LatLng latLng = Utility.bd_encrypt(lat, lng);
					mapDetail.setLatitude(latLng.latitude);
					mapDetail.setLongitude(latLng.longitude);
					mapDetail.setContent(address);
					mapDetail.setField(mapField);
					saveFormDataDatails(this.mTempFormMapVo.getFieldId(), mapDetail);
					SaveFormField(mapDetail);
					dataDetailMap.put(this.mTempFormMapVo.getFieldId(), mapDetail);
					View mapView = filedLayout.findViewWithTag(this.mTempFormMapVo.getFieldId());
					if (mapView instanceof FormMapView) {
						((FormMapView) mapView).setDatadetailValues(mapDetail);
					}
					// The pending map field is cleared so a later location result cannot be
					// written into the same field.
					this.mTempFormMapVo = null;
				}
			}
				break;
			default:
			{
				// 流程基本字段编辑返回
				View fieldView = requestCodeMap.get(String.valueOf(requestCode));
				if (fieldView != null) {
					// The view's tag is the base field id. Only txt, decimal, date and datetime
					// fields are handled; every other type is ignored.
					FieldInfo fieldInfo = getFiledById((String) fieldView.getTag());
					switch (fieldInfo.getDataType()) {
					case txt:
					case decimal: {
						// 文字
						String text = data.getStringExtra("TASK_TITLE");
						((FieldView) fieldView).setText(text);
						try {
							this.mFlowRequest.getMap().put(
									fieldInfo.getFieldName(), text);
							// Outside new-task mode the whole field map is stored locally first,
							// then the single changed field is sent to the server using the map's
							// "ID" value.
							if (!this.isNewTaskMode) {
								this.flowManage.restoreFlowBaseFieldValue(
										this.mWorkflowId, mFormId, this.mFlowRequest.getMap());
								this.showProgressDialog(true);
								this.flowManage
										.modifyWorkflowList(this.mFlowRequest.getMap()
												.getString("ID"), mFormId, fieldInfo
												.getFieldName(), text);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						break;
					case date: {
						long time = data.getLongExtra("DATE", 0L);
						((FieldView) fieldView).setText(Utility.getDateDisplay(time));
						try {
							// The map keeps the raw millisecond value, while the server is sent
							// the formatted date text.
							this.mFlowRequest.getMap().put(
									fieldInfo.getFieldName(), time);
							if (!this.isNewTaskMode) {
								this.flowManage.restoreFlowBaseFieldValue(
										this.mWorkflowId, mFormId, this.mFlowRequest.getMap());
								this.showProgressDialog(true);
								this.flowManage
										.modifyWorkflowList(this.mFlowRequest.getMap()
												.getString("ID"), mFormId, fieldInfo
												.getFieldName(), Utility.getDateDisplay(time));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						break;
					case datetime: {
						long time = data.getLongExtra("DATE", 0L);
						((FieldView) fieldView).setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(time));
						try {
							this.mFlowRequest.getMap().put(
									fieldInfo.getFieldName(), time);
							if (!this.isNewTaskMode) {
								this.flowManage.restoreFlowBaseFieldValue(
										this.mWorkflowId, mFormId, this.mFlowRequest.getMap());
								this.showProgressDialog(true);
								this.flowManage
										.modifyWorkflowList(this.mFlowRequest.getMap()
												.getString("ID"), mFormId, fieldInfo
												.getFieldName(), Utility.getDateTimeYYYYMMDDHHMMDisplay(time));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
						break;
					default:
						break;
					}
				}
			}
				break;
			}
			
		}
	}
	
}
