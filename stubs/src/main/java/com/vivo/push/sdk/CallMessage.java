// Stand-in for vivo push (com.vivo.push.*, no served artifact): a call message delivered by the push service.
package com.vivo.push.sdk;

public class CallMessage {
    private String msgId;
    private String message;

    public String getMsgId() {
        return msgId;
    }

    public String getMessage() {
        return message;
    }
}
