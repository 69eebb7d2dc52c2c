package com.zalmevel.app.imagepreview.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.concurrent.Future;

/**
 * Glide's disk cache of the image preview: the cached file of an address, and clearing the cache.
 */
public class ImageLoader {

    /** The file that Glide keeps for url; null when it is not cached (looked up on this thread). */
    public static File getGlideFilePath(Context context, String url) {
        try {
            Future<File> future = Glide.with(context.getApplicationContext()).downloadOnly().load(url)
                    .onlyRetrieveFromCache(true).submit();
            return future.get();
        } catch (Exception e) {
            return null;
        }
    }

    /** Clears Glide's disk cache (on a background thread), so that url loads again from the server. */
    public static void clearGlideFileCache(final Context context, String url) {
        final Context app = context.getApplicationContext();
        new Thread(() -> Glide.get(app).clearDiskCache()).start();
    }
}
