package com.zalmevel.app.util.utils;

import com.zalmevel.app.util.domain.ListenerBean;

/**
 * Process-wide state of the web pages: which events the current page listens for.
 */
public class DataHelper {

    private static final DataHelper HELPER = new DataHelper();

    private final ListenerBean listenerBean = new ListenerBean();

    public static DataHelper getHelper() {
        return HELPER;
    }

    public ListenerBean getListenerBean() {
        return listenerBean;
    }
}
