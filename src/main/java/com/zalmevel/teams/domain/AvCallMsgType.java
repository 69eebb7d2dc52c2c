/*
 * Integer codes 1 to 11 that classify audio and video call messages: refusal, normal talk,
 * timeout, abnormal hang-up, cancel, multi-person launches, and call-finished and no-response
 * system notes.
 */
package com.zalmevel.teams.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention drops the annotation at compile time; the constants remain ordinary int
 * constants.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface AvCallMsgType {

  /**
   * 拒绝
   */
  int TYPE_REFUSE = 1;

  /**
   * 正常通信
   */
  int TYPE_NORMAL = 2;

  /**
   * 无响应,超时
   */
  int TYPE_NO_RESPONSE = 3;

  /**
   * 异常挂断
   */
  int TYPE_ABNORMAL_DISCONNECT = 4;

  /**
   * 取消
   */
  int TYPE_CANCEL = 5;

  /**
   * 发起多人语音沟通
   */
  int TYPE_LAUNCH_MULTI_AUDIO_CHAT = 6;

  /**
   * 发起多人视频沟通
   */
  int TYPE_LAUNCH_MULTI_VIDEO_CHAT = 7;

  /**
   * 音频挂断时间
   */
  int TYPE_AUDIO_CALL_FINISHED = 8;

  /**
   * 视频挂断时间
   */
  int TYPE_VIDEO_CALL_FINISHED = 9;

  /**
   * 无应答，系统消息 语音沟通
   */
  int TYPE_AUDIO_CALL_NO_RESPONSE = 10;

  /**
   * 无应答，系统消息 视频沟通
   */
  int TYPE_VIDEO_CALL_NO_RESPONSE = 11;

}
