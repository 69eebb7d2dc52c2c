package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.GetFormLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class FormLayoutLoader extends AsyncTaskLoader<Flowform> {

	private Context mContext;
	private FormManage mFormManage;

	private Form mForm;

	private Flowform mData;

	public FormLayoutLoader(Context context, Form form) {
		super(context);
		mContext = context;
		mFormManage = FormManage.getInstance(mContext);
		mForm = form;
	}

	@Override
	public Flowform loadInBackground() {
		Flowform flowform = new Flowform();
		// A null form gives an empty Flowform.
		if (mForm != null) {
			flowform.setFrom(mForm);
			// 获取布局信息
			String condition = " where FORM_ID=" + "'" + mForm.getId() + "'";
			FormLayout formLayout = mFormManage.loadFormLayous(condition);
			if (formLayout != null) {
				flowform.setFormlayoutId(formLayout.getId());
				GetFormLayout newTaskLayout = new GetFormLayout();
				newTaskLayout.clearInvisiableList();
				// 此接口返回时一并返回本地用的权限List
				newTaskLayout.setFieldReadList(formLayout.getFieldReadMapList());
				flowform.setFieldWriteMapList(formLayout.getFieldWriteMapList());
				flowform.setFieldReadMapList(formLayout.getFieldReadMapList());
				try {
					// An empty layout detail skips parsing. The layout id and permission lists
					// stay set, while the field list and invisible list do not.
					if (!TextUtils.isEmpty(formLayout.getLayoutDetail())) {
						JSONObject json = new JSONObject(
								formLayout.getLayoutDetail());
						JSONArray jsonarray = json.getJSONArray("layoutDetail");
						flowform.setFormfeildList(newTaskLayout
								.getFormLayout(jsonarray));
						// The invisible list is read after getFormLayout has run on this layout.
						flowform.setInVisiableObjectList(newTaskLayout
								.getInvisiableList());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return flowform;
	}

	@Override
	public void onCanceled(Flowform data) {
		super.onCanceled(data);
		onReleaseResources(mData);
	}

	@Override
	public void deliverResult(Flowform data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(mData);
			return;
		}

		Flowform oldData = mData;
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
	protected void onReset() {
		// Ensure the loader is stopped
		onStopLoading();
		if (mData != null) {
			onReleaseResources(mData);
			mData = null;
		}

	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (mData != null) {
			deliverResult(mData);
		}

		if (takeContentChanged() || mData == null) {
			forceLoad();
		}
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();

	}

	protected void onReleaseResources(Flowform data) {

	}

}
