/*
 * Turns numeric message, filter and session type codes into display strings and drawable resource
 * ids. The getString helpers and getTypeString resolve text through the context returned by
 * WeaverIMClient.getContext(). The other lookups only choose an id and never touch a context. The
 * int constants name session types, and getSessionImgBy switches on their values.
 */
package com.zalmevel.teams.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;
import com.zalmevel.teams.imlib.WeaverIMClient;

public class ResourcesUtils {

    /**
     * No constant here uses 22 or 23. getSessionImgBy uses these as case labels, so two constants
     * sharing a value would stop that switch from compiling.
     */
    public final static int WatchApplication = 1;// 申请关注通知
    public final static int JoinApplication = 2;// 申请加入通知
    public final static int UnReadItem = 3;// 迭代未读
    public final static int NewFinishedItem = 4;// 迭代新结束
    public final static int UnreadNewComment = 5;// 详情未读
    public final static int UnreadRemind = 6;
    public final static int TodayTask = 7;
    public final static int NewUser = 8;
    public final static int TodayAgenda = 9;

    public final static int WillDoWorkFlow = 10;
    public final static int UnReadReport = 11;
    public final static int UnreadAtMe = 12;
    public final static int ShareApplication = 13;// 第三方 - 申请共享
    public final static int ReceiveApplication = 14;// 第三方 - 申请接收
    public final static int UnreadPlacard = 15;// 公告消息
    public static final int SubWorkResult = 16;//下属成果
    public static final int CommentMeReport = 17;//评论我的 - 报告
    public static final int ReplyMeReport = 18;//回复我的 - 报告

    public static final int RecentChat = 19;//最近对话
    public static final int Employee = 20;//联系人
    public static final int Channel = 21;//频道
    public static final int UnfinishedEntity = 24;//当日未完成工作提醒
    public static final int DelayEntity = 25;//已延迟提醒
    public static final int TeamShare = 26;//最新分享
    public static final int TeamWorkProcess = 27;//协同工作进展

    /**
     * Both overloads go through WeaverIMClient.getContext(), so they only work once that call
     * returns a context.
     */
    public static String getString(@StringRes int resId) {
        return WeaverIMClient.getContext().getString(resId);
    }

    /**
     * formatArgs fill the resource's placeholders as Context.getString formats them; for example,
     * a resource "%d new" with argument 3 yields "3 new".
     */
    public static String getString(@StringRes int resId, Object... formatArgs) {
        return WeaverIMClient.getContext().getString(resId, formatArgs);
    }

    /**
     * Returns the resolved text, not an id. Only codes 1 to 8, 11 and 17 have their own label.
     * Codes 9, 10, 12 to 16, anything below 1 and anything above 17 all get et_msg_default.
     */
    public static String getTypeString(int type) {
        int resId;
        switch (type) {
            case 1:// Txt
                resId = R.string.et_msg_type_txt;
                break;
            case 2:// Pic
                resId = R.string.et_msg_type_pic;
                break;
            case 3:// Voice
                resId = R.string.et_msg_type_voice;
                break;
            case 4:// File
                resId = R.string.et_msg_type_file;
                break;
            case 5:// Location
                resId = R.string.et_msg_type_location;
                break;
            case 6:// PicText
                resId = R.string.et_msg_type_pic_text;
                break;
            case 7:// Media
                resId = R.string.et_msg_type_media;
                break;
            case 8:// Entity
                resId = R.string.et_msg_type_entity;
                break;

            case 11:// Shake
                resId = R.string.et_msg_type_shake;
                break;
            case 17: //历史记录
                resId = R.string.et_chat_history;
                break;

            default:
                resId = R.string.et_msg_default;
                break;
        }
        return getString(resId);
    }

    @StringRes
    public static int getSysMsgReadTypeString(long readType) {
        // Returns an id the caller still has to resolve. Here 0 means all, 1 read and 2 unread;
        // any other value gives et_unknown.
        if (readType == 0L) {
            return R.string.et_all;
        } else if (readType == 1L) {
            return R.string.et_read;
        } else if (readType == 2L) {
            return R.string.et_unread;
        }
        return R.string.et_unknown;
    }

    @StringRes
    public static int getSysMsgHandleTypeString(long handleType) {
        // 0 again means all, but 1 maps to unhandled and 2 to handled. Those are the reverse
        // states from the read filter, where 1 is read.
        if (handleType == 0L) {
            return R.string.et_all;
        } else if (handleType == 1L) {
            return R.string.et_unhandled;
        } else if (handleType == 2L) {
            return R.string.et_handled;
        }
        return R.string.et_unknown;
    }


    /**
     * 获取文件图标
     */
    @DrawableRes
    public static int getFileIconByName(String fileName) {
        // A null name becomes empty, which matches no suffix and falls through to the default icon
        // instead of throwing.
        if (fileName == null)
            fileName = "";
        int resId = 0;
        // The suffix checks are case-sensitive, so "photo.PNG" gets the default icon. The first
        // matching branch wins.
        if (fileName.endsWith(".png") || fileName.endsWith(".jpeg")
                || fileName.endsWith(".jpg") || fileName.endsWith(".bmp")
                || fileName.endsWith(".gif")) {
            resId = R.drawable.et_ic_file_picture;
        } else if (fileName.endsWith(".pdf")) {
            resId = R.drawable.et_ic_file_pdf;
        } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
            resId = R.drawable.et_ic_file_word;
        } else if (fileName.endsWith(".ppt") || fileName.endsWith(".pptx")) {
            resId = R.drawable.et_ic_file_ppt;
        } else if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
            resId = R.drawable.et_ic_file_excel;
        } else if (fileName.endsWith(".mp3")) {
            resId = R.drawable.et_ic_file_mp3;
        } else if (fileName.endsWith(".mp4") || fileName.endsWith(".mpeg")
                || fileName.endsWith(".mpg") || fileName.endsWith(".dat")
                || fileName.endsWith(".avi") || fileName.endsWith(".mov")
                || fileName.endsWith(".asf") || fileName.endsWith(".wmv")
                || fileName.endsWith(".navi") || fileName.endsWith(".3gp")
                || fileName.endsWith(".mkv") || fileName.endsWith(".flv")
                || fileName.endsWith(".rmvb")) {
            resId = R.drawable.et_ic_file_video;
        } else if (fileName.endsWith(".zip") || fileName.endsWith(".rar")
                || fileName.endsWith(".7z") || fileName.endsWith(".tar.gz")
                || fileName.endsWith(".gzip") || fileName.endsWith(".iso")
                || fileName.endsWith(".jar")) {
            resId = R.drawable.et_ic_file_zip;
        } else if (fileName.endsWith(".txt") || fileName.endsWith(".rtf")) {
            resId = R.drawable.et_ic_file_txt;
        } else if (fileName.endsWith("html") || fileName.endsWith("htm")) {
            // The html checks have no leading dot, so any name ending in those letters, such as
            // "page.xhtml", gets the html icon.
            resId = R.drawable.et_ic_file_html;
        } else {
            // Also reached for an empty or null name and for names with no extension.
            resId = R.drawable.et_ic_file_default;
        }
        return resId;
    }

    /**
     * Maps a session type constant to its message-center icon. RecentChat, and every type without
     * a case such as WatchApplication, Employee or Channel, returns -1. That value is not a
     * drawable id, so a caller has to test for -1 before loading an image.
     */
    @DrawableRes
    public static int getSessionImgBy(int type) {
        @DrawableRes int imgId;
        switch (type) {
            case RecentChat:
                // RecentChat gets the same -1 as the default branch, so it shows no icon, just
                // like any unmapped type.
                imgId = -1;
                break;

            case UnfinishedEntity:
                imgId = R.drawable.et_ic_msg_center_unfinishedentity;
                break;

            case DelayEntity:
                imgId = R.drawable.et_ic_msg_center_delayentity;
                break;

            case TodayTask:
                imgId = R.drawable.et_ic_msg_center_todaytask;
                break;

            case TodayAgenda:
                imgId = R.drawable.et_ic_msg_center_todayschedule;
                break;

            case WillDoWorkFlow:
                imgId = R.drawable.et_ic_msg_center_todoflow;
                break;


            case UnReadReport:
                imgId = R.drawable.et_ic_msg_center_unreadblog;
                break;

            case SubWorkResult:
                imgId = R.drawable.et_ic_msg_center_superiors;
                break;

            case CommentMeReport:
                imgId = R.drawable.et_ic_msg_center_commentme_blog;
                break;

            case ReplyMeReport:
                imgId = R.drawable.et_ic_msg_center_replayme_blog;
                break;

            case TeamShare:
                imgId = R.drawable.et_ic_msg_center_teamshare;
                break;

            case TeamWorkProcess:
                imgId = R.drawable.et_ic_msg_center_workdynamic;
                break;
            default:
                // Unmapped types, including codes 22 and 23 that have no constant, end here with
                // -1.
                imgId = -1;
                break;
        }
        return imgId;
    }

}
