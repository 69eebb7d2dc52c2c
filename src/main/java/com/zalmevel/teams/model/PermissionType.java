/*
 * Maps a permission category to the Android manifest permission strings to request together:
 * location yields both coarse and fine, and camera yields one.
 */
package com.zalmevel.teams.model;

import android.Manifest;

public enum PermissionType {
    location,
    camera,
    ;

    //获取不同权限代码
    public static String[] getPermissionsFromType(PermissionType type) {
        // A null type throws NullPointerException here, as switching on a null enum does.
        switch (type) {
            case location:
                return new String[]{
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};
            case camera:
                return new String[]{Manifest.permission.CAMERA};
        }
        // Every current constant returns inside the switch, so null is reached only by a constant
        // that has no case.
        return null;
    }
}
