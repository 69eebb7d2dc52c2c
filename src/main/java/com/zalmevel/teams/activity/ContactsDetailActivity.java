package com.zalmevel.teams.activity;
import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAddressAdapter;
import com.zalmevel.teams.adapter.ContactInformationAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseContactremindManageCallback;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseFormManageCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.impl.IEmployeeManageCallback;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.FormCommonRelateVo;
import com.zalmevel.teams.model.Formservice;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RelevanceAndMainLine;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.util.LogUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import rx.functions.Action1;

public class ContactsDetailActivity extends SwipeBaseActivity implements View.OnClickListener,
	BottomMenu.OnActionItemClickListener,CustomView.CustomViewListenter {

	private static final String TAG;

	/**
	 * Other screens pass the contact and customer to open under these keys.
	 */
	public static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
	public static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";

	private static final String EXTRA_CUSTOMER_NAME = "EXTRA_CUSTOMER_NAME";

	private static final String EXTRA_CONTACT_CUSTOMER_NAME = "EXTRA_CONTACT_CUSTOMER_NAME";

	private static final String EXTRA_CONTACT_FLAG = "EXTRA_CONTACT_FLAG";

	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Results are matched by request code, so every code in this block must stay distinct.
	 */
	private static final int REQUEST_CODE_EMAIL = 11;

	private static final int REQUEST_CODE_IM = 10;

	private static final int REQUEST_CODE_MOBILEPHONE = 9;

	private static final int REQUEST_CODE_PHONE = 8;

	private static final int REQUEST_CODE_CHENGHU = 7;

	private static final int REQUEST_CODE_GONGZUOTOUXIAN = 6;

	private static final int REQUEST_CODE_COMPANY = 5;

	private static final int REQUEST_CODE_NAME = 4;

	private static final int REQUEST_CODE_CONTENT = 24;

	private static final int REQUEST_CODE_HOBBY = 23;

	private static final int REQUEST_CODE_SEX = 22;

	private static final int REQUEST_CODE_CLOSE_LEVEL = 21;

	private static final int REQUEST_CODE_ROLE_RELATION = 20;

	private static final int REQUEST_CODE_MANAGER = 19;

	private static final int REQUEST_CODE_CUSTOMOR_DIALOG = 18;

	private static final int REQUEST_CODE_CUSTOMOR = 17;

	private static final int REQUEST_CODE_MEMORIALDAY = 16;

	private static final int REQUEST_CODE_PHOTORESOULT = 15;

	private static final int REQUEST_CODE_TAKEPHOTO = 14;

	private static final int REQUEST_CODE_GETPHOTO = 13;

	private static final int REQUEST_CODE_SET_SHARE = 30;

	private static final int REQUEST_CODE_SET_JOIN = 31;

	private static final int REQUEST_ATTACHMENT_VIEWER = 32;

	private static final int REQUEST_CODE_SET_PUBLICTAG = 34;

	private static final int REQUEST_CODE_SET_TAG = 33;

	private static final int REQUEST_CODE_SET_MAINLINE = 41;

	private static final int REQUEST_CODE_RELEVANCE = 40;
	private static final int REQUEST_CODE_CONTACT_TITLE = 43;
	private static final int REQUEST_CODE_CONTACT_VALUE = 44;
	private static final int REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 45;

	/**
	 * This code lies well outside the range used by the other request codes.
	 */
	private static final int REQUEST_CODE_SELECT_RELEVANCE = 10086;


	private ContactRemindManage mContactRemindManage;
	private EmployeeManage mEmployeeManage;

	private CustomView customView;
	private LinearLayout filedLayout;
	private Uri logoImageCropUri;

	private String mContactId;

	private String mRelateObjectId;

	private String mCustomerName;

	private String mCustomerId;

	private CustomerManage mCustomerManage;

	private TagManage mTagManage;

	private FragmentManager mFragmentManager;

	private RelevantCardView mRelevantCardView;

	private BottomMenu mBottomMenu;

	private ArrayList<Relevance> mRelevances;

	private FrescoView mFieldView_Icon;

	private RelativeLayout mFieldView_Avatar;

	private LinearLayout mLlContactInformation;

	private RecyclerView rv_contact_information;
	private TextView currentTitleView;
	private TextView currentValueView;
	private ImageView iv_add_information;

	private LinearLayout mLlContactAddress;

	private RecyclerView rv_contact_address;
	private ImageView iv_add_address;
	private String willDeleteID;
	private TextView tv_show_more;

	private CommonFieldView mFieldView_Name;

	private CommonFieldView mFieldView_Company;

	private CommonFieldView mFieldView_Work;

	private CommonFieldView mFieldView_Chenghu;

	private CommonFieldView mFieldView_Role_Relation;

	private CommonFieldView mFieldView_Join;

	private CommonFieldView mFieldView_Share;

	private CommonFieldView mFieldView_Content;

	private CommonFieldView mFieldView_Phone;

	private CommonFieldView mFieldView_MobilePhone;

	private CommonFieldView mFieldView_Ime;

	private CommonFieldView mFieldView_Email;

	private CommonFieldView mFieldView_Sex;

	private CommonFieldView mFieldView_Attachment;

	private CommonFieldView mFieldView_Hobby;

	private CommonFieldView mFieldView_Close_Level;

	private CommonFieldView mFieldView_Manager;
	private CommonFieldView mFieldView_PublicTag;
	private CommonFieldView mFieldView_PersonalTag;

	private LinearLayout mHideLayout;

	private LinearLayout mFieldLayout;

	private MainlineManage mMainlineManage;

	private RelevanceAndMainLine mRelevanceAndMainLine;
	private LinearLayout otherinfo_layout;
	/**
	 * These lists are final, so their contents are cleared or refilled rather than the lists being
	 * replaced.
	 */
	private final ArrayList<MemorialDayData> informationData = new ArrayList<>();
	private final ArrayList<MemorialDayData> addressData = new ArrayList<>();
	private ContactInformationAdapter informationAdapter;
	private ContactAddressAdapter addressAdapter;
	/**
	 * -1 means no information or address row is currently selected.
	 */
	private int mInfoPosition = -1;
	private int mAddressPosition = -1;
	private boolean mContactFlag = false;

	private ImageView iv_otherinfo;

	private boolean otherInfoShow;
	private Contact mCon;
	private String customerName = "";

	private final Map<String, CrmSettingPermissionVo> mSettingMap = new HashMap<String, CrmSettingPermissionVo>();

	private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;

	private CommentFragment feedbackFragment;

	private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

	private RelativeLayout mTopNotificationRelativelayout;
	private View mTopNotificationLine;
	private Button btn_contactRemind;
	private Button btn_contactMemorialDay;
	private Contact mContact;
	private Customer conCustomer;
	private com.zalmevel.teams.model.Module mRelateObjectModule;
	private Customer mCustomer;

	private final BaseContactremindManageCallback baseContactremindManageCallback = new BaseContactremindManageCallback() {
		@Override
		public void getContactRemindByCustomerIdOrContactIdSuccess(
				long callbackId, ArrayList<ContactRemind> todayList,
				ArrayList<ContactRemind> allUnCompleteList,
				ArrayList<ContactRemind> allCompleteList){
			super.getContactRemindByCustomerIdOrContactIdSuccess(callbackId,
					todayList, allUnCompleteList, allCompleteList);
			// The badge shows the total across all three lists; for example, 2 today, 3
			// uncompleted and 1 completed display as "(6)".
			int size = todayList.size() + allUnCompleteList.size()
					+ allCompleteList.size();
			// Html.fromHtml is needed so the font tag renders the count in red after a tab,
			// instead of showing the markup as text.
			btn_contactRemind.setText(Html.fromHtml(getString(R.string.check_contact_remind)+"\t<font color=#F44E4E>("+ size+ ")</font>"));
		}

	};
	private final DialogInterface.OnClickListener onphoneselect = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, int which ){
			// Item 0 places a call to the landline number and item 1 only closes the dialog. The
			// order must match the items shown in the dialog.
			switch( which) {
				case 0:
					// CALL_PHONE is requested each time. The call is placed only when the
					// permission is granted; otherwise only a message is shown.
					mRxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if (aBoolean) {
								OpenIntentUtilty.makePhoneCall(mContext, mContact.getTelephone().trim());
							} else {
								showMessage(R.string.permission_phone_call);
							}
						}
					});
					break;
				case 1:
					dialog.dismiss();
					break;
			}
		}
	};
	private final DialogInterface.OnClickListener onmobileeselect = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, int which ){
			// For the mobile number, item 0 calls, item 1 sends a text and item 2 closes the
			// dialog.
			switch( which) {
				case 0:
					mRxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if (aBoolean) {
								OpenIntentUtilty.makePhoneCall(mContext, mContact.getMobile().trim());
							} else {
								showMessage(R.string.permission_phone_call);
							}
						}
					});
					break;
				case 1:
					// Sending a text asks for no runtime permission, unlike the call branch.
					OpenIntentUtilty.sendShortMsg(mContext, mContact.getMobile().trim());
					break;
				case 2:
					dialog.dismiss();
					break;
			}
		}
	};

	private final BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackId){
			super.getFormlayoutSuccessed(flowform, callbackId);
			// Only the response to this screen's own request is applied; results carrying another
			// callback id are ignored.
			if(getCallbackId() != callbackId){
				return;
			}
			if(flowform == null){
				return;
			}
			// The full-layout path passes true and the layout-only path below passes false.
			// configViews must run after the fields are set so the views are rebuilt from them.
			setEmptyFormfield(flowform, true);
			configViews();
		}

		@Override
		public void getFormLayoutOnlySuccessed(Flowform flowform,
				long callbackId){
			super.getFormLayoutOnlySuccessed(flowform, callbackId);
			if(getCallbackId() != callbackId){
				return;
			}
			setEmptyFormfield(flowform, false);
			configViews();
		}

		@Override
		public void onFormDataSaveFailed(long callbackId, String msg){
			super.onFormDataSaveFailed(callbackId, msg);
			// The failure message is shown only for this screen's request; other failures are
			// dropped silently.
			if(callbackId == getCallbackId()){
				LogUtil.toast(ContactsDetailActivity.this, msg);
			}
		}

		@Override
		public void onFormDataCreateSuccess(long callbackId, FormData formdata){

			super.onFormDataCreateSuccess(callbackId, formdata);
			if(callbackId != getCallbackId()){
				return;
			}
			// Both the contact and the new form data are required; if either is null, nothing is
			// stored or refreshed.
			if(mContact != null && formdata != null){
				// The stored form data id is updated before the in-memory contact, so both refer
				// to the new form data.
				FormManage.getInstance(ContactsDetailActivity.this).updateCustomFormDataId(
						com.zalmevel.teams.model.Module.contact, mContact.getId(),
						formdata.getId()); // 更新联系人的formdataID
				mContact.setForm(formdata.getForm());
				mContact.setFormDataId(formdata.getId());
				// The view is rebuilt from a Flowform assembled from the created data. The field
				// list is carried over from the current customView only when one exists.
				Flowform flowform = new Flowform();
				flowform.setFormdataId(formdata.getId());
				flowform.setFormDataDetails(formdata.getDataDetails());
				flowform.setFrom(formdata.getForm());
				if(customView != null){
					flowform.setFormfeildList(customView.getmFlowform().getFormfeildList());
				}
				flowform.setFormlayoutId(formdata.getFormLayout().getId());
				setEmptyFormfield(flowform, true);
				configViews();
			}
		}

		@Override
		public void onFormDataCreateFailed(long callbackId, String msg){
			super.onFormDataCreateFailed(callbackId, msg);
			if(callbackId == getCallbackId()){
				LogUtil.toast(ContactsDetailActivity.this, msg);
			}
		}

		// Upload events are passed on without the callback id check used above. They are dropped
		// when no customView exists yet.
		@Override
		public void onUploadSuccessed(Formservice formservice, long callbackId){
			super.onUploadSuccessed(formservice, callbackId);
			if(customView != null){
				customView.getFormManageCallback().onUploadSuccessed(formservice, callbackId);
			}
		}

		@Override
		public void onUploadFailured(Formservice formservice, long callbackId){
			super.onUploadFailured(formservice, callbackId);
			if(customView != null){
				customView.getFormManageCallback().onUploadFailured(formservice, callbackId);
			}
		}

		@Override
		public void onUploadImagefailured(Formservice formservice,long callbackId){
			super.onUploadImagefailured(formservice, callbackId);
			if(customView != null){
				customView.getFormManageCallback().onUploadImagefailured(formservice, callbackId);
			}
		}

		@Override
		public void onUploadImageSuccessed(Formservice formservice,	long callbackId){
			super.onUploadImageSuccessed(formservice, callbackId);
			if(customView != null){
				customView.getFormManageCallback().onUploadImageSuccessed(formservice, callbackId);
			}
		}

		@Override
		public void onProgress(Formservice formservice, int count, int progress, long callbackId){
			super.onProgress(formservice, count, progress, callbackId);
			if(customView != null){
				customView.getFormManageCallback().onProgress(formservice, count, progress, callbackId);
			}
		}

		@Override
		public void onGetFormPermisson(long callBackId, FormCommonRelateVo commonRelateVo, boolean isSuccess,String message){
			super.onGetFormPermisson(callBackId, commonRelateVo, isSuccess, message);
			if(customView != null){
				customView.getFormManageCallback().onGetFormPermisson(callBackId, commonRelateVo, isSuccess, message);
			}
		}
	};
	private final IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
		public void onQueryRelevanceNewSuccess(long callbackId,	List<Relevance> relevances){
			super.onQueryRelevanceNewSuccess(callbackId, relevances);
			if(callbackId != getCallbackId()){
				return;
			}
			// The card receives the result even when it is null or empty.
			if(mRelevantCardView != null){
				mRelevantCardView.setRelevances(relevances);
			}
			// RelevanceAndMainLine is updated only for a non-empty result, so an empty reply keeps
			// the earlier list. The cast requires the delivered list to be an ArrayList.
			if ((relevances != null) && (relevances.size() > 0)) {
				if(mRelevanceAndMainLine != null){
					mRelevanceAndMainLine.setRelevances((ArrayList<Relevance>) relevances);
				}
			}
		}


		@Override
        public void onQueryShareAndPartSuccess(long callbackId,ArrayList<ShareEntry> shareAndParts){
            super.onQueryShareAndPartSuccess(callbackId, shareAndParts);
			if(callbackId != getCallbackId()){
				return;
			}
			// An empty or null share list leaves the share and join views and the contact's
			// entries unchanged.
			if ((shareAndParts != null) && (shareAndParts.size() > 0)) {
				setupShareView(shareAndParts);
				// The join view is fed ids derived from the same share entries.
				setupJoinView(Utility.convertPartToIds(shareAndParts));
				if(mContact != null){
					mContact.setShareEntrys(shareAndParts);
				}
			}


        }

		@Override
		public void onApiFinished(){
			super.onApiFinished();
			showProgressDialog(false);
		}
	};
	private  final BaseTagManageCallback tagManageCallback = new BaseTagManageCallback() {
		@Override
		public void onApiFinished(){
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	private final DialogInterface.OnClickListener onselect = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which){
			// Album and camera both report back under the same request code. Index 2 falls through
			// to default and does nothing.
			switch (which) {
			case 0: // photo
				OpenIntentUtilty.openAlbumOrCarmer(false, ContactsDetailActivity.this,
						REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
				dialog.dismiss();
				break;
			case 1: // carmer
				OpenIntentUtilty.openAlbumOrCarmer(true, ContactsDetailActivity.this,
						REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO);
				dialog.dismiss();
				break;
			case 3: // cancel
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};
	private final DialogInterface.OnClickListener companySelect = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which){
			switch (which) {
			// Customer details open only when a customer id is known; otherwise the choice does
			// nothing.
			case 0:// goCustomer info
				if(!TextUtils.isEmpty(mCustomerId)){
					OpenIntentUtilty.goCustomerInfo(mContext, mCustomerId);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
				break;
			case 1: // choose customerName
				// The current relevances are passed so the picker can start from the existing
				// selection. The result comes back under REQUEST_CODE_CUSTOMOR_DIALOG.
				Intent intent = new Intent(mContext, SelectRelevanceActivity.class);
				intent.putExtra("SELECTMODE", true);
				intent.putExtra("SELECTMODULE", true);
				intent.putExtra("SELECTLOADTYPE",Constants.LoadDataType.mine);
				intent.putExtra("EXTRA_RELEVANCE_OBJECTS", mRelevances);
				startActivityForResult(intent, REQUEST_CODE_CUSTOMOR_DIALOG);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			// The customer is cleared on the contact and in the screen state first, then saved.
			// mRelevances must be non-null here.
			case 2: // delete customerName
				mContact.setCustomer(null);
				mCustomerName = "";
				mRelevances.clear();
				mFieldView_Company.setContent("");
				// The local copy is updated first, then the change is sent as a modification of
				// the "customer" field.
				mCustomerManage.updateContact(mContact);
				mCustomerManage.modifyContact(mContact,"customer");
				break;
			case 3:// cancel
				dialog.dismiss();
				break;

			default:
				break;
			}
		}
	};



}
