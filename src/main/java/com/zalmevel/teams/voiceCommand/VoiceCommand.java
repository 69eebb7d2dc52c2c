package com.zalmevel.teams.voiceCommand;

import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.VoiceCommandActivity;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.VoiceCommandType;

/**
 * 一条识别出的语音指令：原始语音文字、指令类型（VoiceCommandType）、回复与失败提示、
 * 指令对象（联系人、内容、时间）及执行状态。需要确认的指令在用户确认后由 execute 执行。
 */
public class VoiceCommand {

    private String voiceTrack;

    private int type;

    private String response;

    private String failure;

    private String targetString;

    private long startTime;

    private long endTime;

    private String voicePath;

    private boolean finished;

    private boolean cancelled;

    public VoiceCommand(String voiceTrack, int type) {
        this.voiceTrack = voiceTrack;
        this.type = type;
    }

    /**
     * 执行指令；默认什么都不做（空指令、确认/否定）
     */
    public void execute(VoiceCommandActivity activity) {
    }

    /**
     * 尚未完成、未取消、没有失败，且不是电话/短信/消息（解析时即完成）、空指令或确认/否定本身时，需要用户确认
     */
    public boolean needConfirm() {
        if (finished || cancelled || !TextUtils.isEmpty(failure)) {
            return false;
        }
        return type != VoiceCommandType.NULL && type != VoiceCommandType.MAKE_PHONE
                && type != VoiceCommandType.SEND_SMS && type != VoiceCommandType.SEND_MSG
                && type != VoiceCommandType.CONFIRM && type != VoiceCommandType.CANCEL;
    }

    /**
     * 卡片标题：创建日程显示日程，创建备忘录显示备忘录
     */
    @StringRes
    public int getCardTitleByType() {
        if (type == VoiceCommandType.CREATE_SCHEDULE) {
            return Module.calendar.getShortNameRes();
        }
        return R.string.memo;
    }

    public String getVoiceTrack() {
        return voiceTrack;
    }

    public int getType() {
        return type;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public String getFailure() {
        return failure;
    }

    public void setFailure(String failure) {
        this.failure = failure;
    }

    public String getTargetString() {
        return targetString;
    }

    public void setTargetString(String targetString) {
        this.targetString = targetString;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
