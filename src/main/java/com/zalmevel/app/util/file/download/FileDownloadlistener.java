package com.zalmevel.app.util.file.download;

/**
 * Told how a download goes: its progress, the path of the finished file, or its error.
 */
public interface FileDownloadlistener {
    void progress(long progress, long total);

    void completed(String path);

    void error(Throwable throwable);
}
