package com.zalmevel.app.businesskit.util;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesslib.api.VPNFactory;
import com.zalmevel.app.util.YunInfo;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.sangforvpn.VPNApi;
import com.zalmevel.app.util.sangforvpn.VPNLoginResult;

import org.json.JSONObject;

/**
 * The tenant's VPN settings (YunInfo), kept in the cache under "yunInfo" as JSON, and the Sangfor
 * VPN login with them.
 */
public class YunInfoUtil {

    public static final String KEY_YUN_INFO = "yunInfo";

    private YunInfoUtil() {
    }

    /** The tenant's VPN settings, or null when the tenant has none. */
    public static YunInfo getYunInfo() {
        try {
            String json = AppCacheUtils.get(KEY_YUN_INFO, "");
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            JSONObject object = new JSONObject(json);
            YunInfo yunInfo = new YunInfo();
            yunInfo.vpnAddr = object.optString("vpnAddr");
            yunInfo.vpnLoginTenantKey = object.optString("vpnLoginTenantKey");
            yunInfo.smsAuthDomain = object.optString("smsAuthDomain");
            return yunInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /** Logs in to the tenant's VPN; the outcome goes to the result, when one is given. */
    public static void loginSangfor(FragmentActivity activity, YunInfo yunInfo, String account, String password,
                                    String smsCode, VPNLoginResult result) {
        VPNApi api = VPNFactory.getSangforVPNApi();
        if (api == null || yunInfo == null || TextUtils.isEmpty(yunInfo.vpnAddr)) {
            if (result != null) {
                result.afterVPNLoginFailed("VPN is not available");
            }
            return;
        }
        VPNLoginResult loginResult = result != null ? result : new VPNLoginResult() {
            @Override
            public void afterVPNLoginSuccess(String resultData) {
            }

            @Override
            public void afterVPNLoginFailed(String errorData) {
            }

            @Override
            public void afterVPNLoginCancel() {
            }

            @Override
            public void afterVPNLogoutSuccess() {
            }
        };
        api.loginVPN(activity, loginResult, yunInfo.vpnAddr, account, password);
    }
}
