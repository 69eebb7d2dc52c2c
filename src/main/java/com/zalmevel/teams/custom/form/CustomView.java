/*
 * Builds an editable data form inside a LinearLayout and keeps its values in step. initData turns
 * each layout entity of the Flowform into a widget. Pickers open on the host Activity and their
 * results return through onActivityResult by request code. Every change passes through
 * CalculateResultData, which updates formDataDetails, dataDetailMap and the static
 * Constants.mMapDetail and writes the list back into the Flowform. Calculated fields are then
 * refreshed by refreshOperatorValueNew and show/hide rules re-run by controlShowOrHide before the
 * host is told. Server work returns on two callback objects that ignore results with another
 * callback id, and uploads run one at a time from queues.
 */
package com.zalmevel.teams.custom.form;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.RelateDetailVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.QueryRelateDealWithVo;
import com.zalmevel.teams.model.form.QueryRelateResultVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.Toast;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.DoodleActivity;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.RelateFields;
import android.support.v7.app.AlertDialog;
import com.google.gson.internal.LinkedTreeMap;
import com.zalmevel.teams.activity.CommonRelateSelectActivity;
import com.zalmevel.teams.activity.FormDataTableDetailActivity;
import com.zalmevel.teams.activity.ImagePagerActivity;
import com.zalmevel.teams.activity.ScanActivity;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.customer.CustomerAddressActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.FormFileItem;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormFold;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOthers;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSerialNumberVo;
import com.zalmevel.teams.model.form.FormSingleImageOptionVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.form.FormTabOptionTitle;
import com.zalmevel.teams.model.form.FormTabVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.io.Serializable;
import java.util.Iterator;
import org.json.JSONArray;
import org.json.JSONException;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.QueryRelateEntityParam;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.os.Bundle;
import com.amap.api.maps2d.model.LatLng;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.util.FileUtils;
import android.os.AsyncTask;
import com.zalmevel.teams.model.WidgetReturnValue;
import com.zalmevel.teams.model.FormTextConditionVo;

/**
 * Form container. It lays out the field views in filedLayout and applies the results of form and
 * workflow requests to them.
 *
 * Builds one editable form screen inside filedLayout from mFlowform. Each layout object becomes a
 * widget, in list order, with its saved or default value, its permission and its click handlers.
 * Pickers are started with startActivityForResult on the hosting Activity. The field that launched
 * a picker is held in one of the mTemp* or mForm*Select fields so the result can be routed back,
 * and only one such pending field of each kind is kept at a time.
 *
 * FormView 数据表单控件view
 *
 * This is a form container that maps activity results back to its field views by field id tag. A
 * View does not receive onActivityResult itself, so the host activity has to forward it.
 *
 * A layout holding the form's field views, each found by a tag equal to its field id. It also
 * keeps the queues of pending file and image uploads, where the queue head is the item being
 * uploaded.
 *
 * Form container. It evaluates show/hide conditions and tab visibility for the form entities in
 * objects, locating their views in filedLayout by field id tag.
 */
public class CustomView extends LinearLayout {

	/**
	 * Language-converted layout entities in layout order. controlShowOrHide walks this list to
	 * apply show/hide conditions, and WidgetUtils.getRelateFieldDataDetail matches relate results
	 * and clears against it. initData appends to it.
	 */
	private ArrayList<Object> objects = new ArrayList<Object>();

	/**
	 * 当前的表格布局
	 *
	 * Holds the field views; each one is looked up by its field id or sub-form id tag.
	 */
	private LinearLayout filedLayout = null; // 每个模块的view

	private Resources mResources = null;

	/**
	 * Expected to be the hosting Activity. Each picker launch checks instanceof Activity and
	 * otherwise only logs an error, so nothing opens.
	 */
	private Context mContext = null;

	/**
	 * Obtained in init and registered with flowManageCallback, so relate-entity queries sent by
	 * the drilling methods report back to this view.
	 */
	private WorkflowManage mWorkflowManage;

	/**
	 * The employee picker that last started request 81. The result handled in onActivityResult is
	 * written into this widget.
	 */
	private FormEmployeeSelectNew mFormEmployeeSelect;

	/**
	 * The department picker that last started request 80. Its result is written into this widget.
	 */
	private FormDeparmentSelectNew mFormDepartmentSelect;

	/**
	 * File component whose attachment list was opened with request 95. That result replaces this
	 * field's files.
	 */
	private FormFileComponent mTempFormFileComponent;

	/**
	 * Map field waiting for the address result of request 4215. It is cleared once the result has
	 * been applied.
	 */
	private FormMapVo mTempFormMapVo;

	/**
	 * Field id of the file component whose upload menu was used. selectFileResult falls back to it
	 * when the picker answer carries no EXTRA_FORMFIELDID.
	 */
	private String mTempFormFileFieldId;

	/**
	 * Field id of the image component whose add menu was used. Camera results (1002) are attached
	 * to it, and photo results (1001) fall back to it when the answer has no FORMFIELDID.
	 */
	public String mTempTakePhotoFormImageFiledId;

	/**
	 * Save type handed to text-like widgets through setSaveType. Nothing in this class changes it
	 * from -1.
	 */
	private int mType = -1;

	/**
	 * This is the pending image upload queue, and an upload starts only when it is empty.
	 *
	 * Queue of images waiting for upload. Index 0 is the one in flight.
	 */
	public ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();

	/**
	 * Sole gate for forwarding defaults to the host in onDefaultValueReturn. It is set through
	 * setUserDefaultValue and is independent of isReady.
	 */
	private boolean isUserDefaultValue = false;

	/**
	 * Set when the file menu is used, so that results under 1001 and 1002 are treated as file
	 * picks and sent to selectFileResult. It is reset after such a result and whenever the image
	 * menu is used.
	 */
	private boolean isSelectFile = false;

	/**
	 * Local path of the image upload currently in flight, updated each time a new queue head is
	 * sent.
	 */
	public String pathloading = "";

	/**
	 * Retry count for the failing file upload. doUploadFailured resends while the count is below
	 * 3, so a file gets three retries and is dropped on its fourth failure, after which the count
	 * returns to 0.
	 */
	public int failuretimes = 0;

	/**
	 * Same retry count for image uploads, used by doUploadImagefailured with the same limit of
	 * three retries.
	 */
	public int imagefailuretimes = 0;

	/**
	 * Files picked for form fields; each entry's id equals the id of its FormDataOption.
	 *
	 * Queue of files waiting for upload. The success path always sends index 0 next.
	 */
	public ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();

	/**
	 * Maps each selected local path to its field id; selecting the same path again overwrites the
	 * entry.
	 *
	 * Maps a local file path to the field id its view is tagged with.
	 */
	public Map<String, String> pathfeildMap = new HashMap<String, String>();

	/**
	 * Latest written detail per field id. See CalculateResultData.
	 *
	 * Form data details keyed by field id. A later detail for the same field overwrites the
	 * earlier one.
	 */
	Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();

	private String TAG = CustomView.class.getSimpleName();

	/**
	 * 表南所有控件细节集合
	 */
	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();// 主表formdatadetails

	/**
	 * Copy of formDataDetails taken per DataTable in controlShowOrHide. The sub-form condition
	 * checks and the table's setFormViewsData read this copy, not the live list.
	 */
	private ArrayList<FormDataDetail> mDataTableDataDetails = new ArrayList<FormDataDetail>();

	/**
	 * Relate field whose add screen (83) or list screen (84) was opened. refreshFromAdd and
	 * dealWithResult write the returned relevances into the field it names.
	 */
	private FormCommonRelateVo mTempFormCommonRelateVo;

	/**
	 * Relate definitions of the sub-forms that have one, filled while tables are built.
	 * drillingCommonRelateWidget sends those whose relate id equals the relate field's id.
	 */
	private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<RelateDataTableVo>();

	/**
	 * Table views added together with the relate definitions above, in the same order. The
	 * drilling result handler and clearDrillingTable walk them.
	 */
	private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<FormDataTable>();

	/**
	 * Default detail of a relate field on a new form, saved during building. After the loop,
	 * initData drills with its last option.
	 */
	private FormDataDetail mDrallingDataDetail;

	/**
	 * Relate field matching mDrallingDataDetail. A non-null value means a drill is pending after
	 * building.
	 */
	private FormCommonRelateVo mDrallingRleateVo;

	/**
	 * Current-employee picker on a new form. After the loop, initData drills with the login user's
	 * id for it.
	 */
	private FormEmployeeSelectNew mDrallingEmployeeSelectNew;

	/**
	 * Table whose row editor was opened with request 92. Case 92 writes the returned rows into it.
	 */
	private FormDataTable tmpFormDataTable;

	/**
	 * 临时为了刷新
	 */
	private ArrayList<FormDataTable> mTempFormDataList = new ArrayList<FormDataTable>();

	/**
	 * whether need refresh formData data or not
	 */
	private boolean isNeedRefreshFormDataTable = true;

	/**
	 * Operator, cash, number and date interval views in layout order. refreshOperatorValueNew
	 * walks them all but computes only the FormOperationEditTextNew ones.
	 */
	private ArrayList<View> mOperateViewList = new ArrayList<View>();

	/**
	 * 临时存储外围对象，用于刷新表格时重新计算value
	 */
	private ArrayList<Object> mTempObjects = new ArrayList<Object>();

	/**
	 * Used to calculate formoperatorvo default collect value set
	 *
	 * Operands collected for form calculations, stored as strings.
	 */
	private List<String> mCalculateList = new ArrayList<String>();

	/**
	 * Relevances returned with request 83. refreshFromAdd reads this list on its background
	 * thread.
	 */
	private ArrayList<Relevance> mSelectedRelevanceList;

	/**
	 * Signature widget whose add button was tapped. The dialog choice and the upload results write
	 * into it.
	 */
	private FormSignatureNew mFormSignatureNew;

	/**
	 * Marks that a hand-written signature is being captured. Result 1001 then uploads a signature,
	 * and the upload callbacks treat the next success or failure as the signature's; the flag is
	 * cleared once that is handled.
	 */
	private boolean isSelectSignature = false;

	/**
	 * Entity of the signature widget above, supplying the field id for the detail and the upload.
	 */
	private FormSignatureVo mFormSignatureVo;

	/**
	 * Stored electronic signature from queryElectronicSignature. Option 1 of the signature dialog
	 * uses it and shows a message when it is missing.
	 */
	private SignatureImageVo mSignatureImageVo;

	/**
	 * One single-entry map per permission entry, mapping field id to its view flag, built by
	 * setCustomPermissionList. It is passed to sub-form layouts and to the row editor.
	 */
	private List<Map<String, Boolean>> mFieldReadsMapList;

	/**
	 * Matching list mapping field id to its edit flag, in the same order as the read maps.
	 */
	private List<Map<String, Boolean>> mFieldWritesMapList;

	/**
	 * Login user loaded when a signature field is built, passed along when an electronic signature
	 * option is filled.
	 */
	private EmployeeInfo mEmployeeInfo;

	/**
	 * Sub-form entities keyed by field id, cleared at each build. It is handed to
	 * Utility.getDetailListByDrilling when drilled rows are built.
	 */
	private Map<String, Object> mObjectMap = new HashMap<String, Object>();

	private String mCommemtId;

	/**
	 * Uid of the first option of each tab component. After building,
	 * WidgetUtils.setShorOrHideTabWidget applies these as the starting tabs.
	 */
	private ArrayList<String> mDefaultTabUids = new ArrayList<String>();

	/**
	 * Selected uid of each tab component. The tab click handler swaps the entry belonging to the
	 * clicked component, and controlShowOrHide hides tabbed fields whose uid is not listed.
	 */
	private ArrayList<String> mCurrentTabUids = new ArrayList<String>();

	/**
	 * Folds flagged hidden in the layout. After building, each one is collapsed through
	 * WidgetUtils.setShorOrHideFoldWidget.
	 */
	private ArrayList<String> mDefaultFoldHideUids = new ArrayList<String>();

	/**
	 * 制定选填项
	 */
	private String mNotCalculateFieldId;

	/**
	 * Module permission settings applied to each widget through WidgetUtils.setPermissionToView,
	 * assigned by setCustomPermissionList.
	 */
	private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;

	/**
	 * Operators whose value came from the server in onReCalculateDiffValue. Local refreshes skip
	 * them until the list is cleared by a date change, a cleared drill or a vacation data source
	 * change.
	 */
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();// 为了排查之前的表单可以正常计算

	/**
	 * Operators to recompute for one changed field, filled and cleared within a single
	 * refreshOperatorValueNew call.
	 */
	private ArrayList<String> needCalculateIds = new ArrayList<String>();

	/**
	 * Scratch list of the field ids one operator depends on, filled by collectNeedCalculateIds and
	 * cleared after each operator is checked.
	 */
	private ArrayList<String> mTempFieldIds = new ArrayList<String>();

	/**
	 * Values looked up here are treated as FormOperatorVo for nested "number" operators and as
	 * DateInterval for "date" operators.
	 *
	 * 在外围可以点击的控件集合 key为fieldid，value为控件对象
	 */
	private Map<String, Object> mCollectMap = new HashMap<String, Object>();//收集子组件

	/**
	 * Callbacks to the host for saving field data and reporting that a photo was taken.
	 *
	 * Callbacks through which the host screen handles camera capture, activity results and every
	 * field change.
	 *
	 * onSaveFormata is overloaded by argument type. Calls with null arguments must be cast to pick
	 * one.
	 *
	 * Callbacks for photo capture, activity results and saving form data. The save overloads carry
	 * one detail, a sub-form's details, or a list of details, each together with the data table
	 * details.
	 */
	public interface CustomViewListenter {
		/**
		 * 开始Activity回调事件
		 */
		void onDoActivityResult();

		/**
		 * 保存数据
		 * 
		 * 
		 * @param
		 * @param fieldId
		 *            字段id
		 * @param listDetail
		 *            组件的数据
		 *
		 * 明细表数据修改时,通知界面
		 */
		void onSaveFormata(String fieldId, ArrayList<FormDataDetail> listDetail,
				ArrayList<FormDataDetail> listAllDetail);

		/**
		 * 保存数据
		 * 
		 * 
		 * @param listDetail
		 *            组件的数据
		 *
		 * 多个字段数据修改时,通知界面
		 */
		void onSaveFormata(ArrayList<FormDataDetail> listDetail,
				ArrayList<FormDataDetail> listAllDetail);

		/**
		 * 保存数据
		 * 
		 * @param dataDetail
		 *            组件的数据
		 * @param listAllDetail
		 *            获取数据集合
		 * 
		 *
		 * 用户修改某个字段时,通知界面
		 * 
		 * @param formDataDetail
		 * @param formDatas 当前表单的所有数据
		 */
		void onSaveFormata(FormDataDetail dataDetail,
				ArrayList<FormDataDetail> listAllDetail);

		/**
		 * 拍照完成
		 * 
		 *
		 * 调起系统拍照
		 */
		void onCapturePhotoFromCamera();
	}

	/**
	 * Host callbacks, set by setCustomViewListenter. Most call sites check it for null, and picker
	 * launches call onDoActivityResult before starting the activity.
	 */
	private CustomViewListenter customViewListenter;

	/**
	 * Handles relate-entity query results requested by drillingCommonRelateWidget and
	 * drillingEmployeeWigetData.
	 */
	IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {
		public void onReturnQueryRelateFieldResult(long callbackId,
				QueryRelateResultVo relateResult) {
			super.onReturnQueryRelateFieldResult(callbackId, relateResult);

			// A different callback id means the result belongs to another registered listener, so
			// it is ignored; the progress dialog from the drilling methods is dismissed only after
			// this check.
			if (callbackId != getCallbackId()) {
				return;
			}

			Utility.dismissDialog();

			// Set when any value is recorded, so operators are recalculated once at the end rather
			// than once per field.
			boolean isMust = false;
			// 单字段联查
			ArrayList<QueryRelateDealWithVo> list = WidgetUtils
					.getRelateFieldDataDetail(objects, filedLayout,
							relateResult);
			// Workflow-level relate fields. When the host has stored relate fields and workflow
			// objects in Constants, details derived from the result are recorded as well.
			if (Constants.mTempRelateFields != null
					&& Constants.mTempRelateFields.size() > 0
					&& Constants.mTempWorkflowObjects != null
					&& Constants.mTempWorkflowObjects.size() > 0) {
				ArrayList<FormDataDetail> formDataDetails = WidgetUtils
						.getFormDataDetailByRelateResult(
								Constants.mTempWorkflowObjects, relateResult);
				if (formDataDetails != null && formDataDetails.size() > 0) {
					for (int i = 0; i < formDataDetails.size(); i++) {
						if (formDataDetails.get(i) != null
								&& formDataDetails.get(i).getField() != null
								&& !TextUtils.isEmpty(formDataDetails.get(i)
										.getField().getId())) {
							isMust = true;
							CalculateResultData(formDataDetails.get(i)
									.getField().getId(), formDataDetails.get(i));
						}
					}

				}
			}
			// 明细表联查
			ArrayList<String> drillingSourceId = new ArrayList<String>();
			// Sub-form drilling. Each table tied to a relate definition gets its rows from the
			// result, and the field ids it fills are collected so the whole-form pass below does
			// not overwrite them.
			if (mRelateTableViews != null && mRelateTableViews.size() > 0) {
				for (int j = 0; j < mRelateTableViews.size(); j++) {

					FormDataTable formView = mRelateTableViews.get(j);
					if (formView != null) {
						DataTable dataTable = formView.getDataTable();
						if (dataTable.getRelateDataTable() != null
								&& dataTable.getRelateDataTable()
										.getRelateDetails() != null) {
							RelateDataTableVo relateDataTableVo = dataTable
									.getRelateDataTable();
							// The result names a relate table. If both relate ids are non-empty
							// and differ from this table's, the result is for another relate field
							// and the table is skipped.
							if (relateResult.getRelateDataTables() != null
									&& relateResult.getRelateDataTables()
											.size() > 0) {
								RelateDataTableVo relateDataTable = relateResult
										.getRelateDataTables().get(0);

								if (relateDataTable != null
										&& !TextUtils.isEmpty(relateDataTable
												.getRelateId())
										&& !TextUtils.isEmpty(relateDataTableVo
												.getRelateId())
										&& !relateDataTableVo
												.getRelateId()
												.equals(relateDataTable
														.getRelateId())) {
									continue;

								}

							}

							// Source ids of this table's relate details are also added to
							// drillingSourceId, so the whole-form pass skips those fields.
							for (int k = 0; k < dataTable
									.getRelateDataTable().getRelateDetails()
									.size(); k++) {
								RelateDetailVo relateDetailVo = dataTable
										.getRelateDataTable()
										.getRelateDetails().get(k);
								if (relateDetailVo != null
										&& !TextUtils.isEmpty(relateDetailVo
												.getSourceId())) {

									drillingSourceId.add(relateDetailVo
											.getSourceId());
								}

							}
						}

						// Utility.getDetailListByDrilling builds this table's details from the
						// result, using mObjectMap for the sub-form entities. Each detail with a
						// field id is recorded before the table view is refreshed.
						ArrayList<FormDataDetail> tabDetailList = Utility
								.getDetailListByDrilling(formView, dataTable,
										relateResult, mObjectMap);
						if (tabDetailList != null && tabDetailList.size() > 0) {

							for (int m = 0; m < tabDetailList.size(); m++) {
								if (tabDetailList.get(m) != null
										&& tabDetailList.get(m).getField() != null
										&& !TextUtils.isEmpty(tabDetailList
												.get(m).getField().getId())) {

									CalculateResultData(tabDetailList.get(m)
											.getField().getId(), tabDetailList
											.get(m));
									drillingSourceId.add(tabDetailList.get(m)
											.getField().getId());
								}

							}
							formView.setFormViewsData(tabDetailList);
						}
						formView.setFormViewsData(tabDetailList);

					}

				}
			}

			// 整个表联查
			if (list != null && list.size() > 0) {
				// Whole-form drilling. Each dealt-with detail is recorded unless a sub-form pass
				// already claimed its field id, and the host is told once with the full list.
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null
							&& list.get(i).getFormDataDetail() != null) {
						if (list.get(i) == null
								|| drillingSourceId.contains(list.get(i)
										.getFieldId()))
							continue;
						CalculateResultData(list.get(i).getFieldId(), list
								.get(i).getFormDataDetail());

					}
				}

				isMust = true;
				if (customViewListenter != null) {

					customViewListenter.onSaveFormata(formDataDetails,
							formDataDetails);
				}

			}

			// A single recalculation for all drilled values. The true flag also refreshes the
			// sub-form tables.
			if (isMust) {
				refreshOperatorValueNew(true);
			}
		};

	};

	/**
	 * Handles FormManage answers: signature lookup, server time recalculation, uploads, form
	 * permission and uniqueness. It is registered by the six-argument constructor, and its
	 * callback id tags each FormManage request sent from this view.
	 */
	BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {

		public void onApiFinished() {
			super.onApiFinished();

		};

		// Keeps the stored electronic signature for the signature dialog. An answer without a file
		// id leaves any earlier signature in place.
		public void queryElectronicSignature(long callbackId,
				SignatureImageVo signatureImageVo) {
			super.queryElectronicSignature(callbackId, signatureImageVo);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (signatureImageVo != null
					&& !TextUtils.isEmpty(signatureImageVo.getFileId()))
				mSignatureImageVo = signatureImageVo;

		};

		// Server answer to getServerWorkTime: value is the working time computed for operator
		// field_id. That operator's expression is rebuilt with every 'field' operand replaced by
		// value, keeping 'operate' and 'number' tokens; other monitor types add nothing. Example:
		// [field, operate '*', number '8'] with value '2.5' gives '2.5*8'.
		public void onReCalculateDiffValue(long callbackId, String value,
				String field_id) {
			super.onReCalculateDiffValue(callbackId, value, field_id);

			if (callbackId != getCallbackId()) {
				return;
			}
			// The operator is found by scanning the layout's direct children for the operator view
			// whose detail has this field id.
			for (int i = 0; i < filedLayout.getChildCount(); i++) {
				View view = filedLayout.getChildAt(i);
				if (view instanceof FormOperationEditTextNew) {

					FormOperationEditTextNew editTextNew = (FormOperationEditTextNew) view;
					FormDataDetail formDataDetail = editTextNew
							.getFormDataDetailValues();
					if (!TextUtils.isEmpty(field_id) && formDataDetail != null
							&& formDataDetail.getField() != null
							&& !TextUtils.isEmpty(formDataDetail.getField().getId())) {

						FormOperatorVo formOperatorVo = editTextNew
								.getFormOperatorVo();

						if (field_id.equals(formDataDetail.getField().getId())) {
							if (!TextUtils.isEmpty(value)) {
								// Marks the operator as server-calculated, so this refresh and
								// later ones keep the value.
								if (!mNotCalculateListId.contains(field_id)) {
									mNotCalculateListId.add(field_id);
								}
								String caculateString = "";
								List<String> caculateList = new ArrayList<String>();
								if (formOperatorVo != null
										&& formOperatorVo
												.getMonitorFieldsVoList() != null
										&& formOperatorVo
												.getMonitorFieldsVoList().size() > 0) {
									for (int j = 0; j < formOperatorVo
											.getMonitorFieldsVoList().size(); j++) {
										FormOperatorMonitorFieldsVo formOperatorMonitorFieldsVo = formOperatorVo
												.getMonitorFieldsVoList().get(j);
										if (formOperatorMonitorFieldsVo != null
												&& !TextUtils
														.isEmpty(formOperatorMonitorFieldsVo
																.getType())) {
											if (formOperatorMonitorFieldsVo
													.getType().equals("field")) {

												caculateList.add(value);

											} else if (formOperatorMonitorFieldsVo
													.getType().equals(
															"operate")
													|| formOperatorMonitorFieldsVo
															.getType().equals(
																	"number")) {

												caculateList
														.add(formOperatorMonitorFieldsVo
																.getValue());
											}

										}

									}
								}
								for (int o = 0; o < caculateList.size(); o++) {
									caculateString = caculateString
											+ caculateList.get(o);
								}

								Calculator mCalculator;
								LogUtil.i("calculatro", "日期:caculateString:"
										+ caculateString);
								// Stays '0' when the expression is empty or the calculator throws.
								String result = "0";
								if (!TextUtils.isEmpty(caculateString)) {
									try {
										mCalculator = new Calculator();
										mCalculator.exec(caculateString);
										LogUtil.i("calculatro", "日期:result:"
												+ mCalculator.getResult());
										result = mCalculator.getResult();

									} catch (Exception ex) {

									}

								}
								formDataDetail.setContent(result);
								editTextNew.setvalue(result);
								// Records the computed value and reports the full list to the
								// host.
								CalculateResultData(field_id,
										formDataDetail);
								customViewListenter.onSaveFormata(
										formDataDetails, formDataDetails);

							}

						}
					}

				}

			}

			// Operators that depend on field_id are then recalculated. The false flag leaves the
			// sub-form tables as they are.
			refreshOperatorValueNew(false, field_id);

		};

		// Signature and form-file uploads share this callback. isSelectSignature tells them apart
		// and is cleared once the signature result is handled.
		public void onUploadSuccessed(Formservice formservice, long callbackId) {
			super.onUploadSuccessed(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (isSelectSignature) {
				WidgetUtils.dealWithFormSignatureUploadSuccess(mContext,
						mFormSignatureNew, mFormSignatureVo, formservice);
				isSelectSignature = false;
				return;
			}
			doUploadSuccessed(formservice);
		};

		// Failures are split the same way. File failures go to doUploadFailured, which retries up
		// to three times.
		public void onUploadFailured(Formservice formservice, long callbackId) {
			super.onUploadFailured(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (isSelectSignature) {
				WidgetUtils.dealWithFormSignatureUploadFaile(mContext);
				isSelectSignature = false;
				return;
			}
			doUploadFailured(formservice);
		};

		// Image failures are retried by doUploadImagefailured under the same three-retry rule.
		public void onUploadImagefailured(Formservice formservice,
				long callbackId) {
			super.onUploadImagefailured(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			doUploadImagefailured(formservice);
		};

		// An image success updates the view and advances the image queue.
		public void onUploadImageSuccessed(Formservice formservice,
				long callbackId) {
			super.onUploadImageSuccessed(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			doUploadImageSuccessed(formservice);
		};

		// Progress is shown for file views only; doProgress ignores image views.
		public void onProgress(Formservice formservice, int progress,
				int total, long callbackId) {
			super.onProgress(formservice, progress, total, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			doProgress(formservice, progress, total);
		};

		// Answer to verifyFormPermission, which is asked for 'FormComponent' relate fields without
		// isAllFormData. When denied, the field found by its tag is locked and shows a
		// no-permission text; a granted answer changes nothing.
		public void onGetFormPermisson(long callbackId,
				FormCommonRelateVo formCommonRelateVo, boolean hasPermisson,
				String permissionMsg) {
			super.onGetFormPermisson(callbackId, formCommonRelateVo,
					hasPermisson, permissionMsg);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!hasPermisson) {
				FormCommonRelateNew formCommonRelateNew = (FormCommonRelateNew) filedLayout
						.findViewWithTag(formCommonRelateVo.getFieldId());
				formCommonRelateNew.setPermission(false);
				formCommonRelateNew.setShowNoPermissionTextView();
				return;
			}

		}

		// Answer to the check started by onFormCheckUniqueTextResultData; contentIndicator is the
		// widget's error area. A duplicate with a message shows the area with that text and
		// records nothing. A unique value is recorded, reported when isReady, and the area is
		// hidden.
		public void onCheckUnique(long callbackId, String error,
				boolean isUnique, View contentIndicator, String field_id,
				FormDataDetail formDataDetail) {
			super.onCheckUnique(callbackId, error, isUnique, contentIndicator,
					field_id, formDataDetail);
			if (callbackId != getCallbackId()) {
				return;
			}
			if (!isUnique) {
				// 不唯一
				if (!TextUtils.isEmpty(error)) {
					contentIndicator.setVisibility(View.VISIBLE);
					TextView tvError = (TextView) contentIndicator
							.findViewById(R.id.input_error_textview);
					tvError.setText(error);
				}
			} else {
				// 唯一
				CalculateResultData(field_id, formDataDetail);
				if (customViewListenter != null && isReady)
					customViewListenter.onSaveFormata(formDataDetail,
							formDataDetails);
				contentIndicator.setVisibility(View.GONE);
			}
		};
	};

	// Whether a passed unique check may be reported to the listener
	private boolean isReady = true;

    /**
     * 字段结果值返回监听
     */
    IFormViewsDataResultListener mListener = new IFormViewsDataResultListener() {

        // Widget reports through this overload and the next one are ignored; only the detail-based
        // overload records values.
        @Override
        public void onFormTextResultData(TextView view, String fieldId, String content, boolean isNeedCheck,
                int checkCategory) {

        }

        @Override
        public void onFormTextResultData(EditText view, String fieldId, String content, boolean isNeedCheck,
                int checkCategory) {

        }

        // Text change: the detail is recorded first, then reported on its own together with the
        // full list.
        @Override
        public void onFormTextResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
            }

        }

        // Needs mModule, which only the six-argument constructor sets; without it the value is
        // neither checked nor recorded. An empty value needs no check and is recorded at once.
        // Otherwise the server check runs, using mFlowform's form data id when there is one, and
        // onCheckUnique finishes the work.
        @Override
        public void onFormCheckUniqueTextResultData(View mView, String fieldId, FormDataDetail mFormDataDetail) {

            if (mModule == null) {
                return;
            }
            if (mFormDataDetail == null || TextUtils.isEmpty(mFormDataDetail.getContent())) {

                CalculateResultData(fieldId, mFormDataDetail);
                if (customViewListenter != null && isReady) {
                    customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
                }
                mView.setVisibility(View.GONE);
            } else {
                if (mFlowform != null && !TextUtils.isEmpty(mFlowform.getFormdataId())) {

                    mFormManage.checkUnique(
                            formManageCallback.getCallbackId(),
                            mView,
                            fieldId,
                            mFlowform.getFormdataId(),
                            mFormDataDetail,
                            mFormDataDetail.getContent(),
                            mModule);
                } else {
                    mFormManage.checkUnique(
                            formManageCallback.getCallbackId(),
                            mView,
                            fieldId,
                            mFormDataDetail,
                            mFormDataDetail.getContent(),
                            mModule);
                }
            }

        }

        // Radio values can feed calculations and conditions. The value is recorded, dependent
        // operators are recalculated with tables, the host is told, and conditions are re-run. A
        // null detail means the selection was cleared, so the field's data is removed instead.
        // Exceptions are printed and swallowed.
        @Override
        public void onFormRadioResultData(String fieldId, FormDataDetail mFormDataDetail) {
            try {
                if (mFormDataDetail != null) {
                    CalculateResultData(fieldId, mFormDataDetail);
                    refreshOperatorValueNew(true, fieldId);
                    if (customViewListenter != null && isReady) {
                        customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
                    }
                } else {
                    if (!TextUtils.isEmpty(fieldId)) {
                        removeFormDataDetail(fieldId);
                    }
                }
                // 处理显示和隐藏控制关系
                controlShowOrHide();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Batch variant: conditions run first, then each detail with a field id is recorded and
        // the batch is reported once. Operators are not recalculated here.
        @Override
        public void onFormRadioResultData(ArrayList<FormDataDetail> mListFormDataDetails) {
            if (mListFormDataDetails != null) {
                try {
                    // 处理显示和隐藏控制关系
                    controlShowOrHide();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                for (int i = 0; i < mListFormDataDetails.size(); i++) {
                    FormDataDetail detail = mListFormDataDetails.get(i);
                    if(detail!=null
                            &&detail.getField()!=null
                            &&!TextUtils.isEmpty(detail.getField().getId())){
                        CalculateResultData(detail.getField().getId(), detail);
                    }
                }
                if (customViewListenter != null && isReady) {
                    customViewListenter.onSaveFormata(mListFormDataDetails, formDataDetails);
                }
            }
        }

        // 移除指定字段的数据
        private void removeFormDataDetail(String keyValue){
            if(Constants.mMapDetail!=null
                    && !TextUtils.isEmpty(keyValue)){
                Constants.mMapDetail.remove(keyValue);
            }

            if(formDataDetails!=null
                    && formDataDetails.size()>0
                    && !TextUtils.isEmpty(keyValue)){
                for (int i = 0; i < formDataDetails.size(); i++) {
                    FormDataDetail data = formDataDetails.get(i);
                    if(data!=null
                            && data.getField()!=null
                            && !TextUtils.isEmpty(data.getField().getId())
                            && data.getField().getId().equals(keyValue)){
                        formDataDetails.remove(i);
                    }
                }
            }

        }

        // Select changes are recorded and reported. No recalculation or condition pass runs here.
        @Override
        public void onFormSelectResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mFormDataDetail, formDataDetails);
            }

        }

        // Recalculation and reporting run only when isReady, so during building the value is just
        // recorded. The full list is reported because dependent operators may have changed.
        @Override
        public void onFormCashResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                refreshOperatorValueNew(true, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
            }

        }

        // Clearing mNotCalculateListId lets server-calculated operators be computed again for the
        // new dates, so attendance operators ask the server anew. The false flag skips the table
        // refresh.
        @Override
        public void onDateComponentResultData(String fieldId, FormDataDetail mFormDataDetail) {
            CalculateResultData(fieldId, mFormDataDetail);
            if (customViewListenter != null && isReady) {
                mNotCalculateListId.clear();
                refreshOperatorValueNew(false, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
            }

        }

        // Same flow as cash: record the value, then when ready recalculate dependants with tables
        // and report the full list.
        @Override
        public void onFormNumberResultData(String fieldId, FormDataDetail mFormNumberDataDetail) {
            CalculateResultData(fieldId, mFormNumberDataDetail);
            if (customViewListenter != null && isReady) {
                refreshOperatorValueNew(true, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
            }

        }

        /**
         * 只要运算字段修改时,都要刷新运算
         */
        @Override
        public void onFormOperateResultData(String fieldId, FormDataDetail mFormlabelOperateDataDetail) {
            CalculateResultData(fieldId, mFormlabelOperateDataDetail);
            // While this refresh runs, mNotCalculateFieldId names the edited operator so its typed
            // value is not overwritten. It is reset to empty afterwards.
            mNotCalculateFieldId = fieldId;
            if (customViewListenter != null && isReady) {
                refreshOperatorValueNew(false, fieldId);
                customViewListenter.onSaveFormata(formDataDetails, formDataDetails);

            }
            mNotCalculateFieldId = "";// 重置fieldId
        }

        // Ratings are recorded and reported. They enter calculations only when a later refresh
        // reads them.
        @Override
        public void onRatingBarViewResultData(String fieldId, FormDataDetail mRatingBarDetail) {
            CalculateResultData(fieldId, mRatingBarDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mRatingBarDetail, formDataDetails);
            }

        }

        // Employee picks are recorded and reported. Case 81 starts the employee drill before
        // calling this.
        @Override
        public void onEmployeeResultData(String fieldId, FormDataDetail employeeDataDetail) {
            CalculateResultData(fieldId, employeeDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(employeeDataDetail, formDataDetails);
            }

        }

        // Department picks are recorded and reported.
        @Override
        public void onDepartmentResultData(String fieldId, FormDataDetail departmentDataDetail) {
            CalculateResultData(fieldId, departmentDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(departmentDataDetail, formDataDetails);
            }

        }

        // doUploadImageSuccessed calls this once the image queue drains, passing the field's full
        // option list.
        @Override
        public void onImageResultData(String fieldId, FormDataDetail mImageDetail) {
            CalculateResultData(fieldId, mImageDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mImageDetail, formDataDetails);
            }
        }

        // File changes from deletes, finished uploads and attachment list results arrive here.
        @Override
        public void onFileResultData(String fieldId, FormDataDetail mFileDataDetail) {
            CalculateResultData(fieldId, mFileDataDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mFileDataDetail, formDataDetails);
            }

        }

        // Shared by relate, map and image-delete changes: the detail is recorded and reported.
        @Override
        public void onRelevanceResultData(String fieldId, FormDataDetail mRelevanceDetail) {
            CalculateResultData(fieldId, mRelevanceDetail);
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(mRelevanceDetail, formDataDetails);
            }
        }

        // Rows are not recorded here. Case 92 has already merged them into formDataDetails before
        // calling this.
        @Override
        public void onDataTableResultData(String fieldId, ArrayList<FormDataDetail> mSubFormDataDetail) {
            if (customViewListenter != null && isReady) {
                customViewListenter.onSaveFormata(fieldId, mSubFormDataDetail, formDataDetails);
            }
        }

        // Widget defaults are recorded during building. The host hears of them only when
        // isUserDefaultValue is set, whatever isReady is.
        @Override
        public void onDefaultValueReturn(String fieldId, FormDataDetail mFormsDetails) {
            if (formDataDetails != null) {
                CalculateResultData(fieldId, mFormsDetails);
            }
            if (customViewListenter != null && isUserDefaultValue) {
                customViewListenter.onSaveFormata(mFormsDetails, formDataDetails);
            }
        }

    };

    /**
     * Form-wide edit flag. A widget is editable when this is true and its own read-only flag is
     * false, before module permissions are applied.
     */
    private boolean mCanEdit;

    /**
     * True when widgets are filled from saved details through mFlowform.getDataDetailbyFeildId.
     * False makes widgets apply their defaults and queues default drills.
     */
    private boolean isFromCopy;

    /**
     * Relate definitions from the host plus each widget's own. A drill sends only those whose
     * field id matches the drilled field.
     */
    private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();// 相关表单字段

    /**
     * Reference id passed with each image and signature upload.
     */
    private String mRefId;

    /**
     * Source of the layout and the saved details. CalculateResultData writes the detail list back
     * into it, so it must be set before any value is recorded.
     */
    private Flowform mFlowform;

    /**
     * Required for uniqueness checks; only the six-argument constructor sets it.
     */
    private com.zalmevel.teams.model.Module mModule;

    /**
     * Set by the six-argument constructor. Uploads, the signature lookup, uniqueness checks and
     * time recalculation use it.
     */
    private FormManage mFormManage;

    /**
     * 选择签名方式
     */
    DialogInterface.OnClickListener selectSignatureWay = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == 0) {// 手写签名
                // Hand-written signature: the DoodleActivity result returns under 1001, and this
                // flag routes it to the signature upload.
                isSelectSignature = true;
                Intent intent = new Intent(mContext, DoodleActivity.class);
                if (mContext instanceof Activity) {
                    if (customViewListenter != null) {
                        customViewListenter.onDoActivityResult();
                    }
                    ((Activity) mContext).startActivityForResult(intent, 1001);
                } else {
                    LogUtil.e(TAG, "mContext必须为Activity");
                }

            } else if (which == 1) {
                // Electronic signature: builds a one-option detail that refers to the stored
                // signature file, named by its file id plus '.png', and sets it on the widget
                // without an upload. Without a stored signature a message is shown instead.
                if (mSignatureImageVo != null && !TextUtils.isEmpty(mSignatureImageVo.getFileId())) {
                    FormDataDetail mDetail = FormDataDetail.newInstance();
                    FormField mField = FormField.newInstance();
                    mField.setId(mFormSignatureVo.getFieldId());

                    ArrayList<FormDataOption> mDataOptions = new ArrayList<FormDataOption>();

                    mDetail.setField(mField);

                    FormDataOption mDataOption = new FormDataOption();
                    mDataOption.setOptionId(mSignatureImageVo.getFileId());
                    mDataOption.setContent(mSignatureImageVo.getFileId() + ".png");
                    WidgetUtils.dealWithSignatureFormDataOption(mDataOption, mContext, mSignatureImageVo,
                            mEmployeeInfo);
                    mDataOption.setType("imageFile");

                    mDataOptions.add(mDataOption);
                    mDetail.setDataOptions(mDataOptions);

                    mFormSignatureNew.setEditValues(mDetail);
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.form_signature_no_signaturevo),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Clearing gives the widget a null detail.
                if (mFormSignatureNew != null) {
                    mFormSignatureNew.setEditValues(null);
                }
            }
        }
    };


	/**
	 * Key under which controlShowOrHide saves each sub-form's parsed entities in CustomDataHolder.
	 */
	private static final String KEY_CONTROL_SHOW_DATATABLE_OBJECTS = "CONTROL_SHOW_DATATABLE_OBJECTS";

    /**
     * 设置模块默认权限集合
     * 
     * @param permissionList
     */
    public void setCustomPermissionList(ArrayList<CrmSettingPermissionVo> permissionList) {
        // Builds two parallel lists of single-entry maps from the settings, skipping entries
        // without a field id; a null or empty list leaves the earlier maps in place. Widgets and
        // sub-forms read these while initData builds them, so this must be called before initData.
        mCustomPermissionList = permissionList;
        // 初始化默认权限数组
        if (mCustomPermissionList != null && mCustomPermissionList.size() > 0) {
            mFieldReadsMapList = new ArrayList<Map<String, Boolean>>();
            mFieldWritesMapList = new ArrayList<Map<String, Boolean>>();
            for (int i = 0; i < mCustomPermissionList.size(); i++) {
                CrmSettingPermissionVo vo = mCustomPermissionList.get(i);
                if (vo != null && !TextUtils.isEmpty(vo.getFieldId())) {
                    Map<String, Boolean> fieldReadsMap = new HashMap<String, Boolean>();
                    Map<String, Boolean> fieldWritesMap = new HashMap<String, Boolean>();
                    fieldReadsMap.put(vo.getFieldId(), vo.isViewFlag());
                    fieldWritesMap.put(vo.getFieldId(), vo.isEditFlag());
                    mFieldReadsMapList.add(fieldReadsMap);
                    mFieldWritesMapList.add(fieldWritesMap);
                }
            }
        }
    }

    public BaseFormManageCallback getFormManageCallback() {
        return formManageCallback;
    }

    public Flowform getmFlowform() {
        return mFlowform;
    }

    /**
     * 设置表单是否禁用
     * 
     * @param isDisable
     */
    public void setDisable(boolean isDisable) {
        // Writes a static flag in Constants, so every form that reads Constants.isDisable sees it,
        // not just this view.
        Constants.isDisable = isDisable;
    }

    private void init(Context context) {
        // Shared by every constructor: inflates view_custom into this view, finds the field
        // container, registers for relate results and clears the static detail map left by a
        // previous form.
        mContext = context;
        mResources = getResources();
        LayoutInflater.from(mContext).inflate(R.layout.view_custom, this,true);

        filedLayout = (LinearLayout) findViewById(R.id.ll_custom);

        mWorkflowManage = WorkflowManage.getInstance(mContext);
        mWorkflowManage.regFlowManageListener(flowManageCallback);
        if (Constants.mMapDetail != null) {
            Constants.mMapDetail.clear();
        }

    }

    public CustomView(Context context) {
        super(context);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public CustomView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context);
    }

    /**
     * Stores the form and flags but sets no module and no form manager, unlike the six-argument
     * constructor.
     */
    public CustomView(Context context, Flowform mFlowform, boolean isFromCopy, boolean mCanEdit, String refId) {
        super(context);
        init(context);
        this.mFlowform = mFlowform;
        this.isFromCopy = isFromCopy;
        this.mCanEdit = mCanEdit;
        this.mRefId = refId;

    }

    public CustomView(Context context, Flowform mFlowform, boolean isFromCopy, boolean mCanEdit, String refId,
            com.zalmevel.teams.model.Module module) {
        super(context);
        init(context);
        this.mFlowform = mFlowform;
        this.isFromCopy = isFromCopy;
        this.mCanEdit = mCanEdit;
        this.mRefId = refId;
        this.mModule = module;
        // Registers formManageCallback and immediately asks for the stored electronic signature;
        // the answer fills mSignatureImageVo.
        mFormManage = FormManage.getInstance(mContext);
        mFormManage.regFlowManageListener(formManageCallback);

        mFormManage.queryElectronicSignature(formManageCallback.getCallbackId());
    }

    public void setCommentId(String commentId) {
        mCommemtId = commentId;
    }

    public String getCommentId() {
        return mCommemtId;
    }

    public void setCustomViewListenter(CustomViewListenter customViewListenter) {
        this.customViewListenter = customViewListenter;
    }

    /**
     * Rebuilds every widget from mFlowform. Saved details are recorded first so lookups during
     * building find them, and isReady stays false while widgets are built so defaults are not
     * reported as edits. After the loop, pending drills run, default tabs and folds are applied
     * and conditions are evaluated. With isFromCopy each widget gets its saved detail; otherwise
     * widgets apply their defaults.
     */
    public void initData() {

        if (mFlowform == null) {
            return;
        }
        // Views and per-build collections are cleared before rebuilding. A null field list stops
        // right after the views are cleared.
        filedLayout.removeAllViews();
        mObjectMap.clear();

        ArrayList<Object> formfeildList = mFlowform.getFormfeildList();
        if (formfeildList == null) {
            return;
        }

        mTempObjects.clear();
        mDefaultTabUids.clear();
        mCurrentTabUids.clear();
        mDefaultFoldHideUids.clear();
        mOperateViewList.clear();
        mCollectMap.clear();

        // mTempObjects starts with the top-level entities; sub-form entities are appended as
        // tables are parsed.
        if (formfeildList.size() > 0) {
            mTempObjects.addAll(formfeildList);
        }

        // Saved details are recorded before any widget exists. CalculateResultData replaces an
        // entry with the same field id and data index, so duplicates collapse to the last one, and
        // dataDetailMap receives each detail that has a field.
        if (mFlowform.getFormDataDetails() != null) {
            formDataDetails.clear();
            for (FormDataDetail FormDataDetail : mFlowform.getFormDataDetails()) {
                if (FormDataDetail != null && FormDataDetail.getField() != null && !TextUtils.isEmpty(FormDataDetail.getField().getId())) {
                    CalculateResultData(FormDataDetail.getField().getId(), FormDataDetail);
                }

                if (FormDataDetail != null && FormDataDetail.getField() != null) {
                    dataDetailMap.put(FormDataDetail.getField().getId(), FormDataDetail);
                }
            }
        }
        ArrayList<Object> mormfeildList = new ArrayList<>();

        // From here until building ends, reports through mListener are recorded but not forwarded
        // to the host.
        isReady = false;
        relateFieldList.clear();

        // Relate definitions the host stored in Constants seed relateFieldList; each widget adds
        // its own below.
        if (Constants.mTempRelateFields != null && Constants.mTempRelateFields.size() > 0) {
            relateFieldList.addAll(Constants.mTempRelateFields);
        }

        // Numbers untitled sub-forms in layout order. The first table is 1, and each DataTable
        // raises the count, titled or not.
        int tableSequence = 1;

        for (Iterator<Object> iterator = formfeildList.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            // Converted for the current language first. objects keeps the converted entity, and
            // every later step uses it.
            object = Utility.convertLanaguageObject(object, mContext);
            objects.add(object);

            // Each field entity with an id is indexed in mCollectMap for operator dependency
            // lookups.
            if (object instanceof FormBaseEntity) {
                FormBaseEntity entity = (FormBaseEntity) object;
                if (entity != null && !TextUtils.isEmpty(entity.getFieldId())) {
                    mCollectMap.put(entity.getFieldId(), object);
                }
            }

            // Text field: rich-text editing opens under 132 and scanning under 99, and both return
            // to onActivityResult. The widget's permission combines mCanEdit with its read-only
            // flag, then module permissions are applied.
            if (object instanceof FormText) {
                final FormText mFormText = (FormText) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormText.getFieldId());
                }
                FormEditTextNew formEditTextNew = new FormEditTextNew(mContext, mFormText, mFormDataDetail);
                formEditTextNew.setOnClickEditRich(new FormEditTextNew.OnClickEditRich() {
                    @Override
                    public void onClick(FormText formText, String content) {
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            OpenIntentUtilty.gotoRichEdit(((Activity) mContext), 132, formText, content);

                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });
                formEditTextNew.setSaveType(mType);
                formEditTextNew.setPermission(mCanEdit && !mFormText.isReadOnly());
                formEditTextNew.setOnClickScan(new FormEditTextNew.OnClickScan() {
                    @Override
                    public void onScan(FormText text) {
                        Intent intent = new Intent();
                        intent.putExtra("OBJECT", text);
                        intent.setClass(mContext, ScanActivity.class);
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(intent, 99);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        }
                    }
                });
                WidgetUtils.setPermissionToView(mCustomPermissionList, formEditTextNew, mFormText, mCanEdit);
                filedLayout.addView(formEditTextNew);
                if (mFormText.getRelateField() != null) {
                    relateFieldList.add(mFormText.getRelateField());
                }
                formEditTextNew.setFromCustomView(true);
                formEditTextNew.setonIformDataImplement(mListener);
                // The widget's current value is recorded before defaults. On a new form,
                // returnDefaultValue then reports through onDefaultValueReturn.
                CalculateResultData(mFormText.getFieldId(), formEditTextNew.getFormDataDetailValues());
                if (!isFromCopy) {
                    formEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormSlider) {
                // Slider: shown with module permissions, but no listener is attached and no value
                // is recorded. Exceptions are printed.
                try {

                    FormSlider mFormSlider = (FormSlider) object;
                    FormSliderCompontNew mFormSliderCompontNew = new FormSliderCompontNew(mContext, mFormSlider);
                    if (mFormSlider.getRelateField() != null) {
                        relateFieldList.add(mFormSlider.getRelateField());
                    }
                    WidgetUtils.setPermissionToView(mCustomPermissionList, mFormSliderCompontNew, mFormSlider, mCanEdit);
                    filedLayout.addView(mFormSliderCompontNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormFold) {
                try {
                    // Fold: folds hidden by default are listed so they can be collapsed after
                    // building.
                    final FormFold mFormFold = (FormFold) object;
                    FormFoldViewNew mFormFoldView = new FormFoldViewNew(mContext, mFormFold);
                    if (mFormFold != null) {
                        if (mFormFold.isHide()) {
                            if (!TextUtils.isEmpty(mFormFold.getFieldId())) {
                                mDefaultFoldHideUids.add(mFormFold.getFieldId());
                            }
                        }
                    }
                    // A tap shows or hides the fold's widgets through mTempObjects according to
                    // the current flag, then flips the flag. Once the fold is opened, conditions
                    // are applied again to the revealed widgets.
                    mFormFoldView.setOnClickImp(new FormFoldViewNew.OnClickImp() {
                        @Override
                        public void onClick() {
                            if (mFormFold.isHide()) {
                                WidgetUtils.setShorOrHideFoldWidget(mFormFold.getFieldId(), true, mTempObjects, filedLayout);
                            } else {
                                WidgetUtils.setShorOrHideFoldWidget(mFormFold.getFieldId(), false, mTempObjects, filedLayout);

                            }
                            mFormFold.setHide(!mFormFold.isHide());

                            if (!mFormFold.isHide()) {
                                controlShowOrHide();
                            }
                        }
                    });
                    filedLayout.addView(mFormFoldView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormIdCard) {
                // Id card: same steps as the text field, without rich text or scanning.
                FormIdCard mFormIdCard = (FormIdCard) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormIdCard.getFieldId());
                }
                FormIdCardTextNew formIdCardTextNew = new FormIdCardTextNew(mContext, mFormIdCard, mFormDataDetail);
                formIdCardTextNew.setSaveType(mType);
                formIdCardTextNew.setPermission(mCanEdit && !mFormIdCard.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, formIdCardTextNew, mFormIdCard, mCanEdit);
                filedLayout.addView(formIdCardTextNew);
                if (mFormIdCard.getRelateField() != null) {
                    relateFieldList.add(mFormIdCard.getRelateField());
                }
                formIdCardTextNew.setFromCustomView(true);
                formIdCardTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormIdCard.getFieldId(), formIdCardTextNew.getFormDataDetailValues());
                if (!isFromCopy) {
                    formIdCardTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormProgressBar) {
                // Progress bar: the copied value is set through setSelectValues and the widget's
                // value is recorded. Defaults apply on new forms.
                FormProgressBar mFormProgressBar = (FormProgressBar) object;
                FormProgressBarView mFormProgressBarView = new FormProgressBarView(mContext, mFormProgressBar);
                mFormProgressBarView.setonIformDataImplement(mListener);
                if (isFromCopy) {
                    FormDataDetail mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormProgressBar.getFieldId());
                    if (mFormDataDetail != null) {
                        mFormProgressBarView.setSelectValues(mFormDataDetail);
                    }
                }
                CalculateResultData(mFormProgressBar.getFieldId(), mFormProgressBarView.getDataDetailValues());
                mFormProgressBarView.setPermission(mCanEdit && !mFormProgressBar.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormProgressBarView, mFormProgressBar, mCanEdit);
                filedLayout.addView(mFormProgressBarView);
                if (mFormProgressBar.getRelateField() != null) {
                    relateFieldList.add(mFormProgressBar.getRelateField());
                }
                if (!isFromCopy) {
                    mFormProgressBarView.returnDefaultValue();
                }
            } else if (object instanceof FormTabVo) {
                // Tab: the first option gives the default uid, and the view's selected uid, if
                // any, becomes this tab's current uid.
                try {
                    FormTabVo mFormTabVo = (FormTabVo) object;
                    if (mFormTabVo.getTabOptionTitle() != null && mFormTabVo.getTabOptionTitle().size() > 0) {
                        FormTabOptionTitle mFormTabOptionTitle = mFormTabVo.getTabOptionTitle().get(0);
                        mDefaultTabUids.add(mFormTabOptionTitle.getUid());
                    }
                    FormTabNew formTabNew = new FormTabNew(mContext, mFormTabVo);
                    if (!TextUtils.isEmpty(formTabNew.getSelectedUid())) {
                        mCurrentTabUids.add(formTabNew.getSelectedUid());
                    }
                    formTabNew.setOnClickTabImpl(new FormTabNew.OnClickTabImpl() {
                        @Override
                        public void onClick(String uId) {
                            // Replaces this tab's entry in mCurrentTabUids: the first current uid
                            // belonging to this tab is removed and uId is added. Example: current
                            // [a1, b2] and a click on a3 of a tab holding a1..a3 give [b2, a3].
                            // Nothing is added when the list or the tab's uids are empty.
                            if (mCurrentTabUids.size() > 0 && formTabNew != null) {
                                if (formTabNew.getTabUids() != null && formTabNew.getTabUids().size() > 0) {
                                    for (int i = 0; i < mCurrentTabUids.size(); i++) {
                                        if (formTabNew.getTabUids().contains(mCurrentTabUids.get(i))) {
                                            mCurrentTabUids.remove(i);
                                            break;
                                        }
                                    }
                                    mCurrentTabUids.add(uId);
                                }

                            }
                            // The tab's widgets are then shown or hidden, and conditions are
                            // re-run with the clicked uid so fields of other tabs stay hidden.
                            WidgetUtils.setShorOrHideTabWidget(uId, mTempObjects, filedLayout);
                            controlShowOrHide(uId);
                        }
                    });
                    filedLayout.addView(formTabNew);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormMapVo) {
                // Map: address picking opens under 4215 with the field's current address and
                // coordinates.
                final FormMapVo mFormMapVo = (FormMapVo) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormMapVo.getFieldId());
                }
                final FormMapView mFormMapView = new FormMapView(mContext, mFormMapVo, mFormDataDetail);
                mFormMapView.setPermission(mCanEdit && !mFormMapVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormMapView, mFormMapVo, mCanEdit);
                mFormMapView.setFromCustomView(true);
                filedLayout.addView(mFormMapView);
                if (mFormMapVo.getRelateField() != null) {
                    relateFieldList.add(mFormMapVo.getRelateField());
                }

                mFormMapView.setonIformDataImplement(mListener);
                mFormMapView.setOnClickAddLoactionListenerImpl(new FormMapView.OnClickAddLoactionListenerImpl() {
                    @Override
                    public void clickAddAddress(FormMapVo mfMapVo) {
                        // Remembered so that case 4215 knows which field the address belongs to.
                        mTempFormMapVo = mfMapVo;
                        View view = filedLayout.findViewWithTag(mfMapVo.getFieldId());
                        if (view instanceof FormMapView) {
                            FormDataDetail formDataDetailValues = ((FormMapView) view).getDataDetailValues();

                            Intent addressIntent = new Intent();
                            addressIntent.setClass(mContext, CustomerAddressActivity.class);
                            addressIntent.putExtra("EXTRA_IS_FROM_MAP_VIEW", true);
                            if (formDataDetailValues != null) {
                                addressIntent.putExtra("EXTRA_ADDRESS", formDataDetailValues.getContent() != null ? formDataDetailValues.getContent() : "");
                                // A zero latitude or longitude is treated as unset and not sent.
                                if (formDataDetailValues.getLatitude() != 0.0) {
                                    addressIntent.putExtra("EXTRA_LAT", formDataDetailValues.getLatitude());
                                }
                                if (formDataDetailValues.getLongitude() != 0.0) {
                                    addressIntent.putExtra("EXTRA_LNG", formDataDetailValues.getLongitude());
                                }
                                addressIntent.putExtra("EXTRA_CANEDIT", mFormMapView.getPerimission());
                                addressIntent.putExtra("EXTRA_CUSTOMERNAME", "");
                                addressIntent.putExtra("EXTRA_CUSTOMERID", "");
                            }

                            if (mContext instanceof Activity) {
                                if (customViewListenter != null) {
                                    customViewListenter.onDoActivityResult();
                                }
                                ((Activity) mContext).startActivityForResult(addressIntent, 4215);
                                ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else {
                                LogUtil.e(TAG, "mContext必须为Activity");
                            }
                        }
                    }
                });
                CalculateResultData(mFormMapVo.getFieldId(), mFormMapView.getDataDetailValues());
                if (!isFromCopy) {
                    mFormMapView.returnDefaultValue();
                }
            } else if (object instanceof FormSerialNumberVo) {
                // Serial number: only module permissions apply. Its value is recorded, and no
                // default is applied.
                FormSerialNumberVo mFormSerialNumberVo = (FormSerialNumberVo) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormSerialNumberVo.getFieldId());
                }
                SerialNumberView mSerialNumberView = new SerialNumberView(mContext, mFormSerialNumberVo, mFormDataDetail);
                filedLayout.addView(mSerialNumberView);
                mSerialNumberView.setFromCustomView(true);
                mSerialNumberView.setonIformDataImplement(mListener);
                WidgetUtils.setPermissionToView(mCustomPermissionList, mSerialNumberView, mFormSerialNumberVo, mCanEdit);
                CalculateResultData(mFormSerialNumberVo.getFieldId(), mSerialNumberView.getFormDataDetailValues());
            } else if (object instanceof FormSignatureVo) {
                // Signature: the login user is loaded for the electronic signature option.
                mEmployeeInfo = EmployeeManage.getInstance(mContext).loadUser(
                        SharedPreferencesUtil.getLoginUserId(mContext));
                final FormSignatureVo mFormSignatureVo = (FormSignatureVo) object;
                FormDataDetail mFormDataDetail = null;

                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormSignatureVo.getFieldId());
                }
                final FormSignatureNew formSignatureNew = new FormSignatureNew(mContext, mFormSignatureVo, mFormDataDetail);
                formSignatureNew.setSaveType(mType);
                formSignatureNew.setPermission(mCanEdit && !mFormSignatureVo.isReadOnly());
                filedLayout.addView(formSignatureNew);
                if (mFormSignatureVo.getRelateField() != null) {
                    relateFieldList.add(mFormSignatureVo.getRelateField());
                }
                formSignatureNew.setFromCustomView(true);
                formSignatureNew.setOnClickSignatureListener(new FormSignatureNew.OnClickSignatureListener() {

                    @Override
                    public void onClickAddImage() {

                        // Stored before the dialog opens, so whichever way is chosen writes to
                        // this field.
                        mFormSignatureNew = formSignatureNew;
                        CustomView.this.mFormSignatureVo = mFormSignatureVo;

                        String[] str_items = {
                                mContext.getResources().getString(R.string.hand_write_signature),
                                mContext.getResources().getString(R.string.electronic_signature),
                                mContext.getResources().getString(R.string.relieve_autograph)};
                        // The context's theme is set to the current theme before the dialog is
                        // built.
                        mContext.setTheme(ThemeUtils.getCurrentTheme().getTheme());
                        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                .setTitle(R.string.alertTitle)
                                .setItems(str_items, selectSignatureWay).create();
                        alertDialog.show();
                        alertDialog.setCanceledOnTouchOutside(true);
                    }

                });
                formSignatureNew.setonIformDataImplement(mListener);
                WidgetUtils.setPermissionToView(mCustomPermissionList, formSignatureNew, mFormSignatureVo, mCanEdit);
                CalculateResultData(mFormSignatureVo.getFieldId(), formSignatureNew.getFormDataDetailValues());
            } else if (object instanceof FormMutilSelectVo) {
                try {
                    final FormMutilSelectVo mFormMutilSelectVo = (FormMutilSelectVo) object;
                    FormMultiSpinnerViewNew formMultiSpinnerViewnew = new FormMultiSpinnerViewNew(mContext, mFormMutilSelectVo);

                    // When copying, each selected id is looked up with the aggregate lookup. Only
                    // results with an id and a field id are kept, which drops the empty detail
                    // returned when nothing matches. New forms mark the widget as creating
                    // instead.
                    if (isFromCopy) {
                        List<FormDataDetail> mDetailList = new ArrayList<FormDataDetail>();
                        if (mFormMutilSelectVo.getSelectIds() != null) {
                            for (int i = 0; i < mFormMutilSelectVo.getSelectIds().size(); i++) {
                                FormDataDetail mFormDataDetail = getFormDataDetailByFieldId(mFormMutilSelectVo.getSelectIds().get(i));
                                if (mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getId())
                                        && mFormDataDetail.getField() != null && !TextUtils.isEmpty(mFormDataDetail.getField().getId())) {
                                    mDetailList.add(mFormDataDetail);
                                }
                            }
                        }
                        formMultiSpinnerViewnew.setDtadetailValues(mDetailList);
                    }
                    if (!isFromCopy) {
                        formMultiSpinnerViewnew.setIsCreate(true);
                    }
                    formMultiSpinnerViewnew.setSaveType(mType);
                    formMultiSpinnerViewnew.setFormCustomView(true);
                    formMultiSpinnerViewnew.setonIformDataImplement(mListener);
                    formMultiSpinnerViewnew.setPermission(mCanEdit && !mFormMutilSelectVo.isReadOnly());
                    WidgetUtils.setPermissionToView(mCustomPermissionList, formMultiSpinnerViewnew, mFormMutilSelectVo, mCanEdit);
                    filedLayout.addView(formMultiSpinnerViewnew);
                    if (mFormMutilSelectVo.getRelateField() != null) {
                        relateFieldList.add(mFormMutilSelectVo.getRelateField());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (object instanceof FormSingleImageVo) {
                // Single image: each default option is recorded in turn under the same field id.
                final FormSingleImageVo mFormSingleImageVo = (FormSingleImageVo) object;
                final FormSingleImage mFormSingleImage = new FormSingleImage(mContext, mFormSingleImageVo);
                if (isFromCopy) {
                    FormDataDetail mSingleFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormSingleImageVo.getFieldId());
                    if (mSingleFormDataDetail != null) {
                        mFormSingleImage.setDatadetailValues(mSingleFormDataDetail);
                    }
                }
                if (mFormSingleImageVo.getOptions() != null && mFormSingleImageVo.getOptions().size() > 0) {

                    for (FormSingleImageOptionVo option : mFormSingleImageVo.getOptions()) {
                        if (option.isDefOption()) {
                            CalculateResultData(mFormSingleImageVo.getFieldId(), mFormSingleImage.getFormDataDetailValues(option));
                        }
                    }
                }
                mFormSingleImage.setFromCustomView(true);
                mFormSingleImage.setonIformDataImplement(mListener);
                mFormSingleImage.setPermission(mCanEdit && !mFormSingleImageVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormSingleImage, mFormSingleImageVo, mCanEdit);
                filedLayout.addView(mFormSingleImage);
                if (mFormSingleImageVo.getRelateField() != null) {
                    relateFieldList.add(mFormSingleImageVo.getRelateField());
                }
                if (!isFromCopy) {
                    mFormSingleImage.returnDefaultValue();
                }

            } else if (object instanceof FormMultiImageVo) {

                // Multi image: all default options are recorded together as one detail.
                final FormMultiImageVo mFormMultiImageVo = (FormMultiImageVo) object;
                final FormMultiImage mFormMultiImage = new FormMultiImage(mContext, mFormMultiImageVo);
                if (isFromCopy) {
                    FormDataDetail mSingleFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormMultiImageVo.getFieldId());
                    if (mSingleFormDataDetail != null) {
                        mFormMultiImage.setDatadetailValues(mSingleFormDataDetail);
                    }
                }
                if (mFormMultiImageVo.getOptions() != null && mFormMultiImageVo.getOptions().size() > 0) {
                    List<FormSingleImageOptionVo> mDefOptions = new ArrayList<FormSingleImageOptionVo>();
                    for (int i = 0; i < mFormMultiImageVo.getOptions().size(); i++) {
                        FormSingleImageOptionVo mOptionVo = mFormMultiImageVo.getOptions().get(i);
                        if (mOptionVo.isDefOption()) {
                            mDefOptions.add(mOptionVo);
                        }
                    }
                    if (mDefOptions.size() > 0) {
                        CalculateResultData(mFormMultiImageVo.getFieldId(), mFormMultiImage.getFormDataDetailValues(mDefOptions));
                    }
                }
                mFormMultiImage.setFromCustomView(true);
                mFormMultiImage.setonIformDataImplement(mListener);
                mFormMultiImage.setPermission(mCanEdit && !mFormMultiImageVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormMultiImage, mFormMultiImageVo, mCanEdit);
                filedLayout.addView(mFormMultiImage);
                if (mFormMultiImageVo.getRelateField() != null) {
                    relateFieldList.add(mFormMultiImageVo.getRelateField());
                }
                if (!isFromCopy) {
                    mFormMultiImage.returnDefaultValue();
                }

            } else if (object instanceof RatingBarVo) {
                // Rating: the copied value is set, the value recorded, and defaults applied on new
                // forms.
                RatingBarVo mRatingBarVo = (RatingBarVo) object;
                FormRatingBarViewNew mFormRatingBarView = new FormRatingBarViewNew(mContext, mRatingBarVo);
                mFormRatingBarView.setonIformDataImplement(mListener);
                if (isFromCopy) {
                    FormDataDetail mRatingBarFormDataDetail = mFlowform.getDataDetailbyFeildId(mRatingBarVo.getFieldId());
                    if (mRatingBarFormDataDetail != null) {
                        mFormRatingBarView.setSelectValues(mRatingBarFormDataDetail);
                    }
                }
                CalculateResultData(mRatingBarVo.getFieldId(), mFormRatingBarView.getDataDetailValues());

                mFormRatingBarView.setPermission(mCanEdit && !mRatingBarVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormRatingBarView, mRatingBarVo, mCanEdit);
                filedLayout.addView(mFormRatingBarView);
                if (mRatingBarVo.getRelateField() != null) {
                    relateFieldList.add(mRatingBarVo.getRelateField());
                }
                if (!isFromCopy) {
                    mFormRatingBarView.returnDefaultValue();
                }

            } else if (object instanceof FormOperatorVo) {

                // Operator: copied content is shown as it is, and no calculation runs during
                // building. isEdit false locks the field even in an editable form. Joining
                // mOperateViewList makes later refreshes compute it.
                FormOperatorVo mFormOperatorVo = (FormOperatorVo) object;
                final FormOperationEditTextNew mFormOperationEditTextView = new FormOperationEditTextNew(mContext,
                        mFormOperatorVo);
                mFormOperationEditTextView.setonIformDataImplement(mListener);
                if (isFromCopy) {
                    FormDataDetail mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormOperatorVo.getFieldId());
                    if (mFormDataDetail != null && !TextUtils.isEmpty(mFormDataDetail.getContent())) {
                        mFormOperationEditTextView.setvalue(mFormDataDetail.getContent());
                    }
                }
                mFormOperationEditTextView.setPermission(mCanEdit && !mFormOperatorVo.isReadOnly());
                if (!mFormOperatorVo.isEdit()) {
                    mFormOperationEditTextView.setPermission(false);
                }
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormOperationEditTextView, mFormOperatorVo,
                        mCanEdit);
                CalculateResultData(mFormOperatorVo.getFieldId(), mFormOperationEditTextView.getFormDataDetailValues());
                mOperateViewList.add(mFormOperationEditTextView);
                filedLayout.addView(mFormOperationEditTextView);
                if (mFormOperatorVo.getRelateField() != null) {
                    relateFieldList.add(mFormOperatorVo.getRelateField());
                }

            } else if (object instanceof FormRadio) {
                // Radio: the copied selection is applied, the value recorded, and defaults applied
                // on new forms.
                FormRadio mFormRadio = (FormRadio) object;
                FormRadioNew frn = new FormRadioNew(mContext, mFormRadio);
                if (isFromCopy) {
                    FormDataDetail mRadioFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormRadio.getFieldId());
                    if (mRadioFormDataDetail != null) {
                        frn.setSelectValues(mRadioFormDataDetail);
                    }
                }
                frn.setPermission(mCanEdit && !mFormRadio.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, frn, mFormRadio, mCanEdit);
                filedLayout.addView(frn);
                if (mFormRadio.getRelateField() != null) {
                    relateFieldList.add(mFormRadio.getRelateField());
                }
                CalculateResultData(mFormRadio.getFieldId(), frn.getDataDetailValues());
                frn.setFromCustomView(true);
                frn.setonIformDataImplement(mListener);
                if (!isFromCopy) {
                    frn.returnDefaultValue();
                }
            } else if (object instanceof Form_select) {
                // Select: the copied detail is applied, the value recorded, and defaults applied
                // on new forms.
                final Form_select mForm_select = (Form_select) object;
                FormSpinnerViewNew mspinner = new FormSpinnerViewNew(mContext, mForm_select);
                if (isFromCopy) {
                    FormDataDetail mDetail = mFlowform.getDataDetailbyFeildId(mForm_select.getFieldId());
                    if (mDetail != null) {
                        mspinner.setDtadetailValues(mDetail);
                    }
                }
                mspinner.setPermission(mCanEdit && !mForm_select.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mspinner, mForm_select, mCanEdit);
                filedLayout.addView(mspinner);
                if (mForm_select.getRelateField() != null) {
                    relateFieldList.add(mForm_select.getRelateField());
                }
                mspinner.setFromCustomView(true);
                mspinner.setonIformDataImplement(mListener);
                CalculateResultData(mForm_select.getFieldId(), mspinner.getDataDetailValues());
                if (!isFromCopy) {
                    mspinner.returnDefaultValue();
                }
            } else if (object instanceof FormCash) {

                // Cash: joins mOperateViewList and records its value; defaults apply on new forms.
                FormCash mFormCash = (FormCash) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormCash.getFieldId());
                }
                FormCashEditTextNew mFormCashEditTextNew = new FormCashEditTextNew(mContext, mFormCash, mFormDataDetail);
                mFormCashEditTextNew.setSaveType(mType);
                mFormCashEditTextNew.setFromCustomView(true);
                mFormCashEditTextNew.setPermission(mCanEdit && !mFormCash.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormCashEditTextNew, mFormCash, mCanEdit);
                mOperateViewList.add(mFormCashEditTextNew);
                filedLayout.addView(mFormCashEditTextNew);
                if (mFormCash.getRelateField() != null) {
                    relateFieldList.add(mFormCash.getRelateField());
                }
                mFormCashEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormCash.getFieldId(), mFormCashEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormCashEditTextNew.returnDefaultValue();
                }

            } else if (object instanceof DateInterval) {
                // Date interval: start and end are separate fields, each parsed with its own
                // format when copying. Nothing is recorded here; the view reports through the
                // listener.
                DateInterval mDateInterval = (DateInterval) object;

                DateIntervalViewNew mDateIntervalView = new DateIntervalViewNew(mContext);
                mDateIntervalView.setDateInterval(mDateInterval);
                if (isFromCopy) {
                    FormDataDetail mDataDetailbyFeildId = mFlowform.getDataDetailbyFeildId(mDateInterval
                            .getStart().getFieldId());
                    if (mDataDetailbyFeildId != null) {

                        mDateIntervalView.setStartTime(Utility.strToDate(mDataDetailbyFeildId.getContent(),
                                mDateInterval.getStart().getFormat()));
                    }
                    FormDataDetail TendDataDetail = mFlowform.getDataDetailbyFeildId(mDateInterval.getEnd()
                            .getFieldId());
                    if (TendDataDetail != null) {
                        mDateIntervalView.setEndTime(Utility.strToDate(TendDataDetail.getContent(),
                                mDateInterval.getEnd().getFormat()));
                    }

                }
                mDateIntervalView.canEdit(mCanEdit);
                WidgetUtils.setPermissionToView(mCustomPermissionList, mDateIntervalView, mDateInterval, mCanEdit);
                mOperateViewList.add(mDateIntervalView);
                filedLayout.addView(mDateIntervalView);
                if (mDateInterval.getRelateField() != null) {
                    relateFieldList.add(mDateInterval.getRelateField());
                }
                mDateIntervalView.setFormViewsDataResultListener(mListener);

            } else if (object instanceof DateComponent) {

                // Date: a copied time is set only when parsing gives a positive value.
                DateComponent mDateComponent = (DateComponent) object;

                DateSelectViewNew mDateSelectView = new DateSelectViewNew(mContext);
                if (isFromCopy) {
                    FormDataDetail mDataDetailbyFeildId = mFlowform.getDataDetailbyFeildId(mDateComponent
                            .getFieldId());
                    if (mDataDetailbyFeildId != null) {
                        long mTimelong = Utility.strToDate(
                                mDataDetailbyFeildId.getContent(),
                                mDateComponent.getFormat());
                        if (mTimelong > 0) {
                            mDateSelectView.setTime(mTimelong);
                        }
                    }
                }
                mDateSelectView.setDateComponent(mDateComponent);
                mDateSelectView.setCanEdit(mCanEdit && !mDateComponent.isReadonly());

                WidgetUtils.setPermissionToView(mCustomPermissionList, mDateSelectView, mDateComponent, mCanEdit);
                mDateSelectView.setFormViewsDataResultListener(mListener);
                filedLayout.addView(mDateSelectView);
                if (mDateComponent.getRelateField() != null) {
                    relateFieldList.add(mDateComponent.getRelateField());
                }
            } else if (object instanceof FormParagraph) {
                // Paragraph and dividing line are display-only, and each is followed by a
                // separator line.
                FormParagraph mFormParagraph = (FormParagraph) object;
                FormParagraphView mFormParagraphView = new FormParagraphView(mContext, mFormParagraph);
                filedLayout.addView(mFormParagraphView);

                View vLine = LayoutInflater.from(mContext).inflate(R.layout.form_line_view, null);
                filedLayout.addView(vLine);

            } else if (object instanceof DividingLine) {
                DividingLine mDividingLine = (DividingLine) object;
                DividingLineView mDividingLineView = new DividingLineView(mContext, mDividingLine);
                filedLayout.addView(mDividingLineView);

                View vLine = LayoutInflater.from(mContext).inflate(R.layout.form_line_view, null);
                filedLayout.addView(vLine);

            } else if (object instanceof FormNumber) {
                // Number: joins mOperateViewList. Its value is recorded, and defaults apply on new
                // forms.
                FormNumber mFormNumber = (FormNumber) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormNumber.getFieldId());
                }
                FormNumberEditTextNew mFormNumberEditTextNew = new FormNumberEditTextNew(mContext, mFormNumber, mFormDataDetail);
                mFormNumberEditTextNew.setSaveType(mType);
                mFormNumberEditTextNew.setPermission(mCanEdit && !mFormNumber.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormNumberEditTextNew, mFormNumber, mCanEdit);
                mOperateViewList.add(mFormNumberEditTextNew);
                filedLayout.addView(mFormNumberEditTextNew);
                if (mFormNumber.getRelateField() != null) {
                    relateFieldList.add(mFormNumber.getRelateField());
                }
                mFormNumberEditTextNew.setFromCustomView(true);
                mFormNumberEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormNumber.getFieldId(), mFormNumberEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormNumberEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormEmail) {
                // Email: same steps as number, but it stays out of the operator list.
                FormEmail mFormEmail = (FormEmail) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormEmail.getFieldId());
                }
                FormEmailEditTextNew mFormEmailEditTextNew = new FormEmailEditTextNew(mContext, mFormEmail, mFormDataDetail);
                mFormEmailEditTextNew.setSaveType(mType);
                mFormEmailEditTextNew.setFromCustomView(true);
                mFormEmailEditTextNew.setPermission(mCanEdit && !mFormEmail.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormEmailEditTextNew, mFormEmail, mCanEdit);
                filedLayout.addView(mFormEmailEditTextNew);
                if (mFormEmail.getRelateField() != null) {
                    relateFieldList.add(mFormEmail.getRelateField());
                }
                mFormEmailEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormEmail.getFieldId(), mFormEmailEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormEmailEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormMobile) {
                // Mobile: same steps as email.
                FormMobile mFormMobile = (FormMobile) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormMobile.getFieldId());
                }
                FormMobileEditTextNew mFormMobileEditTextNew = new FormMobileEditTextNew(mContext, mFormMobile, mFormDataDetail);
                mFormMobileEditTextNew.setSaveType(mType);
                mFormMobileEditTextNew.setFromCustomView(true);
                mFormMobileEditTextNew.setPermission(mCanEdit && !mFormMobile.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormMobileEditTextNew, mFormMobile, mCanEdit);
                filedLayout.addView(mFormMobileEditTextNew);
                if (mFormMobile.getRelateField() != null) {
                    relateFieldList.add(mFormMobile.getRelateField());
                }
                mFormMobileEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormMobile.getFieldId(), mFormMobileEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormMobileEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormTelphone) {
                // Telephone: same steps as email.
                FormTelphone mFormTelphone = (FormTelphone) object;
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormTelphone.getFieldId());
                }
                FormTelephoneEditTextNew mFormTelephoneEditTextNew = new FormTelephoneEditTextNew(mContext, mFormTelphone, mFormDataDetail);
                mFormTelephoneEditTextNew.setSaveType(mType);
                mFormTelephoneEditTextNew.setPermission(mCanEdit && !mFormTelphone.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormTelephoneEditTextNew, mFormTelphone, mCanEdit);
                mFormTelephoneEditTextNew.setFromCustomView(true);
                filedLayout.addView(mFormTelephoneEditTextNew);
                if (mFormTelphone.getRelateField() != null) {
                    relateFieldList.add(mFormTelphone.getRelateField());
                }
                mFormTelephoneEditTextNew.setonIformDataImplement(mListener);
                CalculateResultData(mFormTelphone.getFieldId(), mFormTelephoneEditTextNew.getDataDetailValues());
                if (!isFromCopy) {
                    mFormTelephoneEditTextNew.returnDefaultValue();
                }
            } else if (object instanceof FormDepartment) {
                // Department: copied options become Department objects. With nothing copied and
                // isCurrentDepartment set, the login user's department becomes the value; a user
                // without one yields an empty option list that is still recorded.
                FormDepartment mFormDepartment = (FormDepartment) object;
                FormDeparmentSelectNew formDepartmentSelectNew = new FormDeparmentSelectNew(mContext, mFormDepartment);
                FormDataDetail mFormDataDetail = null;

                if (isFromCopy) {

                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormDepartment.getFieldId());
                    ArrayList<Department> arrayList = new ArrayList<Department>();
                    if (mFormDataDetail != null && mFormDataDetail.getDataOptions() != null) {

                        for (FormDataOption mFormDataOption : mFormDataDetail.getDataOptions()) {
                            Department mDepartment = new Department();
                            mDepartment.setId(mFormDataOption.getOptionId());
                            mDepartment.setName(mFormDataOption.getContent());
                            arrayList.add(mDepartment);
                        }

                        formDepartmentSelectNew.setValues(arrayList);
                    }
                }

                formDepartmentSelectNew.setCanEdit(mCanEdit && !mFormDepartment.isReadonly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, formDepartmentSelectNew, mFormDepartment,
                        mCanEdit);
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {

                    if (mFormDepartment.isCurrentDepartment()) {
                        EmployeeInfo mUser = EmployeeManage.getInstance(mContext).getLoginUser();
                        ArrayList<Department> mArrayList = new ArrayList<Department>();
                        if (mUser != null && mUser.getDepartment() != null) {
                            Department mDepartment = mUser.getDepartment();
                            mArrayList.add(mDepartment);
                        }
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormDepartment.getFieldId();
                        mField.setId(id);
                        List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                        for (Department OtheDepartment : mArrayList) {
                            FormDataOption mFormDataOption = FormDataOption.newInstance();
                            mFormDataOption.setContent(OtheDepartment.getName());
                            mFormDataOption.setOptionId(OtheDepartment.getId());
                            mDefDataOptions.add(mFormDataOption);
                        }
                        mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                        mFormDataDetail.setField(mField);
                        formDepartmentSelectNew.setValues(mArrayList);
                        CalculateResultData(id, mFormDataDetail);
                    }
                }
                filedLayout.addView(formDepartmentSelectNew);
                if (mFormDepartment.getRelateField() != null) {
                    relateFieldList.add(mFormDepartment.getRelateField());
                }
                formDepartmentSelectNew.setFormDepartmentSelectCallback(new FormDeparmentSelectNew.IFormDepartmentSelectCallback() {

                    @Override
                    public void onFormdepartmentSelect(View view, Intent intent, FormDeparmentSelectNew mFormDeparmentSelect) {
                        if (intent == null) {
                            return;
                        }
                        // The picker result returns under 80 to the widget saved here.
                        mFormDepartmentSelect = mFormDeparmentSelect;
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(intent, 80);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }

                    }
                });
            } else if (object instanceof FormEmployee) {
                // Employee: copied options become EmployeeInfo objects. With nothing copied and
                // isCurrentEmployee set, the login user becomes the value, and the option shows
                // the user's username.
                final FormEmployee mFormEmployee = (FormEmployee) object;
                FormEmployeeSelectNew mFormEmployeeSelectNew = new FormEmployeeSelectNew(mContext, mFormEmployee);
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {

                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormEmployee.getFieldId());
                    ArrayList<EmployeeInfo> arrayList = new ArrayList<EmployeeInfo>();
                    if (mFormDataDetail != null && mFormDataDetail.getDataOptions() != null) {
                        for (FormDataOption mformdataoption : mFormDataDetail.getDataOptions()) {
                            EmployeeInfo mEmployeeInfo = new EmployeeInfo();
                            mEmployeeInfo.setId(mformdataoption.getOptionId());
                            mEmployeeInfo.setName(mformdataoption.getContent());
                            arrayList.add(mEmployeeInfo);
                        }

                    }
                    mFormEmployeeSelectNew.setValues(arrayList);
                }
                mFormEmployeeSelectNew.setCanEdit(mCanEdit && !mFormEmployee.isReadonly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormEmployeeSelectNew, mFormEmployee, mCanEdit);
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {
                    if (mFormEmployee.isCurrentEmployee()) {
                        EmployeeManage mEManage = EmployeeManage.getInstance(mContext);
                        ArrayList<EmployeeInfo> mArrayList = new ArrayList<EmployeeInfo>();
                        EmployeeInfo mEmployeeInfo = mEManage.getLoginUser();
                        if (mEmployeeInfo != null) {
                            mArrayList.add(mEmployeeInfo);
                        }
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormEmployee.getFieldId();
                        mField.setId(id);
                        List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                        for (EmployeeInfo OtherEmployeeInfo : mArrayList) {
                            FormDataOption mFormDataOption = FormDataOption.newInstance();
                            mFormDataOption.setContent(OtherEmployeeInfo.getUsername());
                            mFormDataOption.setOptionId(OtherEmployeeInfo.getId());
                            mDefDataOptions.add(mFormDataOption);
                        }
                        mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                        mFormDataDetail.setField(mField);
                        List<EmployeeInfo> TempEmployeeInfos = new ArrayList<EmployeeInfo>();
                        TempEmployeeInfos.add(mEmployeeInfo);
                        mFormEmployeeSelectNew.setValues(TempEmployeeInfos);
                        CalculateResultData(id, mFormDataDetail);
                    }
                }

                // On a new form, a current-employee field is drilled with the login user after
                // building.
                if (mFormEmployee.isCurrentEmployee() && !isFromCopy) {
                    mDrallingEmployeeSelectNew = mFormEmployeeSelectNew;
                }
                filedLayout.addView(mFormEmployeeSelectNew);
                if (mFormEmployee.getRelateField() != null) {
                    relateFieldList.add(mFormEmployee.getRelateField());
                }
                mFormEmployeeSelectNew.setFormEmplyeeSelectCallback(new FormEmployeeSelectNew.IFormEmployeeSelectCallback() {

                    @Override
                    public void onFormEmplyeeSelect(View view, int position, Intent intent, FormEmployeeSelectNew mFormEmployeeSelectNew) {
                        if (intent == null) {
                            return;
                        }
                        mFormEmployeeSelect = mFormEmployeeSelectNew;
                        // Utility.getFormEmployeeIntent reworks the picker intent with the field
                        // and the current details. The result returns under 81.
                        Intent mEmployeeIntent = Utility.getFormEmployeeIntent(intent,
                                mFormEmployee, formDataDetails, (Activity) mContext);
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(mEmployeeIntent, 81);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });
            } else if (object instanceof FormFileComponent) {
                // File: editing is turned on while listeners are attached and set from permissions
                // at the end. Default files apply only when nothing was copied.
                final FormFileComponent mFormFileComponent = (FormFileComponent) object;
                final FormfileNewView mFormfileView = new FormfileNewView(mContext, mFormFileComponent);
                //初始化组件是否可以编辑
                mFormfileView.setCanEditAble(true);
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormFileComponent.getFieldId());
                    if (mFormDataDetail != null) {

                        mFormfileView.setVaules(mFormDataDetail);
                    }
                }
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {
                    if (mFormFileComponent.isDefault()) {
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormFileComponent.getFieldId();
                        mField.setId(id);
                        if (mFormFileComponent.getFiles() != null
                                && mFormFileComponent.getFiles().size() > 0) {
                            mFormDataDetail.setField(mField);
                            List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                            for (int i = 0; i < mFormFileComponent.getFiles().size(); i++) {
                                FormFileItem defuploadOptionVo = (FormFileItem) mFormFileComponent.getFiles().get(i);
                                if (defuploadOptionVo != null) {
                                    FormDataOption mFormDataOption = new FormDataOption();
                                    mFormDataOption.setContent(defuploadOptionVo.getContent());
                                    mFormDataOption.setOptionId(defuploadOptionVo.getOptionId());
                                    mDefDataOptions.add(mFormDataOption);

                                }

                            }
                            mFormDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                            mFormfileView.addFileItems((ArrayList<FormDataOption>) mDefDataOptions);
                            CalculateResultData(id, mFormDataDetail);
                        }
                    }
                }

                // Tagged so that selectFileResult, the upload handlers and case 95 can find this
                // view.
                mFormfileView.setTag(mFormFileComponent.getFieldId());
                mFormfileView.setOnClickfileItemListener(new FormfileNewView.onClickfileItemListener() {

                    @Override
                    public void onClickWatchMore(
                            ArrayList<FormDataOption> formuploadOptionVos) {

                        // Opens the attachment list under 95 with the current files as relevances;
                        // the returned list replaces them.
                        mTempFormFileComponent = mFormFileComponent;
                        List<Relevance> relevances = new ArrayList<Relevance>();
                        if (formuploadOptionVos != null && formuploadOptionVos.size() > 0) {
                            for (int i = 0; i < formuploadOptionVos.size(); i++) {
                                FormDataOption vo = formuploadOptionVos.get(i);
                                Relevance mMRelevance = new Relevance();
                                mMRelevance.setTargetId(vo.getOptionId());
                                mMRelevance.setTargetName(vo.getContent());
                                relevances.add(mMRelevance);
                            }
                        }
                        Intent mIntent = new Intent();
                        mIntent.setClass(mContext, CommonRelateSelectActivity.class);
                        mIntent.putExtra("is_from_file", true);
                        mIntent.putExtra("common_relate_revevance_list", (Serializable) relevances);
                        mIntent.putExtra("formFiles", formuploadOptionVos);
                        mIntent.putExtra("title", mContext.getResources().getString(R.string.attachments));
                        mIntent.putExtra("common_relate_iscanedit", mFormfileView.getCanEdit());
                        if (customViewListenter != null) {
                            customViewListenter.onDoActivityResult();
                        }
                        ((Activity) mContext).startActivityForResult(mIntent, 95);
                    }

                    @Override
                    public void onclickfileListener(int index, ArrayList<FormDataOption> formuploadOptionVos) {
                        try {
                            // An option without an id is still uploading. Videos open the video
                            // preview; other files open the pager at index, which needs every
                            // option to carry an id.
                            FormDataOption mFormDataOption = formuploadOptionVos.get(index);
                            if (mFormDataOption == null || TextUtils.isEmpty(mFormDataOption.getOptionId())) {
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.the_file_is_uploading), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!TextUtils.isEmpty(mFormDataOption.getContent()) && Utility.isVideo(mFormDataOption.getContent())) {
                                OpenIntentUtilty.previewVideo(mContext, mFormDataOption.getOptionId());
                                return;
                            }
                            ArrayList<Attachment> mmAttachments = new ArrayList<Attachment>();
                            for (FormDataOption mTempFormDataOption : formuploadOptionVos) {
                                Attachment mAttachment = new Attachment();
                                mAttachment.setId(mTempFormDataOption.getOptionId());
                                mAttachment.setName(mTempFormDataOption.getContent());
                                if (TextUtils.isEmpty(mTempFormDataOption.getOptionId())) {
                                    Utility.showResultDialog(
                                            mContext,
                                            mContext.getResources().getString(R.string.loading_please_wait),
                                            mContext.getResources().getString(R.string.alertTitle));
                                    return;
                                }
                                mmAttachments.add(mAttachment);
                            }
                            Intent mIntent = new Intent(mContext, ImagePagerActivity.class);
                            mIntent.putExtra("EXTRA_ATTACHEMNTS",
                                    (Serializable) mmAttachments);
                            mIntent.putExtra("EXTRA_ATTACHMENT_INDEX",
                                    index);
                            mIntent.putExtra("ISSHOWDELETE", false);
                            mIntent.putExtra("ISBACKRESULTOK", false);
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).startActivity(mIntent);
                                ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                        R.anim.animation_left_out);
                            } else {
                                LogUtil.e(TAG, "mContext必须为Activity");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onclickfileDeleteListener(final FormDataOption vo) {

                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                        // Delete after confirmation: the option leaves the view and then the
                        // view's list, matched by identity or by option id. The remaining list is
                        // reported and recorded.
                        mBuilder.setTitle(R.string.delete).setMessage(mContext.getResources().getString(R.string.work_flow_is_delete) + vo.getContent() + "？")
                                .setPositiveButton(mContext.getResources().getString(R.string.confirm),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                mFormfileView.deletfileItem(vo);
                                                FormDataDetail mFormDataDetail = new FormDataDetail();
                                                ArrayList<FormDataOption> formDataOptions = mFormfileView.getFileoptions();
                                                if (formDataOptions != null && formDataOptions.size() > 0) {
                                                    if (formDataOptions.contains(vo)) {

                                                        formDataOptions.remove(vo);
                                                    } else {
                                                        for (FormDataOption mFormDataOption : formDataOptions) {
                                                            if (!TextUtils.isEmpty(mFormDataOption.getOptionId()) && !TextUtils.isEmpty(vo.getOptionId())) {
                                                                if (mFormDataOption.getOptionId().equals(vo.getOptionId())) {
                                                                    formDataOptions.remove(mFormDataOption);
                                                                    break;
                                                                }
                                                            }

                                                        }

                                                    }
                                                }

                                                mFormDataDetail.setDataOptions(mFormfileView.getFileoptions());
                                                FormField mFormField = new FormField();
                                                mFormField.setId(mFormFileComponent.getFieldId());
                                                mFormDataDetail.setField(mFormField);
                                                mFormDataDetail.setField(mFormField);
                                                if (mListener != null) {
                                                    mListener.onFileResultData(mFormFileComponent.getFieldId(), mFormDataDetail);
                                                }
                                                CalculateResultData(mFormFileComponent.getFieldId(), mFormDataDetail);
                                                dialog.dismiss();
                                            }
                                        })
                                .setNegativeButton(mResources.getString(R.string.cancel),
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                        AlertDialog dialog = mBuilder.show();
                        dialog.setCanceledOnTouchOutside(true);
                    }

                    @Override
                    public void onclickAddlistener() {
                        // Upload menu: 0 selects photos under 1001, 1 asks the host for the
                        // camera, and any other item opens the file picker under 1000.
                        // isSelectFile makes 1001 and 1002 results go to selectFileResult.
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                            mBuilder.setTitle(mContext.getResources().getString(R.string.select_way_to_upload));
                            mBuilder.setItems(
                                    getResources().getStringArray(R.array.form_drop_select_file_menu),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface paramDialogInterface,
                                                            int paramInt) {
                                            mTempFormFileFieldId = mFormFileComponent.getFieldId();
                                            isSelectFile = true;
                                            isSelectSignature = false;
                                            if (paramInt == 0) {
                                                if (mContext instanceof Activity) {
                                                    OpenIntentUtilty.selectMultiPhoto((Activity) mContext, 1001, 0, 4, mFormFileComponent.isSingle());
                                                    if (customViewListenter != null) {
                                                        customViewListenter.onDoActivityResult();
                                                    }
                                                } else {
                                                    LogUtil.e(TAG, "mContext必须为Activity");
                                                }
                                            } else if (paramInt == 1) {
                                                if (customViewListenter != null) {
                                                    customViewListenter.onCapturePhotoFromCamera();
                                                }
                                            } else {
                                                if (customViewListenter != null) {
                                                    customViewListenter.onDoActivityResult();
                                                }
                                                OpenIntentUtilty.selectFile(
                                                        (Activity) mContext, 1000, mFormFileComponent.getFieldId(), mFormFileComponent.isSingle());
                                            }
                                            paramDialogInterface.dismiss();
                                        }
                                    });
                            mBuilder.show();
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });

                mFormfileView.setCanEditAble(mCanEdit && !mFormFileComponent.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormfileView, mFormFileComponent, mCanEdit);
                filedLayout.addView(mFormfileView);
            } else if (object instanceof FormImageComponent) {

                // Image: new forms start from an empty option list. Default images apply only when
                // nothing was copied.
                final FormImageComponent mFormImageComponent = (FormImageComponent) object;
                final FormImageNewView mformimageview = new FormImageNewView(mContext, mFormImageComponent);
                //初始化组件是否可以编辑
                mformimageview.setCanEditAble(true);
                FormDataDetail mFormDataDetail = null;
                if (isFromCopy) {
                    mFormDataDetail = mFlowform.getDataDetailbyFeildId(mFormImageComponent.getFieldId());
                    if (mFormDataDetail != null) {
                        mformimageview.setformImageVauls(mFormDataDetail.getDataOptions());
                    }
                } else {
                    ArrayList<FormDataOption> formImageVauls = new ArrayList<>();
                    mformimageview.setformImageVauls(formImageVauls);
                }
                if (mFormDataDetail == null || mFormDataDetail.getDataOptions() == null || mFormDataDetail.getDataOptions().size() == 0) {
                    if (mFormImageComponent.isDefault()) {
                        mFormDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormImageComponent.getFieldId();
                        mField.setId(id);
                        if (mFormImageComponent.getImages() != null
                                && mFormImageComponent.getImages().size() > 0) {

                            mFormDataDetail.setDataOptions(mFormImageComponent.getImages());
                            mFormDataDetail.setField(mField);
                            mformimageview.setformImageVauls(mFormImageComponent.getImages());
                            CalculateResultData(id, mFormDataDetail);
                        }
                    }
                }

                mformimageview.setOnClickImageItemListener(new FormImageNewView.onClickImageItemListener() {

                    @Override
                    public void onDeleteImage(FormDataOption vo) {
                        // The removed image also leaves the upload queue when a queued entry has
                        // its id. With no match, the fresh placeholder is removed, which changes
                        // nothing. The remaining options are reported.
                        mformimageview.removeImageView(vo);
                        if (formImageuploadlist != null && formImageuploadlist.size() > 0) {
                            FormlocaImage mFormlocaImage = new FormlocaImage();
                            for (FormlocaImage sFormlocaImage : formImageuploadlist) {
                                if (sFormlocaImage.getId().equals(vo.getOptionId())) {
                                    mFormlocaImage = sFormlocaImage;
                                    break;
                                }
                            }
                            formImageuploadlist.remove(mFormlocaImage);
                        }

                        FormDataDetail mFormDataDetail = new FormDataDetail();
                        mFormDataDetail.setDataOptions(mformimageview.getImageOptions());

                        FormField mFormField = new FormField();
                        mFormField.setId(mFormImageComponent.getFieldId());
                        mFormDataDetail.setField(mFormField);
                        if (mListener != null) {
                            mListener.onRelevanceResultData(mFormImageComponent.getFieldId(), mFormDataDetail);
                        }

                    }

                    @Override
                    public void onClickItemImage(FormDataOption vo) {
                        ArrayList<FormDataOption> formDataOptions = mformimageview.getImageOptions();
                        ArrayList<Attachment> attachments = new ArrayList<>();

                        // Placeholder options 'addimageview' and 'empty' are skipped. An option
                        // whose id equals its local path is a local file shown from disk; the
                        // others are shown by id.
                        for (FormDataOption formDataOption : formDataOptions) {
                            if (!formDataOption.getOptionId().equals("addimageview") && !formDataOption.getOptionId().equals("empty")) {
                                Attachment mAttachment = new Attachment();
                                if (formDataOption.getOptionId().equals(formDataOption.getLocalpath())) {
                                    mAttachment.setLocapath(formDataOption.getOptionId());
                                } else {
                                    mAttachment.setId(formDataOption.getOptionId());
                                }
                                mAttachment.setName(formDataOption.getContent());
                                attachments.add(mAttachment);
                            }
                        }
                        // Index of the tapped image among the remaining attachments, or 0 when
                        // none matches.
                        int postion = 0;
                        try {
                            for (Attachment mAttachment : attachments) {
                                if (TextUtils.isEmpty(mAttachment.getId())) {
                                    if (vo.getOptionId().equals(mAttachment.getLocapath())) {
                                        postion = attachments.indexOf(mAttachment);
                                    }
                                } else {
                                    if (vo.getOptionId().equals(mAttachment.getId())) {
                                        postion = attachments.indexOf(mAttachment);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (attachments.size() > 0) {
                            if (mContext instanceof Activity) {
                                WidgetUtils.previewWorkflowImage((Activity) mContext, getRootView(), filedLayout, mformimageview, postion, attachments);
                            } else {
                                LogUtil.e(TAG, "mContext必须为Activity");
                            }
                        }
                    }

                    @Override
                    public void onClickAddImage() {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                        mBuilder.setTitle(R.string.select_way_to_upload);
                        // Only-photo fields offer a single item and go to the camera. Otherwise 0
                        // selects photos (1001), 1 asks the host for the camera, and any other
                        // item opens the doodle screen (1001). The field id is stored first so the
                        // result finds the view.
                        mBuilder.setItems(mFormImageComponent.isOnlyPhoto() ? mContext.getResources().getStringArray(R.array.form_drop_menu_only_take_photo) : mContext.getResources().getStringArray(R.array.form_drop_menu),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface paramDialogInterface,
                                                        int paramInt) {
                                        mTempTakePhotoFormImageFiledId = mFormImageComponent.getFieldId();
                                        isSelectSignature = false;
                                        isSelectFile = false;
                                        if (mFormImageComponent.isOnlyPhoto()) {
                                            if (customViewListenter != null) {
                                                customViewListenter.onCapturePhotoFromCamera();
                                            }
                                        } else {
                                            if (paramInt == 0) {
                                                if (mContext instanceof Activity) {
                                                    if (customViewListenter != null) {
                                                        customViewListenter.onDoActivityResult();
                                                    }
                                                    OpenIntentUtilty.selectPhotot(((Activity) mContext), 1001, false, mFormImageComponent.isSingle(), false, true,
                                                            4);
                                                } else {
                                                    LogUtil.e(TAG, "mContext必须为Activity");
                                                }
                                            } else if (paramInt == 1) {
                                                if (customViewListenter != null) {
                                                    customViewListenter.onCapturePhotoFromCamera();
                                                }
                                            } else {
                                                Intent mIntent = new Intent(mContext, DoodleActivity.class);
                                                if (mContext instanceof Activity) {
                                                    if (customViewListenter != null) {
                                                        customViewListenter.onDoActivityResult();
                                                    }
                                                    ((Activity) mContext).startActivityForResult(mIntent, 1001);
                                                } else {
                                                    LogUtil.e(TAG, "mContext必须为Activity");
                                                }
                                            }
                                        }
                                    }
                                });
                        mBuilder.show();
                    }
                });

                mformimageview.setTag(mFormImageComponent.getFieldId());
                mformimageview.setCanEditAble(mCanEdit && !mFormImageComponent.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mformimageview, mFormImageComponent, mCanEdit);
                filedLayout.addView(mformimageview);
                if (mFormImageComponent.getRelateField() != null) {
                    relateFieldList.add(mFormImageComponent.getRelateField());
                }
            } else if (object instanceof FormCommonRelateVo) {
                // Relate: scanning is hidden. Default content is a list of parsed JSON maps (Gson
                // LinkedTreeMap) whose 'content' and 'optionId' entries become options, used only
                // when nothing was copied.
                final FormCommonRelateVo mFormCommonRelateVo = (FormCommonRelateVo) object;
                final FormCommonRelateNew mFormCommonRelateNew = new FormCommonRelateNew(mContext,
                        mFormCommonRelateVo);

                mFormCommonRelateNew.setShowScan(false);
                FormDataDetail mRelateDataDetail = null;
                if (isFromCopy) {
                    mRelateDataDetail = mFlowform.getDataDetailbyFeildId(mFormCommonRelateVo.getFieldId());
                    if (mRelateDataDetail != null) {
                        mFormCommonRelateNew.setDatadetailValues(mRelateDataDetail);
                    }
                }

                if (mRelateDataDetail == null || mRelateDataDetail.getDataOptions() == null || mRelateDataDetail.getDataOptions().size() == 0) {
                    if (mFormCommonRelateVo.isDefault()) {
                        FormDataDetail mDefRelateDataDetail = FormDataDetail.newInstance();
                        FormField mField = FormField.newInstance();
                        String id = mFormCommonRelateVo.getFieldId();
                        mField.setId(id);
                        if (mFormCommonRelateVo.getContent() != null
                                && mFormCommonRelateVo.getContent() instanceof ArrayList
                                && ((ArrayList<Object>) mFormCommonRelateVo.getContent()).size() > 0) {
                            mDefRelateDataDetail.setField(mField);
                            List<FormDataOption> mDefDataOptions = new ArrayList<FormDataOption>();
                            ArrayList<Object> defCustomerVos = (ArrayList<Object>) mFormCommonRelateVo.getContent();
                            for (int i = 0; i < defCustomerVos.size(); i++) {
                                LinkedTreeMap mLinkedTreeMap = (LinkedTreeMap) defCustomerVos.get(i);
                                if (mLinkedTreeMap != null) {
                                    FormDataOption mFormDataOption = new FormDataOption();
                                    mFormDataOption.setContent((String) mLinkedTreeMap.get("content"));
                                    mFormDataOption.setOptionId((String) mLinkedTreeMap.get("optionId"));
                                    mDefDataOptions.add(mFormDataOption);
                                }
                            }
                            mDefRelateDataDetail.setDataOptions((ArrayList<FormDataOption>) mDefDataOptions);
                            mFormCommonRelateNew.setDatadetailValues(mDefRelateDataDetail);
                            CalculateResultData(id, mDefRelateDataDetail);
                            mRelateDataDetail = mDefRelateDataDetail;
                        }
                    }
                }

                if (!TextUtils.isEmpty(mFormCommonRelateVo.getFieldId())) {
                    mFormCommonRelateNew.setTag(mFormCommonRelateVo.getFieldId());

                }

                //判断是否为表单组件，是的话了尝试判断参与者
                if (!TextUtils.isEmpty(mFormCommonRelateVo.getComponentKey())
                        && mFormCommonRelateVo.getComponentKey().equals("FormComponent")) {
                    // 'FormComponent' relate fields without access to all form data get a
                    // permission check; onGetFormPermisson locks the field when access is denied.
                    if (!mFormCommonRelateVo.isAllFormData()) {
                        FormManage.getInstance(mContext).verifyFormPermission(mFormCommonRelateVo, formManageCallback.getCallbackId(), mFormCommonRelateVo.getFieldId());
                    }

                }

                mFormCommonRelateNew.setClickFormCommonRelateImpl(new FormCommonRelateNew.ClickFormCommonRelateImpl() {

                    @Override
                    public void clickAdd() {
                        // clickAdd narrows the picker. When relvCustomer names another relate
                        // field, that field's option ids joined by commas become customerId
                        // (options c1 and c2 give 'c1,c2'); otherwise customerId is empty. The
                        // picker returns under 83.
                        mTempFormCommonRelateVo = mFormCommonRelateVo;

                        if (mContext instanceof Activity) {
                            if (!TextUtils.isEmpty(mFormCommonRelateVo.getRelvCustomer())) {
                                View mRelateView = filedLayout.findViewWithTag(mFormCommonRelateVo.getRelvCustomer());
                                if (mRelateView instanceof FormCommonRelateNew) {
                                    FormCommonRelateNew mFormCommonRelateNew = (FormCommonRelateNew) mRelateView;
                                    ArrayList<String> arrayList = new ArrayList<String>();
                                    FormDataOption mFormDataOption;
                                    if (mFormCommonRelateNew != null && mFormCommonRelateNew.getFormDataDetail() != null && mFormCommonRelateNew.getFormDataDetail().getDataOptions() != null) {
                                        for (int j = 0; j < mFormCommonRelateNew.getFormDataDetail().getDataOptions().size(); j++) {
                                            mFormDataOption = mFormCommonRelateNew.getFormDataDetail().getDataOptions().get(j);
                                            if (mFormDataOption != null && !TextUtils.isEmpty(mFormDataOption.getOptionId())) {
                                                arrayList.add(mFormDataOption.getOptionId());
                                            }
                                        }
                                    }
                                    if (arrayList.size() > 0) {
                                        mFormCommonRelateVo.setCustomerId(TextUtils.join(",", arrayList));
                                    } else {
                                        mFormCommonRelateVo.setCustomerId("");
                                    }
                                }
                            } else {
                                mFormCommonRelateVo.setCustomerId("");
                            }
                            WidgetUtils.gotoAddRelate(((Activity) mContext), mFormCommonRelateVo,
                                    new ArrayList<String>(), true,
                                    83, customViewListenter);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }

                    @Override
                    public void clickItem(FormDataOption option) {
                        WidgetUtils.gotoRelateDetail(((Activity) mContext), mFormCommonRelateVo, option);
                    }

                    @Override
                    public void clickDelete(FormDataOption option) {
                        // Delete works on the Flowform's stored detail. The option is removed,
                        // then drilling re-runs with the last remaining option, or drilled data is
                        // cleared when none remain.
                        FormDataDetail mRelateDataDetail = mFlowform.getDataDetailbyFeildId(mFormCommonRelateVo.getFieldId());
                        if (mRelateDataDetail != null && mRelateDataDetail.getDataOptions() != null) {

                            if (option != null) {
                                mRelateDataDetail.getDataOptions().remove(option);

                                if (mRelateDataDetail.getDataOptions().size() > 0) {
                                    FormDataOption moOption = mRelateDataDetail.getDataOptions().get(mRelateDataDetail.getDataOptions().size() - 1);
                                    drillingCommonRelateWidget(mFormCommonRelateVo, moOption.getOptionId());
                                } else {
                                    clearDrillingData(mFormCommonRelateVo.getFieldId());
                                }
                                // For "DataSource" fields the visibility rules run again. The
                                // vacation check reads this field's own source module.
                                // mNotCalculateListId is cleared
                                // before refreshOperatorValueNew(true).
                                if (mFormCommonRelateVo != null && "DataSource".equals(mFormCommonRelateVo.getComponentKey())) {
                                    controlShowOrHide();
                                    if (!TextUtils.isEmpty(mFormCommonRelateVo.getSourceModule()) && mFormCommonRelateVo.getSourceModule().equals("vacation")) {
                                        if (mNotCalculateListId != null) {
                                            mNotCalculateListId.clear();
                                        }
                                        refreshOperatorValueNew(true);
                                    }
                                }
                                if (mListener != null) {
                                    mListener.onRelevanceResultData(mFormCommonRelateVo.getFieldId(), mRelateDataDetail);
                                }
                            }
                        }
                    }

                    @Override
                    public void clickWatchMore() {
                        // Opens the full list under 84 with the stored options as relevances.
                        mTempFormCommonRelateVo = mFormCommonRelateVo;
                        FormDataDetail MDetail = mFlowform.getDataDetailbyFeildId(mFormCommonRelateVo.getFieldId());
                        List<FormDataOption> FormDataOptions = MDetail.getDataOptions();
                        List<Relevance> relevances = new ArrayList<Relevance>();
                        if (FormDataOptions != null && FormDataOptions.size() > 0) {
                            for (int i = 0; i < FormDataOptions.size(); i++) {
                                FormDataOption vo = FormDataOptions.get(i);
                                Relevance mMRelevance = new Relevance();
                                mMRelevance.setTargetId(vo.getOptionId());
                                mMRelevance.setTargetName(vo.getContent());
                                relevances.add(mMRelevance);
                            }
                        }
                        WidgetUtils.gotoCommonRelateList(mFormCommonRelateVo, ((Activity) mContext), mCanEdit, null,
                                relevances, 84);
                    }
                });

                mFormCommonRelateNew.setPermission(mCanEdit && !mFormCommonRelateVo.isReadOnly());
                WidgetUtils.setPermissionToView(mCustomPermissionList, mFormCommonRelateNew, mFormCommonRelateVo, mCanEdit);
                filedLayout.addView(mFormCommonRelateNew);
                // A default-valued relate field on a new form is queued for drilling after
                // building.
                if (mFormCommonRelateVo.isDefault() && mRelateDataDetail != null
                        && mRelateDataDetail.getDataOptions() != null && mRelateDataDetail.getDataOptions().size() > 0) {
                    if (!isFromCopy) {

                        mDrallingDataDetail = mRelateDataDetail;
                        mDrallingRleateVo = mFormCommonRelateVo;
                    }
                }
                if (mFormCommonRelateVo.getRelateField() != null) {
                    relateFieldList.add(mFormCommonRelateVo.getRelateField());
                }
            } else if (object instanceof DataTable) {
                // Sub-form: a FormDataTable tagged with its sub-form id. The layout JSON is parsed
                // with field read permissions, and the entities join mTempObjects and mObjectMap
                // with their titles shown.
                DataTable mDataTable = (DataTable) object;
                String mTitle;
                FormDataTable mFormDataTable = new FormDataTable(mContext);
                mFormDataTable.setDataTable(mDataTable);
                // Tables with a relate definition are listed for drilling, keeping the definitions
                // and the views in step.
                if (mDataTable != null && mDataTable.getRelateDataTable() != null) {
                    mRelateDataTableFields.add(mDataTable.getRelateDataTable());
                    mRelateTableViews.add(mFormDataTable);
                }
                GetFormLayout mGetFormLayout = new GetFormLayout(1);
                mGetFormLayout.setFieldReadList(mFieldReadsMapList);
                try {
                    ArrayList<Object> FormLayouts = mGetFormLayout.getFormLayout(new JSONArray(mDataTable.getLayoutDetailStr()));
                    if (FormLayouts != null && FormLayouts.size() > 0) {
                        mTempObjects.addAll(FormLayouts);
                        FormBaseEntity entity = null;
                        FormText mFormText = null;
                        for (int i = 0; i < FormLayouts.size(); i++) {
                            Object itemObject = FormLayouts.get(i);
                            if (itemObject instanceof FormBaseEntity) {
                                entity = (FormBaseEntity) itemObject;
                                if (entity != null) {
                                    entity.setHideTitle(false);
                                    mObjectMap.put(entity.getFieldId(), entity);
                                }
                            }

                            if (itemObject instanceof FormText) {
                                mFormText = (FormText) itemObject;
                                // For text areas, a saved detail with content but no data text
                                // gets a FormDataText holding that content.
                                if (mFormText != null && !TextUtils.isEmpty(mFormText.getComponentKey()) && mFormText.getComponentKey().equals("TextArea") && formDataDetails.size() > 0) {
                                    for (int j = 0; j < formDataDetails.size(); j++) {
                                        FormDataDetail mDataDetail = formDataDetails.get(j);
                                        if (mDataDetail != null && mDataDetail.getField() != null && !TextUtils.isEmpty(mDataDetail.getField().getId()) && !TextUtils.isEmpty(mDataDetail.getContent()) && mFormText.getFieldId().equals(mDataDetail.getField().getId())) {

                                            if (mDataDetail.getDataText() == null) {
                                                FormDataText mFormDataText = new FormDataText();
                                                mFormDataText.setContent(mDataDetail.getContent());
                                                mDataDetail.setDataText(mFormDataText);
                                            }
                                        }

                                    }
                                }


                            }
                        }

                    }
                    mFormDataTable.setFormViews(mDataTable.getSubFormId(), FormLayouts);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mFormDataTable.setFieldWriteMapList(mFieldWritesMapList);
                // The table receives all of mFlowform's saved details.
                mFormDataTable.setFormViewsData(mFlowform.getFormDataDetails());
                // Title: form name, sub-form label and sequence, so for a form named 'Trip' the
                // first table is 'Trip' + label + '1'. Without a form name a generic label is
                // used, and an explicit table title overrides both.
                if (mFlowform.getFrom() != null && !TextUtils.isEmpty(mFlowform.getFrom().getName())) {
                    mTitle = mFlowform.getFrom().getName() + mContext.getResources().getString(R.string.sub_form) + tableSequence;
                } else {
                    mTitle = mContext.getResources().getString(R.string.title_sub_form);
                }
                if (!TextUtils.isEmpty(mDataTable.getTitle())) {
                    mTitle = mDataTable.getTitle();
                }
                final String subformtitle = mTitle;
                mFormDataTable.setLabel(mTitle);
                mFormDataTable.setDesc(mDataTable.getDescribe());
                mFormDataTable.setTag(mDataTable.getSubFormId());
                tableSequence++;
                mFormDataTable.setOnFormDataTableAddClickListener(new FormDataTable.IFormDataTableAddClickListener() {

                    @Override
                    public void onFormDataTableAddClick(View view, String subFormId, List<Object> layoutViews,
                                                        List<FormDataDetail> formDataDetails, FormDataTable formDataTable) {
                        // New row: the row editor opens under 92. The layout string and the
                        // details travel through static Constants fields, not the intent, and
                        // main-form details (data index 0) are appended to the table's details.
                        tmpFormDataTable = formDataTable;
                        Intent mIntent = new Intent(mContext, FormDataTableDetailActivity.class);
                        mIntent.putExtra("EXTRA_EIDTABLE", true);
                        Constants.mTempLayoutString = mDataTable.getLayoutDetailStr();
                        mIntent.putExtra("EXTRA_FIELD_WRITES", (Serializable) mFieldWritesMapList);
                        mIntent.putExtra("EXTRA_FIELD_READS", (Serializable) mFieldReadsMapList);
                        mIntent.putExtra("EXTRA_TITLE", subformtitle);
                        mIntent.putExtra("EXTRA_ISCREATE", true);
                        mIntent.putExtra("EXTRA_SUBFORMID", subFormId);
                        mIntent.putExtra("EXTRA_FORMID", mFlowform.getFrom().getId());
                        ArrayList<FormDataDetail> mSubDataDetail = new ArrayList<FormDataDetail>();
                        mSubDataDetail.addAll(formDataDetails);

                        for (int j = 0; j < CustomView.this.formDataDetails.size(); j++) {
                            if (CustomView.this.formDataDetails.get(j) != null) {
                                if (CustomView.this.formDataDetails.get(j).getDataIndex() == 0) {
                                    mSubDataDetail.add(CustomView.this.formDataDetails.get(j));
                                }
                            }
                        }

                        Constants.mFormDataDetailList = mSubDataDetail;
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(mIntent, 92);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }

                    @Override
                    public void onFormDataTablScanClick(View Tablview, String subFormId,
                                                        List<Object> layoutViews, List<FormDataDetail> formDataDetails, FormDataTable formDataTable) {
                    }

                    @Override
                    public void onFormDataTableAddInVoiceClick(View view, String subFormId,
                                                               List<Object> layoutViews, List<FormDataDetail> formDataDetails, FormDataTable formDataTable) {
                    }
                });
                mFormDataTable.setOnTableRowClickListener(new FormDataTable.ITableRowClickListener() {

                    @Override
                    public void onTableRowClick(List<Object> layoutViews, List<FormDataDetail> formDataDetails, int postion, FormDataTable formDataTable) {
                        // Existing row: same handoff, using the form's edit flag and passing the
                        // row index.
                        tmpFormDataTable = formDataTable;
                        Intent mIntent = new Intent(mContext, FormDataTableDetailActivity.class);
                        mIntent.putExtra("EXTRA_EIDTABLE", mCanEdit);
                        Constants.mTempLayoutString = mDataTable.getLayoutDetailStr();
                        mIntent.putExtra("EXTRA_FIELD_WRITES", (Serializable) mFieldWritesMapList);
                        mIntent.putExtra("EXTRA_FIELD_READS", (Serializable) mFieldReadsMapList);
                        mIntent.putExtra("EXTRA_TITLE", subformtitle);
                        mIntent.putExtra("EXTRA_ISCREATE", false);
                        mIntent.putExtra("EXTRA_ROWINDEX", postion);
                        mIntent.putExtra("EXTRA_SUBFORMID", mDataTable.getSubFormId());
                        mIntent.putExtra("EXTRA_FORMID", mFlowform.getFrom().getId());
                        ArrayList<FormDataDetail> mSubDataDetail = new ArrayList<FormDataDetail>();
                        mSubDataDetail.addAll(formDataDetails);

                        for (int j = 0; j < CustomView.this.formDataDetails.size(); j++) {
                            if (CustomView.this.formDataDetails.get(j) != null) {
                                if (CustomView.this.formDataDetails.get(j).getDataIndex() == 0) {
                                    mSubDataDetail.add(CustomView.this.formDataDetails.get(j));
                                }
                            }
                        }
                        Constants.mFormDataDetailList = mSubDataDetail;
                        if (mContext instanceof Activity) {
                            if (customViewListenter != null) {
                                customViewListenter.onDoActivityResult();
                            }
                            ((Activity) mContext).startActivityForResult(mIntent, 92);
                            ((Activity) mContext).overridePendingTransition(R.anim.animation_right_in,
                                    R.anim.animation_left_out);
                        } else {
                            LogUtil.e(TAG, "mContext必须为Activity");
                        }
                    }
                });
                mFormDataTable.setCanEdit(mCanEdit);
                mormfeildList.add(mFormDataTable);
                filedLayout.addView(mFormDataTable);
                mTempFormDataList.add(mFormDataTable);
            } else if (object instanceof FormOthers) {
                FormOthers mFormOthers = (FormOthers) object;
                FormOtherNew mFormOther = new FormOtherNew(mContext, mFormOthers);
                filedLayout.addView(mFormOther);
            }
        }


        // Drills queued during building run now that every widget exists.
        if (mDrallingEmployeeSelectNew != null) {

            EmployeeInfo mEmployeeInfo = EmployeeManage.getInstance(mContext).getLoginUser();
            if (mEmployeeInfo != null && !TextUtils.isEmpty(mEmployeeInfo.getId())) {
                drillingEmployeeWigetData(mEmployeeInfo.getId(), mDrallingEmployeeSelectNew);
            }


        }
        if (mDrallingRleateVo != null) {
            // The drill uses the last option of the default relate detail.
            FormDataOption mFormDataOption = mDrallingDataDetail.getDataOptions().get(mDrallingDataDetail.getDataOptions().size() - 1);
            drillingCommonRelateWidget(mDrallingRleateVo, mFormDataOption.getOptionId());
        }

        // Building is done, so reports reach the host again. Default tabs are shown, hidden folds
        // collapsed, and then conditions evaluated over the finished layout.
        isReady = true;
        if (mDefaultTabUids.size() > 0) {
            WidgetUtils.setShorOrHideTabWidget("", mTempObjects, filedLayout, mDefaultTabUids);
        }


        if (mDefaultFoldHideUids.size() > 0) {
            for (int i = 0; i < mDefaultFoldHideUids.size(); i++) {
                WidgetUtils.setShorOrHideFoldWidget(mDefaultFoldHideUids.get(i), false, mTempObjects, filedLayout);
            }
        }
        controlShowOrHide();
    }

	public void setUserDefaultValue(boolean isUserDefaultValue) {
		this.isUserDefaultValue = isUserDefaultValue;
	}

	/**
	 * Aggregate lookup over all data indexes; the rules are those of
	 * getFormDataDetailByFieldIdAndIndex.
	 */
	private FormDataDetail getFormDataDetailByFieldId(String fieldId) {
		return getFormDataDetailByFieldIdAndIndex(fieldId, -1);
	}

	private FormDataDetail getFormDataDetailByFieldIdAndIndex(String fieldId,
			int dataIndex) {
		// Two modes. With a data index, it returns the first detail of the field whose index is 0
		// or equal to it, so a main-form value met first wins. With -1 it builds a merged copy:
		// attributes come from the last match, and two or more numeric contents are summed and
		// formatted to the most decimals seen. Example: '1.5', '2.25' and '3' give 6.75 at two
		// places. With no match an empty detail is returned, not null.
		if (TextUtils.isEmpty(fieldId))
			return null;
		FormDataDetail ret = new FormDataDetail();
		ArrayList<String> calculateList = new ArrayList<String>();
		String hignContent = null;
		int result = 0;
		for (int i = 0; i < formDataDetails.size(); i++) {
			FormDataDetail detail = formDataDetails.get(i);
			if (dataIndex != -1) {
				if (detail.getField() == null
						|| TextUtils.isEmpty(detail.getField().getId())) {
					continue;
				}
				if (fieldId.equals(detail.getField().getId())
						&& (detail.getDataIndex() == 0 || detail
								.getDataIndex() == dataIndex)) {
					ret = detail;
					break;
				}
			} else {
				try {
					if (detail.getField() != null
							&& !TextUtils.isEmpty(detail.getField().getId())) {
						if (fieldId.equals(detail.getField().getId())) {
							if (!TextUtils.isEmpty(detail.getContent())
									&& Utility
											.isNumerEX(detail.getContent())) {
								// Tracks the content with the most decimal places; on ties the
								// later one wins.
								if (detail.getContent().contains(".")) {
									String[] array = detail.getContent().split(
											"\\.");
									if (array != null && array.length == 2
											&& array[1].length() >= result) {
										result = array[1].length();
										hignContent = detail.getContent();
									}
								}
								calculateList.add(detail.getContent());
							}
							ret.setSubForm(detail.getSubForm());
							ret.setField(detail.getField());// 字段信息
							ret.setStatDescribe(detail.getStatDescribe());// 统计描述
							ret.setType(detail.getType());// 属性
							ret.setDataOptions(detail.getDataOptions());// 多选数据选项
							ret.setIsFormCashEmpty(detail.isFormCashEmpty());// 是否是空挂靠的明细记录
							ret.setCreateTime(detail.getCreateTime());// 创建时间
							ret.setLongitude(detail.getLongitude());// 经度
							ret.setLatitude(detail.getLatitude());// 纬度
							ret.setId(detail.getId());// 明细ID
							ret.setFormData(detail.getFormData());// 单据
							ret.setContent(detail.getContent());// 数据内容
							ret.setDataText(detail.getDataText());// 显示的数据内容
							ret.setCreator(detail.getCreator());// 创建者ID
							ret.setDataIndex(0);// 数据索引

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		try {
			// 多条明细时求和, 按小数位数最多的那条格式化
			if (calculateList.size() > 1) {
				// A single match keeps its content unchanged; only two or more numeric contents
				// are summed.
				String content = "0";
				for (int i = 0; i < calculateList.size(); i++) {
					content = Utility.add(content, calculateList.get(i));
				}
				// Without any decimal content the sum is kept as Utility.add returned it.
				if (!TextUtils.isEmpty(hignContent)) {
					if (hignContent.contains(".")) {
						String[] array = hignContent.split("\\.");
						if (!TextUtils.isEmpty(array[1])) {
							ret.setContent(Utility.formatDouble(content,
									array[1].length()));
						}
					} else {
						ret.setContent(Utility.formatDouble(content, 0));
					}
				} else {
					ret.setContent(content);
				}
				ret.setDataIndex(0);// 数据索引
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns the live list, so changes made by callers change this view's state.
	 */
	public ArrayList<FormDataDetail> getFormDataDetailList() {
		return formDataDetails;
	}

	/**
	 * 将计算结果写回 formDataDetails、dataDetailMap 和 Constants.mMapDetail
	 */

	public void CalculateResultData(String fieldId, FormDataDetail dataDetail) {
		// Upserts one detail. Null details and empty ids are ignored, and when fieldId differs
		// from the detail's own id, the detail's id is used.
		if (TextUtils.isEmpty(fieldId) || dataDetail == null
				|| dataDetail.getField() == null
				|| TextUtils.isEmpty(dataDetail.getField().getId())) {
			return;
		}
		if (!TextUtils.equals(fieldId, dataDetail.getField().getId())) {
			fieldId = dataDetail.getField().getId();
		}
		// An entry with the same field id and data index is replaced in place; otherwise the
		// detail is appended, so each sub-form row of a field keeps its own entry. Example: f at
		// index 0, then f at index 2, gives two entries; f at 0 again replaces the first.
		int position = -1;
		for (int i = 0; i < formDataDetails.size(); i++) {
			FormDataDetail item = formDataDetails.get(i);
			if (item.getField() != null
					&& !TextUtils.isEmpty(item.getField().getId())
					&& fieldId.equals(item.getField().getId())
					&& dataDetail.getDataIndex() == item.getDataIndex()) {
				position = i;
				break;
			}

		}
		if (position != -1) {
			formDataDetails.set(position, dataDetail);
		} else {
			formDataDetails.add(dataDetail);
		}
		// dataDetailMap keeps only the latest detail per field id, whatever its data index.
		dataDetailMap.put(fieldId, dataDetail);
		// The static map is created on first use and then updated by detailWithMapDetail.
		if (Constants.mMapDetail == null) {
			Constants.mMapDetail = new HashMap<String, FormDataDetail>();
			detailWithMapDetail(dataDetail, fieldId);
		} else {
			detailWithMapDetail(dataDetail, fieldId);
		}
		// Focus is cleared on each update, and the whole list is written back into mFlowform,
		// which must not be null.
		clearFocus();
		mFlowform.setFormDataDetails(formDataDetails);

	}

	/**
	 * 组合mapDetial
	 *
	 * @param dataDetail
	 * @param fieldId
	 */
	private void detailWithMapDetail(FormDataDetail dataDetail, String fieldId) {
		// An empty detail (no content and no options) removes the field from Constants.mMapDetail,
		// along with the first other entry whose detail carries the same field id. Anything else
		// is stored under fieldId.
		if (TextUtils.isEmpty(dataDetail.getContent())
				&& (dataDetail.getDataOptions() == null || dataDetail
						.getDataOptions().size() == 0)) {

			Constants.mMapDetail.remove(fieldId);
			String otherField = "";
			Iterator<Map.Entry<String, FormDataDetail>> entryIterator = Constants.mMapDetail
					.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Map.Entry<String, FormDataDetail> field = entryIterator.next();
				otherField = field.getKey();
				FormDataDetail curDetail = field.getValue();
				if (curDetail == null || curDetail.getField() == null
						|| TextUtils.isEmpty(curDetail.getField().getId())) {
					otherField = "";
					continue;
				}
				if (fieldId.equals(curDetail.getField().getId())) {
					break;
				} else {
					otherField = "";
					continue;
				}

			}
			if (!TextUtils.isEmpty(otherField)) {

				Constants.mMapDetail.remove(otherField);
			}
		} else {

			Constants.mMapDetail.put(fieldId, dataDetail);
		}
	}

	/**
	 * 收集需要计算明细的名字
	 *
	 * @param formOperatorVo
	 * @param changedFieldId
	 */

	private void collectNeedCalculateIds(FormOperatorVo formOperatorVo,
			String changedFieldId) {
		// Adds to mTempFieldIds each field id an operator depends on. For number operators each
		// 'field' id found in mCollectMap is added, recursing into nested operators. For date
		// operators the interval's start and end ids and the monitor's own start and end are
		// added, and for functions the comma-separated ids. Example: A plus nested B over C yields
		// [A, B, C].
		if (TextUtils.isEmpty(changedFieldId))
			return;
		if (formOperatorVo == null
				|| formOperatorVo.getMonitorFieldsVoList() == null
				|| formOperatorVo.getMonitorFieldsVoList().size() <= 0) {
			return;
		}
		for (int j = 0; j < formOperatorVo.getMonitorFieldsVoList().size(); j++) {
			FormOperatorMonitorFieldsVo monitorVo = formOperatorVo
					.getMonitorFieldsVoList().get(j);
			if (TextUtils.isEmpty(monitorVo.getType())) {
				continue;
			}
			if (monitorVo.getType().equals("field")) {
				if (TextUtils.isEmpty(formOperatorVo.getMonitorType())) {
					continue;
				}
				if (formOperatorVo.getMonitorType().equals("number")) {
					if (!TextUtils.isEmpty(monitorVo.getValue())) {
						Object object = mCollectMap.get(monitorVo.getValue());
						if (object != null) {
							if (object instanceof FormOperatorVo) {
								FormOperatorVo childFormOperatorVo = (FormOperatorVo) object;
								if (!mTempFieldIds.contains(monitorVo
										.getValue())) {
									mTempFieldIds.add(monitorVo.getValue());
								}
								collectNeedCalculateIds(childFormOperatorVo,
										changedFieldId);
							} else {
								if (!mTempFieldIds.contains(monitorVo
										.getValue())) {
									mTempFieldIds.add(monitorVo.getValue());
								}
							}

						}
					}
				} else if (formOperatorVo.getMonitorType().equals("date")) {
					if (!TextUtils.isEmpty(monitorVo.getValue())) {
						Object object = mCollectMap.get(monitorVo.getValue());
						if (object instanceof DateInterval) {
							DateInterval dateInterval = (DateInterval) object;
							if (dateInterval != null
									&& !TextUtils.isEmpty(dateInterval
											.getFieldId())
									&& dateInterval.getStart() != null
									&& dateInterval.getEnd() != null) {
								if (!mTempFieldIds.contains(dateInterval
										.getStart().getFieldId())) {
									mTempFieldIds.add(dateInterval.getStart()
											.getFieldId());
								}
								if (!mTempFieldIds.contains(dateInterval
										.getEnd().getFieldId())) {
									mTempFieldIds.add(dateInterval.getEnd()
											.getFieldId());
								}
							}

						}

					}
					if (!TextUtils.isEmpty(monitorVo.getStart())) {
						if (!mTempFieldIds.contains(monitorVo.getStart())) {
							mTempFieldIds.add(monitorVo.getStart());
						}
					}
					if (!TextUtils.isEmpty(monitorVo.getEnd())) {
						if (!mTempFieldIds.contains(monitorVo.getEnd())) {
							mTempFieldIds.add(monitorVo.getEnd());
						}
					}
				}
			} else if (monitorVo.getType().equals("function")) {
				if (!TextUtils.isEmpty(monitorVo.getValue())) {
					if (monitorVo.getValue().contains(",")) {
						String[] array = monitorVo.getValue().split(",");
						if (array != null && array.length > 0) {
							for (int i = 0; i < array.length; i++) {
								String value = array[i];
								if (!TextUtils.isEmpty(value)) {
									if (!mTempFieldIds.contains(value)) {
										mTempFieldIds.add(value);
									}
								}
							}
						}
					} else {
						if (!TextUtils.isEmpty(monitorVo.getValue())) {
							if (!mTempFieldIds.contains(monitorVo.getValue())) {
								mTempFieldIds.add(monitorVo.getValue());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Recalculates every operator, since an empty changed field selects them all.
	 */
	private void refreshOperatorValueNew(boolean isRefreshTable) {
		refreshOperatorValueNew(isRefreshTable, "");
	}

	/**
	 * 重新计算运算字段的值; changedFieldId 不为空时只计算依赖它的运算字段
	 *
	 * @param isRefreshTable
	 * @param changedFieldId
	 */

	private void refreshOperatorValueNew(boolean isRefreshTable,
			String changedFieldId) {
		// With a changed field, an operator is selected when its dependency set from
		// collectNeedCalculateIds contains that field.
		if (!TextUtils.isEmpty(changedFieldId)) {
			for (int i = 0; i < mOperateViewList.size(); i++) {
				View v = mOperateViewList.get(i);
				if (v != null && v instanceof FormOperationEditTextNew) {
					FormOperatorVo formOperatorVo = ((FormOperationEditTextNew) v)
							.getFormOperatorVo();
					collectNeedCalculateIds(formOperatorVo, changedFieldId);
					if (mTempFieldIds.contains(changedFieldId)
							&& !needCalculateIds.contains(formOperatorVo
									.getFieldId())) {
						needCalculateIds.add(formOperatorVo.getFieldId());
					}
					mTempFieldIds.clear();
				}
			}
		}
		// Each selected operator is computed unless it is the one being edited or was calculated
		// by the server.
		if (mOperateViewList.size() > 0) {
			for (int i = 0; i < mOperateViewList.size(); i++) {

				View v = mOperateViewList.get(i);
				if (v instanceof FormOperationEditTextNew) {
					FormOperationEditTextNew textViewForm = null;

					textViewForm = (FormOperationEditTextNew) v;

					FormOperatorVo formOperatorVo = textViewForm
							.getFormOperatorVo();
					boolean isNeedCalculate = false;
					if (formOperatorVo != null
							&& !TextUtils.isEmpty(formOperatorVo.getFieldId())
							&& (TextUtils.isEmpty(changedFieldId) || needCalculateIds
									.contains(formOperatorVo.getFieldId()))
							&& (TextUtils.isEmpty(mNotCalculateFieldId) || !mNotCalculateFieldId
									.equals(formOperatorVo.getFieldId()))) {

						if (mNotCalculateListId == null
								|| !mNotCalculateListId.contains(formOperatorVo
										.getFieldId())) {

							isNeedCalculate = true;
						}
					}

					if (isNeedCalculate) {

						if (textViewForm != null) {
							if (formOperatorVo.getMonitorFieldsVoList() != null
									&& formOperatorVo.getMonitorFieldsVoList()
											.size() > 0) {
								// mCalculateList is shared with calculateOperatonValueNew, so it
								// is cleared per operator and its tokens are joined into one
								// expression. Tokens '(', '3', '+', '2', ')' give '(3+2)'.
								mCalculateList.clear();
								if (!TextUtils.isEmpty(changedFieldId)) {
									// The changed field is passed as fatherId. When it is itself
									// an operator, nested operators use their stored values
									// instead of being expanded.
									calculateOperatonValueNew(formOperatorVo,
											-1, changedFieldId);
								} else {
									calculateOperatonValueNew(formOperatorVo,
											-1);
								}

								String caculateString = "";
								for (int k = 0; k < mCalculateList.size(); k++) {
									caculateString += mCalculateList.get(k);
								}
								LogUtil.i("calculatro", "caculateString:"
										+ caculateString);
								// '0' when the expression is empty or the calculator throws.
								String result = "0";
								if (!TextUtils.isEmpty(caculateString)) {
									Calculator calculator;
									try {
										calculator = new Calculator();
										calculator.exec(caculateString);
										LogUtil.i("calculatro", "result:"
												+ calculator.getResult());
                                        result=calculator.getResult();
									} catch (Exception e) {

									}

								}

								textViewForm.setvalue(result);
							} else {
								// An operator without monitor fields shows its stored value, or
								// null when there is none.
								FormDataDetail dataDetail = WidgetUtils
										.getFormDataDetailForCalculate(
												formDataDetails,
												formOperatorVo.getFieldId());
								if (dataDetail != null
										&& !TextUtils.isEmpty(dataDetail
												.getContent())) {
									textViewForm.setvalue(dataDetail
											.getContent());
								} else {
									textViewForm.setvalue(null);
								}
							}
						}
						// Each computed operator is recorded, so operators later in the list see
						// its new value.
						CalculateResultData(formOperatorVo.getFieldId(),
								textViewForm.getFormDataDetailValues());
					}
				}

			}

		}
		// After the pass, tables are refreshed when both flags allow, conditions are re-run, and
		// the full list is reported to the host.
		needCalculateIds.clear();
		if (isNeedRefreshFormDataTable && isRefreshTable) {
			refreshFormDataTable();
		}
		controlShowOrHide();

		if (customViewListenter != null) {
			customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
		}

	}

	/**
	 * 计算子表中指定数据索引行的运算字段值
	 *
	 * @param formOperatorVo
	 * @param dataIndex
	 * @return
	 */
	private String calculateOperatonValueByDataIndex(
			FormOperatorVo formOperatorVo, int dataIndex) {
		// Computes a number operator for one sub-form row; non-number operators give '0'.
		// Constants and operators are copied, while field and function values are read at
		// dataIndex, or through WidgetUtils.getFormDataDetailForCalculate when the table flag is
		// off. Missing values count as '0'. Comma-separated function ids are combined by
		// Utility.getResultByOperateType with the id count and point size.
		List<FormOperatorMonitorFieldsVo> list = formOperatorVo
				.getMonitorFieldsVoList();
		List<String> needCalculateList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (formOperatorVo.getMonitorType().equals("number")) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = list.get(i);
					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
						continue;
					}
					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {
						needCalculateList.add(monitorFieldsVo.getValue());
					} else if (monitorFieldsVo.getType().equals("field")) {
						FormDataDetail dataDetail = null;
						if (isNeedRefreshFormDataTable) {
							dataDetail = getFormDataDetailByFieldIdAndIndex(
									monitorFieldsVo.getValue(), dataIndex);

						} else {
							dataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											formDataDetails,
											monitorFieldsVo.getValue());
						}
						if (dataDetail == null
								|| TextUtils.isEmpty(dataDetail.getContent())) {
							needCalculateList.add("0");
						} else {
							needCalculateList.add(dataDetail.getContent());
						}
					} else if (monitorFieldsVo.getType().equals("function")) {
						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
							if (monitorFieldsVo.getValue().contains(",")) {
								String[] array = monitorFieldsVo.getValue()
										.split(",");
								if (array != null && array.length > 0) {
									ArrayList<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
									for (int k = 0; k < array.length; k++) {
										String value = array[k];
										if (!TextUtils.isEmpty(value)) {
											FormDataDetail detail = null;
											if (isNeedRefreshFormDataTable) {
												detail = getFormDataDetailByFieldIdAndIndex(
														value, dataIndex);
											} else {
												detail = WidgetUtils
														.getFormDataDetailForCalculate(
																formDataDetails,
																value);
											}
											if (detail != null) {
												dataDetails.add(detail);
											}

										}

									}
									String functionResult = "";
									functionResult = Utility
											.getResultByOperateType(
													monitorFieldsVo
															.getMonitorType(),
													dataDetails,
													array.length,
													formOperatorVo
															.getPointSize());
									if (!TextUtils.isEmpty(functionResult)) {
										needCalculateList.add(functionResult);
									} else {
										needCalculateList.add("0");
									}
								}
							} else {
								FormDataDetail dataDetail = null;
								if (isNeedRefreshFormDataTable) {
									dataDetail = getFormDataDetailByFieldIdAndIndex(
											monitorFieldsVo.getValue(),
											dataIndex);
								} else {
									dataDetail = WidgetUtils
											.getFormDataDetailForCalculate(
													formDataDetails,
													monitorFieldsVo.getValue());
								}
								if (dataDetail == null
										|| TextUtils.isEmpty(dataDetail
												.getContent())) {
									needCalculateList.add("0");
								} else {
									needCalculateList.add(dataDetail
											.getContent());
								}
							}

						}
					}

				}
			}

		}
		String caculateString = "";
		for (int i = 0; i < needCalculateList.size(); i++) {
			caculateString += needCalculateList.get(i);
		}
		LogUtil.i("calculatro", "子表计算:caculateString:" + caculateString);
		if (!TextUtils.isEmpty(caculateString)) {
			Calculator calculator;
			try {
				calculator = new Calculator();
				calculator.exec(caculateString);
				LogUtil.i("calculatro", "子表计算:result:"
						+ calculator.getResult());
				return calculator.getResult();
			} catch (Exception e) {
			}
		}
		return "0";
	}

	/**
	 * 刷新表格数据
	 */
	private void refreshFormDataTable() {

		// Recomputes row-level number operators and pushes the details to the tables. Each row
		// detail (index above 0) whose field is a number operator in mTempObjects gets its content
		// replaced with calculateOperatonValueByDataIndex for that row. The pass repeats for each
		// table in mTempFormDataList, and each table receives the full detail list.
		if (mTempFormDataList.size() > 0) {
			for (int i = 0; i < mTempFormDataList.size(); i++) {
				FormDataTable formDataTable = mTempFormDataList.get(i);
				if (formDataTable != null) {

					if (formDataDetails != null && formDataDetails.size() > 0) {
						for (int j = 0; j < formDataDetails.size(); j++) {
							FormDataDetail formDataDetail = formDataDetails
									.get(j);
							if (formDataDetail != null
									&& formDataDetail.getDataIndex() > 0) {
								if (formDataDetail.getField() != null
										&& !TextUtils.isEmpty(formDataDetail
												.getField().getId())
										&& mTempObjects.size() > 0) {
									for (int k = 0; k < mTempObjects.size(); k++) {
										if (mTempObjects.get(k) != null
												&& mTempObjects.get(k) instanceof FormOperatorVo) {
											FormOperatorVo formOperatorVo = (FormOperatorVo) mTempObjects
													.get(k);
											if (!TextUtils
													.isEmpty(formOperatorVo
															.getFieldId())
													&& formDataDetail
															.getField()
															.getId()
															.equals(formOperatorVo
																	.getFieldId())
													&& !TextUtils
															.isEmpty(formOperatorVo
																	.getMonitorType())
													&& formOperatorVo
															.getMonitorType()
															.equals("number")
													&& formOperatorVo
															.getMonitorFieldsVoList() != null
													&& formOperatorVo
															.getMonitorFieldsVoList()
															.size() > 0) {
												String resultValue = calculateOperatonValueByDataIndex(
														formOperatorVo,
														formDataDetail
																.getDataIndex());
												formDataDetail
														.setContent(resultValue);
											}
										}
									}
								}
							}
						}
					}

					formDataTable.setFormViewsData(formDataDetails);
				}
			}
		}

	}

	/**
	 * Top-level call without a fatherId.
	 */
	private void calculateOperatonValueNew(FormOperatorVo formOperatorVo,
			int dataIndex) {
		calculateOperatonValueNew(formOperatorVo, dataIndex, "");
	}

	/**
	 * 计算表达式结果
	 * 
	 * @param operatorVo
	 *            集合操作数对象
	 * @param dataIndex
	 *            当前数据序号
	 * 
	 */
	private void calculateOperatonValueNew(FormOperatorVo operatorVo,
			int dataIndex, String fatherId) {
		// Appends the tokens of operatorVo's expression to mCalculateList; the caller clears the
		// list and joins the result. Nothing is added without monitor fields or a monitor type.
		List<FormOperatorMonitorFieldsVo> fieldsVoList = operatorVo
				.getMonitorFieldsVoList();
		if (fieldsVoList == null || fieldsVoList.size() == 0
				|| TextUtils.isEmpty(operatorVo.getMonitorType())) {
			return;
		}

		// Number: 'operate', 'bracket' and 'number' tokens are copied as they are, and fields are
		// resolved by the type of their view.
		if (operatorVo.getMonitorType().equals("number")) {
			for (int i = 0; i < fieldsVoList.size(); i++) {
				FormOperatorMonitorFieldsVo monitorFieldsVo = fieldsVoList
						.get(i);
				if (monitorFieldsVo == null
						|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
					continue;
				}

				if (monitorFieldsVo.getType().equals("operate")
						|| monitorFieldsVo.getType().equals("bracket")
						|| monitorFieldsVo.getType().equals("number")) {
					mCalculateList.add(monitorFieldsVo.getValue());
					continue;
				} else if (monitorFieldsVo.getType().equals("field")) {
					String fieldid = monitorFieldsVo.getValue();
					if (TextUtils.isEmpty(fieldid)) {
						continue;
					}

					View currentView = filedLayout.findViewWithTag(fieldid);
					if (currentView == null) {
						continue;
					}

					// A nested operator is wrapped in parentheses. Its stored value is used when
					// it is being edited, has no monitor fields, or the caller's fatherId is an
					// operator. Otherwise attendance and sub-form operators use their stored value
					// and the rest are expanded, so A + nested (B * 2) becomes 'A+(B*2)' with
					// values substituted.
					if (currentView instanceof FormOperationEditTextNew) {// 集合类型
						FormOperatorVo formOperatorVos = ((FormOperationEditTextNew) currentView)
								.getFormOperatorVo();
						if (formOperatorVos == null) {
							continue;
						}
						mCalculateList.add("(");
						boolean isNeedSearchData = false;
						if (!TextUtils.isEmpty(mNotCalculateFieldId)
								&& mNotCalculateFieldId.equals(fieldid)) {
							isNeedSearchData = true;
						}
						if (formOperatorVos.getMonitorFieldsVoList() == null
								|| formOperatorVos.getMonitorFieldsVoList()
										.size() == 0) {
							isNeedSearchData = true;
						}
						if (!TextUtils.isEmpty(fatherId)) {
							Object object = mCollectMap.get(fatherId);
							if (object != null
									&& object instanceof FormOperatorVo) {
								isNeedSearchData = true;
							}
						}

						if (isNeedSearchData) {
							FormDataDetail formDataDetail = null;
							if (isNeedRefreshFormDataTable) {
								formDataDetail = getFormDataDetailByFieldIdAndIndex(
										fieldid, dataIndex);
							} else {
								formDataDetail = WidgetUtils
										.getFormDataDetailForCalculate(
												formDataDetails, fieldid);
							}
							if (formDataDetail != null
									&& !TextUtils.isEmpty(formDataDetail
											.getContent())) {
								mCalculateList.add(formDataDetail.getContent());
							} else {
								mCalculateList.add("0");// 查询不到默认值为0
							}
						} else {

							if (!TextUtils.isEmpty(formOperatorVos
									.getMonitorType())
									&& !TextUtils.isEmpty(formOperatorVos
											.getDateType())
									&& formOperatorVos.getDateType().equals(
											"attend")) {
								FormDataDetail formDataDetail = getFormDataDetailByFieldIdAndIndex(
										monitorFieldsVo.getValue(), dataIndex);
								if (formDataDetail != null
										&& !TextUtils.isEmpty(formDataDetail
												.getContent())) {
									mCalculateList.add(formDataDetail
											.getContent());
								} else {
									mCalculateList.add("0");// 查询不到默认值为0
								}
							} else if (!TextUtils.isEmpty(formOperatorVos
									.getSubFormId())) {
								FormDataDetail formDataDetail = getFormDataDetailByFieldIdAndIndex(
										monitorFieldsVo.getValue(), dataIndex);
								if (formDataDetail != null
										&& !TextUtils.isEmpty(formDataDetail
												.getContent())) {
									mCalculateList.add(formDataDetail
											.getContent());
								} else {
									mCalculateList.add("0");// 查询不到默认值为0
								}
							} else {
								calculateOperatonValueNew(formOperatorVos,
										dataIndex);
							}
						}

						mCalculateList.add(")");
						continue;
					} else if (currentView instanceof FormNumberEditTextNew
							|| // 整数
							currentView instanceof FormCashEditTextNew
							|| // 浮点数
							currentView instanceof FormRatingBarViewNew // 星际评价
					) {
						// Number, cash and rating fields contribute their stored content, or '0'
						// when it is empty.
						FormDataDetail formDataDetail = null;
						if (isNeedRefreshFormDataTable) {
							formDataDetail = getFormDataDetailByFieldIdAndIndex(
									monitorFieldsVo.getValue(), dataIndex);
						} else {
							formDataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											formDataDetails,
											monitorFieldsVo.getValue());
						}

						if (formDataDetail != null
								&& !TextUtils.isEmpty(formDataDetail
										.getContent())) {
							mCalculateList.add(formDataDetail.getContent());
						} else {
							mCalculateList.add("0");
						}
						continue;
					} else if (currentView instanceof FormRadioNew
							|| // 单选框
							currentView instanceof FormSpinnerViewNew // 下拉框
					) {
						// Radio and select fields contribute the value WidgetUtils derives from
						// the selection, or '0' when there is none. Other view types add nothing.
						String content = WidgetUtils
								.getFormDataDetailResultForCalculateSelect(
										formDataDetails,
										monitorFieldsVo.getValue());
						if (!TextUtils.isEmpty(content)) {
							mCalculateList.add(content);
						} else {
							mCalculateList.add("0");
						}
						continue;
					}
				} else if (monitorFieldsVo.getType().equals("function")) {// 函数要单独处理
					// Functions: a comma list is combined by Utility.getResultByOperateType with
					// the id count and point size, while a single id contributes its stored
					// content.
					String tmpValue = monitorFieldsVo.getValue();
					if (TextUtils.isEmpty(tmpValue)) {
						continue;
					}

					if (tmpValue.contains(",")) {
						String[] fieldIds = tmpValue.split(",");
						if (fieldIds != null && fieldIds.length > 0) {
							ArrayList<FormDataDetail> dataDetails = new ArrayList<FormDataDetail>();
							for (int j = 0; j < fieldIds.length; j++) {
								String fieldid = fieldIds[j];
								if (TextUtils.isEmpty(fieldid)) {
									continue;
								}

								FormDataDetail formDataDetail = null;
								if (isNeedRefreshFormDataTable) {
									formDataDetail = getFormDataDetailByFieldIdAndIndex(
											fieldid, dataIndex);
								} else {
									formDataDetail = WidgetUtils
											.getFormDataDetailForCalculate(
													formDataDetails, fieldid);
								}
								if (formDataDetail != null) {
									dataDetails.add(formDataDetail);
								}
							}

							String resultString = Utility
									.getResultByOperateType(
											monitorFieldsVo.getMonitorType(),
											dataDetails, fieldIds.length,
											operatorVo.getPointSize());
							if (!TextUtils.isEmpty(resultString)) {
								mCalculateList.add(resultString);
							} else {
								mCalculateList.add("0");
							}
						}
					} else {
						FormDataDetail formDataDetail = null;
						if (isNeedRefreshFormDataTable) {
							formDataDetail = getFormDataDetailByFieldIdAndIndex(
									monitorFieldsVo.getValue(), dataIndex);
						} else {
							formDataDetail = WidgetUtils
									.getFormDataDetailForCalculate(
											formDataDetails,
											monitorFieldsVo.getValue());
						}

						if (formDataDetail != null
								&& !TextUtils.isEmpty(formDataDetail
										.getContent())) {
							mCalculateList.add(formDataDetail.getContent());
						} else {
							mCalculateList.add("0");
						}
					}
					continue;
				}
			}

		} else if (operatorVo.getMonitorType().equals("date")) {
			// Date: a missing date type defaults to 'calendar' and is written back into the
			// operator.
			if (TextUtils.isEmpty(operatorVo.getDateType())) {
				// calendar 自然天 默认值
				operatorVo.setDateType("calendar");
			}

			// Calendar days: each 'field' operand is an interval view or a start/end pair of date
			// views, and getNatualDayTime appends the elapsed time.
			if (operatorVo.getDateType().equals("calendar")) {// 自然天
				for (int i = 0; i < fieldsVoList.size(); i++) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = fieldsVoList
							.get(i);
					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
						continue;
					}

					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {
						mCalculateList.add(monitorFieldsVo.getValue());
						continue;
					} else if (monitorFieldsVo.getType().equals("field")) {
						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
							View currentView = filedLayout
									.findViewWithTag(monitorFieldsVo.getValue());
							if (currentView instanceof DateIntervalViewNew) {// 区间
								DateIntervalViewNew divn = (DateIntervalViewNew) currentView;
								if (divn != null) {
									DateInterval dataInterval = divn
											.getDataInterval();
									if (dataInterval != null
											&& dataInterval.getStart() != null
											&& dataInterval.getEnd() != null) {

										String startFieldid = dataInterval
												.getStart().getFieldId();
										String endFieldid = dataInterval
												.getEnd().getFieldId();

										String startFormat = dataInterval
												.getStart().getFormat();
										String endFormat = dataInterval
												.getEnd().getFormat();

										getNatualDayTime(operatorVo, dataIndex,
												startFieldid, endFieldid,
												startFormat, endFormat);
									}
								}
							}
						} else if (!TextUtils.isEmpty(monitorFieldsVo.getStart())
								&& !TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
							View fromView = filedLayout
									.findViewWithTag(monitorFieldsVo.getStart());
							View endView = filedLayout
									.findViewWithTag(monitorFieldsVo.getEnd());

							if (fromView != null && endView != null) {
								DateSelectViewNew fromDateSelectView = (DateSelectViewNew) fromView;
								DateSelectViewNew endDateSelectView = (DateSelectViewNew) endView;

								if (fromDateSelectView != null
										&& fromDateSelectView.getDateComponent() != null
										&& endDateSelectView != null
										&& endDateSelectView
												.getDateComponent() != null) {
									String startFieldid = fromDateSelectView
											.getDateComponent().getFieldId();
									String endFieldId = endDateSelectView
											.getDateComponent().getFieldId();
									String startFormat = fromDateSelectView
											.getDateComponent().getFormat();
									String endFormat = endDateSelectView
											.getDateComponent().getFormat();

									getNatualDayTime(operatorVo, dataIndex,
											startFieldid, endFieldId,
											startFormat, endFormat);
								}
							}
						}
					}
				}
			} else if (operatorVo.getDateType().equals("attend")) {// 实际上班
				// Attendance: each operand sends a request through getServerWorkTime and adds no
				// token here. The value comes back in onReCalculateDiffValue.
				for (int i = 0; i < fieldsVoList.size(); i++) {
					FormOperatorMonitorFieldsVo monitorFieldsVo = fieldsVoList
							.get(i);
					if (monitorFieldsVo == null
							|| TextUtils.isEmpty(monitorFieldsVo.getType())) {
						continue;
					}

					if (monitorFieldsVo.getType().equals("operate")
							|| monitorFieldsVo.getType().equals("bracket")
							|| monitorFieldsVo.getType().equals("number")) {
						mCalculateList.add(monitorFieldsVo.getValue());
						continue;
					} else if (monitorFieldsVo.getType().equals("field")) {
						if (!TextUtils.isEmpty(monitorFieldsVo.getValue())) {
							View currentView = filedLayout
									.findViewWithTag(monitorFieldsVo.getValue());
							if (currentView != null
									&& currentView instanceof DateIntervalViewNew) {
								DateIntervalViewNew divn = (DateIntervalViewNew) currentView;
								DateInterval dataInterval = divn
										.getDataInterval();
								if (dataInterval != null
										&& dataInterval.getStart() != null
										&& dataInterval.getEnd() != null) {
									String startFieldid = dataInterval
											.getStart().getFieldId();
									String endFieldid = dataInterval.getEnd()
											.getFieldId();

									getServerWorkTime(operatorVo, dataIndex,
											monitorFieldsVo, startFieldid,
											endFieldid);
								}
							}
						} else if (!TextUtils.isEmpty(monitorFieldsVo.getStart())
								&& !TextUtils.isEmpty(monitorFieldsVo.getEnd())) {
							getServerWorkTime(operatorVo, dataIndex,
									monitorFieldsVo, monitorFieldsVo.getStart(),
									monitorFieldsVo.getEnd());
						}
					}
				}
			}

		}
	}

	/**
	 * 根据申请人的考勤计划获取实际工作时间
	 * 
	 * @param operatorVo
	 *            集合操作数对象
	 * @param dataIndex
	 *            当前数据序号
	 * @param monitorFieldsVo
	 *            集合条件对象
	 * @param startFieldid
	 *            开始字段Id
	 * @param endFieldid
	 *            结束字段Id
	 */
	private void getServerWorkTime(FormOperatorVo operatorVo, int dataIndex,
			FormOperatorMonitorFieldsVo monitorFieldsVo, String startFieldid,
			String endFieldid) {
		// Asks the server for the working time between two date fields, whose values come from
		// mFlowform at dataIndex. Format 'd', 'h' or 'm' maps to day, hour or minute. Any other
		// format, a missing date or a missing operator id sends nothing. A named vacation field
		// contributes the id of its last option.
		FormDataDetail beginDate = null;
		if (mFlowform != null) {
			beginDate = mFlowform.getDataDetailbyFeildIdAndIndex(startFieldid,
					dataIndex);// 获取缓存中流程字段的值
		} else {
			beginDate = getFormDataDetailByFieldId(startFieldid);
		}
		FormDataDetail endDate = null;
		if (mFlowform != null) {
			endDate = mFlowform.getDataDetailbyFeildIdAndIndex(endFieldid,
					dataIndex);// 获取缓存中流程字段的值
		} else {
			endDate = getFormDataDetailByFieldId(endFieldid);
		}
		String timeUnit = "";// 默认值
		if (!TextUtils.isEmpty(operatorVo.getFormat())) {
			if (operatorVo.getFormat().equals("d")) {
				timeUnit = "day";
			} else if (operatorVo.getFormat().equals("h")) {
				timeUnit = "hour";
			} else if (operatorVo.getFormat().equals("m")) {
				timeUnit = "minute";
			}
		}

		if (beginDate == null || TextUtils.isEmpty(beginDate.getContent())
				|| endDate == null || TextUtils.isEmpty(endDate.getContent())
				|| TextUtils.isEmpty(operatorVo.getFieldId())
				|| TextUtils.isEmpty(timeUnit)) {
			return;
		}

		String vacationId = "";
		if (!TextUtils.isEmpty(monitorFieldsVo.getVacation())) {
			FormDataDetail vacationDetail = null;
			if (this.mFlowform != null) {
				vacationDetail = getFormDataDetailByFieldIdAndIndex(
						monitorFieldsVo.getVacation(), dataIndex);
			} else {
				vacationDetail = getFormDataDetailByFieldId(monitorFieldsVo
						.getVacation());
			}
			// 请假类型
			if (vacationDetail != null
					&& vacationDetail.getDataOptions() != null
					&& vacationDetail.getDataOptions().size() > 0) {
				FormDataOption formDataOption = vacationDetail.getDataOptions()
						.get(vacationDetail.getDataOptions().size() - 1);
				if (formDataOption != null
						&& !TextUtils.isEmpty(formDataOption.getOptionId())) {
					vacationId = formDataOption.getOptionId();
				}
			}
		}

		mFormManage.reCalculateTime(this.formManageCallback.getCallbackId(),
				beginDate.getContent(), endDate.getContent(), timeUnit,
				operatorVo.getFieldId(), vacationId);
	}

	/**
	 * 计算两个时间字段之间的自然时长，结果加入运算列表
	 * 
	 * @param formOperatorVo
	 *            运算数据装配入口
	 * @param index
	 *            组件所在位置
	 */
	private void getNatualDayTime(FormOperatorVo formOperatorVo, int index, String startFieldId,
			String endFieldId, String startTimeMask, String endTimeMask) {
		// Appends the elapsed time between two date fields in the operator's unit. Missing details
		// add nothing, and an empty date adds '0'. The absolute difference is split into days,
		// hours and minutes, with leftover seconds dropped. 1 day 6 h 30 min gives 1.2708… for
		// 'd', 30.5 for 'h' and 1830.0 for 'm'. Other formats add nothing, and parse errors are
		// printed.
		FormDataDetail startDdkDataDetail = null;
		FormDataDetail endDdkDataDetail = null;

		if (mFlowform != null) {
			startDdkDataDetail = mFlowform.getDataDetailbyFeildIdAndIndex(startFieldId, index);
		} else {
			startDdkDataDetail = getFormDataDetailByFieldId(startFieldId);
		}
		if (mFlowform != null) {
			endDdkDataDetail = mFlowform.getDataDetailbyFeildIdAndIndex(endFieldId, index);
		} else {
			endDdkDataDetail = getFormDataDetailByFieldId(endFieldId);
		}

		if (startDdkDataDetail == null || endDdkDataDetail == null) {
			return;
		}

		try {
			if (TextUtils.isEmpty(startDdkDataDetail.getContent()) || TextUtils.isEmpty(endDdkDataDetail.getContent())) {
				mCalculateList.add("0");
				return;
			}
			SimpleDateFormat fstartdf = new SimpleDateFormat(startTimeMask);
			SimpleDateFormat fenddf = new SimpleDateFormat(endTimeMask);
			Date fstartDate = fstartdf.parse(startDdkDataDetail.getContent());
			Date fendDate = fenddf.parse(endDdkDataDetail.getContent());
			long diff = Math.abs(fendDate.getTime() - fstartDate.getTime());
			long day = diff / (1000 * 60 * 60 * 24);

			long hour = (diff - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minute = (diff - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);

			if (formOperatorVo.getFormat().equals("d")) {
				double sumd = day + hour / 24.0 + minute / 1440.0;
				mCalculateList.add(String.valueOf(sumd));
			}
			if (formOperatorVo.getFormat().equals("h")) {
				double sumd = 24 * day + hour + minute / 60.0;
				mCalculateList.add(String.valueOf(sumd));

			}
			if (formOperatorVo.getFormat().equals("m")) {
				double sumd = 24 * 60 * day + 60 * hour + minute;
				mCalculateList.add(String.valueOf(sumd));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 通过关联表单ID 现在要清除的数据
	 */
	private void clearDrillingData(String id) {
		// Clears everything drilled from relate field id. An empty result run through
		// WidgetUtils.getRelateFieldDataDetail yields the cleared details, which are recorded
		// before operators are recomputed. Tied sub-forms are emptied, and the host gets the full
		// list.
		if (!TextUtils.isEmpty(id)) {
			QueryRelateResultVo queryRelateResultVo = new QueryRelateResultVo();
			queryRelateResultVo.setFieldId(id);
			queryRelateResultVo.setDataDetailList(new ArrayList<FormDataDetail>());
			ArrayList<QueryRelateDealWithVo> queryRelateDealWithVos = WidgetUtils.getRelateFieldDataDetail(objects,
					filedLayout, queryRelateResultVo);
			if (queryRelateDealWithVos != null && queryRelateDealWithVos.size() > 0) {
				for (int i = 0; i < queryRelateDealWithVos.size(); i++) {
					this.CalculateResultData(queryRelateDealWithVos.get(i).getFieldId(),
							queryRelateDealWithVos.get(i).getFormDataDetail());
				}
				// Server-calculated operators are computed again after a clear.
				mNotCalculateListId.clear();
				refreshOperatorValueNew(true);
			}
			// 清除关联的子表数据
			clearDrillingTable(id);

			if (customViewListenter != null) {

				customViewListenter.onSaveFormata(formDataDetails, formDataDetails);
			}
		}
	}

	/**
	 * 当主表中某个字段没有相关的 需要清除掉就清除掉
	 */

	private void clearDrillingTable(String fieldId) {
		// Empties each table whose relate id equals fieldId and removes its rows from
		// formDataDetails by sub-form id through the iterator.
		if (mRelateTableViews != null && mRelateTableViews.size() > 0) {
			for (int i = 0; i < mRelateTableViews.size(); i++) {
				FormDataTable mFormDataTable = mRelateTableViews.get(i);
				if (mFormDataTable != null) {

					DataTable dataTable = mFormDataTable.getDataTable();
					if (dataTable != null && dataTable.getRelateDataTable() != null) {

						if (fieldId.equals(dataTable.getRelateDataTable().getRelateId())) {
							mFormDataTable.setFormViewsData(new ArrayList<>());
							if (formDataDetails != null) {
								Iterator<FormDataDetail> it = formDataDetails.iterator();
								while (it.hasNext()) {
									FormDataDetail formDataDetail = it.next();
									if (formDataDetail != null && formDataDetail.getSubForm() != null
											&& !TextUtils.isEmpty(formDataDetail.getSubForm().getId())) {
										if (dataTable.getSubFormId().equals(formDataDetail.getSubForm().getId())) {
											it.remove();
										}
									}

								}
							}
						}
					}

				}
			}
		}
	}

	/*
	 * 相关表单组件和相关表单控件获取数据入口
	 */
	private void drillingCommonRelateWidget(FormCommonRelateVo formCommonRelateVo, String dataId) {
		// Starts a relate-entity query for one record; an empty dataId does nothing. The component
		// key picks the entity type, and only the relate fields and relate tables of this field
		// are sent. The answer arrives in flowManageCallback, which dismisses the progress dialog
		// shown here.
		if (!TextUtils.isEmpty(dataId)) {
			QueryRelateEntityParam queryRelateEntityParam = new QueryRelateEntityParam();

			if (formCommonRelateVo != null) {
				// Component keys map to fixed entity type names; a key not listed leaves the type
				// unset.
				if (!TextUtils.isEmpty(formCommonRelateVo.getComponentKey())) {
					// 如果是相关任务
					if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Task.name())) {
						queryRelateEntityParam.setEntityType("task");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Mainline.name())) {
						// 如果是相关主线
						queryRelateEntityParam.setEntityType("mainline");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Workflow.name())) {
						// 如果是相关流程
						queryRelateEntityParam.setEntityType("workflow");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.CustomerComponent.name())) {
						// 如果是相关客户
						queryRelateEntityParam.setEntityType("customer");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.Document.name())) {
						// 如果是相关文档
						queryRelateEntityParam.setEntityType("document");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.FormComponent.name())) {
						// 如果是相关表单
						queryRelateEntityParam.setEntityType("form");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ContactComponent.name())) {
						// 如果是相关联系人
						queryRelateEntityParam.setEntityType("contact");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ContractComponent.name())) {
						// 如果是相关合同
						queryRelateEntityParam.setEntityType("contract");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ChanceComponent.name())) {
						// 如果是相关销售机会
						queryRelateEntityParam.setEntityType("saleChance");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.ProductionComponent.name())) {
						// 如果是相关产品
						queryRelateEntityParam.setEntityType("production");
					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.DataSource.name())) {
						// 如果是数据源 现在是假设成请假
						queryRelateEntityParam.setEntityType("vacation");

					} else if (formCommonRelateVo.getComponentKey().equals(ComponentKeyEnum.OrderComponent.name())) {
						// 如果是相关订单
						queryRelateEntityParam.setEntityType("orderform");
					}
				}
				// Relate fields and relate tables are filtered by this field's id.
				ArrayList<RelateFields> mRelateFields = new ArrayList<RelateFields>();
				ArrayList<RelateDataTableVo> mRelateDataTableVos = new ArrayList<RelateDataTableVo>();

				if (relateFieldList.size() > 0) {
					for (int i = 0; i < relateFieldList.size(); i++) {
						RelateFields mRelateField = relateFieldList.get(i);
						if (!TextUtils.isEmpty(formCommonRelateVo.getFieldId())
								&& !TextUtils.isEmpty(mRelateField.getFieldId())) {
							if (formCommonRelateVo.getFieldId().equals(mRelateField.getFieldId())) {
								mRelateFields.add(mRelateField);
							}
						}
					}
				}
				if (mRelateDataTableFields.size() > 0) {
					for (int index = 0; index < mRelateDataTableFields.size(); index++) {
						RelateDataTableVo mRelateDataTable = mRelateDataTableFields.get(index);
						if (!TextUtils.isEmpty(formCommonRelateVo.getFieldId())
								&& !TextUtils.isEmpty(mRelateDataTable.getRelateId())) {
							if (formCommonRelateVo.getFieldId().equals(mRelateDataTable.getRelateId())) {
								mRelateDataTableVos.add(mRelateDataTable);
							}
						}
					}
				}
				queryRelateEntityParam.setRelateFields(mRelateFields);
				queryRelateEntityParam.setRelateDataTables(mRelateDataTableVos);
				queryRelateEntityParam.setDataId(dataId);

			}
			mWorkflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), queryRelateEntityParam);
			Utility.showProgressDialog(mContext, mContext.getResources().getString(R.string.alertTitle),
					mContext.getResources().getString(R.string.drilling_dat_ing));
		}
	}

	/*
	 * 获取人员下拉框的掉落数据
	 */
	private void drillingEmployeeWigetData(String dataId, FormEmployeeSelectNew mFormEmployeeSelectNew) {

		// Same query for an employee field, typed 'employee'. dataId is the chosen employee's id,
		// and only the employee field's relate fields are sent.
		QueryRelateEntityParam queryRelateEntityParam = new QueryRelateEntityParam();
		queryRelateEntityParam.setEntityType("employee");
		ArrayList<RelateFields> mRelateFields = new ArrayList<RelateFields>();

		if (relateFieldList.size() > 0) {
			for (int i = 0; i < relateFieldList.size(); i++) {
				RelateFields mRelateField = relateFieldList.get(i);
				if (!TextUtils.isEmpty(mFormEmployeeSelectNew.getFieldId())
						&& !TextUtils.isEmpty(mRelateField.getFieldId())) {
					if (mFormEmployeeSelectNew.getFieldId().equals(mRelateField.getFieldId())) {
						mRelateFields.add(mRelateField);
					}
				}
			}
		}
		queryRelateEntityParam.setRelateFields(mRelateFields);
		queryRelateEntityParam.setDataId(dataId);

		mWorkflowManage.queryRelateEntity(flowManageCallback.getCallbackId(), queryRelateEntityParam);
		Utility.showProgressDialog(mContext, mContext.getResources().getString(R.string.alertTitle),
				mContext.getResources().getString(R.string.drilling_dat_ing));

	}

	/**
	 * 选择文件后的处理
	 * 
	 * @param data
	 */
	private void selectFileResult(Intent data) {
		// Handles picked files for a file component. Paths come from EXTRA_SELECTED_PATH or the
		// picker's answer, and the field from EXTRA_FORMFIELDID or mTempFormFileFieldId. Each path
		// gets an option with a generated id, typed 'image' for .jpg, .png or .jpeg and 'file'
		// otherwise, plus a queue entry sharing that id.
		if (data == null) {
			return;
		}
		List<UploadFile> uploadFiles = new ArrayList<UploadFile>();
		ArrayList<String> arrayListsel = data.getStringArrayListExtra("EXTRA_SELECTED_PATH");
		String fileid = data.getStringExtra("EXTRA_FORMFIELDID");
		if (null == arrayListsel) {
			// If no EXTRA_SELECTED_PATH list is present, the paths are read from the picker's answer
			// instead.
			arrayListsel = BaseActivity.getPickedPaths(data);
		}
		if (TextUtils.isEmpty(fileid)) {
			fileid = mTempFormFileFieldId;
		}

		if (arrayListsel != null && arrayListsel.size() > 0) {

			FormfileNewView formfileNewView = (FormfileNewView) filedLayout.findViewWithTag(fileid);

			ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
			for (String path : arrayListsel) {
				// pathfeildMap lets the upload handlers find the field from a path; if the same
				// path is picked twice, the last field is kept.
				pathfeildMap.put(path, fileid);

				FormDataOption option = new FormDataOption();
				File file = new File(path);
				String fileName = file.getName();

				if (fileName.toLowerCase().endsWith(".jpg")
						|| fileName.toLowerCase().endsWith(".png")
						|| fileName.toLowerCase().endsWith(".jpeg")) {
					option.setType("image");
				} else {
					option.setType("file");
				}
				FormManage.getInstance(mContext);
				option.setId(String.valueOf(FormManage.generateID()));
				option.setContent(file.getName());

				UploadFile uploadFile = new UploadFile();
				uploadFile.setPath(path);
				uploadFile.setName(file.getName());
				uploadFile.setId(option.getId());

				formDataOptions.add(option);
				uploadFiles.add(uploadFile);

			}
			// A single-file field rejects more than one pick with a dialog, and then nothing is
			// queued.
			if (formfileNewView != null) {
				if (!formfileNewView.isSingle()) {
					formfileNewView.addFileItems(formDataOptions);
				} else {
					if (formDataOptions.size() > 1) {
						Utility.showResultDialog(mContext, mContext.getString(R.string.work_flow_single_file_remind),
								mContext.getString(R.string.alertTitle));
						return;
					} else {
						if (formfileNewView != null) {
							formfileNewView.addFileItems(formDataOptions);
						}

					}
				}

			}

			// Queued files are appended, and an upload starts with the first file of this pick;
			// doUploadSuccessed then sends the queue head.
			if (arrayListsel != null && arrayListsel.size() > 0) {
				formfileuploadPath.addAll(uploadFiles);

				Formservice fileservice = new Formservice();
				fileservice.setFieldId(fileid);
				fileservice.setLocaPath(arrayListsel.get(0));
				fileservice.setLocaId(uploadFiles.get(0).getId());

				FormManage.getInstance(mContext).uploadFormFile(fileservice, formManageCallback.getCallbackId());
			}
		}
	}


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, so cancelled pickers leave pending fields as they
        // were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        final EmployeeManage manage = EmployeeManage.getInstance(mContext);
        switch (requestCode) {
            // 81 employee picker: users are loaded by id and set on the saved widget, and the last
            // chosen user starts an employee drill. An empty pick clears the value and the drilled
            // data.
            case 81:

                final ArrayList<String> compareId = data.getStringArrayListExtra("USER_IDS");
                final ArrayList<EmployeeInfo> infos = new ArrayList<EmployeeInfo>();
                if (compareId != null) {
                    EmployeeInfo info = null;
                    final FormDataDetail detail = FormDataDetail.newInstance();
                    final FormField field = FormField.newInstance();
                    field.setId(mFormEmployeeSelect.getFieldId());
                    detail.setField(field);
                    if (compareId.size() > 0) {
                        drillingEmployeeWigetData(compareId.get(compareId.size() - 1), mFormEmployeeSelect);
                        for (int i = 0; i < compareId.size(); i++) {
                            info = manage.loadUser(compareId.get(i));
                            if (info != null) {
                                infos.add(info);
                            }
                        }
                        if (mFormEmployeeSelect != null) {
                            mFormEmployeeSelect.setValues(infos);
                            final ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
                            for (final EmployeeInfo emp : infos) {
                                final FormDataOption option = FormDataOption.newInstance();
                                option.setContent(emp.getUsername());
                                option.setOptionId(emp.getId());
                                options.add(option);
                            }
                            detail.setDataOptions(options);
                            CalculateResultData(mFormEmployeeSelect.getFieldId(), detail);
                            if (mListener != null) {
                                mListener.onEmployeeResultData(mFormEmployeeSelect.getFieldId(), detail);
                            }
                        }
                    } else {
                        mFormEmployeeSelect.setValues(infos);
                        detail.setDataOptions(new ArrayList<FormDataOption>());
                        CalculateResultData(mFormEmployeeSelect.getFieldId(), detail);
                        if (mFormEmployeeSelect != null) {
                            clearDrillingData(mFormEmployeeSelect.getFieldId());
                        }
                    }
                }
                break;

            // 80 department picker: ids come from the result or from CustomDataHolder's
            // SELECT_DEPARMENT_DATA, and the departments become options.
            case 80:
                ArrayList deparmentIds = (ArrayList) data
                        .getSerializableExtra("USER_IDS");
                if (deparmentIds == null || deparmentIds.size() == 0) {
                    deparmentIds = (ArrayList) CustomDataHolder.getInstance().getData("SELECT_DEPARMENT_DATA");
                }
                if (deparmentIds != null && mFormDepartmentSelect != null) {
                    mFormDepartmentSelect.setValues(deparmentIds);
                    final FormDataDetail detail = FormDataDetail.newInstance();
                    final FormField field = FormField.newInstance();
                    field.setId(mFormDepartmentSelect.getFieldId());
                    final ArrayList<FormDataOption> options = new ArrayList<FormDataOption>();
                    for (final Department dep : (ArrayList<Department>) deparmentIds) {
                        final FormDataOption option = FormDataOption.newInstance();
                        option.setContent(dep.getName());
                        option.setOptionId(dep.getId());
                        options.add(option);
                    }
                    detail.setDataOptions(options);
                    detail.setField(field);

                    if (mListener != null) {
                        mListener.onDepartmentResultData(mFormDepartmentSelect.getFieldId(), detail);
                    }
                    CalculateResultData(mFormDepartmentSelect.getFieldId(), detail);
                }

                break;

            // 83 relate add: the ids and module go into a Bundle for refreshFromAdd. No ids means
            // nothing changes.
            case 83: {
                final ArrayList<String> attendIds = (ArrayList<String>) data.getExtras().getSerializable("SELECTED_IDS");
                // 获取选中的Relevance数组
                mSelectedRelevanceList = (ArrayList<Relevance>) data
                        .getSerializableExtra("SELECTED_RELEVANCES");

                com.zalmevel.teams.model.Module module = (com.zalmevel.teams.model.Module) data.getExtras().getSerializable("MODULE");
                if (attendIds == null || attendIds.size() == 0) {
                    return;
                }
                Bundle params = new Bundle();
                params.putSerializable("key_module", module);
                if (attendIds != null) {
                    params.putStringArrayList("key_ids", attendIds);
                }

                refreshFromAdd(params, module);

            }
            break;
            // 99 scan: the scanned text goes into the text field named by the returned entity.
            // Rich editors get it as rich content, with HTML removed for the plain copy.
            case 99:
                if (data != null) {
                    try {
                        final Bundle bundle = data.getExtras();
                        if (bundle != null) {
                            final String content = bundle.getString("result");
                            final FormBaseEntity entity = (FormBaseEntity) bundle.getSerializable("OBJECT");
                            if (!TextUtils.isEmpty(content) && entity != null) {
                                if (entity instanceof FormText) {
                                    final FormText formText = (FormText) entity;
                                    final View v = filedLayout.findViewWithTag(formText.getFieldId());
                                    if (v instanceof FormEditTextNew) {
                                        final FormEditTextNew et = (FormEditTextNew) v;
                                        final FormDataDetail detail = new FormDataDetail();
                                        final FormField field = new FormField();
                                        field.setId(formText.getFieldId());
                                        if (formText.isRichEditor()) {
                                            final FormDataText datatext = new FormDataText();
                                            datatext.setRichContent(content);
                                            if (!TextUtils.isEmpty(content)) {
                                                datatext.setContent(HtmlUtil.filterHtml(content));
                                            } else {
                                                datatext.setContent("");
                                            }

                                            detail.setDataText(datatext);
                                        } else {
                                            detail.setContent(content);
                                        }
                                        detail.setField(field);
                                        if (this.mListener != null) {
                                            this.mListener.onFormTextResultData(formText.getFieldId(), detail);
                                        }

                                        CalculateResultData(formText.getFieldId(), detail);
                                        et.setEditValues(detail);
                                    }
                                }
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 132 rich editor: Utility.getFormDataDetailByIntent rebuilds the detail, which is
            // recorded and reported.
            case 132: {
                if (data != null) {
                    final FormDataDetail detail = Utility.getFormDataDetailByIntent(data, filedLayout);
                    if (detail != null && detail.getField() != null && !TextUtils.isEmpty(detail.getField().getId())) {
                        CalculateResultData(detail.getField().getId(), detail);
                        if (mListener != null) {
                            mListener.onFormTextResultData(detail.getField().getId(), detail);
                        }
                    }

                }
                break;
            }
            // 4215 map: the coordinates pass through Utility.bd_encrypt before being stored with
            // the address, and mTempFormMapVo is cleared afterwards.
            case 4215: {
                // 地图类型选择

                final String mapAddressValue = data.getStringExtra("EXTRA_ADDRESS");
                final double fromLatitude = data.getDoubleExtra("EXTRA_LAT", 0.0);
                final double fromLongitude = data.getDoubleExtra("EXTRA_LNG", 0.0);
                if (mTempFormMapVo != null) {
                    if (!TextUtils.isEmpty(mTempFormMapVo.getFieldId())) {
                        final FormDataDetail detail = FormDataDetail.newInstance();
                        final FormField field = FormField.newInstance();
                        field.setId(mTempFormMapVo.getFieldId());
                        LatLng latLng = Utility.bd_encrypt(fromLatitude, fromLongitude);
                        detail.setLatitude(latLng.latitude);
                        detail.setLongitude(latLng.longitude);
                        detail.setContent(mapAddressValue);
                        detail.setField(field);
                        if (mListener != null) {
                            mListener.onRelevanceResultData(mTempFormMapVo.getFieldId(), detail);
                        }
                        final View v = filedLayout.findViewWithTag(mTempFormMapVo.getFieldId());
                        if (v instanceof FormMapView) {
                            final FormMapView mapview = (FormMapView) v;
                            mapview.setDatadetailValues(detail);
                        }
                        mTempFormMapVo = null;
                    }
                }
                break;
            }
            // 84 relate list: the returned relevances replace the field's options through
            // dealWithResult.
            case 84: {

                dealWithResult((List<Relevance>) data
                        .getSerializableExtra("relevance_list"), mTempFormCommonRelateVo);

                break;
            }

            // 95 attachment list: the returned relevances become the field's files, replacing what
            // the view showed.
            case 95: {
                if (data != null && mTempFormFileComponent != null) {
                    final List<Relevance> relevancelist = (List<Relevance>) data
                            .getSerializableExtra("relevance_list");

                    final FormDataDetail mFormDataDetail = getFormDataDetailFromRelevance(
                            mTempFormFileComponent.getFieldId(), relevancelist);
                    CalculateResultData(mTempFormFileComponent.getFieldId(), mFormDataDetail);
                    final FormfileNewView v = (FormfileNewView) filedLayout.findViewWithTag(mTempFormFileComponent
                            .getFieldId());
                    v.clearFiles();
                    v.setVaules(mFormDataDetail);
                    if (mListener != null) {
                        mListener.onFileResultData(mTempFormFileComponent.getFieldId(), mFormDataDetail);
                    }
                }

                break;
            }
            // 92 row editor: the returned rows come through Constants.mReturnFormDataDetailList.
            case 92: {
                if (tmpFormDataTable != null) {
                    try {
                        final ArrayList<FormDataDetail> batchInputDatas = Constants.mReturnFormDataDetailList;


                        // A deleted row is given by index and sub-form id. Its details are
                        // removed, and i steps back after each removal so no entry is skipped.
                        final int deleteIndex = data.getIntExtra("EXTRA_DELETEINDEX", -1);
                        final String deleteSubFormId = data.getStringExtra("EXTRA_DELETESUBFORMID");

                        // 执行删除数据
                        for (int i = 0; i < formDataDetails.size(); i++) {
                            final FormDataDetail mFormDataDetail = formDataDetails.get(i);
                            if (mFormDataDetail != null
                                    && mFormDataDetail.getSubForm() != null
                                    && !TextUtils.isEmpty(mFormDataDetail.getSubForm().getId())
                                    && deleteIndex != -1
                                    && !TextUtils.isEmpty(deleteSubFormId)
                                    && deleteSubFormId.equals(mFormDataDetail.getSubForm().getId())
                                    && deleteIndex == mFormDataDetail.getDataIndex()) {

                                formDataDetails.remove(mFormDataDetail);
                                i--;
                            }
                        }

                        // Existing rows that come back in the batch are collected and removed,
                        // then the batch's row details (index above 0) are appended, so edited
                        // rows are replaced, not duplicated.
                        final ArrayList<FormDataDetail> newlist = new ArrayList<FormDataDetail>();
                        for (final FormDataDetail detailback : batchInputDatas) {
                            for (int i = 0; i < formDataDetails.size(); i++) {
                                final FormDataDetail formDataDetail = formDataDetails.get(i);
                                if (formDataDetail != null
                                        && formDataDetail.getSubForm() != null
                                        && !TextUtils.isEmpty(formDataDetail.getSubForm().getId())
                                        && detailback != null
                                        && detailback.getSubForm() != null
                                        && !TextUtils.isEmpty(detailback.getSubForm().getId())
                                        && formDataDetail.getSubForm()
                                        .getId().equals(
                                                detailback.getSubForm().getId())
                                        && formDataDetail.getField().getId()
                                        .equals(detailback.getField().getId())
                                        && formDataDetail.getDataIndex() == detailback
                                        .getDataIndex()) {
                                    newlist.add(formDataDetail);
                                }
                                dataDetailMap.put(detailback.getField().getId(), detailback);
                            }
                        }
                        for (int i = 0; i < newlist.size(); i++) {
                            formDataDetails.remove(newlist.get(i));

                        }
                        for (int i = 0; i < batchInputDatas.size(); i++) {
                            final FormDataDetail item = batchInputDatas.get(i);
                            if (item != null && item.getDataIndex() > 0) {
                                formDataDetails.add(batchInputDatas.get(i));
                            }
                        }

                        // Rows after a deleted one move down by one: deleting row 2 of rows 1, 2
                        // and 3 turns row 3 into row 2.
                        for (FormDataDetail item : formDataDetails) {
                            if (deleteIndex != -1
                                    && !TextUtils.isEmpty(deleteSubFormId)
                                    && item.getSubForm() != null
                                    && item.getSubForm().getId()
                                    .equals(deleteSubFormId)
                                    && deleteIndex != -1
                                    && item.getDataIndex() > deleteIndex) {

                                item.setDataIndex(item.getDataIndex() - 1);
                            }
                        }
                        tmpFormDataTable.setFormViewsData(batchInputDatas);


                        try {
                            if (batchInputDatas.size() > 0) {
                                // Operators are recalculated with the table flag off, so lookups
                                // use WidgetUtils.getFormDataDetailForCalculate and the table is
                                // not refreshed; the flag is restored afterwards.
                                isNeedRefreshFormDataTable = false;
                                refreshOperatorValueNew(true);
                                isNeedRefreshFormDataTable = true;

                                // Main-form details in the batch are swapped for the current ones,
                                // so the host gets the recalculated main values.
                                if (formDataDetails != null
                                        && formDataDetails.size() > 0
                                        && batchInputDatas.size() > 0) {
                                    for (int i = 0; i < formDataDetails.size(); i++) {
                                        for (int j = 0; j < batchInputDatas.size(); j++) {
                                            if (formDataDetails.get(i).getDataIndex() == 0
                                                    && batchInputDatas.get(j).getDataIndex() == 0
                                                    && batchInputDatas.get(j).getField().getId()
                                                    .equals(formDataDetails.get(i).getField().getId())) {
                                                batchInputDatas.set(j, formDataDetails.get(i));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (mListener != null) {
                            mListener.onDataTableResultData(tmpFormDataTable
                                    .getSubFormId(), batchInputDatas);
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // 1000 file picker.
            case 1000:
                selectFileResult(data);
                break;
            // 1002 camera: file picks go to selectFileResult. Otherwise the photo saved at the
            // per-user path in preferences is added to the image field that opened the menu.
            case 1002:
                if (isSelectFile) {
                    selectFileResult(data);
                    isSelectFile = false;
                } else {
                    String fileId = mTempTakePhotoFormImageFiledId;
                    String photoPath = SharedPreferencesUtil.getString(mContext, "takephotopath_" + SharedPreferencesUtil.getLoginUserId(mContext));
                    String orginpath = SharedPreferencesUtil.getString(mContext, "takephotopath_orgin_path_" + SharedPreferencesUtil.getLoginUserId(mContext));
                    if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(photoPath)) {
                        return;
                    }
                    FormImageNewView fmv = (FormImageNewView) filedLayout.findViewWithTag(fileId);
                    ArrayList<FormDataOption> mFormDataOptions = new ArrayList<>();
                    ArrayList<FormlocaImage> formlocaImages = new ArrayList<>();
                    File f = new File(photoPath);
                    final FormDataOption opetion = new FormDataOption();
                    opetion.setContent(f.getName());
                    String id = String.valueOf(new LongIdGenerator().generate());
                    opetion.setOptionId(id);
                    opetion.setLocalpath(photoPath);
                    opetion.setIswaititng(true);
                    mFormDataOptions.add(opetion);
                    FormlocaImage formimage = new FormlocaImage();
                    formimage.setId(id);
                    formimage.setFieldId(fileId);
                    formimage.setLocapath(photoPath);
                    if (!TextUtils.isEmpty(fmv.getLoacateAddress())) {
                        formimage.setAddress(fmv.getLoacateAddress());
                    }
                    formimage.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                    formlocaImages.add(formimage);

                    if (fmv != null) {
                        if (!fmv.isSingle()) {
                            fmv.Addimage(mFormDataOptions);
                        } else {
                            if (mFormDataOptions.size() > 1) {
                                Utility.showResultDialog(
                                        mContext,
                                        mContext.getResources().getString(R.string.work_flow_single_image_remind),
                                        mContext.getString(R.string.alertTitle));
                                return;
                            }
                            if (fmv != null) {
                                fmv.Addimage(mFormDataOptions);

                            }


                        }
                    }
                    // An upload starts only when the queue was empty; otherwise the photo waits
                    // and is sent when earlier uploads finish.
                    if (formImageuploadlist.size() <= 0) {
                        formImageuploadlist.addAll(formlocaImages);
                        if (formlocaImages.size() > 0) {
                            FormlocaImage cacheImage = null;

                            cacheImage = formImageuploadlist.get(0);
                            Formservice imageservice = new Formservice();
                            imageservice.setFieldId(fileId);
                            imageservice.setLocaPath(cacheImage.getLocapath());
                            if (!TextUtils.isEmpty(orginpath)) {
                                imageservice.setOrginPath(orginpath);
                            }
                            imageservice.setLocaId(cacheImage.getId());
                            if (!TextUtils.isEmpty(fmv.getLoacateAddress())) {
                                imageservice.setPosition(fmv.getLoacateAddress());
                            }
                            imageservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                            FormManage.getInstance(mContext).uploadImage(imageservice, mRefId, formManageCallback.getCallbackId());
                            pathloading = cacheImage.getLocapath();
                        }
                    } else {
                        formImageuploadlist.addAll(formlocaImages);
                    }
                }
                break;
            // 1001 is shared by signature capture, photos picked for a file field and images for
            // an image field, told apart by the flags.
            case 1001:
                if (isSelectSignature) {
                    ArrayList<String> mSelectedImagePaths = BaseActivity.getPickedPaths(data);
                    if (mFormSignatureVo != null && mSelectedImagePaths != null && mSelectedImagePaths.size() > 0) {
                        // The first picked image is uploaded as the signature with a generated id,
                        // and the progress dialog is made cancelable.
                        String id = String.valueOf(new LongIdGenerator().generate());
                        Formservice imageservice = new Formservice();
                        imageservice.setFieldId(mFormSignatureVo.getFieldId());
                        imageservice.setLocaPath(mSelectedImagePaths.get(0));
                        imageservice.setLocaId(id);
                        mFormManage.uploadSignatureImage(imageservice, mRefId, formManageCallback.getCallbackId());
                        Utility.showProgressDialog(mContext,
                                mContext.getResources().getString(R.string.hand_write_signature),
                                mContext.getResources().getString(R.string.electronic_signature_manage_uploading));
                        Utility.setCancelable();
                    }
                } else if (isSelectFile) {
                    selectFileResult(data);
                    isSelectFile = false;
                } else {
                    // Images: each picked path gets an option marked as waiting and a queue entry
                    // sharing a generated id.
                    ArrayList<String> mSelectedImagePaths = BaseActivity.getPickedPaths(data);
                    String fieldId = data.getStringExtra("FORMFIELDID");
                    if (TextUtils.isEmpty(fieldId) && !TextUtils.isEmpty(mTempTakePhotoFormImageFiledId)) {
                        fieldId = mTempTakePhotoFormImageFiledId;
                    }
                    FormImageNewView fmv = (FormImageNewView) filedLayout.findViewWithTag(fieldId);
                    ArrayList<FormDataOption> mFormDataOptions = new ArrayList<>();
                    ArrayList<FormlocaImage> formlocaImages = new ArrayList<>();
                    for (String path : mSelectedImagePaths) {
                        File f = new File(path);
                        final FormDataOption opetion = new FormDataOption();
                        opetion.setContent(f.getName());
                        String id = String.valueOf(new LongIdGenerator().generate());
                        opetion.setOptionId(id);
                        opetion.setLocalpath(path);
                        opetion.setIswaititng(true);
                        mFormDataOptions.add(opetion);
                        FormlocaImage formimage = new FormlocaImage();
                        formimage.setId(id);
                        formimage.setFieldId(fieldId);
                        formimage.setLocapath(path);
                        formimage.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                        if (fmv != null) {
                            formimage.setAddress(fmv.getLoacateAddress());
                        }
                        formlocaImages.add(formimage);

                    }
                    if (fmv != null) {
                        if (!fmv.isSingle()) {
                            fmv.Addimage(mFormDataOptions);
                        } else {
                            if (mFormDataOptions.size() > 1) {
                                Utility.showResultDialog(
                                        mContext,
                                        mContext.getResources().getString(R.string.work_flow_single_image_remind),
                                        mContext.getString(R.string.alertTitle));
                                return;
                            }
                            if (fmv != null) {
                                fmv.Addimage(mFormDataOptions);

                            }
                        }
                    }
                    // As with the camera, an upload starts only when the queue was empty.
                    if (formImageuploadlist.size() <= 0) {
                        formImageuploadlist.addAll(formlocaImages);
                        if (formlocaImages.size() > 0) {
                            FormlocaImage cacheImage = null;

                            cacheImage = formImageuploadlist.get(0);
                            Formservice imageservice = new Formservice();
                            imageservice.setFieldId(fieldId);
                            imageservice.setLocaPath(cacheImage.getLocapath());
                            imageservice.setLocaId(cacheImage.getId());
                            if (fmv != null && !TextUtils.isEmpty(fmv.getLoacateAddress())) {
                                imageservice.setPosition(fmv.getLoacateAddress());
                            }
                            imageservice.setUserName(SharedPreferencesUtil.getUserNameStr(mContext));
                            FormManage.getInstance(mContext).uploadImage(imageservice, mRefId, formManageCallback.getCallbackId());
                            pathloading = cacheImage.getLocapath();
                        }
                    } else {
                        formImageuploadlist.addAll(formlocaImages);
                    }
                }
                break;

            default:
                break;
        }
    }

    
    /**
     * 根据关联字段关联的结果(可能为null)改变相应组件的值，并将关联字段的结果集保存到当前表单实例的全局变量中
     */
    private void dealWithResult(List<Relevance> targetModuleResult, FormCommonRelateVo baseVo) {
        // Applies a relate list result. With results, if the Flowform has no usable detail for the
        // field, one is built, replaces the Flowform's entry and is recorded; its options are then
        // overwritten with the results and shown. Without results the stored detail's options are
        // emptied. Either way the view is refreshed and the change reported.
        FormDataDetail formDataDetail = null;
        if (targetModuleResult != null && targetModuleResult.size() > 0) {

            formDataDetail = (mFlowform
                    .getDataDetailbyFeildId(baseVo.getFieldId()));
            if (formDataDetail == null || (formDataDetail.getField() == null)) {
                formDataDetail = getFormDataDetailFromRelevance(
                        baseVo.getFieldId(), targetModuleResult);
                if (mFlowform.getFormDataDetails() != null) {
                    for (int j = 0; j < mFlowform.getFormDataDetails().size(); j++) {
                        FormDataDetail fromEachFormDataDetail = mFlowform
                                .getFormDataDetails().get(j);
                        if (fromEachFormDataDetail.getField() == null
                                || (formDataDetail.getField() == null)) {
                            continue;
                        }
                        if (fromEachFormDataDetail.getField().getId()
                                .equals(formDataDetail.getField().getId())) {
                            mFlowform.getFormDataDetails().remove(
                                    fromEachFormDataDetail);
                        }
                    }
                    mFlowform.getFormDataDetails().add(formDataDetail);
                }
                CalculateResultData(baseVo.getFieldId(),formDataDetail);
            }
            saveFormOtherResult(targetModuleResult, formDataDetail);
            FormCommonRelateNew v = (FormCommonRelateNew) filedLayout
                    .findViewWithTag(baseVo.getFieldId());
            v.setDatadetailValues(formDataDetail);
            if (mListener != null) {
                mListener.onRelevanceResultData(baseVo.getFieldId(),formDataDetail);
            }
        } else {
            formDataDetail = mFlowform
                    .getDataDetailbyFeildId(baseVo.getFieldId());
            if (formDataDetail != null 
            		&& formDataDetail.getField() != null 
            		&& !TextUtils.isEmpty(formDataDetail.getField().getId())) {
                saveFormOtherResult(targetModuleResult, formDataDetail);
            }
            FormCommonRelateNew v = (FormCommonRelateNew) filedLayout
                    .findViewWithTag(baseVo.getFieldId());
            v.setDatadetailValues(formDataDetail);
            if (mListener != null) {
                mListener.onRelevanceResultData(baseVo.getFieldId(), formDataDetail);
            }
        }

    }

    /**
     * 功能描述：保存关联返回的结果到当前表单实例中的formDataDetails中
     */
    private void saveFormOtherResult(List<Relevance> relevances,
                                     FormDataDetail formDataDetail) {
        // Overwrites formDataDetail's options with the relevances, clearing the existing list in
        // place when there is one. The option type is the source module name for data sources and
        // the module name otherwise. A null list leaves no options.
        ArrayList<FormDataOption> fdos = new ArrayList<FormDataOption>();
        if (relevances != null && relevances.size() > 0) {
            for (int j = 0; j < relevances.size(); j++) {
                FormDataOption fobj = new FormDataOption();
                fobj.setOptionId(relevances.get(j).getTargetId());
                fobj.setId(relevances.get(j).getTargetId());
                fobj.setContent(relevances.get(j).getTargetName());
                if (relevances.get(j).getTargetModule() != null) {
                    if (relevances.get(j).getTargetModule() == Module.dataSource) {
                        fobj.setType(relevances.get(j).getSourceModuleName());
                    } else {
                        fobj.setType(relevances.get(j).getTargetModule().name());
                    }
                }
                fdos.add(fobj);
            }
        }
        if (formDataDetail.getDataOptions() != null) {
            formDataDetail.getDataOptions().clear();
            formDataDetail.getDataOptions().addAll(fdos);
        } else {
            formDataDetail.setDataOptions(fdos);

        }
    }

    /**
     * 功能描述：文件上传成功回调
     * @param formservice
     */
    public void doUploadSuccessed(Formservice formservice) {
        // File upload finished. The view's item is updated with the server id and name, typed by
        // extension, and the field is reported and recorded. The finished entry leaves the queue
        // by id, and the new head, if any, is sent with its field from pathfeildMap.
        FormfileNewView v = (FormfileNewView) filedLayout

                .findViewWithTag(formservice.getFieldId());
        FormDataDetail formDataDetail = new FormDataDetail();
        FormDataOption options = new FormDataOption();
        options.setContent(formservice.getTragetName());
        options.setOptionId(formservice.getTragetId());
        options.setId(formservice.getLocaId());
        options.setLocalpath(formservice.getLocaId());
        String postfix = formservice.getTragetName();
        if (postfix.toLowerCase().endsWith(".jpg")
                || postfix.toLowerCase().endsWith(".png")
                || postfix.toLowerCase().endsWith(".jpeg")) {
            options.setType("image");
        } else {
            options.setType("file");
        }
        v.updateFileItem(options);
        formDataDetail.setDataOptions(v.getFileoptions());
        FormField f = new FormField();
        f.setId(formservice.getFieldId());
        formDataDetail.setField(f);
        if (mListener != null) {
            mListener.onFileResultData(formservice.getFieldId(), formDataDetail);
        }
        CalculateResultData(formservice.getFieldId(), formDataDetail);
        if (formfileuploadPath.size() > 0) { // 清除上传完成的路径路径
            Iterator<UploadFile> it = formfileuploadPath.iterator();
            while (it.hasNext()) {
                UploadFile info = it.next();
                if (!TextUtils.isEmpty(info.getId())
                        && !TextUtils.isEmpty(formservice.getLocaId())) {
                    if (info.getId().equals(formservice.getLocaId())) {
                        it.remove();
                    }
                }
            }

        }
        if (formfileuploadPath.size() > 0) {
            String path = formfileuploadPath.get(0).getPath();
            Formservice formservice2 = new Formservice();
            formservice2.setLocaPath(path);
            formservice2.setFieldId(pathfeildMap.get(path));
            formservice2.setLocaId(formfileuploadPath.get(0).getId());
            mFormManage.getInstance(mContext).uploadFormFile(formservice2,
                    formManageCallback.getCallbackId());
        }
    }

    /**
     * 功能描述：文件上传失败
     */
    public void doUploadFailured(Formservice formservice) {
        // File upload failed. From the fourth consecutive failure on, the file is removed from its
        // view and the queue, the next head is sent, and the count is reset.
        String fileName = new File(formservice.getLocaPath()).getName();
        if (failuretimes >= 3) {
            Toast.makeText(mContext, R.string.cannot_send_please_try_again, Toast.LENGTH_SHORT)
                    .show();
            Iterator<UploadFile> it = formfileuploadPath.iterator();
            while (it.hasNext()) {
                UploadFile info = it.next();
                if (pathfeildMap.get(info.getPath()) != null) {
                    if (!TextUtils.isEmpty(formservice.getLocaId())) {
                        if (formservice.getLocaId().equals(info.getId())) {
                            FormfileNewView v = (FormfileNewView) filedLayout

                                    .findViewWithTag(pathfeildMap.get(info
                                            .getPath()));
                            v.deletfileItemBy(info.getPath());
                        }
                    }
                }
            }

            if (formfileuploadPath.size() > 0) { // 清除上传失败的路径
                it = formfileuploadPath.iterator();
                while (it.hasNext()) {
                    UploadFile info = it.next();
                    if (!TextUtils.isEmpty(info.getId())
                            && !TextUtils.isEmpty(formservice.getLocaId())) {
                        if (info.getId().equals(formservice.getLocaId())) {
                            it.remove();
                        }
                    }
                }

            }
            // After giving up, the new queue head is sent, as the success path does.
            if (formfileuploadPath.size() > 0) {
                String path = formfileuploadPath.get(0).getPath();
                Formservice formservice2 = new Formservice();
                formservice2.setLocaPath(path);
                formservice2.setFieldId(pathfeildMap.get(path));
                formservice2.setLocaId(formfileuploadPath.get(0).getId());
                mFormManage.getInstance(mContext).uploadFormFile(
                        formservice2, formManageCallback.getCallbackId());
            }
            failuretimes = 0;
        } else {
            // Below that limit the same file is resent and the count raised.
            Toast.makeText(mContext, fileName + mContext.getString(2131693451),
                    0).show();
            mFormManage.getInstance(mContext).uploadFormFile(formservice,
                    formManageCallback.getCallbackId());
            failuretimes++;
        }

    }

    /**
     * 功能描述：图片上传失败
     */
    public void doUploadImagefailured(Formservice formservice) {
        // Image upload failed, under the same three-retry rule as files. On giving up, the image
        // is removed from its view and the queue, and the next head is sent with its user name and
        // address.
        String fileName = new File(formservice.getLocaPath()).getName();
        if (imagefailuretimes >= 3) {
            Toast.makeText(mContext, R.string.cannot_send_please_try_again, Toast.LENGTH_SHORT)
                    .show();
            Iterator<FormlocaImage> it = formImageuploadlist.iterator();
            while (it.hasNext()) {
                FormlocaImage formlocaImage = it.next();
                if (formlocaImage.getFieldId() != null) {
                    if (formlocaImage.getId().equals(formservice.getLocaId())) {
                        FormImageNewView v = (FormImageNewView) filedLayout
                                .findViewWithTag(formlocaImage.getFieldId());
                        FormDataOption formDataOption = new FormDataOption();
                        formDataOption.setOptionId(formlocaImage.getId());
                        formDataOption.setLocalpath(formlocaImage.getLocapath());
                        v.removeImageView(formDataOption);
                        break;
                    }
                }
            }

            if (formImageuploadlist.size() > 0) {
                ArrayList<FormlocaImage> list = new ArrayList<FormlocaImage>();
                for (FormlocaImage formlocaImage : formImageuploadlist) {
                    if (formservice.getLocaId().equals(formlocaImage.getId())) {
                        list.add(formlocaImage);
                        break;
                    }
                }
                formImageuploadlist.removeAll(list);
                if (formImageuploadlist.size() > 0) {
                    FormlocaImage obj = formImageuploadlist.get(0);
                    Formservice formservicenext = new Formservice();
                    formservicenext.setFieldId(obj.getFieldId());
                    formservicenext.setLocaPath(obj.getLocapath());
                    formservicenext.setLocaId(obj.getId());
                    if (!TextUtils.isEmpty(obj.getUserName())) {
                        formservicenext.setUserName(obj.getUserName());
                    }
                    if (!TextUtils.isEmpty(obj.getAddress())) {
                        formservicenext.setPosition(obj.getAddress());
                    }
                    mFormManage.getInstance(mContext).uploadImage(
                            formservicenext, mRefId,
                            formManageCallback.getCallbackId());
                    FormImageNewView v = (FormImageNewView) filedLayout
                            .findViewWithTag(obj.getFieldId());

                    pathloading = obj.getLocapath();
                }

            }
            imagefailuretimes = 0;
        } else {
            Toast.makeText(mContext, fileName + mContext.getString(2131693451),
                    0).show();
            mFormManage.getInstance(mContext).uploadImage(formservice, mRefId,
                    formManageCallback.getCallbackId());
            imagefailuretimes++;
        }

    }

    /**
     * 功能描述：图片上传成功以后的回调
     *
     * @param formservice
     */
    public void doUploadImageSuccessed(Formservice formservice) {

        // Image upload finished. When the per-user setting says photos are not kept on the phone
        // (the default is to keep them), the original capture is deleted. The view item gets the
        // server id, and the Flowform's stored detail and formDataDetails get the new options.
        FormImageNewView v = (FormImageNewView) filedLayout
                .findViewWithTag(formservice.getFieldId());
        if (!SharedPreferencesUtil.getBoolean(mContext,
                "TAKE_PHOTO_IS_SAVE_TO_PHONE"
                        + SharedPreferencesUtil.getLoginUserId(mContext), true)) {
            if (formservice != null
                    && !TextUtils.isEmpty(formservice.getOrginPath())) {
                FileUtils.deleteFileByContentProvider(mContext,
                        formservice.getOrginPath());
            }
        }
        FormDataDetail formDataDetail = new FormDataDetail();
        FormDataOption options = new FormDataOption();
        options.setContent(formservice.getTragetName());
        options.setOptionId(formservice.getTragetId());
        options.setId(formservice.getLocaId());
        options.setType("imageFile");
        v.updateItem(options);

        formDataDetail.setDataOptions(v.getImageOptions());
        FormField f = new FormField();
        f.setId(formservice.getFieldId());
        formDataDetail.setField(f);
        if (mFlowform.getDataDetailbyFeildId(formservice.getFieldId()) != null) {
            mFlowform.getDataDetailbyFeildId(formservice.getFieldId())
                    .setDataOptions(v.getImageOptions());
            mFlowform.getDataDetailbyFeildId(formservice.getFieldId())
                    .setField(f);
        }

        CalculateResultData(formservice.getFieldId(), formDataDetail);
        // If the finished image is the queue head, it is popped and the next one sent, and once
        // none remain the field is reported. Otherwise the view's progress is cleared.
        if (formImageuploadlist.size() > 0) {
            FormlocaImage image = formImageuploadlist.get(0);
            if (image != null
                    && !TextUtils.isEmpty(image.getId())
                    && formservice != null
                    && formservice.getLocaId().equals(image.getId())) {
                formImageuploadlist.remove(0);
                if (formImageuploadlist.size() > 0) {
                    FormlocaImage obj = formImageuploadlist.get(0);
                    Formservice formservicenext = new Formservice();
                    formservicenext.setLocaPath(obj.getLocapath());
                    formservicenext.setLocaId(obj.getId());
                    formservicenext.setFieldId(obj.getFieldId());
                    if (!TextUtils.isEmpty(obj.getUserName())) {
                        formservicenext.setUserName(obj.getUserName());
                    }
                    if (!TextUtils.isEmpty(obj.getAddress())) {
                        formservicenext.setPosition(obj.getAddress());
                    }
                    mFormManage.uploadImage(formservicenext, mRefId,
                            formManageCallback.getCallbackId());
                    pathloading = obj.getLocapath();
                } else {
                    if (mListener != null) {
                        mListener.onImageResultData(formservice.getFieldId(), formDataDetail);
                    }
                }
            } else {

                if (v != null) {
                    // An empty list clears the upload progress of the image view.
                    v.showProgressBar(new ArrayList<FormDataOption>());
                }
            }
        }

    }

    /**
     * Upload progress updates file items only, and only once the server id and name are known.
     */
    public void doProgress(Formservice formservice, int progress, int max) {
        if (formservice != null && filedLayout.findViewWithTag(formservice.getFieldId()) != null) {
            if (filedLayout.findViewWithTag(formservice.getFieldId()) instanceof FormfileNewView) {
                FormfileNewView v = (FormfileNewView) filedLayout

                        .findViewWithTag(formservice.getFieldId());
                if (!TextUtils.isEmpty(formservice.getTragetId())
                        && !TextUtils.isEmpty(formservice.getTragetName())) {
                    FormDataOption options = new FormDataOption();
                    options.setContent(formservice.getTragetName());
                    options.setOptionId(formservice.getTragetId());
                    options.setId(formservice.getLocaId());
                    v.updateFileItem(options, progress, max);
                }
            }
        }

    }

    /**
     * Builds a detail for fieldId whose options mirror the relevances. Data sources are typed by
     * source module name, form modules as 'form', and the rest by module name. With no relevances
     * the detail has a field but no options set here.
     */
    private FormDataDetail getFormDataDetailFromRelevance(String fieldId,
                                                          List<Relevance> relevances) {
        ArrayList<FormDataOption> fdos = new ArrayList<FormDataOption>();
        FormDataDetail formDataDetail = FormDataDetail.newInstance();
        if (relevances != null && relevances.size() > 0) {
            for (int j = 0; j < relevances.size(); j++) {
                FormDataOption fobj = new FormDataOption();
                fobj.setOptionId(relevances.get(j).getTargetId());
                fobj.setContent(relevances.get(j).getTargetName());
                fobj.setId(relevances.get(j).getTargetId());
                if (relevances.get(j).getTargetModule() != null) {
                    if (relevances.get(j).getTargetModule() == Module.dataSource) {
                        fobj.setType(relevances.get(j).getSourceModuleName());
                    } else {
                        fobj.setType(relevances.get(j).getTargetModule().name());
                    }
                }
                if (relevances.get(j).getTargetModule() != null
                        && relevances.get(j).getTargetModule() == Module.form) {
                    fobj.setType("form");
                }
                fdos.add(fobj);
            }
            formDataDetail.setDataOptions(fdos);
        }
        FormField f = new FormField();
        f.setId(fieldId);
        formDataDetail.setField(f);
        return formDataDetail;

    }

	/**
	 * Applies a relate add result. The background step copies mSelectedRelevanceList for the
	 * listed module types; other modules give an empty list, so nothing changes.
	 */
	private void refreshFromAdd(Bundle data, final Module old_added_module) {
		AsyncTask<Bundle, Integer, ArrayList<Relevance>> linkedTask = new AsyncTask<Bundle, Integer, ArrayList<Relevance>>() {
			@Override
			protected ArrayList<Relevance> doInBackground(Bundle... params) {
				if (isCancelled()) {
					return null;
				}

				ArrayList<String> ids = params[0].getStringArrayList("key_ids");
				Module module = (Module) params[0].getSerializable("key_module");

				if (ids == null || ids.size() < 1) {
					return null;
				}

				ArrayList<Relevance> mListDatas = new ArrayList<Relevance>();
				switch (module) {
				case form:
				case customer:
				case task:
				case mainline:
				case document:
				case workflow:
				case dataSource:
				case contact:
				case production:
				case saleChance:
				case contract:
				case clue:
				case agenda:
				case orderform:
					if (mSelectedRelevanceList != null) {
						mListDatas.addAll(mSelectedRelevanceList);
					}
					break;
				default:
					break;
				}

				return mListDatas;
			}

			@Override
			protected void onPostExecute(ArrayList<Relevance> mListDatas) {
				super.onPostExecute(mListDatas);
				// A unique field that already has options is replaced outright when exactly one
				// relevance came back.
				if (mListDatas != null && mListDatas.size() > 0) {
					FormDataDetail mFormDataDetail = mFlowform.getDataDetailbyFeildId(mTempFormCommonRelateVo.getFieldId());
					FormCommonRelateNew mCommRel = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
					if (mCommRel.isUnique() && mCommRel.getFormDataOptionList() != null && mCommRel.getFormDataOptionList().size() > 0) {
						mCommRel.setDatadetailValues(null);
						if (mListDatas.size() == 1) {
							ArrayList<FormDataOption> processedOptions = new ArrayList<FormDataOption>();

							FormDataOption option = new FormDataOption();
							option.setOptionId(mListDatas.get(0).getTargetId());
							option.setId(mListDatas.get(0).getTargetId());
							option.setContent(mListDatas.get(0).getTargetName());
							if (null != mListDatas.get(0).getTargetModule()) {
								if (mListDatas.get(0).getTargetModule() == Module.dataSource) {
									option.setType(mListDatas.get(0).getSourceModuleName());
								} else {
									option.setType(mListDatas.get(0).getTargetModule().name());
								}
							}
							processedOptions.add(option);

							if (mFormDataDetail == null) {
								mFormDataDetail = FormDataDetail.newInstance();

								FormField field = new FormField();
								field.setId(mTempFormCommonRelateVo.getFieldId());
								mFormDataDetail.setField(field);
							}
							mFormDataDetail.setDataOptions(processedOptions);
							if (mListener != null) {
								mListener.onRelevanceResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
							}
							CalculateResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
							mCommRel.setDatadetailValues(mFormDataDetail);

							return;
						}
					}

					// An existing detail gains the relevances whose target id is not already an
					// option; duplicates are skipped.
					if (mFormDataDetail != null && mFormDataDetail.getField() != null) {
						mCommRel = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
						ArrayList<FormDataOption> processedOptions = mFormDataDetail.getDataOptions();
						for (int i = 0; i < mListDatas.size(); i++) {
							Relevance relevance = mListDatas.get(i);
							if (processedOptions != null && processedOptions.size() > 0) {
								boolean isInList = false;
								for (int j = 0; j < processedOptions.size(); j++) {
									if (processedOptions.get(j).getOptionId().equals(relevance.getTargetId()))
										isInList = true;
								}
								if (!isInList) {
									FormDataOption option = new FormDataOption();
									option.setOptionId(mListDatas.get(i).getTargetId());
									option.setId(mListDatas.get(i).getTargetId());
									option.setContent(mListDatas.get(i).getTargetName());
									if (mListDatas.get(i).getTargetModule() != null) {
										if (mListDatas.get(i).getTargetModule() == Module.dataSource) {
											option.setType(mListDatas.get(i).getSourceModuleName());
										} else {
											option.setType(mListDatas.get(i).getTargetModule().name());
										}
									}
									processedOptions.add(option);
								}
							} else {
								FormDataOption option = new FormDataOption();
								option.setOptionId(mListDatas.get(i).getTargetId());
								option.setId(mListDatas.get(i).getTargetId());
								option.setContent(mListDatas.get(i).getTargetName());
								if (mListDatas.get(i).getTargetModule() != null) {
									if (mListDatas.get(i).getTargetModule() == Module.dataSource) {
										option.setType(mListDatas.get(i).getSourceModuleName());
									} else {
										option.setType(mListDatas.get(i).getTargetModule().name());
									}
								}
								processedOptions.add(option);
							}
						}
						mFormDataDetail.setDataOptions(processedOptions);
						mCommRel.setDatadetailValues(mFormDataDetail);
						if (mListener != null) {
							mListener.onRelevanceResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
						}
						CalculateResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
					} else {

						// Without a detail, one is built from the relevances and replaces the
						// Flowform's entry for this field.
						mFormDataDetail = getFormDataDetailFromRelevance(mTempFormCommonRelateVo.getFieldId(), mListDatas);
						if (mFlowform.getFormDataDetails() != null) {
							for (int i = 0; i < mFlowform.getFormDataDetails().size(); i++) {
								FormDataDetail detail = mFlowform.getFormDataDetails().get(i);
								if (detail.getField() != null && mFormDataDetail.getField() != null) {
									if (detail.getField().getId().equals(mFormDataDetail.getField().getId()))
										mFlowform.getFormDataDetails().remove(detail);
								}
							}
							mFlowform.getFormDataDetails().add(mFormDataDetail);
						}
						if (mListener != null) {
							mListener.onRelevanceResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
						}
						CalculateResultData(mTempFormCommonRelateVo.getFieldId(), mFormDataDetail);
						mCommRel = (FormCommonRelateNew) filedLayout.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
						mCommRel.setDatadetailValues(mFormDataDetail);
					}

					// The field's last selected record is then drilled.
					if (mSelectedRelevanceList != null && mSelectedRelevanceList.size() > 0) {
						if (mTempFormCommonRelateVo != null) {
							FormCommonRelateNew mTempCommonRelate = (FormCommonRelateNew) filedLayout
									.findViewWithTag(mTempFormCommonRelateVo.getFieldId());
							if (mTempCommonRelate != null && !TextUtils.isEmpty(mTempCommonRelate.getLastSelectedId())) {
								drillingCommonRelateWidget(mTempFormCommonRelateVo, mTempCommonRelate.getLastSelectedId());
							}
						}
					}

					// Data source fields re-run conditions. Vacation sources also recompute
					// operators, server-calculated ones included.
					if (mTempFormCommonRelateVo != null
							&& "DataSource".equals(mTempFormCommonRelateVo.getComponentKey())) {
						controlShowOrHide();
						if (!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule())
								&& mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {

							if (mNotCalculateListId != null)
								mNotCalculateListId.clear();
							refreshOperatorValueNew(true);
						}
					}
				}
				// The task cancels itself once the result has been applied.
				cancel(true);
			}
		};
		linkedTask.execute(data);
	}

	/**
	 * 关联类型帮助方法  是否为null
	 */
	public WidgetReturnValue checkmandatory(){
		// Mandatory check over the layout and the current details through WidgetUtils.isNotNull. A
		// form without a layout counts as filled.
		WidgetReturnValue result = new WidgetReturnValue();
		if(mFlowform.getFormfeildList() != null){
			result = WidgetUtils.isNotNull(mFlowform.getFormfeildList(),filedLayout,mContext, false,false,Constants.mControlViewMap,formDataDetails, true);
		}else{
			result.setIsNotEmpty(true);
		}
		return result;
		
	}

	/**
	 * 控制隐藏显示的字段
	 */
	private void controlShowOrHide() {
		// Evaluates conditions with no tab click in progress.
		controlShowOrHide("");
	}

    /**
     * Re-evaluates show/hide conditions for each entity in objects and for each sub-form's fields.
     * When currentTabUid is given, tabbed fields of other tabs are hidden.
     */
    private void controlShowOrHide(String currentTabUid) {
        ArrayList<Object> objects = this.objects;
        if (objects != null && objects.size() != 0) {
            // A fresh map for each pass, later passed to WidgetUtils.isNotNull by checkmandatory.
            Constants.mControlViewMap = new HashMap<>();
            for (int i = 0; i < objects.size(); i++) {
                Object object = objects.get(i);
                if (object instanceof FormText) {
                    FormText currentWidget = (FormText) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormParagraph) {
                    FormParagraph currentWidget = (FormParagraph) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DividingLine) {
                    DividingLine currentWidget = (DividingLine) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormIdCard) {
                    FormIdCard currentWidget = (FormIdCard) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormProgressBar) {
                    FormProgressBar currentWidget = (FormProgressBar) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMapVo) {
                    FormMapVo currentWidget = (FormMapVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormSerialNumberVo) {
                    FormSerialNumberVo currentWidget = (FormSerialNumberVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMutilSelectVo) {
                    FormMutilSelectVo currentWidget = (FormMutilSelectVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormSignatureVo) {
                    FormSignatureVo currentWidget = (FormSignatureVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormCommonRelateVo) {
                    FormCommonRelateVo currentWidget = (FormCommonRelateVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormSingleImageVo) {
                    FormSingleImageVo currentWidget = (FormSingleImageVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMultiImageVo) {
                    FormMultiImageVo currentWidget = (FormMultiImageVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof RatingBarVo) {
                    RatingBarVo currentWidget = (RatingBarVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormOperatorVo) {
                    FormOperatorVo currentWidget = (FormOperatorVo) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormRadio) {
                    FormRadio currentWidget = (FormRadio) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof Form_select) {
                    Form_select currentWidget = (Form_select) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormCash) {
                    FormCash currentWidget = (FormCash) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DateInterval) {
                    DateInterval currentWidget = (DateInterval) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DateComponent) {
                    DateComponent currentWidget = (DateComponent) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormDepartment) {
                    FormDepartment currentWidget = (FormDepartment) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormEmployee) {
                    FormEmployee currentWidget = (FormEmployee) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormNumber) {
                    FormNumber currentWidget = (FormNumber) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormEmail) {
                    FormEmail currentWidget = (FormEmail) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormMobile) {
                    FormMobile currentWidget = (FormMobile) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormTelphone) {
                    FormTelphone currentWidget = (FormTelphone) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormFileComponent) {
                    FormFileComponent currentWidget = (FormFileComponent) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof FormImageComponent) {
                    FormImageComponent currentWidget = (FormImageComponent) object;
                    dealWithWidgetHideOrShow(currentWidget.getCondition(),
                            currentWidget.getFieldId());
                } else if (object instanceof DataTable) {
            	    // Sub-form: the layout is parsed again and conditions are evaluated for each
            	    // field with type 2 against a copy of the current details. The table's header
            	    // and rows are then rebuilt, or its header cleared when the layout is empty.
            	    DataTable currentWidget = (DataTable) object;
            	    mDataTableDataDetails.clear();
            	    if(formDataDetails!=null && formDataDetails.size() >0){
            		mDataTableDataDetails.addAll(formDataDetails);
            	    }
            	    
            	    try {
			    	    GetFormLayout baseLayout = new GetFormLayout(1);
			    	    if(mFieldReadsMapList != null && mFieldReadsMapList.size() > 0){
			    		baseLayout.setFieldReadList(mFieldReadsMapList);
			    	    }
			    	    ArrayList<Object> entityObjecs = baseLayout.getFormLayout(new JSONArray(currentWidget.getLayoutDetailStr()));
			    	    if(entityObjecs !=null && entityObjecs.size() > 0){
			    		// The parsed entities are appended to mTempObjects on each pass.
			    		mTempObjects.addAll(entityObjecs);
			    	    }
			    	    if(entityObjecs !=null && entityObjecs.size() >0){
						try {
							CustomDataHolder holder = CustomDataHolder.getInstance();
							holder.saveData(KEY_CONTROL_SHOW_DATATABLE_OBJECTS , entityObjecs);

						} catch (Exception e) {
				
							e.printStackTrace();
						}
			    	    }
					Iterator<Object> iterator = entityObjecs.iterator();
					while (iterator.hasNext()) {
					    Object o = iterator.next();
					    if(o instanceof FormBaseEntity){
						FormBaseEntity entity = (FormBaseEntity) o;
						
						if(entity !=null){
						    entity.setHideTitle(false);
						}
					    }
					    if (o instanceof FormText) {
						FormText entity = (FormText) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormIdCard) {
						FormIdCard entity = (FormIdCard) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormProgressBar) {
						FormProgressBar entity = (FormProgressBar) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMapVo) {
						FormMapVo entity = (FormMapVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormSerialNumberVo) {
						FormSerialNumberVo entity = (FormSerialNumberVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMutilSelectVo) {
						FormMutilSelectVo entity = (FormMutilSelectVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormSignatureVo) {
						FormSignatureVo entity = (FormSignatureVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormCommonRelateVo) {
						FormCommonRelateVo entity = (FormCommonRelateVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormSingleImageVo) {
						FormSingleImageVo entity = (FormSingleImageVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMultiImageVo) {
						FormMultiImageVo entity = (FormMultiImageVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof RatingBarVo) {
						RatingBarVo entity = (RatingBarVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormOperatorVo) {
						FormOperatorVo entity = (FormOperatorVo) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormRadio) {
						FormRadio entity = (FormRadio) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof Form_select) {
						Form_select entity = (Form_select) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormCash) {
						FormCash entity = (FormCash) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof DateInterval) {
						DateInterval entity = (DateInterval) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof DateComponent) {
						DateComponent entity = (DateComponent) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormDepartment) {
						FormDepartment entity = (FormDepartment) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormEmployee) {
						FormEmployee entity = (FormEmployee) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormNumber) {
						FormNumber entity = (FormNumber) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormEmail) {
						FormEmail entity = (FormEmail) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormMobile) {
						FormMobile entity = (FormMobile) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormTelphone) {
						FormTelphone entity = (FormTelphone) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormFileComponent) {
						FormFileComponent entity = (FormFileComponent) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    } else if (o instanceof FormImageComponent) {
						FormImageComponent entity = (FormImageComponent) o;
						dealWithWidgetHideOrShow(entity.getCondition(),
							entity.getFieldId(), iterator, 2);
					    }

					}
					
					if(!TextUtils.isEmpty(currentWidget.getSubFormId())){
					    FormDataTable dataTable = (FormDataTable) filedLayout.findViewWithTag(currentWidget.getSubFormId());
					    if(dataTable != null){
						if(entityObjecs != null && entityObjecs.size()!=0){
						    dataTable.setFormViews(currentWidget.getSubFormId(), entityObjecs);
						    dataTable.setFormViewsData(mDataTableDataDetails);
						    dataTable.setCanEdit(mCanEdit);
						}else{
						    dataTable.clearHeaderVivew();
						}
					    }
					    
					}
					

            		
			    	} catch (JSONException e) {
					e.printStackTrace();
			    	}  
            	    // The field container is published in Constants, and onDetachedFromWindow
            	    // clears it again.
            	    Constants.mTempLinearlayout = filedLayout;
                }

                // Tab filter: a tabbed field is hidden when it belongs to a tab other than the
                // clicked one, or when its uid is not a current tab. This part only hides views.
                if(object instanceof FormBaseEntity){
                    FormBaseEntity baseEntity = (FormBaseEntity) object;
                    View view =  filedLayout.findViewWithTag(baseEntity.getFieldId());
                    if(view != null && !TextUtils.isEmpty(baseEntity.getTabUid())){
                	if(!TextUtils.isEmpty(currentTabUid) && !currentTabUid.equals(baseEntity.getTabUid())){
	                	
                	    if(view != null){
                	        view.setVisibility(View.GONE);
                	    }
                        }
                	if(mCurrentTabUids.size() > 0){
                	    if(!mCurrentTabUids.contains(baseEntity.getTabUid())){
                	        if(view != null){
                	            view.setVisibility(View.GONE);
                	        }
                	    }
                	}
                    }
                }
            }
        }
    }

    
    /**
     * Top-level field: type 1 with no iterator.
     */
    private void dealWithWidgetHideOrShow(FormTextConditionVo conditionVo, String tag) {
	dealWithWidgetHideOrShow(conditionVo , tag , null , 1);
    }

    /**
     * Delegates to WidgetUtils with the layout, the details snapshot and the read permissions.
     */
    private void dealWithWidgetHideOrShow(FormTextConditionVo conditionVo, String tag, Iterator<Object> iterator,int type) {
	WidgetUtils.dealWithWidgetHideOrShow(conditionVo, tag, iterator, type, filedLayout, filedLayout, mDataTableDataDetails, false , mFieldReadsMapList);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the static state this view set up or used, so a later form does not see its
        // views, relate fields or control map.
        super.onDetachedFromWindow();
        Constants.mTempLinearlayout = null;
        Constants.mTempRelateFields = null;
        Constants.mTempWorkflowObjects=null;
        Constants.mControlViewMap = null;
    }

}
