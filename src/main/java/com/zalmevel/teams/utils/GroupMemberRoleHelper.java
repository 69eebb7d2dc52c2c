/*
 * Maps an integer group role code to a label string resource, a background color resource, edit
 * and kick permission checks, and a sort rank. Every method is static and keeps no state. Only
 * codes 2, 3, 4 and 5 get a label and a color; any other code falls back to the et_empty string
 * and a transparent color.
 */
package com.zalmevel.teams.utils;

import android.support.annotation.ColorRes;
import android.support.annotation.StringRes;

import com.zalmevel.teams.imlib.R;

public class GroupMemberRoleHelper {
    /**
     * 获取角色标识
     */
    @StringRes
    public static int getTagByRole(int role) {
        // Any code without a case, including 1 and negative values, returns the et_empty resource
        // rather than failing, so the result is always a usable string id.
        switch (role) {
            case 4:
                return R.string.et_group_customer;
            case 2:
                return R.string.et_group_admin;
            case 3:
                return R.string.et_group_host;
            case 5:
                return R.string.et_group_manager;
            default:
                return R.string.et_empty;
        }
    }

    /**
     * 获取角色颜色
     */
    @ColorRes
    public static int getColorByRole(int role) {
        switch (role) {
            case 4:
                return R.color.et_member_role_customer_bg;
            case 2:
                return R.color.et_member_role_admin_bg;
            case 3:
                return R.color.et_member_role_host_bg;
            case 5:
                return R.color.et_member_role_manager_bg;
            default:
                // The framework's transparent color is used as the fallback, so an unknown role
                // draws no tint.
                return android.R.color.transparent;
        }
    }

    /**
     * 判断群角色是否能编辑群名称
     */
    public static boolean canEditGroupName(int role) {
        // Only codes 3 and 2 pass. The announcement and kick checks below accept the same two
        // codes, so a change to who may act usually touches all three.
        return role == 3 || role == 2;
    }

    /**
     * 判断群角色是否能编辑群公告
     */
    public static boolean canEditGroupAnnounce(int role) {
        return role == 3 || role == 2;
    }

    /**
     * 判断群角色是否可踢群成员
     */
    public static boolean canKickGroupMember(int role) {
        return role == 2 || role == 3;
    }

    /**
     * Lower rank sorts first: 3 → 1, 2 → 2, 5 → 3, 4 → 4, 1 → 5, and anything else → 6. Sorting
     * members ascending by this value therefore puts code 3 at the top and unknown codes at the
     * bottom.
     */
    public static int getRoleTypeOrder(int role) {
        switch (role) {
            case 3:
                return 1;
            case 2:
                return 2;
            case 5:
                return 3;
            case 4:
                return 4;
            case 1:
                return 5;
            default:
                return 6;
        }
    }

}
