/*
 * Connects the five view fields of a search section holder to the child views of its row and
 * clears them again. The constructor finds each id under the source view and throws if one is
 * missing or of the wrong type. unbind nulls the fields once and throws on a second call because
 * the target is already null.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class GlobalSearchResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared before the fields in unbind, which makes it the marker for released bindings.
   */
  private GlobalSearchResultAdapter.ViewHolder target;

  @UiThread
  public GlobalSearchResultAdapter$ViewHolder_ViewBinding(
      GlobalSearchResultAdapter.ViewHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.resultList = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultList'", RecyclerView.class);
    target.tvCheckMore = Utils.findRequiredViewAsType(source, R.id.tv_check_more, "field 'tvCheckMore'", TextView.class);
    target.readMore = Utils.findRequiredViewAsType(source, R.id.read_more, "field 'readMore'", LinearLayout.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchResultAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.resultList = null;
    target.tvCheckMore = null;
    target.readMore = null;
    target.divider = null;
  }
}
