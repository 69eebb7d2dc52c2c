package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;

import com.zalmevel.teams.imlib.callback.result.GroupCount;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.SysType;

import java.util.List;

/**
 * The app version of the IM library names this result here; it is the same result that the teams
 * version holds in com.zalmevel.teams.imlib.callback.result.
 */
public class SysMsgMarkReadByTaskIdResult extends com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByTaskIdResult {

    public SysMsgMarkReadByTaskIdResult(String taskId, List<GroupCount> groupCountList) {
        super(taskId, groupCountList);
    }

    protected SysMsgMarkReadByTaskIdResult(Parcel in) {
        super(in);
    }

    public static final Creator<SysMsgMarkReadByTaskIdResult> CREATOR = new Creator<SysMsgMarkReadByTaskIdResult>() {
        @Override
        public SysMsgMarkReadByTaskIdResult createFromParcel(Parcel in) {
            return new SysMsgMarkReadByTaskIdResult(in);
        }

        @Override
        public SysMsgMarkReadByTaskIdResult[] newArray(int size) {
            return new SysMsgMarkReadByTaskIdResult[size];
        }
    };
}
