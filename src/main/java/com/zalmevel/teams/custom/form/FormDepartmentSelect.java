/*
 * Builds a form row for choosing departments, inflated from a shared layout with a label, required
 * mark, description, dividing line and a tappable text. setFormDepartment configures the row from
 * the model, setValues stores the chosen departments and shows their names, and the row starts no
 * screen itself. A tap that passes the read-only and edit checks builds an Intent for the
 * organization picker with the single-choice flag and current selection, then hands it to the
 * registered callback to launch. The callback must be set, and the row editable, for taps to do
 * anything.
 */
package com.zalmevel.teams.custom.form;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.OrganizationalSetOrSelectActivity;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.form.FormDepartment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FormDepartmentSelect extends LinearLayout implements
        View.OnClickListener {
    private static final String TAG = FormDepartmentSelect.class
            .getSimpleName();

    private TextView label_view, need_view, describe_view, text_view;

    private DividingLineView line;
    private Context mContext;
    private List<Department> values;

    /**
     * These sizes and colors are static, so every instance's init overwrites them with resource
     * values shared by all rows.
     */
    private static int NESSESRAY_WIDTH = 5;
    private static int LABEL_WIDTH = 60;
    private static int NORMAL_TEXT_COLOR;
    private static int ENABLE_TEXT_COLOR;

    /**
     * Sent to the picker as the single-choice extra. setFormDepartment overwrites it from the
     * model, so a setUnique call made before it is lost.
     */
    private boolean isUnique = false;

    private IFormDepartmentSelectCallback callback;

    /**
     * The receiver gets a prepared Intent and this row, so it can launch the picker and later call
     * setValues on the right row.
     */
    public interface IFormDepartmentSelectCallback {
        public void onFormdepartmentSelect(View view, Intent data,
                FormDepartmentSelect select);
    }

    /**
     * mField holds the model's field id ("" when null). isCanEdit is a caller-set permission.
     * isReadOnly comes from the model, applies only to current-department fields, and takes
     * priority over isCanEdit in onClick.
     */
    private String mField = "";
    private boolean isCanEdit = true;
    private boolean isReadOnly = false;

    /**
     * Only shows or clears the lock icon on the right of the text and records the flag. onClick
     * checks the flag but leaves the view enabled.
     */
    public void setCanEdit(boolean canEdit) {
        this.isCanEdit = canEdit;
        if (isCanEdit) {
            text_view.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                    null);
        } else {
            Drawable drawable = getContext().getResources().getDrawable(
                    R.drawable.ic_edit_permissions_normal);
            text_view.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    drawable, null);
        }

    }

    public FormDepartmentSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public FormDepartmentSelect(Context context) {
        super(context);
        this.init(context);
    }

    public FormDepartmentSelect(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    /**
     * All three constructors end here. The layout is inflated into this view before the lookups
     * below, so findViewById succeeds.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(
                R.layout.view_form_employee_select, this, true);

        NORMAL_TEXT_COLOR = getResources().getColor(R.color.common_text_title);
        ENABLE_TEXT_COLOR = getResources()
                .getColor(R.color.common_text_content);
        NESSESRAY_WIDTH = (int) getResources().getDimension(
                R.dimen.form_label_nessesary_width);
        LABEL_WIDTH = (int) getResources()
                .getDimension(R.dimen.form_label_width);

        label_view = (TextView) this.findViewById(R.id.tv_label);
        text_view = (TextView) this.findViewById(R.id.tv_text);
        need_view = (TextView) this.findViewById(R.id.tv_nessesary);
        describe_view = (TextView) this.findViewById(R.id.tv_describe);
        line = (DividingLineView) this.findViewById(R.id.line);

        // The row handles its own text taps through onClick.
        text_view.setOnClickListener(this);

        label_view.setText("添加部门");
        label_view.setTextColor(getResources().getColor(
                R.color.custom_view_label_color));
        text_view.setTextColor(getResources().getColor(
                R.color.custom_view_text_color));
        text_view.setHint("选择部门");
        values = new ArrayList<Department>();

    }

    public void setUnique(boolean isUnique) {
        this.isUnique = isUnique;
    }

    public String getFieldId() {
        return mField;
    }

    /**
     * Null input leaves the row unchanged. Null title, layout or description strings become empty.
     */
    public void setFormDepartment(FormDepartment formDepartment) {
        if (formDepartment == null) {
            return;
        }

        String title = (formDepartment.getTitle() == null ? "" : formDepartment
                .getTitle());
        String titleLayout = (formDepartment.getTitleLayout() == null ? ""
                : formDepartment.getTitleLayout());
        formDepartment.getOrder();

        formDepartment.getIndex();
        String describe = (formDepartment.getDescribe() == null ? ""
                : formDepartment.getDescribe());
        boolean required = formDepartment.isRequired();
        mField = (formDepartment.getFieldId() == null ? "" : formDepartment
                .getFieldId());
        boolean isUniqueST = formDepartment.isUnique();
        boolean isCurrentDepartment = formDepartment.isCurrentDepartment();
        boolean isReadonlyST = formDepartment.isReadonly();

        if (required) {
            need_view.setVisibility(View.VISIBLE);
        } else {
            need_view.setVisibility(View.GONE);
        }
        /**
         * 必填参数
         */
        setNessesary(required);
        /**
         * 如果当前部门为 true，处理部门只读属性
         */
        if (isCurrentDepartment) {
            // The model's read-only value is honoured only when the field is marked
            // current-department. Otherwise the row stays editable whatever that value is.
            isReadOnly = isReadonlyST;
            if (isReadonlyST) {
                text_view.setEnabled(false);
                text_view.setTextColor(ENABLE_TEXT_COLOR);

                Drawable drawable = getContext().getResources().getDrawable(
                        R.drawable.ic_edit_permissions_normal);
                text_view.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        drawable, null);
            } else {
                // Reapplies the stored isCanEdit so that a setCanEdit(false) made before this call
                // keeps its lock icon.
                setCanEdit(isCanEdit);
                text_view.setEnabled(true);
                text_view.setTextColor(NORMAL_TEXT_COLOR);

            }

        } else {
            /**
             * 如果是 false，保持可编辑
             */
            isReadOnly = false;
            setCanEdit(isCanEdit);
            text_view.setEnabled(true);
            text_view.setTextColor(NORMAL_TEXT_COLOR);
        }
        label_view.setText(title);

        describe_view.setText(describe);
        // With no description, the line and description are hidden and the label and mark are
        // centred vertically. With a description they align to the top instead.
        if (TextUtils.isEmpty(describe)) {
            line.setVisibility(View.GONE);
            describe_view.setVisibility(View.GONE);
            label_view.setGravity(Gravity.CENTER_VERTICAL
                    | Gravity.LEFT);
            need_view.setGravity(Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL);

        } else {
            line.setVisibility(View.VISIBLE);
            describe_view.setVisibility(View.VISIBLE);
            label_view.setGravity(Gravity.TOP
                    | Gravity.LEFT);
            need_view.setGravity(Gravity.RIGHT
                    | Gravity.TOP);
        }

        // Stores the field id as the view tag.
        setTag(mField);
        if ("field-hoz".equals(titleLayout)) {
        }
        isUnique = isUniqueST;
    }

    /**
     * With the mark visible, the label loses the mark's width so the two together fill the same
     * space. For example, a label width of 90 and a mark width of 15 leave the label 75 wide.
     */
    private void setNessesary(boolean needsset) {
        if (needsset) {
            need_view.setVisibility(View.VISIBLE);
            LayoutParams layoutParams = new LayoutParams(LABEL_WIDTH
                    - NESSESRAY_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT);
            label_view.setLayoutParams(layoutParams);
        } else {
            need_view.setVisibility(View.GONE);
            LayoutParams layoutParams = new LayoutParams(LABEL_WIDTH,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            label_view.setLayoutParams(layoutParams);
        }
    }

    @Deprecated
    public void setValue(Department department) {
        // Replaces the stored selection with a one-element list. A null department is still added
        // and shows as empty text.
        values = new ArrayList<Department>();
        values.add(department);
        String text = "";
        if (department != null) {
            text = (TextUtils.isEmpty(department.getName()) ? "" : department
                    .getName());
        }
        setText(text);
    }

    /**
     * Stores the given list itself as the selection. Each name, or "" when it is empty, is
     * followed by two spaces, so names A and B show as "A  B  ". A null list shows empty text.
     */
    public void setValues(List<Department> departments) {
        this.values = departments;
        StringBuilder builder = new StringBuilder();
        if (this.values != null) {
            for (int i = 0; i < values.size(); i++) {
                String text = "";
                text = (TextUtils.isEmpty(values.get(i).getName()) ? ""
                        : values.get(i).getName());
                builder.append(text).append("  ");
            }
        }
        setText(builder.toString());
    }

    private void setText(String text) {
        this.text_view.setText(text);
    }

    /**
     * Replaces this view's layout params with full-width, wrap-height LinearLayout params, with
     * only a left margin converted from dp.
     */
    public void setMarginLeft(int dp) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(Utility.dip2px(getContext(), dp), 0, 0, 0);
        setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_text:

            // The read-only check comes first, so a current-department read-only field ignores
            // taps even when isCanEdit is true.
            if (isReadOnly) {
                return;
            }

            if (isCanEdit && callback != null) {
                Intent intent = new Intent();
                intent.setClass(mContext, OrganizationalSetOrSelectActivity.class);
                intent.putExtra("EXTRA_IS_DEPARTMENT_SELECTED", true);
                intent.putExtra("SINGLE_CHOICE", isUnique);
                // Passes the current selection so the picker can preselect it. The stored list is
                // cast to Serializable for the extra.
                intent.putExtra("USER_IDS", (Serializable) values);
                callback.onFormdepartmentSelect(v, intent, this);

            }
            break;

        default:
            break;
        }

    }

    /**
     * Passing null disables taps, since onClick requires a callback.
     */
    public void setFormDepartmentSelectCallback(
            IFormDepartmentSelectCallback callback) {
        this.callback = callback;

    }

}
