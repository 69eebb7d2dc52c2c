/*
 * Integer codes that MsgObject stores in msgType, grouped roughly by thousands per kind. With
 * SOURCE retention the annotation is dropped after compiling, so the values act as plain int
 * constants.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MsgType {
    int TXT      = 1001;
    int TXT_LNK  = 1002;
    int TXT_AT   = 1003;

    int IMG      = 2001;
    int VOICE    = 3001;

    int FILE     = 4001;

    int LOCATION = 5001;

    int VIDEO    = 6001;

    int REVOKE_SHAKE= 7000;

    int ENTITY   = 8000;
    int AUDIO_CALL   = 1600+1;
    int VIDEO_CALL   = 1600+2;
    int CHAT_RECORD  = 1600+100;
    int CUSTOM  = 1500;

    int NOTIFICATION = 14000;
}
