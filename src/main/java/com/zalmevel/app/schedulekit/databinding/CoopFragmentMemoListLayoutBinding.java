package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.zalmevel.app.schedulekit.R;
import com.zalmevel.app.schedulekit.custom.view.MatterListEmptyView;
import com.zalmevel.app.schedulekit.module.main.viewModel.MemoListViewModel;

/**
 * Binding of layout coop_fragment_memo_list_layout: its views with ids, and the view model variable.
 */
public abstract class CoopFragmentMemoListLayoutBinding extends ViewDataBinding {

  @NonNull
  public final MatterListEmptyView emptyView;

  @NonNull
  public final RelativeLayout rlHeaderRoot;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvHeaderTitle;

  @Bindable
  protected MemoListViewModel mViewModel;

  protected CoopFragmentMemoListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , MatterListEmptyView emptyView
      , RelativeLayout rlHeaderRoot
      , RecyclerView rvList
      , TextView tvHeaderTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emptyView = emptyView;
    this.rlHeaderRoot = rlHeaderRoot;
    this.rvList = rvList;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  public abstract void setViewModel(@Nullable MemoListViewModel viewModel);

  @Nullable
  public MemoListViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CoopFragmentMemoListLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<CoopFragmentMemoListLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_memo_list_layout, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CoopFragmentMemoListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<CoopFragmentMemoListLayoutBinding>inflateInternal(inflater, R.layout.coop_fragment_memo_list_layout, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static CoopFragmentMemoListLayoutBinding bind(@NonNull View view) {
    return (CoopFragmentMemoListLayoutBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.coop_fragment_memo_list_layout);
  }
}
