package com.zalmevel.app.imlib.callback;

/**
 * Handed to the create-group settings screen (ImLibService.jumpToCreateGroupSetting); the screen
 * reports the created group through it.
 */
public interface CreateGroupSettingCallback {
}
