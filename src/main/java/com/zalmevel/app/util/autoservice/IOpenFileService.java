package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.FileType;

/**
 * Provided by the business module: opens a local file in the viewer for its kind.
 */
public interface IOpenFileService {
    void openFile(Activity activity, String filePath, FileType fileFrom);
}
