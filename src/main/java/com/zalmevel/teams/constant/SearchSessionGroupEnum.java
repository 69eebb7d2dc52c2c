/*
 * Maps numeric search-result codes onto display groups, each carrying a string resource for its
 * title and its own int type value. getSearchSessionGroupEnum folds several input codes into one
 * group.
 */
package com.zalmevel.teams.constant;

import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;

public enum SearchSessionGroupEnum {
    contact(R.string.et_app_contact_title, 20),
    group(R.string.et_app_group_title, 10),
    system(R.string.et_system, 1),
    single_chat(R.string.et_private_chat, 64),
    group_chat(R.string.et_group_chat, 128),
    unknown(R.string.et_empty, -1);


    @StringRes
    public final int name;
    public final int type;

    SearchSessionGroupEnum(int name, int type) {
        this.name = name;
        this.type = type;
    }

    /**
     * The input codes are not the stored type values: input 7 returns contact, whose type is 20.
     * Any unlisted code, including 0 or a negative, returns unknown.
     */
    public static SearchSessionGroupEnum getSearchSessionGroupEnum(int type) {
        switch (type) {
            case 4:
                return system;
            case 8:
                return single_chat;
            case 9:
                return group_chat;
            case 1:
            case 2:
            case 3:
            case 7:
                return contact;
            case 5:
            case 6:
            case 10:
            case 11:
                return group;
            default:
                return unknown;

        }
    }
}
