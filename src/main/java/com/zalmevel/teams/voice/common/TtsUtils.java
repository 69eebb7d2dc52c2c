package com.zalmevel.teams.voice.common;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 全局的语音合成对象（应用启动时初始化）
 */
public class TtsUtils {

    private static TtsUtils instance;

    private Context mContext;

    public SpeechSynthesizer mTts;

    private TtsUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized TtsUtils getInstance(Context context) {
        if (instance == null) {
            instance = new TtsUtils(context);
        }
        return instance;
    }

    public void init() {
        if (mTts == null) {
            mTts = SpeechSynthesizer.createSynthesizer(mContext, mInitListener);
            mTts.setParameter("engine_type", "cloud");
        }
    }

    public void startSpeaking(String text, SynthesizerListener listener) {
        init();
        mTts.startSpeaking(text, listener);
    }

    public void stopSpeaking() {
        if (mTts != null) {
            mTts.stopSpeaking();
        }
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
}
