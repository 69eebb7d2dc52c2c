/*
 * Base activity for the cooperate module that sets a shared layout after BaseActivity setup;
 * BaseMVVMActivity inflates its page content into that layout.
 */
package com.zalmevel.app.schedulekit.base;

import android.os.Bundle;

import com.zalmevel.app.basekit.base.BaseActivity;
import com.zalmevel.app.schedulekit.R;

public class BaseCooperateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coop_activity_base_layout);
    }
}
