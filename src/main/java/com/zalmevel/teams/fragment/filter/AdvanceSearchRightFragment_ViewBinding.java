/*
 * Binds the views of the advanced-search filter panel into an AdvanceSearchRightFragment and later
 * releases them. The constructor looks up each view by resource id in the given root and assigns
 * it to a field of the fragment. unbind() reverses this by nulling every field it assigned. The
 * two calls must be paired in order: binding once, then unbinding once.
 */
package com.zalmevel.teams.fragment.filter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.flyco.roundview.RoundTextView;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

public class AdvanceSearchRightFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; it is non-null from construction until unbind() clears it, and that
   * null is how a second unbind() is detected.
   */
  private AdvanceSearchRightFragment target;

  @UiThread
  public AdvanceSearchRightFragment_ViewBinding(AdvanceSearchRightFragment target, View source) {
    this.target = target;

    // The quoted field description is used only in the exception that ButterKnife throws when the
    // id is missing or the view has a different type.
    target.mConditionView = Utils.findRequiredViewAsType(source, R.id.ll_search_condition, "field 'mConditionView'", LinearLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_condition, "field 'mListView'", ListView.class);
    target.mAddConditionView = Utils.findRequiredViewAsType(source, R.id.rtv_add_condition, "field 'mAddConditionView'", RoundTextView.class);
    target.btn_clear = Utils.findRequiredViewAsType(source, R.id.btn_clear, "field 'btn_clear'", Button.class);
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
    target.mSelectTaskType = Utils.findRequiredViewAsType(source, R.id.rtv_task_type, "field 'mSelectTaskType'", RoundTextView.class);
    target.mSelectWorkflow = Utils.findRequiredViewAsType(source, R.id.rtv_workflow_type, "field 'mSelectWorkflow'", RoundTextView.class);
    // This divider line is bound as a plain View, so no type check or cast is done on it.
    target.view_line_task_type = Utils.findRequiredView(source, R.id.view_line_task_type, "field 'view_line_task_type'");
    target.mNearLinearlayout = Utils.findRequiredViewAsType(source, R.id.nearby_linearlayout, "field 'mNearLinearlayout'", LinearLayout.class);
    target.mNearCustomerSelect = Utils.findRequiredViewAsType(source, R.id.nearby_customer_linearlayout, "field 'mNearCustomerSelect'", LinearLayout.class);
    target.mAllCustomerSelect = Utils.findRequiredViewAsType(source, R.id.all_customer_linearlayout, "field 'mAllCustomerSelect'", LinearLayout.class);
    target.mAllCustomerCheckBox = Utils.findRequiredViewAsType(source, R.id.all_customer_checkbox, "field 'mAllCustomerCheckBox'", CustomCheckBox.class);
    target.mNearCustomerCheckBox = Utils.findRequiredViewAsType(source, R.id.nearby_customer_checkbox, "field 'mNearCustomerCheckBox'", CustomCheckBox.class);
    target.mSelectCondition = Utils.findRequiredViewAsType(source, R.id.select_common_use_condition, "field 'mSelectCondition'", RelativeLayout.class);
    target.mSelectConditionName = Utils.findRequiredViewAsType(source, R.id.common_condition_name, "field 'mSelectConditionName'", TextView.class);
    target.mSaveToCondition = Utils.findRequiredViewAsType(source, R.id.save_to_condition, "field 'mSaveToCondition'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvanceSearchRightFragment target = this.target;
    // A second call finds target already null and fails fast here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the view fields are nulled, so the state is already marked as
    // released even if a later step throws.
    this.target = null;

    target.mConditionView = null;
    target.mListView = null;
    target.mAddConditionView = null;
    target.btn_clear = null;
    target.btn_ok = null;
    target.mSelectTaskType = null;
    target.mSelectWorkflow = null;
    target.view_line_task_type = null;
    target.mNearLinearlayout = null;
    target.mNearCustomerSelect = null;
    target.mAllCustomerSelect = null;
    target.mAllCustomerCheckBox = null;
    target.mNearCustomerCheckBox = null;
    target.mSelectCondition = null;
    target.mSelectConditionName = null;
    target.mSaveToCondition = null;
  }
}
