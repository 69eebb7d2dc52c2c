package com.zalmevel.app.util.autoservice;

/**
 * Handed the path of the picture that the user picked.
 */
public interface ISelectPhotoCallback {
    void onCallBackPath(String path);
}
