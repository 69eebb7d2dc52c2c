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
public class SysMsgMarkReadByMsgIdsResult extends com.zalmevel.teams.imlib.callback.result.SysMsgMarkReadByMsgIdsResult {

    public SysMsgMarkReadByMsgIdsResult() {
        super();
    }

    protected SysMsgMarkReadByMsgIdsResult(Parcel in) {
        super(in);
    }

    public static final Creator<SysMsgMarkReadByMsgIdsResult> CREATOR = new Creator<SysMsgMarkReadByMsgIdsResult>() {
        @Override
        public SysMsgMarkReadByMsgIdsResult createFromParcel(Parcel in) {
            return new SysMsgMarkReadByMsgIdsResult(in);
        }

        @Override
        public SysMsgMarkReadByMsgIdsResult[] newArray(int size) {
            return new SysMsgMarkReadByMsgIdsResult[size];
        }
    };
}
