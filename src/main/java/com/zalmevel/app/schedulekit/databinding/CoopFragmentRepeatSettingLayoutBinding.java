/*
 * Gives typed access to the views of the coop_fragment_repeat_setting_layout resource: a list, a
 * top bar, and a custom-option row made of a Group, a Layer, an icon and a label. It also holds
 * one bindable TimeSetViewModel. Each inflate and bind overload resolves to a call that carries
 * this layout's id, and the overloads without a component fill in
 * DataBindingUtil.getDefaultComponent(). The subclass picked by the data binding library decides
 * what setViewModel does.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;

/**
 * View fields are final and set only in the constructor, so they cannot be swapped after binding.
 */
public abstract class CoopFragmentRepeatSettingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Group groupCustom;

  @NonNull
  public final ImageView ivCustom;

  @NonNull
  public final Layer layerCustom;

  @NonNull
  public final RecyclerView rvRepeat;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvCustom;

  @Bindable
  protected TimeSetViewModel mViewModel;

  protected CoopFragmentRepeatSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group groupCustom, ImageView ivCustom, Layer layerCustom,
      RecyclerView rvRepeat, TopBar topBar, TextView tvCustom) {
    // The base class uses the count to size its observable-field tracking; the subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.groupCustom = groupCustom;
    this.ivCustom = ivCustom;
    this.layerCustom = layerCustom;
    this.rvRepeat = rvRepeat;
    this.topBar = topBar;
    this.tvCustom = tvCustom;
  }

  public abstract void setViewModel(@Nullable TimeSetViewModel viewModel);

  @Nullable
  public TimeSetViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // The tree is inflated with no parent and attachToRoot false, so the caller must attach the
    // returned root.
    return ViewDataBinding.<CoopFragmentRepeatSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_repeat_setting_layout, null, false, _bindingComponent);
  }

  @NonNull
  public static CoopFragmentRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentRepeatSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // The same inflation path as the no-parent overload, but root supplies layout params and is
    // attached to when attachToRoot is true.
    return ViewDataBinding.<CoopFragmentRepeatSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_repeat_setting_layout, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static CoopFragmentRepeatSettingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentRepeatSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // Works only on a view inflated from coop_fragment_repeat_setting_layout; the base bind
    // resolves the binding by that id before the cast.
    return (CoopFragmentRepeatSettingLayoutBinding)bind(_bindingComponent, view, R.layout.coop_fragment_repeat_setting_layout);
  }
}
