package com.zalmevel.teams.activity;

/**
 * The customer advanced search under the name the customer search names: the screen is
 * AdvancedSearchActivity.
 */
public class AdvanceSearchCustomerActivity extends AdvancedSearchActivity {
}
