package com.zalmevel.app.util.callback;

import android.content.Intent;

/**
 * Hands back what the system file picker returned, or the error code and message of a failure.
 */
public interface SystemFilePickerCommonCallback {
    void onSuccess(Object data, Intent intent, int resultCode);

    void onFail(Object errorCodeAndMsg);
}
