/*
 * Operation codes sent to the native engine as the method number; use getCode, since declaration
 * order does not follow the codes and ordinal() differs from them.
 */
package com.zalmevel.app.emcommonlib.sdk;

public enum EmOpCode {
    kOPGetSdkVersionParams(1000),
    kOPModifyConfigParams(1001),
    kOPGetProxyInfoParams(2000),
    kOPLoginGateWayParams(2002),
    kOPStopLocalServiceParams(2003),
    kOPStartLocalServiceParams(2001),
    kOPIflytekVoiceToTxt(3001),
    kOPIflytekSpeechToTxt(3002)
    ;

    private int code;
    EmOpCode(int code) {
        this.code = code;
    }
    public int getCode() {
        return code;
    }
}
