package com.zalmevel.app.schedulekit.utils;

import android.media.MediaRecorder;

import java.io.File;

/**
 * 录音：以 AAC（.m4a）录到 targetDir/targetName；stopRecordSave 结束并保存，getTargetFilePath 给出文件路径（失败为空串）。
 */
public class CooperateMediaUtils {

    private MediaRecorder mediaRecorder;
    private int recorderType = MediaRecorder.AudioSource.MIC;
    private File targetDir;
    private String targetName;
    private String targetFilePath = "";
    private boolean recording;

    public void setRecorderType(int recorderType) {
        this.recorderType = recorderType;
    }

    public void setTargetDir(File targetDir) {
        this.targetDir = targetDir;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public boolean isRecording() {
        return recording;
    }

    public String getTargetFilePath() {
        return targetFilePath;
    }

    public void record() {
        if (recording || targetDir == null || targetName == null) {
            return;
        }
        if (!targetDir.exists() && !targetDir.mkdirs()) {
            return;
        }
        File target = new File(targetDir, targetName);
        targetFilePath = "";
        try {
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(recorderType);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(target.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            targetFilePath = target.getAbsolutePath();
        } catch (Exception e) {
            release();
        }
    }

    public void stopRecordSave() {
        if (!recording) {
            return;
        }
        recording = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // 录音太短时 stop 失败，文件无效
            new File(targetFilePath).delete();
            targetFilePath = "";
        }
        release();
    }

    private void release() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
        recording = false;
    }
}
