package com.zalmevel.app.schedulekit.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;

public class CoopFragmentEndRepeatSettingLayoutBindingImpl extends CoopFragmentEndRepeatSettingLayoutBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.group_wheel, 1);
    sViewsWithIds.put(R.id.iv_end_date, 2);
    sViewsWithIds.put(R.id.iv_no_end, 3);
    sViewsWithIds.put(R.id.layer_end_date, 4);
    sViewsWithIds.put(R.id.layer_no_end, 5);
    sViewsWithIds.put(R.id.top_bar, 6);
    sViewsWithIds.put(R.id.tv_end_date, 7);
    sViewsWithIds.put(R.id.tv_no_end, 8);
    sViewsWithIds.put(R.id.wheel_day, 9);
    sViewsWithIds.put(R.id.wheel_month, 10);
    sViewsWithIds.put(R.id.wheel_year, 11);
  }

  @NonNull
  private final android.view.View mboundView0;

  private long mDirtyFlags = 0xffffffffffffffffL;

  public CoopFragmentEndRepeatSettingLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }

  private CoopFragmentEndRepeatSettingLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.Group) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[4]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[5]
        , (com.zalmevel.app.basekit.view.TopBar) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[8]
        , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[9]
        , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[10]
        , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[11]);
    this.mboundView0 = (android.view.View) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.viewModel == variableId) {
      setViewModel((com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.viewModel);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
