/*
 * Answers getChoosedFileInfo with files handed to the app from outside. It first checks the
 * ';'-separated path list stored under KEY_SYSTEM_SHARE_FILE_KEY, and otherwise the attachment
 * held in Constants.att_id and att_name. Whichever source is used is cleared after reading, so
 * each hand-over is reported once; when neither is set, no reply is sent.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取选择文件的信息
 */
public class CommandGetChooseFileInfo implements WebProCommand {
    /**
     * 1 adds an MD5 string for each shared file.
     */
    private int mMd5;

    @Override
    public String name() {
        return "getChoosedFileInfo";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction function) {
        // Null options end the call without a reply.
        if(data == null) {
            return;
        }
        try{
            mMd5 = data.optInt("md5");
            String shareFilePath = AppCacheUtils.get("KEY_SYSTEM_SHARE_FILE_KEY", "");

            if (!TextUtils.isEmpty(shareFilePath)) {
                ArrayList<String> paths = new ArrayList();
                // split drops trailing empty pieces: "a;b;" gives two paths, while ";b" keeps an
                // empty first path.
                if (shareFilePath.contains(";")) {
                    String[] arr = shareFilePath.split(";");
                    if (arr != null && arr.length > 0) {
                        for (int i = 0; i < arr.length; i++) {
                            paths.add(arr[i]);
                        }
                    }
                } else {
                    paths.add(shareFilePath);
                }

                JSONArray ids = new JSONArray();
                JSONArray files = new JSONArray();
                // Same per-file shape as chooseImage's localFiles, with fileId being the path
                // itself.
                for (String path : paths) {
                    ids.put(path);
                    JSONObject fileJson = new JSONObject();
                    fileJson.put("fileId", path);
                    fileJson.put("fileName", FileUtils.getFileName(path));
                    fileJson.put("fileSize", FileUtils.getLength(path));
                    if (mMd5 == 1) {
                        fileJson.put("fileMd5", FileUtils.getFileMD5ToString(path));
                    }
                    files.put(fileJson);
                }

                // Cleared before replying so the next call does not return the same files.
                AppCacheUtils.putString("KEY_SYSTEM_SHARE_FILE_KEY", "");

                JSONObject success = AppJsonUtils.getSuccessObject();
                success.put("localIds", ids);
                success.put("localFiles", files);
                success.put("type", "file");
                function.onCallBack(success.toString());
            } else if (!TextUtils.isEmpty(Constants.att_id) && !TextUtils.isEmpty(Constants.att_name)) {
                JSONObject success = AppJsonUtils.getSuccessObject();
                JSONObject attDic = new JSONObject();
                attDic.put("id", Constants.att_id);
                attDic.put("name", Constants.att_name);
                attDic.put("extName", FileUtils.getFileExtension(Constants.att_name));
                success.put("attachment", attDic);
                success.put("type", "attachment");
                // Reset after reading so the attachment is reported only once.
                Constants.att_id = null;
                Constants.att_name = null;
                function.onCallBack(success.toString());
            }
        } catch(Exception e){
            // Errors are only printed, and no reply is sent.
            e.printStackTrace();
        }
    }
}
