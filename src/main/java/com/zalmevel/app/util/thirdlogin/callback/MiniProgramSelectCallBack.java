package com.zalmevel.app.util.thirdlogin.callback;

/**
 * Told what came back from a WeChat mini program that was opened: a code and its message.
 */
public interface MiniProgramSelectCallBack {
    void onChooseMini(int code, String extMsg);
}
