package com.zalmevel.app.imlib.constant;

/**
 * Values the IM screens share at run time.
 */
public class Constants {

    /** Text that opens the quick-instruction list in the input box; set from the server config. */
    public static String instShortcut = "/";
}
