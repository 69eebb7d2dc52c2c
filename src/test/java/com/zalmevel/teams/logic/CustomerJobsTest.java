package com.zalmevel.teams.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevel.host.server.BackendStore;
import com.zalmevel.teams.BackendTestCase;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.logic.impl.IMemorialDayManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.BusinessVo;
import com.zalmevel.teams.model.Comment;
import com.zalmevel.teams.model.Contact;
import com.zalmevel.teams.model.ContactRemind;
import com.zalmevel.teams.model.ContractOfCustomer;
import com.zalmevel.teams.model.CrmSearchParamEntity;
import com.zalmevel.teams.model.Customer;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.MemorialDayActionMessage;
import com.zalmevel.teams.model.MemorialDayData;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.OppertunityOfCustomer;
import com.zalmevel.teams.model.Stream;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The customer (CRM) jobs through the managers that their screens call (CustomerFragment,
 * PeripheralCustomerActivity, CustomerCardActivity, CustomerSeaActivity, CustomerMergeActivity,
 * CustomerContactFragment, ContactReminderListActivity, the visit record editor,
 * FilterBusinessOpportunityFragment, MemorialDayListActivity), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest extends BackendTestCase {

    private BackendStore.User demo;
    private CustomerManage customerManage;

    /**
     * The managers are singletons that outlive a Robolectric test and keep its Application, whose
     * settings still name that test's server: each test starts with fresh ones.
     */
    public static void resetManagers(Class<?>... types) throws Exception {
        for (Class<?> type : types) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    private void start() throws Exception {
        resetManagers(CustomerManage.class, CommentManage.class, ContactRemindManage.class, BusinessManage.class,
                EmployeeManage.class, WatchingManage.class, TagManage.class, RelevanceManage.class,
                AttachmentManage.class, MainlineManage.class);
        demo = loginDemo();
        customerManage = CustomerManage.getInstance(app);
    }

    private BackendStore.Record customerInStore(String name, BackendStore.User manager, double lat, double lon)
            throws Exception {
        BackendStore.Record record = store.addRecord("customer", manager);
        record.data.put("name", name).put("lat", lat).put("lon", lon);
        return record;
    }

    /** Creates a customer through CustomerManage.createCustomer, as CreateCustomerActivity does. */
    private Customer createCustomer(String name) throws Exception {
        AtomicReference<Customer> created = new AtomicReference<>();
        BaseCustomerManageCallback callback = new BaseCustomerManageCallback() {
            @Override
            public void onCustomerCreateSuccess(Customer customer) {
                created.set(customer);
            }
        };
        customerManage.regCustomerManageListener(callback);
        Customer customer = new Customer();
        customer.setId(String.valueOf(BaseManage.generateID()));
        customer.setName(name);
        customerManage.createCustomer(customer);
        await(() -> created.get() != null);
        customerManage.unRegCustomerManageListener(callback);
        return created.get();
    }

    private static List<String> names(List<? extends Customer> customers) {
        List<String> names = new ArrayList<>();
        for (Customer customer : customers) {
            names.add(customer.getName());
        }
        return names;
    }

    /** The customer tab's "mine" list is what the user is in charge of, and is kept in the DB; nearby finds by distance. */
    @Test
    public void listFilterAndNearbyCustomers() throws Exception {
        start();
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record alpha = customerInStore("Alpha", demo, 31.2304, 121.4737);
        customerInStore("Beta", ann, 31.2800, 121.5000);
        customerInStore("Gamma", demo, 39.9042, 116.4074);

        AtomicReference<List<Customer>> mine = new AtomicReference<>();
        AtomicReference<List<Customer>> nearby = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onGetCustomersByFilterSuccess(String id, ArrayList<Customer> customers,
                                                      CrmSearchParamEntity entity) {
                mine.set(customers);
            }

            @Override
            public void onSearchPerCustomersSuccess(List<Customer> customers, long tempId) {
                nearby.set(customers);
            }
        });
        CrmSearchParamEntity search = new CrmSearchParamEntity();
        search.setPageNo("1");
        search.setFilterLoadDataType(Constants.LoadDataType.mine);
        customerManage.getCustomerListByFilter(search, demo.id);
        await(() -> mine.get() != null);
        assertEquals(List.of("Alpha", "Gamma"), names(mine.get()));
        await(() -> customerManage.loadCustomer(alpha.id) != null);
        assertEquals("Alpha", customerManage.loadCustomer(alpha.id).getName());

        // PeripheralCustomerActivity passes latitude first, then longitude, with a 10 km radius.
        customerManage.getPerCustomers(31.2304, 121.4737, 10000, 1L);
        await(() -> nearby.get() != null);
        assertEquals(List.of("Alpha", "Beta"), names(nearby.get()));
    }

    /** The customer card: the customer itself and its contracts; a field edited on it is saved. */
    @Test
    public void customerCardInfoContractsAndEdit() throws Exception {
        start();
        Customer customer = createCustomer("Card Co");
        BackendStore.Record contract = store.addRecord("contract", demo);
        contract.data.put("name", "Contract 1").put("customerId", customer.getId()).put("totalMoney", 1200.5);

        AtomicReference<Customer> shown = new AtomicReference<>();
        AtomicReference<ArrayList<ContractOfCustomer>> contracts = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onGetSingleCustomerSuccess(Customer c, long tempId) {
                shown.set(c);
            }

            @Override
            public void onGetCustomerContractSuccess(long id, ArrayList<ContractOfCustomer> list) {
                contracts.set(list);
            }
        });
        customerManage.getSingleCustomer(customer.getId(), 1L);
        customerManage.getCustomerContract(customer.getId(), 2L);
        await(() -> shown.get() != null && contracts.get() != null);
        assertEquals("Card Co", shown.get().getName());
        assertEquals("Demo User", shown.get().getManager().getUsername());
        assertEquals("Card Co", customerManage.loadCustomer(customer.getId()).getName());
        assertEquals(1, contracts.get().size());
        assertEquals("Contract 1", contracts.get().get(0).getName());
        assertEquals(1200.5, contracts.get().get(0).getTotalMoney(), 0.001);

        // Editing the card's address (CustomerDetailInfoActivity) changes it on the server.
        AtomicReference<Customer> modified = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onCustomerModifySuccess(Customer c) {
                modified.set(c);
            }
        });
        Customer edited = shown.get();
        edited.setAddress("Harbour Road 8");
        customerManage.modifyCustomer(Customer.CustomerProperty.address, edited, null);
        await(() -> modified.get() != null);
        assertEquals("Harbour Road 8", store.records.get(customer.getId()).data.getString("address"));
    }

    /** Releasing into the public pool, listing the pool, taking a customer back; a refused take is reported. */
    @Test
    public void publicPoolReleaseAndReceive() throws Exception {
        start();
        Customer customer = createCustomer("Pool Co");
        List<int[]> codes = new ArrayList<>();
        AtomicReference<List<Customer>> pool = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onRequestCustomerReleaseSuccess(long id, int code, String msg) {
                codes.add(new int[]{0, code});
            }

            @Override
            public void onRequestCustomerReceiveSuccess(long id, int code, String msg) {
                codes.add(new int[]{1, code});
            }

            @Override
            public void onGetCustomerSeaListSuccess(long id, ArrayList<Customer> customers) {
                pool.set(customers);
            }
        });
        customerManage.requestCustomerRelease(1L, customer.getId(), demo.tenantKey + "-sea");
        await(() -> codes.size() == 1);
        assertEquals(0, codes.get(0)[1]);

        CrmSearchParamEntity search = new CrmSearchParamEntity();
        search.setPageNo("1");
        search.setFilterLoadDataType(Constants.LoadDataType.openSea);
        customerManage.getCustomerSeaListData(2L, search, demo.id);
        await(() -> pool.get() != null);
        assertEquals(List.of("Pool Co"), names(pool.get()));

        customerManage.requestCustomerReceive(3L, customer.getId());
        await(() -> codes.size() == 2);
        assertEquals(0, codes.get(1)[1]);
        assertEquals(demo.id, store.records.get(customer.getId()).managerId);
        // No longer in the pool: taking it again is refused.
        customerManage.requestCustomerReceive(4L, customer.getId());
        await(() -> codes.size() == 3);
        assertTrue(codes.get(2)[1] != 0);
    }

    /** Merging two duplicates: the first stays with the name picked from the second; a foreign one can't be merged. */
    @Test
    public void mergeDuplicateCustomers() throws Exception {
        start();
        demo.roles = "";
        BackendStore.Record first = customerInStore("ACME", demo, 0, 0);
        BackendStore.Record second = customerInStore("ACME Ltd.", demo, 0, 0);
        BackendStore.User ann = store.addUser(store.tenants.get(demo.tenantKey), "ann", "ann123", "Ann");
        BackendStore.Record foreign = customerInStore("ACME GmbH", ann, 0, 0);

        AtomicReference<Boolean> canMerge = new AtomicReference<>();
        AtomicReference<String> refusal = new AtomicReference<>();
        AtomicReference<Boolean> merged = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onCanMergeCustomersSuccess(long id) {
                canMerge.set(true);
            }

            @Override
            public void onCanMergeCustomersFailure(long id, String msg) {
                refusal.set(msg);
            }

            @Override
            public void onMergeCustomerSuccess(long id) {
                merged.set(true);
            }
        });
        customerManage.canMergeCustomers(1L, first.id + "," + foreign.id);
        await(() -> refusal.get() != null);
        assertNull(canMerge.get());

        customerManage.canMergeCustomers(2L, first.id + "," + second.id);
        await(() -> canMerge.get() != null);
        Customer picked = new Customer();
        picked.setId(second.id);
        HashMap<String, Customer> fields = new HashMap<>();
        fields.put("name", picked);
        customerManage.mergeCustomers(3L, new ArrayList<>(List.of(first.id, second.id)), fields);
        await(() -> merged.get() != null);
        assertEquals("ACME Ltd.", first.data.getString("name"));
        assertTrue(second.data.optBoolean("deleted"));
    }

    /** A contact is created for a customer, listed under it and kept in the DB. */
    @Test
    public void contactPersonsOfCustomer() throws Exception {
        start();
        Customer customer = createCustomer("Contact Co");
        AtomicReference<Contact> created = new AtomicReference<>();
        AtomicReference<List<Contact>> listed = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onCreateContactSuccess(long tempId, Contact contact) {
                created.set(contact);
            }

            @Override
            public void onGetCustomerContacts(ArrayList<Contact> contacts, long tempId) {
                listed.set(contacts);
            }
        });
        Contact contact = new Contact();
        contact.setUsername("Li Lei");
        contact.setMobile("13911112222");
        contact.setTitle("Buyer");
        customerManage.createContact(1L, customer.getId(), contact);
        await(() -> created.get() != null);
        assertEquals(Contact.ContactType.handIn, created.get().getContactType());

        customerManage.getCustomerContacts(customer.getId(), 2L);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("Li Lei", listed.get().get(0).getUsername());
        assertEquals("13911112222", listed.get().get(0).getMobile());
        await(() -> customerManage.loadContacts(customer.getId()).size() == 1);
        assertEquals(created.get().getId(), customerManage.loadContacts(customer.getId()).get(0).getId());
    }

    /** A visit record (a comment on the customer with its place) is saved and listed under the customer. */
    @Test
    public void visitRecordsOfCustomer() throws Exception {
        start();
        Customer customer = createCustomer("Visit Co");
        CommentManage commentManage = CommentManage.getInstance(app);
        AtomicReference<Comment> saved = new AtomicReference<>();
        AtomicReference<List<Comment>> listed = new AtomicReference<>();
        commentManage.regCommentManageListener(new BaseCommentManageCallback() {
            @Override
            public void onSaveCommentInfoSuccess(long id, Comment comment, Stream st) {
                saved.set(comment);
            }

            @Override
            public void onGetCommentListSuccess(long id, ArrayList<Comment> comments, int totalCount, int pageNo) {
                listed.set(comments);
            }
        });
        Comment visit = new Comment();
        visit.setTargetId(customer.getId());
        visit.setModule(Module.customer);
        visit.setContent("Visited, showed the new range");
        visit.setLatitude(31.23);
        visit.setLongitude(121.47);
        visit.setcheckAddress("Nanjing Road 1");
        commentManage.saveComment(1L, visit, null, null, Module.customer);
        await(() -> saved.get() != null);
        assertEquals("Demo User", saved.get().getCommentor().getUsername());

        commentManage.getCommentList(2L, customer.getId(), null, 1, 20, Module.customer);
        await(() -> listed.get() != null);
        assertEquals(1, listed.get().size());
        assertEquals("Visited, showed the new range", listed.get().get(0).getContent());
        assertEquals("Nanjing Road 1", listed.get().get(0).getcheckAddress());
    }

    /** A reminder to contact a customer is created and listed as to come; one without a time is refused before any call. */
    @Test
    public void contactRemindersOfCustomer() throws Exception {
        start();
        Customer customer = createCustomer("Remind Co");
        ContactRemindManage remindManage = ContactRemindManage.getInstance(app);
        AtomicReference<ContactRemind> created = new AtomicReference<>();
        AtomicReference<List<ContactRemind>> scheduled = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        remindManage.regStreamManageListener(new BaseContactremindManageCallback() {
            @Override
            public void createContactRemindSuccess(long callbackId, ContactRemind remind, boolean isEdit) {
                created.set(remind);
            }

            @Override
            public void getContactRemindByCustomerIdOrContactIdSuccess(long callbackId,
                    ArrayList<ContactRemind> reminds, ArrayList<ContactRemind> delayed, ArrayList<ContactRemind> done) {
                scheduled.set(reminds);
            }

            @Override
            public void onApiError(int code, ActionMessage msg) {
                error.set(msg.getMessage());
            }
        });
        EmployeeInfo me = new EmployeeInfo();
        me.setId(demo.id);
        ContactRemind remind = new ContactRemind();
        remind.setManager(me);
        remind.setCustomer(customer);
        remind.setDescription("Ask about the order");

        remindManage.createContactRemind(1L, remind);
        assertEquals(app.getString(R.string.paramerror), error.get());
        assertEquals(0, store.records(demo.tenantKey, "contactRemind").size());

        remind.setContactTime(System.currentTimeMillis() + 2L * 24 * 3600 * 1000);
        remindManage.createContactRemind(2L, remind);
        await(() -> created.get() != null);
        remindManage.getContactRemindList(3L, me, customer, null);
        await(() -> scheduled.get() != null);
        assertEquals(1, scheduled.get().size());
        assertEquals("Ask about the order", scheduled.get().get(0).getDescription());
    }

    /** A sale chance added for a customer shows among the customer's opportunities. */
    @Test
    public void salesOpportunityOfCustomer() throws Exception {
        start();
        Customer customer = createCustomer("Deal Co");
        BusinessManage businessManage = BusinessManage.getInstance(app);
        AtomicReference<BusinessVo> added = new AtomicReference<>();
        businessManage.regBusinessManageListener(new BaseBusinessCallback() {
            @Override
            public void addBusinessSuccess(BusinessVo businessVo) {
                added.set(businessVo);
            }
        });
        AtomicReference<List<OppertunityOfCustomer>> opportunities = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onGetOppertunitiesOfCustomerSucess(ArrayList<OppertunityOfCustomer> list, int code,
                                                           String message) {
                opportunities.set(list);
            }
        });
        businessManage.addBusiness(customer.getId(), demo.id, "Big order", null);
        await(() -> added.get() != null);
        assertEquals("Big order", added.get().getName());

        customerManage.getOppertunitiesOfCustomer(customer.getId());
        await(() -> opportunities.get() != null);
        assertEquals(1, opportunities.get().size());
        assertEquals("Big order", opportunities.get().get(0).getName());
        assertEquals("Demo User", opportunities.get().get(0).getManager().getUsername());
    }

    /** A memorial day is added to a contact and shows on the contact afterwards. */
    @Test
    public void memorialDaysOfContact() throws Exception {
        start();
        Customer customer = createCustomer("Memo Co");
        AtomicReference<Contact> contact = new AtomicReference<>();
        AtomicReference<Contact> shown = new AtomicReference<>();
        customerManage.regCustomerManageListener(new BaseCustomerManageCallback() {
            @Override
            public void onCreateContactSuccess(long tempId, Contact c) {
                contact.set(c);
            }

            @Override
            public void onGetCustomerContactSuccess(Contact c) {
                shown.set(c);
            }
        });
        Contact person = new Contact();
        person.setUsername("Han Meimei");
        customerManage.createContact(1L, customer.getId(), person);
        await(() -> contact.get() != null);

        AtomicReference<MemorialDayActionMessage> added = new AtomicReference<>();
        customerManage.regCustomerManageListener(new IMemorialDayManageCallback() {
            @Override
            public long getCallbackId() {
                return 7L;
            }

            @Override
            public void onSuccesss(MemorialDayActionMessage acMessage) {
                added.set(acMessage);
            }

            @Override
            public void onUpDateSuccess(MemorialDayActionMessage acMessage) {
            }

            @Override
            public void onDeleteSuccess(MemorialDayActionMessage acMessage) {
            }
        });
        // MemorialDayListActivity: key, then the date as value, then the day's name as description.
        customerManage.getAddMemorialDay(contact.get().getId(), "importantDay_remeberDay", "2020-05-01", "Founding day");
        await(() -> added.get() != null);
        assertEquals(0, added.get().getCode());
        assertNotNull(added.get().getData());

        customerManage.getSingleContact(contact.get().getId(), null, null);
        await(() -> shown.get() != null);
        List<MemorialDayData> days = shown.get().getContactExtendProperties();
        assertEquals(1, days.size());
        assertEquals(added.get().getData(), days.get(0).getId());
        assertEquals("2020-05-01", days.get(0).getValue());
        assertEquals("Founding day", days.get(0).getDescription());
        assertFalse(days.get(0).getKey().isEmpty());
    }
}
