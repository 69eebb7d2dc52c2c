/*
 * Binds the repeat-settings layout. The constructor lets mapBindings place the root and six
 * id-tagged views into a seven-slot array, passes six of them to the parent in its own parameter
 * order, then tags the root and calls invalidateAll. The layout has no bound expressions, so
 * setViewModel only keeps the reference and executeBindings only resets the dirty flags, always
 * under the instance lock.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;

public class CoopFragmentRepeatSettingLayoutBindingImpl extends CoopFragmentRepeatSettingLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.topBar, 1);
    sViewsWithIds.put(R.id.rv_repeat, 2);
    sViewsWithIds.put(R.id.layer_custom, 3);
    sViewsWithIds.put(R.id.group_custom, 4);
    sViewsWithIds.put(R.id.tv_custom, 5);
    sViewsWithIds.put(R.id.iv_custom, 6);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public CoopFragmentRepeatSettingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The size 7 covers the root plus the six mapped ids; it must be at least the highest slot, 6,
    // plus one.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private CoopFragmentRepeatSettingLayoutBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The parent expects the Group first, and it comes from slot 4, while the TopBar in slot 1
    // comes fifth. Each cast must match the view type at its slot. The 0 for local fields matches
    // onFieldChange, which never reports a change.
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Group) bindings[4]
        , (android.widget.ImageView) bindings[6]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[3]
        , (androidx.recyclerview.widget.RecyclerView) bindings[2]
        , (com.zalmevel.app.basekit.view.TopBar) bindings[1]
        , (android.widget.TextView) bindings[5]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The tag on the root layout is cleared before setRootTag stores this binding on root.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Once set, the flag keeps hasPendingBindings true until executeBindings clears it to 0.
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    // For an unknown id, variableSet becomes false and the model is left as it was.
    if (BR.viewModel == variableId) {
      setViewModel((com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setViewModel(@Nullable com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel ViewModel) {
    // No requestRebind follows, because no view in this layout depends on the model.
    this.mViewModel = ViewModel;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // no bound expressions; only the dirty flags are cleared
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
