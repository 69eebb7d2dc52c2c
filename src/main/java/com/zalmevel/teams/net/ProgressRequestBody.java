package com.zalmevel.teams.net;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * A file request body that reports how many bytes have been written after each chunk, for upload
 * progress.
 */
public class ProgressRequestBody extends RequestBody {

    public interface UploadCallback {
        void onProgressUpdate(long bytesWritten, long contentLength);
    }

    private static final int SEGMENT_SIZE = 8192;

    private final MediaType contentType;
    private final File file;
    private final UploadCallback callback;

    private ProgressRequestBody(MediaType contentType, File file, UploadCallback callback) {
        this.contentType = contentType;
        this.file = file;
        this.callback = callback;
    }

    public static ProgressRequestBody create(MediaType contentType, File file,
                                             UploadCallback callback) {
        return new ProgressRequestBody(contentType, file, callback);
    }

    @Override
    public MediaType contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long contentLength = contentLength();
        Source source = null;
        try {
            source = Okio.source(file);
            Buffer buffer = new Buffer();
            long written = 0;
            long read;
            while ((read = source.read(buffer, SEGMENT_SIZE)) != -1) {
                sink.write(buffer, read);
                written += read;
                if (callback != null) {
                    callback.onProgressUpdate(written, contentLength);
                }
            }
        } finally {
            Util.closeQuietly(source);
        }
    }
}
