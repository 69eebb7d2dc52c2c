package com.zalmevel.teams.multipimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the device's pictures from the media store, grouped by album (bucket).
 */
public class AlbumHelper {

	private static AlbumHelper sInstance;

	private ContentResolver mResolver;
	private final HashMap<String, ImageBucket> mBuckets = new LinkedHashMap<>();

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (sInstance == null) {
			sInstance = new AlbumHelper();
		}
		return sInstance;
	}

	public void init(Context context) {
		mResolver = context.getContentResolver();
	}

	private void buildBuckets() {
		mBuckets.clear();
		if (mResolver == null) {
			return;
		}
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = null;
		try {
			cursor = mResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String bucketId = cursor.getString(2);
				ImageBucket bucket = mBuckets.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketId = bucketId;
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					mBuckets.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cursor.getString(0);
				item.imagePath = cursor.getString(1);
				item.thumbnailPath = item.imagePath;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** The album with the id, read fresh from the media store; null when there is none. */
	public ImageBucket getBucketImgList(String bucketId) {
		buildBuckets();
		return mBuckets.get(bucketId);
	}
}
