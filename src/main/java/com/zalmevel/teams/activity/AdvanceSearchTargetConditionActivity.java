package com.zalmevel.teams.activity;

/**
 * The project (mainline) advanced search, opened from the project search: its condition page is
 * AdvanceSearchTargetActivity.
 */
public class AdvanceSearchTargetConditionActivity extends AdvanceSearchTargetActivity {
}
