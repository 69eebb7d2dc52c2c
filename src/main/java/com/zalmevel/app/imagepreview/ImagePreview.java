package com.zalmevel.app.imagepreview;

import android.content.Context;
import android.content.Intent;

import com.zalmevel.app.imagepreview.bean.ImageInfo;
import com.zalmevel.app.imagepreview.view.listener.OnBigImageLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the full-screen preview of a list of pictures (ImagePreviewActivity), set up step by step.
 */
public class ImagePreview {

    private static final ImagePreview INSTANCE = new ImagePreview();

    private Context context;
    private List<ImageInfo> imageInfoList = new ArrayList<>();
    private int index;
    private int errorPlaceHolder;
    private boolean enableDragClose;
    private boolean showLongDialog;
    private boolean showTargetToChat = true;
    private boolean showDownButton;
    private OnBigImageLongClickListener.onDialogItemClick onDialogItemClick;

    public static ImagePreview getInstance() {
        return INSTANCE;
    }

    public ImagePreview setContext(Context context) {
        this.context = context;
        return this;
    }

    public ImagePreview setImageInfoList(List<ImageInfo> imageInfoList) {
        this.imageInfoList = imageInfoList == null ? new ArrayList<>() : imageInfoList;
        return this;
    }

    public ImagePreview setIndex(int index) {
        this.index = index;
        return this;
    }

    public ImagePreview setErrorPlaceHolder(int errorPlaceHolder) {
        this.errorPlaceHolder = errorPlaceHolder;
        return this;
    }

    public ImagePreview setEnableDragClose(boolean enableDragClose) {
        this.enableDragClose = enableDragClose;
        return this;
    }

    public ImagePreview setShowLongDialog(boolean show, OnBigImageLongClickListener.onDialogItemClick listener) {
        this.showLongDialog = show;
        this.onDialogItemClick = listener;
        return this;
    }

    /** Whether the preview shows a button that downloads the picture. */
    public ImagePreview setShowDownButton(boolean showDownButton) {
        this.showDownButton = showDownButton;
        return this;
    }

    public boolean isShowDownButton() {
        return showDownButton;
    }

    /** Whether the preview offers to locate the picture in its chat. */
    public ImagePreview setShowTargetToChat(boolean showTargetToChat) {
        this.showTargetToChat = showTargetToChat;
        return this;
    }

    public List<ImageInfo> getImageInfoList() {
        return imageInfoList;
    }

    public int getIndex() {
        return index;
    }

    public int getErrorPlaceHolder() {
        return errorPlaceHolder;
    }

    public boolean isEnableDragClose() {
        return enableDragClose;
    }

    public boolean isShowLongDialog() {
        return showLongDialog;
    }

    public boolean isShowTargetToChat() {
        return showTargetToChat;
    }

    public OnBigImageLongClickListener.onDialogItemClick getOnDialogItemClick() {
        return onDialogItemClick;
    }

    /** Opens the preview at the set index. */
    public void start() {
        Context context = this.context;
        this.context = null;
        if (context == null || imageInfoList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(context, ImagePreviewActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
