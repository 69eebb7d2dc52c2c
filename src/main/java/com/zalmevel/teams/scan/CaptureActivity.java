package com.zalmevel.teams.scan;

import com.zalmevel.scan.wcqrcode.WCQRCodeCaptureActivity;

/**
 * The QR code scanner opened from the create menus: the tree's WeChat-engine scan screen.
 */
public class CaptureActivity extends WCQRCodeCaptureActivity {
}
