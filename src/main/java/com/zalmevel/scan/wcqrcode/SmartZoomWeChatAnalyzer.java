/*
 * Decodes QR codes from camera frames and also reports how large the detected code appears
 * relative to the frame. analyze copies each frame into an NV21 buffer, builds an OpenCV BGR
 * image, rotates it upright and runs detectAndDecode, which fills a list of corner-point Mats.
 * computeRelativeSize turns those points into a ratio for OnQRDetectedListener, while decoded text
 * goes to the OnAnalyzeListener passed to each call. One buffer is shared across calls through
 * queue and joinQueue: a successful result takes it away, and any other outcome returns it for the
 * next frame.
 */
package com.zalmevel.scan.wcqrcode;

import android.graphics.ImageFormat;

import androidx.camera.core.ImageProxy;

import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.FrameMetadata;
import com.king.camera.scan.analyze.Analyzer;
import com.king.camera.scan.util.ImageUtils;
import com.king.wechat.qrcode.WeChatQRCodeDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * 识别二维码的同时，通过{@link OnQRDetectedListener}
 * 返回{@link WeChatQRCodeDetector#detectAndDecode(Mat, List)}获取到的points大小占画面的最大尺寸比
 */
public class SmartZoomWeChatAnalyzer implements Analyzer<List<String>> {
    private static final String TAG = "WeChatSmartZoom";

    private static final int ROTATION_90 = 90;
    private static final int ROTATION_180 = 180;
    private static final int ROTATION_270 = 270;

    /**
     * Holds at most the one spare NV21 buffer. joinQueue is false while a new buffer still has to
     * be allocated, which is true at the start and again after a success hands the old buffer to
     * AnalyzeResult.
     */
    private final Queue<byte[]> queue = new ConcurrentLinkedQueue<>();
    private final AtomicBoolean joinQueue = new AtomicBoolean(false);

    private OnQRDetectedListener listener;
    private volatile int mFrameCount = 0;

    public void setOnQRDetectedListener(OnQRDetectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void analyze(ImageProxy imageProxy, OnAnalyzeListener<List<String>> listener) {
        if (!joinQueue.get()) {
            int width = imageProxy.getWidth();
            int height = imageProxy.getHeight();
            // NV21 is a full-size Y plane followed by interleaved V/U samples at a quarter size
            // each. For 640x480 that is 307200 + 76800*2 = 460800 bytes.
            byte[] nv21Bytes = new byte[width * height + width * height / 4 * 2];
            queue.add(nv21Bytes);
            joinQueue.set(true);
        }
        // Null means no buffer is free, so the frame is dropped without calling either listener.
        byte[] nv21Bytes = queue.poll();
        if (nv21Bytes == null) {
            return;
        }

        float size = 0;
        boolean success = true;
        AnalyzeResult<List<String>> result = null;
        List<Mat> points = null;
        try {
            ImageUtils.yuv_420_888toNv21(imageProxy, nv21Bytes);
            FrameMetadata metadata = new FrameMetadata(imageProxy.getWidth(), imageProxy.getHeight(), imageProxy.getImageInfo().getRotationDegrees());
            points = new ArrayList<>();
            // A one-byte-per-pixel Mat with height*1.5 rows matches the NV21 layout that
            // COLOR_YUV2BGR_NV21 expects.
            Mat mat = new Mat(metadata.getHeight() + metadata.getHeight() / 2, metadata.getWidth(), CvType.CV_8UC1);
            mat.put(0, 0, nv21Bytes);
            Mat bgrMat = new Mat();
            Imgproc.cvtColor(mat, bgrMat, Imgproc.COLOR_YUV2BGR_NV21);
            mat.release();

            // Rotating before detection puts the returned corner points in upright image
            // coordinates.
            rotation(bgrMat, metadata.getRotation());
            List<String> contents = WeChatQRCodeDetector.detectAndDecode(bgrMat, points);
            bgrMat.release();
            if (contents != null && !contents.isEmpty()) {
                List<String> validContents = new ArrayList<>();
                for (String t : contents) {
                    if (t != null && !t.isEmpty()) {
                        validContents.add(t);
                    }
                }
                if (!validContents.isEmpty()) {
                    result = new AnalyzeResult<>(nv21Bytes, ImageFormat.NV21, metadata, validContents);
                } else {
                    success = false;
                }
            } else {
                success = false;
            }
            // Size is measured even when nothing decoded, so a code that is found but unreadable
            // still reports a positive size with success false.
            size = computeRelativeSize(points, metadata);
            if (!points.isEmpty()) {
                Mat info = points.get(0);
                if (info != null) {
                    String detail = "total=" + info.total() + " ch=" + info.channels() + " dims=" + info.dims() + " rows=" + info.rows() + " cols=" + info.cols() + " type=" + info.type();
                }
            } else {
                mFrameCount++;
            }
        } catch (Exception e) {
            // 识别失败按未识别处理
        } finally {
            // Runs after exceptions too. The size listener fires only for a positive ratio, which
            // needs at least one point set that spans some pixels.
            if (this.listener != null && size > 0) {
                this.listener.onQRDetected(size, success);
            }
            if (points != null) {
                for (Mat mat : points) {
                    if (mat != null) {
                        mat.release();
                    }
                }
            }
        }
        // Here listener is the method parameter, not the field. On success joinQueue is cleared so
        // the next frame allocates a fresh buffer, because the result now holds this one. On
        // failure the buffer goes back into the queue for reuse.
        if (result != null) {
            joinQueue.set(false);
            listener.onSuccess(result);
        } else {
            queue.add(nv21Bytes);
            listener.onFailure(null);
        }
    }

    /**
     * 计算{@link WeChatQRCodeDetector#detectAndDecode(Mat, List)}获取到的points大小占画面的最大尺寸比
     */
    private float computeRelativeSize(List<Mat> points, FrameMetadata metadata) {
        // Worked case: corners spanning x 100..460 and y 120..470 give a side of max(360, 350) =
        // 360. On a 1280x720 frame the longer side is 1280, so the ratio is 360/1280 = 0.28125.
        // Only the largest code among all point sets counts.
        if (points == null || points.isEmpty() || metadata == null) return 0f;
        // 基于旋转后的预览尺寸（若为90/270旋转，角点坐标系已旋转）
        int w = metadata.getWidth();
        int h = metadata.getHeight();
        int rot = metadata.getRotation();
        // Swapping width and height for 90/270 leaves the longer side unchanged, so imgSize equals
        // max(width, height) in every case.
        int baseW = (rot == ROTATION_90 || rot == ROTATION_270) ? h : w;
        int baseH = (rot == ROTATION_90 || rot == ROTATION_270) ? w : h;
        float imgSize = Math.max(baseW, baseH);
        if (imgSize <= 0) return 0f;

        double maxSidePx = 0f;
        for (Mat p : points) {
            if (p == null || p.empty()) continue;
            int channels = p.channels();
            // Each Mat holds float x,y pairs, and total times channels gives the float count. Four
            // points stored as 4x1 two-channel or as 4x2 one-channel both give 8 floats, which is
            // 4 points.
            int count = (int) p.total() * channels;
            int npoints = count / 2;
            if (npoints < 2) continue;
            float[] buf = new float[count];
            // Mat.get returns the number of elements it read, so 0 means the copy failed and this
            // set is skipped.
            if (p.get(0, 0, buf) == 0) continue; // 容错：获取失败
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (int i = 0; i < npoints; i++) {
                float x = buf[i * 2];
                float y = buf[i * 2 + 1];
                if (x < minX) minX = x;
                if (x > maxX) maxX = x;
                if (y < minY) minY = y;
                if (y > maxY) maxY = y;
            }
            double side = Math.max(maxX - minX, maxY - minY);
            if (side > maxSidePx) maxSidePx = side;
        }
        return (float) (maxSidePx / imgSize);
    }

    /**
     * 根据旋转角度，将对应的{@link Mat}也旋转指定角度{@link FrameMetadata#getRotation()}
     *
     * @param mat      {@link Mat}
     * @param rotation 预览旋转角度（{@link ImageInfo#getRotationDegrees()}）
     */
    private void rotation(Mat mat, int rotation) {
        // Transpose followed by flipCode 1 (around the vertical axis) turns the image 90 degrees
        // clockwise. 180 flips on both axes, and 270 uses transpose plus a flip around the
        // horizontal axis. Any other value, including 0, leaves the Mat as it is.
        if (rotation == ROTATION_90) {
            Core.transpose(mat, mat);
            Core.flip(mat, mat, 1);
        } else if (rotation == ROTATION_180) {
            Core.flip(mat, mat, 0);
            Core.flip(mat, mat, 1);
        } else if (rotation == ROTATION_270) {
            Core.transpose(mat, mat);
            Core.flip(mat, mat, 0);
        }
    }

    /**
     * Called from inside analyze, on the thread that runs it, before the OnAnalyzeListener is told
     * the outcome.
     */
    public interface OnQRDetectedListener {
        /**
         * 当识别到二维码
         *
         * @param relativeSize 二维码points占画面的最大尺寸比
         * @param hasContent   是否有二维码内容
         */
        void onQRDetected(float relativeSize, boolean hasContent);
    }
}
