package com.zalmevel.teams.domain.mapper;

import com.zalmevel.teams.domain.UiDeviceInfo;
import com.zalmevel.teams.domain.UiUserStatus;
import com.zalmevel.teams.imlib.module.UserStatus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the IM server's status records (one per user and device type) into one status per user
 * with the list of its devices, in the order the users first appear.
 */
public class UserStatusMapper {

    public List<UiUserStatus> transformUserStatus(List<? extends UserStatus> list) {
        Map<Object, UiUserStatus> byUser = new LinkedHashMap<>();
        if (list != null) {
            for (UserStatus status : list) {
                if (status == null || status.getUser() == null) {
                    continue;
                }
                UiUserStatus ui = byUser.get(status.getUser());
                if (ui == null) {
                    ui = new UiUserStatus();
                    ui.setUser(status.getUser());
                    ui.setDeviceInfoList(new ArrayList<UiDeviceInfo>());
                    byUser.put(status.getUser(), ui);
                }
                ui.getDeviceInfoList().add(new UiDeviceInfo(status.getStatus(), status.getDev_type()));
            }
        }
        return new ArrayList<>(byUser.values());
    }
}
