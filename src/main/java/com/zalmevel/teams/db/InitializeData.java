/*
 * Seeds the voice command and voice action tables with fixed name and id pairs. Each method checks
 * its table's row count first. It inserts its whole list through its DAO only when that table is
 * empty, so repeated calls add no duplicates. A table that already holds any rows, even only some
 * of these, is left as it is.
 */
package com.zalmevel.teams.db;

import android.content.Context;

import com.zalmevel.teams.model.VoiceActionInfo;
import com.zalmevel.teams.model.VoiceCmdInfo;

import java.util.ArrayList;

public class InitializeData {

    /**
     * Builds ten commands with ids 1 to 10 in list order, each id paired with the name set just
     * before it.
     */
    public static void InitializeVoiceCmdTable(Context context) {
        VoiceCmdDao dao = new VoiceCmdDao(context);
        if (dao.getCount() == 0) {
            ArrayList<VoiceCmdInfo> values = new ArrayList<VoiceCmdInfo>();
            VoiceCmdInfo value0 = new VoiceCmdInfo();
            value0.setName("工作箱");
            value0.setCmdId(1);
            values.add(value0);
            VoiceCmdInfo value1 = new VoiceCmdInfo();
            value1.setName("任务");
            value1.setCmdId(2);
            values.add(value1);
            VoiceCmdInfo value2 = new VoiceCmdInfo();
            value2.setName("备忘");
            value2.setCmdId(3);
            values.add(value2);
            VoiceCmdInfo value3 = new VoiceCmdInfo();
            value3.setName("关注");
            value3.setCmdId(4);
            values.add(value3);
            VoiceCmdInfo value4 = new VoiceCmdInfo();
            value4.setName("通讯录");
            value4.setCmdId(5);
            values.add(value4);
            VoiceCmdInfo value5 = new VoiceCmdInfo();
            value5.setName("微信");
            value5.setCmdId(6);
            values.add(value5);
            VoiceCmdInfo value6 = new VoiceCmdInfo();
            value6.setName("电话");
            value6.setCmdId(7);
            values.add(value6);
            VoiceCmdInfo value7 = new VoiceCmdInfo();
            value7.setName("反馈");
            value7.setCmdId(8);
            values.add(value7);
            VoiceCmdInfo value8 = new VoiceCmdInfo();
            value8.setName("最新事项");
            value8.setCmdId(9);
            values.add(value8);
            VoiceCmdInfo value9 = new VoiceCmdInfo();
            value9.setName("短信");
            value9.setCmdId(10);
            values.add(value9);
            // The full list of ten goes to VoiceCmdDao.insert in a single call.
            dao.insert(values);
        }
    }

    /**
     * Builds six actions with ids 1 to 6. Actions and commands are counted and seeded separately,
     * so either method can run without the other.
     */
    public static void InitializeVoiceActionTable(Context context) {
        VoiceActionDao dao = new VoiceActionDao(context);
        if (dao.getCount() == 0) {
            ArrayList<VoiceActionInfo> values = new ArrayList<VoiceActionInfo>();
            VoiceActionInfo value0 = new VoiceActionInfo();
            value0.setActionId(1);
            value0.setName("打电话");
            values.add(value0);
            VoiceActionInfo value1 = new VoiceActionInfo();
            value1.setActionId(2);
            value1.setName("发消息");
            values.add(value1);
            VoiceActionInfo value2 = new VoiceActionInfo();
            value2.setActionId(3);
            value2.setName("分配");
            values.add(value2);
            VoiceActionInfo value3 = new VoiceActionInfo();
            value3.setActionId(4);
            value3.setName("查看");
            values.add(value3);
            VoiceActionInfo value4 = new VoiceActionInfo();
            value4.setActionId(5);
            value4.setName("新建");
            values.add(value4);
            VoiceActionInfo value5 = new VoiceActionInfo();
            value5.setActionId(6);
            value5.setName("发短信");
            values.add(value5);
            // The six actions are inserted together, only on the empty-table path checked above.
            dao.insert(values);
        }
    }

}
