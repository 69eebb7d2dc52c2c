/*
 * Concrete binding for the memo list item. A static table maps eighteen view ids to array slots 1
 * to 18. mapBindings fills a 19-slot array from the inflated tree, and the private constructor
 * casts each slot to the parent's matching view field. The SwipeDeleteLayout root sits in slot 0.
 * The class has no variables or observable fields, so its binding work is a single dirty flag that
 * invalidateAll sets and executeBindings clears.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.schedulekit.R;

public class CoopItemMemoListLayoutBindingImpl extends CoopItemMemoListLayoutBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Each slot number here must match a cast in the private constructor. For example,
    // layer_top_margin goes to slot 1, and bindings[1] is cast to Layer and stored as
    // layerTopMargin.
    sViewsWithIds.put(R.id.layer_top_margin, 1);
    sViewsWithIds.put(R.id.view_line_top, 2);
    sViewsWithIds.put(R.id.view_line_center, 3);
    sViewsWithIds.put(R.id.view_line_bottom, 4);
    sViewsWithIds.put(R.id.iv_modify, 5);
    sViewsWithIds.put(R.id.iv_delete, 6);
    sViewsWithIds.put(R.id.root_content, 7);
    sViewsWithIds.put(R.id.layer_content_top_margin, 8);
    sViewsWithIds.put(R.id.view_content_line_top, 9);
    sViewsWithIds.put(R.id.view_content_line_center, 10);
    sViewsWithIds.put(R.id.view_content_line_bottom, 11);
    sViewsWithIds.put(R.id.layer_content, 12);
    sViewsWithIds.put(R.id.tv_title, 13);
    sViewsWithIds.put(R.id.tv_time, 14);
    sViewsWithIds.put(R.id.iv_attachment, 15);
    sViewsWithIds.put(R.id.layer_group_name, 16);
    sViewsWithIds.put(R.id.tv_group_name, 17);
    sViewsWithIds.put(R.id.circle_view, 18);
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public CoopItemMemoListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 19 covers slot 0 for the root plus the eighteen id-mapped views in slots 1 to 18.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
  }
  private CoopItemMemoListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.zalmevel.app.schedulekit.custom.view.CircleView) bindings[18]
        , (android.widget.ImageView) bindings[15]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[5]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[12]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[8]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[16]
        , (androidx.constraintlayout.helper.widget.Layer) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
        , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout) bindings[0]
        , (TextView) bindings[17]
        , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteTextView) bindings[14]
        , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteTextView) bindings[13]
        , (android.view.View) bindings[11]
        , (android.view.View) bindings[10]
        , (android.view.View) bindings[9]
        , (android.view.View) bindings[4]
        , (android.view.View) bindings[3]
        , (android.view.View) bindings[2]
        );
    // Clears the layout's marker tag from the root, which the parent exposes as swipeDeleteLayout.
    // setRootTag then stores this binding on the root view so later lookups on that view find it.
    this.swipeDeleteLayout.setTag(null);
    setRootTag(root);
    // Sets the flag to 1 and requests a rebind, so the first frame runs executeBindings once.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Stores nothing and reports true for any variable id, because this class has no variable
    // fields.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so no observed field can report a change and nothing triggers a
    // rebind here.
    return false;
  }

  @Override
  protected void executeBindings() {
    // With no expressions to evaluate, this only resets the flag so that hasPendingBindings
    // returns false afterwards.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
