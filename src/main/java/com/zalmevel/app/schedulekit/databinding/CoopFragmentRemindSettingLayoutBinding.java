/*
 * Gives typed access to the views of the coop_fragment_remind_setting_layout resource and to one
 * bindable TimeSetViewModel variable. Each static factory ends in ViewDataBinding.inflateInternal
 * or the base bind, always with that layout id, so the data binding library picks the concrete
 * subclass. The shortcuts without a component argument pass DataBindingUtil.getDefaultComponent()
 * to the deprecated overloads. View fields are set once in the constructor and stay fixed for the
 * life of the binding, while the model goes in through the abstract setViewModel.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;

/**
 * Abstract so that the subclass chosen at bind time decides what setViewModel does with the model;
 * each public field is a view that has an id in the layout.
 */
public abstract class CoopFragmentRemindSettingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivNoRemind;

  @NonNull
  public final Layer layerNoRemind;

  @NonNull
  public final RecyclerView rvRemind;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvNoRemind;

  @Bindable
  protected TimeSetViewModel mViewModel;

  protected CoopFragmentRemindSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivNoRemind, Layer layerNoRemind, RecyclerView rvRemind,
      TopBar topBar, TextView tvNoRemind) {
    // The local field count tells the base class how many observable fields it must watch; the
    // concrete subclass passes 0 here.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivNoRemind = ivNoRemind;
    this.layerNoRemind = layerNoRemind;
    this.rvRemind = rvRemind;
    this.topBar = topBar;
    this.tvNoRemind = tvNoRemind;
  }

  public abstract void setViewModel(@Nullable TimeSetViewModel viewModel);

  @Nullable
  public TimeSetViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentRemindSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentRemindSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // With a null parent and attachToRoot false, the root view comes back detached, and the caller
    // must add it to a container.
    return ViewDataBinding.<CoopFragmentRemindSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_remind_setting_layout, null, false, _bindingComponent);
  }

  @NonNull
  public static CoopFragmentRemindSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentRemindSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // A non-null root gives the inflated tree its layout params; with attachToRoot true the tree
    // is also added to root.
    return ViewDataBinding.<CoopFragmentRemindSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_remind_setting_layout, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static CoopFragmentRemindSettingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentRemindSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // The cast holds only if the view was inflated from this same layout, because the base bind
    // picks the binding class from the layout id.
    return (CoopFragmentRemindSettingLayoutBinding)bind(_bindingComponent, view, R.layout.coop_fragment_remind_setting_layout);
  }
}
