package com.zalmevel.teams.domain;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Codes of the UI message types, such as 1 for text or 2 for image.
 */
@IntDef({IMType.TEXT, IMType.IMAGE, IMType.VOICE, IMType.FILE})
@Retention(RetentionPolicy.SOURCE)
public @interface IMType {
    int TEXT = 1;
    int IMAGE = 2;
    int VOICE = 3;
    int FILE = 4;
}
