package com.zalmevel.teams.activity;

/**
 * Invite colleagues, under the name OpenIntentUtilty.openInvitationActivity starts: the screen is
 * InvitationActivity.
 */
public class InviteActivity extends InvitationActivity {
}
