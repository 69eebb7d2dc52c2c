/*
 * Process-wide holder that attaches Android's echo canceler, noise suppressor and automatic gain
 * control to one audio session at a time. attach releases whatever was attached before, then
 * creates and enables each requested effect through the private enable helpers. Those helpers
 * store the effect objects in fields and return whether the effect reports enabled. Their results
 * set the three flags read by the getters and isEffectActive, and build a short status string that
 * is logged and returned. release disables and frees every held effect and clears the flags;
 * because attach calls it first, switching sessions needs no separate call.
 */
package com.zalmevel.app.web.utils;

import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import com.zalmevel.app.util.log.AppLog;

/**
 * 音频效果统一管理器（单例）
 *
 * <ul>
 *   <li>AEC  - 声学回声消除 (AcousticEchoCanceler)：消除扬声器外放对麦克风的回声</li>
 *   <li>NS   - 噪声抑制   (NoiseSuppressor)     ：抑制背景噪声</li>
 *   <li>AGC  - 自动增益   (AutomaticGainControl)：自动调整麦克风输入音量</li>
 * </ul>
 */
public class AudioAecManager {

    private static final String TAG = "AudioAecManager";

    /**
     * Created lazily by getInstance, which is synchronized so concurrent first calls still yield a
     * single instance.
     */
    private static AudioAecManager instance;

    /**
     * Held so release can disable and free them later; null when nothing is attached or creation
     * failed.
     */
    private AcousticEchoCanceler aec;
    private NoiseSuppressor ns;
    private AutomaticGainControl agc;

    /**
     * True only when the effect was requested in the last attach and getEnabled confirmed it;
     * release resets all three.
     */
    private boolean aecEnabled;
    private boolean nsEnabled;
    private boolean agcEnabled;

    private AudioAecManager() {
    }

    public static synchronized AudioAecManager getInstance() {
        if (instance == null) {
            instance = new AudioAecManager();
        }
        return instance;
    }

    // ==================== 设备支持检测 ====================

    public static boolean isAecAvailable() {
        return AcousticEchoCanceler.isAvailable();
    }

    public static boolean isNsAvailable() {
        return NoiseSuppressor.isAvailable();
    }

    public static boolean isAgcAvailable() {
        return AutomaticGainControl.isAvailable();
    }

    /** 返回当前是否有任意音频效果生效中 */
    public boolean isEffectActive() {
        return aecEnabled || nsEnabled || agcEnabled;
    }

    public boolean isAecEnabled() {
        return aecEnabled;
    }

    public boolean isNsEnabled() {
        return nsEnabled;
    }

    public boolean isAgcEnabled() {
        return agcEnabled;
    }

    // ==================== 核心方法 ====================

    /**
     * 将音频效果挂载到音频会话，挂载前先释放已有效果。
     *
     * @param sessionId 音频会话 ID
     * @param useAec    是否开启 AEC（回声消除）
     * @param useNs     是否开启 NS（噪声抑制）
     * @param useAgc    是否开启 AGC（自动增益）
     * @return 人类可读的已启用效果描述，例如 "AEC=on NS=on AGC=off"
     */
    public String attach(int sessionId, boolean useAec, boolean useNs, boolean useAgc) {
        // Releasing first keeps an effect from staying bound to an earlier session once its field
        // is overwritten below.
        release();

        StringBuilder sb = new StringBuilder();

        // Only requested effects append a token, so the string lists just those. For example,
        // useAec and useAgc on a device without AGC give "AEC=on AGC=off", and NS, which was not
        // requested, stays false after release.
        if (useAec) {
            aecEnabled = enableAec(sessionId);
            sb.append("AEC=").append(aecEnabled ? "on" : "off").append(" ");
        }
        if (useNs) {
            nsEnabled = enableNs(sessionId);
            sb.append("NS=").append(nsEnabled ? "on" : "off").append(" ");
        }
        if (useAgc) {
            agcEnabled = enableAgc(sessionId);
            sb.append("AGC=").append(agcEnabled ? "on" : "off").append(" ");
        }

        // trim drops the trailing space left by the last token.
        String result = sb.toString().trim();
        AppLog.d(TAG, "音频效果挂载: sessionId=" + sessionId + ", " + result);
        return result;
    }

    /**
     * 便捷方法：仅开启 AEC 回声消除。
     *
     * @param sessionId 音频会话 ID
     * @return 描述字符串，例如 "AEC=on"
     */
    public String attachAecOnly(int sessionId) {
        return attach(sessionId, true, false, false);
    }

    /**
     * 便捷方法：开启 AEC 回声消除 + NS 噪声抑制。
     *
     * @param sessionId 音频会话 ID
     * @return 描述字符串，例如 "AEC=on NS=on"
     */
    public String attachAecAndNs(int sessionId) {
        return attach(sessionId, true, true, false);
    }

    /**
     * 便捷方法：开启 AEC 回声消除 + NS 噪声抑制 + AGC 自动增益。
     *
     * @param sessionId 音频会话 ID
     * @return 描述字符串，例如 "AEC=on NS=on AGC=on"
     */
    public String attachAll(int sessionId) {
        return attach(sessionId, true, true, true);
    }

    /**
     * 释放所有音频效果资源。
     */
    public void release() {
        // Each effect is disabled before being released. Exceptions are swallowed so one failing
        // effect does not stop the others from being freed, and the field is nulled either way.
        if (aec != null) {
            try {
                aec.setEnabled(false);
                aec.release();
            } catch (Exception ignored) {
            }
            aec = null;
        }
        if (ns != null) {
            try {
                ns.setEnabled(false);
                ns.release();
            } catch (Exception ignored) {
            }
            ns = null;
        }
        if (agc != null) {
            try {
                agc.setEnabled(false);
                agc.release();
            } catch (Exception ignored) {
            }
            agc = null;
        }
        aecEnabled = false;
        nsEnabled = false;
        agcEnabled = false;
    }

    // ==================== 私有方法 ====================

    private boolean enableAec(int sessionId) {
        // Returning here leaves aec null, so release has nothing to free for it.
        if (!isAecAvailable()) {
            AppLog.d(TAG, "当前设备不支持 AcousticEchoCanceler");
            return false;
        }
        try {
            // The field is assigned before enabling, so if setEnabled throws or does not take
            // effect, the created object is still held and freed by the next release.
            aec = AcousticEchoCanceler.create(sessionId);
            if (aec == null) {
                AppLog.d(TAG, "AcousticEchoCanceler.create 返回 null");
                return false;
            }
            aec.setEnabled(true);
            // The value read back, not the request, decides the flag, since setEnabled(true) may
            // leave the effect disabled.
            boolean enabled = aec.getEnabled();
            if (!enabled) {
                AppLog.d(TAG, "AcousticEchoCanceler setEnabled(true) 未生效");
            }
            return enabled;
        } catch (Exception e) {
            AppLog.d(TAG, "启用 AEC 异常: " + e.getMessage());
            return false;
        }
    }

    private boolean enableNs(int sessionId) {
        if (!isNsAvailable()) {
            AppLog.d(TAG, "当前设备不支持 NoiseSuppressor");
            return false;
        }
        try {
            ns = NoiseSuppressor.create(sessionId);
            // NS and AGC follow the same steps as AEC, but a null result from create is not
            // logged.
            if (ns == null) {
                return false;
            }
            ns.setEnabled(true);
            return ns.getEnabled();
        } catch (Exception e) {
            AppLog.d(TAG, "启用 NS 异常: " + e.getMessage());
            return false;
        }
    }

    private boolean enableAgc(int sessionId) {
        if (!isAgcAvailable()) {
            AppLog.d(TAG, "当前设备不支持 AutomaticGainControl");
            return false;
        }
        try {
            agc = AutomaticGainControl.create(sessionId);
            if (agc == null) {
                return false;
            }
            agc.setEnabled(true);
            return agc.getEnabled();
        } catch (Exception e) {
            AppLog.d(TAG, "启用 AGC 异常: " + e.getMessage());
            return false;
        }
    }
}
