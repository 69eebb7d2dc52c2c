package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import androidx.viewpager.widget.ViewPager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.FabLayout;
import com.zalmevel.app.schedulekit.module.main.viewModel.MainViewModel;

/**
 * Binding of layout coop_fragment_main_layout: its views with ids, and the view model variable.
 */
public abstract class CoopFragmentMainLayoutBinding extends ViewDataBinding {

  @NonNull
  public final FloatingActionButton fabCreate;

  @NonNull
  public final FabLayout fabLayout;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final ViewPager viewPager;

  @Bindable
  protected MainViewModel mViewModel;

  protected CoopFragmentMainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , FloatingActionButton fabCreate
      , FabLayout fabLayout
      , TopBar topBar
      , ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabCreate = fabCreate;
    this.fabLayout = fabLayout;
    this.topBar = topBar;
    this.viewPager = viewPager;
  }

  public abstract void setViewModel(@Nullable MainViewModel viewModel);

  @Nullable
  public MainViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentMainLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<CoopFragmentMainLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_main_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CoopFragmentMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<CoopFragmentMainLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_main_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static CoopFragmentMainLayoutBinding bind(@NonNull View view) {
    return (CoopFragmentMainLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.coop_fragment_main_layout);
  }
}
