package com.zalmevel.teams.supertooltips.exception;

/**
 * The Class NoTitleViewRuntimeException.
 *
 */
@SuppressWarnings("serial")
public class NoTitleViewRuntimeException extends RuntimeException {

    /**
     * Instantiates a new no title view runtime exception.
     */
    public NoTitleViewRuntimeException() {
        super("No title View found. Are you sure it exists?");
    }

}
