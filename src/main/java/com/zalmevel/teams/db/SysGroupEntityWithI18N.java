/*
 * Join result pairing an embedded SysGroupEntity with its zhCn, zhTw and enUs texts.
 */
package com.zalmevel.teams.db;

import android.arch.persistence.room.Embedded;

public class SysGroupEntityWithI18N {
    @Embedded
    public SysGroupEntity groupEntity;
    public String zhCn;
    public String zhTw;
    public String enUs;
}
