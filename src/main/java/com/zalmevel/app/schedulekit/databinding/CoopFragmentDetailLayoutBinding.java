/*
 * Exposes each view with an id in the detail layout as a public final field. One of them,
 * includeLocation, is itself a binding for a layout included in this one rather than a single
 * view. A DetailViewModel is held for the concrete subclass to set through setViewModel. Every
 * static factory passes this layout's resource id to the data binding library's inflateInternal or
 * bind, with the default component unless one is given, and casts the result to this type.
 */
package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.FabLayout;
import com.zalmevel.app.schedulekit.custom.view.SourceAndLocateView;
import com.zalmevel.app.schedulekit.module.detail.viewModel.DetailViewModel;

public abstract class CoopFragmentDetailLayoutBinding extends ViewDataBinding {
    public final EditText etDetail;

    public final FloatingActionButton fabButton;

    public final FabLayout fabLayout;

    public final FrameLayout flRoot;

    /**
     * Nested binding of the included location layout; the views inside that layout are reached
     * through it. The implementation tracks it as local field 0.
     */
    public final CoopLayoutDetailLocationBinding includeLocation;

    public final Layer layerDateTime;

    public final Layer layerTop;

    public final Layer layerUrgency;

    public final RecyclerView rvAttachment;

    public final NestedScrollView scrollview;

    public final SourceAndLocateView sourceLocateView;

    public final TopBar topBar;

    public final TextView tvDate;

    public final TextView tvRepeatContent;

    public final TextView tvTime;

    public final TextView tvUrgency;

    public final View viewLine;

    public final TextView viewUrgency;

    @Bindable
    protected DetailViewModel mViewModel;

    /**
     * Stores views the subclass located in the inflated tree. _localFieldCount tells the base
     * class how many fields to observe; the implementation passes 1, for includeLocation.
     */
    protected CoopFragmentDetailLayoutBinding(Object _bindingComponent, View _root,
            int _localFieldCount, EditText etDetail, FloatingActionButton fabButton,
            FabLayout fabLayout, FrameLayout flRoot, CoopLayoutDetailLocationBinding includeLocation,
            Layer layerDateTime, Layer layerTop, Layer layerUrgency, RecyclerView rvAttachment,
            NestedScrollView scrollview, SourceAndLocateView sourceLocateView, TopBar topBar,
            TextView tvDate, TextView tvRepeatContent, TextView tvTime, TextView tvUrgency,
            View viewLine, TextView viewUrgency) {
        super(_bindingComponent, _root, _localFieldCount);
        this.etDetail = etDetail;
        this.fabButton = fabButton;
        this.fabLayout = fabLayout;
        this.flRoot = flRoot;
        this.includeLocation = includeLocation;
        this.layerDateTime = layerDateTime;
        this.layerTop = layerTop;
        this.layerUrgency = layerUrgency;
        this.rvAttachment = rvAttachment;
        this.scrollview = scrollview;
        this.sourceLocateView = sourceLocateView;
        this.topBar = topBar;
        this.tvDate = tvDate;
        this.tvRepeatContent = tvRepeatContent;
        this.tvTime = tvTime;
        this.tvUrgency = tvUrgency;
        this.viewLine = viewLine;
        this.viewUrgency = viewUrgency;
    }

    /**
     * Abstract so the concrete binding controls how the view model is stored and whether a rebind
     * follows.
     */
    public abstract void setViewModel(@Nullable DetailViewModel viewModel);

    @Nullable
    public DetailViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Attaches the inflated layout to root only when attachToRoot is true. Otherwise a non-null
     * root just supplies layout parameters.
     */
    @NonNull
    public static CoopFragmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Deprecated overload that takes the component as Object. The cast holds because the layout id
     * selects this binding class.
     */
    @NonNull
    @Deprecated
    public static CoopFragmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (CoopFragmentDetailLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.coop_fragment_detail_layout, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the caller must add the returned root to a container itself.
     */
    @NonNull
    public static CoopFragmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        return (CoopFragmentDetailLayoutBinding)ViewDataBinding.inflateInternal(inflater, R.layout.coop_fragment_detail_layout, null, false, component);
    }

    /**
     * Binds to a view already inflated from this layout. If a binding is already stored on that
     * view, the library returns it.
     */
    @NonNull
    public static CoopFragmentDetailLayoutBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CoopFragmentDetailLayoutBinding bind(@NonNull View view,
            @Nullable Object component) {
        return (CoopFragmentDetailLayoutBinding)bind(component, view, R.layout.coop_fragment_detail_layout);
    }
}
