/*
 * Binding for the day selection item, exposing only the tvDay TextView. No variables are bound, so
 * callers set the day text through tvDay themselves. The inflate overloads create the view from
 * R.layout.coop_item_day_select_layout, attached or detached. The bind overloads wrap an existing
 * view of that layout.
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

public abstract class CoopItemDaySelectLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDay;

  protected CoopItemDaySelectLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView tvDay) {
    super(_bindingComponent, _root, _localFieldCount);
    // Stored once here and final afterwards, so the reference stays valid for the binding's
    // lifetime.
    this.tvDay = tvDay;
  }

  @NonNull
  public static CoopItemDaySelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the process-wide default component. With attachToRoot false, root only
    // supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopItemDaySelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CoopItemDaySelectLayoutBinding>inflateInternal(inflater, R.layout.coop_item_day_select_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CoopItemDaySelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopItemDaySelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the caller must attach the returned root view.
    return ViewDataBinding.<CoopItemDaySelectLayoutBinding>inflateInternal(inflater, R.layout.coop_item_day_select_layout, null, false, component);
  }

  public static CoopItemDaySelectLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoopItemDaySelectLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from coop_item_day_select_layout.
    return (CoopItemDaySelectLayoutBinding)bind(component, view, R.layout.coop_item_day_select_layout);
  }
}
