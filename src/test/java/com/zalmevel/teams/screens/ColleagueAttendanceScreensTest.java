package com.zalmevel.teams.screens;

import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.awaitShown;
import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.find;
import static com.zalmevel.teams.screens.ScheduleDocumentScreensTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.AppealActivity;
import com.zalmevel.teams.activity.AttendanceActivity;
import com.zalmevel.teams.activity.CardInfoActivity;
import com.zalmevel.teams.activity.CardInfoEditActivity;
import com.zalmevel.teams.activity.FolderSettingActivity;
import com.zalmevel.teams.activity.HandlerAbnormalAttendanceActivity;
import com.zalmevel.teams.activity.HandlerAttendDetailActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.ContactActivity;
import com.zalmevel.teams.activity.SelectUserActivity;
import com.zalmevel.teams.search.MaterialSearchActivity;
import com.zalmevel.teams.activity.WIFIAttendRuleListActivity;
import com.zalmevel.teams.adapter.HandlerAbnormalAdapter;
import com.zalmevel.teams.attendance.AttendanceTypeOfMonthDetailActivity;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.Folder;
import com.zalmevel.teams.model.HandlerAttendanceVo;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The address book, the user picker and the attendance screens, opened as the program opens them. */
@RunWith(RobolectricTestRunner.class)
public class ColleagueAttendanceScreensTest extends BackendTestCase {

    private BackendStore.User demoWithColleague() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.departmentId = demo.departmentId;
        return loginDemo();
    }

    /** The address book tab lists the colleagues under its header rows; its search finds one by name. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone, whose screen the search draws as its backdrop
    public void addressBookListsColleagues() throws Exception {
        demoWithColleague();
        AppContainerActivity activity = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, "")).setup().get();
        awaitShown(activity.getWindow().getDecorView(), "Ann Lee", "Demo User");
        assertTrue(shown(activity.getWindow().getDecorView()).contains(app.getString(R.string.app_department_title)));

        // the search row opens the address book search: a name sent lists the colleague, whose row opens the card
        tapUntilOpened(activity, activity.getString(R.string.search));
        MaterialSearchActivity search = Robolectric.buildActivity(MaterialSearchActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        android.widget.EditText field = search.findViewById(R.id.search_view);
        field.setText("Ann");
        field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        await(() -> LaidOut.shows(LaidOut.screen(search), "Ann Lee"));
        tapUntilOpened(search, "Ann Lee");
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertTrue(opened.getComponent().getClassName().endsWith("CardInfoActivity"));

        // her card shows her name and its rows by their words; a finger on "Create task" opens a task for her
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Ann Lee"));
        LaidOut.tap(LaidOut.screen(card), card.getString(R.string.create_task));
        Intent task = shadowOf(card).getNextStartedActivity();
        assertTrue(task.getComponent().getClassName().endsWith("CreateTaskActivity"));
        assertEquals(store.findByAccount("ann").id, task.getStringExtra("EXTRA_TASK_MANAGEID"));
    }

    /** The address book's row of the user's subordinates lists them; a tap on one opens the colleague's card. */
    @Test
    public void subordinatesListed() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.superiorId = demo.id;
        store.addRecord("customer", ann).data.put("name", "Ann's customer");
        loginDemo();
        AppContainerActivity book = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, "")).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(book), book.getString(R.string.my_subordinate)));
        tapUntilOpened(book, book.getString(R.string.my_subordinate));
        ContactActivity list = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Ann Lee"));
        LaidOut.tap(LaidOut.screen(list), "Ann Lee");
        assertTrue(shadowOf(list).getNextStartedActivity().getComponent().getClassName().endsWith("CardInfoActivity"));

        // the count header above them: what they have open by module; a finger on "customer" lists their customers
        View customers = list.findViewById(R.id.customer);
        await(() -> LaidOut.shows(LaidOut.screen(list), list.getString(R.string.title_cutomer))
                && "1".contentEquals(((TextView) customers.findViewById(R.id.num)).getText()));
        LaidOut.tap(LaidOut.screen(list), list.getString(R.string.title_cutomer));
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(com.zalmevel.teams.model.Module.customer, opened.getSerializableExtra("SELECTED_APP"));
        assertEquals("subordinates", opened.getStringExtra("EXTRA_LOAD_DATA_TYPE"));
    }

    /** Her superior, no administrator, opens a subordinate's card from the address book; its Attendance shows her attendance. */
    @Test
    public void superiorSeesAttendanceFromTheCard() throws Exception {
        BackendStore.User ann = annUnder("lee", "Lee Park");
        login("lee", "lee123");
        AppContainerActivity book = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, "")).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(book), book.getString(R.string.my_subordinate)));
        tapUntilOpened(book, book.getString(R.string.my_subordinate));
        ContactActivity list = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(book).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(list), "Ann Lee"));
        LaidOut.tap(LaidOut.screen(list), "Ann Lee");
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        tapUntilOpened(card, card.getString(R.string.app_attend_title));
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals(ann.id, opened.getStringExtra("FLG"));
        AttendanceActivity attendance = Robolectric.buildActivity(AttendanceActivity.class, opened).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(attendance), "Ann Lee attendance"));
    }

    /** Her attendance, opened from her card by her superior, is made anew as a turn of the phone makes it, and shows her attendance list again. */
    @Test
    public void attendanceMadeAnewShowsAgain() throws Exception {
        BackendStore.User ann = annUnder("lee", "Lee Park");
        login("lee", "lee123");
        CardInfoActivity card = annCard(ann);
        tapUntilOpened(card, card.getString(R.string.app_attend_title));
        ActivityController<AttendanceActivity> attendance = Robolectric.buildActivity(AttendanceActivity.class,
                shadowOf(card).getNextStartedActivity()).setup();
        attendance.recreate();
        await(() -> LaidOut.shows(LaidOut.screen(attendance.get()), app.getString(R.string.attendance_no_data)));
    }

    /** Made anew, the screen switches to others' attendance in place of the list it restored. */
    @Test
    public void attendanceMadeAnewSwitchesToOthers() throws Exception {
        BackendStore.User ann = annUnder("lee", "Lee Park");
        login("lee", "lee123");
        CardInfoActivity card = annCard(ann);
        tapUntilOpened(card, card.getString(R.string.app_attend_title));
        ActivityController<AttendanceActivity> attendance = Robolectric.buildActivity(AttendanceActivity.class,
                shadowOf(card).getNextStartedActivity()).setup();
        attendance.recreate();
        // a finger on the title's arrow opens the drop-down; then on the word of others' attendance
        LaidOut.touch(LaidOut.screen(attendance.get()), attendance.get().findViewById(R.id.iv_arrow));
        LaidOut.tap(LaidOut.screen(attendance.get()), app.getString(R.string.attendance_others));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(attendance.get().getSupportFragmentManager().findFragmentByTag("AttendanceFragment").isHidden());
    }

    /** Above her by two steps, her superior's superior opens her attendance from her card. */
    @Test
    public void superiorsSuperiorOpensAttendanceFromTheCard() throws Exception {
        BackendStore.User ann = annUnder("lee", "Lee Park");
        BackendStore.User bob = colleague("bob", "Bob Stone");
        store.findByAccount("lee").superiorId = bob.id;
        login("bob", "bob123");
        CardInfoActivity card = annCard(ann);
        LaidOut.tap(LaidOut.screen(card), card.getString(R.string.app_attend_title));
        assertEquals(ann.id, shadowOf(card).getNextStartedActivity().getStringExtra("FLG"));
    }

    /** Her own subordinate, not above her, is told on her card that he may not view her attendance. */
    @Test
    public void colleagueNotAboveIsRefusedAttendance() throws Exception {
        BackendStore.User ann = annUnder("lee", "Lee Park");
        colleague("carl", "Carl Ray").superiorId = ann.id;
        login("carl", "carl123");
        CardInfoActivity card = annCard(ann);
        LaidOut.tap(LaidOut.screen(card), card.getString(R.string.app_attend_title));
        assertEquals(app.getString(R.string.message_no_power_read), ShadowToast.getTextOfLatestToast());
        for (Intent started = shadowOf(card).getNextStartedActivity(); started != null; started = shadowOf(card).getNextStartedActivity()) {
            assertNull("the card asks only for its permissions", started.getComponent());
        }
    }

    /** A finger on the Task cell of her card lists her tasks, not the user's own. */
    @Test
    public void colleaguesTasksFromTheCard() throws Exception {
        BackendStore.User ann = colleague("ann", "Ann Lee");
        store.addRecord("task", ann).data.put("name", "Paint the fence").put("status", "todo");
        store.addRecord("task", store.findByAccount("demo")).data.put("name", "Demo's own").put("status", "todo");
        loginDemo();
        CardInfoActivity card = annCard(ann);
        tapUntilOpened(card, card.getString(R.string.str_task));
        com.zalmevel.teams.activity.OthersModuleActivity tasks = Robolectric.buildActivity(
                com.zalmevel.teams.activity.OthersModuleActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(tasks), "Paint the fence"));
        assertFalse(LaidOut.shows(LaidOut.screen(tasks), "Demo's own"));
    }

    /** Me → own name → the name row's editor: a phone typed and kept with Ok shows in the Phone row of the card opened anew. */
    @Test
    public void ownPhoneShownOnTheCardOpenedAnew() throws Exception {
        BackendStore.User demo = loginDemo();
        EmployeeManage.getInstance(app).getUserList(0);
        await(() -> EmployeeManage.getInstance(app).loadUser(demo.id) != null);
        MainActivity main = meTab();
        CardInfoActivity card = ownCard(main, demo);
        LaidOut.touch(LaidOut.screen(card), card.findViewById(R.id.card_info_name_sex_linearlayout));
        CardInfoEditActivity editor = Robolectric.buildActivity(CardInfoEditActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().visible().get();
        for (EditText field : find(editor.getWindow().getDecorView(), EditText.class)) {
            if (app.getString(R.string.str_phone).equals(String.valueOf(field.getHint()))) {
                field.setText("010-5550123");
            }
        }
        LaidOut.menu(editor, app.getString(R.string.ok));
        await(editor::isFinishing);

        // the card opened anew: "Show more" opens its rows (each answer that comes folds them again)
        CardInfoActivity again = ownCard(main, demo);
        await(() -> {
            if (LaidOut.shows(LaidOut.screen(again), app.getString(R.string.str_showmore))) {
                LaidOut.tap(LaidOut.screen(again), app.getString(R.string.str_showmore));
            }
            return LaidOut.shows(LaidOut.screen(again), "010-5550123");
        });
        assertTrue(LaidOut.shows(LaidOut.screen(again), app.getString(R.string.str_phone)));
    }

    /** The own card as a finger on the own name on the Me page opens it. */
    private CardInfoActivity ownCard(MainActivity main, BackendStore.User demo) throws Exception {
        await(() -> LaidOut.shows(LaidOut.screen(main), demo.name));
        LaidOut.tap(LaidOut.screen(main), demo.name);
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().visible().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), demo.name));
        return card;
    }

    /** A colleague in demo's department, who logs in with the account and account + "123". */
    private BackendStore.User colleague(String account, String name) {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User user = store.addUser(store.tenants.get(demo.tenantKey), account, account + "123", name);
        user.departmentId = demo.departmentId;
        return user;
    }

    /** Ann Lee, whose superior is a new colleague. */
    private BackendStore.User annUnder(String account, String name) {
        BackendStore.User ann = colleague("ann", "Ann Lee");
        ann.superiorId = colleague(account, name).id;
        return ann;
    }

    /** Ann's card as CardInfoActivity.launch opens it, once her name shows from the server's answer (she is not cached yet). */
    private CardInfoActivity annCard(BackendStore.User ann) throws Exception {
        CardInfoActivity card = Robolectric.buildActivity(CardInfoActivity.class,
                new Intent(app, CardInfoActivity.class).putExtra("USERID", ann.id)).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(card), "Ann Lee"));
        return card;
    }

    /**
     * A subordinate's customers, opened with the intent her card's customer tile builds: the bar
     * below offers his card, home and a chat with her; a finger on "Chat" opens the chat.
     */
    @Test
    public void colleaguesCustomersHaveTheBarToChatWithThem() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.superiorId = demo.id;
        loginDemo();
        // the address book has stored her, as it does before her card opens
        com.zalmevel.teams.model.EmployeeInfo her = new com.zalmevel.teams.model.EmployeeInfo();
        her.setId(ann.id);
        her.setUsername(ann.name);
        her.setDepartment(new com.zalmevel.teams.model.Department());
        com.zalmevel.teams.logic.EmployeeManage.getInstance(app).insertUser(her);
        Intent tile = new Intent(app, com.zalmevel.teams.activity.OthersModuleActivity.class).putExtra("CARDINFO", true)
                .putExtra("USER_IDS", ann.id).putExtra("EXTRA_FRAGMENT_NAME", "CustomerFragment");
        com.zalmevel.teams.activity.OthersModuleActivity customers = Robolectric.buildActivity(
                com.zalmevel.teams.activity.OthersModuleActivity.class, tile).setup().get();
        View screen = LaidOut.screen(customers);
        assertTrue(LaidOut.shows(screen, customers.getString(R.string.his_card))
                && LaidOut.shows(screen, customers.getString(R.string.label_home)));
        LaidOut.tap(screen, customers.getString(R.string.label_chat));
        Intent chat = shadowOf(customers).getNextStartedActivity();
        assertTrue(chat.getData().toString(), chat.getData().toString().contains("uid=" + ann.id));
    }

    /** The user picker that a folder's create right opens lists the colleagues. */
    @Test
    public void userPickerListsColleagues() throws Exception {
        demoWithColleague();
        Folder folder = new Folder();
        folder.setId("501");
        FolderSettingActivity setting = Robolectric.buildActivity(FolderSettingActivity.class,
                FolderSettingActivity.getFolderSettingIntent(app, folder)).setup().get();
        LaidOut.tap(LaidOut.screen(setting), setting.getString(R.string.folder_setting_create_document));
        Intent picker = shadowOf(setting).getNextStartedActivity();
        assertEquals(SelectUserActivity.class.getName(), picker.getComponent().getClassName());
        SelectUserActivity activity = Robolectric.buildActivity(SelectUserActivity.class, picker).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(activity), "Ann Lee"));
    }

    /** The team settings' Wi-Fi attendance lists the tenant's rules above its tip. */
    @Test
    public void wifiAttendanceRules() throws Exception {
        loginDemo();
        WIFIAttendRuleListActivity activity = Robolectric.buildActivity(WIFIAttendRuleListActivity.class,
                new Intent(app, WIFIAttendRuleListActivity.class)).setup().get();
        await(() -> shown(activity.getWindow().getDecorView()).contains("Default"));
        assertTrue(shown(activity.getWindow().getDecorView()).contains(app.getString(R.string.wifi_attendance_choose_rule_tip)));
        LaidOut.tap(LaidOut.screen(activity), "Default");
        assertTrue(shadowOf(activity).getNextStartedActivity().getComponent().getClassName().endsWith("WIFIAttendanceSettingActivity"));
    }

    /**
     * A late check-in of yesterday is appealed from the late list's Appeal button with a typed reason;
     * the superior sees the appeal in the list of appeals to handle, opens its detail and passes it.
     */
    @Test
    public void appealFiledFromLateListAndPassedByManager() throws Exception {
        BackendStore.User demo = store.findByAccount("demo");
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann Lee");
        ann.superiorId = demo.id;
        long lateCheckIn = LocalDate.now().minusDays(1).atTime(9, 40)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        store.addRecord("timecard", ann).data.put("type", "CHECKIN").put("addTime", lateCheckIn);
        login("ann", "ann123");
        AttendanceTypeOfMonthDetailActivity late = Robolectric.buildActivity(AttendanceTypeOfMonthDetailActivity.class,
                new Intent(app, AttendanceTypeOfMonthDetailActivity.class)
                        .putExtra(AttendanceTypeOfMonthDetailActivity.EXTRA_DATE, lateCheckIn)
                        .putExtra(AttendanceTypeOfMonthDetailActivity.EXTRA_TIMECARTSTATUS, "LATE")).setup().get();
        await(() -> late.findViewById(R.id.appeal) != null && late.findViewById(R.id.appeal).getVisibility() == View.VISIBLE);
        swipeOpen(LaidOut.screen(late), late.findViewById(R.id.appeal));
        LaidOut.tap(LaidOut.screen(late), late.getString(R.string.attendance_appeal));
        AppealActivity appeal = Robolectric.buildActivity(AppealActivity.class,
                shadowOf(late).getNextStartedActivity()).setup().get();
        EditText reason = null;
        for (EditText field : find(appeal.getWindow().getDecorView(), EditText.class)) {
            reason = field.isShown() ? field : reason;
        }
        reason.setText("Gate reader down");
        LaidOut.tap(LaidOut.screen(appeal), app.getString(R.string.ok));
        await(appeal::isFinishing);
        BackendStore.Record filed = store.records(demo.tenantKey, "attendAppeal").get(0);
        assertEquals("Gate reader down", filed.data.getString("appealReason"));

        loginDemo();
        HandlerAbnormalAttendanceActivity manager = Robolectric.buildActivity(HandlerAbnormalAttendanceActivity.class,
                new Intent(app, HandlerAbnormalAttendanceActivity.class)).setup().get();
        awaitShown(manager.getWindow().getDecorView(), "Gate reader down");
        LaidOut.tap(LaidOut.screen(manager), "Gate reader down");
        HandlerAttendDetailActivity detail = Robolectric.buildActivity(HandlerAttendDetailActivity.class,
                shadowOf(manager).getNextStartedActivity()).setup().get();
        awaitShown(detail.getWindow().getDecorView(), "Gate reader down");
        View pass = ((ListView) manager.findViewById(R.id.business_opportunity_listview)).getChildAt(0).findViewById(R.id.pass);
        swipeOpen(LaidOut.screen(manager), pass);
        LaidOut.tap(LaidOut.screen(manager), manager.getString(R.string.attend_statistics_handler_result_pass));
        await(() -> filed.finished && !shown(manager.getWindow().getDecorView()).contains("Gate reader down"));
        assertEquals("NORMAL", filed.data.getString("handleResult"));
    }

    /** A row of the appeals to handle, filled again for an appeal without name or period, shows neither of the earlier appeal. */
    @Test
    public void reusedAppealRowKeepsNoEarlierName() throws Exception {
        HandlerAttendanceVo ann = new HandlerAttendanceVo();
        ann.setEmpName("Ann Lee");
        ann.setAttendDay("2026-12-18");
        ann.setPeriodName("Morning");
        HandlerAbnormalAdapter adapter = new HandlerAbnormalAdapter(app,
                new java.util.ArrayList<>(List.of(ann, new HandlerAttendanceVo())));
        ListView list = new ListView(app);
        View row = adapter.getView(0, null, list);
        assertEquals("Ann Lee", ((TextView) row.findViewById(R.id.handler_people)).getText().toString());
        assertEquals(row, adapter.getView(1, row, list));
        assertEquals("", ((TextView) row.findViewById(R.id.handler_people)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(R.id.handler_time_value)).getText().toString());
    }

    /** Taps the shown text until its screen opens another: a touch while the list still settles only stops it. */
    private static void tapUntilOpened(android.app.Activity activity, String text) throws InterruptedException {
        await(() -> {
            LaidOut.tap(LaidOut.screen(activity), text);
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
    }

    /** A finger drawn along the row that holds the menu view, from its right end to its left, as a user opens the menu. */
    private static void swipeOpen(View root, View menuView) {
        View row = menuView;
        while (!(row instanceof com.daimajia.swipe.SwipeLayout)) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float y = at[1] + row.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1000, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + i * 10, android.view.MotionEvent.ACTION_MOVE, 1000 - 90 * i, y, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 200, android.view.MotionEvent.ACTION_UP, 100, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
    }
}
