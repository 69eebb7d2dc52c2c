package com.zalmevel.teams.activity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.IAPiPermissionListener;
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
import com.zalmevel.teams.custom.form.FormFoldViewNew;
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
import com.zalmevel.teams.custom.form.FormSliderCompontNew;
import com.zalmevel.teams.custom.form.FormSpinnerViewNew;
import com.zalmevel.teams.custom.form.FormTabNew;
import com.zalmevel.teams.custom.form.FormTelephoneEditTextNew;
import com.zalmevel.teams.custom.form.FormfileNewView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.customer.CustomerAddressActivity;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.RelateDataTableVo;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.form.DataTable;
import com.zalmevel.teams.model.form.DateComponent;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.DividingLine;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormCash;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormEmail;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormFileComponent;
import com.zalmevel.teams.model.form.FormFold;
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
import com.zalmevel.teams.model.form.FormSlider;
import com.zalmevel.teams.model.form.FormTabOptionTitle;
import com.zalmevel.teams.model.form.FormTabVo;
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
 * Screen for filling in a new workflow form. It renders the layout as form widgets, wires each one
 * to pickers and scanners through startActivityForResult, and listens for value changes through
 * IFormViewsDataResultListener.
 */
public class NewCreateWorkflowActivity extends SwipeBaseActivity implements
		View.OnClickListener, IAPiPermissionListener,IFormViewsDataResultListener {
	private LinearLayout filedLayout;
	private Form mForm;
	/**
	 * One map per source; a field id mapped to false in any of them is read-only. A missing key
	 * leaves the field editable.
	 */
	private List<Map<String, Boolean>> mFieldWritesMapList;
	private List<Map<String, Boolean>> mFieldReadsMapList;
	/**
	 * Targets for pending results. mFormDataTable is set on row add or edit, mClickFormDataTable
	 * on invoice add, and mClickScanFormDataTable on scan.
	 */
	private FormDataTable mFormDataTable,  mClickFormDataTable,mClickScanFormDataTable;
	private FormDeparmentSelectNew mFormDepartmentSelect;
	private FormEmployeeSelectNew mFormEmployeeSelect;
	private FormManage mFormManage;
	private FormCommonRelateVo mTempFormCommonRelateVo,mDataTableFormCommonRelateVo;
	private FormInvoiceVo mTempFormInvoiceVo,mDataTableFormInvoiceVo;
	private FormSignatureNew mFormSignatureNew;
	private FormSignatureVo mFormSignatureVo;
	private FormFileComponent mTempFormFileComponent;
	private String mTempFormFileFieldId;
	private FormMapVo mTempFormMapVo;
	private String mTempTakePhotoFormImageFiledId;
	/**
	 * These say whether an invoice or scan result belongs to a data table rather than to a
	 * main-form field.
	 */
	private boolean hasClickDataTableAddInvoice=false,hasClickDataTableScan =false;
	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();
	private ArrayList<FormDataDetail> mFormDataDetails = new ArrayList<FormDataDetail>();
	private ArrayList<Object> objects = new ArrayList<Object>();
	/**
	 * mTempObjects collects the raw layout objects plus every data-table sub-field, for tab and
	 * fold visibility lookups.
	 */
	private ArrayList<Object> mDataTableObjects = new ArrayList<Object>();
	private ArrayList<Object> mTempObjects = new ArrayList<Object>();
	private ArrayList<RelateFields> relateFieldList = new ArrayList<RelateFields>();
	private ArrayList<RelateDataTableVo> mRelateDataTableFields= new ArrayList<RelateDataTableVo>();
	private ArrayList<FormDataTable>mRelateTableViews =new ArrayList<FormDataTable>();
	private ArrayList<String> mDefaultTabUids = new ArrayList<String>();
	private ArrayList<String> mCurrentTabUids = new ArrayList<String>();
	private ArrayList<String> mDefaultFoldHideUids = new ArrayList<String>();
	private ArrayList<FormDataTable> mTempFormDataList =new ArrayList<FormDataTable>();
	private boolean isFromCopy = false;
	/**
	 * -1 unless set elsewhere. It is passed unchanged to the id-card, cash, number, email, mobile
	 * and telephone inputs.
	 */
	private int mSaveType=-1;
	/**
	 * Drilling queues, filled during a build and drained after all views exist. The detail and
	 * relate lists are index-aligned.
	 */
	private ArrayList<FormEmployeeSelectNew> mDrallingEmployeeSelectNewList =new ArrayList<FormEmployeeSelectNew>();
	private ArrayList<FormDataDetail> mDrallingDetailList =new ArrayList<FormDataDetail>();
	private ArrayList<FormCommonRelateVo> mDrallingCommonRelateList =new ArrayList<FormCommonRelateVo>();
	public ArrayList<FormCommonRelateVo>mTempFormCommonRelateList =new  ArrayList<FormCommonRelateVo>();
	private Map<String, Object>mDateIntervalMap = new HashMap<String, Object>();
	private boolean isFromDraft = false;
	/**
	 * Data-table sub-field entities keyed by field id, both visible and invisible.
	 */
	private Map<String, Object>mObjectMap = new HashMap<String, Object>();
	private ArrayList<String>mNotCalculateListId = new ArrayList<String>();
	/**
	 * Set when the file-field upload menu is used, so the shared photo result (28) goes to the
	 * file widget.
	 */
	private boolean isSelectFile=false;

	/**
	 * Rebuilds the whole form from a list of layout objects, one view per object, in list order.
	 * It can run more than once, so every per-build list is cleared first. Each widget is built in
	 * its own try block, so an exception in one field is printed and skipped and the rest of the
	 * form still appears. Some steps need every view to exist first: read-only and required
	 * checks, default tab and fold hiding, drilling of default values, and the operator refresh.
	 * Those run after the loop.
	 */
	private void setFormfield(ArrayList<Object> obj) {
		// A draft that comes with saved detail values switches the build into copy mode, so every
		// widget below is prefilled from its stored value. The flag is cleared again at the end of
		// this method only for drafts.
		if (isFromDraft) {
			if (Constants.mDraftFormDataDetailList != null
					&& Constants.mDraftFormDataDetailList.size() > 0) {
				isFromCopy = true;
			}
		}
		// Old views must go before addBaseInfo, otherwise a rebuild would stack a second form
		// under the first.
		filedLayout.removeAllViews();
		mTempFormCommonRelateList.clear();
		addBaseInfo();
		relateFieldList.clear();
		mRelateDataTableFields.clear();
		mRelateTableViews.clear();
		// The relate field list starts from the shared temp list, and each widget then appends its
		// own relate field.
		if (Constants.mTempRelateFields != null
				&& Constants.mTempRelateFields.size() > 0) {
			relateFieldList.addAll(Constants.mTempRelateFields);
		}
		mTempObjects.clear();
		mDefaultTabUids.clear();
		mCurrentTabUids.clear();
		mDefaultFoldHideUids.clear();
		mDrallingDetailList.clear();
		mDrallingCommonRelateList.clear();
		mDrallingEmployeeSelectNewList.clear();
		// A null or empty list copies nothing into mTempObjects.
		if (obj != null && obj.size() > 0) {
			mTempObjects.addAll(obj);
		}
		for (Object object : obj) {
			// The converted object may be a different instance from the list entry. The instanceof
			// chain below tests the converted value, while mTempObjects above holds the
			// unconverted entries.
			object = Utility.convertLanaguageObject(object, mContext);
			if (object instanceof FormText) {
				try {
					final FormText mFormText = (FormText) object;
					FormDataDetail formDataDetail= null;
					if (isFromCopy) {
						formDataDetail = getFormDataDetailByFieldId(mFormText.getFieldId());
					}
					FormEditTextNew mFormEditTextNew = new FormEditTextNew(
							mContext, mFormText,formDataDetail);
					mFormEditTextNew.setSaveType(2);
					mFormEditTextNew.setIsCreate(true);
					mFormEditTextNew
							.setOnClickEditRich(new FormEditTextNew.OnClickEditRich() {

								@Override
								public void onClick(FormText formText,
										String mContent) {
									// Request code 1100 is the rich-text editor result for text
									// fields.
									OpenIntentUtilty.gotoRichEdit(
											(Activity) mContext,
											1100,
											formText, mContent);
								}
							});
					mFormEditTextNew
							.setOnClickScan(new FormEditTextNew.OnClickScan() {
								
								@Override
								public void onScan(FormText formText) {
									// Request code 1099 is shared by text scans, relate scans and
									// data-table scans. The scanned object travels in the "OBJECT"
									// extra.
									Intent scanInten =new Intent();
									scanInten.putExtra("OBJECT", formText);
									scanInten.setClass(mContext, ScanActivity.class);
									startActivityForResult(scanInten, 1099);
									overridePendingTransition(R.anim.animation_right_in,
											R.anim.animation_left_out);
								}
							});
					objects.add(mFormText);
					if (mFormText.getRelateField() != null) {
						relateFieldList.add(mFormText.getRelateField());
					}
					// a field marked false in any write map is read-only
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormText.getFieldId()) != null) {
								if (!mapValue.get(mFormText.getFieldId())) {
									mFormEditTextNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormEditTextNew.setonIformDataImplement(this);
					filedLayout.addView(mFormEditTextNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormSlider) {
				try {
					FormSlider mFormSlider = (FormSlider) object;
					FormSliderCompontNew mFormSliderCompontNew = new FormSliderCompontNew(
							mContext, mFormSlider);
					objects.add(mFormSlider);
					if (mFormSlider.getRelateField() != null) {
						relateFieldList.add(mFormSlider.getRelateField());
					}
					filedLayout.addView(mFormSliderCompontNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormFold) {
				try {
					final FormFold mFormFold = (FormFold) object;
					FormFoldViewNew mFormFoldViewNew = new FormFoldViewNew(
							mContext, mFormFold);
					// The fold's hidden state is recorded so its contents can be collapsed after
					// the loop. Folds without a field id cannot be addressed and are left open.
					if (mFormFold != null && mFormFold.isHide()) {
						if (!TextUtils.isEmpty(mFormFold.getFieldId())) {
							mDefaultFoldHideUids.add(mFormFold.getFieldId());
						}
					}
					mFormFoldViewNew.setOnClickImp(new FormFoldViewNew.OnClickImp() {

						@Override
						public void onClick() {
							// The order matters: the view is updated from the old state and the
							// flag is flipped afterwards. So a hidden fold is shown (true) and an
							// open one is hidden (false).
							if (mFormFold.isHide()) {
								WidgetUtils.setShorOrHideFoldWidget(mFormFold
										.getFieldId(), true, mTempObjects,
										filedLayout);
							} else {
								WidgetUtils.setShorOrHideFoldWidget(mFormFold
										.getFieldId(), false, mTempObjects,
										filedLayout);
							}
							mFormFold.setHide(!mFormFold.isHide());
							// Opening a fold shows everything inside it. controlShowOrHide then
							// re-hides the fields whose show rules are not met.
							if (!mFormFold.isHide()) {
								controlShowOrHide();
							}
						}
					});
					filedLayout.addView(mFormFoldViewNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormIdCard) {
				try {
					FormIdCard mFormIdCard = (FormIdCard) object;
					FormDataDetail formDataDetail=null;
					if (isFromCopy) {
						formDataDetail = getFormDataDetailByFieldId(mFormIdCard.getFieldId());
					}
					FormIdCardTextNew mFormIdCardTextNew = new FormIdCardTextNew(
							mContext, mFormIdCard,formDataDetail);
					mFormIdCardTextNew.setSaveType(mSaveType);
					mFormIdCardTextNew.setIsCreate(true);
					objects.add(mFormIdCard);
					if (mFormIdCard.getRelateField() != null) {
						relateFieldList.add(mFormIdCard.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormIdCard.getFieldId()) != null) {
								if (!mapValue.get(mFormIdCard.getFieldId())) {
									mFormIdCardTextNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormIdCardTextNew.setonIformDataImplement(this);
					filedLayout.addView(mFormIdCardTextNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormProgressBar) {
				try {
					final FormProgressBar mFormProgressBar = (FormProgressBar) object;
					FormProgressBarView mFormProgressBarView = new FormProgressBarView(
							mContext, mFormProgressBar);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormProgressBar.getFieldId());
						if (formDataDetail != null) {
							mFormProgressBarView.setSelectValues(formDataDetail);
						}
					}
					mFormProgressBarView.setIsCreate(true);
					objects.add(mFormProgressBar);
					if (mFormProgressBar.getRelateField() != null) {
						relateFieldList.add(mFormProgressBar.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormProgressBar.getFieldId()) != null) {
								if (!mapValue.get(mFormProgressBar.getFieldId())) {
									mFormProgressBarView.setPermission(false);
								}
							}
						}
					}
					mFormProgressBarView.setonIformDataImplement(this);
					filedLayout.addView(mFormProgressBarView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if(object instanceof FormTabVo){
				try {
					final  FormTabVo mFormTab=(FormTabVo)object;
					// The first option of each tab group is treated as its default page and is
					// used after the loop to hide the other pages.
					if(mFormTab.getTabOptionTitle()!=null&&mFormTab.getTabOptionTitle().size()>0){
						mDefaultTabUids.add(((FormTabOptionTitle) mFormTab.getTabOptionTitle().get(0)).getUid());
					}
					final FormTabNew mFormTabNew=new FormTabNew(mContext,mFormTab);
					if(!TextUtils.isEmpty(mFormTabNew.getSelectedUid())){
						mCurrentTabUids.add(mFormTabNew.getSelectedUid());
					}
					mFormTabNew.setOnClickTabImpl(new FormTabNew.OnClickTabImpl() {
						
						@Override
						public void onClick(String Uid) {
							// mCurrentTabUids holds one uid per tab group. A click drops this
							// group's old entry (the first uid that belongs to this tab) and
							// appends the clicked one. When the list is empty, nothing is added.
							if(mCurrentTabUids.size()>0){
								if(mFormTabNew!=null&&mFormTabNew.getTabUids()!=null&&mFormTabNew.getTabUids().size()>0){
									for (int i = 0; i < mCurrentTabUids.size(); i++) {
										if(mFormTabNew.getTabUids().contains(mCurrentTabUids.get(i))){
											mCurrentTabUids.remove(i);
											break;
										}
									}
									mCurrentTabUids.add(Uid);
								}
							}
							WidgetUtils.setShorOrHideTabWidget(Uid, mTempObjects,
									filedLayout);
							// Showing a tab page reveals all its widgets. Conditional visibility
							// is then reapplied for that page.
							controlShowOrHide(Uid);
						}
					});
					filedLayout.addView(mFormTabNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (object instanceof FormInvoiceVo) {
				try {
					final FormInvoiceVo mFormInvoiceVo = (FormInvoiceVo) object;
					final FormInvoiceView mFormInvoiceView = new FormInvoiceView(
							mContext, mFormInvoiceVo);
					if(isFromCopy){
						FormDataDetail formDataDetail=getFormDataDetailByFieldId(mFormInvoiceVo.getFieldId());
						if(formDataDetail!=null){
							mFormInvoiceView.setDatadetailValues(formDataDetail);
						}
					}
					mFormInvoiceView.setIsCreate(true);
					objects.add(mFormInvoiceVo);
					if (mFormInvoiceVo.getRelateField() != null) {
						relateFieldList.add(mFormInvoiceVo.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormInvoiceVo.getFieldId()) != null) {
								if (!mapValue.get(mFormInvoiceVo.getFieldId())) {
									mFormInvoiceView.setPermission(false);
									break;
								}
							}
						}
					}
					mFormInvoiceView
							.setClickImpl(new FormInvoiceView.ClickImpl() {

								@Override
								public void clickItem(InvoiceVo invoiceVo) {
									Intent intent = new Intent();
									intent.setClass(NewCreateWorkflowActivity.this,
											InvoiceDetailActivity.class);
									intent.putExtra(Constants.INVOICE_STRING,
											invoiceVo);
									startActivity(intent);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								}

								@Override
								public void clickDelete(InvoiceVo invoiceVo) {
									// After a delete, drilling follows the last invoice still in
									// the list. An empty list clears the drilled fields.
									mFormInvoiceView.deleteInvoice(invoiceVo);
								   ArrayList<InvoiceVo>invoiceList= mFormInvoiceView.getInvoiceList();
								   if(invoiceList!=null&&invoiceList.size()>0){
									    drillingInvoiceWidgetData(mTempFormInvoiceVo, invoiceList.get(invoiceList.size()-1).getId());
								   }else{
									   clearDrillingData(mFormInvoiceVo.getFieldId());
								   }
								}

								@Override
								public void clickAdd() {
									// The flag and mTempFormInvoiceVo tell the later result which
									// invoice widget to fill. The data-table path in
									// onFormDataTableAddInVoiceClick sets the flag to true
									// instead.
									hasClickDataTableAddInvoice = false;
									mTempFormInvoiceVo = mFormInvoiceVo;
									wechatLogin();
								}
							});
					mFormInvoiceView.setonIformDataImplement(this);
					filedLayout.addView(mFormInvoiceView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormMapVo) {
				try {
					final FormMapVo mFormMapVo = (FormMapVo) object;
					FormDataDetail formDataDetail = null;
					if (isFromCopy) {
						formDataDetail=getFormDataDetailByFieldId(mFormMapVo.getFieldId());
					}
					final FormMapView mFormMapView = new FormMapView(mContext,
							mFormMapVo,formDataDetail);
					mFormMapView.setIsCreate(true);
					objects.add(mFormMapVo);
					if (mFormMapVo.getRelateField() != null) {
						relateFieldList.add(mFormMapVo.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormMapVo.getFieldId()) != null) {
								if (!mapValue.get(mFormMapVo.getFieldId())) {
									mFormMapView.setPermission(false);
									break;
								}
							}
						}
					}
					mFormMapView.setonIformDataImplement(this);
					mFormMapView
							.setOnClickAddLoactionListenerImpl(new FormMapView.OnClickAddLoactionListenerImpl() {
								@Override
								public void clickAddAddress(FormMapVo formMapVo) {
									mTempFormMapVo = formMapVo;
									// The stored value is read back from the view tagged with this
									// field id, so the address screen opens on the current
									// address. When the view is not found, nothing is started.
									View mView = filedLayout
											.findViewWithTag(formMapVo
													.getFieldId());
									if (mView instanceof FormMapView) {
										FormMapView formMapView = (FormMapView) mView;
										FormDataDetail mDetail = formMapView
												.getDataDetailValues();
										Intent addressIntent = new Intent();
										addressIntent.setClass(mContext,
												CustomerAddressActivity.class);
										addressIntent
												.putExtra(
														"EXTRA_IS_FROM_MAP_VIEW",
														true);
										if (mDetail != null) {
											addressIntent
													.putExtra(
															"EXTRA_ADDRESS",
															mDetail.getContent()!=null?mDetail.getContent():"");
											// A latitude or longitude of exactly 0 is treated as
											// unset and is not passed.
											if (mDetail.getLatitude() != 0) {
												addressIntent
														.putExtra(
																"EXTRA_LAT",
																mDetail.getLatitude());
											}
											if (mDetail.getLongitude() != 0) {
												addressIntent
														.putExtra(
																"EXTRA_LNG",
																mDetail.getLongitude());
											}
											addressIntent
													.putExtra(
															"EXTRA_CANEDIT",
															mFormMapView.getPerimission());
											addressIntent
													.putExtra(
															"EXTRA_CUSTOMERNAME",
															"");
											addressIntent
									        .putExtra(
											"EXTRA_CUSTOMERID",
											"");
										}
										// Request code 307 returns the chosen address.
										// mTempFormMapVo names the target field.
										startActivityForResult(addressIntent,
												307);
										overridePendingTransition(
												R.anim.animation_right_in,
												R.anim.animation_left_out);
									}
								}
							});
					filedLayout.addView(mFormMapView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormSignatureVo) {
				try {

					final FormSignatureVo mFormSignatureVo = (FormSignatureVo) object;
					final FormSignatureNew mFormSignatureNew = new FormSignatureNew(
							mContext, mFormSignatureVo);
					mFormSignatureNew.setIsCreate(true);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormSignatureVo.getFieldId());
						if (formDataDetail != null) {
							mFormSignatureNew.setEditValues(formDataDetail);
						}
					}
					objects.add(mFormSignatureVo);
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormSignatureVo.getFieldId()) != null) {
								if (!mapValue.get(mFormSignatureVo.getFieldId())) {
									mFormSignatureNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormSignatureNew
							.setOnClickSignatureListener(new FormSignatureNew.OnClickSignatureListener() {

								@Override
								public void onClickAddImage() {
									// The dialog's item listener is shared across signatures, so
									// the clicked widget and entity are stored on the activity
									// before the dialog opens. The local finals shadow those
									// fields, which is why this is written out in full.
									NewCreateWorkflowActivity.this.mFormSignatureNew = mFormSignatureNew;
									NewCreateWorkflowActivity.this.mFormSignatureVo = mFormSignatureVo;
									String[] items = new String[] {
											mContext.getResources().getString(
													R.string.hand_write_signature),
											mContext.getResources().getString(
													R.string.electronic_signature),
											mContext.getResources().getString(
													R.string.relieve_autograph), };
									// The theme is applied to the context before the builder is
									// created, so the dialog picks up the current theme.
									mContext.setTheme(ThemeUtils
											.getCurrentTheme().getTheme());
									AlertDialog dialog = new AlertDialog.Builder(
											mContext)
											.setTitle(R.string.alertTitle)
											.setItems(items, selectSignatureWay)
											.create();
									dialog.show();
									dialog.setCanceledOnTouchOutside(true);

								}
							});
					mFormSignatureNew.setonIformDataImplement(this);
					filedLayout.addView(mFormSignatureNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormMutilSelectVo) {
				try {
					FormMutilSelectVo mFormMutilSelectVo = (FormMutilSelectVo) object;
					FormMultiSpinnerViewNew mFormMultiSelect = new FormMultiSpinnerViewNew(
							mContext, mFormMutilSelectVo);
					mFormMultiSelect.setIsCreate(true);
					if (isFromCopy) {
						// Copy mode collects one detail per select id. Details lacking their own
						// id or a field id are dropped.
						List<FormDataDetail>formDataDetailList= new ArrayList<FormDataDetail>();
						if(mFormMutilSelectVo.getSelectIds()!=null){
							for (int i = 0; i < mFormMutilSelectVo.getSelectIds().size(); i++) {
								FormDataDetail formDataDetail =getFormDataDetailByFieldId((String) mFormMutilSelectVo.getSelectIds().get(i));
								 if(formDataDetail!=null&&!TextUtils.isEmpty(formDataDetail.getId())&&formDataDetail.getField()!=null&&!TextUtils.isEmpty(formDataDetail.getField().getId())){
									 formDataDetailList.add(formDataDetail);
								 }
							}
						}
						mFormMultiSelect.setDtadetailValues(formDataDetailList);
					}
					objects.add(mFormMutilSelectVo);
					if (mFormMutilSelectVo.getRelateField() != null) {
						relateFieldList.add(mFormMutilSelectVo.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							// The multi-select's permission is keyed by its first select id, not
							// by its field id. An empty or missing first id leaves the widget
							// editable.
							if (mFormMutilSelectVo.getSelectIds() != null
									&& mFormMutilSelectVo.getSelectIds().size() > 0) {
								if (!TextUtils.isEmpty((CharSequence) mFormMutilSelectVo.getSelectIds().get(0))) {
									if (mapValue.get(mFormMutilSelectVo.getSelectIds().get(0)) != null) {
										if (!mapValue.get(mFormMutilSelectVo
												.getSelectIds().get(0))) {
											mFormMultiSelect.setPermission(false);
										}
									}	
								}
							}
						}
					}
					mFormMultiSelect.setonIformDataImplement(this);
					filedLayout.addView(mFormMultiSelect);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof FormCommonRelateVo) {
				try {
					final FormCommonRelateVo mFormCommonRelateVo = (FormCommonRelateVo) object;
					mTempFormCommonRelateList.add(mFormCommonRelateVo);
					FormCommonRelateNew mFormCommonRelateNew = new FormCommonRelateNew(
							mContext, mFormCommonRelateVo);
					mFormCommonRelateNew.setOnClickScan(new FormCommonRelateNew.OnClickScan() {

						@Override
						public void onScan(FormCommonRelateVo formCommonRelateVo) {
							Intent scanInten =new Intent();
							scanInten.putExtra("OBJECT", formCommonRelateVo);
							scanInten.setClass(mContext, ScanActivity.class);
							startActivityForResult(scanInten, 1099);
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
					});
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormCommonRelateVo.getFieldId());
						if (formDataDetail != null) {
							mFormCommonRelateNew
									.setDatadetailValues(formDataDetail);
						}
					}
					mFormCommonRelateNew.setIsCreate(true);
					// The field id tag lets another relate widget find this one through
					// findViewWithTag (see getRelvCustomer in clickAdd).
					if (!TextUtils.isEmpty(mFormCommonRelateVo.getFieldId())) {
						mFormCommonRelateNew.setTag(mFormCommonRelateVo.getFieldId());
					}
					// Only "FormComponent" relates that are not set to all form data ask the
					// manager to verify permission. The field id is passed along so the
					// asynchronous reply can be matched to this widget.
					if (!TextUtils.isEmpty(mFormCommonRelateVo.getComponentKey())
							&& mFormCommonRelateVo.getComponentKey()
									.equals("FormComponent")) {
						if (!mFormCommonRelateVo.isAllFormData()) {
							mFormManage.verifyFormPermission(
									mFormCommonRelateVo,
									mBaseFormManageCallback.getCallbackId(),
									mFormCommonRelateVo.getFieldId());
						}
					}
					objects.add(mFormCommonRelateVo);
					if (mFormCommonRelateVo.getRelateField() != null) {
						relateFieldList.add(mFormCommonRelateVo
								.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormCommonRelateVo.getFieldId()) != null) {
								if (!mapValue.get(mFormCommonRelateVo
										.getFieldId())) {
									mFormCommonRelateNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormCommonRelateNew
							.setClickFormCommonRelateImpl(new FormCommonRelateNew.ClickFormCommonRelateImpl() {

								@Override
								public void clickItem(FormDataOption option) {
									WidgetUtils.gotoRelateDetail(
											NewCreateWorkflowActivity.this,
											mFormCommonRelateVo, option);
								}

								@Override
								public void clickAdd() {
									mTempFormCommonRelateVo = mFormCommonRelateVo;
									// limit the selection to the customers chosen in the linked widget
									if (!TextUtils.isEmpty(mFormCommonRelateVo
											.getRelvCustomer())) {
										View mView = filedLayout
												.findViewWithTag(mFormCommonRelateVo
														.getRelvCustomer());
										if (mView instanceof FormCommonRelateNew) {
											FormCommonRelateNew formCommonRelateNew = (FormCommonRelateNew) mView;
											ArrayList<String> mCustomerIdList = new ArrayList<String>();
											if (formCommonRelateNew != null
													&& formCommonRelateNew
															.getFormDataDetail() != null
													&& formCommonRelateNew
															.getFormDataDetail()
															.getDataOptions() != null) {
												for (int i = 0; i < formCommonRelateNew
														.getFormDataDetail()
														.getDataOptions().size(); i++) {
													FormDataOption formDataOption = (FormDataOption) formCommonRelateNew
															.getFormDataDetail()
															.getDataOptions()
															.get(i);
													if (formDataOption != null
															&& !TextUtils
																	.isEmpty(formDataOption
																			.getOptionId())) {
														mCustomerIdList
																.add(formDataOption
																		.getOptionId());
													}
												}
											}
											if (mCustomerIdList.size() > 0) {
												mFormCommonRelateVo
														.setCustomerId(TextUtils
																.join(",",
																		mCustomerIdList));
											} else {
												mFormCommonRelateVo
														.setCustomerId("");
											}
										}
									} else {
										mFormCommonRelateVo.setCustomerId("");
									}
									WidgetUtils.gotoAddRelate(
											NewCreateWorkflowActivity.this,
											mFormCommonRelateVo, true,
											305,
											new ArrayList<String>());
								}

								@Override
								public void clickDelete(FormDataOption option) {
									FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormCommonRelateVo
											.getFieldId());
									if (formDataDetail != null
											&& formDataDetail.getDataOptions() != null
											&& option != null) {
										formDataDetail.getDataOptions().remove(
												option);
										// The remaining last option drives drilling again. When
										// the list becomes empty, the drilled values are cleared
										// instead of kept.
										if (formDataDetail.getDataOptions().size() > 0) {
											drillingCommonRelateWidget(
													mFormCommonRelateVo,
													((FormDataOption) formDataDetail
															.getDataOptions()
															.get(formDataDetail
																	.getDataOptions()
																	.size() - 1))
															.getOptionId());
										} else {
											clearDrillingData(mFormCommonRelateVo.getFieldId());
										}
										// Recalculation runs on the updated detail, after the
										// option has been removed.
										CalculateResultData(mFormCommonRelateVo
												.getFieldId(), formDataDetail);
										if(mFormCommonRelateVo!=null){
											// Removing a data-source option can change which
											// fields are visible, so show and hide rules are
											// re-run. For the vacation module, the skip list is
											// emptied and operators are fully recalculated.
											if("DataSource".equals(mFormCommonRelateVo.getComponentKey())){
												controlShowOrHide();
												if(!TextUtils.isEmpty(mTempFormCommonRelateVo.getSourceModule())&&mTempFormCommonRelateVo.getSourceModule().equals("vacation")){
													if (mNotCalculateListId!=null) {
														mNotCalculateListId.clear();
													}
													refreshOperatorValueNew(true);
												}
											}
										}
									}
								}

								@Override
								public void clickWatchMore() {
									mTempFormCommonRelateVo = mFormCommonRelateVo;
									FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormCommonRelateVo
											.getFieldId());
									List<Relevance> relatedList = new ArrayList<Relevance>();
									if (formDataDetail != null
											&& formDataDetail.getDataOptions() != null) {
										List<FormDataOption> mDataOptions = formDataDetail
												.getDataOptions();
										if (mDataOptions != null
												&& mDataOptions.size() > 0) {
											for (int i = 0; i < mDataOptions
													.size(); i++) {
												FormDataOption formDataOption = mDataOptions
														.get(i);
												Relevance relevance = new Relevance();
												relevance
														.setTargetId(formDataOption
																.getOptionId());
												relevance
														.setTargetName(formDataOption
																.getContent());
												relatedList.add(relevance);
											}
										}
									}
									WidgetUtils
											.gotoCommonRelateList(
													mFormCommonRelateVo,
													NewCreateWorkflowActivity.this,
													true,
													mFieldWritesMapList,
													relatedList,
													306);
								}
							});
					mFormCommonRelateNew.setonIformDataImplement(this);
					FormDataDetail formDataDetail = mFormCommonRelateNew
							.getFormDataDetail();
					// A relate widget is queued for drilling only when it is marked default and
					// already carries at least one option. The actual drilling happens after the
					// loop.
					if (mFormCommonRelateVo.isDefault()&& formDataDetail != null
							&& formDataDetail.getDataOptions() != null
							&& formDataDetail.getDataOptions().size() > 0) {
						mDrallingCommonRelateList.add(mFormCommonRelateVo);
						mDrallingDetailList.add(formDataDetail);
					}
					filedLayout.addView(mFormCommonRelateNew);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof FormSingleImageVo) {
				try {
					FormSingleImageVo mFormSingleImageVo = (FormSingleImageVo) object;
					FormSingleImage mFormSingleImage = new FormSingleImage(
							mContext, mFormSingleImageVo);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormSingleImageVo.getFieldId());
						if (formDataDetail != null) {
							mFormSingleImage
									.setDatadetailValues(formDataDetail);
						}
					}
					mFormSingleImage.setIsCreate(true);
					objects.add(mFormSingleImageVo);
					if (mFormSingleImageVo.getRelateField() != null) {
						relateFieldList.add(mFormSingleImageVo
								.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormSingleImageVo.getFieldId()) != null) {
								if (!mapValue.get(mFormSingleImageVo
										.getFieldId())) {
									mFormSingleImage.setPermission(false);
									break;
								}
							}
						}
					}
					mFormSingleImage.setonIformDataImplement(this);
					filedLayout.addView(mFormSingleImage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof FormMultiImageVo) {
				try {
					final FormMultiImageVo mFormMultiImageVo = (FormMultiImageVo) object;
					final FormMultiImage mFormMultiImage = new FormMultiImage(
							mContext, mFormMultiImageVo);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormMultiImageVo.getFieldId());
						if (formDataDetail != null) {
							mFormMultiImage
									.setDatadetailValues(formDataDetail);
						}
					}
					mFormMultiImage.setIsCreate(true);
					objects.add(mFormMultiImageVo);
					if (mFormMultiImageVo.getRelateField() != null) {
						relateFieldList
								.add(mFormMultiImageVo.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormMultiImageVo.getFieldId()) != null) {
								if (!mapValue.get(mFormMultiImageVo
										.getFieldId())) {
									mFormMultiImage.setPermission(false);
									break;
								}
							}
						}
					}
					mFormMultiImage.setonIformDataImplement(this);
					filedLayout.addView(mFormMultiImage);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof RatingBarVo) {
				try {
					final RatingBarVo mRatingBarVo = (RatingBarVo) object;
					final FormRatingBarViewNew mFormRatingBarViewNew = new FormRatingBarViewNew(
							mContext, mRatingBarVo);
					if (isFromCopy) {
						FormDataDetail formDataDetail =getFormDataDetailByFieldId(mRatingBarVo.getFieldId());
						if (formDataDetail != null) {
							mFormRatingBarViewNew
									.setSelectValues(formDataDetail);
						}
					}
					mFormRatingBarViewNew.setIsCreate(true);
					objects.add(mRatingBarVo);
					if (mRatingBarVo.getRelateField() != null) {
						relateFieldList.add(mRatingBarVo.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mRatingBarVo.getFieldId()) != null) {
								if (!mapValue.get(mRatingBarVo.getFieldId())) {
									mFormRatingBarViewNew.setPermission(false);
								}
							}
						}
					}
					mFormRatingBarViewNew.setonIformDataImplement(this);
					filedLayout.addView(mFormRatingBarViewNew);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof FormOperatorVo) {
				try {
					final FormOperatorVo mFormOperatorVo = (FormOperatorVo) object;
					final FormOperationEditTextNew mFormOperationEditTextNew = new FormOperationEditTextNew(
							mContext, mFormOperatorVo);
					mFormOperationEditTextNew.setonIformDataImplement(this);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormOperatorVo.getFieldId());
						if (formDataDetail != null
								&& !TextUtils.isEmpty(formDataDetail
										.getContent())) {
							mFormOperationEditTextNew.setvalue(formDataDetail
									.getContent());
						}
					}
					// Operator fields ignore the write maps; editability comes only from isEdit.
					if (!mFormOperatorVo.isEdit()) {
						mFormOperationEditTextNew.setPermission(false);
					}
					// Publishes the starting value right away, so fields that depend on this
					// operator see it before the user edits anything.
					CalculateResultData(mFormOperatorVo.getFieldId(),
							mFormOperationEditTextNew.getFormDataDetailValues());
					objects.add(mFormOperatorVo);
					if (mFormOperatorVo.getRelateField() != null) {
						relateFieldList.add(mFormOperatorVo.getRelateField());
					}
					filedLayout.addView(mFormOperationEditTextNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormRadio) {
				try {
					final FormRadio mFormRadio = (FormRadio) object;
					final FormRadioNew mFormRadioNew = new FormRadioNew(
							mContext, mFormRadio);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mFormRadio.getFieldId());
						if (formDataDetail != null) {
							mFormRadioNew.setSelectValues(formDataDetail);
						}
					}
					mFormRadioNew.setIsCreate(true);
					objects.add(mFormRadio);
					if (mFormRadio.getRelateField() != null) {
						relateFieldList.add(mFormRadio.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormRadio.getFieldId()) != null) {
								if (!mapValue.get(mFormRadio.getFieldId())) {
									mFormRadioNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormRadioNew.setonIformDataImplement(this);
					filedLayout.addView(mFormRadioNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (object instanceof Form_select) {
				try {
					final Form_select mForm_select = (Form_select) object;
					final FormSpinnerViewNew mFormSpinnerViewNew = new FormSpinnerViewNew(
							mContext, mForm_select);
					objects.add(mForm_select);
					if (mForm_select.getRelateField() != null) {
						relateFieldList.add(mForm_select.getRelateField());
					}
					mFormSpinnerViewNew.setIsCreate(true);
					if (isFromCopy) {
						FormDataDetail formDataDetail = getFormDataDetailByFieldId(mForm_select.getFieldId());
						if (formDataDetail != null) {
							mFormSpinnerViewNew
									.setDtadetailValues(formDataDetail);
						}
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mForm_select.getFieldId()) != null) {
								if (!mapValue.get(mForm_select.getFieldId())) {
									mFormSpinnerViewNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormSpinnerViewNew.setonIformDataImplement(this);
					filedLayout.addView(mFormSpinnerViewNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof DataTable) {
				try {
					
					DataTable mDataTable = (DataTable) object;
					 // This local shadows the activity field of the same name. The field is
					 // assigned only when a row is added or clicked, from the view passed to the
					 // callback.
					 FormDataTable mFormDataTable = new FormDataTable(
								mContext);
					 // Relate tables are stored in two lists at the same index, so the entity and
					 // its view stay paired.
					 if(mDataTable!=null&&mDataTable.getRelateDataTable()!=null){
						 mRelateDataTableFields.add(mDataTable.getRelateDataTable());
						 mRelateTableViews.add(mFormDataTable);
					 }
					// The sub-form layout is parsed from the table's layout string, honoring the
					// read maps.
					GetFormLayout getFormLayout = new GetFormLayout(1);
					mFormDataTable.setDataTable(mDataTable);
					getFormLayout.setFieldReadList(mFieldReadsMapList);
					String title ="";
					try {
						final ArrayList<Object> mFormLayout = getFormLayout.getFormLayout(new JSONArray(mDataTable.getLayoutDetailStr()));
						
						 if(mFormLayout!=null&&mFormLayout.size()>0){
							 for (int i = 0; i < mFormLayout.size(); i++) {
								 Object object2 = mFormLayout.get(i);
								if(object2 instanceof FormBaseEntity){
									FormBaseEntity baseEntity= (FormBaseEntity) object2;
									// Visible sub-fields are registered by field id with their
									// titles shown. Invisible ones are registered without changing
									// their title flag.
									if(baseEntity!=null&&!TextUtils.isEmpty(baseEntity.getFieldId())){
										baseEntity.setHideTitle(false);
										mObjectMap.put(baseEntity.getFieldId(), object2);
									}
								}
							}
						 }
						 if(getFormLayout.getInvisiableList()!=null&&getFormLayout.getInvisiableList().size()>0){
							 for (int i = 0; i < getFormLayout.getInvisiableList().size(); i++) {
								 Object object2 = getFormLayout.getInvisiableList().get(i);
								if(object2 instanceof FormBaseEntity){
									FormBaseEntity baseEntity= (FormBaseEntity) object2;
									if(baseEntity!=null&&!TextUtils.isEmpty(baseEntity.getFieldId())){
										mObjectMap.put(baseEntity.getFieldId(), object2);
									}
								}
							}
						 }
						 mFormDataTable.setFormViews(mDataTable.getSubFormId(), mFormLayout);
						 // Cleared for each table, so after the loop this list holds only the last
						 // table's layout. mTempObjects, by contrast, accumulates every table's
						 // fields so that tab and fold hiding reaches them.
						 mDataTableObjects.clear();
						 if(mFormLayout!=null&&mFormLayout.size()>0){
							 mDataTableObjects.addAll(mFormLayout);
							 mTempObjects.addAll(mFormLayout);
							 mFormDataTable
							 .setIsShowAddInvoice(isInvoiceShow(mFormLayout));
							 mFormDataTable
							 .setIsShowScan(isDataTableScanShow(mFormLayout));
						 }
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 mFormDataTable.setFieldWriteMapList(mFieldWritesMapList);
					 mFormDataTable.setFormViewsData(mFormDataDetails);
					 // The default title is the form name plus the sub-form suffix. A table's own
					 // non-empty title replaces it.
					 if(mForm!=null&&mForm.getName()!=null){
						 title=mForm.getName()+getResourcesString(R.string.title_sub_form);
					 }
					 if(!TextUtils.isEmpty(mDataTable.getTitle())){
						 title=mDataTable.getTitle();
					 }
					 final String finalTitle =title;
					 mFormDataTable.setLabel(title);
					 mFormDataTable.setDesc(mDataTable.getDescribe());
					 objects.add(mDataTable);
					 filedLayout.addView(mFormDataTable);
					// The sub-form id tag lets results from request 26 find this table's view
					// again.
					mFormDataTable.setTag(mDataTable.getSubFormId());
					 mFormDataTable.setOnFormDataTableAddClickListener(new FormDataTable.IFormDataTableAddClickListener() {
						
						@Override
						public void onFormDataTableAddInVoiceClick(View view, String subFormId,
								List<Object> mOldFormViews, List<FormDataDetail> mFormViewsData,
								FormDataTable mFormDataTableView) {
							// The data-table variant routes the invoice result to this table:
							// mClickFormDataTable records it and the flag is set to true.
							mTempFormInvoiceVo=mDataTableFormInvoiceVo;
							mClickFormDataTable=mFormDataTable;
							hasClickDataTableAddInvoice=true;
							wechatLogin();
						}
						
						@Override
						public void onFormDataTablScanClick(View view, String subFormId,
								List<Object> mOldFormViews, List<FormDataDetail> mFormViewsData,
								FormDataTable mFormDataTableView) {
							// Scan results for a table row come back on the same request code 1099
							// as field scans. This flag and mClickScanFormDataTable mark the
							// result as belonging to this table.
							hasClickDataTableScan=true;
							mClickScanFormDataTable = mFormDataTable;
							Intent scanInten =new Intent();
							scanInten.putExtra("OBJECT", mDataTableFormCommonRelateVo);
							scanInten.setClass(mContext, ScanActivity.class);
							startActivityForResult(scanInten, 1099);
							overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation_left_out);
						}
						
						@Override
						public void onFormDataTableAddClick(View view,
								String subFormId,
								List<Object> mOldFormViews,
								final List<FormDataDetail> mFormViewsData,FormDataTable mFormDataTableView) {
							NewCreateWorkflowActivity.this.mFormDataTable = mFormDataTableView;
							 Intent intent = new Intent(
									 mContext,
										FormDataTableDetailActivity.class);
							// Add and edit both use request code 26. Add sends EXTRA_ISCREATE true
							// and no row index; a row click sends false plus EXTRA_ROWINDEX.
							intent.putExtra(
									"EXTRA_EIDTABLE",
									true);
							// The layout string and the combined detail list are handed over
							// through static fields on Constants, not through the intent. They are
							// overwritten on every add or row click.
							Constants.mTempLayoutString =mDataTable.getLayoutDetailStr();
							intent.putExtra(
									"EXTRA_FIELD_WRITES",
									(Serializable) mFieldWritesMapList);
							intent.putExtra(
									"EXTRA_FIELD_READS",
									(Serializable) mFieldReadsMapList);
							intent.putExtra(
									"EXTRA_TITLE",
									finalTitle);
							intent.putExtra(
									"EXTRA_ISCREATE",
									true);
							intent.putExtra(
									"EXTRA_SUBFORMID",
									 subFormId);
							intent.putExtra("EXTRA_FORMID", mForm.getId());
							// row data plus the main form's top-level values
							ArrayList<FormDataDetail>mFormDetailList= new ArrayList<FormDataDetail>();
							mFormDetailList.addAll(mFormViewsData);
							if(mFormDataDetails!=null&&mFormDataDetails.size()>0){
								for (int i = 0; i < mFormDataDetails.size(); i++) {
									if(mFormDataDetails.get(i)!=null&&mFormDataDetails.get(i).getDataIndex()==0){
										mFormDetailList.add(mFormDataDetails.get(i));
									}
								}
							}
							Constants.mFormDataDetailList=mFormDetailList;
							 startActivityForResult(intent,
										26);
							
						}
					});
					 mFormDataTable
						.setOnTableRowClickListener(new FormDataTable.ITableRowClickListener() {
							@Override
							public void onTableRowClick(
									List<Object> mOldFormViews,
									final List<FormDataDetail> mFormViewsData,
									int viewIndex,FormDataTable mFormDataTableView) {
								NewCreateWorkflowActivity.this.mFormDataTable = mFormDataTableView;
								Intent intent = new Intent(
										mContext,
										FormDataTableDetailActivity.class);
								intent.putExtra(
										"EXTRA_EIDTABLE",
										true);
								Constants.mTempLayoutString =mDataTable.getLayoutDetailStr();
								intent.putExtra(
										"EXTRA_FIELD_WRITES",
										(Serializable) mFieldWritesMapList);
								intent.putExtra(
										"EXTRA_FIELD_READS",
										(Serializable) mFieldReadsMapList);
								intent.putExtra(
										"EXTRA_TITLE",
										finalTitle);
								intent.putExtra(
										"EXTRA_ISCREATE",
										false);
								intent.putExtra(
										"EXTRA_ROWINDEX",
										viewIndex);
								intent.putExtra(
										"EXTRA_SUBFORMID",
										mDataTable.getSubFormId());
								intent.putExtra("EXTRA_FORMID", mForm.getId());
								ArrayList<FormDataDetail>mFormDetailList= new ArrayList<FormDataDetail>();
								mFormDetailList.addAll(mFormViewsData);
									for (int i = 0; i < mFormDataDetails.size(); i++) {
										if(mFormDataDetails.get(i)!=null&&mFormDataDetails.get(i).getDataIndex()==0){
											mFormDetailList.add(mFormDataDetails.get(i));
										}
									
								}
								Constants.mFormDataDetailList=mFormDetailList;
								startActivityForResult(
										intent,
										26);
							}
						});
					 mTempFormDataList.add(mFormDataTable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormCash) {
				try {
					FormCash mFormCash = (FormCash) object;
					FormDataDetail formDataDetail = null;
					if(isFromCopy){
						formDataDetail =getFormDataDetailByFieldId(mFormCash
								.getFieldId());
					}
					FormCashEditTextNew mFormMoneyEditTextView = new FormCashEditTextNew(
							mContext, mFormCash,formDataDetail);
					mFormMoneyEditTextView.setSaveType(mSaveType);
					mFormMoneyEditTextView.setIsCreate(true);
					objects.add(mFormCash);
					if (mFormCash.getRelateField() != null) {
						relateFieldList.add(mFormCash.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormCash.getFieldId()) != null) {
								if (!mapValue.get(mFormCash.getFieldId())) {
									mFormMoneyEditTextView
											.setPermission(false);
									break;
								}
							}
						}
					}
					mFormMoneyEditTextView.setonIformDataImplement(this);
					filedLayout.addView(mFormMoneyEditTextView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (object instanceof DateInterval) {
				try {
					DateInterval mDateInterval = (DateInterval) object;
					final DateIntervalViewNew mDateIntervalViewNew = new DateIntervalViewNew(
							mContext);
					mDateIntervalViewNew.setDateInterval(mDateInterval);
					// Keyed by the interval's field id, so later code can look up the interval
					// entity.
					mDateIntervalMap.put(mDateInterval.getFieldId(), mDateInterval);
					if (isFromCopy) {
						// Start and end are prefilled separately, each parsed with its own format.
						FormDataDetail formDataStartDetail = getDataDetailbyFeildId(mDateInterval.getStart().getFieldId());
						if(formDataStartDetail!=null){
							mDateIntervalViewNew.setStartTime(Utility.strToDate(formDataStartDetail.getContent(), mDateInterval.getStart().getFormat()));
						}
						FormDataDetail formDataEndDetail = getDataDetailbyFeildId(mDateInterval.getEnd().getFieldId());
						if(formDataEndDetail!=null){
							mDateIntervalViewNew.setEndTime(Utility.strToDate(formDataEndDetail.getContent(), mDateInterval.getEnd().getFormat()));
						}
					}
					objects.add(mDateInterval);
					if (mDateInterval.getRelateField() != null) {
						relateFieldList.add(mDateInterval.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							// Only the start field's write permission is checked. A false value
							// locks both ends of the interval.
							if (mapValue.get(mDateInterval.getStart()
									.getFieldId()) != null) {
								if (!mapValue.get(mDateInterval.getStart()
										.getFieldId())) {
									mDateIntervalViewNew.canEdit(false);
									break;
								}
							}
						}
					}
					mDateIntervalViewNew.setFormViewsDataResultListener(this);
					filedLayout.addView(mDateIntervalViewNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (object instanceof DateComponent) {
				try {
					DateComponent mDateComponent = (DateComponent) object;
					final DateSelectViewNew mDateSelectViewNew = new DateSelectViewNew(
							mContext);
					if (isFromCopy) {
						FormDataDetail formDataDetail=getDataDetailbyFeildId(mDateComponent.getFieldId());
						if(formDataDetail!=null){
							long milliseconds = Utility.strToDate(formDataDetail.getContent(), mDateComponent.getFormat());
							// A non-positive time from strToDate leaves the picker empty rather
							// than set to that value.
							if (milliseconds > 0) {
								 mDateSelectViewNew.setTime(milliseconds);
							}
						}
					}
					mDateSelectViewNew.setIsCreate(true);
					mDateSelectViewNew.setDateComponent(mDateComponent);
					objects.add(mDateComponent);
					if (mDateComponent.getRelateField() != null) {
						relateFieldList.add(mDateComponent.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mDateComponent.getFieldId()) != null) {
								if (!mapValue.get(mDateComponent.getFieldId())) {
									mDateSelectViewNew.setCanEdit(false);
									break;
								}
							}
						}
					}
					mDateSelectViewNew.setFormViewsDataResultListener(this);
					filedLayout.addView(mDateSelectViewNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (object instanceof FormParagraph) {
				FormParagraph mFormParagraph = (FormParagraph) object;
				final FormParagraphView mFormParagraphView = new FormParagraphView(
						mContext, mFormParagraph);
				objects.add(mFormParagraph);
				filedLayout.addView(mFormParagraphView);
				// Paragraphs and dividing lines are followed by a separator view. They take no
				// value and are not in a try block.
				View viewLine = LayoutInflater.from(mContext).inflate(
						R.layout.form_line_view, null);
				filedLayout.addView(viewLine);
			}

			else if (object instanceof DividingLine) {
				DividingLine mDividingLine = (DividingLine) object;
				final DividingLineView mDividingLineView = new DividingLineView(
						mContext, mDividingLine);
				objects.add(mDividingLine);
				filedLayout.addView(mDividingLineView);
				View viewLine = LayoutInflater.from(mContext).inflate(
						R.layout.form_line_view, null);
				filedLayout.addView(viewLine);
			} else if (object instanceof FormDepartment) {
				try {
					FormDepartment mFormDepartment = (FormDepartment) object;
					final FormDeparmentSelectNew mFormDeparmentSelectNew = new FormDeparmentSelectNew(
							mContext, mFormDepartment);
					if (isFromCopy) {
						FormDataDetail formDataDetail=getDataDetailbyFeildId(mFormDepartment.getFieldId());
						// The saved options are turned back into department entries (id and name
						// only). In copy mode setValues is called even when nothing was saved,
						// which gives an empty list.
						ArrayList<Department> mDepartmentList = new ArrayList<Department>();
						if(formDataDetail!=null&&formDataDetail.getDataOptions()!=null){
							for(FormDataOption formDataOption:formDataDetail.getDataOptions()){
								Department mDepartment = new Department();
								mDepartment.setId(formDataOption.getOptionId());
								mDepartment.setName(formDataOption.getContent());
								mDepartmentList.add(mDepartment);
							}
						}
						mFormDeparmentSelectNew.setValues(mDepartmentList);
					}
					mFormDeparmentSelectNew.setIsCreate(true);
					objects.add(mFormDepartment);
					if (mFormDepartment.getRelateField() != null) {
						relateFieldList.add(mFormDepartment.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormDepartment.getFieldId()) != null) {
								if (!mapValue.get(mFormDepartment.getFieldId())) {
									mFormDeparmentSelectNew.setCanEdit(false);
									break;
								}
							}
						}
					}
					mFormDeparmentSelectNew.setonIformDataImplement(this);
					filedLayout.addView(mFormDeparmentSelectNew);
					mFormDeparmentSelectNew
							.setFormDepartmentSelectCallback(new FormDeparmentSelectNew.IFormDepartmentSelectCallback() {

								@Override
								public void onFormdepartmentSelect(View v,
										Intent intent,
										FormDeparmentSelectNew mDeparmentSelectNew) {
									// A null intent from the widget is ignored, so no picker
									// opens. mFormDepartmentSelect marks the target for result
									// code 24.
									if (intent == null) {
										return;
									}
									mFormDepartmentSelect = mDeparmentSelectNew;
									startActivityForResult(intent,
											24);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormEmployee) {
				try {
					final FormEmployee mFormEmployee = (FormEmployee) object;
					final FormEmployeeSelectNew mFormEmployeeSelectNew = new FormEmployeeSelectNew(
							mContext, mFormEmployee);
					if (isFromCopy) {
						FormDataDetail formDataDetail=getDataDetailbyFeildId(mFormEmployee.getFieldId());
						 ArrayList<EmployeeInfo> mEmployeeInfoList =new ArrayList<EmployeeInfo>();
						if(formDataDetail!=null&&formDataDetail.getDataOptions()!=null){
							for (FormDataOption option:formDataDetail.getDataOptions()) {
								EmployeeInfo mEmployeeInfo = new EmployeeInfo();
								mEmployeeInfo.setId(option.getOptionId());
								mEmployeeInfo.setName(option.getContent());
								mEmployeeInfoList.add(mEmployeeInfo);
							}
						}
						mFormEmployeeSelectNew.setValues(mEmployeeInfoList);
					}
					mFormEmployeeSelectNew.setIsCreate(true);
					objects.add(mFormEmployee);
					if (mFormEmployee.getRelateField() != null) {
						relateFieldList.add(mFormEmployee.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormEmployee.getFieldId()) != null) {
								if (!mapValue.get(mFormEmployee.getFieldId())) {
									mFormEmployeeSelectNew.setCanEdit(false);
									break;
								}
							}
						}
					}
					mFormEmployeeSelectNew.setonIformDataImplement(this);
					// Queued here and filled with the login user id once every view exists, so
					// drilling can reach widgets placed later in the form.
					if(mFormEmployee.isCurrentEmployee()){
						mDrallingEmployeeSelectNewList.add(mFormEmployeeSelectNew);
					}
					filedLayout.addView(mFormEmployeeSelectNew);
					mFormEmployeeSelectNew
							.setFormEmplyeeSelectCallback(new FormEmployeeSelectNew.IFormEmployeeSelectCallback() {

								@Override
								public void onFormEmplyeeSelect(View v,
										int arrayType, Intent intent,
										FormEmployeeSelectNew mFormSelect) {
									 // The picker intent is rebuilt with this field's entity and
									 // the current form values before it starts. Result code 23
									 // fills mFormEmployeeSelect.
									 intent = Utility
											.getFormEmployeeIntent(intent,
													mFormEmployee,
													mFormDataDetails,NewCreateWorkflowActivity.this);
									mFormEmployeeSelect = mFormSelect;
									startActivityForResult(intent,
											23);
									overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation_left_out);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof FormNumber) {
				try {
					FormNumber mFormNumber = (FormNumber) object;
					FormDataDetail formDataDetail = null;
					if(isFromCopy){
						formDataDetail=getDataDetailbyFeildId(mFormNumber
								.getFieldId());
					}
					final FormNumberEditTextNew mFormNumberEditTextNew = new FormNumberEditTextNew(
							mContext, mFormNumber,formDataDetail);
					mFormNumberEditTextNew.setSaveType(mSaveType);
					mFormNumberEditTextNew.setIsCreate(true);
					objects.add(mFormNumber);
					if (mFormNumber.getRelateField() != null) {
						relateFieldList.add(mFormNumber.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormNumber.getFieldId()) != null) {
								if (!mapValue.get(mFormNumber.getFieldId())) {
									mFormNumberEditTextNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormNumberEditTextNew.setonIformDataImplement(this);
					filedLayout.addView(mFormNumberEditTextNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormEmail) {
				try {
					FormEmail mFormEmail = (FormEmail) object;
					FormDataDetail formDataDetail = null;
					if(isFromCopy){
						formDataDetail=getDataDetailbyFeildId(mFormEmail
								.getFieldId());
					}
					final FormEmailEditTextNew mFormEmailEditText = new FormEmailEditTextNew(
							mContext, mFormEmail,formDataDetail);
					mFormEmailEditText.setSaveType(mSaveType);
					mFormEmailEditText.setIsCreate(true);
					objects.add(mFormEmail);
					if (mFormEmail.getRelateField() != null) {
						relateFieldList.add(mFormEmail.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormEmail.getFieldId()) != null) {
								if (!mapValue.get(mFormEmail.getFieldId())) {
									mFormEmailEditText.setPermission(false);
									break;
								}
							}
						}
					}
					mFormEmailEditText.setonIformDataImplement(this);
					filedLayout.addView(mFormEmailEditText);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormMobile) {
				try {
					FormMobile mFormMobile = (FormMobile) object;
					FormDataDetail formDataDetail = null;
					if(isFromCopy){
						formDataDetail=getDataDetailbyFeildId(mFormMobile
								.getFieldId());
					}
					final FormMobileEditTextNew mFormMobileEditTextNew = new FormMobileEditTextNew(
							mContext, mFormMobile,formDataDetail);
					mFormMobileEditTextNew.setSaveType(mSaveType);
					mFormMobileEditTextNew.setIsCreate(true);
					objects.add(mFormMobile);
					if (mFormMobile.getRelateField() != null) {
						relateFieldList.add(mFormMobile.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormMobile.getFieldId()) != null) {
								if (!mapValue.get(mFormMobile.getFieldId())) {
									mFormMobileEditTextNew.setPermission(false);
									break;
								}
							}
						}
					}
					mFormMobileEditTextNew.setonIformDataImplement(this);
					filedLayout.addView(mFormMobileEditTextNew);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (object instanceof FormTelphone) {
				try {
					FormTelphone mFormTelphone = (FormTelphone) object;
					FormDataDetail formDataDetail =null;
					if(isFromCopy){
						formDataDetail=getDataDetailbyFeildId(mFormTelphone
								.getFieldId());
					}
					final FormTelephoneEditTextNew mFormTelphoneEditTextNew = new FormTelephoneEditTextNew(
							mContext, mFormTelphone,formDataDetail);
					mFormTelphoneEditTextNew.setSaveType(mSaveType);
					mFormTelphoneEditTextNew.setIsCreate(true);
					objects.add(mFormTelphone);
					if (mFormTelphone.getRelateField() != null) {
						relateFieldList.add(mFormTelphone.getRelateField());
					}
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormTelphone.getFieldId()) != null) {
								if (!mapValue.get(mFormTelphone.getFieldId())) {
									mFormTelphoneEditTextNew
											.setPermission(false);
									break;
								}
							}
						}
					}
					mFormTelphoneEditTextNew.setonIformDataImplement(this);
					filedLayout.addView(mFormTelphoneEditTextNew);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormFileComponent) {
				try {
					final FormFileComponent mFormFileComponent = (FormFileComponent) object;
					final FormfileNewView mFormfileNewView = new FormfileNewView(
							mContext, mFormFileComponent);
					if(!TextUtils.isEmpty(mFormFileComponent.getFieldId())){
						mFormfileNewView.setTag(mFormFileComponent.getFieldId());
					}
					mFormfileNewView.setCanEditAble(true);
					// Write permission is applied before copy values are loaded. A false value in
					// any map disables adding and deleting.
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormFileComponent.getFieldId()) != null) {
								if (!mapValue.get(mFormFileComponent
										.getFieldId())) {
									mFormfileNewView.setCanEditAble(false);
									break;
								}
							}
						}
					}
					if (isFromCopy) {
						FormDataDetail formDataDetail=getDataDetailbyFeildId(mFormFileComponent.getFieldId());
						if(formDataDetail!=null){
							mFormfileNewView.setVaules(formDataDetail);
						}
					}
					mFormfileNewView.setIsCreate(true);
					objects.add(mFormFileComponent);
					if (mFormFileComponent.getRelateField() != null) {
						relateFieldList.add(mFormFileComponent.getRelateField());
					}
					mFormfileNewView.setTag(mFormFileComponent.getFieldId());
					mFormfileNewView.setOnClickfileItemListener(new FormfileNewView.onClickfileItemListener() {

						@Override
						public void onclickfileListener(int pos,
								java.util.ArrayList<FormDataOption> fileoptions) {
							try {
								// An option without an id is still uploading and cannot be opened.
								// Videos open the video preview. Everything else opens the pager
								// at the tapped position.
								FormDataOption mOption = fileoptions.get(pos);
								if (mOption == null
										|| TextUtils.isEmpty(mOption
												.getOptionId())) {
									Toast.makeText(
											mContext,
											mContext.getResources().getString(
													R.string.the_file_is_uploading),
											Toast.LENGTH_SHORT).show();
									return;
								}
								if (!TextUtils.isEmpty(mOption.getContent())
										&& Utility.isVideo(mOption
												.getContent())) {
									OpenIntentUtilty.previewVideo(mContext,
											mOption.getOptionId());
									return;
								}
								ArrayList<Attachment> attachements = new ArrayList<Attachment>();
								for (FormDataOption option : fileoptions) {
									Attachment image = new Attachment();
									image.setId(option.getOptionId());
									image.setName(option.getContent());
									attachements.add(image);
								}
								Intent intent = new Intent(mContext,
										ImagePagerActivity.class);
								intent.putExtra(
										"EXTRA_ATTACHEMNTS",
										attachements);
								intent.putExtra(
										"EXTRA_ATTACHMENT_INDEX",
										pos);
								intent.putExtra(
										"ISSHOWDELETE", false);
								intent.putExtra(
										"ISBACKRESULTOK",
										false);
								startActivityForResult(
										intent,
										22);
								overridePendingTransition(
										R.anim.animation_right_in,
										R.anim.animation_left_out);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onClickWatchMore(ArrayList<FormDataOption> formFiles) {
							// Request code 40 returns the edited file list. mTempFormFileComponent
							// names the target field.
							mTempFormFileComponent = mFormFileComponent;
							List<Relevance> revevanceList = new ArrayList<Relevance>();
							if (formFiles != null && formFiles.size() > 0) {
								for (int j = 0; j < formFiles.size(); j++) {
									FormDataOption option=formFiles.get(j);
									Relevance r = new Relevance();
									r.setTargetId(option.getOptionId());
									r.setTargetName(option.getContent());
									revevanceList.add(r);
								}
							}
							Intent intentFor = new Intent();
							intentFor.setClass(NewCreateWorkflowActivity.this,
									CommonRelateSelectActivity.class);
							intentFor.putExtra("is_from_file", true);
							intentFor.putExtra("common_relate_revevance_list",
									(Serializable) revevanceList);
							intentFor.putExtra("formFiles", formFiles);
							intentFor.putExtra("title",
									getResourcesString(R.string.attachments));
							intentFor.putExtra("common_relate_iscanedit",
									mFormfileNewView.getCanEdit());
							startActivityForResult(intentFor,
									40);
						}

						@Override
						public void onclickfileDeleteListener(
								final FormDataOption mTempOption) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setTitle(R.string.delete)
									.setMessage(
											getResourcesString(R.string.work_flow_is_delete)
													+ mTempOption.getContent()
													+ "？")
									.setPositiveButton(
											getResourcesString(R.string.confirm),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													mFormfileNewView
															.deletfileItem(mTempOption);
													FormDataDetail formDataDetail = new FormDataDetail();
													ArrayList<FormDataOption> optionList = mFormfileNewView
															.getFileoptions();
													// drop the option itself, or else the first one with the same id
													if (optionList != null
															&& optionList
																	.size() > 0) {
														if (optionList
																.contains(mTempOption)) {
															optionList
																	.remove(mTempOption);
														} else {
															for (FormDataOption mOption : optionList) {
																if (!TextUtils
																		.isEmpty(mOption
																				.getOptionId())
																		&& !TextUtils
																				.isEmpty(mTempOption
																						.getOptionId())) {
																	if (mOption
																			.getOptionId()
																			.equals(mTempOption
																					.getOptionId())) {
																		optionList
																				.remove(mOption);
																		break;
																	}
																}
															}
														}
													}
													// The detail is rebuilt from the view's remaining
													// options with only the field id set, and then used
													// to recalculate dependants.
													formDataDetail
															.setDataOptions(mFormfileNewView
																	.getFileoptions());
													FormField mFormField = new FormField();
													mFormField.setId(mFormFileComponent
															.getFieldId());
													formDataDetail
															.setField(mFormField);
													formDataDetail
															.setField(mFormField);
													CalculateResultData(
															mFormFileComponent
																	.getFieldId(),
															formDataDetail);
													
													dialog.dismiss();
												}
											})
									.setNegativeButton(
											getString(R.string.cancel),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
							AlertDialog alertDialog = builder.show();
							alertDialog.setCanceledOnTouchOutside(true);

						}

						@Override
						public void onclickAddlistener() {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									NewCreateWorkflowActivity.this);
							builder.setTitle(getResourcesString(R.string.select_way_to_upload));
							builder.setItems(
									getResources().getStringArray(
											R.array.form_drop_select_file_menu),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int position) {
											// The field id and isSelectFile are set before any
											// picker opens, so the shared result code 28 can be
											// told apart from image uploads. Position 0 is the
											// gallery (28), 1 the camera, and any other the file
											// picker (1000).
											mTempFormFileFieldId = mFormFileComponent
													.getFieldId();
											isSelectFile=true;
											if (position == 0) {
												OpenIntentUtilty
														.selectMultiPhoto(
																NewCreateWorkflowActivity.this,
																28,
																0,mFormFileComponent.isSingle());
											} else if (position == 1) {
												doCapturePhotoFromCamera();
											} else {
												OpenIntentUtilty.selectFile(
														NewCreateWorkflowActivity.this,
														1000,mFormFileComponent.getFieldId(),mFormFileComponent.isSingle());
											}
											dialog.dismiss();
										}
									});
							builder.show();
						}
					});
					mFormfileNewView.setonIformDataImplement(this);
					filedLayout.addView(mFormfileNewView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			else if (object instanceof FormImageComponent) {
				try {
					final FormImageComponent mFormImageComponent = (FormImageComponent) object;
					final FormImageNewView mFormImageNewView = new FormImageNewView(
							mContext, mFormImageComponent);
					mFormImageNewView.setCanEditAble(true);
					if (isFromCopy) {
						FormDataDetail formDataDetail=getDataDetailbyFeildId(mFormImageComponent.getFieldId());
						if(formDataDetail!=null){
							mFormImageNewView.setformImageVauls(formDataDetail.getDataOptions());
						}
					}
					mFormImageNewView.setIsCreate(true);
					mFormImageNewView
							.setOnClickImageItemListener(new FormImageNewView.onClickImageItemListener() {

								@Override
								public void onDeleteImage(FormDataOption mLocaImage) {
									// The matching pending upload is dropped. With no id match, a
									// new empty FormlocaImage is removed, which leaves the list
									// unchanged.
									if (formImageuploadlist != null
											&& formImageuploadlist.size() > 0) {
										FormlocaImage mTempImage = new FormlocaImage();
										for (FormlocaImage mImage : formImageuploadlist) {
											if (mImage.getId().equals(
													mLocaImage.getOptionId())) {
												mTempImage = mImage;
												break;
											}
										}
										formImageuploadlist.remove(mTempImage);
									}
									FormDataDetail formDataDetail = new FormDataDetail();
									formDataDetail.setDataOptions(mFormImageNewView
											.getImageOptions());
									FormField mFormField = new FormField();
									mFormField.setId(mFormImageComponent
											.getFieldId());
									formDataDetail.setField(mFormField);
									CalculateResultData(
											mFormImageComponent.getFieldId(),
											formDataDetail);
								}

								@Override
								public void onClickItemImage(FormDataOption optionInfo) {
									ArrayList<FormDataOption>mFormDataOptions=mFormImageNewView
											.getImageOptions();
									ArrayList<Attachment> imageList = new ArrayList<Attachment>();
									// skip the placeholder cells of the image grid
									for (FormDataOption mOption: mFormDataOptions) {
										if (!mOption.getOptionId().equals("addimageview")&&!mOption.getOptionId().equals("empty")) {
											Attachment image = new Attachment();
											// A local, not yet uploaded image uses its local path
											// as its option id. Such images are passed to the
											// viewer by path, and uploaded ones by id.
											if (mOption.getOptionId()
													.equals(mOption
															.getLocalpath())) {
												image.setLocapath(mOption
														.getOptionId());
											} else {
												image.setId(mOption
														.getOptionId());
											}
											image.setName(mOption
													.getContent());
											imageList.add(image);
										}
									}
									// The preview opens at the tapped image. If nothing matches,
									// it opens at the first image.
									int pos = 0;
									try {
										for (Attachment mImage : imageList) {
											if (TextUtils.isEmpty(mImage.getId())) {
												if (optionInfo
														.getOptionId()
														.equals(mImage
																.getLocapath())) {
													pos = imageList
															.indexOf(mImage);
												}
											} else {
												if (optionInfo
														.getOptionId()
														.equals(mImage.getId())) {
													pos = imageList
															.indexOf(mImage);
												}
											}
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									if(imageList.size()>0){
										WidgetUtils.previewWorkflowImage(NewCreateWorkflowActivity.this,findViewById(R.id.root_layout),filedLayout,mFormImageNewView, pos, imageList);
									}	 
								}

								@Override
								public void onClickAddImage() {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											NewCreateWorkflowActivity.this);
									builder.setTitle(getResourcesString(R.string.select_way_to_upload));
									builder.setItems(
											mFormImageComponent.isOnlyPhoto() ? getResources()
													.getStringArray(
															R.array.form_drop_menu_only_take_photo)
													: getResources()
															.getStringArray(
																	R.array.form_drop_menu),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int position) {
													// Recorded before any picker starts, so the result
													// for code 28 knows which image field to fill.
													mTempTakePhotoFormImageFiledId = mFormImageComponent
															.getFieldId();
													// Photo-only components open the camera whatever row
													// was tapped. Otherwise row 0 picks from the gallery
													// (single or multi), row 1 uses the camera, and any
													// other row opens the doodle screen. All of these
													// return on request code 28.
													if (mFormImageComponent
															.isOnlyPhoto()) {
														doCapturePhotoFromCamera();
													} else {
														if (position == 0) {
															if (mFormImageComponent
																	.isSingle()) {
																OpenIntentUtilty
																		.selectPhotot(
																				NewCreateWorkflowActivity.this,
																				28,
																				false,
																				true,
																				false,
																				false);
															} else {
																OpenIntentUtilty
																		.selectMultiPhoto(
																				NewCreateWorkflowActivity.this,
																				28,
																				false);
															}
														} else if (position == 1) {
															doCapturePhotoFromCamera();
														} else {
															Intent intent = new Intent(
																	NewCreateWorkflowActivity.this,
																	DoodleActivity.class);
															startActivityForResult(
																	intent,
																	28);
														}
													}
													dialog.dismiss();
												}
											});
									builder.show();
								}
							});
					// Outside copy mode, only components marked default keep their initial images.
					// All others start empty.
					if(!isFromCopy&&!mFormImageComponent.isDefault()){
						mFormImageNewView.setformImageVauls(new ArrayList<FormDataOption>());
					}
					objects.add(mFormImageComponent);
					if (mFormImageComponent.getRelateField() != null) {
						relateFieldList.add(mFormImageComponent.getRelateField());
					}
					mFormImageNewView.setTag(mFormImageComponent.getFieldId());
					if (mFieldWritesMapList != null
							&& mFieldWritesMapList.size() > 0) {
						for (int i = 0; i < mFieldWritesMapList.size(); i++) {
							Map<String, Boolean> mapValue = mFieldWritesMapList
									.get(i);
							if (mapValue.get(mFormImageComponent.getFieldId()) != null) {
								if (!mapValue.get(mFormImageComponent
										.getFieldId())) {
									mFormImageNewView.setCanEditAble(false);
									break;
								}
							}
						}
					}
					mFormImageNewView.setonIformDataImplement(this);
					filedLayout.addView(mFormImageNewView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (object instanceof FormOthers) {
				FormOthers mFormOthers = (FormOthers) object;
				FormOtherNew mFormOtherNew = new FormOtherNew(mContext,
						mFormOthers);
				objects.add(mFormOthers);
				filedLayout.addView(mFormOtherNew);
			}
		}
		// Runs over all collected entities once the whole layout is attached. Doing this earlier
		// would miss views that are added later in the loop.
		WidgetUtils.readOnlyOrRequireCheck(objects, filedLayout, mContext, new ArrayList<>());
		// With the empty uid and the list of first tabs, only each tab group's first page stays
		// visible on entry.
		if(mDefaultTabUids.size()>0){
			WidgetUtils.setShorOrHideTabWidget("",mTempObjects, filedLayout,mDefaultTabUids);
		}
		// Folds that start closed are collapsed here rather than at creation time. Their child
		// widgets are added after the fold view itself, so they do not exist yet when the fold is
		// built.
		if(mDefaultFoldHideUids.size()>0){
			for (int i = 0; i < mDefaultFoldHideUids.size(); i++) {
				WidgetUtils.setShorOrHideFoldWidget(mDefaultFoldHideUids.get(i), false, mTempObjects, filedLayout);
			}
		}
		try {
			// Fields marked as "current employee" are drilled with the logged-in user's id. When
			// no login id is stored, the field is left as it is.
			if(mDrallingEmployeeSelectNewList.size()>0){
				for (int i = 0; i < mDrallingEmployeeSelectNewList.size(); i++) {
					FormEmployeeSelectNew mFormEmployeeSelectNew = mDrallingEmployeeSelectNewList.get(i);
					String employeeId= SharedPreferencesUtil.getLoginUserId(mContext);
					if(!TextUtils.isEmpty(employeeId)){
						drillingEmployeeWigetData(employeeId, mFormEmployeeSelectNew);
					}
				}
			}
			// Default-valued relate widgets were queued during the loop because drilling writes
			// into other widgets, which may come later in the layout. The two drilling lists are
			// filled together, so index i refers to the same widget in both. Each one drills from
			// the id of its last option.
			if(mDrallingCommonRelateList.size()>0){
				int index =mDrallingCommonRelateList.size();
				for (int i = 0; i < index; i++) {
					FormCommonRelateVo mFormCommonRelateVo=mDrallingCommonRelateList.get(i);
					FormDataDetail  formDataDetail =mDrallingDetailList.get(i);
					drillingCommonRelateWidget(mFormCommonRelateVo, ((FormDataOption) formDataDetail.getDataOptions().get(formDataDetail.getDataOptions().size()-1)).getOptionId());
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Operator fields are recomputed once, after every input has been created and prefilled.
		// The false argument differs from the vacation path at 803, which passes true.
		refreshOperatorValueNew(false);
		// Only the draft path resets copy mode. Otherwise isFromCopy keeps whatever value it had
		// before this call.
		if(isFromDraft){
			isFromCopy = false;
		}
	}
}
