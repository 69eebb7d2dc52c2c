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

/**
 * Form container. It lays out the field views in filedLayout and applies the results of form and
 * workflow requests to them.
 */
public class CustomView extends LinearLayout {

	private ArrayList<Object> objects = new ArrayList<Object>();

	private LinearLayout filedLayout = null; // 每个模块的view

	private Resources mResources = null;

	private Context mContext = null;

	private WorkflowManage mWorkflowManage;

	private FormEmployeeSelectNew mFormEmployeeSelect;

	private FormDeparmentSelectNew mFormDepartmentSelect;

	private FormFileComponent mTempFormFileComponent;

	private FormMapVo mTempFormMapVo;

	private String mTempFormFileFieldId;

	public String mTempTakePhotoFormImageFiledId;

	private int mType = -1;

	public ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();

	private boolean isUserDefaultValue = false;

	private boolean isSelectFile = false;

	public String pathloading = "";

	public int failuretimes = 0;

	public int imagefailuretimes = 0;

	public ArrayList<UploadFile> formfileuploadPath = new ArrayList<UploadFile>();

	public Map<String, String> pathfeildMap = new HashMap<String, String>();

	Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();

	private String TAG = CustomView.class.getSimpleName();

	private ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

	private ArrayList<FormDataDetail> mDataTableDataDetails = new ArrayList<FormDataDetail>();

	private FormCommonRelateVo mTempFormCommonRelateVo;

	private ArrayList<RelateDataTableVo> mRelateDataTableFields = new ArrayList<RelateDataTableVo>();

	private ArrayList<FormDataTable> mRelateTableViews = new ArrayList<FormDataTable>();

	private FormDataDetail mDrallingDataDetail;

	private FormCommonRelateVo mDrallingRleateVo;

	private FormEmployeeSelectNew mDrallingEmployeeSelectNew;

	private FormDataTable tmpFormDataTable;

	private ArrayList<FormDataTable> mTempFormDataList = new ArrayList<FormDataTable>();

	private boolean isNeedRefreshFormDataTable = true;

	private ArrayList<View> mOperateViewList = new ArrayList<View>();

	private ArrayList<Object> mTempObjects = new ArrayList<Object>();

	private List<String> mCalculateList = new ArrayList<String>();

	private ArrayList<Relevance> mSelectedRelevanceList;

	private FormSignatureNew mFormSignatureNew;

	private boolean isSelectSignature = false;

	private FormSignatureVo mFormSignatureVo;

	private SignatureImageVo mSignatureImageVo;

	private List<Map<String, Boolean>> mFieldReadsMapList;

	private List<Map<String, Boolean>> mFieldWritesMapList;

	private EmployeeInfo mEmployeeInfo;

	private Map<String, Object> mObjectMap = new HashMap<String, Object>();

	private String mCommemtId;

	private ArrayList<String> mDefaultTabUids = new ArrayList<String>();

	private ArrayList<String> mCurrentTabUids = new ArrayList<String>();

	private ArrayList<String> mDefaultFoldHideUids = new ArrayList<String>();

	private String mNotCalculateFieldId;

	private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;

	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

	private ArrayList<String> needCalculateIds = new ArrayList<String>();

	private ArrayList<String> mTempFieldIds = new ArrayList<String>();

	private Map<String, Object> mCollectMap = new HashMap<String, Object>();

	/**
	 * Callbacks to the host for saving field data and reporting that a photo was taken.
	 */
	public interface CustomViewListenter {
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
		 */
		void onSaveFormata(String fieldId, ArrayList<FormDataDetail> listDetail,
				ArrayList<FormDataDetail> listAllDetail);

		/**
		 * 保存数据
		 * 
		 * 
		 * @param listDetail
		 *            组件的数据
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
		 */
		void onSaveFormata(FormDataDetail dataDetail,
				ArrayList<FormDataDetail> listAllDetail);

		/**
		 * 拍照完成
		 * 
		 */
		void onCapturePhotoFromCamera();
	}

	private CustomViewListenter customViewListenter;

	/**
	 * Applies linked-query results in three passes: single fields, then detail tables, then the
	 * whole form.
	 */
	IFlowManageCallback flowManageCallback = new BaseFlowManageCallback() {
		public void onReturnQueryRelateFieldResult(long callbackId,
				QueryRelateResultVo relateResult) {
			super.onReturnQueryRelateFieldResult(callbackId, relateResult);

			// A result for another request id belongs to a different caller and is ignored. Every
			// handler below uses the same guard.
			if (callbackId != getCallbackId()) {
				return;
			}

			Utility.dismissDialog();

			// This becomes true once any field has been filled, so operator fields are refreshed
			// once at the end instead of per field.
			boolean isMust = false;
			// 单字段联查
			ArrayList<QueryRelateDealWithVo> list = WidgetUtils
					.getRelateFieldDataDetail(objects, filedLayout,
							relateResult);
			// Relate results for workflow fields are applied only when both shared temp lists in
			// Constants are non-empty.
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
							// Only the first returned relate table is compared. When both relate
							// ids are non-empty and differ, this detail table is left untouched.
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
									// Field ids filled from a detail table are recorded here so
									// the whole-form pass below does not write over them.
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
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i) != null
							&& list.get(i).getFormDataDetail() != null) {
						// Fields already set by a detail table are skipped, so detail-table values
						// win over whole-form values for the same field id.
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

					// This formDataDetails is the field, not the local list built from the
					// workflow objects, because that local only exists inside the earlier if
					// block.
					customViewListenter.onSaveFormata(formDataDetails,
							formDataDetails);
				}

			}

			// Operator fields are refreshed only after all single-field, detail-table and
			// whole-form results have been applied.
			if (isMust) {
				refreshOperatorValueNew(true);
			}
		};

	};

	/**
	 * Handles recalculation, uniqueness checks, permissions, signatures and upload progress for
	 * this form.
	 */
	BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {

		public void onApiFinished() {
			super.onApiFinished();

		};

		public void queryElectronicSignature(long callbackId,
				SignatureImageVo signatureImageVo) {
			super.queryElectronicSignature(callbackId, signatureImageVo);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A result without a file id is dropped, and any signature image kept earlier stays in
			// place.
			if (signatureImageVo != null
					&& !TextUtils.isEmpty(signatureImageVo.getFileId()))
				mSignatureImageVo = signatureImageVo;

		};

		// Recomputes the edit text whose field id matches field_id from its monitored fields, then
		// saves and refreshes the dependent operators.
		public void onReCalculateDiffValue(long callbackId, String value,
				String field_id) {
			super.onReCalculateDiffValue(callbackId, value, field_id);

			if (callbackId != getCallbackId()) {
				return;
			}
			// Only direct children of filedLayout are checked, so an edit text nested inside
			// another view is not recalculated here.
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
								// The id is added once, so repeated recalculations of the same
								// field never duplicate it.
								if (!mNotCalculateListId.contains(field_id)) {
									mNotCalculateListId.add(field_id);
								}
								String caculateString = "";
								// The expression is built from the monitor list in order. A
								// "field" entry always contributes the returned value, "operate"
								// and "number" entries contribute their own value, and other types
								// are dropped. With value "5" and entries field, operate "+",
								// field, the string is "5+5".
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
								// The result stays "0" when the expression is empty or the
								// calculator throws, so the field is then set to zero.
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
								CalculateResultData(field_id,
										formDataDetail);
								customViewListenter.onSaveFormata(
										formDataDetails, formDataDetails);

							}

						}
					}

				}

			}

			// The refresh runs for the given field id even when no edit text matched or the value
			// was empty.
			refreshOperatorValueNew(false, field_id);

		};

		public void onUploadSuccessed(Formservice formservice, long callbackId) {
			super.onUploadSuccessed(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A pending signature upload takes the result and clears the flag, so the next upload
			// result goes to the file handling.
			if (isSelectSignature) {
				WidgetUtils.dealWithFormSignatureUploadSuccess(mContext,
						mFormSignatureNew, mFormSignatureVo, formservice);
				isSelectSignature = false;
				return;
			}
			doUploadSuccessed(formservice);
		};

		public void onUploadFailured(Formservice formservice, long callbackId) {
			super.onUploadFailured(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			// A failed signature upload also clears the flag, so later uploads are not routed to
			// the signature.
			if (isSelectSignature) {
				WidgetUtils.dealWithFormSignatureUploadFaile(mContext);
				isSelectSignature = false;
				return;
			}
			doUploadFailured(formservice);
		};

		public void onUploadImagefailured(Formservice formservice,
				long callbackId) {
			super.onUploadImagefailured(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			doUploadImagefailured(formservice);
		};

		public void onUploadImageSuccessed(Formservice formservice,
				long callbackId) {
			super.onUploadImageSuccessed(formservice, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			doUploadImageSuccessed(formservice);
		};

		public void onProgress(Formservice formservice, int progress,
				int total, long callbackId) {
			super.onProgress(formservice, progress, total, callbackId);
			if (callbackId != getCallbackId()) {
				return;
			}
			doProgress(formservice, progress, total);
		};

		public void onGetFormPermisson(long callbackId,
				FormCommonRelateVo formCommonRelateVo, boolean hasPermisson,
				String permissionMsg) {
			super.onGetFormPermisson(callbackId, formCommonRelateVo,
					hasPermisson, permissionMsg);
			if (callbackId != getCallbackId()) {
				return;
			}
			// Only a refusal changes the view. The view tagged with the field id must be a
			// FormCommonRelateNew, or the cast throws.
			if (!hasPermisson) {
				FormCommonRelateNew formCommonRelateNew = (FormCommonRelateNew) filedLayout
						.findViewWithTag(formCommonRelateVo.getFieldId());
				formCommonRelateNew.setPermission(false);
				formCommonRelateNew.setShowNoPermissionTextView();
				return;
			}

		}

		public void onCheckUnique(long callbackId, String error,
				boolean isUnique, View contentIndicator, String field_id,
				FormDataDetail formDataDetail) {
			super.onCheckUnique(callbackId, error, isUnique, contentIndicator,
					field_id, formDataDetail);
			if (callbackId != getCallbackId()) {
				return;
			}
			// When the value is not unique and the error is empty, the indicator keeps its current
			// state.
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
				// A unique value is always recalculated, but it is reported to the listener only
				// when one is set and isReady is true.
				if (customViewListenter != null && isReady)
					customViewListenter.onSaveFormata(formDataDetail,
							formDataDetails);
				contentIndicator.setVisibility(View.GONE);
			}
		};
	};

	// Whether a passed unique check may be reported to the listener
	private boolean isReady = true;

}
