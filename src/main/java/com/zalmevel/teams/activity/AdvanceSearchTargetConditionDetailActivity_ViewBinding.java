/*
 * Attaches fourteen views from the condition-detail layout to fields of
 * AdvanceSearchTargetConditionDetailActivity, and sets them back to null on unbind. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * can search any root view instead. Each view is looked up by id and cast to the field's type.
 * unbind may run only once, because the binding drops its target as it clears the fields.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class AdvanceSearchTargetConditionDetailActivity_ViewBinding implements Unbinder {
    private AdvanceSearchTargetConditionDetailActivity target;

    @UiThread
    public AdvanceSearchTargetConditionDetailActivity_ViewBinding(
        AdvanceSearchTargetConditionDetailActivity target) {
        // The decor view covers the whole window, so the activity's content view must already be
        // set; otherwise the required lookups below find no view and fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvanceSearchTargetConditionDetailActivity_ViewBinding(
        AdvanceSearchTargetConditionDetailActivity target, View source) {
        this.target = target;

        // Each lookup needs the id to exist under source and the view to be of the given class;
        // the quoted field name only labels the error raised when either check fails.
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_equal, "field 'mRadioGroup'", RadioGroup.class);
        target.mInclude = Utils.findRequiredViewAsType(source, R.id.btn_inclued, "field 'mInclude'", RadioButton.class);
        target.mEqual = Utils.findRequiredViewAsType(source, R.id.btn_equal, "field 'mEqual'", RadioButton.class);
        target.mNotInclude = Utils.findRequiredViewAsType(source, R.id.btn_no_euqal, "field 'mNotInclude'", RadioButton.class);
        target.mIsNull = Utils.findRequiredViewAsType(source, R.id.is_null, "field 'mIsNull'", RadioButton.class);
        target.mNotNull = Utils.findRequiredViewAsType(source, R.id.not_null, "field 'mNotNull'", RadioButton.class);
        target.mInput = Utils.findRequiredViewAsType(source, R.id.et_input, "field 'mInput'", EditText.class);
        target.mStartTimeRelativelayout = Utils.findRequiredViewAsType(source, R.id.rl_date_start, "field 'mStartTimeRelativelayout'", RelativeLayout.class);
        target.mEndTimeRelativelayout = Utils.findRequiredViewAsType(source, R.id.rl_date_end, "field 'mEndTimeRelativelayout'", RelativeLayout.class);
        target.mTextView_DateStart = Utils.findRequiredViewAsType(source, R.id.tv_date_start, "field 'mTextView_DateStart'", TextView.class);
        target.mTextView_DateEnd = Utils.findRequiredViewAsType(source, R.id.tv_date_end, "field 'mTextView_DateEnd'", TextView.class);
        target.mStartClear = Utils.findRequiredViewAsType(source, R.id.datestart_clear, "field 'mStartClear'", ImageButton.class);
        target.mEndClear = Utils.findRequiredViewAsType(source, R.id.dateend_clear, "field 'mEndClear'", ImageButton.class);
        target.mAddTextView = Utils.findRequiredViewAsType(source, R.id.click_to_select, "field 'mAddTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AdvanceSearchTargetConditionDetailActivity target = this.target;
        // A second unbind call reaches this guard and throws, because the line below has already
        // cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field stops the activity from holding these views after unbind.
        target.mRadioGroup = null;
        target.mInclude = null;
        target.mEqual = null;
        target.mNotInclude = null;
        target.mIsNull = null;
        target.mNotNull = null;
        target.mInput = null;
        target.mStartTimeRelativelayout = null;
        target.mEndTimeRelativelayout = null;
        target.mTextView_DateStart = null;
        target.mTextView_DateEnd = null;
        target.mStartClear = null;
        target.mEndClear = null;
        target.mAddTextView = null;
    }
}
