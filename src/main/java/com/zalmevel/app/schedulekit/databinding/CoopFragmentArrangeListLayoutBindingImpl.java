/*
 * Concrete binding for coop_fragment_arrange_list_layout. A static id-to-slot table lets
 * mapBindings collect the root and six views into one array, and the constructor casts each slot
 * to its field type before passing it to the base class. A single long, read and written under the
 * binding's monitor, records whether a rebind is pending. No expression reads the view model, so
 * executeBindings only resets that long.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.schedulekit.BR;

public class CoopFragmentArrangeListLayoutBindingImpl extends CoopFragmentArrangeListLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers follow the order of these puts, not the order of the base constructor's
        // parameters. Slot 0 stays free for the root ConstraintLayout.
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.calendarLayout, 1);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.calendarView, 2);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.ll_list_root, 3);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_year_month, 4);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.rv_list, 5);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.emptyView, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public CoopFragmentArrangeListLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are the root plus the six ids listed in the static block.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CoopFragmentArrangeListLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments are matched to slots by field type. For example, emptyView sits in slot 6 yet
        // is the third view argument, and tvYearMonth from slot 4 comes last.
        super(bindingComponent, root, 0
            , (com.zalmevel.app.schedulekit.calendarview.view.CalendarLayout) bindings[1]
            , (com.zalmevel.app.schedulekit.calendarview.view.CalendarView) bindings[2]
            , (com.zalmevel.app.schedulekit.custom.view.MatterListEmptyView) bindings[6]
            , (android.widget.LinearLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag once the views have been mapped.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can later be found from that view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A non-zero value makes hasPendingBindings true until executeBindings sets it
                // back to 0.
                mDirtyFlags = 0x2L;
        }
        // Asks ViewDataBinding to run executeBindings on a later pass instead of binding at once.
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
        if (BR.viewModel == variableId) {
            // Passing an object that is not an ArrangeListViewModel under this id throws
            // ClassCastException; an unknown id just yields false.
            setViewModel((com.zalmevel.app.schedulekit.module.main.viewModel.ArrangeListViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable com.zalmevel.app.schedulekit.module.main.viewModel.ArrangeListViewModel viewModel) {
        // Stores the view model without marking anything dirty, so no rebind follows from this
        // call.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing reads mViewModel here, so binding only marks the work as done.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
