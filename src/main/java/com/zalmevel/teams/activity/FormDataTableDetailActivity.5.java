package com.zalmevel.teams.activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.amap.api.maps2d.model.LatLng;
import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.HtmlUtil;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomDataHolder;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.util.LongIdGenerator;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen for a single row of a detail table. It reads and edits the entries whose dataIndex equals
 * rowIndex. Results from the pickers it opens come back to onActivityResult.
 */
public class FormDataTableDetailActivity extends BaseActivity implements
		IFormViewsDataResultListener{

	private RoundTextView topButton;
	private LinearLayout filedLayout;
	private String layoutdetails;
	private ArrayList<FormDataDetail> dataDetails;

	private FormManage formManage; // 流程管理基础接口
	private WorkflowManage workflowManage;
	/**
	 * Queue of images still to be sent. A new upload is started only when this list is empty at
	 * the time images are added. Otherwise the images are only appended, so a second send never
	 * starts alongside the one in flight.
	 */
	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>(); // 上传图集合
	private Map<String, String> pathImagefeildMap = new HashMap<String, String>(); // 图片路径与fieldid关系集合
	/**
	 * Local path of the image whose upload was started most recently.
	 */
	private String pathloading = ""; // 图片路径loading
	private Map<String, FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>(); // 正在编辑数据 key：fieldId

	/**
	 * Matches FormDataDetail.getDataIndex(). When creating, it is set to one past the highest
	 * index already present.
	 */
	private int rowIndex; // 明细多行索引
	private boolean eidtable;
	private boolean isCreate; // 创建非创建
	private String subFormId; // 明细表格subformid
	private String formId; // 明细表格formid

	private ArrayList<FormDataDetail> rowDataDetails; // 多行明细数据实体
	private List<Map<String, Boolean>> mFieldWritesMapList;
	private List<Map<String, Boolean>> mFieldReadsMapList;
	private String mTitle; // 头部标题

	private EmployeeManage employeeManage; // 员工逻辑管理
	private boolean isSelectFile = false; // 是否选择文件

	private FormEmployeeSelectNew tmpFormEmployeeSelect; // 临时员工控件
	private FormDeparmentSelectNew tmpFormDepartmentSelect; // 临时部门控件

	private ArrayList<Relevance> mSelectedRelevanceList; // 已经选择的相关元素,用户联动
	private FormMapVo mTempFormMapVo; // 临时地图控件
	private FormSignatureVo mFormSignatureVo; // 临时签名
	private boolean isSelectSignature = false; // 是否选择签名
	private FormFileComponent mTempFormFileComponent; // 临时文件组件
	private String mTempTakePhotoFormImageFiledId; // 临时随手拍图片表单
	private FormCommonRelateVo mTempFormCommonRelateVo; // 临时相关元素控件
	/**
	 * Cleared before refreshOperatorValueNew when a vacation data source is picked.
	 */
	private ArrayList<String> mNotCalculateListId = new ArrayList<String>();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 28 serves three pickers. The flags decide which branch runs, and the
			// signature flag is checked before the file flag.
			case 28:
				// 也可能用于签名并上传
				if (isSelectSignature) {
					ArrayList<String> imagesPathList = data
							.getStringArrayListExtra("EXTRA_IAMGE_URIS");
					String imagePath = "";
					if (mFormSignatureVo != null) {
						if (imagesPathList != null && imagesPathList.size() > 0) {
							String fieldId = mFormSignatureVo.getFieldId();
							imagePath = imagesPathList.get(0);
							// The generated id is the local id of the signature upload.
							String imageid = String.valueOf(new LongIdGenerator()
									.generate());
							Formservice upservice = new Formservice();
							upservice.setFieldId(fieldId);
							upservice.setLocaPath(imagePath);
							upservice.setLocaId(imageid);
							formManage.uploadSignatureImage(upservice, formId, formManageCallback.getCallbackId());
							Utility.showProgressDialog(
									FormDataTableDetailActivity.this,
									FormDataTableDetailActivity.this.mContext
											.getResources().getString(
													R.string.hand_write_signature),
									getResourcesString(R.string.electronic_signature_manage_uploading)); // 签名上传中
							Utility.setCancelable();
						}
					}
				}else if(isSelectFile){
					selectFileResult(data);
					isSelectFile = false;
				} else { // 随手拍
					ArrayList<String> imagesPathList0 = data
							.getStringArrayListExtra("EXTRA_IAMGE_URIS");
					String fieldid0 = data
							.getStringExtra("FORMFIELDID");
					// Falls back to the field remembered when the picker was opened, for results
					// that carry no FORMFIELDID.
					if(TextUtils.isEmpty(fieldid0) && !TextUtils.isEmpty(mTempTakePhotoFormImageFiledId)){
						fieldid0 = mTempTakePhotoFormImageFiledId;
					}
					
					FormImageNewView imageurl = (FormImageNewView) filedLayout
							.findViewWithTag(fieldid0);
					ArrayList<FormDataOption> dataitemlist0 = new ArrayList<FormDataOption>();
					ArrayList<FormlocaImage> formlocaImagelist = new ArrayList<FormlocaImage>();
					for (String imagePath : imagesPathList0) {
						pathImagefeildMap.put(imagePath, fieldid0); // 路径与fieldid关系存储
						File file = new File(imagePath);
						FormDataOption dataite = new FormDataOption();
						dataite.setContent(file.getName());
						long timeStampTmp = new LongIdGenerator()
								.generate();
						// The same id is set on the option shown in the view and on the queued
						// upload entry. This is what ties a pending thumbnail to its upload.
						String localid = String.valueOf(timeStampTmp);
						dataite.setOptionId(localid);
						dataite.setLocalpath(imagePath);
						// Marks the entry as waiting until its upload finishes.
						dataite.setIswaititng(true);
						dataitemlist0.add(dataite);

						FormlocaImage formlocaImage = new FormlocaImage();
						formlocaImage.setId(localid);
						formlocaImage.setFieldId(fieldid0);
						formlocaImage.setLocapath(imagePath);
						formlocaImage.setUserName(SharedPreferencesUtil
								.getUserNameStr(mContext));
						formlocaImage.setAddress(imageurl
								.getLoacateAddress());
						formlocaImagelist.add(formlocaImage);
					}
					if (imageurl != null) {
						if (!imageurl.isSingle()) { // 可增加多张
							imageurl.Addimage(dataitemlist0);
						} else { // 当前只能查看单张
							// A single-image field rejects a multi-image pick. The method returns
							// before anything is queued or uploaded.
							if (dataitemlist0.size() > 1) {
								Toast.makeText(FormDataTableDetailActivity.this,
										getResourcesString(R.string.work_flow_single_image_remind), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							imageurl.Addimage(dataitemlist0);
						}
					}

					// Only the first queued image is sent here. Images picked while the queue is
					// non-empty just join it.
					if (formImageuploadlist.size() <= 0) {
						formImageuploadlist.addAll(formlocaImagelist);
						if (formlocaImagelist.size() > 0) {
							FormlocaImage dtloaditem = new FormlocaImage();
							dtloaditem = formImageuploadlist.get(0);
							imageurl.showProgressBar(dataitemlist0);
							Formservice upservice = new Formservice();
							upservice.setFieldId(fieldid0);
							upservice.setLocaPath(dtloaditem.getLocapath());
							upservice.setLocaId(dtloaditem.getId());
							if (!TextUtils.isEmpty(imageurl
									.getLoacateAddress())) {
								upservice.setPosition(imageurl
										.getLoacateAddress());
							}
							upservice.setUserName(SharedPreferencesUtil
									.getUserNameStr(mContext));
							formManage.uploadImage(upservice, formId, formManageCallback.getCallbackId());

							// Records which path is now uploading.
							pathloading = dtloaditem.getLocapath();
						}
					} else {
						formImageuploadlist.addAll(formlocaImagelist);
					}
				}
				break;
			case 1002:
				if (isSelectFile) {
					selectFileResult(data);
					isSelectFile = false;
				} else { // 拍照
					String fieldid1 = mTempTakePhotoFormImageFiledId;
					// The capture path is stored per logged-in user, so each account reads its own
					// last photo.
					String photoPath = SharedPreferencesUtil.getString(this,
							"takephotopath_" + SharedPreferencesUtil.getLoginUserId(this));
					String orginPhotoPath = SharedPreferencesUtil.getString(this,
							"takephotopath_orgin_path_" + SharedPreferencesUtil.getLoginUserId(this));
					// With no target field or no captured file there is nothing to add.
					if (TextUtils.isEmpty(fieldid1) || TextUtils.isEmpty(photoPath)) {
						return;
					}
					FormImageNewView photoImageView = (FormImageNewView) filedLayout
							.findViewWithTag(fieldid1);
					ArrayList<FormDataOption> photoItemList = new ArrayList<FormDataOption>();
					ArrayList<FormlocaImage> photoLocaImageList = new ArrayList<FormlocaImage>();
					pathImagefeildMap.put(photoPath, fieldid1); // 路径与fieldid关系存储
					File photoFile = new File(photoPath);
					FormDataOption photoItem = new FormDataOption();
					photoItem.setContent(photoFile.getName());
					String photoLocalId = String.valueOf(new LongIdGenerator()
							.generate());
					photoItem.setOptionId(photoLocalId);
					photoItem.setLocalpath(photoPath);
					photoItem.setIswaititng(true);
					photoItemList.add(photoItem);

					FormlocaImage photoLocaImage = new FormlocaImage();
					photoLocaImage.setId(photoLocalId);
					photoLocaImage.setFieldId(fieldid1);
					photoLocaImage.setLocapath(photoPath);
					photoLocaImage.setUserName(SharedPreferencesUtil
							.getUserNameStr(mContext));
					photoLocaImage.setAddress(photoImageView
							.getLoacateAddress());
					photoLocaImageList.add(photoLocaImage);
					if (photoImageView != null) {
						if (!photoImageView.isSingle()) { // 可增加多张
							photoImageView.Addimage(photoItemList);
						} else { // 当前只能查看单张
							if (photoItemList.size() > 1) {
								Toast.makeText(FormDataTableDetailActivity.this,
										getResourcesString(R.string.work_flow_single_image_remind), Toast.LENGTH_SHORT)
										.show();
								return;
							}
							photoImageView.Addimage(photoItemList);
						}
					}

					if (formImageuploadlist.size() <= 0) {
						formImageuploadlist.addAll(photoLocaImageList);
						if (photoLocaImageList.size() > 0) {
							FormlocaImage photoLoadItem = formImageuploadlist.get(0);
							photoImageView.showProgressBar(photoItemList);
							Formservice upservice = new Formservice();
							upservice.setFieldId(fieldid1);
							upservice.setLocaPath(photoLoadItem.getLocapath());
							upservice.setLocaId(photoLoadItem.getId());
							// The original path is sent only when one was stored.
							if (!TextUtils.isEmpty(orginPhotoPath)) {
								upservice.setOrginPath(orginPhotoPath);
							}
							if (!TextUtils.isEmpty(photoImageView
									.getLoacateAddress())) {
								upservice.setPosition(photoImageView
										.getLoacateAddress());
							}
							upservice.setUserName(SharedPreferencesUtil
									.getUserNameStr(mContext));
							formManage.uploadImage(upservice, formId, formManageCallback.getCallbackId());

							pathloading = photoLoadItem.getLocapath();
						}
					} else {
						formImageuploadlist.addAll(photoLocaImageList);
					}
				}
				break;
			case 1000:
				selectFileResult(data);
				break;
			case 24: {
				ArrayList<String> ids = data
						.getStringArrayListExtra("USER_IDS");
				if (ids != null) {
					ArrayList<EmployeeInfo> tempEmployeeInfos = new ArrayList<EmployeeInfo>();
					if (ids.size() > 0) {
						tempEmployeeInfos = employeeManage
								.loadUserByIds(ids);

						// The last selected id drives the dependent ("drilling") widgets.
						drillingEmployeeWigetData(ids.get((ids.size() - 1)),
								tmpFormEmployeeSelect);

						if (tmpFormEmployeeSelect != null) {
							tmpFormEmployeeSelect
									.setValues(tempEmployeeInfos);
						}
					} else {
						// An empty selection clears the widget and the data that depends on this
						// field.
						if (tmpFormEmployeeSelect != null) {
							tmpFormEmployeeSelect
									.setValues(new ArrayList<EmployeeInfo>());
							clearDrillingData(tmpFormEmployeeSelect.getFieldId());
						}
					}

					FormDataDetail dataDetail = FormDataDetail
							.newInstance();
					FormField field = FormField.newInstance();
					// If no employee widget is pending, the field id stays unset.
					if (tmpFormEmployeeSelect != null) {
						field.setId(tmpFormEmployeeSelect.getFieldId());
					}
					ArrayList<FormDataOption> dataItems = new ArrayList<FormDataOption>();
					if (tempEmployeeInfos != null && tempEmployeeInfos.size() > 0) {
						for (EmployeeInfo emp : tempEmployeeInfos) {
							FormDataOption item = FormDataOption
									.newInstance();
							item.setContent(emp.getUsername());
							item.setOptionId(emp.getId());
							dataItems.add(item);
						}
					}
					dataDetail.setDataOptions(dataItems);
					dataDetail.setField(field);
					// The same detail is stored in three places: the row's saved details, the page
					// data and dataDetailMap, all keyed by field id.
					saveFormDataDatails(field.getId(), dataDetail);

					savePageData(field.getId(), dataDetail);
					dataDetailMap.put(field.getId(), dataDetail);
				}
				break;
			}
			case 23: {
				List<Department> tempDepartmentInfos = (List<Department>) data
						.getSerializableExtra("USER_IDS");
				// When the result carries no departments, the list is taken from the shared holder
				// under "SELECT_DEPARMENT_DATA".
				if (tempDepartmentInfos == null
						|| tempDepartmentInfos.size() == 0) {
					tempDepartmentInfos = (List<Department>) CustomDataHolder
							.getInstance().getData(
									"SELECT_DEPARMENT_DATA");
				}
				if (tmpFormDepartmentSelect != null) {
					tmpFormDepartmentSelect.setValues(tempDepartmentInfos);
				}

				FormDataDetail dataDetail = FormDataDetail
						.newInstance();
				FormField field = FormField.newInstance();
				if (tmpFormDepartmentSelect != null) {
					field.setId(tmpFormDepartmentSelect.getFieldId());
				}
				ArrayList<FormDataOption> dataItems = new ArrayList<FormDataOption>();
				for (Department department : tempDepartmentInfos) {
					FormDataOption item = FormDataOption.newInstance();
					item.setContent(department.getName());
					item.setOptionId(department.getId());
					dataItems.add(item);
				}
				dataDetail.setDataOptions(dataItems);
				dataDetail.setField(field);
				saveFormDataDatails(field.getId(), dataDetail);

				savePageData(field.getId(), dataDetail);
				dataDetailMap.put(field.getId(), dataDetail);
				break;
			}
			case 35: {
				if (data != null) {
					ArrayList<String> selectedIds = (ArrayList<String>) data
							.getExtras().getSerializable("SELECTED_IDS");
					mSelectedRelevanceList = (ArrayList<Relevance>) data
							.getSerializableExtra("SELECTED_RELEVANCES");
					com.zalmevel.teams.model.Module mTempModule = (com.zalmevel.teams.model.Module) data
							.getExtras().getSerializable("MODULE");
					// An empty selection returns early. That also skips the show/hide refresh
					// below.
					if (selectedIds == null || selectedIds.size() == 0) {
						return;
					} else {
						refreshFromAdd();
						if (mSelectedRelevanceList != null
								&& mSelectedRelevanceList.size() > 0) {
							if (mTempFormCommonRelateVo != null) {
								FormCommonRelateNew tempFormCommonRelateNew = (FormCommonRelateNew) filedLayout
										.findViewWithTag(mTempFormCommonRelateVo
												.getFieldId());
								// Drilling runs only when the relate widget reports a last
								// selected id.
								if (tempFormCommonRelateNew != null
										&& !TextUtils.isEmpty(tempFormCommonRelateNew.getLastSelectedId())) {
									drillingCommonRelateWidget(
											mTempFormCommonRelateVo,
											tempFormCommonRelateNew.getLastSelectedId());
								}
							}
						}
					}
					// Picking from a DataSource component can change which fields are visible. A
					// "vacation" source also recalculates operator values from a cleared exclusion
					// list.
					if (mTempFormCommonRelateVo != null && "DataSource".equals(mTempFormCommonRelateVo.getComponentKey())) {
						controlShowOrHide();
						if (!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule()) 
								&& mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {
							if (mNotCalculateListId != null) {
								mNotCalculateListId.clear();
							}
							refreshOperatorValueNew();
						}
					}
				}
				break;
			}
			case 10010: {
				if(data != null && mTempFormFileComponent != null){
					List<Relevance> datalist = (List<Relevance>) data
							.getSerializableExtra("relevance_list");
					FormDataDetail detail = getFormDataDetailFromRelevance(mTempFormFileComponent.getFieldId(), datalist);
					saveFormDataDatails(mTempFormFileComponent.getFieldId(), detail);
					FormfileNewView mTempFormFileNew = (FormfileNewView) filedLayout
							.findViewWithTag(mTempFormFileComponent.getFieldId());
					// Existing files are cleared first, so the widget shows exactly the new
					// selection rather than adding to it.
					mTempFormFileNew.clearFiles();
					mTempFormFileNew.setVaules(detail);
				}
				break;
			}
			case 306: {
				if (data != null
						&& mTempFormCommonRelateVo != null) {
					List<Relevance> datalist = (List<Relevance>) data
							.getSerializableExtra("relevance_list");
					dealWithResult(datalist, mTempFormCommonRelateVo);
				}
				break;
			}
			case 39:
			case 40: { // 二维码扫描结果
				if (data == null) {
					break;
				}
				Bundle extras = data.getExtras();
				if (extras == null) {
					break;
				}
				String codeStr = extras.getString("result");
				final FormBaseEntity obj = (FormBaseEntity) extras.getSerializable("OBJECT");
				// Request 40 proceeds even with an empty code or no object. Request 39 needs both.
				// A null object matches neither branch below and ends the case.
				if (!(!TextUtils.isEmpty(codeStr) && obj != null || requestCode == 40)) {
					return;
				}
				if (obj instanceof FormText) {
					FormText formText = (FormText) obj;
					String fieldId = formText.getFieldId();
					View mTempFormEditViewNew = filedLayout.findViewWithTag(fieldId);
					if (mTempFormEditViewNew instanceof FormEditTextNew) {
						FormEditTextNew editTextNew = (FormEditTextNew) mTempFormEditViewNew;
						FormDataDetail tmpDataDetail = new FormDataDetail();
						FormField field = new FormField();
						field.setId(fieldId);
						// Rich-text fields keep the scanned string as rich content and its
						// HTML-filtered text as plain content.
						if (formText.isRichEditor()) {
							FormDataText dataText = new FormDataText();
							dataText.setRichContent(codeStr);
							if (!TextUtils.isEmpty(codeStr)) {
								dataText.setContent(HtmlUtil
										.filterHtml(codeStr));
							} else {
								dataText.setContent("");
							}
							tmpDataDetail.setDataText(dataText);
						} else {
							tmpDataDetail.setContent(codeStr);
						}
						tmpDataDetail.setField(field);
						saveFormDataDatails(fieldId, tmpDataDetail);
						editTextNew.setEditValues(tmpDataDetail);
					}
				} else if (obj instanceof FormCommonRelateVo) {
					// 处理相关组件
					final FormCommonRelateVo mTempFormCommonRelateVo = (FormCommonRelateVo) obj;
					// Scan details are looked up asynchronously, and the answer arrives through
					// flowManageCallback.
					workflowManage.queryScanInfoDetail(flowManageCallback.getCallbackId(), codeStr, mTempFormCommonRelateVo);
				}
				break;
			}
			case 402: {
				String address = null;
				double lat = 0;
				double lng = 0;
				address = data.getStringExtra("EXTRA_ADDRESS");
				// Missing coordinates default to 0.
				lat = data.getDoubleExtra("EXTRA_LAT", 0);
				lng = data.getDoubleExtra("EXTRA_LNG", 0);
				if (mTempFormMapVo == null
						|| TextUtils.isEmpty(mTempFormMapVo.getFieldId())) {
					return;
				}
				FormDataDetail dataDetail = FormDataDetail.newInstance();
				FormField field = FormField.newInstance();
				field.setId(mTempFormMapVo.getFieldId());
				// The picked coordinates are converted by Utility.bd_encrypt before being stored,
				// so the saved latitude and longitude are the converted values.
				LatLng point = Utility
						.bd_encrypt(lat, lng);
				dataDetail
						.setLatitude(point.latitude);
				dataDetail.setLongitude(point
						.longitude);
				dataDetail.setContent(address);
				dataDetail.setField(field);
				saveFormDataDatails(mTempFormMapVo.getFieldId(),
						dataDetail);

				SaveFormField(dataDetail);
				dataDetailMap.put(mTempFormMapVo.getFieldId(), dataDetail);

				View tempView = filedLayout.findViewWithTag(mTempFormMapVo
						.getFieldId());
				if (tempView instanceof FormMapView) {
					FormMapView fd = (FormMapView) tempView;
					fd.setDatadetailValues(dataDetail);
				}

				// Cleared so that a later location result without a new pick returns early.
				mTempFormMapVo = null;
				break;
			}
			}

		}
	}

	/**
	 * Must run before the form is built. It registers both callbacks that receive upload and query
	 * results, and it loads the shared layout and detail list.
	 */
	private void init() {
		workflowManage = WorkflowManage.getInstance(mContext);
		workflowManage.regFlowManageListener(flowManageCallback);
		filedLayout = (LinearLayout) findViewById(R.id.layout);
		topButton = (RoundTextView) findViewById(R.id.btn_newcustomer_save);
		formManage = FormManage.getInstance(mContext);
		formManage.regFlowManageListener(formManageCallback);
		layoutdetails = Constants.mTempLayoutString;
		// This is the same list object as Constants.mFormDataDetailList, so entries added to it
		// are visible through Constants too.
		dataDetails = Constants.mFormDataDetailList;
		Intent intent = getIntent();
		// When creating a row, this value is replaced below.
		rowIndex = intent.getIntExtra("EXTRA_ROWINDEX", 1); // 第几行
		eidtable = intent.getBooleanExtra("EXTRA_EIDTABLE", true); // 是否可编辑
		// A globally disabled flow overrides the editable extra.
		if(Constants.isDisable){ // 该流程是否允许编辑
			eidtable = false;
		}
		isCreate = intent.getBooleanExtra("EXTRA_ISCREATE", true); // 创建或编辑
		mTitle = intent.getStringExtra("EXTRA_TITLE"); // 头部标题
		subFormId = intent.getStringExtra("EXTRA_SUBFORMID"); // subFormId
		formId = intent.getStringExtra("EXTRA_FORMID"); // formId
		mFieldWritesMapList = (List<Map<String, Boolean>>) getIntent()
				.getSerializableExtra("EXTRA_FIELD_WRITES");
		mFieldReadsMapList = (List<Map<String, Boolean>>) getIntent()
				.getSerializableExtra("EXTRA_FIELD_READS");
		rowDataDetails = new ArrayList<FormDataDetail>();
		if (dataDetails != null) {
			// New row index = highest existing dataIndex + 1. For example, indexes 1, 1, 2, 2 give
			// 3, and an empty list gives 1.
			if (isCreate) { // 创建新的一行
				rowIndex = 0;
				FormDataDetail formDataDetail;
				for (int i = 0; i < dataDetails.size(); i++) {
					formDataDetail = dataDetails.get(i);
					if ((formDataDetail.getDataIndex()) > rowIndex) {
						rowIndex = formDataDetail.getDataIndex();
					}
				}
				rowIndex++; // 创建新的一行
			} else {
				// Edit mode collects only this row's entries. Entries without a field id go into
				// rowDataDetails but not into dataDetailMap.
				for (FormDataDetail data : dataDetails) {
					if (data.getDataIndex() == rowIndex) {
						rowDataDetails.add(data);
						if (data.getField() != null
								&& !TextUtils.isEmpty(data.getField().getId())) {
							dataDetailMap.put(data.getField().getId(), data);
						}
					}
				}
			}
		} else {
			// A new list is created here, so in this case it is not shared with Constants.
			dataDetails = new ArrayList<FormDataDetail>();
		}
		setHomeAsBackImage();
		if (TextUtils.isEmpty(mTitle)) {
			setCustomTitle("");
		} else {
			setCustomTitle(mTitle);
		}
		// In create mode the button saves. Otherwise it deletes and is shown only when the row is
		// editable.
		if (isCreate) {
			topButton.setText(R.string.create_and_save);
		} else {
			topButton.setText(getResourcesString(R.string.delete));
			if (eidtable) {
				topButton.setVisibility(View.VISIBLE);
			} else {
				topButton.setVisibility(View.GONE);
			}
		}
	}

}
