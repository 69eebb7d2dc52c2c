/*
 * Callback pair for a background request: JSON text on success, otherwise a failure reason.
 */
package com.zalmevel.app.util.sangforvpn;

/**
 * 后台请求返回结果
 *
 */
public interface VPNCommonRequestResult {
    void afterCommonRequestSuccess(String jsonResult);

    void afterCommonRequestFailed(String reason);
}
