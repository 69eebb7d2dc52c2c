/*
 * Hosts one of two selection fragments for relevance targets and returns the chosen Relevance
 * list. It closes at once if all five checked modules are disabled. The SELECTMODE extra chooses
 * SelectTargetFragment, which also gets the module flag and load type, or else
 * SelectRelevanceFragment. The fragment reference survives recreation through the saved-state
 * bundle. doSelectedOk puts the fragment's current selection into the result. onBackPressed
 * compares the original and current target ids and asks whether to save only when they differ.
 */
package com.zalmevel.teams.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.SelectRelevanceFragment;
import com.zalmevel.teams.fragment.SelectTargetFragment;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.Relevance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择相关
 */
public class SelectRelevanceActivity extends BaseActivity {

	public final static String EXTRA_OBJECT_ID = "EXTRA_OBJECT_ID";

	public final static String EXTRA_RELEVANCE_TARGETS = "EXTRA_RELEVANCE_OBJECTS";

	/**
	 * These three keys name intent extras read in onCreate and addFragment.
	 */
	public static String SELECTMODE = "SELECTMODE";

	public static String SELECTLOADTYPE = "SELECTLOADTYPE";

	public static String SELECTMODULE = "SELECTMODULE";

	/**
	 * Read from the SELECTMODE extra; when true, addFragment creates SelectTargetFragment instead
	 * of SelectRelevanceFragment.
	 */
	private boolean singleChoice = false;

	private boolean singleModule = false;

	private FragmentManager mFragmentManager;

	/**
	 * The selection passed in by the caller, kept as the baseline that onBackPressed compares
	 * against.
	 */
	private ArrayList<Relevance> mSelectedRelevances;

	private String mObjectId;

	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		// The early return stops setup, so no fragment is added to a screen that is already
		// finishing.
		if (checkDisabledModules()) {// 模块已禁用
			showMessage(R.string.message_no_available_matter);
			finish();
			return;
		}

		mFragmentManager = getSupportFragmentManager();
		mSelectedRelevances = (ArrayList<Relevance>) getIntent()
				.getSerializableExtra(EXTRA_RELEVANCE_TARGETS);
		mObjectId = getIntent().getStringExtra(EXTRA_OBJECT_ID);
		singleChoice = getIntent().getBooleanExtra(SELECTMODE, false);
		singleModule = getIntent().getBooleanExtra(SELECTMODULE, false);
		// After recreation the fragment manager restores the fragment itself, so only the
		// reference is looked up; adding it again would put a second copy on screen.
		if (savedInstanceState != null) {
			fragment = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		} else {
			addFragment(mSelectedRelevances);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// putFragment only accepts a fragment that is currently held by the manager, so a fragment
		// that is not added is skipped.
		if (fragment != null && fragment.isAdded()) {
			mFragmentManager.putFragment(outState, "mContent", fragment);
		}
	}

	private boolean checkDisabledModules() {
		List<Module> disableModules = Utility.getDisabledModuleList();
		Module[] selectNeedCheckModules = { Module.task, Module.document,
				Module.customer, Module.workflow, Module.mainline };
		// containsAll makes this true only when all five modules are disabled. For example, if
		// task is still enabled, the screen opens normally.
		return disableModules
				.containsAll(Arrays.asList(selectNeedCheckModules));
	}

	private void addFragment(ArrayList<Relevance> relevances) {
		if (!singleChoice) {
			fragment = SelectRelevanceFragment.newInstance(relevances,
					mObjectId);
		} else {
			fragment = SelectTargetFragment
					.newInstance(relevances, mObjectId, singleModule,
							(Constants.LoadDataType) getIntent().getSerializableExtra(
									SELECTLOADTYPE));
		}
		mFragmentManager.beginTransaction()
				.add(R.id.content_fragment, fragment).commit();
	}

	private void doSelectedCancel() {
		setResult(RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	public void doSelectedOk() {
		Intent data = new Intent();
		// When the fragment returns null, the result carries no EXTRA_RELEVANCE_TARGETS extra but
		// is still sent as RESULT_OK.
		if (fragment instanceof SelectRelevanceFragment) {
			ArrayList<Relevance> selectedRelevances = ((SelectRelevanceFragment) fragment)
					.getSelectedRelevanceTargetIds();
			if (selectedRelevances != null) {
				data.putExtra(EXTRA_RELEVANCE_TARGETS, selectedRelevances);
			}
		} else if (fragment instanceof SelectTargetFragment) {
			ArrayList<Relevance> selectedRelevances = ((SelectTargetFragment) fragment)
					.getSelectedRelevanceTargetIds();
			if (selectedRelevances != null) {
				data.putExtra(EXTRA_RELEVANCE_TARGETS, selectedRelevances);
			}
		}
		setResult(RESULT_OK, data);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	/**
	 * super is never called, so every back press goes through this comparison instead of simply
	 * closing the screen.
	 */
	@Override
	public void onBackPressed() {

		ArrayList<String> originalselectedTargets = new ArrayList<String>();
		ArrayList<String> curentSelectedTargets = new ArrayList<String>();

		// Only target ids are compared, so any other Relevance fields do not count as changes.
		if (mSelectedRelevances != null) {
			for (Relevance relevance : mSelectedRelevances) {
				originalselectedTargets.add(relevance.getTargetId());
			}
		}
		if (fragment instanceof SelectRelevanceFragment) {
			if (((SelectRelevanceFragment) fragment)
					.getSelectedRelevanceTargetIds() != null) {
				for (Relevance relevance : ((SelectRelevanceFragment) fragment)
						.getSelectedRelevanceTargetIds()) {
					curentSelectedTargets.add(relevance.getTargetId());
				}
			}
		} else if (fragment instanceof SelectTargetFragment) {
			if (((SelectTargetFragment) fragment)
					.getSelectedRelevanceTargetIds() != null) {
				for (Relevance relevance : ((SelectTargetFragment) fragment)
						.getSelectedRelevanceTargetIds()) {
					curentSelectedTargets.add(relevance.getTargetId());
				}
			}
		}

		// Difference is decided by Utility.isArrayDifferent. For example, an original of [a, b]
		// and a current of [a] opens the save or cancel dialog. Lists with matching ids close
		// straight away with RESULT_CANCELED.
		if (Utility.isArrayDifferent(originalselectedTargets,
				curentSelectedTargets)) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alertTitle)
					.setMessage(getString(R.string.message_selected_data_changed))
					.setPositiveButton(getString(R.string.save),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									doSelectedOk();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog, int which) {
									doSelectedCancel();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		} else {
			doSelectedCancel();
		}

	}

}
