package com.zalmevel.app.imkit.audio;

/**
 * Follows the playing of one voice file (the listener of com.zalmevel.teams.imkit.audio).
 */
public interface IAudioPlayListener extends com.zalmevel.teams.imkit.audio.IAudioPlayListener {
}
