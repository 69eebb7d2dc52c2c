package com.zalmevel.app.imlib.db.mapper;

import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.util.NumberUtil;

/**
 * A system conversation (the IM server keeps each as a user of cid 212121 whose uid is the group
 * id) as the UISysGroup the screens show.
 */
public class SysGroupMapper {

    public UISysGroup transformUserData(UserInfo userInfo) {
        UISysGroup group = new UISysGroup();
        group.id = NumberUtil.parseLong(userInfo.getUid());
        group.name = userInfo.getName();
        if (userInfo.getAvatarInfo() != null && userInfo.getAvatarInfo().avatar != null) {
            group.avatar = userInfo.getAvatarInfo().avatar.toString();
        }
        group.type = NumberUtil.parseInt(userInfo.getGtype());
        group.typesIds = userInfo.getTypeIds();
        group.clear = userInfo.getSys_clear();
        group.top = userInfo.getSys_top();
        group.remind = userInfo.getSys_remind();
        group.enable = userInfo.getSys_enable();
        group.ignore = userInfo.getIgnore();
        group.defmark = userInfo.getDefmark();
        group.mark = userInfo.getMark();
        group.jumpAll = userInfo.getJumpAll();
        group.link = userInfo.getOpenUrl();
        group.action = userInfo.getAction();
        group.descrbe = userInfo.getDescribe();
        group.id18nDesc = userInfo.getId18nDesc();
        group.sshow = userInfo.getSshow();
        group.subscript = userInfo.getSys_subscript();
        group.order = userInfo.getSys_order();
        group.hideSender = userInfo.getHideSender();
        group.ssource = userInfo.getSsource();
        return group;
    }
}
