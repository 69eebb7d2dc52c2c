package com.zalmevel.app.businesskit.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.file.utils.SystemFilePicker;
import com.zalmevel.app.imkit.WeaverIM;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.util.autoservice.ICooperateService;
import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.file.SimpleFileChooser;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.imkit.utils.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * What the business module gives the schedule kit: the app's context, the system file picker, the
 * camera, saving a shared picture, and opening the chat that an arrangement or memo came from.
 * Picking a location and previewing a picture have no screen of this app to go through: they do
 * nothing here (the detail screen then keeps its address and shows no preview).
 */
public class ICooperateServiceImp implements ICooperateService {

    @Override
    public Context getApplicationContext() {
        return ETeamsApplication.getInstance();
    }

    @Override
    public void selectFile(Activity activity, int maxCount, CommonCallback<List<String>, Throwable> callback) {
        SystemFilePicker.open((FragmentActivity) activity, SystemFilePicker.PickerConfig.builder()
                .mimeTypes(SystemFilePicker.MIME_ANY).maxCount(maxCount).build(), new SystemFilePicker.ResultCallback() {
            @Override
            public void onResult(List<String> realPaths, Intent data, int resultCode) {
                callback.onSuccess(realPaths);
            }

            @Override
            public void onError(Throwable throwable) {
                callback.onFail(throwable);
            }

            @Override
            public void progressUI(int status) {
            }
        });
    }

    @Override
    public void previewImage(Context context, String url, File localFile) {
    }

    @Override
    public File convertBitmap2File(Bitmap bitmap, String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return Utility.saveBitmapToFile(bitmap, file) ? file : null;
    }

    @Override
    public Intent getCameraActivityIntent(Activity activity) {
        return new SimpleFileChooser(activity).createCameraIntent();
    }

    @Override
    public void initLocationLauncher(Fragment fragment, CommonCallback<String, Throwable> callback) {
    }

    @Override
    public void startSelectLocation(Fragment fragment, CommonCallback<String, Throwable> callback) {
    }

    /** {"chat_type":"singleChat","cid","uid"} or {"chat_type":"groupChat","group_type","group_id"}. */
    @Override
    public void checkSource(Context context, String json) {
        try {
            JSONObject source = new JSONObject(json);
            ChatTarget target = "groupChat".equals(source.optString("chat_type"))
                    ? ChatTarget.getGroupMsgTarget(source.optInt("group_type"), source.optString("group_id"))
                    : ChatTarget.getSingleMsgTarget(source.optString("cid"), source.optString("uid"));
            WeaverIM.startConversation(context, target);
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /** The same chat as checkSource; the conversation screen takes no message to scroll to. */
    @Override
    public void sourceAndLocate(Context context, String json) {
        checkSource(context, json);
    }
}
