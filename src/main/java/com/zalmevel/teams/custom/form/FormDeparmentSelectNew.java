/*
 * Shows a department field of a dynamic form as one view, built in one of two modes fixed at
 * construction by `Constants.isDisable`. The plain mode shows the chosen names in a read-only text
 * box. The interactive mode switches between an empty placeholder row and a summary row (two names
 * and a count), depending on the selected list and whether editing is allowed. Either row, when
 * clicked, builds a selection `Intent` and passes it to the registered callback; the result is
 * expected back through `setValues`. When a data listener is registered for a new form, the field
 * can prefill itself with the login user's department and report it.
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
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.common.WidgetUtils;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.form.ComponentKeyEnum;
import com.zalmevel.teams.model.form.FormDataDetail;
import com.zalmevel.teams.model.form.FormDataOption;
import com.zalmevel.teams.model.form.FormDepartment;
import com.zalmevel.teams.model.form.FormField;
import com.zalmevel.teams.theme.ThemeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as click listener for both the placeholder row and the summary row, so
 * `onClick` receives clicks from both.
 */
public class FormDeparmentSelectNew extends RelativeLayout implements
        View.OnClickListener {
    // 标题
    private TextView mTitleTextView;
    // 选择框
    private ImageView mPermissionImageView;
    // 中间底部一条线
    private View mTopLine;
    /**
     * Holds the title row; it is used only to apply the field's title colors.
     */
    private RelativeLayout mTitleLayout;
    // 是否必填标记
    private TextView mRequireFlagView;

    private Context mContext;
    /**
     * Placeholder row views, shown when nothing is selected: the text shows the hint or a
     * no-permission message, and the icon is a tinted add icon.
     */
    private TextView mBottomTextView;
    private ImageView mBottomImageView;
    private RelativeLayout mBottomRelativelayout;
    /**
     * Summary row views, shown when at least one department is selected: up to two shortened
     * names, plus a count when there are more than two.
     */
    private TextView mTextviewNameOne;
    private TextView mTextViewNameTwo;
    private TextView mCountTextView;
    private ImageView mAddImageView;
    private LinearLayout mLinearlayout;

    /**
     * Current selection, null until the first `setValues` call; it is passed by reference to the
     * selection intent and returned as it is by `getDeparmentList`.
     */
    private List<Department> values;

    /**
     * Copied from the field model in `init` and sent as `SINGLE_CHOICE`, so the chooser can limit
     * the pick to one department.
     */
    private boolean isUnique = false;
    // 是否可以编辑
    private boolean isCanEdit = true;
    /**
     * Read-only state from the model; `onClick` uses it together with `isCanEdit` to decide the
     * `CANEDIT` extra.
     */
    private boolean isReadOnly = false;
    private String mField = "";
    /**
     * Hint text: the component type's description string, replaced by the field title when the
     * title is non-empty.
     */
    private String mHint;
    private FormDepartment mFormdeparment;
    /**
     * Copied once, so a later change to `Constants.isDisable` does not affect a widget that
     * already exists. In disabled mode, only the title, value box and required flag are bound; the
     * other view fields stay null, which is why several methods return early.
     */
    private boolean isDisable = Constants.isDisable;
    /**
     * Bound only in disabled mode, where `setValues` writes the joined names into it.
     */
    private MaterialEditText mValueTextView;

    private IFormViewsDataResultListener listener;
    /**
     * Without a callback, clicks on either row do nothing.
     */
    private IFormDepartmentSelectCallback callback;
    /**
     * Defaults to true; when false, `setonIformDataImplement` stores the listener but skips the
     * current-department prefill.
     */
    private boolean isCreate = true;

    public FormDeparmentSelectNew(Context context, FormDepartment formitem) {
        super(context);
        this.mContext = context;
        this.mFormdeparment = formitem;
        if (isDisable)
            initDisableData();
        else
            init();
    }

    /**
     * Takes effect only if called before `setonIformDataImplement`, because the prefill decision
     * is made there.
     */
    public void setIsCreate(boolean isCreate) {
        this.isCreate = isCreate;
    }

    private void initDisableData() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.form_disable_edittext_layout, this,
                true);

        mTitleTextView = (TextView) findViewById(R.id.form_disable_edittext_title);
        mValueTextView = (MaterialEditText) findViewById(R.id.form_disable_edittext_value);
        mRequireFlagView = (TextView) findViewById(R.id.disable_require_flag);
        Utility.setEditTextDisable(mValueTextView);
        mValueTextView.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        mValueTextView.setPaddings(0, 0, 0, 0);

        if (mFormdeparment != null) {
            // `Enum.valueOf` throws `IllegalArgumentException` if the component key matches no
            // `ComponentKeyEnum` constant, so the key must be a valid constant name.
            this.mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormdeparment.getComponentKey())
                            .getDescribe());
            if (!TextUtils.isEmpty(mFormdeparment.getTitle())) {
                this.mHint = mFormdeparment.getTitle();
            }
            setTag(mFormdeparment.getFieldId());
            if (!TextUtils.isEmpty(mFormdeparment.getTitle())) {
                this.mTitleTextView.setText(mFormdeparment.getTitle());
            }
            if (!TextUtils.isEmpty(mFormdeparment.getDescribe())) {
                // Only the "(describe)" part gets the 12dp size span, because the span starts at
                // the title's length. Example: title "Dept" and describe "main" give "Dept(main)",
                // with the span covering characters 4 to 10.
                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String formDescrip = mTitleTextView.getText().toString()
                            + "(" + mFormdeparment.getDescribe() + ")";
                    SpannableString ss = new SpannableString(formDescrip);
                    AbsoluteSizeSpan size = new AbsoluteSizeSpan(12, true);
                    ss.setSpan(
                            size,
                            mFormdeparment.getTitle().toString().length(),
                            formDescrip.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    // With no title text, the description is shown in parentheses at the normal
                    // size.
                    mTitleTextView.setText("(" + mFormdeparment.getDescribe()
                            + ")");
                }
            }

            if (mFormdeparment.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Inflates the interactive layout and binds all views. Which row is visible is decided later
     * by `setCanEdit` and `setValues`, except when the model is read-only, in which case
     * `setCanEdit(false)` runs here.
     */
    private void init() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(getContext());
        mLayoutInflater.inflate(R.layout.form_deparment_selectet_layout, this,
                true);

        mBottomRelativelayout = (RelativeLayout) findViewById(R.id.form_deparment_bottom_relativelayout);
        mBottomRelativelayout.setOnClickListener(this);
        mBottomTextView = (TextView) findViewById(R.id.form_deparment_bottom_add_text);
        mBottomImageView = (ImageView) findViewById(R.id.form_deparment_add_icon);

        // Default theme tint for the add icon; a custom info color further down replaces it.
        mBottomImageView.setColorFilter(ThemeUtils
                .getColorPrimary(this.mContext));

        mTopLine = findViewById(R.id.edittext_top_line);
        mPermissionImageView = (ImageView) findViewById(R.id.iv_next);

        mTitleTextView = (TextView) findViewById(R.id.form_deparment_select_title);
        mTitleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mRequireFlagView = (TextView) findViewById(R.id.require_flag);

        mLinearlayout = (LinearLayout) findViewById(R.id.form_deparment_select_linearlayout);
        mLinearlayout.setOnClickListener(this);

        mTextviewNameOne = (TextView) findViewById(R.id.form_deparment_select_name_one);
        mTextViewNameTwo = (TextView) findViewById(R.id.form_deparment_select_name_second);
        mCountTextView = (TextView) findViewById(R.id.form_deparment_select_people_count);
        mAddImageView = (ImageView) findViewById(R.id.form_deparment_select_add_imageview);

        if (mFormdeparment != null) {
            this.mHint = getResources().getString(
                    ComponentKeyEnum.valueOf(mFormdeparment.getComponentKey())
                            .getDescribe());
            if (!TextUtils.isEmpty(mFormdeparment.getTitle())) {
                this.mHint = mFormdeparment.getTitle();
            }
            setTag(mFormdeparment.getFieldId());
            isReadOnly = mFormdeparment.isReadonly();
            this.isUnique = mFormdeparment.isUnique();
            if (!TextUtils.isEmpty(mFormdeparment.getTitle())) {
                this.mTitleTextView.setText(mFormdeparment.getTitle());
                // The placeholder first shows the title; `setCanEdit(true)` with an empty list
                // later overwrites it with `mHint`.
                this.mBottomTextView.setText(mFormdeparment.getTitle());
            }
            if (!TextUtils.isEmpty(mFormdeparment.getDescribe())) {

                if (!TextUtils.isEmpty(mTitleTextView.getText().toString())) {
                    String formDescrip = mTitleTextView.getText().toString()
                            + "(" + mFormdeparment.getDescribe() + ")";
                    SpannableString ss = new SpannableString(formDescrip);
                    AbsoluteSizeSpan size = new AbsoluteSizeSpan(12, true);
                    ss.setSpan(
                            size,
                            mFormdeparment.getTitle().toString().length(),
                            formDescrip.length(),
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    mTitleTextView.setText(ss);
                } else {
                    mTitleTextView.setText("(" + mFormdeparment.getDescribe()
                            + ")");
                }
            }
            if (mFormdeparment.isRequired()) {
                mRequireFlagView.setVisibility(View.VISIBLE);
            } else {
                mRequireFlagView.setVisibility(View.GONE);
            }
            if (mFormdeparment.isReadonly()) {
                setCanEdit(false);
            }

            // `Color.parseColor` throws `IllegalArgumentException` on a malformed color string.
            // The catch keeps the widget usable, but any color steps after the failing one are
            // skipped.
            try {
                WidgetUtils.setTitleLayoutColor(mFormdeparment,
                        mTitleTextView, mTitleLayout);
                WidgetUtils.setValueLayoutColor(mFormdeparment,
                        mTextviewNameOne, null);
                WidgetUtils.setValueLayoutColor(mFormdeparment,
                        mTextViewNameTwo, null);

                if (!TextUtils.isEmpty(mFormdeparment.getCustomInfoColor())) {
                    mBottomTextView.setTextColor(Color.parseColor(mFormdeparment
                            .getCustomInfoColor()));
                    mBottomImageView.setColorFilter(
                            Color.parseColor(mFormdeparment
                                    .getCustomInfoColor()),
                            PorterDuff.Mode.SRC_IN);
                }

                if (!TextUtils.isEmpty(mFormdeparment.getCustomBgColor())) {
                    if (mBottomRelativelayout != null) {
                        mBottomRelativelayout.setBackgroundColor(Color
                                .parseColor(mFormdeparment.getCustomBgColor()));
                    }
                    if (mLinearlayout != null) {
                        mLinearlayout.setBackgroundColor(Color
                                .parseColor(mFormdeparment.getCustomBgColor()));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 判断必填项是否已填写
     */
    public boolean isNotNull() {
        // A field that cannot be edited counts as filled, so read-only required fields never block
        // validation. False is returned only when the field is editable, required, and `values` is
        // null or empty.
        if (!isCanEdit)
            return true;
        if (mFormdeparment != null && mFormdeparment.isRequired()) {
            if (values == null || values.size() == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 设置是否为只读
     */
    public void setReadOnlyMeet(boolean isReadOnly) {
        // Also writes the flag into the model, because `setCanEdit` re-reads
        // `mFormdeparment.isReadonly()` and would otherwise keep overriding the new value.
        if (mFormdeparment != null) {
            this.mFormdeparment.setReadonly(isReadOnly);
            this.isReadOnly = isReadOnly;
        }
        setCanEdit(!isReadOnly);
    }

    /**
     * 设置可以编辑状态
     */
    public void setCanEdit(boolean edit) {
        // In disabled mode the interactive views were never bound, so there is nothing to toggle.
        if (isDisable)
            return;
        this.isCanEdit = edit;
        // The model's read-only flag wins over the argument: `setCanEdit(true)` on a read-only
        // field still ends up not editable.
        if(this.mFormdeparment.isReadonly()){
            this.isCanEdit = false;
        }
        // Four states. Editable with values shows the summary row and the add icon. Editable and
        // empty shows the enabled placeholder with the hint. Not editable with values shows the
        // summary row and the arrow icon. Not editable and empty shows a disabled placeholder with
        // the no-permission message.
        if (isCanEdit) {
            mAddImageView.setVisibility(View.VISIBLE);
            mPermissionImageView.setVisibility(View.GONE);
            if (values != null && values.size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mTopLine.setVisibility(View.VISIBLE);
                mLinearlayout.setVisibility(View.VISIBLE);
            } else {
                mTopLine.setVisibility(View.GONE);
                mLinearlayout.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(true);
                mBottomImageView.setVisibility(View.VISIBLE);
                mBottomTextView.setText(mHint);
            }
        } else {
            mAddImageView.setVisibility(View.GONE);
            mPermissionImageView.setVisibility(View.VISIBLE);
            if (values != null && values.size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mLinearlayout.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            } else {
                mLinearlayout.setVisibility(View.GONE);
                mTopLine.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(false);
                mBottomImageView.setVisibility(View.GONE);
                // The hint is appended in quotes after the no-permission string. For example, a
                // hint of "Dept" ends the message with "Dept" in double quotes.
                mBottomTextView.setText(mContext
                        .getString(R.string.work_flow_widget_no_permission_hint)
                        + "\"" + mHint + "\"");
            }
        }

    }

    /** 获取择的部门列表 */
    public List<Department> getDeparmentList() {
        return values;
    }

    /** 设置值 */
    public void setValues(List<Department> values) {
        // Disabled mode only renders text and does not store the list. Each non-null name is
        // followed by two spaces, and trim removes the last pair: ["A", "B"] becomes "A  B", and
        // an empty or null list gives "".
        if (isDisable) {
            String mValue = "";
            if (values != null && values.size() > 0) {
                for (int i = 0; i < values.size(); i++) {
                    if (values.get(i) != null
                            && !TextUtils.isEmpty(values.get(i).getName())) {
                        mValue = mValue + values.get(i).getName() + "  ";
                    }
                }
            }
            mValueTextView.setText(mValue.trim());
            return;
        }
        // From here on the list must be non-null, because `size()` is called on it; pass an empty
        // list to clear the selection.
        this.values = values;
        // Same visibility rules as `setCanEdit`, except that the editable empty case leaves the
        // placeholder text as it is.
        if (isCanEdit) {
            if (this.values.size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mLinearlayout.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            } else {
                mLinearlayout.setVisibility(View.GONE);
                mTopLine.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(true);
                mBottomImageView.setVisibility(View.VISIBLE);
            }

        } else {
            if (this.values.size() > 0) {
                mBottomRelativelayout.setVisibility(View.GONE);
                mLinearlayout.setVisibility(View.VISIBLE);
                mTopLine.setVisibility(View.VISIBLE);
            } else {
                mLinearlayout.setVisibility(View.GONE);
                mTopLine.setVisibility(View.GONE);
                mBottomRelativelayout.setVisibility(View.VISIBLE);
                mBottomRelativelayout.setEnabled(false);
                mBottomImageView.setVisibility(View.GONE);
                mBottomTextView.setText(mContext
                        .getString(R.string.work_flow_widget_no_permission_hint)
                        + "\"" + mHint + "\"");
            }
        }

        // Names longer than 6 characters are cut to 6 and followed by "...", so "Engineering"
        // shows as "Engine...". The count shows the total, not the remainder: three departments
        // display "3". Every shown name must be non-null.
        if (values.size() >= 2) {
            mTextViewNameTwo.setVisibility(View.VISIBLE);
            mTextviewNameOne.setVisibility(View.VISIBLE);
            if (values.get(0).getName().length() > 6) {
                mTextviewNameOne.setText(values.get(0).getName()
                        .substring(0, 6)
                        + "...");
            } else {
                mTextviewNameOne.setText(values.get(0).getName());
            }

            if (values.get(1).getName().length() > 6) {
                mTextViewNameTwo.setText(values.get(1).getName()
                        .substring(0, 6)
                        + "...");
            } else {
                mTextViewNameTwo.setText(values.get(1).getName());
            }
            if (values.size() > 2) {
                mCountTextView.setVisibility(View.VISIBLE);
                mCountTextView.setText(values.size() + "");
            } else {
                mCountTextView.setVisibility(View.GONE);
            }
        } else if (values.size() == 1) {
            mTextviewNameOne.setVisibility(View.VISIBLE);
            mTextViewNameTwo.setVisibility(View.GONE);
            mCountTextView.setVisibility(View.GONE);
            if (values.get(0).getName().length() > 6) {
                mTextviewNameOne.setText(values.get(0).getName()
                        .substring(0, 6)
                        + "...");
            } else {
                mTextviewNameOne.setText(values.get(0).getName());
            }

        } else {
            mTextviewNameOne.setVisibility(View.GONE);
            mTextViewNameTwo.setVisibility(View.GONE);
            mCountTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.form_deparment_bottom_relativelayout:
        case R.id.form_deparment_select_linearlayout:
            // The widget does not start the chooser itself; it prepares the intent and hands it,
            // together with this widget, to the callback.
            if (callback != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrganizationalSetOrSelectActivity.class);
                // `CANEDIT` is true only when the field is editable and not marked read-only.
                if (isCanEdit && !isReadOnly) {
                    intent.putExtra("CANEDIT", true);
                } else {
                    intent.putExtra("CANEDIT", false);
                }
                intent.putExtra("EXTRA_IS_DEPARTMENT_SELECTED", true);
                intent.putExtra("SINGLE_CHOICE", isUnique);
                // The cast works for null or an `ArrayList`; a `List` implementation that is not
                // `Serializable` would throw `ClassCastException` here.
                intent.putExtra("USER_IDS", (Serializable) values);
                callback.onFormdepartmentSelect(v, intent, this);
            }

            break;

        default:
            break;
        }

    }

    /**
     * 设置监听，实现获取数据的方法
     */
    public void setonIformDataImplement(IFormViewsDataResultListener listener) {
        // Prefill needs the interactive views, so disabled mode ignores the listener entirely.
        if (isDisable) {
            return;
        }
        if (listener != null) {
            this.listener = listener;
            if (!isCreate)
                return;
            // Prefill happens only when nothing is selected yet and the model asks for the current
            // department, so existing values are never overwritten.
            if (getDeparmentList() == null || getDeparmentList().size() == 0) {
                if (mFormdeparment.isCurrentDepartment()) {
                    EmployeeInfo loginUser = EmployeeManage.getInstance(
                            mContext).getLoginUser();
                    ArrayList<Department> listDepartment = new ArrayList<Department>();
                    // With no login user or no department, the list stays empty, and an empty
                    // selection is still applied and reported.
                    if (loginUser != null && loginUser.getDepartment() != null) {
                        listDepartment.add(loginUser.getDepartment());
                    }
                    // Builds the reported data: a field carrying this field id, and one option per
                    // department with its name as content and its id as option id.
                    FormDataDetail formDataDetail = FormDataDetail
                            .newInstance();
                    FormField formField = FormField.newInstance();
                    String fieldID = mFormdeparment.getFieldId();
                    formField.setId(fieldID);
                    ArrayList<FormDataOption> dataOptions = new ArrayList<FormDataOption>();
                    for (Department department : listDepartment) {
                        FormDataOption dataOption = FormDataOption
                                .newInstance();
                        dataOption.setContent(department.getName());
                        dataOption.setOptionId(department.getId());
                        dataOptions.add(dataOption);
                    }
                    formDataDetail.setDataOptions(dataOptions);
                    formDataDetail.setField(formField);
                    // The view is updated before the listener is told, so both show the same
                    // prefilled department.
                    setValues(listDepartment);
                    listener.onFormTextResultData(fieldID, formDataDetail);
                }
            }
        }
    }

    /**
     * Implemented by the host, which receives the prepared selection intent, the clicked view and
     * this widget.
     */
    public interface IFormDepartmentSelectCallback {
        void onFormdepartmentSelect(View v, Intent intent, FormDeparmentSelectNew formDeparmentSelect);
    }

    public void setFormDepartmentSelectCallback(
            IFormDepartmentSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns the model's field id, which is also the value stored as this view's tag.
     */
    public String getFieldId() {
        return mFormdeparment.getFieldId();
    }
}
