/*
 * Checks whether an HTTP(S) source URL is served as a fixed-length, range-capable response by
 * sending up to two blocking GET requests to the origin. The first request, without Range, must
 * return 200 with a known, non-chunked length. The second asks for bytes 1-2 and must return 206
 * with a Content-Range total equal to that length and a 2-byte body. A lazily built client with
 * 3-second timeouts is reused across calls, and a volatile switch can turn probing off globally.
 */
package com.zalmevel.app.businesskit.media.util;

import android.text.TextUtils;

import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.log.AppLog;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Lightweight origin probe for deciding whether the local video proxy may cache a source URL.
 */
public final class VideoStreamCacheProbe {
    private static final String TAG = "VideoStreamCacheProbe";
    /**
     * Used as the call, connect and read timeout of the probe client, so one probe can block for
     * up to about two of these periods.
     */
    private static final int CALL_TIMEOUT_MS = 3000;
    private static final String HEADER_RANGE = "Range";
    /**
     * Offsets 1 and 2 inclusive, so a correct 206 reply carries exactly 2 body bytes.
     */
    private static final String RANGE_PROBE_VALUE = "bytes=1-2";
    private static final long RANGE_PROBE_EXPECT_LENGTH = 2;

    /**
     * When false, needProbe rejects every URL and probe returns cacheable=true without touching
     * the network.
     */
    private static volatile boolean enabled = true;
    /**
     * Created once in client() under double-checked locking; volatile lets other threads see the
     * fully built instance.
     */
    private static volatile OkHttpClient probeClient;

    private VideoStreamCacheProbe() {
    }

    public static void setEnabled(boolean enabled) {
        VideoStreamCacheProbe.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean needProbe(String url) {
        if (!enabled || TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return false;
        }
        if (url.contains("127.0.0.1")) {
            return false;
        }
        return !url.contains(".m3u8");
    }

    public static Result probe(String url, Map<String, String> headers) {
        if (!needProbe(url)) {
            // URLs that are not probed count as cacheable, with length -1.
            return new Result(true, -1, "skip: url not handled by local proxy");
        }

        // Declared outside the try so the outer finally can close it on every early return.
        Response noRangeResponse = null;
        try {
            noRangeResponse = execute(url, headers, null);
            int code = noRangeResponse.code();
            if (code != 200) {
                return new Result(false, -1, "no-Range: HTTP " + code + " (expect 200)");
            }

            String transferEncoding = noRangeResponse.header("Transfer-Encoding");
            // Compared in lower case, so "Chunked" is also rejected.
            if (transferEncoding != null && transferEncoding.toLowerCase(Locale.US).contains("chunked")) {
                return new Result(false, -1, "no-Range: Transfer-Encoding=chunked");
            }

            long fullLength = contentLength(noRangeResponse);
            // contentLength yields -1 both for a missing body and for an undeclared length.
            if (fullLength <= 0) {
                return new Result(false, -1, "no-Range: Content-Length unknown(" + fullLength + ")");
            }
            // Released before the second request, then nulled so the outer finally does not close
            // it again.
            closeQuietly(noRangeResponse);
            noRangeResponse = null;

            Response rangeResponse = null;
            try {
                rangeResponse = execute(url, headers, RANGE_PROBE_VALUE);
                code = rangeResponse.code();
                if (code != 206) {
                    return new Result(false, fullLength, "Range: HTTP " + code + " (expect 206)");
                }

                String contentRange = rangeResponse.header("Content-Range");
                if (TextUtils.isEmpty(contentRange)) {
                    return new Result(false, fullLength, "Range: missing Content-Range");
                }

                long rangeTotal = parseContentRangeTotal(contentRange);
                if (rangeTotal <= 0) {
                    return new Result(false, fullLength, "Range: bad Content-Range[" + contentRange + "]");
                }
                // For example, a no-Range length of 1000 passes with "bytes 1-2/1000" but fails
                // with "bytes 1-2/999".
                if (rangeTotal != fullLength) {
                    return new Result(false, fullLength, "Range: Content-Range total=" + rangeTotal
                            + " != no-Range Content-Length=" + fullLength);
                }

                long rangeLength = contentLength(rangeResponse);
                if (rangeLength != RANGE_PROBE_EXPECT_LENGTH) {
                    return new Result(false, fullLength, "Range: Content-Length=" + rangeLength + " (expect 2)");
                }

                return new Result(true, fullLength, "ok");
            } catch (Throwable throwable) {
                // Failures during the range step keep fullLength in the result; failures in the
                // first step report -1 instead.
                return new Result(false, fullLength, "Range: " + throwable);
            } finally {
                closeQuietly(rangeResponse);
            }
        } catch (Throwable throwable) {
            return new Result(false, -1, "no-Range: " + throwable);
        } finally {
            closeQuietly(noRangeResponse);
        }
    }

    /**
     * Caller headers are copied, skipping null entries and empty keys or values; builder.header
     * replaces earlier values, so a non-empty range overrides any caller-supplied Range.
     */
    private static Response execute(String url, Map<String, String> headers, String range) throws Exception {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                if (header == null
                        || TextUtils.isEmpty(header.getKey())
                        || TextUtils.isEmpty(header.getValue())) {
                    continue;
                }
                builder.header(header.getKey(), header.getValue());
            }
        }
        if (!TextUtils.isEmpty(range)) {
            builder.header(HEADER_RANGE, range);
        }
        // Synchronous call, so probe must not run on a thread that cannot block.
        return client().newCall(builder.build()).execute();
    }

    private static OkHttpClient client() {
        if (probeClient == null) {
            synchronized (VideoStreamCacheProbe.class) {
                if (probeClient == null) {
                    OkHttpClient sharedClient = null;
                    try {
                        sharedClient = EmOkHttp.getInstance().getOkHttpClient();
                    } catch (Throwable throwable) {
                        AppLog.e(TAG, "obtain okhttp client failed: " + throwable);
                    }
                    // Deriving from the shared client keeps its configuration and only changes the
                    // timeouts; if the shared client cannot be obtained, a default client is used.
                    OkHttpClient.Builder builder = sharedClient != null
                            ? sharedClient.newBuilder()
                            : new OkHttpClient.Builder();
                    probeClient = builder
                            .callTimeout(CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .connectTimeout(CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .readTimeout(CALL_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                            .build();
                }
            }
        }
        return probeClient;
    }

    private static long contentLength(Response response) {
        ResponseBody body = response.body();
        return body == null ? -1 : body.contentLength();
    }

    private static long parseContentRangeTotal(String contentRange) {
        int slash = contentRange.lastIndexOf('/');
        if (slash < 0 || slash == contentRange.length() - 1) {
            return -1;
        }

        String totalText = contentRange.substring(slash + 1).trim();
        if ("*".equals(totalText)) {
            return -1;
        }
        try {
            return Long.parseLong(totalText);
        } catch (NumberFormatException ignored) {
            return -1;
        }
    }

    /**
     * Close errors are swallowed so cleanup in finally blocks never replaces the result being
     * returned.
     */
    private static void closeQuietly(Response response) {
        if (response == null) {
            return;
        }
        try {
            response.close();
        } catch (Throwable ignored) {
        }
    }

    public static final class Result {
        public final boolean cacheable;
        /**
         * Full length from the no-Range response, or -1 when the URL was skipped or the first
         * request failed.
         */
        public final long contentLength;
        public final String reason;

        Result(boolean cacheable, long contentLength, String reason) {
            this.cacheable = cacheable;
            this.contentLength = contentLength;
            this.reason = reason;
        }

        @Override
        public String toString() {
            return "cacheable=" + cacheable
                    + ", contentLength=" + contentLength
                    + ", reason=" + reason;
        }
    }
}
