package com.zalmevel.app.util.autoservice;

import android.app.Activity;

/**
 * Provided by the business module: what the scan screen does with a scanned code, and the picture
 * picker that it scans a code from.
 */
public interface IHuaweiScanOperateService {
    void dealScanResult(Activity activity, String result);

    void selectPhoto(Activity activity, int backgroundColor, ISelectPhotoCallback callback);
}
