package com.zalmevel.app.basekit.bean;

/**
 * A menu entry of a chat's banner, as the server sends it (ChatInfo.bns).
 */
public class BannerMenu {
}
