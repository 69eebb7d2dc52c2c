/*
 * Concrete binding for the note group setting item. mapBindings fills a 5-slot array whose slot 0
 * is the SwipeDeleteLayout root. Slots 1 to 4 hold the delete icon, the RelativeLayout, the colour
 * circle and the name text. The constructor hands these to the parent, tags the root with this
 * binding and marks it dirty. With no variables or observed fields, executeBindings only clears
 * the flag.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.schedulekit.R;

public class CoopItemNoteGroupSettingLayoutBindingImpl extends CoopItemNoteGroupSettingLayoutBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    // Slot numbers must agree with the casts in the private constructor. For example, iv_delete at
    // 1 becomes ivDelete and circle_view_color at 3 becomes circleViewColor.
    sViewsWithIds.put(R.id.iv_delete, 1);
    sViewsWithIds.put(R.id.rl_note_group, 2);
    sViewsWithIds.put(R.id.circle_view_color, 3);
    sViewsWithIds.put(R.id.tv_group_name, 4);
  }
  // dirty flag
  private long mDirtyFlags = 0xffffffffffffffffL;

  public CoopItemNoteGroupSettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // 5 covers slot 0 for the root plus the four id-mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private CoopItemNoteGroupSettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.zalmevel.app.schedulekit.custom.view.CircleView) bindings[3]
        , (android.widget.ImageView) bindings[1]
        , (android.widget.RelativeLayout) bindings[2]
        , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout) bindings[0]
        , (android.widget.TextView) bindings[4]
        );
    // The root is reached through the parent's swipeDeleteLayout field because slot 0 is the root
    // view. Its layout marker tag is cleared before setRootTag stores this binding on it.
    this.swipeDeleteLayout.setTag(null);
    setRootTag(root);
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
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
