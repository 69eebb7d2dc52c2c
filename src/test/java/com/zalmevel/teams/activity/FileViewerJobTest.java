package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.R;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Downloading a file to open it: the file screen (FileViewerActivity, as the attachment list opens it)
 * fetches a document's file from the download host (the app's setting, pointed at the stand-in) through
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
        BackendStore.Record document = store.addRecord("document", demo);
        String fileId = store.nextId();
        document.data.put("name", "figures.txt")
                .put("docFile", new JSONObject().put("id", fileId).put("name", "figures.txt"));
        store.files.put(fileId, content);

        // The downloader's own service, bound as the system would bind it for the app.
        Intent downloader = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class,
                downloader).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloader,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(downloader));

        Attachment attachment = new Attachment();
        attachment.setId(fileId);
        attachment.setName("figures.txt");
        attachment.setType("text/plain");
        attachment.setSize(content.length);
        Intent intent = new Intent(app, FileViewerActivity.class).putExtra("FILE_INFO", attachment)
                .putExtra("FILE_TYPE", attachment.getType());
        FileViewerActivity screen = Robolectric.buildActivity(FileViewerActivity.class, intent).setup().get();
        Button download = button(screen.findViewById(R.id.content_fragment));
        assertEquals(screen.getString(R.string.documentdownload), download.getText().toString());
        LaidOut.tap(LaidOut.screen(screen), screen.getString(R.string.documentdownload));

        assertEquals(screen.getString(R.string.downloading_file), download.getText().toString());

        // The downloader hands its reports to the main thread at short delays: let the clock run.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("text/plain", opened.getType());
        assertEquals("com.zalmevel.teams.fileprovider", opened.getData().getAuthority());
        File kept = new File(FileUtils.getDocumentsPath(), fileId);
        assertEquals("quarterly figures", new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
        // read as the viewer app reads it (left open: closing its descriptor needs java.io opened to Robolectric)
        assertEquals("quarterly figures", new String(app.getContentResolver().openInputStream(opened.getData()).readAllBytes(),
                StandardCharsets.UTF_8));
    }
}
