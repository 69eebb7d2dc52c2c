/*
 * Binds the date and time main layout. The id table assigns slots 1 to 30, mapBindings fills a
 * 31-slot array with slot 0 as the root, and the constructor hands the cast views to the base
 * class in its parameter order. After that, the constructor tags the root and marks the binding
 * dirty. The dirty flag is the only state shared by invalidateAll, hasPendingBindings and
 * executeBindings. executeBindings just resets it, because no view reads the view model, so
 * setting the model changes nothing on screen.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;

public class CoopFragmentDateTimeMainBindingImpl extends CoopFragmentDateTimeMainBinding {

  /**
   * The layout has no included layouts, so there are no nested bindings to build.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // For example, R.id.switch_all_day gets slot 12 and R.id.switch_on_time_remind gets slot 30,
    // the highest slot.
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.topBar, 1);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_all_day, 2);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_start, 3);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_end, 4);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_repeat, 5);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_end_repeat, 6);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_remind, 7);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.group_remind, 8);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_on_time_remind, 9);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.group_on_time_remind, 10);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_all_day, 11);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.switch_all_day, 12);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_start, 13);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_start, 14);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_start_value, 15);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_end, 16);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_end, 17);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_end_value, 18);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_repeat, 19);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_repeat, 20);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_repeat_value, 21);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_end_repeat, 22);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_end_repeat, 23);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_end_repeat_value, 24);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_remind, 25);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_remind, 26);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_remind_value, 27);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.view_remind, 28);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_on_time_remind, 29);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.switch_on_time_remind, 30);
  }

  /**
   * All bits stay set until the constructor's invalidateAll narrows the value to 0x2. Any nonzero
   * value means a rebind is pending.
   */
  private long mDirtyFlags = -1L;

  public CoopFragmentDateTimeMainBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 31 is the highest slot, 30, plus one for the root at slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
  }

  private CoopFragmentDateTimeMainBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Casts follow the base parameter order. For example, the fourth argument is the ImageView at
    // bindings[23] (iv_end_repeat), and bindings[0] becomes the root ConstraintLayout field.
    super(bindingComponent, root, 0, (androidx.constraintlayout.widget.Group) bindings[10], (androidx.constraintlayout.widget.Group) bindings[8], (android.widget.ImageView) bindings[17], (android.widget.ImageView) bindings[23], (android.widget.ImageView) bindings[26], (android.widget.ImageView) bindings[20], (android.widget.ImageView) bindings[14], (androidx.constraintlayout.helper.widget.Layer) bindings[2], (androidx.constraintlayout.helper.widget.Layer) bindings[4], (androidx.constraintlayout.helper.widget.Layer) bindings[6], (androidx.constraintlayout.helper.widget.Layer) bindings[9], (androidx.constraintlayout.helper.widget.Layer) bindings[7], (androidx.constraintlayout.helper.widget.Layer) bindings[5], (androidx.constraintlayout.helper.widget.Layer) bindings[3], (androidx.constraintlayout.widget.ConstraintLayout) bindings[0], (com.zalmevel.app.widget.view.SwitchButton) bindings[12], (androidx.appcompat.widget.SwitchCompat) bindings[30], (com.zalmevel.app.basekit.view.TopBar) bindings[1], (android.widget.TextView) bindings[11], (android.widget.TextView) bindings[16], (android.widget.TextView) bindings[22], (android.widget.TextView) bindings[24], (android.widget.TextView) bindings[18], (android.widget.TextView) bindings[29], (android.widget.TextView) bindings[25], (android.widget.TextView) bindings[27], (android.widget.TextView) bindings[19], (android.widget.TextView) bindings[21], (android.widget.TextView) bindings[13], (android.widget.TextView) bindings[15], (android.view.View) bindings[28]);
    // Clears the root's lookup tag, then records this binding on the root view so later lookups
    // from it return this instance.
    this.root.setTag(null);
    setRootTag(root);
    // Leaves a rebind pending right after construction until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Written under the object's lock so a pending check on another thread sees it.
      mDirtyFlags = 0x2L;
    }
    // Schedules executeBindings; until it runs, hasPendingBindings returns true.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any nonzero flag counts as pending; no individual bit is inspected.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Only the viewModel id is handled, and others return false. An object that is not a
    // TimeSetViewModel fails the cast.
    if (BR.viewModel == variableId) {
      setViewModel((com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(
      @Nullable com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel ViewModel) {
    // Stores the reference without setting a dirty bit, so no rebind is requested.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so changes never trigger a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // No bound expressions exist, so clearing the flag completes the rebind.
      mDirtyFlags = 0;
    }
  }
}
