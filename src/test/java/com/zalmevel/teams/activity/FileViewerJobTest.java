package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloading a file to open it: the file screen (FileViewerActivity, as the attachment list opens it from a
 * document's detail, "Download" under its More) fetches a document's file from the download host (the app's setting, pointed at the stand-in) through
 * FileManage and FileDownloader into the documents folder, and hands the file to a viewer app.
 */
@RunWith(RobolectricTestRunner.class)
public class FileViewerJobTest extends BackendTestCase {

    private static Button button(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** FileDownloader keeps its service binding process-wide: the next test binds its own. */
    @After
    public void unbindDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    @Test
    public void documentFileIsDownloadedAndOpened() throws Exception {
        BackendStore.User demo = loginDemo();
        byte[] content = "quarterly figures".getBytes(StandardCharsets.UTF_8);
        // a document of one's own, made on the create screen ("save and open", whose detail is left unopened)
        CreateDocumentActivity create = Robolectric.buildActivity(CreateDocumentActivity.class,
                new Intent(app, CreateDocumentActivity.class)).setup().get();
        ((EditText) create.findViewById(R.id.tv_new_document_title)).setText("Quarterly report");
        LaidOut.tap(LaidOut.screen(create), create.getString(R.string.label_save_and_open));
        await(create::isFinishing);
        shadowOf(create).getNextStartedActivity();
        BackendStore.Record document = store.records(demo.tenantKey, "document").get(0);
        BackendStore.Record attachment = store.addRecord("attachment", demo);
        attachment.data.put("name", "figures.txt").put("size", content.length).put("refId", document.id)
                .put("module", "document");
        store.files.put(attachment.id, content);

        // The downloader's own service, bound as the system would bind it for the app.
        Intent downloader = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class,
                downloader).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloader,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(downloader));

        // the documents grid, a finger on the document's cell, its detail's "Download", a finger on the file's row
        OthersModuleActivity documents = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "DocumentFragment")).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(documents), "Quarterly report"));
        LaidOut.tap(LaidOut.screen(documents), "Quarterly report");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class,
                shadowOf(documents).getNextStartedActivity()).setup().visible().get();
        String download = app.getString(R.string.documentdownload);
        await(() -> LaidOut.shows(LaidOut.screen(detail), "Quarterly report"));
        LaidOut.tap(more(detail), download);
        AttachmentActivity attachments = Robolectric.buildActivity(AttachmentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        LaidOut.tap(LaidOut.screen(attachments), "figures.txt");
        FileViewerActivity screen = Robolectric.buildActivity(FileViewerActivity.class,
                shadowOf(attachments).getNextStartedActivity()).setup().get();
        Button button = button(screen.findViewById(R.id.content_fragment));
        assertEquals(download, button.getText().toString());
        LaidOut.tap(LaidOut.screen(screen), download);

        assertEquals(screen.getString(R.string.downloading_file), button.getText().toString());

        // The downloader hands its reports to the main thread at short delays: let the clock run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertEquals("com.zalmevel.teams.fileprovider", opened.getData().getAuthority());
        File kept = new File(FileUtils.getDocumentsPath(), attachment.id);
        assertEquals("quarterly figures", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        // read as the viewer app reads it (left open: closing its descriptor needs java.io opened to Robolectric)
        assertEquals("quarterly figures", new String(app.getContentResolver().openInputStream(opened.getData()).readAllBytes(),
                StandardCharsets.UTF_8));
    }
}
