package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Intent;

/**
 * Provided by the scan module: the intent that opens the QR code scan screen.
 */
public interface IScanService {
    Intent getIntent(Activity activity);
}
