package com.zalmevel.teams.activity;

import com.zalmevel.teams.screens.LaidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.customer.CustomerCardActivity;
import com.zalmevel.teams.customer.CustomerContactsListActivity;
import com.zalmevel.teams.customer.CustomerDetailInfoActivity;
import com.zalmevel.teams.customer.CustomerMatterActivity;
import com.zalmevel.teams.logic.AttachmentManage;
import com.zalmevel.teams.logic.CustomerJobsTest;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.RelevanceManage;
import com.zalmevel.teams.logic.SiteVcardManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.HWCardResult;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The customer jobs that start on a screen: creating a customer, and a contact from a recognised card. */
@RunWith(RobolectricTestRunner.class)
public class CustomerScreensTest extends BackendTestCase {

    @Before
    public void freshManagers() throws Exception {
        CustomerJobsTest.resetManagers(CustomerManage.class, EmployeeManage.class, WatchingManage.class,
                SiteVcardManage.class, TagManage.class, RelevanceManage.class, AttachmentManage.class);
    }

    private CreateCustomerActivity openCreateCustomer(String name) {
        ActivityController<CreateCustomerActivity> controller = Robolectric.buildActivity(CreateCustomerActivity.class,
                new Intent(app, CreateCustomerActivity.class)).setup();
        CreateCustomerActivity activity = controller.get();
        nameField(activity.findViewById(android.R.id.content), activity.getString(R.string.customer_name)).setText(name);
        return activity;
    }

    /** The form's name field, found by its hint. */
    private static EditText nameField(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = nameField(((ViewGroup) view).getChildAt(i), hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The new customer is made on the server, managed by the user, and handed back to the caller. */
    @Test
    public void createCustomerFromScreen() throws Exception {
        BackendStore.User demo = loginDemo();
        CreateCustomerActivity activity = openCreateCustomer("Sunrise Trading");
        LaidOut.menu(activity, activity.getString(R.string.ok));
        await(activity::isFinishing);

        List<BackendStore.Record> customers = store.records(demo.tenantKey, "customer");
        assertEquals(1, customers.size());
        assertEquals("Sunrise Trading", customers.get(0).data.getString("name"));
        assertEquals(demo.id, customers.get(0).managerId);
        Customer returned = (Customer) shadowOf(activity).getResultIntent().getSerializableExtra("OBJECT");
        assertEquals(customers.get(0).id, returned.getId());
    }

    /** A name already taken is refused with the app's own text for the case, and the screen stays open. */
    @Test
    public void createCustomerWithTakenNameIsRefused() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("customer", ann).data.put("name", "Taken Co");

        CreateCustomerActivity activity = openCreateCustomer("Taken Co");
        LaidOut.menu(activity, activity.getString(R.string.ok));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.message_repeat_create_customer_by_other), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(1, store.records(demo.tenantKey, "customer").size());
    }

    /**
     * A card photo recognised into a vCard (the recognition service itself is outside: its reply is
     * handed to the screen's callback) becomes a contact of the customer on the server, and the
     * contact form opens with it.
     */
    @Test
    public void contactFromRecognisedCard() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Card Co");
        Intent intent = new Intent(app, SiteVcardActivity.class).putExtra(SiteVcardActivity.EXTRA_CUSTOMER_ID, customer.id);
        SiteVcardActivity activity = Robolectric.buildActivity(SiteVcardActivity.class, intent).setup().get();

        activity.mBaseSiteVcardManageCallback.onGetVcfFileSuccess("BEGIN:VCARD\nVERSION:2.1\n"
                + "N;CHARSET=utf-8:Wang;Fang\nFN;CHARSET=utf-8:Wang Fang\nTEL;CELL:13700001111\n"
                + "TITLE;CHARSET=utf-8:Manager\nEMAIL;PREF;INTERNET:fang@example.com\nEND:VCARD");
        await(() -> store.records(demo.tenantKey, "contact").size() == 1);

        BackendStore.Record contact = store.records(demo.tenantKey, "contact").get(0);
        assertEquals("WangFang", contact.data.getString("username"));
        assertEquals("13700001111", contact.data.getString("mobile"));
        assertEquals("Manager", contact.data.getString("title"));
        assertEquals("netCard", contact.data.getString("contactType"));
        assertEquals(customer.id, contact.data.getString("customerId"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CreateContactActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("WangFang", ((Contact) next.getSerializableExtra("BUILT_POPWINDOW")).getUsername());
        assertTrue(activity.isFinishing());
    }

    /** A photographed card's title fills the contact form, and the contact saved as it came keeps it. */
    @Test
    public void contactFromPhotographedCardKeepsItsTitle() throws Exception {
        BackendStore.User demo = loginDemo();
        HWCardResult card = new Gson().fromJson("{\"code\":\"0\",\"name\":[\"Lin Mei\"],\"title\":[\"Buyer\"]}",
                HWCardResult.class);
        CreateContactActivity create = Robolectric.buildActivity(CreateContactActivity.class,
                new Intent(app, CreateContactActivity.class).putExtra("OBJECT", card)).setup().get();
        assertTrue(LaidOut.shows(LaidOut.screen(create), "Buyer"));
        LaidOut.menu(create, app.getString(R.string.save));
        await(create::isFinishing);
        await(() -> store.records(demo.tenantKey, "contact").size() == 1);
        BackendStore.Record contact = store.records(demo.tenantKey, "contact").get(0);
        assertEquals("Lin Mei", contact.data.optString("username"));
        assertEquals("Buyer", contact.data.optString("title"));
    }

    /**
     * The customer card screen loads the customer from the server and shows its name, manager and
     * (the server restricting no field) phone; another customer with the same phone is pointed out.
     */
    @Test
    public void customerCardScreen() throws Exception {
        BackendStore.User demo = loginDemo();
        store.addRecord("customer", demo).data.put("name", "Same Phone Co").put("telphone", "010-5550123");
        Customer customer = new Customer();
        customer.setId("1");
        customer.setName("Card Screen Co");
        CustomerManage.getInstance(app).createCustomer(customer);
        await(() -> store.records(demo.tenantKey, "customer").size() == 2);
        String id;
        synchronized (store) {
            BackendStore.Record created = store.records(demo.tenantKey, "customer").get(1);
            created.data.put("telphone", "010-5550123");
            id = created.id;
        }

        CustomerCardActivity activity = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Card Screen Co"));
        assertTrue(LaidOut.shows(LaidOut.screen(activity), "Demo User"));
        await(() -> LaidOut.shows(LaidOut.screen(activity), app.getString(R.string.phone_with_number, "010-5550123")));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.customer_repetion_dialog_positive_text)));
        // a tap on the card's head opens the customer's detail
        LaidOut.tap(LaidOut.screen(activity), "Card Screen Co");
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("CustomerDetailInfoActivity"));
    }

    /**
     * On a customer's detail, Participants (folded while empty: a finger on the fold row) → its list → Add → a
     * colleague → Ok: she is kept as a participant, and the detail opened anew shows her in its main part. The card's
     * Urge (More) offers its participant and its sharer: their rows, touched, tick both.
     */
    @Test
    public void participantAddedOnTheDetailShowsUnfoldedAndIsOfferedToUrge() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User senara = store.addUser(store.tenants.get(demo.tenantKey), "senara", "s123", "Senara");
        BackendStore.User kerenza = store.addUser(store.tenants.get(demo.tenantKey), "kerenza", "k123", "Kerenza");
        senara.departmentId = demo.departmentId;
        kerenza.departmentId = demo.departmentId;
        // the launcher loads the address book after the login
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(senara.id) != null);
        BackendStore.Record record = store.addRecord("customer", demo);
        record.data.put("name", "Delabole Roofing Slates").put("shares", new org.json.JSONArray().put(new org.json.JSONObject()
                .put("shareType", "sharer").put("entryType", "user").put("sid", kerenza.id)));
        Intent toCard = new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", record.id);
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class, toCard).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Delabole Roofing Slates"));
        LaidOut.touch(LaidOut.screen(card), card.findViewById(R.id.rl_detail));
        CustomerDetailInfoActivity detail = Robolectric.buildActivity(CustomerDetailInfoActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "Kerenza"));
        // the empty Participants lies folded: a finger on the fold row unfolds it
        assertFalse(LaidOut.shows(LaidOut.screen(detail), app.getString(R.string.join_user)));
        LaidOut.touch(LaidOut.screen(detail), detail.findViewById(R.id.otherinfo_layout));
        LaidOut.tap(LaidOut.screen(detail), app.getString(R.string.join_user));
        SelectedUserListActivity list = Robolectric.buildActivity(SelectedUserListActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().visible().get();
        LaidOut.menu(list, app.getString(R.string.add));
        Intent toPicker = shadowOf(list).getNextStartedActivityForResult().intent;
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, toPicker).setup().get();
        pick(picker, "Senara");
        LaidOut.menu(picker, app.getString(R.string.ok));
        await(picker::isFinishing);
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(detail).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> record.data.optJSONArray("shares").length() == 2);
        assertEquals("participants", record.data.getJSONArray("shares").getJSONObject(1).getString("shareType"));
        assertEquals(senara.id, record.data.getJSONArray("shares").getJSONObject(1).getString("sid"));

        CustomerCardActivity again = Robolectric.buildActivity(CustomerCardActivity.class, toCard).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(again), "Delabole Roofing Slates"));
        LaidOut.touch(LaidOut.screen(again), again.findViewById(R.id.rl_detail));
        CustomerDetailInfoActivity reopened = Robolectric.buildActivity(CustomerDetailInfoActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(reopened), "Senara"));

        LaidOut.tap(more(again),
                app.getString(R.string.nav_urge));
        SelectUserActivity urge = Robolectric.buildActivity(SelectUserActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(urge), "Kerenza"));
        // a customer's rows read what they pick: its sharers, not a "Creator"
        assertFalse(LaidOut.shows(LaidOut.screen(urge), app.getString(R.string.creator)));
        LaidOut.tap(LaidOut.screen(urge), app.getString(R.string.label_partner));
        LaidOut.tap(LaidOut.screen(urge), app.getString(R.string.share_people));
        // the bar of picked people shows both: her as the participant, him as the sharer
        for (String name : new String[]{"Senara", "Kerenza"}) {
            assertTrue(name + " is not on the picked bar", LaidOut.rows(LaidOut.screen(urge), name).stream()
                    .anyMatch(shown -> shown.getId() == R.id.txt_name));
        }
    }


    /** A visit made on the card with its add icon is found by the card's visit search by a word it holds; another visit is not. */
    @Test
    public void visitSearchFromTheCardFindsAVisit() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Co");
        store.addRecord("visit", demo).data.put("targetId", customer.id).put("module", "customer")
                .put("content", "Phone call about prices").put("userData", "[]");
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Harbour Co"));
        View screen = LaidOut.screen(card);
        List<View> adds = shownIcons(screen, R.id.iv_add_comment, R.string.add);
        assertFalse("no add icon shows", adds.isEmpty());
        LaidOut.touch(screen, adds.get(0));
        Intent editorIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("Visited the harbour office");
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(card).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> store.records(demo.tenantKey, "visit").size() == 2);

        screen = LaidOut.screen(card);
        List<View> icons = shownIcons(screen, R.id.iv_search_comment, R.string.search);
        assertFalse("no search icon shows", icons.isEmpty());
        LaidOut.touch(screen, icons.get(0));
        Intent conditions = shadowOf(app).getNextStartedActivity();
        assertEquals(EditContactSearchConditionActivity.class.getName(), conditions.getComponent().getClassName());

        EditContactSearchConditionActivity edit = Robolectric.buildActivity(EditContactSearchConditionActivity.class,
                conditions).setup().get();
        ((EditText) ((ViewGroup) edit.findViewById(R.id.contact_record_content_layout)).getChildAt(0)).setText("harbour");
        LaidOut.menu(edit, app.getString(R.string.search));
        ContactSearchResultActivity result = Robolectric.buildActivity(ContactSearchResultActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(result), "Visited the harbour office"));
        assertFalse(LaidOut.shows(LaidOut.screen(result), "Phone call about prices"));
    }

    /**
     * A visit on the card answered from its row's reply icon, with an @ typed in the reply box and a colleague
     * picked in the people picker that opens: the reply is sent as an answer to the visit, and its row shows the
     * colleague's name where the @ was typed.
     */
    @Test
    public void replyToAVisitFromTheCardMentioningAColleague() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        // she is in the address book, in a department, as its sync after a login leaves her
        com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
        colleague.setId(ann.id);
        colleague.setUsername(ann.name);
        colleague.setDepartment(new com.zalmevel.teams.model.Department());
        colleague.getDepartment().setId("1");
        EmployeeManage.getInstance(app).insertUser(colleague);
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Kiln Co");
        BackendStore.Record visit = store.addRecord("visit", demo);
        visit.data.put("targetId", customer.id).put("module", "customer").put("content", "Kiln needs relining");
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Kiln needs relining"));
        View screen = LaidOut.screen(card);
        List<View> replies = shownIcons(screen, R.id.iv_comment, R.string.et_reply);
        assertFalse("no reply icon shows", replies.isEmpty());
        LaidOut.touch(screen, replies.get(0));
        Intent editorIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, editorIntent).setup().get();
        EditText box = editor.findViewById(R.id.et_sendmessage);
        box.append("Kiln relining quote is ready, ");
        box.append("@");
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(SelectUserActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(editor).receiveResult(picker, android.app.Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("USER_IDS", new java.util.ArrayList<>(List.of(ann.id)))
                        .putStringArrayListExtra("EXTRA_DEPARTMENT_IDS", new java.util.ArrayList<>())
                        .putStringArrayListExtra("EXTRA_CHATGROUP_IDS", new java.util.ArrayList<>()));
        box.append(" please check");
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(card).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> store.records(demo.tenantKey, "visit").size() == 2);
        assertEquals(visit.id, store.records(demo.tenantKey, "visit").get(1).data.optString("parentId"));
        await(() -> LaidOut.shows(LaidOut.screen(card), "Kiln relining quote is ready, @Ann  please check"));
        assertEquals(2, store.records(demo.tenantKey, "visit").size());
    }

    /**
     * The card's "Contacts" on a 1080x1920 xxhdpi phone: the list fills the screen below the title, so
     * the customer's contact shows whole and opens on a touch; the ways to add a contact stay folded into
     * the "+" button until it is touched, and the business-card one then opens the card capture; a contact
     * entered by hand then shows once, and opens on its detail. With no team setting, a contact's detail shows
     * its title, mobile and telephone on its first screen.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void customerContactsFromTheCard() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Co");
        store.addRecord("contact", demo).data.put("username", "Carol Lee").put("customerId", customer.id)
                .put("title", "Buyer").put("mobile", "13700001234").put("telephone", "010-5550188");
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), app.getString(R.string.str_contacts)));
        assertTrue(LaidOut.shows(LaidOut.screen(card), app.getString(R.string.str_saleChance)));
        LaidOut.tap(LaidOut.screen(card), app.getString(R.string.str_contacts));
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(CustomerContactsListActivity.class.getName(), opened.getComponent().getClassName());

        CustomerContactsListActivity contacts = Robolectric.buildActivity(CustomerContactsListActivity.class, opened)
                .setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(contacts), "Carol Lee"));
        View screen = LaidOut.screen(contacts);
        TextView name = LaidOut.row(screen, "Carol Lee");
        android.graphics.Rect shown = new android.graphics.Rect();
        assertTrue(name.getGlobalVisibleRect(shown) && shown.height() == name.getHeight());
        View netCard = contacts.findViewById(R.id.fab_net_spot);
        assertFalse(netCard.isShown());
        LaidOut.tap(screen, "Carol Lee");
        Intent carol = shadowOf(contacts).getNextStartedActivity();
        assertEquals(ContactsDetailActivity.class.getName(), carol.getComponent().getClassName());
        ContactsDetailActivity carolDetail = Robolectric.buildActivity(ContactsDetailActivity.class, carol).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(carolDetail), "13700001234"));
        assertTrue(LaidOut.shows(LaidOut.screen(carolDetail), "010-5550188"));
        assertTrue(LaidOut.shows(LaidOut.screen(carolDetail), "Buyer"));

        ViewGroup menu = contacts.findViewById(R.id.fabs_menu);
        LaidOut.touch(LaidOut.screen(contacts), menu.getChildAt(menu.getChildCount() - 1));
        assertTrue(netCard.isShown());
        LaidOut.touch(LaidOut.screen(contacts), netCard);
        assertEquals(VCardCaptureActivity.class.getName(),
                shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        // a contact entered by hand shows once, and its row opens its detail
        LaidOut.touch(LaidOut.screen(contacts), menu.getChildAt(menu.getChildCount() - 1));
        LaidOut.touch(LaidOut.screen(contacts), contacts.findViewById(R.id.fab_manual_add));
        CreateContactActivity create = Robolectric.buildActivity(CreateContactActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        typed(create, app.getString(R.string.str_contact_detail_name), "Dan Roe");
        typed(create, app.getString(R.string.str_contact_detail_mobilephone), "13700002222");
        LaidOut.menu(create, app.getString(R.string.save));
        await(create::isFinishing);
        await(() -> LaidOut.shows(LaidOut.screen(contacts), "Dan Roe"));
        assertEquals(1, LaidOut.rows(LaidOut.screen(contacts), "Dan Roe").size());
        // the team shows a contact's mobile number among its first fields
        store.addRecord("crmuisetting", demo).data.put("module", "contact").put("field", "mobile").put("display", "show");
        LaidOut.tap(LaidOut.screen(contacts), "Dan Roe");
        ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        // the server's copy of the contact: its name on the bar, its customer in the form
        await(() -> LaidOut.shows(LaidOut.screen(detail), "Dan Roe") && LaidOut.shows(LaidOut.screen(detail), "Harbour Co"));
        // the fields stand in the order the team's setting gives, the mobile number on the first screen
        await(() -> LaidOut.shows(LaidOut.screen(detail), "13700002222"));
    }

    /**
     * A contact's card: "add information" touched adds a row of an office phone, whose value, touched and
     * typed, is kept on the contact on the server and shows on the card.
     */
    @Test
    public void contactExtendedPropertyAdded() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Co");
        BackendStore.Record carol = store.addRecord("contact", demo);
        carol.data.put("username", "Carol Lee").put("customerId", customer.id);
        ContactsDetailActivity detail = Robolectric.buildActivity(ContactsDetailActivity.class,
                ContactsDetailActivity.launchIntent(app, carol.id, null, false, customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(detail), "Harbour Co"));
        View add = detail.findViewById(R.id.iv_add_information);
        LaidOut.touch(slidTo(detail, add), add);
        RecyclerView rows = detail.findViewById(R.id.recyclerview_information);
        await(() -> rows.getChildCount() == 1);
        View screen = slidTo(detail, rows.getChildAt(0));
        View row = (View) LaidOut.row(screen, app.getString(R.string.office_phone)).getParent();
        LaidOut.touch(screen, row.findViewById(R.id.tv_some_information));
        Intent opened = shadowOf(detail).getNextStartedActivityForResult().intent;
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("010-5550100");
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(detail).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> carol.data.optJSONArray("contactExtendProperties") != null
                && carol.data.optJSONArray("contactExtendProperties").length() == 1);
        org.json.JSONObject kept = carol.data.getJSONArray("contactExtendProperties").getJSONObject(0);
        assertEquals("contactNumber_officeTelephone", kept.getString("key"));
        assertEquals("010-5550100", kept.getString("value"));
        assertTrue(LaidOut.shows(LaidOut.screen(detail), "010-5550100"));
    }

    /** A contact's card turned (recreated): Feedback on its bottom bar still opens the comment editor. */
    @Test
    public void contactFeedbackAfterTurningOpensTheEditor() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record carol = store.addRecord("contact", demo);
        carol.data.put("username", "Carol Lee");
        ActivityController<ContactsDetailActivity> card = Robolectric.buildActivity(ContactsDetailActivity.class,
                ContactsDetailActivity.launchIntent(app, carol.id, null, false, null)).setup();
        ContactsDetailActivity turned = card.recreate().get();
        await(() -> LaidOut.shows(LaidOut.screen(turned), app.getString(R.string.nav_feedback)));
        shadowOf(turned).clearNextStartedActivities();
        LaidOut.tap(LaidOut.screen(turned), app.getString(R.string.nav_feedback));
        Intent opened = shadowOf(turned).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(TransparentEditActivity.class.getName(), opened.getComponent().getClassName());
    }

    /** The contact card's list drawn up by a finger until view shows on the laid-out screen. */
    private static View slidTo(ContactsDetailActivity detail, View view) {
        for (int i = 0; i < 8 && !LaidOut.visible(LaidOut.screen(detail), view); i++) {
            LaidOut.dragUp(LaidOut.screen(detail));
        }
        return LaidOut.screen(detail);
    }

    /** Taps the form's field of that label, types text into the editor it opens and saves it back to the form. */
    private void typed(android.app.Activity form, String label, String text) throws Exception {
        LaidOut.tap(LaidOut.screen(form), label);
        Intent opened = shadowOf(form).getNextStartedActivityForResult().intent;
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, opened).setup().get();
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText(text);
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(form).receiveResult(opened, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** The visit header's icons of the id and word that show on the laid-out card. */
    private static List<View> shownIcons(View screen, int id, int word) {
        List<View> shown = new java.util.ArrayList<>();
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        screen.findViewsWithText(found, screen.getContext().getString(word), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View icon : found) {
            if (icon.getId() == id && icon.isShown() && LaidOut.visible(screen, icon)) {
                shown.add(icon);
            }
        }
        return shown;
    }

    /** Finishing a reminder (ContactRemindActivity, as the customer's reminder list opens it) shows the contact record's draft kept on it. */
    @Test
    public void finishingAReminderShowsItsDraft() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record remind = store.addRecord("contactRemind", demo);
        remind.data.put("contactTime", System.currentTimeMillis()).put("status", 0).put("temporaryInfo",
                new org.json.JSONObject().put("remindId", remind.id).put("realDescription", "Wants a quote by Friday"));
        ContactRemindActivity activity = Robolectric.buildActivity(ContactRemindActivity.class,
                new Intent(app, ContactRemindActivity.class).putExtra("TITLE", "ACME")
                        .putExtra("CONTACTREMINDTYPEDO", ContactRemindActivity.ContactRemindTypeDo.ondone.name())
                        .putExtra("TASK_ID", remind.id)).setup().get();
        await(() -> laidOutTexts(activity).contains("Wants a quote by Friday"));
    }

    private static String laidOutTexts(android.app.Activity activity) {
        StringBuilder texts = new StringBuilder();
        collectTexts(laidOut(activity), texts);
        return texts.toString();
    }

    private static void collectTexts(View view, StringBuilder into) {
        if (view instanceof TextView && view.getHeight() > 0) {
            into.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** The window's views, measured and laid out as on a phone screen (lists make their rows on layout). */
    private static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /**
     * The card's "Contract" and "Sales opportunity" open their tables: the column titles stand in one row
     * above the rows, the name's title beside the scrolling titles, each title as wide as its word, so the
     * contract's five and the opportunity's six show side by side. The contracts' "Payment" tab, above the
     * table, lists the payable contracts added after the card's first load, each name beside its own values.
     */
    @Test
    public void customerTablesFromTheCard() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Harbour Co");
        store.addRecord("contract", demo).data.put("name", "Crane lease").put("customerId", customer.id)
                .put("contractType", "receive").put("totalMoney", 1200).put("maxPermission", 1);
        store.addRecord("saleChance", demo).data.put("name", "Quay lighting").put("customerId", customer.id)
                .put("saleMoney", "800").put("saleStage", "Offer").put("saleType", "New").put("saleSource", "Fair");
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), app.getString(R.string.str_contract)));
        store.addRecord("contract", demo).data.put("name", "Dock rent").put("customerId", customer.id)
                .put("contractType", "pay").put("totalMoney", 300).put("payMoney", 100).put("maxPermission", 1);
        store.addRecord("contract", demo).data.put("name", "Tug hire").put("customerId", customer.id)
                .put("contractType", "pay").put("totalMoney", 450).put("maxPermission", 1);

        LaidOut.tap(LaidOut.screen(card), app.getString(R.string.str_contract));
        CustomerMatterActivity contracts = Robolectric.buildActivity(CustomerMatterActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(contracts), "Crane lease"));
        titlesAboveTheRow(LaidOut.screen(contracts), "Crane lease", R.string.customer_contract_name_title,
                R.string.manager, R.string.totle_money, R.string.back_money, R.string.no_back_money);
        LaidOut.tap(LaidOut.screen(contracts), app.getString(R.string.pay_money));
        await(() -> LaidOut.shows(drawn(contracts), "Tug hire"));
        besideItsValues(LaidOut.screen(contracts), "Dock rent", "300.0", "Tug hire", "450.0",
                app.getString(R.string.customer_contract_money_totle), "750.0");

        LaidOut.tap(LaidOut.screen(card), app.getString(R.string.str_saleChance));
        CustomerMatterActivity chances = Robolectric.buildActivity(CustomerMatterActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(chances), "Quay lighting"));
        String[] columns = app.getResources().getStringArray(R.array.customer_sale_chances);
        assertEquals(5, columns.length);
        List<String> titles = new java.util.ArrayList<>(List.of(app.getString(R.string.customer_sale_chance_name_title)));
        titles.addAll(List.of(columns));
        titlesAboveTheRow(LaidOut.screen(chances), "Quay lighting", titles.toArray(new String[0]));
    }

    private void titlesAboveTheRow(View screen, String row, int... titles) {
        String[] words = new String[titles.length];
        for (int i = 0; i < titles.length; i++) {
            words[i] = app.getString(titles[i]);
        }
        titlesAboveTheRow(screen, row, words);
    }

    /** Each title shows, in one row above the row's text, each right of the one before. */
    private static void titlesAboveTheRow(View screen, String row, String... titles) {
        int[] rowAt = new int[2];
        LaidOut.row(screen, row).getLocationInWindow(rowAt);
        int[] before = null;
        for (String title : titles) {
            TextView shown = LaidOut.row(screen, title);
            assertNotNull(title + " is not shown", shown);
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(title + " is not above " + row, at[1] + shown.getHeight() <= rowAt[1]);
            if (before != null) {
                assertEquals(title + " is not in the titles' row", before[1], at[1]);
                assertTrue(title + " is not beside the title before it", at[0] > before[0]);
            }
            before = at;
        }
    }

    /** The laid-out screen, drawn as its next frame is (a pager slides over the frames drawn). */
    private static View drawn(android.app.Activity activity) {
        View root = LaidOut.screen(activity);
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        return root;
    }

    /** Each name shows beside its own value: both shown, at the same height on the screen. */
    private static void besideItsValues(View screen, String... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            TextView name = LaidOut.row(screen, namesAndValues[i]);
            TextView value = LaidOut.row(screen, namesAndValues[i + 1]);
            assertNotNull(namesAndValues[i] + " is not shown", name);
            assertNotNull(namesAndValues[i + 1] + " is not shown", value);
            int[] nameAt = new int[2];
            int[] valueAt = new int[2];
            name.getLocationInWindow(nameAt);
            value.getLocationInWindow(valueAt);
            assertEquals(namesAndValues[i] + " is not beside " + namesAndValues[i + 1], nameAt[1], valueAt[1]);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    /** The customer tab opens with the server's first list menu ("mine") and shows the user's customers. */
    @Test
    public void customerListScreen() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        store.addRecord("customer", demo).data.put("name", "Mine Co");
        store.addRecord("customer", ann).data.put("name", "Other Co");
        Intent intent = new Intent(app, OthersModuleActivity.class).putExtra("USER_IDS", demo.id)
                .putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment");
        OthersModuleActivity activity = Robolectric.buildActivity(OthersModuleActivity.class, intent).setup().get();
        await(() -> shows(laidOut(activity), "Mine Co"));
        assertFalse(shows(laidOut(activity), "Other Co"));
    }
}
