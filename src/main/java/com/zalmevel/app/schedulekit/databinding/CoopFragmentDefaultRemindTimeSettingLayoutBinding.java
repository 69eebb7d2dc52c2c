/*
 * Declares the typed view holder for the default remind time settings layout. Each view with an id
 * in that layout is exposed as a public final field, and a SettingViewModel is held for a concrete
 * subclass to set. Callers get an instance through the static inflate or bind factories. Each
 * factory ends in the data binding library's inflateInternal or bind with this layout's resource
 * id, so the object returned is the library-built concrete binding cast to this type. The
 * constructor only stores the views it is handed; the subclass finds them in the inflated tree.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.module.setting.viewModel.SettingViewModel;

public abstract class CoopFragmentDefaultRemindTimeSettingLayoutBinding extends ViewDataBinding {
    public final ImageView ivAllDayDateRight;

    public final ImageView ivAllDayTimeRight;

    public final ImageView ivNotAllDayRight;

    public final Layer layerAllDayDate;

    public final Layer layerAllDayTime;

    public final Layer layerNotAllDayTime;

    public final Layer layerRepeatRemind;

    public final SwitchCompat switchRepeatRemind;

    public final TopBar topBar;

    public final TextView tvAllDayDate;

    public final TextView tvAllDayTime;

    public final TextView tvAllDayTimeValue;

    public final TextView tvAllDayTitle;

    public final TextView tvNotAllDayTime;

    public final TextView tvNotAllDayTitle;

    public final TextView tvRepeatRemind;

    @Bindable
    protected SettingViewModel mViewModel;

    /**
     * Receives views the subclass has already pulled out of the inflated tree and keeps them in
     * the matching fields. _localFieldCount tells the base class how many observed fields or
     * nested bindings to track; the implementation passes 0 for this layout.
     */
    protected CoopFragmentDefaultRemindTimeSettingLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, ImageView ivAllDayDateRight, ImageView ivAllDayTimeRight,
            ImageView ivNotAllDayRight, Layer layerAllDayDate, Layer layerAllDayTime,
            Layer layerNotAllDayTime, Layer layerRepeatRemind, SwitchCompat switchRepeatRemind,
            TopBar topBar, TextView tvAllDayDate, TextView tvAllDayTime, TextView tvAllDayTimeValue,
            TextView tvAllDayTitle, TextView tvNotAllDayTime, TextView tvNotAllDayTitle,
            TextView tvRepeatRemind) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivAllDayDateRight = ivAllDayDateRight;
        this.ivAllDayTimeRight = ivAllDayTimeRight;
        this.ivNotAllDayRight = ivNotAllDayRight;
        this.layerAllDayDate = layerAllDayDate;
        this.layerAllDayTime = layerAllDayTime;
        this.layerNotAllDayTime = layerNotAllDayTime;
        this.layerRepeatRemind = layerRepeatRemind;
        this.switchRepeatRemind = switchRepeatRemind;
        this.topBar = topBar;
        this.tvAllDayDate = tvAllDayDate;
        this.tvAllDayTime = tvAllDayTime;
        this.tvAllDayTimeValue = tvAllDayTimeValue;
        this.tvAllDayTitle = tvAllDayTitle;
        this.tvNotAllDayTime = tvNotAllDayTime;
        this.tvNotAllDayTitle = tvNotAllDayTitle;
        this.tvRepeatRemind = tvRepeatRemind;
    }

    /**
     * Left abstract so the concrete binding decides how a new view model is stored and whether it
     * schedules a rebind.
     */
    public abstract void setViewModel(@Nullable SettingViewModel viewModel);

    @Nullable
    public SettingViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Uses the default component set through DataBindingUtil. With attachToRoot true the inflated
     * layout is added to root; otherwise a non-null root only supplies layout parameters.
     */
    @NonNull
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that takes the component as a plain Object. The cast holds because the
     * layout resource id decides which binding class inflateInternal builds.
     */
    @NonNull
    @Deprecated
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
            @Nullable Object component) {
        return (CoopFragmentDefaultRemindTimeSettingLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.coop_fragment_default_remind_time_setting_layout, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and the default component, so the caller must add the returned root
     * view to a container itself.
     */
    @NonNull
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false means the root view gets no layout parameters
        // until it is added somewhere.
        return (CoopFragmentDefaultRemindTimeSettingLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.coop_fragment_default_remind_time_setting_layout, null, false, component);
    }

    /**
     * Wraps a view tree already inflated from this layout, using the default component.
     */
    @NonNull
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentDefaultRemindTimeSettingLayoutBinding bind(@NonNull View view,
            @Nullable Object component) {
        // The layout id selects the binding class to build. If the root already carries a binding,
        // the library returns that one instead of creating a second.
        return (CoopFragmentDefaultRemindTimeSettingLayoutBinding)bind(component, view, R.layout.coop_fragment_default_remind_time_setting_layout);
    }
}
