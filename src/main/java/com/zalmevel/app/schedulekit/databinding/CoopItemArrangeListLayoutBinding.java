/*
 * Base type for one row of the arrange list, holding final references to the row's views. These
 * include the time and title texts, the repeat, remind, attachment and address icons, the
 * connector lines, and the modify and delete icons, all filled once by the subclass constructor.
 * The static inflate overloads create a row from R.layout.coop_item_arrange_list_layout, and the
 * bind overloads wrap a view already inflated from that layout. Both paths go through
 * ViewDataBinding, which builds the matching binding class. The overloads without a component
 * forward DataBindingUtil.getDefaultComponent().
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout;
import com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteTextView;

public abstract class CoopItemArrangeListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAddress;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivModify;

  @NonNull
  public final ImageView ivRemind;

  @NonNull
  public final ImageView ivRepeat;

  @NonNull
  public final Layer layerContent;

  @NonNull
  public final Layer layerContentTopMargin;

  @NonNull
  public final Layer layerTopMargin;

  @NonNull
  public final ConstraintLayout rootContent;

  /**
   * This field holds the row's root view, which CoopItemArrangeListLayoutBindingImpl passes from
   * slot 0 of its mapped array.
   */
  @NonNull
  public final SwipeDeleteLayout swipeDeleteLayout;

  @NonNull
  public final TextView tvSource;

  /**
   * tvTime and tvTitle are SwipeDeleteTextView rather than plain TextView, so code casting them
   * must use that type.
   */
  @NonNull
  public final SwipeDeleteTextView tvTime;

  @NonNull
  public final SwipeDeleteTextView tvTitle;

  @NonNull
  public final View viewBlank;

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

  @NonNull
  public final View viewUrgency;

  /**
   * Each view is stored as given in its final field. The Impl passes views in exactly this order,
   * so adding or removing a view means changing this parameter list and the Impl's super call
   * together.
   */
  protected CoopItemArrangeListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAddress, ImageView ivAttachment, ImageView ivDelete, ImageView ivModify,
      ImageView ivRemind, ImageView ivRepeat, Layer layerContent, Layer layerContentTopMargin,
      Layer layerTopMargin, ConstraintLayout rootContent, SwipeDeleteLayout swipeDeleteLayout,
      TextView tvSource, SwipeDeleteTextView tvTime, SwipeDeleteTextView tvTitle, View viewBlank,
      View viewContentLineBottom, View viewContentLineCenter, View viewContentLineTop,
      View viewLineBottom, View viewLineCenter, View viewLineTop, View viewUrgency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAddress = ivAddress;
    this.ivAttachment = ivAttachment;
    this.ivDelete = ivDelete;
    this.ivModify = ivModify;
    this.ivRemind = ivRemind;
    this.ivRepeat = ivRepeat;
    this.layerContent = layerContent;
    this.layerContentTopMargin = layerContentTopMargin;
    this.layerTopMargin = layerTopMargin;
    this.rootContent = rootContent;
    this.swipeDeleteLayout = swipeDeleteLayout;
    this.tvSource = tvSource;
    this.tvTime = tvTime;
    this.tvTitle = tvTitle;
    this.viewBlank = viewBlank;
    this.viewContentLineBottom = viewContentLineBottom;
    this.viewContentLineCenter = viewContentLineCenter;
    this.viewContentLineTop = viewContentLineTop;
    this.viewLineBottom = viewLineBottom;
    this.viewLineCenter = viewLineCenter;
    this.viewLineTop = viewLineTop;
    this.viewUrgency = viewUrgency;
  }

  @NonNull
  public static CoopItemArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the row is added to root. Otherwise root only supplies layout
    // parameters for the inflated view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopItemArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the fixed layout id and returns its binding, passing component on
    // to the binding's constructor.
    return ViewDataBinding.<CoopItemArrangeListLayoutBinding>inflateInternal(inflater, R.layout.coop_item_arrange_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CoopItemArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout parameters from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CoopItemArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the caller must add the returned root view to a
    // container itself.
    return ViewDataBinding.<CoopItemArrangeListLayoutBinding>inflateInternal(inflater, R.layout.coop_item_arrange_list_layout, null, false, component);
  }

  public static CoopItemArrangeListLayoutBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout, such as one held by a view holder, without
    // inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CoopItemArrangeListLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binds by the fixed layout id, and the cast assumes the view was inflated from that layout.
    return (CoopItemArrangeListLayoutBinding)bind(component, view, R.layout.coop_item_arrange_list_layout);
  }
}
