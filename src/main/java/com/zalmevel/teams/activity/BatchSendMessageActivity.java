package com.zalmevel.teams.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseCustomerManageCallback;
import com.zalmevel.teams.logic.CustomerManage;

import java.util.ArrayList;

/**
 * Sends one text message to the selected customers ("CONTACT_LIST", ids) through
 * CustomerManage.batchSendMessage.
 */
public class BatchSendMessageActivity extends SwipeBaseActivity {

	private static final int MENU_SEND = 1;

	private EditText mMessageView;
	private CustomerManage mCustomerManage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMessageView = new EditText(this);
		mMessageView.setMinLines(5);
		setContentView(mMessageView);
		setCustomTitle(R.string.batch_send_message);
		mCustomerManage = CustomerManage.getInstance(this);
		mCustomerManage.regCustomerManageListener(callback);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_SEND, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_SEND) {
			String text = mMessageView.getText().toString().trim();
			ArrayList<String> ids = getIntent().getStringArrayListExtra("CONTACT_LIST");
			if (TextUtils.isEmpty(text) || ids == null || ids.isEmpty()) {
				return true;
			}
			showProgressDialog(true);
			mCustomerManage.batchSendMessage(callback.getCallbackId(), text, TextUtils.join(",", ids));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
		@Override
		public void onBatchSendMessageSuccess(long requestId, String success) {
			if (requestId != getCallbackId()) {
				return;
			}
			showProgressDialog(false);
			setResult(RESULT_OK);
			finish();
		}

		@Override
		public void onApiFinished() {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCustomerManage.unRegCustomerManageListener(callback);
	}
}
