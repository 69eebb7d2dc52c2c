/*
 * Pairs a NoteData with a long mask, which can be built by ORing NoteData's MASK_ constants.
 */
package com.zalmevel.app.schedulelib.sdk.param;

import com.zalmevel.app.schedulelib.sdk.model.NoteData;

public class UpdateNoteParam {

    public NoteData data;
    public long mask;

    public UpdateNoteParam(NoteData data, long mask) {
        this.data = data;
        this.mask = mask;
    }
}
