package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.sun.net.httpserver.HttpServer;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.ContactActivity;
import com.zalmevel.teams.activity.InviteContactListActivity;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.db.DBOpenHelper;
import com.zalmevel.teams.db.EteamsOrgDbHelper;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.CommonModule;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.InviteEntity;
import com.zalmevel.teams.model.OptionList;
import com.zalmevel.teams.model.OrgGroup;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.model.Watch;
import com.zalmevel.teams.screens.LaidOut;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The colleague jobs through the managers that their screens call (ContactFragment and
 * DepartmentInfoFragment, CardInfoActivity, SubordinateActivity and SubordnateEffectActivity, the
 * follow button of a colleague's card, InviteContactListActivity, SelectUserActivity's search),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ColleagueJobsTest extends BackendTestCase {

    private BackendStore.User demo;
    private BackendStore.User ann;
    private BackendStore.User bob;
    private EmployeeManage employeeManage;

    /** Demo with two colleagues in the development department, Ann and Bob, both reporting to Demo. */
    private void start() throws Exception {
        BackendStore.Tenant tenant = store.tenants.values().iterator().next();
        demo = store.findByAccount("demo");
        ann = store.addUser(tenant, "ann", "ann123", "Ann Lee");
        ann.departmentId = demo.departmentId;
        ann.mobile = "13911110001";
        ann.superiorId = demo.id;
        bob = store.addUser(tenant, "bob", "bob123", "Bob Wu");
        bob.departmentId = demo.departmentId;
        bob.superiorId = demo.id;
        CustomerJobsTest.resetManagers(EmployeeManage.class, WatchingManage.class, SubordnateEffectManage.class,
                CustomerManage.class);
        loginDemo();
        employeeManage = EmployeeManage.getInstance(app);
    }

    private <T> T await(rx.Observable<T> observable) throws InterruptedException {
        AtomicReference<T> value = new AtomicReference<>();
        observable.subscribe(value::set, Throwable::printStackTrace);
        await(() -> value.get() != null);
        return value.get();
    }

    private static List<String> names(List<EmployeeInfo> users) {
        List<String> names = new ArrayList<>();
        for (EmployeeInfo user : users) {
            names.add(user.getUsername());
        }
        names.sort(null);
        return names;
    }

    /** The address book is fetched into the DB and read back by department; its groups tab lists the groups. */
    @Test
    public void addressBookByDepartment() throws Exception {
        start();
        List<EmployeeInfo> all = await(employeeManage.rxGetUserList(null, false));
        assertEquals(List.of("Ann Lee", "Bob Wu", "Demo User"), names(all));
        List<EmployeeInfo> development = await(employeeManage.rxLoadUserByDepartmentId(demo.departmentId, false));
        assertEquals(List.of("Ann Lee", "Bob Wu", "Demo User"), names(development));
        assertEquals("13911110001", employeeManage.loadUser(ann.id).getMobile());

        // The groups tab: a group made with Ann is listed with both members.
        AtomicReference<List<OrgGroup>> groups = new AtomicReference<>();
        AtomicReference<OrgGroup> created = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onCreateOrgGroupSuccess(long server, OrgGroup group) {
                created.set(group);
            }

            @Override
            public void onGetOrgGroupsSuccess(long server, ArrayList<OrgGroup> list) {
                groups.set(list);
            }
        });
        OrgGroup group = new OrgGroup();
        group.setId(String.valueOf(BaseManage.generateID()));
        group.setName("Sales team");
        employeeManage.createOrgGroup(1L, group, ann.id);
        await(() -> created.get() != null);
        employeeManage.getOrganizationGroups(2L, demo.id);
        await(() -> groups.get() != null);
        assertEquals(1, groups.get().size());
        assertEquals(group.getId(), groups.get().get(0).getId());
        assertEquals(List.of("Ann Lee", "Demo User"), names(groups.get().get(0).getMember()));
    }

    /** A colleague's card: the person and counts of what the person is in charge of, and the person's lists. */
    @Test
    public void colleagueCard() throws Exception {
        start();
        store.addRecord("customer", ann).data.put("name", "Ann's customer");
        AtomicReference<EmployeeInfo> card = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetCardinfoSuccess(EmployeeInfo employeeInfo) {
                card.set(employeeInfo);
            }
        });
        employeeManage.getCarInfo(ann.id);
        await(() -> card.get() != null);
        assertEquals("Ann Lee", card.get().getUsername());
        assertEquals(1, card.get().getCustomerCount());
        assertEquals("Demo User", card.get().getSuperior().getUsername());
        assertEquals("Ann Lee", employeeManage.loadUser(ann.id).getUsername());

        // A colleague's modules (OthersModuleActivity): the customer list asked for Ann shows Ann's customers.
        CustomerManage customerManage = CustomerManage.getInstance(app);
        AtomicReference<List<Customer>> customers = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onGetCustomersByFilterSuccess(String id, ArrayList<Customer> list, CrmSearchParamEntity entity) {
                customers.set(list);
            }
        });
        CrmSearchParamEntity search = new CrmSearchParamEntity();
        search.setPageNo("1");
        search.setFilterLoadDataType(Constants.LoadDataType.mine);
        customerManage.getCustomerListByFilter(search, ann.id);
        await(() -> customers.get() != null);
        assertEquals(1, customers.get().size());
        assertEquals("Ann's customer", customers.get().get(0).getName());
    }

    /**
     * The subordinates list cuts the "(not active)" mark off an invited subordinate's name; the
     * efficiency view counts what each subordinate made.
     */
    @Test
    public void subordinatesAndTheirEfficiency() throws Exception {
        start();
        bob.status = "invited";
        bob.name = "Bob Wu(not active)";
        store.addRecord("customer", ann).data.put("name", "New one");
        AtomicReference<List<EmployeeInfo>> subordinates = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetSubordinatesSuccess(long server, ArrayList<EmployeeInfo> employees) {
                subordinates.set(employees);
            }
        });
        employeeManage.getSubordinate(1L, demo.id, "");
        await(() -> subordinates.get() != null);
        assertEquals(List.of("Ann Lee", "Bob Wu"), names(subordinates.get()));

        SubordnateEffectManage effectManage = SubordnateEffectManage.getInstance(app);
        AtomicReference<List<SubordnateEffect>> effects = new AtomicReference<>();
        effectManage.regTaskManageListener(new BaseSubeffectManageCallback() {
            @Override
            public void getSubeffectsSuccessed(ArrayList<SubordnateEffect> subs, int totalCount, long callBackId) {
                effects.set(subs);
            }
        });
        effectManage.getSubeffects(demo.id, 20, 1, 2L);
        await(() -> effects.get() != null);
        assertEquals(2, effects.get().size());
        SubordnateEffect annEffect = ann.id.equals(effects.get().get(0).getUserId()) ? effects.get().get(0) : effects.get().get(1);
        assertEquals(1, annEffect.getNewCustomer());
        assertEquals(2, effectManage.loadSubEffectsByUserId(20, 1).size());
    }

    /** The follower picker (SelectUsersFragment, TYPE_SELECT_FOLLOWER) lists a colleague the user follows. */
    @Test
    public void followerPickerListsFollowedColleague() throws Exception {
        start();
        await(employeeManage.rxGetUserList(null, false));
        WatchingManage watchingManage = WatchingManage.getInstance(app);
        AtomicReference<Watch.RelationStatus> followed = new AtomicReference<>();
        watchingManage.regWatchingManageListener(new BaseWatchingManageCallback() {
            @Override
            public void onFollowPeopleSuccess(Watch watch, Watch.RelationStatus status) {
                followed.set(status);
            }
        });
        watchingManage.applyWatchUser(ann.id, demo.id);
        await(() -> followed.get() != null);
        assertEquals(List.of("Ann Lee"), names(await(employeeManage.rxAllWatchedAndSubee(demo.id))));
    }

    /** Following a colleague: the follow is approved and the colleague shows among the user's follows. */
    @Test
    public void followColleague() throws Exception {
        start();
        // The card's follow button is reached from the address book, which the app has loaded.
        await(employeeManage.rxGetUserList(null, false));
        WatchingManage watchingManage = WatchingManage.getInstance(app);
        AtomicReference<Watch.RelationStatus> followed = new AtomicReference<>();
        AtomicReference<List<Watch>> follows = new AtomicReference<>();
        watchingManage.regWatchingManageListener(new BaseWatchingManageCallback() {
            @Override
            public void onFollowPeopleSuccess(Watch watch, Watch.RelationStatus status) {
                followed.set(status);
            }

            @Override
            public void onGetUserFollowsSuccess(ArrayList<Watch> arr) {
                follows.set(arr);
            }
        });
        watchingManage.applyWatchUser(ann.id, demo.id);
        await(() -> followed.get() != null);
        assertEquals(Watch.RelationStatus.approved, followed.get());

        watchingManage.getUserFollows(demo.id);
        await(() -> follows.get() != null);
        assertEquals(1, follows.get().size());
        assertEquals(ann.id, follows.get().get(0).getTargetId());

        // The address book's header row of followed colleagues (ContactFragment) opens their list.
        Intent intent = new Intent(app, ContactActivity.class).putExtra("EXTRA_IS_SHOW_RESIGN", true)
                .putExtra("OBJECT", new OptionList(app.getString(R.string.the_follow_workmate), OptionList.NO_SECTION));
        org.robolectric.android.controller.ActivityController<ContactActivity> screen =
                Robolectric.buildActivity(ContactActivity.class, intent).setup();
        ContactActivity list = screen.get();
        // The list's adapter is read (not the laid-out rows): the member row's layout (list_members_item) lacks the layout its adapter binds.
        ListView members = list.findViewById(R.id.lv_users);
        await(() -> {
            for (int i = 0; members.getAdapter() != null && i < members.getAdapter().getCount(); i++) {
                Object row = members.getAdapter().getItem(i);
                if (row instanceof EmployeeInfo && "Ann Lee".equals(((EmployeeInfo) row).getUsername())) {
                    return true;
                }
            }
            return false;
        });
        screen.pause().stop().destroy();
    }

    /** Inviting a person by mobile number: the invitation is kept by the server, handed back and listed. */
    @Test
    public void inviteColleague() throws Exception {
        start();
        AtomicReference<List<InviteEntity>> invited = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onInvitePersonsSuccess(long server, ArrayList<InviteEntity> list) {
                invited.set(list);
            }
        });
        InviteEntity invite = new InviteEntity();
        invite.setContact("13922223333");
        invite.setInvitee("Carl");
        ArrayList<InviteEntity> list = new ArrayList<>();
        list.add(invite);
        employeeManage.InvitePersons(1L, list);
        await(() -> invited.get() != null);
        assertEquals(1, invited.get().size());
        assertEquals("13922223333", invited.get().get(0).getContact());
        assertEquals("invited", invited.get().get(0).getStatus());
        BackendStore.Application kept = store.applications.get(store.applications.size() - 1);
        assertEquals("13922223333", kept.account);
        assertEquals(demo.tenantKey, kept.tenantKey);

        // The invitations list merges in the colleagues already in the team, as accepted.
        await(employeeManage.rxGetUserList(null, false));
        AtomicReference<List<InviteEntity>> listed = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetInvitedList(long server, ArrayList<InviteEntity> list) {
                listed.set(list);
            }
        });
        employeeManage.getInvitedList(2L);
        await(() -> listed.get() != null);
        String carl = null;
        String annStatus = null;
        for (InviteEntity entity : listed.get()) {
            if ("13922223333".equals(entity.getContact())) {
                carl = entity.getStatus();
            } else if ("13911110001".equals(entity.getContact())) {
                annStatus = entity.getStatus();
            }
        }
        assertEquals("invited", carl);
        assertEquals("accepted", annStatus);
    }

    /**
     * The address book's invite menu, "from contacts": the phone's contact shows in a row of the
     * laid-out list, and its invite button invites its mobile.
     */
    @Test
    public void inviteFromThePhonesContacts() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        start();
        AppContainerActivity book = Robolectric.buildActivity(AppContainerActivity.class,
                AppContainerActivity.getIntent(app, CommonModule.contact_book.fragment, app.getString(R.string.contacts)))
                .setup().get();
        LaidOut.menu(book, book.getString(R.string.invite));
        AlertDialog invite = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LaidOut.tap(LaidOut.screen(invite.getWindow().getDecorView()), invite.getListView().getAdapter().getItem(1).toString());
        InviteContactListActivity screen = Robolectric.buildActivity(InviteContactListActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        await(() -> LaidOut.shows(LaidOut.screen(screen), "Carl Zhang"));

        LaidOut.tap(LaidOut.screen(screen), app.getString(R.string.invite));
        await(() -> LaidOut.shows(LaidOut.screen(screen), app.getString(R.string.invite_again)));
        await(() -> !store.applications.isEmpty()
                && "13922223333".equals(store.applications.get(store.applications.size() - 1).account));
        assertEquals("Carl Zhang", store.applications.get(store.applications.size() - 1).remark);
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(app.getString(R.string.invite_success)));
    }

    /** The phone's contacts, as the contacts provider keeps them: a contact and its data rows. */
    public static class PhoneContacts extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("create table contacts (_id integer primary key)");
            db.execSQL("create table data (raw_contact_id integer, mimetype text, data1 text, data15 blob)");
            db.execSQL("create table raw_contacts (_id integer primary key, deleted integer)");
            db.execSQL("insert into contacts values (7)");
            db.execSQL("insert into raw_contacts values (7, 0)");
            db.execSQL("insert into data values (7, ?, 'Carl Zhang', null)",
                    new Object[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE});
            db.execSQL("insert into data values (7, ?, '139 2222 3333', null)",
                    new Object[] {ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE});
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query(uri.getPathSegments().get(0), projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Picking a user by name: the search asks the server with the keyword and reads the match from
     * the DB. Organisation setup: a department is added under the user's one and kept; one without a
     * parent department is refused before any call.
     */
    @Test
    public void searchUsersAndSetUpOrganisation() throws Exception {
        start();
        List<EmployeeInfo> found = await(employeeManage.rxGetUserList("Ann", false));
        assertEquals(List.of("Ann Lee"), names(found));
        assertNotNull(employeeManage.loadUser(ann.id));

        AtomicReference<Department> added = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetDepartmentAddSuccess(long server, Department department) {
                added.set(department);
            }
        });
        int before = store.tenants.get(demo.tenantKey).departments.size();
        Department orphan = new Department();
        orphan.setId(String.valueOf(BaseManage.generateID()));
        orphan.setName("Nowhere");
        employeeManage.createDepartment(1L, orphan);
        assertEquals(app.getString(R.string.chief_department_can_not_empty), ShadowToast.getTextOfLatestToast());

        Department parent = new Department();
        parent.setId(demo.departmentId);
        Department sales = new Department();
        sales.setId(String.valueOf(BaseManage.generateID()));
        sales.setName("Sales");
        sales.setParent(parent);
        employeeManage.createDepartment(2L, sales);
        await(() -> added.get() != null);
        assertEquals(before + 1, store.tenants.get(demo.tenantKey).departments.size());
        assertEquals("Sales", employeeManage.loadDepartment(added.get().getId()).getName());
    }

    /**
     * A large team's address book comes as a database file that users.json names for download: the file
     * is kept in the app's own storage, not on the shared storage that other apps read, and read from there.
     */
    @Test
    public void largeTeamDatabaseKeptInAppStorage() throws Exception {
        start();
        await(employeeManage.rxGetUserList(null, false));
        // the team's database as the server hands it out: here a copy of the app's own, with the three people
        File teamDb = new File(app.getCacheDir(), "team.db");
        DBOpenHelper.getInstance(app).getWritableDatabase().execSQL("VACUUM INTO '" + teamDb + "'");
        byte[] bytes = Files.readAllBytes(teamDb.toPath());
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + demo.id + "-org.db\"");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        files.start();
        server.on("app/users.json", (call, session) -> new JSONObject().put("downloadDb", true).put("updateTime", 1L)
                .put("downloadUrl", "http://127.0.0.1:" + files.getAddress().getPort() + "/userdb"));
        Intent downloader = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, downloader).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(downloader,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(downloader));
        AtomicReference<List<EmployeeInfo>> loaded = new AtomicReference<>();
        employeeManage.regEmployeeManageListener(new BaseEmployeeManageCallback() {
            @Override
            public void onGetUserListSuccess(long id, String where, ArrayList<EmployeeInfo> users) {
                loaded.set(users);
            }
        });
        employeeManage.getUserList(3L);
        // the downloader hands its news to the main thread in timed batches
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return loaded.get() != null;
        });
        files.stop(0);
        FileDownloader.getImpl().unBindService();
        assertEquals(List.of("Ann Lee", "Bob Wu", "Demo User"), names(loaded.get()));
        assertTrue(EteamsOrgDbHelper.getInstance().isAvailable());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "eteams/" + demo.id + "-org.db").exists());
    }
}
