/*
 * Handles playPCMStream, through which the page streams Base64 PCM audio into one shared
 * AudioTrackWriter. start, continue and finish each decode their streamBase64 chunk and queue it,
 * creating and starting the writer on first use. pause, resume and stop act on that writer, and
 * stop discards it so the next chunk opens a new one. Every action except finish is answered at
 * once with success; finish is answered only when the marker listener reports that the queued
 * audio has played out.
 */
package com.zalmevel.app.web.command.voice;

import android.media.AudioFormat;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Base64Utils;
import com.zalmevel.app.util.js.AppJsonUtils;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.LinkedHashSet;

import org.json.JSONObject;

public class CommandPlayPCMStream implements WebProCommand {

    private LinkedHashSet<String> linkedHashSet = new LinkedHashSet<>();

    @Override
    public String name() {
        return "playPCMStream";
    }


    @Override
    public void execute(FragmentActivity activity, View view, JSONObject jsonObj, final CallBackFunction function) {
        realNexo(jsonObj, function);
    }

    private AudioTrackWriter audioTrackWriter;
    /**
     * Set by finish and cleared by stop, so an end-of-playback reply is sent only if the stream
     * was not stopped first.
     */
    private boolean isFinish;

    private void realNexo(JSONObject jsonObj, final CallBackFunction function) {
        if (null != jsonObj) {
            try {
                // A request without action is rejected with the empty-data message.
                if (!jsonObj.has("action")) {
                    function.onCallBack(AppJsonUtils.getErrorObject(LanguageUtil.getTextFromId("208434", "音频数据为空")).toString());
                    return;
                }
                String action = jsonObj.optString("action");
                // 播放模式
                if ("start".equalsIgnoreCase(action) || "continue".equalsIgnoreCase(action) || "finish".equalsIgnoreCase(action)) {
                    String base64 = jsonObj.optString("streamBase64");
                    if (null == audioTrackWriter) {
                        // The writer is fixed at 16000 Hz, mono, 16-bit PCM, so the page must send
                        // audio in that format; each 2 bytes form one frame.
                        audioTrackWriter = new AudioTrackWriter(16000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                        audioTrackWriter.start();

                    }
                    // An empty or missing chunk still counts as the action, which lets finish be
                    // sent without data. Decode or write errors are only printed, so the stream
                    // continues.
                    if (null != base64 && base64.length() > 0) {
                        try {
                            byte[] pcmByte = Base64Utils.decode(base64);
                            audioTrackWriter.write(pcmByte);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if ("stop".equalsIgnoreCase(action)) {
                    isFinish = false;
                    // 结束播放
                    if (null != audioTrackWriter) {
                        audioTrackWriter.stop();
                    }
                    // Dropping the writer means the next start, continue or finish builds and
                    // starts a fresh one.
                    audioTrackWriter = null;
                } else if ("pause".equalsIgnoreCase(action)) {
                    // 暂停播放
                    if (null != audioTrackWriter) {
                        audioTrackWriter.pause();
                    }
                } else if ("resume".equalsIgnoreCase(action)) {
                    // 继续播放
                    if (null != audioTrackWriter) {
                        audioTrackWriter.resume();
                    }
                }
                if ("finish".equalsIgnoreCase(action)) {
                    isFinish = true;
                    // The listener is set after this request's chunk is queued, so its marker
                    // covers every frame sent so far. The writer exists here because the finish
                    // branch above created it if needed.
                    audioTrackWriter.setPlayStateListener(new AudioTrackWriter.AudioPlayCallBack() {
                        @Override
                        public void state(boolean playState, String msg) {
                            if (playState) {
                                // Only a true state, meaning no frames were added after the
                                // marker, produces the playEnd reply with errCode 0.
                                if (isFinish) {
                                    JSONObject response = new JSONObject();
                                    try {
                                        response.put("playEnd", 1);
                                        response.put("errCode", 0);
                                        function.onCallBack(response.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    });
                }
                // 播放未结束时需要回调
                if (!"finish".equalsIgnoreCase(action)) {
                    // Actions not matched above, such as an unknown action, also get this success
                    // reply.
                    JSONObject response = AppJsonUtils.getSuccessObject();
                    function.onCallBack(response.toString());
                }

            } catch (Exception e) {
                JSONObject response = AppJsonUtils.getErrorObject(e.toString());
                function.onCallBack(response.toString());
                e.printStackTrace();
            }
        }
    }
}
