package com.zalmevel.teams.activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.ContactAddressAdapter;
import com.zalmevel.teams.adapter.ContactInformationAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.RecyclerViewItemDecoration;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.BottomMenu;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.custom.RelevantCardView;
import com.zalmevel.teams.custom.form.CustomView;
import com.zalmevel.teams.customer.contactinterface.RecyclerViewItemClick;
import com.zalmevel.teams.fragment.CommentFragment;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.CusAdvancedSearchEntity;
import com.zalmevel.teams.model.InternetOperation;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Relevance;
import com.zalmevel.teams.model.RelevanceAndMainLine;
import com.zalmevel.teams.model.WidgetReturnValue;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a single contact, identified by mContactId. It handles field taps, bottom-menu
 * actions and custom form widgets.
 */
public class ContactsDetailActivity extends SwipeBaseActivity implements
		View.OnClickListener , BottomMenu.OnActionItemClickListener ,CustomView.CustomViewListenter{
	private  String mContactId;
	private  String mRelateObjectId;
	private  com.zalmevel.teams.model.Module mRelateObjectModule;
	private CustomerManage mCustomerManage;

	private Contact mContact;
	private RelevanceAndMainLine mRelevanceAndMainLine;

	private RelevantCardView mRelevantCardView;

	private RelativeLayout mFieldView_Avatar;
	private CommonFieldView mFieldView_Name;
	private CommonFieldView mFieldView_Manager;
	private CommonFieldView mFieldView_Company;
	private CommonFieldView mFieldView_Chenghu;
	private CommonFieldView mFieldView_Email;
	private CommonFieldView mFieldView_Ime;
	private CommonFieldView mFieldView_MobilePhone;
	private CommonFieldView mFieldView_Phone;
	private CommonFieldView mFieldView_Work;
	private CommonFieldView mFieldView_Role_Relation;
	private CommonFieldView mFieldView_Close_Level;
	private CommonFieldView mFieldView_Sex;
	private CommonFieldView mFieldView_Hobby;
	private CommonFieldView mFieldView_Content;
	private CommonFieldView mFieldView_Share;
	private CommonFieldView mFieldView_Join;
	private CommonFieldView mFieldView_PersonalTag;
	private CommonFieldView mFieldView_PublicTag;
	private CommonFieldView mFieldView_Attachment;
	private BottomMenu mBottomMenu;
	private CommentFragment feedbackFragment;

	private RecyclerView rv_contact_information;
	private ImageView iv_add_information;
	private RecyclerView rv_contact_address;
	private ImageView iv_add_address;


	private ContactInformationAdapter informationAdapter;
	private final ArrayList<MemorialDayData> informationData = new ArrayList<MemorialDayData>();

	private ContactAddressAdapter addressAdapter;
	private final ArrayList<MemorialDayData> addressData = new ArrayList<MemorialDayData>();
	private LinearLayout otherinfo_layout;

	private TextView currentTitleView;
	private TextView currentValueView;

	/**
	 * -1 marks that no information or address row is selected.
	 */
	private int mInfoPosition = -1;
	private int mAddressPosition = -1;

	private CustomView customView;

	/**
	 * Every field view, the adapters, the bottom menu and the feedback fragment must already be
	 * initialised. Each one is dereferenced here without a null check.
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

		// A comment refresh reloads the default keys first and then the full contact.
		feedbackFragment.setOnRefreshCallback(new CommentFragment.IRefreshCallback() {
			@Override
			public void onRefresh() {
				getContactDefaultKey();
				getContactInfo(mContactId);
			}
		});

		mRelevantCardView
				.setOnRelevantClickListener(new RelevantCardView.OnRelevantClickListener() {
					@Override
					public void onRelevantClick(com.zalmevel.teams.model.Module module,
												List<Relevance> relevances) {
						// Relevance editing needs both the loaded contact and its relevance data.
						// Taps made before loading finishes are ignored.
						if (mContact == null || mRelevanceAndMainLine == null) {
							return;
						}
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
						startActivityForResult(mIntent, 41);
						overridePendingTransition(R.anim.animation_right_in,
								R.anim.animation_left_out);
					}

					@Override
					public void onEmptyRelevantClick(com.zalmevel.teams.model.Module module) {
						if (mContact == null || mRelevanceAndMainLine == null) {
							return;
						}
						// Adding a relevance is blocked when the payment check fails. Opening
						// existing relevances is not checked.
						if (!ETeamsApplication.getInstance().checkPayInfo()) {
							return;
						}
						if (mContact == null) {
							return;
						}
						// Request code 10086 is shared by relevance selection and main-line
						// selection.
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
						CommonSelectActivity.startCommonSelectActivity(
								ContactsDetailActivity.this,
								10086,
								com.zalmevel.teams.model.Module.contact, com.zalmevel.teams.model.Module.mainline,
								mContact.getId(), null, false, true, false);
					}
				});

		// addItemDecoration appends rather than replaces. Calling this method twice would draw
		// each divider twice.
		rv_contact_address.addItemDecoration(new RecyclerViewItemDecoration(mContext,1));
		rv_contact_information.addItemDecoration(new RecyclerViewItemDecoration(mContext,1));

		informationAdapter.setItemClickListener(new RecyclerViewItemClick() {
			@Override
			public void onItemClick(int position) {
			}

			@Override
			public void onTitleItemClick(final TextView tv, final int position) {
				final ArrayList<String> list = new ArrayList<>();
				// Remember which row was tapped, because the chosen value comes back later through
				// onActivityResult. -1 means no row has been picked yet.
				mInfoPosition = position;
				for (CusAdvancedSearchEntity.Type_Contact_Information contact_Information : CusAdvancedSearchEntity.Type_Contact_Information
						.values()) {
					// The choices follow the enum's declaration order, each translated through its
					// string resource.
					list.add(getResourcesString(contact_Information.getDescribe()));
				}
				Intent intent = gotoSelectDataList(getResourcesString(R.string.str_contact_detail_information), list, tv.getText().toString());
				// Request code 43 is also used by the address title picker. Only this boolean
				// extra and the position extra tell the two requests apart.
				intent.putExtra("IS_FROM_CONTACT_INFORMATION", true);
				intent.putExtra("CONTACT_ITME_POSITION", position);
				// Keep the tapped view, because the selection arrives asynchronously after the
				// picker closes.
				currentTitleView = tv;
				startActivityForResult(intent,43);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
			}

			@Override
			public void onValueItemClick(final TextView title,final TextView tv,final int position) {
				// Keep the tapped view and its row for the request-44 result. The information and
				// address lists both use that request code.
				currentValueView =tv;
				mInfoPosition = position;
				// The hint is the generic input prompt followed by the row's current title text.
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
							// Read the row before removing it. Only rows that already have a
							// server id send a DELETE. Rows added on this screen and never saved
							// have no id, so they are just dropped from the list.
							if(informationData.get(position) != null && !TextUtils.isEmpty(informationData.get(position).getId()) ){
								mCustomerManage.updateContactExtendProperty(mBaseCustomerManageCallback.getCallbackId(),
										informationData.get(position), InternetOperation.DELETE);
							}
							informationData.remove(position);
							informationAdapter.closeMenu();
							informationAdapter.notifyItemRemoved(position);
						}
					});

			}
		});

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
				// Shares request code 43 with the information title picker. This flag marks the
				// request as coming from the address list.
				intent.putExtra("IS_FROM_CONTACT_ADDRESS", true);
				intent.putExtra("CONTACT_ITME_POSITION", position);
				currentTitleView = tv;
				mAddressPosition = position;
				startActivityForResult(intent,43);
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
							// Same rule as the information list: send a server DELETE only for
							// rows with an id. Otherwise the row is removed locally only.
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

	private void getContactInfo(String contactId) {
		// A null or empty id does nothing, and no progress dialog is shown. The dialog is only
		// opened when a request is actually sent.
		if(!TextUtils.isEmpty(contactId)){
			showProgressDialog(true);
			mCustomerManage
					.getSingleContact(contactId, mRelateObjectId,mRelateObjectModule);
		}
	}

	private void getContactRelevant(String contactId) {
		// Same guard as getContactInfo: no request and no progress dialog for a missing id.
		if(!TextUtils.isEmpty(contactId)) {
			showProgressDialog(true);
			mCustomerManage.getContactRelevances(
					mBaseCustomerManageCallback.getCallbackId(), contactId);
		}
	}

	/**
	 * Returns true when there is no custom form. Otherwise it returns false and shows a dialog if
	 * a mandatory widget is unfilled. The format-specific message is shown in preference to the
	 * plain one.
	 */
	private boolean verifyWidget() {
		if( customView != null ) {
			WidgetReturnValue widgetReturnValue = customView.checkmandatory();
			if(!widgetReturnValue.isNotEmpty()){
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is the back key; stay on the page while mandatory fields are missing
		if (keyCode == 4 && event.getRepeatCount() == 0) {
			// Only the first down event of a press is checked. Auto-repeats of a held key go
			// straight to the default handling.
			if(!verifyWidget()) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// When validation fails, the dialog is already showing. Skipping onBackPressed keeps
			// the page open.
			if(!verifyWidget()) {
				return super.onOptionsItemSelected(item);
			}
			// After a successful check, onBackPressed runs and the item is still passed to the
			// superclass.
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
}
