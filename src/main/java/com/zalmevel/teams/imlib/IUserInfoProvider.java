/*
 * Declares a lookup that maps a list of User values or subtypes to their UserDetail records.
 */
package com.zalmevel.teams.imlib;

import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.List;

public interface IUserInfoProvider {
    <T extends User> List<UserDetail> getUserInfo(List<T> uids);
}
