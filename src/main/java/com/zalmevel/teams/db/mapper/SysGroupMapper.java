package com.zalmevel.teams.db.mapper;

import com.zalmevel.teams.db.SysGroupEntity;
import com.zalmevel.teams.db.SysGroupEntityWithI18N;
import com.zalmevel.teams.domain.DefaultKeyValues;
import com.zalmevel.teams.domain.UISysGroup;
import com.zalmevel.teams.imlib.module.SysGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the IM system message groups between the server model (SysGroup), the sys_group table
 * (SysGroupEntity, with its i18n names) and the screens (UISysGroup).
 */
public class SysGroupMapper {

    public UISysGroup transformSysGroupEntity(SysGroupEntityWithI18N entity) {
        UISysGroup group = new UISysGroup();
        if (entity.groupEntity != null) {
            group.id = entity.groupEntity.id;
            group.avatar = entity.groupEntity.avatar;
            group.type = entity.groupEntity.type;
        }
        // The name in the current IM language, else the simplified Chinese one.
        DefaultKeyValues.DefaultX names = new DefaultKeyValues.DefaultX();
        names.zh_cn = entity.zhCn;
        names.zh_tw = entity.zhTw;
        names.en_us = entity.enUs;
        group.name = names.getCurrent();
        return group;
    }

    public List<SysGroupEntity> transformSysGroupList(List<SysGroup> sysGroups) {
        List<SysGroupEntity> entities = new ArrayList<>();
        if (sysGroups == null) {
            return entities;
        }
        for (SysGroup sysGroup : sysGroups) {
            SysGroupEntity entity = new SysGroupEntity();
            entity.id = sysGroup.getGroup();
            entity.avatar = sysGroup.getImgid();
            entity.i18nName = sysGroup.getI18n_name();
            entity.type = sysGroup.getGtype();
            entities.add(entity);
        }
        return entities;
    }

    public List<UISysGroup> transformSysGroup2UI(List<SysGroup> sysGroups) {
        List<UISysGroup> groups = new ArrayList<>();
        if (sysGroups == null) {
            return groups;
        }
        for (SysGroup sysGroup : sysGroups) {
            UISysGroup group = new UISysGroup();
            group.id = sysGroup.getGroup();
            group.avatar = sysGroup.getImgid();
            group.name = sysGroup.getGroup_name();
            group.type = sysGroup.getGtype();
            group.url = sysGroup.getUrl();
            group.clear = sysGroup.getClear();
            group.top = sysGroup.getTop();
            group.remind = sysGroup.getRemind();
            group.enable = sysGroup.getEnable();
            group.ignore = sysGroup.getIgnore();
            group.defmark = sysGroup.getDefmark();
            group.typesIds = sysGroup.getTypesIds();
            group.mark = sysGroup.getMark();
            group.jumpAll = sysGroup.getJumpAll();
            group.link = sysGroup.getLink();
            group.action = sysGroup.getAction();
            group.descrbe = sysGroup.getDescribe();
            group.id18nDesc = sysGroup.getId18nDesc();
            group.sshow = sysGroup.getSshow();
            group.subscript = sysGroup.getSubscript();
            group.order = sysGroup.getOrder();
            group.hideSender = sysGroup.getHideSender();
            group.ssource = sysGroup.getSsource();
            groups.add(group);
        }
        return groups;
    }
}
