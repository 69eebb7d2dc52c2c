package com.zalmevel.teams.activity;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAddressAdapter;
import com.zalmevel.teams.adapter.ContactInformationAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.BottomMenuItem;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.BaseMainlineManageCallback;
import com.zalmevel.teams.logic.BaseTagManageCallback;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.theme.ThemeUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;

/**
 * Detail screen for one contact: field rows, contact information and address lists, a custom form,
 * related items, a feedback fragment and a bottom action menu.
 */
public class ContactsDetailActivity extends SwipeBaseActivity
        implements View.OnClickListener, BottomMenu.OnActionItemClickListener, CustomView.CustomViewListenter {

    private BottomMenu mBottomMenu = null;
    private String mContactId = null;
    private String mCustomerId = null;
    /** 管理*/
    private EmployeeManage mEmployeeManage;
    private CustomerManage mCustomerManage;
    private TagManage mTagManage;
    private MainlineManage mMainlineManage;
    private ContactRemindManage mContactRemindManage;

    private Button btn_contactRemind;
    private Button btn_contactMemorialDay;

    private LinearLayout mFieldLayout;
    /** 客户信息*/
    private Customer mCustomer;
    /**
     * 联系人*/
    private Contact mContact;

    // 重要信息
    private CommonFieldView mFieldView_Name;
    private CommonFieldView mFieldView_Manager;
    private RelativeLayout mFieldView_Avatar;
    private FrescoView mFieldView_Icon;
    private CommonFieldView mFieldView_Chenghu;
    private CommonFieldView mFieldView_Phone;
    private CommonFieldView mFieldView_MobilePhone;
    private CommonFieldView mFieldView_Attachment;
    private CommonFieldView mFieldView_Company;
    private CommonFieldView mFieldView_Close_Level;
    private CommonFieldView mFieldView_Role_Relation;
    private CommonFieldView mFieldView_Work;
    private CommonFieldView mFieldView_Sex;
    private CommonFieldView mFieldView_Hobby;
    private CommonFieldView mFieldView_Content;
    private CommonFieldView mFieldView_Ime;
    private CommonFieldView mFieldView_Email;
    private TextView tv_show_more;

    private LinearLayout otherinfo_layout;
    private ImageView iv_otherinfo;
    private RelativeLayout mTopNotificationRelativelayout;
    private View mTopNotificationLine;
    /**
     * 共享给
     */private CommonFieldView mFieldView_Share;
    /**
     * 加入部门
     */
    private CommonFieldView mFieldView_Join;

    // 个人标签
    private CommonFieldView mFieldView_PersonalTag;
    // 公共标签
    private CommonFieldView mFieldView_PublicTag;

    /** 反馈*/
    private FragmentManager mFragmentManager;
    private CommentFragment feedbackFragment;

    private RelevantCardView mRelevantCardView;
    private ArrayList<CrmSettingPermissionVo>  mCustomPermissionList;

    private CustomView customView ;

    private LinearLayout mLlContactInformation;
    private LinearLayout mLlContactAddress;
    private RecyclerView rv_contact_information;
    private RecyclerView rv_contact_address;
    private ImageView iv_add_information;
    private ImageView iv_add_address;
    private LinearLayout mHideLayout;
    /**
     * Final because the adapters built in initialize() are given these exact list references;
     * replacing the field would leave the adapters holding the old lists.
     */
    private final ArrayList<MemorialDayData> informationData = new ArrayList<>();
    private final ArrayList<MemorialDayData> addressData = new ArrayList<>();
    private ContactInformationAdapter informationAdapter;
    private ContactAddressAdapter addressAdapter;
    private Contact mCon;
    private LinearLayout filedLayout;

    /**
     * Only hides the progress dialog once a tag API call finishes; other callbacks fall through to
     * the base class.
     */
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

    /**
     * Order matters: manager listeners are set up first, then the field views are bound, then the
     * contact data is loaded into them, and the feedback fragment is attached last.
     */
    private void initialize() {
        mCustomerManage = CustomerManage.getInstance(mContext.getApplicationContext());
        mCustomerManage.regCustomerManageListener(mBaseCustomerManageCallback);
        mEmployeeManage = EmployeeManage.getInstance(mContext);
        mEmployeeManage.regEmployeeManageListener(employeeManageCallback);
        mMainlineManage = MainlineManage.getInstance(mContext);
        // The field keeps this manager, but this line takes the callback off its listener list
        // rather than adding it.
        mMainlineManage.unRegMainlineManageListener(mBaseMainlineManageCallback);
        mTagManage = TagManage.getInstance(mContext);
        mTagManage.regTagManageListener(tagManageCallback);
        FormManage.getInstance(this).regFlowManageListener(formManageCallback);
        mContactRemindManage = ContactRemindManage.getInstance(mContext.getApplicationContext());
        mContactRemindManage.regStreamManageListener(baseContactremindManageCallback);
        initCustomerInRelevance();

        // Inflated with no parent. The views below are looked up on this detached tree, not on the
        // activity's own layout.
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
        // SRC_IN tints the icon's opaque pixels with the content text colour and leaves its shape
        // unchanged.
        iv_otherinfo.setColorFilter(ContextCompat.getColor(mContext, R.color.common_text_content),
                PorterDuff.Mode.SRC_IN);
        ImageView iv_close_tip = view.findViewById(R.id.iv_close_tip);
        // This listener reads mTopNotificationRelativelayout, which is assigned a few lines below.
        // That works because the click can only happen after initialize() has returned.
        iv_close_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mTopNotificationRelativelayout.setVisibility(View.GONE);
            }
        });

        mTopNotificationRelativelayout = view.findViewById(R.id.ll_common_contact_information_notification_tip);
        // A tap on the tip itself goes to this activity's onClick. Only the close icon hides it.
        mTopNotificationRelativelayout.setOnClickListener(this);
        mTopNotificationLine = view.findViewById(R.id.contact_detailinfo_top_line);

        mFieldView_Name = (CommonFieldView) view.findViewById(R.id.fv_name);
        mFieldView_Name.setLabel(getResources().getString(R.string.str_contact_detail_name));
        // 10 dp is converted to pixels so that the divider indent matches across screen densities.
        mFieldView_Name.setLineMarginLeft(Utility.dip2px(this, 10));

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

        // Looked up on the activity layout, not on the inflated view, because the bottom menu is
        // not part of the field layout.
        mBottomMenu = (BottomMenu) findViewById(R.id.bottomMenu1);
        mBottomMenu.setIsNeedSharesOperator(false);
        // 联系人提醒

        btn_contactRemind = (Button) view.findViewById(R.id.btn_contactRemind);
        btn_contactRemind.setOnClickListener(this);

        btn_contactMemorialDay = (Button) view.findViewById(R.id.btn_contactMemorialDay);
        // The count starts as a red "(0)" in HTML markup. Html.fromHtml turns it into styled text,
        // so the label and count share one button.
        btn_contactMemorialDay.setText(Html.fromHtml(getString(R.string.look_over_festival) + "\t<font color=#F44E4E>(0)</font>"));
        btn_contactMemorialDay.setOnClickListener(this);

        filedLayout = (LinearLayout) view.findViewById(R.id.ll_form_data);

        mRelevantCardView = (RelevantCardView) view.findViewById(R.id.relev_card_view);
        mRelevantCardView.setObjectModule(Module.contact);
        mRelevantCardView.setShowType("hide");


        // These run before mContact is chosen below, so the field views are filled from these
        // calls first.
        getContactDefaultKey();
        getContactInfo(mContactId);
        getContactRelevant(mContactId);
        // The customer is loaded only when a customer id is present. Otherwise mCustomer stays as
        // it was.
        if (!TextUtils.isEmpty(mCustomerId)) {
            mCustomer = mCustomerManage.loadCustomer(mCustomerId);
        }
        // A contact already held in mCon takes priority, and the stored copy is loaded only when
        // mCon is null.
        if (mCon != null)
            mContact = mCon;
        else
            mContact = mCustomerManage.loadContact(mContactId);
        mFragmentManager = getSupportFragmentManager();
        // A new instance is built on every call. It is attached only when no fragment with this
        // tag exists yet, so a fragment the manager restored is kept and no second one is stacked
        // over it.
        feedbackFragment = CommentFragment.newInstance(mCustomerId, Module.customer,
                mContactId, view);
        if (mFragmentManager.findFragmentByTag(CommentFragment.class.getSimpleName()) == null) {
            addFeedbackFragment();
        }

    }

    /**
     * The class simple name is the tag that initialize() searches for. The two must stay the same
     * for the duplicate check to work.
     */
    private void addFeedbackFragment() {
        mFragmentManager
                .beginTransaction()
                .replace(R.id.content_fragment, feedbackFragment, CommentFragment.class.getSimpleName())
                .commit();
    }

    /**
     * Builds the menu in display order. Delete and group chat are added only when their permission
     * checks pass, so items after them can shift position.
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

        // Delete appears only when canEditAll() holds. This item uses the constructor that takes
        // no large icon.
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
            // Group chat requires a loaded contact that the user can edit. A null mContact just
            // omits the item.
            list.add(new BottomMenuItem(getString(R.string.entity_group_chat),
                    R.drawable.nav_share_selector,
                    R.drawable.nav_share_large_selector,
                    R.id.nav_menu_entity_group_chat));
        }
        list.add(new BottomMenuItem(getString(R.string.log), R.drawable.selector_nav_process_history,
                R.drawable.selector_nav_process_history_large, R.id.nav_bottom_process_history));

        mBottomMenu.setActionItem(list);
        // The watch item is created with the "follow" label and is then relabelled from the
        // current user's follow state. When the contact is already followed, it shows "cancel
        // follow" with its own icons.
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
     * Rebuilds the custom form area. It can be called again when form data arrives, so the
     * previous CustomView is removed first to keep just one in filedLayout.
     */
    private void setEmptyFormfield(Flowform form, boolean isEntity) {
        if (customView != null) {
            filedLayout.removeView(customView);
        }
        // The edit flag comes from mContact.canEdit(), so mContact must be set before this runs.
        customView = new CustomView(this, form, isEntity, caneidt(), form.getFrom().getId(), Module.contact);
        // The permission list is passed only when it has entries. With a null or empty list the
        // CustomView is left with its own default.
        if(mCustomPermissionList!= null && mCustomPermissionList.size()>0){
            customView.setCustomPermissionList(mCustomPermissionList);
        }
        customView.setCustomViewListenter(this);
        // initData() runs before the view is added, so the form is filled before it is shown.
        customView.initData();
        filedLayout.addView(customView);
    }

    /**
     * Reads mContact directly, so a null mContact is not handled here.
     */
    private boolean caneidt() {
        return mContact.canEdit();
    }

}
