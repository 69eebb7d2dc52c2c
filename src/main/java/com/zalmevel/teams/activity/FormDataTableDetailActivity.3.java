package com.zalmevel.teams.activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.common.WxCardSign;
import com.zalmevel.teams.custom.form.FormCommonRelateNew;
import com.zalmevel.teams.custom.form.FormInvoiceView;
import com.zalmevel.teams.custom.form.FormOperationEditTextNew;
import com.zalmevel.teams.custom.form.FormSignatureNew;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.BaseLoginCallback;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.InvoiceVo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.QueryInvoiceParam;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.SignatureImageVo;
import com.zalmevel.teams.model.form.DateInterval;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormOperatorMonitorFieldsVo;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.FormSignatureVo;
import com.zalmevel.teams.util.Calculator;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormDataTableDetailActivity extends BaseActivity implements IFormViewsDataResultListener{
	
	private Flowform mFlowform;
	private LoginManage mLoginManage;
	private FormManage formManage;
	private FormSignatureVo mFormSignatureVo;
	private EmployeeInfo mEmployeeInfo;
	private boolean isSaved;
	private Map<String, FormDataDetail> dataDetailMap=new HashMap<String, FormDataDetail>();
	private Map<String, Object> mObjectMap =new HashMap<String, Object>();
	private ArrayList<Object> mOperateObjestList =new ArrayList<Object>();
	private boolean isSelectSignature=false;
	private FormSignatureNew mFormSignatureNew;
	private SignatureImageVo mSignatureImageVo;
	private ArrayList<String> mNotCalculateListId=new ArrayList<String>();
	private List<String> mCalculateList=new ArrayList<String>();
	private ArrayList<String> needCalculateIds=new ArrayList<String>();
	private ArrayList<String> mTempFieldIds= new ArrayList<String>();
	private String mNotCalculateFieldId;
	private int rowIndex;
	private ArrayList<FormDataDetail> pageDataDetails;
	private ArrayList<FormDataDetail> rowDataDetails;
	private boolean isSaveAndCreate;
	private ArrayList<FormDataDetail> dataDetails;
	private LinearLayout filedLayout;
	private FormInvoiceVo mTempFormInvoiceVo;
	
	/**
	 * 增加发票后刷新发票list集合
	 * @param temps
	 */
	private void refreshInvoFromAdd(ArrayList<InvoiceVo> temps){
		if(temps!=null && temps.size()>0 && mTempFormInvoiceVo!=null){
			if (temps != null && temps.size() > 0) {
				// A view tagged with the pending invoice field id must exist and be a
				// FormInvoiceView, or the cast or the call fails.
				FormInvoiceView invoiceView=(FormInvoiceView) filedLayout.findViewWithTag(mTempFormInvoiceVo.getFieldId());
				invoiceView.refreshList(temps);
				// Only the last invoice in the returned list is passed on for drilling, although
				// the whole list is shown.
				drillingInvoiceWidgetData(mTempFormInvoiceVo,temps.get(temps.size() - 1).getId());
			} 
		}
	}

	private void refreshOperatorValueNew() {
		refreshOperatorValueNew("");
	}
	
	private BaseLoginCallback loginCallback=new BaseLoginCallback(){
		@Override
		public void onGetInvoiceDetailInfo(long callbackId,ArrayList<InvoiceVo> invoinvoiceVos) {
			super.onGetInvoiceDetailInfo(callbackId, invoinvoiceVos);
			// The shared LoginManage delivers every response to all registered callbacks, so any
			// result whose id is not this callback's is ignored.
			if(callbackId!=getCallbackId()){
				return;
			}
			if (invoinvoiceVos != null && invoinvoiceVos.size() > 0) {
				refreshInvoFromAdd(invoinvoiceVos);
			}
			Utility.dismissDialog();
		}
		
		@Override
		public void onGetInvoiceAccess_token(long callbackId,
				String access_token, String other) {
			super.onGetInvoiceAccess_token(callbackId, access_token, other);
			if(callbackId!=getCallbackId()){
				return;
			}
			// The chain is invoice token, then api ticket (onGetApi_Ticket), then getCards. Every
			// step reuses this callback's id, so each reply passes the id check above.
			mLoginManage.getApi_Ticket(loginCallback.getCallbackId(), access_token);
		}
		
		@Override
		public void onGetApi_TicketFaile(long callbackId, String error, int code) {
			super.onGetApi_TicketFaile(callbackId, error, code);
			if(callbackId!=getCallbackId()){
				return;
			}
			// An empty error message is dropped without a toast.
			if(TextUtils.isEmpty(error)){
				return;
			}
			Toast.makeText(FormDataTableDetailActivity.this, error+"\n"+code, Toast.LENGTH_SHORT).show();
		}
		
		@Override
		public void onGetApi_Ticket(long callbackId, String api_ticket,
				String other) {
			super.onGetApi_Ticket(callbackId, api_ticket, other);
			if(callbackId!=getCallbackId()){
				return;
			}
			if(TextUtils.isEmpty(api_ticket)){
				return;
			}
			getCards(api_ticket);
		}
	};
	// 微信发票的跳转
	public void wechatLogin() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// Stop before any token request when WeChat is not installed.
		if (!api.isWXAppInstalled()) {
			Toast.makeText(this, R.string.message_no_install_weixin_app,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Only the first request is sent here; the ticket and the WeChat card request follow from
		// the callbacks.
		mLoginManage.getInvoiceToken(loginCallback.getCallbackId(),"","eteams_getCards");
	}

	/**
	 * 通过微信获取发票信息
	 * 
	 * @param api_Ticket
	 */
	private void getCards(String api_Ticket) {
		// 微信AppId
		final String WEICHAT_APPID = "YOUR_WECHAT_APP_ID";
		String timestamp = Utility.create_timestamp();// 生成时间戳
		String nonceStr = Utility.create_nonce_str();// 生成随机数
		IWXAPI api = WXAPIFactory.createWXAPI(this, WEICHAT_APPID);
		ChooseCardFromWXCardPackage.Req req = new ChooseCardFromWXCardPackage.Req();
		req.cardType = "INVOICE";// 卡券类型
		req.timeStamp = timestamp;
		req.nonceStr = nonceStr;
		req.signType = "SHA1";
		WxCardSign wxSign = new WxCardSign();
		// The signature covers exactly these five values in this order. The same timestamp, nonce
		// and card type are set on the request, so none of them may change between signing and
		// sending. canMultiSelect is not part of the signature.
		wxSign.AddData(api_Ticket);
		wxSign.AddData(WEICHAT_APPID);
		wxSign.AddData(timestamp);
		wxSign.AddData(nonceStr);
		wxSign.AddData(req.cardType);
		if(mTempFormInvoiceVo!=null){
		    // A unique invoice field allows a single card to be chosen. Without a pending invoice
		    // field, multi-select is the default.
		    if(mTempFormInvoiceVo.isUnique()){
		    	req.canMultiSelect="0";
		    }else{
		    	req.canMultiSelect="1";
		    }
		}else{
		    req.canMultiSelect="1";
		}// 指定多选或是单选 1为多选 0为单选
		req.cardSign = wxSign.GetSignature();
		req.appId = WEICHAT_APPID;
		api.sendReq(req);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_formdatatabledetail);
		mLoginManage=LoginManage.getInstance(mContext);
		// The listener is registered before any request is sent, so no response can arrive
		// unheard.
		mLoginManage.regLoginManageListener(loginCallback);
		init();
		addsubView();
		bandEvents();
		formManage.queryElectronicSignature(formManageCallback.getCallbackId());
		registerInvoiceReceiver();
	}

	/**
	 * Builds a detail for fieldId from the relevances. When results is empty, it holds only the
	 * field and no options. A form target always gets the type "form", overriding its module name.
	 */
	private  FormDataDetail getFormDataDetailFromRelevance(String fieldId,List<Relevance> results){
		  ArrayList<FormDataOption> options= new ArrayList<FormDataOption>();
		  FormDataDetail mDataDetail= FormDataDetail.newInstance();
		  if(results!=null&&results.size()>0){
		     for(int i=0;i<results.size();i++){
			     FormDataOption option=new FormDataOption();
			     option.setOptionId(results.get(i).getTargetId());
			     option.setContent(results.get(i).getTargetName());
			     option.setId(results.get(i).getTargetId());
			     if(results.get(i).getTargetModule()!=null){
				    if( results.get(i).getTargetModule()== Module.dataSource){
					    option.setType(results.get(i).getSourceModuleName());
				    }else{
					    option.setType(results.get(i).getTargetModule().name());
				    }
			     }
			     if(results.get(i).getTargetModule()!=null&&results.get(i).getTargetModule()==Module.form){
				    option.setType("form");
			     }
			     options.add(option);
		     }
		     mDataDetail.setDataOptions(options);
		 }
         FormField mField=new FormField();
	   	 mField.setId(fieldId);
	   	 mDataDetail.setField(mField);
	   	 return mDataDetail;
	  }
	 /**
	 * 描述：处理返回的相关流程
	 * 
	 * @param results
	 */
	 private void dealWithResult(List<Relevance> results, FormCommonRelateVo commonRelateVo) {
		 if(results!=null&&results.size()>0){
		 	FormDataDetail mDataDetailTemp=mFlowform.getDataDetailbyFeildId(commonRelateVo.getFieldId());
		 	// When there is no usable stored detail, a new one is built. Any entry with the same
		 	// field id is removed before it is appended, so each field appears once.
		 	if(mDataDetailTemp==null||mDataDetailTemp.getField()==null){
		 		mDataDetailTemp=getFormDataDetailFromRelevance(commonRelateVo.getFieldId(),results);
		 		if(mFlowform.getFormDataDetails()!=null){
		 			for(int i=0;i<mFlowform.getFormDataDetails().size();i++){
		 			   FormDataDetail temp=(FormDataDetail)mFlowform.getFormDataDetails().get(i);
		 			   if(temp.getField()!=null&&mDataDetailTemp.getField()!=null&&temp.getField().getId().equals(mDataDetailTemp.getField().getId())){
		 				  mFlowform.getFormDataDetails().remove(temp);
		 			   }
		 			}
		 			mFlowform.getFormDataDetails().add(mDataDetailTemp);
		 		}
		 		saveFormDataDatails(commonRelateVo.getFieldId(), mDataDetailTemp);
		 	}
		 	// Rebuilds the options from results and stores the detail in the form data, the page
		 	// data and dataDetailMap.
		 	saveFormOtherResult(results,mDataDetailTemp);
		 	FormCommonRelateNew widget = (FormCommonRelateNew) filedLayout.findViewWithTag(commonRelateVo.getFieldId());
		 	widget.setDatadetailValues(mDataDetailTemp);
		 }else{
			// With no results, an existing detail gets its options emptied. The widget is
			// refreshed even when no detail exists.
			FormDataDetail mDataDetailTemp=mFlowform.getDataDetailbyFeildId(commonRelateVo.getFieldId());
			if(mDataDetailTemp!=null&&mDataDetailTemp.getField()!=null&&!TextUtils.isEmpty(mDataDetailTemp.getField().getId())){
				saveFormOtherResult(results,mDataDetailTemp);
			}
			FormCommonRelateNew widget = (FormCommonRelateNew) filedLayout.findViewWithTag(commonRelateVo.getFieldId());
			widget.setDatadetailValues(mDataDetailTemp);
		 }
	 }

	private void saveFormOtherResult(List<Relevance> results,FormDataDetail mFormDataDetail) {
		ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
		if (results != null && results.size() > 0) {
			for (int i = 0; i < results.size(); i++) {
				FormDataOption formDataOption = new FormDataOption();
				formDataOption.setOptionId(results.get(i).getTargetId());
				formDataOption.setId(results.get(i).getTargetId());
				formDataOption.setContent(results.get(i).getTargetName());
				if (results.get(i).getTargetModule() != null) {
					if (results.get(i).getTargetModule() == Module.dataSource) {
						formDataOption.setType(results.get(i).getSourceModuleName());
					} else {
						formDataOption.setType(results.get(i).getTargetModule().name());
					}
				}
				formDataOptions.add(formDataOption);
			}
		}
		// The existing option list is refilled in place, so anything holding that list sees the
		// new values.
		if(mFormDataDetail.getDataOptions()!=null){
			mFormDataDetail.getDataOptions().clear();
			mFormDataDetail.getDataOptions().addAll(formDataOptions);
		}else{
			mFormDataDetail.setDataOptions(formDataOptions);
		}
		SaveFormField(mFormDataDetail);
	}

	/**
	 * 保存字段数据到表单数据、分页数据和缓存
	 * @param mFormDataDetail
	 */
	private void SaveFormField(FormDataDetail mFormDataDetail){
		saveFormDataDatails(mFormDataDetail.getField().getId(), mFormDataDetail);
		savePageData(mFormDataDetail.getField().getId(), mFormDataDetail);
		dataDetailMap.put(mFormDataDetail.getField().getId(), mFormDataDetail);
	}
	
	// 收集运算字段直接或间接监听的字段id到mTempFieldIds
	private void collectNeedCalculateIds(FormOperatorVo mFormOperatorVo,String fieldId) {
		if(TextUtils.isEmpty(fieldId)){
			return;
		}
		if (mFormOperatorVo != null && mFormOperatorVo.getMonitorFieldsVoList() != null
				&& mFormOperatorVo.getMonitorFieldsVoList().size() > 0) {
			for (int i = 0; i < mFormOperatorVo.getMonitorFieldsVoList().size(); i++) {
				// 监听的类型 field function
				FormOperatorMonitorFieldsVo mFormOperatorMonitorFieldsVo = (FormOperatorMonitorFieldsVo) mFormOperatorVo
						.getMonitorFieldsVoList().get(i);
				if (!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getType())) {
					if (mFormOperatorMonitorFieldsVo.getType().equals("field")) {
						if (!TextUtils.isEmpty(mFormOperatorVo.getMonitorType())) {
							if (mFormOperatorVo.getMonitorType().equals("number")) {
								if (!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getValue())) {
									Object mOperator = mObjectMap.get(mFormOperatorMonitorFieldsVo.getValue());
									if (mOperator != null) {
										if (mOperator instanceof FormOperatorVo) {
											FormOperatorVo formOperatorVo = (FormOperatorVo) mOperator;
											if(!mTempFieldIds.contains(mFormOperatorMonitorFieldsVo.getValue())){
												mTempFieldIds.add(mFormOperatorMonitorFieldsVo.getValue());
											}
											collectNeedCalculateIds(formOperatorVo, fieldId);
										} else {
											if(!mTempFieldIds.contains(mFormOperatorMonitorFieldsVo.getValue())){
												mTempFieldIds.add(mFormOperatorMonitorFieldsVo.getValue());
											}
										}
									}
								}
							} else if (mFormOperatorVo.getMonitorType().equals("date")) {
								// A date monitor adds both ends of a DateInterval as well as any
								// explicit start and end ids.
								if (!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getValue())) {// 开始日期结束日期为时间计算模式获得天数
									Object mOperator = mObjectMap.get(mFormOperatorMonitorFieldsVo.getValue());
									if (mOperator instanceof DateInterval) {
										DateInterval di = (DateInterval) mOperator;
										if (di != null && !TextUtils.isEmpty(di.getFieldId()) && di.getStart() != null
												&& di.getEnd() != null) {
											if(!mTempFieldIds.contains(di.getStart().getFieldId())){
												mTempFieldIds.add(di.getStart().getFieldId());
											}
											if(!mTempFieldIds.contains(di.getEnd().getFieldId())){
												mTempFieldIds.add(di.getEnd().getFieldId());
											}
										}
									}
								}
								if (!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getStart())) {
									if(!mTempFieldIds.contains(mFormOperatorMonitorFieldsVo.getStart())){
										mTempFieldIds.add(mFormOperatorMonitorFieldsVo.getStart());
									}
								}
								if (!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getEnd())) {
									if(!mTempFieldIds.contains(mFormOperatorMonitorFieldsVo.getEnd())){
										mTempFieldIds.add(mFormOperatorMonitorFieldsVo.getEnd());
									}
								}
							}
						}
					} else if (mFormOperatorMonitorFieldsVo.getType().equals("function")) {
						if (!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getValue())) {
							// A function monitor lists field ids separated by commas, and empty
							// pieces are dropped. For example "a,,b" adds a and b.
							if (mFormOperatorMonitorFieldsVo.getValue().contains(",")) {
								String[] ids = mFormOperatorMonitorFieldsVo.getValue().split(",");
								if (ids != null && ids.length > 0) {
									for (int j = 0; j < ids.length; j++) {
										String id = ids[j];
										if(!TextUtils.isEmpty(id)){
											if(!mTempFieldIds.contains(id)){
												mTempFieldIds.add(id);
											}
										}
									}
								}
							} else {
								if(!TextUtils.isEmpty(mFormOperatorMonitorFieldsVo.getValue())){
									if(!mTempFieldIds.contains(mFormOperatorMonitorFieldsVo.getValue())){
										mTempFieldIds.add(mFormOperatorMonitorFieldsVo.getValue());
									}
								}
							}
						}
					}
				}
			}
		}
	}
	/**
	 *简介: 重新计算运算字段的值
	 *说明：fieldId不为空时只计算依赖该字段的运算字段
	 *@param fieldId 发生变化的字段id
	 */
	private void refreshOperatorValueNew(String fieldId){
		// Marks each operator whose transitive inputs include the changed field. mTempFieldIds is
		// cleared after each operator so inputs do not leak into the next check.
		if(!TextUtils.isEmpty(fieldId)){
			for (int i=0;i<mOperateObjestList.size();i++) {
				Object object=mOperateObjestList.get(i);
				if(object instanceof FormOperatorVo){
					FormOperatorVo mFormOperatorVo=(FormOperatorVo)object;
					collectNeedCalculateIds(mFormOperatorVo,fieldId);
					if(mTempFieldIds.contains(fieldId)){
						if(!needCalculateIds.contains(mFormOperatorVo.getFieldId())){
							needCalculateIds.add(mFormOperatorVo.getFieldId());
						}
					}
					mTempFieldIds.clear();
				}
			}
		}
		if(mOperateObjestList.size()>0){
			for (int i=0;i<mOperateObjestList.size();i++) {
				Object object=mOperateObjestList.get(i);
				if(object instanceof FormOperatorVo){
					FormOperatorVo mFormOperatorVo=(FormOperatorVo)object;
					if(mFormOperatorVo!=null&&!TextUtils.isEmpty(mFormOperatorVo.getFieldId())){
						// An operator is recomputed when no field id was given or it was marked
						// above. It is skipped when it equals mNotCalculateFieldId or is listed in
						// mNotCalculateListId.
						if((TextUtils.isEmpty(fieldId)||needCalculateIds.contains(mFormOperatorVo.getFieldId()))&&(TextUtils.isEmpty(mNotCalculateFieldId)||!mNotCalculateFieldId.equals(mFormOperatorVo.getFieldId()))){
							if(mNotCalculateListId!=null&&mNotCalculateListId.contains(mFormOperatorVo.getFieldId())){
								continue;
							}
						}else{
							continue;
						}
						FormOperationEditTextNew operatorFieldTV = null;
						View mView=filedLayout.findViewWithTag(mFormOperatorVo.getFieldId());
						// Stays "0" when the expression is empty or the calculator throws, so a
						// bad expression shows 0 rather than failing.
						String mValueTemp="0";
						if(mView!=null&&mView instanceof FormOperationEditTextNew){
							operatorFieldTV=(FormOperationEditTextNew)mView;
							// A read-only operator field is reset to 0 before its value is
							// recomputed.
							if(!mFormOperatorVo.isEdit()){
								operatorFieldTV.setvalue("0");
							}
						}
						if(mFormOperatorVo.getMonitorFieldsVoList()!=null&&mFormOperatorVo.getMonitorFieldsVoList().size()>0){
						     mCalculateList.clear();
						     if(!TextUtils.isEmpty(fieldId)){
						    	 calculateOperatonValueNew(mFormOperatorVo,fieldId);
						     }else{
						    	 calculateOperatonValueNew(mFormOperatorVo);
						     }
					    // The expression is the plain concatenation of mCalculateList. For example
					    // "3", "*", "4" gives "3*4".
					    String caculateString="";
					    for(int j=0;j<mCalculateList.size();j++){
					    	caculateString+=mCalculateList.get(j);
					    }
					    LogUtil.i("calculatro", "caculateString:"+caculateString);
					    if(!TextUtils.isEmpty(caculateString)){
					    	try {
							Calculator mCalculator=new Calculator();
							mCalculator.exec(caculateString);
							LogUtil.i("calculatro", "result:"+mCalculator.getResult());
							mValueTemp=mCalculator.getResult();
					    	} catch (Exception e) {
							}	
					    }
					    if(operatorFieldTV!=null){
						    operatorFieldTV.setvalue(mValueTemp);
					     }
				    }else{
					    // An operator with no monitored fields only shows its stored content, or
					    // clears when there is none.
					    if(operatorFieldTV!=null){
						    FormDataDetail temp=getDataDetailbyFeildId(mFormOperatorVo.getFieldId());
						    if(temp!=null&&!TextUtils.isEmpty(temp.getContent())){
							    operatorFieldTV.setvalue(temp.getContent());
						    }else{
							    operatorFieldTV.setvalue(null);
						    }
					    }
				    }
					// The result is saved even when no widget for the operator is on screen.
					if(operatorFieldTV!=null){
						saveFormDataDatails(mFormOperatorVo.getFieldId(), operatorFieldTV.getFormDataDetailValues());
					}else{
					   FormDataDetail mDataDetail=new FormDataDetail();
					   FormField mField=new FormField();
					   mField.setId(mFormOperatorVo.getFieldId());
					   mDataDetail.setField(mField);
					   mDataDetail.setContent(mValueTemp);
					   saveFormDataDatails(mFormOperatorVo.getFieldId(), mDataDetail);
					}
				  }
				}
			}
		}
		// needCalculateIds is cleared so the next call starts from an empty set. Visibility rules
		// run after every operator value has been saved.
		needCalculateIds.clear();
		controlShowOrHide();
   }
Runnable runnable=new Runnable() {
	
	@Override
	public void run() {
		// Save and create keeps the page open for a new row: the cache is cleared, rowIndex
		// advances and the views are rebuilt with empty row and page data.
		if(isSaveAndCreate){
			Utility.dismissDialog();
			dataDetailMap.clear();
			isSaved = true;
			rowIndex++;
			rowDataDetails = new ArrayList<FormDataDetail>();
			pageDataDetails = new ArrayList<FormDataDetail>();
			addsubView();
		}else{
			Utility.dismissDialog();
			Intent intent=new Intent();
			// The saved details are handed back through a static field. -1 is Activity.RESULT_OK.
			Constants.mReturnFormDataDetailList=dataDetails;
			setResult(-1,intent);
			finish();
		}
	}
};

private BroadcastReceiver invoiceReceiver=new BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		ArrayList invoiceList=(ArrayList) intent.getSerializableExtra(Constants.INVOICE_LIST_STRING);
		// Only a non-empty invoice list starts a query. The progress dialog is dismissed in
		// onGetInvoiceDetailInfo when the callback id matches.
		if(invoiceList!=null&&invoiceList.size()>0){
			QueryInvoiceParam param=new QueryInvoiceParam();
			param.setInvoiceLists(invoiceList);
			mLoginManage.queryInvoiceInfo(loginCallback.getCallbackId(), param);
			Utility.showProgressDialog(mContext, getString(R.string.alertTitle), getString(R.string.form_einvoice_is_deal_with));
			Utility.setCancelable();
		}
	}
};

DialogInterface.OnClickListener selectSignatureWay = new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int item) {
    	// Item 0 draws a new signature (request code 28), item 1 reuses the stored signature
    	// image, and any other item clears the field.
    	if(item==0){
    		isSelectSignature=true;
    		Intent intent=new Intent();
    		intent.setClass(FormDataTableDetailActivity.this, DoodleActivity.class);
    		startActivityForResult(intent, 28);
    	}else if(item==1){
    		if(mSignatureImageVo!=null&&!TextUtils.isEmpty(mSignatureImageVo.getFileId())){
    			FormDataDetail mFormDataDetail=FormDataDetail.newInstance();
    			FormField mField=FormField.newInstance();
    			// mFormSignatureVo must be set before the stored signature can be applied.
    			mField.setId(mFormSignatureVo.getFieldId());
    			ArrayList<FormDataOption> options=new ArrayList<FormDataOption>();
    			mFormDataDetail.setField(mField);
    			FormDataOption option=new FormDataOption();
    			option.setOptionId(mSignatureImageVo.getFileId());
    			option.setContent(mSignatureImageVo.getFileId()+".png");
    			WidgetUtils.dealWithSignatureFormDataOption(option, mContext, mSignatureImageVo, mEmployeeInfo);
    			option.setType("imageFile");
    			options.add(option);
    			mFormDataDetail.setDataOptions(options);
				mFormSignatureNew.setEditValues(mFormDataDetail);
    		}else{
    			Toast.makeText(mContext, mContext.getResources().getString(R.string.form_signature_no_signaturevo), Toast.LENGTH_SHORT).show();
    		}
    		 
    	}else{
    		if(mFormSignatureNew!=null){
				mFormSignatureNew.setEditValues(null);
    	   }
    	}
    }
};
}
