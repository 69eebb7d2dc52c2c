package com.zalmevel.teams.imkit.preview;

import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches the page of a link in the background and reads its preview from the head: the title
 * (og:title or &lt;title&gt;), the description (og:description or description) and the image
 * (og:image). cancel drops the preview of the fetch under way.
 */
public class TextCrawler {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final int MAX_CHARS = 200 * 1024;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Future<?> task;
    private int generation;

    public void makePreview(final LinkPreviewCallback callback, final String url) {
        cancel();
        final int myGeneration = generation;
        if (callback != null) {
            callback.onPre();
        }
        task = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                final SourceContent content = crawl(url);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && myGeneration == generation) {
                            callback.onPos(content, TextUtils.isEmpty(content.getTitle())
                                    && TextUtils.isEmpty(content.getDescription()));
                        }
                    }
                });
            }
        });
    }

    public void cancel() {
        generation++;
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }

    static SourceContent crawl(String url) {
        SourceContent content = new SourceContent();
        content.setUrl(url);
        if (TextUtils.isEmpty(url)) {
            return content;
        }
        try {
            Response response = CLIENT.newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return content;
            }
            String html = body.string();
            response.close();
            if (html.length() > MAX_CHARS) {
                html = html.substring(0, MAX_CHARS);
            }
            String title = meta(html, "og:title");
            if (TextUtils.isEmpty(title)) {
                title = find(html, "<title[^>]*>([^<]*)</title>");
            }
            String description = meta(html, "og:description");
            if (TextUtils.isEmpty(description)) {
                description = meta(html, "description");
            }
            content.setTitle(unescape(title));
            content.setDescription(unescape(description));
            String image = meta(html, "og:image");
            if (!TextUtils.isEmpty(image)) {
                content.getImages().add(image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    private static String meta(String html, String name) {
        String quoted = Pattern.quote(name);
        String value = find(html, "<meta[^>]+(?:property|name)=[\"']" + quoted + "[\"'][^>]*content=[\"']([^\"']*)[\"']");
        if (TextUtils.isEmpty(value)) {
            value = find(html, "<meta[^>]+content=[\"']([^\"']*)[\"'][^>]*(?:property|name)=[\"']" + quoted + "[\"']");
        }
        return value;
    }

    private static String find(String html, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(html);
        return m.find() ? m.group(1).trim() : "";
    }

    private static String unescape(String text) {
        return TextUtils.isEmpty(text) ? "" : Html.fromHtml(text).toString().trim();
    }
}
