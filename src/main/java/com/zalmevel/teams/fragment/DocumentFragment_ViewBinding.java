/*
 * Binds DocumentFragment's seven view fields to the views with matching ids in the inflated
 * layout: the recycler list, the swipe-refresh layout, the floating action menu with its three
 * buttons, and the content layout. Each lookup throws if the id is absent or the view has another
 * type, so the layout must contain all of them. No click listeners are attached here. unbind only
 * clears the fragment's fields, and clearing target first makes a second call throw.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.FABsMenu.FABsMenu;
import com.zalmevel.teams.custom.FABsMenu.TitleFAB;
import com.zalmevel.teams.custom.observable.ObservableRecyclerView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class DocumentFragment_ViewBinding implements Unbinder {
    private DocumentFragment target;

    @UiThread
    public DocumentFragment_ViewBinding(DocumentFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", ObservableRecyclerView.class);
        target.pullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'pullRefreshLayout'", CSwipeRefreshLayout.class);
        target.fabCreateDocument = Utils.findRequiredViewAsType(source, R.id.fab_create_document, "field 'fabCreateDocument'", TitleFAB.class);
        target.fabUploadDocument = Utils.findRequiredViewAsType(source, R.id.fab_upload_document, "field 'fabUploadDocument'", TitleFAB.class);
        // The field fabCreateFolder is bound to the id fab_create_floder, so renaming that id in
        // the layout must be matched here.
        target.fabCreateFolder = Utils.findRequiredViewAsType(source, R.id.fab_create_floder, "field 'fabCreateFolder'", TitleFAB.class);
        target.fabsMenu = Utils.findRequiredViewAsType(source, R.id.fabs_menu, "field 'fabsMenu'", FABsMenu.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DocumentFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.pullRefreshLayout = null;
        target.fabCreateDocument = null;
        target.fabUploadDocument = null;
        target.fabCreateFolder = null;
        target.fabsMenu = null;
        target.contentLayout = null;
    }
}
