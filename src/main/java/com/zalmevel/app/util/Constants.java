package com.zalmevel.app.util;

import android.os.Message;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Process-wide switches and values of the app modules: set from the server's settings and by the
 * screens that read them back (web view, location, upload, login state).
 */
public class Constants {

    public static boolean isNewServer;
    public static boolean isSwitchAccount;
    public static boolean isLogoutByException;
    public static boolean isLogoutHasRemind;
    public static boolean isQuickConversation;
    public static boolean isShowBirthday;
    public static boolean isStopLocation;
    public static boolean isSupportH5;
    public static boolean isJsapiNotSaveImage;
    public static boolean isCurrentStartProxy;
    public static boolean msgNOProxyWhenOpenProxy;
    public static boolean andorid_face_live_random;
    public static boolean txMapCloseCache;
    public static boolean mIsScan;

    public static String MAP_TX_MAP_KEY = "";
    public static String ImAvatarType = "";
    public static String no_sysmsg_headerImg = "";
    public static String isThirdEncDec = "";
    public static String customUserAgent = "";
    public static String gateWayAddress = "";
    public static String localGateWayAddress = "";
    public static String mBlueDeviceId = "";
    public static String voipContent = "";
    public static String att_id;
    public static String att_name;

    public static long mTempTime;

    public static JSONObject mUploadHeader;
    public static Message mWebViewMsg;
    public static WebView.WebViewTransport mWebViewTransPort;
}
