/*
 * Lists the actions offered on a test screen, each constant carrying a Chinese label for display.
 * getDisplayName gives that label for showing in a list, while getName gives the constant's own
 * identifier.
 */
package com.zalmevel.app.schedulekit.test;

/**
 * @ClassName: Operate
 */
public enum Operate {
    /**
     * 操作
     */
    //返回主界面
    jumpToMain("跳转到主界面"),
    //创建日程
    serverCreateSchedule("接口创建日程"),
    //同步全量日程
    serverSyncAllSchedules("接口同步全量日程"),
    //创建备忘
    serverCreateNote("接口创建备忘"),
    //同步全量备忘
    serverSyncAllNotes("接口同步全量备忘"),
    //创建分组
    serverCreateNoteGroup("接口创建备忘分组"),
    //同步全量分组
    serverSyncAllNoteGroups("接口同步备忘分组"),
    //获取指定日程
    serverGetSchedule("接口获取指定日程"),
    //获取指定备忘
    serverGetNote("接口获取指定备忘"),
    //获取指定备忘分组
    serverGetNoteGroup("接口获取指定备忘分组"),
    //删除日程
    serverDeleteSchedule("接口删除日程"),
    //删除备忘
    serverDeleteNote("接口删除备忘"),
    //删除备忘分组
    serverDeleteNoteGroup("接口删除备忘分组"),
    //批量创建日程
    serverBatchCreateSchedule("接口批量创建日程"),
    //批量创建备忘
    serverBatchCreateNote("接口批量创建备忘"),
    //修改日程
    serverUpdateSchedule("接口修改日程"),
    //修改备忘
    serverUpdateNote("接口修改备忘"),
    //修改备忘分组
    serverUpdateNoteGroup("接口修改备忘分组"),
    //清空所有日程
    clearAllSchedules("清空所有日程"),
    //清空所有备忘
    clearAllNotes("清空所有备忘"),
    //清空所有备忘分组
    clearAllNoteGroups("清空所有备忘分组");

    /**
     * 显示名称
     */
    private String displayName;
    /**
     * Enum constructors are implicitly private, so the only instances are the constants above,
     * each with its label set once here.
     */
    Operate(String displayName)
    {
        this.displayName=displayName;
    }
    public String getDisplayName(){
        return displayName;
    }

    /**
     * Returns the Java constant name, so jumpToMain yields "jumpToMain", not its Chinese label.
     */
    public String getName(){
        return name();
    }
}
