/*
 * Shows and edits one CRM contact. onCreate reads the contact id and customer from the intent or a
 * link. initialize() registers listeners on the customer, employee, tag, form and contact-remind
 * managers and requests the contact, its relevances and its field settings. Replies arrive in the
 * callback fields; most of them compare the reply's callback id with their own and ignore other
 * replies. Field taps open editors or pickers for a result, and onActivityResult writes the
 * returned value into mContact, saves it locally with updateContact and sends only the changed
 * field name through modifyContact. configViews splits the field rows between the visible list and
 * a collapsible "other info" section, but only after both mContact and mUiSettingList have
 * arrived.
 */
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
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.theme.ThemeUtils;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.ViewGroup;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.EmployeeInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.RecyclerViewItemDecoration;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.customer.contactinterface.RecyclerViewItemClick;
import com.zalmevel.teams.model.InternetOperation;
import com.zalmevel.teams.model.WidgetReturnValue;
import android.text.InputType;
import com.zalmevel.teams.customer.ContactReminderListActivity;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.ContactAttribute;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.NoDoubleClickUtils;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.util.FileUtils;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.animation.LinearInterpolator;
import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import java.io.FileOutputStream;
import java.util.Collection;
import rx.Subscriber;
import com.zalmevel.teams.model.ContactAttribute.Type_Contact_Role_Relation;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Define_Contact;
import java.util.Iterator;

/**
 * Detail screen for one contact: field rows, contact information and address lists, a custom form,
 * related items, a feedback fragment and a bottom action menu.
 *
 * Detail screen for a CRM contact. Field visibility follows the hidden default keys, and
 * editability follows canEdit() together with the per-field settings in mSettingMap.
 *
 * Detail screen for a single contact, identified by mContactId. It handles field taps, bottom-menu
 * actions and custom form widgets.
 *
 * Detail screen for one contact. Every field tap opens an editor, picker or sub-screen. Most are
 * started for a result, with a distinct request code per field.
 *
 * 联系人详情界面
 *
 * Shows one contact's fields. Each field looks up its permission in mSettingMap by a fixed key,
 * and a key that is missing grants both viewing and editing. Form changes from the embedded
 * CustomView come back through the CustomViewListenter callbacks.
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements View.OnClickListener,
	BottomMenu.OnActionItemClickListener,CustomView.CustomViewListenter {
    /**
     * Log tag, used when a picker returns without RESULT_OK.
     */
    private static final String TAG = "ContactsDetailActivity";

	/**
	 * getIntentData and launchIntent read and write these keys as string literals, not through
	 * these constants, so renaming a constant's value changes neither side.
	 */
	public static final String EXTRA_CONTACT_ID = "EXTRA_CONTACT_ID";
	public static final String EXTRA_CUSTOMER_ID = "EXTRA_CUSTOMER_ID";

	/**
	 * Same text as the literal key that getIntentData reads into mCustomerName.
	 */
	private static final String EXTRA_CUSTOMER_NAME = "EXTRA_CUSTOMER_NAME";

	/**
	 * Same text as the literal key read into customerName, which the company row shows when the
	 * customer id is not in the local store.
	 */
	private static final String EXTRA_CONTACT_CUSTOMER_NAME = "EXTRA_CONTACT_CUSTOMER_NAME";

	/**
	 * Read into mContactFlag. When it is true, a tap on the company row finishes this screen
	 * instead of opening the customer picker.
	 */
	private static final String EXTRA_CONTACT_FLAG = "EXTRA_CONTACT_FLAG";

	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Codes 4 to 14 and 23, 24, 30, 31, 33, 34, 40, 44 and 10086 are passed as bare numbers to the
	 * editors and matched as bare numbers in onActivityResult. Changing a constant alone changes
	 * neither side; the literal and the constant must be changed together.
	 */
	private static final int REQUEST_CODE_EMAIL = 11;

	private static final int REQUEST_CODE_IM = 10;

	/**
	 * The mobile editor is opened with the literal 9, and case 9 saves the "mobile" field and
	 * rebuilds the row with initMobile.
	 */
	private static final int REQUEST_CODE_MOBILEPHONE = 9;

	private static final int REQUEST_CODE_PHONE = 8;

	/**
	 * The salutation editor uses 7. Its result is saved under the field name "call", and the row
	 * is mFieldView_Chenghu.
	 */
	private static final int REQUEST_CODE_CHENGHU = 7;

	private static final int REQUEST_CODE_GONGZUOTOUXIAN = 6;

	private static final int REQUEST_CODE_COMPANY = 5;

	private static final int REQUEST_CODE_NAME = 4;

	/**
	 * The remark editor uses 24. onClick can open that editor read-only, depending on the
	 * "content" setting.
	 */
	private static final int REQUEST_CODE_CONTENT = 24;

	private static final int REQUEST_CODE_HOBBY = 23;

	private static final int REQUEST_CODE_SEX = 22;

	/**
	 * Used by name both when the close-level picker is started and in onActivityResult, so this
	 * value and its switch case stay in step.
	 */
	private static final int REQUEST_CODE_CLOSE_LEVEL = 21;

	private static final int REQUEST_CODE_ROLE_RELATION = 20;

	private static final int REQUEST_CODE_MANAGER = 19;

	/**
	 * Company picker opened from option 1 of the company dialog. onActivityResult handles it
	 * together with REQUEST_CODE_CUSTOMOR.
	 */
	private static final int REQUEST_CODE_CUSTOMOR_DIALOG = 18;

	/**
	 * Company picker opened directly when no customer name is set yet. Its result is handled in
	 * the same case as the dialog variant.
	 */
	private static final int REQUEST_CODE_CUSTOMOR = 17;

	/**
	 * MemorialDayListActivity returns a count and possibly an updated Contact under this code.
	 */
	private static final int REQUEST_CODE_MEMORIALDAY = 16;

	/**
	 * startPhotoZoom starts the crop screen with this code. The result reads the image from
	 * logoImageCropUri rather than from the returned intent.
	 */
	private static final int REQUEST_CODE_PHOTORESOULT = 15;

	/**
	 * Matched as the literal 14. The case builds the file uri for the captured photo from the
	 * contact id and then starts cropping.
	 */
	private static final int REQUEST_CODE_TAKEPHOTO = 14;

	private static final int REQUEST_CODE_GETPHOTO = 13;

	/**
	 * Share picker code, matched as case 30. Only entries of type sharer are rebuilt from its
	 * result.
	 */
	private static final int REQUEST_CODE_SET_SHARE = 30;

	private static final int REQUEST_CODE_SET_JOIN = 31;

	/**
	 * The attachment screen returns its updated list under "EXTRA_ATTACHMENT_VIEW_LIST" for this
	 * code.
	 */
	private static final int REQUEST_ATTACHMENT_VIEWER = 32;

	/**
	 * The public-tag picker is started with the literal 34. Its result keeps the contact's
	 * existing private tags and replaces the public ones.
	 */
	private static final int REQUEST_CODE_SET_PUBLICTAG = 34;

	private static final int REQUEST_CODE_SET_TAG = 33;

	/**
	 * The mainline screen returns the new mainline ids under "EXTRA_CUSTOMERDETAILINFO_NEW" for
	 * this code.
	 */
	private static final int REQUEST_CODE_SET_MAINLINE = 41;

	/**
	 * ModifyRelevanceActivity is started with the literal 40 from the relevant card listener.
	 */
	private static final int REQUEST_CODE_RELEVANCE = 40;
	/**
	 * Shared by the information-type and address-type pickers. The boolean extras echoed back by
	 * the picker tell onActivityResult which list the row belongs to.
	 */
	private static final int REQUEST_CODE_CONTACT_TITLE = 43;
	/**
	 * The row value editor is opened and matched as the literal 44 for both information and
	 * address rows.
	 */
	private static final int REQUEST_CODE_CONTACT_VALUE = 44;
	/**
	 * The only request handled before the RESULT_OK check in onActivityResult. Both the album and
	 * the camera options of the avatar dialog use it.
	 */
	private static final int REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO = 45;

	/**
	 * Opened with the literal 10086 for empty relevance and mainline slots. The returned "MODULE"
	 * extra picks the mainline branch.
	 */
	private static final int REQUEST_CODE_SELECT_RELEVANCE = 10086;


	/**
	 * Its listener sums reminder counts into btn_contactRemind.
	 */
	private ContactRemindManage mContactRemindManage;
	/** 管理*/
	private EmployeeManage mEmployeeManage;

	/**
	 * Replaced by a new instance on every form layout or data reply in setEmptyFormfield. It stays
	 * null until the first form reply, so every use checks it first.
	 */
	private CustomView customView;
	/**
	 * Parent of customView; setEmptyFormfield removes the old form view from it before adding the
	 * new one.
	 */
	private LinearLayout filedLayout;
	/**
	 * Set by results 13 and 14 just before cropping. The crop result (15) reads it, so a crop that
	 * returns without a prior 13 or 14 finds it null and does nothing.
	 */
	private Uri logoImageCropUri;

	/**
	 * Comes from the intent extra or the link's "id" parameter, and is overwritten with the id of
	 * a contact returned by the modify and load callbacks.
	 */
	private String mContactId;

	/**
	 * Passed with mRelateObjectModule to getSingleContact and queryShareAndPartPeople; both are
	 * null when the screen is opened from a link.
	 */
	private String mRelateObjectId;

	/**
	 * Any non-null value here replaces the company row text in initUIFromData, even an empty
	 * string. A non-empty value makes a company tap show the three-way dialog instead of the
	 * picker.
	 */
	private String mCustomerName;

	/**
	 * Used to load mCustomer from the local store and as the feedback fragment's target. A new
	 * company choice replaces it.
	 */
	private String mCustomerId;

	private CustomerManage mCustomerManage;

	private TagManage mTagManage;

	/** 反馈*/
	private FragmentManager mFragmentManager;

	/**
	 * Shows relevances and mainlines. Its click listener does nothing until mRelevanceAndMainLine
	 * has arrived.
	 */
	private RelevantCardView mRelevantCardView;

	/**
	 * Items are rebuilt by initBottomMenu on every initUIFromData call, so the delete and
	 * group-chat entries follow the current permissions.
	 */
	private BottomMenu mBottomMenu;

	/**
	 * Holds zero or one Relevance for the current customer and is passed to the company picker as
	 * the preselection. A picker result replaces it with whatever list comes back.
	 */
	private ArrayList<Relevance> mRelevances;

	/**
	 * 头像FrescoView
	 */
	private FrescoView mFieldView_Icon;

	/**
	 * Tapping it opens the photo source dialog, but only when canEdit() is true.
	 */
	private RelativeLayout mFieldView_Avatar;

	/**
	 * Hidden when the default keys mark "contactType" hidden. configViews also places it under the
	 * "contactType" UI setting.
	 */
	private LinearLayout mLlContactInformation;

	/**
	 * Paired with informationAdapter; it is made visible when a row is added or when the contact's
	 * extended properties are loaded.
	 */
	private RecyclerView rv_contact_information;
	/**
	 * The title TextView of the row whose type picker is open. The request 43 result writes the
	 * chosen label into it.
	 */
	private TextView currentTitleView;
	private TextView currentValueView;
	private ImageView iv_add_information;

	/**
	 * Hidden when the default keys mark "contactAddress" hidden.
	 */
	private LinearLayout mLlContactAddress;

	private RecyclerView rv_contact_address;
	private ImageView iv_add_address;
	/**
	 * Set on the background thread in deleteContactInfo. The delete broadcast is only sent when it
	 * is non-empty.
	 */
	private String willDeleteID;//将要被删除的联系人id
	/**
	 * Text switches between the open and close labels in toggleOtherInfoViewVisible.
	 */
	private TextView tv_show_more;

	// 重要信息
	/**
	 * 联系人
	 */
	private CommonFieldView mFieldView_Name;

	/**
	 * 所属公司
	 */
	private CommonFieldView mFieldView_Company;

	/**
	 * 职位
	 */
	private CommonFieldView mFieldView_Work;

	/**
	 * 称呼
	 */
	private CommonFieldView mFieldView_Chenghu;

	/**
	 * 角色关系
	 */
	private CommonFieldView mFieldView_Role_Relation;

	/**
	 * 加入部门
	 */
	private CommonFieldView mFieldView_Join;

	/**
	 * 共享给
	 */
	private CommonFieldView mFieldView_Share;

	/**
	 * 其它说明
	 */
	private CommonFieldView mFieldView_Content;

	/**
	 * initTel replaces its content with a custom row of number text and call icon, and hides the
	 * plain text content.
	 */
	private CommonFieldView mFieldView_Phone;

	private CommonFieldView mFieldView_MobilePhone;

	/**
	 * Shows the IM number. Its tap opens the editor only when canEdit() is true.
	 */
	private CommonFieldView mFieldView_Ime;

	/**
	 * 邮箱
	 */
	private CommonFieldView mFieldView_Email;

	/**
	 * 性别
	 */
	private CommonFieldView mFieldView_Sex;

	/**
	 * Content shows the attachment count. The tap opens AttachmentActivity only for editable
	 * contacts.
	 */
	private CommonFieldView mFieldView_Attachment;

	/**
	 * 兴趣爱好
	 */
	private CommonFieldView mFieldView_Hobby;

	/**
	 * 亲密程度
	 */
	private CommonFieldView mFieldView_Close_Level;

	/**
	 * Its content is a person view built by setupPersonView. The text content is hidden whenever a
	 * manager is set.
	 */
	private CommonFieldView mFieldView_Manager;
	// 公共标签
	private CommonFieldView mFieldView_PublicTag;
	// 个人标签
	private CommonFieldView mFieldView_PersonalTag;

	/**
	 * Receives rows whose UI setting is not "show", or "onlyData" rows with no data. It is
	 * collapsed by giving it a negative top margin equal to its own height.
	 */
	private LinearLayout mHideLayout;

	/**
	 * Rebuilt from scratch by every configViews call: fixed rows first, then the configured rows,
	 * dividers, the other-info section and the relevant card.
	 */
	private LinearLayout mFieldLayout;

	private MainlineManage mMainlineManage;

	/**
	 * Null until onGetContactRelevanceSuccess. The results for requests 40, 10086 and the mainline
	 * code read it, and the card's listeners return early while it is null.
	 */
	private RelevanceAndMainLine mRelevanceAndMainLine;
	/**
	 * The "show more" toggle row. configViews only adds it when mHideLayout has a visible child.
	 */
	private LinearLayout otherinfo_layout;
	/**
	 * These lists are final, so their contents are cleared or refilled rather than the lists being
	 * replaced.
	 *
	 * Final because the adapters built in initialize() are given these exact list references;
	 * replacing the field would leave the adapters holding the old lists.
	 *
	 * Rows of the contact's extra information, indexed by the position the item editor sends back.
	 * Each entry is changed in place, then sent whole to updateContactExtendProperty.
	 *
	 * Final, so the instance never changes; it is cleared and refilled in place by
	 * dealContactTypeAndAddressView.
	 */
	private final ArrayList<MemorialDayData> informationData = new ArrayList<>();
	/**
	 * Address rows (home and office) taken from the contact's extended properties. The address
	 * adapter holds this list, and result 44 edits the entry at mAddressPosition in place.
	 */
	private final ArrayList<MemorialDayData> addressData = new ArrayList<>();
	/**
	 * Built once in initialize() over the final lists. Changes go through notify calls, not new
	 * adapters.
	 */
	private ContactInformationAdapter informationAdapter;
	private ContactAddressAdapter addressAdapter;
	/**
	 * -1 means no information or address row is currently selected.
	 *
	 * -1 marks that no information or address row is selected.
	 *
	 * Index of the information item whose type was last chosen (request 43), or -1 while none is.
	 * Request 44 writes the edited value into that item.
	 */
	private int mInfoPosition = -1;
	/**
	 * Address counterpart of mInfoPosition. onModifyContactProperty resets both to -1 whatever the
	 * status, so a second edit before the reply arrives shares the same slots.
	 */
	private int mAddressPosition = -1;
	/**
	 * Set from the "EXTRA_CONTACT_FLAG" extra. It also shows the company row's arrow even without
	 * edit permission.
	 */
	private boolean mContactFlag = false;

	/**
	 * Arrow rotated between 180 and 360 degrees as the other-info section opens and closes.
	 */
	private ImageView iv_otherinfo;

	/**
	 * Starts false, meaning collapsed. invalidateHideLayout collapses the section again after a
	 * layout rebuild only while it is false.
	 */
	private boolean otherInfoShow;
	/**
	 * A contact passed under the "QR_CODE" extra. When present it is used instead of the local
	 * store copy as the initial mContact.
	 */
	private Contact mCon;
	/**
	 * Starts as "" and is overwritten from the extra, which may set it to null. The company row
	 * shows it when the customer id is not found locally.
	 */
	private String customerName = "";

	/**
	 * Keyed by field id. A later setting with the same field id replaces the earlier one.
	 *
	 * Keyed by CRM field name, such as "telephone" or "mobile". A missing entry means no
	 * restriction: the field stays editable if canEdit() allows it, the number is shown in full,
	 * and the call icon is added.
	 *
	 * Keyed by the field names used below: "email", "call", "title", "content", "interest", "sex",
	 * "close_level", "role_relation", "contact_type" and "contact_address". An absent key counts
	 * as full access.
	 */
	private final Map<String, CrmSettingPermissionVo> mSettingMap = new HashMap<String, CrmSettingPermissionVo>();

	/**
	 * Custom-form permissions from onReturnPermissionList. They are handed to each new CustomView
	 * when the list is not empty.
	 */
	private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;

	/**
	 * Hosts comments and the field header view. It is created in initialize() or taken from the
	 * fragment manager when one with the same tag already exists.
	 */
	private CommentFragment feedbackFragment;

	/**
	 * Empty until onGetCrmUISetting fills it; configViews returns immediately while it is empty.
	 */
	private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

	/**
	 * Duplicate-contact banner. onShowRepeatCustomerOrContactInformation shows it and hides
	 * mTopNotificationLine, or does the reverse.
	 */
	private RelativeLayout mTopNotificationRelativelayout;
	private View mTopNotificationLine;
	/**
	 * Its label shows the total reminder count in red once the reminder callback has run.
	 */
	private Button btn_contactRemind;
	/**
	 * Starts with a count of (0). initUIFromData recounts it from birthday and remembrance-day
	 * keys, and the memorial day result sets the returned count.
	 */
	private Button btn_contactMemorialDay;
	/**
	 * 联系人*/
	private Contact mContact;
	/**
	 * The customer passed in the "EXTRA_CONTACT_CUSTOMER" bundle. It is forwarded to the reminder
	 * list as "EXTRA_CUSTOMER".
	 */
	private Customer conCustomer;
	/**
	 * Passed along with mRelateObjectId when loading the contact and its share entries.
	 */
	private com.zalmevel.teams.model.Module mRelateObjectModule;
	/** 客户信息*/
	private Customer mCustomer;

	/**
	 * Receives reminder lists requested in initUIFromData. It does not compare callback ids, so
	 * any reply reaching this listener updates the button.
	 */
	private final BaseContactremindManageCallback baseContactremindManageCallback = new BaseContactremindManageCallback() {
		@Override
		public void getContactRemindByCustomerIdOrContactIdSuccess(
				long callbackId, ArrayList<ContactRemind> todayList,
				ArrayList<ContactRemind> allUnCompleteList,
				ArrayList<ContactRemind> allCompleteList){
			super.getContactRemindByCustomerIdOrContactIdSuccess(callbackId,
					todayList, allUnCompleteList, allCompleteList);
			// The count is the sum of the three lists. For example, 2 today, 3 open and 5
			// completed reminders show as (10).
			int size = todayList.size() + allUnCompleteList.size()
					+ allCompleteList.size();
			// Html.fromHtml renders the font tag so only the count is coloured; the tab separates
			// it from the label.
			btn_contactRemind.setText(Html.fromHtml(getString(R.string.check_contact_remind)+"\t<font color=#F44E4E>("+ size+ ")</font>"));
		}

	};
	/**
	 * Handles the telephone dialog built from R.array.dialog_call_phone. Index 0 calls and index 1
	 * dismisses, so the array order must match these cases.
	 */
	private final DialogInterface.OnClickListener onphoneselect = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, int which ){
			switch( which) {
				case 0:
					// The call starts only after CALL_PHONE is granted. A refusal shows the
					// permission message instead.
					mRxPermissions.request(Manifest.permission.CALL_PHONE).subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean aBoolean) {
							if (aBoolean) {
								// Dials the stored telephone from mContact, trimmed, not the
								// possibly masked text on screen.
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
	/**
	 * Handles the mobile dialog from R.array.dialog_call_telephone: index 0 calls, 1 sends a text
	 * message, 2 dismisses.
	 */
	private final DialogInterface.OnClickListener onmobileeselect = new android.content.DialogInterface.OnClickListener() {

		@Override
		public void onClick(final DialogInterface dialog, int which ){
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
					// Text messages need no runtime permission request here, unlike the call in
					// case 0.
					OpenIntentUtilty.sendShortMsg(mContext, mContact.getMobile().trim());
					break;
				case 2:
					dialog.dismiss();
					break;
			}
		}
	};

	/**
	 * Receives form layout, form data and upload events for the custom form section. Layout and
	 * save replies are matched by callback id.
	 */
	private final BaseFormManageCallback formManageCallback = new BaseFormManageCallback() {

		@Override
		public void getFormlayoutSuccessed(Flowform flowform, long callbackId){
			super.getFormlayoutSuccessed(flowform, callbackId);
			// Replies for another listener's request carry a different id and are dropped here.
			if(getCallbackId() != callbackId){
				return;
			}
			if(flowform == null){
				return;
			}
			// A layout that comes with saved data builds the form with isEntity true.
			// getFormLayoutOnlySuccessed below passes false for a layout without data.
			setEmptyFormfield(flowform, true);
			configViews();
		}

		// Reply to getFormLayout when the contact has a form but no form data id yet.
		@Override
		public void getFormLayoutOnlySuccessed(Flowform flowform,
				long callbackId){
			super.getFormLayoutOnlySuccessed(flowform, callbackId);
			if(getCallbackId() != callbackId){
				return;
			}
			// Unlike getFormlayoutSuccessed, this path does not check flowform for null before
			// building the view.
			setEmptyFormfield(flowform, false);
			configViews();
		}

		// Save failures are shown as a toast only for this screen's own requests.
		@Override
		public void onFormDataSaveFailed(long callbackId, String msg){
			super.onFormDataSaveFailed(callbackId, msg);
			if(callbackId == getCallbackId()){
				LogUtil.toast(ContactsDetailActivity.this, msg);
			}
		}

		// Runs after the first save created form data for the contact. Recording the new id makes
		// later saves in saveFormDataDetail take the update branch instead of creating again.
		@Override
		public void onFormDataCreateSuccess(long callbackId, FormData formdata){

			super.onFormDataCreateSuccess(callbackId, formdata);
			if(callbackId != getCallbackId()){
				return;
			}
			// The contact's local form data id and the in-memory contact are updated before the
			// form view is rebuilt from the new data.
			if(mContact != null && formdata != null){
				FormManage.getInstance(ContactsDetailActivity.this).updateCustomFormDataId(
						com.zalmevel.teams.model.Module.contact, mContact.getId(),
						formdata.getId()); // 更新联系人的formdataID
				mContact.setForm(formdata.getForm());
				mContact.setFormDataId(formdata.getId());
				// A Flowform is assembled from the created FormData so setEmptyFormfield can
				// rebuild the view without another request.
				Flowform flowform = new Flowform();
				flowform.setFormdataId(formdata.getId());
				flowform.setFormDataDetails(formdata.getDataDetails());
				flowform.setFrom(formdata.getForm());
				// The field list comes from the current CustomView, because it is copied into the
				// new Flowform before that view is replaced.
				if(customView != null){
					flowform.setFormfeildList(customView.getmFlowform().getFormfeildList());
				}
				flowform.setFormlayoutId(formdata.getFormLayout().getId());
				// Rebuilding removes the old CustomView and adds a new one; configViews then
				// places it again under the "commonfields" setting.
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

		// The upload, progress and permission events below are forwarded to the current
		// CustomView's own callback without a callback-id check here. They are dropped while no
		// CustomView exists.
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
	/**
	 * Receives relevance and share-entry replies. Both are matched by callback id, and
	 * onApiFinished hides the progress dialog.
	 */
	private final IEmployeeManageCallback employeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
		public void onQueryRelevanceNewSuccess(long callbackId,	List<Relevance> relevances){
			super.onQueryRelevanceNewSuccess(callbackId, relevances);
			if(callbackId != getCallbackId()){
				return;
			}
			// The card gets the list even when it is empty or null, so it can clear its display.
			if(mRelevantCardView != null){
				mRelevantCardView.setRelevances(relevances);
			}
			// mRelevanceAndMainLine is only updated for a non-empty list, and only after
			// onGetContactRelevanceSuccess has created it.
			if ((relevances != null) && (relevances.size() > 0)) {
				if(mRelevanceAndMainLine != null){
					mRelevanceAndMainLine.setRelevances((ArrayList<Relevance>) relevances);
				}
			}
		}


		// Share and participant entries for this contact. They fill both the share row and the
		// participant row.
		@Override
        public void onQueryShareAndPartSuccess(long callbackId,ArrayList<ShareEntry> shareAndParts){
            super.onQueryShareAndPartSuccess(callbackId, shareAndParts);
			if(callbackId != getCallbackId()){
				return;
			}
			// An empty or null list leaves the previous share and participant views as they were.
			if ((shareAndParts != null) && (shareAndParts.size() > 0)) {
				setupShareView(shareAndParts);
				// convertPartToIds supplies the id list that setupJoinView looks up through
				// loadUserByIds.
				setupJoinView(Utility.convertPartToIds(shareAndParts));
				if(mContact != null){
					mContact.setShareEntrys(shareAndParts);
				}
			}


        }

		// Ends the progress dialog opened by getContactInfo, getContactRelevant and the result
		// handlers.
		@Override
		public void onApiFinished(){
			super.onApiFinished();
			showProgressDialog(false);
		}
	};
	/**
	 * Its only job is to hide the progress dialog that the tag results open.
	 */
	private  final BaseTagManageCallback tagManageCallback = new BaseTagManageCallback() {
		@Override
		public void onApiFinished(){
			super.onApiFinished();
			showProgressDialog(false);
		}
	};

	/**
	 * Avatar source dialog from R.array.card_info_image. Both choices go to the picker with
	 * request 45, which onActivityResult handles before the RESULT_OK check.
	 */
	private final DialogInterface.OnClickListener onselect = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which){
			switch (which) {
			// The first argument picks album (false) or camera (true); the request code is the
			// same either way.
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
	/**
	 * Company dialog from R.array.contact_company, shown when a customer is already set. Index 0
	 * opens the customer, 1 picks another, 2 removes the link and 3 dismisses.
	 */
	private final DialogInterface.OnClickListener companySelect = new android.content.DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which){
			switch (which) {
			// Opening the customer needs a non-empty mCustomerId; otherwise the tap does nothing.
			case 0:// goCustomer info
				if(!TextUtils.isEmpty(mCustomerId)){
					OpenIntentUtilty.goCustomerInfo(mContext, mCustomerId);
					overridePendingTransition(R.anim.animation_right_in,
							R.anim.animation_left_out);
				}
				break;
			case 1: // choose customerName
				// Starts the same picker as the direct company tap, in single-module "mine" mode
				// with the current customer preselected, but with request code 18.
				Intent intent = new Intent(mContext, SelectRelevanceActivity.class);
				intent.putExtra("SELECTMODE", true);
				intent.putExtra("SELECTMODULE", true);
				intent.putExtra("SELECTLOADTYPE",Constants.LoadDataType.mine);
				intent.putExtra("EXTRA_RELEVANCE_OBJECTS", mRelevances);
				startActivityForResult(intent, REQUEST_CODE_CUSTOMOR_DIALOG);
				overridePendingTransition(R.anim.animation_right_in,
						R.anim.animation_left_out);
				break;
			case 2: // delete customerName
				// The customer is cleared in memory, stored locally with updateContact, and then
				// sent to the server as the single field "customer".
				mContact.setCustomer(null);
				mCustomerName = "";
				mRelevances.clear();
				mFieldView_Company.setContent("");
				// The local store is written before the server call, so the list screens reading
				// the store see the change at once.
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

    /**
     * Only closes the progress dialog. initialize() calls unRegMainlineManageListener on it, and
     * onDestroy calls the same again.
     */
    private final BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };

    /**
     * Main listener for contact load, settings, duplicates, modifications and deletion. Several
     * handlers ignore replies whose callback id is not its own.
     */
    private final BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {

        // Receives field permissions for the custom form and CRM settings for the built-in fields.
        // The contact and its form are rendered again once they arrive.
        @Override
        public void onReturnPermissionList(long callbackId,
                                           ArrayList<CrmSettingPermissionVo> permissionList,
                                           ArrayList<CrmSettingPermissionVo> settingList) {
            super.onReturnPermissionList(callbackId, permissionList, settingList);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Replaces the list without checking for null, so a null permissionList leaves later
            // CustomViews without custom permissions.
            mCustomPermissionList = permissionList;
            // Settings are keyed by field id. A missing id skips the entry, and a repeated id
            // keeps the last one in the list.
            if (settingList != null && settingList.size() > 0) {
                for (int i = 0; i < settingList.size(); i++) {
                    CrmSettingPermissionVo vo = settingList.get(i);
                    if (vo != null && !TextUtils.isEmpty(vo.getFieldId())) {
                        mSettingMap.put(vo.getFieldId(), vo);
                    }
                }
            }
            // The field views are drawn again so masking and editability follow the new settings.
            if (mContact != null) {
                initUIFromData(mContact);
            }
            // A contact with saved form data loads that data with its layout id. A contact with a
            // form but no data loads only the empty layout; with neither, no form is requested.
            if (mContact != null) {
                if (!TextUtils.isEmpty(mContact.getFormDataId())) {
                    if (mContact.getForm() != null
                            && !TextUtils.isEmpty(mContact.getForm().getLayoutId())) {
                        getFormData(mContact.getFormDataId(), mContact.getForm().getLayoutId());
                    }
                } else if (mContact.getForm() != null) {
                    getFormLayout(mContact.getForm());
                }
            }
        }

        // Besides hiding the progress dialog, this stops the feedback fragment's pull-to-refresh
        // spinner started by a swipe.
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            // feedbackFragment is assigned in initialize(), before any reply can arrive here.
            feedbackFragment.setPullRefreshLayoutRefreshing(false);
        }

        // No callback id check here. Every successful field modification stores the returned
        // contact locally and broadcasts the list refresh.
        @Override
        public void onContactModifySuccess(Contact contact) {
            super.onContactModifySuccess(contact);
            // The server's id for the contact replaces mContactId; mContact itself is not replaced
            // here.
            mContactId = contact.getId();
            mCustomerManage.updateContact(contact);
            setRefreshBroadcast();
        }

        // Reply to modifyContactManager. The returned contact replaces mContact, and the manager
        // row shows the new person view.
        @Override
        public void onContactManagerModifySuccess(Contact contact) {
            super.onContactManagerModifySuccess(contact);
            if (null != contact) {
                mContact = contact;
                mContactId = contact.getId();
                if (null != contact.getManager()) {
                    // Old person views are removed first so repeated changes do not stack several
                    // managers in the row.
                    mFieldView_Manager.getContentLayout().removeAllViews();
                    mFieldView_Manager.getContentLayout().addView(
                            setupPersonView(contact.getManager()));
                    // 重设负责人详细信息，不显示
                    mFieldView_Manager
                            .setContentVisibility(View.GONE);
                }
            }
        }

        // Main load path. It replaces mContact, captures the customer, requests settings once,
        // renders the fields and then asks for share entries and relevances.
        @Override
        public void onGetCustomerContactSuccess(Contact contact) {
            super.onGetCustomerContactSuccess(contact);
            // The dialog is closed before the null check, so a failed load does not leave it
            // spinning.
            showProgressDialog(false);
            mContact = contact;

            if (contact == null) {
                return;
            }

            mContactId = contact.getId();

            // The contact's own customer overrides the id and name that came from the intent, and
            // the relevance preselection is rebuilt from them.
            if (contact.getCustomer() != null) {
                mCustomerId = contact.getCustomer().getId();
                mCustomerName = contact.getCustomer().getName();
                initCustomerInRelevance();
            }


            // Settings are requested only while mSettingMap is empty, so a refresh reuses the
            // settings already received. A server that returns none is asked again on each load.
            if (!TextUtils.isEmpty(mContactId) && mSettingMap.size() == 0) {
                mCustomerManage.getSettingPermission(mBaseCustomerManageCallback
                        .getCallbackId(), com.zalmevel.teams.model.Module.contact, "", mContactId);
            }

            initUIFromData(contact);

            // The share and participant reply lands in onQueryShareAndPartSuccess and fills those
            // two rows.
            Utility.queryShareAndPartPeople(mEmployeeManage, mContactId,
                    com.zalmevel.teams.model.Module.contact, employeeManageCallback.getCallbackId(),
                    true, mRelateObjectId, mRelateObjectModule);
            // The relevance reply lands in onQueryRelevanceNewSuccess and is given to
            // mRelevantCardView.
            mEmployeeManage.queryRelevance(employeeManageCallback.getCallbackId(), mContactId,
                    com.zalmevel.teams.model.Module.contact);

            // configViews still returns early if the UI settings have not arrived yet;
            // onGetCrmUISetting calls it again when they do.
            configViews();
        }

        // The delete confirmation ends this screen with RESULT_OK after telling the list screens
        // which contact was removed.
        @Override
        public void onContactDestroySuccess(String contactId) {
            super.onContactDestroySuccess(contactId);
            setResult(RESULT_OK);
            // This broadcast is only sent if willDeleteID was set by the background delete task
            // before the reply arrived.
            sendContactsUpdateBroadcast("ACTION_CONTACT_CUSTOMER_DELETE");
            finish();
            overridePendingTransition(R.anim.animation_left_in,
                    R.anim.animation_right_out);
        }

        // Relevances and mainlines for the card. A reply for another listener's id is ignored.
        @Override
        public void onGetContactRelevanceSuccess(long callbackId,
                                                 RelevanceAndMainLine relevanceAndMainLine) {
            super.onGetContactRelevanceSuccess(callbackId, relevanceAndMainLine);
            if (callbackId != getCallbackId()) {
                return;
            }
            // Stored even when null. In that case the card listeners and the relevance results
            // keep returning early.
            mRelevanceAndMainLine = relevanceAndMainLine;

            if (relevanceAndMainLine != null) {
                mRelevantCardView.setMainLines(relevanceAndMainLine
                        .getMainlines());
            }
        }

        // Shows the server message for codes 102 and 900 and hides the feedback fragment. Other
        // codes reach only the base implementation.
        @Override
        public void onApiPermissionError(String methodName,
                                         ActionMessage actionMsg) {
            super.onApiPermissionError(methodName, actionMsg);
            // actionMsg can be null, so the code check is guarded.
            if (actionMsg != null
                    && (actionMsg.getCode() == 102 || actionMsg.getCode() == 900)) {
                showActionMessage(actionMsg);
                feedbackFragment.hideView();
            }
        }

        // After an avatar upload the contact is loaded again, so the new photo id reaches the
        // avatar view through initUIFromData.
        @Override
        public void onChangeUserPhotoSuccess() {
            Toast.makeText(getApplicationContext(),
                    R.string.loading_picture_please_wait, Toast.LENGTH_SHORT)
                    .show();
            // getContactInfo shows the progress dialog again for this reload.
            getContactInfo(mContactId);
        }

        // Reply to the duplicate check started in onCreate with the contact's telephone, mobile
        // and email.
        @Override
        public void onShowRepeatCustomerOrContactInformation(long callbackId,
                                                             ContactorRepetionVo vo) {
            super.onShowRepeatCustomerOrContactInformation(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The banner shows when either list in the reply has at least one entry; then the thin
            // top line is hidden so the two are not both shown.
            if (vo != null && ((vo.getCustomer() != null && vo.getCustomer().size() > 0) || (vo.getContact() != null && vo.getContact().size() > 0))) {
                mTopNotificationRelativelayout.setVisibility(View.VISIBLE);
                mTopNotificationLine.setVisibility(View.GONE);
            } else {
                mTopNotificationRelativelayout.setVisibility(View.GONE);
                mTopNotificationLine.setVisibility(View.VISIBLE);
            }
        }

        // Hidden default keys from getCustomerDefaultKey. This method has no callback id parameter
        // and no id check.
        public void onGetCommonFieldViewShow(ArrayList<CustomerDefaultKey> contactKey) {
            super.onGetCommonFieldViewShow(contactKey);
            initDefaultKey(contactKey);
        }

        // Reply to updateContactExtendProperty. Insert and update replies both land here, and the
        // returned id is written onto the edited row.
        public void onModifyContactProperty(long callbackId, int status,
                                            String dataId) {
            if (callbackId != getCallbackId()) {
                return;
            }
            // Status 0 means success. The returned dataId becomes the id of the entry being edited.
            if (status == 0) {
                if (mInfoPosition != -1 && informationData.get(mInfoPosition) != null) {
                    informationData.get(mInfoPosition).setId(dataId);
                }
                if (mAddressPosition != -1 && addressData.get(mAddressPosition) != null) {
                    addressData.get(mAddressPosition).setId(dataId);
                }
                showMessage(getResourcesString(R.string.modify_success));
            } else {
                showMessage(getResourcesString(R.string.modify_fail));
            }
            // Both positions are reset after every reply, so a later reply cannot write an id into
            // a row chosen for an earlier edit.
            mInfoPosition = -1;
            mAddressPosition = -1;
        }

        ;

        // The UI settings decide where configViews places each row. A reply with a different id is
        // ignored.
        public void onGetCrmUISetting(long callbackId, ArrayList<UiSetting> items) {
            super.onGetCrmUISetting(callbackId, items);
            if (callbackId != getCallbackId())
                return;
            mUiSettingList = items;
            configViews();
        }

        ;

    };

    /**
     * Builds the launch intent. For a fixed set of tenant keys it opens WebViewActivity with a
     * contact URL; otherwise it opens this activity with the contact id and customer extras.
     */
    public static Intent launchIntent(Context context, String id,
                                      Customer customer, boolean b, String customerId) {
        // Assigned in exactly one of the two branches below; neither branch leaves it null.
        Intent localIntent = null;
        // For example, id "c1" with customer id "k9" gives the URL host +
        // "mobile/crms?module=key_contact&info=view_ContactView|id_c1|customerId_k9|preView_ContactListView&jsessionid="
        // followed by the stored session id.
        if (isSpecialTenantToContact(context)) {
            String url = APIConst.getHost(context)
                    + "mobile/crms?module=key_contact&info=view_ContactView|id_"
                    + id;
            // The Customer object's id wins over the separate customerId argument; with neither,
            // no customerId segment is added.
            if (null != customer && !TextUtils.isEmpty(customer.getId())) {
                url += ("|customerId_" + customer.getId());
            } else if (!TextUtils.isEmpty(customerId)) {
                url += ("|customerId_" + customerId);
            }

            // The session id is appended to the URL so the web page can use the app's login.
            String url1 = url + "|preView_ContactListView";
            url1 += "&jsessionid="
                    + SharedPreferencesUtil.getSessionId(context);
            localIntent = new Intent(context, WebViewActivity.class);
            localIntent.putExtra("EXTRA_URL", url1);
            localIntent.putExtra("TITLE", context.getResources().getString(
                    R.string.title_contact_detail));
        } else {
            localIntent = new Intent(context, ContactsDetailActivity.class);
            localIntent.putExtra("EXTRA_CONTACT_ID", id);
            // When b is true, the intent carries FLAG_ACTIVITY_REORDER_TO_FRONT.
            if (b) {
                localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            // Only an id is passed when there is no Customer object. With an object, the
            // serialized customer, its id and its name are all passed, and these take precedence
            // over customerId.
            if (customer == null && !TextUtils.isEmpty(customerId)) {
                localIntent.putExtra("EXTRA_CUSTOMER_ID", customerId);
            } else if (null != customer) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_CONTACT_CUSTOMER", customer);
                localIntent.putExtras(bundle);
                localIntent.putExtra("EXTRA_CUSTOMER_ID", customer.getId());
                localIntent.putExtra("EXTRA_CUSTOMER_NAME", customer.getName());
            }
        }
        return localIntent;
    }

    /**
     * Starts the intent from launchIntent. The slide animation is only applied when the context is
     * an Activity.
     */
    public static void launch(Context context, String id, Customer customer,
                              boolean b, String customerId) {
        context.startActivity(launchIntent(context, id, customer, b,
                customerId));
        // A non-Activity context, such as an application context, cannot run
        // overridePendingTransition, so it is skipped.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    /**
     * Starts the screen from a fragment so the result reaches that fragment's onActivityResult
     * with requestCode.
     */
    public static void launchForResult(Fragment fragment, String id,
                                       Customer customer, boolean b, String customerId, int requestCode) {
        fragment.startActivityForResult(getLaunchIntent(fragment.getContext(), id, customer, b, customerId), requestCode);
    }

    /**
     * Builds the same extras and URL as launchIntent, but on an empty Intent with setClass;
     * launchForResult uses it.
     */
    private static Intent getLaunchIntent(Context context, String id,
                                          Customer customer, boolean b, String customerId) {
        Intent localIntent = new Intent();
        if (isSpecialTenantToContact(context)) {
            String url = APIConst.getHost(context)
                    + "mobile/crms?module=key_contact&info=view_ContactView|id_"
                    + id;
            if (null != customer && !TextUtils.isEmpty(customer.getId())) {
                url += ("|customerId_" + customer.getId());
            } else if (!TextUtils.isEmpty(customerId)) {
                url += ("|customerId_" + customerId);
            }

            String url1 = url + "|preView_ContactListView";
            url1 += "&jsessionid="
                    + SharedPreferencesUtil.getSessionId(context);
            localIntent.setClass(context, WebViewActivity.class);
            localIntent.putExtra("EXTRA_URL", url1);
            localIntent.putExtra("TITLE", context.getResources().getString(
                    R.string.title_contact_detail));
        } else {
            localIntent.setClass(context, ContactsDetailActivity.class);
            localIntent.putExtra("EXTRA_CONTACT_ID", id);
            if (b) {
                localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            if (customer == null && !TextUtils.isEmpty(customerId)) {
                localIntent.putExtra("EXTRA_CUSTOMER_ID", customerId);
            } else if (null != customer) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("EXTRA_CONTACT_CUSTOMER", customer);
                localIntent.putExtras(bundle);
                localIntent.putExtra("EXTRA_CUSTOMER_ID", customer.getId());
                localIntent.putExtra("EXTRA_CUSTOMER_NAME", customer.getName());
            }
        }
        return localIntent;
    }

    /**
     * Tells the contact list screens to reload after a field change has been saved.
     */
    private void setRefreshBroadcast() {
        sendBroadcast(new Intent("ACTION_REFRESH_CUSTOMER_CONTACTLIST_MODIFY"));
    }

    /**
     * Call order matters. getIntentData must run first, because initialize() reads the ids and
     * mCon. bindEvents must come after initialize(), because it attaches listeners to the views
     * and the fragment created there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        getIntentData();
        initialize();
        bindEvents();
        // The duplicate check needs the local contact for its telephone, mobile and email. A
        // contact that is not yet stored locally is not checked.
        if (mContact != null && !TextUtils.isEmpty(mContactId)) {
            mCustomerManage.checkRepeateInformation(
                    mBaseCustomerManageCallback.getCallbackId(),
                    "contact", "customer,contact",
                    mContactId, mContact.getTelephone(), mContact.getMobile(),
                    null, mContact.getEmail(), null);
        }

        // Tells the card which contact its relevances belong to, once an id is known.
        if (mRelevantCardView != null && !TextUtils.isEmpty(mContactId)) {
            mRelevantCardView.setObjectId(mContactId);
        }
    }

    /**
     * The permissions the base activity checks for this screen: calls, and reading and writing
     * device contacts.
     */
    @Override
    protected String[] needCheckPermission() {
        return new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    }

    /**
     * Double-tapping the toolbar scrolls the feedback list back to its top.
     */
    @Override
    protected void onToolbarDoubleClick() {
        feedbackFragment.smoothScrollToTop();
    }

    /**
     * Fills the id fields from either a link or the intent extras. It runs before initialize()
     * reads them.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent every field keeps its default and no contact is loaded.
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        // For a link such as ...?id=abc, mContactId becomes "abc". The customer and relate-object
        // fields stay null, so the company row starts empty.
        if (data != null) {
            // opened from a link: only the contact id is available
            mContactId = data.getQueryParameter("id");
            UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(mContactId,
                    com.zalmevel.teams.model.Module.contact);
        } else {
            // The relate object id and module are passed through to the contact and share-entry
            // requests.
            mRelateObjectId = intent.getStringExtra("EXTRA_RELATE_OBJECT_ID");
            mRelateObjectModule = (com.zalmevel.teams.model.Module) intent
                    .getSerializableExtra("EXTRA_RELATE_OBJECT_MODULE");
            mContactId = intent.getStringExtra("EXTRA_CONTACT_ID");
            UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(mContactId,
                    com.zalmevel.teams.model.Module.contact);
            // The customer id and name set here seed initCustomerInRelevance and the company row
            // before the contact loads.
            mCustomerId = intent.getStringExtra("EXTRA_CUSTOMER_ID");
            mCustomerName = intent.getStringExtra("EXTRA_CUSTOMER_NAME");
            customerName = intent.getStringExtra("EXTRA_CONTACT_CUSTOMER_NAME");
            Bundle extras = intent.getExtras();
            if (extras != null) {
                conCustomer = (Customer) extras.getSerializable("EXTRA_CONTACT_CUSTOMER");
            }
            // Defaults to false when the extra is missing.
            mContactFlag = intent.getBooleanExtra("EXTRA_CONTACT_FLAG", false);
            // A serialized Contact under "QR_CODE" is later used in place of the local store copy.
            mCon = (Contact) intent.getSerializableExtra("QR_CODE");
        }
    }

    /**
     * Removes every listener registered in initialize(), so the manager singletons keep no
     * callbacks of a finished screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCustomerManage.unRegCustomerManageListener(mBaseCustomerManageCallback);
        mContactRemindManage.unRegStreamManageListener(baseContactremindManageCallback);
        mEmployeeManage.unRegEmployeeManageListener(employeeManageCallback);
        mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
        mTagManage.unRegTagManageListener(tagManageCallback);
        FormManage.getInstance(this).unRegFlowManageListener(formManageCallback);
    }

    /**
     * Loads saved form data with its layout. The reply arrives in
     * formManageCallback.getFormlayoutSuccessed.
     */
    private void getFormData(String formDataId, String layoutId) {
        FormManage.getInstance(this).getFreeFormData(formDataId,
                formManageCallback.getCallbackId(), com.zalmevel.teams.model.Module.contact, layoutId);
    }

    /**
     * Loads only the form layout. The reply arrives in getFormLayoutOnlySuccessed, and the view is
     * built with isEntity false.
     */
    private void getFormLayout(Form form) {
        FormManage.getInstance(this).getCustomerFormLayout(form,
                formManageCallback.getCallbackId(), com.zalmevel.teams.model.Module.contact);
    }

    /**
     * Registers listeners, builds the field views in a separate inflated header, issues the first
     * requests, loads the local contact and attaches the feedback fragment.
     */
    private void initialize() {
        // The customer and remind managers get the application context; the employee, mainline and
        // tag managers get the activity context.
        mCustomerManage = CustomerManage.getInstance(mContext.getApplicationContext());
        mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(employeeManageCallback);
        mMainlineManage = MainlineManage.getInstance(mContext);
        mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
        mTagManage = TagManage.getInstance(mContext);
        mTagManage.regTagManageListener(tagManageCallback);
        FormManage.getInstance(this).regFlowManageListener(formManageCallback);
        mContactRemindManage = ContactRemindManage.getInstance(mContext.getApplicationContext());
        mContactRemindManage.regStreamManageListener(baseContactremindManageCallback);
        // Builds the company preselection from the intent's customer id and name before the
        // contact has loaded.
        initCustomerInRelevance();

        // Inflated without a parent and passed to CommentFragment.newInstance below, so the field
        // rows are placed by that fragment.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_contacts_detail_field, null);
        mLlContactInformation = view.findViewById(R.id.ll_contact_information);
        mLlContactAddress = view.findViewById(R.id.ll_contact_address);
        iv_add_information = view.findViewById(R.id.iv_add_information);
        iv_add_information.setColorFilter(ThemeUtils.getColorPrimary(this));
        iv_add_address = view.findViewById(R.id.iv_add_address);
        iv_add_address.setColorFilter(ThemeUtils.getColorPrimary(this));
        rv_contact_information = view.findViewById(R.id.recyclerview_information);
        rv_contact_information.setLayoutManager(new LinearLayoutManager(mContext));
        rv_contact_information.setItemAnimator(new DefaultItemAnimator());
        // The adapters hold the same list objects that dealContactTypeAndAddressView clears and
        // refills.
        informationAdapter = new ContactInformationAdapter(mContext, informationData);
        rv_contact_information.setAdapter(informationAdapter);

        rv_contact_address = view.findViewById(R.id.recyclerview_address);
        rv_contact_address.setLayoutManager(new LinearLayoutManager(mContext));
        rv_contact_address.setItemAnimator(new DefaultItemAnimator());
        addressAdapter = new ContactAddressAdapter(mContext, addressData);
        rv_contact_address.setAdapter(addressAdapter);

        mHideLayout = view.findViewById(R.id.ll_hide_layout);
        mFieldLayout = view.findViewById(R.id.field_layout);
        tv_show_more = view.findViewById(R.id.tv_show_more);
        otherinfo_layout = view.findViewById(R.id.otherinfo_layout);
        iv_otherinfo = view.findViewById(R.id.iv_otherinfo);
        // SRC_IN tints the arrow with the content text colour while keeping its shape.
        iv_otherinfo.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_content),
                PorterDuff.Mode.SRC_IN);
        ImageView iv_close_tip = view.findViewById(R.id.iv_close_tip);
        // Closing the tip only hides the banner; a later duplicate reply can show it again.
        iv_close_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTopNotificationRelativelayout.setVisibility(View.GONE);
            }
        });

        mTopNotificationRelativelayout = view.findViewById(R.id.ll_common_contact_information_notification_tip);
        mTopNotificationRelativelayout.setOnClickListener(this);
        mTopNotificationLine = view.findViewById(R.id.contact_detailinfo_top_line);

        // Each field row gets its label, empty hint and a 10dp left inset for its divider line.
        // configDivider may later change that inset.
        mFieldView_Name = (CommonFieldView) view.findViewById(R.id.fv_name);
        mFieldView_Name.setLabel(getResources().getString(R.string.str_contact_detail_name));
        mFieldView_Name.setLineMarginLeft(Utility.dip2px(this, 10));

        // The manager label adds a colon, unlike the other labels set here.
        mFieldView_Manager = (CommonFieldView) view.findViewById(R.id.fv_manager);
        mFieldView_Manager.setLabel(getString(R.string.manager) + ":");
        mFieldView_Manager.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Company = (CommonFieldView) view.findViewById(R.id.fv_company);
        mFieldView_Company.setLabel(getResources().getString(R.string.owner_customer));
        mFieldView_Company.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Work = (CommonFieldView) view.findViewById(R.id.fv_gongzuotouxian);
        mFieldView_Work.setLabel(getResources().getString(R.string.str_contact_detail_gongzuotouxian));
        mFieldView_Work.setContentHint(R.string.empty_undefined);
        mFieldView_Work.setLineMarginLeft(Utility.dip2px(this, 10));


        mFieldView_Avatar = (RelativeLayout) view.findViewById(R.id.fv_avatar);
        mFieldView_Icon = (FrescoView) view.findViewById(R.id.icon);
        mFieldView_Icon.setPadding(0, 0, Utility.dip2px(this, 10), 0);

        mFieldView_Chenghu = (CommonFieldView) view.findViewById(R.id.fv_chenghu);
        mFieldView_Chenghu.setLabel(getResources().getString(R.string.str_contact_detail_chenghu));
        mFieldView_Chenghu.setContentHint(R.string.empty_undefined);
        mFieldView_Chenghu.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Phone = (CommonFieldView) view.findViewById(R.id.fv_phone);
        mFieldView_Phone.setLabel(getResources().getString(R.string.str_contact_detail_phone));
        mFieldView_Phone.setContentHint(R.string.empty_undefined);
        mFieldView_Phone.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_MobilePhone = (CommonFieldView) view.findViewById(R.id.fv_mobile);
        mFieldView_MobilePhone.setLabel(getResources().getString(R.string.str_contact_detail_mobilephone));
        mFieldView_MobilePhone.setContentHint(R.string.empty_undefined);
        mFieldView_MobilePhone.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Role_Relation = (CommonFieldView) view.findViewById(R.id.fv_role_relation);
        mFieldView_Role_Relation.setLabel(getResources().getString(R.string.str_contact_detail_role_relation));
        mFieldView_Role_Relation.setContentHint(R.string.empty_undefined);
        mFieldView_Role_Relation.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Close_Level = (CommonFieldView) view.findViewById(R.id.fv_close_level);
        mFieldView_Close_Level.setLabel(getResources().getString(R.string.str_contact_detail_close_level));
        mFieldView_Close_Level.setContentHint(R.string.empty_undefined);
        mFieldView_Close_Level.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Sex = (CommonFieldView) view.findViewById(R.id.fv_sex);
        mFieldView_Sex.setLabel(getResources().getString(R.string.str_contact_detail_sex));
        mFieldView_Sex.setContentHint(R.string.select_user_unknow);
        mFieldView_Sex.setLineMarginLeft(Utility.dip2px(this, 10));


        mFieldView_Hobby = (CommonFieldView) view.findViewById(R.id.fv_hobby);
        mFieldView_Hobby.setLabel(getResources().getString(R.string.str_contact_detail_hobby));
        mFieldView_Hobby.setContentHint(R.string.content_not_input);
        mFieldView_Hobby.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Content = (CommonFieldView) view.findViewById(R.id.fv_content);
        mFieldView_Content.setLabel(getResources().getString(R.string.str_contact_detail_content));
        mFieldView_Content.setContentHint(R.string.content_not_input);

        mFieldView_Ime = (CommonFieldView) view.findViewById(R.id.fv_imnumber);
        mFieldView_Ime.setLabel(getResources().getString(R.string.str_contact_detail_ime));
        mFieldView_Ime.setContentHint(R.string.empty_undefined);
        mFieldView_Ime.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Email = (CommonFieldView) view.findViewById(R.id.fv_email);
        mFieldView_Email.setLabel(getResources().getString(R.string.str_contact_detail_email));
        mFieldView_Email.setContentHint(R.string.empty_undefined);


        // The share and participant rows have no label here. Their hint shows while nothing has
        // been added.
        mFieldView_Share = (CommonFieldView) view
                .findViewById(R.id.fv_contact_shares);
        mFieldView_Share.setContentHint(R.string.empty_unadded);
        mFieldView_Share.setLineMarginLeft(Utility.dip2px(this, 10));
        mFieldView_Join = (CommonFieldView) view
                .findViewById(R.id.fv_contact_join);
        mFieldView_Join.setContentHint(R.string.empty_unadded);
        mFieldView_Join.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_PersonalTag = (CommonFieldView) view.findViewById(R.id.fv_contact_personaltag);
        mFieldView_PersonalTag.setContentHint(R.string.empty_undefined);
        mFieldView_PersonalTag.setLineMarginLeft(Utility.dip2px(this, 10));
        mFieldView_PublicTag = (CommonFieldView) view.findViewById(R.id.fv_contact_publictag);
        mFieldView_PublicTag.setContentHint(R.string.empty_undefined);
        mFieldView_PublicTag.setLineMarginLeft(Utility.dip2px(this, 10));

        mFieldView_Attachment = (CommonFieldView) view.findViewById(R.id.fv_contact_attachment);
        mFieldView_Attachment.setContentHint(R.string.empty_attachments);

        // The bottom menu belongs to the activity layout, not the inflated header, so it is looked
        // up on the activity.
        mBottomMenu = (BottomMenu) findViewById(R.id.bottomMenu1);
        mBottomMenu.setIsNeedSharesOperator(false);
        // 联系人提醒

        btn_contactRemind = (Button) view.findViewById(R.id.btn_contactRemind);
        btn_contactRemind.setOnClickListener(this);

        btn_contactMemorialDay = (Button) view.findViewById(R.id.btn_contactMemorialDay);
        // Starts at (0) until initUIFromData counts the contact's memorial days.
        btn_contactMemorialDay.setText(Html.fromHtml(getString(R.string.look_over_festival) + "\t<font color=#F44E4E>(0)</font>"));
        btn_contactMemorialDay.setOnClickListener(this);

        filedLayout = (LinearLayout) view.findViewById(R.id.ll_form_data);

        // "hide" is the card's starting show type; configViews sets the same value again on each
        // rebuild.
        mRelevantCardView = (RelevantCardView) view.findViewById(R.id.relev_card_view);
        mRelevantCardView.setObjectModule(Module.contact);
        mRelevantCardView.setShowType("hide");


        // The three requests are sent before mContact is loaded from the local store. Until their
        // replies come, the local or QR copy is what the screen uses.
        getContactDefaultKey();
        getContactInfo(mContactId);
        getContactRelevant(mContactId);
        // mCustomer stays null when there is no customer id or it is not stored locally.
        if (!TextUtils.isEmpty(mCustomerId)) {
            mCustomer = mCustomerManage.loadCustomer(mCustomerId);
        }
        // The QR contact, when given, wins over the local store. Either way mContact may be null
        // here if neither source has the contact.
        if (mCon != null)
            mContact = mCon;
        else
            mContact = mCustomerManage.loadContact(mContactId);
        mFragmentManager = getSupportFragmentManager();
        // A new instance is built on every call. It is attached only when no fragment with this
        // tag exists yet; otherwise the field takes the fragment the manager restored, so it is
        // kept and no second one is stacked over it.
        feedbackFragment = CommentFragment.newInstance(mCustomerId, Module.customer,
                mContactId, view);
        if (mFragmentManager.findFragmentByTag(CommentFragment.class.getSimpleName()) == null) {
            addFeedbackFragment();
        } else {
            feedbackFragment = (CommentFragment) mFragmentManager.findFragmentByTag(CommentFragment.class.getSimpleName());
        }

    }

    /**
     * The tag used here is the one initialize() looks up, so a recreated activity reuses the
     * fragment the manager restored.
     */
    private void addFeedbackFragment() {
        mFragmentManager
                .beginTransaction()
                .replace(R.id.content_fragment, feedbackFragment, CommentFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Builds the bottom actions in display order: feedback, follow, save to contacts, delete,
     * do-not-disturb, group chat and log. Delete and group chat depend on permissions.
     */
    private void initBottomMenu() {
        ArrayList<BottomMenuItem> list = new ArrayList<BottomMenuItem>();

        list.add(new BottomMenuItem(getString(R.string.nav_feedback),
                R.drawable.nav_feedback_selector,
                R.drawable.nav_feedback_large_selector,
                R.id.nav_menu_comment));

        list.add(new BottomMenuItem(getString(R.string.nav_follow),
                R.drawable.nav_follow_selector,
                R.drawable.nav_follow_large_selector,
                R.id.nav_menu_watch));

        // 保存至通讯录
        list.add(new BottomMenuItem(getString(R.string.save_address_list),
                R.drawable.nav_wechat_save_contact_selector,
                R.drawable.nav_large_wechat_save_contact_selector,
                R.id.nav_menu_savecontact));

        // Delete appears only with canEditAll(), the widest permission level in the chain below.
        if(canEditAll()){
            list.add(new BottomMenuItem(getString(R.string.nav_delete),
                    R.drawable.nav_delete_selector,
                    R.id.nav_menu_delete));
        }

        //免打扰

        list.add(new BottomMenuItem(getString(R.string.module_message_not_disturb_text),
                R.drawable.nav_module_message_not_disturb_selector,
                R.drawable.nav_module_message_not_disturb_large_selector,
                R.id.nav_menu_message_not_disturb));

        // 群聊
        if (mContact != null && mContact.canEdit()) {
            list.add(new BottomMenuItem(getString(R.string.entity_group_chat),
                    R.drawable.nav_share_selector,
                    R.drawable.nav_share_large_selector,
                    R.id.nav_menu_entity_group_chat));
        }
        list.add(new BottomMenuItem(getString(R.string.log), R.drawable.selector_nav_process_history,
                R.drawable.selector_nav_process_history_large, R.id.nav_bottom_process_history));

        // The follow label is set after the items exist, from the locally stored follow state.
        mBottomMenu.setActionItem(list);
        // Follow state is looked up for the logged-in user and this contact in the contact module.
        if (WatchingManage.getInstance(mContext).isFollowedByUser(
                SharedPreferencesUtil.getLoginUserId(mContext), mContactId,
                Module.contact)) {
            mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow_cancel);
            mBottomMenu.setMenuIcon(R.id.nav_menu_watch,
                    R.drawable.nav_follow_no_selector,
                    R.drawable.nav_follow_no_large_selector);
        } else {
            mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow);
            mBottomMenu.setMenuIcon(R.id.nav_menu_watch,
                    R.drawable.nav_follow_selector,
                    R.drawable.nav_follow_large_selector);
        }
    }

    /**
     * Replaces the custom form view. The old one is removed first, so filedLayout holds at most
     * one CustomView added by this method.
     */
    private void setEmptyFormfield(Flowform form, boolean isEntity) {
        if (customView != null) {
            filedLayout.removeView(customView);
        }
        // caneidt() reads mContact directly, so this needs a loaded contact. The form id comes
        // from the Flowform's form.
        customView = new CustomView(this, form, isEntity, caneidt(), form.getFrom().getId(), Module.contact);
        // Custom permissions are only applied when onReturnPermissionList has delivered a
        // non-empty list.
        if(mCustomPermissionList!= null && mCustomPermissionList.size()>0){
            customView.setCustomPermissionList(mCustomPermissionList);
        }
        customView.setCustomViewListenter(this);
        customView.initData();
        filedLayout.addView(customView);
    }

    /**
     * Editability for the custom form uses only mContact.canEdit(). The field rows use canEdit(),
     * which also accepts the wider permissions.
     */
    private boolean caneidt() {
        return mContact.canEdit();
    }

	/**
	 * Replaces mRelevances with a new list, so a picker result stored earlier is dropped.
	 */
	private void initCustomerInRelevance() {
		mRelevances = new ArrayList<Relevance>();
		// A Relevance is only added when both id and name are present; otherwise the picker opens
		// with nothing preselected.
		if (!TextUtils.isEmpty(mCustomerId) && !TextUtils.isEmpty(mCustomerName)) {
			Relevance relevance = new Relevance();
			relevance.setTargetId(mCustomerId);
			relevance.setTargetName(mCustomerName);
			mRelevances.add(relevance);
		}
	}

	/**
	 * The default keys arrive in onGetCommonFieldViewShow and the UI settings in
	 * onGetCrmUISetting.
	 */
	private void getContactDefaultKey() {
		mCustomerManage
				.getCustomerDefaultKey(com.zalmevel.teams.model.Module.contact);
		mCustomerManage.getCrmUISetting(
				mBaseCustomerManageCallback.getCallbackId(),
				com.zalmevel.teams.model.Module.contact);
	}

	/**
	 * Shows or hides each built-in row by the hidden flag from the CRM defaults. Rows not named in
	 * the hidden list are made visible.
	 */
	private void initDefaultKey(ArrayList<CustomerDefaultKey> datas) {
		if (datas == null) {
			return;
		}
		// field names the CRM settings mark as hidden
		ArrayList<String> list = new ArrayList<String>();
		// Null keys and keys without a field name are skipped, so they neither hide nor show
		// anything.
		for (CustomerDefaultKey key : datas) {
			if (key == null || TextUtils.isEmpty(key.getFieldName())) {
				continue;
			}
			if (key.isHidden()) {
				list.add(key.getFieldName());
			}
		}
		// For example, if the defaults mark "title" hidden and "sex" not hidden, the work title
		// row becomes GONE and the sex row VISIBLE.
		if (list.contains("title")) {
			mFieldView_Work.setVisibility(View.GONE);
		} else {
			mFieldView_Work.setVisibility(View.VISIBLE);
		}
		if (list.contains("telephone")) {
			mFieldView_Phone.setVisibility(View.GONE);
		} else {
			mFieldView_Phone.setVisibility(View.VISIBLE);
		}
		if (list.contains("mobile")) {
			mFieldView_MobilePhone.setVisibility(View.GONE);
		} else {
			mFieldView_MobilePhone.setVisibility(View.VISIBLE);
		}
		if (list.contains("call")) {
			mFieldView_Chenghu.setVisibility(View.GONE);
		} else {
			mFieldView_Chenghu.setVisibility(View.VISIBLE);
		}
		if (list.contains("email")) {
			mFieldView_Email.setVisibility(View.GONE);
		} else {
			mFieldView_Email.setVisibility(View.VISIBLE);
		}
		if (list.contains("interest")) {
			mFieldView_Hobby.setVisibility(View.GONE);
		} else {
			mFieldView_Hobby.setVisibility(View.VISIBLE);
		}
		// These names are camel case ("closeLevel", "roleRelation", "contactType"). The permission
		// lookups in the deal*View methods use underscored keys for the same rows.
		if (list.contains("closeLevel")) {
			mFieldView_Close_Level.setVisibility(View.GONE);
		} else {
			mFieldView_Close_Level.setVisibility(View.VISIBLE);
		}
		if (list.contains("content")) {
			mFieldView_Content.setVisibility(View.GONE);
		} else {
			mFieldView_Content.setVisibility(View.VISIBLE);
		}
		if (list.contains("sex")) {
			mFieldView_Sex.setVisibility(View.GONE);
		} else {
			mFieldView_Sex.setVisibility(View.VISIBLE);
		}
		if (list.contains("roleRelation")) {
			mFieldView_Role_Relation.setVisibility(View.GONE);
		} else {
			mFieldView_Role_Relation.setVisibility(View.VISIBLE);
		}
		if (list.contains("contactType")) {
			mLlContactInformation.setVisibility(View.GONE);
		} else {
			mLlContactInformation.setVisibility(View.VISIBLE);
		}
		if (list.contains("contactAddress")) {
			mLlContactAddress.setVisibility(View.GONE);
		} else {
			mLlContactAddress.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Renders mContact's fields into the views. It runs on load, after settings arrive and from
	 * the permission callback, and ends by rebuilding the bottom menu.
	 */
	private void initUIFromData(Contact contact) {
		if (contact == null) {
			return;
		}
		// The toolbar title is the contact's user name.
		setCustomTitle(contact.getUsername());
		mFieldView_Name.setContent(contact.getUsername());
		// With a manager, the row shows a person view and hides its text; without one, its text is
		// set empty.
		if (contact.getManager() != null) {
			mFieldView_Manager.getContentLayout().removeAllViews();
			mFieldView_Manager.getContentLayout().addView(
					setupPersonView(contact.getManager()));
			mFieldView_Manager.setContentVisibility(View.GONE);
		} else {
			mFieldView_Manager.setContent("");
		}
		// initContactNewField reads mContact rather than its argument, so callers set mContact
		// before calling this.
		initContactNewField(contact);
		// The name, manager and IM rows take canEdit() directly. Their taps also check it in
		// onClick.
		mFieldView_Name.setPermission(canEdit());
		mFieldView_Manager.setPermission(canEdit());
		mFieldView_Work.setPermission(canEdit());
		mFieldView_Chenghu.setPermission(canEdit());
		mFieldView_Ime.setPermission(canEdit());
		mFieldView_Email.setPermission(canEdit());
		dealTitleView();
		dealCallView();
		initTel(contact);
		initMobile(contact);
		mFieldView_Ime.setContent(contact.getIm());
		dealEmailView();

		// The memorial count is only recomputed when the contact has extended properties;
		// otherwise the button keeps its previous count.
		if (contact.getContactExtendProperties() != null
				&& contact.getContactExtendProperties().size() > 0) {
			int i = 0;
			for (MemorialDayData data : contact.getContactExtendProperties()) {
				// Only birthday and remembrance-day keys count. For example, keys
				// importantDay_birthday, contactNumber_qq and importantDay_remeberDay give (2).
				if (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday
						.name().equals(data.getKey())
						|| CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay
								.name().equals(data.getKey())) {
					i++;
				}
			}
			// The count is shown in red through Html.fromHtml, like the reminder count.
			btn_contactMemorialDay.setText(Html.fromHtml(getString(R.string.look_over_festival)
					+ "\t"+"<font color=#F44E4E>(" + i + ")</font>"));

		}
		// The local customer's name is preferred. When the id is not in the store, the name from
		// "EXTRA_CONTACT_CUSTOMER_NAME" is shown instead.
		if (!TextUtils.isEmpty(mCustomerId)) {
			Customer customer = mCustomerManage.loadCustomer(mCustomerId);
			if (customer == null) {
				mFieldView_Company.setContent(customerName);
			} else {
				mFieldView_Company.setContent(customer.getName());
			}
		}
		// A non-null mCustomerName replaces whatever the lines above set, including an empty
		// string.
		if (mCustomerName != null) {
			mFieldView_Company.setContent(mCustomerName);
		}
		// The arrow appears when the screen came from a customer (mContactFlag) or the contact is
		// editable.
		mFieldView_Company
				.setMoreIconVisibility((mContactFlag || canEdit()) ? View.VISIBLE
						: View.GONE);
		// Reminders are requested with the fixed id 1L. The reminder listener does not check ids,
		// so its count updates anyway.
		if (contact.getCustomer() != null) {
			ContactRemindManage.getInstance(this).getContactRemindList(1L,
					contact.getCustomer().getManager(),
					contact.getCustomer(), contact);

		}
		// Editable contacts get a trailing arrow on the reminder and memorial day buttons.
		if (canEdit()) {
			Drawable drawable = ContextCompat.getDrawable(this, R.drawable.common_right_back_selector);
			if (null != drawable){
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}

			btn_contactRemind.setCompoundDrawables(null, null, drawable, null);
			btn_contactMemorialDay.setCompoundDrawables(null, null, drawable, null);
		}
		// The avatar is drawn round from the contact's small head image id, with the user name
		// passed along.
		if (mContact != null) {
			mFieldView_Icon.setScaleType(ImageView.ScaleType.FIT_XY);
			FrescoView.displayRoundImageByPhotoId(mFieldView_Icon,mContext,
					mContact.getUsername(), mContact.getHeadimgsmall());

		} else {
			mFieldView_Icon.setImageResource(R.drawable.ic_user_icon);
		}

		// Rebuilt here so the delete and group chat items follow the permissions of the contact
		// just rendered.
		initBottomMenu();

	}

	/**
	 * Sets the arrow icons from canEdit() and fills the attachment, tag, extended-property and
	 * attribute rows.
	 */
	private void initContactNewField(Contact contact) {
		mFieldView_Role_Relation.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_Close_Level.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_Sex.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_Hobby.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_Content.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_Share.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_Join.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		mFieldView_PersonalTag
				.setMoreIconVisibility(canEdit() ? View.VISIBLE : View.GONE);
		mFieldView_PublicTag
				.setMoreIconVisibility(canEdit() ? View.VISIBLE : View.GONE);
		mFieldView_Attachment.setMoreIconVisibility(canEdit() ? View.VISIBLE
				: View.GONE);
		// 附件
		setupAttachmentsView(mContact.getAttachments());
		// 标签
		if (mContact.getTags() != null) {
			setTagText(new ArrayList<>(mContact.getTags()));
		}

		// The deal*View calls below apply per-field settings from mSettingMap and can hide the
		// arrows that the calls above showed.
		dealContactTypeAndAddressView();
		dealRoleRelationView();
		dealCloseLevelView();
		dealSexView();
		dealHobbyView();
		dealContentView();

	}

	/**
	 * Rebuilds the telephone row. It sets editability, shows the number in full or masked, and
	 * adds the call icon when the settings allow.
	 */
	private void initTel(final Contact contact) {
		if (contact == null) {
			return;
		}
		// Old content is removed so a rebuild after an edit does not show two numbers.
		mFieldView_Phone.getContentLayout().removeAllViews();
		mFieldView_Phone.setPermission(canEdit());
		final CrmSettingPermissionVo setting = mSettingMap
				.get("telephone");
		// No edit permission, or a setting without the edit flag, disables the row and hides its
		// arrow. A missing setting with edit permission enables it.
		if (!canEdit()) {
			mFieldView_Phone.setEnabled(false);
			mFieldView_Phone.setMoreIconVisibility(View.GONE);
		} else if (setting != null && !setting.isEditFlag()) {
			mFieldView_Phone.setEnabled(false);
			mFieldView_Phone.setMoreIconVisibility(View.GONE);
		} else {
			mFieldView_Phone.setEnabled(true);
			mFieldView_Phone.setMoreIconVisibility(View.VISIBLE);
		}
		// The row is a RelativeLayout holding a horizontal LinearLayout, aligned right, with the
		// number text and then the call icon.
		if (!TextUtils.isEmpty(contact.getTelephone())) {
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ViewGroup.LayoutParams wlpwc = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout rel = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lpright = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView tv = new TextView(this);
			// masked display when the CRM setting forbids viewing the number
			if (setting != null && !setting.isViewFlag()) {
				// A show length of 0 passes the whole number's length to dealHideString. For
				// example, an 11-digit number with showLength 0 passes 11, and with showLength 4
				// it passes 4.
				if (setting.getShowLength() == 0) {
					if (contact.getTelephone() != null)
						tv.setText(Utility.dealHideString(
								contact.getTelephone(), contact
										.getTelephone().length()));
				} else
					tv.setText(Utility.dealHideString(contact.getTelephone(),
							setting.getShowLength()));
			} else {
				tv.setText(contact.getTelephone());
			}
			tv.setLayoutParams(wlpwc);
			tv.setTextColor(ContextCompat.getColor(this,
					R.color.common_text_content));
			tv.setGravity(Gravity.CENTER_VERTICAL);
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.btn_phone_normal);
			image.setLayoutParams(wlpwc);
			// The icon opens a dialog whose choices are handled by onphoneselect.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String[] items = getResources().getStringArray(
							R.array.dialog_call_phone);
					AlertDialog dialog = new AlertDialog.Builder(
							ContactsDetailActivity.this.mContext)
							.setTitle(getString(R.string.str_phone))
							.setItems(items, onphoneselect).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}
			});

			ll.addView(tv);
			// Without a setting the icon is always added. With one, it needs the view flag, or
			// both edit permission and the edit flag. Example: view false, edit true and canEdit()
			// true still adds the icon next to a masked number.
			if (setting != null) {
				if (setting.isViewFlag() || (canEdit() && setting.isEditFlag())){
					ll.addView(image);
				}
			} else{
				ll.addView(image);
			}
			rel.addView(ll);
			ll.setLayoutParams(lpright);

			mFieldView_Phone.getContentLayout().addView(rel);
			// The hint is cleared and the text content hidden so only the custom row shows; an
			// empty number gets the "undefined" hint instead.
			mFieldView_Phone.setContentHint(R.string.empty);
			mFieldView_Phone.setContentVisibility(View.GONE);
		} else {
			mFieldView_Phone.setContentHint(R.string.empty_undefined);
		}
	}

	/**
	 * Same layout and rules as initTel, but it uses the "mobile" setting key and the call-or-text
	 * dialog.
	 */
	private void initMobile(final Contact contact) {
		if (contact == null) {
			return;
		}
		mFieldView_MobilePhone.getContentLayout().removeAllViews();
		mFieldView_MobilePhone.setPermission(canEdit());
		final CrmSettingPermissionVo setting = mSettingMap
				.get("mobile");
		if (!canEdit()) {
			mFieldView_MobilePhone.setEnabled(false);
			mFieldView_MobilePhone.setMoreIconVisibility(View.GONE);
		} else if (setting != null && !setting.isEditFlag()) {
			mFieldView_MobilePhone.setEnabled(false);
			mFieldView_MobilePhone.setMoreIconVisibility(View.GONE);
		} else {
			mFieldView_MobilePhone.setEnabled(true);
			mFieldView_MobilePhone.setMoreIconVisibility(View.VISIBLE);
		}
		// An empty or null mobile leaves only the "undefined" hint in the row.
		if (!TextUtils.isEmpty(contact.getMobile())) {
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ViewGroup.LayoutParams wlpwc = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			RelativeLayout rel = new RelativeLayout(mContext);
			RelativeLayout.LayoutParams lpright = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			lpright.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			TextView tv = new TextView(this);
			// masked display when the CRM setting forbids viewing the number
			if (setting != null && !setting.isViewFlag()) {
				if (setting.getShowLength() == 0) {
					if (contact.getMobile() != null)
						tv.setText(Utility.dealHideString(contact.getMobile(),
								contact.getMobile().length()));
				} else
					tv.setText(Utility.dealHideString(contact.getMobile(),
							setting.getShowLength()));
			} else {
				tv.setText(contact.getMobile());
			}
			tv.setLayoutParams(wlpwc);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setTextColor(ContextCompat.getColor(this,
					R.color.common_text_content));
			ImageView image = new ImageView(this);
			image.setImageResource(R.drawable.btn_phone_normal);
			image.setLayoutParams(wlpwc);
			// The dialog's choices are handled by onmobileeselect, which also offers sending a
			// text message.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final String[] items = getResources().getStringArray(
							R.array.dialog_call_telephone);
					AlertDialog dialog = new AlertDialog.Builder(
							ContactsDetailActivity.this.mContext)
							.setTitle(getString(R.string.str_telephone))
							.setItems(items, onmobileeselect).create();
					dialog.show();
					dialog.setCanceledOnTouchOutside(true);
				}
			});

			ll.addView(tv);
			// Same icon rule as the telephone row, using the "mobile" setting.
			if (setting != null) {
				if (setting.isViewFlag() || (canEdit() && setting.isEditFlag())){
					ll.addView(image);
				}
			} else{
				ll.addView(image);
			}
			rel.addView(ll);
			ll.setLayoutParams(lpright);
			mFieldView_MobilePhone.getContentLayout().addView(rel);
			// Hiding the text content keeps the field's own text from showing beside the custom
			// row.
			mFieldView_MobilePhone.setContentVisibility(View.GONE);
			mFieldView_MobilePhone.setContentHint(R.string.empty);
		} else {
			mFieldView_MobilePhone.setContentHint(R.string.empty_undefined);
		}

	}

	/**
	 * Attaches this activity as the click listener of every field row, the bottom menu and both
	 * add icons, and installs the refresh, relevance and list-row listeners.
	 */
	private void bindEvents() {
		mFieldView_Avatar.setOnClickListener(this);
		mFieldView_Name.setOnClickListener(this);
		mFieldView_Manager.setOnClickListener(this);
		mFieldView_Company.setOnClickListener(this);
		mFieldView_Chenghu.setOnClickListener(this);
		mFieldView_Email.setOnClickListener(this);
		mFieldView_Ime.setOnClickListener(this);
		mFieldView_MobilePhone.setOnClickListener(this);
		mFieldView_Phone.setOnClickListener(this);
		mFieldView_Work.setOnClickListener(this);
		mFieldView_Role_Relation.setOnClickListener(this);
		mFieldView_Close_Level.setOnClickListener(this);
		mFieldView_Sex.setOnClickListener(this);
		mFieldView_Hobby.setOnClickListener(this);
		mFieldView_Content.setOnClickListener(this);
		mFieldView_Share.setOnClickListener(this);
		mFieldView_Join.setOnClickListener(this);
		mFieldView_PersonalTag.setOnClickListener(this);
		mFieldView_PublicTag.setOnClickListener(this);
		mFieldView_Attachment.setOnClickListener(this);
		otherinfo_layout.setOnClickListener(this);
		mBottomMenu.setItemClickListener(this);

		iv_add_information.setOnClickListener(this);
		iv_add_address.setOnClickListener(this);

		// Pull-to-refresh requests the default keys, UI settings and contact again. Relevances are
		// not requested again here.
		feedbackFragment.setOnRefreshCallback(new CommentFragment.IRefreshCallback() {
			@Override
			public void onRefresh() {
				getContactDefaultKey();
				getContactInfo(mContactId);
			}
		});

		// Each card action returns early until both mContact and mRelevanceAndMainLine exist, so
		// taps before the relevance reply do nothing.
		mRelevantCardView
				.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {
					@Override
					public void onRelevantClick(com.zalmevel.teams.model.Module module,
												List<Relevance> relevances) {
						if (mContact == null || mRelevanceAndMainLine == null) {
							return;
						}
						// Opens relevance editing with the literal code 40; the result is merged
						// in onActivityResult case 40.
						ModifyRelevanceActivity.startModifyRelevanceActivity(
								ContactsDetailActivity.this,
								mContact.getPermission(), mContact.getId(),
								relevances, com.zalmevel.teams.model.Module.contact, module, 40);
					}

					@Override
					public void onMainLineClick() {
						if (mContact == null || mRelevanceAndMainLine == null) {
							return;
						}
						// The mainline screen receives the current mainlines and the contact's
						// permission. It returns new ids under REQUEST_CODE_SET_MAINLINE.
						Intent mIntent = new Intent(
								ContactsDetailActivity.this,
								CommonRelateProjectActivity.class);
						mIntent.putExtra(
								"EXTRA_TARGET_ID",
								mContact.getId());
						mIntent.putExtra(
								"EXTRA_CUSTOMERDETAILINFO_NEW",
								mRelevanceAndMainLine
										.getMainlines());
						mIntent.putExtra("EXTRA_PERMISSION",
								mContact.getPermission());
						mIntent.putExtra("EXTRA_MODULE",
								com.zalmevel.teams.model.Module.contact);
						startActivityForResult(mIntent, REQUEST_CODE_SET_MAINLINE);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					}

					@Override
					public void onEmptyRelevantClick(com.zalmevel.teams.model.Module module) {
						if (mContact == null || mRelevanceAndMainLine == null) {
							return;
						}
						// Adding relevances or mainlines first passes the application's payment
						// check; a false result stops the tap.
						if (!ETeamsApplication.getInstance().checkPayInfo()) {
							return;
						}
						if (mContact == null) {
							return;
						}
						// Opens the selector for the tapped module with code 10086. The result
						// appends the chosen relevances.
						CommonSelectActivity.startCommonSelectActivity(
								ContactsDetailActivity.this,
								10086,
								com.zalmevel.teams.model.Module.contact, module, mContact.getId(), null,
								false, true, false);
					}

					@Override
					public void onEmptyMainLineClick() {
						if (mContact == null || mRelevanceAndMainLine == null) {
							return;
						}
						if (!ETeamsApplication.getInstance().checkPayInfo()) {
							return;
						}
						// Same selector as above, for the mainline module; case 10086 tells the
						// two apart by the returned "MODULE".
						CommonSelectActivity.startCommonSelectActivity(
								ContactsDetailActivity.this,
								10086,
								com.zalmevel.teams.model.Module.contact, com.zalmevel.teams.model.Module.mainline,
								mContact.getId(), null, false, true, false);
					}
				});

		// The argument 1 is passed to both list decorations, one for the address list and one for
		// the information list.
		rv_contact_address.addItemDecoration(new RecyclerViewItemDecoration(mContext,1));
		rv_contact_information.addItemDecoration(new RecyclerViewItemDecoration(mContext,1));

		// Row callbacks for contact information. The title picks a type, the value opens an
		// editor, and delete removes the row after confirmation.
		informationAdapter.setItemClickListener(new RecyclerViewItemClick() {
			@Override
			public void onItemClick(int position) {
			}

			@Override
			public void onTitleItemClick(final TextView tv, final int position) {
				// The picker offers the labels of Type_Contact_Information in enum order.
				// onActivityResult maps the chosen label back to the enum by comparing localized
				// strings.
				final ArrayList<String> list = new ArrayList<>();
				mInfoPosition = position;
				for (CusAdvancedSearchEntity.Type_Contact_Information contact_Information : CusAdvancedSearchEntity.Type_Contact_Information
						.values()) {
					list.add(getResourcesString(contact_Information.getDescribe()));
				}
				Intent intent = gotoSelectDataList(getResourcesString(R.string.str_contact_detail_information), list, tv.getText().toString());
				intent.putExtra("IS_FROM_CONTACT_INFORMATION", true);
				// The position travels to the picker and back as an extra, so the result updates
				// the row that was tapped.
				intent.putExtra("CONTACT_ITME_POSITION", position);
				currentTitleView = tv;
				startActivityForResult(intent,REQUEST_CODE_CONTACT_TITLE);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}

			// Records the row and its value view. Request 44 then saves the edited text into
			// informationData at this position.
			@Override
			public void onValueItemClick(final TextView title,final TextView tv,final int position) {
				currentValueView =tv;
				mInfoPosition = position;
				// The input hint and title both read "input" plus the row's current type label.
				OpenIntentUtilty.openEditActivityCanEmpty(ContactsDetailActivity.this, 44,tv.getText().toString(), 1,
						getString(R.string.work_flow_widget_input_hint) +
								title.getText(),getString(R.string.work_flow_widget_input_hint)+title.getText(),-1,true);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}

			// Deletion asks for confirmation first. Only a confirmed delete removes the row.
			@Override
			public void onDeleteItemClick(final int position) {
				Utility.showConfirmCancelDialog(
					mContext,
					getResourcesString(R.string.alertTitle),
					getResourcesString(R.string.confirm_delete),
					getResourcesString(R.string.confirm),
					getResourcesString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							// The server delete is sent only for rows that already have an id. A
							// row added locally and never saved is just removed.
							if(informationData.get(position) != null && !TextUtils.isEmpty(informationData.get(position).getId()) ){
								mCustomerManage.updateContactExtendProperty(mBaseCustomerManageCallback.getCallbackId(),
										informationData.get(position), InternetOperation.DELETE);
							}
							// The row is removed from the shared list before the adapter is told,
							// so the adapter's positions follow the list.
							informationData.remove(position);
							informationAdapter.closeMenu();
							informationAdapter.notifyItemRemoved(position);
						}
					});

			}
		});

		// Address rows have the same callbacks as information rows, using the address type enum
		// and mAddressPosition.
		addressAdapter.setItemClickListener(new RecyclerViewItemClick() {
			@Override
			public void onItemClick(int position) {
			}

			@Override
			public void onTitleItemClick(final TextView tv, final int position) {
				final ArrayList<String> list = new ArrayList<>();
				for (CusAdvancedSearchEntity.Type_Contact_Address contact_address : CusAdvancedSearchEntity.Type_Contact_Address.values()) {
					list.add(getResourcesString(contact_address.getDescribe()));
				}
				Intent intent = gotoSelectDataList(getResourcesString(R.string.str_contact_detail_address), list,tv.getText().toString());
				intent.putExtra("IS_FROM_CONTACT_ADDRESS", true);
				intent.putExtra("CONTACT_ITME_POSITION", position);
				currentTitleView = tv;
				// Only mAddressPosition is set here. onActivityResult also sets it from the echoed
				// position.
				mAddressPosition = position;
				startActivityForResult(intent,REQUEST_CODE_CONTACT_TITLE);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}

			@Override
			public void onValueItemClick(final TextView title,final TextView tv,final int position) {
				currentValueView = tv;
				mAddressPosition = position;
				OpenIntentUtilty.openEditActivityCanEmpty(ContactsDetailActivity.this, 44,tv.getText().toString(), 1,
						getString(R.string.work_flow_widget_input_hint) +
								title.getText(),getString(R.string.work_flow_widget_input_hint)+title.getText(),-1,true);

				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}

			@Override
			public void onDeleteItemClick(final int position) {
				Utility.showConfirmCancelDialog(
					mContext,
					getResourcesString(R.string.alertTitle),
					getResourcesString(R.string.confirm_delete),
					getResourcesString(R.string.confirm),
					getResourcesString(R.string.cancel),
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
											int which) {
							// As with information rows, only rows with an id are deleted on the
							// server.
							if(addressData.get(position) != null && !TextUtils.isEmpty(addressData.get(position).getId()) ){
								mCustomerManage.updateContactExtendProperty(mBaseCustomerManageCallback.getCallbackId(),
										addressData.get(position), InternetOperation.DELETE);
							}
							addressData.remove(position);
							addressAdapter.notifyItemRemoved(position);
							addressAdapter.closeMenu();
						}
					});
			}
		});
	}

	/**
	 * Does nothing for an empty id. Otherwise it shows the progress dialog, and the reply arrives
	 * in onGetCustomerContactSuccess.
	 */
	private void getContactInfo(String contactId) {
		if(!TextUtils.isEmpty(contactId)){
			showProgressDialog(true);
			mCustomerManage
					.getSingleContact(contactId, mRelateObjectId,mRelateObjectModule);
		}
	}

	/**
	 * Shows progress and requests relevances and mainlines. The reply arrives in
	 * onGetContactRelevanceSuccess.
	 */
	private void getContactRelevant(String contactId) {
		if(!TextUtils.isEmpty(contactId)) {
			showProgressDialog(true);
			mCustomerManage.getContactRelevances(
					mBaseCustomerManageCallback.getCallbackId(), contactId);
		}
	}

	/**
	 * Returns false and shows a dialog when a mandatory custom form field is empty. Without a
	 * custom form it returns true.
	 */
	private boolean verifyWidget() {
		if( customView != null ) {
			WidgetReturnValue widgetReturnValue = customView.checkmandatory();
			// isNotEmpty false means at least one mandatory field is unfilled, as reported by
			// CustomView.checkmandatory.
			if(!widgetReturnValue.isNotEmpty()){
				// The formatted message is preferred. Otherwise the plain message is joined with
				// the generic reminder text.
				if(!TextUtils.isEmpty(widgetReturnValue.getFormatRemindMessage())) {
					WidgetUtils.showDialog(widgetReturnValue.getFormatRemindMessage() + getString(R.string.custom_field_remaind_text_format),mContext,this);
				}else {
					WidgetUtils.showDialog(widgetReturnValue.getMessage()+ getString(R.string.custom_field_remaind_text),mContext,this);
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Only the first back key event is checked. Repeats from a held key pass straight to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stay on the page while mandatory fields are missing
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(!verifyWidget()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The toolbar home button runs the same mandatory-field check as the back key before leaving.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// When the check fails, the base class still handles the item, but onBackPressed is
			// not called.
			if(!verifyWidget()) {
				return super.onOptionsItemSelected(item);
			}
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

    /**
     * Routes taps by view id. Most rows open an editor or picker for a result; a repeat tap inside
     * the double-click window is ignored.
     */
    @Override
    public void onClick(View v) {
        // NoDoubleClickUtils drops a second tap that comes too soon, so one tap cannot start an
        // editor twice.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        // The mobile branch calls canEdit() nowhere; initMobile sets the row's enabled state from
        // the same permission rules.
        if (id == R.id.fv_mobile) {// 移动电话
            OpenIntentUtilty.openEditActivityCanEmpty(this, 9,
                    mContact.getMobile(), InputType.TYPE_CLASS_PHONE,
                    getString(R.string.input_contact_telephone_number),
                    getString(R.string.please_input_contact_telephone_number),
                    -1, true);

        } else if (id == R.id.fv_imnumber) {// IM号码
            // The IM editor opens only for editable contacts, since this row has no per-field
            // setting.
            if (!canEdit()) {
                return;
            }

            OpenIntentUtilty
                    .openEditActivityCanEmpty(
                            this,
                            10,
                            mFieldView_Ime.getContent().toString(),
                            InputType.TYPE_CLASS_NUMBER,
                            getString(R.string.input_contact_im_number),
                            getString(R.string.please_input_contact_im_number),
                            -1, true);
        } else if (id == R.id.fv_email) {// 邮箱
            // The email editor is opened with the text shown in the row as its start value.
            OpenIntentUtilty
                    .openEditActivityCanEmpty(
                            this,
                            11,
                            mFieldView_Email.getContent().toString(),
                            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                            getString(R.string.input_contact_email_box),
                            getString(R.string.please_input_contact_email_box),
                            -1, true);
        } else if (id == R.id.fv_name) {// 联系人名称
            if (!canEdit()) {
                return;
            }

            // The name editor uses openEditActivity, not the CanEmpty variant used by the other
            // text fields, and starts from the row's content.
            OpenIntentUtilty.openEditActivity(this, 4, mFieldView_Name
                    .getContent().toString(), InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    getString(R.string.please_input_contact_name),
                    getString(R.string.please_input_contact_name), -1);
        } else if (id == R.id.fv_gongzuotouxian) {// 工作头衔
            // The work title editor starts from the row's content, and its result is saved under
            // the field name "title".
            OpenIntentUtilty.openEditActivityCanEmpty(this, 6, mFieldView_Work
                            .getContent().toString(),
                    InputType.TYPE_CLASS_TEXT,
                    getString(R.string.input_contact_work_title),
                    getString(R.string.please_input_contact_work_title), -1,
                    true);

        } else if (id == R.id.fv_avatar || id == R.id.icon) {
            if (!canEdit()) {
                return;
            }
            showPopwindow();
        } else if (id == R.id.fv_chenghu) {
            // The salutation editor uses code 7, and its result is saved under "call".
            OpenIntentUtilty.openEditActivityCanEmpty(this, 7, mFieldView_Chenghu
                            .getContent().toString(),
                    InputType.TYPE_CLASS_TEXT, getString(R.string.input_contact_call),
                    getString(R.string.please_input_contact_call), -1, true);

        } else if (id == R.id.fv_phone) {// 联系电话
            // The telephone editor starts from the stored number rather than the row text, which
            // may be masked.
            OpenIntentUtilty.openEditActivityCanEmpty(this, 8, mContact
                    .getTelephone(), InputType.TYPE_CLASS_PHONE,
                    getString(R.string.input_contact_phone_number),
                    getString(R.string.please_input_contact_phone_number), -1,
                    true);

        } else if (id == R.id.fv_content) {// 备注
            if (this.mContact == null) {
                return;
            }

            // A content setting that allows neither viewing nor editing ignores the tap.
            if (this.mSettingMap.get("content") != null) {
                if (!this.mSettingMap.get("content").isViewFlag()
                        && !this.mSettingMap.get("content").isEditFlag()) {
                    return;
                }
            }

            // The setting can only narrow editing. Example: canEdit() true with edit flag false
            // opens the editor read-only, with the "note" title.
            boolean canEdit = canEdit();
            if (canEdit && this.mSettingMap.get("content") != null) {
                canEdit = this.mSettingMap.get("content").isEditFlag();
            }

            // A null remark opens the editor with an empty string.
            String content = this.mContact.getContent() != null ? this.mContact.getContent() : "";

            // openEditActivityWithEditAndEmpty receives canEdit, so the same screen serves viewing
            // and editing.
            OpenIntentUtilty.openEditActivityWithEditAndEmpty(this, 24, content,
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT,
                    getResourcesString(canEdit ? R.string.please_input_contact_content : R.string.note),
                    getResourcesString(R.string.input_contact_content), -1,
                    canEdit, true);

            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.iv_add_information) {
            // Adds a new information row locally, typed as office telephone with an empty value
            // and no id. It is first sent to the server with INSERT when a value is entered
            // through request 44.
            this.rv_contact_information.setVisibility(View.VISIBLE);
            // The new row carries the contact id, so the extended-property update can link it to
            // this contact.
            MemorialDayData newData = new MemorialDayData();
            newData.setContactId(this.mContactId);
            newData.setKey(CusAdvancedSearchEntity.Type_Define_Contact.contactNumber_officeTelephone.name());
            newData.setValue("");
            this.informationData.add(newData);
            // The adapter is notified with the list size after the add.
            this.informationAdapter.notifyItemInserted(this.informationData.size());
        } else if (id == R.id.iv_add_address) {
            // Adds an office address row the same way; it is saved with INSERT once a value is
            // entered.
            this.rv_contact_address.setVisibility(View.VISIBLE);
            MemorialDayData newData = new MemorialDayData();
            newData.setContactId(this.mContactId);
            newData.setKey(CusAdvancedSearchEntity.Type_Define_Contact.contactAddress_officeAddress.name());
            newData.setValue("");
            this.addressData.add(newData);
            this.addressAdapter.notifyItemInserted(this.addressData.size());
        } else if (id == R.id.fv_close_level) {// 亲密程度
            if (this.mContact == null) {
                return;
            }

            // The picker lists the close-level labels in enum order. The current level's label is
            // passed as the preselection.
            ArrayList<String> list = new ArrayList<String>();
            for (ContactAttribute.Type_Contact_Close_Level level : ContactAttribute.Type_Contact_Close_Level
                    .values()) {
                list.add(getResourcesString(level.getDescribe()));
            }

            // An empty stored level defaults to "first" for the preselection. valueOf needs the
            // stored level to be one of the enum names.
            String closeLevel = this.mContact.getCloseLevel();
            closeLevel = TextUtils.isEmpty(closeLevel) ? ContactAttribute.Type_Contact_Close_Level.first
                    .name() : closeLevel;
            // gotoSelectDataList only builds the intent; the picker returns the chosen label as
            // "DATA_SELECT".
            Intent intent = gotoSelectDataList(
                    getResourcesString(R.string.str_contact_detail_close_level),
                    list,
                    getResourcesString(ContactAttribute.Type_Contact_Close_Level.valueOf(closeLevel).getDescribe()));

            startActivityForResult(intent, REQUEST_CODE_CLOSE_LEVEL);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_sex) {// 性别
            if (this.mContact == null) {
                return;
            }

            // The order is male, female, unknown; the result is compared against the same labels.
            ArrayList<String> list = new ArrayList<String>();
            list.add(getResourcesString(R.string.str_male));
            list.add(getResourcesString(R.string.str_female));
            list.add(getResourcesString(R.string.select_user_unknow));
            // Stored value 1 preselects male, 2 female, and anything else unknown.
            int itype = this.mContact.getSex();
            String sex = itype == 1 ? getResourcesString(R.string.str_male) :
                    itype == 2 ? getResourcesString(R.string.str_female) :
                            getResourcesString(R.string.select_user_unknow);

            Intent intent = gotoSelectDataList(getResourcesString(R.string.str_contact_detail_sex), list, sex);

            startActivityForResult(intent, REQUEST_CODE_SEX);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_role_relation) {// 角色类型

            if (this.mContact == null) {
                return;
            }

            // The role relation labels follow enum order. An empty stored value preselects
            // "common".
            ArrayList<String> list = new ArrayList<String>();
            for (ContactAttribute.Type_Contact_Role_Relation relation : ContactAttribute.Type_Contact_Role_Relation
                    .values()) {
                list.add(getResourcesString(relation.getDescribe()));
            }

            // valueOf needs the stored relation to be one of the enum names.
            String roleRelation = this.mContact.getRoleRelation();
            roleRelation = TextUtils.isEmpty(roleRelation)
                    ? ContactAttribute.Type_Contact_Role_Relation.common.name() : roleRelation;
            Intent intent = gotoSelectDataList(
                    getResourcesString(R.string.str_contact_detail_role_relation),
                    list,
                    getResourcesString(ContactAttribute.Type_Contact_Role_Relation.valueOf(roleRelation).getDescribe()));

            startActivityForResult(intent, REQUEST_CODE_ROLE_RELATION);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_hobby) {// 兴趣爱好
            if (this.mContact == null) {
                return;
            }

            // The hobby editor starts from the stored interest. The result is saved under
            // "interest".
            OpenIntentUtilty.openEditActivityCanEmpty(this, 23, this.mContact
                            .getInterest(), InputType.TYPE_CLASS_TEXT,
                    getString(R.string.please_input_contact_hobby),
                    getString(R.string.input_contact_hobby), -1, true);

            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.btn_contactMemorialDay) {
            // The memorial day list opens only with mContact.canEdit(), and returns a count under
            // REQUEST_CODE_MEMORIALDAY.
            if (!this.mContact.canEdit()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, MemorialDayListActivity.class);
            intent.putExtra("EXTRA_CONTACT_OBJECT", this.mContact);
            this.startActivityForResult(intent, REQUEST_CODE_MEMORIALDAY);
        } else if (id == R.id.btn_contactRemind) {
            // Reminders belong to a customer, so a contact without one ignores the tap.
            if (this.mContact.getCustomer() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, ContactReminderListActivity.class);
            if (!TextUtils.isEmpty(mContactId)) {
                intent.putExtra("EXTRA_CUSTOMER_SUB_TARGET_ID", mContactId);
            }
            if (!TextUtils.isEmpty(mContact.getCustomer().getId())) {
                intent.putExtra("EXTRA_ITEM_TARGET_ID", mContact.getCustomer().getId());
            }
            if (!TextUtils.isEmpty(mContact.getUsername())) {
                intent.putExtra("EXTRA_TARGET_TITLE", mContact.getUsername());
            }
            // The list screen gets the edit permission and the intent's customer, which may be
            // null.
            intent.putExtra("CANEDIT", mContact.canEdit());
            // conCustomer comes from the launch bundle and is put into the extras even when it is
            // null.
            Bundle bundle = new Bundle();
            bundle.putSerializable("EXTRA_CUSTOMER", conCustomer);
            intent.putExtras(bundle);
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_manager) {// 负责人

            if (this.mContact == null) {
                return;
            }

            if (!canEdit()) {
                return;
            }
            // The current manager is preselected. Argument 3 and the share-man flag go to the user
            // picker unchanged.
            ArrayList<String> list = new ArrayList<String>();
            if (this.mContact.getManager() != null) {
                list.add(this.mContact.getManager().getId());
            }
            // The picker returns chosen ids under "USER_IDS", which REQUEST_CODE_MANAGER reads.
            Intent intent = OpenIntentUtilty.getOpenSelectUsersIntent(this,
                    list, true, true, getResources().getString(R.string.str_customer_manager),
                    3);

            intent.putExtra("EXTRA_NEED_SELECT_ADD_SHARE_MAN", true);
            this.startActivityForResult(intent, REQUEST_CODE_MANAGER);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_company) {// 所属客户
            // When opened from a customer (mContactFlag), tapping the company row finishes this
            // screen instead of editing.
            if (this.mContactFlag == true) {
                finish();
                overridePendingTransition(R.anim.animation_left_in,
                        R.anim.animation_right_out);
            } else {
                if (!canEdit()) {
                    return;
                }

                // Requests the user's own customers, page 1 with page size 1000 and default order
                // descending, before the picker opens.
                CrmSearchParamEntity crmSearchParamEntity = new CrmSearchParamEntity();
                crmSearchParamEntity.setPageNo(String.valueOf(1));
                crmSearchParamEntity.setPageSize(String.valueOf(1000));
                crmSearchParamEntity.setOrderBy("default");
                crmSearchParamEntity.setOrderWay("desc");
                crmSearchParamEntity
                        .setFilterLoadDataType(Constants.LoadDataType.mine);

                // The customer list reply goes to the customer manager's listeners; no handler in
                // this class uses it.
                mCustomerManage.getCustomerListByFilter(crmSearchParamEntity,
                        SharedPreferencesUtil.getLoginUserId(mContext));

                // With a customer already set, the three-way dialog offers view, change or remove.
                // Otherwise the picker opens directly.
                if (!TextUtils.isEmpty(mCustomerName)) {
                    showCompanySelectWindow();

                } else {
                    Intent intent = new Intent(this,
                            SelectRelevanceActivity.class);
                    intent.putExtra("SELECTMODE", true);
                    intent.putExtra("SELECTMODULE", true);
                    intent.putExtra("SELECTLOADTYPE",
                            Constants.LoadDataType.mine);
                    intent.putExtra("EXTRA_RELEVANCE_OBJECTS",
                            mRelevances);
                    startActivityForResult(intent,
                            REQUEST_CODE_CUSTOMOR);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }
        } else if (id == R.id.fv_contact_shares) {// 共享人
            // 只有可阅读权限，才能更改共享人
            if (this.mContact == null || !canRead()) {
                return;
            }
            // Duplicate sharers are removed from mContact before the picker receives the list.
            removeDuplicateShareEntry();
            // Opens the share picker with code 30, the current entries and the contact's sharer
            // permission mode.
            OpenIntentUtilty.openSelectSharer(this,
                    30,
                    this.mContact.getShareEntrys(),
                    getString(R.string.title_activity_select_user_share),
                    this.mContact.getSharerPermissionMode());
        } else if (id == R.id.fv_contact_personaltag) {//个人标签
            if (this.mContact == null || !canEdit()) {
                return;
            }
            // Only private tags are preselected for the personal tag picker. The result keeps the
            // public ones.
            ArrayList<String> tagIds = new ArrayList<String>();
            if (this.mContact.getTags() != null) {
                for (Tag tag : this.mContact.getTags()) {
                    if (tag.isPrivacy()) {
                        tagIds.add(tag.getId());
                    }
                }
            }
            // The true argument asks for private tags. The result comes back under code 33.
            OpenIntentUtilty.openSelectTags(this,
                    33, tagIds, true, canEdit());
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_contact_publictag) {//公共标签
            if (this.mContact == null || !canEdit()) {
                return;
            }
            // Only public tags are preselected, and false asks for public tags. The result (34)
            // keeps private ones.
            ArrayList<String> tagIds = new ArrayList<String>();
            if (this.mContact.getTags() != null) {
                for (Tag tag : this.mContact.getTags()) {
                    if (!tag.isPrivacy()) {
                        tagIds.add(tag.getId());
                    }
                }
            }
            OpenIntentUtilty.openSelectTags(this,
                    34, tagIds, false, canEdit());
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_contact_join) {//参与人

            // Participants can only be changed on editable contacts, and the current participant
            // ids are preselected.
            if (this.mContact == null || !canEdit()) {
                return;
            }
            // The participant picker returns ids under "USER_IDS" for code 31.
            OpenIntentUtilty.openSelectPartner(this, 31, this.mContact
                            .getParterIds(), getString(R.string.title_activity_select_user_parter),
                    canEdit() ? 3 : 1);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_contact_attachment) { // 附件
            if (this.mContact == null || !canEdit()) {
                return;
            }
            // The current attachments go to AttachmentActivity, which returns the updated list.
            ArrayList<Attachment> attachments = this.mContact
                    .getAttachments();
            Intent intent = new Intent(mContext, AttachmentActivity.class);
            intent.putExtra("EXTRA_TASK_ID", this.mContact.getId());
            intent.putExtra("EXTRA_TASK_ATTACHMENT", attachments);
            intent.putExtra("EXTRA_TASK_CAN_EDIT", canEdit());
            intent.putExtra("MODULE", com.zalmevel.teams.model.Module.contact);
            startActivityForResult(intent,
                    REQUEST_ATTACHMENT_VIEWER);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.otherinfo_layout) {
            // Expands or collapses the other-info section with an animation.
            toggleOtherInfoViewVisible();
        } else if (id == R.id.ll_common_contact_information_notification_tip) {
            // The banner opens the duplicate list for this contact, marked as coming from a
            // contact.
            Intent intent = new Intent();
            intent.setClass(this, ContactRepetionActivity.class);
            intent.putExtra("ContactInfo", this.mContact);
            intent.putExtra("FROM_WHERE", "FROM_CONTACT");
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        }
    }

    /**
     * The avatar picker result is handled first whatever the result code. All other codes are
     * processed only on RESULT_OK, and a cancel is just logged.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 45 sits in the outer switch, so its own code handles both the success and the
        // cancel case.
        switch (requestCode){
            case REQUEST_CODE_IMAGE_PICKER_SELECT_PHTOTO://修改头像
                if (resultCode == RESULT_OK && data != null) {
                    // The picker returns a list of LocalMedia; only the first item is used.
                    List<LocalMedia> result = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
                    if (result != null && result.size() > 0) {
                        // The chosen file is shown at once, before the upload finishes.
                        Uri uri = Uri.fromFile(new File(getFinalPath(result.get(0))));
                        mFieldView_Icon.setImageURI(uri);
                        // changeUserPhoto runs on a new thread. Success calls
                        // onChangeUserPhotoSuccess, which loads the contact again.
                        Thread changeThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    File file = new File(getFinalPath(result.get(0)));
                                    mCustomerManage.changeUserPhoto(mContactId, file);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        changeThread.start();
                    }
                } else if (resultCode != RESULT_OK) {
                    LogUtil.i(TAG, "cancel select result");
                }

                break;
            default:
                // Everything below needs RESULT_OK; a cancelled screen leaves the contact
                // unchanged.
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        // Maps the chosen label back to a type name. It then sends UPDATE when the
                        // row has a value and DELETE when it is empty.
                        case REQUEST_CODE_CONTACT_TITLE:
                            if (data == null) {
                                return;
                            }
                            String value = data.getStringExtra("DATA_SELECT");
                            boolean informationType = data.getBooleanExtra("IS_FROM_CONTACT_INFORMATION", false);
                            boolean addressType = data.getBooleanExtra("IS_FROM_CONTACT_ADDRESS", false);
                            // Missing position extras default to 0, the first row.
                            int contact_itme_position = data.getIntExtra("CONTACT_ITME_POSITION", 0);
                            // The information and address flags are echoed back by the picker, so
                            // one request code serves both lists.
                            if (informationType) {
                                mInfoPosition = contact_itme_position;
                                for (CusAdvancedSearchEntity.Type_Contact_Information type : CusAdvancedSearchEntity.Type_Contact_Information
                                        .values()) {
                                    // Labels are compared after localization, so a label that
                                    // matches no enum value changes nothing in the list, though
                                    // the TextView still shows it.
                                    if (value.equals(getResourcesString(type.getDescribe()))) {
                                        informationData.get(contact_itme_position).setKey(type.name());
                                        // Changing the type of an empty row sends a DELETE.
                                        // Example: a new row with value "" deletes, while a row
                                        // with "12345" sends UPDATE with the new key.
                                        if(!TextUtils.isEmpty(informationData.get(contact_itme_position).getValue())){
                                            mCustomerManage.updateContactExtendProperty(
                                                    mBaseCustomerManageCallback.getCallbackId(),
                                                    informationData.get(contact_itme_position), InternetOperation.UPDATE);

                                        }else{
                                            mCustomerManage.updateContactExtendProperty(
                                                    mBaseCustomerManageCallback.getCallbackId(),
                                                    informationData.get(contact_itme_position), InternetOperation.DELETE);
                                        }
                                        break;
                                    }
                                }
                            } else if (addressType) {
                                // Same mapping for address types, recorded in mAddressPosition.
                                mAddressPosition = contact_itme_position;
                                for (CusAdvancedSearchEntity.Type_Contact_Address type : CusAdvancedSearchEntity.Type_Contact_Address
                                        .values()) {
                                    if (value.equals(getResourcesString(type.getDescribe()))) {
                                        addressData.get(contact_itme_position).setKey(type.name());
                                        if(!TextUtils.isEmpty(addressData.get(contact_itme_position).getValue())){
                                            mCustomerManage.updateContactExtendProperty(
                                                    mBaseCustomerManageCallback.getCallbackId(),
                                                    addressData.get(contact_itme_position), InternetOperation.UPDATE);
                                        }else{
                                            mCustomerManage.updateContactExtendProperty(
                                                    mBaseCustomerManageCallback.getCallbackId(),
                                                    addressData.get(contact_itme_position), InternetOperation.DELETE);
                                        }
                                        break;
                                    }
                                }
                            }
                            // currentTitleView is the TextView that started the picker. It shows
                            // the chosen label even if no type matched.
                            if (currentTitleView != null) {
                                currentTitleView.setText(value);
                            }
                            break;
                        // Saves an edited row value. A row that had a value sends UPDATE, and a
                        // row that was empty sends INSERT. Example: "" to "abc" inserts, and "abc"
                        // to "def" updates.
                        case 44:
                            if (data != null) {
                                String memorialday = data.getStringExtra("TASK_TITLE");
                                // Whichever position is not -1 receives the value. The emptiness
                                // check happens before the new value is set, so it reflects the
                                // old value.
                                if (mInfoPosition != -1 && informationData.get(mInfoPosition) != null) {
                                    if(!TextUtils.isEmpty(informationData.get(mInfoPosition).getValue())){
                                        informationData.get(mInfoPosition).setValue(memorialday);
                                        mCustomerManage.updateContactExtendProperty(
                                                mBaseCustomerManageCallback.getCallbackId(),
                                                informationData.get(mInfoPosition), InternetOperation.UPDATE);
                                    }else{
                                        informationData.get(mInfoPosition).setValue(memorialday);
                                        mCustomerManage.updateContactExtendProperty(
                                                mBaseCustomerManageCallback.getCallbackId(),
                                                informationData.get(mInfoPosition), InternetOperation.INSERT);
                                    }
                                }
                                // The address list is checked in the same way.
                                if (mAddressPosition != -1 && addressData.get(mAddressPosition) != null) {
                                    if(!TextUtils.isEmpty(addressData.get(mAddressPosition).getValue())){
                                        addressData.get(mAddressPosition).setValue(memorialday);
                                        mCustomerManage.updateContactExtendProperty(
                                                mBaseCustomerManageCallback.getCallbackId(),
                                                addressData.get(mAddressPosition), InternetOperation.UPDATE);
                                    }else{
                                        addressData.get(mAddressPosition).setValue(memorialday);
                                        mCustomerManage.updateContactExtendProperty(
                                                mBaseCustomerManageCallback.getCallbackId(),
                                                addressData.get(mAddressPosition), InternetOperation.INSERT);
                                    }
                                }
                                // The row's TextView shows the new value at once.
                                if (currentValueView != null) {
                                    currentValueView.setText(memorialday);
                                }
                            }
                            break;
                        // These request codes belong to the custom form widgets, so the results
                        // are passed to CustomView unchanged.
                        case 80:
                        case 81:
                        case 83:
                        case 84:
                        case 92:
                        case 95:
                        case 99:
                        case 132:
                        case 4215:
                        case 1000:
                        case 1001:
                        case 1002:

                            if (customView != null) {
                                customView.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        // The returned list replaces the contact's attachments and the row count.
                        case REQUEST_ATTACHMENT_VIEWER:
                            if (data == null) {
                                return;
                            }
                            ArrayList result = (ArrayList) data
                                    .getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
                            // A null list leaves mContact's attachments unchanged, and the row is
                            // cleared.
                            if (result != null)
                                mContact.setAttachments(result);
                            setupAttachmentsView(result);
                            break;
                        // Applies the relevance edits. The card receives the returned list
                        // together with the previous relevances, to compare.
                        case 40:
                            if (data == null) {
                                return;
                            }
                            ArrayList<Relevance> relevanceObjects = (ArrayList<Relevance>) data
                                    .getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                            mRelevantCardView.modifyRelevances(mContact.getId(), relevanceObjects,
                                    mRelevanceAndMainLine.getRelevances(), Module.contact);
                            break;
                        // Selector result. The mainline module replaces the mainlines; any other
                        // module appends the chosen relevances to the existing list.
                        case 10086:
                            // 关联项选择返回
                            if (data == null || data.getExtras() == null) {
                                return;
                            }
                            // Missing ids or relevances become empty lists, so the loops below run
                            // with nothing rather than fail.
                            ArrayList<String> selectedIds = (ArrayList<String>) data.getExtras()
                                    .getSerializable("SELECTED_IDS");
                            if (selectedIds == null) {
                                selectedIds = new ArrayList<String>();
                            }
                            ArrayList<Relevance> selectedRelevances = (ArrayList<Relevance>) data.getExtras()
                                    .getSerializable("SELECTED_RELEVANCES");
                            Module module = (Module) data.getSerializableExtra("MODULE");
                            if (selectedRelevances == null) {
                                selectedRelevances = new ArrayList<Relevance>();
                            }
                            // Mainlines are linked by id on the server, and placeholder Mainline
                            // objects with the chosen ids and names are shown.
                            if (module == Module.mainline) {
                                mMainlineManage.editLinkMainline(selectedIds, mContact.getId(), Module.contact);
                                ArrayList<Mainline> selectedMainlines = new ArrayList<Mainline>();
                                for (Relevance relevance : selectedRelevances) {
                                    Mainline mainline = new Mainline();
                                    mainline.setId(relevance.getTargetId());
                                    mainline.setName(relevance.getTargetName());
                                    selectedMainlines.add(mainline);
                                }
                                mRelevanceAndMainLine.setMainlines(selectedMainlines);
                                mRelevantCardView.setMainLines(selectedMainlines);
                                break;
                            }
                            // A null relevance list is replaced by an empty one so the selection
                            // can be appended.
                            if (mRelevanceAndMainLine.getRelevances() == null) {
                                mRelevanceAndMainLine.setRelevances(new ArrayList<Relevance>());
                            }
                            ArrayList<Relevance> relevances = mRelevanceAndMainLine.getRelevances();
                            // Appends without removing duplicates. A relevance chosen again
                            // appears twice in the list sent to modifyRelevances.
                            relevances.addAll(selectedRelevances);
                            mRelevantCardView.modifyRelevances(mContact.getId(), relevances, Module.contact);
                            break;
                        // Replaces the mainline links. Local links are deleted, the server is
                        // updated, links are inserted again and the mainlines are reloaded by id.
                        case REQUEST_CODE_SET_MAINLINE:
                            if (data == null) {
                                return;
                            }
                            if(mMainlineManage == null){
                                mMainlineManage = MainlineManage.getInstance(mContext);
                            }
                            ArrayList<String> mainlineIds_New = data
                                    .getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
                            // All local links for this contact are removed before the new ones are
                            // inserted, so mainlines left out of the selection disappear.
                            mMainlineManage.deleteMainlineLinkByTargetId(mContact.getId());
                            mMainlineManage.editLinkMainline(mainlineIds_New, mContact.getId(),
                                    Module.contact);

                            ArrayList<Mainline> loadMainlineByIDs = new ArrayList<Mainline>();
                            if (mainlineIds_New != null) {
                                // One MainlineLink per returned id, tagged with the contact
                                // module.
                                for (String taskid : mainlineIds_New) {
                                    MainlineLink mainlineLink = new MainlineLink();
                                    mainlineLink.setMainline(taskid);
                                    mainlineLink.setTargetId(mContact.getId());
                                    mainlineLink.setModule(Module.contact);
                                    mMainlineManage.insertMainlineLink(mainlineLink);
                                }
                                // Ids are joined with commas for the lookup. For example, ["m1",
                                // "m2"] becomes "m1,m2".
                                loadMainlineByIDs = mMainlineManage.loadMainlinesByIds(TextUtils.join(",",mainlineIds_New));
                            }
                            mRelevanceAndMainLine.setMainlines(loadMainlineByIDs);
                            mRelevantCardView.setMainLines(loadMainlineByIDs);
                            break;
                        // Only the first returned user becomes the manager. An empty or missing
                        // list changes nothing.
                        case REQUEST_CODE_MANAGER:
                            if (data == null) {
                                return;
                            }
                            ArrayList<String> primaryEntitys = data.getStringArrayListExtra("USER_IDS");
                            // The picker may return nothing when the user confirms without
                            // choosing.
                            if (primaryEntitys == null || primaryEntitys.size() == 0) {
                                return;
                            }
                            if (mContact.getManager() != null) {
                                // Choosing the current manager again sends nothing.
                                if (!primaryEntitys.get(0).equals(mContact.getManager().getId())) {
                                    String external = "0";
                                    // The external flag is sent as the string "1" when the picker
                                    // reports the share type, and "0" otherwise.
                                    boolean externalUserId = data.getBooleanExtra("EXTRA_ADD_SHARE_TYPE", false);
                                    if (externalUserId) {
                                        external = "1";
                                    }
                                    // The primary share entry is reset to the chosen id before the
                                    // request, so mContact already lists the new manager.
                                    mContact.setShareEntrys(Utility
                                            .resetShareEntries1(mContact.getShareEntrys(),
                                                    ShareEntry.ShareType.primary, primaryEntitys));
                                    mCustomerManage.modifyContactManager(mContactId,
                                            primaryEntitys.get(0), external);
                                }
                            } else {
                                // Without a previous manager the new one is always sent with the
                                // external flag "0".
                                mCustomerManage.modifyContactManager(mContactId,
                                        primaryEntitys.get(0), "0");
                            }
                            break;
                        // Name result: a null title becomes "", the row is updated, and only a
                        // changed name is saved and broadcast.
                        case 4:
                            if (data == null) {
                                return;
                            }
                            String name = data.getStringExtra("TASK_TITLE");
                            if (name == null) {
                                name = "";
                            }
                            mFieldView_Name.setContent(name);
                            // Comparing with the stored name skips the network call when the user
                            // confirms without editing.
                            if (!name.equals(mContact.getUsername())) {
                                mContact.setUsername(name);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "username");

                                //修改缓存列表
                                sendContactsUpdateBroadcast("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTLIST");
                            }
                            break;
                        // A picker result with exactly one item sets the customer, and an empty
                        // result clears it. A null list or more than one item changes nothing.
                        case REQUEST_CODE_CUSTOMOR:
                        case REQUEST_CODE_CUSTOMOR_DIALOG:
                            if (data == null) {
                                return;
                            }
                            mRelevances = (ArrayList<Relevance>) data
                                    .getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                            if (mRelevances != null) {
                                // The single relevance's target id becomes the customer;
                                // mRelevances keeps the returned list as the next preselection.
                                if (mRelevances.size() == 1) {
                                    Relevance company = mRelevances.get(0);
                                    if (company != null) {
                                        mCustomerId = company.getTargetId();
                                        // The feedback fragment follows the new customer id.
                                        feedbackFragment.setTargetId(mCustomerId);
                                        if (!TextUtils.isEmpty(mCustomerId))
                                            mCustomer = mCustomerManage.loadCustomer(mCustomerId);
                                        // mCustomerName comes from the local store. It is "" when
                                        // the customer is not stored locally, while the row shows
                                        // the relevance's name.
                                        if (mCustomer != null)
                                            mCustomerName = mCustomer.getName();
                                        else
                                            mCustomerName = "";
                                        mFieldView_Company.setContent(company.getTargetName());
                                        mContact.setCustomer(mCustomer);
                                        mCustomerManage.updateContact(mContact);
                                        mCustomerManage.modifyContact(mContact, "customer");
                                    }
                                } else if (mRelevances.size() == 0) {
                                    mContact.setCustomer(null);
                                    feedbackFragment.setTargetId("");
                                    mCustomerName = "";
                                    mFieldView_Company.setContent("");
                                    mCustomerManage.updateContact(mContact);
                                    mCustomerManage.modifyContact(mContact, "customer");
                                }
                            }
                            break;
                        // Work title result: null becomes "". The row always shows it, but only a
                        // changed title is saved.
                        case 6:
                            if (data == null) {
                                return;
                            }
                            String work = data.getStringExtra("TASK_TITLE");
                            if (work == null) {
                                work = "";
                            }
                            mFieldView_Work.setContent(work);
                            if (!work.equals(mContact.getTitle())) {
                                mContact.setTitle(work);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "title");
                            }
                            break;
                        // Salutation result, saved under the server field name "call".
                        case 7:
                            if (data == null) {
                                return;
                            }
                            String call = data.getStringExtra("TASK_TITLE");
                            if (call == null) {
                                call = "";
                            }
                            mFieldView_Chenghu.setContent(call);
                            if (!call.equals(mContact.getCall())) {
                                mContact.setCall(call);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "call");
                            }
                            break;
                        // Telephone result. The row is rebuilt by initTel in every case, so
                        // masking and the call icon follow the new number.
                        case 8:
                            if (data == null) {
                                return;
                            }
                            String telephone = data.getStringExtra("TASK_TITLE");
                            if (telephone == null) {
                                telephone = "";
                            }
                            // Only a changed number is stored locally and sent as "telephone".
                            if (!telephone.equals(mContact.getTelephone())) {
                                mContact.setTelephone(telephone);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "telephone");
                            }
                            // initTel is also called when nothing changed; it rebuilds the same
                            // row.
                            initTel(mContact);
                            break;
                        // Mobile result, handled like the telephone through initMobile and the
                        // field name "mobile".
                        case 9:
                            if (data == null) {
                                return;
                            }
                            String mobile = data.getStringExtra("TASK_TITLE");
                            if (mobile == null) {
                                mobile = "";
                            }
                            if (!mobile.equals(mContact.getMobile())) {
                                mContact.setMobile(mobile);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "mobile");
                            }
                            // The row is rebuilt after the save so the call icon appears or
                            // disappears with the number.
                            initMobile(mContact);
                            break;
                        // IM result, saved under "im" when it differs from the stored value.
                        case 10:
                            if (data == null) {
                                return;
                            }
                            String im = data.getStringExtra("TASK_TITLE");
                            if (im == null) {
                                im = "";
                            }
                            mFieldView_Ime.setContent(im);
                            if (!im.equals(mContact.getIm())) {
                                mContact.setIm(im);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "im");
                            }
                            break;
                        // Email result, saved under "email". The row shows the new text in full
                        // even if the email setting would mask it; the masking is applied on the
                        // next initUIFromData.
                        case 11:
                            if (data == null) {
                                return;
                            }
                            String email = data.getStringExtra("TASK_TITLE");
                            if (email == null) {
                                email = "";
                            }
                            mFieldView_Email.setContent(email);
                            if (!email.equals(mContact.getEmail())) {
                                mContact.setEmail(email);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "email");
                            }
                            break;
                        // A gallery image is cropped directly from the uri returned by the
                        // chooser.
                        case 13:
                            if (data == null) {
                                return;
                            }
                            logoImageCropUri = data.getData();
                            startPhotoZoom(logoImageCropUri);
                            break;
                        // Request 14 takes no data; the captured file is expected at "<contact
                        // id>.png" in the images path.
                        case 14:
                            // For contact id "c1" the file is c1.png, the same name the crop
                            // handler later writes.
                            String cropFileName = mContactId + ".png";
                            logoImageCropUri = Uri.fromFile(new File(FileUtils.getImagesPath(), cropFileName));
                            startPhotoZoom(logoImageCropUri);
                            break;
                        // Crop result: reads the image at logoImageCropUri, writes it as PNG to
                        // "<contact id>.png" and uploads it on a background thread.
                        case REQUEST_CODE_PHOTORESOULT:
                            // 裁剪后的头像：保存到本地并上传
                            final Uri imageUri = logoImageCropUri;
                            if (imageUri != null) {
                                mFieldView_Icon.setImageURI(imageUri);
                                Thread cropThread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            // A null bitmap stops the thread without uploading.
                                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                                    imageUri);
                                            if (bitmap == null) {
                                                return;
                                            }
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            // PNG ignores the quality argument; 100 is passed.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            String photoPath = FileUtils.getImagesPath() + File.separator
                                                    + mContactId + ".png";
                                            // The file is written first, and changeUserPhoto then
                                            // uploads it from the same path.
                                            saveImage(photoPath, stream);
                                            File file = new File(photoPath);
                                            mCustomerManage.changeUserPhoto(mContactId, file);
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                cropThread.start();
                            }
                            break;
                        // The returned label is mapped back to a role name. An empty result is
                        // ignored.
                        case REQUEST_CODE_ROLE_RELATION:
                            if (data == null) {
                                return;
                            }
                            String roleRelation = data.getStringExtra("DATA_SELECT");
                            if (!TextUtils.isEmpty(roleRelation)) {
                                String relationKey = "";
                                // The first enum whose localized label matches wins. No match
                                // falls back to "common".
                                for (ContactAttribute.Type_Contact_Role_Relation item : ContactAttribute.Type_Contact_Role_Relation
                                        .values()) {
                                    if (getResourcesString(item.getDescribe()).equals(roleRelation)) {
                                        relationKey = ContactAttribute.Type_Contact_Role_Relation
                                                .valueOf(item.name()).name();
                                        break;
                                    }
                                }
                                // valueOf("common").name() is just "common", used as the default
                                // key.
                                if(TextUtils.isEmpty(relationKey)){
                                    relationKey = ContactAttribute.Type_Contact_Role_Relation
                                            .valueOf("common").name();
                                }
                                mContact.setRoleRelation(relationKey);
                                mFieldView_Role_Relation.setContent(roleRelation);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "roleRelation");
                            }
                            break;
                        // Close-level result, mapped from label to enum name and saved under
                        // "closeLevel".
                        case REQUEST_CODE_CLOSE_LEVEL:
                            if (data == null) {
                                return;
                            }
                            String closeLevel = data.getStringExtra("DATA_SELECT");
                            if (!TextUtils.isEmpty(closeLevel)) {
                                String Level = "";
                                // This loop does not break, so with duplicate labels the last
                                // matching level is used.
                                for (ContactAttribute.Type_Contact_Close_Level item : ContactAttribute.Type_Contact_Close_Level
                                        .values()) {
                                    if (getResourcesString(item.getDescribe()).equals(closeLevel)) {
                                        Level = ContactAttribute.Type_Contact_Close_Level
                                                .valueOf(item.name()).name();
                                    }
                                }
                                // An unmatched label falls back to "first".
                                if(TextUtils.isEmpty(Level)){
                                    Level = ContactAttribute.Type_Contact_Close_Level
                                            .valueOf("first").name();
                                }
                                mContact.setCloseLevel(Level);
                                mFieldView_Close_Level.setContent(closeLevel);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "closeLevel");
                            }
                            break;
                        // Sex result: the male label gives 1, the female label 2, and anything
                        // else 0.
                        case REQUEST_CODE_SEX:
                            if (data == null) {
                                return;
                            }
                            String sex = data.getStringExtra("DATA_SELECT");
                            if (!TextUtils.isEmpty(sex)) {
                                // The unknown label gives 0, the value dealSexView shows as
                                // unknown.
                                int sexI = 0;
                                if (sex.equals(getResourcesString(R.string.str_male))) {
                                    sexI = 1;
                                } else if (sex.equals(getResourcesString(R.string.str_female))) {
                                    sexI = 2;
                                }
                                // An unchanged value sends nothing, and the row is left as it was.
                                if (sexI != mContact.getSex()) {
                                    mContact.setSex(sexI);
                                    mFieldView_Sex.setContent(sex);
                                    mCustomerManage.updateContact(mContact);
                                    mCustomerManage.modifyContact(mContact, "sex");
                                }
                            }
                            break;
                        // Hobby result, saved under "interest".
                        case 23:
                            if (data == null) {
                                return;
                            }
                            String hobby = data.getStringExtra("TASK_TITLE");
                            if (hobby == null) {
                                hobby = "";
                            }
                            mFieldView_Hobby.setContent(hobby);
                            if (!hobby.equals(mContact.getInterest())) {
                                mContact.setInterest(hobby);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "interest");
                            }
                            break;
                        // Remark result, saved under "content" only when it changed.
                        case 24:
                            if (data == null) {
                                return;
                            }
                            String content = data.getStringExtra("TASK_TITLE");
                            if (content == null) {
                                content = "";
                            }
                            mFieldView_Content.setContent(content);
                            if (!content.equals(mContact.getContent())) {
                                mContact.setContent(content);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "content");
                            }
                            break;
                        // Builds sharer entries from the chosen users, departments, chat groups
                        // and the select-all flag, then stores and sends them and redraws the
                        // share row.
                        case 30:
                            if (data == null) {
                                return;
                            }

                            // 分享到处理
                            ArrayList<ShareEntry> shareValues = Utility.getShareEntriesFromIds(
                                    mContact.getId(), Module.contact,
                                    data.getStringArrayListExtra("USER_IDS"),
                                    data.getStringArrayListExtra("EXTRA_DEPARTMENT_IDS"),
                                    data.getStringArrayListExtra("EXTRA_CHATGROUP_IDS"),
                                    data.getBooleanExtra("EXTRA_SELECT_USER_ALL", false),
                                    ShareEntry.ShareType.sharer);
                            // The local share entries of type sharer are replaced first.
                            mEmployeeManage.resetShareEntries(mContact.getId(), shareValues,
                                    ShareEntry.ShareType.sharer);
                            // mContact's list keeps other entry types and swaps the sharer entries
                            // for the new ones.
                            mContact.setShareEntrys(Utility.resetShareEntries(
                                    mContact.getShareEntrys(), ShareEntry.ShareType.sharer, shareValues));
                            // The server gets the same sharer entries.
                            mEmployeeManage.modifyShareEntries(mContact.getId(), Module.contact,
                                    shareValues, ShareEntry.ShareType.sharer);
                            setupShareView(shareValues);
                            break;
                        // Participant result. Local entries, mContact and the row are updated
                        // before the server request.
                        case 31:
                            if (data == null) {
                                return;
                            }
                            ArrayList<String> primaryIDs = data.getStringArrayListExtra("USER_IDS");
                            // The local store is reset to the chosen participant ids.
                            mEmployeeManage.resetShareEntity(mContact.getId(), Module.contact, primaryIDs,
                                    ShareEntry.ShareType.participants);
                            showProgressDialog(true);
                            // The progress dialog opened above is closed by the employee
                            // listener's onApiFinished.
                            mContact.setShareEntrys(Utility.resetShareEntries1(
                                    mContact.getShareEntrys(), ShareEntry.ShareType.participants, primaryIDs));
                            setupJoinView(primaryIDs);
                            // 修改协作人
                            mEmployeeManage.modifyShareEntry(mContact.getId(), Module.contact,
                                    primaryIDs, ShareEntry.ShareType.participants);
                            break;
                        // Personal tag result. The picker returns only private tags, so the
                        // contact's public tags are added back before all links are rewritten.
                        case 33:
                            if (data == null) {
                                return;
                            }
                            ArrayList<String> tagNames = data
                                    .getStringArrayListExtra("TAG_NAMES");
                            ArrayList<String> tagIds = data
                                    .getStringArrayListExtra("TAG_IDS");
                            // 检查标签数据数据
                            ArrayList<Tag> allTags = mContact.getTags();
                            for (Tag tag : allTags) {
                                if (!tag.isPrivacy()) {
                                    tagIds.add(tag.getId());
                                    tagNames.add(tag.getName());
                                }
                            }

                            // Tag objects are loaded by the comma-joined ids to refresh mContact
                            // and the counts.
                            ArrayList<Tag> actuallyTags = mTagManage.loadTagByIds(TextUtils
                                    .join(",", tagIds));

                            // All local links are deleted and then inserted again from the merged
                            // ids, so tags left out of the selection are dropped.
                            mTagManage.deleteTagLinkByTargetId(mContact.getId());

                            // true marks this as the personal tag update on the server.
                            mTagManage.editRelationTag(tagNames, mContact.getId(), Module.contact,
                                    true);
                            // One TagLink per id, tagged with the contact module.
                            if (tagIds != null) {
                                for (String tagId : tagIds) {
                                    TagLink taskLink = new TagLink();
                                    taskLink.setTag(tagId);
                                    taskLink.setTargetId(mContact.getId());
                                    taskLink.setModule(Module.contact);
                                    mTagManage.insertTagLink(taskLink);
                                }
                            }
                            mContact.setTags(actuallyTags);
                            setTagText(actuallyTags);
                            showProgressDialog(true);
                            break;
                        // Public tag result, mirrored: existing private tags are kept and public
                        // ones replaced, and false marks a public update.
                        case 34:
                            if (data == null) {
                                return;
                            }

                            ArrayList<String> priTagNames = data
                                    .getStringArrayListExtra("TAG_NAMES");
                            ArrayList<String> priTagIds = data
                                    .getStringArrayListExtra("TAG_IDS");
                            // 检查标签数据数据

                            ArrayList<Tag> priAllTags = mContact.getTags();
                            // Private tags are appended so the personal tags survive the rewrite
                            // below.
                            for (Tag tag : priAllTags) {
                                if (tag.isPrivacy()) {
                                    priTagIds.add(tag.getId());
                                    priTagNames.add(tag.getName());
                                }
                            }

                            ArrayList<Tag> priActuallyTags = mTagManage.loadTagByIds(TextUtils
                                    .join(",", priTagIds));

                            mTagManage.deleteTagLinkByTargetId(mContact.getId());

                            mTagManage.editRelationTag(priTagNames, mContact.getId(),
                                    Module.contact, false);
                            if (priTagIds != null) {
                                for (String tagId : priTagIds) {
                                    TagLink taskLink = new TagLink();
                                    taskLink.setTag(tagId);
                                    taskLink.setTargetId(mContact.getId());
                                    taskLink.setModule(Module.contact);
                                    mTagManage.insertTagLink(taskLink);
                                }
                            }

                            mContact.setTags(priActuallyTags);
                            setTagText(priActuallyTags);
                            showProgressDialog(true);
                            break;

                        // Sets the memorial day count from the returned extra and takes the
                        // returned contact when one is given.
                        case REQUEST_CODE_MEMORIALDAY:
                            if (data == null) {
                                return;
                            }
                            // A missing count shows (0).
                            int memorialday = data.getIntExtra("memorialday", 0);
                            String textString = getString(R.string.look_over_festival) + "\t<font color=#F44E4E>" + "(" + memorialday + ")" + "</font>";
                            btn_contactMemorialDay.setText(Html.fromHtml(textString));
                            // A returned contact replaces mContact, so later edits start from the
                            // memorial day screen's version.
                            Contact contactreturn = (Contact) data.getSerializableExtra("EXTRA_CONTACT_OBJECT");
                            if (contactreturn != null) {
                                mContact = contactreturn;
                            }
                            break;

                    }
                } else {
                    LogUtil.i(TAG, "cancel select result");
                }
                break;
        }
    }

	/**
	 * Redraws the share row from entries of type sharer, keeping one per sid. The row content
	 * becomes their count, or empty when there are none.
	 */
	private void setupShareView(ArrayList<ShareEntry> datas) {
		ArrayList<ShareEntry> shareDatas = new ArrayList<ShareEntry>();
		if (datas != null && !datas.isEmpty()) {
			for (ShareEntry entry : datas) {
				// Other entry types such as participants are skipped here; setupJoinView shows
				// those.
				if (entry.getShareType() == ShareEntry.ShareType.sharer) {
					shareDatas.add(entry);
				}
			}
		}
		if (!shareDatas.isEmpty()) {
			// Deduplication by sid keeps the last entry for each sid. Example: sids a, b, a give
			// two views and content "2".
			HashMap<String, ShareEntry> maps = new HashMap<String, ShareEntry>();
			for (ShareEntry entry : shareDatas) {
				maps.put(entry.getSid(), entry);
			}
			Collection<ShareEntry> values = maps.values();
			shareDatas.clear();
			shareDatas.addAll(values);
			mFieldView_Share.getContentLayout().removeAllViews();
			mFieldView_Share.addContentView(Utility.setupShareEntriesViews(
					shareDatas, ShareEntry.ShareType.sharer, 2, this));
			// The content shows the number of distinct sharers.
			mFieldView_Share.setContent(shareDatas.size() + "");
		} else {
			mFieldView_Share.getContentLayout().removeAllViews();
			mFieldView_Share.setContent("");
		}
	}

	/**
	 * Redraws the participant row from user ids looked up in the local store. An empty or null
	 * list clears it.
	 */
	private void setupJoinView(ArrayList<String> datas) {
		if (datas != null && datas.size() > 0) {
			ArrayList<EmployeeInfo> infos = mEmployeeManage
					.loadUserByIds(datas);
			// When the lookup returns null, the previous views stay.
			if (infos != null) {
				mFieldView_Join.getContentLayout().removeAllViews();
				mFieldView_Join.addContentView(Utility.setupPersonViews(infos,
						2, this));
				mFieldView_Join.setContent("" + infos.size());
			}
		} else {
			mFieldView_Join.getContentLayout().removeAllViews();
			mFieldView_Join.setContent("");
		}
	}

	/**
	 * Counts private and public tags into the two tag rows. A null list leaves both rows
	 * unchanged.
	 */
	private void setTagText(ArrayList<Tag> tags){
		ArrayList<String> PersonalTag = new ArrayList<>();
		ArrayList<String> PublicTag = new ArrayList<>();
		// Example: two private tags and one public tag set the rows to "2" and "1".
		if (tags != null) {
			for (Tag tag : tags) {
				if (tag.isPrivacy()) {
					PersonalTag.add(tag.getName());
				} else {
					PublicTag.add(tag.getName());
				}
			}

			if (PersonalTag.size() > 0) {
				mFieldView_PersonalTag.setContent(PersonalTag.size() + "");
			} else {
				mFieldView_PersonalTag.setContent("");
			}

			if (PublicTag.size() > 0) {
				mFieldView_PublicTag.setContent(PublicTag.size() + "");
			} else {
				mFieldView_PublicTag.setContent("");
			}
		}
	}

	/**
	 * The row shows the size of mContact's attachments, not of the argument; callers set
	 * mContact's list first.
	 */
	private void setupAttachmentsView(
			ArrayList<Attachment> attachments) {
		if (attachments != null && attachments.size() > 0) {
			// The row is made visible here when attachments exist; the empty case does not hide
			// it.
			mFieldView_Attachment
					.setContent(String.valueOf(mContact
							.getAttachments().size()));
			mFieldView_Attachment.setVisibility(View.VISIBLE);
		} else {
			mFieldView_Attachment.setContent("");
		}
	}

	/**
	 * Wraps one employee in a list so Utility.setupPersonViews can draw it with 1 as the layout
	 * argument.
	 */
	private View setupPersonView(EmployeeInfo employeeInfo) {
		ArrayList<EmployeeInfo> infos = new ArrayList<EmployeeInfo>();
		infos.add(employeeInfo);
		return Utility.setupPersonViews(infos, 1, this);
	}

	/**
	 *  选择是否要导入系统联系人
	 */
	private void saveToSysContacts() {
		// The positive button inserts the contact into the device contacts and confirms; the
		// negative button does nothing.
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.import_address_list)
				.setMessage(R.string.yes_or_no_take_the_contact_to_address_list)
				.setPositiveButton(getResourcesString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// The READ and WRITE contacts permissions were requested in
								// onItemClick before this dialog opens.
								Utility.SysContactInsert(ContactsDetailActivity.this, mContact);
								showMessage(R.string.saved_address_list);
							}
						})
				.setNegativeButton(getResourcesString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	/**
	 * 删除联系人
	 */
	private void deleteContactInfo(){
		// After confirmation, the contact is deleted from the local store on a background task and
		// a destroy is sent to the server. onContactDestroySuccess then closes the screen.
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.alertTitle)
				.setMessage(getString(R.string.message_delete_contact))
				.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The progress dialog stays until the customer listener's onApiFinished
						// closes it.
						showProgressDialog(true);

						// The local delete runs on an AsyncTask, while destroyContact runs right
						// after it on the calling thread.
						AsyncTask.execute(new Runnable() {
							@Override
							public void run() {
								try {
									// willDeleteID is recorded before deleteContact so the delete
									// broadcast can name the contact.
									willDeleteID = mContact.getId();
									mCustomerManage.deleteContact(mContact.getId());
								} catch (Exception e) {
									e.printStackTrace();
								} finally {
									Thread.currentThread().interrupt();
								}

							}
						});
						// destroyContact is passed mContact itself; the success callback receives
						// only an id.
						mCustomerManage.destroyContact(mContact);
					}
				})
				.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

	/**
	 * Read access is granted by edit access or by mContact.canRead(); a missing contact gives
	 * false.
	 */
	private boolean canRead() {
		if (canEdit()) {
			return true;
		}
		if (mContact != null) {
			return mContact.canRead();
		}
		return false;
	}

	/**
	 * Permission chain: canEdit() is true when canEditModify() is true or mContact.canEdit() is. A
	 * null mContact gives false at every level.
	 */
	public boolean canEdit() {
		if (canEditModify()) {
			return true;
		}
		if (mContact != null) {
			return mContact.canEdit();
		}
		return false;
	}

	/**
	 * True with canEditAll() or mContact.canReadEditModify().
	 */
	private boolean canEditModify() {
		if (canEditAll()) {
			return true;
		}
		if (mContact != null) {
			return mContact.canReadEditModify();
		}
		return false;
	}

	/**
	 * The top level of the chain, used alone to show the delete item in the bottom menu.
	 */
	private boolean canEditAll() {
		if (mContact != null) {
			return mContact.canEditAll();
		}
		return false;
	}

	//发送联系人 删除/更新广播
	private void sendContactsUpdateBroadcast(String action) {
		Intent intent = new Intent(action);
		// The delete broadcast goes out only when willDeleteID is set; other actions are always
		// sent, with "" when mContact is null.
		if ("ACTION_CONTACT_CUSTOMER_DELETE".equals(action)) {
			if(!TextUtils.isEmpty(willDeleteID)) {
				intent.putExtra("EXTRA_CONTACT_DELETED_ID", willDeleteID);
				intent.putExtra("EXTRA_CONTACT_OBJECT", mContact);
				sendBroadcast(intent);
			}
		}else {
			intent.putExtra("EXTRA_CONTACT_ID", mContact != null ? mContact.getId() : "");
			intent.putExtra("EXTRA_CONTACT_OBJECT", mContact);
			sendBroadcast(intent);
		}

	}

	@Override
	public void onItemClick(BottomMenu bottomMenu, View view, int menuItemId) {
		Intent intent = null;
		switch (menuItemId) {
		case R.id.nav_menu_savecontact:
			// Both contact permissions must be granted before the import dialog opens.
			mRxPermissions
					.request("android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS")
					.subscribe(new Action1<Boolean>() {
						@Override
						public void call(Boolean granted) {
							if (granted) {
								saveToSysContacts();
							} else {
								showMessage(R.string.permission_contacts);
							}
						}
					});

			break;

		// Opens the confirmation; the delete itself happens in deleteContactInfo's positive
		// button.
		case R.id.nav_menu_delete:
			deleteContactInfo();
			break;

		// Opens the contact's history stream with type 3 and the log title.
		case R.id.nav_bottom_process_history:
			intent = new Intent();
			intent.setClass(this, CommentStreamListActivity.class);
			intent.putExtra("EXTRA_ITEM_MODULE", Module.contact.name());
			if (mContact != null) {
				intent.putExtra("EXTRA_ITEM_TARGET_ID",
						mContact.getId());
			}
			intent.putExtra("EXTRA_TARGET_TITLE",
					getResources().getString(R.string.log));
			intent.putExtra("EXTRA_TYPE_CURRENT", 3);
			startActivity(intent);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			break;

		// Passes the contact id and module to OpenIntentUtilty.setMessageNotDisturb.
		case R.id.nav_menu_message_not_disturb:
			OpenIntentUtilty.setMessageNotDisturb(this, mContactId, Module.contact);
				break;

		// The feedback fragment opens its add-comment screen for this contact.
		case R.id.nav_menu_comment:
			if (feedbackFragment != null) {
				feedbackFragment.goAddCommentActivity(mContactId);
			}

			break;

		// Toggles following both in the local watch store and on the server, then reads the local
		// state again to set the label.
		case R.id.nav_menu_watch:
			if (WatchingManage.getInstance(mContext).isFollowedByUser(
					SharedPreferencesUtil.getLoginUserId(mContext), mContactId, Module.contact)) {
				WatchingManage.getInstance(mContext).deleteWatch(
						SharedPreferencesUtil.getLoginUserId(mContext),
						mContactId, Module.contact);
				
				WatchingManage.getInstance(mContext).deleteFollow(mContactId, Module.contact);
				
				showMessage(getString(R.string.message_cancel_follow));
			} else {
				WatchingManage.getInstance(mContext).insertWatch(
						SharedPreferencesUtil.getLoginUserId(mContext),
						mContactId, Module.contact);
				
				WatchingManage.getInstance(mContext).putFollow(mContactId, Module.contact);
				
				showMessage(getString(R.string.message_add_follow));
			}
			// The label follows the state just written, so it matches what the toggle above
			// stored.
			if (WatchingManage.getInstance(mContext).isFollowedByUser(
					SharedPreferencesUtil.getLoginUserId(mContext), mContactId, Module.contact)) {
				mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow_cancel);
				mBottomMenu.setMenuIcon(R.id.nav_menu_watch, R.drawable.nav_follow_no_selector,
						R.drawable.nav_follow_no_large_selector);
			} else {
				mBottomMenu.setMenuText(R.id.nav_menu_watch, R.string.nav_follow);
				mBottomMenu.setMenuIcon(R.id.nav_menu_watch, R.drawable.nav_follow_selector,
						R.drawable.nav_follow_large_selector);
			}
			break;
		// The group chat call is added to compositeSubscription. A non-empty group id opens the
		// conversation, and an error or empty id shows the load failure message.
		case R.id.nav_menu_entity_group_chat:
			compositeSubscription.add(SocketMessageManage.getInstance(mContext)
					.launchEntityGroupChat(mContact.getId(),
							Module.contact, mContact.getName(),
							mContact.getShareEntrys())
					.subscribe(new Subscriber<String>() {

						@Override
						public void onCompleted() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							showMessage(R.string.load_faild);
						}

						@Override
						public void onNext(String groupId) {
							// An empty group id counts as a failure, like onError.
							if (TextUtils.isEmpty(groupId)) {
								showMessage(R.string.load_faild);
							} else {
								WeaverIM.startConversation(mContext,
										ChatTarget.getGroupMsgTarget(groupId));
								Utility.animateActivityInOut(mContext);
							}
						}
					}));
			break;
		default:
			break;
		}
	}

	//客户附加信息显示隐藏
	private void toggleOtherInfoViewVisible() {
		// The flag flips first, so false below means this call collapses.
		otherInfoShow = !otherInfoShow;
		// The current margins are captured so only the top margin changes during the animation.
		final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mHideLayout
				.getLayoutParams();
		final int left = marginLayoutParams.leftMargin;
		final int top = marginLayoutParams.topMargin;
		final int right = marginLayoutParams.rightMargin;
		final int bottom = marginLayoutParams.bottomMargin;
		ValueAnimator va = null;
		ObjectAnimator oa = null;
		AnimatorSet animatorSet = new AnimatorSet();
		if (!otherInfoShow) {

			// Collapsing rotates the arrow from 180 to 360 degrees.
			oa = ObjectAnimator.ofFloat(iv_otherinfo, "rotation", 180f, 360f);
			tv_show_more.setText(R.string.task_more_info_open);
			// Collapse moves the top margin from 0 to minus the section height. Example: a 300px
			// section goes from 0 to -300, then becomes GONE when the animation ends.
			va = ValueAnimator.ofFloat(0, -mHideLayout.getHeight());

			va.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}

				// GONE is set at the end, so the section stays drawn while it slides up.
				@Override
				public void onAnimationEnd(Animator animation) {
					mHideLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}
			});
		} else {
			// Expanding makes the section visible first so the margin change can show it sliding
			// down.
			mHideLayout.setVisibility(View.VISIBLE);
			// Expand starts from the current top margin, for example -300 after a collapse, and
			// moves to 0.
			va = ValueAnimator.ofFloat(top, 0);
			oa = ObjectAnimator.ofFloat(iv_otherinfo, "rotation", 360f, 180f);
			tv_show_more.setText(R.string.task_more_info_close);
		}
		va.setInterpolator(new LinearInterpolator());
		// Each frame writes the animated value into the top margin and reapplies the layout
		// params.
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float topMargin = (Float) animation.getAnimatedValue();
				marginLayoutParams.setMargins(left, topMargin.intValue(),
						right, bottom);
				mHideLayout.setLayoutParams(marginLayoutParams);
			}
		});
		// The margin and the arrow rotation run together in the 300 ms set.
		animatorSet.playTogether(va, oa);
		animatorSet.setDuration(300);
		animatorSet.start();
	}

	/**
	 * Shows the company choices; companySelect handles each index.
	 */
	private void showCompanySelectWindow(){
		String[] sms_info = getResources().getStringArray(R.array.contact_company);
		final String title = getResources().getString(R.string.contact_company_dialog_title);
		 AlertDialog dialog = new AlertDialog.Builder(mContext)
		            .setTitle(title)  
		            .setItems(sms_info, companySelect)
		            .create();
	        dialog.show();
	        dialog.setCanceledOnTouchOutside(true);
	}

	
	/**
	 * Shows the avatar source choices; onselect handles each index.
	 */
	private void showPopwindow(){
		String[] sms_info = getResources().getStringArray(R.array.card_info_image);
		final String title = getString(R.string.change_head_image);
		 AlertDialog dialog = new AlertDialog.Builder(mContext)
		            .setTitle(title)  
		            .setItems(sms_info,onselect)
		            .create();
	        dialog.show();
	        dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Starts the system crop screen for a square 320x320 image. The result returns with
	 * REQUEST_CODE_PHOTORESOULT.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			if (uri != null && uri.getPath() != null) {
				intent.setDataAndType(
						FileProvider.getUriForFile(this, mContext.getString(R.string.file_provider), new File(uri.getPath())),
						"image/*");
			}
		} else {
			intent.setDataAndType(uri, "image/*");
		}

		// The read grant lets the crop app open the content uri from the FileProvider.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		Utility.getDisplayInfo(this).getWidthPixel();
		// aspectX and aspectY of 1 and outputX and outputY of 320 ask for a square 320 by 320
		// pixel crop.
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		// return-data asks the crop app to return the bitmap, but the result handler reads
		// logoImageCropUri instead.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTORESOULT);
	}

	/**
	 * Writes the stream's bytes to path. Exceptions are printed, and the caller still goes on to
	 * upload the file.
	 */
	private void saveImage(String path, ByteArrayOutputStream bos) {
		try {
			FileOutputStream fos = new FileOutputStream(path);
			fos.write(bos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Saves custom form changes. With an existing form data id only the changed details are sent;
	 * without one, a new form data is created from all details.
	 */
	private void saveFormDataDetail(ArrayList<FormDataDetail> datas, ArrayList<FormDataDetail> allDatas) {
		// An empty or null list of changes sends nothing.
		if(datas != null && datas.size()>0){
			FormData formData = FormData.newInstance();

			// The existing id is set on the FormData so the server updates that record.
			if (!TextUtils.isEmpty(mContact.getFormDataId())) {
				formData.setId(mContact.getFormDataId());
			}
			if (customView == null) {
				return;
			}
			formData.setForm(customView.getmFlowform().getFrom());
			FormLayout formLayout = FormLayout.newInstance();
			formLayout.setId(customView.getmFlowform().getFormlayoutId());
			formData.setFormLayout(formLayout);
			formData.setDataDetails(new ArrayList<FormDataDetail>(datas));
			// A save without an id goes through CustomFormDataCreate, and onFormDataCreateSuccess
			// stores the new id on the contact.
			if (!TextUtils.isEmpty(mContact.getFormDataId())) {
				FormManage.getInstance(this).saveFormField(
						formManageCallback.getCallbackId(), formData, Module.contact,
						null);
			}else{
				// For a create the full detail list replaces the changed-only list set above.
				formData.setDataDetails(allDatas);
				FormManage.getInstance(this).CustomFormDataCreate(formManageCallback.getCallbackId(),
						formData, Module.contact, null);
			}
		}
	}

	
	/**
	 * Wraps a single changed detail in a list and saves it through saveFormDataDetail; a null
	 * detail sends nothing.
	 */
	private void saveFormata(FormDataDetail FormDataDetail,ArrayList<FormDataDetail> allDatas) {
		if(FormDataDetail != null){
			ArrayList<FormDataDetail> datas = new ArrayList<FormDataDetail>();
			datas.add(FormDataDetail);
			saveFormDataDetail(datas, allDatas);
		}	
	}




    /**
     * Field-scoped save called by CustomView. adds are sent for an existing form data record,
     * while a create uses updates as its details, and fieldId goes with either request.
     */
    private void saveFormata(String fieldId, ArrayList<FormDataDetail> adds,ArrayList<FormDataDetail> updates){
        if (adds != null) {
            FormData formdata = FormData.newInstance();
            if (!TextUtils.isEmpty(mContact.getFormDataId())) {
                formdata.setId(mContact.getFormDataId());
            }

            if (customView == null){
                return;
            }

            formdata.setForm(customView.getmFlowform().getFrom());
            FormLayout formlayout = FormLayout.newInstance();
            formlayout.setId(customView.getmFlowform().getFormlayoutId());
            formdata.setFormLayout(formlayout);
            formdata.setDataDetails(new ArrayList<FormDataDetail>(adds));


            // With a form data id the save is an update of the given field.
            if (!TextUtils.isEmpty(mContact.getFormDataId())) {
                FormManage.getInstance(this).saveFormField(
                        formManageCallback.getCallbackId(), formdata,
                        Module.contact, fieldId);
            } else {
                // Without an id the record is created from updates, and onFormDataCreateSuccess
                // records the new id.
                formdata.setDataDetails(updates);
                FormManage.getInstance(this).CustomFormDataCreate(
                        formManageCallback.getCallbackId(), formdata,
                        Module.contact, fieldId);
            }

        }
    }

    /**
     * The form's camera request is handed to the base activity's doCapturePhotoFromCamera.
     */
    @Override
    public void onCapturePhotoFromCamera() {

        doCapturePhotoFromCamera();
    }

    /**
     * The three onSaveFormata overloads route CustomView's save events to the matching save method
     * above.
     */
    @Override
    public void onSaveFormata(String fieldId, ArrayList<FormDataDetail> adds,ArrayList<FormDataDetail>updates) {
        saveFormata(fieldId,adds,updates);
    }

    /**
     * Single-detail save, routed through the FormDataDetail overload of saveFormata.
     */
    @Override
    public void onSaveFormata(FormDataDetail adds,ArrayList<FormDataDetail>updates) {
        saveFormata(adds,updates);
    }

    /**
     * List save, routed straight to saveFormDataDetail.
     */
    @Override
    public void onSaveFormata(ArrayList<FormDataDetail> adds,ArrayList<FormDataDetail>updates) {
        saveFormDataDetail(adds,updates);
    }

    /**
     * Builds the list picker intent. The picker shows data with selectData marked and returns the
     * chosen label as "DATA_SELECT".
     */
    private Intent gotoSelectDataList(String title, ArrayList<String> data,
                                      String selectData) {
        Intent intent = new Intent();
        intent.setClass(mContext, SelectListDataActivity.class);
        intent.putExtra("TITLE", title);
        intent.putExtra("DATA_LIST", data);
        intent.putExtra("DATA_SELECT", selectData);
        return intent;
    }

    /**
     * Shows the email in full or masked according to the "email" setting, then sets editability.
     * The order of the three editability cases matters.
     */
    private void dealEmailView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap.get("email");

        // A missing setting or the view flag shows the email. An empty email leaves the row's
        // current text.
        if (tmp == null || tmp.isViewFlag()) {
            String strEmail = mContact.getEmail();
            if (!TextUtils.isEmpty(strEmail)) {
                mFieldView_Email.setContent(mContact.getEmail());
            }
        } else {
            // Without the view flag, the email's own length is passed to dealHideString.
            if (mContact.getEmail() != null) {
                String strEmail = Utility.dealHideString(mContact.getEmail(),
                        mContact.getEmail().length());
                mFieldView_Email.setContent(strEmail);
            }
        }


        // No edit permission disables the row. With permission, a missing setting or the edit flag
        // enables it; a setting without the flag disables it.
        if (!canEdit()) {
            mFieldView_Email.setEnabled(false);
            mFieldView_Email.setMoreIconVisibility(View.GONE);
        } else if (tmp==null || tmp.isEditFlag()) {
            mFieldView_Email.setEnabled(true);
            mFieldView_Email.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Email.setEnabled(false);
            mFieldView_Email.setMoreIconVisibility(View.GONE);
        }

    }

    /**
     * Same rules as dealEmailView for the salutation, using the "call" setting key.
     */
    private void dealCallView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap
                .get("call");

        if (tmp == null || tmp.isViewFlag()) {
            String strCall = mContact.getCall();
            if (!TextUtils.isEmpty(strCall)) {
                mFieldView_Chenghu.setContent(mContact.getCall());
            }
        } else {

            if (mContact.getCall() != null) {
                String strCall = Utility.dealHideString(mContact.getCall(),
                        mContact.getCall().length());
                mFieldView_Chenghu.setContent(strCall);
            }
        }

        // Editability of the salutation row follows the same three cases as email.
        if (!canEdit()) {
            mFieldView_Chenghu.setEnabled(false);
            mFieldView_Chenghu.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Chenghu.setEnabled(true);
            mFieldView_Chenghu.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Chenghu.setEnabled(false);
            mFieldView_Chenghu.setMoreIconVisibility(View.GONE);
        }

    }

    /**
     * Same rules for the work title, using the "title" setting key.
     */
    private void dealTitleView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap
                .get("title");

        if (tmp == null || tmp.isViewFlag()) {
            String strTiteld = mContact.getTitle();
            if (!TextUtils.isEmpty(strTiteld)) {
                mFieldView_Work.setContent(mContact.getTitle());
            }
        } else {
            // Without the view flag, the title is passed to dealHideString with its full length.
            if (mContact.getTitle() != null) {
                if (mContact.getTitle() != null) {
                    String strTiteld = Utility.dealHideString(
                            mContact.getTitle(), mContact.getTitle().length());
                    mFieldView_Work.setContent(strTiteld);
                }
            }
        }

        if (!canEdit()) {
            mFieldView_Work.setEnabled(false);
            mFieldView_Work.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Work.setEnabled(true);
            mFieldView_Work.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Work.setEnabled(false);
            mFieldView_Work.setMoreIconVisibility(View.GONE);
        }
    }

    /**
     * Remark row. Only the arrow follows the permissions here; the row stays enabled so onClick
     * can still open the read-only editor.
     */
    private void dealContentView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap
                .get("content");

        if (tmp == null || tmp.isViewFlag()) {
            String strContent = mContact.getContent();
            if (!TextUtils.isEmpty(strContent)) {
                mFieldView_Content.setContent(mContact.getContent());
            }
        } else {
            if (mContact.getContent() != null) {
                String strContent = Utility.dealHideString(
                        mContact.getContent(), mContact.getContent().length());
                mFieldView_Content.setContent(strContent);
            }
        }

        // The arrow hides without edit permission or without the setting's edit flag.
        if (!canEdit()) {
            mFieldView_Content.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Content.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Content.setMoreIconVisibility(View.GONE);
        }
    }

    /**
     * Same view and edit rules for the hobby row, using the "interest" setting key.
     */
    private void dealHobbyView() {
        if (mContact == null) {
            return;
        }


        CrmSettingPermissionVo tmp = mSettingMap
                .get("interest");

        if (tmp == null || tmp.isViewFlag()) {
            String strInterest = mContact.getInterest();
            if (!TextUtils.isEmpty(strInterest)) {
                mFieldView_Hobby.setContent(mContact.getInterest());
            }
        } else {
            if (mContact.getInterest() != null) {
                String strInterest = Utility.dealHideString(
                        mContact.getInterest(), mContact.getInterest().length());
                mFieldView_Hobby.setContent(strInterest);
            }
        }

        if (!canEdit()) {
            mFieldView_Hobby.setEnabled(false);
            mFieldView_Hobby.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Hobby.setEnabled(true);
            mFieldView_Hobby.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Hobby.setEnabled(false);
            mFieldView_Hobby.setMoreIconVisibility(View.GONE);
        }
    }

    /**
     * Shows sex as a label, or masks it under the "sex" setting, then applies the usual
     * editability cases.
     */
    private void dealSexView() {
        if (mContact == null) {
            return;
        }

        CrmSettingPermissionVo tmp = mSettingMap
                .get("sex");

        int strSex;

        // With viewing allowed, 0, 1 and 2 map to unknown, male and female. Any other value leaves
        // the row's text.
        if (tmp == null || tmp.isViewFlag()) {
            strSex = mContact.getSex();
            switch (strSex) {
                case 0:
                    mFieldView_Sex.setContent(getResourcesString(R.string.select_user_unknow));
                    break;
                case 1:
                    mFieldView_Sex.setContent(getResourcesString(R.string.str_male));
                    break;
                case 2:
                    mFieldView_Sex.setContent(getResourcesString(R.string.str_female));
                    break;
            }
        } else {

            // When hidden, a non-zero sex is shown as the "unknown" label passed to dealHideString
            // at its own length; 0 leaves the row as it was.
            if (mContact.getSex() != 0) {
                String strsex = Utility.dealHideString(
                        getResourcesString(R.string.select_user_unknow), getResourcesString(R.string.select_user_unknow)
                                .length());
                mFieldView_Sex.setContent(strsex);
            }
        }

        // Editability follows the same three cases as the other rows.
        if (!canEdit()) {
            mFieldView_Sex.setEnabled(false);
            mFieldView_Sex.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Sex.setEnabled(true);
            mFieldView_Sex.setMoreIconVisibility(View.VISIBLE);

        }else {
            mFieldView_Sex.setEnabled(false);
            mFieldView_Sex.setMoreIconVisibility(View.GONE);
        }

    }

    /**
     * Turns the stored close-level name into its label, under the "close_level" setting key.
     */
    private void dealCloseLevelView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap
                .get("close_level");

        if (tmp == null || tmp.isViewFlag()) {
            // A null level shows the "first" label. A known name shows its label, and an unknown
            // name leaves the row as it was.
            if (mContact.getCloseLevel() != null) {
                ContactAttribute.Type_Contact_Close_Level t;
                String closeLevel = mContact.getCloseLevel();
                // The switch on the string maps the four stored names to enum values; the default
                // case leaves t null.
                switch (closeLevel) {
                    case "first":
                        t = ContactAttribute.Type_Contact_Close_Level.first;
                        break;
                    case "normal":
                        t = ContactAttribute.Type_Contact_Close_Level.normal;
                        break;
                    case "friend":
                        t = ContactAttribute.Type_Contact_Close_Level.friend;
                        break;
                    case "good_friend":
                        t = ContactAttribute.Type_Contact_Close_Level.good_friend;
                        break;
                    default:
                        t = null;
                        break;
                }
                // unknown levels leave the field as it is
                if (t != null) {
                    switch (t) {
                        case first:
                            mFieldView_Close_Level
                                    .setContent(getResourcesString(ContactAttribute.Type_Contact_Close_Level.first.getDescribe()));
                            break;
                        case normal:
                            mFieldView_Close_Level.setContent(getResourcesString(ContactAttribute.Type_Contact_Close_Level.normal.getDescribe()));
                            break;
                        case friend:
                            mFieldView_Close_Level.setContent(getResourcesString(ContactAttribute.Type_Contact_Close_Level.friend.getDescribe()));
                            break;
                        case good_friend:
                            mFieldView_Close_Level.setContent(getResourcesString(ContactAttribute.Type_Contact_Close_Level.good_friend
                                    .getDescribe()));
                            break;
                    }
                }

            } else {
                // With no stored level the row shows the "first" label, matching the default
                // picker preselection.
                mFieldView_Close_Level
                        .setContent(getResourcesString(ContactAttribute.Type_Contact_Close_Level.first.getDescribe()));
            }
        } else {

            // When hidden, the raw stored name, not its label, is passed to dealHideString.
            if (mContact.getCloseLevel() != null) {
                String strCloseLevel = Utility.dealHideString(
                        mContact.getCloseLevel(), mContact.getCloseLevel().length());
                mFieldView_Close_Level.setContent(strCloseLevel);
            }
        }

        if (!canEdit()) {
            mFieldView_Close_Level.setEnabled(false);
            mFieldView_Close_Level.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Close_Level.setEnabled(true);
            mFieldView_Close_Level.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Close_Level.setEnabled(false);
            mFieldView_Close_Level.setMoreIconVisibility(View.GONE);
        }

    }

    /**
     * Turns the stored role name into its label under the "role_relation" setting; a null role
     * shows "common".
     */
    private void dealRoleRelationView() {
        if (mContact == null) {
            return;
        }

        CrmSettingPermissionVo tmp = mSettingMap
                .get("role_relation");

        if (tmp == null || tmp.isViewFlag()) {
            if (mContact.getRoleRelation() != null) {
                // Eight stored names are recognized. Any other string leaves t null and the row
                // unchanged.
                Type_Contact_Role_Relation t = null;
                String role_relation = mContact.getRoleRelation();
                switch (role_relation) {
                    case "common":
                        t = Type_Contact_Role_Relation.common;
                        break;
                    case "decision":
                        t = Type_Contact_Role_Relation.decision;
                        break;
                    case "sub_item_decision":
                        t = Type_Contact_Role_Relation.sub_item_decision;
                        break;
                    case "business":
                        t = Type_Contact_Role_Relation.business;
                        break;
                    case "technology":
                        t = Type_Contact_Role_Relation.technology;
                        break;
                    case "finance":
                        t = Type_Contact_Role_Relation.finance;
                        break;
                    case "user":
                        t = Type_Contact_Role_Relation.user;
                        break;
                    case "comment_effect":
                        t = Type_Contact_Role_Relation.comment_effect;
                        break;
                }
                // unknown relations leave the field as it is
                if (t != null) {
                    switch (t) {
                        case common:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.common.getDescribe()));
                            break;
                        case decision:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.decision.getDescribe()));
                            break;
                        case sub_item_decision:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.sub_item_decision
                                    .getDescribe()));
                            break;
                        case business:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.business.getDescribe()));
                            break;
                        case technology:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.technology
                                    .getDescribe()));
                            break;
                        case finance:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.finance.getDescribe()));
                            break;
                        case user:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.user
                                    .getDescribe()));
                            break;
                        case comment_effect:
                            mFieldView_Role_Relation.setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.comment_effect
                                    .getDescribe()));
                            break;
                    }
                }
            } else {
                mFieldView_Role_Relation
                        .setContent(getResourcesString(ContactAttribute.Type_Contact_Role_Relation.common.getDescribe()));
            }
        } else {
            // When hidden, the raw stored role name is passed to dealHideString at full length.
            if (mContact.getRoleRelation() != null) {
                String strRoleRelation = Utility.dealHideString(
                        mContact.getRoleRelation(), mContact.getRoleRelation()
                                .length());
                mFieldView_Role_Relation.setContent(strRoleRelation);
            }

        }

        if (!canEdit()) {
            mFieldView_Role_Relation.setEnabled(false);
            mFieldView_Role_Relation.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Role_Relation.setEnabled(true);
            mFieldView_Role_Relation.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Role_Relation.setEnabled(false);
            mFieldView_Role_Relation.setMoreIconVisibility(View.GONE);
        }

    }

    /**
     * Splits the contact's extended properties into address and information rows, masks values the
     * settings hide, and shows or hides the add icons.
     */
    private void dealContactTypeAndAddressView() {

        if (mContact == null) {
            return;
        }

        // Information rows use the "contact_type" setting and address rows "contact_address". A
        // missing setting allows both viewing and editing.
        CrmSettingPermissionVo infomationPermission = mSettingMap.get("contact_type");
        CrmSettingPermissionVo addressPermission = mSettingMap.get("contact_address");

        // This is mContact's own list, so masking below changes the objects that the contact
        // holds.
        ArrayList<MemorialDayData> contactExtendProperties = mContact
                .getContactExtendProperties();

        // Both lists are only cleared and refilled when the contact has an extended-property list.
        // A null list leaves the previous rows.
        if (contactExtendProperties != null) {
            addressData.clear();
            informationData.clear();

            // Null entries are skipped.
            for (int i = 0; i < contactExtendProperties.size(); i++) {
                if (contactExtendProperties.get(i) != null) {
                    // Home and office addresses go to addressData. Keys that match neither group,
                    // such as memorial days, go to neither list.
                    if (Type_Define_Contact.contactAddress_homeAddress.name()
                            .equals(contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactAddress_officeAddress
                            .name().equals(
                                    contactExtendProperties.get(i).getKey())) {

                        if (addressPermission == null || addressPermission.isViewFlag()) {
                            String str = contactExtendProperties.get(i).getValue();
                            contactExtendProperties.get(i).setValue(str);
                        } else {
                            // When hidden, the value is replaced in place by dealHideString's
                            // result at its full length.
                            if (contactExtendProperties.get(i).getValue() != null) {
                                String str = contactExtendProperties.get(i)
                                        .getValue();
                                if (str != null) {
                                    str = Utility.dealHideString(str, str.length());
                                    contactExtendProperties.get(i).setValue(str);
                                }
                            }
                        }
                        // The same object, possibly masked, is added to the adapter's list.
                        addressData.add(contactExtendProperties.get(i));
                    } else if (Type_Define_Contact.contactNumber_wechat.name().equals(
                            contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_fax.name().equals(
                            contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_officeTelephone
                            .name().equals(
                                    contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_sinaBlog.name().equals(
                            contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_im.name().equals(
                            contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_tencentBlog.name()
                            .equals(contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_qq.name().equals(
                            contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_mobile.name()
                            .equals(contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactNumber_homeTelephone
                            .name().equals(
                                    contactExtendProperties.get(i).getKey())) {

                        // The information keys recognized are wechat, fax, office telephone, Sina
                        // blog, IM, Tencent blog, QQ, mobile and home telephone.
                        if (infomationPermission == null || infomationPermission.isViewFlag()) {
                            String str = contactExtendProperties.get(i).getValue();
                            contactExtendProperties.get(i).setValue(str);
                        } else {
                            if (contactExtendProperties.get(i).getValue() != null) {
                                String str = contactExtendProperties.get(i)
                                        .getValue();
                                if (str != null) {
                                    str = Utility.dealHideString(str, str.length());
                                    contactExtendProperties.get(i).setValue(str);
                                }
                            }
                        }
                        // The same object is added, so the adapter shows the masked value when
                        // viewing is denied.
                        informationData.add(contactExtendProperties.get(i));
                    }
                }
            }

            // Both lists are made visible once properties exist, even if one list ended up empty.
            rv_contact_information
                    .setVisibility(View.VISIBLE);
            rv_contact_address.setVisibility(View.VISIBLE);
        }


        // The add icon hides only for a setting whose edit flag is false; with no setting it
        // shows.
        if (infomationPermission != null && !infomationPermission.isEditFlag()){
            iv_add_information.setVisibility(View.GONE);
        }else {
            iv_add_information.setVisibility(View.VISIBLE);
        }


        // The address add icon follows the "contact_address" edit flag in the same way.
        if (addressPermission != null && !addressPermission.isEditFlag()){
            iv_add_address.setVisibility(View.GONE);
        }else{
            iv_add_address.setVisibility(View.VISIBLE);
        }

        // The adapters receive the settings, presumably to decide row-level editing, before they
        // are refreshed.
        informationAdapter.setSettingPermissionVo(infomationPermission);
        addressAdapter.setSettingPermissionVo(addressPermission);
        // A full refresh is needed because both lists were cleared and refilled.
        informationAdapter.notifyDataSetChanged();
        addressAdapter.notifyDataSetChanged();
    }

	/**
	 * Keeps one sharer entry per sid in mContact's share list. Entries of other types stay as they
	 * are, and the sharers are moved to the end.
	 */
	private void removeDuplicateShareEntry() {
		if (mContact == null || mContact.getShareEntrys() == null
				|| mContact.getShareEntrys().isEmpty())
			return;

		// The list is edited in place and then set back on mContact.
		ArrayList<ShareEntry> shareEntrys = mContact.getShareEntrys();

		// Example: sharers with sids a, b and a, plus one participant, end as the participant
		// followed by one a and one b.
		ArrayList<ShareEntry> sharers = new ArrayList<ShareEntry>();
		for (ShareEntry item : shareEntrys) {
			if (item.getShareType() == ShareEntry.ShareType.sharer)
				sharers.add(item);
		}
		// The HashMap keeps the last entry for each sid; their order follows the map, not the
		// original list.
		Map<String, ShareEntry> distinctData = new HashMap<String, ShareEntry>();
		for (ShareEntry item : sharers) {
			distinctData.put(item.getSid(), item);
		}
		sharers.clear();
		sharers.addAll(distinctData.values());

		// The Iterator removes sharers while walking; removing inside a for-each loop would throw
		// ConcurrentModificationException.
		for (Iterator<ShareEntry> iterator = shareEntrys.iterator(); iterator
				.hasNext();) {
			ShareEntry item = iterator.next();
			if (item.getShareType() == ShareEntry.ShareType.sharer) {
				iterator.remove();
			}
		}
		// The distinct sharers are appended after the remaining entries.
		shareEntrys.addAll(sharers);
		mContact.setShareEntrys(shareEntrys);
	}

	/**
	 * Rebuilds the field layout from the UI settings, placing rows in settings order. The
	 * other-info section is added only when it has a visible row, and the relevant card goes last.
	 */
	private void configViews() {
		if (mContact == null)
			return;
		// With no UI settings yet, nothing is laid out. onGetCrmUISetting calls this again when
		// they arrive.
		if (mUiSettingList == null || mUiSettingList.isEmpty())
			return;

		// The card's show type is reset to "hide" on every rebuild.
		mRelevantCardView.setShowType("hide");

		// Both containers are emptied first. configView then detaches each view from its old
		// parent before adding it again.
		mFieldLayout.removeAllViews();
		mHideLayout.removeAllViews();

		// Manager, company and IM always come first and are not governed by UI settings.
		mFieldLayout.addView(mFieldView_Manager);
		mFieldLayout.addView(mFieldView_Company);
		mFieldLayout.addView(mFieldView_Ime);

		// Tag names are split by privacy so the two tag rows can report whether they have data.
		List<String> privacyTags = new ArrayList<String>();
		List<String> safetyTags = new ArrayList<String>();
		List<Tag> tags = mContact.getTags();
		if (tags != null && !tags.isEmpty()) {
			for (Tag item : tags) {
				if (item.isPrivacy())
					privacyTags.add(item.getName());
				else
					safetyTags.add(item.getName());
			}
		}
		Form form = mContact.getForm();

		// The settings order is the on-screen order. A row whose field is not in the settings is
		// not placed in either container.
		for (UiSetting item : mUiSettingList) {
			if (item == null || TextUtils.isEmpty(item.getField()))
				continue;

			// Each case passes whether the row has data; "onlyData" rows without data go to the
			// hidden section.
			switch (item.getField()) {
			case "call":
				configView(mFieldView_Chenghu, item,
						TextUtils.isEmpty(mContact.getCall()));
				break;
			case "title":
				configView(mFieldView_Work, item,
						TextUtils.isEmpty(mContact.getTitle()));
				break;
			case "mobile":
				configView(mFieldView_MobilePhone, item,
						TextUtils.isEmpty(mContact.getMobile()));
				break;
			case "telephone":
				configView(mFieldView_Phone, item,
						TextUtils.isEmpty(mContact.getTelephone()));
				break;
			case "tags":
				// "tags" controls the personal (private) tag row and "ctags" the public one.
				configView(mFieldView_PersonalTag, item, privacyTags.isEmpty());
				break;
			case "ctags":
				configView(mFieldView_PublicTag, item, safetyTags.isEmpty());
				break;
			case "content":
				configView(mFieldView_Content, item, TextUtils.isEmpty(mContact.getContent()));
				break;
			case "interest":
				configView(mFieldView_Hobby, item,
						TextUtils.isEmpty(mContact.getInterest()));
				break;
			case "sex":
				// Sex is passed as never empty, so an "onlyData" setting keeps it in the visible
				// list.
				configView(mFieldView_Sex, item, false);
				break;
			case "email":
				configView(mFieldView_Email, item,
						TextUtils.isEmpty(mContact.getEmail()));
				break;
			case "roleRelation":
				configView(mFieldView_Role_Relation, item,
						TextUtils.isEmpty(mContact.getRoleRelation()));
				break;
			case "closeLevel":
				configView(mFieldView_Close_Level, item,
						TextUtils.isEmpty(mContact.getCloseLevel()));
				break;
			// The information and address rows report empty according to the lists
			// dealContactTypeAndAddressView filled.
			case "contactType":
				configView(mLlContactInformation, item,
						informationData.isEmpty());
				break;
			case "contactAddress":
				configView(mLlContactAddress, item, addressData.isEmpty());
				break;
			// The custom form is placed only when customView exists. It counts as empty when the
			// contact has no form id.
			case "commonfields":
				if (customView != null)
					configView(
							customView,
							item,
							(form == null || TextUtils.isEmpty(form.getId())));
				break;
			// Attachments count as empty when the list is null or has no items.
			case "attachment":
				configView(mFieldView_Attachment, item, mContact.getAttachments() == null
						|| mContact.getAttachments().isEmpty());
				break;
			// Only sharer entries count toward the share row's data, matching setupShareView.
			case "share":
				ArrayList<ShareEntry> sharers = new ArrayList<ShareEntry>();
				if (mContact.getShareEntrys() != null
						&& !mContact.getShareEntrys().isEmpty()) {
					for (ShareEntry item2 : mContact.getShareEntrys()) {
						if (item2.getShareType() == ShareEntry.ShareType.sharer)
							sharers.add(item2);
					}
				}
				configView(mFieldView_Share, item, sharers.isEmpty());
				break;
			// Participants count as empty when getParterIds is null or empty.
			case "participants":
				configView(mFieldView_Join, item, (mContact.getParterIds() == null || mContact.getParterIds().isEmpty()));
				break;
			}
		}

		// A 25dp section divider and a 1dp line close the visible fields.
		mFieldLayout.addView(Utility.newSectionDivider(mContext, 25,
				R.color.common_section_bg));
		mFieldLayout.addView(Utility.newLine(mContext, 1, R.color.list_divider));

		// the "other info" section is only shown when at least one hidden field is visible
		for (int i = 0; i < mHideLayout.getChildCount(); i++) {
			// The parent of mHideLayout and the toggle row are added only when at least one hidden
			// row is VISIBLE, so an all-gone section shows no toggle.
			if (mHideLayout.getChildAt(i).getVisibility() == View.VISIBLE) {
				mFieldLayout.addView((View) mHideLayout.getParent());
				mFieldLayout.addView(otherinfo_layout);
				break;
			}
		}

		// Dividers are set in both containers, and the hidden section is collapsed again before
		// the visible list's dividers are set.
		configDivider(mHideLayout);
		invalidateHideLayout();
		configDivider(mFieldLayout);

		// The relevant card is added last, after the dividers were set, so configDivider never
		// sees it as a next view here.
		mFieldLayout.addView(mRelevantCardView);
	}

	/**
	 * Puts one view in the visible or hidden container. "show" goes to the visible list,
	 * "onlyData" depends on whether there is data, and any other display value goes to the hidden
	 * section.
	 */
	private void configView(View view, UiSetting setting, boolean dataIsEmpty) {
		if (setting == null)
			return;
		// A view can have only one parent, so it is detached before being added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);

		// The relevant card always goes to the visible list, whatever its setting says.
		if ("show".equals(setting.getDisplay())
				|| view == mRelevantCardView)
			mFieldLayout.addView(view);
		else if ("onlyData".equals(setting.getDisplay())) {
			// Example: an "onlyData" email row with no email goes to the hidden section, and with
			// an email it stays visible.
			if (dataIsEmpty) {
				mHideLayout.addView(view);
			} else {
				mFieldLayout.addView(view);
			}
		} else {
			// Any display value other than "show" or "onlyData", including null, hides the row.
			mHideLayout.addView(view);
		}
	}

	/**
	 * Sets the line under each CommonFieldView in parent from the view that follows it: none
	 * before the relevant card, full width before the custom form or at the end, and a 10dp inset
	 * otherwise.
	 */
	private void configDivider(ViewGroup parent) {
		// The 10dp inset is converted to pixels once for the whole pass.
		int dip10 = Utility.dip2px(mContext, 10.0F);
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View itemView = parent.getChildAt(i);
			if (itemView instanceof CommonFieldView) {
				CommonFieldView view = (CommonFieldView) itemView;
				// Every row except the last looks at its next sibling.
				if (i < count - 1) {
					View nextView = parent.getChildAt(i + 1);
					// No line is drawn above the relevant card.
					if (nextView == mRelevantCardView) {
						view.showLine(false);
					} else if (nextView == customView) {
						view.setLineMarginLeft(0);
						view.showLine(true);
					} else {
						view.setLineMarginLeft(dip10);
						view.showLine(true);
					}
				} else {
					// The last row's line spans the full width.
					view.setLineMarginLeft(0);
					view.showLine(true);
				}
			}
		}
	}

	// collapses the hidden layout by shifting it up by its own measured height
	private void invalidateHideLayout() {
		// Runs after a rebuild; while collapsed, the section is moved up by its new measured
		// height so added or removed rows do not show through.
		if (!otherInfoShow) {
			// The section is measured here because its height changed with the rebuild and a
			// layout pass has not run yet.
			mHideLayout.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mHideLayout
					.getLayoutParams();
			// For example, a measured height of 240px sets the top margin to -240.
			params.topMargin = -mHideLayout.getMeasuredHeight();
			mHideLayout.setLayoutParams(params);
		}
	}

	/**
	 * True when the stored tenant key equals one of eleven fixed keys. Such tenants are sent to
	 * the web contact page by launchIntent and getLaunchIntent.
	 */
	private static boolean isSpecialTenantToContact(Context context) {
		final String tenanKey = SharedPreferencesUtil
				.getTenanKeyStr(context);
		// equals is called on the literals, so a null tenant key simply gives false.
		boolean isSpecial = ("tovmsxktwl".equals(tenanKey)
				|| "taxxubzzaz".equals(tenanKey)
				|| "tgjw9976bo".equals(tenanKey)
				|| "til8pf0ms1".equals(tenanKey)
				|| "toc6mlwijr".equals(tenanKey)
				|| "t7akvdnf84".equals(tenanKey)
				|| "t1rdeizan2".equals(tenanKey)
				|| "tzc8lgawhx".equals(tenanKey)
				|| "tbb9a47449".equals(tenanKey)
				|| "tjgm20nfka".equals(tenanKey) || "t7gkv0u5ac"
					.equals(tenanKey));
		return isSpecial;
	}

	/**
	 * Required by the base activity. This screen handles its results in onActivityResult instead.
	 */
	@Override
	public void onDoActivityResult() {
	}



}
