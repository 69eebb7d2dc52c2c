/*
 * Wraps one BeForceLogoutInfo in a public final field fixed at construction; a null argument is
 * stored as is.
 */
package com.zalmevel.teams.event;

import com.zalmevel.teams.domain.BeForceLogoutInfo;

/**
 * 设备登录事件
 */
public class LoginWarningEvent {

    public final BeForceLogoutInfo beForceLogoutInfo;

    public LoginWarningEvent(BeForceLogoutInfo beForceLogoutInfo) {
        this.beForceLogoutInfo = beForceLogoutInfo;
    }
}
