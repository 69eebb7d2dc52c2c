/*
 * Binds WeChatImgsActivity's grid and root layout and forwards the grid's item clicks to its
 * onItemClick; unbind undoes all of it. The two-argument constructor does the work, and the
 * one-argument form passes the window's decor view as the view source.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lordedor.view.stickygridheaders.StickyGridHeadersGridView;
import com.zalmevel.teams.R;

public class WeChatImgsActivity_ViewBinding implements Unbinder {
  private WeChatImgsActivity target;

  private View assetGridView;

  @UiThread
  public WeChatImgsActivity_ViewBinding(WeChatImgsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WeChatImgsActivity_ViewBinding(final WeChatImgsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.asset_grid, "field 'assetGrid' and method 'onItemClick'");
    target.assetGrid = Utils.castView(view, R.id.asset_grid, "field 'assetGrid'", StickyGridHeadersGridView.class);
    assetGridView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p0, p1, p2, p3);
      }
    });
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WeChatImgsActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assetGrid = null;
    target.rootLayout = null;

    ((AdapterView<?>) assetGridView).setOnItemClickListener(null);
    assetGridView = null;
  }
}
