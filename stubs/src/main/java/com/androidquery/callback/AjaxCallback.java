// Stand-in for android-query (AQuery) AjaxCallback, for use only if com.googlecode.android-query:android-query is
// dropped from the pom (see AjaxStatus). One request: what it asks for, its time-out and request parameters
// (visible to subclasses, which read them back when the answer comes), and the callback that receives the
// answer on the main thread.
package com.androidquery.callback;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AjaxCallback<T> {

    private static final ExecutorService POOL = Executors.newFixedThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "ajax");
            t.setDaemon(true); // requests in flight do not keep the process alive
            return t;
        }
    });

    /** The form parameters the request was sent with (null for a JSON body or a plain GET). */
    protected Map<String, Object> params;
    private int timeout;
    private File target;
    private volatile boolean cancelled;
    private volatile boolean done;

    /** Sets the connect and read time-out in milliseconds (0 keeps the default). */
    public AjaxCallback<T> timeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public int getTimeout() {
        return timeout;
    }

    /** Saves a File answer as this file rather than under the cache folder. */
    public AjaxCallback<T> targetFile(File target) {
        this.target = target;
        return this;
    }

    /** Called on the main thread with the answer (null when the request failed; the status says why). */
    public void callback(String url, T object, AjaxStatus status) {
    }

    /** Stops the answer of a running request from being delivered. */
    public void abort() {
        cancelled = true;
    }

    public boolean isAborted() {
        return cancelled;
    }

    /** True once the answer was delivered (or dropped). */
    public boolean isDone() {
        return done;
    }

    /**
     * Sends the request off the main thread: a POST with a form (params) or a JSON body (json), else a GET; the
     * answer is turned into the asked type (String, JSONObject, byte[], or File saved under cacheDir).
     */
    @SuppressWarnings("unchecked")
    public void async(final String url, final Map<String, ?> form, final JSONObject json, final Class<T> type,
                      final File cacheDir) {
        this.params = form == null ? null : (Map<String, Object>) form;
        POOL.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, form, json, type, cacheDir);
            }
        });
    }

    private void execute(String url, Map<String, ?> form, JSONObject json, Class<T> type, File cacheDir) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            if (timeout > 0) {
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
            }
            if (json != null) {
                writeBody(conn, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
            } else if (form != null) {
                if (hasFiles(form)) {
                    writeMultipart(conn, form);
                } else {
                    writeBody(conn, "application/x-www-form-urlencoded; charset=UTF-8",
                            encodeForm(form).getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            byte[] data = in == null ? new byte[0] : readAll(in);
            if (!ok) {
                AjaxStatus status = new AjaxStatus(code, conn.getResponseMessage());
                status.setError(new String(data, StandardCharsets.UTF_8));
                deliver(url, null, status);
                return;
            }
            T result;
            try {
                result = transform(url, data, type, cacheDir, target);
            } catch (JSONException | IOException e) {
                deliver(url, null, new AjaxStatus(AjaxStatus.TRANSFORM_ERROR, "transform error: " + e.getMessage()));
                return;
            }
            deliver(url, result, new AjaxStatus(code, "OK"));
        } catch (IOException e) {
            deliver(url, null, new AjaxStatus(AjaxStatus.NETWORK_ERROR, "network error: " + e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void writeBody(HttpURLConnection conn, String contentType, byte[] body) throws IOException {
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", contentType);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static boolean hasFiles(Map<String, ?> form) {
        for (Object value : form.values()) {
            if (value instanceof File || value instanceof byte[]) {
                return true;
            }
        }
        return false;
    }

    private static String encodeForm(Map<String, ?> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> e : form.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, Map<String, ?> form) throws IOException {
        String boundary = "----AjaxBoundary" + System.nanoTime();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(8192);
        OutputStream out = conn.getOutputStream();
        try {
            for (Map.Entry<String, ?> e : form.entrySet()) {
                Object value = e.getValue();
                if (value == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\n").getBytes(StandardCharsets.UTF_8));
                if (value instanceof File) {
                    File file = (File) value;
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                } else if (value instanceof byte[]) {
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
                            + e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                            .getBytes(StandardCharsets.UTF_8));
                    out.write((byte[]) value);
                } else {
                    out.write(("Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                            + value).getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T transform(String url, byte[] data, Class<T> type, File cacheDir, File target)
            throws JSONException, IOException {
        if (type == null || type == String.class) {
            return (T) new String(data, StandardCharsets.UTF_8);
        }
        if (type == JSONObject.class) {
            return (T) new JSONObject(new String(data, StandardCharsets.UTF_8));
        }
        if (type == byte[].class) {
            return (T) data;
        }
        if (type == File.class) {
            File dir = cacheDir == null ? new File(System.getProperty("java.io.tmpdir")) : cacheDir;
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            File file = target != null ? target : new File(dir, "ajax-" + Integer.toHexString(url.hashCode()));
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return (T) file;
        }
        throw new JSONException("unsupported type " + type.getName());
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    private void deliver(final String url, final T object, final AjaxStatus status) {
        if (cancelled) {
            done = true;
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                done = true;
                if (!cancelled) {
                    callback(url, object, status);
                }
            }
        });
    }
}
