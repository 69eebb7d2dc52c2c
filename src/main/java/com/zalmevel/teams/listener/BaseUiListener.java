/*
 * Default IUiListener that only logs each outcome under the class's simple name: a fixed text on
 * cancel, the error's toString on error, and the response's toString on completion. Subclasses can
 * override any callback to act on the result.
 */
package com.zalmevel.teams.listener;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zalmevel.teams.util.LogUtil;

import org.json.JSONObject;

public class BaseUiListener implements IUiListener {

    private static final String TAG = BaseUiListener.class.getSimpleName();

    @Override
    public void onCancel() {
        LogUtil.d(TAG, "取消");
    }
    @Override
    public void onError(UiError e) {
        LogUtil.d(TAG, e.toString());
    }
    @Override
    public void onComplete(Object response) {
        LogUtil.d(TAG, response.toString());
    }

    protected void doComplete(JSONObject values) {
        LogUtil.d(TAG, "ok");
    }
}
