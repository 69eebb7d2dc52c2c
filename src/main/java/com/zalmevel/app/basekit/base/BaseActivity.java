package com.zalmevel.app.basekit.base;

/**
 * The plain screen of the app modules: a BaseUIActivity whose subclasses give their layout and
 * set up their views and data.
 */
public class BaseActivity extends BaseUIActivity {
}
