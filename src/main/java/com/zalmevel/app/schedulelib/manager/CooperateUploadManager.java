package com.zalmevel.app.schedulelib.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.schedulelib.domain.Attachment;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * 协作附件上传：把尚未同步的附件传到文件服务器，换上服务器的文件编号
 */
public class CooperateUploadManager {

    /**
     * module 1 is a schedule's attachment, 2 a note's.
     */
    private static final String MODULE_SCHEDULE = "schedule";
    private static final String MODULE_NOTE = "note";

    private CooperateUploadManager() {
    }

    public static CooperateUploadManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Uploads each attachment that is not synced yet and emits the list once all are done. An
     * uploaded attachment keeps its local id in oldId and takes the server's file id; one that
     * fails stays as it was, unsynced.
     */
    public Observable<List<Attachment>> uploadFileList(Context context, List<Attachment> attachments, int module) {
        return Observable.fromCallable(() -> {
            List<Attachment> result = new ArrayList<>();
            if (attachments != null) {
                for (Attachment attachment : attachments) {
                    if (attachment != null && !attachment.isSynced()) {
                        upload(attachment, module == 2 ? MODULE_NOTE : MODULE_SCHEDULE);
                    }
                    result.add(attachment);
                }
            }
            return result;
        }).subscribeOn(Schedulers.io());
    }

    private void upload(Attachment attachment, String module) {
        if (TextUtils.isEmpty(attachment.getLocalPath())) {
            return;
        }
        File file = new File(attachment.getLocalPath());
        if (!file.exists()) {
            return;
        }
        JSONObject object = EmOkHttp.post()
                .url(NewAPIConst.toAbsolute(NewAPIConst.getValidUploadAPI))
                .addParams("module", module)
                .addFile("data", file.getName(), file)
                .build()
                .executeReturnJson();
        if (object == null || object.optInt("code") != 200) {
            return;
        }
        JSONObject data = object.optJSONObject("data");
        long fileId = data == null ? 0L : data.optLong("fileid");
        if (fileId != 0L) {
            attachment.setOldId(attachment.getId());
            attachment.setId(fileId);
            attachment.setSynced(true);
        }
    }

    private static class SingletonHolder {
        private static final CooperateUploadManager INSTANCE = new CooperateUploadManager();
    }
}
