package com.zalmevel.app.imkit.constants;

/**
 * The broadcast actions and extras of the IM kit (those of com.zalmevel.teams.imkit.constants),
 * with the one the reply view sends when a reply was read.
 */
public class IntentActions extends com.zalmevel.teams.imkit.constants.IntentActions {

    public static final String ACTION_FRESH_REPLY_READ = "com.zalmevel.teams.ACTION_FRESH_REPLY_READ";
}
