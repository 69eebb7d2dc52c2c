package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/**
 * DING (urgent notice) settings of the message info (a section of GetMsgInfo; no caller reads its fields yet).
 */
public class DingInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
