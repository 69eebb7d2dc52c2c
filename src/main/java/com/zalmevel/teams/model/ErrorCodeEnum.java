/*
 * Maps named error conditions to fixed integer codes, where 0 means no error; value() returns the
 * code of a constant.
 */
package com.zalmevel.teams.model;

public enum ErrorCodeEnum {
    /** 
     * 无错误
     */
    NOERROR(0),
    
    /** 
     * 系统错误
     */
    SystemError(10),
    
    /** 
     * 1001 不支持Get请求
     */
    NotSupportGetMethod(1001),
    
    /** 
     * 1002 参数不全
     */
    MissingRequiredParameters(1002),
    
    /** 
     * 1003 参数非法
     */
    InvalidParameter(1003),

    
    /** 
     * 1004 参数校验失败
     */
    ValidateFailed(1004),
    
    /** 
     * 1005 数据太大
     */
    DataTooBig(1005),
    
    /** 
     * 1007 非法的IMEI
     */
    InvalidIMEI(1007),
    
    /** 
     * 1008 非法AppKey
     */
    InvalidAppKey(1008),
    
    /** 
     * 1010 非法消息内容
     */
    InvalidMsgContent(1010),
    
    /** 
     * 1011 非法推送
     */
    InvalidPush(1011),
    
    /** 
     * 1012 自定义消息类型暂时不支持IOS消息推送
     */
    CustomMessgaeNotSupportIOS(1012);
    
    /**
     * The codes have gaps: nothing uses 1006 or 1009, and the first two codes are 0 and 10. So
     * finding a constant from a code means searching values(), not indexing by the number.
     */
    private final int value;

    private ErrorCodeEnum(int value) {
        this.value = value;
    }

    /**
     * @return 错误码
     */
    public int value() {
        return this.value;
    }
}
