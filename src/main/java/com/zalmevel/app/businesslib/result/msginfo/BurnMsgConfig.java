package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

/**
 * Burn-after-reading (snapchat) settings of the chat info (no caller reads its fields yet).
 */
public class BurnMsgConfig implements Serializable {

    private static final long serialVersionUID = 1L;
}
