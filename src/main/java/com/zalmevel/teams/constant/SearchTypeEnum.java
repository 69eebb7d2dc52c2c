package com.zalmevel.teams.constant;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;

/**
 * Search types offered in the IM search grid; type is the session search code passed to the
 * search of that type (the same codes as {@link SearchSessionGroupEnum}).
 */
public enum SearchTypeEnum {
    people(R.string.et_app_contact_title, R.drawable.blank_icon_contact, SearchSessionGroupEnum.contact.type),
    group(R.string.et_app_group_title, R.drawable.et_ic_default_group_avatar, SearchSessionGroupEnum.group.type),
    single_chat(R.string.et_private_chat, R.drawable.et_ic_common_search, SearchSessionGroupEnum.single_chat.type),
    group_chat(R.string.et_group_chat, R.drawable.et_ic_common_search, SearchSessionGroupEnum.group_chat.type);

    @StringRes
    public final int name;
    @DrawableRes
    public final int icon;
    public final int type;

    SearchTypeEnum(int name, int icon, int type) {
        this.name = name;
        this.icon = icon;
        this.type = type;
    }
}
