/*
 * Butter Knife binding for the filter fragment. ButterKnife.bind in the fragment's onCreateView
 * creates it. The constructor finds each annotated view by id, assigns it to the matching fragment
 * field, and attaches a debouncing click listener to each of the fourteen clickable rows and
 * buttons, which forwards to the matching fragment handler. Each clickable view is also kept in a
 * field of this class. unbind uses those fields to detach the listeners, and it clears the
 * fragment's view fields.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.CustomCheckBox;

public class FilterTargetListFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind. Its null state is how a second unbind is detected.
   */
  private FilterTargetListFragment target;

  /**
   * References to the clickable views, kept only so that unbind can remove their listeners.
   */
  private View filterSelectCategoryRelativelayout;
  private View filterSelectPeopleRelativelayout;
  private View filterChargeRelativelayout;
  private View filterAllRelativelayout;
  private View filterCreateRelativelayout;
  private View filterShareRelativelayout;
  private View filterDoingRelativelayout;
  private View filterFinishedRelativelayout;
  private View filterDelayRelativelayout;
  private View filterNotDelayRelativelayout;
  private View filterTypeRelativelayout;
  private View filterStatusRelativelayout;
  private View filterBtnClear;
  private View filterBtnOk;

  @UiThread
  public FilterTargetListFragment_ViewBinding(final FilterTargetListFragment target, View source) {
    this.target = target;

    // A required lookup fails with an exception whose message names the field if the id is missing
    // or has the wrong view type. A layout mismatch therefore shows up at bind time, not later as
    // a null field.
    target.mStatusLinearlayout = Utils.findRequiredViewAsType(source, R.id.status_select_linearlayout, "field 'mStatusLinearlayout'", LinearLayout.class);
    target.mTypeLinearlayout = Utils.findRequiredViewAsType(source, R.id.type_select_linearlayout, "field 'mTypeLinearlayout'", LinearLayout.class);
    target.mItemOneLinearlayout = Utils.findRequiredViewAsType(source, R.id.item_one_linearlayout, "field 'mItemOneLinearlayout'", LinearLayout.class);
    target.mSelectCategoryLinearlayout = Utils.findRequiredViewAsType(source, R.id.select_category_linearlayout, "field 'mSelectCategoryLinearlayout'", LinearLayout.class);
    target.mCategoryValue = Utils.findRequiredViewAsType(source, R.id.filter_select_category_textview_value, "field 'mCategoryValue'", TextView.class);
    target.mItemSecondLinearlayout = Utils.findRequiredViewAsType(source, R.id.item_second_linearlayout, "field 'mItemSecondLinearlayout'", LinearLayout.class);
    target.mSelectPeopleLinearlayout = Utils.findRequiredViewAsType(source, R.id.select_people_linearlayout, "field 'mSelectPeopleLinearlayout'", LinearLayout.class);
    target.mSelectedPeopleTextView = Utils.findRequiredViewAsType(source, R.id.filter_select_people_textview_value, "field 'mSelectedPeopleTextView'", TextView.class);
    target.mChargeCheckbox = Utils.findRequiredViewAsType(source, R.id.charge_select, "field 'mChargeCheckbox'", CustomCheckBox.class);
    target.mAllCheckbox = Utils.findRequiredViewAsType(source, R.id.all_select, "field 'mAllCheckbox'", CustomCheckBox.class);
    target.mCreateCheckbox = Utils.findRequiredViewAsType(source, R.id.create_select, "field 'mCreateCheckbox'", CustomCheckBox.class);
    target.mShareCheckbox = Utils.findRequiredViewAsType(source, R.id.share_select, "field 'mShareCheckbox'", CustomCheckBox.class);
    target.mDoingCheckbox = Utils.findRequiredViewAsType(source, R.id.doing_select, "field 'mDoingCheckbox'", CustomCheckBox.class);
    target.mFinishedCheckbox = Utils.findRequiredViewAsType(source, R.id.finished_select, "field 'mFinishedCheckbox'", CustomCheckBox.class);
    target.mDelayCheckbox = Utils.findRequiredViewAsType(source, R.id.delay_select, "field 'mDelayCheckbox'", CustomCheckBox.class);
    target.mNotDelayCheckbox = Utils.findRequiredViewAsType(source, R.id.not_delay_select, "field 'mNotDelayCheckbox'", CustomCheckBox.class);
    // A scratch reference reused for each clickable view in turn.
    View view;
    view = Utils.findRequiredView(source, R.id.filter_select_category_relativelayout, "method 'onClickSelectCategory'");
    filterSelectCategoryRelativelayout = view;
    // The debouncing listener ignores a click that arrives straight after another one, so a double
    // tap cannot open two dialogs or launch the user picker twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the final constructor parameter, not the field, so handlers keep working on the
        // captured fragment reference.
        target.onClickSelectCategory();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_select_people_relativelayout, "method 'onClickSelectPeople'");
    filterSelectPeopleRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSelectPeople();
      }
    });
    // The four type rows each forward to a handler that calls setTypeChecked with its own
    // checkbox.
    view = Utils.findRequiredView(source, R.id.filter_charge_relativelayout, "method 'onClickCharge'");
    filterChargeRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCharge();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_all_relativelayout, "method 'onClickAll'");
    filterAllRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAll();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_create_relativelayout, "method 'onClickCreate'");
    filterCreateRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCreate();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_share_relativelayout, "method 'onClickShare'");
    filterShareRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickShare();
      }
    });
    // The status rows forward to toggle handlers that also uncheck the paired box.
    view = Utils.findRequiredView(source, R.id.filter_doing_relativelayout, "method 'onClickDoing'");
    filterDoingRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDoing();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_finished_relativelayout, "method 'onClickFinished'");
    filterFinishedRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFinished();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_delay_relativelayout, "method 'onClickDelay'");
    filterDelayRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelay();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_not_delay_relativelayout, "method 'onClickNotDelay'");
    filterNotDelayRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNotDelay();
      }
    });
    // The two section headers toggle the visibility of the type and status groups.
    view = Utils.findRequiredView(source, R.id.filter_target_list_statistics_type_relativelayout, "method 'onClickTypeTitle'");
    filterTypeRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickTypeTitle();
      }
    });
    view = Utils.findRequiredView(source, R.id.filter_target_list_statistics_status_relativelayout, "method 'onClickStatusTitle'");
    filterStatusRelativelayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickStatusTitle();
      }
    });
    // Clear resets the filter state. OK builds the param and notifies the fragment's listener.
    view = Utils.findRequiredView(source, R.id.filter_report_statistics_btn_clear, "method 'onClickClear'");
    filterBtnClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClear();
      }
    });
    // The last binding stores its view too, because unbind detaches every clickable view.
    view = Utils.findRequiredView(source, R.id.filter_report_statistics_btn_ok, "method 'onClickOk'");
    filterBtnOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOk();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the field to a local and nulls it before doing anything else, so any later unbind
    // call hits the exception below.
    FilterTargetListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's view fields so it holds no reference to the released views.
    target.mStatusLinearlayout = null;
    target.mTypeLinearlayout = null;
    target.mItemOneLinearlayout = null;
    target.mSelectCategoryLinearlayout = null;
    target.mCategoryValue = null;
    target.mItemSecondLinearlayout = null;
    target.mSelectPeopleLinearlayout = null;
    target.mSelectedPeopleTextView = null;
    target.mChargeCheckbox = null;
    target.mAllCheckbox = null;
    target.mCreateCheckbox = null;
    target.mShareCheckbox = null;
    target.mDoingCheckbox = null;
    target.mFinishedCheckbox = null;
    target.mDelayCheckbox = null;
    target.mNotDelayCheckbox = null;

    // Removes each listener before dropping the reference, so the views no longer point back to
    // the fragment through the handlers.
    filterSelectCategoryRelativelayout.setOnClickListener(null);
    filterSelectCategoryRelativelayout = null;
    filterSelectPeopleRelativelayout.setOnClickListener(null);
    filterSelectPeopleRelativelayout = null;
    filterChargeRelativelayout.setOnClickListener(null);
    filterChargeRelativelayout = null;
    filterAllRelativelayout.setOnClickListener(null);
    filterAllRelativelayout = null;
    filterCreateRelativelayout.setOnClickListener(null);
    filterCreateRelativelayout = null;
    filterShareRelativelayout.setOnClickListener(null);
    filterShareRelativelayout = null;
    filterDoingRelativelayout.setOnClickListener(null);
    filterDoingRelativelayout = null;
    filterFinishedRelativelayout.setOnClickListener(null);
    filterFinishedRelativelayout = null;
    filterDelayRelativelayout.setOnClickListener(null);
    filterDelayRelativelayout = null;
    filterNotDelayRelativelayout.setOnClickListener(null);
    filterNotDelayRelativelayout = null;
    filterTypeRelativelayout.setOnClickListener(null);
    filterTypeRelativelayout = null;
    filterStatusRelativelayout.setOnClickListener(null);
    filterStatusRelativelayout = null;
    filterBtnClear.setOnClickListener(null);
    filterBtnClear = null;
    filterBtnOk.setOnClickListener(null);
    filterBtnOk = null;
  }
}
