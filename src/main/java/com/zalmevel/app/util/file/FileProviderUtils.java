package com.zalmevel.app.util.file;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * The content: address of a file of the app, for handing it to another app.
 */
public class FileProviderUtils {

    public static Uri getUriForFile(Context context, File file) {
        return AppFileUtils.getFileProvideUri(context, file);
    }
}
