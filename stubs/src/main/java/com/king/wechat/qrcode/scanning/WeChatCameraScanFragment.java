// Stand-in for WeChatQRCode's WeChatCameraScanFragment: the camera-scan fragment whose results are the decoded
// QR texts; subclasses give the layout, preview view and analyzer. No viewfinder view by default.
package com.king.wechat.qrcode.scanning;

import com.king.camera.scan.BaseCameraScanFragment;

import java.util.List;

public abstract class WeChatCameraScanFragment extends BaseCameraScanFragment<List<String>> {

    /** Id of a viewfinder view in the layout, or -1 for none. */
    public int getViewfinderViewId() {
        return -1;
    }
}
