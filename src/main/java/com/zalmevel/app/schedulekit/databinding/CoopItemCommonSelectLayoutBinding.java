/*
 * Base type for a selectable list item. It holds the root ConstraintLayout, the content TextView
 * and the bindable CommonSelect that the item shows. setCommonSelect is left to the subclass,
 * which stores the value and schedules the view update. getCommonSelect returns whatever was last
 * set, or null before any call. The inflate and bind overloads work as in the other list bindings
 * but are tied to R.layout.coop_item_common_select_layout.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.domain.CommonSelect;

public abstract class CoopItemCommonSelectLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvContent;

  @Bindable
  protected CommonSelect mCommonSelect;

  protected CoopItemCommonSelectLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout root, TextView tvContent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.tvContent = tvContent;
  }

  /**
   * Implementations have to store the value and request a rebind, or the item keeps showing the
   * old title and selection.
   */
  public abstract void setCommonSelect(@Nullable CommonSelect commonSelect);

  @Nullable
  public CommonSelect getCommonSelect() {
    return mCommonSelect;
  }

  @NonNull
  public static CoopItemCommonSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopItemCommonSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the fixed layout id through inflateInternal and passes component on to the binding.
    return ViewDataBinding.<CoopItemCommonSelectLayoutBinding>inflateInternal(inflater, R.layout.coop_item_common_select_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CoopItemCommonSelectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopItemCommonSelectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached from any parent, so the caller adds the root view itself.
    return ViewDataBinding.<CoopItemCommonSelectLayoutBinding>inflateInternal(inflater, R.layout.coop_item_common_select_layout, null, false, component);
  }

  public static CoopItemCommonSelectLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoopItemCommonSelectLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from coop_item_common_select_layout.
    return (CoopItemCommonSelectLayoutBinding)bind(component, view, R.layout.coop_item_common_select_layout);
  }
}
