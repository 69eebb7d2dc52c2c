package com.zalmevel.app.util.bean;

/**
 * The VPN settings known before login.
 */
public class LoginBeforeVpnInfo {
}
