/*
 * Converts employee records into list rows for the search screen. filterEmployeeList keeps only
 * the employees that contain the keyword in one of seven fields, labels each with the first field
 * that matched and returns them grouped by field. transformEmployeeList maps every employee to a
 * row holding only id and name.
 */
package com.zalmevel.teams.search;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.model.EmployeeInfo;

import java.util.ArrayList;
import java.util.List;

class SearchResultItem {
    /**
     * id is what a tapped row passes on; text is the row title, the employee's name.
     */
    final String id;
    final String text;

    /**
     * section is the group label shown as a header, and subText is the matched field value that
     * gets highlighted; keyword records the query that produced the row.
     */
    public String subText;
    public String section;
    public String keyword;

    private SearchResultItem(String id, String text) {
        this.id = id;
        this.text = text;
    }

    static List<SearchResultItem> transformEmployeeList(List<EmployeeInfo> employeeInfoList) {
        List<SearchResultItem> searchResultItems = new ArrayList<>();
        for (EmployeeInfo employeeInfo : employeeInfoList) {
            // section and subText stay null on rows built here.
            SearchResultItem searchResultItem = new SearchResultItem(employeeInfo.getId(), employeeInfo.getName());
            searchResultItems.add(searchResultItem);
        }
        return searchResultItems;
    }

    /**
     * Fields are tried in a fixed order (logogram, name, pinyin, mobile, email, department name,
     * job number) with a case-insensitive contains. The first hit wins and continue skips the
     * rest, so each employee appears at most once and employees matching nothing are dropped.
     * Example: keyword 'LI' against logogram 'lw' and name 'Li Wei' misses the logogram and lands
     * in the name section with subText 'Li Wei'. An empty keyword matches the first non-empty
     * field.
     */
    static List<SearchResultItem> filterEmployeeList(List<EmployeeInfo> employeeInfoList, String keyword) {
        // Section labels come from the application context's string resources.
        Context context = ETeamsApplication.getInstance();

        List<SearchResultItem> searchResultItems = new ArrayList<>();

        // One bucket per field, concatenated at the end in the same order as the checks.
        List<SearchResultItem> simpleSpellList = new ArrayList<>();
        List<SearchResultItem> nameList = new ArrayList<>();
        List<SearchResultItem> pinyinList = new ArrayList<>();
        List<SearchResultItem> mobileList = new ArrayList<>();
        List<SearchResultItem> emailList = new ArrayList<>();
        List<SearchResultItem> departmentList = new ArrayList<>();
        List<SearchResultItem> jobNumList = new ArrayList<>();

        for (EmployeeInfo employeeInfo : employeeInfoList) {
            SearchResultItem searchResultItem = new SearchResultItem(employeeInfo.getId(), employeeInfo.getName());
            searchResultItem.keyword = keyword;

            String simpleSpell = employeeInfo.getLogogram();
            if (!TextUtils.isEmpty(simpleSpell) && simpleSpell.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.simple_spell);
                searchResultItem.subText = simpleSpell;
                simpleSpellList.add(searchResultItem);
                continue;
            }

            String name = employeeInfo.getName();
            if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.register_name);
                searchResultItem.subText = name;
                nameList.add(searchResultItem);
                continue;
            }

            String pinyin = employeeInfo.getPinyin();
            if (!TextUtils.isEmpty(pinyin) && pinyin.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.str_pinyin);
                searchResultItem.subText = pinyin;
                pinyinList.add(searchResultItem);
                continue;
            }

            String mobile = employeeInfo.getMobile();
            if (!TextUtils.isEmpty(mobile) && mobile.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.str_telephone);
                searchResultItem.subText = mobile;
                mobileList.add(searchResultItem);
                continue;
            }

            String email = employeeInfo.getEmail();
            if (!TextUtils.isEmpty(email) && email.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.email_box);
                searchResultItem.subText = email;
                emailList.add(searchResultItem);
                continue;
            }

            // A missing department becomes an empty string, which the isEmpty check then skips.
            String department = employeeInfo.getDepartment() != null ? employeeInfo.getDepartment().getName() : "";
            if (!TextUtils.isEmpty(department) && department.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.str_depatment);
                searchResultItem.subText = department;
                departmentList.add(searchResultItem);
                continue;
            }

            String jobNum = employeeInfo.getJobNum();
            // This is the last check, so no continue is needed.
            if (!TextUtils.isEmpty(jobNum) && jobNum.toLowerCase().contains(keyword.toLowerCase())) {
                searchResultItem.section = context.getString(R.string.str_job_num);
                searchResultItem.subText = jobNum;
                jobNumList.add(searchResultItem);
            }
        }

        // The concatenation order sets the section order on screen, and it keeps rows sharing a
        // section adjacent, which the adapter's one-header-per-group logic relies on.
        searchResultItems.addAll(simpleSpellList);
        searchResultItems.addAll(nameList);
        searchResultItems.addAll(pinyinList);
        searchResultItems.addAll(mobileList);
        searchResultItems.addAll(emailList);
        searchResultItems.addAll(departmentList);
        searchResultItems.addAll(jobNumList);

        return searchResultItems;
    }
}
