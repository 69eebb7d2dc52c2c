/*
 * Bit-flag constants for switching features on or off. Each constant is a distinct single bit, so
 * several can be combined with | into one int and tested with &. With SOURCE retention the
 * annotation itself does not survive compilation.
 */
package com.zalmevel.app.imlib.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FunctionSwitchOnOff {
    /**
     * For example, GROUP_RULE | SEND_VIDEO gives 1 | 32 = 33, and (33 & SEND_VIDEO) != 0 tests
     * that one flag.
     */
    int GROUP_RULE = 1;
    int TOP_MENU = 0b100;
    int PREVIEW_FILE = 0b10;
    int TRANS_COLLABORATIVE_DOC_OTHER = 0b1000;
    int ADD_MSG_WATCH_GROUP = 0b1_0000;
    int SEND_VIDEO = 0b10_0000;
    int SESSION_GROUP = 0b100_0000;
    int SENSITIVE = 0b1000_0000;
    int SYSMSG = 0b1_0000_0000;
    int ROBOT_SUBSCRIBE = 0b10_0000_0000;
    int GROUP_MARK = 0b100_0000_0000;
    int NEW_QUICK_ENTITY = 0b1000_0000_0000;
    int INSTRUCT_NEW = 0b1_0000_0000_0000;
    int RE_GEN_GICON = 0b10_0000_0000_0000;
    int GROUP_QR_IMG = 0b100_0000_0000_0000;
    int USE_OPEN_CHAT_INS = 0b1_0000_0000_0000_0000;
    int SYS_MSG_PERMISSION = 0b10_0000_0000_0000_0000;
    int VOICE_TO_WORD = 0b100_0000_0000_0000_0000;
    int CAN_CHECK_PUSH = 0b1000_0000_0000_0000_0000; //是否允许检查push权限

}
