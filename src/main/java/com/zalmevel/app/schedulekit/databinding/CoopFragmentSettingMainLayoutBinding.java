/*
 * Gives typed access to every id-tagged view of the coop_fragment_setting_main_layout resource and
 * holds one bindable SettingViewModel. The views fall into labels, icons and arrows,
 * ConstraintLayout Group and Layer helpers, on/off switches, and a top bar. All are passed to the
 * one constructor and kept in final fields. Each inflate and bind overload resolves to a call that
 * carries this layout id, so the data binding library picks the concrete subclass that implements
 * setViewModel. The overloads without a component pass DataBindingUtil.getDefaultComponent().
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;
import com.zalmevel.app.widget.view.SwitchButton;

/**
 * A caller reaches any view as a final field, so a view with an id in the layout needs a field, a
 * constructor parameter and an assignment here, and the three must stay in the same order.
 */
public abstract class CoopFragmentSettingMainLayoutBinding extends ViewDataBinding {
  /**
   * Group helpers: setting a Group's visibility sets the visibility of all the views it
   * references, so one call can show or hide a whole settings row.
   */
  @NonNull
  public final Group groupDataSubscribe;

  @NonNull
  public final Group groupInputSetting;

  @NonNull
  public final Group groupRemindTime;

  @NonNull
  public final Group groupWeekStart;

  /**
   * Row icons and arrows; only the data-subscribe, group-setting and remind-time rows have an
   * arrow field.
   */
  @NonNull
  public final ImageView ivDataSubscribe;

  @NonNull
  public final ImageView ivDataSubscribeArrow;

  @NonNull
  public final ImageView ivFinishGroup;

  @NonNull
  public final ImageView ivGroupSetting;

  @NonNull
  public final ImageView ivGroupSettingArrow;

  @NonNull
  public final ImageView ivInputSetting;

  @NonNull
  public final ImageView ivLunar;

  @NonNull
  public final ImageView ivRemindTime;

  @NonNull
  public final ImageView ivRemindTimeArrow;

  @NonNull
  public final ImageView ivVoiceRemind;

  @NonNull
  public final ImageView ivWeekStart;

  /**
   * Layer helpers, one per row, which span the views they reference and let a row share a
   * background or transform.
   */
  @NonNull
  public final Layer layerDataSubscribe;

  @NonNull
  public final Layer layerFinishGroup;

  @NonNull
  public final Layer layerGroupSetting;

  @NonNull
  public final Layer layerInputSetting;

  @NonNull
  public final Layer layerLunar;

  @NonNull
  public final Layer layerRemindTime;

  @NonNull
  public final Layer layerVoiceRemind;

  @NonNull
  public final Layer layerWeekStart;

  /**
   * Three switches use the SwitchButton class, so code that reads or sets their state must use its
   * API and not the SwitchCompat one.
   */
  @NonNull
  public final SwitchButton switchFinishGroup;

  /**
   * Unlike the other three switches, this one is a SwitchCompat, so it is set through the standard
   * checked-state API.
   */
  @NonNull
  public final SwitchCompat switchInputSetting;

  @NonNull
  public final SwitchButton switchLunar;

  @NonNull
  public final SwitchButton switchVoiceRemind;

  @NonNull
  public final TopBar topBar;

  /**
   * The section titles and the labels of the rows; tvWeekStartContent and tvWeekStartState are
   * separate views from the week-start row label.
   */
  @NonNull
  public final TextView tvArrangeSetting;

  @NonNull
  public final TextView tvCommonSetting;

  @NonNull
  public final TextView tvDataSubscribe;

  @NonNull
  public final TextView tvFinishGroup;

  @NonNull
  public final TextView tvGroupSetting;

  @NonNull
  public final TextView tvInputSetting;

  @NonNull
  public final TextView tvLunar;

  @NonNull
  public final TextView tvMemoSetting;

  @NonNull
  public final TextView tvRemindTime;

  @NonNull
  public final TextView tvVoiceRemind;

  @NonNull
  public final TextView tvWeekStart;

  @NonNull
  public final TextView tvWeekStartContent;

  @NonNull
  public final TextView tvWeekStartState;

  @Bindable
  protected SettingViewModel mViewModel;

  /**
   * The parameters are in alphabetical order of field name; the subclass must pass its views in
   * exactly this order, because two swapped views of the same type still compile and go into the
   * wrong fields.
   */
  protected CoopFragmentSettingMainLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group groupDataSubscribe, Group groupInputSetting, Group groupRemindTime,
      Group groupWeekStart, ImageView ivDataSubscribe, ImageView ivDataSubscribeArrow,
      ImageView ivFinishGroup, ImageView ivGroupSetting, ImageView ivGroupSettingArrow,
      ImageView ivInputSetting, ImageView ivLunar, ImageView ivRemindTime,
      ImageView ivRemindTimeArrow, ImageView ivVoiceRemind, ImageView ivWeekStart,
      Layer layerDataSubscribe, Layer layerFinishGroup, Layer layerGroupSetting,
      Layer layerInputSetting, Layer layerLunar, Layer layerRemindTime, Layer layerVoiceRemind,
      Layer layerWeekStart, SwitchButton switchFinishGroup, SwitchCompat switchInputSetting,
      SwitchButton switchLunar, SwitchButton switchVoiceRemind, TopBar topBar,
      TextView tvArrangeSetting, TextView tvCommonSetting, TextView tvDataSubscribe,
      TextView tvFinishGroup, TextView tvGroupSetting, TextView tvInputSetting, TextView tvLunar,
      TextView tvMemoSetting, TextView tvRemindTime, TextView tvVoiceRemind, TextView tvWeekStart,
      TextView tvWeekStartContent, TextView tvWeekStartState) {
    // The count is the number of observable fields the base class watches for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.groupDataSubscribe = groupDataSubscribe;
    this.groupInputSetting = groupInputSetting;
    this.groupRemindTime = groupRemindTime;
    this.groupWeekStart = groupWeekStart;
    this.ivDataSubscribe = ivDataSubscribe;
    this.ivDataSubscribeArrow = ivDataSubscribeArrow;
    this.ivFinishGroup = ivFinishGroup;
    this.ivGroupSetting = ivGroupSetting;
    this.ivGroupSettingArrow = ivGroupSettingArrow;
    this.ivInputSetting = ivInputSetting;
    this.ivLunar = ivLunar;
    this.ivRemindTime = ivRemindTime;
    this.ivRemindTimeArrow = ivRemindTimeArrow;
    this.ivVoiceRemind = ivVoiceRemind;
    this.ivWeekStart = ivWeekStart;
    this.layerDataSubscribe = layerDataSubscribe;
    this.layerFinishGroup = layerFinishGroup;
    this.layerGroupSetting = layerGroupSetting;
    this.layerInputSetting = layerInputSetting;
    this.layerLunar = layerLunar;
    this.layerRemindTime = layerRemindTime;
    this.layerVoiceRemind = layerVoiceRemind;
    this.layerWeekStart = layerWeekStart;
    this.switchFinishGroup = switchFinishGroup;
    this.switchInputSetting = switchInputSetting;
    this.switchLunar = switchLunar;
    this.switchVoiceRemind = switchVoiceRemind;
    this.topBar = topBar;
    this.tvArrangeSetting = tvArrangeSetting;
    this.tvCommonSetting = tvCommonSetting;
    this.tvDataSubscribe = tvDataSubscribe;
    this.tvFinishGroup = tvFinishGroup;
    this.tvGroupSetting = tvGroupSetting;
    this.tvInputSetting = tvInputSetting;
    this.tvLunar = tvLunar;
    this.tvMemoSetting = tvMemoSetting;
    this.tvRemindTime = tvRemindTime;
    this.tvVoiceRemind = tvVoiceRemind;
    this.tvWeekStart = tvWeekStart;
    this.tvWeekStartContent = tvWeekStartContent;
    this.tvWeekStartState = tvWeekStartState;
  }

  /**
   * Left abstract so the concrete subclass decides how a new model is stored or applied.
   */
  public abstract void setViewModel(@Nullable SettingViewModel viewModel);

  @Nullable
  public SettingViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentSettingMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that uses the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentSettingMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object _bindingComponent) {
    // Inflates without a parent, so the returned root is not attached to any container.
    return ViewDataBinding.<CoopFragmentSettingMainLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_setting_main_layout, null, false, _bindingComponent);
  }

  @NonNull
  public static CoopFragmentSettingMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentSettingMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object _bindingComponent) {
    // root gives the inflated tree its layout params, and the tree is added to root only when
    // attachToRoot is true.
    return ViewDataBinding.<CoopFragmentSettingMainLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_setting_main_layout, root, attachToRoot, _bindingComponent);
  }

  @NonNull
  public static CoopFragmentSettingMainLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentSettingMainLayoutBinding bind(@NonNull View view,
      @Nullable Object _bindingComponent) {
    // The cast holds only for a view inflated from coop_fragment_setting_main_layout, because the
    // base bind resolves the binding class from that layout id.
    return (CoopFragmentSettingMainLayoutBinding)bind(_bindingComponent, view, R.layout.coop_fragment_setting_main_layout);
  }
}
