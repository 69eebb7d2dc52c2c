package com.zalmevel.teams.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.screens.Album;
import com.zalmevel.teams.screens.LaidOut;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.FreshManages;
import com.zalmevel.teams.logic.WorkflowManage;
import com.zalmevel.teams.model.FlowRequest;
import com.zalmevel.teams.model.WorkflowRecordVo;
import com.zalmevel.teams.model.form.Form;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A request is started from a form picked in the form picker (CreateWorkflowActivity, then
 * SelectFlowTypeActivity): the new-request screen shows the form's fields and saves a draft; a sharer
 * picked on it is kept with the request; the request's approver sees what was filled in and the sharer,
 * finds the agree button on the request screen and approves it, and the request is then shown approved.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowFormPickerJobTest extends BackendTestCase {

    @Test
    public void requestFromAPickedFormIsApprovedByItsApprover() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        BackendStore.User lotte = store.addUser(store.tenants.get(demo.tenantKey), "lotte", "lotte123", "Lotte Vos");
        lotte.departmentId = demo.departmentId;
        // the launcher loads the address book after the login
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(lotte.id) != null);
        BackendStore.Record leave = store.addRecord("form", boss);
        leave.data.put("name", "Leave").put("ownerShip", "company").put("category", "HR").put("showHistory", true)
                .put("flowSteps", new JSONArray().put(new JSONObject().put("title", "Approval")
                        .put("operators", new JSONArray().put(boss.id))))
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "Text")
                        .put("fieldId", "reason").put("title", "Reason")));

        // The picker lists the company form; picking it opens the new-request screen on it.
        Activity create = Robolectric.buildActivity(CreateWorkflowActivity.class).setup().get();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectFlowTypeActivity picker = Robolectric.buildActivity(SelectFlowTypeActivity.class, pick).setup().get();
        await(() -> row(laidOut(picker), "Leave") >= 0);
        LaidOut.tap(LaidOut.screen(picker), "Leave");
        // the picked form's row shows its tick
        View list = laidOut(picker);
        View tick = ((View) LaidOut.row(list, "Leave").getParent()).findViewById(R.id.cb_selecter);
        assertTrue(((android.widget.Checkable) tick).isChecked() && LaidOut.visible(list, tick));
        picker.doSelectedOk();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Intent newRequest = shadowOf(create).getNextStartedActivity();
        assertEquals(NewCreateWorkflowActivity.class.getName(), newRequest.getComponent().getClassName());
        Form form = (Form) newRequest.getSerializableExtra("EXTRA_FORM_OBJECT");
        assertEquals(leave.id, form.getId());

        // The new-request screen shows the form's field; titled and filled in, it is saved as a draft.
        NewCreateWorkflowActivity draft = Robolectric.buildActivity(NewCreateWorkflowActivity.class, newRequest)
                .setup().get();
        await(() -> shows(laidOut(draft), "Reason"));
        LaidOut.touch(LaidOut.screen(draft), draft.findViewById(R.id.tv_title));
        Intent title = shadowOf(draft).getNextStartedActivityForResult().intent;
        shadowOf(draft).receiveResult(title, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "Leave in June"));
        find(draft.findViewById(R.id.ll_baseinfo), android.widget.EditText.class).setText("Family visit");
        assertTrue(shows(laidOut(draft), app.getString(R.string.workflow_save_to_draft)));
        LaidOut.tap(LaidOut.screen(draft), app.getString(R.string.workflow_save_to_draft));
        await(() -> "draft".equals(statusOf("Leave in June")));
        assertTrue(store.records(demo.tenantKey, "formdata").get(0).data.toString().contains("Family visit"));

        // Filled in again and committed, the request goes along its form's path, the boss's step, shown
        // on the path screen; confirming the path sends it to the boss.
        NewCreateWorkflowActivity commit = Robolectric.buildActivity(NewCreateWorkflowActivity.class, newRequest)
                .setup().get();
        await(() -> shows(laidOut(commit), "Reason"));
        LaidOut.touch(LaidOut.screen(commit), commit.findViewById(R.id.tv_title));
        title = shadowOf(commit).getNextStartedActivityForResult().intent;
        shadowOf(commit).receiveResult(title, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "Leave in May"));
        find(commit.findViewById(R.id.ll_baseinfo), android.widget.EditText.class).setText("Wedding trip");
        // a sharer picked on the form: "Show more fields", Sharers, the list's Add, a finger on Lotte, Ok
        // (the label and the rows it unfolds lie under the related items' card: a finger draws the form up)
        LaidOut.dragUp(LaidOut.screen(commit));
        LaidOut.tap(LaidOut.screen(commit), app.getString(R.string.check_secondary_info));
        LaidOut.dragUp(LaidOut.screen(commit));
        LaidOut.tap(LaidOut.screen(commit), app.getString(R.string.share_people));
        SelectedUserListActivity sharers = Robolectric.buildActivity(SelectedUserListActivity.class,
                shadowOf(commit).getNextStartedActivityForResult().intent).setup().visible().get();
        LaidOut.menu(sharers, app.getString(R.string.add));
        Intent toPicker = shadowOf(sharers).getNextStartedActivityForResult().intent;
        SelectUserActivity people = Robolectric.buildActivity(SelectUserActivity.class, toPicker).setup().get();
        pick(people, "Lotte Vos");
        LaidOut.menu(people, app.getString(R.string.ok));
        await(people::isFinishing);
        shadowOf(sharers).receiveResult(toPicker, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        shadowOf(commit).receiveResult(sharers.getIntent(), shadowOf(sharers).getResultCode(),
                shadowOf(sharers).getResultIntent());
        // (the form drawn up to its end again, as the rows above the field may have grown meanwhile)
        LaidOut.dragUp(LaidOut.screen(commit));
        await(() -> LaidOut.shows(LaidOut.screen(commit), "Lotte Vos"));
        LaidOut.tap(LaidOut.screen(commit), app.getString(R.string.commit_work_flow));
        Intent path = shadowOf(commit).getNextStartedActivityForResult().intent;
        assertEquals(FlowPathsActivity.class.getName(), path.getComponent().getClassName());
        FlowPathsActivity paths = Robolectric.buildActivity(FlowPathsActivity.class, path).setup().get();
        await(() -> row(laidOut(paths), "Approval Boss") >= 0);
        LaidOut.menu(paths, paths.getString(R.string.ok));
        await(paths::isFinishing);
        shadowOf(commit).receiveResult(path, shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
        assertTrue(commit.isFinishing());
        String requestId = ((FlowRequest) shadowOf(paths).getResultIntent().getSerializableExtra("OBJECT")).getId();
        assertEquals("request", statusOf(requestId));
        // the stand-in keeps Lotte as the request's sharer
        BackendStore.Record kept = store.records(demo.tenantKey, "workflow").stream()
                .filter(record -> requestId.equals(record.data.optString("id"))).findFirst().get();
        assertEquals(String.valueOf(new JSONArray().put(lotte.id)), String.valueOf(kept.data.optJSONArray("sharers")));

        // The boss opens it: the bottom menu offers agree; agreeing approves it.
        login("boss", "boss123");
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        // (his address book, loaded after his login)
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(lotte.id) != null);
        Intent open = new Intent(app, NewWorkflowActivity.class).putExtra("WORKFLOW_ID", requestId);
        NewWorkflowActivity screen = Robolectric.buildActivity(NewWorkflowActivity.class, open).setup().get();
        String agree = app.getString(R.string.flow_agree);
        await(() -> shows(laidOut(screen), agree));
        // the request's details: its form's field with what was filled in
        await(() -> shows(laidOut(screen), "Wedding trip"));
        // its form shows the apply-for records: a tap on the section's label lists the creator's requests of the form
        String records = app.getString(R.string.work_flow_apply_for_record_title);
        await(() -> shows(laidOut(screen), records));
        LaidOut.tap(laidOut(screen), records);
        Intent recordList = shadowOf(screen).getNextStartedActivity();
        assertEquals(WorkflowApplyForRecordActivity.class.getName(), recordList.getComponent().getClassName());
        Activity history = Robolectric.buildActivity(WorkflowApplyForRecordActivity.class, recordList).setup().get();
        ListView historyRows = history.findViewById(R.id.right_container_listview);
        await(() -> historyRows.getAdapter() != null && historyRows.getAdapter().getCount() > 0);
        assertEquals("Leave in June", ((WorkflowRecordVo) historyRows.getAdapter().getItem(0)).getRowValue().get(0));
        // a tap on the other-information row's label unfolds the request's sharers and attachments
        LaidOut.tap(laidOut(screen), app.getString(R.string.workflow_check_Auxiliary_information));
        await(() -> LaidOut.shows(laidOut(screen), app.getString(R.string.share_people))
                && LaidOut.shows(laidOut(screen), app.getString(R.string.attachments)));
        // the request's sharers list Lotte
        await(() -> LaidOut.shows(laidOut(screen), "Lotte Vos"));
        LaidOut.tap(laidOut(screen), agree);
        Intent opinion = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(opinion, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "Fine"));
        await(screen::isFinishing);
        assertEquals("end", statusOf(requestId));

        // Opened again, it is shown approved: once its operations are loaded (the flow chart), no agree.
        NewWorkflowActivity again = Robolectric.buildActivity(NewWorkflowActivity.class, open).setup().get();
        String chart = app.getString(R.string.title_activity_flow_chart);
        await(() -> shows(laidOut(again), chart));
        assertFalse(shows(laidOut(again), agree));
    }

    /** The status of the request with this id or name. */
    private String statusOf(String requestId) {
        for (BackendStore.Record record : store.records.values()) {
            if (requestId.equals(record.data.optString("id")) || requestId.equals(record.data.optString("name"))) {
                return record.data.optString("status");
            }
        }
        return null;
    }

    /** A province and a town picked in a new request's two-level multi-select both show to its approver. */
    @Test
    public void multiSelectPicksShowToTheApprover() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.User boss = store.addUser(store.tenants.get(demo.tenantKey), "boss", "boss123", "Boss");
        NewCreateWorkflowActivity screen = newMoveToHangzhou(boss);
        String requestId = handIn(screen, "Move to Hangzhou", "Approval Boss");

        // the boss opens it: both picked levels show in the field
        login("boss", "boss123");
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        NewWorkflowActivity approver = Robolectric.buildActivity(NewWorkflowActivity.class,
                new Intent(app, NewWorkflowActivity.class).putExtra("WORKFLOW_ID", requestId)).setup().get();
        await(() -> shows(laidOut(approver), app.getString(R.string.flow_agree)));
        await(() -> LaidOut.shows(LaidOut.screen(approver), "Zhejiang") && LaidOut.shows(LaidOut.screen(approver), "Hangzhou"));
    }

    /**
     * A request of one's own, copied from its "Copy", opens with its fields' values (both levels of its
     * multi-select); handed in, the copy is kept as a second request.
     */
    @Test
    public void requestCopiedFromItsCopyIsHandedInAsANewOne() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        String requestId = handIn(newMoveToHangzhou(demo), "Move to Hangzhou", "Approval " + demo.name);

        // opened from the approvals list (it waits on demo too); its bottom bar's "Copy" is among the more items
        OthersModuleActivity list = Robolectric.buildActivity(OthersModuleActivity.class, new Intent(app,
                OthersModuleActivity.class).putExtra("USER_IDS", demo.id).putExtra("EXTRA_FRAGMENT_NAME",
                "WorkflowListFragment")).setup().get();
        await(() -> shows(laidOut(list), "Move to Hangzhou"));
        LaidOut.tap(LaidOut.screen(list), "Move to Hangzhou");
        NewWorkflowActivity mine = Robolectric.buildActivity(NewWorkflowActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        await(() -> shows(laidOut(mine), app.getString(R.string.flow_agree)));
        LaidOut.tap(more(mine),
                app.getString(R.string.copy));
        NewCreateWorkflowActivity screen = Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Zhejiang") && LaidOut.shows(LaidOut.screen(screen), "Hangzhou"));
        String copied = handIn(screen, "Move again", "Approval " + demo.name);
        // both are kept, each with its own form data holding the picks
        assertFalse(copied.equals(requestId));
        assertEquals("request", statusOf(copied));
        assertEquals("request", statusOf(requestId));
        java.util.List<BackendStore.Record> kept = store.records(demo.tenantKey, "formdata");
        assertEquals(2, kept.size());
        assertTrue(kept.stream().allMatch(data -> data.data.toString().contains("Hangzhou")));
    }

    /** A file chosen for a form's file field on the new-request screen shows in the field by its name. */
    @Test
    public void fileChosenForAFileFieldShowsInIt() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.Record expenses = store.addRecord("form", demo);
        expenses.data.put("name", "Expenses").put("ownerShip", "company").put("category", "Finance")
                .put("flowSteps", new JSONArray().put(new JSONObject().put("title", "Approval")
                        .put("operators", new JSONArray().put(demo.id))))
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "FileComponent")
                        .put("fieldId", "receipt").put("title", "Receipt")));
        NewCreateWorkflowActivity screen = newRequestOn("Expenses");
        await(() -> shows(laidOut(screen), "Receipt"));

        // the field's add row offers the ways to upload; the file picker hands back the chosen path
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.form_file_bottom_relativelayout));
        android.app.Dialog ways = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LaidOut.tap(LaidOut.screen(ways.getWindow().getDecorView()),
                app.getResources().getStringArray(R.array.form_drop_select_file_menu)[2]);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(NewFileSelectActivity.class.getName(), chooser.intent.getComponent().getClassName());
        java.io.File file = new java.io.File(app.getFilesDir(), "plan.txt");
        java.nio.file.Files.write(file.toPath(), "budget".getBytes());
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        paths.add(file.getAbsolutePath());
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PATH", paths).putExtra("EXTRA_FORMFIELDID", "receipt"));
        await(() -> LaidOut.shows(LaidOut.screen(screen), "plan.txt"));
    }

    /**
     * Six files chosen for a form's file field on the new-request screen: its "watch more" lists them all; one
     * deleted there with a long press is gone from the field when the list is left, and the sixth shows in its place.
     */
    @Test
    public void fileDeletedInTheFieldsFullListLeavesTheField() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.Record expenses = store.addRecord("form", demo);
        expenses.data.put("name", "Expenses").put("ownerShip", "company").put("category", "Finance")
                .put("flowSteps", new JSONArray().put(new JSONObject().put("title", "Approval")
                        .put("operators", new JSONArray().put(demo.id))))
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "FileComponent")
                        .put("fieldId", "receipt").put("title", "Receipt")));
        NewCreateWorkflowActivity screen = newRequestOn("Expenses");
        await(() -> shows(laidOut(screen), "Receipt"));
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.form_file_bottom_relativelayout));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                app.getResources().getStringArray(R.array.form_drop_select_file_menu)[2]);
        org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            File file = new File(app.getFilesDir(), "bill" + i + ".txt");
            Files.write(file.toPath(), ("bill " + i).getBytes());
            paths.add(file.getAbsolutePath());
        }
        shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("EXTRA_SELECTED_PATH", paths).putExtra("EXTRA_FORMFIELDID", "receipt"));
        View more = screen.findViewById(R.id.form_file_more_relativelayout);
        await(() -> LaidOut.visible(LaidOut.screen(screen), more) && LaidOut.shows(LaidOut.screen(screen), "bill1.txt"));

        LaidOut.touch(LaidOut.screen(screen), more);
        Intent listed = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(CommonRelateSelectActivity.class.getName(), listed.getComponent().getClassName());
        CommonRelateSelectActivity list = Robolectric.buildActivity(CommonRelateSelectActivity.class, listed).setup().get();
        LaidOut.longTouch(LaidOut.screen(list), LaidOut.row(LaidOut.screen(list), "bill1.txt"));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), app.getString(R.string.ok));
        list.onBackPressed();
        shadowOf(screen).receiveResult(listed, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // the field's file rows, newest on top
        View field = screen.findViewById(R.id.ll_baseinfo).findViewWithTag("receipt");
        await(() -> fileRows(field).equals(java.util.List.of("bill6.txt", "bill5.txt", "bill4.txt", "bill3.txt", "bill2.txt")));
    }

    /** The names on the shown file rows of a file field, top down. */
    private static java.util.List<String> fileRows(View field) {
        java.util.List<String> names = new java.util.ArrayList<>();
        ViewGroup rows = (ViewGroup) field.findViewById(R.id.item_name).getParent().getParent();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.item_name);
            if (name != null && name.isShown()) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** A form with an e-invoice field: the new request on it, opened from the picker, builds the field. */
    @Test
    public void eInvoiceFieldIsBuiltOnANewRequest() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.Record claim = store.addRecord("form", demo);
        claim.data.put("name", "Claim").put("ownerShip", "company").put("category", "Finance")
                .put("flowSteps", new JSONArray().put(new JSONObject().put("title", "Approval")
                        .put("operators", new JSONArray().put(demo.id))))
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "EinvoiceComponent")
                        .put("fieldId", "invoice").put("title", "Invoice").put("titleLayout", "field-hoz")));
        NewCreateWorkflowActivity screen = newRequestOn("Claim");
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Invoice"));
    }

    /**
     * A JPEG picked in the album for a new request's picture field shows in its grid, one for its file field in
     * its list; handed in, the request keeps both as files uploaded to the stand-in, their bytes the JPEGs'.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumPicturesShowInTheFieldsAndAreKeptWithTheRequest() throws Exception {
        BackendStore.User demo = loginDemo();
        FreshManages.reset(WorkflowManage.class, FormManage.class);
        BackendStore.Record trip = store.addRecord("form", demo);
        trip.data.put("name", "Trip").put("ownerShip", "company").put("category", "Travel")
                .put("flowSteps", new JSONArray().put(new JSONObject().put("title", "Approval")
                        .put("operators", new JSONArray().put(demo.id))))
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "ImageComponent")
                        .put("fieldId", "photo").put("title", "Photo")).put(new JSONObject()
                        .put("componentKey", "FileComponent").put("fieldId", "ticket").put("title", "Ticket")));
        NewCreateWorkflowActivity screen = newRequestOn("Trip");
        await(() -> shows(laidOut(screen), "Ticket"));

        // each field's add, then "Choose from album": a finger picks the JPEG there
        File photo = Album.jpeg(app, "beach.jpg", Color.BLUE);
        File ticket = Album.jpeg(app, "ticket.jpg", Color.RED);
        String album = app.getResources().getStringArray(R.array.form_drop_menu)[0];
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.form_image_bottom_relativelayout));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), album);
        Album.pick(screen, photo);
        ViewGroup grid = screen.findViewById(R.id.form_image_gridview);
        await(() -> grid.getChildCount() == 1
                && LaidOut.visible(LaidOut.screen(screen), grid.getChildAt(0).findViewById(R.id.form_item_iamgeview))
                && !grid.getChildAt(0).findViewById(R.id.form_image_item_progressbar).isShown()); // uploaded
        // the cell draws the uploaded picture, fetched from the stand-in's base/download/img/{id}/small
        await(() -> {
            LaidOut.screen(screen);
            View cell = grid.getChildAt(0).findViewById(R.id.form_item_iamgeview);
            Bitmap shown = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(shown));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            int middle = shown.getPixel(cell.getWidth() / 2, cell.getHeight() / 2);
            return Color.blue(middle) > 200 && Color.red(middle) < 50 && Color.green(middle) < 50;
        });
        Thread.sleep(800); // the album opens again only 800 ms after it last opened
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.form_file_bottom_relativelayout));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), album);
        Album.pick(screen, ticket);
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Ticket(1)"));

        // titled and handed in along its path, the request's form data holds both uploaded files
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.tv_title));
        Intent title = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(title, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", "Trip to Rome"));
        LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.commit_work_flow));
        Intent path = shadowOf(screen).getNextStartedActivityForResult().intent;
        FlowPathsActivity paths = Robolectric.buildActivity(FlowPathsActivity.class, path).setup().get();
        await(() -> row(laidOut(paths), "Approval " + demo.name) >= 0);
        LaidOut.menu(paths, paths.getString(R.string.ok));
        await(paths::isFinishing);
        shadowOf(screen).receiveResult(path, shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
        assertEquals("request", statusOf(((FlowRequest) shadowOf(paths).getResultIntent().getSerializableExtra("OBJECT")).getId()));
        JSONArray kept = store.records(demo.tenantKey, "formdata").get(0).data.getJSONArray("dataDetails");
        assertEquals(2, kept.length());
        for (int i = 0; i < kept.length(); i++) {
            File picked = "photo".equals(kept.getJSONObject(i).getJSONObject("formField").getString("id")) ? photo : ticket;
            String fileId = kept.getJSONObject(i).getJSONArray("dataOptions").getJSONObject(0).getString("optionId");
            assertArrayEquals(Files.readAllBytes(picked.toPath()), store.files.get(fileId));
        }
    }

    /**
     * The new-request screen on a company form "Move", its one step the approver's, with Zhejiang and then its town
     * Hangzhou picked in its two-level multi-select "Place".
     */
    private NewCreateWorkflowActivity newMoveToHangzhou(BackendStore.User approver) throws Exception {
        BackendStore.Record move = store.addRecord("form", approver);
        move.data.put("name", "Move").put("ownerShip", "company").put("category", "HR")
                .put("flowSteps", new JSONArray().put(new JSONObject().put("title", "Approval")
                        .put("operators", new JSONArray().put(approver.id))))
                .put("layoutDetail", new JSONArray().put(new JSONObject().put("componentKey", "ComboSelect")
                        .put("fieldId", "place").put("title", "Place")
                        .put("selectIds", new JSONArray().put("province").put("town"))
                        .put("selects", new JSONArray().put(new JSONObject().put("fieldId", "province"))
                                .put(new JSONObject().put("fieldId", "town")))
                        .put("options", new JSONArray().put(new JSONObject().put("name", "Zhejiang")
                                .put("selectionId", "zj").put("fieldId", "province").put("children", new JSONArray()
                                        .put(new JSONObject().put("name", "Hangzhou").put("selectionId", "hz")
                                                .put("fieldId", "town").put("parent", "zj")))))));
        NewCreateWorkflowActivity screen = newRequestOn("Move");
        await(() -> shows(laidOut(screen), "Place"));
        // the first level's box lists the provinces, the second then the province's towns
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.firstTextView));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Zhejiang");
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.secondTextView));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), "Hangzhou");
        return screen;
    }

    /** The new request titled and handed in along its path, whose row shows the step; the request's id. */
    private String handIn(NewCreateWorkflowActivity screen, String name, String step) throws Exception {
        LaidOut.touch(LaidOut.screen(screen), screen.findViewById(R.id.tv_title));
        Intent title = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(title, Activity.RESULT_OK, new Intent().putExtra("TASK_TITLE", name));
        LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.commit_work_flow));
        Intent path = shadowOf(screen).getNextStartedActivityForResult().intent;
        FlowPathsActivity paths = Robolectric.buildActivity(FlowPathsActivity.class, path).setup().get();
        await(() -> row(laidOut(paths), step) >= 0);
        LaidOut.menu(paths, paths.getString(R.string.ok));
        await(paths::isFinishing);
        shadowOf(screen).receiveResult(path, shadowOf(paths).getResultCode(), shadowOf(paths).getResultIntent());
        return ((FlowRequest) shadowOf(paths).getResultIntent().getSerializableExtra("OBJECT")).getId();
    }

    /** The new-request screen on the form touched in the picker that the new-request action opens. */
    private NewCreateWorkflowActivity newRequestOn(String formName) throws Exception {
        Activity create = Robolectric.buildActivity(CreateWorkflowActivity.class).setup().get();
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        SelectFlowTypeActivity picker = Robolectric.buildActivity(SelectFlowTypeActivity.class, pick).setup().get();
        await(() -> row(laidOut(picker), formName) >= 0);
        LaidOut.tap(LaidOut.screen(picker), formName);
        picker.doSelectedOk();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return Robolectric.buildActivity(NewCreateWorkflowActivity.class,
                shadowOf(create).getNextStartedActivity()).setup().get();
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The position of the list row that shows text, or -1. */
    private static int row(View root, String text) {
        ListView list = find(root, ListView.class);
        if (list == null) {
            return -1;
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getHeight() > 0 && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
