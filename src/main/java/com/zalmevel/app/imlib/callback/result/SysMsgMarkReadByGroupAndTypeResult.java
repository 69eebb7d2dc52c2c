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
public class SysMsgMarkReadByGroupAndTypeResult extends com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByGroupAndTypeResult {

    public SysMsgMarkReadByGroupAndTypeResult(long groupId, int count, List<Integer> typeList) {
        super(groupId, count, typeList);
    }

    protected SysMsgMarkReadByGroupAndTypeResult(Parcel in) {
        super(in);
    }

    public static final Creator<SysMsgMarkReadByGroupAndTypeResult> CREATOR = new Creator<SysMsgMarkReadByGroupAndTypeResult>() {
        @Override
        public SysMsgMarkReadByGroupAndTypeResult createFromParcel(Parcel in) {
            return new SysMsgMarkReadByGroupAndTypeResult(in);
        }

        @Override
        public SysMsgMarkReadByGroupAndTypeResult[] newArray(int size) {
            return new SysMsgMarkReadByGroupAndTypeResult[size];
        }
    };
}
