/*
 * Uploads one file in fixed-size pieces, sending each piece as a multipart form POST and chaining
 * to the next piece from inside the response handler, so only one piece is in flight at a time.
 * The constructor splits the file and fixes the piece count that every request reports.
 * uploadFileNew is then called with a starting index and a caller-supplied callback. The server
 * decides completion: a 200 reply carrying a file id ends the chain with onFinish, and any other
 * 200 reply moves on to the next index. A non-200 reply or a transport error ends the chain with
 * onError after logging the failure.
 */
package com.zalmevel.app.businesslib.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.log.FileTransferLog;
import com.zalmevel.app.util.utils.FileCutUtils;
import com.zalmevel.app.util.utils.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 新上传接口(分片上传)
 */
public class UploadChunkUtilsNew {
    /**
     * Request address; also used as the failure-log address, with a fallback constant when it is
     * empty.
     */
    private String mUploadUrl;
    /**
     * Extra form fields copied into every piece request, each value turned into text with
     * String.valueOf.
     */
    private JSONObject mUploadParamJson;
    /**
     * Pieces produced by the split, indexed in the same order as the "chunk" value sent for them.
     */
    private List<File> mFileList = null;
    /**
     * Number of pieces; stays 0 when the split yields nothing, which makes uploadFileNew return
     * without sending.
     */
    public long mTotalChunk;
    public long mCurrentTime;
    public String mUploadType;
    public String mPreUploadId;
    /**
     * Piece size in MB, sent as uploadShardSize and used to turn a piece index into a byte offset
     * for progress.
     */
    public int chunkSize;

    /**
     * @param uploadUrl     上传地址
     * @param jsonParams    上传接口额外的参数
     * @param file          文件
     * @param chunkSizeDesc chunkSize MB
     * @param uploadType    uploadType
     * @param preUploadId   preUploadId
     * @param currentTime   currentTime
     */
    public UploadChunkUtilsNew(String uploadUrl, JSONObject jsonParams, File file, int chunkSizeDesc,
                               String uploadType, String preUploadId,
                               long currentTime) {
        mUploadUrl = uploadUrl;
        mUploadParamJson = jsonParams;
        this.chunkSize = chunkSizeDesc;
        // The byte size is computed in int arithmetic, e.g. 2 gives 2 * 1024 * 1024 = 2097152
        // bytes; the pieces are then read back by the source file's absolute path.
        FileCutUtils.getInstance().getSplitFile(file, chunkSizeDesc * 1024 * 1024);
        List<File> fileList = FileCutUtils.getInstance().getLittlefilelist(file.getAbsolutePath());
        mFileList = fileList;
        // A null or empty list leaves mTotalChunk at 0 instead of failing here.
        if (mFileList != null && mFileList.size() > 0) {
            mTotalChunk = mFileList.size();
        }
        this.mCurrentTime = currentTime;
        this.mUploadType = uploadType;
        this.mPreUploadId = preUploadId;
    }

    /**
     * 上传第 index 个分片，服务端未返回文件 id 时继续上传下一个分片
     */
    public void uploadFileNew(final File f, final String mediaType,
                              final int index, final OnUploadCallBackNew callBack) {
        // With no pieces nothing is sent and no callback fires.
        if (mTotalChunk == 0) {
            return;
        }
        PostFormBuilder builder = EmOkHttp.post();
        builder.addParams("name", f.getName());
        //核心参数
        if (mUploadParamJson != null) {
            Iterator<String> keys = mUploadParamJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addParams(key, String.valueOf(mUploadParamJson.opt(key)));// 获取这所有的key
            }
        }
        // Headers come from a shared static object, so each piece request picks up whatever it
        // holds at send time.
        if (Constants.mUploadHeader != null) {
            Iterator<String> keys = Constants.mUploadHeader.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                builder.addHeader(key, String.valueOf(Constants.mUploadHeader.opt(key)));// 获取这所有的key
            }
        }
        // module falls back to "im" for an empty mediaType; name, size and MD5 describe the whole
        // file f in every request, while chunk and chunks locate this piece, e.g. the second of 3
        // pieces sends chunk=1, chunks=3.
        builder.addParams("module", TextUtils.isEmpty(mediaType) ? "im" : mediaType)
                .addParams("tenantKey", LoginClient.getTenantKey())
                .addParams("size", String.valueOf(f.length()))
                .addParams("MD5", FileUtils.getFileMD5ToString(f))
                .addParams("lastModified", String.valueOf(mCurrentTime))
                .addParams("lastModifiedDate", String.valueOf(mCurrentTime))
                .addParams("chunks", String.valueOf(mTotalChunk))
                .addParams("chunk", String.valueOf(index))
                .addParams("uploadType", mUploadType)
                .addParams("preUploadId", mPreUploadId)
                .addParams("uploadShardSize", String.valueOf(chunkSize));

        //分片文件
        builder.addFile("file", f.getName(), mFileList.get(index));
        AppLog.i("uploadFileNew", "url:" + mUploadUrl);
        // The request runs asynchronously; the next piece is only enqueued from the response
        // handler below, never from this method directly.
        builder.url(Utils.formatUrl(mUploadUrl)).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int code) {
                try {
                    // Address used only for failure logging.
                    String url = TextUtils.isEmpty(mUploadUrl) ? NewAPIConst.getValidUploadAPI : mUploadUrl;
                    // A null response falls through without calling the callback, so the caller
                    // hears nothing about that piece.
                    if (response != null) {
                        AppLog.i("uploadFileNew",response.toString());
                        int result = response.optInt("code");
                        boolean isSuccess;
                        // A 200 code only means the piece was accepted; the whole file counts as
                        // done only when data carries fileObj.id or fileid.
                        if (result == 200) {
                            isSuccess = false;
                            if (response.optJSONObject("data") != null) {
                                final JSONObject data = response.optJSONObject("data");
                                if (data.optJSONObject("fileObj") != null && data.optJSONObject("fileObj").has("id")) {
                                    isSuccess = true;
                                }
                                if (data.has("fileid")){
                                    isSuccess = true;
                                }
                            }

                            if (isSuccess) {
                                //文件上传成功了
                                if (callBack != null) {
                                    callBack.onFinish(response);
                                }
                            } else {
                                // Without an id the next piece is sent by recursion; e.g. with 3
                                // pieces, replies to indexes 0 and 1 advance, and an id-less reply
                                // to index 2 is reported as a failure because no piece is left.
                                if (index + 1 < mTotalChunk) {
                                    uploadFileNew(f,mediaType, index + 1, callBack);
                                } else if (callBack != null) {
                                    callBack.onError(new NetException(null, new Exception("接口上传失败"), 0));
                                }
                            }
                        } else {

                            // The server message, or "code=<n>" when it is empty, goes to the
                            // failure log, and the callback gets the message or the default text.
                            String message = response.optString("message");
                            //文件上传失败了
                            try {
                                //上传文件接口失败埋点
                                FileTransferLog.logUploadFail(url, FileTransferLog.buildUploadParams(
                                        f.getName(),
                                        f.length(),
                                        FileUtils.getFileMD5ToString(f),
                                        TextUtils.isEmpty(mediaType) ? "im" : mediaType,
                                        mUploadType,
                                        mPreUploadId,
                                        null, null, null, null, null, false
                                ), TextUtils.isEmpty(message) ? "code=" + result : message);
                            } catch (Exception e) {
                                // A logging failure is swallowed so the callback below still runs.
                                e.printStackTrace();
                            }
                            if (callBack != null) {
                                Exception e;
                                if (!TextUtils.isEmpty(message)) {
                                    e = new Exception(message);
                                } else {
                                    e = new Exception("接口上传失败");
                                }
                                callBack.onError(new NetException(null, e, 0));
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply, including one thrown by the caller's
                    // onFinish, is passed on through onError.
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onError(new NetException(null, e, 0));
                    }
                }

            }

            @Override
            public void inProgress(long processed, long total, int code) {
                super.inProgress(processed, total, code);
                // The value is a fraction of the whole file, not a percentage: bytes of earlier
                // pieces plus bytes sent of this one, over the file length. E.g. with 2 MB pieces,
                // index 1 and 500000 bytes sent of a 5000000-byte file: (500000 + 2097152) /
                // 5000000 ≈ 0.52.
                if (processed <= total) {
                    double percent = (processed * 1.0 + index * chunkSize * 1024 * 1024) / (f.length() * 1.0);
                    AppLog.i("upLoadChunkNew", percent + "");
                    if (callBack != null) {
                        callBack.onProgress(percent);
                    }
                }
            }

            @Override
            public void onError(NetException netError) {
                // A null error is dropped without reaching the callback.
                if (netError != null) {
                    try {
                        // Unlike the reply path, this log entry is built without an MD5.
                        String url = TextUtils.isEmpty(mUploadUrl) ? NewAPIConst.getValidUploadAPI : mUploadUrl;
                        //文件上传失败了
                        //上传文件接口失败埋点
                        FileTransferLog.logUploadFail(url, FileTransferLog.buildUploadParams(
                                f.getName(),
                                f.length(),
                                null,
                                TextUtils.isEmpty(mediaType) ? "im" : mediaType,
                                mUploadType,
                                mPreUploadId,
                                null, null, null, null, null, false
                        ), netError.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callBack != null) {
                        callBack.onError(netError);
                    }
                }
            }
        });
    }

    /**
     * onFinish receives the reply that carries a file id, onError receives the error that stops
     * the chain, and onProgress receives the fraction of the whole file sent so far.
     */
    public interface OnUploadCallBackNew {
        void onFinish(JSONObject response);

        void onError(NetException errorInfo);

        void onProgress(double percent);
    }

}
