/*
 * Abstract binding for the month-select item layout that exposes a single TextView. Its static
 * factories inflate or bind R.layout.coop_item_month_select_layout. The overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those do the
 * work through ViewDataBinding.inflateInternal or bind and cast the result.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;

public abstract class CoopItemMonthSelectLayoutBinding extends ViewDataBinding {

  // views
  @NonNull
  public final TextView tvMonth;

  /**
   * Stores the month text view exactly as the subclass supplies it from its mapped bindings.
   */
  protected CoopItemMonthSelectLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvMonth) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvMonth = tvMonth;
  }

  @NonNull
  public static CoopItemMonthSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot decides whether the inflated item is added to root. The binding returned is for
    // the item either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemMonthSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CoopItemMonthSelectLayoutBinding>inflateInternal(inflater, R.layout.coop_item_month_select_layout, root, attachToRoot, component);
  }
  @NonNull
  public static CoopItemMonthSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemMonthSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent or attachment, so the caller adds the root view to a tree.
    return ViewDataBinding.<CoopItemMonthSelectLayoutBinding>inflateInternal(inflater, R.layout.coop_item_month_select_layout, null, false, component);
  }

  /**
   * For a view already inflated from this layout. The layout id passed along lets the library
   * build the matching binding.
   */
  public static CoopItemMonthSelectLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CoopItemMonthSelectLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (CoopItemMonthSelectLayoutBinding)bind(component, view, R.layout.coop_item_month_select_layout);
  }
}
