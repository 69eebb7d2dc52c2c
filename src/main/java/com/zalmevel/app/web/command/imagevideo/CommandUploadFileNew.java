/*
 * Runs the "uploadFile" bridge command for a web page: it reads one or more local file paths and
 * upload options from the JSON param, then uploads the files one after another. Progress goes to
 * the page's "onProgress" handler and, if requested, to a progress dialog. Unless isNotChunk is
 * "1", each file first goes to a pre-upload check whose uploadType reply picks a chunked upload,
 * an instant ("second") success using data the server returns, or a plain multipart post; a failed
 * or unrecognised check also falls back to the plain post. Every finished file, whether it
 * succeeded or failed, passes through callBack, which starts the next path or, once mFilePaths is
 * empty, sends one JSON reply listing results and failed files. The batch state lives in instance
 * fields that execute clears first and that the later network callbacks read and update.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.businesslib.util.UploadChunkUtilsNew;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.utils.IMUtils;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.log.FileTransferLog;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.AppExecutors;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;
import com.zalmevel.app.web.webviewprocess.view.CustomWebView;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommandUploadFileNew implements WebProCommand {

    private FragmentActivity mActivity;
    private CallBackFunction mFunction;
    /**
     * Queue of paths still to upload: index 0 is the file in flight, each finished file is
     * removed, and an empty list means the batch is done.
     */
    private ArrayList<String> mFilePaths = new ArrayList<>();
    private ProgressDialog mProgressDialog;

    /**
     * Failed paths and their messages are appended in step, so index i of mFailFilePaths pairs
     * with index i of mFailMessageList when the reply is built.
     */
    private ArrayList<String> mFailFilePaths = new ArrayList<>();
    private ArrayList<String> mFailMessageList = new ArrayList<>();
    /**
     * Server responses for files that succeeded, each tagged with localFileId and kept in
     * completion order for the reply's "result" array.
     */
    private ArrayList<JSONObject> mDataObjectList = new ArrayList<>();
    /**
     * Upload target: uploadUrl, or the default upload API, resolved against the web view; whether
     * it contains "/api" also picks the pre-check endpoint.
     */
    private String mUploadUrl;
    private String mUploadKeyName;
    /**
     * Extra form fields copied into both the pre-check and the plain upload; its "module" fills
     * mModule, and its lastModified pair can replace mCurrentTime.
     */
    private JSONObject mUploadParam;
    /**
     * Sent as request headers on the plain upload only, and also published through the static
     * Constants.mUploadHeader.
     */
    private JSONObject mUploadHeader;
    /**
     * Keys merged into the final reply object by dealWithCallBackParam.
     */
    private JSONObject mCallBackParam;

    /**
     * Any non-zero value makes each plain upload open a progress dialog; optInt gives 0 when the
     * key is absent.
     */
    private int mShowProgress;
    private CustomWebView mWebView;

   /**
    * Set to the clock before each pre-check, then replaced by uploadParam's lastModified when that
    * parses as a long; handed to chunked uploads.
    */
   private long mCurrentTime;//上传文件的最后修改时间
   /**
    * Module sent to the pre-check and to chunked uploads; when it is empty the pre-check sends
    * "im" instead.
    */
   private  String mModule="";
   /**
    * Only the exact string "1" skips the pre-check, and it does so for every file in the batch.
    */
   private String isNotChunk="";//是否不需要走分块上传

    @Override
    public String name() {
        return "uploadFile";
    }

    /**
     * Resets the batch state, parses the options and starts the first upload; any exception during
     * setup goes back to the page as an error object carrying the exception message.
     */
    @Override
    public void execute(final FragmentActivity activity, View rootView, JSONObject param, CallBackFunction function) {
        try {

            AppLog.i("JS_LOG_TAG", "CommandUploadFile:param--" + param.toString());

            if(param!=null){

                writeUploadFileLog("params:",param.toString());
            }
            mFunction = function;
            this.mActivity = activity;

            // Results and failures from an earlier call are dropped so the reply covers only this
            // batch.
            mDataObjectList.clear();
            mFailFilePaths.clear();
            mFailMessageList.clear();

            // localId may be a JSON array of paths or a single string; any other type leaves
            // mFilePaths empty.
            Object opt = param.opt("localId");
            mFilePaths.clear();
            if (opt instanceof JSONArray) {

                mLocalIds = param.optJSONArray("localId");
                if (mLocalIds != null && mLocalIds.length() > 0) {
                    for(int i = 0; i< mLocalIds.length(); i++){
                        // optString turns non-string elements into their text form, so a numeric
                        // id is still queued as a path string.
                        mFilePaths.add(mLocalIds.optString(i));
                    }
                }
            }else if(opt instanceof  String){

                mFilePaths.add(param.optString("localId"));
            }


            mUploadUrl = param.optString("uploadUrl");
            isNotChunk=param.optString("isNotChunk");
            // An empty uploadUrl falls back to the default upload API; when a root view is given,
            // the URL is then passed with the web view through getWebBaseUrl.
            if (TextUtils.isEmpty(mUploadUrl)) {
                mUploadUrl = NewAPIConst.getValidUploadAPI;
            }
            if (rootView != null) {
                WebView webview = rootView.findViewById(R.id.webview);
                mUploadUrl = NewAPIConst.getWebBaseUrl(webview, mUploadUrl);
            }

            mUploadKeyName = param.optString("uploadKeyName");
            mUploadParam = param.optJSONObject("uploadParam");
            mUploadHeader = param.optJSONObject("uploadHeader");
            Constants.mUploadHeader = mUploadHeader;
            mCallBackParam = param.optJSONObject("callbackParam");
            mShowProgress = param.optInt("showProgress");
            mWebView = rootView.findViewById(R.id.webview);
            if (mUploadParam != null && mUploadParam.has("module")) {
                mModule = mUploadParam.optString("module");
            }
            // Tag taken from the IM client for FILE_TAG; it is passed through the whole batch,
            // added to request bodies, and whether it is empty is recorded in failure logs.
            String gzTag =  WeaverIMClient.reqSourceStrInJsapi(IMUtils.tagType.FILE_TAG);


            // In "1" mode the first path goes straight to a plain upload with no uploadType or
            // preUploadId, and callBack keeps that mode for the remaining paths.
            if (!TextUtils.isEmpty(isNotChunk) && isNotChunk.equals("1")) {
                if (mFilePaths == null){
                    return;
                }

                uploadFileCommon(mFilePaths.get(0),"","",gzTag);


                }else {

                // Otherwise every file goes through the pre-upload check first.
                uploadFileToServer(gzTag);

            }

        } catch (Exception e) {
            e.printStackTrace();
            if (function != null) {
                function.onCallBack(AppJsonUtils.getErrorObject(String.valueOf(e.getMessage())).toString());
            }
        }
    }


    /**
     * A new horizontal 0–100 dialog is created each time, so one appears per plain-upload file;
     * touching outside does not close it, and the progress callbacks set it to fraction × 100 and
     * dismiss it at 1.0.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgress(0);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.show();
    }

    /**
     * Holds the last localId array read by execute.
     */
    private JSONArray mLocalIds;

    /**
     * Copies every key of mCallBackParam into the reply, overwriting any key of the same name; for
     * example callbackParam {"tag":"a"} adds "tag":"a". If put throws, the exception is printed
     * and the partly merged object is kept.
     */
    private void dealWithCallBackParam(JSONObject callBackParam) {
        try {
            if (mCallBackParam != null && callBackParam != null) {
                Iterator<String> iterator = mCallBackParam.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    callBackParam.put(key, mCallBackParam.opt(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the pre-upload check for the path at the head of the queue; the server's answer decides
     * how the file's bytes are sent, or whether they are sent at all.
     */
    private void uploadFileToServer(String tagStr) {
        if (mFilePaths == null) {
            return;
        }

        final String currentPath = mFilePaths.get(0);
        // A missing or empty path fails at once with the localized message, is removed by index,
        // and callBack moves on without any network call.
        if (TextUtils.isEmpty(currentPath) || !new File(currentPath).exists()) {
            mFailMessageList.add(LanguageUtil.getTextFromId("94910", "文件上传失败"));
            mFilePaths.remove(0);
            mFailFilePaths.add(currentPath);
            callBack(tagStr);
            return;
        }
        if (!TextUtils.isEmpty(currentPath)) {
            final File file = new File(currentPath);
            if (file.exists()) {
                mCurrentTime = System.currentTimeMillis();
                PostFormBuilder postFormBuilder = EmOkHttp.post();
                // Every uploadParam entry is sent as text via String.valueOf, so a nested object
                // arrives as its JSON string.
                if (mUploadParam != null) {
                    Iterator<String> iterator = mUploadParam.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        postFormBuilder.addParams(key, String.valueOf(mUploadParam.opt(key)));
                    }
                }

                // With both keys present, the caller's lastModified also replaces mCurrentTime
                // when it parses; a non-numeric value is printed and the clock time is kept.
                if(mUploadParam!=null&&mUploadParam.has("lastModified")&&mUploadParam.has("lastModifiedDate")){//用传递进去的值
                    postFormBuilder.addParams("lastModified", mUploadParam.optString("lastModified"));
                    postFormBuilder.addParams("lastModifiedDate", mUploadParam.optString("lastModifiedDate"));
                    try{
                        String timeTemp=mUploadParam.optString("lastModified");

                        if(!TextUtils.isEmpty(timeTemp)){

                            mCurrentTime=Long.parseLong(timeTemp);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }else {//拿不到值就用当前时间

                    // Both fields get the same millisecond value taken just before the request.
                    postFormBuilder.addParams("lastModified",  String.valueOf(mCurrentTime));
                    postFormBuilder.addParams("lastModifiedDate",  String.valueOf(mCurrentTime));

                }
                // Size, tenant key, the MD5 hex of the whole file, name and module ("im" when
                // empty) go to the pre-check, and its reply below chooses the upload mode.
                postFormBuilder.addParams("size", String.valueOf(file.length()));
                    postFormBuilder  .addParams("tenantKey", LoginClient.getTenantKey())
                        .addParams("MD5", FileUtils.getFileMD5ToString(file))
                            .addParams("name",  file.getName())
                            .addParams("module", TextUtils.isEmpty(mModule)?"im":mModule)
                        ;

                // The login-free check is the default; an upload URL such as ".../api/file/upload"
                // contains "/api" and switches to the logged-in check.
                String preCheckUrl = NewAPIConst.preUploadCheckWithoutLoginApi;

                if(!TextUtils.isEmpty(mUploadUrl)&&mUploadUrl.contains("/api")){//已经登录的情况下

                    preCheckUrl = NewAPIConst.preUploadCheckLoginedApi;

                }

                // Final copy so the anonymous callback can log which check URL was used.
                final String finalPreCheckUrl = preCheckUrl;
                IMUtils.addWeappAuthStrToBody(postFormBuilder, tagStr);
                postFormBuilder
                        .url(Utils.formatUrl(preCheckUrl))
                        .build().enqueue(new JSONCallback() {
                    // Each recognised reply hands the file off and returns; every other outcome
                    // reaches the plain-upload fallback at the end.
                    @Override
                    public void onResponse(JSONObject response, int errorCode) {

                        try {
                            if (response != null) {


                                if (response.has("data")) {

                                    JSONObject dataObj = response.optJSONObject("data");

                                    if (dataObj != null) {

                                        String uploadType = dataObj.optString("uploadType");
                                        String preUploadId = dataObj.optString("preUploadId");

                                        if(!TextUtils.isEmpty(uploadType)){

                                            // Chunked mode needs a non-empty preUploadId and a
                                            // chunkDto key; chunkSize starts at 5, but a non-null
                                            // chunkDto replaces it with its optInt value, which is
                                            // 0 when the field is absent.
                                            if( "chunk".equals(uploadType)&&!TextUtils.isEmpty(preUploadId)){

                                                if (dataObj.has("chunkDto")) {

                                                    JSONObject chunkDto = dataObj.optJSONObject("chunkDto");
                                                    int chunkSize = 5;

                                                    if (chunkDto != null) {


                                                        chunkSize = chunkDto.optInt("chunkSize");
                                                    }

                                                    // Hands the file to UploadChunkUtilsNew together
                                                    // with mCurrentTime; its finish and error callbacks
                                                    // rejoin the same success and error paths.
                                                    upLoadChunk(mUploadUrl, mUploadParam, currentPath, chunkSize, uploadType, preUploadId,mCurrentTime,tagStr);
                                                    return;


                                                }

                                            }else if("second".equals(uploadType)){

                                                if (dataObj.has("uploadModuleDto")) {

                                                    JSONObject uploadDto = dataObj.optJSONObject("uploadModuleDto");

                                                    if (uploadDto != null) {

                                                        JSONObject jobjectTemp = new JSONObject();

                                                        jobjectTemp.put("data", uploadDto);
                                                        jobjectTemp.put("code", 200);
                                                        jobjectTemp.put("status", true);
                                                        jobjectTemp.put("message", "successful");
                                                        onRequestSuccess(jobjectTemp, currentPath,tagStr);
                                                        return;
                                                    }
                                                }

                                            }else if("common".equals(uploadType)&&!TextUtils.isEmpty(preUploadId)){


                                                uploadFileCommon(currentPath,uploadType,preUploadId,tagStr);
                                                return;

                                            }

                                        }

                                    }

                                } else {


                                    // A reply without "data" that has a non-200 code and a
                                    // non-empty message ends the whole command with that message
                                    // as the error, and the queued paths are not processed.
                                    final int code = response.optInt("code");
                                    final String message = response.optString("message");

                                    if (code != 200) {


                                        if( !TextUtils.isEmpty(message)){

                                            try {
                                                String logErrorType, reasonStr;
                                                // 200460201 is logged as forbiddenFormat and every
                                                // other code as preUploadReject; the reason combines
                                                // the type, the code and the message, for example
                                                // "preUploadReject code=500 busy".
                                                if (TextUtils.equals(String.valueOf(code), "200460201")) {//拦截预上传错误码（格式拦截）

                                                    logErrorType = "forbiddenFormat";

                                                    reasonStr = logErrorType + " code=" + code + " " + message;

                                                } else {


                                                    logErrorType = "preUploadReject";
                                                    reasonStr = logErrorType + " code=" + code + " " + message;

                                                }
                                                String fileName = file.getName();
                                                long fileSize=file.length();
                                                String md5=FileUtils.getFileMD5ToString(file);
                                                String md5Msg=TextUtils.isEmpty(mModule)?"im":mModule;

                                                String logUrl = finalPreCheckUrl;
                                                // Only name, size, MD5, module and whether a tag was
                                                // present are filled in; the remaining slots are
                                                // null.
                                                String logParam = FileTransferLog.buildUploadParams(
                                                        fileName,
                                                        fileSize,
                                                        md5,
                                                        md5Msg,
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        null,
                                                        !TextUtils.isEmpty(tagStr)
                                                );

                                                FileTransferLog.logUploadFail(logUrl, logParam, reasonStr);
                                            } catch (Exception ee) {
                                                ee.printStackTrace();

                                            }



                                            mFunction.onCallBack(AppJsonUtils.getErrorObject(message).toString());
                                            return;
                                        }

                                    }



                                }

                            }
                        } catch (Exception e) {
                            // A thrown exception while reading the reply is logged as a failure,
                            // then the file still goes out as a plain upload.
                            e.printStackTrace();
                            try {
                                // 预上传解析异常，回退常规上传前记录文件上传失败
                                String fileName = file.getName();
                                long fileSize = file.length();
                                String md5 = FileUtils.getFileMD5ToString(file);
                                String md5Msg = TextUtils.isEmpty(mModule) ? "im" : mModule;
                                String logParam = FileTransferLog.buildUploadParams(
                                        fileName,
                                        fileSize,
                                        md5,
                                        md5Msg,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        !TextUtils.isEmpty(tagStr)
                                );
                                FileTransferLog.logUploadFail(finalPreCheckUrl, logParam, e.getMessage());
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                            uploadFileCommon(currentPath,"","",tagStr);
                            return;
                        }
                        // Reached for a null reply, data without a usable uploadType or chunkDto,
                        // or an error code with an empty message; the file is then sent as a plain
                        // upload with no uploadType.
                        uploadFileCommon(currentPath,"","",tagStr);


                    }


                    @Override
                    public void onError(NetException error) {

                        if (error != null) {

                            try {
                                String reasonStr = error.toString();
                                String fileName = file.getName();
                                long fileSize=file.length();
                                String md5=FileUtils.getFileMD5ToString(file);
                                String md5Msg=TextUtils.isEmpty(mModule)?"im":mModule;
                                String logUrl = finalPreCheckUrl;
                                String logParam = FileTransferLog.buildUploadParams(
                                        fileName,
                                        fileSize,
                                        md5,
                                        md5Msg,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        null,
                                        !TextUtils.isEmpty(tagStr)
                                );
                                FileTransferLog.logUploadFail(logUrl, logParam, reasonStr);

                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }

                            try {
                                uploadFileCommon(currentPath,"","",tagStr);
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                });
            }


        }
    }


    /**
     * Builds the multipart POST for one file; its three callbacks lead into onRequestSuccess,
     * onRequestError and the progress report.
     */
    private void uploadFileCommon(final String currentPath,String uploadType,String preUploadId,String tagStr) {

        final  File file = new File(currentPath);
        String uploadweShareImageUrl = NewAPIConst.getPhotoUrl(mUploadUrl, null);


        PostFormBuilder postFormBuilder = EmOkHttp.post();
        postFormBuilder.addParams("name", FileUtils.getFileName(file));
        // When the derived URL is empty or is the default upload API, the default API is used, and
        // the auth tag, module "document", permission "1" and the MD5 are added.
        if (TextUtils.isEmpty(uploadweShareImageUrl) || uploadweShareImageUrl.equals(NewAPIConst.getValidUploadAPI)) {
            uploadweShareImageUrl = NewAPIConst.getValidUploadAPI;
            IMUtils.addWeappAuthStrToBody(postFormBuilder, tagStr);
            postFormBuilder.addParams("module", "document");
            postFormBuilder.addParams("permission", "1");
            postFormBuilder.addParams("MD5", FileUtils.getFileMD5ToString(file));
        }


        if (mUploadParam != null) {
            Iterator<String> iterator = mUploadParam.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                postFormBuilder.addParams(key, String.valueOf(mUploadParam.opt(key)));
            }
        }



        // Headers are applied only here, never to the pre-check request.
        if (mUploadHeader != null) {
            Iterator<String> iterator = mUploadHeader.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                postFormBuilder.addHeader(key, String.valueOf(mUploadHeader.opt(key)));
            }
        }




        postFormBuilder.addParams("size", String.valueOf(file.length()));

        // These two fields are set only on the "common" pre-check path; the fallbacks and "1" mode
        // pass empty strings, so the fields are left out.
        if(!TextUtils.isEmpty(uploadType)){

            postFormBuilder.addParams("uploadType", uploadType);
        }

        if(!TextUtils.isEmpty(preUploadId)){

            postFormBuilder.addParams("preUploadId", preUploadId);

        }



        // The file's form field name is uploadKeyName, or "file" when that is empty.
        String keyName = mUploadKeyName;
        if (TextUtils.isEmpty(keyName)) {
            keyName = "file";
        }


        // The dialog opens before the request is queued, once per plain-upload file.
        if (mShowProgress != 0) {
            showProgressDialog();
        }

        postFormBuilder.addFile(keyName, file.getName(), file) ;


        postFormBuilder.url(uploadweShareImageUrl)
                .build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int errorCode) {

                onRequestSuccess(response, currentPath,tagStr);
            }

            @Override
            public void onError(NetException error) {
                onRequestError(error, currentPath,tagStr);
            }


            @Override
            public void inProgress(long byteWrite, long contentLength, int id) {
                super.inProgress(byteWrite, contentLength, id);
                if (byteWrite <= contentLength) {
                    double progress = byteWrite * 1.0 / contentLength * 1.0;
                    try {
                        NumberFormat nf = NumberFormat.getInstance(Locale.US);// 创建一个数值格式化对象
                        nf.setGroupingUsed(false);// 设置是否使用分组
                        double newProgress = Double.parseDouble(nf.format(progress));
                        JSONObject param = new JSONObject();
                        param.put("progress", newProgress);
                        param.put("filePath", currentPath);

                        AppLog.i("inProgress", param.toString());

                        if (mProgressDialog != null) {

                            mProgressDialog.setProgress((int) (newProgress * 100));
                            // Thanks to that rounding, 0.9996 formats as "1" and already counts as
                            // 1.0, which closes the dialog.
                            if (newProgress == 1.0) {
                                mProgressDialog.dismiss();
                            }
                        }
                        if (mWebView != null) {
                            // The page's onProgress handler receives the progress and filePath as
                            // a JSON string.
                            mWebView.callHandler("onProgress", param.toString(),null);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


            }
        });
    }

    /**
     * Starts a chunked upload of one file with the pre-check's chunk size and preUploadId; this
     * path never creates a dialog and only updates one left over from an earlier plain upload.
     */
    public void upLoadChunk(String uploadUrl, JSONObject dataGet, String currentFilePath, int chunkSize, String uoloadType,String preUploadId, long currentTime,String tagStr) {
        File parentFile = new File(currentFilePath);
        new UploadChunkUtilsNew(uploadUrl, dataGet, parentFile, chunkSize,uoloadType,preUploadId,currentTime).uploadFileNew(parentFile, mModule,0, new UploadChunkUtilsNew.OnUploadCallBackNew() {
            @Override
            public void onProgress(double progress) {
                AppLog.i("upLoadChunk", progress + "");


                try {
                    JSONObject param = new JSONObject();
                    // Unlike the plain path, the chunk progress value is forwarded without
                    // rounding, so the dialog closes only when it equals exactly 1.0.
                    param.put("progress", progress);

                    param.put("filePath", currentFilePath);

                    AppLog.i("inProgress", param.toString());


                    if (mProgressDialog != null) {

                        mProgressDialog.setProgress((int) (progress * 100));
                        if (progress == 1.0) {
                            mProgressDialog.dismiss();
                        }
                    }
                    if (mWebView != null) {

                        mWebView.callHandler("onProgress", param.toString(),null);

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFinish(JSONObject jobject) {

                // A finished chunked upload joins the same bookkeeping as a plain one, so callBack
                // advances the queue.
                onRequestSuccess(jobject, currentFilePath,tagStr);

            }

            @Override
            public void onError(NetException error) {
                onRequestError(error, currentFilePath,tagStr);

            }


        });
    }

    /**
     * Tags the response with its local path, moves the path from the queue to the result list and
     * advances; any response that reaches here is listed under result.
     */
    private void onRequestSuccess(JSONObject response, String currentPath,String tagStr) {
        try {

            if(response!=null){

                // Debug logging runs only in develop builds; see writeUploadFileLog.
                writeUploadFileLog("response:",response.toString());
            }


            response.optInt("code");
            if (response != null) {
                response.put("localFileId", currentPath);
            }

            // remove(Object) drops only the first equal entry, so a path listed twice is uploaded
            // twice, and each upload removes one copy.
            mFilePaths.remove(currentPath);
            mDataObjectList.add(response);
            callBack(tagStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any open dialog, shows a toast, and records the path and message as a failure before
     * moving to the next file, so one failure does not stop the batch.
     */
    private void onRequestError(NetException error, String currentPath, String tagStr) {

        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }

        if(error!=null){

            writeUploadFileLog("fail:",error.getMessage());
        }



        if (error != null)
            AppToast.toastShort(LanguageUtil.getTextFromId("94910", "文件上传失败") + ":" + error.toString());
        // Appended in step with mFailFilePaths below, so the reply can pair each path with its
        // message by index.
        mFailMessageList.add(error.getMessage());
        mFilePaths.remove(currentPath);
        mFailFilePaths.add(currentPath);
        callBack(tagStr);
    }

    /**
     * Drives the queue: every upload outcome ends here, and it either sends the reply or starts
     * the next head path in the mode chosen by isNotChunk.
     */
    private void callBack(String tagStr) {
        if (mFilePaths.size() == 0) {
            onDataCallBack();
        } else if (!TextUtils.isEmpty(isNotChunk) && isNotChunk.equals("1")) {
            uploadFileCommon(mFilePaths.get(0), "", "", tagStr);
        } else {
            uploadFileToServer(tagStr);
        }

    }

    /**
     * Builds the single reply: a success object with "result", plus "failedFiles" only when at
     * least one path failed, then callbackParam keys merged on top.
     */
    private void onDataCallBack() {
        try {
            JSONArray jsonArray = new JSONArray();
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i = 0; i < mDataObjectList.size(); i++) {
                    jsonArray.put(mDataObjectList.get(i));
                }
            }

            JSONObject returnData = AppJsonUtils.getSuccessObject();

            returnData.put("result", jsonArray);

            if (mFailFilePaths.size() > 0) {
                JSONArray jsonArray1 = new JSONArray();
                try {
                    for (int i = 0; i < mFailFilePaths.size(); i++) {

                        JSONObject jsonObject1 = new JSONObject();
                        jsonObject1.put("localFileId", mFailFilePaths.get(i));
                        // An entry gets an "error" field only when a message exists at the same
                        // index.
                        if (i < mFailMessageList.size()) {
                            jsonObject1.put("error", mFailMessageList.get(i));
                        }
                        jsonArray1.put(jsonObject1);
                    }
                    returnData.put("failedFiles", jsonArray1);
                } catch (Exception ee) {
                    ee.printStackTrace();
                }
            }


            dealWithCallBackParam(returnData);


            AppLog.i("JS_LOG_TAG", "CommandUploadFile:param--" + returnData.toString());
            // The temporary camera image is removed once per batch, after every file has finished.
            Utils.deleteTempCameraImage();

            mFunction.onCallBack(returnData.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only when Utils.isDevelop() returns true, it appends a dashed block with a timestamp, the
     * key and the content to the JS API upload log file, on the disk I/O executor so the caller
     * does not wait for the write.
     */
    private void writeUploadFileLog(final  String key,final  String content) {
        if (Utils.isDevelop()) {
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    String timeStr = "当前时间:" + Utils.getDateTimeDisplay(System.currentTimeMillis()) + "\n";
                    String context = key + content + "\n";
                    String upData = "-------------------------\n" + timeStr + context + "-------------------------\n";

                    FileIOUtils.writeFileFromString(AppFileUtils.getJSApiUploadFilePath(), upData, true);
                }
            });
        }

    }


}
