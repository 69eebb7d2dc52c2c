/*
 * Declares the typed view holder for the data subscription setting layout. The constructor stores
 * the five id-bearing views as public final fields. The static inflate and bind methods obtain an
 * instance for that layout through the data binding library, which supplies the concrete subclass.
 * The view model lives in a bindable field that only the subclass setter writes.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;

public abstract class CoopFragmentDataSubscribeSettingLayoutBinding extends ViewDataBinding {

  @NonNull
  public final Layer layerSubscription;

  @NonNull
  public final SwitchCompat switchSubscription;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvSubscription;

  @NonNull
  public final TextView tvSubscriptionHint;

  /**
   * Returned by getViewModel; it stays null until the concrete setViewModel is called.
   */
  @Bindable
  protected SettingViewModel mViewModel;

  protected CoopFragmentDataSubscribeSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Layer layerSubscription, SwitchCompat switchSubscription, TopBar topBar,
      TextView tvSubscription, TextView tvSubscriptionHint) {
    // The local field count goes straight to ViewDataBinding; the concrete subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.layerSubscription = layerSubscription;
    this.switchSubscription = switchSubscription;
    this.topBar = topBar;
    this.tvSubscription = tvSubscription;
    this.tvSubscriptionHint = tvSubscriptionHint;
  }

  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  @Nullable
  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentDataSubscribeSettingLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component and forwards. When attachToRoot is false, the
    // inflated view is not added to root, but root still provides its layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentDataSubscribeSettingLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // Inflates coop_fragment_data_subscribe_setting_layout and returns the binding created for it.
    return ViewDataBinding.<CoopFragmentDataSubscribeSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_data_subscribe_setting_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CoopFragmentDataSubscribeSettingLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the returned root has no parent layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentDataSubscribeSettingLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<CoopFragmentDataSubscribeSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_data_subscribe_setting_layout, null, false, component);
  }

  public static CoopFragmentDataSubscribeSettingLayoutBinding bind(@NonNull View view) {
    // The view must be the root of coop_fragment_data_subscribe_setting_layout, because the cast
    // below assumes that layout's binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoopFragmentDataSubscribeSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding class to return for the view.
    return (CoopFragmentDataSubscribeSettingLayoutBinding)bind(component, view, R.layout.coop_fragment_data_subscribe_setting_layout);
  }
}
