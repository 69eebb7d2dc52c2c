package com.zalmevel.teams.db.mapper;

import com.zalmevel.teams.db.SysTypeEntity;
import com.zalmevel.teams.domain.DefaultKeyValues;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.imlib.module.SysType;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps the IM system message types between the server model (SysType), the sys_type table
 * (SysTypeEntity) and the screens (UISysMsgType). A type with no name in any language gets no
 * keyValues.
 */
public class SysTypeMapper {

    private static DefaultKeyValues.DefaultX keyValues(String zhCn, String zhTw, String enUs) {
        if (zhCn == null && zhTw == null && enUs == null) {
            return null;
        }
        DefaultKeyValues.DefaultX names = new DefaultKeyValues.DefaultX();
        names.zh_cn = zhCn;
        names.zh_tw = zhTw;
        names.en_us = enUs;
        return names;
    }

    public UISysMsgType transformSysTypeEntity(SysTypeEntity entity) {
        UISysMsgType type = new UISysMsgType();
        type.id = entity.type;
        type.i18n = entity.i18n;
        type.keyValues = keyValues(entity.zh_cn, entity.zh_tw, entity.en_us);
        type.imgId = entity.imgId;
        type.url = entity.url;
        return type;
    }

    public UISysMsgType transformSysTypeData2UI(SysType data) {
        UISysMsgType type = new UISysMsgType();
        type.id = data.getType();
        type.i18n = data.getI18n();
        type.keyValues = keyValues(data.getZh_cn(), data.getZh_tw(), data.getEn_us());
        type.imgId = data.getImg_id();
        type.url = data.getUrl();
        return type;
    }

    public List<SysTypeEntity> transformSysTypeData(List<SysType> datas) {
        List<SysTypeEntity> entities = new ArrayList<>();
        if (datas == null) {
            return entities;
        }
        for (SysType data : datas) {
            SysTypeEntity entity = new SysTypeEntity();
            entity.type = data.getType();
            entity.i18n = data.getI18n();
            entity.zh_cn = data.getZh_cn();
            entity.zh_tw = data.getZh_tw();
            entity.en_us = data.getEn_us();
            entity.imgId = data.getImg_id();
            entity.url = data.getUrl();
            entities.add(entity);
        }
        return entities;
    }
}
