package com.zalmevel.app.basekit.base;

import android.os.Bundle;

import com.blankj.utilcode.util.BarUtils;
import com.uber.autodispose.AutoDisposeConverter;
import com.zalmevel.app.util.rx.RxLifecycleUtils;

/**
 * The plain screen of the app modules: a BaseUIActivity whose subclasses give their layout and
 * set up their views and data; the status bar height is kept for their paddings.
 */
public class BaseActivity extends BaseUIActivity {

    protected int statusBarHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        statusBarHeight = BarUtils.getStatusBarHeight();
        super.onCreate(savedInstanceState);
    }

    protected <T> AutoDisposeConverter<T> autoBindLifecycle() {
        return RxLifecycleUtils.autoBindLifecycle(this);
    }
}
