package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * H5 with JS interfaces: the customer card's "add contract" opens the server's page in WebViewActivity
 * with the user's session; when the page reports the contract made (its "androidwv" interface), the app
 * tells the customer card to reload its contracts. The page itself is the server's H5: the test calls
 * the interface object the fragment hands to the page, as the page's script would.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityJobTest extends BackendTestCase {

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void pageLoadsWithSessionAndItsBridgeReachesTheApp() throws Exception {
        loginDemo();
        String session = SharedPreferencesUtil.getSessionId(app);
        String url = APIConst.getHost(app) + "mobile/crms?module=key_contract&info=view_ContractNewView";
        android.app.Activity card = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        OpenIntentUtilty.switchToH5FromModule(card, url, "Add contract", Module.customer.name());
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, opened).setup().get();
        WebView web = webView(page.getWindow().getDecorView());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().getCookie(url), CookieManager.getInstance().getCookie(url)
                .contains("ETEAMSID=" + session));

        Object bridge = shadowOf(web).getJavascriptInterface("androidwv");
        bridge.getClass().getMethod("checkContractback", String.class, String.class).invoke(bridge, "c-9", "");
        boolean told = false;
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            told |= "com.zalmevel.teams.ACTION_ADD_CUSTOMER_CARD_CONTRACT".equals(broadcast.getAction());
        }
        assertTrue("the customer card was not told of the new contract", told);
    }
}
