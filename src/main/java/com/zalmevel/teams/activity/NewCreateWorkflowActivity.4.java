package com.zalmevel.teams.activity;

import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.flyco.roundview.RoundTextView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WxCardSign;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.IAPiPermissionListener;
import com.zalmevel.teams.custom.ObservableScrollView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.LoginManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.CustomJSONObject;
import com.zalmevel.teams.model.FlowOperation;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.FlowStep;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormBaseEntity;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataStatus;
import com.zalmevel.teams.model.form.FormInvoiceVo;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormOperatorVo;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCreateWorkflowActivity extends SwipeBaseActivity
        implements
            View.OnClickListener , IAPiPermissionListener , IFormViewsDataResultListener
         {

	private LinearLayout filedLayout;

	private RoundTextView mSaveToDraftButton;
    private RoundTextView mCommitButton;
    
    
    private LoginManage mLoginManage;
    
    private WorkflowManage flowManage;
	private String mWorkflowId;
    
    private FormManage mFormManage;
    private FormData mFormData ;
    
    private RelevantCardView mRelevantCardView;
	private Form mForm;

	private String mSourceId;

	private HashMap<String, View> requestCodeMap;

	private MainlineManage mainlineManage;

	private TagManage tagManage;

	private String mRequestTitle;
	private FileManage fileManage;
	private EmployeeManage employeeManage;
	private FormInvoiceVo mTempFormInvoiceVo;
	private TextView titleView;
	private ImageView titleEditableImageView;
	private LinearLayout subFormLayout;
	private LinearLayout otherInfoLayout;
	private TextView hideOtherInfoTextView;
	private ImageView hideOtherInfoImageView;
	private LinearLayout hideOtherInfoLayout;
	private Button flowChartsButton;

    /**
     * Hides the progress dialog when any employee API call finishes, whether or not it succeeded.
     */
    IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback(){
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };

	private ObservableScrollView mScrollView;
	private String mLoginUserId;
	private boolean isFromCommonSelect = false;
	private ArrayList<FormDataDetail> mFormDataDetails=new ArrayList<FormDataDetail>();
	private String mMainlineId="";
	private boolean isFromCopy = false;
	private String mFormDataId="";
	private boolean isFromDraft=false;
	private FlowRequest mFlowRequest;
	/**
	 * Keyed by field id; filled from both visible and invisible fields in setView.
	 */
	private Map<String, Object> mObjectMap=new HashMap<String, Object>();
	private ArrayList<Object> mOperateObjestList=new ArrayList<Object>();
	/**
	 * Each entry is a single-entry map from field id to its read flag, in the form built by
	 * dealWithFormLayoutToFlowForm.
	 */
	private List<Map<String,Boolean>> mFieldReadsMapList;
	private List<Map<String,Boolean>> mFieldWritesMapList;
	
    private void getCards(String signTime){
    	String time_stamp = "";
		String nonce_str="";
        time_stamp = Utility.create_timestamp();
        nonce_str= Utility.create_nonce_str();
    	
    	IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	ChooseCardFromWXCardPackage.Req chooceCardReq = new ChooseCardFromWXCardPackage.Req();
    	chooceCardReq.cardType = "INVOICE";
    	chooceCardReq.timeStamp = time_stamp;
    	chooceCardReq.nonceStr = nonce_str;
    	// The signature covers the ticket passed in, the app id, the timestamp, the nonce and the
    	// card type, so those values must match what is set on the request.
    	chooceCardReq.signType = "SHA1";
    	WxCardSign sign = new WxCardSign();
    	sign.AddData(signTime);
    	sign.AddData("YOUR_WECHAT_APP_ID");//appid
    	sign.AddData(time_stamp);//"timestamp"
			sign.AddData(nonce_str);//"noncestr"
    	sign.AddData("INVOICE");//"card_type"
       
    	// Multi-select is turned off only when a pending invoice field exists and is unique; with
    	// no pending field the chooser allows several cards.
    	if (this.mTempFormInvoiceVo!=null) {
			if (this.mTempFormInvoiceVo.isUnique()) {
				chooceCardReq.canMultiSelect = "0"; // 是否支持多选
			}else {
				chooceCardReq.canMultiSelect = "1"; // 是否支持多选
			}
		}else {
			chooceCardReq.canMultiSelect = "1";
		}
       
    	chooceCardReq.cardSign  =  sign.GetSignature();//签名
    	chooceCardReq.appId = "YOUR_WECHAT_APP_ID";
    	api.sendReq(chooceCardReq);
    }
   

	
    
    /**
     * Turns flow steps into the JSON array sent for a request; each step holds its operators plus
     * optional flags.
     */
    private JSONArray getStepsJsonArray(ArrayList<FlowStep> flowSteps) {
        JSONArray array = null;
        if (flowSteps != null) {
            if (flowSteps.size() > 0) {
                array = new JSONArray();
                for (FlowStep step : flowSteps) {
                    JSONObject stepObj = new JSONObject();
                    JSONArray flowOperatorArray = new JSONArray();
                    JSONObject flowOperatorObj;
                    
                   
                    JSONObject operatorObj;
                    try {
                        if (step.getOperations() != null
								&& step.getOperations().size() > 0) {
							for (FlowOperation flowOperation : step
									.getOperations()) {
                                // An operation with a concrete operator id is sent only as
                                // {"operator":{"id":...}}; its rule and target fields are ignored
                                // in that case.
                                if (flowOperation.getOperator()!=null&&!TextUtils.isEmpty(flowOperation.getOperator().getId())) {
									flowOperatorObj = new JSONObject();
									operatorObj = new JSONObject();
									operatorObj.put("id", flowOperation
											.getOperator().getId());
									flowOperatorObj.put("operator", operatorObj);
									flowOperatorArray.put(flowOperatorObj);
								} else if (!TextUtils.isEmpty(flowOperation
										.getOperatorRule())) {
									if (flowOperation.getOperatorRule().equals(
											"userComponent")) {
										if (flowOperation.getFormField() != null) {

											flowOperatorObj = new JSONObject();
											flowOperatorObj.put("merge",
													flowOperation.isMerge());
											flowOperatorObj.put("fieldTitle",
													flowOperation
															.getFieldTitle());
											flowOperatorObj.put(
													"operatorRule",
													flowOperation
															.getOperatorRule());
											JSONObject object = new JSONObject();
											object.put("id", flowOperation
													.getFormField().getId());
                                            flowOperatorObj.put("formField",
                                                    object);
                                            flowOperatorArray
                                                    .put(flowOperatorObj);
                                        } else {
                                            flowOperatorObj = new JSONObject();
                                            flowOperatorObj.put("merge",
                                                    flowOperation.isMerge());
                                            flowOperatorObj.put("operatorRule",
                                                    flowOperation
                                                            .getOperatorRule());
											// org.json removes a key when put is given a null
											// value, so a null target id or name is left out of
											// the object rather than sent as null.
											flowOperatorObj.put("targetId",
													flowOperation.getTargetId());
											flowOperatorObj
													.put("targetName",
															flowOperation
																	.getTargetName());
											flowOperatorArray
													.put(flowOperatorObj);
										}
									} else if (flowOperation.getOperatorRule()
											.equals("gradeComponent")
											|| flowOperation.getOperatorRule()
													.equals("positionComponent")) {
										flowOperatorObj = new JSONObject();
										flowOperatorObj.put("merge",
												flowOperation.isMerge());
										flowOperatorObj.put("operatorRule",
												flowOperation.getOperatorRule());
										flowOperatorObj.put("targetId",
												flowOperation.getTargetId());
										flowOperatorObj.put("targetName",
												flowOperation.getTargetName());
										flowOperatorArray.put(flowOperatorObj);
									} else {
										flowOperatorObj = new JSONObject();
										if (!TextUtils.isEmpty(flowOperation
												.getOperatorRule())) {
											flowOperatorObj.put("operatorRule",
													flowOperation
															.getOperatorRule());
										}
										if (!TextUtils.isEmpty(flowOperation
												.getTargetName())) {
											flowOperatorObj.put("targetName",
													flowOperation
															.getTargetName());
										}
										if (!TextUtils.isEmpty(flowOperation
												.getTargetId())) {
											flowOperatorObj.put("targetId",
													flowOperation.getTargetId());
										}
										flowOperatorArray.put(flowOperatorObj);
									}
								} else {
									continue;
								}
							}
						}
                        stepObj.put("flowOperators", flowOperatorArray);

                        // The optional flags are written only when true; a false flag leaves the
                        // key out.
                        if (step.isFormWritable()) {
                            stepObj.put("formWritable", true);
                        }
                        if (step.isVerify()) {
                            stepObj.put("verify", true);
						}
						if (!TextUtils.isEmpty(step.getTitle())) {
							stepObj.put("title", step.getTitle());
						}
						// The same mSourceId is attached to every step when it is set.
						if (!TextUtils.isEmpty(mSourceId)) {
							stepObj.put("sourceId", mSourceId);
						}
						if (step.isOrCheck()) {
							stepObj.put("orCheck", true);
						}
                        array.put(stepObj);
                        
                      } catch (JSONException e) {
                          e.printStackTrace();
                      }
                }

            } else {
                // A non-null but empty step list gives an empty array, while a null list gives
                // null, so callers must handle both.
                array = new JSONArray(flowSteps);
            }
        }
        return array;
    }
    
   
    
    /**
     * Builds a Flowform from a form and its layout, filling the read and write permission lists
     * and the visible and invisible field lists.
     */
    private Flowform dealWithFormLayoutToFlowForm(Form mForm,FormLayout mFormLayout) {
		Flowform flowform=new Flowform();
		// With no form this returns an empty Flowform, and setView then skips the field setup.
		if (mForm!=null) {
			flowform.setFrom(mForm);
			if (mFormLayout!=null) {
				// Read and write parsing share one try, so a bad read string also skips the write
				// list, leaving the layout's earlier lists in place.
				try {
					// Each key becomes its own single-entry map. For example {"f1":true,"f2":"x"}
					// gives [{f1=true},{f2=false}], since optBoolean yields false for anything
					// that is not a boolean or the text "true".
					if (!TextUtils.isEmpty(mFormLayout.getFieldReadString())) {
						JSONObject jsonObject=new JSONObject(mFormLayout.getFieldReadString());
						List<Map<String,Boolean>> list=new ArrayList<Map<String,Boolean>>();
						Iterator<String> it = jsonObject.keys();
						while(it.hasNext()) {
							Map<String, Boolean> map=new HashMap<String, Boolean>();
							String key = (String) it.next();
							if (jsonObject.optBoolean(key)==true) {
								map.put(key, true);
							}else {
								map.put(key, false);
							}
							list.add(map);
						}
						mFormLayout.setFieldReadMapList(list);
					}
					if (!TextUtils.isEmpty(mFormLayout.getFieldWriteString())) {
						JSONObject jsonObject=new JSONObject(mFormLayout.getFieldWriteString());
						List<Map<String,Boolean>> list=new ArrayList<Map<String, Boolean>>();
						Iterator<String> it = jsonObject.keys();
						while(it.hasNext()) {
							Map<String, Boolean> map=new HashMap<String, Boolean>();
							String key = (String) it.next();
							if (jsonObject.optBoolean(key)==true) {
								map.put(key, true);
							}else {
								map.put(key, false);
							}
							list.add(map);
						}
						mFormLayout.setFieldWriteMapList(list);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				flowform.setFormlayoutId(mFormLayout.getId());
				GetFormLayout mGetFormLayout=new GetFormLayout();
				mGetFormLayout.setTitleColor(mFormLayout.getCustomTitleColor());
				mGetFormLayout.setTitleSize(mFormLayout.getCustomTitleSize());
				mGetFormLayout.setInfoColor(mFormLayout.getCustomInfoColor());
				mGetFormLayout.setInfoSize(mFormLayout.getCustomInfoSize());
				mGetFormLayout.setOpacity(mFormLayout.getCustomOpacity());
				mGetFormLayout.setBgColor(mFormLayout.getCustomBgColor());

				// The invisible list is cleared before getFormLayout fills it, so it holds only
				// fields from this layout when it is copied into the flow form.
				mGetFormLayout.clearInvisiableList();
				mGetFormLayout.setFieldReadList(mFormLayout.getFieldReadMapList());
				flowform.setFieldWriteMapList(mFormLayout.getFieldWriteMapList());
				flowform.setFieldReadMapList(mFormLayout.getFieldReadMapList());
				ArrayList<Object> objList;
				try {
					if (!TextUtils.isEmpty(mFormLayout.getLayoutDetail())) {
						JSONObject obj = new JSONObject(mFormLayout.getLayoutDetail());
						// The layout detail must contain a "layoutDetail" array; if it does not,
						// the field list and invisible list stay unset and setView shows no
						// fields.
						JSONArray layoutDetailArray = obj.getJSONArray("layoutDetail");
						objList = mGetFormLayout.getFormLayout(layoutDetailArray);
						flowform.setFormfeildList(objList);
						flowform.setInVisiableObjectList(mGetFormLayout.getInvisiableList());
					}
				} catch (JSONException e) {
				    e.printStackTrace();
				}
			}
		}
		
		return flowform;
		
	}


    /**
     * Lays out the fields for the given flow form and indexes them by field id for later show,
     * hide and operator updates.
     */
    private void setView(Flowform mFlowform) {
    	// Both collections are rebuilt on every call, so they are cleared first to avoid keeping
    	// entries from an earlier layout.
    	mOperateObjestList.clear();
    	mObjectMap.clear();
    	if (mFlowform!=null) {
    		
    		if (mFormData!=null&&!TextUtils.isEmpty(mFlowform.getFormlayoutId())) {
				FormLayout mFormLayout = FormLayout.newInstance();
				mFormLayout.setId(mFlowform.getFormlayoutId());
				mFormData.setFormLayout(mFormLayout);
			}
    		setupFieldViews();
    		
    		if (mFlowform.getFormfeildList()!=null) {
    			if(isFromCopy){
    				if (mFlowform.getFormDataDetails()!=null) {
						this.mFormDataDetails = mFlowform.getFormDataDetails();
					}
    			}
    			this.mFieldWritesMapList = mFlowform.getFieldWriteMapList();
    			this.mFieldReadsMapList=mFlowform.getFieldReadMapList();
				setFormfield(mFlowform.getFormfeildList());
				if (mFlowform.getInVisiableObjectList()!=null&&mFlowform.getInVisiableObjectList().size()>0) {
					setInvisionFormfield((ArrayList<Object>) mFlowform.getInVisiableObjectList());
					
					 // Invisible fields are mapped before and again after the visible ones, so
					 // when a field id appears in both lists the invisible entry is the one kept.
					 for (int i = 0; i < mFlowform.getInVisiableObjectList().size(); i++) {
				        	Object mObject=mFlowform.getInVisiableObjectList().get(i);
				        	if (mObject!=null&&mObject instanceof FormBaseEntity) {
				        		FormBaseEntity mFormBaseEntity=(FormBaseEntity)mObject;
				        		if(mFormBaseEntity!=null&&!TextUtils.isEmpty(mFormBaseEntity.getFieldId())){
				        			mObjectMap.put(mFormBaseEntity.getFieldId(), mObject);
				        		}
				        	}
				        }
				}
				if (mFlowform.getFormfeildList()!=null&&mFlowform.getFormfeildList().size()>0) {
					 for (int i = 0; i < mFlowform.getFormfeildList().size(); i++) {
				        	Object mObject=mFlowform.getFormfeildList().get(i);
				        	if (mObject!=null&&mObject instanceof FormBaseEntity) {
				        		FormBaseEntity mFormBaseEntity=(FormBaseEntity)mObject;
				        		if(mFormBaseEntity!=null&&!TextUtils.isEmpty(mFormBaseEntity.getFieldId())){
				        			mObjectMap.put(mFormBaseEntity.getFieldId(), mObject);
				        		}
				        	}
			        		if (mObject!=null&&mObject instanceof FormOperatorVo) {
			        			mOperateObjestList.add(mObject);
			        		}
				        }
				}
				if (mFlowform.getInVisiableObjectList()!=null&&mFlowform.getInVisiableObjectList().size()>0) {
					 for (int i = 0; i < mFlowform.getInVisiableObjectList().size(); i++) {
				        	Object mObject=mFlowform.getInVisiableObjectList().get(i);
				        	if (mObject!=null&&mObject instanceof FormBaseEntity) {
				        		FormBaseEntity mFormBaseEntity=(FormBaseEntity)mObject;
				        		if(mFormBaseEntity!=null&&!TextUtils.isEmpty(mFormBaseEntity.getFieldId())){
				        			mObjectMap.put(mFormBaseEntity.getFieldId(), mObject);
				        		}
				        	}
				        	// Operator fields are collected in order, visible first and then
				        	// invisible.
				        	if (mObject!=null&&mObject instanceof FormOperatorVo) {
			        			mOperateObjestList.add(mObject);
			        		}
				        }
				}
				controlShowOrHide();
				refreshOperatorValueNew(false);
			}
	   		 // This closes the loading dialog opened in onCreate. It runs only when a flow form
	   		 // was given.
	   		 Utility.dismissDialog();
    	}
    	
	}
    

  

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workflow);
        registerStorageListener();
        setCustomTitle(getResources().getString(R.string.workflow));
        setSwipeBackEnable(false);
        setHomeAsBackImage();
        flowManage = WorkflowManage.getInstance(mContext);
        flowManage.regFlowManageListener(flowManageCallBack);
        mainlineManage = MainlineManage.getInstance(mContext);
        mainlineManage.regMainlineManageListener(mainlineManageCallback);
        employeeManage = EmployeeManage.getInstance(mContext);
        employeeManage.regEmployeeManageListener(employeeManageCallback);
        tagManage = TagManage.getInstance(mContext);
		tagManage.regTagManageListener(tagManageCallback);
        fileManage = FileManage.getInstance(mContext);
        fileManage.regFileManageListener(fileManageCallback);

        mFormManage = FormManage.getInstance(mContext);
        mLoginManage = LoginManage.getInstance(mContext);
		requestCodeMap = new HashMap<String, View>();
        
        mRequestTitle = getIntent().getStringExtra("EXTRA_WORKFLOW_TITLE");
        isFromCommonSelect = getIntent().getBooleanExtra("EXTRA_NEED_RETURN", false);
        isFromCopy = getIntent().getBooleanExtra("is_from_copy", false);
        mFormDataId = getIntent().getStringExtra("form_data_id");
        mWorkflowId=getIntent().getStringExtra("WORKFLOW_ID");
        mForm = (Form) getIntent().getSerializableExtra("EXTRA_FORM_OBJECT");
        mMainlineId=getIntent().getStringExtra("EXTRA_MAINLINE_ID");
        mLoginUserId=SharedPreferencesUtil.getLoginUserId(mContext);
        // The request first takes the id from the intent and then always gets a newly generated
        // one, so the intent's value is not kept on the request.
        mFlowRequest = new FlowRequest();
        mFlowRequest.setId(mWorkflowId);
        mWorkflowId=String.valueOf(WorkflowManage.generateID());
        mFlowRequest.setId(mWorkflowId);

		CustomJSONObject fieldObj = new CustomJSONObject();

        List<String> cancelFileIdList = new ArrayList<String>();
        mFlowRequest.setMap(fieldObj);
		mFlowRequest.setList(cancelFileIdList);
        mFlowRequest.setPermission(31);

        if (isFromCommonSelect) {
            mFlowRequest.setName(mRequestTitle);
		}
        
        // Detail rows held in the shared draft list are carried into this form; they are replaced
        // in setView only when copying and the layout has its own details.
        if (Constants.mDraftFormDataDetailList!=null&&Constants.mDraftFormDataDetailList.size()>0) {
        	this.mFormDataDetails.addAll(Constants.mDraftFormDataDetailList);
		}

        isFromDraft = getIntent().getBooleanExtra("EXTRA_WORKFLOW_FORM_DRAFT",
                        false);
        this.mFormData = new FormData();
        this.mFormData.setId(String.valueOf(WorkflowManage
                .generateID()));
        this.mFormData.setDataStatus(FormDataStatus.submit);
        
        
        
        // Without a form id no layout is requested and no views are set up; only the empty message
        // is shown.
        if (mForm != null && !TextUtils.isEmpty(mForm.getId())) {
            flowManage.queryIsEditWorkflowName(flowManageCallBack
                    .getCallbackId(), mForm.getId(), "");
            mFormData.setForm(mForm);
            showProgressDialog(true);
            // A copy loads its layout through the copy call, which is what later lets setView take
            // the copied detail rows.
            if (isFromCopy) {
				mFormManage.getFormLayoutCopy(mForm, mBaseFormManageCallback.getCallbackId());
            }else {
            	mFormManage.getFormLayout(mForm, mBaseFormManageCallback.getCallbackId());
			}
            // setupViews has to run before the mainline view is filled, because it looks up the
            // views used afterwards.
            setupViews();
            bindEvents();
            setupFieldViews();
            if (!TextUtils.isEmpty(mMainlineId)) {
				ArrayList<Mainline> mMainlines = new ArrayList<Mainline>();
				Mainline mMainline =mainlineManage.loadMainline(mMainlineId);
				if (mMainline!=null) {
					mMainlines.add(mMainline);
				}
				// The mainline list is set even when loadMainline returns null, in which case it
				// is empty.
				this.mFlowRequest.setMainlines(mMainlines);
				setupMainlinesView(this.mFlowRequest.getMainlines());
			}
        } else {
        	showEmptyMessage(getString(R.string.can_not_get_form_info_can_not_create));

       }
        if(isFromCopy){
			setCustomTitle(getString(R.string.title_work_flow_copy));
        }
        
        // The buttons are wired even when no form was found, so their handlers must cope with a
        // missing form.
        mSaveToDraftButton = (RoundTextView) findViewById(R.id.workflow_save_to_draft);
        mSaveToDraftButton.setOnClickListener(this);
        mCommitButton = (RoundTextView) findViewById(R.id.workflow_commit);
        mCommitButton.setOnClickListener(this);
   		// The dialog is made cancelable so the user can leave if the layout never arrives.
   		Utility.showProgressDialog(this, "", getResourcesString(R.string.form_loading));
        Utility.setCancelable();
        mFormManage.queryElectronicSignature(mBaseFormManageCallback.getCallbackId());
        registerInvoiceReceiver();
    }

	/**
	 * The form and login listeners are held only while the screen is in the foreground; the other
	 * managers stay registered from onCreate.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mFormManage.unRegFlowManageListener(mBaseFormManageCallback);
		if (mLoginManage != null) {
			mLoginManage.unRegLoginManageListener(loginCallback);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This pairs with the unregistration in onPause so each resume registers the callbacks
		// exactly once.
		mFormManage.regFlowManageListener(mBaseFormManageCallback);
		mLoginManage.regLoginManageListener(loginCallback);

	}
	
    private void registerInvoiceReceiver(){
    	IntentFilter mIntentFilter =new IntentFilter();
    	mIntentFilter.addAction(Constants.INVOICE_LIST_BROADCAST_ACTION);
		registerReceiver(invoiceReceiver, mIntentFilter);
    }
       
       /**
        * Android throws IllegalArgumentException when unregistering a receiver that is not
        * registered, so this must run once for each registerInvoiceReceiver call.
        */
       private void unRegisterInvoiceReceiver(){
    	   if (invoiceReceiver!=null) {
			  unregisterReceiver(invoiceReceiver);
		}
		}
       
       private void registerStorageListener() {

   		IntentFilter mIntentFilter = new IntentFilter();
   		mIntentFilter.addAction("com.zalmevel.teams.attachmentbroadcast");
   		registerReceiver(UploadReceiver, mIntentFilter);

   	}

   	/**
   	 * The same one-to-one pairing with registerStorageListener applies here.
   	 */
   	private void unregisterStorageListener() {
   		unregisterReceiver(UploadReceiver);
   	}
      private void setupViews() {
    	 
        mScrollView = (ObservableScrollView) findViewById(R.id.scrollView1);
        filedLayout = (LinearLayout) findViewById(R.id.ll_baseinfo);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(mRequestTitle);
		titleEditableImageView = (ImageView) findViewById(R.id.iv_title_edit);
		subFormLayout = (LinearLayout) findViewById(R.id.ll_subform);
		otherInfoLayout = (LinearLayout) findViewById(R.id.ll_other_info);
		hideOtherInfoImageView = (ImageView) findViewById(R.id.iv_show_hide_other_info);
		// SRC_IN tints the arrow icon with the content text color while keeping its shape.
		hideOtherInfoImageView.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_content),
				PorterDuff.Mode.SRC_IN);

		hideOtherInfoLayout = (LinearLayout) findViewById(R.id.ll_show_hide_other_info);

		hideOtherInfoTextView = (TextView) findViewById(R.id.tv_show_hide_other_info);

		initOtherLayout();

        mRelevantCardView = (RelevantCardView)findViewById(R.id.relev_card_view);
        mRelevantCardView.setObjectModule(com.zalmevel.teams.model.Module.workflow);
        

		flowChartsButton = (Button)findViewById(R.id.btn_flowcharts);

		flowChartsButton.setVisibility(View.GONE);
		setCustomTitle(getResources().getString(R.string.new_workflow));
		((BottomMenu)findViewById(R.id.bm_menus)).setVisibility(View.GONE);
		hideOtherInfoTextView
				.setText(getResourcesString(R.string.check_secondary_info));
		// The secondary info starts hidden; the arrow is turned from 180 to 360 degrees to show
		// the collapsed state, matching the "check" label.
		otherInfoLayout.setVisibility(View.GONE);
		ObjectAnimator anim1 = ObjectAnimator.ofFloat(hideOtherInfoImageView, "rotation", 180, 360);
		anim1.setDuration(100);
		anim1.start();
	}

}
