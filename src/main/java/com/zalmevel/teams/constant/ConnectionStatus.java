/*
 * Connection states, each pairing a numeric code with a string resource for the user-facing text.
 * getConnectionStatusByCode maps a code back to its constant through a switch, and getValue and
 * getMessage read the two fields.
 */
package com.zalmevel.teams.constant;

import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;

public enum ConnectionStatus {
    /**
     * 网络连接不可用.
     */
    NETWORK_UNAVAILABLE(-1, R.string.et_net_error_disconnected),
    /**
     * 已连接.
     */
    CONNECTED(0, R.string.et_connected),
    /**
     * 连接中.
     */
    CONNECTING(1, R.string.et_connecting),
    /**
     * 正在获取消息.
     */
    COLLECTING(2, R.string.et_collecting),
    /**
     * 断开连接.
     */
    DISCONNECTED(3, R.string.et_disconnected),
    /**
     * 用户在其它设备上登录.
     */
    KICKED_OFFLINE_BY_OTHER_CLIENT(4, R.string.et_disconnected_other_client),

    /**
     * Uses the same message resource as KICKED_OFFLINE_BY_OTHER_CLIENT; only code 5 tells the two
     * apart.
     */
    KICKED_OFFLINE_BY_OTHER_CLIENT_PUSH(5, R.string.et_disconnected_other_client),
    /**
     * 服务异常.
     */
    SERVER_INVALID(6, R.string.et_service_error_disconnected),
    /**
     * 登出.
     */
    LOGOUT(7, R.string.et_logged_out);

    private int code;
    /**
     * This is a string resource id, not the text itself, so it must be resolved through a Context.
     */
    private @StringRes int msg;

    ConnectionStatus(int code, @StringRes int msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getValue() {
        return code;
    }

    @StringRes
    public int getMessage() {
        return msg;
    }

    /**
     * Codes -1 to 7 map to their own constants. Any other code, e.g. 42, yields DISCONNECTED
     * rather than null or an exception.
     */
    public static ConnectionStatus getConnectionStatusByCode(int code) {
        ConnectionStatus result;
        switch (code) {
            case -1:
                result = NETWORK_UNAVAILABLE;
                break;
            case 0:
                result = CONNECTED;
                break;
            case 1:
                result = CONNECTING;
                break;
            case 2:
                result = COLLECTING;
                break;
            case 3:
                result = DISCONNECTED;
                break;
            case 4:
                result = KICKED_OFFLINE_BY_OTHER_CLIENT;
                break;
            case 5:
                result = KICKED_OFFLINE_BY_OTHER_CLIENT_PUSH;
                break;
            case 6:
                result = SERVER_INVALID;
                break;
            case 7:
                result = LOGOUT;
                break;
            default:
                result = DISCONNECTED;
        }


        return result;
    }
}
