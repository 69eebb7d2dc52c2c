/*
 * Base activity that sets up the iFlytek speech recognizer and its dialog for subclasses, applies
 * a fixed set of recognition parameters, and converts a recorded PCM file to other audio formats.
 * initRecognizer must run first, because both parameter setters do nothing until it has set
 * isRecognizerInit. saveVoice works only on files and does not depend on the recognizer.
 */
package com.zalmevel.teams.activity;

import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.zalmevel.teams.common.MediaUtility;

import java.io.File;
import java.io.IOException;

public class BaseRecognizerActivity extends SwipeBaseActivity {
    protected SpeechRecognizer speechRecognizer; // 语音识别对象
    protected RecognizerDialog recognizerDialog;
    /**
     * Guards both parameter setters against use before initRecognizer.
     */
    private boolean isRecognizerInit = false;

    protected void initRecognizer() {
        // The SDK utility is created before the recognizer and dialog that depend on it.
        SpeechUtility.createUtility(mContext,
                "appid=YOUR_IFLYTEK_APP_ID"); // 初始化识别对象
        speechRecognizer = SpeechRecognizer.createRecognizer(mContext,
                initListener);
        recognizerDialog = new RecognizerDialog(mContext, initListener); // 初始化识别Dialog
        isRecognizerInit = true;
    }

    protected void setRecognizerNormalParams() {
        // Before initRecognizer this does nothing, so parameters are never set on a null
        // recognizer.
        if (!isRecognizerInit) {
            return;
        }
        speechRecognizer.setParameter("language", "zh_cn"); // 设置语言
        speechRecognizer.setParameter("asr_ptt", "0"); // 设置标点符号
        speechRecognizer.setParameter("domain", "iat"); // 设置语音类型
        // setParameter takes string values, so the numbers are passed as text.
        speechRecognizer.setParameter("vad_bos", "4000");
        speechRecognizer.setParameter("vad_eos", "1000");
    }

    protected void setRecognizerAudioParams(String audioPath) {
        // An empty or null path leaves any earlier audio path setting in place.
        if (!isRecognizerInit || TextUtils.isEmpty(audioPath)) {
            return;
        }
        speechRecognizer.setParameter("asr_audio_path", audioPath);
    }



    protected InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
        }
    };

    protected void saveVoice(String pcmSrcPath){
        if (TextUtils.isEmpty(pcmSrcPath)){
            return;
        }
        // For example "/rec/a.pcm" gives "/rec/a.wav"; every ".pcm" in the path is replaced.
        String wavPath=pcmSrcPath.replace(".pcm",".wav");
        boolean b=MediaUtility.pcm16topcm8(pcmSrcPath);
        // The WAV and AMR steps run only when the 16-to-8 conversion reports success.
        if (b){
            MediaUtility.pcm2wav(pcmSrcPath,wavPath);
            try {
                MediaUtility.wav2amr( wavPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The deletes run whether or not conversion succeeded; if the path contains no ".pcm",
        // wavPath equals pcmSrcPath and both File objects name the same file.
        File srcFile=new File(pcmSrcPath);
        File wavFile=new File(wavPath);
        // The temporary files are removed now.
        srcFile.delete();
        wavFile.delete();

    }

}
