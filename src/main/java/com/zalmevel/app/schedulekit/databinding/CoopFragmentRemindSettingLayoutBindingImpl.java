/*
 * Binds the remind-settings layout to its typed fields. The constructor has mapBindings collect
 * the root and five id-tagged views into a six-slot array and passes five of them up to the
 * parent. It then tags the root and marks the binding dirty with invalidateAll. No expression in
 * the layout reads the model, so setViewModel only stores it and executeBindings only clears the
 * flags. Every read and write of mDirtyFlags shown here happens under the instance lock.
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

public class CoopFragmentRemindSettingLayoutBindingImpl extends CoopFragmentRemindSettingLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.topBar, 1);
    sViewsWithIds.put(R.id.layer_no_remind, 2);
    sViewsWithIds.put(R.id.tv_no_remind, 3);
    sViewsWithIds.put(R.id.iv_no_remind, 4);
    sViewsWithIds.put(R.id.rv_remind, 5);
  }

  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  public CoopFragmentRemindSettingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The array size is 6, one root slot plus the five mapped ids; anything smaller leaves no room
    // for the highest slot, 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private CoopFragmentRemindSettingLayoutBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // The arguments follow the parent's parameter order, not the slot order: the ImageView comes
    // from slot 4 and the TopBar from slot 1. The 0 means no observable fields are watched, which
    // fits onFieldChange always returning false.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[4]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[5]
        , (com.zalmevel.app.basekit.view.TopBar) bindings[1]
        , (android.widget.TextView) bindings[3]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // The layout tag is cleared on the root before setRootTag stores this binding on root, which
    // lets the view be mapped back to its binding.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A nonzero value here makes hasPendingBindings return true until executeBindings sets the
        // flags back to 0.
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
    // Any other variable id returns false, which tells the caller that this layout does not
    // declare that variable.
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
    // The model is only stored; no rebind is requested, because nothing in this layout reads it.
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
