package com.zalmevel.app.schedulekit.utils;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.util.language.LanguageUtil;

/**
 * 分享安排或备忘的文字：系统分享面板（ACTION_SEND，text/plain），type 作为主题。
 */
public class CooperateShareUtils {

    public static void shareText(Context context, String type, String text) {
        if (context == null || text == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, type);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, LanguageUtil.getTextFromId("96807", "分享方式"));
        if (!(context instanceof android.app.Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
