/*
 * Connects FileCategoryListActivity's view fields to views in its layout and disconnects them
 * again. Each field is found by its resource id under a root view. ButterKnife's
 * findRequiredViewAsType throws if the id is missing or the view has the wrong type, and the
 * quoted field name is used in that error. unbind clears every field and the stored target, so the
 * object can release its views only once.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class FileCategoryListActivity_ViewBinding implements Unbinder {
  private FileCategoryListActivity target;

  @UiThread
  public FileCategoryListActivity_ViewBinding(FileCategoryListActivity target) {
    // With no root given, the window's decor view is searched, which contains the activity's
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FileCategoryListActivity_ViewBinding(FileCategoryListActivity target, View source) {
    this.target = target;

    // Each id must match the type of its field, for example rcv_file_list_scan must be a
    // RecyclerView; otherwise binding fails here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_file_list_scan, "field 'mRecyclerView'", RecyclerView.class);
    target.mNodataTextView = Utils.findRequiredViewAsType(source, R.id.no_date_textview, "field 'mNodataTextView'", TextView.class);
    target.mSearchEditText = Utils.findRequiredViewAsType(source, R.id.workflow_edittext_search, "field 'mSearchEditText'", EditText.class);
    target.mSearchLinearlayout = Utils.findRequiredViewAsType(source, R.id.search_linearlayout, "field 'mSearchLinearlayout'", LinearLayout.class);
    target.mSearchCardView = Utils.findRequiredViewAsType(source, R.id.search_cardview, "field 'mSearchCardView'", CardView.class);
    target.mGlobalEdiText = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mGlobalEdiText'", EditText.class);
    target.mClearImageView = Utils.findRequiredViewAsType(source, R.id.iv_clear_input, "field 'mClearImageView'", ImageView.class);
    target.mBackImageView = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mBackImageView'", ImageView.class);
    target.mTopLinearlayout = Utils.findRequiredViewAsType(source, R.id.top_linearlayout, "field 'mTopLinearlayout'", LinearLayout.class);
    target.mConfirmTextView = Utils.findRequiredViewAsType(source, R.id.confirm_textview, "field 'mConfirmTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileCategoryListActivity target = this.target;
    // Because target is nulled just below, a second unbind call fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null lets the activity release its views once they are unbound.
    target.mRecyclerView = null;
    target.mNodataTextView = null;
    target.mSearchEditText = null;
    target.mSearchLinearlayout = null;
    target.mSearchCardView = null;
    target.mGlobalEdiText = null;
    target.mClearImageView = null;
    target.mBackImageView = null;
    target.mTopLinearlayout = null;
    target.mConfirmTextView = null;
  }
}
