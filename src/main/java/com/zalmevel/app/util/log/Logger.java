package com.zalmevel.app.util.log;

import android.util.Log;

import com.zalmevel.app.util.log.formatter.message.json.DefaultJsonFormatter;
import com.zalmevel.app.util.log.printer.Printer;

/**
 * Formats AppLog's calls (tag, message, throwable, json) into lines for its printer.
 */
class Logger {

    private final LogConfiguration configuration;
    private final Printer printer;
    private final boolean openLog;

    Logger(LogConfiguration configuration, Printer printer, boolean openLog) {
        this.configuration = configuration;
        this.printer = printer;
        this.openLog = openLog;
    }

    void v(String tag, String msg, Throwable throwable) {
        log(tag, Log.VERBOSE, msg, throwable);
    }

    void d(String tag, String msg, Throwable throwable) {
        log(tag, Log.DEBUG, msg, throwable);
    }

    void i(String tag, String msg, Throwable throwable) {
        log(tag, Log.INFO, msg, throwable);
    }

    void w(String tag, String msg, Throwable throwable) {
        log(tag, Log.WARN, msg, throwable);
    }

    void e(String tag, String msg, Throwable throwable) {
        log(tag, Log.ERROR, msg, throwable);
    }

    void json(String tag, String json) {
        log(tag, Log.DEBUG, new DefaultJsonFormatter().format(json), null);
    }

    void log(String tag, int logLevel, String msg, Throwable throwable) {
        if (!openLog || logLevel < configuration.logLevel) {
            return;
        }
        String line = msg == null ? "" : msg;
        if (throwable != null) {
            line = line + (line.isEmpty() ? "" : "\n") + Log.getStackTraceString(throwable);
        }
        printer.println(logLevel, tag == null ? configuration.tag : tag, line);
    }
}
