package com.zalmevel.app.util.log.printer;

/**
 * Where AppLog's Logger writes a finished log line.
 */
public interface Printer {

    void println(int logLevel, String tag, String msg);
}
