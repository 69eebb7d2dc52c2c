/*
 * Holds public boolean switches named after app events (shake, screenshot, foreground and
 * background, keyboard, beacon, recording and others), each true by default, plus an untyped
 * handler; there are no methods, so callers read and write the fields directly.
 */
package com.zalmevel.app.util.domain;

public class ListenerBean {

    /**
     * 可见性
     */
    public boolean listenVisible = true;
    /**
     * 手机摇一摇监听
     */
    public boolean listenShake = true;
    /**
     * 返回按键
     */
    public boolean listenReturn = true;
    /**
     * 截图监听
     */
    public boolean listenScreenshot = true;
    /**
     * 进入前台
     */
    public boolean listenForeground = true;
    /**
     * 进入后台
     */
    public boolean listenBackground = true;
    /**
     * 屏幕旋转
     */
    public boolean listenOrientation = true;
    /**
     * 键盘变化
     */
    public boolean listenKeyboard = true;
    /**
     * 导航栏右侧点击
     */
    public boolean listenRightItemClick = true;
    /**
     * beacon
     */
    public boolean listenBeaconUpdate = true;
    /**
     * beacon服务改变
     */
    public boolean listenBeaconServiceChange = true;
    /**
     * 刷新界面
     */
    public boolean listenUpdateView = true;

    /*** im通知消息
     */
    public boolean listenImNotice = true;

    /*** 录音
     */
    public boolean listenAudioPCM = true;

    /**
     * Declared as Object with no initializer, so it starts null and a caller must cast it to
     * whatever type was stored.
     */
    public Object noticeHandler;
}
