package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/**
 * App notice of the message info (a section of GetMsgInfo; no caller reads its fields yet).
 */
public class AppNotice implements Serializable {

    private static final long serialVersionUID = 1L;
}
