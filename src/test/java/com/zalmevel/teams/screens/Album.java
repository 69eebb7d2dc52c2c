package com.zalmevel.teams.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.R;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * The phone's album as PictureSelector reads it (the media store holding one picture, its file
 * read through the store), and a finger that picks that picture in the album that a screen opened.
 */
public final class Album {

    private static File shown;

    private Album() {
    }

    /** A JPEG of one colour (with a little grain, so it weighs what the album lists) in the app's files. */
    public static File jpeg(Context context, String name, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        Random grain = new Random(1);
        for (int i = 0; i < 400; i++) {
            bitmap.setPixel(grain.nextInt(120), grain.nextInt(120), color ^ 0x000101);
        }
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    /**
     * The album that caller opened last (PictureSelectorActivity) lists picture; a finger picks it
     * and touches Done, and the album's answer goes back to caller as the phone hands it. (The
     * library ignores an album opened within 800 ms of the last one.)
     */
    public static void pick(Activity caller, File picture) throws InterruptedException {
        Intent opened = shadowOf(caller).getNextStartedActivity();
        assertNotNull("no album opened", opened);
        assertEquals(PictureSelectorActivity.class.getName(), opened.getComponent().getClassName());
        shown = picture;
        Robolectric.setupContentProvider(MediaStore.class, "media");
        shadowOf(caller.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PictureSelectorActivity album = Robolectric.buildActivity(PictureSelectorActivity.class, opened).setup().get();

        ViewGroup grid = album.findViewById(R.id.picture_recycler);
        View check = null;
        for (long end = SystemClock.uptimeMillis() + 10_000; check == null; ) {
            assertTrue("the album lists no picture", SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            LaidOut.screen(album);
            for (int i = 0; i < grid.getChildCount() && check == null; i++) {
                check = grid.getChildAt(i).findViewById(R.id.btnCheck);
            }
        }
        LaidOut.touch(LaidOut.screen(album), check);
        LaidOut.touch(LaidOut.screen(album), album.findViewById(R.id.picture_tv_ok));
        for (long end = SystemClock.uptimeMillis() + 10_000; !album.isFinishing(); ) {
            assertTrue("the album did not answer", SystemClock.uptimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        if (shadowOf(album).getResultIntent() != null) {
            shadowOf(caller).receiveResult(opened, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The media store: the one picture, as the album's queries read it, on the first page. */
    public static class MediaStore extends ContentProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal signal) {
            String limit = queryArgs == null ? null : queryArgs.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
            return limit == null || limit.endsWith("offset 0") ? query(uri, projection, null, null, null)
                    : new MatrixCursor(projection);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            for (String column : projection) {
                switch (column) {
                    case "_id": row.add(1L); break;
                    case "_data": row.add(shown.getAbsolutePath()); break;
                    case "_display_name": row.add(shown.getName()); break;
                    case "mime_type": row.add("image/jpeg"); break;
                    case "_size": row.add(shown.length()); break;
                    case "width": case "height": row.add(120); break;
                    case "bucket_id": row.add(1L); break;
                    case "bucket_display_name": row.add("Camera"); break;
                    case "date_added": row.add(shown.lastModified() / 1000); break;
                    default: row.add(0);
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(shown, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
