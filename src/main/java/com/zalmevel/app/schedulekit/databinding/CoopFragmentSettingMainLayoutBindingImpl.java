/*
 * Connects the settings screen layout to its views. The static table maps each view id to a slot
 * number, and the public constructor uses mapBindings to fill a 42-slot array from the inflated
 * tree. The private constructor then hands those slots to the base class as typed references,
 * keeping only the root LinearLayout in slot 0 here. A SettingViewModel can be passed in through
 * setVariable or setViewModel, but executeBindings writes nothing to the views and only clears the
 * pending flags. The lock on this guards mDirtyFlags between invalidateAll, hasPendingBindings and
 * the rebind pass.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.schedulekit.BR;
import com.zalmevel.app.schedulekit.R;

@SuppressWarnings("unchecked")
public class CoopFragmentSettingMainLayoutBindingImpl extends CoopFragmentSettingMainLayoutBinding  {

    /**
     * Null because this layout has no included layouts whose bindings mapBindings would have to
     * build.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Keys are view resource ids and values are slot indexes in the bindings array. Slot 0 is
        // reserved for the root, so the numbers run 1 to 41. For example, R.id.topBar is stored
        // with 1, so the TopBar comes back in bindings[1].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.topBar, 1);
        sViewsWithIds.put(R.id.tv_common_setting, 2);
        sViewsWithIds.put(R.id.layer_data_subscribe, 3);
        sViewsWithIds.put(R.id.group_data_subscribe, 4);
        sViewsWithIds.put(R.id.layer_voice_remind, 5);
        sViewsWithIds.put(R.id.layer_finish_group, 6);
        sViewsWithIds.put(R.id.tv_arrange_setting, 7);
        sViewsWithIds.put(R.id.layer_week_start, 8);
        sViewsWithIds.put(R.id.group_week_start, 9);
        sViewsWithIds.put(R.id.layer_lunar, 10);
        sViewsWithIds.put(R.id.layer_remind_time, 11);
        sViewsWithIds.put(R.id.group_remind_time, 12);
        sViewsWithIds.put(R.id.layer_input_setting, 13);
        sViewsWithIds.put(R.id.group_input_setting, 14);
        sViewsWithIds.put(R.id.tv_memo_setting, 15);
        sViewsWithIds.put(R.id.layer_group_setting, 16);
        sViewsWithIds.put(R.id.iv_data_subscribe, 17);
        sViewsWithIds.put(R.id.tv_data_subscribe, 18);
        sViewsWithIds.put(R.id.iv_data_subscribe_arrow, 19);
        sViewsWithIds.put(R.id.iv_voice_remind, 20);
        sViewsWithIds.put(R.id.tv_voice_remind, 21);
        sViewsWithIds.put(R.id.switch_voice_remind, 22);
        sViewsWithIds.put(R.id.iv_finish_group, 23);
        sViewsWithIds.put(R.id.tv_finish_group, 24);
        sViewsWithIds.put(R.id.switch_finish_group, 25);
        sViewsWithIds.put(R.id.iv_week_start, 26);
        sViewsWithIds.put(R.id.tv_week_start, 27);
        sViewsWithIds.put(R.id.tv_week_start_state, 28);
        sViewsWithIds.put(R.id.tv_week_start_content, 29);
        sViewsWithIds.put(R.id.iv_lunar, 30);
        sViewsWithIds.put(R.id.tv_lunar, 31);
        sViewsWithIds.put(R.id.switch_lunar, 32);
        sViewsWithIds.put(R.id.iv_remind_time, 33);
        sViewsWithIds.put(R.id.tv_remind_time, 34);
        sViewsWithIds.put(R.id.iv_remind_time_arrow, 35);
        sViewsWithIds.put(R.id.iv_input_setting, 36);
        sViewsWithIds.put(R.id.tv_input_setting, 37);
        sViewsWithIds.put(R.id.switch_input_setting, 38);
        sViewsWithIds.put(R.id.iv_group_setting, 39);
        sViewsWithIds.put(R.id.tv_group_setting, 40);
        sViewsWithIds.put(R.id.iv_group_setting_arrow, 41);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * mapBindings walks the root view and places each view it finds into the slot the table gives
     * it. The count 42 must stay one above the highest slot, or the array would be too short to
     * hold slot 41.
     */
    public CoopFragmentSettingMainLayoutBindingImpl(@NonNull androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds));
    }
    private CoopFragmentSettingMainLayoutBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view type the layout declares, and the argument order must
        // match the base constructor's parameters. Otherwise a view reaches the wrong field or
        // inflation fails with ClassCastException. The 0 means no observable fields are watched,
        // which is why onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Group) bindings[4]
            , (androidx.constraintlayout.widget.Group) bindings[14]
            , (androidx.constraintlayout.widget.Group) bindings[12]
            , (androidx.constraintlayout.widget.Group) bindings[9]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.ImageView) bindings[39]
            , (android.widget.ImageView) bindings[41]
            , (android.widget.ImageView) bindings[36]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[33]
            , (android.widget.ImageView) bindings[35]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[26]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[3]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[6]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[16]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[13]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[10]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[11]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[5]
            , (androidx.constraintlayout.helper.widget.Layer) bindings[8]
            , (com.zalmevel.app.widget.view.SwitchButton) bindings[25]
            , (androidx.appcompat.widget.SwitchCompat) bindings[38]
            , (com.zalmevel.app.widget.view.SwitchButton) bindings[32]
            , (com.zalmevel.app.widget.view.SwitchButton) bindings[22]
            , (com.zalmevel.app.basekit.view.TopBar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[40]
            , (android.widget.TextView) bindings[37]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[29]
            , (android.widget.TextView) bindings[28]
            );
        // Slot 0 holds the root LinearLayout, which the id table never lists because mapBindings
        // always puts the root first.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Drops the tag the layout put on the root for mapping, leaving the tag null for app code.
        this.mboundView0.setTag(null);
        // setRootTag stores this binding on the root view, so a later bind or getBinding on that
        // view returns this instance instead of building another.
        setRootTag(root);
        // Leaves a full rebind pending from the start.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate-all bit from the flag mapping at the end of the class. It
                // replaces any earlier flags rather than ORing with them, and requestRebind then
                // schedules executeBindings.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value means executeBindings has not run since the last invalidation, and
            // the initial all-ones value also counts as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel id is recognised. Any other id returns false and changes nothing,
        // which tells callers this layout lacks that variable.
        if (BR.viewModel == variableId) {
            setViewModel((com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel ViewModel) {
        // Stores the reference only: no dirty bit is set and no rebind is requested, so swapping
        // the view model changes nothing on screen.
        this.mViewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags is the entire pass, and hasPendingBindings reports false until
            // invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
