/*
 * Captures 16-bit PCM from the microphone on a background thread and hands each fixed-length frame
 * to a listener, together with its Base64 text and a volume measurement. start() checks the
 * permission, derives the frame size from a RecordConfig and creates and starts an AudioRecord. It
 * then launches recordLoop, which reads frame after frame while the volatile isRecording flag is
 * true. calculateVolume turns each frame into peak, RMS, dB and a 0 to 100 level that is smoothed
 * across frames through smoothedLevel. stop() clears the flag, waits for the thread and only then
 * releases the recorder and resets the smoothing.
 */
package com.zalmevel.app.web.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Base64;

import androidx.core.app.ActivityCompat;

import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.util.toast.AppToast;

import java.util.Locale;

/**
 * AudioRecorder
 *
 * <p>配置项：
 * <ul>
 *     <li>采样率 sampleRate: 默认 16000 Hz</li>
 *     <li>声道数 channelCount: 默认 1（单声道）</li>
 *     <li>编码格式: 默认 PCM_16BIT</li>
 *     <li>推送间隔: 默认 100ms</li>
 *     <li>平滑系数: 新值所占权重 (0~1)，越小越平滑</li>
 * </ul>
 */
public class AudioRecorder {

    private static final String TAG = "AudioRecorder100ms";

    /**
     * Values are copied into the recorder's own fields by start(), so one instance can be reused
     * across sessions.
     */
    public static class RecordConfig {
        public final int sampleRate;
        public final int channelCount;
        public final int intervalMs;

        public RecordConfig(int sampleRate, int channelCount, int intervalMs) {
            this.sampleRate = sampleRate;
            this.channelCount = channelCount;
            this.intervalMs = intervalMs;
        }

        public static RecordConfig defaultConfig() {
            return new RecordConfig(16000, 1, 100);
        }
    }

    public interface OnAudioFrameListener {
        /**
         * 录音数据回调，每个间隔一次
         *
         * @param rawData    原始 PCM 数据（byte 数组）
         * @param length     实际长度（可用于截取）
         * @param base64     Base64 编码后的字符串
         * @param volumeInfo 当前音量信息
         */
        void onAudioFrame(byte[] rawData, int length, String base64, VolumeInfo volumeInfo);
    }

    /**
     * Per-frame measurement built by calculateVolume: volume is rms divided by 32767 and clamped
     * to 0..1, db is clamped to -60..0, and level is the smoothed 0..100 value.
     */
    public static class VolumeInfo {

        public final float volume;   // 0~1
        public final int level;    // 0~100
        public final float db;     // dB
        public final int rms;      // 原始幅度
        public final int peak;     // 峰值幅度

        VolumeInfo(float volume, int peak, int rms, float db, int level) {
            this.volume = volume;
            this.peak = peak;
            this.rms = rms;
            this.db = db;
            this.level = level;
        }

        @Override
        public String toString() {
            return "VolumeInfo{" +
                    "volume=" + volume +
                    ", level=" + level +
                    ", db=" + String.format(Locale.US, "%.1f", db) +
                    ", rms=" + rms +
                    ", peak=" + peak +
                    '}';
        }
    }

    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int BYTES_PER_SAMPLE = 2; // 16位 PCM
    /**
     * Full-scale reference used to normalise rms and to compute dB.
     */
    private static final int PCM_MAX_AMPLITUDE = 32767;

    private static final float MIN_DB = -60f;   // 静音
    private static final float MAX_DB = 0f;     // 满音量

    /**
     * 平滑系数：新值所占权重，越小越平滑，越大越跟手
     */
    private static final float LEVEL_SMOOTH_ALPHA = 0.4f;

    /**
     * Package-private and replaced on every start() call, including one that returns early.
     */
    OnAudioFrameListener listener;

    private AudioRecord audioRecord;
    private volatile boolean isRecording = false;
    private Thread recordThread;

    private int sampleRate;
    private int channelCount;
    private int intervalMs;
    private int frameByteSize;

    // ===================== 使用默认配置 =====================

    public void start(Context context, OnAudioFrameListener listener) {
        start(context, RecordConfig.defaultConfig(), listener);
    }

    // ===================== 开始录音，使用自定义配置 =====================

    public void start(Context context, RecordConfig config, OnAudioFrameListener listener) {

        this.listener = listener;

        // Without RECORD_AUDIO the user sees a toast, and nothing is created or started.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            AppToast.toastShort(LanguageUtil.getTextFromId("208431","录音权限拒绝"));
            return;
        }

        this.sampleRate = config.sampleRate;
        this.channelCount = config.channelCount;
        this.intervalMs = config.intervalMs;

        // 声道配置与 channelCount 动态对应
        int channelConfig = (channelCount == 2)
                ? AudioFormat.CHANNEL_IN_STEREO
                : AudioFormat.CHANNEL_IN_MONO;

        // 每帧字节数 = 间隔ms × 采样率 / 1000 × 声道数 × 每样本字节数
        frameByteSize = intervalMs * sampleRate / 1000 * channelCount * BYTES_PER_SAMPLE;

        // frameByteSize 防御校验
        if (frameByteSize <= 0) {
            AppLog.d(TAG, "frameByteSize 计算异常=" + frameByteSize + "，请检查 sampleRate/channelCount/intervalMs");
            return;
        }

        // getMinBufferSize 错误码判断
        int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, AUDIO_FORMAT);
        if (minBufferSize <= 0) {
            AppLog.d(TAG, "getMinBufferSize 失败, code=" + minBufferSize + "，参数可能不被设备支持");
            return;
        }

        // 录音缓冲区取 minBufferSize 和 frameByteSize 的较大值
        int bufferSize = Math.max(minBufferSize, frameByteSize);

        audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                sampleRate,
                channelConfig,
                AUDIO_FORMAT,
                bufferSize
        );

        // AudioRecord 初始化校验
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            AppLog.d(TAG, "AudioRecord 初始化失败，请检查参数或权限");
            audioRecord.release();
            audioRecord = null;
            return;
        }

        // The flag is set before the thread starts so recordLoop does not exit on its first check.
        isRecording = true;
        audioRecord.startRecording();
        AppLog.d(TAG, String.format("录音开始: %dHz, %d声道, %dms间隔, 每帧%d字节", sampleRate, channelCount, intervalMs, frameByteSize));
        // Listener calls therefore happen on this thread, not on the caller's thread.
        recordThread = new Thread(this::recordLoop, "AudioRecord-Thread");
        recordThread.start();
    }

    private void recordLoop() {
        // One buffer is reused for every read, so the array passed to the listener is overwritten
        // by the next frame; a listener must copy any data it keeps.
        byte[] buffer = new byte[frameByteSize];
        while (isRecording) {
            // read() 返回值：>0 有数据，<0 出错，0 无数据
            int bytesRead = audioRecord.read(buffer, 0, frameByteSize);
            // read() blocks until data arrives. Negative codes are logged and end the loop; stop()
            // still stops and releases the recorder.
            if (bytesRead > 0) {
                // 计算当前音量
                VolumeInfo volumeInfo = calculateVolume(buffer, bytesRead);

                // 转 Base64
                String base64 = android.util.Base64.encodeToString(
                        buffer, 0, bytesRead, android.util.Base64.NO_WRAP
                );

                if (listener != null) {
                    AppLog.d(TAG, "收到 " + bytesRead + " 字节, base64长度=" + base64.length() + ", 音量=" + volumeInfo);
                    listener.onAudioFrame(buffer, bytesRead, base64, volumeInfo);
                }
            } else if (bytesRead < 0) {
                // 读取出错
                AppLog.d(TAG, "读取错误, code=" + bytesRead);
                break;
            }
            // bytesRead == 0：本次无数据，继续循环等待下一帧
        }
    }

    /**
     * 计算音量
     * rawData 是 16-bit PCM，小端序（Little Endian）
     *
     * 01. PCM：rawData 里直接就是 原始采样值（int16）
     * 02. 峰值音量（Peak）：是这一帧里采样的最大绝对值
     * 03. RMS：是对这一帧所有采样做的能量平均值
     * 04. 02 和 03 都是计算出来的：
     *     峰值：循环算 Math.abs 最大值
     *     RMS：循环做平方求和再开方
     */
    private VolumeInfo calculateVolume(byte[] rawData, int length) {

        // Empty or one-byte input yields a silent reading and resets the smoothing, so the next
        // real frame starts from zero.
        if (rawData == null || length < 2) {
            smoothedLevel = 0f;
            return new VolumeInfo(0f, 0, 0, MIN_DB, 0);
        }

        int sampleCount = length / BYTES_PER_SAMPLE;

        long squareSum = 0;
        int peak = 0;

        // Little-endian pairs: the low byte is masked to 0..255 and the high byte keeps its sign.
        // Bytes 0x34, 0x12 give 0x1234 = 4660, and bytes 0x00, 0x80 give -32768. An odd trailing
        // byte is skipped.
        for (int i = 0; i + 1 < length; i += 2) {

            short sample = (short) ((rawData[i] & 0xFF) | (rawData[i + 1] << 8));

            // -32768 has no positive short counterpart, so its magnitude is written as 32768; peak
            // can therefore exceed PCM_MAX_AMPLITUDE by one.
            int absVal = sample == Short.MIN_VALUE ? 32768 : Math.abs(sample);
            if (absVal > peak) peak = absVal;

            // A long sum avoids overflow, since one squared sample alone reaches about 1.07e9,
            // close to the int limit.
            squareSum += (long) sample * sample;
        }

        // sampleCount is at least 1 here because length is at least 2.
        int rms = (int) Math.sqrt(squareSum / (double) sampleCount);

        // =========================
        // 归一化音量 0~1
        // =========================
        float volume = rms / (float) PCM_MAX_AMPLITUDE;
        // The clamp only matters for frames dominated by -32768, where rms can reach 32768 and
        // volume can slightly exceed 1.
        volume = volume < 0 ? 0 : (volume > 1 ? 1 : volume);

        // =========================
        // dB
        // =========================
        float db;
        if (rms <= 0) {
            db = MIN_DB;
        } else {
            // An rms of 3277 gives about 20 * log10(0.1) = -20 dB; an rms below about 33 falls
            // under -60 dB and is clamped.
            db = (float) (20 * Math.log10(rms / (double) PCM_MAX_AMPLITUDE));
        }

        if (db > MAX_DB) db = MAX_DB;
        if (db < MIN_DB) db = MIN_DB;

        // =========================
        // 平滑（指数移动平均）
        // =========================
        float targetLevel = Math.max(0f, Math.min(100f, (db - MIN_DB) / (MAX_DB - MIN_DB) * 100));

        // Exponential moving average: starting from a reset level of 0, two frames at -20 dB
        // (target 66.7) give 26.7 and then 42.7, reported as 27 and 43.
        smoothedLevel = smoothedLevel * (1 - LEVEL_SMOOTH_ALPHA)
                + targetLevel * LEVEL_SMOOTH_ALPHA;

        int levelInt = Math.round(smoothedLevel);

        return new VolumeInfo(volume, peak, rms, db, levelInt);
    }

    /**
     * 停止录音
     */
    public void stop() {
        // Clearing the flag lets the loop end once its current read returns, and join waits for
        // that before the recorder is stopped, so read() is never called on a released
        // AudioRecord.
        isRecording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status and still goes on to release the recorder.
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        // Reset so the next start() smooths from silence.
        smoothedLevel = 0f;
    }

    /**
     * Written by the recording thread and reset by stop() and by short frames; volatile so a write
     * from one thread is seen by the other.
     */
    private volatile float smoothedLevel = 0f;
}
