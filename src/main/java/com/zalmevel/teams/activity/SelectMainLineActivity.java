/*
 * Lets the user pick main lines in a hosted SelectMainLineFragment and returns the choice to the
 * caller. The IDs chosen before entry arrive as the SELECTED_IDS extra. They seed the fragment and
 * are kept as the baseline. On back, the fragment's current IDs are compared with that baseline to
 * decide between a save-or-discard prompt and a plain cancel. Saving returns the IDs under
 * SELECTED_IDS and the names under EXTRA_MAINLINE_NAMES with RESULT_OK.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.SelectMainLineFragment;

import java.util.ArrayList;

public class SelectMainLineActivity extends SwipeBaseActivity {

	private FragmentManager mFragmentManager;
	private SelectMainLineFragment fragment;
	private ArrayList<String> selectedMainLineIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		mFragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		selectedMainLineIds = intent.getStringArrayListExtra("SELECTED_IDS");
		if (savedInstanceState != null) {
			// After recreation the framework has already re-added the fragment to
			// R.id.content_fragment, so it is looked up rather than created; adding again would
			// stack a second fragment in the same container.
			fragment = (SelectMainLineFragment) mFragmentManager.findFragmentById(R.id.content_fragment);
		}
		if (fragment == null) {
			addFragment(selectedMainLineIds);
		}
		setCustomTitle(getResources().getString(R.string.str_mainline));
	}

	private void addFragment(ArrayList<String> mainLineIds) {
		fragment = SelectMainLineFragment.newInstance(mainLineIds);
		mFragmentManager.beginTransaction().add(R.id.content_fragment, fragment).commit();
	}

	@Override
	public void onBackPressed() {
		// 选择的数据有没有发生改变?改变就进行提示;
		if (Utility.isArrayDifferent(selectedMainLineIds, fragment.getSelectedMainLineId())) {
			// Reached only when the selection differs from the baseline: Save returns the new
			// selection and Cancel discards it, while dismissing the dialog leaves this activity
			// open.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alertTitle).setMessage(getString(R.string.message_selected_data_changed))
					.setPositiveButton(getString(R.string.save), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doSelectedOk();
						}
					}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							doSelectedCancel();
						}
					});
			builder.create().show();
		} else {
			doSelectedCancel();
		}
	}

	private void doSelectedCancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
	}

	/**
	 * 保存选择的主线
	 */
	public void doSelectedOk() {
		try {
			// If anything in this block throws, the trace is printed and the activity stays open
			// with no result set.
			ArrayList<String> mainLineIds = fragment.getSelectedMainLineId();
			Intent intent = new Intent();
			intent.putStringArrayListExtra("SELECTED_IDS", mainLineIds);
			intent.putStringArrayListExtra("EXTRA_MAINLINE_NAMES", fragment.getSelectedMainLineNames());
			setResult(Activity.RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
