/*
 * Binds the views of the customer contact fragment's layout to that fragment's fields through
 * ButterKnife's Utils helpers, and routes list item clicks to the fragment's onListItemClick. The
 * constructor resolves every view at once, and unbind later clears those fields and the click
 * listener. A binding can be cleared only once.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.FABsMenu.FABsMenu;
import com.zalmevel.teams.custom.FABsMenu.TitleFAB;
import com.zalmevel.teams.custom.observable.ObservableListView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;

public class CustomerContactFragment_ViewBinding implements Unbinder {
  private CustomerContactFragment target;

  /**
   * Kept so that unbind can remove the click listener after the target's fields are cleared.
   */
  private View lvContactView;

  @UiThread
  public CustomerContactFragment_ViewBinding(final CustomerContactFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description string is used in that error
    // message.
    view = Utils.findRequiredView(source, R.id.lv_contact, "field 'mListView' and method 'onListItemClick'");
    target.mListView = Utils.castView(view, R.id.lv_contact, "field 'mListView'", ObservableListView.class);
    lvContactView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the parent and the position reach the fragment; the clicked view and the row id are
        // dropped.
        target.onListItemClick(parent, position);
      }
    });
    target.faBsMenu = Utils.findRequiredViewAsType(source, R.id.fabs_menu, "field 'faBsMenu'", FABsMenu.class);
    target.fabManualAdd = Utils.findRequiredViewAsType(source, R.id.fab_manual_add, "field 'fabManualAdd'", TitleFAB.class);
    target.fabContactAdd = Utils.findRequiredViewAsType(source, R.id.fab_contact_add, "field 'fabContactAdd'", TitleFAB.class);
    target.fabScanAdd = Utils.findRequiredViewAsType(source, R.id.fab_scan_add, "field 'fabScanAdd'", TitleFAB.class);
    target.fabNetSpot = Utils.findRequiredViewAsType(source, R.id.fab_net_spot, "field 'fabNetSpot'", TitleFAB.class);
    target.mPullRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_layout, "field 'mPullRefreshLayout'", CSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CustomerContactFragment target = this.target;
    // A second unbind throws, because the target reference is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.faBsMenu = null;
    target.fabManualAdd = null;
    target.fabContactAdd = null;
    target.fabScanAdd = null;
    target.fabNetSpot = null;
    target.mPullRefreshLayout = null;

    ((AdapterView<?>) lvContactView).setOnItemClickListener(null);
    lvContactView = null;
  }
}
