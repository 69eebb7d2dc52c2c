/*
 * Lets the user pick workflow form types and returns the chosen ids and names to the caller.
 * onCreate registers manageCallback with the shared WorkflowManage and builds a
 * SelectableListFragment from stored form infos and active company and personal forms. It then
 * asks for personal and normal form lists, and each success callback appends more items to the
 * fragment and records the forms in allForms. On Done, or on Save in the back-press dialog,
 * doSelectedOk maps the selected ids to names and finishes with RESULT_OK; every other exit
 * finishes with RESULT_CANCELED. The callback is unregistered in onDestroy.
 */
package com.zalmevel.teams.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.fragment.SelectableListFragment;
import com.zalmevel.teams.logic.BaseFlowManageCallback;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.logic.impl.IFlowManageCallback;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.SelectableItem;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormOwnerShip;
import com.zalmevel.teams.model.form.FormStatus;

import java.util.ArrayList;
import java.util.List;

public class SelectFlowTypeActivity extends SwipeBaseActivity implements
		SelectableListFragment.ISelectableListListener {
	private WorkflowManage workflowManage;
	private SelectableListFragment fragment;
	/**
	 * These ids arrive under SELECTED_IDS. They are reapplied as the selection each time data is
	 * added, and onBackPressed compares against them.
	 */
	private ArrayList<String> selectedIds;
	private FragmentManager mFragmentManager;
	private ArrayList<FormInfo> formInfos;
	private ArrayList<Form> allForms = new ArrayList<Form>();

	/**
	 * Each success handler turns its results into SelectableItems (id plus description or name)
	 * and appends them through addData, reapplying the initial selection.
	 */
	IFlowManageCallback manageCallback = new BaseFlowManageCallback() {

		@Override
		public void onApiFinished() {
			// Runs when a request ends and hides the progress dialog that onCreate and getFormList
			// opened.
			showProgressDialog(false);
		}

		@Override
		public void onGetFormListSuccess(ArrayList<FormInfo> formInfos) {
			if (fragment != null) {
				ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
				for (FormInfo formInfo : formInfos) {
					items.add(new SelectableItem(formInfo.getId(), formInfo
							.getDescription(), null, null));
				}
				fragment.addData(items, selectedIds);
			}
		}

		@Override
		public void onGetCompanyFormsSuccess(long callbackId,
				ArrayList<FormCategory> categories) {
			super.onGetCompanyFormsSuccess(callbackId, categories);
			// A response carrying a different callback id is ignored here, after the superclass
			// has handled it.
			if (getCallbackId() != callbackId) {
				return;
			}
			ArrayList<Form> forms = new ArrayList<Form>();
			// Forms from all categories are merged into one list; null or empty categories add no
			// items.
			if (categories != null && categories.size() > 0) {
				for (FormCategory category : categories) {
					forms.addAll(category.getForms());
				}
			}
			if (fragment != null) {
				ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
				for (Form form : forms) {
					items.add(new SelectableItem(form.getId(), form.getName(),
							null, null));
				}
				fragment.addData(items, selectedIds);
			}
			// allForms gathers forms loaded in addFragment and delivered by these callbacks.
			// doSelectedOk uses it to turn ids into names. A repeated response adds its forms again.
			allForms.addAll(forms);
		}

		@Override
		public void onGetPersonalFormsSuccess(long callbackId,
				ArrayList<Form> forms) {
			super.onGetPersonalFormsSuccess(callbackId, forms);
			if (getCallbackId() != callbackId) {
				return;
			}
			if (fragment != null) {
				ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
				for (Form form : forms) {
					items.add(new SelectableItem(form.getId(), form.getName(),
							null, null));
				}
				fragment.addData(items, selectedIds);
			}
			allForms.addAll(forms);

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment);
		workflowManage = WorkflowManage.getInstance(mContext);
		workflowManage.regFlowManageListener(manageCallback);

		mFragmentManager = getSupportFragmentManager();
		selectedIds = getIntent().getStringArrayListExtra("SELECTED_IDS");
		addFragment(selectedIds);

		showProgressDialog(true);
		getFormList();
		setCustomTitle(getResources().getString(R.string.title_activity_flow_type));
	}

	/**
	 * Both requests carry this callback's id, which the success handlers check before they use a
	 * response.
	 */
	private void getFormList() {

		workflowManage.getPersonalFormList(manageCallback.getCallbackId());
		workflowManage.getNormalFormList(manageCallback.getCallbackId());
		showProgressDialog(true);
	}

	private void addFragment(ArrayList<String> selectedIds) {
		formInfos = workflowManage.loadAllFormInfo();

		// company and personal forms that are not disabled
		List<Form> forms = workflowManage
				.loadForms(" where (OWNERSHIP='"
						+ FormOwnerShip.company.name() + "' or OWNERSHIP='"
						+ FormOwnerShip.personal.name() + "') and STATUS!='"
						+ FormStatus.disable.name() + "'");

		// The form infos come first in the list, then the stored forms; those forms also seed
		// allForms so doSelectedOk can find their names.
		ArrayList<SelectableItem> items = new ArrayList<SelectableItem>();
		for (FormInfo info : formInfos)
			items.add(new SelectableItem(info.getId(), info.getDescription(),
					null, null));

		if (forms != null && forms.size() > 0) {
			allForms.addAll(forms);
			for (Form info : forms) {
				items.add(new SelectableItem(info.getId(), info.getName(), null,
						null));
			}
		}
		fragment = SelectableListFragment.newInstance(items, selectedIds);
		// The fragment is added without a tag, so later code reaches it only through the fragment
		// field.
		mFragmentManager.beginTransaction().add(R.id.content_fragment, fragment)
				.commit();

	}

	@Override
	public void onBackPressed() {

		// The dialog appears only when the current selection differs from the starting ids. Save
		// returns the current selection and Cancel discards it; with no change, back simply
		// cancels.
		if (Utility.isArrayDifferent(selectedIds, fragment.getSelectedIds())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.alertTitle)
					.setMessage(
							getString(R.string.message_selected_data_changed))
					.setPositiveButton(getString(R.string.save),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									doSelectedOk();
								}
							})
					.setNegativeButton(getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									doSelectedCancel();
								}
							});
			AlertDialog dialog = builder.create();
			dialog.show();

		} else
			doSelectedCancel();
	}

	/**
	 * Finishes with RESULT_CANCELED and no result intent, using the same exit animation as
	 * doSelectedOk.
	 */
	private void doSelectedCancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	@Override
	public void onNewItemButtonClick(View view, String title) {

	}

	@Override
	public void onDoneButtonClick(MenuItem item, ArrayList<String> selectedIds) {
		doSelectedOk();
	}

	/**
	 * Names are looked up in id order, first in formInfos and then in allForms, which also holds
	 * the forms loaded in addFragment. Each id gives at most one name, so names line up with ids.
	 */
	public void doSelectedOk() {
		// Example: with ids [a, b], where a matches a FormInfo and b matches only a Form in
		// allForms, names becomes [a's description, b's name]. The name == null guard keeps the
		// first match, so a FormInfo description wins over a Form name for the same id.
		ArrayList<String> ids = fragment.getSelectedIds();
		ArrayList<String> names = new ArrayList<String>();
		for (String id : ids) {
			String name = null;
			for (FormInfo info : formInfos) {
				if (name == null && id.equals(info.getId())) {
					name = info.getDescription();
				}
			}
			for (Form info : allForms) {
				if (name == null && id.equals(info.getId())) {
					name = info.getName();
				}
			}
			if (name != null) {
				names.add(name);
			}
		}

		// The result goes back under the same SELECTED_IDS key the activity was started with,
		// together with SELECTED_NAMES.
		Intent i = new Intent();
		i.putStringArrayListExtra("SELECTED_IDS", ids);
		i.putStringArrayListExtra("SELECTED_NAMES", names);
		setResult(Activity.RESULT_OK, i);
		finish();
		overridePendingTransition(R.anim.animation_left_in,
				R.anim.animation_right_out);
	}

	@Override
	public void onPullToRefresh() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops the shared WorkflowManage from calling back into this finished
		// activity and its fragment.
		workflowManage.unRegFlowManageListener(manageCallback);
	}

}
