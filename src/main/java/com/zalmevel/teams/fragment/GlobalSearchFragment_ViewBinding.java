/*
 * Binds GlobalSearchFragment's fields and handlers to views in a source view and releases them
 * later. The constructor looks up each required view by id, casts it, assigns it to the target's
 * field and connects clicks, the editor action and text changes to the target's methods. Views
 * with listeners are also kept in this object's own fields so that unbind can remove those
 * listeners after clearing the target's fields. unbind may be called only once.
 */
package com.zalmevel.teams.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.teamshare.view.praisetag.FlowLayout;

public class GlobalSearchFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the binding as released.
   */
  private GlobalSearchFragment target;

  /**
   * Views with listeners are kept so that unbind can detach those listeners after the target's
   * fields are cleared.
   */
  private View clearHistoryView;
  private View backView;
  private View searchView;
  private TextWatcher searchTextWatcher;
  private View clearInputView;

  @UiThread
  public GlobalSearchFragment_ViewBinding(final GlobalSearchFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from source, and the description string is used
    // in that error message.
    target.historyView = Utils.findRequiredView(source, R.id.history_view, "field 'historyView'");
    View view;
    view = Utils.findRequiredView(source, R.id.btn_clear_history, "field 'btnClearHistory' and method 'clearHistory'");
    target.btnClearHistory = Utils.castView(view, R.id.btn_clear_history, "field 'btnClearHistory'", TextView.class);
    clearHistoryView = view;
    // The debouncing listener ignores a click that follows another too closely, so a quick double
    // tap calls clearHistory only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearHistory();
      }
    });
    target.historyListView = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyListView'", FlowLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", CSwipeRefreshLayout.class);
    target.resultListView = Utils.findRequiredViewAsType(source, R.id.result_list, "field 'resultListView'", RecyclerView.class);
    target.initView = Utils.findRequiredView(source, R.id.init_view, "field 'initView'");
    target.tipListView = Utils.findRequiredViewAsType(source, R.id.tip_list, "field 'tipListView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The search field receives two handlers: an editor action listener and a text watcher.
    view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch', method 'onKeywordsEdit', and method 'onKeywordTextChanged'");
    target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", EditText.class);
    searchView = view;
    ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView p0, int p1, KeyEvent p2) {
        // The target's return value tells the TextView whether the editor action was consumed.
        return target.onKeywordsEdit(p0, p1, p2);
      }
    });
    // Only onTextChanged is forwarded, with its arguments unchanged. The watcher is stored because
    // removeTextChangedListener needs the same instance.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onKeywordTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clear_input, "field 'ivClearInput' and method 'clearInput'");
    target.ivClearInput = Utils.castView(view, R.id.iv_clear_input, "field 'ivClearInput'", ImageView.class);
    clearInputView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearInput();
      }
    });
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tv_empty_title, "field 'tvEmptyTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GlobalSearchFragment target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.historyView = null;
    target.btnClearHistory = null;
    target.historyListView = null;
    target.refreshLayout = null;
    target.resultListView = null;
    target.initView = null;
    target.tipListView = null;
    target.ivBack = null;
    target.etSearch = null;
    target.ivClearInput = null;
    target.tvEmptyTitle = null;

    // Listeners are removed so the views no longer hold handlers that call into the released
    // fragment.
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
    backView.setOnClickListener(null);
    backView = null;
    ((TextView) searchView).setOnEditorActionListener(null);
    ((TextView) searchView).removeTextChangedListener(searchTextWatcher);
    searchTextWatcher = null;
    searchView = null;
    clearInputView.setOnClickListener(null);
    clearInputView = null;
  }
}
