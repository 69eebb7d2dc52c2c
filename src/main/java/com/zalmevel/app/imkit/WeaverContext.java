package com.zalmevel.app.imkit;

import com.zalmevel.app.imkit.keyboard.interfaces.RecordListener;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.SysInfo;

/**
 * What the IM kit knows about the chat on screen: its target, the system-message list shown
 * (SysInfo) and the voice record listener of its keyboard. The screen that shows a chat sets them,
 * the message views and voice buttons read them.
 */
public class WeaverContext {

    private static ChatTarget currentChatTarget;
    private static SysInfo currentSysInfo;
    private static RecordListener currentRecordListener;

    public static ChatTarget getCurrentChatTarget() {
        return currentChatTarget;
    }

    public static void setCurrentChatTarget(ChatTarget chatTarget) {
        currentChatTarget = chatTarget;
    }

    public static SysInfo getCurrentSysInfo() {
        return currentSysInfo;
    }

    public static void setCurrentSysInfo(SysInfo sysInfo) {
        currentSysInfo = sysInfo;
    }

    public static RecordListener getCurrentRecordListener() {
        return currentRecordListener;
    }

    public static void setCurrentRecordListener(RecordListener recordListener) {
        currentRecordListener = recordListener;
    }
}
