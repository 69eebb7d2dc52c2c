/*
 * Handles "setMoreButton" by configuring the right side of a WebViewActivity's top bar. When
 * isShow is true and no name is given, it shows the more icon. When a name is given, it hides the
 * menu's more entry and shows the name as a text button. Both click handlers send the request's
 * params back to the page by calling the web view's "setMoreButton" handler with {"action":
 * params}. The web view is looked up once and kept in a field for those click callbacks, and the
 * command's callback function is never called.
 */
package com.zalmevel.app.businesskit.command.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.basekit.view.TopBar;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.WebViewActivity;
import com.zalmevel.app.web.WebViewFragment;
import com.zalmevel.app.web.custom.WebViewTopBarRightMenu;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class CommandSetMoreButton implements WebProCommand {

    /**
     * Looked up on the first execute only, so this instance stays bound to that root view's web
     * view.
     */
    private CustomWebView webView;

    @Override
    public String name() {
        return "setMoreButton";
    }

    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject jsonObject,
            CallBackFunction function) throws Exception {
        try {
            if(webView == null){

                webView = rootView.findViewById(R.id.webview);
            }

            if (jsonObject != null) {
                // optBoolean returns false when the key is missing, so an absent isShow takes the
                // hide branch.
                boolean isShow = jsonObject.optBoolean("isShow");
                String name = jsonObject.optString("name");
                // May be null. With org.json, putting a null value removes the key, so the page
                // would then receive "{}".
                JSONObject params = jsonObject.optJSONObject("params");
                if(activity instanceof WebViewActivity){
                    WebViewFragment fragment = ((WebViewActivity) activity).getFragment();
                    if (fragment != null && fragment.getTopBar() != null) {
                        ImageView more = fragment.getTopBarMore();
                        WebViewTopBarRightMenu rightMenuView = fragment.getRightMenuView();
                        TopBar topBar = fragment.getTopBar();
                        if (isShow){
                            if(TextUtils.isEmpty(name)){
                                if(more != null){
                                    more.setVisibility(View.VISIBLE);
                                    more.setImageResource(R.drawable.ic_icon_more);
                                    JSONObject finalParams = params;
                                    more.setOnClickListener(v -> {
                                        setCallbackParam(finalParams);
                                    });
                                }
                            }else{
                                // The menu's more entry is hidden and the menu resized before the
                                // text button takes its place.
                                if (rightMenuView != null) {
                                    rightMenuView.setMoreVisible(View.GONE);
                                    rightMenuView.refreshBgAndMenuSize();
                                }
                                topBar.setRightText1(name);
                                JSONObject finalParams1 = params;
                                topBar.getRightText1().setOnClickListener(v -> {
                                    setCallbackParam(finalParams1);
                                });
                            }
                        }else{
                            // With isShow false, only the menu's more entry is hidden; the more
                            // icon and the text button are left as they were.
                            if (rightMenuView != null) {
                                rightMenuView.setMoreVisible(View.GONE);
                                rightMenuView.refreshBgAndMenuSize();
                            }
                        }
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps params under "action" and sends them to the page. The null third argument means no
     * response from the page is handled.
     */
    private void setCallbackParam(JSONObject params) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (webView != null) {
            webView.callHandler("setMoreButton", jsonObject.toString(), null);
        }
    }
}
