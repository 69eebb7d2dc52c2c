package com.zalmevel.scan.wcqrcode;

import android.app.Activity;
import android.content.Intent;

import com.zalmevel.app.util.autoservice.IScanService;

/**
 * The scan module's IScanService: it opens the WeChat QR code scan screen.
 */
public class WCQRCodeScanService implements IScanService {

    @Override
    public Intent getIntent(Activity activity) {
        return WCQRCodeCaptureActivity.getIntent(activity);
    }
}
