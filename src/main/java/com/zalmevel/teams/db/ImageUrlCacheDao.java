/*
 * Caches image URLs that carry a jsessionid query parameter in TABLE_IMAGE_URL_CACHE, found by
 * their URL path. Lookup, upsert and delete all first load every row with the same path. They then
 * keep the rows whose stored Uri equals the incoming uri after Utility.resetSessionId is applied
 * with that row's SID, so URLs that differ only by session can match. A single shared instance is
 * built on the application context and reuses the DBOpenHelper singleton.
 */
package com.zalmevel.teams.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.ImageUrlCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageUrlCacheDao extends BaseDao {

    private DBOpenHelper helper;

    @SuppressLint("StaticFieldLeak")
    private static transient ImageUrlCacheDao mInstance;

    /**
     * Creates the instance lazily on the first call; later calls return it and ignore the context
     * passed in.
     */
    public static ImageUrlCacheDao getInstance(Context context) {
        if (mInstance == null)
            mInstance = new ImageUrlCacheDao(context.getApplicationContext());
        return mInstance;
    }

    private ImageUrlCacheDao(Context context) {
        super(context);
        this.helper = DBOpenHelper.getInstance(context.getApplicationContext());
    }

    private static final String FIELD_URL = "URL";
    private static final String FIELD_PATH = "PATH";
    private static final String FIELD_SID = "SID";
    private static final String FIELD_TIME_STAMP = "TIME_STAMP";

    public ImageUrlCache loadImageUrlCache(String url) {
        // Null or empty URLs, and URLs without a non-empty jsessionid, return null without
        // touching the database.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            if (TextUtils.isEmpty(uri.getQueryParameter("jsessionid")))
                return null;

            List<ImageUrlCache> result = loadCacheListByPath(uri.getPath());
            // Returns the first matching row in query order; rows at the same path that don't
            // match after the SID reset are skipped.
            for (ImageUrlCache imageUrlCache : result) {
                if (imageUrlCache.getUri().equals(Utility.resetSessionId(uri, imageUrlCache.getSid())))
                    return imageUrlCache;
            }
        }
        return null;
    }

    /**
     * Returns an empty list, never null, when no row has this path or the query throws; the cursor
     * is closed in both cases.
     */
    private List<ImageUrlCache> loadCacheListByPath(String path) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String where = FIELD_PATH + " = ?";
        String[] whereargs = new String[]{path};
        Cursor cursor = null;
        List<ImageUrlCache> result = new ArrayList<ImageUrlCache>();
        try {
            cursor = db.query("TABLE_IMAGE_URL_CACHE", null,
                    where, whereargs, null, null, null);

            while (cursor.moveToNext()) {
                result.add(getFromCursor(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Fills URL, its parsed Uri, SID and TIME_STAMP; the PATH column is not copied into the
     * object.
     */
    private ImageUrlCache getFromCursor(Cursor cursor) {
        ImageUrlCache imageUrlCache = new ImageUrlCache();
        String url = cursor.getString(cursor
                .getColumnIndex(FIELD_URL));

        imageUrlCache.setUrl(url);
        imageUrlCache.setUri(Uri.parse(url));
        imageUrlCache.setSid(cursor.getString(cursor
                .getColumnIndex(FIELD_SID)));
        imageUrlCache.setTimeStamp(cursor.getLong(cursor
                .getColumnIndex(FIELD_TIME_STAMP)));
        return imageUrlCache;
    }


    /**
     * Does nothing for a uri without a non-empty jsessionid. Otherwise it writes a row built from
     * the uri. It inserts when no row at the path matches, or else updates the first matching row
     * by its URL, so that row's stored URL is replaced with the new one.
     */
    public void insertOrUpdateCache(Uri uri) {
        if (!TextUtils.isEmpty(uri.getQueryParameter("jsessionid"))) {
            List<ImageUrlCache> caches = loadCacheListByPath(uri.getPath());
            List<String> urls = new ArrayList<>();

            for (ImageUrlCache cache : caches) {
                if (cache.getUri().equals(Utility.resetSessionId(uri, cache.getSid())))
                    urls.add(cache.getUrl());
            }

            SQLiteDatabase db = helper.getWritableDatabase();
            try {
                db.beginTransaction();
                try {
                    ImageUrlCache imageUrlCache = new ImageUrlCache(uri);
                    ContentValues values = getContentValues(imageUrlCache);
                    if (urls.isEmpty())
                        db.insert("TABLE_IMAGE_URL_CACHE", null, values);
                    else
                        db.update("TABLE_IMAGE_URL_CACHE", values, FIELD_URL + " = ?", new String[]{urls.get(0)});

                } catch (Exception e) {
                    e.printStackTrace();
                }

                db.setTransactionSuccessful();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }

    }

    /**
     * Maps the four columns from the model's getters; the same map serves both insert and update.
     */
    private ContentValues getContentValues(ImageUrlCache imageUrlCache) {
        ContentValues values = new ContentValues();

        values.put(FIELD_URL, imageUrlCache.getUrl());
        values.put(FIELD_PATH, imageUrlCache.getPath());
        values.put(FIELD_SID, imageUrlCache.getSid());
        values.put(FIELD_TIME_STAMP, imageUrlCache.getTimeStamp());

        return values;
    }

    /**
     * No jsessionid check is made here. Returns the number of rows removed, or 0 without opening
     * the database for writing when nothing matches.
     */
    public int deleteImageUrlCache(Uri uri) {
        List<ImageUrlCache> caches = loadCacheListByPath(uri.getPath());
        List<String> urls = new ArrayList<>();

        for (ImageUrlCache cache : caches) {
            if (cache.getUri().equals(Utility.resetSessionId(uri, cache.getSid())))
                urls.add(cache.getUrl());
        }
        if (urls.isEmpty())
            return 0;
        SQLiteDatabase db = helper.getWritableDatabase();
        // one placeholder per url
        String[] placeholders = new String[urls.size()];
        // With three matching URLs the clause becomes URL in (?,?,?), bound to the three URLs in
        // list order.
        Arrays.fill(placeholders, "?");
        return db.delete("TABLE_IMAGE_URL_CACHE", FIELD_URL + " in (" + TextUtils.join(",", placeholders) + ")",
                urls.toArray(new String[0]));
    }

}
