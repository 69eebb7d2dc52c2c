package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.CommonCallback;

import java.util.List;

/**
 * Provided by the picture module: a picker of photos and videos (gallery or camera) set up step by
 * step, whose result is the list of the chosen files' paths.
 */
public interface IPictureSelectorService {
    IPictureSelectorService cretae(Activity activity);

    IPictureSelectorService openGallery(int mimeType);

    IPictureSelectorService openCamera(int mimeType);

    IPictureSelectorService isCamera(boolean enable);

    IPictureSelectorService isGif(boolean enable);

    IPictureSelectorService maxSelectNum(int max);

    IPictureSelectorService selectionMode(int mode);

    IPictureSelectorService continuousCameraCount(int count);

    IPictureSelectorService isCameraFront(boolean front);

    IPictureSelectorService needScaleImage(boolean scale);

    IPictureSelectorService setImageCompressType(int compressType);

    IPictureSelectorService setPhotoImageWater(int waterMark);

    IPictureSelectorService setSingleSize(int singleSize);

    IPictureSelectorService setTotalSize(int totalSize);

    IPictureSelectorService setVideoRecodeMaxTimes(int maxSeconds);

    IPictureSelectorService unableEdit(boolean unable);

    void forResult(CommonCallback<List<String>, Throwable> callback);
}
