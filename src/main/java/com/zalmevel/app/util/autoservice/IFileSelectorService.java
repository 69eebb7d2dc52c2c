/*
 * Describes a file chooser that is set up in steps: create binds it to an Activity, and each set
 * method returns the service so calls can be chained before openFile. forIntentResult and
 * forIntentCallBack take the result side, the latter with a CommonCallback. The two
 * systemFilePickCallBack methods take count, size and file types in one call and differ only in
 * their callback type.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.callback.CommonCallback;
import com.zalmevel.app.util.callback.SystemFilePickerCommonCallback;

import java.util.List;

public interface IFileSelectorService {
    
    IFileSelectorService create(Activity activity);

    IFileSelectorService openFile();

    void forIntentResult();

    void forIntentCallBack(CommonCallback callback);

    IFileSelectorService setFileTypes(String type);

    IFileSelectorService setMaxFileSize(int size);

    IFileSelectorService setTotalFilesSize(int number);

    IFileSelectorService setMaxNumber(int number);

    /**
     * 是否只开启选择图片的方式，不需要弹出选择框，会直接跳转系统相册
     * @param open 和{@link #setIsWeb(boolean)}配合使用
     */
    IFileSelectorService setOnlyOpenAlbum(boolean open);

    IFileSelectorService setFileTypeDirectorys(List<String> directorys);

    IFileSelectorService setIsWeb(boolean isWeb);

    boolean systemFilePickCallBack(FragmentActivity fragmentActivity, int maxFileCount, long maxFileSize,
            CommonCallback callback, String... fileTypes);

    boolean systemFilePickCallBack2(FragmentActivity fragmentActivity, int maxFileCount, long maxFileSize,
            SystemFilePickerCommonCallback callback, String... fileTypes);
}
