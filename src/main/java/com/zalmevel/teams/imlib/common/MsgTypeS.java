/*
 * Defines the integer codes for chat message kinds and turns a code into a display label.
 * getTypeString looks up a localized string resource through the context held by WeaverIMClient,
 * so that context must be set before it is called.
 */
package com.zalmevel.teams.imlib.common;

import android.content.Context;

import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.WeaverIMClient;

public class MsgTypeS {
    /****
     * 文本类型
     ****/
    public static final int txt = 1;

    /****
     * 图片类型
     ****/
    public static final int img = 2;

    /****
     * 语音类型
     ****/
    public static final int voice = 3;

    /****
     * 文件类型
     ****/
    public static final int file = 4;

    /****
     * 位置类型
     ****/
    public static final int location = 5;

    /****
     * 图文类型
     ****/
    public static final int txt_img = 6;

    /****
     * 多媒体类型
     ****/
    public static final int media = 7;

    /****
     * 实体类型
     ****/
    public static final int entity = 8;

    /**
     * No branch in getTypeString matches 9, so this type gets the default label, as do revoke,
     * notification, custom and av_call.
     */
    public static final int internation = 9;

    /****
     * 撤销类型
     ****/
    public static final int revoke = 10;

    /****
     * 摇一摇类型
     ****/
    public static final int shake = 11;
    /****
     * 视频电话类型
     ****/
    public static final int av_call = 16;

    /****
     * 通知类型
     ****/
    public static final int notification = 14;

    /****
     * 自定义类型
     ****/
    public static final int custom = 15;

    /****
     * 聊天记录类型
     ****/
    public static final int chat_record = 17;



    /**
     * 根据消息类型获取显示的文本内容
     */
    public static String getTypeString(int type) {
        String content;
        // ctx is dereferenced in every branch, so a null context from WeaverIMClient makes the
        // call throw a NullPointerException whatever the type.
        Context ctx = WeaverIMClient.getContext();
        // The checks use literal values that match the constants above. Each value is distinct, so
        // branch order does not change the result: type 6 yields et_msg_type_pic_text and 17
        // yields et_chat_history.
        if (type == 1) {
            content = ctx.getString(R.string.et_msg_type_txt);
        } else if (type == 2) {
            content = ctx.getString(R.string.et_msg_type_pic);
        } else if (type == 6) {
            content = ctx.getString(R.string.et_msg_type_pic_text);
        } else if (type == 3) {
            content = ctx.getString(R.string.et_msg_type_voice);
        } else if (type == 4) {
            content = ctx.getString(R.string.et_msg_type_file);
        } else if (type == 5) {
            content = ctx.getString(R.string.et_msg_type_location);
        } else if (type == 7) {
            content = ctx.getString(R.string.et_msg_type_media);
        } else if (type == 8) {
            content = ctx.getString(R.string.et_msg_type_entity);
        } else if (type == 11) {
            content = ctx.getString(R.string.et_msg_type_shake);
        } else if (type == 17) {
            content = ctx.getString(R.string.et_chat_history);
        } else {
            // This branch is reached for 9, 10, 14, 15 and 16, and for any unknown code such as 0
            // or a negative value.
            content = ctx.getString(R.string.et_msg_default);
        }
        return content;
    }
}
