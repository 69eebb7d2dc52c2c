/*
 * Connects each @BindView field of InvoiceDetailActivity to its view and clears them again.
 * ButterKnife.bind(activity) builds this class, which looks every id up once in the given root
 * view and assigns the result to the activity's field. unbind nulls the same fields and may run
 * only once.
 */
package com.zalmevel.teams.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalmevel.teams.R;

public class InvoiceDetailActivity_ViewBinding implements Unbinder {
  private InvoiceDetailActivity target;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InvoiceDetailActivity_ViewBinding(InvoiceDetailActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the id is missing or the view has
    // another type; the quoted field name appears in that message.
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.invoice_bottom_arc_linearlayout, "field 'linearLayout'", LinearLayout.class);
    target.mTypeTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_type_value, "field 'mTypeTextView'", TextView.class);
    target.mPayTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_pay_person_value, "field 'mPayTextView'", TextView.class);
    target.mReceiveTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_receive_person_value, "field 'mReceiveTextView'", TextView.class);
    target.mCashTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_cash_value, "field 'mCashTextView'", TextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_time_value, "field 'mTimeTextView'", TextView.class);
    target.mCodeTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_code_value, "field 'mCodeTextView'", TextView.class);
    target.mNumberTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_number_value, "field 'mNumberTextView'", TextView.class);
    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_name_value, "field 'mNameTextView'", TextView.class);
    target.mPdfTextView = Utils.findRequiredViewAsType(source, R.id.invoice_detail_paf_value, "field 'mPdfTextView'", TextView.class);
    // These two fields are declared as plain View, so no type check is needed.
    target.mLineOne = Utils.findRequiredView(source, R.id.invoice_detail_line_one, "field 'mLineOne'");
    target.mLineTwo = Utils.findRequiredView(source, R.id.invoice_detail_line_two, "field 'mLineTwo'");
    target.mRightIcon = Utils.findRequiredViewAsType(source, R.id.invoice_detail_paf_right_icon, "field 'mRightIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InvoiceDetailActivity target = this.target;
    // target is nulled on the first call, so a second call fails here instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field releases the activity's references to its views.
    target.linearLayout = null;
    target.mTypeTextView = null;
    target.mPayTextView = null;
    target.mReceiveTextView = null;
    target.mCashTextView = null;
    target.mTimeTextView = null;
    target.mCodeTextView = null;
    target.mNumberTextView = null;
    target.mNameTextView = null;
    target.mPdfTextView = null;
    target.mLineOne = null;
    target.mLineTwo = null;
    target.mRightIcon = null;
  }
}
