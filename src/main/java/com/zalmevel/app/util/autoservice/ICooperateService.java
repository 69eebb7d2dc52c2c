package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.util.callback.CommonCallback;

import java.io.File;
import java.util.List;

/**
 * Provided by the business module to the schedule kit: the app context, files (pick, preview,
 * save a picture), the camera, locations (pick one), and the chat source of an arrangement.
 */
public interface ICooperateService {
    Context getApplicationContext();

    void selectFile(Activity activity, int maxCount, CommonCallback<List<String>, Throwable> callback);

    void previewImage(Context context, String url, File localFile);

    File convertBitmap2File(Bitmap bitmap, String dirPath, String fileName);

    Intent getCameraActivityIntent(Activity activity);

    void initLocationLauncher(Fragment fragment, CommonCallback<String, Throwable> callback);

    void startSelectLocation(Fragment fragment, CommonCallback<String, Throwable> callback);

    void checkSource(Context context, String json);

    void sourceAndLocate(Context context, String json);
}
