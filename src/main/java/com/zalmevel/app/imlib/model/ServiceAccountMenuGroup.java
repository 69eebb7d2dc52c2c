package com.zalmevel.app.imlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务号菜单组模型。
 */
public class ServiceAccountMenuGroup {
    // 服务号账号id
    public String accountId;

    // 顶层菜单列表
    public List<ServiceAccountMenu> menus = new ArrayList<>();
}
