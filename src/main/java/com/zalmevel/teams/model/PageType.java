package com.zalmevel.teams.model;

/**
 * Names of the list views. values() returns them in declaration order.
 */
public enum  PageType {
    attentionitem,//已关注
    newlyitem,//最近联系
    newcompleteitem,//最近成交
}
