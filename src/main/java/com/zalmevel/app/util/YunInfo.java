package com.zalmevel.app.util;

/**
 * The VPN settings of the tenant (the cloud info): the VPN address, the tenant key used for the
 * VPN login and the domain of the SMS authentication.
 */
public class YunInfo {

    public String vpnAddr;
    public String vpnLoginTenantKey;
    public String smsAuthDomain;
}
