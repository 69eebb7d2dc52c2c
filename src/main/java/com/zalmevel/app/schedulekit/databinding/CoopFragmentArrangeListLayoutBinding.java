/*
 * Binds the coop_fragment_arrange_list_layout layout, exposing its calendar layout and calendar
 * view, an empty-state view, a LinearLayout list container, a RecyclerView and a year-month
 * TextView, along with an ArrangeListViewModel slot. Callers get an instance through inflate, for
 * a fresh view tree, or through bind, for a tree that already exists. Both go to ViewDataBinding
 * with this layout's resource id and cast the result to this type. The concrete subclass resolves
 * the views and decides how setViewModel behaves.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.app.schedulekit.calendarview.view.CalendarLayout;
import com.zalmevel.app.schedulekit.calendarview.view.CalendarView;
import com.zalmevel.app.schedulekit.custom.view.MatterListEmptyView;
import com.zalmevel.app.schedulekit.module.main.viewModel.ArrangeListViewModel;

/**
 * Generated base class for CoopFragmentArrangeListLayoutBindingImpl.
 */
public abstract class CoopFragmentArrangeListLayoutBinding extends ViewDataBinding {
    /**
     * Each view must already be resolved by the subclass before this constructor runs. The
     * references are final and public, so callers can reach any of the six views directly.
     */
    protected CoopFragmentArrangeListLayoutBinding(Object bindingComponent, View root, int localFieldCount,
            CalendarLayout calendarLayout, CalendarView calendarView,
            MatterListEmptyView emptyView, LinearLayout llListRoot,
            RecyclerView rvList, TextView tvYearMonth) {
        super(bindingComponent, root, localFieldCount);
        this.calendarLayout = calendarLayout;
        this.calendarView = calendarView;
        this.emptyView = emptyView;
        this.llListRoot = llListRoot;
        this.rvList = rvList;
        this.tvYearMonth = tvYearMonth;
    }

    public final CalendarLayout calendarLayout;

    public final CalendarView calendarView;

    public final MatterListEmptyView emptyView;

    public final LinearLayout llListRoot;

    public final RecyclerView rvList;

    public final TextView tvYearMonth;


    /**
     * Bindable variables.
     */
    @Bindable
    protected ArrangeListViewModel mViewModel;

    /**
     * Implementations may do more than assign mViewModel; the getter below only returns that
     * field.
     */
    public abstract void setViewModel(@Nullable ArrangeListViewModel viewModel);
    @Nullable
    public ArrangeListViewModel getViewModel() {
        return mViewModel;
    }



    /**
     * Inflate and bind methods.
     */

    @NonNull
    public static CoopFragmentArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers need only the inflater, parent and attach
        // choice.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The returned binding is cast on the assumption that inflateInternal builds the binding
        // for the layout id it is given.
        return (CoopFragmentArrangeListLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_fragment_arrange_list_layout, root, attachToRoot, component);
    }

    @NonNull
    public static CoopFragmentArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with a null parent and attachToRoot false, so the caller must add the returned
        // root view to a container itself.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentArrangeListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return (CoopFragmentArrangeListLayoutBinding)ViewDataBinding.inflateInternal(inflater, com.zalmevel.app.schedulekit.R.layout.coop_fragment_arrange_list_layout, null, false, component);
    }

    public static CoopFragmentArrangeListLayoutBinding bind(@NonNull View view) {
        // Looks up or creates the binding for a view that is already inflated, using the default
        // component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static CoopFragmentArrangeListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
        // Throws ClassCastException if view belongs to a layout whose binding is not of this type.
        return (CoopFragmentArrangeListLayoutBinding)bind(component, view, com.zalmevel.app.schedulekit.R.layout.coop_fragment_arrange_list_layout);
    }
}
