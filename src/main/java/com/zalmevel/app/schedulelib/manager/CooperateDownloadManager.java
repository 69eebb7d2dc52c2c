package com.zalmevel.app.schedulelib.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.file.download.FileDownloadlistener;

import java.io.File;

/**
 * 协作附件的下载与预览：附件按编号存在协作附件目录下
 */
public class CooperateDownloadManager {

    /**
     * The download address of an attachment, relative to the host; %s is the attachment id.
     */
    public static final String COOPERATE_DOWNLOAD_URL = NewAPIConst.downloadAPI + "/%s";

    private CooperateDownloadManager() {
    }

    public static CooperateDownloadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Downloads the attachment into the attachment folder under its id, and tells the listener.
     */
    public void downloadAndCallBack(String attachmentId, FileDownloadlistener listener) {
        String url = NewAPIConst.toAbsolute(String.format(COOPERATE_DOWNLOAD_URL, attachmentId));
        EmOkHttp.get().url(url).build().enqueue(
                new FileCallBack(AppFileUtils.getCooperateAttachmentDirPath(), attachmentId) {
                    @Override
                    public void inProgress(long progress, long total, int id) {
                        if (listener != null) {
                            listener.progress(progress, total);
                        }
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        if (listener != null) {
                            listener.completed(response.getAbsolutePath());
                        }
                    }

                    @Override
                    public void onError(NetException e) {
                        if (listener != null) {
                            listener.error(e);
                        }
                    }
                });
    }

    /**
     * Opens the attachment in the file viewer, downloading it first when it is not on the device.
     */
    public void previewFile(String attachmentId, String name) {
        File local = new File(AppFileUtils.getCooperateAttachmentDirPath(), attachmentId);
        if (local.exists()) {
            openFile(local.getAbsolutePath());
            return;
        }
        downloadAndCallBack(attachmentId, new FileDownloadlistener() {
            @Override
            public void progress(long progress, long total) {
            }

            @Override
            public void completed(String path) {
                openFile(path);
            }

            @Override
            public void error(Throwable throwable) {
            }
        });
    }

    private void openFile(String path) {
        Activity activity = AppActivityManager.getInstance().getCurrentActivity();
        IOpenFileService openFileService = EmobileServiceLoader.load(IOpenFileService.class);
        if (activity != null && openFileService != null && !TextUtils.isEmpty(path)) {
            activity.runOnUiThread(() -> openFileService.openFile(activity, path, FileType.TEXT));
        }
    }

    private static class SingletonHolder {
        private static final CooperateDownloadManager INSTANCE = new CooperateDownloadManager();
    }
}
