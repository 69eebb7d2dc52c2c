/*
 * Binds the custom repeat setting screen. The static table gives each view id a slot in the array
 * that mapBindings fills from the inflated tree, and the private constructor passes those slots,
 * cast to their widget types, to the base binding. One dirty flag is shared by invalidateAll,
 * hasPendingBindings and executeBindings: the constructor sets it and asks for a rebind, and
 * executeBindings clears it, because no view reads the view model. Setting the view model only
 * stores it, so nothing on screen changes.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.schedulekit.BR;

public class CoopFragmentCustomRepeatSettingLayoutBindingImpl extends CoopFragmentCustomRepeatSettingLayoutBinding  {

    /**
     * The layout has no included layouts, so mapBindings creates no nested bindings.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots run from 1 to 28, and slot 0 holds the root view, which is why the array size
        // passed below is 29. For example, R.id.tv_hint maps to 19 and reaches the base class as
        // the TextView cast from bindings[19].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.topBar, 1);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_frequency, 2);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_every, 3);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_wheel_every, 4);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.group_wheel_every, 5);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_wheel_date, 6);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.group_wheel_date, 7);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_month_date, 8);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_month_week, 9);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.layer_year_week, 10);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.view_header_gap, 11);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_frequency, 12);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_frequency_value, 13);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.wheel_frequency, 14);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_every, 15);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_every_value, 16);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.wheel_every_value, 17);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.wheel_every_type, 18);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_hint, 19);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_month_date, 20);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_month_date, 21);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_month_week, 22);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.iv_month_week, 23);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.rv_select, 24);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_year_week, 25);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.switch_year_week, 26);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.wheel_date_location, 27);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.wheel_date_day, 28);
    }

    /**
     * All bits stay set until the constructor calls invalidateAll, which narrows the value to 0x2.
     * Any nonzero value means bindings are pending.
     */
    private long mDirtyFlags = -1L;
    public CoopFragmentCustomRepeatSettingLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 is the highest slot in the id table plus one, so every mapped view and the root fit
        // in the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private CoopFragmentCustomRepeatSettingLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's parameter order, not slot order, so each cast
        // must match the slot of the view it stands for. The 0 means no observable fields are
        // tracked.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[7]
            , (androidx.constraintlayout.widget.Group) bindings[5]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[23]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[3]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[2]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[8]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[9]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[6]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[4]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.recyclerview.widget.RecyclerView) bindings[24]
            , (androidx.appcompat.widget.SwitchCompat) bindings[26]
            , (com.zalmevel.app.basekit.view.TopBar) bindings[1]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[25]
            , (android.view.View) bindings[11]
            , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[28]
            , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[27]
            , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[18]
            , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[17]
            , (com.zalmevel.app.schedulekit.custom.view.wheelview.WheelView) bindings[14]
            );
        // Clears the tag that mapBindings used to find the root. setRootTag then records this
        // binding on the root view, so a later lookup from that view returns this instance.
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written under the object's lock, so a check on one thread sees a
        // write made on another.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // Schedules executeBindings instead of running it now. Until it runs, hasPendingBindings
        // returns true.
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
        // Only the viewModel id is accepted, and any other id returns false. An object of another
        // type passed under that id fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalmevel.app.schedulekit.module.timeSet.viewModel.TimeSetViewModel ViewModel) {
        // Only stores the reference. No dirty bit is set and no rebind is requested, because
        // executeBindings reads nothing from it.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so a rebind only clears the flag. After this,
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
}
