package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.adapter.DocumentGridAdapter;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.fragment.DocumentFragment;
import com.zalmevel.teams.logic.CheckVersionManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.FolderType;
import com.zalmevel.teams.model.GetFolderListResult;
import com.zalmevel.teams.screens.Album;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.task.UploadDocumentService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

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
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.label_save_and_open));
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The document list (grid mode) on the company documents once it shows text; a second after it is
     * loaded it scrolls past its header: the user waits for it to rest and scrolls back up.
     */
    private OthersModuleActivity documentListShowing(String text) throws Exception {
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "DocumentFragment");
        OthersModuleActivity documents = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(documents), text));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((RecyclerView) documents.findViewById(R.id.recycler_view)).scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return documents;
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
        // a document with its file (the detail asks for its sharers and participants then) and a participant
        store.records.get(id).data.put("docFile", new JSONObject().put("id", store.nextId()).put("name", "draft.txt"));
        store.records.get(id).watcherIds.add(demo.id);
        // the participant as the address book (synced after a login) holds it
        EmployeeInfo participant = new EmployeeInfo();
        participant.setId(demo.id);
        participant.setName(demo.name);
        participant.setDepartment(new Department());
        participant.getDepartment().setId(demo.departmentId);
        EmployeeManage.getInstance(app).insertUser(participant);
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        TextView name = detail.findViewById(R.id.tv_document_filename);
        await(() -> "Draft".contentEquals(name.getText()));
        // the participants row counts the document's participants
        CommonFieldView join = detail.findViewById(R.id.fv_document_join);
        await(() -> "1".contentEquals(join.getContent()));
        // the fold row shows its arrow beside "Show more"; the Participants row is folded under it
        View screen = LaidOut.screen(detail);
        TextView more = LaidOut.row(screen, detail.getString(R.string.task_more_info_open));
        ImageView arrow = detail.findViewById(R.id.iv_otherinfo);
        assertNotNull(more);
        assertTrue(LaidOut.visible(screen, arrow) && arrow.getDrawable() != null);
        assertTrue(arrow.getParent() == more.getParent() && arrow.getLeft() >= more.getRight());
        assertFalse(LaidOut.shows(screen, detail.getString(R.string.join_user)));
        // one finger on the row unfolds it: "Show less", the arrow turned, the Participants row shown
        LaidOut.touch(screen, arrow);
        assertTrue(LaidOut.shows(LaidOut.screen(detail), detail.getString(R.string.task_more_info_close)));
        assertEquals(180f, arrow.getRotation(), 0f);
        assertTrue(LaidOut.shows(LaidOut.screen(detail), detail.getString(R.string.join_user)));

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

    /** The share-out menu copies the document's public link; where its folder allows no download, it is refused. */
    @Test
    public void shareOutLink() throws Exception {
        Intent opened = createDocument("Handbook");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        detail.onItemClick(null, null, R.id.nav_menu_document_shareout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompoundButton) dialog.findViewById(R.id.shareout_public_switchbutton)).setChecked(true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        await(() -> {
            LaidOut.tap(LaidOut.screen(dialog.getWindow().getDecorView()), app.getString(R.string.label_public_share));
            return clipboard.hasPrimaryClip();
        });
        String href = store.records.get(opened.getStringExtra("FILEID")).data.getJSONObject("shareOuts")
                .getJSONObject("PUBLIC").getString("href");
        assertEquals(href, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Folder company = new Folder();
        company.setId("200");
        AtomicReference<Boolean> saved = new AtomicReference<>();
        DocumentManage.getInstance(app).saveFolderDownloadSettingType(company, "false").subscribe(saved::set);
        await(() -> saved.get() != null);
        DocumentDetailActivity refused = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        String noPermission = app.getString(R.string.document_detail_has_no_share_permission);
        await(() -> {
            refused.onItemClick(null, null, R.id.nav_menu_document_shareout);
            return noPermission.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    /** A folder created in the company root (DocumentFragment's create menu) is listed there; a second of its name is refused. */
    @Test
    public void createFolder() throws Exception {
        Folder company = new Folder();
        company.setId("200");
        company.setType(FolderType.company);
        DocumentManage manage = DocumentManage.getInstance(app);
        AtomicReference<Folder> created = new AtomicReference<>();
        manage.createFolder("Plans", company).subscribe(created::set, Throwable::printStackTrace);
        await(() -> created.get() != null);
        AtomicReference<GetFolderListResult> listed = new AtomicReference<>();
        manage.rxFolderList(company, null).subscribe(listed::set, Throwable::printStackTrace);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().folderList.size());
        assertEquals(created.get().getId(), listed.get().folderList.get(0).getId());
        assertEquals("Plans", listed.get().folderList.get(0).getName());

        AtomicReference<Throwable> refused = new AtomicReference<>();
        manage.createFolder("Plans", company).subscribe(folder -> { }, refused::set);
        await(() -> refused.get() != null);
        assertEquals(app.getString(R.string.exist_this_folder), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The document list opens in grid mode on the company documents: a finger on a folder's cell opens the
     * folder, a long touch on it offers the folder's operations, and "Folder settings" opens its settings.
     * The opened folder's list fills the screen below the title, so its first cell shows whole; the ways to
     * add stay folded into the "+" button until it is touched, and "New folder" then asks for the name.
     */
    @Test
    public void folderCellOpensAndOffersItsOperations() throws Exception {
        Folder company = new Folder();
        company.setId("200");
        company.setType(FolderType.company);
        AtomicReference<Folder> created = new AtomicReference<>();
        DocumentManage.getInstance(app).createFolder("Plans", company).subscribe(created::set, Throwable::printStackTrace);
        await(() -> created.get() != null);
        AtomicReference<Folder> inner = new AtomicReference<>();
        DocumentManage.getInstance(app).createFolder("Drafts", created.get()).subscribe(inner::set, Throwable::printStackTrace);
        await(() -> inner.get() != null);

        OthersModuleActivity documents = documentListShowing("Plans");
        assertTrue(((RecyclerView) documents.findViewById(R.id.recycler_view)).getAdapter() instanceof DocumentGridAdapter);
        LaidOut.tap(LaidOut.screen(documents), "Plans");
        Intent opened = shadowOf(documents).getNextStartedActivity();
        assertEquals(DocumentFolderListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Plans", ((Folder) opened.getSerializableExtra(DocumentFragment.EXTRA_PARENT_FOLDER)).getName());

        View screen = LaidOut.screen(documents);
        LaidOut.longTouch(screen, LaidOut.row(screen, "Plans"));
        View menu = LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(LaidOut.shows(menu, app.getString(R.string.document_delete)));
        LaidOut.tap(menu, app.getString(R.string.document_fold_setting));
        Intent settings = shadowOf(documents).getNextStartedActivity();
        assertEquals(FolderSettingActivity.class.getName(), settings.getComponent().getClassName());
        FolderSettingActivity setting = Robolectric.buildActivity(FolderSettingActivity.class, settings).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(setting), app.getString(R.string.folder_setting_delete_document)));

        DocumentFolderListActivity folder = Robolectric.buildActivity(DocumentFolderListActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(folder), "Drafts"));
        View inside = LaidOut.screen(folder);
        RecyclerView list = folder.findViewById(R.id.recycler_view);
        assertEquals(folder.findViewById(R.id.content_fragment).getHeight(), list.getHeight());
        int[] listAt = new int[2];
        int[] cellAt = new int[2];
        list.getLocationInWindow(listAt);
        TextView drafts = LaidOut.row(inside, "Drafts");
        drafts.getLocationInWindow(cellAt);
        assertTrue(cellAt[1] > listAt[1] && cellAt[1] + drafts.getHeight() <= listAt[1] + list.getHeight());
        View newFolder = folder.findViewById(R.id.fab_create_floder);
        assertFalse(newFolder.isShown() || folder.findViewById(R.id.fab_create_document).isShown());
        ViewGroup fabs = folder.findViewById(R.id.fabs_menu);
        LaidOut.touch(inside, fabs.getChildAt(fabs.getChildCount() - 1));
        assertTrue(newFolder.isShown());
        LaidOut.touch(LaidOut.screen(folder), newFolder);
        assertEquals(TransparentEditActivity.class.getName(),
                shadowOf(folder).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A document followed on its detail ("Follow") still shows "Unfollow" when opened anew from the document
     * list, once the list has brought the phone's follows in line with the server's.
     */
    @Test
    public void followedDocumentStillShowsUnfollowWhenOpenedAnew() throws Exception {
        Intent opened = createDocument("Budget");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "Budget"));
        LaidOut.tap(LaidOut.screen(detail), app.getString(R.string.nav_follow));
        await(() -> store.records.get(opened.getStringExtra("FILEID")).watcherIds.contains(demo.id));

        OthersModuleActivity documents = documentListShowing("Budget");
        // the list syncs the phone's follows on the background tasks, one after another: wait for them
        AtomicBoolean synced = new AtomicBoolean();
        AsyncTask.execute(() -> synced.set(true));
        await(synced::get);
        LaidOut.tap(LaidOut.screen(documents), "Budget");
        DocumentDetailActivity again = Robolectric.buildActivity(DocumentDetailActivity.class,
                shadowOf(documents).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(again), "Budget"));
        assertTrue(LaidOut.shows(LaidOut.screen(again), app.getString(R.string.nav_follow_cancel)));
    }

    /** The document list's filter panel offers each of its sorts once: one "Manager" row. */
    @Test
    public void documentFilterOffersTheManagerSortOnce() throws Exception {
        BackendStore.Record plans = store.addRecord("folder", demo);
        plans.data.put("name", "Plans").put("type", "company").put("parentId", "200");
        OthersModuleActivity documents = documentListShowing("Plans");
        LaidOut.menu(documents, app.getString(R.string.menu_word_filter));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the panel slides in
        View sorts = documents.findViewById(R.id.common_filter_sort_list);
        assertTrue(LaidOut.shows(sorts, app.getString(R.string.sort_name)));
        assertEquals(1, LaidOut.rows(sorts, app.getString(R.string.sort_manager)).size());
    }

    /**
     * In the list mode of the document list, a company folder's row swiped open offers "Edit", whose new name
     * is kept, and "Delete": a folder holding a document asks once more, then goes with the document.
     */
    @Test
    public void companyFolderRenamedAndDeleted() throws Exception {
        BackendStore.Record plans = store.addRecord("folder", demo);
        plans.data.put("name", "Plans").put("type", "company").put("parentId", "200");
        BackendStore.Record budget = store.addRecord("document", demo);
        budget.data.put("name", "Budget").put("folderId", plans.id);
        OthersModuleActivity documents = documentListShowing("Plans");
        LaidOut.touch(LaidOut.screen(documents), documents.findViewById(R.id.iv_switch));
        LaidOut.swipe(LaidOut.screen(documents), LaidOut.row(LaidOut.screen(documents), "Plans"));
        LaidOut.tap(LaidOut.screen(documents), app.getString(R.string.document_modify));
        ShadowActivity.IntentForResult box = shadowOf(documents).getNextStartedActivityForResult();
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, box.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("Plans 2027");
        LaidOut.menu(editor, editor.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(documents).receiveResult(box.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "Plans 2027".equals(plans.data.optString("name")));

        LaidOut.swipe(LaidOut.screen(documents), LaidOut.row(LaidOut.screen(documents), "Plans 2027"));
        LaidOut.tap(LaidOut.screen(documents), app.getString(R.string.document_delete));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.delete));
        String again = String.format(app.getString(R.string.thorough_delete_hint), 1);
        await(() -> LaidOut.shows(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), again));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.confirm));
        await(() -> !LaidOut.shows(LaidOut.screen(documents), "Plans 2027"));
        assertTrue(plans.data.optBoolean("deleted") && budget.data.optBoolean("deleted"));
    }

    /**
     * A document's three attachments each show on its detail; one swiped open, "Delete" and Ok: it stays gone
     * when the document is opened anew.
     */
    @Test
    public void attachmentDeletedStaysDeletedWhenOpenedAnew() throws Exception {
        Intent opened = createDocument("Site survey");
        BackendStore.Record document = store.records.get(opened.getStringExtra("FILEID"));
        document.data.put("docFile", new JSONObject().put("id", store.nextId()).put("name", "survey.txt"));
        String[] names = {"plan.pdf", "notes.txt", "costs.xls"};
        for (String name : names) {
            store.addRecord("attachment", demo).data.put("name", name).put("size", 2048)
                    .put("refId", document.id).put("module", "document");
        }
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "plan.pdf"));
        for (String name : names) {
            assertTrue(name + " is not shown", LaidOut.shows(LaidOut.screen(detail), name));
        }
        LaidOut.swipe(LaidOut.screen(detail), LaidOut.row(LaidOut.screen(detail), "plan.pdf"));
        LaidOut.tap(LaidOut.screen(detail), app.getString(R.string.delete));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.ok));
        assertFalse(LaidOut.shows(LaidOut.screen(detail), "plan.pdf"));

        DocumentDetailActivity again = Robolectric.buildActivity(DocumentDetailActivity.class, opened).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(again), "notes.txt") || LaidOut.shows(LaidOut.screen(again), "plan.pdf"));
        assertFalse(LaidOut.shows(LaidOut.screen(again), "plan.pdf"));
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

        // the screen's rows show on the laid-out screen; a finger on "Local file" opens the file picker
        View screen = LaidOut.screen(activity);
        assertNotNull(LaidOut.row(screen, app.getString(R.string.label_take_photo)));
        LaidOut.tap(screen, app.getString(R.string.label_local_file));
        assertNotNull(shadowOf(activity).getNextStartedActivity().getSerializableExtra("param"));
    }

    /** A blue picture, as a JPEG file holds it. */
    private static byte[] bluePicture() {
        Bitmap blue = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        blue.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        return jpeg.toByteArray();
    }

    /** Drawn frame by frame, the picture's middle turns blue once it has loaded. */
    private static void awaitDrawsBlue(View picture) throws InterruptedException {
        int[] middle = {0};
        try {
            await(() -> {
                LaidOut.screen(picture.getRootView());
                if (picture.getWidth() == 0 || picture.getHeight() == 0) {
                    return false;
                }
                Bitmap shown = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(), Bitmap.Config.ARGB_8888);
                picture.draw(new Canvas(shown));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                middle[0] = shown.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
                shown.recycle();
                return Color.blue(middle[0]) > 200 && Color.red(middle[0]) < 50 && Color.green(middle[0]) < 50;
            });
        } catch (AssertionError e) {
            // what showed instead: the view's size, its middle pixel and the picture it holds
            Object held = picture instanceof ImageView ? ((ImageView) picture).getDrawable() : picture;
            if (held instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) held).getBitmap();
                held = bitmap.getWidth() + "x" + bitmap.getHeight() + " " + bitmap.getConfig();
            }
            throw new AssertionError(String.format("%dx%d draws #%08x in its middle, holding %s", picture.getWidth(),
                    picture.getHeight(), middle[0], held), e);
        }
    }

    /** The document grid: a long touch on a picture's document, then "Preview", opens the picture in the viewer. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pictureDocumentPreviewed() throws Exception {
        // a picture uploaded as a document since the app started
        BackendStore.Record site = store.addRecord("document", demo);
        String fileId = store.nextId();
        store.files.put(fileId, bluePicture());
        site.data.put("name", "site.jpg").put("docFile", new JSONObject().put("id", fileId).put("name", "site.jpg").put("refId", site.id));
        OthersModuleActivity documents = documentListShowing("site.jpg");
        View screen = LaidOut.screen(documents);
        LaidOut.longTouch(screen, LaidOut.row(screen, "site.jpg"));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.document_preview));

        await(() -> shadowOf(documents).peekNextStartedActivity() != null);
        Intent preview = shadowOf(documents).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), preview.getComponent().getClassName());
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class, preview).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(viewer), "1/1"));
        awaitDrawsBlue(((ViewGroup) viewer.findViewById(R.id.view_pager)).getChildAt(0));
    }

    /**
     * A document's PDF among its attachments, touched on the document's detail: the pager's page shows the
     * file, and its "Download" fetches it from the backend and hands it to a viewer app.
     */
    @Test
    public void pdfAttachmentShownAndFetched() throws Exception {
        BackendStore.Record chiller = store.records.get(createDocument("Chiller service").getStringExtra("FILEID"));
        chiller.data.put("docFile", new JSONObject().put("id", store.nextId()).put("name", "service.txt"));
        for (String name : new String[]{"chiller-schematic.pdf", "compressor-plate.jpg", "refrigerant-log.xlsx"}) {
            BackendStore.Record attachment = store.addRecord("attachment", demo);
            attachment.data.put("name", name).put("size", 2048).put("refId", chiller.id).put("module", "document");
            store.files.put(attachment.id, ("%PDF " + name).getBytes(StandardCharsets.UTF_8));
        }
        OthersModuleActivity documents = documentListShowing("Chiller service");
        LaidOut.tap(LaidOut.screen(documents), "Chiller service");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class,
                shadowOf(documents).getNextStartedActivity()).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "chiller-schematic.pdf"));
        LaidOut.tap(LaidOut.screen(detail), "chiller-schematic.pdf");
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(pager), "1/3"));
        assertTrue(LaidOut.shows(LaidOut.screen(pager), "chiller-schematic.pdf"));

        // the downloader's own service, bound as the system would bind it for the app
        Intent downloader = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, downloader).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloader,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(downloader));
        // the PDF, then two swipes on, the xlsx: each handed on as a content address of the app's FileProvider
        String[][] files = {{"chiller-schematic.pdf", "application/pdf"},
                {"refrigerant-log.xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"}};
        for (String[] file : files) {
            assertTrue(LaidOut.shows(LaidOut.screen(pager), file[0]));
            LaidOut.tap(LaidOut.screen(pager), app.getString(R.string.documentdownload));
            await(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return shadowOf(pager).peekNextStartedActivity() != null;
            });
            Intent opened = shadowOf(pager).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("content", opened.getData().getScheme());
            assertEquals("com.zalmevel.teams.fileprovider", opened.getData().getAuthority());
            assertEquals(file[1], opened.getType());
            // left open: closing its descriptor needs java.io opened to Robolectric, which the build does not do
            assertEquals("%PDF " + file[0], new String(app.getContentResolver().openInputStream(opened.getData()).readAllBytes(),
                    StandardCharsets.UTF_8));
            for (int swipe = 0; swipe < 2; swipe++) {
                LaidOut.swipe(LaidOut.screen(pager), pager.findViewById(R.id.view_pager));
            }
        }
        FileDownloader.getImpl().unBindService();
    }

    /**
     * A feedback on a document, written in the detail's comment box with a picture picked in the album
     * ("Choose from album"), shows the picture in the box and in the document's comments.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void commentPictureShown() throws Exception {
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class, createDocument("Site survey"))
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), app.getString(R.string.nav_feedback)));
        LaidOut.tap(LaidOut.screen(detail), app.getString(R.string.nav_feedback));
        ShadowActivity.IntentForResult box = shadowOf(detail).getNextStartedActivityForResult();
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, box.intent).setup().get();
        LaidOut.touch(LaidOut.screen(editor), editor.findViewById(R.id.btn_picture));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Choose from album");
        Album.pick(editor, Album.jpeg(app, "tile.jpg", Color.BLUE));
        awaitDrawsBlue(editor.findViewById(R.id.iv_member_icon));
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("Cracked tile");
        LaidOut.menu(editor, editor.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(detail).receiveResult(box.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        await(() -> LaidOut.shows(LaidOut.screen(detail), "Cracked tile"));
        View row = LaidOut.row(LaidOut.screen(detail), "Cracked tile");
        while (row.findViewById(R.id.img_one) == null) {
            row = (View) row.getParent();
        }
        View picture = row.findViewById(R.id.img_one);
        awaitDrawsBlue(picture);
        assertTrue(LaidOut.visible(LaidOut.screen(detail), picture));
    }
}
