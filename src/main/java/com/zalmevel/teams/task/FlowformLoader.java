package com.zalmevel.teams.task;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;

import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.model.Flowform;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.Form;
import com.zalmevel.teams.model.form.FormData;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataText;
import com.zalmevel.teams.model.form.FormLayout;
import com.zalmevel.teams.model.form.FormText;
import com.zalmevel.teams.model.form.GetFormLayout;
import com.zalmevel.teams.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class FlowformLoader extends AsyncTaskLoader<Flowform> {

	private String formdataId;
	private FormManage formManage;

	private Context mContext;

	private Flowform mData;

	public FlowformLoader(Context context, String formdataId) {
		super(context);
		mContext = context;
		formManage = FormManage.getInstance(mContext);
		this.formdataId = formdataId;
	}

	@Override
	public Flowform loadInBackground() {
		Flowform flowform = new Flowform();

		// Only the second of the minute is logged, 0 to 59. A start of 58 and an end of 3 is five
		// seconds, not a negative time.
		final int second = Calendar.getInstance().get(Calendar.SECOND);
		LogUtil.i("formlayoutCOST", "Start-->" + second);

		// 获取表单数据
		// 表单数据主表一条记录
		FormData formData = formManage.loadFormData(this.formdataId);
		if (formData == null) {
			// A missing record still yields a non-null Flowform, with no id set, so callers must
			// inspect its fields rather than test for null.
			return flowform;
		}

		flowform.setFormdataId(formData.getId());

		// 表单数据详细表多条记录
		String formDataCondition = " where FORM_DATA_ID=" + formData.getId();
		ArrayList<FormDataDetail> formDataDetails = formManage
				.loadFormDataDetails(formDataCondition);

		// One options query runs per detail row, so ten details cost eleven queries in all.
		for (FormDataDetail formDataDetail : formDataDetails) {
			String formDataOptionsCondition = "  where DATA_DETAILS_ID="
					+ formDataDetail.getId();
			formDataDetail.setDataOptions(formManage
					.loadFormDataOptions(formDataOptionsCondition));
		}

		flowform.setFormDataDetails(formDataDetails);

		// 表单
		String formId = "";
		if (formData.getForm() != null) {
			formId = formData.getForm().getId();
		}
		Form form = formManage.loadForm(formId);
		if (form == null) {
			return flowform;
		}

		flowform.setFrom(form);

		// 布局
		FormLayout formLayout = formData.getFormLayout();
		// Without a layout or its detail text, the field list stays unset and the TextArea pass
		// below does nothing.
		if (formLayout != null && formLayout.getLayoutDetail() != null) {
			try {
				flowform.setFormlayoutId(formLayout.getId());
				JSONObject result = new JSONObject(formLayout.getLayoutDetail());
				JSONArray json = result.getJSONArray("layoutDetail");
				GetFormLayout newTaskLayout = new GetFormLayout();
				// 此接口返回时一并返回本地用的权限List
				newTaskLayout.setFieldReadList(formLayout.getFieldReadMapList());
				flowform.setFieldWriteMapList(formLayout.getFieldWriteMapList());
				flowform.setFieldReadMapList(formLayout.getFieldReadMapList());
				flowform.setFormfeildList(newTaskLayout.getFormLayout(json));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// For each TextArea field, the matching detail's content moves into a FormDataText and its
		// plain content is cleared, so the text lives only in dataText. Only the first matching
		// detail per field is moved.
		if (flowform.getFormfeildList() != null
				&& flowform.getFormfeildList().size() > 0) {
			for (Object object : flowform.getFormfeildList()) {
				if (object instanceof FormText) {
					FormText field = (FormText) object;

					if (field.getComponentKey().equals(
							ComponentKeyEnum.TextArea.name())) {
						String fieldId = field.getFieldId();

						for (FormDataDetail formDataDetail : flowform
								.getFormDataDetails()) {
							if (formDataDetail != null
									&& formDataDetail.getField() != null
									&& !TextUtils.isEmpty(formDataDetail
											.getField().getId())
									&& formDataDetail.getField().getId()
											.equals(fieldId)) {
								FormDataText formDataText = new FormDataText();

								formDataText.setContent(formDataDetail
										.getContent());

								formDataDetail.setDataText(formDataText);

								formDataDetail.setContent(null);

								break;
							}
						}
					}
				}
			}
		}

		final int second2 = Calendar.getInstance().get(Calendar.SECOND);
		LogUtil.i("formlayoutCOST", "End-->" + second2);

		return flowform;
	}

	@Override
	public void deliverResult(Flowform data) {
		if (isReset()) {
			// An async query came in while the loader is stopped. We
			// don't need the result.
			onReleaseResources(data);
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
	public void onCanceled(Flowform data) {
		super.onCanceled(data);
		onReleaseResources(data);
	}

	/**
	 * Helper function to take care of releasing resources associated with an
	 * actively loaded data set.
	 */
	protected void onReleaseResources(Flowform data) {

	}

}
