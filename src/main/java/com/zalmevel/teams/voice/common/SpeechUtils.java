package com.zalmevel.teams.voice.common;

import android.content.Context;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;

/**
 * 全局的语音识别对象（应用启动时初始化）
 */
public class SpeechUtils {

    private static SpeechUtils instance;

    private Context mContext;

    private SpeechRecognizer mIat;

    private SpeechUtils(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SpeechUtils getInstance(Context context) {
        if (instance == null) {
            instance = new SpeechUtils(context);
        }
        return instance;
    }

    public void initRecognizer() {
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(mContext, mInitListener);
        }
    }

    public SpeechRecognizer getSpeechRecognizer() {
        initRecognizer();
        return mIat;
    }

    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
}
