package com.zalmevel.teams.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalmevel.teams.logic.BaseFileManegeCallback;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Attachment;

import java.util.ArrayList;

/**
 * Queues attachment ids from start commands and starts downloads through FileManage.
 */
public class DownloadService extends Service {

    FileManage fileManage;
    private boolean downloadLock = true;
    private ArrayList<Attachment> attachments;
    private ArrayList<String> downloadIds;

    BaseFileManegeCallback fileCallback = new BaseFileManegeCallback() {

        @Override
        public void onDownloadSuccess(String downloadId,
                                      String fileName) {
            super.onDownloadSuccess(downloadId, fileName);
            downloadNext(downloadId);
        }

        @Override
        public void onDownloadError(String errorMessage) {
            super.onDownloadError(errorMessage);
            // FileManage reports the failed download's id here.
            downloadNext(errorMessage);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        fileManage = FileManage.getInstance(this);
        attachments = new ArrayList<>();
        downloadIds = new ArrayList<>();
        fileManage.regFileManageListener(fileCallback);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        ArrayList<String> ids = intent == null ? null : intent.getStringArrayListExtra("EXTRA_ATTACHMENT_IDS");
        // Ids are merged without duplicates, keeping the order they arrived in.
        if (ids != null) {
            for (String id : ids) {
                if (!downloadIds.contains(id))
                    downloadIds.add(id);
            }
        }
        // A download starts only while the lock is still true; while one runs, later commands only
        // add ids to the queue. The lock is taken first, as a file already on disk reports at once.
        if (downloadIds.size() > 0 && downloadLock) {
            downloadLock = false;
            fileManage.download(downloadIds.get(0));
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Ends the running download (the queue's first id; FileManage also reports other screens'
     * downloads) and starts the next queued one.
     */
    private void downloadNext(String id) {
        if (downloadIds.isEmpty() || !downloadIds.get(0).equals(id)) {
            return;
        }
        downloadIds.remove(0);
        downloadLock = true;
        if (downloadIds.size() > 0) {
            downloadLock = false;
            fileManage.download(downloadIds.get(0));
        }
    }

    @Override
    public void onDestroy() {
        fileManage.unRegFileManageListener(fileCallback);
        super.onDestroy();
    }
}
