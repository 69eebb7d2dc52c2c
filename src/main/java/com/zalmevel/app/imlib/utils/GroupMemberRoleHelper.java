/*
 * Maps the integer member role codes (2, 3, 4, 5) to a localized tag label, color resource ids and
 * a sort rank, and derives edit and kick permissions from them. It also scans member lists for the
 * host and the admins, and diffs two admin lists into additions and removals. Every method is
 * static and keeps no state. Role 3 is treated as host and role 2 as admin throughout, and only
 * these two roles count as privileged.
 */
package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;

import com.zalmevel.app.imlib.domain.GroupInfo;
import com.zalmevel.app.imlib.domain.GroupMember;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Description: 群成员角色相关信息的通用封装
 */
public class GroupMemberRoleHelper {

    /**
     * 获取群成员角色名称
     *
     * @param role 角色(2 管理员 3 群主 4 客户 5 负责人)
     * @return 角色tag
     */
    public static String getTagByRole(int role) {
        // Any code outside 2–5, including 1, yields an empty string rather than a localized label.
        switch (role) {
            case 2:
                return LanguageUtil.getTextFromId("57300", "管理员");
            case 3:
                return LanguageUtil.getTextFromId("57301", "群主");
            case 4:
                return LanguageUtil.getTextFromId("68275", "客户");
            case 5:
                return LanguageUtil.getTextFromId("68276", "负责人");
            default:
                return "";
        }
    }

    /**
     * 获取群成员角色tag的背景色
     *
     * @param role 角色(2 管理员 3 群主 4 客户 5 负责人)
     * @return 不同的颜色id
     */
    public static int getColorByRole(int role) {
        // Unknown codes fall back to the platform's transparent color, so the tag background is
        // not painted.
        switch (role) {
            case 2:
                return com.zalmevel.app.imlib.R.color.et_member_role_admin_bg;
            case 3:
                return com.zalmevel.app.imlib.R.color.et_member_role_host_bg;
            case 4:
                return com.zalmevel.app.imlib.R.color.et_member_role_customer_bg;
            case 5:
                return com.zalmevel.app.imlib.R.color.et_member_role_manager_bg;
            default:
                return android.R.color.transparent;
        }
    }

    /**
     * 获取群成员角色tag的文字色
     *
     * @param role 角色(2 管理员 3 群主 4 客户 5 负责人)
     * @return 不同的颜色id
     */
    public static int getTextColorByRole(int role) {
        // The same role-to-resource mapping as the background lookup, using the text color set;
        // unknown codes get transparent.
        switch (role) {
            case 2:
                return com.zalmevel.app.imlib.R.color.et_admin_text;
            case 3:
                return com.zalmevel.app.imlib.R.color.et_host_text;
            case 4:
                return com.zalmevel.app.imlib.R.color.et_customer_text;
            case 5:
                return com.zalmevel.app.imlib.R.color.et_manager_text;
            default:
                return android.R.color.transparent;
        }
    }

    /**
     * 获取群成员角色tag的背景色
     *
     * @param role 角色(2 管理员 3 群主 4 客户 5 负责人)
     * @return 不同的颜色id
     */
    public static int getBgColorByRole(int role) {
        // A third color set, distinct from the tag background ids above; unknown codes again get
        // transparent.
        switch (role) {
            case 2:
                return com.zalmevel.app.imlib.R.color.et_admin_bg;
            case 3:
                return com.zalmevel.app.imlib.R.color.et_host_bg;
            case 4:
                return com.zalmevel.app.imlib.R.color.et_customer_bg;
            case 5:
                return com.zalmevel.app.imlib.R.color.et_manager_bg;
            default:
                return android.R.color.transparent;
        }
    }

    /************ 权限判断部分 **************/
    public static boolean canEditGroupAvatar(GroupInfo group) {
        // When groupManageModify is true, only host or admin may edit; otherwise any member may.
        // For example, roleType 4 gives false with the flag set and true with it cleared. The
        // group must be non-null.
        if (group.groupManageModify) {
            return isGroupHostOrAdmin(group.roleType);
        } else {
            return true;
        }
    }

    /**
     * Uses the same rule as the avatar check.
     */
    public static boolean canEditGroupName(GroupInfo group) {
        if (group.groupManageModify) {
            return isGroupHostOrAdmin(group.roleType);
        } else {
            return true;
        }
    }

    /**
     * Uses the same rule as the avatar check.
     */
    public static boolean canEditGroupAnnounce(GroupInfo group) {
        if (group.groupManageModify) {
            return isGroupHostOrAdmin(group.roleType);
        } else {
            return true;
        }
    }

    /**
     * 通过成员列表获取群主名称
     *
     * @param groupMemberList 群成员列表
     * @return 群主名称
     */
    public static String getGroupHostName(List<GroupMember> groupMemberList) {
        // Returns the name of the first role-3 member in list order. A null list, or a list with
        // no host, falls back to the localized "none" text.
        if (groupMemberList != null) {
            for (GroupMember groupMember : groupMemberList) {
                if (groupMember.getRoleType() == 3) {
                    return groupMember.getName();
                }
            }
        }
        return LanguageUtil.getTextFromId("57311", "无");
    }

    /**
     * 通过成员列表获取群管理员名称
     *
     * @param groupMemberList 群成员列表
     * @return 群管理员名称
     */
    public static String getGroupAdminName(List<GroupMember> groupMemberList) {
        // Joins role-2 names with a bare comma in list order; for example, A(2), B(3), C(2) gives
        // "A,C". Once isFist is set after the first append, a comma precedes each later name.
        if (groupMemberList != null) {
            StringBuilder sb = new StringBuilder();
            boolean isFist = false;
            for (GroupMember groupMember : groupMemberList) {
                if (groupMember.getRoleType() == 2) {
                    if (isFist) {
                        sb.append(",");
                    }
                    sb.append(groupMember.getName());
                    isFist = true;
                }
            }

            // An empty result, with no admins or only empty names, gives the localized "not set"
            // text.
            return TextUtils.isEmpty(sb.toString())
                    ? LanguageUtil.getTextFromId("65940", "未设置")
                    : sb.toString();
        }

        return LanguageUtil.getTextFromId("65940", "未设置");
    }

    /**
     * 通过成员列表获取群管理员列表
     *
     * @param groupMemberList 群成员列表
     * @return 群管理员列表
     */
    public static List<GroupMember> getGroupAdminList(List<GroupMember> groupMemberList) {
        // Always returns a new list, which is empty for null input and keeps the original list
        // order.
        List<GroupMember> admins = new ArrayList<>();
        if (groupMemberList != null) {
            for (GroupMember groupMember : groupMemberList) {
                if (groupMember.getRoleType() == 2) {
                    admins.add(groupMember);
                }
            }
        }
        return admins;
    }


    /**
     * 拆分出新增和删除的群管理员
     *
     * @param originAdmins 原有群管理员
     * @param newAdmins    新的群管理员
     */
    public static Map<String, List<GroupMember>> splitAddAndDeleteAdmins(List<GroupMember> originAdmins, List<GroupMember> newAdmins) {
        // Both the "add" and "delete" keys are always present, even when their lists are empty.
        List<GroupMember> add = new ArrayList<>();
        List<GroupMember> delete = new ArrayList<>();
        Map<String, List<GroupMember>> ret = new HashMap<>();
        ret.put("add", add);
        ret.put("delete", delete);
        // With no original admins, every new admin counts as added.
        if (originAdmins == null || originAdmins.size() == 0) {
            if (newAdmins != null && newAdmins.size() > 0) {
                add.addAll(newAdmins);
            }
            return ret;
        }
        if (originAdmins != null && originAdmins.size() > 0) {
            // With no new admins, every original admin counts as deleted.
            if (newAdmins == null || newAdmins.size() == 0) {
                delete.addAll(originAdmins);
                return ret;
            }
        }
        // Two members match only when both cid and uid are equal, compared null-safely. For
        // example, origin {A, B} and new {B, C} give delete [A] and add [C]. Each pass is nested,
        // so the cost is origin size times new size.
        if (originAdmins != null && newAdmins != null) {
            for (GroupMember originAdmin : originAdmins) {
                boolean isEnable = false;
                for (GroupMember newAdmin : newAdmins) {
                    boolean isSame = Objects.equals(originAdmin.getCid(), newAdmin.getCid()) && Objects.equals(originAdmin.getUid(), newAdmin.getUid());
                    if (isSame) {
                        isEnable = true;
                        break;
                    }

                }

                if (!isEnable) {
                    delete.add(originAdmin);
                }
            }

            // Mirrors the pass above: new admins with no match among the originals go to add.
            for (GroupMember newAdmin : newAdmins) {
                boolean isEnable = false;
                for (GroupMember originAdmin : originAdmins) {
                    boolean isSame = Objects.equals(originAdmin.getCid(), newAdmin.getCid()) && Objects.equals(originAdmin.getUid(), newAdmin.getUid());
                    if (isSame) {
                        isEnable = true;
                        break;
                    }

                }

                if (!isEnable) {
                    add.add(newAdmin);
                }
            }


        }

        return ret;
    }

    /**
     * Only host and admin may remove members, the same roles as isGroupHostOrAdmin.
     */
    public static boolean canKickGroupMember(int role) {
        return role == 2 || role == 3;
    }

    /**
     * 获取角色的排序编号
     * 群主 <群管理员 < 负责人 < 客户
     */
    public static int getRoleTypeOrder(int role) {
        // A lower value sorts earlier: 3→1, 2→2, 5→3, 4→4, 1→5, and any other code→6.
        switch (role) {
            case 1:
                return 5;
            case 2:
                return 2;
            case 3:
                return 1;
            case 4:
                return 4;
            case 5:
                return 3;
            default:
                return 6;
        }
    }

    public static boolean isGroupAdmin(int role) {
        return role == 2;
    }

    public static boolean isGroupHost(int role) {
        return role == 3;
    }

    public static boolean isGroupHostOrAdmin(int role) {
        return role == 2 || role == 3;
    }

}
