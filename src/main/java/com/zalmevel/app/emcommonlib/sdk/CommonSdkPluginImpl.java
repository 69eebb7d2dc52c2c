/*
 * Receives calls coming back from the native engine: log lines, replies to async requests and
 * unsolicited notices. Replies are matched to the callback stored by request id in
 * CommonCallBackMap. Notices go to the one listener registered under
 * CallBackUtils.COMMON_SDK_NOTIFICATION_KEY. The shared instance is handed to the engine by
 * NativeCommonClient.initCommonSdk, and each of the three handlers returns true whatever happens.
 */
package com.zalmevel.app.emcommonlib.sdk;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.FileIOUtils;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.CallBackUtils;
import com.zalmevel.app.util.utils.CommonSDkNotificationCallBack;

public class CommonSdkPluginImpl implements CommonSdkPlugin {
    private Context mContext;

    @Override
    public boolean EmCommonSdkLog(final int level, final long trace_id, final String content) {
        Log.i("CommonSdk", "CommonSdk：content:" + content);
        try {
            // The append runs on the disk IO executor, so this method returns before the write;
            // each line gets a trailing newline, and the catch covers only submitting the task,
            // not errors inside run.
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    String log = content + "\n";
                    FileIOUtils.writeFileFromString(AppFileUtils.getCommonSdkPath(), log, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean AsyncCallback(long trace_id, long reqId, int method, String content) {
        Log.i("CommonSdk", "trace_id:" + trace_id);
        Log.i("CommonSdk", "reqId:" + reqId);
        Log.i("CommonSdk", "method:" + method);
        Log.i("CommonSdk", "content:" + content);
        // Nothing happens if no callback was stored for reqId or the stored object is not a
        // CommonSdkCallback; the id is handed on as a decimal string.
        Object obj = CommonCallBackMap.getCallback(reqId);
        if (obj instanceof CommonSdkCallback) {
            ((CommonSdkCallback) obj).onSuccess(reqId + "", content);
        }
        return true;
    }

    @Override
    public boolean NoticeCallback(long trace_id, int method, String content) {
        Log.i("CommonSdk", "trace_id:" + trace_id);
        Log.i("CommonSdk", "method:" + method);
        Log.i("CommonSdk", "content:" + content);
        String key = CallBackUtils.COMMON_SDK_NOTIFICATION_KEY;
        CommonSDkNotificationCallBack commonSDkNotificationCallBack = CallBackUtils.getInstance().getCommonSdkNotificationCallBack(key);
        // With no listener registered, the notice is dropped after logging.
        if (commonSDkNotificationCallBack != null) {
            commonSDkNotificationCallBack.onCallBack(key, method, content);
        }
        return true;
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization ensures it is created once.
     */
    private static class SingletonHolder {
        private static final CommonSdkPluginImpl sInstance = new CommonSdkPluginImpl();
    }

    public static CommonSdkPluginImpl getInstance() {
        return CommonSdkPluginImpl.SingletonHolder.sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

}
