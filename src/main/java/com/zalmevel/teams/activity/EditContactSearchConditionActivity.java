package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.SearchConditionItemVo;

import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Conditions of the search in a customer's contact records ("targetId"): each row is a text
 * that the record content must contain; the search opens ContactSearchResultActivity with them.
 */
public class EditContactSearchConditionActivity extends SwipeBaseActivity {

	private static final int MENU_SEARCH = 1;

	LinearLayout mContentLayout;

	private String mTargetId;
	private Customer mCustomer;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_contact_search_condition);
		ButterKnife.bind(this);
		setCustomTitle(R.string.advanced_search);
		mTargetId = getIntent().getStringExtra("targetId");
		mCustomer = (Customer) getIntent().getSerializableExtra("customer_object");
		onClickAddCondition();
	}

	/**
	 * Adds an empty condition row.
	 */
	void onClickAddCondition() {
		EditText editText = new EditText(this);
		editText.setSingleLine(true);
		editText.setHint(R.string.searchview_input_search_content);
		mContentLayout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		editText.requestFocus();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEARCH, 0, R.string.search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SEARCH) {
			search();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void search() {
		ArrayList<SearchConditionItemVo> conditions = new ArrayList<>();
		for (int i = 0; i < mContentLayout.getChildCount(); i++) {
			if (!(mContentLayout.getChildAt(i) instanceof EditText)) {
				continue;
			}
			String text = ((EditText) mContentLayout.getChildAt(i)).getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				SearchConditionItemVo condition = new SearchConditionItemVo();
				condition.setId(String.valueOf(i));
				condition.setType("content");
				condition.setOperate("like");
				condition.setValue(text);
				conditions.add(condition);
			}
		}
		if (conditions.isEmpty()) {
			showMessage(R.string.searchview_input_search_content);
			return;
		}
		Intent intent = new Intent(this, ContactSearchResultActivity.class);
		intent.putExtra("targetId", mTargetId);
		intent.putExtra("search_conditon_list", conditions);
		intent.putExtra("customer_object", mCustomer);
		startActivity(intent);
		overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
