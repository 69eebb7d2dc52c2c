package com.zalmevel.teams.screens;

import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BatchMoveActivity;
import com.zalmevel.teams.activity.ContactRemaindDetailActivity;
import com.zalmevel.teams.activity.ContactRemindActivity;
import com.zalmevel.teams.activity.CustomerReleaseConfirmActivity;
import com.zalmevel.teams.activity.CustomerTotalContactReminderActivity;
import com.zalmevel.teams.activity.EditWorkflowBatchActivity;
import com.zalmevel.teams.activity.SearchRepeatActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.applist.AppActivity;
import com.zalmevel.teams.custom.dropmenu.DropDownMenu;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.customer.CustomerSeaActivity;
import com.zalmevel.teams.customer.CustomerSeaListActivity;
import com.zalmevel.teams.fragment.CustomerFragment;
import com.zalmevel.teams.model.Module;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The customer tab (app list): its list types, the public pool and the duplicate search, from its drop-down. */
@RunWith(RobolectricTestRunner.class)
public class CustomerTabScreensTest extends BackendTestCase {

    private BackendStore.Record customer(String name, BackendStore.User manager) throws Exception {
        BackendStore.Record record = store.addRecord("customer", manager);
        record.data.put("name", name);
        return record;
    }

    private static CustomerFragment tab(AppActivity activity) {
        return (CustomerFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomerFragment).findFirst().get();
    }

    /** A drop-down row picked, as DropDownMenu's row click hands it to the tab. */
    private static void pick(AppActivity activity, int menuId, int title) {
        tab(activity).onDropDownMenuItemClick(String.valueOf(menuId), activity.getString(title));
    }

    /** The laid-out screen, drawn as its next frame is. */
    private static android.view.View drawn(android.app.Activity activity) {
        return drawn(activity.getWindow().getDecorView());
    }

    private static android.view.View drawn(android.view.View window) {
        android.view.View root = LaidOut.screen(window);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        return root;
    }

    @Test
    public void listTypesPublicPoolAndDuplicates() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        customer("ACME", demo);
        customer("ACME Ltd.", ann);
        customer("Pool Co", ann).data.put("openSeaId", demo.tenantKey + "-sea");
        store.records(demo.tenantKey, "customer").get(2).managerId = null;

        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup().get();
        await(() -> shown(activity.getWindow().getDecorView()).contains("ACME"));
        assertFalse(shown(activity.getWindow().getDecorView()).contains("ACME Ltd."));
        pick(activity, R.id.btn_dropdown_all_customer, R.string.all_user);
        await(() -> shown(activity.getWindow().getDecorView()).containsAll(List.of("ACME", "ACME Ltd.")));
        assertFalse(shown(activity.getWindow().getDecorView()).contains("Pool Co"));

        pick(activity, R.id.btn_customer_international_waters, R.string.dropdown_customer_international_waters);
        CustomerSeaListActivity pools = Robolectric.buildActivity(CustomerSeaListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> shown(pools.getWindow().getDecorView()).contains("Public pool"));
        LaidOut.tap(LaidOut.screen(pools), "Public pool");
        CustomerSeaActivity pool = Robolectric.buildActivity(CustomerSeaActivity.class,
                shadowOf(pools).getNextStartedActivity()).setup().get();
        await(() -> shown(pool.getWindow().getDecorView()).contains("Pool Co"));

        pick(activity, R.id.btn_search_repeat_customer, R.string.dropdown_search_repeat_customer);
        Intent repeatIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchRepeatActivity.class.getName(), repeatIntent.getComponent().getClassName());
        SearchRepeatActivity repeat = Robolectric.buildActivity(SearchRepeatActivity.class, repeatIntent).setup().get();
        EditText key = repeat.findViewById(R.id.et_key);
        key.setText("ACME");
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> shown(repeat.getWindow().getDecorView()).containsAll(List.of("ACME", "ACME Ltd.")));
    }

    /** The sort picked on the tab's sort row ("Sort by name") orders the list again when the tab is opened anew. */
    @Test
    public void sortPickedIsKeptWhenTheTabOpensAgain() throws Exception {
        BackendStore.User demo = loginDemo();
        customer("Beta Co", demo);
        customer("Alpha Co", demo);
        List<String> names = List.of("Alpha Co", "Beta Co");
        org.robolectric.android.controller.ActivityController<AppActivity> first = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup();
        await(() -> List.of("Beta Co", "Alpha Co").equals(LaidOut.shownTopDown(LaidOut.screen(first.get()), names)));
        LaidOut.touch(LaidOut.screen(first.get()), first.get().findViewById(R.id.worfflow_list_fragment_sort));
        View sorts = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        LaidOut.tap(LaidOut.screen(sorts), app.getString(R.string.menu_word_sort_name));
        await(() -> names.equals(LaidOut.shownTopDown(LaidOut.screen(first.get()), names)));
        first.pause().stop().destroy();

        AppActivity again = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup().get();
        await(() -> names.equals(LaidOut.shownTopDown(LaidOut.screen(again), names)));
    }

    /** The drop-down's "my customer contact" lists the contacts the user manages. */
    @Test
    public void myCustomerContacts() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record acme = customer("ACME", demo);
        store.addRecord("contact", demo).data.put("username", "Carol Lee").put("customerId", acme.id);
        store.addRecord("contact", ann).data.put("username", "Dan Roe");

        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup().get();
        await(() -> shown(activity.getWindow().getDecorView()).contains("ACME"));
        pick(activity, R.id.btn_dropdown_my_customer_contact, R.string.dropdown_my_customer_contact);
        Intent contactsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerContactsListActivity.class.getName(), contactsIntent.getComponent().getClassName());
        CustomerContactsListActivity contacts = Robolectric.buildActivity(CustomerContactsListActivity.class,
                contactsIntent).setup().get();
        await(() -> shown(contacts.getWindow().getDecorView()).contains("Carol Lee"));
        assertFalse(shown(contacts.getWindow().getDecorView()).contains("Dan Roe"));
    }

    /** Ann's visit on the user's customer "ACME"; she and the user are in the address book, as its sync after a login leaves them. */
    private BackendStore.User annVisitedAcme(BackendStore.User demo) throws Exception {
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("visit", ann).data.put("targetId", customer("ACME", demo).id).put("module", "customer")
                .put("content", "Met the buyer");
        for (BackendStore.User user : List.of(ann, demo)) {
            com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
            colleague.setId(user.id);
            colleague.setUsername(user.name);
            colleague.setDepartment(new com.zalmevel.teams.model.Department());
            com.zalmevel.teams.logic.EmployeeManage.getInstance(app).insertUser(colleague);
        }
        return ann;
    }

    /** The customer tab with the drop-down's "Customer follow-ups" touched. */
    private AppActivity followUps() throws Exception {
        AppActivity activity = customerTab("ACME");
        dropDown(activity, activity.getString(R.string.dropdown_feedback_customer));
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Met the buyer"));
        return activity;
    }

    /** The customer tab, as the app grid opens it, once it lists that customer. */
    private AppActivity customerTab(String shown) throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(activity), shown));
        return activity;
    }

    /** The tab's title touched, and the drop-down's entry of that title touched where it shows. */
    private static void dropDown(AppActivity activity, String entry) throws Exception {
        LaidOut.touch(LaidOut.screen(activity), activity.findViewById(R.id.tv_action_title));
        // the drop-down is half a screen high: its list scrolls to the entry
        DropDownMenu menu = (DropDownMenu) activity.getDropDownLayout().getChildAt(0);
        RecyclerView rows = menu.findViewById(R.id.recycler_view);
        for (int item = 0; item < rows.getAdapter().getItemCount(); item++) {
            if (entry.equals(menu.getDropDownMenuItem(item).menuTitle.trim())) {
                rows.scrollToPosition(item);
            }
        }
        await(() -> LaidOut.shows(LaidOut.screen(activity), entry));
        LaidOut.tap(LaidOut.screen(activity), entry);
    }

    /**
     * The drop-down's "Customer follow-ups", touched, lays the follow-ups over the list: a colleague's visit on my
     * customer shows among the unread, and under "Mentioning me" her visit on her customer that mentions me, with
     * my name, as the comment box keeps a mention (the name out of the text, the person beside it).
     */
    @Test
    public void followUpsShowVisitsOverTheList() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = annVisitedAcme(demo);
        store.addRecord("visit", ann).data.put("targetId", customer("Pier Co", ann).id).put("module", "customer")
                .put("content", "call them?").put("atLinkListParams", "[{\"userId\":\"" + demo.id
                        + "\",\"userName\":\"Demo User\",\"atType\":\"user\",\"atIndex\":1}]");

        AppActivity activity = followUps();
        // the follow-ups take the page: their last section shows too
        assertTrue(LaidOut.shows(LaidOut.screen(activity), activity.getString(R.string.subordinate_de_feedback)));
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.str_ai_te_me_feedback));
        await(() -> LaidOut.shows(LaidOut.screen(activity), "@Demo User\tcall them?"));
    }

    /**
     * A finger on a follow-up's reply icon opens the reply box on that visit; the reply saved there is kept once,
     * as the answer to that visit, and "My feedback" lists it once.
     */
    @Test
    public void replyToAFollowUpIsKeptOnce() throws Exception {
        BackendStore.User demo = loginDemo();
        annVisitedAcme(demo);
        AppActivity activity = followUps();
        View screen = LaidOut.screen(activity);
        View row = (View) LaidOut.row(screen, "Met the buyer").getParent();
        LaidOut.touch(screen, row.findViewById(R.id.iv_comment));
        Intent editorIntent = shadowOf(activity).getNextStartedActivityForResult().intent;
        String visitId = store.records(demo.tenantKey, "visit").get(0).id;
        assertEquals(visitId, editorIntent.getStringExtra("EXTRA_FEEDBACKID"));
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, editorIntent).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(editor), app.getString(R.string.input_feedback_reply)));
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("Patched it, thanks");
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(activity).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> store.records(demo.tenantKey, "visit").size() > 1);

        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.myself_de_feedback));
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Patched it, thanks"));
        assertEquals(1, LaidOut.rows(LaidOut.screen(activity), "Patched it, thanks").size());
        List<BackendStore.Record> visits = store.records(demo.tenantKey, "visit");
        assertEquals(2, visits.size());
        assertEquals(visitId, visits.get(1).data.optString("parentId"));
    }

    /** The drop-down's "Contactremind" lists the user's reminders by day; a tap on a row opens the reminder. */
    @Test
    public void allContactReminders() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record acme = customer("ACME", demo);
        store.addRecord("contactRemind", demo).data.put("customerId", acme.id).put("status", 0)
                .put("contactTime", System.currentTimeMillis() - 3600 * 1000L);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class,
                new Intent(app, AppActivity.class).putExtra("SELECTED_APP", Module.customer)).setup().get();
        await(() -> shown(activity.getWindow().getDecorView()).contains("ACME"));
        pick(activity, R.id.btn_dropdown_customer_contact_reminder, R.string.contactremind);
        Intent remindsIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerTotalContactReminderActivity.class.getName(), remindsIntent.getComponent().getClassName());
        CustomerTotalContactReminderActivity reminds = Robolectric.buildActivity(CustomerTotalContactReminderActivity.class,
                remindsIntent).setup().get();
        // the overdue day's tab
        ((TabLayout) reminds.findViewById(R.id.tabs)).getTabAt(3).select();
        // the pager slides to that day's list over the frames the screen draws
        await(() -> LaidOut.shows(drawn(reminds), "ACME"));
        // the row that shows it on the laid-out screen, tapped
        LaidOut.tap(LaidOut.screen(reminds), "ACME");
        Intent detail = shadowOf(reminds).getNextStartedActivity();
        assertEquals(ContactRemaindDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(acme.id, detail.getStringExtra("EXTRA_CONTACT_CUSTOMER_ID"));
    }

    /**
     * Two customers picked in the list's batch edit and moved there to a colleague picked as manager are
     * his on the server; the one not picked stays the user's.
     */
    @Test
    public void customersMovedToAnotherManagerByBatchEdit() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        ann.departmentId = demo.departmentId;
        BackendStore.Record north = customer("North Co", demo);
        BackendStore.Record south = customer("South Co", demo);
        BackendStore.Record west = customer("West Co", demo);
        AppActivity activity = customerTab("North Co");
        LaidOut.tap(LaidOut.screen(activity), app.getString(R.string.label_batch_edit));
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(batch), "South Co"));
        LaidOut.tap(LaidOut.screen(batch), "North Co");
        LaidOut.tap(LaidOut.screen(batch), "South Co");
        View more = more(batch);
        LaidOut.tap(LaidOut.screen(more), app.getString(R.string.nav_customer_move));
        Intent moveIntent = shadowOf(batch).getNextStartedActivityForResult().intent;
        BatchMoveActivity move = Robolectric.buildActivity(BatchMoveActivity.class, moveIntent).setup().get();
        LaidOut.tap(LaidOut.screen(move), app.getString(R.string.filter_manager));
        // the colleague touched in the picker and its Ok touched
        Intent pickerIntent = shadowOf(move).getNextStartedActivityForResult().intent;
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, pickerIntent).setup().get();
        pick(picker, "Ann");
        LaidOut.menu(picker, app.getString(R.string.ok));
        await(picker::isFinishing);
        shadowOf(move).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        LaidOut.menu(move, app.getString(R.string.ok));
        shadowOf(batch).receiveResult(moveIntent, shadowOf(move).getResultCode(), shadowOf(move).getResultIntent());
        await(() -> ann.id.equals(north.managerId) && ann.id.equals(south.managerId));
        assertEquals(demo.id, west.managerId);
    }

    /** Two of three customers ticked in the list's batch edit and reminded there: the reminders are theirs only. */
    @Test
    public void customersRemindedByBatchEdit() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record north = customer("North Co", demo);
        BackendStore.Record south = customer("South Co", demo);
        customer("West Co", demo);
        AppActivity activity = customerTab("North Co");
        LaidOut.tap(LaidOut.screen(activity), app.getString(R.string.label_batch_edit));
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(batch), "West Co"));
        LaidOut.tap(LaidOut.screen(batch), "North Co");
        LaidOut.tap(LaidOut.screen(batch), "South Co");
        View more = more(batch);
        LaidOut.tap(LaidOut.screen(more), app.getString(R.string.nav_remind));
        Intent remindIntent = shadowOf(batch).getNextStartedActivityForResult().intent;
        ContactRemindActivity remind = Robolectric.buildActivity(ContactRemindActivity.class, remindIntent).setup().get();
        // the form: the time, the text, Ok
        ViewGroup form = (ViewGroup) LaidOut.row(LaidOut.screen(remind), app.getString(R.string.ok)).getParent();
        ((EditText) form.getChildAt(1)).setText("Call about the order");
        LaidOut.tap(LaidOut.screen(remind), app.getString(R.string.ok));
        await(remind::isFinishing);
        shadowOf(batch).receiveResult(remindIntent, shadowOf(remind).getResultCode(), shadowOf(remind).getResultIntent());
        await(batch::isFinishing);
        List<String> reminded = new java.util.ArrayList<>();
        for (BackendStore.Record kept : store.records(demo.tenantKey, "contactRemind")) {
            reminded.add(kept.data.getString("customerId"));
        }
        assertEquals(List.of(north.id, south.id), reminded);
    }

    /**
     * On a 1080x1920 xxhdpi phone, a customer ticked in the list's batch edit and released there (its "More",
     * the row of actions slid to "Batch release", the pool picked, the release confirmed) lies in the public
     * pool on the server; the one not ticked stays the user's.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void customerReleasedByBatchEdit() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record north = customer("North Co", demo);
        BackendStore.Record south = customer("South Co", demo);
        AppActivity activity = customerTab("North Co");
        LaidOut.tap(LaidOut.screen(activity), app.getString(R.string.label_batch_edit));
        EditWorkflowBatchActivity batch = Robolectric.buildActivity(EditWorkflowBatchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(batch), "South Co"));
        LaidOut.tap(LaidOut.screen(batch), "North Co");
        View more = more(batch);
        // the row of actions slid along, its fling run over the frames the popup draws
        LaidOut.swipe(LaidOut.screen(more), more.findViewById(R.id.hs_operator));
        for (int frame = 0; frame < 10; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawn(more);
        }
        LaidOut.tap(LaidOut.screen(more), app.getString(R.string.batch_release));
        tapInDialog(app.getString(R.string.work_flow_confirm));
        tapInDialog("Public pool");
        Intent confirmIntent = shadowOf(batch).getNextStartedActivityForResult().intent;
        CustomerReleaseConfirmActivity confirm = Robolectric.buildActivity(CustomerReleaseConfirmActivity.class,
                confirmIntent).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(confirm), "North Co"));
        assertFalse(LaidOut.shows(LaidOut.screen(confirm), "South Co"));
        LaidOut.touch(LaidOut.screen(confirm), confirm.findViewById(R.id.tv_save));
        tapInDialog(app.getString(R.string.work_flow_confirm));
        await(() -> north.data.has("openSeaId") && north.managerId == null);
        assertEquals(demo.id, south.managerId);
    }

    /** Waits for the open dialog that shows word, and touches word on it. */
    private static void tapInDialog(String word) throws Exception {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && LaidOut.shows(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), word));
        LaidOut.tap(LaidOut.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()), word);
    }

    /**
     * A customer the user deleted lists under the drop-down's "Recycle bin"; its row swiped open, its
     * Restore touched, it is a customer again on the server and in the user's list.
     */
    @Test
    public void deletedCustomerRestoredFromTheRecycleBin() throws Exception {
        BackendStore.User demo = loginDemo();
        customer("ACME", demo);
        BackendStore.Record gone = customer("Gone Co", demo);
        gone.data.put("deleted", true).put("deletorId", demo.id).put("deleteTime", System.currentTimeMillis());
        AppActivity activity = customerTab("ACME");
        assertFalse(LaidOut.shows(LaidOut.screen(activity), "Gone Co"));
        dropDown(activity, app.getString(R.string.dropdown_customer_recycle));
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Gone Co"));
        View screen = LaidOut.screen(activity);
        LaidOut.swipe(screen, LaidOut.row(screen, "Gone Co"));
        LaidOut.tap(LaidOut.screen(activity), app.getString(R.string.reduction));
        await(() -> !gone.data.optBoolean("deleted"));
        assertTrue(store.records(demo.tenantKey, "customer").contains(gone));
    }
}
