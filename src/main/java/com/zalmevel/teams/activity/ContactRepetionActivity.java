/*
 * Shows the records that duplicate the phone numbers, fax, email or site of a customer or contact
 * passed in the launching intent. onCreate registers one callback with CustomerManage, then asks
 * it to check the customer and/or the contact. The callback drops replies carrying another
 * callback id and hands the rest to initData, which rebuilds a customer section and a contact
 * section, each hidden when its list is empty. Every row lists related details followed by the
 * duplicated fields in a highlight colour. onDestroy unregisters the callback.
 */
package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactorRepetionVo;
import com.zalmevel.teams.model.Customer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 联系人重复信息
 */
public class ContactRepetionActivity extends SwipeBaseActivity {

	private TextView mCustomerTitleTextView;
	private View mCustomerTitleLine;
	private LinearLayout mCustomerAddLinearlayout;
	private TextView mContactorTitleTextView;
	private View mContactorTitleLine;
	private LinearLayout mContactorAddLinearlayout;
	private CustomerManage mCustomerManage;
	/**
	 * Intent extra key; of its values, only FROM_CUSTOMER is ever compared here, so any other or
	 * missing value gives the non-customer titles and hides the compare line.
	 */
	public static final String FROM_WHERE = "FROM_WHERE";
	public static final String FROM_CONTACT = "FROM_CONTACT";
	public static final String FROM_CUSTOMER = "FROM_CUSTOMER";
	private String mFromWhere;
	/**
	 * Both come from intent extras. They drive the checks in onCreate, supply the fallback name in
	 * presentName and the fallback customer id when opening a contact.
	 */
	private Customer mCustomer;
	private Contact mContact;

	/**
	 * One callback serves both checks, so both replies share its id and each reply rebuilds the
	 * whole screen.
	 */
	private BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
		public void onShowRepeatCustomerOrContactInformation(long callbackId, ContactorRepetionVo vo) {
			super.onShowRepeatCustomerOrContactInformation(callbackId, vo);
			// Replies addressed to other callback ids are ignored.
			if (callbackId != getCallbackId()) {
				return;
			}
			// A null result leaves the views as they were.
			if (vo != null) {
				initData(vo);
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_repetion_layout);
		setHomeAsBackImage();
		setCustomTitle(getString(R.string.customer_repetion_title));
		initView();
		mCustomerManage = CustomerManage.getInstance(this);
		// Registered before the checks below are issued, so a reply delivered through the listener
		// finds the callback in place.
		mCustomerManage.regCustomerManageListener(callback);
		mCustomer = (Customer) getIntent().getSerializableExtra("CustomerInfo");
		mContact = (Contact) getIntent().getSerializableExtra("ContactInfo");
		mFromWhere = getIntent().getStringExtra(FROM_WHERE);
		// A check runs only for a record with a non-empty id; with neither, the screen stays
		// empty. When both run, the later reply's data is what remains shown.
		if (mCustomer != null && !TextUtils.isEmpty(mCustomer.getId())) {
			// The customer check sends null in the position where the contact check sends its
			// mobile number, and the contact check sends null for fax and site.
			mCustomerManage.checkRepeateInformation(callback.getCallbackId(), "customer", "customer,contact", mCustomer.getId(),
					mCustomer.getTelphone(), null, mCustomer.getFax(), mCustomer.getEmail(), mCustomer.getSite());
		}
		if (mContact != null && !TextUtils.isEmpty(mContact.getId())) {
			mCustomerManage.checkRepeateInformation(callback.getCallbackId(), "contact", "customer,contact", mContact.getId(),
					mContact.getTelephone(), mContact.getMobile(), null, mContact.getEmail(), null);
		}
	}

	/**
	 * Must run after setContentView, since the lookups search that layout.
	 */
	private void initView() {
		mCustomerAddLinearlayout = (LinearLayout) findViewById(R.id.contact_repetion_customer_info);
		mContactorAddLinearlayout = (LinearLayout) findViewById(R.id.contact_repetion_contactor_info);
		mCustomerTitleTextView = (TextView) findViewById(R.id.repetion_customer_title_textview);
		mCustomerTitleLine = findViewById(R.id.repetion_customer_title_line);
		mContactorTitleTextView = (TextView) findViewById(R.id.repetion_contactor_title_textview);
		mContactorTitleLine = findViewById(R.id.repetion_contactor_title_line);
	}

	/**
	 * 初始化客户信息
	 * 
	 * @param vo
	 */
	private void initCustomerData(ContactorRepetionVo vo) {
		// A null or empty customer list goes to the else branch, which clears old rows and hides
		// the title and line.
		if (vo.getCustomer() != null && vo.getCustomer().size() > 0) {
			mCustomerTitleLine.setVisibility(View.VISIBLE);
			mCustomerTitleTextView.setVisibility(View.VISIBLE);
			if(FROM_CUSTOMER.equals(mFromWhere)) {
				mCustomerTitleTextView.setText(R.string.customer_repetion_for_customer);
			}else{
				mCustomerTitleTextView.setText(R.string.repeation_for_customer);
			}
			final List<Customer> customers = vo.getCustomer();
			// Clears rows from an earlier reply so a second reply does not append duplicates.
			mCustomerAddLinearlayout.removeAllViews();
			for (int i = 0; i < customers.size(); i++) {
				final Customer customer = customers.get(i);
				// Inflated with no parent, so layout_ attributes on the item's root are not
				// applied.
				View customerItemView = LayoutInflater.from(mContext).inflate(R.layout.contact_repetion_layout_item, null);
				TextView name = (TextView) customerItemView.findViewById(R.id.repetion_item_name);
				TextView sourceName = (TextView) customerItemView.findViewById(R.id.repetion_item_compare);
				TextView info = (TextView) customerItemView.findViewById(R.id.repetion_item_info);
				StringBuilder sb = new StringBuilder();
				// Null entries yield no row.
				if (customer != null) {
					if (!TextUtils.isEmpty(customer.getName())) {

						name.setText(Utility.replaceBlank(customer.getName()));
					}
					// Each segment ends with three spaces as a separator; a missing manager or
					// name shows the empty_text placeholder.
					if (customer.getManager() != null && !TextUtils.isEmpty(customer.getManager().getName())) {
						sb.append(getString(R.string.str_customer_manager) + ":" + customer.getManager().getName() + "   ");
					} else {
						sb.append(getString(R.string.str_customer_manager) + ":" + getString(R.string.empty_text) + "   ");
					}
					// A time of zero or less counts as unset and shows the placeholder.
					if (customer.getCommentTime() > 0) {
						sb.append(getString(R.string.sort_feedbacktime) + ":" + Utility.getDateDisplay(customer.getCommentTime()) + "   ");
					} else {
						sb.append(getString(R.string.sort_feedbacktime) + ":" + getString(R.string.empty_text) + "   ");
					}
					// Stays empty when sames is null or empty, or when none of its keys is known
					// to repeatMode, and then the text is set without a span.
					String repeatText = "";
					if (customer.getSames() != null && customer.getSames().size() > 0) {
						repeatText = repeatMode(customer.getSames());
						sb.append(repeatText);
					}
					if (!TextUtils.isEmpty(repeatText)) {
						// The repeat text is appended last, so when it does not occur earlier the
						// span covers exactly the tail: with 30 characters before a 9-character
						// repeat text, start is 30 and end 39.
						int start = sb.toString().indexOf(repeatText);
						int end = start + repeatText.length();
						SpannableString sp = new SpannableString(sb.toString());
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_F5A623));
						sp.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						info.setText(sp);
					} else {
						info.setText(sb.toString());
					}
					// Only when opened from a customer does the row show what it was compared
					// against, falling back to the current record's name when the reply gives no
					// source name.
					if (FROM_CUSTOMER.equals(mFromWhere)) {
						sourceName.setVisibility(View.VISIBLE);
						String compareName = "";
						if (TextUtils.isEmpty(customer.getSourceName())) {
							compareName = presentName();
						} else {
							compareName = customer.getSourceName();
						}
						sourceName.setText(getString(R.string.compare_the) + ":" + compareName);
					} else {
						sourceName.setVisibility(View.GONE);
					}
					
					// The whole row opens the customer's details, passing both its id and the
					// object.
					mCustomerAddLinearlayout.addView(customerItemView);
					customerItemView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							OpenIntentUtilty.goCustomerInfo(ContactRepetionActivity.this, customer.getId(),customer);
						}
					});
					
				}
			}
		} else {
			mCustomerAddLinearlayout.removeAllViews();
			mCustomerTitleLine.setVisibility(View.GONE);
			mCustomerTitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化联系人信息
	 * 
	 * @param vo
	 */
	private void initContactData(ContactorRepetionVo vo) {
		// The contact section's title does not depend on mFromWhere.
		if (vo.getContact() != null && vo.getContact().size() > 0) {
			mContactorTitleLine.setVisibility(View.VISIBLE);
			mContactorTitleTextView.setVisibility(View.VISIBLE);
			mContactorTitleTextView.setText(R.string.repeation_for_contact);
			final List<Contact> contacts = vo.getContact();
			mContactorAddLinearlayout.removeAllViews();
			for (int i = 0; i < contacts.size(); i++) {
				final Contact contact = contacts.get(i);
				View contactorItemView = LayoutInflater.from(mContext).inflate(R.layout.contact_repetion_layout_item, null);
				TextView name = (TextView) contactorItemView.findViewById(R.id.repetion_item_name);
				TextView sourceName = (TextView) contactorItemView.findViewById(R.id.repetion_item_compare);
				TextView info = (TextView) contactorItemView.findViewById(R.id.repetion_item_info);
				StringBuilder sb = new StringBuilder();
				if (contact != null) {
					if (!TextUtils.isEmpty(contact.getName())) {
						name.setText(Utility.replaceBlank(contact.getName()));
					}
					// Without an attached customer, both the customer name and manager show the
					// placeholder.
					if (contact.getCustomer() != null) {
						if (!TextUtils.isEmpty(contact.getCustomer().getName())) {
							sb.append(getString(R.string.attach_customer) + ":" + contact.getCustomer().getName() + "   ");
						} else {
							sb.append(getString(R.string.attach_customer) + ":" + getString(R.string.empty_text) + "   ");
						}
						if (contact.getCustomer().getManager() != null && !TextUtils.isEmpty(contact.getCustomer().getManager().getName())) {
							sb.append(getString(R.string.str_customer_manager) + ":" + contact.getCustomer().getManager().getName() + "   ");
						} else {
							sb.append(getString(R.string.str_customer_manager) + ":" + getString(R.string.empty_text) + "   ");
						}
					} else {
						sb.append(getString(R.string.attach_customer) + ":" + getString(R.string.empty_text) + "   ");
						sb.append(getString(R.string.str_customer_manager) + ":" + getString(R.string.empty_text) + "   ");
					}

					String repeatText = "";
					if (contact.getSames() != null && contact.getSames().size() > 0) {
						repeatText = repeatMode(contact.getSames());
						sb.append(repeatText);
					}
					if (!TextUtils.isEmpty(repeatText)) {
						int start = sb.toString().indexOf(repeatText);
						int end = start + repeatText.length();
						SpannableString sp = new SpannableString(sb.toString());
						ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_F5A623));
						sp.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						info.setText(sp);
					} else {
						info.setText(sb.toString());
					}
					if (FROM_CUSTOMER.equals(mFromWhere)) {
						sourceName.setVisibility(View.VISIBLE);
						// Same fallback as the customer rows: the current record's name when no
						// source name is given.
						String sourceStr = TextUtils.isEmpty(contact.getSourceName()) ? presentName() : contact.getSourceName();
						sourceName.setText(getString(R.string.compare_the) + ":" + sourceStr);
					} else {
						sourceName.setVisibility(View.GONE);
					}
					// Tapping the name opens the contact's details: with the attached customer
					// when there is one, otherwise with the current customer's id; if neither
					// exists, nothing opens.
					name.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (contact.getCustomer() != null) {
								ContactsDetailActivity.launch(ContactRepetionActivity.this, contact.getId(), contact.getCustomer(), false, "");
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
							} else if (mCustomer != null) {
								ContactsDetailActivity.launch(ContactRepetionActivity.this, contact.getId(), null, false, mCustomer.getId());
								overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
							}
						}
					});
					// Tapping the detail text opens the attached customer; nothing happens when
					// there is none.
					info.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (contact.getCustomer() != null) {
								OpenIntentUtilty.goCustomerInfo(ContactRepetionActivity.this, contact.getCustomer().getId());
							}
						}
					});
					mContactorAddLinearlayout.addView(contactorItemView);
				}
			}
		} else {
			mContactorAddLinearlayout.removeAllViews();
			mContactorTitleLine.setVisibility(View.GONE);
			mContactorTitleTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * Prefers the customer's name, then the contact's, else an empty string; the returned name
	 * itself may be null or empty.
	 */
	private String presentName() {
		if (mCustomer != null) {
			return mCustomer.getName();
		}
		if (mContact != null) {
			return mContact.getName();
		}
		return "";
	}

	/**
	 * 初始化重复信息
	 * 
	 * @param vo
	 */
	private void initData(ContactorRepetionVo vo) {
		// Customer section first, then contact; each one handles its own empty case.
		initCustomerData(vo);
		initContactData(vo);
	}

	/**
	 * Maps each known key to a label followed by "、" and ignores unknown keys; note "telephone"
	 * uses str_phone and "mobile" uses str_telephone. For ["email","x","site"] it builds "email
	 * label、site label、", removes the last "、" and appends the "same" string; with no known key it
	 * returns "".
	 */
	private String repeatMode(ArrayList<String> list) {
		StringBuilder repeatText = new StringBuilder();
		for (String str : list) {
			switch (str) {
			case "telephone":
				repeatText.append(getString(R.string.str_phone));
				repeatText.append("、");
				break;
			case "mobile":
				repeatText.append(getString(R.string.str_telephone));
				repeatText.append("、");
				break;
			case "fax":
				repeatText.append(getString(R.string.str_fax));
				repeatText.append("、");
				break;
			case "email":
				repeatText.append(getString(R.string.email_box));
				repeatText.append("、");
				break;
			case "site":
				repeatText.append(getString(R.string.site));
				repeatText.append("、");
				break;
			}
		}
		String repeatTextending = "";
		if (!TextUtils.isEmpty(repeatText.toString())) {
			// Every label is followed by "、", so this holds whenever the builder is non-empty.
			if (repeatText.toString().lastIndexOf("、") == repeatText.length() - 1) {
				repeatTextending = repeatText.toString().substring(0, repeatText.length() - 1) + getString(R.string.same);
			}
		}
		return repeatTextending;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts as back, and the item is still passed to the superclass.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when onCreate did not reach the lookup; unregistering keeps the manager from
		// calling back into a destroyed activity.
		if (mCustomerManage != null) {
			mCustomerManage.unRegCustomerManageListener(callback);
		}
	}
}
