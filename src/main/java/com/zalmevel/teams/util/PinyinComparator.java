/*
 * Orders EmployeeInfo objects by the pinyin of their usernames, compared with String.compareTo.
 * Any other object type makes the cast throw ClassCastException.
 */
package com.zalmevel.teams.util;

import com.zalmevel.teams.model.EmployeeInfo;

import java.util.Comparator;

/**
 * 按用户名拼音排序的比较器
 */
public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o, Object t1) {
        EmployeeInfo employeeInfo1 = (EmployeeInfo) o;
        EmployeeInfo employeeInfo2 = (EmployeeInfo) t1;
        String employeeInfo1PingYin = PinyinUtils.getPingYin(employeeInfo1.getUsername());
        String employeeInfo2PingYin = PinyinUtils.getPingYin(employeeInfo2.getUsername());
        return employeeInfo1PingYin.compareTo(employeeInfo2PingYin);
    }
}
