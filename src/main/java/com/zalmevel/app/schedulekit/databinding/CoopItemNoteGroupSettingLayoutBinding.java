/*
 * Abstract binding for the note group setting item layout, exposing five views. They are a colour
 * CircleView, a delete ImageView, a RelativeLayout, the SwipeDeleteLayout and a group name
 * TextView. Its static inflate and bind factories all target
 * R.layout.coop_item_note_group_setting_layout. The overloads without a component fill in
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads. Those call
 * ViewDataBinding.inflateInternal or bind and cast the result to this type.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CircleView;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;

public abstract class CoopItemNoteGroupSettingLayoutBinding extends ViewDataBinding {

  // views
  @NonNull
  public final CircleView circleViewColor;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final RelativeLayout rlNoteGroup;

  @NonNull
  public final SwipeDeleteLayout swipeDeleteLayout;

  @NonNull
  public final TextView tvGroupName;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track, and the subclass
   * passes 0. The views are stored unchanged, one per field.
   */
  protected CoopItemNoteGroupSettingLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleView circleViewColor, ImageView ivDelete,
      RelativeLayout rlNoteGroup, SwipeDeleteLayout swipeDeleteLayout, TextView tvGroupName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleViewColor = circleViewColor;
    this.ivDelete = ivDelete;
    this.rlNoteGroup = rlNoteGroup;
    this.swipeDeleteLayout = swipeDeleteLayout;
    this.tvGroupName = tvGroupName;
  }

  @NonNull
  public static CoopItemNoteGroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The returned binding belongs to the inflated item even when attachToRoot adds it to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemNoteGroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CoopItemNoteGroupSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_item_note_group_setting_layout, root, attachToRoot, component);
  }
  @NonNull
  public static CoopItemNoteGroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the caller to add the root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemNoteGroupSettingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CoopItemNoteGroupSettingLayoutBinding>inflateInternal(inflater, R.layout.coop_item_note_group_setting_layout, null, false, component);
  }

  public static CoopItemNoteGroupSettingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CoopItemNoteGroupSettingLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The layout id tells the library which binding to build for an already inflated view, and the
    // result is cast to this abstract type.
    return (CoopItemNoteGroupSettingLayoutBinding)bind(component, view, R.layout.coop_item_note_group_setting_layout);
  }
}
