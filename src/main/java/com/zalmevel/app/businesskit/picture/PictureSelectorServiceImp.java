package com.zalmevel.app.businesskit.picture;

import android.app.Activity;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.zalmevel.app.util.autoservice.IPictureSelectorService;
import com.zalmevel.app.util.callback.CommonCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture module's picker (gallery or camera) on PictureSelector: cretae hands out a new
 * picker for the activity, the settings are kept until forResult opens it, and the chosen files'
 * paths come back to the callback (a cancel comes back as a failure).
 */
public class PictureSelectorServiceImp implements IPictureSelectorService {

    private Activity activity;
    private boolean camera;
    private int mimeType;
    private boolean isCamera = true;
    private boolean isGif;
    private int maxSelectNum = 9;
    private int selectionMode = 2;
    private boolean cameraFront;
    private boolean unableEdit = true;
    private int videoMaxSeconds;
    // kept, with no match in the library: continuous shooting, scaling, compress type, watermark
    // and the size limits (the library's size filter takes another unit) are stored and left
    private int continuousCameraCount;
    private boolean needScaleImage = true;
    private int compressType;
    private int waterMark;
    private int singleSize;
    private int totalSize;

    @Override
    public IPictureSelectorService cretae(Activity activity) {
        PictureSelectorServiceImp selector = new PictureSelectorServiceImp();
        selector.activity = activity;
        return selector;
    }

    @Override
    public IPictureSelectorService openGallery(int mimeType) {
        this.camera = false;
        this.mimeType = mimeType;
        return this;
    }

    @Override
    public IPictureSelectorService openCamera(int mimeType) {
        this.camera = true;
        this.mimeType = mimeType;
        return this;
    }

    @Override
    public IPictureSelectorService isCamera(boolean enable) {
        this.isCamera = enable;
        return this;
    }

    @Override
    public IPictureSelectorService isGif(boolean enable) {
        this.isGif = enable;
        return this;
    }

    @Override
    public IPictureSelectorService maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    @Override
    public IPictureSelectorService selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    @Override
    public IPictureSelectorService continuousCameraCount(int count) {
        this.continuousCameraCount = count;
        return this;
    }

    @Override
    public IPictureSelectorService isCameraFront(boolean front) {
        this.cameraFront = front;
        return this;
    }

    @Override
    public IPictureSelectorService needScaleImage(boolean scale) {
        this.needScaleImage = scale;
        return this;
    }

    @Override
    public IPictureSelectorService setImageCompressType(int compressType) {
        this.compressType = compressType;
        return this;
    }

    @Override
    public IPictureSelectorService setPhotoImageWater(int waterMark) {
        this.waterMark = waterMark;
        return this;
    }

    @Override
    public IPictureSelectorService setSingleSize(int singleSize) {
        this.singleSize = singleSize;
        return this;
    }

    @Override
    public IPictureSelectorService setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        return this;
    }

    @Override
    public IPictureSelectorService setVideoRecodeMaxTimes(int maxSeconds) {
        this.videoMaxSeconds = maxSeconds;
        return this;
    }

    @Override
    public IPictureSelectorService unableEdit(boolean unable) {
        this.unableEdit = unable;
        return this;
    }

    @Override
    public void forResult(final CommonCallback<List<String>, Throwable> callback) {
        PictureSelector selector = PictureSelector.create(activity);
        PictureSelectionModel model = camera ? selector.openCamera(mimeType) : selector.openGallery(mimeType);
        model.imageEngine(GlideEngine.createGlideEngine())
                .isCamera(isCamera)
                .isGif(isGif)
                .maxSelectNum(maxSelectNum)
                .selectionMode(selectionMode)
                .isCameraAroundState(cameraFront)
                .isEditorImage(!unableEdit);
        if (videoMaxSeconds > 0) {
            model.recordVideoSecond(videoMaxSeconds);
        }
        model.forResult(new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                List<String> paths = new ArrayList<>();
                for (LocalMedia media : result) {
                    paths.add(pathOf(media));
                }
                callback.onSuccess(paths);
            }

            @Override
            public void onCancel() {
                callback.onFail(new Exception("cancel"));
            }
        });
    }

    /** The file the app reads: the cropped or compressed copy when there is one, else the original. */
    private static String pathOf(LocalMedia media) {
        if (media.isCut() && !TextUtils.isEmpty(media.getCutPath())) {
            return media.getCutPath();
        }
        if (media.isCompressed() && !TextUtils.isEmpty(media.getCompressPath())) {
            return media.getCompressPath();
        }
        return TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath();
    }
}
