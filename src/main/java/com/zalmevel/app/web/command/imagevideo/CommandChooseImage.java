/*
 * Handles the chooseImage web bridge call. It reads the page's JSON options into fields, checks
 * for camera or storage permission, then configures a picture selector service and opens either
 * the camera or the gallery. When the selector returns paths, it either replies at once with
 * descriptions of the local files, or uploads the files one at a time to the given URL and sends a
 * single reply once every server response is collected. The fields carry one call's options into
 * the later asynchronous steps, and those steps reply through the callback stored in mFunction.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.AvatarInfo;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.network.builder.PostFormBuilder;
import com.zalmevel.app.network.callback.JSONCallback;
import com.zalmevel.app.network.utils.NetException;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;
import com.zalmevel.app.util.Constants;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.Utils;
import com.zalmevel.app.web.R;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从相机拍摄图片或者相册中获取本地图片
 */
public class CommandChooseImage implements WebProCommand {
    /**
     * Bridge callback of the current call; the selector and upload callbacks reply through it
     * after execute has returned.
     */
    private CallBackFunction mFunction;
    /**
     * Maximum number of items; a value of 0 passes no maximum to the selector, unless batch mode
     * raises it to 9.
     */
    private int mCount;
    /**
     * Media type passed unchanged to openCamera or openGallery.
     */
    private int mDataType;
    /**
     * 1 opens the camera, 2 opens the gallery without a camera entry, and any other value falls
     * back to mDefaultTYpe.
     */
    private int mSourceType;
    private int mIsEdit = 1; // 是否可以编辑
    private int mDefaultTYpe; // 默认在哪调起系统相机
    /**
     * 0 sets the global Constants.isJsapiNotSaveImage flag; any other value clears it.
     */
    private int mIsSaveAlbum = 1;
    private int mCompressType;
    /**
     * 1 asks the selector to use the front camera.
     */
    private int mIsFront;
    /**
     * Only forwarded to the selector when non-zero.
     */
    private int videoMaxDuration;

    private int mMaxSize;
    private int mSingleSize;
    private int mSelectedSize;

    private int mIsAddWaterMark;//是否开启图片水印
    /**
     * 0 replies with local paths; any other value uploads the picked files.
     */
    private int mIsUpload;
    /**
     * 1 adds an MD5 string for each local file in the reply.
     */
    private int mMd5;
    private String mUploadUrl;
    private String mUploadKeyName;
    private JSONObject mUploadParam;
    private JSONObject mUploadHeader;
    private JSONObject mCallBackParam;
    /**
     * Paths returned by the selector for the current call.
     */
    private List<String> mPaths;
    /**
     * Same list object as mPaths once uploading starts; each finished upload removes its path, and
     * an empty list ends the chain.
     */
    private ArrayList<String> mFilePaths;
    /**
     * Server responses in upload order; they are sent as the result array.
     */
    private ArrayList<JSONObject> mDataObjectList = new ArrayList<>();
    private boolean isBatch; // 是否连续拍摄

    @Override
    public String name() {
        return "chooseImage";
    }

    @Override
    public void execute(FragmentActivity activity, View view, JSONObject data, CallBackFunction function) {
        doRealAction(activity, view, data, function);
    }

    /**
     * Parses options, checks permissions and opens the selector. After the camera permission is
     * granted the method runs again, so the option parsing below the checks only happens once
     * permission is held.
     */
    private void doRealAction(FragmentActivity activity, View view, JSONObject data, CallBackFunction function) {
        try {
            mFunction = function;
            // Cleared here so responses from an earlier call never appear in this call's result.
            mDataObjectList.clear();
            mCount = data.optInt("count");
            mDataType = data.optInt("dataType");
            mSourceType = data.optInt("sourceType");

            // sourceType 为1时需要相机权限，其他情况需要文件存储权限
            if (mSourceType == 1 && !PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
                new EMobilePermission()
                        .setRemindMsg(LanguageUtil.getTextFromId("207678", "需要您授权相机权限才能拍照"))
                        .setContext(activity)
                        .setPermission(Manifest.permission.CAMERA)
                        .setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                function.onCallBack(AppJsonUtils.getErrorObject().toString());
                            }
                        })
                        .setCallBack(new PermissionCallBack() {
                            @Override
                            public void onAllGrant() {
                                doRealAction(activity, view, data, function);
                            }

                            @Override
                            public void onAtLeastOneDeny(String... permissionName) {
                                function.onCallBack(AppJsonUtils.getErrorObject().toString());
                            }
                        })
                        .request();
                return;
            } else if (mSourceType != 1 && !hasPermission()) {
                new EMobileDialog(activity)
                        .setContentText(LanguageUtil.getTextFromId("311915", "需要您授权文件存储权限，才能使用文件选择功能"))
                        .setTitleText(LanguageUtil.getTextFromId("40291", "提示"))
                        .setCancelText(LanguageUtil.getTextFromId("40290", "取消"))
                        .setConfirmText(LanguageUtil.getTextFromId("1771", "设置"))
                        .setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(EMobileDialog sDialog) {
                                // The confirm button sends the user to settings or starts the
                                // runtime request, then replies with an error at once; nothing
                                // here runs doRealAction again, so the page needs a new call
                                // afterwards.
                                sDialog.dismiss();
                                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                    Uri uri = Uri.parse("package:" + activity.getPackageName());
                                    intent.setData(uri);
                                    activity.startActivity(intent);
                                } else {
                                    activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1101);
                                }
                                JSONObject result = AppJsonUtils.getErrorObject("权限不足");
                                mFunction.onCallBack(result.toString());
                            }
                        }).show();
                return;
            }


            mDefaultTYpe = data.optInt("defaultType");
            mCompressType = data.optInt("compressType");
            // isEdit, isFront and videoMaximumDuration only overwrite their fields when the key is
            // present, so an absent key keeps the field's current value (initially 1, 0 and 0).
            if (data.has("isEdit")) {
                mIsEdit = data.optInt("isEdit");
            }
            if (data.has("isFront")) {
                mIsFront = data.optInt("isFront");
            }
            if (data.has("videoMaximumDuration")) {
                videoMaxDuration = data.optInt("videoMaximumDuration");
            }
            mIsSaveAlbum = data.optInt("isSaveAlbum", 1);

            // This is a global flag, not a per-call one: it stays as set until the next
            // chooseImage call changes it.
            Constants.isJsapiNotSaveImage = mIsSaveAlbum == 0;

            mMaxSize = data.optInt("maxSize"); //最大总空间(包含已选择的)
            mSingleSize = data.optInt("singleSize");//最大单个空间
            mSelectedSize = data.optInt("selectedSize");//已选空间

            mIsAddWaterMark = data.optInt("isAddWaterMark");
            mIsUpload = data.optInt("isUpload");
            mMd5 = data.optInt("md5");
            mUploadUrl = data.optString("uploadUrl");
            // Without a view, uploadUrl is used exactly as given.
            if (view != null) {
                mUploadUrl = NewAPIConst.getWebBaseUrl((WebView) view.findViewById(R.id.webview), mUploadUrl); // 基于网页域名对于相对域名处理
            }
            mUploadKeyName = data.optString("uploadKeyName");
            mUploadParam = data.optJSONObject("uploadParam");
            mUploadHeader = data.optJSONObject("uploadHeader");
            mCallBackParam = data.optJSONObject("callbackParam");

            // Any defaultCameraMode other than "batch" gives single-shot mode.
            isBatch = "batch".equals(data.optString("defaultCameraMode"));

            // Batch mode needs a count, so an unset count or a count of 0 becomes 9 shots.
            if (isBatch && mCount == 0) {
                mCount = 9;
            }

            // The selector service is looked up for each call and configured through chained
            // setters before forResult starts it.
            IPictureSelectorService selectService = EmobileServiceLoader.load(IPictureSelectorService.class).cretae(activity);
            // sourceType 1 opens the camera and 2 opens the gallery without a camera entry. Any
            // other sourceType uses defaultType: 1 opens the camera, and any other value opens the
            // gallery with a camera entry, so defaultType 2 and 0 behave alike.
            if(mSourceType == 1){
                selectService.openCamera(mDataType);
            } else if (mSourceType == 2) {
                selectService.openGallery(mDataType).isCamera(false);
            } else {
                if(mDefaultTYpe == 1){
                    selectService.openCamera(mDataType);
                } else if (mDefaultTYpe == 2) {
                    selectService.openGallery(mDataType).isCamera(true);
                } else {
                    selectService.openGallery(mDataType).isCamera(true);
                }
            }

            // Scaling is switched off only for an explicit needScaleImage of 0; an absent key
            // leaves the selector's default.
            if (data.has("needScaleImage") && data.optInt("needScaleImage") == 0) {
                selectService.needScaleImage(false);
            }

            if (mCount > 0) {
                selectService.maxSelectNum(mCount);
            }
            if(mMaxSize > 0) {
                // The remaining budget is maxSize - selectedSize, clamped at 0: maxSize 10 with
                // selectedSize 4 gives 6, and with selectedSize 12 gives 0.
                selectService.setTotalSize(Math.max(0, mMaxSize - mSelectedSize));
            }
            if(mSingleSize > 0){
                selectService.setSingleSize(mSingleSize);
            }
            if(mCompressType > 0){
                selectService.setImageCompressType(mCompressType);
            }

            // isEdit 1 enables editing and any other value disables it, hence the inverted
            // unableEdit argument.
            if (mIsEdit == 1) {
                selectService.unableEdit(false);
            } else {
                selectService.unableEdit(true);
            }

            if (isBatch && mCount > 0) {
                selectService.continuousCameraCount(mCount);
            }

            if(videoMaxDuration != 0){
                selectService.setVideoRecodeMaxTimes(videoMaxDuration);
            }
            selectService.setPhotoImageWater(mIsAddWaterMark);
            selectService.isCameraFront(mIsFront == 1);
            // Selection mode is 1 for exactly one item and 2 otherwise, including a count of 0,
            // where no maximum was set.
            selectService.selectionMode(mCount == 1 ? 1 : 2).forResult(new CommonCallback<List<String>, Throwable>() {
                @Override
                public void onSuccess(List<String> paths) {
                    try {
                        mPaths = paths;
                        // An empty result returns without calling back, so the page gets no reply.
                        if(mPaths.isEmpty()){
                            return;
                        }
                        if (mIsUpload == 0) {
                            JSONObject object = AppJsonUtils.getSuccessObject();
                            dealWithLocalImgae(object);
                            dealWithCallBackParam(object);
                            function.onCallBack(object.toString());
                        } else {
                            // The cast keeps the same list object, so uploads consume mPaths too;
                            // a list that is not an ArrayList throws ClassCastException and is
                            // answered with the error below.
                            mFilePaths = ((ArrayList)paths);
                            uploadImageToServer();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                        mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
                    }
                }

                @Override
                public void onFail(Throwable error) {
                    try {
                        JSONObject object = AppJsonUtils.getCancelObject();
                        object.put("errMsg", "chooseImage is canceled");
                        mFunction.onCallBack(object.toString());
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            // Exceptions while parsing or configuring are only printed, and no reply is sent.
            e.printStackTrace();
        }

    }


    /**
     * Builds localIds (plain paths) and localFiles (fileId is the path, plus name, length and an
     * optional MD5) in the same order as mPaths. Both keys are added after the loop, so an
     * exception partway through leaves both unset.
     */
    private void dealWithLocalImgae(JSONObject object) {
        try {
            JSONArray array = new JSONArray();
            JSONArray fileArray = new JSONArray();
            for (String path : mPaths) {
               array.put(path);
               JSONObject fileJson = new JSONObject();
               fileJson.put("fileId", path);
               fileJson.put("fileName", FileUtils.getFileName(path));
               fileJson.put("fileSize", FileUtils.getLength(path));
                if(mMd5 == 1) {
                    fileJson.put("fileMd5", FileUtils.getFileMD5ToString(path));
                }

               fileArray.put(fileJson);
            }
            object.put("localIds", array);
            object.put("localFiles", fileArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads the first remaining path, and from its success callback calls itself again until
     * mFilePaths is empty, so files go to the server one after another rather than in parallel. A
     * missing uploadUrl or path list replies with an error.
     */
    private void uploadImageToServer() {
        if(TextUtils.isEmpty(mUploadUrl) || null == mFilePaths) {
            mFunction.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        // Always the head of the list; the response handler removes it before the next round.
        final String uploadPath = mFilePaths.get(0);
        final File uploadFile = new File(uploadPath);

        String uploadURL = NewAPIConst.getPhotoUrl(mUploadUrl, null);

        PostFormBuilder post = EmOkHttp.post();
        if (null != mUploadParam) {
            // Each uploadParam value is sent in its string form, so numbers and nested objects
            // arrive as text form fields; headers below are handled the same way.
            for (Iterator<String> it = mUploadParam.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = mUploadParam.opt(key) + "";
                post.addParams(key, value);

            }
        }
        if (null != mUploadHeader) {
            for (Iterator<String> it = mUploadHeader.keys(); it.hasNext(); ) {
                String key = it.next();
                String value = mUploadHeader.opt(key) + "";
                post.addHeader(key, value);

            }
        }
        // The form field name for the file defaults to "file" when uploadKeyName is empty.
        String keyName = TextUtils.isEmpty(mUploadKeyName) ? "file" : mUploadKeyName;
        post.addFile(keyName, uploadFile.getName(), uploadFile);
        post.url(uploadURL).build().enqueue(new JSONCallback() {
            @Override
            public void onResponse(JSONObject response, int id) {
                try {
                    AppLog.i("onResponse", response.toString());
                    // If the response carries data.user.avatar, the cached login user's avatar is
                    // updated; the URL is the first non-empty one of appPreviewUrl, appDownloadUrl
                    // and url.
                    if(response.has("data")){
                        // 解析返回数据
                        JSONObject obj = response.optJSONObject("data");
                        if(obj != null){
                            if(obj.has("user")){
                                JSONObject userObj = obj.optJSONObject("user");
                                if(userObj != null){
                                    if(userObj.has("avatar")) {
                                        JSONObject avatar = userObj.optJSONObject("avatar");
                                        if (avatar != null) {
                                            String avatarUrl = "";
                                            if (avatar.has("appPreviewUrl")) {
                                                avatarUrl = avatar.optString("appPreviewUrl");
                                            }
                                            if (TextUtils.isEmpty(avatarUrl) && avatar.has("appDownloadUrl")) {
                                                avatarUrl = avatar.optString("appDownloadUrl");
                                            }
                                            if (TextUtils.isEmpty(avatarUrl) && avatar.has("url")) {
                                                avatarUrl = avatar.optString("url");
                                            }

                                            if(!TextUtils.isEmpty(avatarUrl)){
                                                UserInfo localUserInfo = AppCache.getCachedUserDetail(LoginClient.getLoginCid(), LoginClient.getLoginUid());
                                                if (localUserInfo != null) {
                                                    AvatarInfo avatarTemp = new AvatarInfo();
                                                    avatarTemp.avatar = Uri.parse(NewAPIConst.getPhotoUrl(avatarUrl, WeaverIMClient.getSysIdParam(localUserInfo.getSysId())));
                                                    localUserInfo.setAvatarInfo(avatarTemp);
                                                    AppCache.cacheUserDetail(localUserInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // The code check runs only when this upload is the last remaining path. Code
                    // 200 or 0 counts as success; any other code ends the call with error -2 and
                    // the server's msg. With three files, the first two responses are stored
                    // without this check.
                    if (mFilePaths.size() == 1) {
                        int code = response.optInt("code");
                        String msg = response.optString("msg");

                        if (code != 200 && code != 0) {
                            JSONObject result = AppJsonUtils.getErrorObject(-2, msg);
                            Utils.deleteTempCameraImage();
                            mFunction.onCallBack(result.toString());
                            return;
                        }
                    }
                    // remove(Object) drops the first equal path, so when the same path was picked
                    // twice each round removes one copy and the count still reaches 0.
                    mFilePaths.remove(uploadPath);
                    mDataObjectList.add(response);

                    //一张图片上传或所有图片上传到服务器完成
                    if (mFilePaths.size() == 0) {
                        onDataCallBack();
                    } else {
                        uploadImageToServer();
                    }
                } catch (Exception e) {
                    // A failure here is only printed; the chain stops and no reply is sent.
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(NetException e) {
                // One failed upload ends the whole call: the remaining paths are not uploaded and
                // the page gets a single error.
                AppToast.toastShort(LanguageUtil.getTextFromId("94910", "文件上传失败"));
                mFilePaths.remove(uploadPath);
                Utils.deleteTempCameraImage();
                mFunction.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("94910", "文件上传失败")).toString());
            }
        });
    }

    /**
     * Sends all collected responses as the result array, adds the callbackParam keys, and deletes
     * temporary camera images before replying.
     */
    private void onDataCallBack() {
        try {
            JSONArray result = new JSONArray();
            if (mDataObjectList != null && mDataObjectList.size() > 0) {
                for (int i = 0; i < mDataObjectList.size(); i++) {
                    result.put(mDataObjectList.get(i));
                }
            }
            JSONObject object = AppJsonUtils.getSuccessObject();
            object.put("result", result);
            dealWithCallBackParam(object);
            Utils.deleteTempCameraImage();
            mFunction.onCallBack(object.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies every callbackParam entry into the reply. JSONObject.put replaces existing keys, so a
     * callbackParam key named localIds would override the one built here.
     */
    private void dealWithCallBackParam(JSONObject success) {
        try {
            if (mCallBackParam != null && success != null) {
                for (Iterator<String> it = mCallBackParam.keys(); it.hasNext(); ) {
                    String key = it.next();
                    Object value = mCallBackParam.opt(key);
                    success.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On Android 11 (R) and later only all-files access counts; on earlier versions both read and
     * write external storage must be granted.
     */
    private boolean hasPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager();
        } else {
            return PermissionUtils.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }
}
