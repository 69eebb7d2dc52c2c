package com.zalmevel.teams.imkit.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zalmevel.teams.imkit.model.ImageItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads the photos and videos of the device's media store, newest first.
 */
public class PhotoLoader {

    private final Context context;

    public PhotoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The photo added last, or null when there is none (or no access).
     */
    public ImageItem getLatestPhoto() {
        List<ImageItem> photos = query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, 1);
        return photos.isEmpty() ? null : photos.get(0);
    }

    public List<ImageItem> getLocalPhotoList() {
        return query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, 0);
    }

    public List<ImageItem> getLocalVideoList() {
        return query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, 0);
    }

    protected ImageItem newItem() {
        return new ImageItem();
    }

    private List<ImageItem> query(Uri uri, boolean image, int limit) {
        List<ImageItem> items = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = image
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE, MediaStore.Video.Media.DURATION};
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                ImageItem item = newItem();
                item.path = cursor.getString(0);
                item.name = cursor.getString(1);
                item.addTime = cursor.getLong(2);
                item.size = cursor.getLong(3);
                item.duration = image ? 0 : cursor.getLong(4);
                item.image = image;
                if (item.path != null) {
                    items.add(item);
                }
                if (limit > 0 && items.size() >= limit) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Collections.sort(items);
        return items;
    }
}
