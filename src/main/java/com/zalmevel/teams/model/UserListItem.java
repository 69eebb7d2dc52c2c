/*
 * Holds one person row for contact and member lists and keeps such rows in a fixed order. Two
 * static converters build rows from employee records or group members through the private
 * constructor, then sort the new list with COMPARATOR. The comparator groups rows by index, with
 * "@" first and "#" last, and orders each group by pinyin. Every instance reads the current cid
 * from SharedPreferencesUtil when it is built; the helper row and group-member rows then overwrite
 * it. Equality and hashing use only id.
 */
package com.zalmevel.teams.model;

import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserListItem {
    /**
     * Shared by sort() and both converters. Worked cases: indexes "@" and "A" give -1, "A" and "#"
     * give -1, and "#" and "@" give 1. Two other differing letters fall through to String order,
     * and equal indexes go on to pinyin.
     */
    public static Comparator<UserListItem> COMPARATOR = new Comparator<UserListItem>() {
        @Override
        public int compare(UserListItem o1, UserListItem o2) {
            boolean sameIndex = TextUtils.equals(o1.index, o2.index);
            // Applies only when the indexes differ. "@" on the left or "#" on the right puts the
            // left row first, which pins "@" to the top and "#" to the bottom whatever the other
            // index is.
            if (!sameIndex && ("@".equals(o1.index) || "#".equals(o2.index))) {
                return -1;
            } else if (!sameIndex && ("#".equals(o1.index) || "@".equals(o2.index))) {
                return 1;
            }

            // The index must be non-null by now, or compareTo throws a NullPointerException. A
            // null pinyin (index "#") sorts before the others of its index.
            int i = o1.index.compareTo(o2.index);
            if (i != 0) {
                return i;
            }
            if (o1.pinyin == null || o2.pinyin == null) {
                // Two null pinyins tie, and since Collections.sort is stable such rows keep their
                // input order.
                return o1.pinyin == null ? (o2.pinyin == null ? 0 : -1) : 1;
            }

            // Plain String order by char value, case-sensitive, so "li" sorts before "liu" because
            // a prefix comes first.
            return o1.pinyin.compareTo(o2.pinyin);
        }
    };

    /**
     * Final, and the only field that equals and hashCode read, so rows with the same id count as
     * one in sets and maps even when their names or avatars differ.
     */
    public final String id; // id
    public String pinyin; // 拼音
    public String index; // 索引
    public String userName; // 普通用户名
    public String abbr; // 缩写
    public String avatar; // 头像链接
    public String phone; // 电话
    public String department; // 部门
    public String position; // 职位
    public String cid;

    public boolean isPartDeparment;    //是否是兼职部门
    public EmployeeInfo.EmployeeStatus employeeStatus; // 在职状态

    public UserListItem(String id) {
        this.id = id;
        this.cid = SharedPreferencesUtil.getImCid();
    }

    private UserListItem(String id, String pinyin, String index, String userName, String abbr,
            String avatar, String phone, String department, String position,
            EmployeeInfo.EmployeeStatus employeeStatus) {
        this.id = id;
        this.cid = SharedPreferencesUtil.getImCid();
        this.pinyin = pinyin;
        this.index = index;
        this.userName = userName;
        this.abbr = abbr;
        this.avatar = avatar;
        this.phone = phone;
        this.department = department;
        this.position = position;
        this.employeeStatus = employeeStatus;
    }

    /**
     * Builds a new fixed row on each call. Its cid is set equal to its id, replacing the
     * preference value read by the constructor, and index "#" puts it in the last group under
     * COMPARATOR.
     */
    public static UserListItem getEteamsHelperItem() {
        UserListItem helper = new UserListItem("10000");
        helper.cid = "10000";
        helper.pinyin = "eteamsxiaozhushou";
        helper.index = "#";
        helper.userName = ResourcesUtils.getString(R.string.system_chat_name);
        helper.abbr = "exzs";
        helper.avatar = "http://cdn.vendor.example/app/img/logo/logo-72.png";
        helper.employeeStatus = EmployeeInfo.EmployeeStatus.normal;
        return helper;
    }

    public static List<UserListItem> transformEmployeeList(List<EmployeeInfo> employeeInfoList) {
        List<UserListItem> userListItemList = new ArrayList<>();
        for (EmployeeInfo employeeInfo : employeeInfoList) {
            // 部门
            String department = "";
            com.zalmevel.teams.model.Department dept = employeeInfo.getDepartment();
            if (dept != null)
                department = dept.getName();

            // 职位
            String position = "";
            com.zalmevel.teams.model.Department depart = employeeInfo.getPosition();
            if (depart != null)
                position = depart.getName();

            // 员工的在职状态
            EmployeeInfo.EmployeeStatus status = null;
            // valueOf throws for null and for a string that names no constant; the row then keeps
            // a null employeeStatus instead of failing the whole list.
            try {
                status = EmployeeInfo.EmployeeStatus.valueOf(employeeInfo.getStatus());
            } catch (Exception e) {
                // do nothing
            }
            String avatar = FrescoView
                    .getPidByNumber(employeeInfo.getAvatar(), 4);
            // Only a non-empty result is turned into a URL by getNoAuthOriginUrl; an empty or null
            // result is stored as it is.
            if (!TextUtils.isEmpty(avatar)) {
                avatar = APIConst.getNoAuthOriginUrl(avatar);
            }
            // getName may return null, so department and position are checked again here so that
            // "" is stored instead of null.
            UserListItem user = new UserListItem(employeeInfo.getId(), employeeInfo.getPinyin(),
                    EmployeeInfo.getPinyinIndex(employeeInfo.getPinyin()),
                    employeeInfo.getUsername(),
                    employeeInfo.getLogogram(),
                    avatar,
                    employeeInfo.getMobile(),
                    department != null ? department : "",
                    position != null ? position : "",
                    status);

            userListItemList.add(user);
        }
        sort(userListItemList);
        return userListItemList;
    }

    public static List<UserListItem> transformGroupMemberList(List<GroupMember> groupMemberList) {
        List<UserListItem> userListItemList = new ArrayList<>();
        for (GroupMember employeeInfo : groupMemberList) {
            Uri uri = employeeInfo.getPortraitUri();
            // Group members carry no abbreviation, phone, department or position. abbr reuses the
            // pinyin, the other three are empty, and every member is marked normal.
            UserListItem user = new UserListItem(employeeInfo.getUid(), employeeInfo.getPinyin(),
                    EmployeeInfo.getPinyinIndex(employeeInfo.getPinyin()),
                    employeeInfo.getName(),
                    employeeInfo.getPinyin(),
                    uri == null ? null : uri.toString(),
                    "",
                    "",
                    "",
                    EmployeeInfo.EmployeeStatus.normal);
            // Replaces the cid that the constructor read from preferences with the member's own
            // cid.
            user.cid = employeeInfo.getCid();
            userListItemList.add(user);
        }
        sort(userListItemList);
        return userListItemList;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserListItem && id.equals(((UserListItem) o).id);
    }

    @Override
    public int hashCode() {
        return this.id == null ? -1 : this.id.hashCode();
    }

    @Override
    public String toString() {
        return "userName: " + userName + ", id: " + id + ", index: " + index;
    }

    public boolean isPartDeparment() {
        return isPartDeparment;
    }

    public void setPartDeparment(boolean partDeparment) {
        isPartDeparment = partDeparment;
    }

    /**
     * Sorts the caller's list in place rather than returning a copy.
     */
    public static void sort(List<UserListItem> userList) {
        Collections.sort(userList, COMPARATOR);
    }
}
