package com.zalmevel.teams.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.zalmevel.teams.R;

import java.io.Serializable;

import jp.wasabeef.richeditor.RichEditor;

/**
 * Edits the rich text of a form text field ("OBJECT", current HTML "EXTRA_CONTENT"); the HTML
 * comes back as "result" with the field.
 */
public class WorkflowRichEditTextActivity extends SwipeBaseActivity {

	private static final int MENU_DONE = 1;

	private RichEditor mEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mEditor = new RichEditor(this);
		setContentView(mEditor);
		setCustomTitle(R.string.edit);
		String content = getIntent().getStringExtra("EXTRA_CONTENT");
		if (!TextUtils.isEmpty(content)) {
			mEditor.setHtml(content);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_DONE, 0, R.string.ok).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_DONE) {
			Intent data = new Intent();
			data.putExtra("result", mEditor.getHtml() == null ? "" : mEditor.getHtml());
			Serializable field = getIntent().getSerializableExtra("OBJECT");
			if (field != null) {
				data.putExtra("OBJECT", field);
			}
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
