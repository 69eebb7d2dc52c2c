/*
 * Concrete binding for coop_fragment_create_layout. The static table gives mapBindings the slot
 * for each id, the constructor casts the filled array into the base class's view fields, and the
 * dirty-flag long tracks whether executeBindings still has to run. Setting the view model only
 * stores it, and executeBindings only clears the flag.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalmevel.app.schedulekit.BR;

public class CoopFragmentCreateLayoutBindingImpl extends CoopFragmentCreateLayoutBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot 0 is the root; these puts fix slots 1 to 6, so bottom_layout is bindings[1] and
        // et_input is bindings[6].
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.bottom_layout, 1);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_date_time, 2);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.view_divider, 3);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_cancel, 4);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.tv_ok, 5);
        sViewsWithIds.put(com.zalmevel.app.schedulekit.R.id.et_input, 6);
    }
    // views
    @NonNull
    private final com.flyco.roundview.RoundRelativeLayout mboundView0;

    public CoopFragmentCreateLayoutBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven covers the root and the six mapped ids; a smaller count would leave no room for
        // the slots above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CoopFragmentCreateLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the base constructor, not the slot numbers. For example, etInput is read
        // from bindings[6] and passed second, and viewDivider from bindings[3] is passed last.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.EditText) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[3]
            );
        // The root of this layout is a round-cornered RelativeLayout from a view library, not the
        // ConstraintLayout in slot 1.
        this.mboundView0 = (com.flyco.roundview.RoundRelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves the binding marked dirty and a rebind requested before the constructor returns.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces whatever value the flag held, so repeated calls before a rebind still
                // lead to only one pending pass.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check runs under the same monitor that invalidateAll and executeBindings use for
            // the flag.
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
            // Casting to CreateViewModel throws ClassCastException for an object of another type
            // under the viewModel id.
            setViewModel((com.zalmevel.app.schedulekit.module.create.viewModel.CreateViewModel) variable);
        }
        else {
            variableSet = false;
            }
        return variableSet;
    }

    public void setViewModel(@Nullable com.zalmevel.app.schedulekit.module.create.viewModel.CreateViewModel viewModel) {
        // Assigns the field only; no dirty bit is set and requestRebind is not called.
        this.mViewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The sole effect of a rebind: the flag returns to 0, and hasPendingBindings then
            // reports false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
