// Stand-in for WeChatQRCode's WeChatQRCodeDetector (its wechat_qrcode CNN models are not available): decodes QR
// codes with OpenCV's own objdetect QRCodeDetector. init() makes the detector, loading the OpenCV natives bundled
// for the JVM when the platform library is not loaded; if OpenCV can't load, nothing is decoded (empty results).
package com.king.wechat.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.objdetect.QRCodeDetector;

import java.util.ArrayList;
import java.util.List;

public final class WeChatQRCodeDetector {

    private static final String TAG = "WeChatQRCodeDetector";
    private static QRCodeDetector detector;

    private WeChatQRCodeDetector() {
    }

    public static synchronized void init(Context context) {
        if (detector != null) {
            return;
        }
        try {
            detector = new QRCodeDetector();
        } catch (UnsatisfiedLinkError e) {
            nu.pattern.OpenCV.loadLocally();
            detector = new QRCodeDetector();
        }
    }

    private static synchronized QRCodeDetector detector() {
        if (detector == null) {
            try {
                init(null);
            } catch (Throwable t) {
                Log.w(TAG, "OpenCV is not available: " + t);
            }
        }
        return detector;
    }

    /** Decodes every QR code in a BGR image; each code's four corners go into points as a 1x4 two-channel Mat. */
    public static List<String> detectAndDecode(Mat img, List<Mat> points) {
        List<String> results = new ArrayList<>();
        QRCodeDetector d = detector();
        if (d == null || img == null || img.empty()) {
            return results;
        }
        Mat corners = new Mat();
        try {
            List<String> decoded = new ArrayList<>();
            if (d.detectAndDecodeMulti(img, decoded, corners)) {
                for (int i = 0; i < decoded.size(); i++) {
                    String text = decoded.get(i);
                    if (text == null || text.isEmpty()) {
                        continue;
                    }
                    results.add(text);
                    if (points != null && i < corners.rows()) {
                        points.add(corners.row(i).clone());
                    }
                }
            }
        } finally {
            corners.release();
        }
        return results;
    }

    public static List<String> detectAndDecode(Mat img) {
        return detectAndDecode(img, null);
    }

    public static List<String> detectAndDecode(Bitmap bitmap) {
        if (bitmap == null || detector() == null) {
            return new ArrayList<>();
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] bgr = new byte[w * h * 3];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            bgr[i * 3] = (byte) (p & 0xff);
            bgr[i * 3 + 1] = (byte) ((p >> 8) & 0xff);
            bgr[i * 3 + 2] = (byte) ((p >> 16) & 0xff);
        }
        Mat mat = new Mat(h, w, CvType.CV_8UC3);
        try {
            mat.put(0, 0, bgr);
            return detectAndDecode(mat, null);
        } finally {
            mat.release();
        }
    }
}
