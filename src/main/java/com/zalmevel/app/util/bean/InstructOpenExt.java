package com.zalmevel.app.util.bean;

/**
 * Extra options for opening a web page from an IM instruction.
 */
public class InstructOpenExt {
}
