package com.mividex.gmsdk.beans;

/**
 * Attributes of a file in a device application (SKF FILEATTRIBUTE).
 */
public class FileAttribute {
    public String fileName;
    public int fileSize;
    public int readRights;
    public int writeRights;
}
