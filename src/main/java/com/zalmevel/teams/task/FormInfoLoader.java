package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FormCategory;
import com.zalmevel.teams.model.FormInfo;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormOwnerShip;
import com.zalmevel.teams.model.form.FormStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the categories for choosing a form. Type 1 gives one category of the user's own forms.
 * Type 0 gives the original forms, then the company forms grouped by category. Any other type
 * yields an empty list.
 */
public class FormInfoLoader extends AsyncTaskLoader<ArrayList<FormCategory>> {

	private Context mContext;
	private ArrayList<FormCategory> mData;
	private WorkflowManage workflowManage;
	// 0:原始表单
	// 1:自建表单
	private int type;

	public FormInfoLoader(Context context, int type) {
		super(context);
		mContext = context;
		workflowManage = WorkflowManage.getInstance(mContext);
		this.type = type;
	}

	@Override
	public ArrayList<FormCategory> loadInBackground() {
		ArrayList<FormCategory> formCategorys = new ArrayList<FormCategory>();
		// Selects forms with personal ownership whose status is not disable.
		if (type == 1) {
			StringBuilder condition = new StringBuilder();
			condition.append(" where ");
			condition.append("OWNERSHIP=").append("'")
					.append(FormOwnerShip.personal.name()).append("'");
			condition.append(" and STATUS!=").append("'")
					.append(FormStatus.disable.name()).append("'");
			// 自建表单
			ArrayList<Form> myForms = workflowManage
					.loadForms(condition.toString());
			// This category is added even when no forms match, and its forms list may then be null
			// or empty.
			FormCategory myformCategory = FormCategory.newInstance();
			myformCategory.setId("myselfformid");
			myformCategory.setName(mContext.getResources().getString(
					R.string.build_form));
			if (myForms != null && myForms.size() > 0) {
				Collections.sort(myForms);
			}
			myformCategory.setForms(myForms);
			myformCategory.setFormInfos(null);
			myformCategory.setSort(0);
			formCategorys.add(myformCategory);
		} else if (type == 0) {
			// 原始表单
			ArrayList<FormInfo> formInfos = workflowManage.loadAllFormInfo();
			// The original-form category is added only when there is at least one entry.
			if (formInfos != null && formInfos.size() > 0) {
				FormCategory formCategory = FormCategory.newInstance();
				formCategory.setId("originalformid");
				formCategory.setName(mContext.getResources().getString(
						R.string.original_form));
				formCategory.setForms(null);
				formCategory.setFormInfos(formInfos);
				formCategory.setSort(0);
				formCategorys.add(formCategory);
			}
			// 公共表单
			StringBuilder condition = new StringBuilder();
			condition.append(" where ");
			condition.append("OWNERSHIP=").append("'")
					.append(FormOwnerShip.company.name()).append("'");
			condition.append(" and STATUS!=").append("'")
					.append(FormStatus.disable.name()).append("'");
			List<Form> forms = workflowManage.loadForms(condition.toString());
			if (forms != null && forms.size() > 0) {
				// Forms are grouped by category id. Forms with no category, or with an empty id,
				// fall into the "othersformid" group.
				Map<String, ArrayList<Form>> formMap = new HashMap<String, ArrayList<Form>>();
				ArrayList<Form> tempForms = null;
				for (Form form : forms) {
					String id;
					if (form.getFormCategory() != null
							&& !TextUtils.isEmpty(form.getFormCategory()
									.getId())) {
						id = form.getFormCategory().getId();
						tempForms = formMap.get(id);
						if (tempForms == null) {
							tempForms = new ArrayList<Form>();
						}
						tempForms.add(form);
						formMap.put(id, tempForms);
					} else {
						id = "othersformid";
						tempForms = formMap.get(id);
						if (tempForms == null) {
							tempForms = new ArrayList<Form>();
						}
						tempForms.add(form);
						formMap.put(id, tempForms);
					}
				}
				// HashMap iteration order is unspecified, so the order of the groups added after
				// the original category can change between loads. Only categories built here get
				// sort 0; the others keep their own sort.
				Set<Map.Entry<String, ArrayList<Form>>> entry = formMap.entrySet();
				for (Map.Entry<String, ArrayList<Form>> formEntry : entry) {
					if ("othersformid".equals(formEntry.getKey())) {
						FormCategory formCategory = FormCategory.newInstance();
						formCategory.setFormInfos(null);
						formCategory.setId("othersformid");
						formCategory.setName(mContext.getResources()
								.getString(R.string.applist_other));
						formCategory.setSort(0);
						if (formEntry.getValue() != null
								&& formEntry.getValue().size() > 0) {
							Collections.sort(formEntry.getValue());
						}
						formCategory.setForms(formEntry.getValue());
						formCategorys.add(formCategory);
					} else {
						if (formEntry.getValue() != null
								&& formEntry.getValue().size() > 0) {
							// The FormCategory of the first form in a group stands for the whole
							// group. Its form infos are cleared and its forms list is replaced
							// with the sorted group.
							FormCategory formCategory = formEntry.getValue()
									.get(0).getFormCategory();
							if (formCategory != null) {
								formCategory.setFormInfos(null);
								Collections.sort(formEntry.getValue());
								formCategory.setForms(formEntry.getValue());
								formCategorys.add(formCategory);
							}
						}
					}
				}
			}
		}
		return formCategorys;
	}

	@Override
	public void deliverResult(ArrayList<FormCategory> data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(data);
			return;
		}
		ArrayList<FormCategory> oldData = mData;
		mData = data;

		if (isStarted()) {
			// If the Loader is currently started, we can immediately
			// deliver its results.
			super.deliverResult(data);
		}

		// At this point we can release the resources associated with
		// 'oldData' if needed; now that the new result is delivered we
		// know that it is no longer in use.
		if (oldData != null && oldData != data) {
			onReleaseResources(oldData);
		}
	}

	@Override
	protected void onStartLoading() {
		if (mData != null) {
			// If we currently have a result available, deliver it
			// immediately.
			deliverResult(mData);
		}

		if (takeContentChanged() || mData == null) {
			// If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	@Override
	protected void onReset() {
		// Ensure the loader is stopped
		onStopLoading();

		// At this point we can release the resources associated with 'mData'
		// if needed.
		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}
	}

	@Override
	public void onCanceled(ArrayList<FormCategory> data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(ArrayList<FormCategory> data) {

	}
}
