/*
 * A process-wide singleton that passes badge counts to one registered listener. notifyBadgeChange
 * does nothing until setListening has been called, and each setListening call replaces the
 * previous listener.
 */
package com.zalmevel.app.businesskit.util;

public class NavigationViewBadgeNumUtil {

    /**
     * 单例
     */
    private static class SingletonHolder {
        private static final NavigationViewBadgeNumUtil singleInstance = new NavigationViewBadgeNumUtil();
    }

    private NavigationViewBadgeNumUtil() {

    }

    private BadgeNumResultCallBack listening;

    public static NavigationViewBadgeNumUtil getInstance() {
        return NavigationViewBadgeNumUtil.SingletonHolder.singleInstance;
    }

    public void notifyBadgeChange(int num) {
        if (null != listening) {
            listening.badgeNumCallBack(num);
        }
    }
    public void setListening(BadgeNumResultCallBack listening) {
        this.listening = listening;
    }

    public interface BadgeNumResultCallBack {
        void badgeNumCallBack(int num);
    }
}
