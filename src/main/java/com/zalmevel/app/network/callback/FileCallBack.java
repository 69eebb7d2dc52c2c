package com.zalmevel.app.network.callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

/**
 * Saves the answer of a request as the file fileName in the folder destDir, telling the progress
 * on the way, and hands the file on.
 */
public abstract class FileCallBack extends Callback<File> {

    private final String destDir;
    private final String fileName;

    public FileCallBack(String destDir, String fileName) {
        this.destDir = destDir;
        this.fileName = fileName;
    }

    @Override
    public File parseNetworkResponse(Response response, int id) throws Exception {
        File dir = new File(destDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        long total = response.body().contentLength();
        long done = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final long progress = done;
                RequestCallDispatcher.post(() -> inProgress(progress, total, id));
            }
        }
        return file;
    }

    /** Posts progress to the main thread. */
    static final class RequestCallDispatcher {
        private static final android.os.Handler HANDLER = new android.os.Handler(android.os.Looper.getMainLooper());

        static void post(Runnable runnable) {
            HANDLER.post(runnable);
        }
    }
}
