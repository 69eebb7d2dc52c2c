/*
 * Declares the VPN operations an implementation must provide, each given the calling
 * FragmentActivity; login outcomes go to a VPNLoginResult and HTTP request outcomes to a
 * VPNCommonRequestResult instead of being returned.
 */
package com.zalmevel.app.util.sangforvpn;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

/**
 * VPN服务接口
 *
 */
public interface VPNApi {
    void initVPN(FragmentActivity activity);

    boolean getAuthState(FragmentActivity activity);

    void setListener(FragmentActivity activity, VPNLoginResult commonRequestResult);

    void loginVPN(FragmentActivity activity, VPNLoginResult commonRequestResult, String userName, String passWord, String mResultType);

    void reLoginVPN(FragmentActivity activity, VPNLoginResult commonRequestResult, String userName, String passWord, String mResultType);

    void openVPNLoginAcitivity(FragmentActivity activity, Bundle data);

    /**
     * Returns nothing; success or failure is reported only through commonRequestResult.
     */
    void commontHttpRequest(FragmentActivity activity, String path, String method, String resultType, final VPNCommonRequestResult commonRequestResult);

    void logoutVPN(FragmentActivity activity);
}
