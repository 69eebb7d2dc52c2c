package com.zalmevel.teams.customer;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.customer.fragment.CustomerContractFragment;
import com.zalmevel.teams.customer.fragment.CustomerOppertunityFragment;
import com.zalmevel.teams.model.Customer;

/**
 * 客户名片中的事项列表：按 EXTRA_FRAGMENT_NAME 显示该客户的合同或商机
 */
public class CustomerMatterActivity extends SwipeBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		if (savedInstanceState == null) {
			String customerId = getIntent().getStringExtra("EXTRA_CUSTOMER_ID");
			Customer customer = (Customer) getIntent().getSerializableExtra("EXTRA_CUSTOMER");
			String fragmentName = getIntent().getStringExtra("EXTRA_FRAGMENT_NAME");
			Fragment fragment;
			if (CustomerContractFragment.class.getSimpleName().equals(fragmentName)) {
				setCustomTitle(R.string.str_contract);
				fragment = CustomerContractFragment.newInstance(customerId, customer);
			} else {
				setCustomTitle(R.string.str_saleChance);
				fragment = CustomerOppertunityFragment.newInstance(customerId, customer);
			}
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_fragment, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
