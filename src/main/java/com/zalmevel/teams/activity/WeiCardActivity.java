package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.VisitCard;

/**
 * My micro card (the login user's VisitCard); its style (one of Card_Demo) is chosen in
 * WeiCardPagerActivity, which saves it.
 */
public class WeiCardActivity extends SwipeBaseActivity {

	/**
	 * The card styles, in the order of WeiCardPagerActivity's pages.
	 */
	public enum Card_Demo {
		card_demo1,
		card_demo2,
		card_demo3
	}

	private static final int MENU_STYLE = 1;
	private static final int REQUEST_CODE_STYLE = 1;

	private TextView mCardView;
	private VisitCard mVisitCard;
	private String mCardType = Card_Demo.card_demo1.name();
	private EmployeeManage mEmployeeManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCardView = new TextView(this);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		mCardView.setPadding(padding, padding, padding, padding);
		setContentView(mCardView);
		setCustomTitle(R.string.title_my_card);
		mEmployeeManage = EmployeeManage.getInstance(this);
		mEmployeeManage.regEmployeeManageListener(callback);
		mEmployeeManage.getWeiCard(callback.getCallbackId(), mLoginUserId);
	}

	static String describe(VisitCard card) {
		StringBuilder text = new StringBuilder();
		String department = card.getDepartment() == null ? null : card.getDepartment().getName();
		String[] values = {card.getUsername(), card.getCompany(), department,
				card.getMobile(), card.getEmail(), card.getAddress(), card.getSignature()};
		for (String value : values) {
			if (!TextUtils.isEmpty(value)) {
				text.append(value).append('\n');
			}
		}
		return text.toString().trim();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_STYLE, 0, R.string.title_my_card).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_STYLE) {
			WeiCardPagerActivity.launchForResult(this, REQUEST_CODE_STYLE, mCardType, mVisitCard);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_STYLE && resultCode == RESULT_OK && data != null
				&& data.getStringExtra("EXTRA_CARD_VIEW_TYPE") != null) {
			mCardType = data.getStringExtra("EXTRA_CARD_VIEW_TYPE");
		}
	}

	private final BaseEmployeeManageCallback callback = new BaseEmployeeManageCallback() {
		@Override
		public void onGetWeiCardSuccess(long callbackId, VisitCard weiCard) {
			if (callbackId != getCallbackId() || weiCard == null) {
				return;
			}
			mVisitCard = weiCard;
			mCardView.setText(describe(weiCard));
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mEmployeeManage.unRegEmployeeManageListener(callback);
	}
}
