/*
 * Concrete binding for the default remind time settings layout. A static table maps each view with
 * an id to a slot in the array that mapBindings fills from the inflated tree, and the constructor
 * passes those slots to the abstract parent in its parameter order. No expression here reads the
 * view model, so setViewModel only stores it and executeBindings only resets the dirty bits. Every
 * access to mDirtyFlags is synchronized on this binding.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;

public class CoopFragmentDefaultRemindTimeSettingLayoutBindingImpl extends CoopFragmentDefaultRemindTimeSettingLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView0;

    /**
     * Starts at -1 so every bit reads as dirty until the constructor's invalidateAll sets it to
     * 0x2. Any non-zero value means a rebind is pending.
     */
    private long mDirtyFlags = -1L;

    static {
        sIncludes = null;
        // Slot numbers are indexes into the array that mapBindings returns. Slot 0 is not listed
        // because it holds the root ConstraintLayout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layer_all_day_date, 1);
        sViewsWithIds.put(R.id.layer_all_day_time, 2);
        sViewsWithIds.put(R.id.layer_not_all_day_time, 3);
        sViewsWithIds.put(R.id.layer_repeat_remind, 4);
        sViewsWithIds.put(R.id.topBar, 5);
        sViewsWithIds.put(R.id.tv_all_day_title, 6);
        sViewsWithIds.put(R.id.tv_all_day_date, 7);
        sViewsWithIds.put(R.id.iv_all_day_date_right, 8);
        sViewsWithIds.put(R.id.tv_all_day_time, 9);
        sViewsWithIds.put(R.id.iv_all_day_time_right, 10);
        sViewsWithIds.put(R.id.tv_all_day_time_value, 11);
        sViewsWithIds.put(R.id.tv_not_all_day_title, 12);
        sViewsWithIds.put(R.id.tv_not_all_day_time, 13);
        sViewsWithIds.put(R.id.iv_not_all_day_right, 14);
        sViewsWithIds.put(R.id.tv_repeat_remind, 15);
        sViewsWithIds.put(R.id.switch_repeat_remind, 16);
    }

    public CoopFragmentDefaultRemindTimeSettingLayoutBindingImpl(
            @Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 is the highest slot in the table, 16, plus one for the array size.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private CoopFragmentDefaultRemindTimeSettingLayoutBindingImpl(
            DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the table. For example, slot 8 is iv_all_day_date_right and becomes the
        // first view argument, and slot 16 is the SwitchCompat. If the table changes without these
        // indexes, a field gets the wrong view or the cast throws ClassCastException.
        super(bindingComponent, root, 0, (ImageView) bindings[8], (ImageView) bindings[10], (ImageView) bindings[14], (Layer) bindings[1], (Layer) bindings[2], (Layer) bindings[3], (Layer) bindings[4], (SwitchCompat) bindings[16], (TopBar) bindings[5], (TextView) bindings[7], (TextView) bindings[9], (TextView) bindings[11], (TextView) bindings[6], (TextView) bindings[13], (TextView) bindings[12], (TextView) bindings[15]);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // Clears the tag the layout gave the root view. setRootTag then stores this binding on
        // root, so a later bind call on the same view finds it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the dirty bit and requests the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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
        // Only the viewModel variable is known here. Any other id leaves the binding unchanged and
        // returns false, so the caller can tell the value was not applied.
        if (BR.viewModel == variableId) {
            setViewModel((SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the view model without setting a dirty bit or calling requestRebind, so no rebind
     * follows from this call.
     */
    public void setViewModel(@Nullable SettingViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The parent was given 0 local fields, so there is nothing to track and every call returns
        // false.
        return false;
    }

    @Override
    protected void executeBindings() {
        // No view depends on an expression, so a pass only clears the flags. After it,
        // hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
