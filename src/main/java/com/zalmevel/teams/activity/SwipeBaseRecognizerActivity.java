package com.zalmevel.teams.activity;

import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.zalmevel.teams.common.MediaUtility;

import java.io.File;
import java.io.IOException;

/**
 * Base activity that adds speech dictation and voice-file conversion to SwipeBaseActivity.
 * initRecognizer creates the recognizer and its dialog and sets isRecognizerInit, and both
 * parameter methods do nothing until it has run. saveVoice turns a recorded PCM file into AMR and
 * removes the intermediate files.
 */
public class SwipeBaseRecognizerActivity extends SwipeBaseActivity {

	protected SpeechRecognizer speechRecognizer;

	protected RecognizerDialog recognizerDialog;

	private boolean isRecognizerInit = false;

	/**
	 * Shared by the recognizer and the dialog; its onInit ignores the result code.
	 */
	protected InitListener initListener = new InitListener() {
		@Override
		public void onInit(int code) {

		}
	};

	protected void initRecognizer() {
		// 语音识别初始化
		SpeechUtility.createUtility(mContext, "appid=YOUR_IFLYTEK_APP_ID");
		speechRecognizer = SpeechRecognizer
				.createRecognizer(mContext, initListener);
		recognizerDialog = new RecognizerDialog(mContext, initListener);
		isRecognizerInit = true;
	}

	protected void setRecognizerNormalParams() {
		// Without this check the recognizer could still be null.
		if (!isRecognizerInit) {
			return;
		}
		speechRecognizer.setParameter("language", "zh_cn");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		speechRecognizer.setParameter("vad_bos", "4000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入，
		// 自动停止录音
		speechRecognizer.setParameter("vad_eos", "1000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		speechRecognizer.setParameter("asr_ptt", "0");
		// 设置听写引擎
		speechRecognizer.setParameter("domain", "iat");

	}

	protected void setRecognizerAudioParams(String path) {
		// An empty or null path leaves the recognizer's audio path unchanged.
		if (isRecognizerInit && !TextUtils.isEmpty(path))
			speechRecognizer.setParameter("asr_audio_path", path);
	}

	protected void saveVoice(String pcmFilePath) {
		if (TextUtils.isEmpty(pcmFilePath)) {
			return;
		}
		// Example: "rec.pcm" becomes "rec.wav". Every ".pcm" in the path is replaced, and a path
		// without it yields the same name as the input.
		String wavFilePath = pcmFilePath.replace(".pcm", ".wav");
		// If this step returns false, nothing is converted, but the files below are still deleted.
		if (MediaUtility.pcm16topcm8(pcmFilePath)) {
			MediaUtility.pcm2wav(pcmFilePath, wavFilePath);
			try {
				MediaUtility.wav2amr(wavFilePath);
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
		// The PCM and WAV files are deleted, except when the AMR conversion throws; then they are
		// kept.
		File pcmFile = new File(pcmFilePath);
		File wavFile = new File(wavFilePath);
		if (pcmFile.exists()) {
			try {
				pcmFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (wavFile.exists()) {
			try {
				wavFile.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
