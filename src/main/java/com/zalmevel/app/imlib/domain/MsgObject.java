package com.zalmevel.app.imlib.domain;

/**
 * Content of an outgoing message before it is sent: its type (the teams IMType values: 1 text,
 * 4 file) with the text, or the file id and name, and extra data.
 */
public class MsgObject {

    public static final int TYPE_TEXT = 1;
    public static final int TYPE_FILE = 4;

    public int type;
    public String content;
    public String fileId;
    public String fileName;
    public String extra;

    public static MsgObject getTextObject(String text) {
        MsgObject obj = new MsgObject();
        obj.type = TYPE_TEXT;
        obj.content = text;
        return obj;
    }

    /** A file of the cooperation (document) module, sent by its id. */
    public static MsgObject getCooperateFileObject(String fileId, String fileName, String extra) {
        MsgObject obj = new MsgObject();
        obj.type = TYPE_FILE;
        obj.fileId = fileId;
        obj.fileName = fileName;
        obj.extra = extra;
        return obj;
    }
}
