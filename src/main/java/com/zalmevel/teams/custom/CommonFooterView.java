/*
 * A FrameLayout that inflates a footer layout and shows one line of text, set either as a string
 * or as a string resource. Both constructors run init, so tvFooter exists before either setter is
 * called.
 */
package com.zalmevel.teams.custom;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;

public class CommonFooterView extends FrameLayout {

  private TextView tvFooter;

  public CommonFooterView(@NonNull Context context) {
    this(context, null);
  }

  public CommonFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    inflate(getContext(), R.layout.view_common_footer, this);
    tvFooter = (TextView) findViewById(R.id.tv_footer);
  }

  public void setFooterText(String str) {
    tvFooter.setText(str);
  }

  /**
   * The TextView resolves the resource id itself, so this overload needs no Context lookup.
   */
  public void setFooterText(@StringRes int resId) {
    tvFooter.setText(resId);
  }
}
