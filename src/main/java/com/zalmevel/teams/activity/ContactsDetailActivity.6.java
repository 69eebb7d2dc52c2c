package com.zalmevel.teams.activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAddressAdapter;
import com.zalmevel.teams.adapter.ContactInformationAdapter;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.customer.ContactReminderListActivity;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactAttribute;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.util.NoDoubleClickUtils;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen for one contact. Every field tap opens an editor, picker or sub-screen. Most are
 * started for a result, with a distinct request code per field.
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements View.OnClickListener,
        BottomMenu.OnActionItemClickListener, CustomView.CustomViewListenter {
    private Contact mContact;
    private CustomerManage mCustomerManage;
    private String mContactId;
    private CommonFieldView mFieldView_Name;
    private CommonFieldView mFieldView_Work;
    private CommonFieldView mFieldView_Ime;
    private CommonFieldView mFieldView_Email;
    private CommonFieldView mFieldView_Chenghu;

    private RecyclerView rv_contact_information;
    private RecyclerView rv_contact_address;
    private ContactInformationAdapter informationAdapter;
    private final ArrayList<MemorialDayData> informationData = new ArrayList<>();
    private final ArrayList<MemorialDayData> addressData = new ArrayList<>();
    private ContactAddressAdapter addressAdapter;

    private String mCustomerName;
    private ArrayList<Relevance> mRelevances;
    private boolean mContactFlag = false;
    private Customer conCustomer;
    private final Map<String, CrmSettingPermissionVo> mSettingMap = new HashMap<>();

    @Override
    public void onClick(View v) {
        // Taps that NoDoubleClickUtils reports as double clicks are dropped, so one quick double
        // tap does not open two screens.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fv_mobile) {// 移动电话
            OpenIntentUtilty.openEditActivityCanEmpty(this, 9,
                    mContact.getMobile(), InputType.TYPE_CLASS_PHONE,
                    getString(R.string.input_contact_telephone_number),
                    getString(R.string.please_input_contact_telephone_number),
                    -1, true);

        } else if (id == R.id.fv_imnumber) {// IM号码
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

            // The name is the only text field here opened with openEditActivity rather than the
            // can-be-empty variant.
            OpenIntentUtilty.openEditActivity(this, 4, mFieldView_Name
                    .getContent().toString(), InputType.TYPE_TEXT_VARIATION_PERSON_NAME,
                    getString(R.string.please_input_contact_name),
                    getString(R.string.please_input_contact_name), -1);
        } else if (id == R.id.fv_gongzuotouxian) {// 工作头衔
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
            OpenIntentUtilty.openEditActivityCanEmpty(this, 7, mFieldView_Chenghu
                            .getContent().toString(),
                    InputType.TYPE_CLASS_TEXT, getString(R.string.input_contact_call),
                    getString(R.string.please_input_contact_call), -1, true);

        } else if (id == R.id.fv_phone) {// 联系电话
            OpenIntentUtilty.openEditActivityCanEmpty(this, 8, mContact
                    .getTelephone(), InputType.TYPE_CLASS_PHONE,
                    getString(R.string.input_contact_phone_number),
                    getString(R.string.please_input_contact_phone_number), -1,
                    true);

        } else if (id == R.id.fv_content) {// 备注
            if (this.mContact == null) {
                return;
            }

            // A per-field setting for "content", when present, hides the note entirely if it
            // allows neither viewing nor editing. With no setting, the note is never blocked here.
            if (this.mSettingMap.get("content") != null) {
                if (!this.mSettingMap.get("content").isViewFlag()
                        && !this.mSettingMap.get("content").isEditFlag()) {
                    return;
                }
            }

            // Editing the note needs both the contact-level canEdit() and, when a setting exists,
            // its edit flag. The field setting can only narrow editing, never widen it.
            boolean canEdit = canEdit();
            if (canEdit && this.mSettingMap.get("content") != null) {
                canEdit = this.mSettingMap.get("content").isEditFlag();
            }

            // A null note is passed to the editor as an empty string.
            String content = this.mContact.getContent() != null ? this.mContact.getContent() : "";

            // The editor opens read-only when canEdit is false. Its title then switches from the
            // input prompt to the plain "note" label.
            OpenIntentUtilty.openEditActivityWithEditAndEmpty(this, 24, content,
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_CLASS_TEXT,
                    getResourcesString(canEdit ? R.string.please_input_contact_content : R.string.note),
                    getResourcesString(R.string.input_contact_content), -1,
                    canEdit, true);

            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.iv_add_information) {
            // The list is made visible first, in case it was hidden while empty. Then a blank row
            // for this contact is appended.
            this.rv_contact_information.setVisibility(View.VISIBLE);
            MemorialDayData newData = new MemorialDayData();
            newData.setContactId(this.mContactId);
            // New rows default to the office-telephone key with an empty value for the user to
            // fill in.
            newData.setKey(CusAdvancedSearchEntity.Type_Define_Contact.contactNumber_officeTelephone.name());
            newData.setValue("");
            this.informationData.add(newData);
            this.informationAdapter.notifyItemInserted(this.informationData.size());
        } else if (id == R.id.iv_add_address) {
            this.rv_contact_address.setVisibility(View.VISIBLE);
            MemorialDayData newData = new MemorialDayData();
            newData.setContactId(this.mContactId);
            // New address rows default to the office-address key.
            newData.setKey(CusAdvancedSearchEntity.Type_Define_Contact.contactAddress_officeAddress.name());
            newData.setValue("");
            this.addressData.add(newData);
            this.addressAdapter.notifyItemInserted(this.addressData.size());
        } else if (id == R.id.fv_close_level) {// 亲密程度
            if (this.mContact == null) {
                return;
            }

            ArrayList<String> list = new ArrayList<String>();
            for (ContactAttribute.Type_Contact_Close_Level level : ContactAttribute.Type_Contact_Close_Level
                    .values()) {
                list.add(getResourcesString(level.getDescribe()));
            }

            String closeLevel = this.mContact.getCloseLevel();
            // An empty close level falls back to "first" so valueOf gets a real constant name. A
            // non-empty value matching no constant makes valueOf throw IllegalArgumentException.
            closeLevel = TextUtils.isEmpty(closeLevel) ? ContactAttribute.Type_Contact_Close_Level.first
                    .name() : closeLevel;
            Intent intent = gotoSelectDataList(
                    getResourcesString(R.string.str_contact_detail_close_level),
                    list,
                    getResourcesString(ContactAttribute.Type_Contact_Close_Level.valueOf(closeLevel).getDescribe()));

            startActivityForResult(intent, 21);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_sex) {// 性别
            if (this.mContact == null) {
                return;
            }

            ArrayList<String> list = new ArrayList<String>();
            list.add(getResourcesString(R.string.str_male));
            list.add(getResourcesString(R.string.str_female));
            list.add(getResourcesString(R.string.select_user_unknow));
            int itype = this.mContact.getSex();
            // Sex code 1 shows as male and 2 as female. Any other value, 0 included, shows as
            // unknown. The picker lists male, female, unknown in that order.
            String sex = itype == 1 ? getResourcesString(R.string.str_male) :
                    itype == 2 ? getResourcesString(R.string.str_female) :
                            getResourcesString(R.string.select_user_unknow);

            Intent intent = gotoSelectDataList(getResourcesString(R.string.str_contact_detail_sex), list, sex);

            startActivityForResult(intent, 22);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_role_relation) {// 角色类型

            if (this.mContact == null) {
                return;
            }

            ArrayList<String> list = new ArrayList<String>();
            for (ContactAttribute.Type_Contact_Role_Relation relation : ContactAttribute.Type_Contact_Role_Relation
                    .values()) {
                list.add(getResourcesString(relation.getDescribe()));
            }

            String roleRelation = this.mContact.getRoleRelation();
            // Same fallback as close level: an empty role relation is shown as "common". valueOf
            // throws on a name matching no constant.
            roleRelation = TextUtils.isEmpty(roleRelation)
                    ? ContactAttribute.Type_Contact_Role_Relation.common.name() : roleRelation;
            Intent intent = gotoSelectDataList(
                    getResourcesString(R.string.str_contact_detail_role_relation),
                    list,
                    getResourcesString(ContactAttribute.Type_Contact_Role_Relation.valueOf(roleRelation).getDescribe()));

            startActivityForResult(intent, 20);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_hobby) {// 兴趣爱好
            if (this.mContact == null) {
                return;
            }

            OpenIntentUtilty.openEditActivityCanEmpty(this, 23, this.mContact
                            .getInterest(), InputType.TYPE_CLASS_TEXT,
                    getString(R.string.please_input_contact_hobby),
                    getString(R.string.input_contact_hobby), -1, true);

            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.btn_contactMemorialDay) {
            // Memorial days open only when the contact itself reports it can be edited. The whole
            // contact object is passed along.
            if (!this.mContact.canEdit()) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, MemorialDayListActivity.class);
            intent.putExtra("EXTRA_CONTACT_OBJECT", this.mContact);
            this.startActivityForResult(intent, 16);
        } else if (id == R.id.btn_contactRemind) {
            // Reminders need a customer. Without one, the tap does nothing.
            if (this.mContact.getCustomer() == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setClass(mContext, ContactReminderListActivity.class);
            // The contact id, customer id and title extras are added only when non-empty. CANEDIT
            // is always sent.
            if (!TextUtils.isEmpty(mContactId)) {
                intent.putExtra("EXTRA_CUSTOMER_SUB_TARGET_ID", mContactId);
            }
            if (!TextUtils.isEmpty(mContact.getCustomer().getId())) {
                intent.putExtra("EXTRA_ITEM_TARGET_ID", mContact.getCustomer().getId());
            }
            if (!TextUtils.isEmpty(mContact.getUsername())) {
                intent.putExtra("EXTRA_TARGET_TITLE", mContact.getUsername());
            }
            intent.putExtra("CANEDIT", mContact.canEdit());
            Bundle bundle = new Bundle();
            // conCustomer is passed as a Serializable extra even when it is null.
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
            ArrayList<String> list = new ArrayList<String>();
            // The current manager, if any, is preselected. With no manager the selector starts
            // with an empty selection.
            if (this.mContact.getManager() != null) {
                list.add(this.mContact.getManager().getId());
            }
            Intent intent = OpenIntentUtilty.getOpenSelectUsersIntent(this,
                    list, true, true, getResources().getString(R.string.str_customer_manager),
                    3);

            // This extra asks the user selector to also offer adding share people.
            intent.putExtra("EXTRA_NEED_SELECT_ADD_SHARE_MAN", true);
            this.startActivityForResult(intent, 19);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_company) {// 所属客户
            // When mContactFlag is set, tapping the customer field closes this screen with the
            // reverse slide instead of choosing a customer.
            if (this.mContactFlag == true) {
                finish();
                overridePendingTransition(R.anim.animation_left_in,
                        R.anim.animation_right_out);
            } else {
                if (!canEdit()) {
                    return;
                }

                // Asks for page 1 with up to 1000 of the user's own customers, in default order,
                // descending.
                CrmSearchParamEntity crmSearchParamEntity = new CrmSearchParamEntity();
                crmSearchParamEntity.setPageNo(String.valueOf(1));
                crmSearchParamEntity.setPageSize(String.valueOf(1000));
                crmSearchParamEntity.setOrderBy("default");
                crmSearchParamEntity.setOrderWay("desc");
                crmSearchParamEntity
                        .setFilterLoadDataType(Constants.LoadDataType.mine);

                // The customer list request is sent before either branch below runs. Its result is
                // not read here.
                mCustomerManage.getCustomerListByFilter(crmSearchParamEntity,
                        SharedPreferencesUtil.getLoginUserId(mContext));

                // With a customer name already known, a popup chooser is shown. Otherwise the
                // relevance selector opens in select mode, limited to the user's own data, with
                // the current relevances passed in.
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
                            17);
                    overridePendingTransition(R.anim.animation_right_in,
                            R.anim.animation_left_out);
                }
            }
        } else if (id == R.id.fv_contact_shares) {// 共享人
            // 只有可阅读权限，才能更改共享人
            if (this.mContact == null || !canRead()) {
                return;
            }
            // Duplicate share entries are removed before the list is handed to the sharer
            // selector.
            removeDuplicateShareEntry();
            OpenIntentUtilty.openSelectSharer(this,
                    30,
                    this.mContact.getShareEntrys(),
                    getString(R.string.title_activity_select_user_share),
                    this.mContact.getSharerPermissionMode());
        } else if (id == R.id.fv_contact_personaltag) {//个人标签
            if (this.mContact == null || !canEdit()) {
                return;
            }
            ArrayList<String> tagIds = new ArrayList<String>();
            if (this.mContact.getTags() != null) {
                for (Tag tag : this.mContact.getTags()) {
                    // Only private tags are preselected for the personal tag picker. The true flag
                    // below marks that picker as personal.
                    if (tag.isPrivacy()) {
                        tagIds.add(tag.getId());
                    }
                }
            }
            OpenIntentUtilty.openSelectTags(this,
                    33, tagIds, true, canEdit());
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_contact_publictag) {//公共标签
            if (this.mContact == null || !canEdit()) {
                return;
            }
            ArrayList<String> tagIds = new ArrayList<String>();
            if (this.mContact.getTags() != null) {
                for (Tag tag : this.mContact.getTags()) {
                    // Only non-private tags are preselected for the public tag picker, which is
                    // opened with the flag false.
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

            if (this.mContact == null || !canEdit()) {
                return;
            }
            OpenIntentUtilty.openSelectPartner(this, 31, this.mContact
                            .getParterIds(), getString(R.string.title_activity_select_user_parter),
                    canEdit() ? 3 : 1);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.fv_contact_attachment) { // 附件
            if (this.mContact == null || !canEdit()) {
                return;
            }
            // The attachment screen is reused with task-named extra keys. MODULE marks the items
            // as belonging to a contact.
            ArrayList<Attachment> attachments = this.mContact
                    .getAttachments();
            Intent intent = new Intent(mContext, AttachmentActivity.class);
            intent.putExtra("EXTRA_TASK_ID", this.mContact.getId());
            intent.putExtra("EXTRA_TASK_ATTACHMENT", attachments);
            intent.putExtra("EXTRA_TASK_CAN_EDIT", canEdit());
            intent.putExtra("MODULE", com.zalmevel.teams.model.Module.contact);
            startActivityForResult(intent,
                    32);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        } else if (id == R.id.otherinfo_layout) {
            // Shows or hides the extra information section on each tap.
            toggleOtherInfoViewVisible();
        } else if (id == R.id.ll_common_contact_information_notification_tip) {
            Intent intent = new Intent();
            intent.setClass(this, ContactRepetionActivity.class);
            // The whole contact goes to the duplicate screen, with FROM_WHERE telling it the
            // request came from a contact.
            intent.putExtra("ContactInfo", this.mContact);
            intent.putExtra("FROM_WHERE", "FROM_CONTACT");
            startActivity(intent);
            overridePendingTransition(R.anim.animation_right_in,
                    R.anim.animation_left_out);
        }
    }

}
