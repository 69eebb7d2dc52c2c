package com.zalmevel.app.util.downloadmanager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevel.app.util.downloadmanager.FileInfo;

/**
 * The local table of downloaded files (file id, address, path), so that a file is not downloaded
 * twice.
 */
public class DbHolder {

    private static final String DB_NAME = "app_download.db";
    private static final String TABLE = "download_file";

    private final SQLiteOpenHelper helper;

    public DbHolder(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, download_url TEXT, file_path TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void saveFile(FileInfo info) {
        if (info == null || info.getId() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("id", info.getId());
        values.put("download_url", info.getDownloadUrl());
        values.put("file_path", info.getFilePath());
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The saved file of that id; null when none is saved. */
    public FileInfo getFileInfo(String id) {
        if (id == null) {
            return null;
        }
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"id", "download_url", "file_path"},
                "id = ?", new String[]{id}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            FileInfo info = new FileInfo();
            info.setId(cursor.getString(0));
            info.setDownloadUrl(cursor.getString(1));
            info.setFilePath(cursor.getString(2));
            return info;
        }
    }
}
