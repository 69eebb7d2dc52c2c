package com.zalmevel.teams.imlib.module;

/**
 * Error code and text of a failed IM request.
 */
public class ErrorMsg {

    private int errorCode;
    private String errorMsg;

    public ErrorMsg() {
    }

    public ErrorMsg(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public static final ErrorMsg PARAM_ERROR_MSG = new ErrorMsg(-2, "参数错误");
    public static final ErrorMsg IPC_DISCONNECT = new ErrorMsg(-3, "IPC disconnected");
    public static final ErrorMsg NEED_LOGIN = new ErrorMsg(-4, "need login");
    public static final ErrorMsg SYNC_USER_INFO_ERROR = new ErrorMsg(-5, "sync user info error");
    public static final ErrorMsg FILE_UPLOAD_ERROR = new ErrorMsg(-6, "file upload error");

    public void printStackTrace() {
        android.util.Log.e("ErrorMsg", errorCode + ": " + errorMsg);
    }

    @Override
    public String toString() {
        return "ErrorMsg{errorCode=" + errorCode + ", errorMsg='" + errorMsg + "'}";
    }
}
