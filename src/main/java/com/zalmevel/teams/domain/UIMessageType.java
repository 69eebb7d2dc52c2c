/*
 * Defines the integer codes for each kind of chat message the UI shows, as constants on an
 * annotation type. The codes are not contiguous: negative values mark notices and unknown
 * messages, small positive values mark content kinds, and 1601/1602 mark audio and video calls.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * With SOURCE retention the compiler drops the annotation, but the constants stay usable as
 * compile-time ints in switch cases.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface UIMessageType {

    /**
     * 通知
     */
    int TYPE_NOTICE = -1;

    /**
     * 未知
     */
    int TYPE_UNKNOWN = -2;

    /**
     * 文本
     */
    int TYPE_TXT = 1;

    /**
     * 图片
     */
    int TYPE_IMG = 2;

    /**
     * 语音
     */
    int TYPE_VOICE = 3;

    /**
     * 文件
     */
    int TYPE_FILE = 4;

    /**
     * 位置消息
     */
    int TYPE_LOCATION = 5;

    /**
     * 图文消息
     */
    int TYPE_TXT_IMG = 6;

    /**
     * 视频
     */
    int TYPE_MEDIA = 7;

    /**
     * 实体消息
     */
    int TYPE_ENTITY = 8;

    /**
     * 国际版新消息样式
     */
    int TYPE_INTERNATIONAL = 9;

    /**
     * 撤回消息
     */
    int TYPE_REVOKE = 10;

    /**
     * 震动
     */
    int TYPE_SHAKE = 11;
    /**
     * 汇屏消息
     */
    int TYPE_MSG_BLOCK = 12;

    /**
     * 自定义消息
     */
    int TYPE_CUSTOM = 15;

    /**
     * 语音通话
     */
    int TYPE_AUDIO_CALL = 1601;
    /**
     * 视频通话
     */
    int TYPE_VIDEO_CALL = 1602;
    /**
     * session内部自定义消息类型
     */
    int TYPE_SESSION_INNER_NOTIFICATION = 14;
    /**
     * 聊天记录
     */
    int TYPE_CHAT_RECORD = 17;
}
