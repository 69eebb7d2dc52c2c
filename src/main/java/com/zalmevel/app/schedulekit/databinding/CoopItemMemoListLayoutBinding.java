/*
 * Abstract binding for the memo list item layout that exposes nineteen views as public final
 * fields. Its static inflate and bind factories all target R.layout.coop_item_memo_list_layout.
 * The overloads without a component fill in DataBindingUtil.getDefaultComponent() and forward to
 * the deprecated overloads. Those call ViewDataBinding.inflateInternal or bind and cast the result
 * to this type. The constructor only stores the views it receives, so each field holds exactly the
 * view the subclass took from the inflated tree.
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
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.CircleView;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteTextView;

public abstract class CoopItemMemoListLayoutBinding extends ViewDataBinding {

  // views
  @NonNull
  public final CircleView circleView;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivModify;

  @NonNull
  public final Layer layerContent;

  @NonNull
  public final Layer layerContentTopMargin;

  @NonNull
  public final Layer layerGroupName;

  @NonNull
  public final Layer layerTopMargin;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rootContent;

  @NonNull
  public final SwipeDeleteLayout swipeDeleteLayout;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final SwipeDeleteTextView tvTime;

  @NonNull
  public final SwipeDeleteTextView tvTitle;

  @NonNull
  public final View viewContentLineBottom;

  @NonNull
  public final View viewContentLineCenter;

  @NonNull
  public final View viewContentLineTop;

  @NonNull
  public final View viewLineBottom;

  @NonNull
  public final View viewLineCenter;

  @NonNull
  public final View viewLineTop;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track, and the subclass
   * passes 0. Every view argument maps to a field of the same name, and the nine fields of type
   * View or Layer are told apart only by position. Passing them to this constructor in a different
   * order binds the wrong line or layer view without any type error.
   */
  protected CoopItemMemoListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , CircleView circleView, ImageView ivAttachment, ImageView ivDelete, ImageView ivModify,
      Layer layerContent, Layer layerContentTopMargin, Layer layerGroupName, Layer layerTopMargin,
      androidx.constraintlayout.widget.ConstraintLayout rootContent,
      SwipeDeleteLayout swipeDeleteLayout, TextView tvGroupName, SwipeDeleteTextView tvTime,
      SwipeDeleteTextView tvTitle, View viewContentLineBottom, View viewContentLineCenter,
      View viewContentLineTop, View viewLineBottom, View viewLineCenter, View viewLineTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.circleView = circleView;
    this.ivAttachment = ivAttachment;
    this.ivDelete = ivDelete;
    this.ivModify = ivModify;
    this.layerContent = layerContent;
    this.layerContentTopMargin = layerContentTopMargin;
    this.layerGroupName = layerGroupName;
    this.layerTopMargin = layerTopMargin;
    this.rootContent = rootContent;
    this.swipeDeleteLayout = swipeDeleteLayout;
    this.tvGroupName = tvGroupName;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewContentLineBottom = viewContentLineBottom;
    this.viewContentLineCenter = viewContentLineCenter;
    this.viewContentLineTop = viewContentLineTop;
    this.viewLineBottom = viewLineBottom;
    this.viewLineCenter = viewLineCenter;
    this.viewLineTop = viewLineTop;
  }

  @NonNull
  public static CoopItemMemoListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated item is added to root. The returned binding still
    // belongs to the item and not to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemMemoListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates through the data binding library with the layout id, and the Object component is
    // used as the DataBindingComponent. The result is cast to this abstract type.
    return ViewDataBinding.<CoopItemMemoListLayoutBinding>inflateInternal(inflater, R.layout.coop_item_memo_list_layout, root, attachToRoot, component);
  }
  @NonNull
  public static CoopItemMemoListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add binding.getRoot() to a
    // view tree itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }
  @NonNull
  @Deprecated
  public static CoopItemMemoListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent means no parent layout params are applied to the item's root at
    // inflation.
    return ViewDataBinding.<CoopItemMemoListLayoutBinding>inflateInternal(inflater, R.layout.coop_item_memo_list_layout, null, false, component);
  }

  /**
   * Uses the default component to wrap a view that was already inflated from this layout.
   */
  public static CoopItemMemoListLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }
  @Deprecated
  public static CoopItemMemoListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view, and the result is cast
    // to this abstract type.
    return (CoopItemMemoListLayoutBinding)bind(component, view, R.layout.coop_item_memo_list_layout);
  }
}
