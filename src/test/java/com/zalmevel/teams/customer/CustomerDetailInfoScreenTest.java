package com.zalmevel.teams.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.SelectCustomerPropertyActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.activity.SelectedUserListActivity;
import com.zalmevel.teams.activity.TransparentEditActivity;
import com.zalmevel.teams.logic.AttachmentManage;
import com.zalmevel.teams.logic.CustomerJobsTest;
import com.zalmevel.teams.logic.CustomerManage;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.FormManage;
import com.zalmevel.teams.logic.MainlineManage;
import com.zalmevel.teams.logic.RelevanceManage;
import com.zalmevel.teams.logic.TagManage;
import com.zalmevel.teams.logic.WatchingManage;
import com.zalmevel.teams.screens.LaidOut;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A customer's detail info screen, opened from the customer card as the program opens it. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDetailInfoScreenTest extends BackendTestCase {

    @Before
    public void freshManagers() throws Exception {
        CustomerJobsTest.resetManagers(CustomerManage.class, EmployeeManage.class, WatchingManage.class,
                TagManage.class, RelevanceManage.class, AttachmentManage.class, FormManage.class, MainlineManage.class);
    }

    /** The detail screen places the customer's fields by the tenant's UI setting and fills them from the server. */
    @Test
    public void detailInfoShowsCustomerFields() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record record = store.addRecord("customer", demo);
        record.data.put("name", "Detail Co").put("telphone", "010-5550188").put("address", "1 Harbour Road");
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", record.id)).setup().get();
        await(() -> shows(laidOut(card), "Detail Co"));

        // a finger at the middle of the header opens the details, as its name does
        com.zalmevel.teams.screens.LaidOut.touch(laidOut(card), card.findViewById(R.id.rl_detail));
        assertEquals(CustomerDetailInfoActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        com.zalmevel.teams.screens.LaidOut.tap(laidOut(card), "Detail Co");
        Intent next = shadowOf(card).getNextStartedActivity();
        assertEquals(CustomerDetailInfoActivity.class.getName(), next.getComponent().getClassName());
        CustomerDetailInfoActivity detail = Robolectric.buildActivity(CustomerDetailInfoActivity.class, next).setup().get();
        await(() -> shows(laidOut(detail), "1 Harbour Road"));
        assertTrue(shows(laidOut(detail), "010-5550188"));

        // before any touch the fold row reads "Show more" beside its arrow; the empty Participants lies folded
        View root = LaidOut.screen(detail);
        assertTrue(LaidOut.shows(root, app.getString(R.string.task_more_info_open)));
        ImageView arrow = detail.findViewById(R.id.iv_otherinfo);
        assertTrue(LaidOut.visible(root, arrow) && arrow.getDrawable() != null);
        assertFalse(LaidOut.shows(root, app.getString(R.string.join_user)));
        // a finger on that word unfolds the folded fields, and the row then reads "Show less"
        LaidOut.tap(root, app.getString(R.string.task_more_info_open));
        await(() -> LaidOut.shows(LaidOut.screen(detail), app.getString(R.string.join_user)));
        assertTrue(LaidOut.shows(LaidOut.screen(detail), app.getString(R.string.task_more_info_close)));
    }

    /**
     * On the card, a status picked in the status picker and a colleague picked as manager (the old one
     * kept on as a sharer) are kept on the server; the status unticked there again is taken off.
     */
    @Test
    public void managerAndStatusChangedOnTheCardAreKept() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        com.zalmevel.teams.model.EmployeeInfo colleague = new com.zalmevel.teams.model.EmployeeInfo();
        colleague.setId(ann.id);
        colleague.setUsername(ann.name);
        colleague.setDepartment(new com.zalmevel.teams.model.Department());
        EmployeeManage.getInstance(app).insertUser(colleague);
        BackendStore.Record record = store.addRecord("customer", demo);
        record.data.put("name", "Card Co");
        BackendStore.Record hot = store.addRecord("customerproperty", demo);
        hot.data.put("name", "Hot").put("propertyType", "status");
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", record.id)).setup().get();
        await(() -> shows(laidOut(card), "Card Co"));

        pickStatus(card, "Hot");
        await(() -> record.data.optJSONObject("status") != null);
        assertEquals(hot.id, record.data.getJSONObject("status").getString("id"));
        await(() -> LaidOut.shows(laidOut(card), "Hot"));

        LaidOut.touch(laidOut(card), card.findViewById(R.id.tv_manager));
        Intent picker = shadowOf(card).getNextStartedActivityForResult().intent;
        shadowOf(card).receiveResult(picker, android.app.Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("USER_IDS", new java.util.ArrayList<>(java.util.List.of(ann.id)))
                .putExtra("EXTRA_ADD_SHARE_TYPE", true));
        await(() -> ann.id.equals(record.managerId));
        assertEquals(demo.id, record.data.getJSONArray("shares").getJSONObject(0).getString("sid"));

        pickStatus(card, "Hot");
        await(() -> !record.data.has("status"));
    }

    /**
     * On the detail, the Sharers field's list, Add, a finger on a colleague and Ok: the colleague is kept at the
     * server beside the sharer there, and the detail opened anew shows him.
     */
    @Test
    public void sharerAddedOnTheDetailIsKept() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.User kerenza = store.addUser(store.tenants.get(demo.tenantKey), "kerenza", "k123", "Kerenza");
        BackendStore.User jago = store.addUser(store.tenants.get(demo.tenantKey), "jago", "j123", "Jago");
        kerenza.departmentId = demo.departmentId;
        jago.departmentId = demo.departmentId;
        // the launcher loads the address book after the login
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(jago.id) != null);
        BackendStore.Record record = store.addRecord("customer", demo);
        record.data.put("name", "Tresillian Slate Quarry").put("shares", new JSONArray().put(new JSONObject()
                .put("shareType", "sharer").put("entryType", "user").put("sid", kerenza.id)));
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class,
                new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", record.id)).setup().get();
        await(() -> shows(laidOut(card), "Tresillian Slate Quarry"));
        LaidOut.touch(laidOut(card), card.findViewById(R.id.rl_detail));
        Intent opens = shadowOf(card).getNextStartedActivity();
        CustomerDetailInfoActivity detail = Robolectric.buildActivity(CustomerDetailInfoActivity.class, opens).setup().visible().get();
        await(() -> shows(laidOut(detail), "Kerenza"));

        LaidOut.tap(laidOut(detail), app.getString(R.string.share_people));
        SelectedUserListActivity list = Robolectric.buildActivity(SelectedUserListActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Kerenza"));
        LaidOut.menu(list, app.getString(R.string.add));
        Intent toPicker = shadowOf(list).getNextStartedActivityForResult().intent;
        SelectUserActivity picker = Robolectric.buildActivity(SelectUserActivity.class, toPicker).setup().get();
        pick(picker, "Jago");
        LaidOut.menu(picker, app.getString(R.string.ok));
        await(picker::isFinishing);
        shadowOf(list).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        shadowOf(detail).receiveResult(list.getIntent(), shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        await(() -> record.data.optJSONArray("shares").length() == 2);
        assertEquals(jago.id, record.data.getJSONArray("shares").getJSONObject(1).getString("sid"));

        CustomerDetailInfoActivity again = Robolectric.buildActivity(CustomerDetailInfoActivity.class, opens).setup().visible().get();
        await(() -> shows(laidOut(again), "Jago"));
        assertTrue(shows(laidOut(again), "Kerenza"));
    }

    /**
     * One's own visit record on the card, edited from its row's edit icon within the team's edit window
     * (comment_edit, 30 minutes here): the text changed in the editor and saved is kept, and the card
     * opened anew shows it.
     */
    @Test
    public void ownVisitEditedWithinTheTeamsWindowIsKept() throws Exception {
        BackendStore.User demo = loginDemo();
        store.tenants.get(demo.tenantKey).commentEdit = 30;
        BackendStore.Record customer = store.addRecord("customer", demo);
        customer.data.put("name", "Quay Co");
        BackendStore.Record visit = store.addRecord("visit", demo);
        visit.data.put("targetId", customer.id).put("module", "customer").put("content", "Quay visit, first note");
        Intent opens = new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", customer.id);
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class, opens).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Quay visit, first note"));
        View[] edit = new View[1];
        await(() -> {
            View row = LaidOut.row(LaidOut.screen(card), "Quay visit, first note");
            while (row.findViewById(R.id.iv_edit) == null) {
                row = (View) row.getParent();
            }
            edit[0] = row.findViewById(R.id.iv_edit);
            return edit[0].isShown() && LaidOut.visible(LaidOut.screen(card), edit[0]);
        });
        LaidOut.touch(LaidOut.screen(card), edit[0]);
        Intent editorIntent = shadowOf(card).getNextStartedActivityForResult().intent;
        TransparentEditActivity editor = Robolectric.buildActivity(TransparentEditActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et_sendmessage)).setText("Quay visit, prices agreed");
        LaidOut.menu(editor, app.getString(R.string.save));
        await(editor::isFinishing);
        shadowOf(card).receiveResult(editorIntent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        await(() -> "Quay visit, prices agreed".equals(visit.data.optString("content")));

        CustomerCardActivity again = Robolectric.buildActivity(CustomerCardActivity.class, opens).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(again), "Quay visit, prices agreed"));
    }

    /** The card opened offline shows the customer kept on the phone, and its loading bar stops. */
    @Test
    public void cardOpenedOfflineStopsItsLoadingBar() throws Exception {
        BackendStore.User demo = loginDemo();
        BackendStore.Record record = store.addRecord("customer", demo);
        record.data.put("name", "Offline Co");
        Intent opens = new Intent(app, CustomerCardActivity.class).putExtra("EXTRA_CUSTOMER_ID", record.id);
        CustomerCardActivity online = Robolectric.buildActivity(CustomerCardActivity.class, opens).setup().get();
        await(() -> shows(laidOut(online), "Offline Co"));
        await(() -> CustomerManage.getInstance(app).loadCustomer(record.id) != null);

        shadowOf((android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        server.stop(); // offline: no request is answered
        CustomerCardActivity card = Robolectric.buildActivity(CustomerCardActivity.class, opens).setup().get();
        await(() -> shows(laidOut(card), "Offline Co"));
        com.zalmevel.teams.custom.swiperefresh.SwipeProgressBar bar = card.findViewById(R.id.activity_bar);
        await(() -> !bar.isRunning());
    }

    /** The card's status touched, the row of that text touched in the picker that opens, and confirmed. */
    private void pickStatus(CustomerCardActivity card, String text) throws Exception {
        LaidOut.touch(laidOut(card), card.findViewById(R.id.tv_status));
        Intent opened = shadowOf(card).getNextStartedActivityForResult().intent;
        SelectCustomerPropertyActivity picker = Robolectric.buildActivity(
                SelectCustomerPropertyActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(laidOut(picker), text));
        LaidOut.tap(laidOut(picker), text);
        LaidOut.menu(picker, picker.getString(R.string.confirm));
        shadowOf(card).receiveResult(opened, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static View laidOut(android.app.Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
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
}
