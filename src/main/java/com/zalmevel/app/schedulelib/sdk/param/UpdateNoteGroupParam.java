/*
 * Wraps one NoteGroupData in a parameter object, keeping the reference passed to the constructor.
 */
package com.zalmevel.app.schedulelib.sdk.param;

import com.zalmevel.app.schedulelib.sdk.model.NoteGroupData;

public class UpdateNoteGroupParam {

    public NoteGroupData ng;

    public UpdateNoteGroupParam(NoteGroupData ng) {

        this.ng = ng;
    }
}
