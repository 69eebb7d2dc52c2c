package com.zalmevel.app.imlib.domain;

/**
 * An @ in a message text: whom it points at, and where it stands in the text.
 */
public class AtLink {

    public AtTarget atTarget;
    public int start;
    public int length;
}
