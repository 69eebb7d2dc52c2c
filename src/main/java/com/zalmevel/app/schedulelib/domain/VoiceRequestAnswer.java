/*
 * Plain holder for one voice suggestion: the request text, a suggested offset string, the answer
 * text and the color used to show the offset. All fields go through getters and setters, and
 * offsetColor stays Color.RED until setOffsetColor replaces it.
 */
package com.zalmevel.app.schedulelib.domain;

import android.graphics.Color;

/**
 * 智能语音建议的相关数据模型
 */
public class VoiceRequestAnswer {

    /**
     * 记录用户语音相关内容
     */
    private String request;

    /**
     * 建议的时间偏移
     */
    private String offset;

    /**
     * 建议文本
     */
    private String answer;

    /**
     * 偏移文本的颜色
     */
    private int offsetColor = Color.RED;

    public String getRequest() {
        return request;
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public String getOffset() {
        return offset;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getOffsetColor() {
        return offsetColor;
    }

    /**
     * Takes a packed ARGB int of the kind android.graphics.Color defines, such as its default
     * Color.RED.
     */
    public void setOffsetColor(int offsetColor) {
        this.offsetColor = offsetColor;
    }
}
