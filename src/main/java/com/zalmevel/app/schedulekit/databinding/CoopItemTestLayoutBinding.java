/*
 * Abstract binding for the test item layout, exposing one Button and a bindable Operate variable.
 * The variable is read through getOperate, and writing it is left to the abstract setOperate.
 * Static factories inflate or bind R.layout.coop_item_test_layout, filling in
 * DataBindingUtil.getDefaultComponent() when no component is given.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.test.Operate;

public abstract class CoopItemTestLayoutBinding extends ViewDataBinding {

  // views
  @NonNull
  public final Button btnOperate;

  // variables
  @Bindable
  protected Operate mOperate;

  protected CoopItemTestLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , Button btnOperate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOperate = btnOperate;
  }

  /**
   * Accepts null. This class leaves storing the value and any rebinding to the subclass.
   */
  public abstract void setOperate(@Nullable Operate operate);

  @Nullable
  public Operate getOperate() {
    // Returns the field as it stands, which is null until a subclass stores a value.
    return mOperate;
  }

  @NonNull
  public static CoopItemTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The returned object is whatever binding the library builds for coop_item_test_layout, cast
    // to this type.
    return ViewDataBinding.<CoopItemTestLayoutBinding>inflateInternal(inflater, R.layout.coop_item_test_layout, root, attachToRoot, component);
  }
  @NonNull
  public static CoopItemTestLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemTestLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoopItemTestLayoutBinding>inflateInternal(inflater, R.layout.coop_item_test_layout, null, false, component);
  }

  public static CoopItemTestLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CoopItemTestLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to create for a view that was already
    // inflated.
    return (CoopItemTestLayoutBinding)bind(component, view, R.layout.coop_item_test_layout);
  }
}
