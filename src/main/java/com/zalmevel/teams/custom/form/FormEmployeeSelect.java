/*
 * Shows a labelled person-picker row inflated from view_form_employee_select: a label, a required
 * marker, an optional description with a divider, and a text view listing the chosen names.
 * setFormEmployee applies a FormEmployee's settings and can prefill the signed-in user's name from
 * shared preferences and lock the row. A tap on the text builds an Intent for
 * OrganizationalSetOrSelectActivity with the choice mode and the ids already chosen. That Intent
 * goes to the callback with request code 2, and the callback launches it; the caller later shows
 * the result through setValues. Nothing opens until a callback has been set.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员选择控件
 */
public class FormEmployeeSelect extends LinearLayout implements
		View.OnClickListener {
	private static final String TAG = FormEmployeeSelect.class.getSimpleName();
	private Context mContext;

	private TextView label_view;
	private TextView text_view;
	/** 必填* **/
	private TextView need_view;
	/** 描述 **/
	private TextView describe_view;

	/**
	 * Becomes the SINGLE_CHOICE extra of the picker Intent.
	 */
	private boolean isUnique = false;
	private String mFieldId = "";

	/**
	 * These statics are shared by every instance, and each init overwrites them with pixel values
	 * from resources, so 5 and 60 apply only before the first instance is built.
	 */
	private static int NESSESRAY_WIDTH = 5;
	private static int LABEL_WIDTH = 60;
	private static int NORMAL_TEXT_COLOR;
	private static int ENABLE_TEXT_COLOR;
	private DividingLineView line;
	private List<EmployeeInfo> mSelectEmployeeInfos;

	/**
	 * Either this being false or isReadOnly being true stops onClick from opening the picker.
	 */
	private boolean isCanEdit = true;
	static final private int REQUEST_SELECT_EMPLORYY = 2;
	private boolean isReadOnly = false;
	private IFormEmployeeSelectCallback callback;

	public FormEmployeeSelect(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FormEmployeeSelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FormEmployeeSelect(Context context) {
		super(context);
		init(context);

	}

	/**
	 * Only swaps the trailing lock icon; it changes neither the enabled state nor the colours of
	 * text_view.
	 */
	public void setCanEdit(boolean canEdit) {
		this.isCanEdit = canEdit;
		if (this.isCanEdit) {
			text_view.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
					null);
		} else {
			text_view.setCompoundDrawablesWithIntrinsicBounds(
					null,
					null,
					getContext().getResources().getDrawable(
							R.drawable.ic_edit_permissions_normal), null);
		}

	}

	private void init(Context context) {
		mContext = context;
		LayoutInflater.from(mContext).inflate(
				R.layout.view_form_employee_select, this, true);

		NORMAL_TEXT_COLOR = getResources().getColor(R.color.common_text_title);
		ENABLE_TEXT_COLOR = getResources().getColor(R.color.common_text_content);
		
		NESSESRAY_WIDTH = (int) getResources().getDimension(
				R.dimen.form_label_nessesary_width);
		LABEL_WIDTH = (int) getResources().getDimension(
				R.dimen.form_label_width);

		label_view = (TextView) findViewById(R.id.tv_label);
		text_view = (TextView) findViewById(R.id.tv_text);
		need_view = (TextView) findViewById(R.id.tv_nessesary);
		describe_view = (TextView) findViewById(R.id.tv_describe);
		line = (DividingLineView) findViewById(R.id.line);

		// The row itself is the click listener; onClick tells sources apart by view id.
		text_view.setOnClickListener(this);
		label_view.setTextColor(getResources().getColor(
				R.color.custom_view_label_color));
		text_view.setTextColor(getResources().getColor(
				R.color.custom_view_text_color));
		// Default label and hint, shown until setFormEmployee supplies a title.
		label_view.setText("添加人员");
		text_view.setHint("添加人员");
		mSelectEmployeeInfos = new ArrayList<EmployeeInfo>();
	}

	public void setUnique(boolean isUnique) {
		this.isUnique = isUnique;
	}

	public String getFieldId() {
		return mFieldId;
	}

	public void setMarginLeft(int dp) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(Utility.dip2px(getContext(), dp), 0, 0, 0);
		setLayoutParams(params);
	}

	public void setFormEmployee(FormEmployee formEmployee) {
		if (formEmployee == null)
			return;
		String title = "";
		String title_Layout = "";
		String describe = "";
		boolean required = false;
		// This local shadows the field; its value is copied to the field at the end of the method.
		boolean isUnique = false;
		boolean isPresentEmployee = false;
		boolean isReadonly = false;
		
		if (formEmployee.getTitle() != null)
			title = formEmployee.getTitle();
		if (formEmployee.getTitleLayout() != null)
			title_Layout = formEmployee.getTitleLayout();
		formEmployee.getOrder();
		formEmployee.getIndex();
		if (formEmployee.getDescribe() != null)
			describe = formEmployee.getDescribe();
		required = formEmployee.isRequired();
		// A null id becomes "", so getFieldId and the tag set below are never null.
		mFieldId = formEmployee.getFieldId();
		if (mFieldId == null)
			mFieldId = "";
		isUnique = formEmployee.isUnique();
		isPresentEmployee = formEmployee.isCurrentEmployee();
		isReadonly = formEmployee.isReadonly();

		if (required)
			need_view.setVisibility(View.VISIBLE);
		else
			need_view.setVisibility(View.GONE);
		// Narrows the label by the marker's width when the field is required, so the row width
		// stays the same.
		setNessesary(required);

		// isReadOnly is updated only on this branch; a FormEmployee without the current-employee
		// option keeps whatever value was set before.
		if (isPresentEmployee) {
			this.isReadOnly = isReadonly;
			if (isReadonly) {
				text_view.setEnabled(false);
				text_view.setTextColor(ENABLE_TEXT_COLOR);
				text_view.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						getContext().getResources().getDrawable(
								R.drawable.ic_edit_permissions_normal), null);
			} else {
				text_view.setEnabled(true);
				text_view.setTextColor(NORMAL_TEXT_COLOR);
			}
			// The stored user name is shown as text only; it is not added to mSelectEmployeeInfos,
			// so the picker will not show it as already chosen.
			String userName = SharedPreferencesUtil.getUserNameStr(mContext);
			text_view.setText(userName);
		} else {
			text_view.setEnabled(true);
			text_view.setTextColor(NORMAL_TEXT_COLOR);
		}

		label_view.setText(title);
		describe_view.setText(describe);

		// The field id is stored as the view tag, which lets a parent find this row by its field.
		setTag(mFieldId);

		// With no description the label and marker are centred vertically; with one they move to
		// the top so they line up with the first line of the taller row.
		if (TextUtils.isEmpty(describe)) {
			line.setVisibility(View.GONE);
			describe_view.setVisibility(View.GONE);
			label_view.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			need_view.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		} else {
			line.setVisibility(View.VISIBLE);
			describe_view.setVisibility(View.VISIBLE);
			label_view.setGravity(Gravity.TOP | Gravity.LEFT);
			need_view.setGravity(Gravity.TOP | Gravity.RIGHT);
		}

		if ("field-hoz".equals(title_Layout)) {

		}

		this.isUnique = isUnique;
	}

	/**
	 * Label width in pixels: with LABEL_WIDTH 180 and NESSESRAY_WIDTH 15, a required field gets a
	 * 165 px label next to the visible marker, and an optional one gets the full 180 px.
	 */
	private void setNessesary(boolean isNessesary) {

		if (isNessesary) {
			need_view.setVisibility(View.VISIBLE);
			label_view.setLayoutParams(new LinearLayout.LayoutParams(
					LABEL_WIDTH - NESSESRAY_WIDTH, LayoutParams.MATCH_PARENT));
		} else {
			need_view.setVisibility(View.GONE);
			label_view.setLayoutParams(new LinearLayout.LayoutParams(
					LABEL_WIDTH, LayoutParams.MATCH_PARENT));
		}
	}

	public void setText(String text) {
		text_view.setText(text);
	}

	/**
	 * Keeps the given list, not a copy, and a null list clears the text. An entry shows
	 * getUsername() only when it is non-empty, and each entry is followed by two spaces.
	 * For example, "a" and "b" display as "a  b  ".
	 */
	public void setValues(List<EmployeeInfo> employeeInfos) {
		mSelectEmployeeInfos = employeeInfos;
		
		StringBuilder sb = new StringBuilder();
		if (mSelectEmployeeInfos != null) {
			for (int loop = 0; loop < mSelectEmployeeInfos.size(); loop++) {
				String text = "";
				if (!TextUtils.isEmpty(mSelectEmployeeInfos.get(loop).getUsername()))
					text = mSelectEmployeeInfos.get(loop).getUsername();
				sb.append(text);
				sb.append("  ");
			}
		}
		setText(sb.toString());
	}

	/**
	 * Appends to the selection, creating the list if it is null, but does not refresh the
	 * displayed text.
	 */
	@Deprecated
	public void setValue(EmployeeInfo employeeInfo) {
		if (employeeInfo != null) {
			if (mSelectEmployeeInfos == null)
				mSelectEmployeeInfos = new ArrayList<EmployeeInfo>();
			mSelectEmployeeInfos.add(employeeInfo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_text: {

			// Any one of these conditions makes the tap do nothing.
			if (isReadOnly || !isCanEdit
					|| callback == null)
				return;

			Intent intent = new Intent();
			intent.setClass(mContext, OrganizationalSetOrSelectActivity.class);
			intent.putExtra("EXTRA_IS_USER_SELECTED", true);
			intent.putExtra("TITLE", "选择人员");
			if (isUnique)
				intent.putExtra("SINGLE_CHOICE", true);
			else
				intent.putExtra("SINGLE_CHOICE", false);
			// Duplicate ids are dropped in first-seen order, so ids x, y, x are sent as [x, y];
			// with an empty or null selection the USER_IDS extra is left out.
			if (mSelectEmployeeInfos != null && mSelectEmployeeInfos.size() > 0) {
				ArrayList<String> uids = new ArrayList<String>();
				for (EmployeeInfo employeeInfo : mSelectEmployeeInfos) {
					if (!uids.contains(employeeInfo.getId())) {
						uids.add(employeeInfo.getId());
					}
				}
				intent.putStringArrayListExtra("USER_IDS", uids);
			}
			// The callback is expected to start the activity; request code 2 lets the caller match
			// the result back to this row.
			callback.onFormEmplyeeSelect(v, REQUEST_SELECT_EMPLORYY, intent, this);
			break;
		}
		default:
			break;
		}

	}

	public void setFormEmplyeeSelectCallback(IFormEmployeeSelectCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Implemented by the host, which receives the prepared Intent together with this row so the
	 * chosen people can be passed back to it.
	 */
	public interface IFormEmployeeSelectCallback {
		public abstract void onFormEmplyeeSelect(View v, int requestCode, Intent intent, FormEmployeeSelect employeeSelect);
	}

	/**
	 * Both overrides only delegate to View, so the field id stored by setTag is returned
	 * unchanged.
	 */
	@Override
	public Object getTag() {
		return super.getTag();
	}

	@Override
	public Object getTag(int key) {
		return super.getTag(key);
	}
}
