package com.zalmevel.teams.activity;

/**
 * The organisation picker under the name its callers start: the screen is
 * OrganizationalSetOrSelectActivityNew, which reads the same extras (TITLE, SINGLE_CHOICE,
 * CANEDIT, USER_IDS, EXTRA_IS_SETTING, EXTRA_IS_USER_SELECTED, EXTRA_IS_DEPARTMENT_SELECTED).
 */
public class OrganizationalSetOrSelectActivity extends OrganizationalSetOrSelectActivityNew {
}
