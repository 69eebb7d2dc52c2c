/*
 * Binds DepartmentInfoFragment's list, sidebar and catalog text fields to the views found by id in
 * the inflated layout, failing if any is absent or has another type. unbind can run only once: it
 * nulls the binding's reference to the fragment and then the three fields, and a second call
 * throws IllegalStateException.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.SideBar;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;

public class DepartmentInfoFragment_ViewBinding implements Unbinder {
    private DepartmentInfoFragment target;

    @UiThread
    public DepartmentInfoFragment_ViewBinding(DepartmentInfoFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ObservableRecyclerView.class);
        target.sidebar = Utils.findRequiredViewAsType(source, R.id.sidebar, "field 'sidebar'", SideBar.class);
        target.tvCatalog = Utils.findRequiredViewAsType(source, R.id.tv_catalog, "field 'tvCatalog'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DepartmentInfoFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind fail.
        this.target = null;

        target.recyclerView = null;
        target.sidebar = null;
        target.tvCatalog = null;
    }
}
