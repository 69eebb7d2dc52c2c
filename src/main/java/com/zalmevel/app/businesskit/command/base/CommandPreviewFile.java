/*
 * Handles the "previewFile" web bridge command by first making sure storage access is available,
 * then opening a local file in a WPS office app or through the app's open-file service, and
 * finally reporting success or error to the page callback. On Android 11 and later it checks
 * all-files access and may send the user to the system settings screen, resuming in the result
 * callback. On older versions it requests the read and write storage runtime permissions instead.
 * Both paths lead to previewFile, which reads filePath, wpsKey and previewType from the request
 * into fields and picks the opener. previewFileMethod turns the file's MIME type into a FileType
 * for the open-file service.
 */
package com.zalmevel.app.businesskit.command.base;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.zalmevel.app.basekit.base.BaseApplication;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.util.OpenWpsUtil;
import com.zalmevel.app.businesslib.api.EidtFileFactory;
import com.zalmevel.app.imkit.utils.PermissionUtils;
import com.zalmevel.app.util.FileType;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IOpenFileService;
import com.zalmevel.app.util.avoidOnResult.AvoidOnResult;
import com.zalmevel.app.util.dialog.EMobileDialog;
import com.zalmevel.app.util.edit.EidtFileApi;
import com.zalmevel.app.util.file.AppFileUtils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.permission.EMobilePermission;
import com.zalmevel.app.util.permission.PermissionCallBack;
import com.zalmevel.app.util.toast.AppToast;
import com.zalmevel.app.util.utils.FileUtils;
import com.zalmevel.app.util.utils.KeyUtils;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONObject;

public class CommandPreviewFile implements WebProCommand {

    /**
     * Reassigned from the request JSON at the start of every previewFile call, so these always
     * hold the values of the most recent request.
     */
    private String filePath; //要预览的文件
    private String wpsKey; //wps的id
    /**
     * Compared case-insensitively with "wps"; any other value, including an empty one, takes the
     * open-file service path.
     */
    private String previewType; //为wps时用WPS打开，否则用文件预览服务打开

    @Override
    public String name() {
        return "previewFile";
    }

    @Override
    public void execute(final FragmentActivity activity, View rootView, final JSONObject jsonObject, final CallBackFunction function) throws Exception {
        // Android 11 (R) and later rely on all-files access rather than the runtime storage
        // permissions requested in the else branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // If PermissionUtils reports no all-files permission, the request fails at once with a
            // toast and an error callback, without showing any prompt.
            if (PermissionUtils.hasAllFilePermission()) {
                // When the storage check fails, a dialog is shown on the top activity and execute
                // returns; the preview then continues only from the settings result callback
                // below.
                if (!KeyUtils.hasPermissionOfStorage()) {
                    new EMobileDialog(ActivityUtils.getTopActivity()).setContentText(LanguageUtil.getTextFromId("205695", "需要您授权手机存储权限")).setTitleText(LanguageUtil.getTextFromId("40291", "提示")).setCancelText(LanguageUtil.getTextFromId("40290", "取消")).setConfirmText(LanguageUtil.getTextFromId("1771", ActivityUtils.getTopActivity().getString(R.string.title_setting))).setConfirmClickListener(new EMobileDialog.OnDialogClickListener() {
                        public void onClick(EMobileDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            try {
                                // Opens the system page for all-files access, scoped to this app
                                // by the "package:" URI.
                                Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION");
                                intent.setData(Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName()));
                                // The resultCode is ignored and the storage permission is checked
                                // again, so the decision rests on the actual grant. If the top
                                // activity is not a FragmentActivity, the cast throws, the
                                // exception is only printed, and the page callback is never
                                // invoked.
                                new AvoidOnResult((FragmentActivity) ActivityUtils.getTopActivity()).startForResult(intent, new AvoidOnResult.Callback() {
                                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                        if (KeyUtils.hasPermissionOfStorage()) {
                                            previewFile(jsonObject, function, activity);
                                        } else {
                                            AppToast.toastShort(LanguageUtil.getTextFromId("52273", "读取内存卡权限被拒绝"));
                                            function.onCallBack(AppJsonUtils.getErrorObject().toString());
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).show();
                    // Returning here keeps the preview from starting before the user has answered
                    // the settings screen.
                    return;
                }

                previewFile(jsonObject, function, activity);

            } else {
                AppToast.toastShort(LanguageUtil.getTextFromId("52273", "读取内存卡权限被拒绝"));
                function.onCallBack(AppJsonUtils.getErrorObject().toString());
            }
        } else {
            // Read and write storage are requested together. The preview runs only when both are
            // granted, and any denial sends an error to the page.
            EMobilePermission permission = new EMobilePermission();
            permission.setContext(activity)
                    .setPermission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .setCallBack(new PermissionCallBack() {
                        @Override
                        public void onAllGrant() {
                            previewFile(jsonObject, function, activity);
                        }

                        @Override
                        public void onAtLeastOneDeny(String... deniedPermissions) {
                            function.onCallBack(AppJsonUtils.getErrorObject().toString());
                        }
                    })
                    .request();
        }

    }

    /**
     * Sends an error when filePath is empty, the file does not exist, no WPS app is installed for
     * a "wps" preview, or anything throws; every other path falls through to the success callback
     * at the end. Example: {"filePath":"/sdcard/a.docx","previewType":"WPS"} with the first WPS
     * package installed goes through the WPS edit API.
     */
    private void previewFile(final JSONObject jsonObject, final CallBackFunction function, FragmentActivity activity) {
        try {
            filePath = jsonObject.optString("filePath");
            wpsKey = jsonObject.optString("wpsKey");
            previewType = jsonObject.optString("previewType");
            if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                if ("wps".equalsIgnoreCase(previewType)) {
                    // The "com.kingsoft.moffice_pro" package is checked first and receives both
                    // filePath and wpsKey in a Bundle. Its result callback is empty, so success is
                    // reported as soon as the editor is launched.
                    if (FileUtils.checkPackage("com.kingsoft.moffice_pro", BaseApplication.getInstance())) {
                        final EidtFileApi editFileByWps = EidtFileFactory.getEditFileByWps();
                        Bundle bundle = new Bundle();
                        bundle.putString("filePath", filePath);
                        bundle.putString("wpsKey", wpsKey);
                        editFileByWps.editFile(activity,bundle, new ActivityResultCallback<JSONObject>() {
                            @Override
                            public void onActivityResult(JSONObject result) {

                            }
                        });
                    } else if (FileUtils.checkPackage("cn.wps.moffice_eng", BaseApplication.getInstance())) {
                        // The other package is given only the path, and wpsKey is not passed.
                        OpenWpsUtil.openOfficeByWPS(activity, filePath);

                    } else {
                        // When neither package is installed, the toast and error are sent and the
                        // return skips the success callback.
                        AppToast.toastShort(LanguageUtil.getTextFromId("103287", BaseApplication.getInstance().getResources().getString(R.string.please_install_WPS)));
                        function.onCallBack(AppJsonUtils.getErrorObject().toString());
                        return;
                    }
                } else {
                    previewFileMethod(filePath);
                }
            } else {
                function.onCallBack(AppJsonUtils.getErrorObject().toString());
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            function.onCallBack(AppJsonUtils.getErrorObject().toString());
            return;
        }
        // Reached only after an opener was launched, so success means the file was handed off, not
        // that it was viewed.
        function.onCallBack(AppJsonUtils.getSuccessObject().toString());

    }

    /**
     * Starts from TEXT and switches on the MIME type: a "video/", "audio/" or "image/" prefix
     * selects the matching type, and the exact string "ofd" selects OFD. For example "image/png"
     * becomes IMAGE, while "application/pdf" stays TEXT. A null MIME type would throw at
     * startsWith and be reported as an error by previewFile's catch. The file is opened on
     * AppActivityManager's current activity rather than the activity passed to execute.
     */
    private void previewFileMethod(String filePath) {
        String mimeType = getMimeType(filePath);
        FileType fileFrom = FileType.TEXT;
        if (mimeType.startsWith("video/")) {
            fileFrom = FileType.VIDEO;
        } else if (mimeType.startsWith("audio/")) {
            fileFrom = FileType.AUDIO;
        } else if (mimeType.startsWith("image/")) {
            fileFrom = FileType.IMAGE;
        } else if (mimeType.equals("ofd")) {
            fileFrom = FileType.OFD;
        }
        IOpenFileService service = EmobileServiceLoader.load(IOpenFileService.class);
        service.openFile(AppActivityManager.getInstance().getCurrentActivity(), filePath, fileFrom);
    }

    /**
     * 获取mimeType
     */
    private String getMimeType(String src) {
        // The path is first turned into a File by AppFileUtils, and the MIME type is then read
        // from that File.
        File file = AppFileUtils.createFileOrNoDir(src);
        return AppFileUtils.getMimeType(file);
    }

}
