/*
 * Gathers people that can be called, from employee records and, on request, from the device's
 * system contacts, into one CalleeEntity list, then keeps only those whose name matches any input.
 * searchPeopleByPinyin loads both sources, converts each record through transformEmployeeInfo or
 * transformContactEntity, and hands the combined list to filterCalleeEntityByPinyin. That filter
 * turns each name into a string with PinyinUtils.getPingYin and tests it against each input with
 * pinyinFuzzyMatching.
 */
package com.zalmevel.teams.model;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.common.ContactsRetrieve;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.util.PinyinUtils;

import java.util.ArrayList;
import java.util.List;

public class CalleeEntity {

    /**
     * Values for type, telling which source a callee was built from.
     */
    public static final int TYPE_FROM_SYSTEM = 0;
    public static final int TYPE_FROM_ETEAMS = 1;

    public String name;
    public String id;
    public List<String> mobileList;
    public List<String> telephoneList;
    public int type;

    /**
     * Private, so instances come only from the two transform methods; id is left null here and is
     * set only for employee records.
     */
    private CalleeEntity(String name, List<String> mobileList, List<String> telephoneList, int type) {
        this.name = name;
        this.mobileList = mobileList;
        this.telephoneList = telephoneList;
        this.type = type;
    }

    public static List<CalleeEntity> searchPeopleByPinyin(Context context, List<String> inputns, boolean includeSystemContacts) {
        List<CalleeEntity> allCallees = new ArrayList<>();
        // eteams contacts
        List<EmployeeInfo> employeeInfos = EmployeeManage.getInstance(context).loadAllUsers();
        for (EmployeeInfo employeeInfo : employeeInfos) {
            allCallees.add(transformEmployeeInfo(employeeInfo));
        }
        // Employees are added first, and the filter keeps list order, so matching employees come
        // before matching system contacts in the result.
        if (includeSystemContacts) {
            // System Contacts
            List<ContactsRetrieve.ContactEntity> contactEntities = ContactsRetrieve.getAllSystemContacts(context, false);
            for (ContactsRetrieve.ContactEntity contactEntity : contactEntities) {
                allCallees.add(transformContactEntity(contactEntity));
            }
        }
        return filterCalleeEntityByPinyin(allCallees, inputns);
    }

    private static List<CalleeEntity> filterCalleeEntityByPinyin(List<CalleeEntity> callees, List<String> inputs) {
        List<CalleeEntity> result = new ArrayList<>();
        if (!callees.isEmpty()) {
            for (CalleeEntity callee : callees) {
                String name = callee.name;
                // Callees with an empty name are skipped, and an empty inputs list yields an empty
                // result.
                if (TextUtils.isEmpty(name) || inputs.isEmpty()) {
                    continue;
                }
                for (String input : inputs) {
                    String pinyin = PinyinUtils.getPingYin(name);
                    if (pinyinFuzzyMatching(pinyin, input)) {
                        result.add(callee);
                        // Stop at the first matching input so a callee is added once even when
                        // several inputs match.
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static CalleeEntity transformEmployeeInfo(EmployeeInfo employeeInfo) {
        List<String> mobileList = new ArrayList();
        List<String> telephoneList = new ArrayList();
        if (!TextUtils.isEmpty(employeeInfo.getMobile())) {
            mobileList.add(employeeInfo.getMobile());
        }
        if (!TextUtils.isEmpty(employeeInfo.getTelephone())) {
            telephoneList.add(employeeInfo.getTelephone());
        }
        CalleeEntity callee = new CalleeEntity(employeeInfo.getUsername(), mobileList, telephoneList, TYPE_FROM_ETEAMS);
        callee.id = employeeInfo.getId();
        return callee;
    }

    private static CalleeEntity transformContactEntity(ContactsRetrieve.ContactEntity contactsEntity) {
        CalleeEntity callee = new CalleeEntity(contactsEntity.getUserName(), contactsEntity.getMobiles(), contactsEntity.getTelePhones(), TYPE_FROM_SYSTEM);
        return callee;
    }

    // true if the longest common substring of the two strings is longer than 5 characters
    private static boolean pinyinFuzzyMatching(String str1, String str2) {
        if (str1.length() > str2.length()) {
            String swap = str2;
            str2 = str1;
            str1 = swap;
        }
        // Tries substring lengths from longest to shortest, so the first hit is the longest common
        // substring; if the shorter string is empty the loop never runs and false is returned.
        // Example: "zhangsan" against "zhangs" swaps so str1 is "zhangs", and at i = 6 the whole
        // of it is found, so 6 > 5 gives true; against "zhang" the best is 5, so false.
        for (int i = str1.length(); i > 0; i--) {
            int j = 0;
            for (; j < str1.length() - i + 1; j++) {
                String temp = str1.substring(j, j + i);
                if (str2.contains(temp)) {
                    int result = str1.substring(j, j + i).length();
                    return result > 5;
                }
            }
        }
        return false;
    }
}
