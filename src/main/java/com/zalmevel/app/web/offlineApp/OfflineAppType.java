package com.zalmevel.app.web.offlineApp;

/**
 * The base apps whose pages are kept on the device.
 */
public enum OfflineAppType {
    login,
    addressInfo,
    workbench,
    mine
}
