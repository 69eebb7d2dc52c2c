package com.zalmevel.teams.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.form.DateIntervalViewNew;
import com.zalmevel.teams.custom.form.DateSelectViewNew;
import com.zalmevel.teams.custom.form.DividingLineView;
import com.zalmevel.teams.custom.form.FormCashEditTextNew;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormDataTable;
import com.zalmevel.teams.custom.form.FormDeparmentSelectNew;
import com.zalmevel.teams.custom.form.FormEditTextNew;
import com.zalmevel.teams.custom.form.FormEmailEditTextNew;
import com.zalmevel.teams.custom.form.FormEmployeeSelectNew;
import com.zalmevel.teams.custom.form.FormIdCardTextNew;
import com.zalmevel.teams.custom.form.FormImageNewView;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormMapView;
import com.zalmevel.teams.custom.form.FormMobileEditTextNew;
import com.zalmevel.teams.custom.form.FormMultiImage;
import com.zalmevel.teams.custom.form.FormMultiSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormNumberEditTextNew;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormOtherNew;
import com.zalmevel.teams.custom.form.FormParagraphView;
import com.zalmevel.teams.custom.form.FormProgressBarView;
import com.zalmevel.teams.custom.form.FormRadioNew;
import com.zalmevel.teams.custom.form.FormRatingBarViewNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.FormSingleImage;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.customer.CustomerAddressActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormIdCard;
import com.zalmevel.teams.model.form.FormImageComponent;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormMapVo;
import com.zalmevel.teams.model.form.FormMobile;
import com.zalmevel.teams.model.form.FormMultiImageVo;
import com.zalmevel.teams.model.form.FormMutilSelectVo;
import com.zalmevel.teams.model.form.FormNumber;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormOthers;
import com.zalmevel.teams.model.form.FormParagraph;
import com.zalmevel.teams.model.form.FormProgressBar;
import com.zalmevel.teams.model.form.FormRadio;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.model.form.FormSingleImageVo;
import com.zalmevel.teams.model.form.FormTelphone;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.Form_select;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.model.form.RatingBarVo;
import com.zalmevel.teams.model.form.RelateFields;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Shows one sub-form row as form components built from a JSON layout. It receives data-change
 * callbacks from those components as their IFormViewsDataResultListener.
 */
public class FormDataTableDetailActivity extends BaseActivity implements IFormViewsDataResultListener {

	//控件容器
	private LinearLayout filedLayout;
	
	//编辑的类型
	private int mSaveType = -1;
	
	//选中的部门和人员
	private FormDeparmentSelectNew tmpFormDepartmentSelect;
	private FormEmployeeSelectNew tmpFormEmployeeSelect;
	
	//是否选择附件进行回退,输入附件说明的回退
	private boolean isSelectFile = false;

	//流程数据
	private Flowform mFlowform;

	//表单字段中可能包含的人员组件,在初始化下拉框详情对象时,记录一下,回显数据时,默认选择自己
	private ArrayList<FormEmployeeSelectNew> mDrallingEmployeeSelectNewList = new ArrayList<>();
	//同上
	private ArrayList<FormCommonRelateVo> mDrallingCommonRelateList = new ArrayList<>();
	//同上
	private ArrayList<FormDataDetail> mDrallingDetailList = new ArrayList<>();

	private EmployeeInfo mEmployeeInfo;
	private EmployeeManage employeeManage;
	private FormManage formManage;

	//选图或拍照的图片组件标识，方便找到之前点击的那个view
	private String mTempTakePhotoFormImageFiledId;
	//调用附件选择的标识，同上
	private String mTempFormFileFieldId;
	private FormSignatureNew mFormSignatureNew;
	private FormSignatureVo mFormSignatureVo;
	private FormInvoiceVo mTempFormInvoiceVo;
	private FormMapVo mTempFormMapVo;
	private FormFileComponent mTempFormFileComponent;
	//当前操作的关联组件
	private FormCommonRelateVo mTempFormCommonRelateVo;
	
	//控件字段关联
	private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();

	//图片附件
	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
	//表单数据
	private Map<String,FormDataDetail> dataDetailMap = new HashMap<String, FormDataDetail>();

	//字段可读可写权限
	private List<Map<String,Boolean>> mFieldWritesMapList;
	private List<Map<String,Boolean>> mFieldReadsMapList;
	/**
	 * Per field id, whether a FormComponent relate may add items; read at click time.
	 */
	private Map<String,Boolean> mPermissionMap = new HashMap<>();

	//按字段id记录的组件对象
	private Map<String, Object> mObjectMap = new HashMap<>();
	//运算组件
	private ArrayList<Object> mOperateObjestList = new ArrayList<>();

	//运算符点空白的时候，不需要计算
	private ArrayList<String> mNotCalculateListId = new ArrayList<>();

	/**
	 * eidtable is the base write permission for every input; the write map can only narrow it.
	 */
	private boolean eidtable,isCreate;
	private ArrayList<FormDataDetail> dataDetails;
	/**
	 * This row's stored values, wrapped into mFlowform when the row is built.
	 */
	private ArrayList<FormDataDetail> rowDataDetails;
	private ArrayList<Object> objects;
	/**
	 * JSON array text of the row layout, parsed on each build.
	 */
	private String layoutdetails;

	/**
	 * Rebuilds the whole row: records stored values, parses the layout, builds one view per
	 * component type with its permission, then fills create-time defaults, recalculates operators
	 * and applies show/hide.
	 */
	private void addsubView(){
		filedLayout.removeAllViews();
		// A fresh Flowform holds only this row's details. Every getDataDetailbyFeildId below reads
		// from it.
		mFlowform = new Flowform();
		mFlowform.setFormDataDetails(rowDataDetails);

		employeeManage = EmployeeManage.getInstance(this);
		mEmployeeInfo = employeeManage.loadUser(SharedPreferencesUtil.getLoginUserId(mContext));
		GetFormLayout mGetFormLayout = new GetFormLayout(1);
		mGetFormLayout.setFieldReadList(mFieldReadsMapList);

		// Only details with a non-empty field id are recorded. A later duplicate id replaces the
		// earlier one in dataDetailMap.
		if (mFlowform.getFormDataDetails()!=null&&mFlowform.getFormDataDetails().size()>0){
			for (FormDataDetail mDetail:mFlowform.getFormDataDetails()){
				if (mDetail.getField()!=null&&!TextUtils.isEmpty(mDetail.getField().getId())){
					saveFormDataDatails(mDetail.getField().getId(),mDetail);
					savePageData(mDetail.getField().getId(),mDetail);
					dataDetailMap.put(mDetail.getField().getId(),mDetail);
				}
			}
		}

		// An empty or unparsable layout leaves objects as it was. Only a null list is replaced by
		// an empty one, in which case the loop builds no views.
		try {
			if(!TextUtils.isEmpty(layoutdetails)) {
				objects = mGetFormLayout.getFormLayout(new JSONArray(layoutdetails));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (objects == null) {
			objects = new ArrayList<Object>();
		}

		// Invisible components get no view, but they are registered by field id and in the
		// operator list. Lookups and calculations can then still see them.
		ArrayList<Object> invisibles = mGetFormLayout.getInvisiableList();
		if (invisibles!=null&&mGetFormLayout.getInvisiableList().size()>0){
			for (int m=0;m<mGetFormLayout.getInvisiableList().size();m++){
				Object object = mGetFormLayout.getInvisiableList().get(m);
				if( object instanceof FormBaseEntity){
					FormBaseEntity baseEntity = (FormBaseEntity)object; 
					mObjectMap.put(baseEntity.getFieldId(), object);
				}
				
				if (object instanceof FormOperatorVo) {
					mOperateObjestList.add(object);
				}
			}
		}
		
		// relateFieldList is rebuilt on each call. It is seeded from the shared static
		// Constants.mTempSubRelateFields before each visible component appends its own relate
		// field.
		relateFieldList.clear();
		if(Constants.mTempSubRelateFields!=null&&Constants.mTempSubRelateFields.size()>0){
			relateFieldList.addAll(Constants.mTempSubRelateFields);
		}

		// These lists are filled while views are built and used after the loop to apply defaults.
		// Clearing them stops entries from an earlier build being applied again.
		mDrallingDetailList.clear();
		mDrallingCommonRelateList.clear();
		mDrallingEmployeeSelectNewList.clear();

		//子表单的标题序号,标识当前是第N个子表单
		int subformLableIndex = 1;

		// Each branch ends in continue, so a component matches at most one branch, and earlier
		// branches take precedence.
		for (Object obj : objects) {
			Object tempObject = Utility.convertLanaguageObject(obj, mContext);
			if (tempObject instanceof FormBaseEntity) {
				FormBaseEntity formBaseEntity = (FormBaseEntity) tempObject;
				mObjectMap.put(formBaseEntity.getFieldId(), tempObject);

				// Titles are forced visible for every component, whatever the layout says.
				formBaseEntity.setHideTitle(false);
			}

			// This flag is taken before the instanceof chain, and the operator branch comes last.
			// An object that also matches an earlier type is built by that branch instead, but it
			// is still added to mOperateObjestList here.
			boolean isFormOperatorVo = tempObject instanceof FormOperatorVo;
			if (isFormOperatorVo) {
				mOperateObjestList.add(tempObject);
			}

			if (tempObject instanceof FormText) {
				/** 文本框 . */
				final FormText data = (FormText) tempObject;
				final FormEditTextNew editText = new FormEditTextNew(mContext, data);
				editText.setOnClickEditRich(new FormEditTextNew.OnClickEditRich() {
					@Override
					public void onClick(FormText formObject, String editType) {
						// Rich text uses request code 40. Scanning from a text field and from a
						// relate field both use 39, with the component passed under "OBJECT".
						OpenIntentUtilty.gotoRichEdit(FormDataTableDetailActivity.this, 40, formObject, editType);
					}
				});
				editText.setOnClickScan(new FormEditTextNew.OnClickScan() {
					@Override
					public void onScan(FormText formObject) {
						Intent intent = new Intent();
						intent.putExtra("OBJECT", formObject);
						intent.setClass(mContext, ScanActivity.class);
						startActivityForResult(intent, 39);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				});
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				editText.setEditValues(formDataDetail);
				// Text fields always get save type 2. The other inputs here use mSaveType.
				editText.setSaveType(2);
				editText.setIsCreate(isCreate);
				editText.setPermission(eidtable);
				if (eidtable) {
					// Write-permission rule used by every input below. The view starts from
					// eidtable. When eidtable is true, any map in mFieldWritesMapList holding an
					// explicit false for this field id makes it read-only. A missing key or true
					// leaves it writable. The loop never grants write access when eidtable is
					// false.
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								editText.setPermission(false);
								break;
							}

						}
					}
				}
				editText.setonIformDataImplement(this);
				filedLayout.addView(editText);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				// The uniqueness check runs only when editing existing data that already has a
				// stored value for this field.
				if (!isCreate && formDataDetail != null) {
					editText.checkUnique();
				}

				continue;

			}
			if (tempObject instanceof FormIdCard) {
				final FormIdCard data = (FormIdCard) tempObject;
				FormIdCardTextNew idCard = new FormIdCardTextNew(mContext, data);

				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				idCard.setEditValues(formDataDetail);
				idCard.setSaveType(mSaveType);
				idCard.setIsCreate(isCreate);
				idCard.setPermission(eidtable);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								idCard.setPermission(false);
								break;
							}

						}
					}
				}

				idCard.setonIformDataImplement(this);
				filedLayout.addView(idCard);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				if (!isCreate && formDataDetail != null) {
					idCard.checkUnique();
				}

				continue;

			} else if (tempObject instanceof FormProgressBar) {
				final FormProgressBar data = (FormProgressBar) tempObject;
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				FormProgressBarView formProgressBarView = new FormProgressBarView(
						mContext, data);
				formProgressBarView.setSelectValues(formDataDetail);
				formProgressBarView.setPermission(eidtable);
				formProgressBarView.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formProgressBarView.setPermission(false);
								break;
							}

						}
					}
				}
				formProgressBarView.setonIformDataImplement(this);
				filedLayout.addView(formProgressBarView);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormInvoiceVo) {
				final FormInvoiceVo formInvoiceVo = (FormInvoiceVo) tempObject;

				final FormInvoiceView formInvoiceView = new FormInvoiceView(mContext, formInvoiceVo);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(formInvoiceVo.getFieldId());
				formInvoiceView.setDatadetailValues(formDataDetail);
				formInvoiceView.setIsCreate(isCreate);
				formInvoiceView.setPermission(eidtable);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(formInvoiceVo.getFieldId())!=null)&&(!map.get(formInvoiceVo.getFieldId())))
							{
								formInvoiceView.setPermission(false);
								break;
							}

						}
					}
				}

				formInvoiceView.setonIformDataImplement(this);

				formInvoiceView.setClickImpl(new FormInvoiceView.ClickImpl() {
					@Override
					public void clickAdd() {

						// Records which invoice component started the add flow before wechatLogin
						// runs.
						mTempFormInvoiceVo = formInvoiceVo;
						wechatLogin();
					}

					@Override
					public void clickItem(InvoiceVo invoice) {
						Intent intent = new Intent();
						intent.setClass(FormDataTableDetailActivity.this, InvoiceDetailActivity.class);
						intent.putExtra(Constants.INVOICE_STRING, invoice);
						startActivity(intent);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}

					@Override
					public void clickDelete(InvoiceVo invoice) {
						// After a delete, linked fields follow the last remaining invoice. When
						// none remain, the drilled data for this field is cleared. Drilling uses
						// mTempFormInvoiceVo, the component last used to add, not necessarily this
						// one.
						formInvoiceView.deleteInvoice(invoice);

						ArrayList<InvoiceVo> invoiceList = formInvoiceView.getInvoiceList();

						if (invoiceList != null && invoiceList.size() > 0) {

							InvoiceVo tempInvoiceVo = invoiceList.get(invoiceList.size() - 1);

							drillingInvoiceWidgetData(mTempFormInvoiceVo, tempInvoiceVo.getId());
						} else {
							clearDrillingData(formInvoiceVo.getFieldId());
						}
					}
				});
				filedLayout.addView(formInvoiceView);
				if (formInvoiceVo.getRelateField() != null) {
					relateFieldList.add(formInvoiceVo.getRelateField());
				}
				continue;
			} else if (tempObject instanceof FormMapVo) {
				// 地图组件
				final FormMapVo formMapVo = (FormMapVo) tempObject;

				final FormMapView formMapView = new FormMapView(mContext, formMapVo);

				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(formMapVo.getFieldId());
				formMapView.setDatadetailValues(formDataDetail);
				formMapView.setPermission(eidtable);
				formMapView.setIsCreate(isCreate);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(formMapVo.getFieldId())!=null)&&(!map.get(formMapVo.getFieldId())))
							{
								formMapView.setPermission(false);
								break;
							}

						}
					}
				}

				formMapView.setOnClickAddLoactionListenerImpl(new FormMapView.OnClickAddLoactionListenerImpl() {
					@Override
					public void clickAddAddress(FormMapVo clickedMapVo) {
						mTempFormMapVo = clickedMapVo;
						// The view is found by its tag. If no FormMapView carries this field id as
						// its tag, nothing opens.
						View view = filedLayout.findViewWithTag(clickedMapVo.getFieldId());

						if (view instanceof FormMapView) {
							FormDataDetail mapDataDetail = ((FormMapView) view).getDataDetailValues();
							Intent intent = new Intent();
							intent.setClass(mContext, CustomerAddressActivity.class);
							intent.putExtra("EXTRA_IS_FROM_MAP_VIEW", true);

							// Address, coordinates and the edit flag are sent only when the view
							// already has a value. A latitude or longitude of exactly 0.0 is
							// treated as unset and not sent. The result comes back under request
							// code 402.
							if (mapDataDetail != null) {
								intent.putExtra("EXTRA_ADDRESS", mapDataDetail.getContent() != null ? mapDataDetail.getContent() : "");

								if (mapDataDetail.getLatitude() != 0.0) {
									intent.putExtra("EXTRA_LAT", mapDataDetail.getLatitude());
								}

								if (mapDataDetail.getLongitude() != 0.0) {
									intent.putExtra("EXTRA_LNG", mapDataDetail.getLongitude());
								}

								intent.putExtra("EXTRA_CANEDIT", formMapView.getPerimission());
								intent.putExtra("EXTRA_CUSTOMERNAME", "");
								intent.putExtra("EXTRA_CUSTOMERID", "");
							}
							startActivityForResult(intent, 402);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
						}

					}
				});
				formMapView.setonIformDataImplement(this);
				filedLayout.addView(formMapView);

				if (formMapVo.getRelateField() != null) {
					relateFieldList.add(formMapVo.getRelateField());
				}

				continue;
			}
			else if (tempObject instanceof FormSignatureVo) {
				/**
				 * 签名
				 */
				try {

					// The whole signature branch is wrapped in try. If building it throws, this
					// field gets no view and no relate field.
					final FormSignatureVo data = (FormSignatureVo) tempObject;
					FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
					final FormSignatureNew formSignatureNew = new FormSignatureNew(mContext, data, formDataDetail);
					formSignatureNew.setPermission(eidtable);
					// Signatures are always treated as not-create, whatever isCreate is.
					formSignatureNew.setIsCreate(false);
					formSignatureNew.setSaveType(mSaveType);

					if (eidtable) {
						if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

							for (int i = 0; i < mFieldWritesMapList.size(); i++) {
								Map<String,Boolean> map = mFieldWritesMapList.get(i);

								if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
								{
									formSignatureNew.setPermission(false);
									break;
								}

							}
						}
					}

					formSignatureNew.setOnClickSignatureListener(new FormSignatureNew.OnClickSignatureListener() {
						@Override
						public void onClickAddImage() {
							mFormSignatureNew = formSignatureNew;
							mFormSignatureVo = data;

							// selectSignatureWay receives the item index in this order:
							// hand-written, electronic, relieve.
							String[] items = { mContext.getResources().getString(R.string.hand_write_signature),
									 mContext.getResources().getString(R.string.electronic_signature), mContext.getResources().getString(R.string.relieve_autograph)};

							// The current theme is applied to mContext before the dialog is built,
							// so the dialog picks it up.
							mContext.setTheme(ThemeUtils.getCurrentTheme().getTheme());
							AlertDialog alert = new AlertDialog.Builder(mContext)
									.setTitle(R.string.alertTitle).setItems(items, selectSignatureWay).create();

							alert.show();
							alert.setCanceledOnTouchOutside(true);
						}
					});

					formSignatureNew.setonIformDataImplement(FormDataTableDetailActivity.this);
					filedLayout.addView(formSignatureNew);

					if (data.getRelateField() != null) {
						relateFieldList.add(data.getRelateField());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				continue;
			} else if (tempObject instanceof FormMutilSelectVo) {
				/**
				 * 多选框
				 */
				final FormMutilSelectVo data = (FormMutilSelectVo) tempObject;

				FormMultiSpinnerViewNew formMultiSpinnerView = new FormMultiSpinnerViewNew(mContext, data);
				formMultiSpinnerView.setIsCreate(isCreate);
				// Each selected option is stored as its own detail, looked up by its select id.
				// Only details with a non-empty field id reach the view.
				List<FormDataDetail> mutilSelectDetails = new ArrayList<>();
				if (data.getSelectIds()!=null){
					for (int i=0;i<data.getSelectIds().size();i++){
						FormDataDetail detail = mFlowform.getDataDetailbyFeildId((String) data.getSelectIds().get(i));
						if (detail.getField()!=null&&!TextUtils.isEmpty(detail.getField().getId())){
							mutilSelectDetails.add(detail);
						}
					}
				}

				formMultiSpinnerView.setDtadetailValues(mutilSelectDetails);
				formMultiSpinnerView.setPermission(eidtable);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							// Multi-select permission is keyed only by the first select id. There
							// is no break here, but one false is enough, so the result matches the
							// other branches.
							if ((data.getSelectIds()!=null) && (data.getSelectIds().size()>0)) {

								if((!TextUtils.isEmpty((CharSequence) data.getSelectIds().get(0))) && (map.get(data.getSelectIds().get(0))!=null) && (!map.get(data.getSelectIds().get(0))))
								{

									formMultiSpinnerView.setPermission(false);
								}
							}

						}
					}
				}
				formMultiSpinnerView.setonIformDataImplement(this);

				filedLayout.addView(formMultiSpinnerView);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormCommonRelateVo) {
				/**
				 * 相关项
				 */
				final FormCommonRelateVo data = (FormCommonRelateVo) tempObject;

				final FormCommonRelateNew formCommonRelateNew = new FormCommonRelateNew(mContext, data);
				formCommonRelateNew.setOnClickScan(new FormCommonRelateNew.OnClickScan() {
					@Override
					public void onScan(FormCommonRelateVo formObject) {
						Intent intent = new Intent();
						intent.putExtra("OBJECT", formObject);
						intent.setClass(mContext, ScanActivity.class);
						startActivityForResult(intent, 39);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				});

				// The tag lets other relate fields find this one through their relvCustomer.
				if (!TextUtils.isEmpty(data.getFieldId())) {
					formCommonRelateNew.setTag(data.getFieldId());
				}
				formCommonRelateNew.setIsCreate(isCreate);

				// FormComponent relates start as allowed in mPermissionMap. verifyFormPermission
				// is called only when the component does not cover all form data.
				if (!TextUtils.isEmpty(data.getComponentKey())&&data.getComponentKey().equals("FormComponent")) {
					mPermissionMap.put(data.getFieldId(),true);

					if (!data.isAllFormData()) {
						formManage.verifyFormPermission(data,formManageCallback.getCallbackId(),data.getFieldId());
					}
				}
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				formCommonRelateNew.setClickFormCommonRelateImpl(new FormCommonRelateNew.ClickFormCommonRelateImpl() {
					@Override
					public void clickAdd() {
						mTempFormCommonRelateVo = data;
						// When relvCustomer names another relate field, that field's option ids
						// become the customer filter, joined by commas. Options "a" and "b" give
						// "a,b".
						if (!TextUtils.isEmpty(data.getRelvCustomer())) {
							View view = filedLayout.findViewWithTag(data.getRelvCustomer());

							if (view instanceof FormCommonRelateNew) {

								FormCommonRelateNew commonRelateNew = (FormCommonRelateNew) view;

								List<String> customIds = new ArrayList<>();

								if (commonRelateNew != null && commonRelateNew.getFormDataDetail() != null && commonRelateNew.getFormDataDetail().getDataOptions() != null) {
									for (int i = 0; i < commonRelateNew.getFormDataDetail().getDataOptions().size(); i++) {
										FormDataOption formDataOption = commonRelateNew.getFormDataDetail().getDataOptions().get(i);

										if (formDataOption != null && !TextUtils.isEmpty(formDataOption.getOptionId())) {
											customIds.add(formDataOption.getOptionId());
										}
									}
								}
								if (customIds.size() > 0) {
									data.setCustomerId(TextUtils.join(",", customIds));
								} else {
									data.setCustomerId("");
								}
							}
						} else {
							data.setCustomerId("");
						}

						boolean hasPermission = true;

						// The map is read at click time, so whatever value the entry holds then
						// decides hasPermission. Non-FormComponent relates always pass true.
						if (!TextUtils.isEmpty(data.getComponentKey())&&data.getComponentKey().equals("FormComponent") && mPermissionMap.get(data.getFieldId()) != null) {
							hasPermission = mPermissionMap.get(data.getFieldId());
						}

						WidgetUtils.gotoAddRelate(FormDataTableDetailActivity.this, data, hasPermission, 35, new ArrayList<String>());
					}

					@Override
					public void clickItem(FormDataOption relevance) {
						WidgetUtils.gotoRelateDetail(FormDataTableDetailActivity.this, data, relevance);
					}

					@Override
					public void clickDelete(FormDataOption relevance) {
						try {
							if ((mFlowform != null) && (relevance != null)) {
								FormDataDetail tempFormDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

								if (tempFormDataDetail != null && tempFormDataDetail.getDataOptions() != null) {
									// Removing the option from mFlowform's detail comes before
									// drilling and SaveFormField, so both see the reduced list.
									// The last remaining option then drives drilling; an empty
									// list clears the drilled data.
									tempFormDataDetail.getDataOptions().remove(relevance);

									if (tempFormDataDetail.getDataOptions().size() > 0) {
										FormDataOption tempDataOption = tempFormDataDetail.getDataOptions().get(tempFormDataDetail.getDataOptions().size() - 1);

										drillingCommonRelateWidget(data, tempDataOption.getOptionId());

									} else {
										clearDrillingData(data.getFieldId());
									}
									
									SaveFormField(tempFormDataDetail);

									// Only DataSource relates re-run show/hide. Operators are
									// recalculated only when the current relate's source module is
									// "vacation", and the skip list is emptied first so every
									// operator is computed.
									if (data != null && "DataSource".equals(data.getComponentKey())) {
										controlShowOrHide();

										if (!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule()) && mTempFormCommonRelateVo.getSourceModule().equals("vacation")) {
											if (mNotCalculateListId != null) {
												mNotCalculateListId.clear();
											}
											refreshOperatorValueNew();
										}
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void clickWatchMore() {
						mTempFormCommonRelateVo = data;
						FormDataDetail mDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
						// Each option becomes a Relevance, with the option id as target id and the
						// content as target name. The list opens under request code 306.
						List<FormDataOption> mDataOptions = mDetail.getDataOptions();
						List<Relevance> mRevevance = new ArrayList<Relevance>();
						if (mDataOptions != null && mDataOptions.size() > 0) {
							for (int i = 0; i < mDataOptions.size(); i++) {
								FormDataOption mDataOption = mDataOptions.get(i);
								Relevance pRelevance = new Relevance();
								pRelevance.setTargetId(mDataOption.getOptionId());
								pRelevance.setTargetName(mDataOption.getContent());
								mRevevance.add(pRelevance);

							}
						}
						WidgetUtils.gotoCommonRelateList(data, FormDataTableDetailActivity.this, eidtable, mFieldWritesMapList, mRevevance, 306);
					}
				});

				formCommonRelateNew.setDatadetailValues(formDataDetail);
				formCommonRelateNew.setPermission(eidtable);

				// No break in this loop, unlike the others. The outcome is the same, because once
				// permission is set false nothing sets it back.
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formCommonRelateNew.setPermission(false);
							}

						}
					}
				}
				formCommonRelateNew.setonIformDataImplement(this);

				// Read after setDatadetailValues so the view's own detail holds the stored
				// options. A default is queued only on create, and only when at least one option
				// is present.
				FormDataDetail temFormDataDetails = formCommonRelateNew.getFormDataDetail();
				if (data.isDefault()) {
					if ((temFormDataDetails != null) && (temFormDataDetails.getDataOptions() != null) && (temFormDataDetails.getDataOptions().size()>0)) {

						if (isCreate) {
							mDrallingCommonRelateList.add(data);
							mDrallingDetailList.add(temFormDataDetails);
						}
					}
				}

				filedLayout.addView(formCommonRelateNew);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormSingleImageVo) {
				/**
				 * 单图
				 */
				final FormSingleImageVo data = (FormSingleImageVo) tempObject;

				final FormSingleImage formSingleImage = new FormSingleImage(mContext, data);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				formSingleImage.setPermission(eidtable);
				formSingleImage.setIsCreate(isCreate);

				if (eidtable) {

					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formSingleImage.setPermission(false);
								break;
							}
						}
					}
				}

				// isReadOnly overrides both eidtable and the write map for single images.
				if (data.isReadOnly()) {
					formSingleImage.setPermission(false);
				}

				formSingleImage.setDatadetailValues(formDataDetail);
				formSingleImage.setonIformDataImplement(this);

				filedLayout.addView(formSingleImage);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormMultiImageVo) {
				/**
				 * 多图
				 */
				final FormMultiImageVo data = (FormMultiImageVo) tempObject;

				final FormMultiImage formMultiImage = new FormMultiImage(mContext, data);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				formMultiImage.setPermission(eidtable);
				formMultiImage.setIsCreate(isCreate);

				if (eidtable) {

					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formMultiImage.setPermission(false);
								break;
							}

						}
					}
				}

				// isReadOnly overrides both eidtable and the write map for multiple images.
				if (data.isReadOnly()) {
					formMultiImage.setPermission(false);
				}

				formMultiImage.setDatadetailValues(formDataDetail);
				formMultiImage.setonIformDataImplement(this);
				filedLayout.addView(formMultiImage);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormRadio) {
				/**
				 * 单选框
				 */
				final FormRadio data = (FormRadio) tempObject;

				FormRadioNew formRadioNew = new FormRadioNew(mContext, data);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				formRadioNew.setSelectValues(formDataDetail);
				formRadioNew.setPermission(eidtable);
				formRadioNew.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formRadioNew.setPermission(false);
								break;
							}

						}
					}
				}
				formRadioNew.setonIformDataImplement(this);

				filedLayout.addView(formRadioNew);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof RatingBarVo) {
				/**
				 * 评分
				 */
				final RatingBarVo data = (RatingBarVo) tempObject;
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				FormRatingBarViewNew formRatingBarViewNew = new FormRatingBarViewNew(mContext, data);
				formRatingBarViewNew.setSelectValues(formDataDetail);
				formRatingBarViewNew.setPermission(eidtable);
				formRatingBarViewNew.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formRatingBarViewNew.setPermission(false);
								break;
							}

						}
					}
				}
				formRatingBarViewNew.setonIformDataImplement(this);

				filedLayout.addView(formRatingBarViewNew);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof Form_select) {
				/**
				 * 下拉框
				 */
				final Form_select data = (Form_select) tempObject;

				FormSpinnerViewNew spinnerView = new FormSpinnerViewNew(mContext, data);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				spinnerView.setIsCreate(isCreate);
				spinnerView.setDtadetailValues(formDataDetail);
				spinnerView.setPermission(eidtable);
				spinnerView.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								spinnerView.setPermission(false);
								break;
							}

						}
					}
				}
				spinnerView.setonIformDataImplement(this);

				filedLayout.addView(spinnerView);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof DataTable) {
				/** 子表单. */
				final DataTable data = (DataTable) tempObject;

				final FormDataTable formDataTable = new FormDataTable(mContext);

				// The nested layout is parsed separately. If parsing fails, setFormViews is
				// skipped but the table is still added, with this row's data.
				GetFormLayout formSubLayout = new GetFormLayout(1);
				try {
					ArrayList<Object> mSublist = formSubLayout.getFormLayout(new JSONArray(data.getLayoutDetailStr()));
					formDataTable.setFormViews(data.getSubFormId(),mSublist);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The nested table receives every detail of this row, not only its own fields.
				formDataTable.setFormViewsData(mFlowform.getFormDataDetails());

				// Labels number the nested tables in layout order: the form name plus the sub-form
				// string, then 1, then 2, and so on.
				if (mFlowform != null && !TextUtils.isEmpty(mFlowform.getFrom().getName())) {
					formDataTable.setLabel(mFlowform.getFrom().getName() + getString(R.string.sub_form) + subformLableIndex);
				} else {
					formDataTable.setLabel(getString(R.string.sub_form));
				}

				formDataTable.setDesc(data.getDescribe());

				formDataTable.setDesc(data.getDescribe());

				// 子表单序号递增
				subformLableIndex++;
				// Add, scan, invoice and row clicks on nested tables do nothing on this screen.
				formDataTable.setOnFormDataTableAddClickListener(new FormDataTable.IFormDataTableAddClickListener() {
					@Override
					public void onFormDataTableAddClick(View view, String subFormId, List<Object> objects, List<FormDataDetail> formdetails, FormDataTable table) {
					}

					@Override
					public void onFormDataTablScanClick(View view, String subFormId, List<Object> objects, List<FormDataDetail> formdetails, FormDataTable table) {

					}

					@Override
					public void onFormDataTableAddInVoiceClick(View view, String subFormId, List<Object> objects, List<FormDataDetail> formdetails, FormDataTable table) {

					}
				});

				formDataTable.setOnTableRowClickListener(new FormDataTable.ITableRowClickListener() {

					@Override
					public void onTableRowClick(List<Object> objects, List<FormDataDetail> formdetails, int position, FormDataTable table) {
					}
				});

				filedLayout.addView(formDataTable);

				continue;

			} else if (tempObject instanceof FormCash) {
				/**
				 * 金额
				 */
				final FormCash data = (FormCash) tempObject;

				final FormCashEditTextNew formNumberEditText = new FormCashEditTextNew(mContext, data);
				formNumberEditText.setDatadetailValues(mFlowform.getDataDetailbyFeildId(data.getFieldId()));

				formNumberEditText.setSaveType(mSaveType);
				formNumberEditText.setPermission(eidtable);
				formNumberEditText.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formNumberEditText.setPermission(false);
								break;
							}

						}
					}
				}
				formNumberEditText.setonIformDataImplement(this);

				filedLayout.addView(formNumberEditText);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof DateInterval) {
				/**
				 * 时间区间
				 */
				final DateInterval data = (DateInterval) tempObject;

				DateIntervalViewNew divn = new DateIntervalViewNew(mContext);
				divn.setDateInterval(data);
				divn.canEdit(eidtable);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							// Edit permission for a date interval is decided by the start field id
							// alone. The end field's entry is not checked.
							if((map.get(data.getStart().getFieldId())!=null)&&(!map.get(data.getStart().getFieldId())))
							{
								divn.canEdit(false);
								break;
							}

						}
					}
				}

				String startFiledId = data.getStart().getFieldId();
				FormDataDetail formDataDetailStart = mFlowform.getDataDetailbyFeildId(startFiledId);
				// Start and end are parsed with their own formats. An empty value leaves that end
				// unset. Intervals add no relate field.
				if (formDataDetailStart != null && !TextUtils.isEmpty(formDataDetailStart.getContent())) {
					divn.setStartTime(Utility.strToDate(formDataDetailStart.getContent(), data.getStart().getFormat()));
				}

				String endFiledId = data.getEnd().getFieldId();
				FormDataDetail formDataDetailEnd = mFlowform.getDataDetailbyFeildId(endFiledId);
				if (formDataDetailEnd != null && !TextUtils.isEmpty(formDataDetailEnd.getContent())) {
					divn.setEndTime(Utility.strToDate(formDataDetailEnd.getContent(), data.getEnd().getFormat()));
				}

				divn.setFormViewsDataResultListener(this);
				filedLayout.addView(divn);

				continue;

			} else if (tempObject instanceof DateComponent) {
				/**
				 * 日期
				 */
				final DateComponent data = (DateComponent) tempObject;

				DateSelectViewNew dateSelectViewNew = new DateSelectViewNew(mContext);
				dateSelectViewNew.setDateComponent(data);
				dateSelectViewNew.setCanEdit(eidtable);
				dateSelectViewNew.setIsCreate(isCreate);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								dateSelectViewNew.setCanEdit(false);
								break;
							}

						}
					}
				}

				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				if (formDataDetail != null) {
					long time = Utility.strToDate(formDataDetail.getContent(), data.getFormat());

					// A result of 0 or less, such as an empty or unparsed value, leaves the picker
					// unset.
					if (time > 0) {
						dateSelectViewNew.setTime(time);
					}
				}

				dateSelectViewNew.setFormViewsDataResultListener(this);
				filedLayout.addView(dateSelectViewNew);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormParagraph) {
				/**
				 * 段落
				 */
				final FormParagraph data = (FormParagraph) tempObject;

				FormParagraphView paragraphView = new FormParagraphView(mContext, data);
				filedLayout.addView(paragraphView);

				continue;

			} else if (tempObject instanceof DividingLine) {
				/**
				 * 分隔线
				 */
				final DividingLine data = (DividingLine) tempObject;

				DividingLineView dividingLineView = new DividingLineView(mContext, data);
				filedLayout.addView(dividingLineView);
				continue;

			} else if (tempObject instanceof FormDepartment) {
				/**
				 * 部门
				 */
				final FormDepartment data = (FormDepartment) tempObject;
				FormDeparmentSelectNew deparmentSelect = new FormDeparmentSelectNew(mContext, data);
				deparmentSelect.setCanEdit(eidtable);
				deparmentSelect.setIsCreate(isCreate);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								deparmentSelect.setCanEdit(false);
								break;
							}

						}
					}
				}

				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());
				// Each stored option becomes a Department with the option id and content. With no
				// options, setValues is not called and the picker keeps its initial state.
				ArrayList<Department> departments = new ArrayList<Department>();
				if (formDataDetail.getDataOptions() != null) {
					for (FormDataOption dataOption : formDataDetail.getDataOptions()) {
						Department department = new Department();
						department.setId(dataOption.getOptionId());
						department.setName(dataOption.getContent());
						departments.add(department);
					}
				}
				if (departments.size() > 0) {
					deparmentSelect.setValues(departments);
				}

				deparmentSelect.setonIformDataImplement(this);

				filedLayout.addView(deparmentSelect);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				// The picker is stored so the result of request code 23 can be written back to it.
				deparmentSelect.setFormDepartmentSelectCallback(new FormDeparmentSelectNew.IFormDepartmentSelectCallback() {
					@Override
					public void onFormdepartmentSelect(View view, Intent intent, FormDeparmentSelectNew formDepartmentSelect) {
						tmpFormDepartmentSelect = formDepartmentSelect;
						startActivityForResult(intent, 23);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				});

				// Every object from convertLanaguageObject is used from here on instead of the raw
				// layout object. It is also what gets stored in mObjectMap, so lookups by field id
				// return the converted instance.
				continue;

			} else if (tempObject instanceof FormEmployee) {
				/**
				 * 人员
				 */
				final FormEmployee data = (FormEmployee) tempObject;

				final FormEmployeeSelectNew employeeSelect = new FormEmployeeSelectNew(mContext, data);
				employeeSelect.setCanEdit(eidtable);
				employeeSelect.setIsCreate(isCreate);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								employeeSelect.setCanEdit(false);
								break;
							}

						}
					}
				}

				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				if (formDataDetail != null) {

					ArrayList<EmployeeInfo> employees = new ArrayList<>();

					if (formDataDetail.getDataOptions() != null) {

						for (FormDataOption dataOption : formDataDetail.getDataOptions()) {
							EmployeeInfo employee = new EmployeeInfo();
							employee.setId(dataOption.getOptionId());
							employee.setName(dataOption.getContent());
							employees.add(employee);

						}
					}

					if (employees.size() > 0) {
						employeeSelect.setValues(employees);
					}
				}

				employeeSelect.setFormEmplyeeSelectCallback(new FormEmployeeSelectNew.IFormEmployeeSelectCallback() {
					@Override
					public void onFormEmplyeeSelect(View v, int fromType, Intent intent, FormEmployeeSelectNew formEmployeeSelect) {
						tmpFormEmployeeSelect = formEmployeeSelect;

						// The picker intent is rebuilt from dataDetails, not this row's
						// rowDataDetails. Results return under request code 24.
						Intent intentNew = Utility.getFormEmployeeIntent(intent, data, dataDetails, FormDataTableDetailActivity.this);

						startActivityForResult(intentNew, 24);
						overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
					}
				});

				employeeSelect.setonIformDataImplement(this);

				// A current-employee default is queued only on create. It is filled with the login
				// user after the loop.
				if (data.isCurrentEmployee()) {
					if (isCreate) {
						mDrallingEmployeeSelectNewList.add(employeeSelect);
					}
				}

				filedLayout.addView(employeeSelect);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormNumber) {
				/**
				 * 数字
				 */
				final FormNumber data = (FormNumber) tempObject;

				final FormNumberEditTextNew formNumberEditText = new FormNumberEditTextNew(mContext, data);
				formNumberEditText.setDatadetailValues(mFlowform.getDataDetailbyFeildId(data.getFieldId()));

				formNumberEditText.setPermission(eidtable);
				formNumberEditText.setSaveType(mSaveType);
				formNumberEditText.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formNumberEditText.setPermission(false);
								break;
							}

						}
					}
				}

				formNumberEditText.setonIformDataImplement(this);

				filedLayout.addView(formNumberEditText);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormEmail) {
				/**
				 * 邮件
				 */
				final FormEmail data = (FormEmail) tempObject;

				final FormEmailEditTextNew formEmailEditText = new FormEmailEditTextNew(mContext, data);
				formEmailEditText.setDatadetailValues(mFlowform.getDataDetailbyFeildId(data.getFieldId()));

				formEmailEditText.setPermission(eidtable);
				formEmailEditText.setSaveType(mSaveType);
				formEmailEditText.setIsCreate(isCreate);

				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formEmailEditText.setPermission(false);
								break;
							}

						}
					}
				}

				formEmailEditText.setonIformDataImplement(this);

				filedLayout.addView(formEmailEditText);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormMobile) {
				/**
				 * 手机
				 */
				final FormMobile data = (FormMobile) tempObject;

				final FormMobileEditTextNew editTextNew = new FormMobileEditTextNew(mContext, data);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				editTextNew.setDatadetailValues(formDataDetail);
				editTextNew.setSaveType(mSaveType);
				editTextNew.setPermission(eidtable);
				editTextNew.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								editTextNew.setPermission(false);
								break;
							}

						}
					}
				}

				editTextNew.setonIformDataImplement(this);

				filedLayout.addView(editTextNew);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				if (!isCreate && formDataDetail != null) {
					editTextNew.checkUnique();
				}

				continue;

			} else if (tempObject instanceof FormTelphone) {
				/**
				 * 电话
				 */
				final FormTelphone data = (FormTelphone) tempObject;

				final FormTelephoneEditTextNew telEditText = new FormTelephoneEditTextNew(mContext, data);
				FormDataDetail formDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				telEditText.setDatadetailValues(formDataDetail);
				telEditText.setSaveType(mSaveType);
				telEditText.setPermission(eidtable);
				telEditText.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								telEditText.setPermission(false);
								break;
							}

						}
					}
				}

				telEditText.setonIformDataImplement(this);

				filedLayout.addView(telEditText);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				if (!isCreate && formDataDetail != null) {
					telEditText.checkUnique();
				}

				continue;

			} else if (tempObject instanceof FormFileComponent) {
				/**
				 * 附件
				 */
				final FormFileComponent data = (FormFileComponent) tempObject;

				final FormfileNewView formfileNewView = new FormfileNewView(mContext, data);
				formfileNewView.setCanEditAble(eidtable);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formfileNewView.setCanEditAble(false);
								break;
							}

						}
					}
				}

				formfileNewView.setIsCreate(isCreate);
				formfileNewView.setVaules(mFlowform.getDataDetailbyFeildId(data.getFieldId()));
				// Tagged with the field id so the view can be found again through filedLayout.
				formfileNewView.setTag(data.getFieldId());
				formfileNewView.setOnClickfileItemListener(new FormfileNewView.onClickfileItemListener() {
					@Override
					public void onClickWatchMore(ArrayList<FormDataOption> optionlist) {
						mTempFormFileComponent = data;
						List<Relevance> revevanceList = new ArrayList<>();
						if (optionlist != null && optionlist.size() > 0) {
							for (int i = 0; i < optionlist.size(); i++) {
								FormDataOption option = optionlist.get(i);
								Relevance relevance = new Relevance();
								relevance.setTargetId(option.getOptionId());
								relevance.setTargetName(option.getContent());
								revevanceList.add(relevance);
							}
						}
						Intent intent = new Intent();
						intent.setClass(FormDataTableDetailActivity.this, CommonRelateSelectActivity.class);
						intent.putExtra("is_from_file", true);
						intent.putExtra("common_relate_revevance_list", (Serializable) revevanceList);
						intent.putExtra("formFiles", optionlist);
						intent.putExtra("title", getString(R.string.app_attachment_title));
						intent.putExtra("common_relate_iscanedit", formfileNewView.getCanEdit());
						// The attachment list opens under request code 10010 with the options and
						// the view's current edit flag.
						startActivityForResult(intent, 10010);
					}

					@Override
					public void onclickfileListener(int postition, ArrayList<FormDataOption> optionlist) {

						try {
							FormDataOption option = optionlist.get(postition);

							if (option != null && !TextUtils.isEmpty(option.getOptionId())) {

								// An option that has an id and whose content name passes
								// Utility.isVideo opens in the video player. Anything else opens
								// the pager over all options.
								if (!TextUtils.isEmpty(option.getContent()) && Utility.isVideo(option.getContent())) {
									OpenIntentUtilty.previewVideo(mContext, option.getOptionId());
								} else {
									ArrayList<Attachment> mAttachments = new ArrayList<>();

									for (FormDataOption mOption : optionlist) {
										Attachment mAttachment = new Attachment();
										mAttachment.setId(mOption.getOptionId());
										mAttachment.setName(mOption.getContent());
										mAttachments.add(mAttachment);
									}

									Intent intent = new Intent(mContext, ImagePagerActivity.class);
									intent.putExtra("EXTRA_ATTACHEMNTS", mAttachments);
									// The pager is built from the full option list, so position
									// maps directly. Position 2 of [a, b, c] opens c.
									intent.putExtra("EXTRA_ATTACHMENT_INDEX", postition);
									intent.putExtra("ISSHOWDELETE", false);
									intent.putExtra("ISBACKRESULTOK", false);
									startActivity(intent);
									overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);

									overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
								}
							} else {
								// An option without an id is reported as still uploading.
								Toast.makeText(mContext, mContext.getResources().getString(R.string.the_file_is_uploading), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onclickfileDeleteListener(final FormDataOption option) {
						AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
						dialog.setTitle(R.string.delete)
								.setMessage(getString(R.string.delete_yes_or_no) + option.getContent() + "？")
								.setPositiveButton(getString(R.string.work_flow_confirm),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												formfileNewView.deletfileItem(option);


												// The file detail is edited through dataDetailMap
												// and then saved to both stores. If the option id is
												// not found, only the view changes.
												FormDataDetail tmpFormDataDetail = dataDetailMap.get(data.getFieldId());
												if (tmpFormDataDetail != null && tmpFormDataDetail.getDataOptions() != null && tmpFormDataDetail.getDataOptions().size() > 0) {

													for (FormDataOption formDataOption:tmpFormDataDetail.getDataOptions()) {

														if (formDataOption != null && !TextUtils.isEmpty(formDataOption.getOptionId()) && !TextUtils.isEmpty(option.getOptionId())) {
															if (formDataOption.getOptionId().equals(option.getOptionId())) {
																tmpFormDataDetail.getDataOptions().remove(formDataOption);
																dataDetailMap.put(data.getFieldId(),tmpFormDataDetail);
																saveFormDataDatails(data.getFieldId(), tmpFormDataDetail);
																savePageData(data.getFieldId(),tmpFormDataDetail);
																// Breaking right after the remove is required.
																// Letting the for-each go on over a list it has just
																// changed would throw
																// ConcurrentModificationException.
																break;
															}
														}
													}
												}

												dialog.dismiss();
											}
										}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						dialog.show().setCanceledOnTouchOutside(true);
					}

					@Override
					public void onclickAddlistener() {
						AlertDialog.Builder builder = new AlertDialog.Builder(FormDataTableDetailActivity.this);
						builder.setTitle(getResourcesString(R.string.select_way_to_upload));
						builder.setItems(getResources().getStringArray(R.array.form_drop_select_file_menu),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										mTempFormFileFieldId = data.getFieldId();
										isSelectFile = true;
										// The field id and isSelectFile are recorded before
										// anything launches. Choice 0 picks photos (request 28), 1
										// uses the camera, and any other choice picks files
										// (request 1000).
										if (which == 0) {
											OpenIntentUtilty.selectMultiPhoto(FormDataTableDetailActivity.this, 28, 0, data.isSingle());
										} else if (which == 1) {
											doCapturePhotoFromCamera();
										} else {
											OpenIntentUtilty.selectFile(FormDataTableDetailActivity.this, 1000, data.getFieldId(), data.isSingle());
										}
										dialog.dismiss();
									}
								});
						builder.show();
					}
				});

				formfileNewView.setonIformDataImplement(this);
				filedLayout.addView(formfileNewView);

				if (data.getRelateField() != null) {
					relateFieldList.add(data.getRelateField());
				}

				continue;

			} else if (tempObject instanceof FormImageComponent) {
				/**
				 * 图片
				 */
				final FormImageComponent data = (FormImageComponent) tempObject;

				final FormImageNewView formimageview = new FormImageNewView(mContext, data);
				formimageview.setCanEditAble(eidtable);
				formimageview.setIsCreate(isCreate);
				if (eidtable) {
					if ((mFieldWritesMapList != null) && (mFieldWritesMapList.size() > 0)) {

						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String,Boolean> map = mFieldWritesMapList.get(i);

							if((map.get(data.getFieldId())!=null)&&(!map.get(data.getFieldId())))
							{
								formimageview.setCanEditAble(false);
								break;
							}

						}
					}
				}

				formimageview.setOnClickImageItemListener(new FormImageNewView.onClickImageItemListener() {
					@Override
					public void onDeleteImage(FormDataOption option) {

						formimageview.removeImageView(option);
						// Drops the matching pending local upload, if any, before the stored value
						// is rewritten.
						if (formImageuploadlist != null && formImageuploadlist.size() > 0) {
							FormlocaImage image = new FormlocaImage();
							for (FormlocaImage mimage : formImageuploadlist) {
								if (mimage.getId().equals(option.getOptionId())) {
									image = mimage;
									break;
								}
							}
							formImageuploadlist.remove(image);
						}
						
						// The stored detail is replaced by one built from the view's current
						// options. Its FormField carries only the field id.
						FormDataDetail tmpFormDataDetail = new FormDataDetail();
						tmpFormDataDetail.setDataOptions(formimageview.getImageOptions());

						FormField candidateField = new FormField();
						candidateField.setId(data.getFieldId());

						tmpFormDataDetail.setField(candidateField);

						saveFormDataDatails(data.getFieldId(), tmpFormDataDetail);
						savePageData(data.getFieldId(),tmpFormDataDetail);
						dataDetailMap.put(data.getFieldId(),tmpFormDataDetail);
					}

					@Override
					public void onClickItemImage(FormDataOption option) {
						ArrayList<FormDataOption> optionList = formimageview.getImageOptions();
						int index = 0;
						ArrayList<Attachment> attachemnts = new ArrayList<Attachment>();
						for (FormDataOption dataOption : optionList) {
							// "addimageview" and "empty" options are placeholders and are left out
							// of the preview. An option whose id equals its local path is a local
							// file and is passed by path; otherwise it is passed by server id.
							if (!dataOption.getOptionId().equals("addimageview") && !dataOption.getOptionId().equals("empty")) {
								Attachment attach = new Attachment();

								if (dataOption.getOptionId().equals(dataOption.getLocalpath())) {
									attach.setLocapath(dataOption.getOptionId());
								} else {
									attach.setId(dataOption.getOptionId());
								}
								attach.setName(dataOption.getContent());
								attachemnts.add(attach);
							}
						}
						// The index is that of the last attachment matching the tapped option, and
						// defaults to 0. Options [img1, addimageview, img2] with img2 tapped give
						// attachments [img1, img2] and index 1.
						for (Attachment attachment : attachemnts) {
							if (TextUtils.isEmpty(attachment.getId())) {
								if (option.getOptionId().equals(attachment.getLocapath())) {
									index = attachemnts.indexOf(attachment);
								}
							} else {
								if (option.getOptionId().equals(attachment.getId())) {
									index = attachemnts.indexOf(attachment);
								}
							}
						}
						if (attachemnts.size() > 0) {
							// No preview opens when only placeholders are present.
							WidgetUtils.previewWorkflowImage(FormDataTableDetailActivity.this, findViewById(R.id.root_layout), filedLayout, formimageview, index, attachemnts);
						}

					}

					@Override
					public void onClickAddImage() {
						AlertDialog.Builder dialog = new AlertDialog.Builder(FormDataTableDetailActivity.this);
						dialog.setTitle(getString(R.string.select_way_to_upload));
						// The field id is recorded in mTempTakePhotoFormImageFiledId when an item
						// is chosen, separate from the file component's id.
						dialog.setItems(data.isOnlyPhoto() ? getResources().getStringArray(R.array.form_drop_menu_only_take_photo) : getResources().getStringArray(R.array.form_drop_menu), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								mTempTakePhotoFormImageFiledId = data.getFieldId();

								// In photo-only mode every choice goes to the camera. Otherwise 0
								// is the gallery (single or multiple per isSingle), 1 the camera,
								// and any other choice the doodle screen, all under request code
								// 28.
								if (data.isOnlyPhoto()) {
									doCapturePhotoFromCamera();
								} else {

									if (which == 0) {
										if (data.isSingle()) {
											OpenIntentUtilty.selectPhotot(FormDataTableDetailActivity.this, 28, false, true, false, false);
										} else {
											OpenIntentUtilty.selectMultiPhoto(FormDataTableDetailActivity.this, 28, false);
										}

									} else if (which == 1) {
										doCapturePhotoFromCamera();
									} else {
										Intent intent = new Intent(FormDataTableDetailActivity.this, DoodleActivity.class);
										startActivityForResult(intent, 28);
									}
								}
							}
						});
						dialog.show();
					}
				});

				FormDataDetail tmpFormDataDetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());


				// An empty list is the fallback when no detail exists. A detail whose options are
				// null still passes null.
				ArrayList<FormDataOption> tmpFormDataOptions = new ArrayList<FormDataOption>();

				if (tmpFormDataDetail != null) {
					tmpFormDataOptions = tmpFormDataDetail.getDataOptions();
				}
				formimageview.setformImageVauls(tmpFormDataOptions);
				formimageview.setTag(data.getFieldId());

				formimageview.setonIformDataImplement(this);

				filedLayout.addView(formimageview);

				if ((data != null) && (data.getRelateField() != null)) {
					relateFieldList.add(data.getRelateField());
				}

				continue;
			}
			else if (isFormOperatorVo) {
				// Operator fields ignore eidtable and the write map. Only isEdit can make them
				// read-only.
				FormOperatorVo data = (FormOperatorVo) tempObject;

				FormOperationEditTextNew operationEditText = new FormOperationEditTextNew(mContext, data);
				operationEditText.setonIformDataImplement(this);

				FormDataDetail tempFormDatadetail = mFlowform.getDataDetailbyFeildId(data.getFieldId());

				// A stored value is shown as-is; empty or null content shows "".
				if (!TextUtils.isEmpty(tempFormDatadetail.getContent())) {
					operationEditText.setvalue(tempFormDatadetail.getContent());
				} else {
					operationEditText.setvalue("");
				}

				if (!data.isEdit()) {
					operationEditText.setPermission(false);
				}
				filedLayout.addView(operationEditText);


				if ((data != null) && (data.getRelateField() != null)) {
					relateFieldList.add(data.getRelateField());
				}

				continue;
			} else if (tempObject instanceof FormOthers) {
				/**
				 * 其他组件
				 */
				final FormOthers data = (FormOthers) tempObject;

				// Other components get a view only: no listener, no data and no relate field.
				final FormOtherNew formOtherNew = new FormOtherNew(mContext, data);
				filedLayout.addView(formOtherNew);
			} else {
				continue;
			}
		}

		// One try block covers all the post-loop steps. An exception in any earlier step skips
		// every later one, including controlShowOrHide, and it is only printed.
		try {
			if (mDrallingEmployeeSelectNewList.size()>0){
				for (int j =0;j<mDrallingEmployeeSelectNewList.size();j++){
					FormEmployeeSelectNew formEmployeeSelectNew = mDrallingEmployeeSelectNewList.get(j);
					String userId = SharedPreferencesUtil.getLoginUserId(mContext);
					// A missing login user id skips the default.
					if (!TextUtils.isEmpty(userId)){
						drillingEmployeeWigetData(userId,formEmployeeSelectNew);
					}
				}
			}
			// mDrallingCommonRelateList and mDrallingDetailList are parallel. Entries are always
			// added in pairs, so index i in one matches index i in the other.
			if (mDrallingCommonRelateList.size()>0){
				int size = mDrallingCommonRelateList.size();

				for (int i = 0; i < size; i++) {
					final FormCommonRelateVo data = mDrallingCommonRelateList.get(i);

					FormDataDetail temFormDataDetails = mDrallingDetailList.get(i);

					List<FormDataOption> dataOptions = temFormDataDetails.getDataOptions();
					// The list is non-empty, because a pair is queued only when it has options.
					// The last option is the one that drives drilling. For options [a, b], "b" is
					// used.
					FormDataOption tempDataOption = dataOptions.get(dataOptions.size() - 1);
					String paramsValues = tempDataOption.getOptionId();
					drillingCommonRelateWidget(data, paramsValues);
				}
			}

			/**
			 * 新建时触发运算
			 */
			if (isCreate) {
				// Operators are recalculated on create only, after defaults are filled, so
				// calculations see them.
				refreshOperatorValueNew();
			}
			// Show/hide runs last, once every view and default is in place.
			controlShowOrHide();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
