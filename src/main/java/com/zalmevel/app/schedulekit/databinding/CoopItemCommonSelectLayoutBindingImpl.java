/*
 * Concrete binding for the selectable item. setCommonSelect stores the item, marks it dirty and
 * requests a rebind. executeBindings then copies the item's title into tvContent and shows or
 * hides the ImageView in slot 2 according to its select flag. With no id table, mapBindings finds
 * the three views by the tags the layout gives them, which is why each tag is cleared once mapped.
 * The lock on this guards mDirtyFlags between the setter and the rebind pass.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;

@SuppressWarnings("unchecked")
public class CoopItemCommonSelectLayoutBindingImpl extends CoopItemCommonSelectLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because every view in the layout is a bound view reached by its tag rather than by
        // id.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.ImageView mboundView2;

    public CoopItemCommonSelectLayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private CoopItemCommonSelectLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        // Slot 2 is an ImageView the base class does not expose. It is kept here because
        // executeBindings sets its visibility.
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.root.setTag(null);
        this.tvContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit. It forces the branch in executeBindings to read
                // commonSelect even if the item was never set.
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
        // Only BR.commonSelect is accepted, and any other id returns false.
        if (BR.commonSelect == variableId) {
            setCommonSelect((com.zalmevel.app.schedulekit.domain.CommonSelect) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCommonSelect(@Nullable com.zalmevel.app.schedulekit.domain.CommonSelect CommonSelect) {
        this.mCommonSelect = CommonSelect;
        synchronized(this) {
            // ORing adds the item bit to any pending invalidate-all bit instead of replacing it.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners on this binding before the rebind is scheduled.
        notifyPropertyChanged(BR.commonSelect);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing in one locked step means a setter that runs during this pass
            // sets a fresh bit and gets its own rebind rather than being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean commonSelectSelect = false;
        int commonSelectSelectViewVISIBLEViewINVISIBLE = 0;
        java.lang.String commonSelectTitle = null;
        com.zalmevel.app.schedulekit.domain.CommonSelect commonSelect = mCommonSelect;

        // 0x3 covers the item bit and the invalidate-all bit, and either one means both views need
        // refreshing.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null item leaves the title null and select false, so the text is cleared and
                // the icon hidden.
                if (commonSelect != null) {
                    // read commonSelectTitle
                    commonSelectTitle = commonSelect.getTitle();
                    // read commonSelectSelect
                    commonSelectSelect = commonSelect.isSelect();
                }
            if((dirtyFlags & 0x3L) != 0) {
                if(commonSelectSelect) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read commonSelect.select ? View.VISIBLE : View.INVISIBLE
                commonSelectSelectViewVISIBLEViewINVISIBLE = ((commonSelectSelect) ? (View.VISIBLE) : (View.INVISIBLE));
        }
        // Example: an item with title "Work" and select true gives a VISIBLE icon and the text
        // "Work". With select false the icon is INVISIBLE, keeping its space so the text does not
        // move.
        if ((dirtyFlags & 0x3L) != 0) {
            this.mboundView2.setVisibility(commonSelectSelectViewVISIBLEViewINVISIBLE);
            // The library adapter skips the write when the new text equals the current one.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvContent, commonSelectTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): commonSelect
        flag 1 (0x2L): null
        flag 2 (0x4L): commonSelect.select ? View.VISIBLE : View.INVISIBLE
        flag 3 (0x8L): commonSelect.select ? View.VISIBLE : View.INVISIBLE
    flag mapping end*/
}
