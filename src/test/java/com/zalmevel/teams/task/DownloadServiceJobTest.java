package com.zalmevel.teams.task;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * The attachment download service (DownloadService): each start command queues attachment ids, which it
 * fetches one after another through FileManage into the documents folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceJobTest extends BackendTestCase {

    /** FileDownloader keeps its service binding process-wide: the next test binds its own. */
    @After
    public void unbindDownloader() {
        FileDownloader.getImpl().unBindService();
    }

    private static Intent ids(String id) {
        return new Intent().putStringArrayListExtra("EXTRA_ATTACHMENT_IDS", new ArrayList<>(Collections.singletonList(id)));
    }

    /** An id of a second start command, sent while the first download runs, is fetched after it. */
    @Test
    public void secondCommandDownloadedToo() throws Exception {
        BackendStore.User demo = loginDemo();
        String[] attachments = new String[2];
        for (int i = 0; i < 2; i++) {
            BackendStore.Record attachment = store.addRecord("attachment", demo);
            attachment.data.put("name", "part" + i + ".txt").put("module", "document");
            store.files.put(attachment.id, ("part " + i).getBytes(StandardCharsets.UTF_8));
            attachments[i] = attachment.id;
        }
        // the downloader's own service, bound as the system would bind it for the app
        Intent downloader = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class,
                downloader).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloader,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(downloader));

        ServiceController<DownloadService> download = Robolectric.buildService(DownloadService.class, ids(attachments[0]))
                .create().startCommand(0, 1);
        download.withIntent(ids(attachments[1])).startCommand(0, 2);
        File second = new File(FileUtils.getDocumentsPath(), attachments[1]);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return second.exists() && new File(FileUtils.getDocumentsPath(), attachments[0]).exists();
        });
        download.destroy();
    }
}
