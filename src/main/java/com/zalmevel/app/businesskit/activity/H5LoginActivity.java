package com.zalmevel.app.businesskit.activity;

import com.zalmevel.app.web.WebViewActivity;

/**
 * The login form as a web page (the login offline app): a WebViewActivity whose pages may log
 * out without sending the user to the login screen again.
 */
public class H5LoginActivity extends WebViewActivity {
}
