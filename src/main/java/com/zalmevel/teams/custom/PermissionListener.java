/*
 * Single callback that delivers a PermissionType with a boolean result.
 */
package com.zalmevel.teams.custom;

import com.zalmevel.teams.model.PermissionType;

public interface PermissionListener {
     void onPermissionAllowed(PermissionType type, boolean result);
}
