package com.zalmevel.app.util;

/**
 * The kind of file that a viewer is opened for.
 */
public enum FileType {
    TEXT,
    VIDEO,
    AUDIO,
    IMAGE,
    OFD
}
