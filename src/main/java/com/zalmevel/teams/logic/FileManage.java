/*
 * Moves files between the device and the server: it uploads, re-uploads, deletes and forwards
 * attachments through Retrofit and RxJava services, downloads them with FileDownloader, and builds
 * online preview URLs. Most results go to the registered IFileManageCallback list, which is the
 * shared state here; downloadWithVersion and getOfficePreview report to a single callback that is
 * passed in. After a successful upload, the returned "fileObj" becomes an Attachment that is
 * stored through AttachmentManage. The local file is then copied into the documents directory
 * under the attachment id, so download(id) finds it there without a network request. Downloads
 * return at once when the target file already exists. Otherwise they append session, version and
 * client query parameters and start a FileDownloader task.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.zalmevel.teams.R;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.logic.impl.IFileManageCallback;
import com.zalmevel.teams.logic.service.CommonService;
import com.zalmevel.teams.logic.service.FileService;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.msg.RichTextViewImage;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.DownloadListener;
import com.zalmevel.teams.net.ProgressRequestBody;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A process-wide instance is obtained through getInstance. Calls made on it report to whatever
 * listeners are registered at the moment each result arrives.
 */
public class FileManage extends BaseManage {

    private static final String TAG = "FileManage";

    /**
     * The lint suppression covers the warning about a static field that holds an object carrying a
     * Context. The instance lives as long as the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static FileManage fileManage = null;
    /**
     * Retrofit service used for the upload, re-upload, image upload and delete endpoints.
     */
    private FileService mFileService;
    /**
     * Generic POST service; only forwardFile uses it.
     */
    private CommonService commonService;
    /**
     * Plain ArrayList with no locking. Listeners must not register or unregister from inside a
     * callback, because the for-each loops that deliver events would then throw
     * ConcurrentModificationException.
     */
    private List<IFileManageCallback> iFileManageCallbacks;

    /**
     * Stores the Attachment parsed from each successful upload or re-upload response before the
     * local copy is made.
     */
    private AttachmentManage attachmentManage;
    /**
     * Created on the first logged upload error and then reused. uploadFileNew and the
     * five-argument uploadFile share it.
     */
    private File mImageUploadlogDir;
    /**
     * Name of the upload error log inside mImageUploadlogDir.
     */
    private final String ATTENDANCE_FILE = "uploadFile.log";
    /**
     * The log file is appended to on upload errors and emptied by clearInfoForFile once it passes
     * 5 MB.
     */
    private File mImageUpLoadFile;

    /**
     * The given context goes to BaseManage, which supplies mContext for broadcasts, preferences
     * and toasts. AttachmentManage is given the application context instead.
     */
    public FileManage(Context mContext) {
        super(mContext);
        // Only AttachmentManage receives this application context.
        Context applicationContext = mContext.getApplicationContext();
        this.mFileService = RetrofitHelper.createApi(FileService.class);
        this.commonService = RetrofitHelper.getCommonService();
        iFileManageCallbacks = new ArrayList<>();
        this.attachmentManage = AttachmentManage.getInstance(applicationContext);
    }

    /**
     * Uses double-checked locking on the class. The context from the first call builds the
     * instance, and contexts passed later are ignored.
     */
    public static FileManage getInstance(Context mContext) {
        if (fileManage == null) {
            synchronized (FileManage.class) {
                if (fileManage == null) {
                    fileManage = new FileManage(mContext);
                }
            }
        }
        return fileManage;
    }

    /**
     * Adds jsessionid, version and client only when the URL lacks them or holds an empty value, so
     * values already in the URL are kept. Example: "h/f?client=ios" keeps client=ios and gains
     * jsessionid and version.
     */
    private static String addHeaderParams(String source) {
        Uri uri = Uri.parse(source);
        Uri.Builder builder = uri.buildUpon();// 获得Builder对象
        if (TextUtils.isEmpty(uri.getQueryParameter("jsessionid"))) {
            // 添加参数
            builder.appendQueryParameter("jsessionid", SharedPreferencesUtil.getSessionId(ETeamsApplication.getInstance()));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("version"))) {
            // 添加参数
            builder.appendQueryParameter("version", Utility.getVersion(ETeamsApplication.getInstance()));
        }
        if (TextUtils.isEmpty(uri.getQueryParameter("client"))) {
            // 添加参数
            builder.appendQueryParameter("client", "android");
        }
        // The builder keeps the original path and existing query, and appends the new pairs after
        // it.
        return builder.build().toString();
    }


    /**
     * Plain string concatenation of the configured host and the relative path, with no separator
     * inserted between them.
     */
    private static  String getAbsoluteUrl(String url) {
        return APIConst.getHost(ETeamsApplication.getInstance()) + url;
    }

    /**
     * Cold observable: nothing is posted until the caller subscribes. Any JSON response maps to
     * true, and request failures reach the subscriber's onError. Work runs on the io scheduler and
     * results arrive on the main thread.
     */
    public Observable<Boolean> forwardFile(String fileId) {
        Map<String, Object> params = new HashMap<>();
        params.put("ETEAMSID", SharedPreferencesUtil.getSessionId(mContext));
        params.put("id", fileId);
        // The stored IM upload host is used directly as a prefix for the endpoint name.
        String url = SharedPreferencesUtil.getImUploadHost() + "forwardFile";
        return commonService.post(url, params).map(new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject jsonObject) {
                // The response body is not inspected; reaching this point counts as success.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Duplicates are not filtered, so a callback added twice receives every event twice.
     */
    public void regFileManageListener(IFileManageCallback iFileManageCallback) {
        iFileManageCallbacks.add(iFileManageCallback);
    }

    /**
     * List.remove drops only the first matching occurrence.
     */
    public void unRegFileManageListener(IFileManageCallback iFileManageCallback) {
        iFileManageCallbacks.remove(iFileManageCallback);
    }

    /**
     * 100000 is the default action. With it, no progress broadcasts are sent and the shorter
     * callback overloads are used. The call goes through the four- and five-argument uploadFile
     * with a null module and object.
     */
    public void uploadFile(final String ownerId, final File uploadFile) {
        uploadFile(ownerId, uploadFile, 100000);
    }

    /**
     * Unlike the other overloads, this one routes to uploadFileNew, which posts to the IM upload
     * host, and it passes the extra object through to the success callback.
     */
    public void uploadFile(final String ownerId, String module, final File uploadFile, Object object) {
        uploadFileNew(ownerId, module, uploadFile, 100000, object);
    }

    /**
     * Delegates with a null module.
     */
    public void uploadFile(final String ownerId, final File uploadFile, final int action) {
        uploadFile(ownerId, null, uploadFile, action);
    }

    /**
     * Delegates with a null extra object.
     */
    public void uploadFile(final String ownerId, String module, final File uploadFile, final int action) {
        uploadFile(ownerId, module, uploadFile, action, null);
    }

    /**
     * Uploads an image as the multipart part "upfile" with filename and jsessionid. Neither refId
     * nor module is sent; module is only echoed back in error callbacks. On success,
     * onUploadImageSuccess always receives the action, whatever its value.
     */
    public void uploadImage(final String ownerId, String module, final File uploadFile, final int action) {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("filename", uploadFile.getName());
        param.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
        ProgressRequestBody progressRequestBody = ProgressRequestBody.create(MediaType.parse("multipart/form-data"), uploadFile, new ProgressRequestBody.UploadCallback() {
            @Override
            public void onProgressUpdate(long bytesWritten, long contentLength) {
                // Receivers use the "index" extra (the action) to tell concurrent uploads apart.
                // Byte counts come straight from ProgressRequestBody while the body is written.
                if (action == 100000) { // 对于缺省值不发送广播
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("index", action);
                intent.putExtra("bytesWritten", bytesWritten);
                intent.putExtra("totalSize", contentLength);
                intent.setAction("com.zalmevel.teams.updataprogress");
                mContext.sendBroadcast(intent);
            }
        });

        // The server reads image uploads from the "upfile" field, whereas file uploads use "data".
        MultipartBody.Part body = Utility.formatUploadFileBody("upfile", uploadFile, progressRequestBody);

        Observable<RichTextViewImage> upload = mFileService.uploadImage(param, body);

        // subscribeOn moves the request to the io scheduler, and observeOn delivers every
        // Subscriber callback on the Android main thread.
        upload.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RichTextViewImage>() {
                    @Override
                    public void onCompleted() {
                        // RxJava calls either onCompleted or onError, so listeners get
                        // onApiFinished here only after a successful upload.
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // With the default action, the two-argument onUploadError is called.
                        // Otherwise the overload carrying action and module is used.
                        for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                            if (action == 100000) {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                            } else {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                            }

                        }
                    }

                    @Override
                    public void onNext(RichTextViewImage viewImage) {
                        // The camera image is deleted before listeners are notified. The path they
                        // receive may therefore no longer exist.
                        FileUtils.deleteCarmerImage(mContext, uploadFile.getAbsolutePath());
                        for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                            iFileManageCallback.onUploadImageSuccess(ownerId, uploadFile.getAbsolutePath(), viewImage, action);
                        }

                    }
                });
    }

    /**
     * Returns silently on an empty id or a null module. The delete is sent as a request whose
     * "_method" parameter is "delete", to base/upload/{id}.json. The response and any error are
     * ignored; only onApiFinished on completion reaches listeners.
     */
    public void deleteFile(long taskNo, String fileId, com.zalmevel.teams.model.Module module) {
        if (TextUtils.isEmpty(fileId) || module == null) {
            return;
        }
        String urlString = APIConst.getHost(mContext) + String.format("base/upload/%s.json", fileId);
        Map<String, Object> param = new HashMap<>();
        // Only the mainline module adds isComment=true to the request.
        if (module == com.zalmevel.teams.model.Module.mainline) {
            param.put("isComment", true);
        }
        param.put("_method", "delete");
        param.put("module", module);
        mFileService.deleteFile(urlString, param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                    }
                });
    }


    /**
     * Posts to the stored IM upload host followed by "upload/". The session id goes both as
     * jsessionid and as ETEAMSID, and the file name goes as "name". refId and module are added
     * only when present, and results reach listeners as in the five-argument uploadFile.
     */
    public void uploadFileNew(final String ownerId, String module, final File uploadFile, final int action, final Object object) {
        Map<String, Object> param = new HashMap<>();
        if (!TextUtils.isEmpty(ownerId)) {
            param.put("refId", ownerId);
        }
        if (module != null) {
            param.put("module", module);
        }
        param.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
        param.put("ETEAMSID", SharedPreferencesUtil.getSessionId(mContext));

        // The "name" parameter is added only when a file is given.
        if (null != uploadFile) {
            param.put("name", uploadFile.getName());
        }

        // Same progress rule as the other uploads: the default action 100000 sends no broadcast.
        ProgressRequestBody progressRequestBody = ProgressRequestBody.create(MediaType.parse("multipart/form-data"), uploadFile, new ProgressRequestBody.UploadCallback() {
            @Override
            public void onProgressUpdate(long bytesWritten, long contentLength) {
                if (action == 100000) { // 对于缺省值不发送广播
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("index", action);
                intent.putExtra("bytesWritten", bytesWritten);
                intent.putExtra("totalSize", contentLength);
                intent.setAction("com.zalmevel.teams.updataprogress");
                mContext.sendBroadcast(intent);
            }
        });
        // Multipart field "data", the same one the five-argument uploadFile uses.
        MultipartBody.Part body = Utility.formatUploadFileBody("data", uploadFile, progressRequestBody);

        String host = SharedPreferencesUtil.getImUploadHost();

        String segment = "upload/";


        // This FileService overload takes the full URL, unlike uploadFile(param, body), which
        // posts to the service's own endpoint.
        Observable<JSONObject> upload = mFileService.uploadFile(host + segment, param, body);

        upload.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A log entry is written only when the error has both a cause and a
                        // non-empty message. Errors without a cause go straight to the listener
                        // loop.
                        if (e != null && e.getCause() != null && !TextUtils.isEmpty(e.getMessage())) {
                            // 写入log
                            try {
                                // The log lives under external storage in eteams/FileUpload, and
                                // the directory is created on demand.
                                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                        + "eteams" + File.separator + "FileUpload";
                                if (mImageUploadlogDir == null) {
                                    mImageUploadlogDir = new File(path);
                                }
                                if (!mImageUploadlogDir.exists()){
                                    mImageUploadlogDir.mkdirs();
                                }

                                if (mImageUpLoadFile == null) {
                                    mImageUpLoadFile = new File(mImageUploadlogDir, ATTENDANCE_FILE);
                                }
                                if (!mImageUpLoadFile.exists()) {
                                    mImageUpLoadFile.createNewFile();
                                }
                                // Append mode. Each entry is a blank line, the message, a line
                                // break, and the cause's toString.
                                FileWriter fw = new FileWriter(mImageUpLoadFile, true);
                                fw.write("\n"+e.getMessage() + "\n" + e.getCause());
                                fw.flush();
                                fw.close();
                                // 5 * 1024 * 1024 = 5,242,880 bytes. The size is checked after
                                // writing, so crossing the limit empties the whole file, including
                                // the entry just written.
                                if (mImageUpLoadFile.length() > 5 * 1024 * 1024){
                                    // 大于5m即清空这个文件
                                    clearInfoForFile(mImageUpLoadFile);
                                }
                            } catch (Exception e1) {
                                // Failures while logging are printed and swallowed, so listeners
                                // still get their error callbacks below.
                                e1.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                        for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                            if (action == 100000) {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                            } else {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                            }

                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // getJSONObject throws JSONException when "fileObj" is missing or not an
                        // object. That case is turned into onUploadError below instead of a
                        // success.
                        try {
                            Gson gson = new Gson();
                            Attachment attachment = gson.fromJson(jsonObject.getJSONObject("fileObj").toString(), Attachment.class);
                            // The attachment record is stored before the file copy and before
                            // listeners hear of the upload.
                            attachmentManage.insertAttachment(attachment);

                            // Example: attachment id "a1" gives <documents>/a1. This is the same
                            // path download(null, "a1") checks, so a later download of this id is
                            // served locally.
                            String newAttachmentPath = FileUtils.getDocumentsPath() + File.separator + attachment.getId();

                            File newAttachmentFile = new File(newAttachmentPath);
                            // The copy keeps the uploaded file in place as the source.
                            FileUtils.copyfile(uploadFile, newAttachmentFile, false);

                            // With the default action, the overload that carries the object is
                            // used when one is given, and the three-argument one otherwise. With
                            // any other action, the int overload is used and the object is not
                            // passed on.
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                if (action == 100000) {
                                    if (object != null) {
                                        iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment, object);
                                    } else {
                                        iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment);
                                    }


                                } else {
                                    iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment, action);
                                }
                            }

                        } catch (JSONException e) {
                            // A malformed response is reported with the same overload choice as a
                            // network error.
                            e.printStackTrace();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                if (action == 100000) {
                                    iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                                } else {
                                    iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                                }

                            }
                        }

                    }
                });

    }
    /**
     * Posts to FileService's own upload endpoint with refId, module and jsessionid only: no
     * ETEAMSID and no "name". Progress, logging, attachment storage, local copy and callbacks
     * follow uploadFileNew.
     */
    public void uploadFile(final String ownerId, String module, final File uploadFile, final int action, final Object object) {
        Map<String, Object> param = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(ownerId)) {
            param.put("refId", ownerId);
        }
        if (module != null) {
            param.put("module", module);
        }
        param.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));


        ProgressRequestBody progressRequestBody = ProgressRequestBody.create(MediaType.parse("multipart/form-data"), uploadFile, new ProgressRequestBody.UploadCallback() {
            @Override
            public void onProgressUpdate(long bytesWritten, long contentLength) {
                if (action == 100000) { // 对于缺省值不发送广播
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("index", action);
                intent.putExtra("bytesWritten", bytesWritten);
                intent.putExtra("totalSize", contentLength);
                intent.setAction("com.zalmevel.teams.updataprogress");
                mContext.sendBroadcast(intent);
            }
        });
        // Multipart field "data", as in uploadFileNew.
        MultipartBody.Part body = Utility.formatUploadFileBody("data", uploadFile, progressRequestBody);

        // The request is built here but not sent until the subscribe below.
        Observable<JSONObject> upload = mFileService.uploadFile(param, body);

        upload.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Same logging condition as uploadFileNew, and the same log file fields
                        // are shared.
                        if (e != null && e.getCause() != null && !TextUtils.isEmpty(e.getMessage())) {
                            // 写入log
                            try {
                                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                                        + "eteams" + File.separator + "FileUpload";
                                if (mImageUploadlogDir == null) {
                                    mImageUploadlogDir = new File(path);
                                }
                                if (!mImageUploadlogDir.exists()){
                                    mImageUploadlogDir.mkdirs();
                                }

                                if (mImageUpLoadFile == null) {
                                    mImageUpLoadFile = new File(mImageUploadlogDir, ATTENDANCE_FILE);
                                }
                                if (!mImageUpLoadFile.exists()) {
                                    mImageUpLoadFile.createNewFile();
                                }
                                FileWriter fw = new FileWriter(mImageUpLoadFile, true);
                                fw.write("\n"+e.getMessage() + "\n" + e.getCause());
                                fw.flush();
                                fw.close();
                                // The same 5,242,880-byte limit as in uploadFileNew: crossing it
                                // empties the log.
                                if (mImageUpLoadFile.length() > 5 * 1024 * 1024){
                                    // 大于5m即清空这个文件
                                    clearInfoForFile(mImageUpLoadFile);
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                        e.printStackTrace();
                        for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                            if (action == 100000) {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                            } else {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                            }

                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        try {
                            Gson gson = new Gson();
                            // A missing "fileObj" falls to the JSONException handler below.
                            Attachment attachment = gson.fromJson(jsonObject.getJSONObject("fileObj").toString(), Attachment.class);
                            attachmentManage.insertAttachment(attachment);

                            String newAttachmentPath = FileUtils.getDocumentsPath() + File.separator + attachment.getId();

                            File newAttachmentFile = new File(newAttachmentPath);
                            // The copy under the attachment id lets download(id) find the file
                            // without the network.
                            FileUtils.copyfile(uploadFile, newAttachmentFile, false);

                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                // The same overload choice as uploadFileNew. The object reaches
                                // listeners only with the default action.
                                if (action == 100000) {
                                    if (object != null) {
                                        iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment, object);
                                    } else {
                                        iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment);
                                    }


                                } else {
                                    iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment, action);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                if (action == 100000) {
                                    iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                                } else {
                                    iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                                }

                            }
                        }

                    }
                });

    }


    /**
     * 清空文件内容
     */
    public static void clearInfoForFile(File file) {
        // A null file is ignored.
        if (file == null)
            return;
        try {
            // A missing file is created first, so the call always leaves an empty file when it
            // succeeds.
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileWriter without the append flag truncates the file to zero length on open, so
            // writing "" leaves it empty.
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write("");
            fileWriter.flush();
            fileWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the content of an existing server file, identified by the "id" parameter. Unlike
     * the uploads, errors are not written to the log file. Success never uses the object overload:
     * it calls the three-argument or the action overload.
     */
    public void reUploadFile(final String ownerId, String module, final File uploadFile, final int action, String fileId) {
        Map<String, Object> param = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(ownerId)) {
            param.put("refId", ownerId);
        }
        if (module != null) {
            param.put("module", module);
        }
        // fileId is sent as given, without the emptiness check used for ownerId.
        param.put("id", fileId);
        param.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));

        ProgressRequestBody progressRequestBody = ProgressRequestBody.create(MediaType.parse("multipart/form-data"), uploadFile, new ProgressRequestBody.UploadCallback() {
            @Override
            public void onProgressUpdate(long bytesWritten, long contentLength) {
                if (action == 100000) { // 对于缺省值不发送广播
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("index", action);
                intent.putExtra("bytesWritten", bytesWritten);
                intent.putExtra("totalSize", contentLength);
                intent.setAction("com.zalmevel.teams.updataprogress");
                mContext.sendBroadcast(intent);
            }
        });
        // Same multipart field "data" as the uploads.
        MultipartBody.Part body = Utility.formatUploadFileBody("data", uploadFile, progressRequestBody);


        Observable<JSONObject> reUpload = mFileService.reUploadFile(param, body);

        reUpload.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        onApiFinished();
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                            if (action == 100000) {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                            } else {
                                iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                            }

                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Parsing, storage and local copy match the upload flow, so the new
                        // content replaces <documents>/{id} locally as well.
                        Gson gson = new Gson();
                        try {
                            Attachment attachment = gson.fromJson(jsonObject.getJSONObject("fileObj").toString(), Attachment.class);
                            attachmentManage.insertAttachment(attachment);

                            String newAttachmentPath = FileUtils.getDocumentsPath() + File.separator + attachment.getId();
                            File newAttachmentFile = new File(newAttachmentPath);
                            FileUtils.copyfile(uploadFile, newAttachmentFile, false);

                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                // With the default action, the three-argument success callback is
                                // used. Otherwise the one carrying the action is used.
                                if (action == 100000){
                                    iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment);
                                } else {
                                    iFileManageCallback.onUploadSuccess(ownerId, uploadFile.getAbsolutePath(), attachment, action);
                                }

                            }
                        } catch (JSONException e) {
                            // A missing "fileObj" is reported with the same overload choice as a
                            // network error.
                            e.printStackTrace();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                if (action == 100000) {
                                    iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath());
                                } else {
                                    iFileManageCallback.onUploadError(ownerId, uploadFile.getAbsolutePath(), action, module);
                                }

                            }
                        }
                    }
                });
    }

    /**
     * Wraps the path in a File and uploads it with the default action, no module and no object.
     */
    public void uploadFile(String ownerId, String filePath) {
        File file = new File(filePath);
        uploadFile(ownerId, file);
    }


    /**
     * A non-empty path is used as the full target file and is not checked against any directory.
     * An empty path means <documents>/{id}, which must stay inside the documents directory.
     * Example: id "../x" resolves outside it, so onDownloadError fires and nothing is downloaded.
     */
    public void downloadWithUrlAndPath(String path, final String id, String url) {

        String filePath = "";
        if (TextUtils.isEmpty(path)) {
             filePath = FileUtils.getDocumentsPath() + File.separator + id;
             if (!isInsideDir(new File(String.valueOf(FileUtils.getDocumentsPath())), new File(filePath))) {
                 for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                     iFileManageCallback.onDownloadError(id);
                 }
                 return;
             }
        } else {
             filePath = path;
        }
        final File destFile = new File(filePath);
        // When the file is already present, success is reported at once and onApiFinished is not
        // called in this branch.
        if(FileUtils.isFileExists(filePath)){
            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
            }
            LogUtil.d(TAG, "load file from local");
        } else {
            // The given URL gains session, version and client parameters only where missing.
            String httpUrl = addHeaderParams(url);
            FileDownloader.getImpl().create(httpUrl)
                    .setPath(filePath)
                    .setListener(new DownloadListener() {

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // On completion, onApiFinished reaches listeners before
                            // onDownloadSuccess. On error the order is reversed.
                            onApiFinished();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);
                            // Example: 512 of 2048 bytes gives 0.25, which is reported as 25. With
                            // totalBytes 0, the double division yields NaN or Infinity, which the
                            // int cast turns into 0 or Integer.MAX_VALUE.
                            double progress = soFarBytes * 1.0 / totalBytes;
                            Log.i("progress:", "progress:" + progress);
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                iFileManageCallback.onProgress((int)(progress * 100));
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                iFileManageCallback.onDownloadError(id);
                            }
                            onApiFinished();
                        }
                    }).start();
        }
    }

        /**
         * Here path is a directory and the file name is the id, unlike downloadWithUrlAndPath,
         * where path is the whole file. Both branches are confined with isInsideDir. The URL comes
         * from APIConst.getFileDownloadUrl for the id.
         */
        public void download(String path, final String id) {

            String filePath = "";
            File baseDir;
            if (!TextUtils.isEmpty(path)) {
                filePath = path + File.separator + id;
                // The confinement base is the given directory, so an id containing ".." that
                // climbs out of it is rejected.
                baseDir = new File(path);
            } else {
                filePath = FileUtils.getDocumentsPath() + File.separator + id;
                baseDir = new File(String.valueOf(FileUtils.getDocumentsPath()));
            }
            if (!isInsideDir(baseDir, new File(filePath))) {
                for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                    iFileManageCallback.onDownloadError(id);
                }
                return;
            }

            // The URL is built only after the path check passes, and is used only when the file is
            // not on disk yet.
            String url = APIConst.getFileDownloadUrl(mContext, id);
            final File destFile = new File(filePath);
            // An existing file short-circuits the download, which is how copies made after uploads
            // are reused.
            if(FileUtils.isFileExists(filePath)){
                for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                    iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
                }
                LogUtil.d(TAG, "load file from local");
            } else {
                String httpUrl = addHeaderParams(url);
                FileDownloader.getImpl().create(httpUrl)
                        .setPath(filePath)
                        .setListener(new DownloadListener() {

                            @Override
                            protected void completed(BaseDownloadTask task) {
                                // Completion order matches the other downloads: onApiFinished
                                // first, then onDownloadSuccess with the absolute path.
                                onApiFinished();
                                for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                    iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
                                }
                            }

                            @Override
                            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                super.progress(task, soFarBytes, totalBytes);
                                // The same percentage calculation as in downloadWithUrlAndPath.
                                double progress = soFarBytes * 1.0 / totalBytes;
                                Log.i("progress:", "progress:" + progress);
                                for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                    iFileManageCallback.onProgress((int)(progress * 100));
                                }
                            }

                            @Override
                            protected void error(BaseDownloadTask task, Throwable e) {
                                e.printStackTrace();
                                for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                    iFileManageCallback.onDownloadError(id);
                                }
                                onApiFinished();
                            }
                        }).start();
        }
    }

    /**
     * Downloads an arbitrary URL into downloadDir/name, or into FileUtils.getDownload()/name when
     * no directory is given. Callbacks are keyed by name instead of an id, so listeners must match
     * on the name.
     */
    public void downloadWithUrl(String url, String downloadDir, String name) {

        String filePath = "";
        File baseDir;
        if (!TextUtils.isEmpty(downloadDir)) {
            filePath = downloadDir + File.separator + name;
            baseDir = new File(downloadDir);
        } else {
            filePath = FileUtils.getDownload() + File.separator + name;
            baseDir = new File(String.valueOf(FileUtils.getDownload()));
        }
        // A name such as "../a" resolves outside the base directory and is reported as a download
        // error for that name.
        if (!isInsideDir(baseDir, new File(filePath))) {
            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                iFileManageCallback.onDownloadError(name);
            }
            return;
        }


        final File destFile = new File(filePath);
        if(FileUtils.isFileExists(filePath)){
            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                iFileManageCallback.onDownloadSuccess(name, destFile.getAbsolutePath());
            }
            LogUtil.d(TAG, "load file from local");
        } else {
            // Missing jsessionid, version and client parameters are appended before the task
            // starts.
            String httpUrl = addHeaderParams(url);
            FileDownloader.getImpl().create(httpUrl)
                    .setPath(filePath)
                    .setListener(new DownloadListener() {

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            onApiFinished();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                iFileManageCallback.onDownloadSuccess(name, destFile.getAbsolutePath());
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            super.progress(task, soFarBytes, totalBytes);
                            // Percentage as elsewhere, for example 300 of 1200 bytes gives 25.
                            double progress = soFarBytes * 1.0 / totalBytes;
                            Log.i("progress:", "progress:" + progress);
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                iFileManageCallback.onProgress((int)(progress * 100));
                            }
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            for (IFileManageCallback iFileManageCallback : iFileManageCallbacks) {
                                iFileManageCallback.onDownloadError(name);
                            }
                            onApiFinished();
                        }
                    }).start();
        }
    }

    /**
     * Equivalent to download(null, id): the target is <documents>/{id}, the same path the upload
     * methods copy to.
     */
    public void download(String id) {
        download(null, id);
    }

    /**
     * Reports only to the passed callback, which may be null, while onApiFinished still goes to
     * the registered list. The file name joins id and name with no separator, for example "12" and
     * "a.pdf" give "12a.pdf". The URL carries the session id in its path and type=version, without
     * addHeaderParams.
     */
    public void downloadWithVersion(Attachment attachment, IFileManageCallback iFileManageCallback) {
        final String id = attachment.getId();
        final String name = attachment.getName();
        String filePath = FileUtils.getDownload() + File.separator + id + name;
        String url = "remotedownload/"+id + "/" + SharedPreferencesUtil.getSessionId(mContext) + "/true?type=version";

        // Built from directory and child, this resolves to the same file as filePath above.
        final File destFile = new File(FileUtils.getDownload(), id + name);
        // A name containing ".." that leaves the download directory is rejected before any
        // request.
        if (!isInsideDir(new File(String.valueOf(FileUtils.getDownload())), new File(filePath))) {
            if (iFileManageCallback != null) {
                iFileManageCallback.onDownloadError(id);
            }
            return;
        }
        // getOfficePreview maps an attachment to this same id+name file, so a file saved by either
        // method is reused by the other.
        if(FileUtils.isFileExists(filePath)){
            if (iFileManageCallback != null) {
                iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
            }
            LogUtil.d(TAG, "load file from local");
        } else {
            FileDownloader.getImpl().create("http://dl.files.example/" + url)
                    .setPath(filePath)
                    .setListener(new DownloadListener() {

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            onApiFinished();
                            if(iFileManageCallback != null){
                                iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
                            }

                        }

                        // FileDownloader warnings, such as a task already running for the same
                        // path, are ignored, and the callback hears nothing for that call.
                        @Override
                        protected void warn(BaseDownloadTask task) {
                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            if(iFileManageCallback != null){
                                iFileManageCallback.onDownloadError(id);
                            }
                            onApiFinished();
                        }
                    }).start();
        }
    }

    /**
     * Same local path, confinement and single-callback reporting as downloadWithVersion, but the
     * URL comes from APIConst.getFileDownloadUrl and passes through addHeaderParams. No progress
     * is reported.
     */
    public void getOfficePreview(Attachment attachment, IFileManageCallback iFileManageCallback) {
        final String id = attachment.getId();
        final String name = attachment.getName();
        String url = APIConst.getFileDownloadUrl(mContext, id);
        String filePath = FileUtils.getDownload() + File.separator + id + name;
        final File destFile = new File(FileUtils.getDownload(), id + name);
        if (!isInsideDir(new File(String.valueOf(FileUtils.getDownload())), new File(filePath))) {
            if (iFileManageCallback != null) {
                iFileManageCallback.onDownloadError(id);
            }
            return;
        }
        if(FileUtils.isFileExists(filePath)){
            if (iFileManageCallback != null) {
                iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
            }
            LogUtil.d(TAG, "load file from local");
        } else {
            // Session, version and client are appended here, unlike in downloadWithVersion.
            String httpUrl = addHeaderParams(url);
            FileDownloader.getImpl().create(httpUrl)
                    .setPath(filePath)
                    .setListener(new DownloadListener() {

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // onApiFinished goes to the registered list, while success goes only
                            // to the passed callback.
                            onApiFinished();
                            if(iFileManageCallback != null){
                                iFileManageCallback.onDownloadSuccess(id, destFile.getAbsolutePath());
                            }

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            if(iFileManageCallback != null){
                                iFileManageCallback.onDownloadError(id);
                            }
                            onApiFinished();
                        }
                    }).start();
        }
    }

    /**
     * Builds the preview URL by hand from a HashMap, so the parameter order follows HashMap
     * iteration, not insertion order. Values are appended with toString and without URL encoding.
     * When the device is offline a toast is shown, but the URL is still returned.
     */
    public String getOnlineUrl(String id) {

        Map<String, Object> params = new HashMap<>();
        params.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
        params.put("client", "android");
        params.put("version", Utility.getVersion(mContext));
        params.put("id", id);

        int index = 0;
        String segment = "?";
        Iterator<Map.Entry<String, Object>> entryIterator = params.entrySet().iterator();
        while (entryIterator.hasNext()){
            Map.Entry<String, Object> entry = entryIterator.next();
            // Entries with a null value or an empty key are skipped, and index counts only the
            // entries actually written.
            if (entry != null && !TextUtils.isEmpty(entry.getKey()) && entry.getValue() != null) {
                // The first written pair follows "?" directly; later pairs are prefixed with "&".
                if (index == 0) {
                    segment = segment + entry.getKey() + "=" + entry.getValue().toString();
                } else {
                    segment = segment + "&" + entry.getKey() + "=" + entry.getValue().toString();
                }
                index++;
            }
        }
        final String urlPath = segment;

        if (!Utility.isConnnection(mContext)) {
            Toast.makeText(mContext, R.string.message_network_not_connected,
                    Toast.LENGTH_SHORT).show();
        }
        // Example result: host + "wopi/files/preview/allView?id=7&client=android&..." in HashMap
        // order.
        return getAbsoluteUrl("wopi/files/preview/allView"+urlPath);
    }

    /**
     * Same construction as getOnlineUrl, but with type=version, jsessionid and id only, without
     * client and version. Every entry is written without the null and empty filtering that
     * getOnlineUrl applies.
     */
    public String getOnlineUrlWithVersion(String id) {

        Map<String, Object> params = new HashMap<>();
        params.put("type", "version");
        params.put("jsessionid", SharedPreferencesUtil.getSessionId(mContext));
        params.put("id", id);

        int index = 0;
        String segment = "?";
        Iterator<Map.Entry<String, Object>> entryIterator = params.entrySet().iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Object> entry = entryIterator.next();
            // The first pair follows "?", and the rest are joined with "&".
            if (index == 0) {
                segment = segment + entry.getKey() + "=" + entry.getValue().toString();
            } else {
                segment = segment + "&" + entry.getKey() + "=" + entry.getValue().toString();
            }
            index++;
        }
        final String urlPath = segment;

        // The offline toast does not stop the URL from being returned.
        if (!Utility.isConnnection(mContext)) {
            Toast.makeText(mContext, R.string.message_network_not_connected,
                    Toast.LENGTH_SHORT).show();
        }
        return getAbsoluteUrl("wopi/files/preview/allView"+urlPath);
    }

    /**
     * Canonical paths resolve ".", ".." and symbolic links before comparing. The trailing
     * separator keeps "/docs2/a" from matching base "/docs". The base directory itself is not
     * inside, and any IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Example: base "/data/docs" becomes prefix "/data/docs/", so "/data/docs/12" passes
            // and "/data/docs" alone fails.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tells every registered listener that a request has finished. It is called from upload
     * completions and from download completions and errors.
     */
    private void onApiFinished() {
        if (iFileManageCallbacks != null) {
            for (IFileManageCallback iFileManageCallback: iFileManageCallbacks) {
                iFileManageCallback.onApiFinished();
            }
        }
    }

}
