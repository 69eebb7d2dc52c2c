package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;

/**
 * The result code and data that a started activity returned.
 */
public class ActivityResultInfo {

    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
