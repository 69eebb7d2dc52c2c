package com.zalmevel.teams.activity;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.ContactRemindManage;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CrmSettingPermissionVo;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.CustomerDefaultKey;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Relevance;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Detail screen for a CRM contact. Field visibility follows the hidden default keys, and
 * editability follows canEdit() together with the per-field settings in mSettingMap.
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements
		View.OnClickListener, BottomMenu.OnActionItemClickListener,
		CustomView.CustomViewListenter {
	private Button btn_contactMemorialDay;
	private Button btn_contactRemind;
	private Contact mContact;
	private CustomerManage mCustomerManage;
	private CommonFieldView mFieldView_Attachment;
	private CommonFieldView mFieldView_Chenghu;
	private CommonFieldView mFieldView_Close_Level;
	private CommonFieldView mFieldView_Company;
	private CommonFieldView mFieldView_Content;
	private CommonFieldView mFieldView_Email;
	private CommonFieldView mFieldView_Hobby;
	private FrescoView mFieldView_Icon;
	private CommonFieldView mFieldView_Ime;
	private CommonFieldView mFieldView_Join;
	private CommonFieldView mFieldView_Manager;
	private CommonFieldView mFieldView_MobilePhone;
	private CommonFieldView mFieldView_Name;
	private CommonFieldView mFieldView_PersonalTag;
	private CommonFieldView mFieldView_Phone;
	private CommonFieldView mFieldView_PublicTag;
	private CommonFieldView mFieldView_Role_Relation;
	private CommonFieldView mFieldView_Sex;
	private CommonFieldView mFieldView_Share;
	private CommonFieldView mFieldView_Work;
	private LinearLayout mLlContactAddress;
	private LinearLayout mLlContactInformation;
	private boolean mContactFlag = false;
	private String customerName = "";
	private String mCustomerId, mCustomerName;
	private ArrayList<Relevance> mRelevances;
	/**
	 * Keyed by CRM field name, such as "telephone" or "mobile". A missing entry means no
	 * restriction: the field stays editable if canEdit() allows it, the number is shown in full,
	 * and the call icon is added.
	 */
	private final Map<String, CrmSettingPermissionVo> mSettingMap = new HashMap<String, CrmSettingPermissionVo>();

	/**
	 * The list is always recreated here. A relevance is added only when both the customer id and
	 * name are non-empty; otherwise the list stays empty.
	 */
	private void initCustomerInRelevance() {
		mRelevances = new ArrayList<Relevance>();
		if (!TextUtils.isEmpty(mCustomerId) && !TextUtils.isEmpty(mCustomerName)) {
			Relevance relevance = new Relevance();
			relevance.setTargetId(mCustomerId);
			relevance.setTargetName(mCustomerName);
			mRelevances.add(relevance);
		}
	}

	/**
	 * Two requests are made for the contact module. Only the UI-setting request carries the
	 * callback's id.
	 */
	private void getContactDefaultKey() {
		mCustomerManage
				.getCustomerDefaultKey(com.zalmevel.teams.model.Module.contact);
		mCustomerManage.getCrmUISetting(
				mBaseCustomerManageCallback.getCallbackId(),
				com.zalmevel.teams.model.Module.contact);
	}

	/**
	 * A null list leaves every visibility unchanged. Otherwise each field absent from the hidden
	 * list is set back to VISIBLE, so a later call can re-show a field that an earlier call hid.
	 * Null keys and blank field names are skipped.
	 */
	private void initDefaultKey(ArrayList<CustomerDefaultKey> datas) {
		if (datas == null) {
			return;
		}
		// field names the CRM settings mark as hidden
		ArrayList<String> list = new ArrayList<String>();
		for (CustomerDefaultKey key : datas) {
			if (key == null || TextUtils.isEmpty(key.getFieldName())) {
				continue;
			}
			if (key.isHidden()) {
				list.add(key.getFieldName());
			}
		}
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

	private void initUIFromData(Contact contact) {
		if (contact == null) {
			return;
		}
		setCustomTitle(contact.getUsername());
		mFieldView_Name.setContent(contact.getUsername());
		if (contact.getManager() != null) {
			// Old person views are cleared first so a repeated render does not add a second
			// manager entry.
			mFieldView_Manager.getContentLayout().removeAllViews();
			mFieldView_Manager.getContentLayout().addView(
					setupPersonView(contact.getManager()));
			mFieldView_Manager.setContentVisibility(View.GONE);
		} else {
			mFieldView_Manager.setContent("");
		}
		initContactNewField(contact);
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

		// Only birthday and remember-day entries are counted. For example, three properties of
		// which two are birthdays show "(2)" in red. With no properties the button text is left as
		// it was.
		if (contact.getContactExtendProperties() != null
				&& contact.getContactExtendProperties().size() > 0) {
			int i = 0;
			for (MemorialDayData data : contact.getContactExtendProperties()) {
				if (CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_birthday
						.name().equals(data.getKey())
						|| CusAdvancedSearchEntity.Type_Contact_MemorialDay.importantDay_remeberDay
								.name().equals(data.getKey())) {
					i++;
				}
			}
			btn_contactMemorialDay.setText(Html.fromHtml(getString(R.string.look_over_festival)
					+ "\t"+"<font color=#F44E4E>(" + i + ")</font>"));

		}
		// If the customer is not found locally, the company field falls back to customerName.
		if (!TextUtils.isEmpty(mCustomerId)) {
			Customer customer = mCustomerManage.loadCustomer(mCustomerId);
			if (customer == null) {
				mFieldView_Company.setContent(customerName);
			} else {
				mFieldView_Company.setContent(customer.getName());
			}
		}
		// A non-null mCustomerName overrides whatever the customer lookup above put in the company
		// field, even when it is an empty string.
		if (mCustomerName != null) {
			mFieldView_Company.setContent(mCustomerName);
		}
		// The more icon is offered when mContactFlag is set, even if the user cannot edit.
		mFieldView_Company
				.setMoreIconVisibility((mContactFlag || canEdit()) ? View.VISIBLE
						: View.GONE);
		// The reminder list is requested only when the contact has a customer, using that
		// customer's manager.
		if (contact.getCustomer() != null) {
			ContactRemindManage.getInstance(this).getContactRemindList(1L,
					contact.getCustomer().getManager(),
					contact.getCustomer(), contact);

		}
		if (canEdit()) {
			Drawable drawable = ContextCompat.getDrawable(this, R.drawable.common_right_back_selector);
			if (null != drawable){
				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			}

			// If the drawable could not be loaded, null clears the right-hand drawable slot of
			// both buttons.
			btn_contactRemind.setCompoundDrawables(null, null, drawable, null);
			btn_contactMemorialDay.setCompoundDrawables(null, null, drawable, null);
		}
		if (mContact != null) {
			mFieldView_Icon.setScaleType(ImageView.ScaleType.FIT_XY);
			FrescoView.displayRoundImageByPhotoId(mFieldView_Icon,mContext,
					mContact.getUsername(), mContact.getHeadimgsmall());

		} else {
			mFieldView_Icon.setImageResource(R.drawable.ic_user_icon);
		}

		initBottomMenu();

	}

	/**
	 * Attachments and tags are read from mContact, not from the contact argument, so mContact must
	 * already be set when this runs.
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

		dealContactTypeAndAddressView();
		dealRoleRelationView();
		dealCloseLevelView();
		dealSexView();
		dealHobbyView();
		dealContentView();

	}

	private void initTel(final Contact contact) {
		if (contact == null) {
			return;
		}
		// Clearing first keeps rows from stacking when the contact is rendered again. It also
		// removes a stale number when the new one is empty.
		mFieldView_Phone.getContentLayout().removeAllViews();
		mFieldView_Phone.setPermission(canEdit());
		final CrmSettingPermissionVo setting = mSettingMap
				.get("telephone");
		// canEdit() is checked first, so a setting that allows editing cannot re-enable the row
		// for a user who may not edit.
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
				// A show length of 0 passes the number's full length. For an 11-digit number, 11
				// goes to dealHideString. Any other value passes the setting's length instead.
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
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen item is handled by onphoneselect. Tapping outside the dialog
					// dismisses it.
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
			// With a setting present, the call icon appears if the number may be viewed, or if
			// both the user and the setting allow editing. So a masked number can still offer the
			// call icon. With no setting, the icon is always added.
			if (setting != null) {
				if (setting.isViewFlag() || (canEdit() && setting.isEditFlag())){
					ll.addView(image);
				}
			} else{
				ll.addView(image);
			}
			rel.addView(ll);
			// ALIGN_PARENT_RIGHT pins the number and icon row to the right edge of the field.
			ll.setLayoutParams(lpright);

			// The number row is shown through the content layout, so the plain content text is
			// hidden and the hint emptied. An empty number falls back to the "undefined" hint
			// instead.
			mFieldView_Phone.getContentLayout().addView(rel);
			mFieldView_Phone.setContentHint(R.string.empty);
			mFieldView_Phone.setContentVisibility(View.GONE);
		} else {
			mFieldView_Phone.setContentHint(R.string.empty_undefined);
		}
	}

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
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// The mobile dialog uses its own item array and title, and the selection goes
					// to onmobileeselect rather than the telephone handler.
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
			mFieldView_MobilePhone.setContentVisibility(View.GONE);
			mFieldView_MobilePhone.setContentHint(R.string.empty);
		} else {
			mFieldView_MobilePhone.setContentHint(R.string.empty_undefined);
		}

	}

}
