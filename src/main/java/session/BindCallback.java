/*
 * Handles the server reply to a request that binds an app session. A response code of 0 stores the
 * session id and reports code 0 with SUCCESS to the owner's doNext, while a nonzero code or a
 * request error reports code 102 with the server or exception message.
 */
package session;

import com.qiyuesuo.sdk.mobilecert.net.QHttpCallback;
import com.qiyuesuo.sdk.mobilecert.net.model.mobielcert.BaseResponse;

public class BindCallback extends QHttpCallback {
    public final String sessionId;
    public final AppSessionBinder outer;

    public BindCallback(AppSessionBinder outer, String sessionId) {
        this.outer = outer;
        this.sessionId = sessionId;
    }

    @Override
    public void onSuccess(Object message) {
        BaseResponse response = (BaseResponse) message;
        if (response.code == 0) {
            outer.saveSession(sessionId);
            // The session is saved even when no doNext handler is set; in that case the result is
            // simply dropped.
            if (outer.doNext != null) {
                outer.doNext.todo(outer.buildResponse(0, "SUCCESS"));
            }
        } else {
            if (outer.doNext != null) {
                outer.doNext.todo(outer.buildResponse(102,
                        String.format("App绑定会话失败，服务端错误信息[%s]",
                                response.message)));
            }
        }
    }

    @Override
    public void onError(int errorCode, Exception exception) {
        if (outer.doNext != null) {
            outer.doNext.todo(outer.buildResponse(102,
                    String.format("App绑定会话失败，服务端错误信息[%s]",
                            exception.getMessage())));
        }
    }
}
