package com.zalmevel.teams.model;

/**
 * 文件夹创建方式
 */
public enum FolderCreateType
{
    /**
     * Declaration order fixes ordinal(). Append new constants at the end if ordinals are ever
     * stored.
     */
    company, // 公司共享
    sys, // 系统
    privy, // 私有
    newcreate, // 内容引擎
    attach, // 附件
    notes, // 笔记
    wechat   // 微信
}
