package com.zalmevel.teams.activity;

/**
 * The items related to a contact record being written ("EXTRA_RELEVANCE_OBJECTS", editable by
 * "EXTRA_PERMISSION"): the same screen as ModifyRelevanceActivity, which returns the list under
 * the same key.
 */
public class PublicRelateActivity extends ModifyRelevanceActivity {
}
