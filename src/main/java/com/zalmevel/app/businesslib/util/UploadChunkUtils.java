/*
 * Uploads a local file to the server in pieces and reports progress, completion or failure through
 * OnUploadCallBack, using either enqueued requests or blocking execute calls. The constructor
 * splits the file once, and every upload method indexes that piece list by chunk number. In the
 * general flow a chunkUpCheck request returns the next index, that piece is posted to
 * getValidUploadAPI, and a 200 reply without data starts another check. The IM flows skip the
 * check and post index plus one until a reply carries a non-empty fileObj.fileid. Pause flags,
 * resumed progress and the lastModified stamp are kept in AppCacheUtils under keys built from the
 * client message id.
 */
package com.zalmevel.app.businesslib.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.imlib.callback.result.SecretConfigResult;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.request.RequestCall;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.network.utils.UploadConstant;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.file.download.FileDownLoadConfig;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.log.FileTransferLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.FileCutUtils;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Each instance serves one file. The constructor fills in the piece list and the progress fields,
 * and whichever upload entry point is called then reads them. The MD5 cache and the size constants
 * are static and shared by every instance.
 */
public class UploadChunkUtils {

    /**
     * Piece size in bytes passed to the splitter: 5 * 1024 * 1024 = 5,242,880. The progress math
     * also multiplies it by the chunk index to count bytes already sent, so it must match the size
     * the pieces were cut with. Changing it while an instance is uploading skews the reported
     * progress.
     */
    public static long mBufferSize = 5 * 1024 * 1024;

    public static long mChunkBufferSize = 8 * 1024 * 1024;

    /**
     * A single-worker pool, so any tasks handed to it run one at a time in submission order.
     */
    public static final ExecutorService CHUNK_EXECUTOR = Executors.newSingleThreadExecutor();
    //用于md5的缓存数据映射
    private static final ConcurrentHashMap<String, String> MD5_CACHE = new ConcurrentHashMap<>();

    /**
     * Receives progress, finish and error events. Each public upload entry point replaces it,
     * directly or through delegation, and every event site checks it for null before calling.
     */
    private OnUploadCallBack mCallBack;
    /**
     * Piece files produced by the constructor; the file at index n is the body posted as chunk n.
     * It stays null if splitting throws, and mTotalChunk then stays 0.
     */
    private List<File> mFileList = null;
    /**
     * Number of pieces, sent as the chunks parameter on every check and piece request; 0 when
     * splitting produced nothing.
     */
    public long mTotalChunk;
    /**
     * Highest raw sent-to-length ratio seen so far by this instance. Progress callbacks whose
     * ratio does not exceed it are dropped before any rounding, caching or reporting.
     */
    public double mTempResult;
    /**
     * Highest progress value already reported, so onProgress never receives a smaller number than
     * it did before.
     */
    public double mCurrentProgress;
    /**
     * True until live progress catches up with the value cached from an earlier attempt. While
     * true, the cached value is shown in place of a lower live one.
     */
    private boolean isGetLocalProgress;

    /**
     * Stamp sent as lastModified and lastModifiedDate. It starts as the construction time, and
     * getFileChunk replaces it with a stamp cached under the message id. saveCurrentChunkTime
     * stores it after each piece reply, so a restarted upload of the same message sends the same
     * stamp as the interrupted one.
     */
    public long mCurrentTime;

    //是否已完成上传
    private boolean hasFinish = false;


    /**
     * Splitting runs inside the constructor, before any upload method, because every upload method
     * indexes mFileList and sends mTotalChunk.
     */
    public UploadChunkUtils(File file) {
        mTempResult = 0.0;
        mCurrentProgress = 0.0;
        isGetLocalProgress = true;
        hasFinish = false;
        mCurrentTime = System.currentTimeMillis();
        hasFinish = false;

        // The shared cancel map is created lazily here. The upload methods put their request calls
        // into it and check it for null only as a guard.
        if (UploadConstant.mCancelRequestMap == null) {
            UploadConstant.mCancelRequestMap = new HashMap<>();
        }
        AppLog.i("UploadChunkUtils", "Start to cut File");
        try {
            // Cuts the file using mBufferSize and then reads back the list of piece files for the
            // same absolute path. An exception from either step is only printed, which leaves
            // mFileList null and mTotalChunk 0.
            FileCutUtils.getInstance().getSplitFile(file, mBufferSize);
            mFileList = FileCutUtils.getInstance().getLittlefilelist(file.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppLog.i("UploadChunkUtils", "cut File finished");


        //保存切片数据
        if (mFileList != null && mFileList.size() > 0) {
            // Stores the piece paths joined with ';' under the file's absolute path plus
            // "KEY_CUT_FILE_KEY". For example, pieces /p/a_0 and /p/a_1 are stored as
            // "/p/a_0;/p/a_1".
            List<String> list = new ArrayList<>();
            for (int i = 0; i < mFileList.size(); i++) {
                list.add(mFileList.get(i).getAbsolutePath());
            }
            if (list.size() > 0) {
                AppCacheUtils.putString(CacheType.DEFAULT,
                        file.getAbsolutePath() + "KEY_CUT_FILE_KEY",
                        TextUtils.join(";", list));
            }

            mTotalChunk = mFileList.size();
            AppLog.i("UploadChunkUtils", "totalChunk:" + mTotalChunk);
        }
        mTempResult = 0.0;
    }

    /**
     * 从缓存中获取md5，避免重复计算
     */
    public static String getFileMd5(File file) {
        // The key joins the absolute path, byte length and last-modified time with '|'. Resizing
        // or touching the file at the same path therefore changes the key and forces a new digest,
        // while old entries stay in the map.
        String key = file.getAbsolutePath() + "|" + file.length() + "|" + file.lastModified();
        String md5 = MD5_CACHE.get(key);
        // ConcurrentHashMap rejects null values, so a null digest is never stored, and a file that
        // could not be read is hashed again on the next call.
        if (md5 == null) {
            md5 = FileUtils.getFileMD5ToString(file);
            if (md5 != null) {
                MD5_CACHE.put(key, md5);
            }
        }
        return md5;
    }

    /**
     * 开始上传
     *
     * @param permissionType 共享权限
     * @param module         模块
     * @param file           文件
     * @param callBack       回调
     */
    public void uploadFileNew(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                              File file,
                              List<String> shareUsers, List<Long> shareGroups,
                              List<String> shareExternals, OnUploadCallBack callBack,
                              String cliMssageId) {
        // General asynchronous flow: it starts with a check request, so the server, not the
        // caller, picks the starting chunk.
        mCallBack = callBack;
        getFileChunk(permissionType, module, file, shareUsers, shareGroups, shareExternals, cliMssageId);
    }

    public void uploadFileNewForIM(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                   File file,
                                   List<String> shareUsers, List<Long> shareGroups,
                                   List<String> shareExternals,
                                   SecretConfigResult.SecretConfigData selectSecretConfigData,
                                   String des,
                                   OnUploadCallBack callBack, String cliMssageId,
                                   String preUploadId,
                                   String uploadType, int nowChunk) {
        // IM asynchronous flow: it starts directly at the caller-supplied nowChunk and then
        // advances by one per successful reply without asking the check endpoint again.
        mCallBack = callBack;
        uploadChunkForIM(permissionType, module, file, shareUsers, shareGroups,
                shareExternals, mTotalChunk, nowChunk, cliMssageId, preUploadId,
                uploadType, selectSecretConfigData, des);
    }

    public void uploadFileNewSync(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                  File file,
                                  List<String> shareUsers, List<Long> shareGroups,
                                  List<String> shareExternals, OnUploadCallBack callBack) {
        // Blocking form of uploadFileNew. The check and every piece request run on the calling
        // thread, and this returns once that chain of blocking calls ends.
        mCallBack = callBack;
        getFileChunkSync(permissionType, module, file, shareUsers, shareGroups, shareExternals);
    }

    public void uploadFileNewSyncForIM(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                       File file, List<String> shareUsers,
                                       List<Long> shareGroups, List<String> shareExternals,
                                       OnUploadCallBack callBack, int nowChunk,
                                       String preUploadId, String uploadType) {
        // Overload without secret-level data or des, so neither secretLevel nor createDoc is sent.
        uploadFileNewSyncForIM(permissionType, module, file, shareUsers, shareGroups, shareExternals, null, callBack, nowChunk, preUploadId, uploadType, null);
    }

    public void uploadFileNewSyncForIM(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                       File file, List<String> shareUsers,
                                       List<Long> shareGroups, List<String> shareExternals,
                                       SecretConfigResult.SecretConfigData selectSecretConfigData, OnUploadCallBack callBack, int nowChunk,
                                       String preUploadId, String uploadType, String des) {
        // Blocking IM flow that starts at nowChunk and, like the async IM flow, advances by one
        // per reply instead of re-checking.
        mCallBack = callBack;
        uploadChunkSyncModify(permissionType, module, file, shareUsers, shareGroups, shareExternals, mTotalChunk, nowChunk, preUploadId, uploadType, selectSecretConfigData, des);
    }

    /**
     * Posts one piece asynchronously. After a 200 reply without data it goes back to getFileChunk,
     * so each piece is preceded by a fresh check. The chain ends on a data reply, an error or a
     * pause flag.
     */
    private void uploadChunk(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                             final File file, List<String> shareUsers,
                             List<Long> shareGroups, List<String> shareExternals,
                             final long totalBlock, final int currentBloc, String cliMssageId) {
        PostFormBuilder postFormBuilder = EmOkHttp.post();

        // The form fields describe the whole file (size, names, stamp), while the data part
        // carries only piece currentBloc. module falls back to "im" when it is empty.
        postFormBuilder.addParams("chunks", String.valueOf(totalBlock))
                .addParams("chunk", String.valueOf(currentBloc))
                .addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .addParams("name", file.getName())
                .addParams("filename", file.getName());
        // permissionType is dereferenced here unconditionally, so callers must pass a non-null
        // value.
        postFormBuilder.addParams("permission", permissionType.getPersmissionType());
        // Share lists are sent comma-joined and only when non-empty; for example, users ["a","b"]
        // become "a,b". Null and empty lists leave the field out.
        if (shareUsers != null && !shareUsers.isEmpty()) {
            postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
        }
        if (shareGroups != null && !shareGroups.isEmpty()) {
            postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
        }
        if (shareExternals != null && !shareExternals.isEmpty()) {
            postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
        }

        // An index at or past the piece count has no piece to send, so onError is raised and no
        // request is built.
        if (currentBloc >= mFileList.size() && mCallBack != null) {
            mCallBack.onError();
            return;
        }

        // The part is named with the original file name even though its bytes are only this piece.
        postFormBuilder.addFile("data", file.getName(), mFileList.get(currentBloc));
        AppLog.i("getFileChunk", "uploadChunk-file:" + mFileList.get(currentBloc).getAbsolutePath());
        // "Connection: close" asks the server to drop the connection after this response rather
        // than keep it for reuse.
        postFormBuilder.addHeader("Connection", "close");

        // The MD5 is of the whole file. MD5_CACHE reuses it after the first piece, so a file is
        // hashed once per path, size and modification time.
        postFormBuilder.addParams("MD5", getFileMd5(file));

        RequestCall postFormBuilderRequestCall = postFormBuilder.url(
                        Utils.formatUrl(NewAPIConst.getValidUploadAPI))
                .build();
        // Each new piece replaces the entry under the message id plus "getValidUploadAPI", so the
        // map holds only the latest piece request for that message.
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMssageId + "getValidUploadAPI", postFormBuilderRequestCall);
        }

        postFormBuilderRequestCall.enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject object, int id) {
                try {
                    // The stamp is cached before the pause check, so a paused upload still leaves
                    // behind the stamp that getFileChunk reads back on restart.
                    saveCurrentChunkTime(cliMssageId, mCurrentTime);
                    AppLog.i("TTTTTTT", "uploadChunk--realUpload:" + object.toString());
                    // If the pause flag for this message was set while the request was in flight,
                    // the reply is dropped silently: no callback fires and no next check starts.
                    boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" +
                            cliMssageId, false);
                    if (isPause) {
                        return;
                    }
                    if (object != null) {
                        int code = object.optInt("code");
                        String msg = object.optString("message");
                        // Code 200 with a data field is treated as completion; 200 without data
                        // means another check follows.
                        if (code == 200) {
                            // hasFinish makes onFinish fire at most once per instance. Resetting
                            // the cached stamp to 0 means a later upload under the same message id
                            // uses its own construction time.
                            if (object.has("data") && mCallBack != null && !hasFinish) {
                                saveCurrentChunkTime(cliMssageId, 0L);
                                mCallBack.onFinish(object);
                                hasFinish = true;
                                return;
                            }
                            // Loops back to a fresh check instead of computing currentBloc + 1, so
                            // the server decides which piece is next.
                            getFileChunk(permissionType, module, file, shareUsers, shareGroups, shareExternals, cliMssageId);
                        } else {
                            try {
                                String uploadFileName = file.getName();
                                long uploadFileSize = file.length();
                                String uploadFileMd5 = getFileMd5(file);
                                String uploadModule = TextUtils.isEmpty(module) ? "im" : module;
                                String uploadShareType = permissionType == null ? null : permissionType.getPersmissionType();
                                String uploadShareGroupIds = null;
                                String uploadPublicFile = null;
                                if (shareGroups != null && !shareGroups.isEmpty()) {
                                    uploadShareGroupIds = TextUtils.join(",", shareGroups);
                                }
                                // The failure record carries the file name, size, whole-file MD5,
                                // module, "chunk" as the upload type, the share type and
                                // comma-joined group ids. Any exception while building or writing
                                // it is caught, so the toast and onError still run.
                                String params = FileTransferLog.buildUploadParams(
                                        uploadFileName,
                                        uploadFileSize,
                                        uploadFileMd5,
                                        uploadModule,
                                        "chunk",
                                        null,
                                        uploadShareType,
                                        uploadShareGroupIds,
                                        uploadPublicFile,
                                        null,
                                        null,
                                        true
                                );
                                // The server message is preferred; a reply with code 500 and an
                                // empty message is logged as "code=500".
                                String errMsg = TextUtils.isEmpty(msg) ? ("code=" + code) : msg;
                                FileTransferLog.logUploadFail(NewAPIConst.getValidUploadAPI, params, errMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The user sees the server message when present, otherwise the
                            // localized upload-failed text with its built-in fallback.
                            if (!TextUtils.isEmpty(msg)) {
                                AppToast.toastShort(msg);
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            }
                            if (mCallBack != null) {
                                mCallBack.onError();
                                AppLog.i("FileError", "01:" + object.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException error) {
                // A transport failure for a paused message is dropped without toast, log or
                // callback. A null error is ignored entirely.
                if (error != null) {
                    boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                    if (isPause) {
                        return;
                    }

                    AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));

                    try {
                        String uploadFileName = file.getName();
                        long uploadFileSize = file.length();
                        String uploadModule = TextUtils.isEmpty(module) ? "im" : module;
                        // Unlike the reply-error path, this record omits the MD5, share type and
                        // group ids, and it uses error.toString() as the message.
                        String params = FileTransferLog.buildUploadParams(
                                uploadFileName,
                                uploadFileSize,
                                null,
                                uploadModule,
                                "chunk",
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                true
                        );
                        FileTransferLog.logUploadFail(NewAPIConst.getValidUploadAPI, params, error.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (mCallBack != null) {
                        AppLog.i("FileError", "02:" + error.getMessage());
                        mCallBack.onError();
                    }
                }
            }

            @Override
            public void inProgress(long progress, long total, int id) {
                super.inProgress(progress, total, id);
                // Only callbacks where progress does not exceed total are used. Progress counts
                // bytes of this request only, so the bytes of earlier pieces are added below.
                if (progress <= total) {
                    double current = progress * 1.0;
                    try {
                        // Bytes done = bytes sent in this request plus mBufferSize times the chunk
                        // index. Example: on a 12 MiB file at chunk 1 with 1 MiB sent, 1 MiB + 5
                        // MiB = 6 MiB, giving a ratio of 6 / 12 = 0.5.
                        double result = current + (mBufferSize * currentBloc);
                        // Only a ratio strictly above mTempResult goes on, which filters out
                        // repeated or out-of-order callbacks.
                        if ((result * 1.0) / file.length() * 1.0 > mTempResult) {
                            mTempResult = (result * 1.0) / file.length() * 1.0;
                            //格式化进度值
                            NumberFormat nf = NumberFormat.getInstance(Locale.US);
                            nf.setGroupingUsed(false);
                            // Formatting in the US locale keeps '.' as the decimal separator so
                            // parseDouble can read the text back. The default NumberFormat
                            // instance keeps at most three fraction digits, so 0.52349 becomes
                            // 0.523.
                            double r = Double.parseDouble(nf.format(mTempResult));
                            // The cached value is read only while resume mode is on. Afterwards
                            // local is 0.0, so the cache write below simply stores r.
                            double local = isGetLocalProgress ? AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMssageId, 0.0) : 0.0;

                            //本次的数值先缓存一下
                            AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMssageId, Math.max(r, local));

                            // The pause check comes after the cache write, so progress keeps being
                            // saved for a paused message even though nothing is reported.
                            boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                            if (isPause) {
                                return;
                            }

                            if (isGetLocalProgress) {

                                // While live progress is behind the cached value, the cached value
                                // is shown, so the bar does not jump back after a restart. Once
                                // live progress reaches it, resume mode ends and the cache is
                                // zeroed; later writes then store the live value.
                                if (r < local) {
                                    r = local;
                                } else {
                                    isGetLocalProgress = false;

                                    //将进度置为0
                                    AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMssageId, 0.0);
                                }
                            }

                            // Reports r only if it is not lower than the last report; otherwise
                            // the last value is repeated. Listeners get one call per accepted
                            // callback but never a drop.
                            if (r >= mCurrentProgress) {
                                mCurrentProgress = r;

                                if (mCallBack != null) {
                                    mCallBack.onProgress(r);
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.onProgress(mCurrentProgress);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });

    }


    /**
     * Overload without secret-level data. The recursive next-piece call uses it, so secretLevel
     * fields go only with the first piece sent by an async IM upload.
     */
    private void uploadChunkForIM(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, final File file, List<String> shareUsers,
                                  List<Long> shareGroups, List<String> shareExternals, final long totalBlock, final int currentBloc,
                                  String cliMssageId, String preUploadId, String uploadType, String des) {
        uploadChunkForIM(permissionType, module, file, shareUsers, shareGroups, shareExternals, totalBlock, currentBloc, cliMssageId, preUploadId, uploadType, null, des);
    }

    /**
     * 带密级配置的分块上传
     */
    private void uploadChunkForIM(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, final File file, List<String> shareUsers,
                                  List<Long> shareGroups, List<String> shareExternals,
                                  final long totalBlock, final int currentBloc, String cliMssageId,
                                  String preUploadId, String uploadType,
                                  SecretConfigResult.SecretConfigData secretConfigData,
                                  String des) {
        // Besides the fields of uploadChunk, this sends preUploadId, uploadType, an optional
        // createDoc, secret-level data and publicFile. It advances to currentBloc + 1 itself
        // instead of asking the check endpoint.
        PostFormBuilder postFormBuilder = EmOkHttp.post();

        postFormBuilder.addParams("chunks", String.valueOf(totalBlock))
                .addParams("chunk", String.valueOf(currentBloc))
                .addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .addParams("name", file.getName())
                .addParams("MD5", getFileMd5(file))
                .addParams("filename", file.getName());
        // A des of "1" adds createDoc=false; any other value, including null, leaves the field
        // out.
        if ("1".equals(des)) {
            postFormBuilder.addParams("createDoc", String.valueOf(false));
        }

        // 选择了密级且开启了密级有效期时，提交密级参数
        if (secretConfigData != null && AppCacheUtils.get("KEY_IS_SECRET_LEVEL_VALIDITY_OPEN", false)) {
            postFormBuilder.addParams("secretLevel", secretConfigData.getId());
            postFormBuilder.addParams("secretLevelValidity", secretConfigData.getDefaultSecretLevelValidity());
        }
        // preUploadId and uploadType are passed to addParams as given on every piece.
        postFormBuilder.addParams("preUploadId", preUploadId);
        postFormBuilder.addParams("uploadType", uploadType);

        postFormBuilder.addParams("permission", permissionType.getPersmissionType());
        if (shareUsers != null && !shareUsers.isEmpty()) {
            postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
        }
        if (shareGroups != null && !shareGroups.isEmpty()) {
            postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
        }
        if (shareExternals != null && !shareExternals.isEmpty()) {
            postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
        }

        if (currentBloc >= mFileList.size() && mCallBack != null) {
            mCallBack.onError();
            return;
        }

        postFormBuilder.addFile("data", file.getName(), mFileList.get(currentBloc));
        postFormBuilder.addParams("MD5", getFileMd5(file));
        // Static resources add publicFile=true; otherwise the field is absent.
        if (permissionType.isStaticRes()) {
            postFormBuilder.addParams("publicFile", "true");
        }
        // IMUtils.addWeappAuthStrToBody receives the builder and permission type before the URL is
        // set, so whatever it adds goes into this piece's form.
        IMUtils.addWeappAuthStrToBody(postFormBuilder, permissionType);

        RequestCall postFormBuilderRequestCall = postFormBuilder.url(
                        Utils.formatUrl(NewAPIConst.getValidUploadAPI))
                .build();
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMssageId + "getValidUploadAPI", postFormBuilderRequestCall);
        }


        postFormBuilderRequestCall.enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject object, int id) {
                try {
                    // Stamp caching and pause handling are the same as in uploadChunk.
                    saveCurrentChunkTime(cliMssageId, mCurrentTime);
                    AppLog.i("TTTTTTT", "uploadChunk--realUpload:" + object.toString());
                    boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                    if (isPause) {
                        return;
                    }
                    if (object != null) {
                        int code = object.optInt("code");
                        String msg = object.optString("message");
                        if (code == 200) {
                            // Completion is stricter here than in uploadChunk: data must hold a
                            // fileObj whose fileid is non-empty. A reply such as
                            // {"code":200,"data":{}} moves on to the next piece.
                            if (object.has("data")) {
                                JSONObject jsonObject = object.optJSONObject("data");
                                if (jsonObject != null && jsonObject.has("fileObj")) {
                                    JSONObject obj = jsonObject.optJSONObject("fileObj");
                                    if (obj != null && obj.has("fileid") && !TextUtils.isEmpty(obj.optString("fileid"))
                                            && mCallBack != null && !hasFinish) {
                                        saveCurrentChunkTime(cliMssageId, 0L);
                                        mCallBack.onFinish(object);
                                        hasFinish = true;
                                        return;
                                    }
                                }
                            }
                            // The next index is computed locally. Once it reaches the piece count
                            // without a fileid reply, the range check at the top raises onError
                            // instead of sending.
                            uploadChunkForIM(permissionType, module, file, shareUsers, shareGroups, shareExternals, totalBlock, currentBloc + 1, cliMssageId, preUploadId, uploadType, des);
                        } else {
                            try {
                                String uploadFileName = file.getName();
                                long uploadFileSize = file.length();
                                String uploadFileMd5 = getFileMd5(file);
                                String uploadModule = TextUtils.isEmpty(module) ? "im" : module;
                                // An empty uploadType is logged as "chunk", and publicFile is
                                // logged as "true" only for static resources, mirroring what the
                                // request sent.
                                String uploadType1 = TextUtils.isEmpty(uploadType) ? "chunk" : uploadType;
                                String uploadPreUploadId = preUploadId;
                                String uploadShareType = permissionType == null ? null : permissionType.getPersmissionType();
                                String uploadShareGroupIds = (shareGroups == null || shareGroups.isEmpty()) ? null : TextUtils.join(",", shareGroups);
                                String uploadPublicFile = (permissionType == null || !permissionType.isStaticRes()) ? null : "true";
                                String params = FileTransferLog.buildUploadParams(
                                        uploadFileName,
                                        uploadFileSize,
                                        uploadFileMd5,
                                        uploadModule,
                                        uploadType1,
                                        uploadPreUploadId,
                                        uploadShareType,
                                        uploadShareGroupIds,
                                        uploadPublicFile,
                                        null,
                                        null,
                                        true
                                );
                                String errMsg = TextUtils.isEmpty(msg) ? ("code=" + code) : msg;
                                FileTransferLog.logUploadFail(NewAPIConst.getValidUploadAPI, params, errMsg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (!TextUtils.isEmpty(msg)) {
                                AppToast.toastShort(msg);
                            } else {
                                AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                            }
                            if (mCallBack != null) {
                                mCallBack.onError();
                                AppLog.i("FileError", "01:" + object.toString());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(NetException error) {
                if (error != null) {
                    boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                    if (isPause) {
                        return;
                    }

                    AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                    // Here onError fires before the failure record is written, the reverse of the
                    // order in uploadChunk.
                    if (mCallBack != null) {
                        mCallBack.onError();
                    }

                    try {
                        String uploadFileName = file.getName();
                        long uploadFileSize = file.length();
                        String uploadModule = TextUtils.isEmpty(module) ? "im" : module;
                        String uploadType1 = TextUtils.isEmpty(uploadType) ? "chunk" : uploadType;
                        String params = FileTransferLog.buildUploadParams(
                                uploadFileName,
                                uploadFileSize,
                                null,
                                uploadModule,
                                uploadType1,
                                preUploadId,
                                null,
                                null,
                                null,
                                null,
                                null,
                                true
                        );
                        FileTransferLog.logUploadFail(NewAPIConst.getValidUploadAPI, params, error.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void inProgress(long progress, long total, int id) {
                super.inProgress(progress, total, id);
                if (progress <= total) {
                    double current = progress * 1.0;
                    try {
                        // Same byte math as uploadChunk. For example, chunk 2 with 0.5 MiB sent on
                        // a 20 MiB file gives (0.5 + 10) / 20 = 0.525.
                        double result = current + (mBufferSize * currentBloc);
                        if ((result * 1.0) / file.length() * 1.0 > mTempResult) {
                            mTempResult = (result * 1.0) / file.length() * 1.0;
                            //格式化进度值
                            NumberFormat nf = NumberFormat.getInstance(Locale.US);
                            nf.setGroupingUsed(false);
                            double r = Double.parseDouble(nf.format(mTempResult));
                            double local = isGetLocalProgress ? AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMssageId, 0.0) : 0.0;

                            //本次的数值先缓存一下
                            AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMssageId, Math.max(r, local));

                            boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                            if (isPause) {
                                return;
                            }

                            if (isGetLocalProgress) {

                                if (r < local) {
                                    r = local;
                                } else {
                                    isGetLocalProgress = false;

                                    //将进度置为0
                                    AppCacheUtils.putDouble(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PROGRESS_KEY" + cliMssageId, 0.0);
                                }
                            }

                            if (r >= mCurrentProgress) {
                                mCurrentProgress = r;
                                if (mCallBack != null) {
                                    mCallBack.onProgress(r);
                                }
                            } else {
                                if (mCallBack != null) {
                                    mCallBack.onProgress(mCurrentProgress);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Blocking IM variant. Each piece is sent with execute on the calling thread, and the next
     * index is handled by a recursive call, so a file of N pieces nests up to N calls deep.
     */
    private void uploadChunkSyncModify(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                       final File file, List<String> shareUsers, List<Long> shareGroups, List<String> shareExternals,
                                       final long totalBlock,
                                       final int currentBloc, String preUploadId, String uploadType, SecretConfigResult.SecretConfigData selectSecretConfigData, String des) {
        // Any exception, including from parsing the reply as JSON, ends in onError. This path
        // reads neither the pause flag nor the cached stamp.
        try {
            PostFormBuilder postFormBuilder = EmOkHttp.post();

            postFormBuilder.addParams("chunks", String.valueOf(totalBlock))
                    .addParams("chunk", String.valueOf(currentBloc))
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .addParams("name", file.getName()).addParams("MD5", getFileMd5(file))
                    .addParams("filename", file.getName());
            postFormBuilder.addParams("preUploadId", preUploadId);
            postFormBuilder.addParams("uploadType", uploadType);
            if ("1".equals(des)) {
                postFormBuilder.addParams("createDoc", String.valueOf(false));
            }
            postFormBuilder.addParams("permission", permissionType.getPersmissionType());
            if (shareUsers != null && !shareUsers.isEmpty()) {
                postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
            }
            if (shareGroups != null && !shareGroups.isEmpty()) {
                postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
            }
            if (shareExternals != null && !shareExternals.isEmpty()) {
                postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
            }
            // 选择了密级且开启了密级有效期时，提交密级参数
            if (selectSecretConfigData != null && AppCacheUtils.get("KEY_IS_SECRET_LEVEL_VALIDITY_OPEN", false)) {
                postFormBuilder.addParams("secretLevel", selectSecretConfigData.getId());
                postFormBuilder.addParams("secretLevelValidity", selectSecretConfigData.getDefaultSecretLevelValidity());
            }

            if (currentBloc >= mFileList.size() && mCallBack != null) {
                mCallBack.onError();
                return;
            }

            postFormBuilder.addFile("data", file.getName(), mFileList.get(currentBloc));
            postFormBuilder.addHeader("Connection", "close");

            postFormBuilder.addParams("MD5", getFileMd5(file));
            if (permissionType.isStaticRes()) {
                postFormBuilder.addParams("publicFile", "true");
            }
            IMUtils.addWeappAuthStrToBody(postFormBuilder, permissionType);
            RequestCall postFormBuilderRequestCall = postFormBuilder.url(
                            Utils.formatUrl(NewAPIConst.getValidUploadAPI))
                    .build();
            // execute returns the response body as a String here; an empty body counts as failure.
            String responseMsg = postFormBuilderRequestCall.execute();
            AppLog.i("uploadShare", "upload：" + responseMsg);

            if (!TextUtils.isEmpty(responseMsg)) {
                JSONObject object = new JSONObject(responseMsg);
                if (object.optInt("code") == 200) {
                    if (object.has("data")) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        if (jsonObject != null && jsonObject.has("fileObj")) {
                            JSONObject obj = jsonObject.optJSONObject("fileObj");
                            // Same fileObj.fileid completion test as uploadChunkForIM, but with no
                            // hasFinish guard. It returns only when a callback is set; with no
                            // callback, the loop moves on to the next index.
                            if (obj != null && obj.has("fileid") && !TextUtils.isEmpty(obj.optString("fileid"))) {
                                if (mCallBack != null) {
                                    mCallBack.onFinish(object);
                                    return;
                                }
                            }
                        }
                    }
                    // Secret-level data and des are passed along on every recursive call, so in
                    // this path every piece carries them.
                    uploadChunkSyncModify(permissionType, module, file, shareUsers, shareGroups, shareExternals, totalBlock, currentBloc + 1, preUploadId, uploadType, selectSecretConfigData, des);
                } else {
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "01:" + object.toString());
                    }
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
        }
    }

    /**
     * Blocking form of uploadChunk. After a 200 reply without data it runs getFileChunkSync again,
     * which checks and calls back here, so the two recurse until a data reply, an error reply or
     * an exception.
     */
    private void uploadChunkSync(FileDownLoadConfig.DownLoadPermissionType permissionType, String module,
                                 final File file, List<String> shareUsers,
                                 List<Long> shareGroups, List<String> shareExternals,
                                 final long totalBlock, final int currentBloc) {
        try {
            PostFormBuilder postFormBuilder = EmOkHttp.post();

            postFormBuilder.addParams("chunks", String.valueOf(totalBlock))
                    .addParams("chunk", String.valueOf(currentBloc))
                    .addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .addParams("name", file.getName()).addParams("filename", file.getName());
            postFormBuilder.addParams("permission", permissionType.getPersmissionType());
            if (shareUsers != null && !shareUsers.isEmpty()) {
                postFormBuilder.addParams("shareUsers", TextUtils.join(",", shareUsers));
            }
            if (shareGroups != null && !shareGroups.isEmpty()) {
                postFormBuilder.addParams("shareGroups", TextUtils.join(",", shareGroups));
            }
            if (shareExternals != null && !shareExternals.isEmpty()) {
                postFormBuilder.addParams("shareExternals", TextUtils.join(",", shareExternals));
            }

            if (currentBloc >= mFileList.size() && mCallBack != null) {
                mCallBack.onError();
                return;
            }

            postFormBuilder.addFile("data", file.getName(), mFileList.get(currentBloc));
            postFormBuilder.addHeader("Connection", "close");
            // The MD5 and auth fields are added after the piece. No preUploadId, uploadType or
            // publicFile fields are sent on this path.
            postFormBuilder.addParams("MD5", getFileMd5(file));
            IMUtils.addWeappAuthStrToBody(postFormBuilder, permissionType);

            RequestCall postFormBuilderRequestCall = postFormBuilder.url(
                            Utils.formatUrl(NewAPIConst.getValidUploadAPI))
                    .build();

            String responseMsg = postFormBuilderRequestCall.execute();

            if (!TextUtils.isEmpty(responseMsg)) {
                JSONObject object = new JSONObject(responseMsg);
                if (object.optInt("code") == 200) {
                    // Any data field counts as done, as in uploadChunk, and there is no hasFinish
                    // guard on this blocking path.
                    if (object.has("data")) {
                        if (mCallBack != null) {
                            mCallBack.onFinish(object);
                            return;
                        }
                    }
                    getFileChunkSync(permissionType, module, file, shareUsers, shareGroups, shareExternals);
                } else {
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "01:" + object.toString());
                    }
                }
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
        }
    }


    /**
     * Asks the chunkUpCheck endpoint which piece to send next and hands that index to uploadChunk.
     * It sends size, stamp, chunk count, file name and module, but no MD5 and no file body.
     */
    private void getFileChunk(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, final File file, List<String> shareUsers,
                              List<Long> shareGroups, List<String> shareExternals, String cliMssageId) {
        // When the global quick-conversation flag is set, the upload fails at once with onError
        // and no request is made.
        if (Constants.isQuickConversation) {
            if (mCallBack != null) {
                mCallBack.onError();
            }
            return;
        }

        // A non-zero stamp cached under the message id replaces the construction time, so
        // restarted uploads present the same stamp. A value of 0 means no stamp was saved or the
        // upload finished.
        if (!TextUtils.isEmpty(cliMssageId)) {
            long currentSetLong = AppCacheUtils.get(CacheType.DEFAULT, cliMssageId, 0L);
            if (currentSetLong != 0L) {
                mCurrentTime = currentSetLong;
            }
        }
        AppLog.i("getFileChunk", "getFileChunk-file:" + file.getAbsolutePath());
        PostFormBuilder postFormBuilder = EmOkHttp.post();
        postFormBuilder.addParams("size", String.valueOf(file.length()))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("chunks", String.valueOf(mTotalChunk))
                .addParams("fileName", file.getName())
                .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                .url(Utils.formatUrl(NewAPIConst.chunkUpCheck));
        RequestCall requestCall = postFormBuilder.build();

        // Check requests are kept under the message id plus "chunkUpCheck", separate from the
        // piece-request key.
        if (UploadConstant.mCancelRequestMap != null) {
            UploadConstant.mCancelRequestMap.put(cliMssageId + "chunkUpCheck", requestCall);
        }
        requestCall.enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject object, int id) {
                AppLog.i("CallBackObject", object.toString());
                AppLog.i("TTTTTTT", "getFileChunk-CheckRequest:" + object.toString());
                boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                if (isPause) {
                    return;
                }
                // success stays false for a non-200 code, a missing data object or a null reply;
                // each of these leads to one toast and onError.
                boolean success = false;
                String msg = "";
                if (object != null) {
                    int code = object.optInt("code");
                    msg = object.optString("message");
                    if (code == 200) {
                        JSONObject jsonObject = object.optJSONObject("data");
                        if (jsonObject != null) {
                            // optInt yields 0 when nowChunk is absent, so a data object without it
                            // starts from the first piece.
                            int nowChunk = jsonObject.optInt("nowChunk");
                            /**
                             * nowChunk - 下一个要传的分块的 index
                             */
                            uploadChunk(permissionType, module, file, shareUsers, shareGroups, shareExternals, mTotalChunk, nowChunk, cliMssageId);
                            // Set as soon as the piece request starts; failures of that request
                            // are reported by uploadChunk's own callbacks, not here.
                            success = true;
                        }
                    }
                }

                if (!success) {
                    if (!TextUtils.isEmpty(msg)) {
                        AppToast.toastShort(msg);
                    } else {
                        AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                    }
                    if (mCallBack != null) {
                        mCallBack.onError();
                        AppLog.i("FileError", "03:" + object.toString());
                    }
                }
            }

            @Override
            public void onError(NetException error) {
                // A check failure for a paused message is dropped. Otherwise onError, the toast
                // and the log all happen only when a callback is registered.
                boolean isPause = AppCacheUtils.get(CacheType.DEFAULT, "KEY_CURRENT_FILE_UPLOAD_PAUSE" + cliMssageId, false);
                if (isPause) {
                    return;
                }

                if (mCallBack != null) {
                    mCallBack.onError();
                    AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                    AppLog.i("FileError", "04:" + error.getMessage());
                }
            }
        });
    }

    /**
     * Blocking check. On success it calls uploadChunkSync and returns. The reply-error,
     * empty-reply and exception paths reset mCurrentTime to now, so the next attempt sends a fresh
     * stamp.
     */
    private void getFileChunkSync(FileDownLoadConfig.DownLoadPermissionType permissionType, String module, final File file,
                                  List<String> shareUsers, List<Long> shareGroups, List<String> shareExternals) {
        try {
            if (Constants.isQuickConversation) {
                if (mCallBack != null) {
                    mCallBack.onError();
                }
                return;
            }

            PostFormBuilder postFormBuilder = EmOkHttp.post();
            postFormBuilder.addParams("size", String.valueOf(file.length()))
                    .addParams("lastModified", String.valueOf(mCurrentTime))
                    .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                    .addParams("chunks", String.valueOf(mTotalChunk))
                    .addParams("fileName", file.getName())
                    .addParams("module", TextUtils.isEmpty(module) ? "im" : module)
                    .url(Utils.formatUrl(NewAPIConst.chunkUpCheck));
            // execute runs on the calling thread. Unlike getFileChunk, this path neither reads the
            // cached stamp nor registers the call in the cancel map.
            String responseMsg = postFormBuilder.build().execute();

            if (!TextUtils.isEmpty(responseMsg)) {
                JSONObject object = new JSONObject(responseMsg);
                int code = object.optInt("code");
                String msg = object.optString("message");
                if (code == 200) {
                    JSONObject jsonObject = object.optJSONObject("data");
                    if (jsonObject != null) {
                        // A missing nowChunk gives 0, as in getFileChunk.
                        int nowChunk = jsonObject.optInt("nowChunk");
                        uploadChunkSync(permissionType, module, file, shareUsers, shareGroups, shareExternals, mTotalChunk, nowChunk);
                        return;
                    }
                }

                // A 200 reply without a data object also lands here, showing the server message or
                // the localized fallback.
                if (!TextUtils.isEmpty(msg)) {
                    AppToast.toastShort(msg);
                } else {
                    AppToast.toastShort(LanguageUtil.getTextFromId("208399", "上传失败"));
                }
                if (mCallBack != null) {
                    mCallBack.onError();
                    AppLog.i("FileError", "03:" + object.toString());
                }
                mCurrentTime = System.currentTimeMillis();
            } else {
                if (mCallBack != null) {
                    mCallBack.onError();
                    AppLog.i("FileError", "03:" + responseMsg);
                }
                mCurrentTime = System.currentTimeMillis();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mCallBack != null) {
                mCallBack.onError();
            }
            mCurrentTime = System.currentTimeMillis();
        }
    }

    /**
     * Stores the stamp with the bare message id as the key, the same key getFileChunk reads. An
     * empty id skips storage, and writing 0 marks the upload as finished.
     */
    private void saveCurrentChunkTime(String cliMssageId, long time) {
        if (TextUtils.isEmpty(cliMssageId)) {
            return;
        }
        AppCacheUtils.putLong(CacheType.DEFAULT, cliMssageId, time);
    }

    /**
     * Listener for one upload. onProgress gets a fraction of the file length rounded to three
     * decimals, for example 0.5 at half, and onFinish gets the whole 200 reply. onError carries no
     * detail; error text goes to toasts and logs instead.
     */
    public interface OnUploadCallBack {
        void onProgress(double progress);

        /**
         * In the async flows this fires at most once per instance because of hasFinish; the
         * blocking flows have no such guard.
         */
        void onFinish(JSONObject json);

        void onError();
    }
}
