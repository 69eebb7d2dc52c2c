/*
 * Renders one employee-picker field of a dynamic form, using either a read-only text layout or an
 * interactive layout. The choice is made once in the constructor from the global disable flag. In
 * interactive mode, setCanEdit and setValues switch between an "add" row, shown when nothing is
 * selected, and a summary row with up to two avatars and a count. Clicking either row builds an
 * intent for SelectUserActivity carrying the allowed scope, the edit and single-choice flags and
 * the already chosen IDs, then hands it to the registered callback instead of starting it.
 * setIsCreate must come before setonIformDataImplement, which may preselect the logged-in user and
 * report that value to the listener.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormEmployee;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.model.form.FromEmployeeScope;
import com.zalmevel.teams.theme.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class FormEmployeeSelectNew extends RelativeLayout implements
		View.OnClickListener {
	/*用户选择人员*/
	private static final int REQUEST_SELECT_EMPLORYY = 2;
	private ImageView mAddImageView;
	private ImageView mPermissionImageView;
	private IFormEmployeeSelectCallback callback;
	private LinearLayout mLinearlayout;
	private TextView mTitleTextView;
	private FormEmployee mFormEmployee;
	private TextView mRequireFlagView;
	private RelativeLayout mTitleLayout;
	private FrescoView mFrescoViewOne, mFrescoViewTwo;
	private TextView mTextviewNameOne, mTextViewNameTwo;
	private TextView mCountTextView;
	private String mHint;
	private List<EmployeeInfo> mSelectEmployeeInfos;
	private RelativeLayout mBottomRelativelayout;
	private TextView mBottomTextView;
	private ImageView mBottomImageViewIcon;
	/**
	 * Requested edit state; setCanEdit forces it to false whenever the form field model is
	 * read-only.
	 */
	private boolean isCanEdit = true;
	private boolean isReadOnly = false;
	private Context mContext;
	/**
	 * Copied from the global flag at construction. In disabled mode only the title, value and
	 * required-flag views exist; the picker views stay null, so setCanEdit, setValues and
	 * setonIformDataImplement return early or take a separate path.
	 */
	private boolean isDisable = Constants.isDisable;
	private MaterialEditText mValueTextView;

	private EmployeeManage mEmployeeManage;
	/**
	 * When false, setonIformDataImplement skips preselecting the current user, so an existing
	 * record keeps its stored value.
	 */
	private boolean isCreate = true;
	private IFormViewsDataResultListener listener;
	private View mTopLineView;

	public FormEmployeeSelectNew(Context context, FormEmployee formEmployee) {
		super(context);
		this.mContext = context;
		mFormEmployee = formEmployee;
		// Kept for later use; onClick and setonIformDataImplement fetch the same manager again
		// through getInstance.
		mEmployeeManage = EmployeeManage.getInstance(mContext);
		if (isDisable) {
			initDisableData();
		} else {
			init();
		}

	}

	/**
	 * Call this before setonIformDataImplement, because that method reads the flag at the moment
	 * the listener is attached.
	 */
	public void setIsCreate(boolean isCreate){
		this.isCreate = isCreate;
	}

	/**
	 * Builds the disabled variant: a non-editable text box plus a title, an optional description
	 * suffix and a required marker.
	 */
	private void initDisableData() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.form_disable_edittext_layout, this, true);
		mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
		mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
		mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
		Utility.setEditTextDisable(mValueTextView);
		mValueTextView.setFloatingLabel(0);
		mValueTextView.setPaddings(0, 0, 0, 0);
		if (null != mFormEmployee) {
			// The hint defaults to the string resource named by the component key's enum entry;
			// Enum.valueOf throws if the key is null or matches no constant. A non-empty title
			// replaces it.
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(mFormEmployee.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormEmployee.getTitle())) {
				mHint = mFormEmployee.getTitle();
			}
			setTag(mFormEmployee.getFieldId());
			if (!TextUtils.isEmpty(mFormEmployee.getTitle())) {
				mTitleTextView.setText(mFormEmployee.getTitle());
			}
			if (!TextUtils.isEmpty(mFormEmployee.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					StringBuilder sb = new StringBuilder();
					sb.append(mTitleTextView.getText().toString());
					sb.append('(');
					sb.append(mFormEmployee.getDescribe());
					sb.append(')');
					String content = sb.toString();
					SpannableString ss = new SpannableString(content);
					// Only the "(description)" part is drawn at 12dp. For example, title "Owner"
					// and description "main" give "Owner(main)", and the span covers indices 5 to
					// 11.
					AbsoluteSizeSpan aSpan = new AbsoluteSizeSpan(12, true);
					ss.setSpan(
							aSpan,
							mFormEmployee.getTitle().toString().length(),
							content.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					// Reached only when the title is empty, so the label is just the description
					// in parentheses.
					mTitleTextView.setText('(' + mFormEmployee.getDescribe()
							+ ')');
				}
			}

			if (mFormEmployee.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Builds the interactive variant: looks up every view, fills in the title, hint and required
	 * marker, applies the edit state and applies custom colours.
	 */
	private void init() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.form_employee_selectet_layout, this, true);
		mTopLineView = findViewById(R.id.edittext_top_line);
		mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_common_relate_bottom_relativelayout);
		mBottomRelativelayout.setOnClickListener(this);
		mBottomTextView = (TextView) findViewById(R.id.form_common_relate_bottom_add_text);
		mBottomImageViewIcon = (ImageView) findViewById(R.id.form_employee_add_icon);
		// Default tint from the theme; a custom info colour set further down overrides it.
		mBottomImageViewIcon.setColorFilter(ThemeUtils.getColorPrimary(mContext));
		mPermissionImageView = (ImageView) findViewById(R.id.iv_next);
		mTitleTextView = (TextView) findViewById(R.id.form_employee_select_title);
		mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
		mLinearlayout = (LinearLayout) findViewById(R.id.form_employee_select_linearlayout);
		mLinearlayout.setOnClickListener(this);

		mRequireFlagView = (TextView) findViewById(R.id.require_flag);

		mFrescoViewOne = (FrescoView) findViewById(R.id.form_employee_select_frescoview_one);
		mTextviewNameOne = (TextView) findViewById(R.id.form_employee_select_name_one);
		mFrescoViewTwo = (FrescoView) findViewById(R.id.form_employee_select_frescoview_second);
		mTextViewNameTwo = (TextView) findViewById(R.id.form_employee_select_name_second);
		mCountTextView = (TextView) findViewById(R.id.form_employee_select_people_count);
		mAddImageView = (ImageView) findViewById(R.id.form_employee_select_add_imageview);

		if (null != mFormEmployee) {
			mHint = getResources().getString(
					ComponentKeyEnum.valueOf(mFormEmployee.getComponentKey())
							.getDescribe());
			if (!TextUtils.isEmpty(mFormEmployee.getTitle())) {
				mHint = mFormEmployee.getTitle();
			}
			setTag((mFormEmployee.getFieldId()));
			// Mirrors the model flag so onClick can send CANEDIT false even after
			// setCanEdit(true).
			isReadOnly = mFormEmployee.isReadonly();

			if (!TextUtils.isEmpty(mFormEmployee.getTitle())) {
				mTitleTextView.setText(mFormEmployee.getTitle());
				mBottomTextView.setText(mFormEmployee.getTitle());
			}
			if (!TextUtils.isEmpty(mFormEmployee.getDescribe())) {
				if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
					StringBuilder sb = new StringBuilder();
					sb.append(mTitleTextView.getText().toString());
					sb.append('(');
					sb.append(mFormEmployee.getDescribe());
					sb.append(')');
					String content = sb.toString();
					SpannableString ss = new SpannableString(content);
					AbsoluteSizeSpan aSpan = new AbsoluteSizeSpan(12, true);
					ss.setSpan(
							aSpan,
							mFormEmployee.getTitle().toString().length(),
							content.length(),
							Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					mTitleTextView.setText(ss);
				} else {
					mTitleTextView.setText('(' + mFormEmployee.getDescribe()
							+ ')');
				}
			}

			if (mFormEmployee.isRequired()) {
				mRequireFlagView.setVisibility(View.VISIBLE);
			} else {
				mRequireFlagView.setVisibility(View.GONE);
			}
			if (mFormEmployee.isReadonly()) {
				// Runs before any values are set, so a read-only field starts on the disabled "no
				// permission" row.
				setCanEdit(false);
			}
			// Color.parseColor throws IllegalArgumentException on a malformed string. The catch
			// keeps construction going, but any colour after the failing one is not applied.
			try {
				WidgetUtils.setTitleLayoutColor(mFormEmployee, mTitleTextView,
						mTitleLayout);
				WidgetUtils.setValueLayoutColor(mFormEmployee,
						mTextviewNameOne, null);
				WidgetUtils.setValueLayoutColor(mFormEmployee,
						mTextViewNameTwo, null);
				if (!TextUtils.isEmpty(mFormEmployee
						.getCustomInfoColor())) {
					mBottomTextView.setTextColor(Color.parseColor(mFormEmployee
							.getCustomInfoColor()));
					mBottomImageViewIcon.setColorFilter(Color.parseColor(mFormEmployee
							.getCustomInfoColor()), PorterDuff.Mode.SRC_IN);
				}
				if (!TextUtils.isEmpty(mFormEmployee
						.getCustomBgColor())) {
					if (null != mBottomRelativelayout) {
						mBottomRelativelayout
								.setBackgroundColor(Color
										.parseColor(mFormEmployee
												.getCustomBgColor()));
					}
					if (null != mLinearlayout) {

						mLinearlayout.setBackgroundColor(Color
								.parseColor(mFormEmployee
										.getCustomBgColor()));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Validation used at submit time. A field that cannot be edited always passes; otherwise the
	 * check fails only when the field is required and the selection is null or empty.
	 */
	public boolean isNotNull() {
		// 用于提交时判断是否为空
		if (!isCanEdit) {
			return true;
		}
		if (null != mFormEmployee && mFormEmployee.isRequired()) {
			if (null == mSelectEmployeeInfos || mSelectEmployeeInfos.size() == 0) {
				return false;
			}
		}
		return true;

	}
	/**
	 * Writes the flag into the model as well, so the read-only check inside setCanEdit agrees with
	 * it; the edit state becomes the inverse of the flag.
	 */
	public void setReadOnlyMeet(boolean isReadOnly){
		if(mFormEmployee!=null){
			mFormEmployee.setReadonly(isReadOnly);
			this.isReadOnly = isReadOnly;
		}
		setCanEdit(!isReadOnly);
	}
	/**
	 * A read-only model overrides the argument, so passing true cannot re-enable it. With a
	 * selection, the summary row shows in both states. Without one, the add row shows the hint
	 * when editable; otherwise it is disabled and its icon hidden, and it reads the no-permission
	 * text followed by the hint in double quotes.
	 */
	public void setCanEdit(boolean is) {
		if (isDisable) {
			return;
		}
		this.isCanEdit = is;
		if (mFormEmployee.isReadonly()) {
			this.isCanEdit = false;
		}

		if (isCanEdit) {// 可编辑状态
			mPermissionImageView.setVisibility(View.GONE);
			mAddImageView.setVisibility(View.VISIBLE);
			if (null != mSelectEmployeeInfos && mSelectEmployeeInfos.size() > 0) {
				mBottomRelativelayout.setVisibility(View.GONE);
				mTopLineView.setVisibility(View.VISIBLE);
				mLinearlayout.setVisibility(View.VISIBLE);
			} else {
				mTopLineView.setVisibility(View.GONE);
				mLinearlayout.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(true);
				mBottomImageViewIcon.setVisibility(View.VISIBLE);
				mBottomTextView.setText(mHint);
			}
		} else {// 不可编辑状态
			mPermissionImageView.setVisibility(View.VISIBLE);
			mAddImageView.setVisibility(View.GONE);
			if (null != mSelectEmployeeInfos && mSelectEmployeeInfos.size() > 0) {
				mBottomRelativelayout.setVisibility(View.GONE);
				mLinearlayout.setVisibility(View.VISIBLE);
				mTopLineView.setVisibility(View.VISIBLE);
			} else {
				mLinearlayout.setVisibility(View.GONE);
				mTopLineView.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(false);
				mBottomImageViewIcon.setVisibility(View.GONE);
				mBottomTextView.setText(mContext
						.getString(R.string.work_flow_widget_no_permission_hint)
						+ "\"" + mHint + "\"");
			}
		}
	}

	/**
	 * Returns the same list reference last passed to setValues, or null if setValues has not run
	 * yet.
	 */
	public List<EmployeeInfo> getEmployeeList() {
		return mSelectEmployeeInfos;
	}

	/**
	 * In disabled mode the names are only joined into the text box, each followed by two spaces,
	 * e.g. ["Ann", "Bo"] becomes "Ann  Bo  ". Entries that are null or have an empty name are
	 * skipped.
	 */
	public void setValues(List<EmployeeInfo> employeeInfos) {
		if (isDisable) {
			String content = "";
			if (null != employeeInfos && employeeInfos.size() > 0) {
				for (int i = 0; i < employeeInfos.size(); i++) {
					EmployeeInfo employeeInfo = employeeInfos.get(i);
					if (null != employeeInfo
							&& !TextUtils.isEmpty(employeeInfo.getName())) {
						content += employeeInfo.getName() + "  ";
					}
				}
			}
			mValueTextView.setText(content);
			return;
		}
		// Stores the caller's list itself, not a copy. In this mode the list must be non-null,
		// because size() is called on it below.
		mSelectEmployeeInfos = employeeInfos;

		// Repeats the row switching of setCanEdit using the current isCanEdit, so the edit state
		// should be set before values arrive. The editable empty branch leaves the bottom text as
		// it was.
		if (isCanEdit) {
			if (employeeInfos.size() > 0) {
				mBottomRelativelayout.setVisibility(View.GONE);
				mLinearlayout.setVisibility(View.VISIBLE);
				mTopLineView.setVisibility(View.VISIBLE);
			} else {
				mLinearlayout.setVisibility(View.GONE);
				mTopLineView.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(true);
				mBottomImageViewIcon.setVisibility(View.VISIBLE);
			}
		} else {
			if (employeeInfos.size() > 0) {
				mBottomRelativelayout.setVisibility(View.GONE);
				mLinearlayout.setVisibility(View.VISIBLE);
				mTopLineView.setVisibility(View.VISIBLE);
			} else {
				mLinearlayout.setVisibility(View.GONE);
				mTopLineView.setVisibility(View.GONE);
				mBottomRelativelayout.setVisibility(View.VISIBLE);
				mBottomRelativelayout.setEnabled(false);
				mBottomImageViewIcon.setVisibility(View.GONE);
				mBottomTextView.setText(mContext
						.getString(R.string.work_flow_widget_no_permission_hint)
						+ "\"" + mHint + "\"");
			}
		}

		// At most two avatars are shown. Usernames longer than 6 characters are cut to 6 plus
		// "...", e.g. "alexandra" becomes "alexan...". The count label appears only above two and
		// shows the total, e.g. five people show two avatars and "5".
		if (employeeInfos.size() >= 2) {
			mFrescoViewTwo.setVisibility(View.VISIBLE);
			mTextViewNameTwo.setVisibility(View.VISIBLE);

			mFrescoViewOne.setVisibility(View.VISIBLE);
			mTextviewNameOne.setVisibility(View.VISIBLE);
			// getUsername must be non-null for each displayed entry, since length() is called on
			// it.
			if (employeeInfos.get(0).getUsername().length() > 6) {
				mTextviewNameOne.setText(employeeInfos.get(0).getUsername()
						.substring(0, 6)
						+ "...");
			} else {
				mTextviewNameOne.setText(employeeInfos.get(0).getUsername());
			}
			setPeopleIcon(employeeInfos.get(0), mFrescoViewOne);

			if (employeeInfos.get(1).getUsername().length() > 6) {
				mTextViewNameTwo.setText(employeeInfos.get(1).getUsername()
						.substring(0, 6)
						+ "...");
			} else {
				mTextViewNameTwo.setText(employeeInfos.get(1).getUsername());
			}
			setPeopleIcon(employeeInfos.get(1), mFrescoViewTwo);
			if (employeeInfos.size() > 2) {
				mCountTextView.setVisibility(View.VISIBLE);
				mCountTextView.setText(employeeInfos.size() + "");
			} else {
				mCountTextView.setVisibility(View.GONE);
			}
		} else if (employeeInfos.size() == 1) {
			mFrescoViewOne.setVisibility(View.VISIBLE);
			mTextviewNameOne.setVisibility(View.VISIBLE);
			mTextViewNameTwo.setVisibility(View.GONE);
			mFrescoViewTwo.setVisibility(View.GONE);
			mCountTextView.setVisibility(View.GONE);
			if (employeeInfos.get(0).getUsername().length() > 6) {
				mTextviewNameOne.setText(employeeInfos.get(0).getUsername()
						.substring(0, 6)
						+ "...");
			} else {
				mTextviewNameOne.setText(employeeInfos.get(0).getUsername());
			}
			setPeopleIcon(employeeInfos.get(0), mFrescoViewOne);
		} else {
			mFrescoViewOne.setVisibility(View.GONE);
			mTextviewNameOne.setVisibility(View.GONE);
			mTextViewNameTwo.setVisibility(View.GONE);
			mFrescoViewTwo.setVisibility(View.GONE);
			mCountTextView.setVisibility(View.GONE);
		}
	}

	public void setPeopleIcon(EmployeeInfo employeeInfo, FrescoView frescoView) {
		FrescoView.displayUserAvatarP3(frescoView, employeeInfo);
	}
	/**
	 * Without a callback, onClick does nothing, so the picker cannot be opened.
	 */
	public void setFormEmplyeeSelectCallback(IFormEmployeeSelectCallback callback){
		this.callback = callback;
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.form_common_relate_bottom_relativelayout
				|| id == R.id.form_employee_select_linearlayout) {
			if(callback!=null){
				Intent departmentEmployeeSelectIntent = new Intent();
				departmentEmployeeSelectIntent.setClass(mContext,
						SelectUserActivity.class);
				departmentEmployeeSelectIntent.putExtra(
						"EXTRA_SELECT_FROM_GROUP_DEPARTMENT",
						true);
				// Expands the allowed scope into users. An "employee" entry loads that user, or
				// falls back to a stub holding the scope's id, username and name. A "department"
				// entry adds every user of that department. Entries with another type, or with an
				// empty id or type, are skipped. Results are appended in order without removing
				// duplicates.
				if (null != mFormEmployee.getAllList()
						&& mFormEmployee.getAllList().size() > 0) {
					ArrayList<EmployeeInfo> arrayList = new ArrayList<EmployeeInfo>();
					for (int i = 0; i < mFormEmployee.getAllList().size(); i++) {
						FromEmployeeScope fromEmployeeScope = mFormEmployee
								.getAllList().get(i);
						if (null == fromEmployeeScope
								|| TextUtils.isEmpty(fromEmployeeScope.getId())
								|| TextUtils.isEmpty(fromEmployeeScope.getType())) {
							continue;
						}
						EmployeeManage employeeManage = EmployeeManage
								.getInstance(mContext);
						if (fromEmployeeScope.getType().equals(
								"employee")) {// 员工
							// When the manager is null, employee entries add nothing.
							if (null != employeeManage) {
								EmployeeInfo employeeInfo = employeeManage
										.loadUser(fromEmployeeScope.getId());
								if (null != employeeInfo
										&& !TextUtils.isEmpty(employeeInfo
												.getId())) {
									arrayList.add(employeeInfo);
								} else {// 加载不到此人
									EmployeeInfo info = new EmployeeInfo();
									info.setId(fromEmployeeScope.getId());
									info.setUsername(fromEmployeeScope.getUsername());
									info.setName(fromEmployeeScope.getName());
									arrayList.add(info);
								}
							}
						} else if (fromEmployeeScope.getType().equals(
								"department")) {// 部门
							ArrayList<String> strings = new ArrayList<String>();
							strings.add(fromEmployeeScope.getId());
							ArrayList<EmployeeInfo> employeeInfos = employeeManage
									.loadAllUsersByDeparmentIds(strings);
							if (null != employeeInfos && employeeInfos.size() > 0) {
								arrayList.addAll(employeeInfos);
							}
						}
					}
					// Added only when at least one user was resolved; otherwise the intent has no
					// scope extra.
					if (arrayList.size()>0) {
						departmentEmployeeSelectIntent.putExtra(
								"EXTRA_SELECT_EMPLOYEE_SCOPE_USERS", arrayList);
					}
				}
				// CANEDIT is true only when the view is editable and the model flag mirror is not
				// read-only.
				if (isCanEdit && !isReadOnly) {
					departmentEmployeeSelectIntent.putExtra(
							"CANEDIT", true);
				} else {
					departmentEmployeeSelectIntent.putExtra(
							"CANEDIT", false);
				}
				departmentEmployeeSelectIntent
						.putExtra("TITLE", getResources()
								.getString(R.string.title_activity_select_people));
				if (mFormEmployee.isUnique()) {
					departmentEmployeeSelectIntent.putExtra("SINGLE_CHOICE",
							true);
				} else {
					departmentEmployeeSelectIntent.putExtra("SINGLE_CHOICE",
							false);
				}
				// Preselected IDs are deduplicated with contains, so a person listed twice is sent
				// once.
				if (null != mSelectEmployeeInfos
						&& mSelectEmployeeInfos.size() > 0) {
					ArrayList<String> users = new ArrayList<String>();
					for (EmployeeInfo employeeInfo : mSelectEmployeeInfos) {
						if (!users.contains(employeeInfo.getId())) {
							users.add(employeeInfo.getId());
						}
					}
					departmentEmployeeSelectIntent.putStringArrayListExtra(
							"USER_IDS", users);
				}
				// The intent is not started here. The host receives it with request code 2 and
				// this view, and decides how to launch the picker and route the result back.
				callback.onFormEmplyeeSelect(view, REQUEST_SELECT_EMPLORYY, departmentEmployeeSelectIntent, FormEmployeeSelectNew.this);
			}
		}
	}

	
	/**
	 * Implemented by the host to launch the picker for a given field view.
	 */
	public interface IFormEmployeeSelectCallback{
		void onFormEmplyeeSelect(View view, int requestCode,Intent intent,FormEmployeeSelectNew formEmployeeSelectNew);
	}

	/**
	 * Dereferences the model, so this view must have been built with a non-null FormEmployee.
	 */
	public String getFieldId() {
		return mFormEmployee.getFieldId();
	}

	/**
	 * Stores the listener. For a new record with no selection whose field asks for the current
	 * employee, it also preselects the logged-in user and reports it. A null listener changes
	 * nothing and triggers no preselection.
	 */
	public void setonIformDataImplement(IFormViewsDataResultListener listener) {
		if (isDisable) {
			return;
		}
		if(listener!=null){
			this.listener = listener;
			if(!isCreate){//如果不是新建的不设置默认值
				return;
			}
			if((getEmployeeList()==null ||getEmployeeList().size()==0)&&mFormEmployee.isCurrentEmployee()){
				EmployeeManage employeeManage = EmployeeManage.getInstance(mContext);
				ArrayList<EmployeeInfo> arrayList =new ArrayList<EmployeeInfo>();
				EmployeeInfo loginEmployeeInfo;
				loginEmployeeInfo = employeeManage
						.getLoginUser();
				// If no login user is available, the list stays empty, so an empty selection is
				// shown and a detail with no options is reported.
				if(loginEmployeeInfo!=null){
					arrayList.add(loginEmployeeInfo);
				}
				com.zalmevel.teams.model.form.FormDataDetail detail = FormDataDetail.newInstance();
				FormField formField = FormField.newInstance();
				String tag = mFormEmployee.getFieldId();
				formField.setId(tag);
				ArrayList<FormDataOption> formDataOptions = new ArrayList<FormDataOption>();
				for (EmployeeInfo employeeInfo : arrayList) {
					FormDataOption formDataOption = FormDataOption.newInstance();
					// Each option carries the username as its content and the employee id as its
					// option id, keyed by this field's id.
					formDataOption.setContent(employeeInfo.getUsername());
					formDataOption.setOptionId(employeeInfo.getId());
					formDataOptions.add(formDataOption);
				}

				detail.setDataOptions(formDataOptions);
				detail.setField(formField);
				// This local shadows the field; setValues still assigns the field from it.
				List<EmployeeInfo> mSelectEmployeeInfos = new ArrayList<EmployeeInfo>();
				mSelectEmployeeInfos.addAll(arrayList);
				setValues(mSelectEmployeeInfos);
				listener.onFormTextResultData(tag,detail);
			}
		}
	}
}
