package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.BaseManage;
import com.zalmevel.teams.logic.BasePlacardManageCallback;
import com.zalmevel.teams.logic.PlacardManage;
import com.zalmevel.teams.model.Placard;

/**
 * A placard (announcement). Opened with "EXTRA_PLACARD" or "EXTRA_PLACARD_ID" it loads and shows
 * it and marks it read; with "ISCREATE" it publishes a new one (title and content) through
 * PlacardManage.appCreatePlacard.
 */
public class PlacardDetialActivity extends SwipeBaseActivity {

	private static final int MENU_PUBLISH = 1;

	private boolean isCreate;
	private EditText mTitleEdit;
	private EditText mContentEdit;
	private TextView mTitleView;
	private TextView mContentView;
	private PlacardManage mPlacardManage;
	private long mCreateCallbackId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isCreate = getIntent().getBooleanExtra("ISCREATE", false);
		ScrollView scrollView = new ScrollView(this);
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int padding = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		content.setPadding(padding, padding, padding, padding);
		mTitleEdit = new EditText(this);
		mTitleEdit.setHint(R.string.app_placard_title);
		mContentEdit = new EditText(this);
		mContentEdit.setHint(R.string.app_placard_content);
		mContentEdit.setMinLines(5);
		mTitleView = new TextView(this);
		mContentView = new TextView(this);
		content.addView(mTitleEdit);
		content.addView(mContentEdit);
		content.addView(mTitleView);
		content.addView(mContentView);
		scrollView.addView(content);
		setContentView(scrollView);
		setCustomTitle(R.string.app_placard_shortname);
		mTitleEdit.setVisibility(isCreate ? View.VISIBLE : View.GONE);
		mContentEdit.setVisibility(isCreate ? View.VISIBLE : View.GONE);

		mPlacardManage = PlacardManage.getInstance(this);
		mPlacardManage.regScheduleManageListener(callback);
		if (!isCreate) {
			Placard placard = (Placard) getIntent().getSerializableExtra("EXTRA_PLACARD");
			String placardId = placard != null ? placard.getId() : getIntent().getStringExtra("EXTRA_PLACARD_ID");
			if (placard != null) {
				show(placard);
			}
			if (!TextUtils.isEmpty(placardId)) {
				mPlacardManage.getPlacard(placardId);
				mPlacardManage.markPlacardRead(placardId);
			}
		}
	}

	private void show(Placard placard) {
		mTitleView.setText(placard.getName());
		if (!TextUtils.isEmpty(placard.getContentHtml())) {
			mContentView.setText(Html.fromHtml(placard.getContentHtml()));
		} else {
			mContentView.setText(placard.getContent());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (isCreate) {
			menu.add(0, MENU_PUBLISH, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_PUBLISH) {
			String title = mTitleEdit.getText().toString().trim();
			if (TextUtils.isEmpty(title)) {
				mTitleEdit.setError(getString(R.string.app_placard_title));
				return true;
			}
			Placard placard = new Placard();
			placard.setId(String.valueOf(BaseManage.generateID()));
			placard.setName(title);
			placard.setContent(mContentEdit.getText().toString().trim());
			mCreateCallbackId = callback.getCallbackId();
			showProgressDialog(true);
			mPlacardManage.appCreatePlacard(placard, mCreateCallbackId);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private final BasePlacardManageCallback callback = new BasePlacardManageCallback() {
		@Override
		public void getPlacardByIdSuccess(Placard placard) {
			if (!isCreate && placard != null) {
				show(placard);
			}
		}

		@Override
		public void createPlacardSuccess(Placard placard, long callbackId) {
			if (callbackId != mCreateCallbackId) {
				return;
			}
			showProgressDialog(false);
			Intent data = new Intent();
			data.putExtra("OBJECT", placard);
			setResult(RESULT_OK, data);
			finish();
		}

		@Override
		public void createPlacardFailed(Placard placard) {
			showProgressDialog(false);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mPlacardManage.unRegScheduleManageListener(callback);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}
}
