package com.zalmevel.app.schedulekit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalmevel.app.schedulekit.R;

/**
 * Binding of layout coop_layout_detail_location: its views with ids.
 */
public abstract class CoopLayoutDetailLocationBinding extends ViewDataBinding {

  @NonNull
  public final LinearLayout locationView;

  @NonNull
  public final TextView tvLocationDetail;

  @NonNull
  public final TextView tvLocationTitle;

  protected CoopLayoutDetailLocationBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout locationView
      , TextView tvLocationDetail
      , TextView tvLocationTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationView = locationView;
    this.tvLocationDetail = tvLocationDetail;
    this.tvLocationTitle = tvLocationTitle;
  }

  @NonNull
  public static CoopLayoutDetailLocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<CoopLayoutDetailLocationBinding>inflateInternal(inflater, R.layout.coop_layout_detail_location, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static CoopLayoutDetailLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return ViewDataBinding.<CoopLayoutDetailLocationBinding>inflateInternal(inflater, R.layout.coop_layout_detail_location, null, false, DataBindingUtil.getDefaultComponent());
  }

  public static CoopLayoutDetailLocationBinding bind(@NonNull View view) {
    return (CoopLayoutDetailLocationBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.coop_layout_detail_location);
  }
}
