package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;

/**
 * Binding of layout coop_fragment_group_setting_layout: its views with ids, and the view model variable.
 */
public abstract class CoopFragmentGroupSettingLayoutBinding extends ViewDataBinding {

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final RecyclerView rvGroup;

  @NonNull
  public final TopBar topBar;

  @Bindable
  protected SettingViewModel mViewModel;

  protected CoopFragmentGroupSettingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , FloatingActionButton fabAdd
      , RecyclerView rvGroup
      , TopBar topBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabAdd = fabAdd;
    this.rvGroup = rvGroup;
    this.topBar = topBar;
  }

  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  @Nullable
  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentGroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<CoopFragmentGroupSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_group_setting_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CoopFragmentGroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<CoopFragmentGroupSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_group_setting_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static CoopFragmentGroupSettingLayoutBinding bind(@NonNull View view) {
    return (CoopFragmentGroupSettingLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.coop_fragment_group_setting_layout);
  }
}
