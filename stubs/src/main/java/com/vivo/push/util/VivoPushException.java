// Stand-in for vivo push (com.vivo.push.*, no served artifact): the SDK's set-up error.
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
