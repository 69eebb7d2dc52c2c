package com.zalmevel.teams.activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.form.IFormViewsDataResultListener;
import com.zalmevel.teams.model.FormlocaImage;
import com.zalmevel.teams.model.UploadFile;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FormView;
import java.util.ArrayList;
import java.util.Calendar;

public class FormDataTableDetailActivity extends BaseActivity implements
		IFormViewsDataResultListener {

	private String subFormId;
	private int rowIndex;

	private ArrayList<FormDataDetail> dataDetails;

	private LinearLayout filedLayout;

	private ArrayList<Object> objects;
	private ArrayList<FormDataDetail> pageDataDetails;


	private ArrayList<UploadFile> uploadPath = new ArrayList<UploadFile>();

	private ArrayList<FormlocaImage> formImageuploadlist = new ArrayList<FormlocaImage>();

	@Override
	public void onFileResultData(String fieldId, FormDataDetail detail) {

	}

	@Override
	public void onImageResultData(String fieldId, FormDataDetail detail) {

	}

	@Override
	public void onFormTextResultData(EditText text, String value, String field,
									 boolean isnumber, int changepos) {

	}

	@Override
	public void onFormTextResultData(TextView text, String value, String field,
									 boolean isnumber, int changepos) {

	}

	@Override
	public void onEmployeeResultData(String fieldId, FormDataDetail detail) {

	}

	@Override
	public void onDepartmentResultData(String fieldId, FormDataDetail detail) {

	}

	@Override
	public void onDataTableResultData(String fieldId,
                                      ArrayList<FormDataDetail> detail) {

	}

	@Override
	public void onRelevanceResultData(String fieldId, FormDataDetail detail) {

	}

	// 缓存页面数据
	private void savePageData(String fieldId, FormDataDetail detail) {
		FormView formView = new FormView();
		formView.setId(subFormId);
		// Tags the detail with this sub-form and row so that entries from different rows are told
		// apart.
		detail.setSubForm(formView);
		detail.setDataIndex(rowIndex);

		FormField field = new FormField();
		field.setId(fieldId);
		detail.setField(field);

		if (pageDataDetails == null) {
			pageDataDetails = new ArrayList<FormDataDetail>();
		}

		boolean ishave = false;

		// At most one cached entry is kept per field and row; a newer value replaces the older
		// one.
		for (FormDataDetail obj : pageDataDetails) {
			if (obj.getField() != null) {
				String fid = obj.getField().getId();
				if (fid.equals(fieldId)
						&& obj.getDataIndex() == rowIndex) {
					// Removing and then breaking at once keeps the for-each from touching the
					// changed list. The replaced entry moves to the end.
					pageDataDetails.remove(obj);
					pageDataDetails.add(detail);
					ishave = true;
					break;
				}
			}
		}

		if (!ishave) {
			pageDataDetails.add(detail);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			// A MaterialEditText with a non-null tag keeps focus on touch; any other focused view
			// loses focus before the touch is dispatched.
			if (currentFocus instanceof MaterialEditText) {
				if (currentFocus.getTag() == null) {
					currentFocus.clearFocus();
				}else {
					return super.dispatchTouchEvent(ev);
				}
			}else{
				currentFocus.clearFocus();
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onDefaultValueReturn(String fieldId, FormDataDetail detail) {

	}


	@Deprecated
	private String getDefaultTimeContent(String dataTimeFmt) {
		Calendar mycal = Calendar.getInstance();

		String defaultTextContent = null;
		if ("yyyy-MM".equals(dataTimeFmt)) {
			defaultTextContent = String
					.format("%d-%s", mycal.get(Calendar.YEAR), Utility
							.TwoLengthNum(mycal.get(Calendar.MONTH) + 1)
					);
		} else if ("yyyy-MM-dd HH:mm".equals(dataTimeFmt)) {
			defaultTextContent = String
					.format("%d-%s-%s %s:%s", mycal.get(Calendar.YEAR), Utility
									.TwoLengthNum(mycal.get(Calendar.MONTH) + 1),
							Utility.TwoLengthNum(mycal.get(Calendar.DATE)),
							Utility
									.TwoLengthNum(mycal
											.get(Calendar.HOUR_OF_DAY)),
							Utility
									.TwoLengthNum(mycal.get(Calendar.MINUTE)));
		} else {
			defaultTextContent = String
					.format("%d-%s-%s", mycal.get(Calendar.YEAR), Utility
									.TwoLengthNum(mycal.get(Calendar.MONTH) + 1),
							Utility.TwoLengthNum(mycal
									.get(Calendar.DAY_OF_MONTH))
					);
		}

		return defaultTextContent;
	}



	private boolean checkmandatory() {
		// With no field list there is nothing to check, so the page counts as filled.
		if (objects != null) {
			// Only this row's details are passed to the mandatory-field check.
			ArrayList<FormDataDetail> pagedat = getFormDataListNew();
			return WidgetUtils.isNotNull(objects,
					filedLayout, mContext, true, true, null, pagedat).isNotEmpty();
		} else {
			return true;
		}

	}



	/**
	 * Returns the details whose index matches this row, skipping null entries; the result is
	 * empty, never null.
	 */
	public  ArrayList<FormDataDetail> getFormDataListNew() {
		ArrayList<FormDataDetail> formDataDetails = new ArrayList<FormDataDetail>();

			if (dataDetails != null && dataDetails.size() > 0) {
				for (int i = 0; i < dataDetails.size(); i++) {
					FormDataDetail obj = dataDetails.get(i);
					if (obj != null && obj.getDataIndex() == rowIndex) {
						formDataDetails.add(obj);

					}

				}
			}

		return formDataDetails;
	}


	/**
	 * True while any file or image is waiting to upload.
	 */
	private boolean hasbackgroud() {

		if (uploadPath != null && uploadPath.size() > 0) {
			return true;
		}
		if (formImageuploadlist != null && formImageuploadlist.size() > 0) {
			return true;
		}
		return false;
	}
}
