package com.zalmevel.app.util.sangforvpn;

/**
 * Told how a VPN login (VPNApi.loginVPN) ended, and when the VPN logs out.
 */
public interface VPNLoginResult {
    void afterVPNLoginSuccess(String resultData);

    void afterVPNLoginFailed(String errorData);

    void afterVPNLoginCancel();

    void afterVPNLogoutSuccess();
}
