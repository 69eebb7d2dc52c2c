package com.zalmevel.teams.activity;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.db.UsageLogDao;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.RelevanceAndMainLine;
import com.zalmevel.teams.model.UiSetting;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsDetailActivity extends SwipeBaseActivity implements
        View.OnClickListener, BottomMenu.OnActionItemClickListener,
        CustomView.CustomViewListenter {
    private static final String TAG = "ContactsDetailActivity";
    private String mContactId;
    private final ArrayList<MemorialDayData> informationData = new ArrayList<MemorialDayData>();
    private final ArrayList<MemorialDayData> addressData = new ArrayList<MemorialDayData>();
    private ContactRemindManage mContactRemindManage;
    private MainlineManage mMainlineManage;
    private TagManage mTagManage;
    private EmployeeManage mEmployeeManage;

    private CommentFragment feedbackFragment;

    private String mCustomerId;
    private String mCustomerName;
    private CustomerManage mCustomerManage;
    private CommonFieldView mFieldView_Manager;
    private com.zalmevel.teams.model.Module mRelateObjectModule;
    private String mRelateObjectId;
    private ArrayList<CrmSettingPermissionVo> mCustomPermissionList;

    private int mInfoPosition = -1;
    private int mAddressPosition = -1;
    private RelativeLayout mTopNotificationRelativelayout;
    private View mTopNotificationLine;
    private RelevantCardView mRelevantCardView;

    private RelevanceAndMainLine mRelevanceAndMainLine = null;

    private boolean mContactFlag = false;

    private String customerName = "";

    private Contact mContact;
    private Contact mCon;
    private Customer conCustomer;

    /**
     * Builds the intent that opens a contact. For special tenants it opens the web contact view in
     * WebViewActivity instead of this screen. Otherwise it opens this screen and passes the
     * contact id in the extras.
     */
    public static Intent launchIntent(Context context, String id,
                                      Customer customer, boolean b, String customerId) {
        Intent localIntent = null;
        // Example URL with id "42" and customerId "7" and no customer: host +
        // "mobile/crms?module=key_contact&info=view_ContactView|id_42|customerId_7|preView_ContactListView&jsessionid="
        // + the stored session id.
        if (isSpecialTenantToContact(context)) {
            String url = APIConst.getHost(context)
                    + "mobile/crms?module=key_contact&info=view_ContactView|id_"
                    + id;
            // A customer object with a non-empty id wins over the customerId argument. If neither
            // is set, the customerId segment is left out.
            if (null != customer && !TextUtils.isEmpty(customer.getId())) {
                url += ("|customerId_" + customer.getId());
            } else if (!TextUtils.isEmpty(customerId)) {
                url += ("|customerId_" + customerId);
            }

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
            // Brings an existing instance of this screen forward instead of stacking a new one.
            if (b) {
                localIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
            // The bare customerId is used only when no customer object is passed. With a customer
            // object, its own id and name are sent and the argument is ignored, even if the
            // object's id is empty.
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
     * The transition override applies only when the caller is an Activity. It has to follow
     * startActivity directly to affect this launch.
     */
    public static void launch(Context context, String id, Customer customer,
                              boolean b, String customerId) {
        context.startActivity(launchIntent(context, id, customer, b,
                customerId));
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.animation_right_in, R.anim.animation_left_out);
        }
    }

    public static void launchForResult(Fragment fragment, String id,
                                       Customer customer, boolean b, String customerId, int requestCode) {
        fragment.startActivityForResult(getLaunchIntent(fragment.getContext(), id, customer, b, customerId), requestCode);
    }

    /**
     * Builds the same intent as launchIntent. It starts from an empty Intent and sets the target
     * class afterwards.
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
     * Lets open contact lists reload after this contact changes.
     */
    private void setRefreshBroadcast() {
        sendBroadcast(new Intent("ACTION_REFRESH_CUSTOMER_CONTACTLIST_MODIFY"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_detail);
        // The intent is read before setup, so the later steps see the contact and customer ids.
        getIntentData();
        initialize();
        bindEvents();
        // The duplicate check runs only when a contact is already loaded and an id is known. Its
        // result comes back through onShowRepeatCustomerOrContactInformation.
        if (mContact != null && !TextUtils.isEmpty(mContactId)) {
            mCustomerManage.checkRepeateInformation(
                    mBaseCustomerManageCallback.getCallbackId(),
                    "contact", "customer,contact",
                    mContactId, mContact.getTelephone(), mContact.getMobile(),
                    null, mContact.getEmail(), null);
        }

        if (mRelevantCardView != null && !TextUtils.isEmpty(mContactId)) {
            mRelevantCardView.setObjectId(mContactId);
        }
    }

    @Override
    protected String[] needCheckPermission() {
        return new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    }

    @Override
    protected void onToolbarDoubleClick() {
        feedbackFragment.smoothScrollToTop();
    }

    /**
     * A link launch carries only the contact id. The relate, customer, QR and flag fields then
     * keep their defaults.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data != null) {
            // opened from a link: only the contact id is available
            mContactId = data.getQueryParameter("id");
            UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(mContactId,
                    com.zalmevel.teams.model.Module.contact);
        } else {
            mRelateObjectId = intent.getStringExtra("EXTRA_RELATE_OBJECT_ID");
            mRelateObjectModule = (com.zalmevel.teams.model.Module) intent
                    .getSerializableExtra("EXTRA_RELATE_OBJECT_MODULE");
            mContactId = intent.getStringExtra("EXTRA_CONTACT_ID");
            UsageLogDao.getInstance(mContext).asyncInsertUsageRecord(mContactId,
                    com.zalmevel.teams.model.Module.contact);
            mCustomerId = intent.getStringExtra("EXTRA_CUSTOMER_ID");
            mCustomerName = intent.getStringExtra("EXTRA_CUSTOMER_NAME");
            customerName = intent.getStringExtra("EXTRA_CONTACT_CUSTOMER_NAME");
            Bundle extras = intent.getExtras();
            // The customer object arrives as a Serializable in the extras bundle that launchIntent
            // adds.
            if (extras != null) {
                conCustomer = (Customer) extras.getSerializable("EXTRA_CONTACT_CUSTOMER");
            }
            mContactFlag = intent.getBooleanExtra("EXTRA_CONTACT_FLAG", false);
            mCon = (Contact) intent.getSerializableExtra("QR_CODE");
        }
    }

    /**
     * Removes every callback registered with the managers. These anonymous callbacks hold a
     * reference to this activity, so unregistering stops calls into a destroyed screen.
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

    private void getFormData(String formDataId, String layoutId) {
        FormManage.getInstance(this).getFreeFormData(formDataId,
                formManageCallback.getCallbackId(), com.zalmevel.teams.model.Module.contact, layoutId);
    }

    private void getFormLayout(Form form) {
        FormManage.getInstance(this).getCustomerFormLayout(form,
                formManageCallback.getCallbackId(), com.zalmevel.teams.model.Module.contact);
    }

    /**
     * Keyed by field id. A later setting with the same field id replaces the earlier one.
     */
    private final Map<String, CrmSettingPermissionVo> mSettingMap = new HashMap<String, CrmSettingPermissionVo>();
    private List<UiSetting> mUiSettingList = new ArrayList<UiSetting>();

    private final BaseTagManageCallback tagManageCallback = new BaseTagManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };

    private final BaseMainlineManageCallback mBaseMainlineManageCallback = new BaseMainlineManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
        }
    };

    private final BaseCustomerManageCallback mBaseCustomerManageCallback = new BaseCustomerManageCallback() {

        @Override
        public void onReturnPermissionList(long callbackId,
                                           ArrayList<CrmSettingPermissionVo> permissionList,
                                           ArrayList<CrmSettingPermissionVo> settingList) {
            super.onReturnPermissionList(callbackId, permissionList, settingList);
            // Responses carry the id of the request that asked for them. Results for other
            // requests are ignored.
            if (callbackId != getCallbackId()) {
                return;
            }
            mCustomPermissionList = permissionList;
            if (settingList != null && settingList.size() > 0) {
                for (int i = 0; i < settingList.size(); i++) {
                    CrmSettingPermissionVo vo = settingList.get(i);
                    if (vo != null && !TextUtils.isEmpty(vo.getFieldId())) {
                        mSettingMap.put(vo.getFieldId(), vo);
                    }
                }
            }
            // The UI is redrawn once permissions are known, because the same contact may already
            // have been drawn without them.
            if (mContact != null) {
                initUIFromData(mContact);
            }
            if (mContact != null) {
                // A contact with form data loads that data, but only when its form also has a
                // layout id. A contact with a form and no data id loads only the empty layout.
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

        // Runs after any customer API call, successful or not. It clears both the progress dialog
        // and the pull-to-refresh spinner.
        public void onApiFinished() {
            super.onApiFinished();
            showProgressDialog(false);
            feedbackFragment.setPullRefreshLayoutRefreshing(false);
        }

        @Override
        public void onContactModifySuccess(Contact contact) {
            super.onContactModifySuccess(contact);
            mContactId = contact.getId();
            mCustomerManage.updateContact(contact);
            setRefreshBroadcast();
        }

        @Override
        public void onContactManagerModifySuccess(Contact contact) {
            super.onContactManagerModifySuccess(contact);
            if (null != contact) {
                mContact = contact;
                mContactId = contact.getId();
                // Only the manager field is rebuilt. Its details stay collapsed after the reset.
                if (null != contact.getManager()) {
                    mFieldView_Manager.getContentLayout().removeAllViews();
                    mFieldView_Manager.getContentLayout().addView(
                            setupPersonView(contact.getManager()));
                    // 重设负责人详细信息，不显示
                    mFieldView_Manager
                            .setContentVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onGetCustomerContactSuccess(Contact contact) {
            super.onGetCustomerContactSuccess(contact);
            showProgressDialog(false);
            // The field is assigned before the null check, so a null response clears the cached
            // contact.
            mContact = contact;

            if (contact == null) {
                return;
            }

            mContactId = contact.getId();

            if (contact.getCustomer() != null) {
                mCustomerId = contact.getCustomer().getId();
                mCustomerName = contact.getCustomer().getName();
                initCustomerInRelevance();
            }


            // Permissions are requested only while the settings map is empty. If the server
            // returns no settings, every reload asks again.
            if (!TextUtils.isEmpty(mContactId) && mSettingMap.size() == 0) {
                mCustomerManage.getSettingPermission(mBaseCustomerManageCallback
                        .getCallbackId(), com.zalmevel.teams.model.Module.contact, "", mContactId);
            }

            initUIFromData(contact);

            Utility.queryShareAndPartPeople(mEmployeeManage, mContactId,
                    com.zalmevel.teams.model.Module.contact, employeeManageCallback.getCallbackId(),
                    true, mRelateObjectId, mRelateObjectModule);

            // configViews also runs when UI settings arrive. The two responses can therefore come
            // in either order.
            configViews();
        }

        @Override
        public void onContactDestroySuccess(String contactId) {
            super.onContactDestroySuccess(contactId);
            // RESULT_OK tells the caller the contact is gone. The broadcast updates lists that did
            // not start this screen.
            setResult(RESULT_OK);
            sendContactsUpdateBroadcast("ACTION_CONTACT_CUSTOMER_DELETE");
            finish();
            overridePendingTransition(R.anim.animation_left_in,
                    R.anim.animation_right_out);
        }

        @Override
        public void onGetContactRelevanceSuccess(long callbackId,
                                                 RelevanceAndMainLine relevanceAndMainLine) {
            super.onGetContactRelevanceSuccess(callbackId, relevanceAndMainLine);
            if (callbackId != getCallbackId()) {
                return;
            }
            mRelevanceAndMainLine = relevanceAndMainLine;

            if (relevanceAndMainLine != null) {
                // A null response keeps the main lines already on the card. It still clears
                // mRelevanceAndMainLine.
                mRelevantCardView.setMainLines(relevanceAndMainLine
                        .getMainlines());
            }
        }

        @Override
        public void onApiPermissionError(String methodName,
                                         ActionMessage actionMsg) {
            super.onApiPermissionError(methodName, actionMsg);
            // Only codes 102 and 900 show the message and hide the feedback list. Other permission
            // errors are left to the base callback.
            if (actionMsg != null
                    && (actionMsg.getCode() == 102 || actionMsg.getCode() == 900)) {
                showActionMessage(actionMsg);
                feedbackFragment.hideView();
            }
        }

        @Override
        public void onChangeUserPhotoSuccess() {
            Toast.makeText(getApplicationContext(),
                    R.string.loading_picture_please_wait, Toast.LENGTH_SHORT)
                    .show();
            // The contact is reloaded so the new photo is shown.
            getContactInfo(mContactId);
        }

        @Override
        public void onShowRepeatCustomerOrContactInformation(long callbackId,
                                                             ContactorRepetionVo vo) {
            super.onShowRepeatCustomerOrContactInformation(callbackId, vo);
            if (callbackId != getCallbackId()) {
                return;
            }
            // The duplicate banner replaces the divider line when either list has an entry. A null
            // result hides the banner.
            if (vo != null && ((vo.getCustomer() != null && vo.getCustomer().size() > 0) || (vo.getContact() != null && vo.getContact().size() > 0))) {
                mTopNotificationRelativelayout.setVisibility(View.VISIBLE);
                mTopNotificationLine.setVisibility(View.GONE);
            } else {
                mTopNotificationRelativelayout.setVisibility(View.GONE);
                mTopNotificationLine.setVisibility(View.VISIBLE);
            }
        }

        public void onGetCommonFieldViewShow(ArrayList<CustomerDefaultKey> contactKey) {
            super.onGetCommonFieldViewShow(contactKey);
            initDefaultKey(contactKey);
        }

        public void onModifyContactProperty(long callbackId, int status,
                                            String tags) {
            if (callbackId != getCallbackId()) {
                return;
            }
            // Status 0 means success. The returned tags become the id of the entry being edited.
            if (status == 0) {
                // -1 means no entry of that kind is being edited.
                if (mInfoPosition != -1 && informationData.get(mInfoPosition) != null) {
                    informationData.get(mInfoPosition).setId(tags);
                }
                if (mAddressPosition != -1 && addressData.get(mAddressPosition) != null) {
                    addressData.get(mAddressPosition).setId(tags);
                }
                showMessage(getResourcesString(R.string.modify_success));
            } else {
                showMessage(getResourcesString(R.string.modify_fail));
            }
            // Both positions reset after any result, so a later response cannot update an entry
            // from an older edit.
            mInfoPosition = -1;
            mAddressPosition = -1;
        }

        ;

        public void onGetCrmUISetting(long callbackId, ArrayList<UiSetting> items) {
            super.onGetCrmUISetting(callbackId, items);
            if (callbackId != getCallbackId())
                return;
            // The whole list is replaced, not merged, before the views are reconfigured.
            mUiSettingList = items;
            configViews();
        }

        ;

    };

}
