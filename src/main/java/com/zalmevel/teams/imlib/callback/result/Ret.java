package com.zalmevel.teams.imlib.callback.result;

/**
 * Return code and message of an engine reply.
 */
public class Ret {

    private int ret;
    private String ret_msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getRet_msg() {
        return ret_msg;
    }

    public void setRet_msg(String ret_msg) {
        this.ret_msg = ret_msg;
    }
}
