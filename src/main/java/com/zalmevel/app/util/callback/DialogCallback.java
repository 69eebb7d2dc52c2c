package com.zalmevel.app.util.callback;

/**
 * Told which button of a confirm dialog was pressed.
 */
public interface DialogCallback {
    void onConfirm();

    void onCancel();
}
