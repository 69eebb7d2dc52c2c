/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the in-memory state that
 * BackendStandIn answers from. It holds tenants with their modules, departments and positions,
 * users with their passwords and device locks, and the sessions that a login opens. Nothing is
 * written to disk; a new store starts from seed().
 */
package com.zalmevel.host.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class BackendStore {

    public static class Tenant {
        public final String key;
        public String name;
        public String status = "normal";
        public long dateCreated = System.currentTimeMillis();
        public long dateExpired;
        public int maxLicense = 50;
        /** whether the tenant has paid (the app's paid-only entries, such as the task statistics) */
        public boolean paid;
        public String blogFormId;
        public String mobile;
        public String telephone;
        public String address;
        public String imAppKey;
        /** module name -> the tenant's module (id, title, status) */
        public final Map<String, TenantModule> modules = new LinkedHashMap<>();
        /** module name -> module id, for modules the tenant has switched off */
        public final Map<String, Long> disabledModules = new LinkedHashMap<>();
        public final Map<String, Boolean> permissions = new LinkedHashMap<>();
        /** how long one's own comment or visit record stays editable, in minutes (the team setting comment_edit) */
        public long commentEdit = 10;
        public final List<Unit> departments = new ArrayList<>();
        public final List<Unit> positions = new ArrayList<>();

        Tenant(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public static class TenantModule {
        public final long id;
        public final String module;
        public String title;
        public String status = "normal";

        TenantModule(long id, String module, String title) {
            this.id = id;
            this.module = module;
            this.title = title;
        }
    }

    /** One group of a user's app list (the apps screen), with its apps in order. */
    public static class AppGroup {
        public final long id;
        public String name;
        public int order;
        public boolean visible = true;
        public final List<AppEntry> apps = new ArrayList<>();

        AppGroup(long id, String name, int order) {
            this.id = id;
            this.name = name;
            this.order = order;
        }
    }

    public static class AppEntry {
        public final long id;
        public final TenantModule module;
        public int order;
        public boolean visible = true;

        AppEntry(long id, TenantModule module, int order) {
            this.id = id;
            this.module = module;
            this.order = order;
        }
    }

    /**
     * A notice for one user (a task due, an approval waiting, a new comment): its message-center
     * type (0 for none) and its kind as the home counts name it ("newcomment", "atme", ...).
     */
    public static class Notice {
        public final String id;
        public final int mcType;
        public final String kind;
        public final long time = System.currentTimeMillis();
        public boolean read;

        Notice(String id, int mcType, String kind) {
            this.id = id;
            this.mcType = mcType;
            this.kind = kind;
        }
    }

    /**
     * A record that a job creates (a task, a project, an approval, ...): who made it, who is in
     * charge, who follows it, whether it is finished; the job's own fields stay in data.
     */
    public static class Record {
        public final String id;
        public final String module;
        public final String tenantKey;
        public final String creatorId;
        public String managerId;
        public boolean finished;
        public final long created = System.currentTimeMillis();
        public final Set<String> watcherIds = new LinkedHashSet<>();
        public final JSONObject data = new JSONObject();

        Record(String id, String module, String tenantKey, String creatorId) {
            this.id = id;
            this.module = module;
            this.tenantKey = tenantKey;
            this.creatorId = creatorId;
            this.managerId = creatorId;
        }
    }

    /** An account that signed up and waits for its verification code. */
    public static class Signup {
        public final String key;
        public final String account;
        public final String name;
        public final String password;
        public String code;

        public Signup(String key, String account, String name, String password, String code) {
            this.key = key;
            this.account = account;
            this.name = name;
            this.password = password;
            this.code = code;
        }
    }

    /** A person's application to a team ("apply") or a team's invitation of a person ("invite"). */
    public static class Application {
        public final String tenantKey;
        public final String type;
        public final String account;
        public final String remark;

        public Application(String tenantKey, String type, String account, String remark) {
            this.tenantKey = tenantKey;
            this.type = type;
            this.account = account;
            this.remark = remark;
        }
    }

    /** A department or a position: both travel as tree nodes. */
    public static class Unit {
        public final String id;
        public String name;
        public String parentId;
        public int disporder;
        public boolean invisible;

        Unit(String id, String name, String parentId, int disporder) {
            this.id = id;
            this.name = name;
            this.parentId = parentId;
            this.disporder = disporder;
        }
    }

    public static class User {
        public final String id;
        public final String primaryId;
        public String account;
        public String password;
        public String name;
        public String email;
        public String mobile;
        public String status = "normal";
        public String roles = "";
        public String tenantKey;
        public String departmentId;
        public String positionId;
        public String superiorId;
        public String langType = "zh_CN";
        public long updateTime = System.currentTimeMillis();
        public boolean deviceLock;
        /** imei -> device model, for the devices a locked account may log in from */
        public final Map<String, String> boundDevices = new LinkedHashMap<>();
        /** the user's app list; made from the tenant's modules on first use */
        public final List<AppGroup> appGroups = new ArrayList<>();
        /** message-center type -> switch value "1" (shown) or "0"; unset types are shown */
        public final Map<Integer, String> messageSwitches = new LinkedHashMap<>();
        public final List<Notice> notices = new ArrayList<>();
        /** the file id (in files) of the user's photo, or null */
        public String avatar;
        /** team invitations the user has not looked at yet */
        public int unreadInvitations;
        /** openId -> third-party type, for accounts bound to a QQ/Weibo/WeChat id */
        public final Map<String, String> thirdAccounts = new LinkedHashMap<>();
        /** message-center messages ({list:{content}}) that the user's socket has not been sent yet */
        public final List<JSONObject> socketMessages = new ArrayList<>();

        User(String id, String primaryId) {
            this.id = id;
            this.primaryId = primaryId;
        }

        /** False for an account with no password (one made from a third-party login). */
        public boolean passwordIs(String given) {
            return password != null && password.equals(given);
        }
    }

    public static class Session {
        public final String id;
        public final User user;
        public final String tenantKey;
        public final String imTicket;
        public final String imToken;

        Session(String id, User user, String tenantKey) {
            this.id = id;
            this.user = user;
            this.tenantKey = tenantKey;
            this.imTicket = UUID.randomUUID().toString().replace("-", "");
            this.imToken = UUID.randomUUID().toString().replace("-", "");
        }
    }

    /** One login: who, when, from which client (the device the login form names) and address. */
    public static class Login {
        public final String userId;
        public final long time;
        public final String client;
        public final String ip;

        public Login(String userId, long time, String client, String ip) {
            this.userId = userId;
            this.time = time;
            this.client = client;
            this.ip = ip;
        }
    }

    private final AtomicLong ids = new AtomicLong(1000);
    /** The modules a new team starts with. */
    public final List<TenantModule> moduleTemplate = new ArrayList<>();
    /** The message-center types the server keeps: mcType -> {configKey, configName}. */
    public final Map<Integer, String[]> messageTypes = new LinkedHashMap<>();
    public final Map<String, Tenant> tenants = new LinkedHashMap<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new LinkedHashMap<>();
    public final Map<String, Record> records = new LinkedHashMap<>();
    /** Password-reset codes by person (primaryId): the code that a mail or SMS would carry. */
    public final Map<String, String> validCodes = new LinkedHashMap<>();
    /** Sign-ups waiting for their code, by key. */
    public final Map<String, Signup> signups = new LinkedHashMap<>();
    public final List<Application> applications = new ArrayList<>();
    /** The bytes of the files uploaded with documents, by file id. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** The built-in lists of a module's left menu (module -> {targetId, name}), in their order. */
    public final Map<String, List<String[]>> leftMenus = new LinkedHashMap<>();
    /** Every login that went through, oldest first (the login log). */
    public final List<Login> logins = new ArrayList<>();
    /** People whose reset code was checked, who may now set a new password. */
    public final Set<String> verifiedResets = new LinkedHashSet<>();
    /** The app release that the server offers, {currentVersion, updateLog, forceUpdate, url}; none in the seed. */
    public JSONObject appRelease;
    /** Campaigns shown in the "me" tab (activity/check.json); none in the seed. */
    public final JSONArray campaigns = new JSONArray();
    /** The session that a login opened last: the app sends no session id to a host of this kind. */
    private Session lastSession;

    public synchronized String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized Tenant addTenant(String name) {
        Tenant tenant = new Tenant("t" + nextId(), name);
        tenant.imAppKey = "im" + tenant.key;
        tenant.blogFormId = nextId();
        tenant.dateExpired = tenant.dateCreated + 365L * 24 * 3600 * 1000;
        tenants.put(tenant.key, tenant);
        return tenant;
    }

    public synchronized Unit addDepartment(Tenant tenant, String name, String parentId) {
        Unit unit = new Unit(nextId(), name, parentId, tenant.departments.size());
        tenant.departments.add(unit);
        return unit;
    }

    public synchronized Unit addPosition(Tenant tenant, String name, String parentId) {
        Unit unit = new Unit(nextId(), name, parentId, tenant.positions.size());
        tenant.positions.add(unit);
        return unit;
    }

    public synchronized User addUser(Tenant tenant, String account, String password, String name) {
        User user = new User(nextId(), nextId());
        user.account = account;
        user.password = password;
        user.name = name;
        user.email = account != null && account.contains("@") ? account : "";
        user.tenantKey = tenant == null ? "" : tenant.key;
        users.put(user.id, user);
        return user;
    }

    /** The same person (same primaryId, account and password) as an employee of another tenant. */
    public synchronized User addMembership(User person, Tenant tenant) {
        User user = new User(nextId(), person.primaryId);
        user.account = person.account;
        user.password = person.password;
        user.name = person.name;
        user.email = person.email;
        user.mobile = person.mobile;
        user.tenantKey = tenant.key;
        users.put(user.id, user);
        return user;
    }

    /**
     * A new team with the template modules and a root department; the person becomes its
     * administrator (the person's own record when it is in no team yet, else a new one).
     */
    public synchronized User createTeam(User person, String name) {
        Tenant tenant = addTenant(name);
        for (TenantModule module : moduleTemplate) {
            addModule(tenant, module.id, module.module, module.title);
        }
        tenant.permissions.put("createteam_permission", true);
        Unit root = addDepartment(tenant, name, "0");
        User admin = person.tenantKey == null || person.tenantKey.isEmpty() ? person : addMembership(person, tenant);
        admin.tenantKey = tenant.key;
        admin.departmentId = root.id;
        admin.roles = "admin";
        admin.updateTime = System.currentTimeMillis();
        return admin;
    }

    public synchronized User findByAccount(String account) {
        if (account == null) {
            return null;
        }
        for (User user : users.values()) {
            if (account.equalsIgnoreCase(user.account) || account.equals(user.mobile)
                    || account.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    public synchronized User findByOpenId(String openId) {
        for (User user : users.values()) {
            if (openId != null && user.thirdAccounts.containsKey(openId)) {
                return user;
            }
        }
        return null;
    }

    public synchronized Session openSession(User user) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase(),
                user, user.tenantKey);
        sessions.put(session.id, session);
        lastSession = session;
        return session;
    }

    public synchronized void closeSession(Session session) {
        sessions.remove(session.id);
        if (lastSession == session) {
            lastSession = null;
        }
    }

    /** The session named by the request, else the one opened last; null when there is none. */
    public synchronized Session session(String sessionId) {
        if (sessionId != null && !sessionId.isEmpty()) {
            return sessions.get(sessionId);
        }
        return lastSession;
    }

    public synchronized Session sessionByImTicket(String ticket) {
        for (Session session : sessions.values()) {
            if (session.imTicket.equals(ticket)) {
                return session;
            }
        }
        return null;
    }

    public synchronized List<User> usersOf(String tenantKey) {
        List<User> list = new ArrayList<>();
        for (User user : users.values()) {
            if (tenantKey != null && tenantKey.equals(user.tenantKey)) {
                list.add(user);
            }
        }
        return list;
    }

    public synchronized TenantModule addModule(Tenant tenant, long id, String module, String title) {
        TenantModule tenantModule = new TenantModule(id, module, title);
        tenant.modules.put(module, tenantModule);
        return tenantModule;
    }

    /** The user's app list, first made as one group holding every module open to the tenant. */
    public synchronized List<AppGroup> appGroups(User user) {
        Tenant tenant = tenants.get(user.tenantKey);
        if (user.appGroups.isEmpty() && tenant != null) {
            AppGroup group = new AppGroup(Long.parseLong(nextId()), "Apps", 0);
            for (TenantModule module : tenant.modules.values()) {
                if ("normal".equals(module.status) && !tenant.disabledModules.containsKey(module.module)) {
                    group.apps.add(new AppEntry(Long.parseLong(nextId()), module, group.apps.size()));
                }
            }
            user.appGroups.add(group);
        }
        return user.appGroups;
    }

    public synchronized Notice addNotice(User user, int mcType, String kind) {
        Notice notice = new Notice(nextId(), mcType, kind);
        user.notices.add(notice);
        return notice;
    }

    public synchronized Record addRecord(String module, User creator) {
        Record record = new Record(nextId(), module, creator.tenantKey, creator.id);
        records.put(record.id, record);
        return record;
    }

    /** The tenant's records of a module (all modules when module is null), oldest first. */
    public synchronized List<Record> records(String tenantKey, String module) {
        List<Record> list = new ArrayList<>();
        for (Record record : records.values()) {
            if (record.tenantKey.equals(tenantKey) && (module == null || module.equals(record.module))) {
                list.add(record);
            }
        }
        return list;
    }

    /** A store with one team and one plain test user: demo / demo123. */
    public static BackendStore seed() {
        BackendStore store = new BackendStore();
        store.messageTypes.put(7, new String[]{"todayTask", "Today's tasks"});
        store.messageTypes.put(9, new String[]{"todayAgenda", "Today's schedule"});
        store.messageTypes.put(10, new String[]{"todoFlow", "Approvals to do"});
        store.messageTypes.put(16, new String[]{"subWorkResult", "Subordinates' work"});
        store.messageTypes.put(24, new String[]{"unfinishedEntity", "Unfinished items"});
        store.messageTypes.put(25, new String[]{"delayEntity", "Delayed items"});
        store.messageTypes.put(26, new String[]{"teamShare", "Team share"});
        store.messageTypes.put(27, new String[]{"teamWorkProcess", "Team work"});
        store.leftMenus.put("document", java.util.Arrays.asList(new String[]{"101", "Company documents"},
                new String[]{"102", "Personal documents"}, new String[]{"103", "System documents"},
                new String[]{"104", "Shared out"}, new String[]{"105", "Watched"},
                new String[]{"106", "Subordinates' documents"}, new String[]{"107", "Shared with me"}));
        Tenant tenant = store.addTenant("Demo Team");
        String[][] modules = {{"111", "task", "Task"}, {"112", "mainline", "Project"},
                {"113", "document", "Document"}, {"114", "workflow", "Approval"},
                {"115", "customer", "Customer"}, {"116", "calendar", "Calendar"},
                {"117", "workreport", "Report"}, {"124", "placard", "Notice"}, {"126", "blog", "Log"},
                {"131", "contact", "Contact"}, {"137", "attend", "Attendance"}};
        for (String[] module : modules) {
            store.moduleTemplate.add(new TenantModule(Long.parseLong(module[0]), module[1], module[2]));
            store.addModule(tenant, Long.parseLong(module[0]), module[1], module[2]);
        }
        tenant.permissions.put("crepubtag_permission", true);
        tenant.permissions.put("sysinvite_permission", true);
        tenant.permissions.put("createteam_permission", true);
        Unit head = store.addDepartment(tenant, "Demo Team", "0");
        Unit dev = store.addDepartment(tenant, "Development", head.id);
        Unit staff = store.addPosition(tenant, "Staff", "0");
        User demo = store.addUser(tenant, "demo", "demo123", "Demo User");
        demo.departmentId = dev.id;
        demo.positionId = staff.id;
        demo.mobile = "13800000000";
        demo.roles = "admin";
        return store;
    }
}
