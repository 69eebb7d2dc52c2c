package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Shows or, when editable, edits a rich text (a document summary, a task description). The
 * edited HTML comes back as "EXTRA_HTML_CONTENT".
 */
public class CommonRichEditorActivity extends SwipeBaseActivity {

	private static final String EXTRA_CAN_EDIT = "EXTRA_CAN_EDIT";
	private static final String EXTRA_TITLE = "EXTRA_TITLE";
	private static final String EXTRA_IS_HTML = "EXTRA_IS_HTML";
	private static final int MENU_DONE = 1;

	private RichEditor mEditor;
	private boolean canEdit;

	public static void startRichEditorActivity(Activity activity, boolean canEdit, String content,
			String title, int requestCode) {
		startRichEditorActivity(activity, canEdit, content, title, true, requestCode);
	}

	public static void startRichEditorActivity(Activity activity, boolean canEdit, String content,
			String title, boolean isHtml, int requestCode) {
		Intent intent = new Intent(activity, CommonRichEditorActivity.class);
		intent.putExtra(EXTRA_CAN_EDIT, canEdit);
		intent.putExtra("EXTRA_HTML_CONTENT", content);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_IS_HTML, isHtml);
		activity.startActivityForResult(intent, requestCode);
		activity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditor = new RichEditor(this);
		setContentView(mEditor);
		String title = getIntent().getStringExtra(EXTRA_TITLE);
		setCustomTitle(!TextUtils.isEmpty(title) ? title : "");
		canEdit = getIntent().getBooleanExtra(EXTRA_CAN_EDIT, false);
		String content = getIntent().getStringExtra("EXTRA_HTML_CONTENT");
		if (!TextUtils.isEmpty(content)) {
			if (getIntent().getBooleanExtra(EXTRA_IS_HTML, true)) {
				mEditor.setHtml(content);
			} else {
				mEditor.setHtml(TextUtils.htmlEncode(content));
			}
		}
		mEditor.setInputEnabled(canEdit);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (canEdit) {
			menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			Intent data = new Intent();
			data.putExtra("EXTRA_HTML_CONTENT", mEditor.getHtml() == null ? "" : mEditor.getHtml());
			setResult(RESULT_OK, data);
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
