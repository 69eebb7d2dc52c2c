package com.zalmevel.teams.customer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SwipeBaseActivity;
import com.zalmevel.teams.customer.actionbar.FadingActionBarHelper;
import com.zalmevel.teams.customer.fragment.CustomerCardInfoFragment;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.theme.ThemeUtils;

/**
 * 客户名片：承载 CustomerCardInfoFragment，标题栏随页面滚动淡入，右上角回到首页
 */
public class CustomerCardActivity extends SwipeBaseActivity {

	private FadingActionBarHelper mFadingActionBarHelper;

	private MenuItem mRightMenu;

	public static void launch(Context context, String customerId) {
		Intent intent = new Intent(context, CustomerCardActivity.class);
		intent.putExtra("EXTRA_CUSTOMER_ID", customerId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_back);
			mFadingActionBarHelper = new FadingActionBarHelper(getSupportActionBar(),
					new ColorDrawable(ThemeUtils.getColorPrimary(this)), mTitle);
		}
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			String customerId = intent.getStringExtra("EXTRA_CUSTOMER_ID");
			Customer customer = (Customer) intent.getSerializableExtra("EXTRA_CUSTOMER");
			String relateObjectId = intent.getStringExtra("EXTRA_RELATE_OBJECT_ID");
			Module relateObjectModule = (Module) intent.getSerializableExtra("EXTRA_RELATE_OBJECT_MODULE");
			Fragment fragment = customer != null
					? CustomerCardInfoFragment.newInstance(customerId, customer, relateObjectId, relateObjectModule)
					: CustomerCardInfoFragment.newInstance(customerId, relateObjectId, relateObjectModule);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.content_frame, fragment, fragment.getClass().getSimpleName())
					.commit();
		}
	}

	public FadingActionBarHelper getFadingActionBarHelper() {
		return mFadingActionBarHelper;
	}

	public MenuItem getRightMenu() {
		return mRightMenu;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_common, menu);
		mRightMenu = menu.findItem(R.id.menu_right);
		if (mRightMenu != null) {
			mRightMenu.setIcon(R.drawable.ic_menu_home_white);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
			case R.id.menu_right:
				goHomeActivity();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
