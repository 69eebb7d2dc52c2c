/*
 * Binds the data subscription setting layout, which has five mapped views plus the root
 * ConstraintLayout kept privately as boundRoot. The constructor fills a six-slot array through
 * mapBindings, passes the views to the base class, tags the root with this binding and marks it
 * dirty. executeBindings later only clears that mark, because nothing is bound to the view model.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;

public class CoopFragmentDataSubscribeSettingLayoutBindingImpl extends CoopFragmentDataSubscribeSettingLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.topBar, 1);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_subscription, 2);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_subscription, 3);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_subscription_hint, 4);
    sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.switch_subscription, 5);
  }

  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout boundRoot;

  /**
   * Nonzero means a rebind is pending. invalidateAll sets it to 0x2, and executeBindings resets it
   * to 0.
   */
  private long mDirtyFlags = -1L;

  public CoopFragmentDataSubscribeSettingLayoutBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: one for the root and five for the ids in the table.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private CoopFragmentDataSubscribeSettingLayoutBindingImpl(
      androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Positional casts: for example, bindings[5] is the SwitchCompat for switch_subscription, and
    // bindings[1] is the TopBar.
    super(bindingComponent, root, 0, (androidx.constraintlayout.helper.widget.Layer) bindings[2], (androidx.appcompat.widget.SwitchCompat) bindings[5], (com.zalmevel.app.basekit.view.TopBar) bindings[1], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4]);
    this.boundRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the root's lookup tag, then stores this binding on the root so later lookups from
    // that view return this instance.
    this.boundRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Set under the lock so hasPendingBindings on another thread sees the write.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // Returns false for every id except viewModel. A value of the wrong type throws on the cast.
    if (BR.viewModel == variableId) {
      setViewModel((com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(
      @Nullable com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel ViewModel) {
    // Only stores the reference; no rebind follows, since no view reads the model.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed, so this never dirties the binding.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // Nothing to evaluate; clearing the flag ends the pending state.
      mDirtyFlags = 0;
    }
  }
}
