package com.zalmevel.app.businesskit.module.message.model;

import java.util.List;
import java.util.Map;

/**
 * 旧版菜单模型（EntityConfigItem.transFromOldEntityConfigItem 读取的字段）。
 */
public class OldEntityConfigItem {
    public String unread_count;
    public int func;
    public List<String> groupType;
    public String icon;
    public String linkUrl;
    public String menuName;
    public String menuNameI18n;
    public List<String> moduleType;
    public int openMode;
    public List<String> singleSessionType;
    public Map<String, String> apiParams;
}
