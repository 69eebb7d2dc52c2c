/*
 * Concrete binding for an arrange list row. A 21-entry id table lets mapBindings collect the row's
 * views into a 22-slot array, and the constructor passes them to the base class in its parameter
 * order, with the root SwipeDeleteLayout in slot 0. No variable is bound, so executeBindings only
 * clears the dirty flags. All row content is set by code that holds the binding.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.R;

@SuppressWarnings("unchecked")
public class CoopItemArrangeListLayoutBindingImpl extends CoopItemArrangeListLayoutBinding  {

    /**
     * Null because the row has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots follow the table from 1 to 21. For example, R.id.tv_title maps to 13, so
        // bindings[13] becomes tvTitle in the super call below.
        sViewsWithIds = new android.util.SparseIntArray();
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
        sViewsWithIds.put(R.id.view_blank, 15);
        sViewsWithIds.put(R.id.iv_repeat, 16);
        sViewsWithIds.put(R.id.iv_remind, 17);
        sViewsWithIds.put(R.id.iv_attachment, 18);
        sViewsWithIds.put(R.id.iv_address, 19);
        sViewsWithIds.put(R.id.tv_source, 20);
        sViewsWithIds.put(R.id.view_urgency, 21);
    }

    public CoopItemArrangeListLayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 slots cover the root plus the 21 ids above, so adding a view to the table means
        // raising this count as well.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private CoopItemArrangeListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts and order must line up with the base constructor. bindings[0] is the root and goes
        // into swipeDeleteLayout, which is why only that view's tag is cleared below.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[16]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[12]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[8]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteLayout) bindings[0]
            , (android.widget.TextView) bindings[20]
            , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteTextView) bindings[14]
            , (com.zalmevel.app.schedulekit.custom.view.swipedelete.SwipeDeleteTextView) bindings[13]
            , (android.view.View) bindings[15]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[9]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[21]
            );
        // Clears the root's mapping tag, and setRootTag then ties this binding to the root view.
        this.swipeDeleteLayout.setTag(null);
        setRootTag(root);
        // Keeps a rebind pending until the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag in the mapping, the invalidate-all bit, and it replaces any
                // earlier value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from construction until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Nothing is stored here, and every variable id, known or not, gets true.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable fields registered, no change is ever reported.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass writes no view; it only clears the flags so hasPendingBindings turns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
