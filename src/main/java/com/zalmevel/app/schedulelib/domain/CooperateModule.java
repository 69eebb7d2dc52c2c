/*
 * Two chat module constants, each tied to a string resource id, with static checks that compare a
 * raw string against the constants' names.
 */
package com.zalmevel.app.schedulelib.domain;

import android.text.TextUtils;

import com.zalmevel.app.schedulelib.R;

public enum CooperateModule {
    singleChat(R.string.coop_single_chat), groupChat(R.string.coop_group_chat);

    /**
     * Set once from the R.string argument of each constant.
     */
    private int displayName;

    CooperateModule(int displayName) {
        this.displayName = displayName;
    }

    /**
     * Null or empty returns false. Any other string returns true only when it is a constant name in
     * matching case.
     */
    public static boolean isChat(String module) {
        if (TextUtils.isEmpty(module)) {
            return false;
        }
        return (CooperateModule.singleChat.name().equals(module) ||
                CooperateModule.groupChat.name().equals(module));
    }

    /**
     * For example, "singleChat" gives true, while "groupChat" or "SingleChat" give false; empty
     * input returns before any comparison.
     */
    public static boolean isSingleChat(String module) {
        if (TextUtils.isEmpty(module)) {
            return false;
        }
        return CooperateModule.singleChat.name().equals(module);
    }

    public static boolean isGroupChat(String module) {
        if (TextUtils.isEmpty(module)) {
            return false;
        }
        return CooperateModule.groupChat.name().equals(module);
    }
}
