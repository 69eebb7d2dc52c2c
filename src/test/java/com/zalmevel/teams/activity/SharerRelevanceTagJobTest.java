package com.zalmevel.teams.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.Singletons;
import com.zalmevel.teams.custom.CommonFieldView;
import com.zalmevel.teams.customer.CustomerCardActivity;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.logic.CheckVersionManage;
import com.zalmevel.teams.logic.DocumentManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FileManage;
import com.zalmevel.teams.model.CreateModule;
import com.zalmevel.teams.screens.LaidOut;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A document's sharer added from its screen, targets picked in the relevance picker, and a tag's items. */
@RunWith(RobolectricTestRunner.class)
public class SharerRelevanceTagJobTest extends BackendTestCase {

    private BackendStore.User demo;

    @Before
    public void logIn() throws Exception {
        Singletons.reset(DocumentManage.class, CheckVersionManage.class, FileManage.class);
        demo = loginDemo();
    }

    private Intent createDocument(String title) throws Exception {
        CreateDocumentActivity activity = Robolectric.buildActivity(CreateDocumentActivity.class,
                new Intent(app, CreateDocumentActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.tv_new_document_title)).setText(title);
        LaidOut.tap(LaidOut.screen(activity), activity.getString(R.string.label_save_and_open));
        await(activity::isFinishing);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The list behind the detail's "More", "Share", opened as the detail opens it. */
    private SelectedUserListActivity sharers(DocumentDetailActivity detail) throws InterruptedException {
        LaidOut.tap(more(detail),
                app.getString(R.string.share_seletor));
        return Robolectric.buildActivity(SelectedUserListActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().visible().get();
    }

    /**
     * A document made on the create screen, opened from the grid: its Share lists its sharer; Add, a finger on a
     * colleague and Ok add him at the server; the list shows each one's department under the name; a swipe on his
     * row, its Delete and Back take him off again, and the row drawn next in his stays closed. A sharer who opens
     * it as a reader can swipe only her own row, and its Delete and Back take her off.
     */
    @Test
    public void sharerAddedToDocument() throws Exception {
        BackendStore.User bob = store.addUser(store.tenants.get(demo.tenantKey), "bob", "bob123", "Bob Hart");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        bob.departmentId = demo.departmentId;
        ann.departmentId = demo.departmentId;
        // the launcher loads the address book after the login
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(ann.id) != null);
        createDocument("Handbook");
        JSONObject kept = store.records(demo.tenantKey, "document").get(0).data;
        kept.put("sharers", new JSONArray().put(bob.id));

        OthersModuleActivity documents = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "DocumentFragment")).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(documents), "Handbook"));
        LaidOut.tap(LaidOut.screen(documents), "Handbook");
        DocumentDetailActivity detail = Robolectric.buildActivity(DocumentDetailActivity.class,
                shadowOf(documents).getNextStartedActivity()).setup().visible().get();
        CommonFieldView field = detail.findViewById(R.id.fv_document_shares);
        await(() -> "1".contentEquals(field.getContent()));

        SelectedUserListActivity list = sharers(detail);
        assertTrue(LaidOut.shows(LaidOut.screen(list), "Bob Hart"));
        LaidOut.menu(list, app.getString(R.string.add));
        Intent toPicker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(java.util.List.of(bob.id), toPicker.getStringArrayListExtra("USER_IDS"));
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, toPicker).setup().get();
        pick(picker, "Ann Lee");
        LaidOut.menu(picker, app.getString(R.string.ok));
        await(picker::isFinishing);
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertTrue(list.isFinishing());
        shadowOf(detail).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> kept.optJSONArray("sharers").length() == 2);
        assertEquals(ann.id, kept.getJSONArray("sharers").getString(1));

        SelectedUserListActivity again = sharers(detail);
        await(() -> LaidOut.shows(LaidOut.screen(again), "Development"));
        TextView bobName = LaidOut.row(LaidOut.screen(again), "Bob Hart");
        assertEquals("Development", ((TextView) ((View) bobName.getParent()).findViewById(R.id.tv_content)).getText().toString());
        // the first row, Ann's, swiped and deleted: Bob's row, drawn next in it, stays closed
        View annRow = (View) LaidOut.row(LaidOut.screen(again), "Ann Lee").getParent().getParent();
        LaidOut.swipe(LaidOut.screen(again), annRow);
        LaidOut.touch(LaidOut.screen(again), annRow.findViewById(R.id.tv_delete));
        // the frames of the next second drawn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LaidOut.screen(again).draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertTrue("Bob's row is drawn shifted off", LaidOut.shows(LaidOut.screen(again), "Bob Hart"));
        View bobRow = (View) LaidOut.row(LaidOut.screen(again), "Bob Hart").getParent().getParent();
        assertEquals(0, bobRow.findViewById(R.id.content_layout).getLeft());
        // no Delete shows there: a finger where it stood falls on Bob's row, which stays
        LaidOut.touch(LaidOut.screen(again), bobRow.findViewById(R.id.tv_delete));
        assertTrue(LaidOut.shows(LaidOut.screen(again), "Bob Hart"));
        again.onBackPressed();
        shadowOf(detail).receiveResult(again.getIntent(), shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        await(() -> kept.optJSONArray("sharers").length() == 1);
        assertEquals(bob.id, kept.getJSONArray("sharers").getString(0));

        // Ann, a sharer again, opens Demo's documents herself: only her own row swipes, and its Delete and Back take her off
        kept.put("sharers", new JSONArray().put(bob.id).put(ann.id));
        login("ann", "ann123");
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(bob.id) != null);
        OthersModuleActivity demos = Robolectric.buildActivity(OthersModuleActivity.class,
                new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                        .putExtra("EXTRA_FRAGMENT_NAME", "DocumentFragment")).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(demos), "Handbook"));
        LaidOut.tap(LaidOut.screen(demos), "Handbook");
        DocumentDetailActivity read = Robolectric.buildActivity(DocumentDetailActivity.class,
                shadowOf(demos).getNextStartedActivity()).setup().visible().get();
        CommonFieldView shares = read.findViewById(R.id.fv_document_shares);
        await(() -> "2".contentEquals(shares.getContent()));
        SelectedUserListActivity mine = sharers(read);
        await(() -> LaidOut.shows(LaidOut.screen(mine), "Bob Hart") && LaidOut.shows(LaidOut.screen(mine), "Ann Lee"));
        View bobs = (View) LaidOut.row(LaidOut.screen(mine), "Bob Hart").getParent().getParent();
        LaidOut.swipe(LaidOut.screen(mine), bobs);
        assertEquals(0, bobs.findViewById(R.id.content_layout).getLeft());
        View hers = (View) LaidOut.row(LaidOut.screen(mine), "Ann Lee").getParent().getParent();
        LaidOut.swipe(LaidOut.screen(mine), hers);
        assertTrue("her row is open", hers.findViewById(R.id.content_layout).getLeft() < 0);
        LaidOut.touch(LaidOut.screen(mine), hers.findViewById(R.id.tv_delete));
        // the frames of the next second drawn: her row closes, and her name is gone from the list
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LaidOut.screen(mine).draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        assertEquals(0, hers.findViewById(R.id.content_layout).getLeft());
        assertTrue(LaidOut.shows(LaidOut.screen(mine), "Bob Hart"));
        assertFalse(LaidOut.shows(LaidOut.screen(mine), "Ann Lee"));
        LaidOut.screen(mine).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        LaidOut.screen(mine).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(mine.isFinishing());
        shadowOf(read).receiveResult(mine.getIntent(), shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        await(() -> kept.optJSONArray("sharers").length() == 1);
        assertEquals(bob.id, kept.getJSONArray("sharers").getString(0));
    }

    /**
     * Taps the row of that text in the relevance picker opened by the intent, once it shows, and OK; the
     * picker offers none of the texts not offered (other modules' buttons, other modules' records).
     */
    private Intent pickRelevance(Intent opened, String text, String... notOffered) throws Exception {
        SelectRelevanceActivity picker = Robolectric.buildActivity(SelectRelevanceActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), text));
        for (String other : notOffered) {
            assertFalse(other + " is offered", LaidOut.shows(LaidOut.screen(picker), other));
        }
        LaidOut.tap(LaidOut.screen(picker), text);
        LaidOut.menu(picker, picker.getString(R.string.ok));
        return shadowOf(picker).getResultIntent();
    }

    /** A customer picked for the company field of a contact made from Quick create lands in the field. */
    @Test
    public void customerPickedForContactCompany() throws Exception {
        store.addRecord("customer", demo).data.put("name", "Sunrise Trading");
        CreateContactActivity contact = Robolectric.buildActivity(CreateContactActivity.class,
                new Intent(app, CreateContactActivity.class).putExtra("CHOOSE_COMANY", true)
                        .putExtra("FROM_NEW_BUILT", true)).setup().get();
        CommonFieldView company = contact.findViewById(R.id.fv_company);
        LaidOut.tap(LaidOut.screen(contact), contact.getString(R.string.str_contact_detail_company));
        Intent opened = shadowOf(contact).getNextStartedActivity();
        Intent result = pickRelevance(opened, "Sunrise Trading", app.getString(R.string.app_task_title));
        shadowOf(contact).receiveResult(opened, Activity.RESULT_OK, result);
        assertEquals("Sunrise Trading", company.getContent().toString());
    }

    /** A keyword searched in the relevance picker leaves only the records whose name holds it. */
    @Test
    public void relevancePickerSearchKeepsTheMatchingRecords() throws Exception {
        store.addRecord("customer", demo).data.put("name", "Sunrise Trading");
        store.addRecord("customer", demo).data.put("name", "Harbour Supplies");
        CreateContactActivity contact = Robolectric.buildActivity(CreateContactActivity.class,
                new Intent(app, CreateContactActivity.class).putExtra("CHOOSE_COMANY", true)
                        .putExtra("FROM_NEW_BUILT", true)).setup().get();
        LaidOut.tap(LaidOut.screen(contact), contact.getString(R.string.str_contact_detail_company));
        SelectRelevanceActivity picker = Robolectric.buildActivity(SelectRelevanceActivity.class,
                shadowOf(contact).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Harbour Supplies"));
        EditText keywords = picker.findViewById(R.id.et_searchbox);
        keywords.setText("Sunrise");
        keywords.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> LaidOut.shows(LaidOut.screen(picker), "Sunrise Trading")
                && !LaidOut.shows(LaidOut.screen(picker), "Harbour Supplies"));
    }

    /** The intent that the main screen opened the last editor with. */
    private Intent editorOpened;

    /** The main screen's Quick create window, with the item's editor opened from it (request code of the item). */
    private TransparentEditActivity quickCreate(MainActivity main, CreateModule item) throws Exception {
        await(() -> LaidOut.shows(LaidOut.screen(main), app.getString(R.string.quick_create)));
        LaidOut.tap(LaidOut.screen(main), app.getString(R.string.quick_create));
        View window = shadowOf(app).getLatestPopupWindow().getContentView().getRootView();
        await(() -> LaidOut.shows(LaidOut.screen(window), app.getString(item.getTitle())));
        LaidOut.tap(LaidOut.screen(window), app.getString(item.getTitle()));
        editorOpened = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TransparentEditActivity.class, editorOpened).setup().get();
    }

    /** The editor's target row, tapped, opens the picker; the picked target lands in the row. */
    private TextView chosen(TransparentEditActivity editor, String row, String text, String... notOffered) throws Exception {
        LaidOut.tap(LaidOut.screen(editor), row);
        Intent opened = shadowOf(editor).getNextStartedActivity();
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, pickRelevance(opened, text, notOffered));
        return editor.findViewById(R.id.tv_chose_customer);
    }

    /**
     * Quick create's visit record: its customer, picked among the customers only, gets the visit sent from the
     * main screen, which the customer's card then shows; a feedback's target is picked among the matters.
     */
    @Test
    public void targetsPickedForVisitRecordAndFeedback() throws Exception {
        BackendStore.Record sunrise = store.addRecord("customer", demo);
        sunrise.data.put("name", "Sunrise Trading");
        BackendStore.Record task = store.addRecord("task", demo);
        task.managerId = demo.id;
        task.data.put("name", "Print the handbook");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();

        TransparentEditActivity visit = quickCreate(main, CreateModule.customerContact);
        TextView customer = chosen(visit, app.getString(R.string.please_select_customer), "Sunrise Trading",
                app.getString(R.string.app_task_title), "Print the handbook");
        assertEquals("[Customer] Sunrise Trading", customer.getText().toString());
        // the visit's rows: its contact type, and its contact person, whose tap opens the customer's contacts
        assertTrue(LaidOut.shows(LaidOut.screen(visit), app.getString(R.string.contact_type)));
        LaidOut.tap(LaidOut.screen(visit), app.getString(R.string.app_contact_title));
        assertEquals(CustomerContactsListActivity.class.getName(),
                shadowOf(visit).getNextStartedActivity().getComponent().getClassName());
        send(main, visit, "Met at the fair");
        await(() -> !store.records(demo.tenantKey, "visit").isEmpty());
        assertEquals(sunrise.id, store.records(demo.tenantKey, "visit").get(0).data.getString("targetId"));
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", sunrise.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Met at the fair"));

        TransparentEditActivity feedback = quickCreate(main, CreateModule.new_feedback);
        TextView matter = chosen(feedback, app.getString(R.string.select_matter), "Print the handbook");
        assertEquals("[Task] Print the handbook", matter.getText().toString());
        send(main, feedback, "Printed 200 copies");
        await(() -> !store.records(demo.tenantKey, "comment").isEmpty());
        assertEquals(task.id, store.records(demo.tenantKey, "comment").get(0).data.getString("targetId"));
        assertEquals("Printed 200 copies", store.records(demo.tenantKey, "comment").get(0).data.getString("content"));
    }

    /** A feedback from Quick create saved before a matter is chosen stays open and asks for the matter. */
    @Test
    public void feedbackWithoutMatterAsksForOne() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        TransparentEditActivity feedback = quickCreate(main, CreateModule.new_feedback);
        ((EditText) feedback.findViewById(R.id.et_sendmessage)).setText("Printed 200 copies");
        LaidOut.menu(feedback, app.getString(R.string.save));
        assertEquals("Choose an item", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
        assertTrue(store.records(demo.tenantKey, "comment").isEmpty());
    }

    /** The editor's text sent with its OK, its result handed back to the main screen that opened it. */
    private void send(MainActivity main, TransparentEditActivity editor, String text) throws Exception {
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText(text);
        LaidOut.menu(editor, editor.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(main).receiveResult(editorOpened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** A tag's items screen lists the records the tag is linked to, not the others. */
    @Test
    public void tagItemsListed() throws Exception {
        BackendStore.Record tagged = store.addRecord("task", demo);
        tagged.managerId = demo.id;
        tagged.data.put("name", "Print the handbook");
        BackendStore.Record other = store.addRecord("task", demo);
        other.managerId = demo.id;
        other.data.put("name", "Order paper");
        BackendStore.Record tag = store.addRecord("tag", demo);
        tag.data.put("name", "Print").put("privacy", false).put("targets", new JSONObject().put(tagged.id, "task"));
        Intent intent = new Intent(app, TagItemsActivity.class).putExtra("SELECTED_IDS", tag.id)
                .putExtra("TAG_NAMES", "Print");
        TagItemsActivity activity = Robolectric.buildActivity(TagItemsActivity.class, intent).setup().get();
        await(() -> shows(laidOut(activity), "Print the handbook"));
        assertTrue(shows(laidOut(activity), "Tag: Print"));
        assertEquals(false, shows(laidOut(activity), "Order paper"));
    }

    private static View laidOut(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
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
