/*
 * Serializable holder for one string setting, ipSec, stored and returned without conversion.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class ImCommon implements Serializable {
    private static final long serialVersionUID = 1L;

    private String ipSec;

    public String getIpSec() {
        return ipSec;
    }

    public void setIpSec(String ipSec) {
        this.ipSec = ipSec;
    }
}
