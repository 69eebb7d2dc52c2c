package com.zalmevel.app.imkit.audio;

/**
 * The views and result of a voice recording (the listener of com.zalmevel.teams.imkit.audio).
 */
public interface IAudioRecordListener extends com.zalmevel.teams.imkit.audio.IAudioRecordListener {
}
