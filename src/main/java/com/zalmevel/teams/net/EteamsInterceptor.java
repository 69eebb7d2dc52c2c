/*
 * OkHttp interceptor for the app's own API hosts; requests to any other host pass straight
 * through. It appends client, version and, except on login calls, the stored jsessionid to the
 * query, then inspects the reply. Status 403, 503 and some redirects trigger an app-wide error
 * broadcast. On a 200, the JSON actionMsg is read from a buffered copy of the body: a code below
 * -1 replaces the body, and -1 starts a relogin with saved credentials followed by one retry.
 * setContext must be called first.
 */
package com.zalmevel.teams.net;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.EmptyResultObject;
import com.zalmevel.teams.model.Language;
import com.zalmevel.teams.util.AttendanceLogger;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.EOFException;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EteamsInterceptor implements Interceptor {

    public final static String TAG = "EteamsInterceptor";

    /**
     * Shared by all instances and set only through setContext. Every toast, broadcast and
     * preference read in this class uses it, so it must be set before the first API request.
     */
    private static Context mContext;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Toasts are posted to the main looper because intercept runs on whatever thread OkHttp calls
     * it from.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private Gson mGson = new Gson();

    public static void setContext(Context context) {
        mContext = context;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request request = chain.request();

        URL url = chain.request().url().url();
        boolean isTeamsApi = APIConst.isEteamsHost(url.getHost());
        String path = url.getPath();
        if (!isTeamsApi) {
            return chain.proceed(request);
        }

        // 登录请求标识
        boolean isLoginRequest = false;

        // Both login endpoints, including the path buildThirdLoginRequest targets, are sent
        // without a jsessionid and are kept out of the -1 relogin branch.
        if(path.contains("teamsLogin") || path.contains("appThird/thirdLogin.json")){
            isLoginRequest = true;
        }

        // 判断网络状态
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!Utility.isNetworkConnected(mContext)) {
                    Toast.makeText(mContext, R.string.message_network_not_connected, Toast.LENGTH_SHORT).show();
                }
            }
        });


        Request newRequest = addQueryParameter(request, !isLoginRequest);
        Response response = chain.proceed(newRequest);

        int code = response.code();
        String redirectPath = response.request().url().url().getPath();
        // The redirect test reads the path of the request that produced this response, not url. In
        // all three cases the response is still returned unchanged.
        if (code == 403 ||
                code == 503 ||
                (response.isRedirect() && !TextUtils.isEmpty(redirectPath) && redirectPath.contains("remind/update"))) {
            Intent it = new Intent("com.zalmevel.teams.apierror");
            it.putExtra("code", code);
            mContext.sendBroadcast(it);

        }  else if(code == 200) {

            // 正常拿到数据
            // 1. 表单预览接口直接返回
            if(path.contains("app/form/findPreviewFrom.json")){
                return response;
            }

            // 2. 判断返回的 actionMsg code
            ResponseBody responseBody = response.body();
            if(null != responseBody) {
                Request newRequestSession = null;

                try {

                    // filterActionMessage only reads a buffered copy, so responseBody can still be
                    // read later and its contentType reused.
                    ActionMessage actionMessage = filterActionMessage(url, responseBody);
                    // Example: code -2 rewrites the body to an EmptyResultObject holding just the
                    // actionMsg. Code -1 on a non-login call goes to relogin. Code 0 or any
                    // positive code leaves the response as it is.
                    if(actionMessage.getCode() < - 1) {
                        EmptyResultObject emptyResultObject = new EmptyResultObject();
                        emptyResultObject.setActionMsg(actionMessage);
                        String data = mGson.toJson(emptyResultObject);

                        ResponseBody rb = ResponseBody.create(responseBody.contentType(),
                                data);
                        return response.newBuilder().body(rb).build();
                    }else if(actionMessage.getCode() == -1
                            && !isLoginRequest) {

                        AttendanceLogger.getInstance().logString(TAG, "session expired! path is: " + path);


                        // Relogin is tried only when a user id is stored. Otherwise, or if reLogin
                        // fails, a session_expire broadcast is sent and the old response is
                        // returned.
                        if(!TextUtils.isEmpty(SharedPreferencesUtil.getLoginUserId(mContext)) && reLogin(chain)) {
                            // Built from the original request, not newRequest, so client, version
                            // and jsessionid each appear once, with the session id isLoginSuccess
                            // just saved.
                            newRequestSession = addQueryParameter(request, true);

                        }else {
                            mContext.sendBroadcast(new Intent("com.zalmevel.teams.session_expire"));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (newRequestSession != null) {
                    // The first response is closed before the single retry so its body and
                    // connection are released. The retry's response is returned without another
                    // actionMsg check.
                    response.close();
                    return chain.proceed(newRequestSession);
                }
            }
        }
        return response;
    }

    /**
     * Shares the instance lock with reLogin, so on a shared interceptor a session read waits until
     * a running relogin has saved its id.
     */
    private synchronized String getLocalSessionId() {

        Context context = EteamsInterceptor.mContext;
        return SharedPreferencesUtil.getSessionId(context);
    }

    /**
     * 重新登录
     */
    private synchronized boolean reLogin(Chain chain) {
        // Password login is used when both user name and password are stored. Otherwise
        // third-party login runs only if KEY_AUTO_LOGIN_IN_THIRD is true and openId, nickname and
        // thirdType are all non-empty; if not, false is returned without any network call.
        Context ct = EteamsInterceptor.mContext;

        String userName = SharedPreferencesUtil.getUserName(ct);
        String pwd = SharedPreferencesUtil.getPsd(ct);
        String openId = SharedPreferencesUtil.getThirdLoginOpenId(ct);
        String nickname = SharedPreferencesUtil.getThirdLoginNickName(ct);
        String thirdType = SharedPreferencesUtil.getThirdLoginType(ct);
        Request request;
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(userName)) {

            if(SharedPreferencesUtil
                    .getBoolean(ct, "KEY_AUTO_LOGIN_IN_THIRD")
                    && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(thirdType)) {

                request = buildThirdLoginRequest(openId, nickname, thirdType);
            } else {
                return false;
            }
        } else {
            request = buildLoginRequest(userName, pwd);
        }
        try {
            // chain.proceed sends the login through the rest of the chain, not this interceptor,
            // so the login URL carries client and version itself. Any exception yields false.
            return isLoginSuccess(chain.proceed(request));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Only the scheme and host are copied from the configured API host, so any port or path in
     * that value is dropped and the scheme's default port applies.
     */
    private static HttpUrl.Builder getLoginUrlBuilder() {
        String apiHost = APIConst.getHost(mContext);
        Uri uri = Uri.parse(apiHost);

        return new HttpUrl.Builder()
                .scheme(uri.getScheme())
                .host(uri.getHost())
                .addQueryParameter("client", "android")
                .addQueryParameter("version", Utility.getVersion(mContext));
    }

    /**
     * username and password go through add, which form-encodes them. adviceInfo and imei use
     * addEncoded, so the model name and imei are placed in the body as written.
     */
    private Request buildLoginRequest(String username, String password) {
        HttpUrl httpUrl = getLoginUrlBuilder()
                .addPathSegment("teamsLogin")
                .build();

        RequestBody requestBody = new FormBody.Builder(UTF8)
                .add("username", username)
                .add("password", password)
                .addEncoded("adviceInfo", Build.MODEL)
                .addEncoded("imei", Utility.getImei(mContext))
                .build();

        return new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .build();
    }

    private Request buildThirdLoginRequest(String openId, String nickname, String thirdType) {
        // addPathSegments splits on the slash into two segments, giving the same path that
        // intercept treats as a login request.
        HttpUrl httpUrl = getLoginUrlBuilder()
                .addPathSegments("appThird/thirdLogin.json")
                .build();

        RequestBody requestBody = new FormBody.Builder(UTF8)
                .addEncoded("openId", openId)
                .add("nickname", nickname)
                .addEncoded("thirdType", thirdType)
                .addEncoded("adviceInfo", Build.MODEL)
                .addEncoded("imei", Utility.getImei(mContext))
                .build();

        return new Request.Builder()
                .url(httpUrl)
                .post(requestBody)
                .build();
    }

    /**
     * Success needs succeed to equal true and a jsessionid key to be present. Android's getString
     * turns a JSON boolean into text, so both true and "true" pass. The language switch runs
     * before the session id is saved, and body.string() consumes the body.
     */
    private boolean isLoginSuccess(Response response) {
        try {

            ResponseBody body = response.body();
            if (null != body) {

                JSONObject loginObj = new JSONObject(body.string());
                if (loginObj.has("succeed") && "true"
                        .equals(loginObj.getString("succeed"))
                        && loginObj.has("jsessionid")) {

                    if (loginObj.has("langType")) {
                        Language.authSwitchLanguage(
                                EteamsInterceptor.mContext,
                                loginObj.getString("langType"));

                    }
                    SharedPreferencesUtil
                            .saveSessionId(mContext, loginObj.getString("jsessionid"));
                    return true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * addQueryParameter appends rather than replaces. A url with ?a=1 becomes
     * ?a=1&client=android&version=V, plus &jsessionid=S when withSession is true.
     */
    private Request addQueryParameter(Request request, boolean withSession) {

        HttpUrl httpUrl = request.url().newBuilder()
                .addQueryParameter("client", "android")
                .addQueryParameter("version", Utility.getVersion(mContext))
                .build();

        if(withSession) {
            httpUrl = httpUrl.newBuilder()
                    .addQueryParameter("jsessionid", getLocalSessionId())
                    .build();
        }

        return request.newBuilder().url(httpUrl).build();
    }
    private ActionMessage filterActionMessage(URL url, ResponseBody body) throws IOException {
        final ActionMessage actionMsg = new ActionMessage();
        BufferedSource source = body.source();
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF8);
        }

        if (!isPlaintext(buffer)) {
            return actionMsg;
        }

        // contentLength is -1 when the length is unknown, as with chunked bodies, so those are
        // still parsed; only a declared length of zero skips parsing.
        if (body.contentLength() != 0) {
            // Reading from a clone leaves the buffered bytes in the source for whoever reads the
            // body next.
            String resp = buffer.clone().readString(charset);

            // 如果返回不是json格式则直接返回
            // 判断是否为JSONArray
            try {
                if (resp.startsWith("[")) {
                    new JSONArray(resp);
                    return actionMsg;
                }

                JSONObject o = new JSONObject(resp);

                if (o.has("actionMsg")) {
                    JSONObject actionMsgObj = o.getJSONObject("actionMsg");
                    if (null != actionMsgObj) {

                        if (actionMsgObj.has("code") && actionMsgObj.has("message")) {

                            int code = actionMsgObj.getInt("code");
                            String msg = actionMsgObj.getString("message");
                            actionMsg.setCode(code);
                            actionMsg.setMessage(msg);

                            // Every other code, including those below -1, gets feedback on the
                            // main thread. Codes 8000 to 8999 are broadcast as apierror with code
                            // and message; all others show the message as a toast.
                            // needShowActionMessage can silence either.
                            if (code != 0 && code != -1) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        if (needShowActionMessage(url)) {

                                            if (actionMsg.getCode() >= 8000
                                                    && actionMsg.getCode() < 9000) {

                                                Intent it = new Intent("com.zalmevel.teams.apierror");
                                                it.putExtra("code", actionMsg.getCode());
                                                it.putExtra("message",
                                                        actionMsg.getMessage());
                                                mContext.sendBroadcast(it);
                                            } else {

                                                Toast.makeText(mContext,
                                                        actionMsg.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return actionMsg;
    }

    /**
     * Listed paths are matched by substring. For task paths, the text after app/task/ minus .json
     * is tested: app/task/123.json leaves 123, all digits, so false; app/task/list.json leaves
     * list, so true.
     */
    private boolean needShowActionMessage(URL url) {

        if (url.getPath().contains("formapp/app/freeform/saveFieldData.json")
                || url.getPath().contains("app/base/configuration/queryTenantConfig.json")
                || url.getPath().contains("app/flow/approveBatch.json")
                || url.getPath().contains("formapp/app/freeform/checkUnique.json")
                || url.getPath().contains("imApi"))
            return false;

        try {
            if (url.getPath().contains("app/task/")) {
                String[] paths = url.getPath().split("app/task/");
                if (null != paths && paths.length > 0) {
                    if (TextUtils.isDigitsOnly(paths[1].replace(".json", ""))) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Samples at most 16 code points from the first 64 bytes, and any ISO control character other
     * than whitespace marks the body as binary. A body starting with { passes, and an empty buffer
     * counts as plaintext.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
