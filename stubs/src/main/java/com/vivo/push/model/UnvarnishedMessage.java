// Stand-in for vivo push (com.vivo.push.*, no served artifact): a pass-through message.
package com.vivo.push.model;

public class UnvarnishedMessage {
    private String message;

    public String getMessage() {
        return message;
    }
}
