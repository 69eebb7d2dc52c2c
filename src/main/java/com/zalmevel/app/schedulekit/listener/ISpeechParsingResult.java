package com.zalmevel.app.schedulekit.listener;

/**
 * <p>语音解析返回</p>
 */
public interface ISpeechParsingResult {
    /**
     * 语音解析返回
     * @param result 解析结果
     * @param isLast 是否最后一次解析
     */
    void onResult(String result, boolean isLast);
}
