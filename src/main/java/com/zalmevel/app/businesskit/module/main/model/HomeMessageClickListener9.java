/*
 * Click listener with an empty onClick body; clicks have no effect.
 */
package com.zalmevel.app.businesskit.module.main.model;

import android.view.View;

class HomeMessageClickListener9 implements View.OnClickListener {
  @Override
  public void onClick(View v) {}
}
