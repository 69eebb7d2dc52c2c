/*
 * Adds smart auto-zoom to the WeChat QR code scanning fragment and passes the first decoded string
 * to an optional AnalyzeCallback. The analyzer's listener records when a code was last seen and
 * its relative size. A main-looper Handler runs checkZoom every 800 ms from startSmartZoom (on
 * onResume or resumeScan) until stopSmartZoom (on onPause, a scan result or disabling). Each round
 * either eases toward a ratio that would enlarge a small code to 40% of the frame, or steps in by
 * 0.5x after 3 s without a detection, capped at the lower of the camera's maximum and 2.0x.
 */
package com.zalmevel.scan.wcqrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.ZoomState;

import com.king.camera.scan.AnalyzeResult;
import com.king.camera.scan.BaseCameraScan;
import com.king.camera.scan.CameraScan;
import com.king.camera.scan.analyze.Analyzer;
import com.king.logx.LogX;
import com.king.wechat.qrcode.scanning.WeChatCameraScanFragment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * 带"智能自动放大"（Smart Auto-Zoom）的 WeChatQRCode Fragment。
 *
 * 摄像头先 1.0x；若一段时间内都没识别到二维码，就按步长递增推近，直到上限后保持；
 * 识别到的二维码相对尺寸过小时，平滑推近到参考占比。
 * 识别成功后立即停止轮询，并把记录的倍率复位为 1.0。
 *
 * 行为要点：
 *   - 使用 {@link SmartZoomWeChatAnalyzer}（由 {@link #createAnalyzer()} 返回）；
 *   - 在 {@link #onResume} 启动缩放轮询、{@link #onPause} 停止；
 *   - 提供 {@link #resumeScan()} / {@link #setTorchEnabled(boolean)} 等方法。
 */
public class WCQRCodeCaptureFragment extends WeChatCameraScanFragment {

    private static final String TAG = "WeChatSmartZoom";

    /**
     * Within this class only onAnalyzeSuccess is invoked, with the first string of a successful
     * result.
     */
    public interface AnalyzeCallback {
        void onAnalyzeSuccess(String result);

        void onAnalyzeFailed();
    }

    private AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(AnalyzeCallback callback) {
        this.analyzeCallback = callback;
    }

    @Override
    public void initUI() {
        // Runs before super.initUI so the native library and detector are initialized before the
        // scanning UI is built; it returns immediately once a previous init has succeeded.
        WCQRCodeInit.ensureInitSync(requireContext());
        super.initUI();
    }

    @Override
    public Analyzer<List<String>> createAnalyzer() {
        LogX.d("[%s] createAnalyzer: SmartZoomWeChatAnalyzer attached", TAG);
        // 用带相对尺寸回调的分析器：每次识别到二维码时上报 relativeSize，
        // 若太小则继续推近；上报时间戳同时作为"检测是否活跃"的依据。
        SmartZoomWeChatAnalyzer analyzer = new SmartZoomWeChatAnalyzer();
        // Non-positive sizes are ignored, so they neither refresh the detection clock nor replace
        // the last size that checkZoom reads.
        analyzer.setOnQRDetectedListener((relativeSize, result) -> {
            if (relativeSize > 0f) {
                mLastDetectTime = SystemClock.uptimeMillis();
                mLastRelativeSize = relativeSize;
            }
        });
        return analyzer;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wcqrcode_capture;
    }

    @Override
    public int getViewfinderViewId() {
        return -1;
    }

    @Override
    public int getFlashlightId() {
        return -1;
    }

    @Override
    public int getPreviewViewId() {
        return R.id_2.preview_view;
    }

    @Override
    public void onScanResultCallback(AnalyzeResult<List<String>> result) {
        // 识别成功：停止智能放大，记录的倍率复位为 1.0
        stopSmartZoom();
        // Only the recorded ratio is reset here; the camera keeps its zoom until startSmartZoom
        // calls zoomTo(1.0) through resumeScan or onResume.
        mCurrentZoomRatio = 1.0f;
        mLastDetectTime = SystemClock.uptimeMillis();

        List<String> results = result.getResult();
        // A null result list or an unset callback drops the result without any notice.
        if (results != null && analyzeCallback != null) {
            analyzeCallback.onAnalyzeSuccess(results.get(0));
        }
    }

    /**
     * 恢复扫码，并重新启动智能放大。
     */
    public void resumeScan() {
        // Before the camera scan exists this does nothing, so neither analysis nor zoom polling
        // restarts.
        CameraScan<List<String>> cs = getCameraScan();
        if (cs != null) {
            cs.setAnalyzeImage(true);
            startSmartZoom();
        }
    }

    /**
     * 设置闪光灯
     */
    public void setTorchEnabled(boolean enabled) {
        CameraScan<List<String>> cs = getCameraScan();
        if (cs != null) {
            cs.enableTorch(enabled);
        }
    }

    /**
     * 是否启用智能放大。
     * 关闭时停止轮询，并把焦距复位到 1.0。
     */
    public void setSmartZoomEnabled(boolean enabled) {
        // Enabling only sets the flag; polling begins at the next startSmartZoom. Disabling also
        // cancels pending checks and zooms the camera back to 1.0.
        this.mSmartZoomEnabled = enabled;
        if (!enabled) {
            stopSmartZoom();
            mCurrentZoomRatio = 1.0f;
            CameraScan<List<String>> cs = getCameraScan();
            if (cs != null && cs.getCamera() != null) {
                cs.zoomTo(1.0f);
            }
        }
    }

    // ============================================================
    //                       智能放大实现
    // ============================================================

    /** 动作规划：递增焦距节奏 */
    private static final float ZOOM_PROBE_STEP = 0.5f;       // 探测档每次尝试前进的倍率
    /**
     * checkZoom lowers this bound further when the camera reports a smaller maximum.
     */
    private static final float SMART_ZOOM_MAX = 2.0f;        // 智能放大目标上限（倍）

    /** 轮询：每多久检查一次是否该推近 */
    private static final long ZOOM_CHECK_INTERVAL_MS = 800L;

    /** 若距上次识别超过该时长仍未识别到，认为"附近没有二维码"，进入推近探测 */
    private static final long NO_QR_RESET_MS = 3000L;

    /**
     * 动态缩放（缓动）。
     *   - 逼近阈值 ZOOM_DEADBAND：判定为已就位，停止追赶抖动；
     *   - 参考视窗 TARGET_FRACTION：识别到过小二维码时，把它放大到视窗占比的这个比例；
     *   - 缓动系数 ZOOM_SMOOTH：每次 checkZoom 只朝目标走 40%，避免一步到位的顿挫感。
     */
    private static final float ZOOM_DEADBAND = 0.05f;        // ≤ 此差值视为已就位，不再调整
    /**
     * For example, a code filling 10% of the frame gives a desired ratio of current × 0.40 / 0.10,
     * which is four times the current ratio.
     */
    private static final float TARGET_FRACTION = 0.40f;      // 参考视窗占比：40%
    private static final float ZOOM_SMOOTH = 0.4f;           // 缓动系数 0~1，越大越快

    /** 低于此占比才启动靠近 */
    private static final float ZOOM_IN_BELOW = 0.30f;

    /**
     * Posting to the main looper keeps checkZoom on the main thread, alongside the lifecycle
     * methods that write the non-volatile zoom fields.
     */
    private final Handler mZoomHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance lets removeCallbacks cancel any pending check.
     */
    private final Runnable mZoomCheckRunnable = this::checkZoom;

    /** 上次识别到二维码的时刻（uptimeMillis）；0 表示尚未识别到 */
    private volatile long mLastDetectTime = 0L;
    /** 上次识别时二维码的相对尺寸，由 SmartZoomWeChatAnalyzer 回调更新 */
    private volatile float mLastRelativeSize = 0f;
    /** 当前记录的变焦倍率 */
    private float mCurrentZoomRatio = 1.0f;
    /** 本轮缓存的最大倍率（从 camera 取一次） */
    private Float mMaxZoomRatio;
    /** 智能放大总开关 */
    private boolean mSmartZoomEnabled = true;

    @Override
    public void onResume() {
        super.onResume();
        startSmartZoom();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopSmartZoom();
        // The camera is stopped and the library's provider future and camera references are
        // cleared only when the activity is finishing; an ordinary pause leaves them in place for
        // onResume.
        if (getActivity() != null && getActivity().isFinishing()) {
            // 退出 Activity 时停止相机并清空相机相关字段
            CameraScan<List<String>> cs = getCameraScan();
            if (cs != null) {
                cs.stopCamera();
                nullCameraProviderFields(cs);
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // 不在此处释放相机字段
    }

    /** 启动智能放大：重置状态与缓存的最大倍率，开始轮询 */
    private void startSmartZoom() {
        LogX.d("[%s] startSmartZoom: enabled=%b", TAG, mSmartZoomEnabled);
        mCurrentZoomRatio = 1.0f;
        // 进入时认为"最近有检测"，避免刚开页就立刻推近
        mLastDetectTime = SystemClock.uptimeMillis();
        mLastRelativeSize = 0f;
        // Clearing the cache makes the next check read the camera's maximum ratio again.
        mMaxZoomRatio = null;
        // 先重置相机焦距为 1.0
        CameraScan<List<String>> cs = getCameraScan();
        if (cs != null && cs.getCamera() != null) {
            cs.zoomTo(1.0f);
        }
        if (mSmartZoomEnabled) {
            // Removing first means repeated starts, such as onResume followed by resumeScan, keep
            // a single polling chain.
            mZoomHandler.removeCallbacks(mZoomCheckRunnable);
            mZoomHandler.postDelayed(mZoomCheckRunnable, ZOOM_CHECK_INTERVAL_MS);
        }
    }

    private void stopSmartZoom() {
        mZoomHandler.removeCallbacks(mZoomCheckRunnable);
    }

    /**
     * 轮询入口：
     *   - 最近一次识别到二维码（< NO_QR_RESET_MS）：尺寸过小则推近，否则保持
     *   - 超过阈值仍未识别：每轮按 ZOOM_PROBE_STEP 递进，到上限后保持
     */
    private void checkZoom() {
        // Returning without reposting ends the polling chain, which only startSmartZoom restarts.
        if (!mSmartZoomEnabled || getActivity() == null || getActivity().isFinishing()) {
            LogX.d("[%s] checkZoom: skip (enabled=%b activityNull=%b finishing=%b)",
                    TAG, mSmartZoomEnabled, getActivity() == null, getActivity() != null && getActivity().isFinishing());
            return;
        }
        CameraScan<List<String>> cs = getCameraScan();
        if (cs == null || cs.getCamera() == null) {
            LogX.d("[%s] checkZoom: camera not ready, repost", TAG);
            // 相机还没就绪，下一轮再试
            mZoomHandler.postDelayed(mZoomCheckRunnable, ZOOM_CHECK_INTERVAL_MS);
            return;
        }
        float mtMax = resolveMaxZoomRatio(cs);
        float upperBound = Math.min(mtMax, SMART_ZOOM_MAX);
        long now = SystemClock.uptimeMillis();
        // The age is only logged; it is -1 while no detection time is recorded.
        long age = mLastDetectTime > 0 ? (now - mLastDetectTime) : -1L;
        boolean hasRecentDetect = mLastDetectTime > 0 && (now - mLastDetectTime) < NO_QR_RESET_MS;
        if (hasRecentDetect) {
            float size = mLastRelativeSize;
            // A size of 0 or at least 0.30 falls through to the hold branch.
            if (size > 0f && size < ZOOM_IN_BELOW) {
                // ZOOM-IN：二维码过小，把它放到参考视窗（TARGET_FRACTION）目标尺寸；
                // 每次只走 ZOOM_SMOOTH 比例，距离 <= DEADBAND 即视为已就位，不再调整。
                // 线性比例估算：当前 cur 占比 size → 目标占比 TARGET_FRACTION，按比例推算倍率
                float desired = mCurrentZoomRatio * (TARGET_FRACTION / Math.max(size, 0.02f));
                float target = clamp(desired, 1.0f, upperBound);
                float next = clamp(
                        mCurrentZoomRatio + (target - mCurrentZoomRatio) * ZOOM_SMOOTH,
                        1.0f, upperBound);
                float diff = Math.abs(next - mCurrentZoomRatio);
                // Steps of 0.05 or less are skipped, so the ratio stops moving once it is close to
                // the target.
                boolean applied = diff > ZOOM_DEADBAND;
                LogX.d("[%s] checkZoom ZOOM-IN: age=%dms size=%.4f cur=%.3f target=%.3f next=%.3f apply=%b",
                        TAG, age, size, mCurrentZoomRatio, target, next, applied);
                if (applied) {
                    cs.zoomTo(next);
                    mCurrentZoomRatio = next;
                }
            } else {
                // 已足够大：保持当前焦距，不再推近
                LogX.d("[%s] checkZoom HOLD: age=%dms size=%.4f cur=%.3f (already big enough)",
                        TAG, age, size, mCurrentZoomRatio);
            }
        } else {
            // 长时间未识别：按步长递推到上限后保持，不再清零
            if (mCurrentZoomRatio >= upperBound - ZOOM_DEADBAND) {
                LogX.d("[%s] checkZoom PROBE-HOLD: cur=%.3f >= max=%.3f, keeping max",
                        TAG, mCurrentZoomRatio, upperBound);
            } else {
                // With a bound of 2.0, probing goes 1.0, 1.5, 2.0 and then holds; starting from
                // 1.8 it moves straight to 2.0, a step of 0.2.
                float next = Math.min(upperBound, mCurrentZoomRatio + ZOOM_PROBE_STEP);
                LogX.d("[%s] checkZoom PROBE-IN: cur=%.3f -> next=%.3f max=%.3f",
                        TAG, mCurrentZoomRatio, next, upperBound);
                if (next - mCurrentZoomRatio > ZOOM_DEADBAND) {
                    cs.zoomTo(next);
                    mCurrentZoomRatio = next;
                }
            }
        }
        // Every path that reaches this point reschedules; only the early returns at the top end
        // the chain.
        mZoomHandler.postDelayed(mZoomCheckRunnable, ZOOM_CHECK_INTERVAL_MS);
    }

    /**
     * The maximum is cached until startSmartZoom clears it. A missing ZoomState or any exception
     * falls back to SMART_ZOOM_MAX, which is then cached in the same way.
     */
    private float resolveMaxZoomRatio(CameraScan<List<String>> cs) {
        if (mMaxZoomRatio != null && mMaxZoomRatio > 0) {
            return mMaxZoomRatio;
        }
        try {
            // 从 ZoomState 取相机支持的最大倍率，取不到时用 SMART_ZOOM_MAX
            Camera camera = cs.getCamera();
            CameraInfo info = camera.getCameraInfo();
            ZoomState zoomState = info.getZoomState().getValue();
            mMaxZoomRatio = zoomState != null ? zoomState.getMaxZoomRatio() : SMART_ZOOM_MAX;
        } catch (Throwable t) {
            mMaxZoomRatio = SMART_ZOOM_MAX;
        }
        return mMaxZoomRatio;
    }

    /**
     * The fields are found by name on BaseCameraScan. If the first lookup fails, the stack trace
     * is printed and the camera field is left unchanged.
     */
    private void nullCameraProviderFields(Object instance) {
        try {
            Field field = BaseCameraScan.class.getDeclaredField("mCameraProviderFuture");
            field.setAccessible(true);
            field.set(instance, null);
            // 同时清除 mCamera 引用
            Field camField = BaseCameraScan.class.getDeclaredField("mCamera");
            camField.setAccessible(true);
            camField.set(instance, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * min is applied last, so when max is below min the result is min; for example, a camera
     * maximum of 0.8 still yields 1.0.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

}
