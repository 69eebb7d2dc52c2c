/*
 * Holds typed references to the views of the date and time main layout and provides static entry
 * points that inflate that layout or bind an already inflated one. The protected constructor takes
 * thirty-one views and stores each one in a public final field. Several parameters share a type,
 * so the concrete subclass must pass them in exactly the parameter order. The view model is kept
 * in a bindable field that getViewModel reads and only the subclass setter writes.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel;
import com.zalmevel.app.widget.view.SwitchButton;

public abstract class CoopFragmentDateTimeMainBinding extends ViewDataBinding {

  /**
   * Groups and layers are ConstraintLayout helpers, not ordinary children; a layer spans the views
   * it references.
   */
  @NonNull
  public final Group groupOnTimeRemind;

  @NonNull
  public final Group groupRemind;

  @NonNull
  public final ImageView ivEnd;

  @NonNull
  public final ImageView ivEndRepeat;

  @NonNull
  public final ImageView ivRemind;

  @NonNull
  public final ImageView ivRepeat;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final Layer layerAllDay;

  @NonNull
  public final Layer layerEnd;

  @NonNull
  public final Layer layerEndRepeat;

  @NonNull
  public final Layer layerOnTimeRemind;

  @NonNull
  public final Layer layerRemind;

  @NonNull
  public final Layer layerRepeat;

  @NonNull
  public final Layer layerStart;

  /**
   * The top-level ConstraintLayout; the concrete subclass clears its tag after construction.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * A custom switch type from the widget module, unlike the SwitchCompat used for the on-time
   * remind row.
   */
  @NonNull
  public final SwitchButton switchAllDay;

  @NonNull
  public final SwitchCompat switchOnTimeRemind;

  @NonNull
  public final TopBar topBar;

  @NonNull
  public final TextView tvAllDay;

  @NonNull
  public final TextView tvEnd;

  @NonNull
  public final TextView tvEndRepeat;

  @NonNull
  public final TextView tvEndRepeatValue;

  @NonNull
  public final TextView tvEndValue;

  @NonNull
  public final TextView tvOnTimeRemind;

  @NonNull
  public final TextView tvRemind;

  @NonNull
  public final TextView tvRemindValue;

  @NonNull
  public final TextView tvRepeat;

  @NonNull
  public final TextView tvRepeatValue;

  @NonNull
  public final TextView tvStart;

  @NonNull
  public final TextView tvStartValue;

  @NonNull
  public final View viewRemind;

  /**
   * Stays null until setViewModel is called on the concrete binding.
   */
  @Bindable
  protected TimeSetViewModel mViewModel;

  protected CoopFragmentDateTimeMainBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Group groupOnTimeRemind, Group groupRemind, ImageView ivEnd,
      ImageView ivEndRepeat, ImageView ivRemind, ImageView ivRepeat, ImageView ivStart,
      Layer layerAllDay, Layer layerEnd, Layer layerEndRepeat, Layer layerOnTimeRemind,
      Layer layerRemind, Layer layerRepeat, Layer layerStart, ConstraintLayout root,
      SwitchButton switchAllDay, SwitchCompat switchOnTimeRemind, TopBar topBar, TextView tvAllDay,
      TextView tvEnd, TextView tvEndRepeat, TextView tvEndRepeatValue, TextView tvEndValue,
      TextView tvOnTimeRemind, TextView tvRemind, TextView tvRemindValue, TextView tvRepeat,
      TextView tvRepeatValue, TextView tvStart, TextView tvStartValue, View viewRemind) {
    // The count of locally observed fields goes to ViewDataBinding unchanged; the concrete
    // subclass passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    // Each assignment copies a parameter into its same-named field. Swapping two parameters of the
    // same type would compile but bind the wrong view.
    this.groupOnTimeRemind = groupOnTimeRemind;
    this.groupRemind = groupRemind;
    this.ivEnd = ivEnd;
    this.ivEndRepeat = ivEndRepeat;
    this.ivRemind = ivRemind;
    this.ivRepeat = ivRepeat;
    this.ivStart = ivStart;
    this.layerAllDay = layerAllDay;
    this.layerEnd = layerEnd;
    this.layerEndRepeat = layerEndRepeat;
    this.layerOnTimeRemind = layerOnTimeRemind;
    this.layerRemind = layerRemind;
    this.layerRepeat = layerRepeat;
    this.layerStart = layerStart;
    this.root = root;
    this.switchAllDay = switchAllDay;
    this.switchOnTimeRemind = switchOnTimeRemind;
    this.topBar = topBar;
    this.tvAllDay = tvAllDay;
    this.tvEnd = tvEnd;
    this.tvEndRepeat = tvEndRepeat;
    this.tvEndRepeatValue = tvEndRepeatValue;
    this.tvEndValue = tvEndValue;
    this.tvOnTimeRemind = tvOnTimeRemind;
    this.tvRemind = tvRemind;
    this.tvRemindValue = tvRemindValue;
    this.tvRepeat = tvRepeat;
    this.tvRepeatValue = tvRepeatValue;
    this.tvStart = tvStart;
    this.tvStartValue = tvStartValue;
    this.viewRemind = viewRemind;
  }

  public abstract void setViewModel(@Nullable TimeSetViewModel viewModel);

  @Nullable
  public TimeSetViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentDateTimeMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot) {
    // Fills in the default component and forwards to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentDateTimeMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable
      ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates coop_fragment_date_time_main and returns its binding. When attachToRoot is false,
    // the root is not added to the parent but still takes the parent's layout params.
    return ViewDataBinding.<CoopFragmentDateTimeMainBinding>inflateInternal(inflater, R.layout.coop_fragment_date_time_main, root, attachToRoot, component);
  }

  @NonNull
  public static CoopFragmentDateTimeMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the overload that inflates without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopFragmentDateTimeMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching, the returned root is detached and has no parent layout
    // params.
    return ViewDataBinding.<CoopFragmentDateTimeMainBinding>inflateInternal(inflater, R.layout.coop_fragment_date_time_main, null, false, component);
  }

  public static CoopFragmentDateTimeMainBinding bind(@NonNull View view) {
    // The view must be the root of coop_fragment_date_time_main, because the cast below assumes
    // that layout's binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoopFragmentDateTimeMainBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which concrete binding to create or return for the view.
    return (CoopFragmentDateTimeMainBinding)bind(component, view, R.layout.coop_fragment_date_time_main);
  }
}
