/*
 * Describes one user search by phone, email or account, each optionally scoped by corpName. The
 * private constructor leaves the three static factories as the only way in. Each factory sets flag
 * and fills just its own key, so the other two keys stay null.
 */
package com.zalmevel.teams.domain;

public class SearchUserFilter {
    // 0: phone, 1: email, 2: account
    private int flag;
    private String phone;
    private String email;
    private String account;
    private String corpName;

    private SearchUserFilter() {
    }

    public int getFlag() {
        return flag;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAccount() {
        return account;
    }

    public String getCorpName() {
        return corpName;
    }

    /**
     * Flag 0 pairs with phone; corpName is stored even when null.
     */
    public static SearchUserFilter filterPhone(String phone, String corpName) {
        SearchUserFilter filter = new SearchUserFilter();
        filter.flag = 0;
        filter.phone = phone;
        filter.corpName = corpName;
        return filter;
    }

    public static SearchUserFilter filterEmail(String email, String corpName) {
        SearchUserFilter filter = new SearchUserFilter();
        filter.flag = 1;
        filter.email = email;
        filter.corpName = corpName;
        return filter;
    }

    public static SearchUserFilter filterAccount(String account, String corpName) {
        SearchUserFilter filter = new SearchUserFilter();
        filter.flag = 2;
        filter.account = account;
        filter.corpName = corpName;
        return filter;
    }
}
