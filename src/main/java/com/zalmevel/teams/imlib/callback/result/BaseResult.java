package com.zalmevel.teams.imlib.callback.result;

/**
 * Common part of a result: the engine return code.
 */
public class BaseResult {

    private Ret ret;

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }
}
