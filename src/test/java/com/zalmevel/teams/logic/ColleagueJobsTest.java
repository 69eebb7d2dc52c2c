package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.AppHost;
import com.zalmevel.host.server.BackendStandIn;
import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.InviteEntity;
import com.zalmevel.teams.model.SubordnateEffect;
import com.zalmevel.teams.model.Watch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        // The stand-in registers the paths of a colleague (card, follow) for the users it starts with.
        server.stop();
        server = new BackendStandIn(store).start(0);
        AppHost.point(server);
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

    /** The address book is fetched into the DB and read back by department. */
    @Test
    public void addressBookByDepartment() throws Exception {
        start();
        List<EmployeeInfo> all = await(employeeManage.rxGetUserList(null, false));
        assertEquals(List.of("Ann Lee", "Bob Wu", "Demo User"), names(all));
        List<EmployeeInfo> development = await(employeeManage.rxLoadUserByDepartmentId(demo.departmentId, false));
        assertEquals(List.of("Ann Lee", "Bob Wu", "Demo User"), names(development));
        assertEquals("13911110001", employeeManage.loadUser(ann.id).getMobile());
    }

    /** A colleague's card: the person and counts of what the person is in charge of. */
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
    }

    /** Inviting a person by mobile number: the invitation is kept by the server and handed back. */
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
    }

    /** Picking a user by name: the search asks the server with the keyword and reads the match from the DB. */
    @Test
    public void searchUsersByName() throws Exception {
        start();
        List<EmployeeInfo> found = await(employeeManage.rxGetUserList("Ann", false));
        assertEquals(List.of("Ann Lee"), names(found));
        assertNotNull(employeeManage.loadUser(ann.id));
    }
}
