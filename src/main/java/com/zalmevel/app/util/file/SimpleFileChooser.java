package com.zalmevel.app.util.file;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * The intents of a web page's file input: pick files of any type, or take a photo into a file of
 * the app (whose address getCameraFileUri then gives).
 */
public class SimpleFileChooser {

    private final Activity activity;
    private Uri cameraFileUri;

    public SimpleFileChooser(Activity activity) {
        this.activity = activity;
    }

    public Intent createDefaultOpenableIntent(boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        return intent;
    }

    public Intent createCameraIntent() {
        File folder = AppFileUtils.getFolderOrCreate(FilePathType.CAMERA_TEMP_PATH);
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        cameraFileUri = AppFileUtils.getFileProvideUri(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public Uri getCameraFileUri() {
        return cameraFileUri;
    }
}
