package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.FileCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Picking local files: the document category of the file picker lists the device's documents (the
 * system's media index, here a small provider over the files the test writes), the in-list search
 * narrows them by name, and the tapped file is handed back to the form; confirming with nothing
 * picked is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FileCategoryListJobTest extends BackendTestCase {

    /** The system's media index over a list of files (what MediaStore.Files answers on a device). */
    public static class MediaIndex extends ContentProvider {
        static final List<String> PATHS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String path : PATHS) {
                for (String like : args) {
                    if (path.endsWith(like.substring(1))) {
                        cursor.addRow(new Object[]{path, new File(path).getName()});
                        break;
                    }
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String write(String name) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        return file.getAbsolutePath();
    }

    @Test
    public void documentIsFoundPickedAndHandedBack() throws Exception {
        MediaIndex.PATHS.clear();
        String report = write("Report.pdf");
        MediaIndex.PATHS.add(write("Minutes.docx"));
        MediaIndex.PATHS.add(report);
        MediaIndex.PATHS.add(write("Holiday.jpg"));
        Robolectric.setupContentProvider(MediaIndex.class, "media");

        FileCategory documents = null;
        for (FileCategory category : Utility.getFileCategoryList(app)) {
            if ("doc".equals(category.getType())) {
                documents = category;
            }
        }
        Intent intent = new Intent(app, FileCategoryListActivity.class).putExtra("OBJECT", documents)
                .putExtra("SINGLE_CHOICE", true);
        FileCategoryListActivity picker = Robolectric.buildActivity(FileCategoryListActivity.class, intent)
                .setup().get();
        RecyclerView rows = picker.findViewById(R.id.rcv_file_list_scan);
        await(() -> rows.getAdapter().getItemCount() == 2);

        LaidOut.menu(picker, picker.getString(R.string.ok));
        assertEquals(picker.getString(R.string.file_category_select), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        ((EditText) picker.findViewById(R.id.workflow_edittext_search)).setText("Rep");
        assertEquals(1, rows.getAdapter().getItemCount());
        LaidOut.tap(LaidOut.screen(picker), "Report.pdf");
        LaidOut.menu(picker, picker.getString(R.string.ok));

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(List.of(report), shadowOf(picker).getResultIntent().getStringArrayListExtra("OBJECT"));
    }
}
