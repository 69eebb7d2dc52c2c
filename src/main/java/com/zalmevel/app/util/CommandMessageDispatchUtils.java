package com.zalmevel.app.util;

import com.zalmevel.app.util.callback.StringMesssageCallBack;

/**
 * Hands the messages that web commands send to the one screen that has registered for them.
 */
public class CommandMessageDispatchUtils {

    private static final CommandMessageDispatchUtils DEFAULT = new CommandMessageDispatchUtils();

    private StringMesssageCallBack stringCallBack;

    public static CommandMessageDispatchUtils getDefault() {
        return DEFAULT;
    }

    /** Registers the one receiver; a later registration replaces it. */
    public synchronized void registerStringCallBackSingle(StringMesssageCallBack callBack) {
        stringCallBack = callBack;
    }

    public synchronized void unRegisterStringCallBackSingle() {
        stringCallBack = null;
    }

    /** Hands a message to the registered receiver, if any. */
    public void dispatchStringMessage(String messageData) {
        StringMesssageCallBack callBack;
        synchronized (this) {
            callBack = stringCallBack;
        }
        if (callBack != null) {
            callBack.getCommonMessage(messageData);
        }
    }
}
