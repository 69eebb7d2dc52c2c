package com.zalmevel.app.imkit.richText;

import android.text.Editable;

import com.zalmevel.app.imlib.domain.AtTarget;

import java.util.List;

/**
 * Posted when the full-screen rich text editor closes: the text it holds (null when nothing is to
 * be taken over) and the @ targets in it, for the chat input to take over.
 */
public class FullCurrentSpanEvent {

    public final Editable editable;
    public final List<AtTarget> atTargetList;

    public FullCurrentSpanEvent(Editable editable, List<AtTarget> atTargetList) {
        this.editable = editable;
        this.atTargetList = atTargetList;
    }
}
