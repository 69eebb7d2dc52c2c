/*
 * Keeps the Java-side log file handler and passes log parameters down to the native layer. getFOpt
 * builds the handler on first use for esecu.log in the app's external files folder "EsLog",
 * falling back to the internal files folder. changeJavaLogFilePathToExtStorage swaps it for a
 * per-package path under shared external storage. setParameter turns a nonzero native result into
 * an EsException.
 */
package com.mividex.esbase.log;

import android.content.Context;
import android.os.Environment;

import com.mividex.esbase.EsFileHandler;
import com.mividex.esbase.exception.EsException;
import com.mividex.esbase.global.AppGlobal;
import com.mividex.esbase.natives.EsCommon;

import java.io.File;

public final class EsLog {

    /**
     * True while the handler is the app-specific default from getFOpt;
     * changeJavaLogFilePathToExtStorage sets it false once it has installed the shared-storage
     * handler.
     */
    private static volatile boolean useDefaultLogPath = true;
    private static EsFileHandler logFileHandler = null;

    public static void init() {
    }

    /**
     * pass a log parameter to the native layer
     *
     * @param typeLog the parameter type
     * @param path    the parameter value, an empty array if null
     * @param config  the parameter config, an empty array if null
     * @throws EsException if the native call fails
     */
    public static void setParameter(int typeLog, byte[] path, byte[] config)
            throws EsException {
        // Null path and config become empty arrays, so the native call always receives non-null
        // arrays.
        if (null == path) {
            path = new byte[0];
        }
        if (null == config) {
            config = new byte[0];
        }
        // Zero counts as success; any other code is carried by the thrown EsException.
        int nRet = EsCommon.setParam(typeLog, path, config);
        if (nRet != 0)
            throw new EsException(nRet);
    }


    /**
     * The handler is built only while the field is null, so a handler set by
     * changeJavaLogFilePathToExtStorage is returned as is.
     */
    public static EsFileHandler getFOpt() {
        if (logFileHandler == null) {
            useDefaultLogPath = true;
            Context context = AppGlobal.getApplicationContext();
            if (context != null) {
                // getExternalFilesDir returns null when shared storage is unavailable, hence the
                // fallback to the internal files folder.
                File file = context.getExternalFilesDir("EsLog");
                if (file == null)
                    file = new File(context.getFilesDir(), "EsLog");
                // With no application context the field stays null, null is returned, and the next
                // call tries again.
                logFileHandler = new EsFileHandler(new File(file, "esecu.log"));
            }
        }
        return logFileHandler;
    }

    /**
     * Replaces any existing handler unconditionally; does nothing if no application context is
     * available yet.
     */
    public static void changeJavaLogFilePathToExtStorage() {
        Context context = AppGlobal.getApplicationContext();
        if (context != null) {
            /*
             * The path: <external storage>/mividex/<packageName>/esecu.log
             */
            logFileHandler = new EsFileHandler(Environment.getExternalStorageDirectory() + "/mividex/"
                    + context.getPackageName() + "/esecu.log");
            useDefaultLogPath = false;
        }
    }

    public static void d(String tag, String msg) {
    }

    public static void d(String tag, Throwable e) {
    }

    public static void d(String tag, String msg, Throwable e) {
    }

    public static void w(String tag, String msg) {
    }

    public static void w(String tag, Throwable e) {
    }

    public static void w(String tag, String msg, Throwable e) {
    }

    public static void w(String tag, byte[] data) {
    }

    public static void e(String tag, String msg) {
    }

    public static void e(String tag, byte[] data) {
    }

    public static void e(String tag, Throwable e) {
    }

    public static void e(String tag, String msg, Throwable e) {
    }

    public static void i(String tag, String msg) {
    }

    public static void i(String tag, Throwable e) {
    }

    public static void d(String tag, byte[] data) {
    }

    public static void i(String tag, String msg, Throwable e) {
    }

    public static void dWithParams(String functionName, Object... objs) {
    }

    public static void i(String tag, byte[] data) {
    }

    public static void dWithReturn(String functionName, Object nRet) {
    }
}
