package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/**
 * Group chat settings of the message info (a section of GetMsgInfo; no caller reads its fields yet).
 */
public class MsgGroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
