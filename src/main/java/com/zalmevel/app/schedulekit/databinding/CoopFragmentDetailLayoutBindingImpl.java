/*
 * Concrete binding for the detail layout, which nests the location layout's binding inside its
 * own. The static tables give mapBindings 19 slots: slot 0 is the root FrameLayout, slot 1 is a
 * ConstraintLayout holding the include, slot 2 is the included binding, and slots 3 to 18 are the
 * views with ids. Invalidation, pending checks, the lifecycle owner and each executeBindings pass
 * are all passed on to includeLocation, so the two bindings refresh together. The view model is
 * stored but not bound to any view.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.FabLayout;
import com.zalmevel.app.schedulekit.custom.view.SourceAndLocateView;
import com.zalmevel.app.schedulekit.module.detail.viewModel.DetailViewModel;

public class CoopFragmentDetailLayoutBindingImpl extends CoopFragmentDetailLayoutBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    @NonNull
    private final ConstraintLayout mboundView1;

    /**
     * -1 marks every bit dirty until invalidateAll sets it to 0x4. Bit 0x1 is set when the
     * included binding reports a whole-object change.
     */
    private long mDirtyFlags = -1L;

    static {
        // setIncludes(1, ...) records that the view in slot 1 contains an include of
        // coop_layout_detail_location. mapBindings puts the binding for that include in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(19);
        sIncludes.setIncludes(1, new String[] {"coop_layout_detail_location"}, new int[] {2}, new int[] {R.layout.coop_layout_detail_location});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topBar, 3);
        sViewsWithIds.put(R.id.scrollview, 4);
        sViewsWithIds.put(R.id.layer_top, 5);
        sViewsWithIds.put(R.id.layer_date_time, 6);
        sViewsWithIds.put(R.id.layer_urgency, 7);
        sViewsWithIds.put(R.id.tv_date, 8);
        sViewsWithIds.put(R.id.tv_time, 9);
        sViewsWithIds.put(R.id.tv_urgency, 10);
        sViewsWithIds.put(R.id.view_urgency, 11);
        sViewsWithIds.put(R.id.tv_repeat_content, 12);
        sViewsWithIds.put(R.id.view_line, 13);
        sViewsWithIds.put(R.id.source_locate_view, 14);
        sViewsWithIds.put(R.id.et_detail, 15);
        sViewsWithIds.put(R.id.rv_attachment, 16);
        sViewsWithIds.put(R.id.fab_layout, 17);
        sViewsWithIds.put(R.id.fab_button, 18);
    }

    public CoopFragmentDetailLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 19 is the highest slot, 18, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private CoopFragmentDetailLayoutBindingImpl(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // A local field count of 1 reserves field id 0 for includeLocation. The casts follow the
        // table: slot 0 is the root FrameLayout flRoot and slot 2 is the included binding.
        super(bindingComponent, root, 1, (EditText) bindings[15], (FloatingActionButton) bindings[18], (FabLayout) bindings[17], (FrameLayout) bindings[0], (CoopLayoutDetailLocationBinding) bindings[2], (Layer) bindings[6], (Layer) bindings[5], (Layer) bindings[7], (RecyclerView) bindings[16], (NestedScrollView) bindings[4], (SourceAndLocateView) bindings[14], (TopBar) bindings[3], (TextView) bindings[8], (TextView) bindings[12], (TextView) bindings[9], (TextView) bindings[10], (View) bindings[13], (TextView) bindings[11]);
        this.flRoot.setTag(null);
        // Makes this binding the container of includeLocation, so a rebind requested by the
        // included binding goes through this one.
        setContainedBinding(this.includeLocation);
        this.mboundView1 = (ConstraintLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        // The included binding is invalidated as well, so both refresh in the same next pass.
        includeLocation.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here even when this binding's own
        // flags are 0.
        if (includeLocation.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((DetailViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the view model; it sets no dirty bit and requests no rebind.
     */
    public void setViewModel(@Nullable DetailViewModel ViewModel) {
        this.mViewModel = ViewModel;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the included binding uses the same lifecycle owner as this one.
        includeLocation.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is includeLocation. No other id is tracked, so any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeLocation((CoopLayoutDetailLocationBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeLocation(CoopLayoutDetailLocationBinding IncludeLocation,
            int fieldId) {
        // Only a whole-object change (BR._all) sets bit 0x1 and returns true. Any other fieldId
        // returns false and leaves the flags unchanged.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending bindings after this binding's flags are cleared, so
        // a single pass refreshes both.
        executeBindingsOn(includeLocation);
    }
}
