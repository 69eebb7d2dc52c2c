package com.zalmevel.teams.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.fragment.CustomerContactFragment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.theme.ThemeUtils;

/**
 * 联系人列表（CustomerContactFragment）：全部联系人、某客户的联系人，或供其他模块选择一个联系人，
 * 选择模式下点确定把所选联系人以 "OBJECT" 返回
 */
public class CustomerContactsListActivity extends SwipeBaseActivity {

	private static final int MENU_CONFIRM = 1;

	/**
	 * 当前是否由其他模块打开（列表头部据此隐藏编辑与排序）
	 */
	public static boolean isOtherModule;

	private boolean isSelectContact;

	private CustomerContactFragment mFragment;

	public static void launch(Activity context, String customerId, Customer customer,
							  boolean isOtherModule, boolean isSelectContact) {
		context.startActivity(getIntent(context, customerId, null, customer, isOtherModule, isSelectContact));
		context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	public static void launchForResult(Activity context, String customerId, String contactId,
									   Customer customer, boolean isOtherModule, boolean isSelectContact, int requestCode) {
		context.startActivityForResult(getIntent(context, customerId, contactId, customer, isOtherModule, isSelectContact),
				requestCode);
		context.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	private static Intent getIntent(Activity context, String customerId, String contactId, Customer customer,
									boolean isOtherModule, boolean isSelectContact) {
		Intent intent = new Intent(context, CustomerContactsListActivity.class);
		intent.putExtra("EXTRA_CUSTOMER_ID", customerId);
		intent.putExtra("EXTRA_CONTACT_ID", contactId);
		intent.putExtra("EXTRA_CONTACT_CUSTOMER", customer);
		intent.putExtra("EXTRA_IS_OTHER_MODULE", isOtherModule);
		intent.putExtra("EXTRA_IS_SELECT_CONTACT", isSelectContact);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		setCustomTitle(R.string.str_contacts);
		Intent intent = getIntent();
		isOtherModule = intent.getBooleanExtra("EXTRA_IS_OTHER_MODULE", false);
		isSelectContact = intent.getBooleanExtra("EXTRA_IS_SELECT_CONTACT", false);
		String contactId = intent.getStringExtra("EXTRA_CONTACT_ID");
		Customer customer = (Customer) intent.getSerializableExtra("EXTRA_CONTACT_CUSTOMER");
		if (savedInstanceState == null) {
			mFragment = customer != null
					? CustomerContactFragment.newInstance(customer, isOtherModule, isSelectContact, contactId)
					: CustomerContactFragment.newInstance(intent.getStringExtra("EXTRA_CUSTOMER_ID"), isOtherModule,
					isSelectContact, contactId);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, mFragment, CustomerContactFragment.TAG)
					.commit();
		} else {
			mFragment = (CustomerContactFragment) getSupportFragmentManager()
					.findFragmentByTag(CustomerContactFragment.TAG);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isSelectContact) {
			menu.add(Menu.NONE, MENU_CONFIRM, Menu.NONE, R.string.confirm)
					.setIcon(ThemeUtils.getConfirmIcon())
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CONFIRM && mFragment != null) {
			Contact contact = mFragment.getSelectContact();
			Intent data = new Intent();
			data.putExtra("OBJECT", contact);
			setResult(RESULT_OK, data);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isOtherModule = false;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
