package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.logic.CheckVersionManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.task.UploadDocumentService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** Document jobs, from their screens against the backend stand-in (the doc host). */
@RunWith(RobolectricTestRunner.class)
public class DocumentJobsTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        Singletons.reset(DocumentManage.class, CheckVersionManage.class, FileManage.class);
        demo = loginDemo();
    }

    /** Creates a document from CreateDocumentActivity's "save and open" button; returns the opened intent. */
    private Intent createDocument(String title) throws Exception {
        CreateDocumentActivity activity = Robolectric.buildActivity(CreateDocumentActivity.class,
                new Intent(app, CreateDocumentActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.tv_new_document_title)).setText(title);
        activity.findViewById(R.id.btn_newdocument_detail).performClick();
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void createDocument() throws Exception {
        Intent opened = createDocument("Meeting minutes");

        assertEquals(1, store.records(demo.tenantKey, "document").size());
        BackendStore.Record document = store.records(demo.tenantKey, "document").get(0);
        assertEquals("Meeting minutes", document.data.getString("name"));
        assertEquals(DocumentDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(document.id, opened.getStringExtra("FILEID"));
    }

    @Test
    public void viewRenameAndVersions() throws Exception {
        Intent opened = createDocument("Draft");
        String id = opened.getStringExtra("FILEID");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.tv_document_filename);
        await(() -> "Draft".contentEquals(name.getText()));

        // The title screen hands the new title back (REQUEST_CODE_FILETITLE).
        detail.onActivityResult(8, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "Final"));
        await(() -> "Final".equals(store.records.get(id).data.optString("name")));

        Intent versions = new Intent(app, CheckHistoryVersionActivity.class)
                .putExtra("document_target_id", id).putExtra("type", "content");
        CheckHistoryVersionActivity history = Robolectric.buildActivity(CheckHistoryVersionActivity.class, versions)
                .setup().get();
        ListView list = history.findViewById(R.id.check_history_version_listview);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, store.records.get(id).data.getJSONArray("versions").length());
    }

    /** A file shared into the app (ACTION_SEND) is uploaded by UploadDocumentService and becomes a document. */
    @Test
    public void uploadSharedFile() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "report.txt");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("quarterly figures".getBytes("UTF-8"));
        }
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, UploadDocumentActivity.class)
                .setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        UploadDocumentActivity activity = Robolectric.buildActivity(UploadDocumentActivity.class, share).setup().get();
        // the process-wide IM client of an earlier test may bind its service here too: take the upload's start
        Intent upload = shadowOf(activity).getNextStartedService();
        while (upload != null && !UploadDocumentService.class.getName().equals(upload.getComponent().getClassName())) {
            upload = shadowOf(activity).getNextStartedService();
        }
        assertNotNull("upload started", upload);
        Robolectric.buildService(UploadDocumentService.class, upload).create().startCommand(0, 1);

        await(() -> !store.records(demo.tenantKey, "document").isEmpty());
        BackendStore.Record document = store.records(demo.tenantKey, "document").get(0);
        assertEquals("report.txt", document.data.getString("name"));
    }
}
