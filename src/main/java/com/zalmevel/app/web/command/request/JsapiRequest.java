/*
 * Carries out HTTP requests for the web page on the "request" JS command. It reads url, data,
 * header and method from the bridge parameters and makes a relative url absolute using the hosting
 * CustomWebView. It then sends either a JSON POST or a GET with query parameters through EmOkHttp.
 * Replies arrive asynchronously in a JSONCallback and are wrapped in the AppJsonUtils success
 * object under "data". A network failure is answered with error code -657.
 */
package com.zalmevel.app.web.command.request;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.utils.StringUtil;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsapiRequest implements WebProCommand {
    @Override
    public String name() {
        return "request";
    }

    /**
     * Looked up once from the channel view's R.id.webview and then reused on later calls to the
     * same command instance.
     */
    private CustomWebView webView;

    @Override
    public void execute(FragmentActivity activity, View channel, JSONObject param,  final CallBackFunction function) {
        // 请求地址
        String url = param.optString("url");
        // 传递的参数
        JSONObject data = param.optJSONObject("data");
        JSONObject headers = param.optJSONObject("header");
        String method = param.optString("method");


        if (webView == null) {
            webView = channel.findViewById(R.id.webview);
        }


        // An empty url ends the command without calling the callback.
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // Any url not starting with "http" is treated as relative: "/api/x" becomes ipFromLocalApp
        // + "/api/x" for an offline app, or the prefix that Utils.getIP takes from the page's
        // current URL + "/api/x" otherwise.
        if (!url.startsWith("http")) {
            if (webView.isOfflineAppStatus()) {
                url = CustomWebView.ipFromLocalApp + url;
            } else {
                url = Utils.getIP(webView.getUrl()) + url;
            }
        }

        // 拼接参数
        Iterator<String> iterator = data != null ? data.keys() : new JSONObject().keys();
        Map<String, String> params = new ArrayMap<String, String>();
        // Each value is read with optString, so numbers, booleans and nested objects become their
        // string form, e.g. 5 becomes "5"; a missing data object gives an empty iterator and an
        // empty map.
        while (iterator.hasNext()) {
            String key = iterator.next();
            String value = data.optString(key);

            params.put(key, value);
        }

        // 拼接请求头
        Iterator<String> iterator_headers = headers != null ? headers.keys() : new JSONObject().keys();
        Map<String, String> heads = new ArrayMap<String, String>();
        // Headers are flattened the same way, so an absent "header" object sends no extra headers.
        while (iterator_headers.hasNext()) {
            String key = iterator_headers.next();
            String value = headers.optString(key);

            heads.put(key, value);
        }

        // Only a method equal to "POST", ignoring case, takes the POST path; an empty method,
        // "GET", "PUT" or any other value goes out as GET.
        if (StringUtil.isNotEmpty(method) && method.equalsIgnoreCase("POST")) {

            JSONObject jsonObject = null;

            try {
                jsonObject = param.optJSONObject("data");
            } catch (Exception e) {
                e.printStackTrace();
                jsonObject = null;

                try {
                    String content = param.optString("data");
                    if (!TextUtils.isEmpty(content) && Utils.isJSONObject(content)) {
                        jsonObject = new JSONObject(content);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

            }

            // The POST body is the data object serialised as JSON, or null when data is missing;
            // the params map built above is not used on this path.
            EmOkHttp.postJson()
                    .url(url)
                    .content(jsonObject != null ? jsonObject.toString() : null)
                    .headers(heads)
                    .build()
                    .enqueue(new JSONCallback() {
                        // Any network failure gives the same error code; the exception itself is
                        // not passed to the page.
                        @Override
                        public void onError(NetException e) {
                            // 错误处理
                            function.onCallBack(AppJsonUtils.getErrorObject(-657).toString());
                        }

                        @Override
                        public void onResponse(JSONObject response, int code) {
                            // 构建返回包
                            try {
                                JSONObject _return = AppJsonUtils.getSuccessObject();

                                // 仅在 code 为 200 时返回数据
                                if (response.has("code") && response.optInt("code") == 200) {
                                    _return.put("data", response);
                                }
                                function.onCallBack(_return.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    })
            ;
        } else {
            // On the GET path the flattened data map is sent as query parameters, together with
            // the same headers.
            EmOkHttp.get()
                    .url(url)
                    .params(params)
                    .headers(heads)
                    .build()
                    .enqueue(new JSONCallback() {
                        @Override
                        public void onError(NetException e) {
                            // 错误处理
                            function.onCallBack(AppJsonUtils.getErrorObject(-657).toString());


                        }

                        @Override
                        public void onResponse(JSONObject response, int code) {
                            // 构建返回包
                            try {
                                JSONObject _return = AppJsonUtils.getSuccessObject();
                                // For GET, the whole response is attached whatever its content or
                                // HTTP code.
                                _return.put("data", response);
                                function.onCallBack(_return.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }
}
