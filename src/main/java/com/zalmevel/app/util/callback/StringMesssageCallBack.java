package com.zalmevel.app.util.callback;

/**
 * Handed a message, as a string, from the screen that hosts the receiver.
 */
public interface StringMesssageCallBack {
    void getCommonMessage(String messageData);
}
