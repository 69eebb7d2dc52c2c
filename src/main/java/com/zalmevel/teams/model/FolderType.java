package com.zalmevel.teams.model;

/**
 * 文件夹分类
 *
 */
public enum FolderType
{
    /**
     * Unlike FolderCreateType, this adds share, common, other and all. It also uses attachment
     * where that enum uses attach.
     */
    company, // 公司共享
    privy, // 私有
    sys, // 系统
    attachment, // 附件
    notes, // 笔记
    wechat, // 微信
    share, // 共享
    common, // 经常访问的文件
    other,  // 协作、转发等
    all     // 全部
}
