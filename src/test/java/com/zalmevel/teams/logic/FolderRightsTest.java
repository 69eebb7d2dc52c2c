package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.model.DocumentDownloadSetting;
import com.zalmevel.teams.model.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

/**
 * Folder rights: the download setting that FolderSettingActivity saves through DocumentManage is what it
 * reads back for the folder (allow / disallow / only the chosen people).
 */
@RunWith(RobolectricTestRunner.class)
public class FolderRightsTest extends BackendTestCase {

    private static <T> T first(Observable<T> observable) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        observable.subscribe(value::set, Throwable::printStackTrace);
        await(() -> value.get() != null);
        return value.get();
    }

    @Test
    public void downloadRights() throws Exception {
        Singletons.reset(DocumentManage.class);
        BackendStore.User demo = loginDemo();
        DocumentManage manage = DocumentManage.getInstance(app);
        Folder folder = new Folder();
        folder.setId("501");

        assertEquals(DocumentDownloadSetting.AllowType.allow, first(manage.getFolderDownloadSetting(folder)).getAllowType());

        assertTrue(first(manage.saveFolderDownloadSettingType(folder, "false")));
        assertEquals(DocumentDownloadSetting.AllowType.disallow, first(manage.getFolderDownloadSetting(folder)).getAllowType());

        assertTrue(first(manage.saveFolderDownloadAllowedUsers(folder, Collections.singletonList(demo.id),
                Collections.<String>emptyList(), Collections.<String>emptyList(), false)));
        assertTrue(first(manage.saveFolderDownloadSettingType(folder, "user")));
        DocumentDownloadSetting setting = first(manage.getFolderDownloadSetting(folder));
        assertEquals(DocumentDownloadSetting.AllowType.allowPeople, setting.getAllowType());
        assertEquals(demo.id, setting.getAllowPeopleList().get(0).getId());
    }

    /** The create buttons of a folder (DocumentFragment) follow its create settings: no setting allows, an empty selection refuses. */
    @Test
    public void createRights() throws Exception {
        Singletons.reset(DocumentManage.class);
        loginDemo();
        DocumentManage manage = DocumentManage.getInstance(app);
        Folder folder = new Folder();
        folder.setId("502");

        manage.querySpecifiedPermission(1, Collections.singletonList("502"), null);
        await(() -> manage.getDocumentPermission("502") != null);
        assertTrue(manage.getDocumentPermission("502").isCreateDoc());

        assertTrue(first(manage.saveDocumentCreateSetting(folder, false, false, false, Collections.<String>emptyList(),
                Collections.<String>emptyList(), Collections.<String>emptyList(), false)));
        manage.querySpecifiedPermission(1, Collections.singletonList("502"), null);
        await(() -> !manage.getDocumentPermission("502").isCreateDoc());
        assertTrue(manage.getDocumentPermission("502").isCreateFolder());
    }
}
