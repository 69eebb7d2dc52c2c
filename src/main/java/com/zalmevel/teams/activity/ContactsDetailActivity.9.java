package com.zalmevel.teams.activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAddressAdapter;
import com.zalmevel.teams.adapter.ContactInformationAdapter;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactAttribute;
import com.zalmevel.teams.model.ContactAttribute.Type_Contact_Role_Relation;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.CusAdvancedSearchEntity.Type_Define_Contact;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one contact's fields. Each field looks up its permission in mSettingMap by a fixed key,
 * and a key that is missing grants both viewing and editing. Form changes from the embedded
 * CustomView come back through the CustomViewListenter callbacks.
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements
        View.OnClickListener, BottomMenu.OnActionItemClickListener, CustomView.CustomViewListenter {

    private CommonFieldView mFieldView_Chenghu;
    private CommonFieldView mFieldView_Sex;
    private CommonFieldView mFieldView_Content;
    private CommonFieldView mFieldView_Close_Level;
    private CommonFieldView mFieldView_Hobby;
    private CommonFieldView mFieldView_Work;
    private CommonFieldView mFieldView_Email;
    private CommonFieldView mFieldView_Role_Relation;

    private Contact mContact = null;

    /**
     * Final, so the instance never changes; it is cleared and refilled in place by
     * dealContactTypeAndAddressView.
     */
    private final ArrayList<MemorialDayData> informationData = new ArrayList<>();
    /**
     * Final, so the instance never changes; it is cleared and refilled in place by
     * dealContactTypeAndAddressView.
     */
    private final ArrayList<MemorialDayData> addressData = new ArrayList<>();
    private ContactAddressAdapter addressAdapter;
    private ContactInformationAdapter informationAdapter;
    private ImageView iv_add_information;
    private ImageView iv_add_address;
    private RecyclerView rv_contact_information;
    private RecyclerView rv_contact_address;
    /**
     * Keyed by the field names used below: "email", "call", "title", "content", "interest", "sex",
     * "close_level", "role_relation", "contact_type" and "contact_address". An absent key counts
     * as full access.
     */
    private final Map<String, CrmSettingPermissionVo> mSettingMap = new HashMap<>();

    private CustomView customView;




    /**
     * Sends form field values for this contact. Nothing is sent when adds is null or no customView
     * is attached. A contact with a form data id saves adds through saveFormField. One without a
     * form data id creates the form data from updates instead, replacing the adds set a few lines
     * below. Both calls report under formManageCallback's callback id.
     */
    private void saveFormata(String fieldId, ArrayList<FormDataDetail> adds,ArrayList<FormDataDetail> updates){
        if (adds != null) {
            FormData formdata = FormData.newInstance();
            if (!TextUtils.isEmpty(mContact.getFormDataId())) {
                formdata.setId(mContact.getFormDataId());
            }

            // The id may already be set, but returning here sends nothing and drops the half-built
            // FormData.
            if (customView == null){
                return;
            }

            formdata.setForm(customView.getmFlowform().getFrom());
            FormLayout formlayout = FormLayout.newInstance();
            formlayout.setId(customView.getmFlowform().getFormlayoutId());
            formdata.setFormLayout(formlayout);
            // Copied into a new ArrayList, so later changes to the caller's list do not reach this
            // FormData.
            formdata.setDataDetails(new ArrayList<FormDataDetail>(adds));


            if (!TextUtils.isEmpty(mContact.getFormDataId())) {
                FormManage.getInstance(this).saveFormField(
                        formManageCallback.getCallbackId(), formdata,
                        Module.contact, fieldId);
            } else {
                formdata.setDataDetails(updates);
                FormManage.getInstance(this).CustomFormDataCreate(
                        formManageCallback.getCallbackId(), formdata,
                        Module.contact, fieldId);
            }

        }
    }

    @Override
    public void onCapturePhotoFromCamera() {

        doCapturePhotoFromCamera();
    }

    @Override
    public void onSaveFormata(String fieldId, ArrayList<FormDataDetail> adds,ArrayList<FormDataDetail>updates) {
        // The field-scoped save goes through saveFormata, which needs customView to be set.
        saveFormata(fieldId,adds,updates);
    }

    @Override
    public void onSaveFormata(FormDataDetail adds,ArrayList<FormDataDetail>updates) {
        saveFormata(adds,updates);
    }

    @Override
    public void onSaveFormata(ArrayList<FormDataDetail> adds,ArrayList<FormDataDetail>updates) {
        saveFormDataDetail(adds,updates);
    }

    /**
     * Only builds the Intent for SelectListDataActivity, and the caller decides how to start it.
     * The extras carry the title, the choices and the current selection.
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
     * This sets the pattern shared by the single fields below. A missing setting in mSettingMap
     * means full access. With view rights, the raw value is shown only when non-empty; an empty or
     * null value leaves the previous text in place. Without view rights, a non-null value is shown
     * in the masked form Utility.dealHideString builds over its full length. Then canEdit() false
     * always disables the field. Otherwise the setting's edit flag decides, and a null setting
     * counts as editable.
     */
    private void dealEmailView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap.get("email");

        if (tmp == null || tmp.isViewFlag()) {
            String strEmail = mContact.getEmail();
            if (!TextUtils.isEmpty(strEmail)) {
                mFieldView_Email.setContent(mContact.getEmail());
            }
        } else {
            if (mContact.getEmail() != null) {
                String strEmail = Utility.dealHideString(mContact.getEmail(),
                        mContact.getEmail().length());
                mFieldView_Email.setContent(strEmail);
            }
        }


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
     * Same rules as the email field, using the "call" setting for mFieldView_Chenghu.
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
     * Same rules as the email field, using the "title" setting for mFieldView_Work.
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
     * Unlike the other fields, rights here only toggle the more icon. setEnabled is never called,
     * so the field keeps whatever enabled state it already has.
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

        if (!canEdit()) {
            mFieldView_Content.setMoreIconVisibility(View.GONE);
        } else if (tmp == null || tmp.isEditFlag()) {
            mFieldView_Content.setMoreIconVisibility(View.VISIBLE);
        }else {
            mFieldView_Content.setMoreIconVisibility(View.GONE);
        }
    }

    /**
     * Same rules as the email field, using the "interest" setting for mFieldView_Hobby.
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
     * Sex 0, 1 and 2 map to the unknown, male and female labels. Any other value leaves the field
     * text unchanged.
     */
    private void dealSexView() {
        if (mContact == null) {
            return;
        }

        CrmSettingPermissionVo tmp = mSettingMap
                .get("sex");

        int strSex;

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

            // With sex 0 and no view right, the field text is left as it was.
            if (mContact.getSex() != 0) {
                String strsex = Utility.dealHideString(
                        getResourcesString(R.string.select_user_unknow), getResourcesString(R.string.select_user_unknow)
                                .length());
                mFieldView_Sex.setContent(strsex);
            }
        }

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
     * The "close_level" setting governs this field. A null setting gives view and edit rights as
     * for email.
     */
    private void dealCloseLevelView() {
        if (mContact == null) {
            return;
        }
        CrmSettingPermissionVo tmp = mSettingMap
                .get("close_level");

        // A null level shows the "first" label, so a contact without a level reads as that level.
        if (tmp == null || tmp.isViewFlag()) {
            if (mContact.getCloseLevel() != null) {
                ContactAttribute.Type_Contact_Close_Level t;
                String closeLevel = mContact.getCloseLevel();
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
                mFieldView_Close_Level
                        .setContent(getResourcesString(ContactAttribute.Type_Contact_Close_Level.first.getDescribe()));
            }
        } else {

            // The stored key itself is masked, so the masked length follows the key, not the
            // translated label. For example, "good_friend" is masked over 11 characters.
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
     * The "role_relation" setting governs this field. A null setting gives view and edit rights as
     * for email.
     */
    private void dealRoleRelationView() {
        if (mContact == null) {
            return;
        }

        CrmSettingPermissionVo tmp = mSettingMap
                .get("role_relation");

        // A null relation shows the "common" label.
        if (tmp == null || tmp.isViewFlag()) {
            if (mContact.getRoleRelation() != null) {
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
            // The stored key itself is masked, not the translated label, so the masked length
            // follows the key.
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
     * Splits the contact's extended properties into the number list and the address list. It masks
     * values the settings do not allow to be viewed, then refreshes the add buttons and both
     * adapters. It does nothing without a contact.
     */
    private void dealContactTypeAndAddressView() {

        if (mContact == null) {
            return;
        }

        CrmSettingPermissionVo infomationPermission = mSettingMap.get("contact_type");
        CrmSettingPermissionVo addressPermission = mSettingMap.get("contact_address");

        ArrayList<MemorialDayData> contactExtendProperties = mContact
                .getContactExtendProperties();

        // Both lists are cleared only when the contact has extended properties. With a null list
        // the rows from an earlier call stay, yet the add buttons and adapters below are still
        // refreshed.
        if (contactExtendProperties != null) {
            addressData.clear();
            informationData.clear();

            // Null entries and entries whose key is in neither group are skipped, so they appear
            // in no list. Within each list the contact's own order is kept.
            for (int i = 0; i < contactExtendProperties.size(); i++) {
                if (contactExtendProperties.get(i) != null) {
                    // Home and office addresses go to addressData under the "contact_address"
                    // setting. The nine number keys below go to informationData under
                    // "contact_type".
                    if (Type_Define_Contact.contactAddress_homeAddress.name()
                            .equals(contactExtendProperties.get(i).getKey())
                            || Type_Define_Contact.contactAddress_officeAddress
                            .name().equals(
                                    contactExtendProperties.get(i).getKey())) {

                        // Visible values are written back unchanged. In the other branch the
                        // masked text replaces the value inside the same entry through setValue,
                        // so the entry stays masked after this method returns, and a second call
                        // masks the masked text again.
                        if (addressPermission == null || addressPermission.isViewFlag()) {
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
                        informationData.add(contactExtendProperties.get(i));
                    }
                }
            }

            // Both lists become visible whenever properties exist, even if a list ends up empty.
            rv_contact_information
                    .setVisibility(View.VISIBLE);
            rv_contact_address.setVisibility(View.VISIBLE);
        }


        // The add buttons are hidden only when a setting exists with its edit flag off. canEdit()
        // is not consulted here, unlike the single fields.
        if (infomationPermission != null && !infomationPermission.isEditFlag()){
            iv_add_information.setVisibility(View.GONE);
        }else {
            iv_add_information.setVisibility(View.VISIBLE);
        }


        if (addressPermission != null && !addressPermission.isEditFlag()){
            iv_add_address.setVisibility(View.GONE);
        }else{
            iv_add_address.setVisibility(View.VISIBLE);
        }

        // Permissions reach the adapters before notifyDataSetChanged, so the redraw uses the
        // current settings.
        informationAdapter.setSettingPermissionVo(infomationPermission);
        addressAdapter.setSettingPermissionVo(addressPermission);
        informationAdapter.notifyDataSetChanged();
        addressAdapter.notifyDataSetChanged();
    }

}
