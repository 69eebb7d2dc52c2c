package com.zalmevel.teams.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.luck.picture.lib.entity.LocalMedia;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactAttribute;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.InternetOperation;
import com.zalmevel.teams.model.Mainline;
import com.zalmevel.teams.model.MainlineLink;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RelevanceAndMainLine;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.Tag;
import com.zalmevel.teams.model.TagLink;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人详情界面
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements View.OnClickListener,
		BottomMenu.OnActionItemClickListener, CustomView.CustomViewListenter {
	private static final String TAG;

	private CommentFragment feedbackFragment;
	
	/**
	 * 头像FrescoView
	 */
	private FrescoView mFieldView_Icon;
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
	 * 角色关系
	 */
	private CommonFieldView mFieldView_Role_Relation;

	/**
	 * 亲密程度
	 */
	private CommonFieldView mFieldView_Close_Level;

	/**
	 * 称呼
	 */
	private CommonFieldView mFieldView_Chenghu;
	/**
	 * 性别
	 */
	private CommonFieldView mFieldView_Sex;
	/**
	 * 兴趣爱好
	 */
	private CommonFieldView mFieldView_Hobby;
	/**
	 * 其它说明
	 */
	private CommonFieldView mFieldView_Content;
	
	private CommonFieldView mFieldView_Ime;
	/**
	 * 邮箱
	 */
	private CommonFieldView mFieldView_Email;
	
	private RelevantCardView mRelevantCardView;

	private CustomerManage mCustomerManage;
	private MainlineManage mMainlineManage;
	private TagManage mTagManage;
	private EmployeeManage mEmployeeManage;
	
	private String mContactId;

	private ArrayList<Relevance> mRelevances;
	
	private Customer mCustomer;
	private String mCustomerId;
	private String mCustomerName;
	private Contact mContact;
	
	private RelevanceAndMainLine mRelevanceAndMainLine;

	private CustomView customView;
	
	/**
	 * Holds the image to crop between the pick or capture result (13 or 14) and the crop result
	 * (15). The crop result reads it from here, not from the returned intent.
	 */
	private Uri logoImageCropUri;
	
	private Button btn_contactMemorialDay;
	/**
	 * Rows of the contact's extra information, indexed by the position the item editor sends back.
	 * Each entry is changed in place, then sent whole to updateContactExtendProperty.
	 */
	private final ArrayList<MemorialDayData> informationData = new ArrayList<MemorialDayData>();
	private final ArrayList<MemorialDayData> addressData = new ArrayList<MemorialDayData>();
	
	/**
	 * Index of the information item whose type was last chosen (request 43), or -1 while none is.
	 * Request 44 writes the edited value into that item.
	 */
	private int mInfoPosition = -1;
	/**
	 * Same as mInfoPosition, for the address list.
	 */
	private int mAddressPosition = -1;
	/**
	 * Title and value views of the item being edited. Requests 43 and 44 write the chosen type and
	 * value into them; either may be null, and then only the data is updated.
	 */
	private TextView currentTitleView,currentValueView;

    /**
     * Routes every result back to this screen by request code. Code 45 runs whatever the result
     * code is; every other code is handled only on RESULT_OK, and a cancel is just logged. Most
     * branches return early when the intent is null, because they read their values from its
     * extras.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 45://修改头像
                if (resultCode == RESULT_OK && data != null) {
                    // The picture selector returns its choice as a serializable list under this
                    // key; only the first item is used.
                    List<LocalMedia> result = (List<LocalMedia>) data.getSerializableExtra("extra_result_media");
                    if (result != null && result.size() > 0) {
                        Uri uri = Uri.fromFile(new File(result.get(0).getFinalPath()));
                        // The new avatar is shown from the local file at once, before the upload
                        // finishes, so a failed upload leaves the screen showing a photo the
                        // server does not have.
                        mFieldView_Icon.setImageURI(uri);
                        // The upload runs on its own thread so the file read and network call stay
                        // off the main thread. Any exception is only printed, and the user is not
                        // told.
                        Thread changeThread = new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    File file = new File(result.get(0).getFinalPath());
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
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        case 43:
                            if (data == null) {
                                return;
                            }
                            // value must be non-null, because it is compared with equals below.
                            // The selected label is matched to a type by its displayed text, so
                            // label and resource string must match exactly.
                            String value = data.getStringExtra("DATA_SELECT");
                            boolean informationType = data.getBooleanExtra("IS_FROM_CONTACT_INFORMATION", false);
                            boolean addressType = data.getBooleanExtra("IS_FROM_CONTACT_ADDRESS", false);
                            // Defaults to 0 when the extra is missing, so a result without a
                            // position changes the first item.
                            int contact_itme_position = data.getIntExtra("CONTACT_ITME_POSITION", 0);
                            if (informationType) {
                                // Remembered so the value edit that follows (request 44) goes to
                                // the same item.
                                mInfoPosition = contact_itme_position;
                                for (CusAdvancedSearchEntity.Type_Contact_Information type : CusAdvancedSearchEntity.Type_Contact_Information
                                        .values()) {
                                    if (value.equals(getResourcesString(type.getDescribe()))) {
                                        informationData.get(contact_itme_position).setKey(type.name());
                                        // An item that still has no value only had its type
                                        // chosen. It is sent as DELETE, not UPDATE, so no empty
                                        // entry stays on the server.
                                        if(!TextUtils.isEmpty(informationData.get(contact_itme_position).getValue())){
                                            mCustomerManage.updateContactExtendProperty(
                                                    mBaseCustomerManageCallback.getCallbackId(),
                                                    informationData.get(contact_itme_position), InternetOperation.UPDATE);

                                        }else{
                                            mCustomerManage.updateContactExtendProperty(
                                                    mBaseCustomerManageCallback.getCallbackId(),
                                                    informationData.get(contact_itme_position), InternetOperation.DELETE);
                                        }
                                        // Only the first type whose description matches is
                                        // applied.
                                        break;
                                    }
                                }
                            } else if (addressType) {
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
                            // The title view shows the chosen label even when no type matched it.
                            if (currentTitleView != null) {
                                currentTitleView.setText(value);
                            }
                            break;
                        case 44:
                            if (data != null) {
                                String memorialday = data.getStringExtra("TASK_TITLE");
                                // Both lists are checked, so if an information position and an
                                // address position are both set, one edit writes the same value
                                // into both items.
                                if (mInfoPosition != -1 && informationData.get(mInfoPosition) != null) {
                                    // The check must run before setValue. An item that had no
                                    // value yet is new to the server and goes as INSERT; one that
                                    // already had a value goes as UPDATE.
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
                                if (currentValueView != null) {
                                    currentValueView.setText(memorialday);
                                }
                            }
                            break;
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

                            // These request codes belong to the embedded custom form, which gets
                            // the raw result unchanged.
                            if (customView != null) {
                                customView.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        case 32:
                            if (data == null) {
                                return;
                            }
                            ArrayList result = (ArrayList) data
                                    .getSerializableExtra("EXTRA_ATTACHMENT_VIEW_LIST");
                            // The view is refreshed even when the list is null, while the contact
                            // keeps its old attachments.
                            if (result != null)
                                mContact.setAttachments(result);
                            setupAttachmentsView(result);
                            break;
                        case 40:
                            if (data == null) {
                                return;
                            }
                            ArrayList<Relevance> relevanceObjects = (ArrayList<Relevance>) data
                                    .getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                            // The previous relevances go in as well, so the card can work out what
                            // was added and what was removed.
                            mRelevantCardView.modifyRelevances(mContact.getId(), relevanceObjects,
                                    mRelevanceAndMainLine.getRelevances(), Module.contact);
                            break;
                        case 10086:
                            // 关联项选择返回
                            if (data == null || data.getExtras() == null) {
                                return;
                            }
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
                            // A mainline selection replaces the contact's mainlines completely.
                            // Every other module's selection is added to the existing relevances.
                            if (module == Module.mainline) {
                                mMainlineManage.editLinkMainline(selectedIds, mContact.getId(), Module.contact);
                                ArrayList<Mainline> selectedMainlines = new ArrayList<Mainline>();
                                // The picker returns Relevance objects; each becomes a Mainline
                                // that keeps only the target id and name.
                                for (Relevance relevance : selectedRelevances) {
                                    Mainline mainline = new Mainline();
                                    mainline.setId(relevance.getTargetId());
                                    mainline.setName(relevance.getTargetName());
                                    selectedMainlines.add(mainline);
                                }
                                mRelevanceAndMainLine.setMainlines(selectedMainlines);
                                mRelevantCardView.setMainLines(selectedMainlines);
                                // Leaves the case here, so mainlines are never also added as
                                // relevances.
                                break;
                            }
                            if (mRelevanceAndMainLine.getRelevances() == null) {
                                mRelevanceAndMainLine.setRelevances(new ArrayList<Relevance>());
                            }
                            ArrayList<Relevance> relevances = mRelevanceAndMainLine.getRelevances();
                            // Appends without checking, so an item picked again shows up twice.
                            relevances.addAll(selectedRelevances);
                            mRelevantCardView.modifyRelevances(mContact.getId(), relevances, Module.contact);
                            break;
                        case 41:
                            if (data == null) {
                                return;
                            }
                            // The manager may not have been created yet when this result arrives,
                            // so it is fetched here.
                            if(mMainlineManage == null){
                                mMainlineManage = MainlineManage.getInstance(mContext);
                            }
                            ArrayList<String> mainlineIds_New = data
                                    .getStringArrayListExtra("EXTRA_CUSTOMERDETAILINFO_NEW");
                            // All of this contact's mainline links are removed first and then
                            // rebuilt from the returned ids. The new list is the whole set, not a
                            // change to it.
                            mMainlineManage.deleteMainlineLinkByTargetId(mContact.getId());
                            mMainlineManage.editLinkMainline(mainlineIds_New, mContact.getId(),
                                    Module.contact);

                            ArrayList<Mainline> loadMainlineByIDs = new ArrayList<Mainline>();
                            // With no ids returned, the contact ends up with no mainlines and an
                            // empty list is shown.
                            if (mainlineIds_New != null) {
                                for (String taskid : mainlineIds_New) {
                                    MainlineLink mainlineLink = new MainlineLink();
                                    mainlineLink.setMainline(taskid);
                                    mainlineLink.setTargetId(mContact.getId());
                                    mainlineLink.setModule(Module.contact);
                                    mMainlineManage.insertMainlineLink(mainlineLink);
                                }
                                // Ids are joined with commas for the lookup; for example ["a","b"]
                                // becomes "a,b".
                                loadMainlineByIDs = mMainlineManage.loadMainlinesByIds(TextUtils.join(",",mainlineIds_New));
                            }
                            mRelevanceAndMainLine.setMainlines(loadMainlineByIDs);
                            mRelevantCardView.setMainLines(loadMainlineByIDs);
                            break;
                        case 19:
                            if (data == null) {
                                return;
                            }
                            ArrayList<String> primaryEntitys = data.getStringArrayListExtra("USER_IDS");
                            // Only the first selected user becomes the manager; any others are
                            // ignored.
                            if (primaryEntitys == null || primaryEntitys.size() == 0) {
                                return;
                            }
                            if (mContact.getManager() != null) {
                                // Choosing the current manager again does nothing.
                                if (!primaryEntitys.get(0).equals(mContact.getManager().getId())) {
                                    String external = "0";
                                    boolean externalUserId = data.getBooleanExtra("EXTRA_ADD_SHARE_TYPE", false);
                                    // The picker's share-type flag is passed on as "1" when true
                                    // and "0" otherwise.
                                    if (externalUserId) {
                                        external = "1";
                                    }
                                    mContact.setShareEntrys(Utility
                                            .resetShareEntries1(mContact.getShareEntrys(),
                                                    ShareEntry.ShareType.primary, primaryEntitys));
                                    mCustomerManage.modifyContactManager(mContactId,
                                            primaryEntitys.get(0), external);
                                }
                            } else {
                                // A contact with no manager gets one with external always "0". Its
                                // cached share entries are not reset here, unlike in the branch
                                // above.
                                mCustomerManage.modifyContactManager(mContactId,
                                        primaryEntitys.get(0), "0");
                            }
                            break;
                        case 4:
                            if (data == null) {
                                return;
                            }
                            String name = data.getStringExtra("TASK_TITLE");
                            if (name == null) {
                                name = "";
                            }
                            // The field always shows the returned text, but the contact is saved
                            // only if the text changed. updateContact stores it locally;
                            // modifyContact sends only the named field.
                            mFieldView_Name.setContent(name);
                            if (!name.equals(mContact.getUsername())) {
                                mContact.setUsername(name);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "username");

                                //修改缓存列表
                                sendContactsUpdateBroadcast("com.zalmevel.teams.ACTION_REFRESH_CUSTOMER_CONTACTLIST");
                            }
                            break;
                        case 17:
                        case 18:
                            if (data == null) {
                                return;
                            }
                            mRelevances = (ArrayList<Relevance>) data
                                    .getSerializableExtra("EXTRA_RELEVANCE_OBJECTS");
                            if (mRelevances != null) {
                                // A single relevance sets the company. An empty list clears it.
                                // More than one is ignored, so the company cannot hold several
                                // customers.
                                if (mRelevances.size() == 1) {
                                    Relevance company = mRelevances.get(0);
                                    if (company != null) {
                                        mCustomerId = company.getTargetId();
                                        // The comment fragment is retargeted to the new customer
                                        // before the contact is saved.
                                        feedbackFragment.setTargetId(mCustomerId);
                                        if (!TextUtils.isEmpty(mCustomerId))
                                            mCustomer = mCustomerManage.loadCustomer(mCustomerId);
                                        if (mCustomer != null)
                                            mCustomerName = mCustomer.getName();
                                        else
                                            mCustomerName = "";
                                        // The field shows the name that came with the relevance,
                                        // not the name loaded from the customer.
                                        mFieldView_Company.setContent(company.getTargetName());
                                        mContact.setCustomer(mCustomer);
                                        mCustomerManage.updateContact(mContact);
                                        mCustomerManage.modifyContact(mContact, "customer");
                                    }
                                } else if (mRelevances.size() == 0) {
                                    mContact.setCustomer(null);
                                    // An empty target id takes comments away from the old
                                    // customer.
                                    feedbackFragment.setTargetId("");
                                    mCustomerName = "";
                                    mFieldView_Company.setContent("");
                                    mCustomerManage.updateContact(mContact);
                                    mCustomerManage.modifyContact(mContact, "customer");
                                }
                            }
                            break;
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
                        case 8:
                            if (data == null) {
                                return;
                            }
                            String telephone = data.getStringExtra("TASK_TITLE");
                            if (telephone == null) {
                                telephone = "";
                            }
                            if (!telephone.equals(mContact.getTelephone())) {
                                mContact.setTelephone(telephone);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "telephone");
                            }
                            // Phone and mobile are redrawn by initTel and initMobile instead of
                            // setContent, whether the value changed or not.
                            initTel(mContact);
                            break;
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
                            initMobile(mContact);
                            break;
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
                        case 13:
                            if (data == null) {
                                return;
                            }
                            logoImageCropUri = data.getData();
                            // A gallery pick is cropped straight from the returned content URI.
                            startPhotoZoom(logoImageCropUri);
                            break;
                        case 14:
                            // Camera capture writes to <images path>/<contact id>.png. The crop
                            // result saves to that same path, so each contact keeps one avatar
                            // file that every change overwrites.
                            String cropFileName = mContactId + ".png";
                            logoImageCropUri = Uri.fromFile(new File(FileUtils.getImagesPath(), cropFileName));
                            startPhotoZoom(logoImageCropUri);
                            break;
                        case 15:
                            // 裁剪后的头像：保存到本地并上传
                            final Uri imageUri = logoImageCropUri;
                            if (imageUri != null) {
                                mFieldView_Icon.setImageURI(imageUri);
                                Thread cropThread = new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        try {
                                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                                    imageUri);
                                            // A bitmap that cannot be decoded is skipped quietly
                                            // and nothing is uploaded.
                                            if (bitmap == null) {
                                                return;
                                            }
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            // PNG is lossless, so the quality argument of 100 has
                                            // no effect.
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            String photoPath = FileUtils.getImagesPath() + File.separator
                                                    + mContactId + ".png";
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
                        case 20:
                            if (data == null) {
                                return;
                            }
                            String roleRelation = data.getStringExtra("DATA_SELECT");
                            // An empty selection leaves the role unchanged. The label is matched
                            // to a key by its displayed text.
                            if (!TextUtils.isEmpty(roleRelation)) {
                                String relationKey = "";
                                for (ContactAttribute.Type_Contact_Role_Relation item : ContactAttribute.Type_Contact_Role_Relation
                                        .values()) {
                                    if (getResourcesString(item.getDescribe()).equals(roleRelation)) {
                                        // valueOf(item.name()).name() is the same as item.name().
                                        relationKey = ContactAttribute.Type_Contact_Role_Relation
                                                .valueOf(item.name()).name();
                                        break;
                                    }
                                }
                                // A label that matches no role is saved as "common".
                                if(TextUtils.isEmpty(relationKey)){
                                    relationKey = ContactAttribute.Type_Contact_Role_Relation
                                            .valueOf("common").name();
                                }
                                // Unlike the text fields, the role is saved and sent even when it
                                // equals the current one.
                                mContact.setRoleRelation(relationKey);
                                mFieldView_Role_Relation.setContent(roleRelation);
                                mCustomerManage.updateContact(mContact);
                                mCustomerManage.modifyContact(mContact, "roleRelation");
                            }
                            break;
                        case 21:
                            if (data == null) {
                                return;
                            }
                            String closeLevel = data.getStringExtra("DATA_SELECT");
                            if (!TextUtils.isEmpty(closeLevel)) {
                                String Level = "";
                                // There is no break here, so if two levels share a description the
                                // last one wins.
                                for (ContactAttribute.Type_Contact_Close_Level item : ContactAttribute.Type_Contact_Close_Level
                                        .values()) {
                                    if (getResourcesString(item.getDescribe()).equals(closeLevel)) {
                                        Level = ContactAttribute.Type_Contact_Close_Level
                                                .valueOf(item.name()).name();
                                    }
                                }
                                // A label that matches no level is saved as "first".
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
                        case 22:
                            if (data == null) {
                                return;
                            }
                            String sex = data.getStringExtra("DATA_SELECT");
                            if (!TextUtils.isEmpty(sex)) {
                                // Sex is stored as a number: male 1, female 2, anything else 0.
                                int sexI = 0;
                                if (sex.equals(getResourcesString(R.string.str_male))) {
                                    sexI = 1;
                                } else if (sex.equals(getResourcesString(R.string.str_female))) {
                                    sexI = 2;
                                }
                                // Field view and server are updated only when the number changes.
                                // Any unknown label becomes 0, so it does not update a contact
                                // whose value is already 0.
                                if (sexI != mContact.getSex()) {
                                    mContact.setSex(sexI);
                                    mFieldView_Sex.setContent(sex);
                                    mCustomerManage.updateContact(mContact);
                                    mCustomerManage.modifyContact(mContact, "sex");
                                }
                            }
                            break;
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
                            // The same list is applied in three places, in this order: the local
                            // share table, the contact's cached entries, and then the server. The
                            // view is redrawn last.
                            mEmployeeManage.resetShareEntries(mContact.getId(), shareValues,
                                    ShareEntry.ShareType.sharer);
                            mContact.setShareEntrys(Utility.resetShareEntries(
                                    mContact.getShareEntrys(), ShareEntry.ShareType.sharer, shareValues));
                            mEmployeeManage.modifyShareEntries(mContact.getId(), Module.contact,
                                    shareValues, ShareEntry.ShareType.sharer);
                            setupShareView(shareValues);
                            break;
                        case 31:
                            if (data == null) {
                                return;
                            }
                            ArrayList<String> primaryIDs = data.getStringArrayListExtra("USER_IDS");
                            // The local participant entries are reset before the progress dialog
                            // shows and the remote change is sent.
                            mEmployeeManage.resetShareEntity(mContact.getId(), Module.contact, primaryIDs,
                                    ShareEntry.ShareType.participants);
                            showProgressDialog(true);
                            mContact.setShareEntrys(Utility.resetShareEntries1(
                                    mContact.getShareEntrys(), ShareEntry.ShareType.participants, primaryIDs));
                            // The participant view is redrawn from the returned ids before the
                            // server call, so the screen does not wait for it.
                            setupJoinView(primaryIDs);
                            // 修改协作人
                            mEmployeeManage.modifyShareEntry(mContact.getId(), Module.contact,
                                    primaryIDs, ShareEntry.ShareType.participants);
                            break;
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

                            // The tags to show are loaded from the merged ids. Ids are joined with
                            // commas, for example ["1","2"] becomes "1,2".
                            ArrayList<Tag> actuallyTags = mTagManage.loadTagByIds(TextUtils
                                    .join(",", tagIds));

                            // Every tag link of this contact is deleted, then inserted again from
                            // the merged ids.
                            mTagManage.deleteTagLinkByTargetId(mContact.getId());

                            // true marks this as the public tag set; request 34 passes false for
                            // private tags.
                            mTagManage.editRelationTag(tagNames, mContact.getId(), Module.contact,
                                    true);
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

                        case 16:
                            if (data == null) {
                                return;
                            }
                            int memorialday = data.getIntExtra("memorialday", 0);
                            // Shows the memorial-day count in red, in brackets after the label. A
                            // count of 3 gives the label, a tab and a red "(3)"; a missing extra
                            // shows "(0)".
                            String textString = getString(R.string.look_over_festival) + "\t<font color=#F44E4E>" + "(" + memorialday + ")" + "</font>";
                            btn_contactMemorialDay.setText(Html.fromHtml(textString));
                            Contact contactreturn = (Contact) data.getSerializableExtra("EXTRA_CONTACT_OBJECT");
                            // The memorial-day screen may hand back an edited contact, which then
                            // replaces the one held here.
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

}
