package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.ContactRemind;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A contact reminder ("EXTRA_CONTACT_OBJECT") of a customer ("EXTRA_CONTACT_CUSTOMER_ID"): what,
 * whom and when. An open one (status 0) can be finished in ContactRemindActivity.
 */
public class ContactRemaindDetailActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;

	private ContactRemind mRemind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scrollView = new ScrollView(this);
		TextView textView = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		textView.setPadding(padding, padding, padding, padding);
		scrollView.addView(textView);
		setContentView(scrollView);
		setCustomTitle(R.string.contact_remind_title);
		mRemind = (ContactRemind) getIntent().getSerializableExtra("EXTRA_CONTACT_OBJECT");
		if (mRemind == null) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(mRemind.getRemindName())) {
			text.append(mRemind.getRemindName()).append('\n');
		}
		if (mRemind.getCustomer() != null && !TextUtils.isEmpty(mRemind.getCustomer().getName())) {
			text.append(mRemind.getCustomer().getName()).append('\n');
		}
		if (mRemind.getContactTime() > 0) {
			text.append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
					.format(new Date(mRemind.getContactTime()))).append('\n');
		}
		if (!TextUtils.isEmpty(mRemind.getDescription())) {
			text.append(mRemind.getDescription());
		}
		textView.setText(text.toString());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mRemind != null && mRemind.getStatus() == 0) {
			menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			Intent intent = new Intent(this, ContactRemindActivity.class);
			intent.putExtra("CONTACTREMINDTYPEDO", ContactRemindActivity.ContactRemindTypeDo.ondone.name());
			intent.putExtra("TASK_ID", mRemind.getId());
			intent.putExtra("TITLE", mRemind.getRemindName());
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
