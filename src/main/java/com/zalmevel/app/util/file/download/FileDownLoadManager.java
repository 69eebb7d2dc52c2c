package com.zalmevel.app.util.file.download;

import android.app.Activity;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.dialog.ProgressDialogManager;
import com.zalmevel.app.network.callback.FileCallBack;
import com.zalmevel.app.network.utils.NetException;

import java.io.File;

/**
 * Downloads a file to the download folder (FileDownLoadConfig decides the file's path) and tells a
 * FileDownloadlistener how it goes, on the main thread.
 */
public class FileDownLoadManager {

    private final Activity activity;

    private FileDownLoadManager(Activity activity) {
        this.activity = activity;
    }

    public static FileDownLoadManager create(Activity activity) {
        return new FileDownLoadManager(activity);
    }

    public Request openFileDownLoad() {
        return new Request();
    }

    /** One download: its file name and address. */
    public class Request {

        private final FileDownLoadConfig config = FileDownLoadConfig.getCleanInstance();

        private ProgressDialogManager shownDialog;

        public Request setFileName(String fileName) {
            config.fileName = fileName;
            return this;
        }

        public Request downLoadUrl(String url) {
            config.downLoadUrl = url;
            return this;
        }

        public void forResult(final FileDownloadlistener listener) {
            File target = new File(config.getAbsulteFilePath());
            EmOkHttp.get().url(config.downLoadUrl).build().enqueue(new FileCallBack(target.getParent(), target.getName()) {
                @Override
                public void inProgress(long progress, long total, int id) {
                    if (listener != null && !isGone()) {
                        listener.progress(progress, total);
                    }
                }

                @Override
                public void onResponse(File response, int id) {
                    if (listener != null && !isGone()) {
                        listener.completed(response.getAbsolutePath());
                    } else if (shownDialog != null) {
                        shownDialog.dismissProgressDialog();
                    }
                }

                @Override
                public void onError(NetException e) {
                    if (listener != null && !isGone()) {
                        listener.error(e);
                    } else if (shownDialog != null) {
                        shownDialog.dismissProgressDialog();
                    }
                }
            });
        }

        /** As forResult(listener), with a progress dialog over the activity while showProgress. */
        public void forResult(final FileDownloadlistener listener, boolean showProgress) {
            if (!showProgress || activity == null) {
                forResult(listener);
                return;
            }
            final ProgressDialogManager dialog = new ProgressDialogManager(activity);
            shownDialog = dialog;
            dialog.showProgressDialog("");
            forResult(new FileDownloadlistener() {
                @Override
                public void progress(long stepSize, long totalSize) {
                    if (listener != null) {
                        listener.progress(stepSize, totalSize);
                    }
                }

                @Override
                public void completed(String path) {
                    dialog.dismissProgressDialog();
                    if (listener != null) {
                        listener.completed(path);
                    }
                }

                @Override
                public void error(Throwable throwable) {
                    dialog.dismissProgressDialog();
                    if (listener != null) {
                        listener.error(throwable);
                    }
                }
            });
        }

        private boolean isGone() {
            return activity != null && activity.isFinishing();
        }
    }
}
