package com.zalmevel.app.util.AppCommonParams;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zalmevel.teams.net.ServerEnum;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

/**
 * The server addresses of the app modules. The host is the one that the app keeps in its
 * KEY_HOST_URL preference (the formal server when none is set); the API fields are paths relative
 * to it, which EmOkHttp and Utils.formatUrl put in front of the host when a request is made.
 */
public class NewAPIConst {

    private static final String PREF_FILE = "meeting_data";
    private static final String KEY_HOST_URL = "KEY_HOST_URL";

    public static String HOST = getHost();

    public static String getImServerIP = "api/im/app/getImServerIp";
    public static String getTokenAPI = "api/im/app/getToken";
    public static String getSiblingTenantListApi = "api/im/app/siblingTenantList";
    public static String getTopMenuListAPI = "api/im/app/topMenu/list";
    public static String setTopMenuAPI = "api/im/app/topMenu/set";
    public static String serviceAccountMenuGetList = "api/im/app/serviceAccountMenu/list";
    public static String shareDocAPI = "api/im/app/share/doc";
    public static String shareCommonAPI = "api/im/app/share/common";
    public static String checkAgain = "api/im/app/checkAgain";
    public static String getDingListAPI = "mobile/im/ding/list";
    public static String loadDingDetailAPI = "api/im/ding/detail";
    public static String updateDingComfirmAPI = "api/im/ding/confirm";
    public static String handleLaterListURL = "mobile/im/later/list";
    public static String addMsgToDo = "mobile/im/todo/add/";
    public static String createMultiMsgUrl = "mobile/im/multiMsg/create";
    public static String multiMsgInfo = "mobile/im/multiMsg/info/";
    public static String solitaireEditUrl = "mobile/im/solitaire/edit";
    public static String downloadAPI = "api/file/download";
    public static String getValidUploadAPI = "api/file/upload";
    public static String chunkUpCheck = "api/file/chunk/check";
    public static String preUploadCheckLoginedApi = "api/file/preUploadCheck";
    public static String preUploadCheckWithoutLoginApi = "papi/file/preUploadCheck";
    public static String onlineFilePreviewApi = "api/file/preview/online";
    public static String photoAPI = "api/file/img";
    public static String robotInfoUrl = "mobile/im/robot/info";

    /** The host of the KEY_HOST_URL preference, ending with "/". */
    public static String getHost() {
        String host = null;
        try {
            Context context = com.blankj.utilcode.util.Utils.getApp();
            host = context.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).getString(KEY_HOST_URL, null);
        } catch (RuntimeException e) {
            // no application yet: the formal host
        }
        if (TextUtils.isEmpty(host)) {
            host = ServerEnum.formal.host;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    /** An address relative to the host made absolute; absolute ones are kept. */
    public static String toAbsolute(String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file:") || url.startsWith("data:") || url.startsWith("content:")) {
            return url;
        }
        String host = getHost();
        return url.startsWith("/") ? host + url.substring(1) : host + url;
    }

    /** Appends a query ("a=1&b=2") to an address. */
    public static String addParams(String url, String params) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(params)) {
            return url;
        }
        String query = params.startsWith("?") || params.startsWith("&") ? params.substring(1) : params;
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    /** Appends each entry of params (values encoded, empty ones left out) as a query parameter. */
    public static String addParams(String url, Map<String, String> params) {
        if (params == null) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                query.append(query.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(Uri.encode(entry.getValue()));
            }
        }
        return addParams(url, query.toString());
    }

    /** The download address of a file id under the given download API ("" for the default one). */
    public static String getDownloadUrl(String downloadApi, String fileId) {
        String base = TextUtils.isEmpty(downloadApi) ? toAbsolute(downloadAPI) : downloadApi;
        return (base.endsWith("/") ? base : base + "/") + fileId;
    }

    /** The address of an image: a file id or a relative path is put under the host. */
    public static String getPhotoUrl(String src, Map<String, String> params) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        String url;
        if (src.startsWith("http://") || src.startsWith("https://") || src.contains("/")) {
            url = toAbsolute(src);
        } else {
            url = toAbsolute(photoAPI) + "/" + src;
        }
        return addParams(url, params);
    }

    public static String getCommonPhotoUrl(String src, Map<String, String> params) {
        return getPhotoUrl(src, params);
    }

    /** A static resource of the IM server (avatar, emoji, icon) as an absolute address. */
    public static String getImStaticResourceUrl(String url) {
        return toAbsolute(url);
    }

    public static String getLinkUrl(String url) {
        return toAbsolute(url);
    }

    public static String getRobotInfoUrl(Object cid, Object uid) {
        return robotInfoUrl + "?cid=" + cid + "&uid=" + uid;
    }

    /** Adds the tenant (weaOaId) that a message came from to the address of its resource. */
    public static String parseRequestTargetUrl(String url, String weaOaId) {
        if (TextUtils.isEmpty(weaOaId)) {
            return url;
        }
        return addParams(url, "weaOaId=" + Uri.encode(weaOaId));
    }

    /** A relative address made absolute against the page that the web view shows. */
    public static String getWebBaseUrl(WebView webView, String url) {
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        String pageUrl = webView == null ? null : webView.getUrl();
        if (TextUtils.isEmpty(pageUrl)) {
            return toAbsolute(url);
        }
        Uri page = Uri.parse(pageUrl);
        String base = page.getScheme() + "://" + page.getEncodedAuthority();
        return url.startsWith("/") ? base + url : base + "/" + url;
    }

    /** The value of the API field named fieldName; null when there is none. */
    public static String getUrlByFieldName(String fieldName) {
        if (TextUtils.isEmpty(fieldName)) {
            return null;
        }
        try {
            Field field = NewAPIConst.class.getField(fieldName);
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                return (String) field.get(null);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            return null;
        }
        return null;
    }
}
