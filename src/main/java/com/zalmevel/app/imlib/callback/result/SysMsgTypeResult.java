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
public class SysMsgTypeResult extends com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult {

    public SysMsgTypeResult(Group group, List<Long> types) {
        super(group, types);
    }

    public SysMsgTypeResult(Group group, List<Long> types, List<SysType> allTypes) {
        super(group, types, allTypes);
    }

    protected SysMsgTypeResult(Parcel in) {
        super(in);
    }

    public static final Creator<SysMsgTypeResult> CREATOR = new Creator<SysMsgTypeResult>() {
        @Override
        public SysMsgTypeResult createFromParcel(Parcel in) {
            return new SysMsgTypeResult(in);
        }

        @Override
        public SysMsgTypeResult[] newArray(int size) {
            return new SysMsgTypeResult[size];
        }
    };
}
