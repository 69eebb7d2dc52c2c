package com.zalmevel.app.glide.error;

import android.app.Activity;

import com.bumptech.glide.load.engine.GlideException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells a "no permission" answer of an image request (ErrorResponseIntercaptor turns it into an
 * IOException) from other load failures.
 */
public class ErrorResponseFilter {

    static final String NO_PERMISSION_MESSAGE = "HTTP NO PREMISSION";

    /** Whether the error that the server sent in place of an image says the user may not see it. */
    public static boolean isNoPremissionDatas(Activity activity, ErrorResponse errorResponse) {
        if (errorResponse == null) {
            return false;
        }
        return errorResponse.code == 401 || errorResponse.code == 403 || !errorResponse.status;
    }

    /** Whether a Glide load failed because the user may not see the image. */
    public static boolean GlideErrorHandler(GlideException e) {
        if (e == null) {
            return false;
        }
        List<Throwable> causes = new ArrayList<>(e.getRootCauses());
        causes.add(e);
        for (Throwable cause : causes) {
            for (Throwable t = cause; t != null; t = t.getCause()) {
                if (t instanceof IOException && t.getMessage() != null && t.getMessage().contains(NO_PERMISSION_MESSAGE)) {
                    return true;
                }
                if (t.getCause() == t) {
                    break;
                }
            }
        }
        return false;
    }
}
