/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * customer (CRM) jobs, answered from what BackendStore holds and what the
 * app sends. Customers, contacts, sale chances, contracts, contact reminders, visit records, SMS
 * batches and the team's SMS balance are BackendStore records (modules "customer", "contact",
 * "saleChance", "contract", "contactRemind", "visit", "sms", "smsBalance"); a customer in the public
 * pool has no manager and an openSeaId; a new contact keeps the id the app made for it. The colleague
 * endpoints are ColleagueEndpoints'. Paths
 * with an id inside (crmapp/mobile/customer/show/{id}, app/profile/summary/{userId}.json, ...) are
 * pattern routes: the ids arrive as path0, path1.
 */
package com.zalmevel.host.server;

import com.zalmevel.host.server.BackendStore.Record;
import com.zalmevel.host.server.BackendStore.Session;
import com.zalmevel.host.server.BackendStore.Tenant;
import com.zalmevel.host.server.BackendStore.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class CustomerEndpoints {

    private CustomerEndpoints() {
    }

    static void register(BackendStandIn server, BackendStore store) {
        registerCustomers(server, store);
        registerOpenSea(server, store);
        registerContacts(server, store);
        registerReminds(server, store);
        registerVisits(server, store);
        registerSaleChances(server, store);
        registerMessages(server, store);
    }

    // ----------------------------------------------------------------------------------------
    // customers

    private static void registerCustomers(BackendStandIn server, BackendStore store) {
        server.on("crmapp/mobile/customer/create", (call, session) -> {
            JSONObject entity = new JSONObject(call.param("entity", "{}"));
            String name = entity.optString("name").trim();
            if (name.isEmpty()) {
                return new JSONObject().put("status", "fail").put("msg", "customer.nameEmpty");
            }
            for (Record other : customers(store, session)) {
                if (name.equals(other.data.optString("name"))) {
                    boolean mine = session.user.id.equals(other.managerId);
                    return new JSONObject().put("status", "fail")
                            .put("msg", mine ? "customer.nameExsits.my" : "customer.nameExsits.other");
                }
            }
            Record record = store.addRecord("customer", session.user);
            JSONObject manager = entity.optJSONObject("manager");
            if (manager != null && store.users.containsKey(manager.optString("id"))) {
                record.managerId = manager.optString("id");
            }
            copyFields(entity, record.data, "id", "manager", "creator");
            return new JSONObject().put("status", "success").put("data", customerJson(store, record, session));
        });
        // The lists of the customer tab and of the public pool: the filter travels as JSON in queryStr.
        server.on("crmapp/mobile/customer/search.json", (call, session) -> {
            JSONObject query = new JSONObject(call.param("queryStr", "{}"));
            JSONObject filter = query.optJSONObject("filter");
            String type = filter == null ? "all" : filter.optString("type", "all");
            String keywords = filter == null ? "" : filter.optString("keywords");
            // The lists of a colleague's card (OthersModuleActivity) name that colleague as employeeId.
            User owner = store.users.get(call.param("employeeId", session.user.id));
            String userId = owner != null && owner.tenantKey.equals(session.tenantKey) ? owner.id : session.user.id;
            // The advanced search (AdvanceSearchListActivity): each name condition's value must be in the name.
            JSONArray conditions = query.optJSONArray("conditions");
            JSONArray result = new JSONArray();
            for (Record record : customers(store, session)) {
                boolean keep = matches(store, record, type, userId) && record.data.optString("name").contains(keywords);
                for (int i = 0; conditions != null && i < conditions.length(); i++) {
                    JSONObject condition = conditions.getJSONObject(i);
                    keep &= !"name".equals(condition.optString("id"))
                            || record.data.optString("name").contains(condition.optString("value"));
                }
                if (keep) {
                    result.put(customerJson(store, record, session));
                }
            }
            return page(result);
        });
        // The duplicate search (SearchRepeatActivity): the customers and contacts whose name holds the keywords.
        server.on("crmapp/mobile/customer/getCommonVisitTypeInfo", (call, session) -> {
            String keywords = call.param("keywords", "").trim();
            JSONArray data = new JSONArray();
            for (String module : new String[] {"customer", "contact"}) {
                for (Record record : store.records(session.tenantKey, module)) {
                    if (!keywords.isEmpty() && !record.data.optBoolean("deleted")
                            && record.data.optString("name").contains(keywords)) {
                        data.put((module.equals("customer") ? customerJson(store, record, session)
                                : contactJson(store, record, session)).put("module", module));
                    }
                }
            }
            return new JSONObject().put("data", data);
        });
        // The list menus of the customer tab, first the one it opens with: every list the server keeps.
        server.on("crmapp/menu/getMenus", (call, session) -> {
            JSONArray data = new JSONArray();
            if ("customer".equals(call.param("module"))) {
                for (String[] menu : new String[][]{{"mine", "My customers"}, {"mineCreate", "Created by me"},
                        {"watched", "Followed"}, {"subordinates", "Subordinates'"}, {"all", "All customers"}}) {
                    data.put(new JSONObject().put("key", menu[0]).put("name", menu[1])
                            .put("targetId", call.param("module") + "-" + menu[0]));
                }
            }
            return new JSONObject().put("data", data);
        });
        // The tenant keeps no creation-type or default-property settings: quick create, no defaults.
        server.on("crmapp/createtype/getCreateType", (call, session) -> new JSONObject());
        server.on("crmapp/customer/getDefaultProperty", (call, session) -> new JSONObject().put("data", new JSONArray()));
        server.on("crmapp/mobile/customer/getPerCustomers", (call, session) -> {
            double lat = Double.parseDouble(call.param("circleLat", "0"));
            double lon = Double.parseDouble(call.param("circleLon", "0"));
            double radius = Double.parseDouble(call.param("radius", "0"));
            JSONArray data = new JSONArray();
            for (Record record : customers(store, session)) {
                if (record.data.has("lat") && record.data.has("lon")
                        && distance(lat, lon, record.data.optDouble("lat"), record.data.optDouble("lon")) <= radius) {
                    data.put(customerJson(store, record, session));
                }
            }
            return new JSONObject().put("data", data);
        });
        // Related records shown on the customer card.
        server.on("crmapp/customer/getRelData", (call, session) -> {
            String module = "contracts".equals(call.param("key")) ? "contract" : call.param("key");
            return new JSONObject().put("data", related(store, session, module, call.param("customerId")));
        });
        server.on("crmapp/mobile/entity/getCustomerContracts", (call, session) ->
                new JSONObject().put("data", related(store, session, "contract", call.param("customerId"))));
        server.on("crmapp/mobile/entity/getCustomerSaleChances", (call, session) ->
                new JSONObject().put("data", related(store, session, "saleChance", call.param("customerId"))));
        // Merging duplicates: every customer must exist and be managed by the user (or the user an admin).
        server.on("crmapp/customer/canMergeCustomers", (call, session) -> {
            List<Record> chosen = customersByIds(store, session, call.param("customerIds", ""));
            if (chosen == null || chosen.size() < 2) {
                return BackendStandIn.actionMsg(1, "customer.merge.select");
            }
            for (Record record : chosen) {
                if (!canManage(session, record)) {
                    return BackendStandIn.actionMsg(2, "customer.merge.noPermission");
                }
            }
            return BackendStandIn.actionMsg(0, null);
        });
        server.on("crmapp/customer/getMergeCustomersDetail", (call, session) -> {
            List<Record> chosen = customersByIds(store, session, call.param("customerIds", ""));
            JSONArray data = new JSONArray();
            for (Record record : chosen == null ? new ArrayList<Record>() : chosen) {
                data.put(customerJson(store, record, session));
            }
            return new JSONObject().put("status", chosen == null ? "fail" : "success").put("data", data);
        });
        // The first customer stays; each chosen field is taken from the customer picked for it, the
        // others' contacts move over and the others are deleted.
        server.on("crmapp/customer/mergeCustomers", (call, session) -> {
            JSONObject merge = new JSONObject(call.param("customerMergeStr", "{}"));
            JSONArray ids = merge.optJSONArray("mergeCustomerIds");
            List<Record> chosen = new ArrayList<>();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Record record = customer(store, session, ids.optString(i));
                if (record == null || !canManage(session, record)) {
                    return new JSONObject().put("status", "fail");
                }
                chosen.add(record);
            }
            if (chosen.size() < 2) {
                return new JSONObject().put("status", "fail");
            }
            Record kept = chosen.get(0);
            JSONObject fields = merge.optJSONObject("commonFieldValues");
            Iterator<String> keys = fields == null ? new ArrayList<String>().iterator() : fields.keys();
            while (keys.hasNext()) {
                String field = keys.next();
                Record from = customer(store, session, fields.optString(field));
                if (from != null && from.data.has(field)) {
                    kept.data.put(field, from.data.get(field));
                }
            }
            for (Record other : chosen.subList(1, chosen.size())) {
                for (Record contact : store.records(session.tenantKey, "contact")) {
                    if (other.id.equals(contact.data.optString("customerId"))) {
                        contact.data.put("customerId", kept.id);
                    }
                }
                other.data.put("deleted", true);
                other.finished = true;
            }
            return new JSONObject().put("status", "success");
        });
        server.on("crmapp/customer/getAlikeCustomers.json", (call, session) -> {
            // Customers whose name holds the one asked for, with their manager's name and the user's
            // permission on them (31 all, 1 read).
            String name = call.param("name", "");
            JSONArray data = new JSONArray();
            for (Record record : customers(store, session)) {
                if (!name.isEmpty() && record.data.optString("name").contains(name)) {
                    User manager = record.managerId == null ? null : store.users.get(record.managerId);
                    data.put(new JSONObject().put("id", record.id).put("name", record.data.optString("name"))
                            .put("managerName", manager == null ? "" : manager.name)
                            .put("permission", canManage(session, record) ? 31 : 1));
                }
            }
            return new JSONObject().put("status", "success").put("data", data);
        });
        // The duplicate check of a customer or contact card: the other customers and contacts (of the
        // modules asked for) holding one of the phone, mobile, fax, email or site values sent.
        server.on("crmapp/common/getSameEntities", (call, session) -> {
            String[][] fields = {{"telephone", "telphone", "telephone"}, {"mobile", null, "mobile"},
                    {"fax", "fax", null}, {"email", "email", "email"}, {"site", "site", null}};
            JSONObject data = new JSONObject();
            String fieldId = null;
            for (String module : call.param("modules", "").split(",")) {
                if (!module.equals("customer") && !module.equals("contact")) {
                    continue;
                }
                JSONArray same = new JSONArray();
                for (Record record : store.records(session.tenantKey, module)) {
                    if (record.id.equals(call.param("entityId")) || record.data.optBoolean("deleted")) {
                        continue;
                    }
                    for (String[] field : fields) {
                        String own = module.equals("customer") ? field[1] : field[2];
                        String sent = call.param(field[0], "");
                        if (own != null && !sent.isEmpty() && sent.equals(record.data.optString(own))) {
                            same.put(module.equals("customer") ? customerJson(store, record, session)
                                    : contactJson(store, record, session));
                            fieldId = fieldId == null ? field[0] : fieldId;
                            break;
                        }
                    }
                }
                data.put(module, same);
            }
            return new JSONObject().put("data", data.put("fieldId", fieldId));
        });
        // The field rights of a customer's or contact's form: the tenant keeps no form with field
        // settings, so no field is restricted (the card then shows every field as it is).
        server.on("crmapp/comp/permission/field/getEntityFieldPermissions", (call, session) ->
                new JSONObject().put("data", new JSONObject().put("cusPermissions", new JSONArray())
                        .put("sysPermissions", new JSONArray())));
        // The card's field arrangement of a CRM module (CustomerDetailInfoActivity.configViews, the
        // contact's ContactsDetailActivity.configViews): the tenant's own setting (records "crmuisetting" of
        // that module: field, display, displayOrder), else every field of that module's card in its order,
        // shown when it holds data.
        server.on("crmapp/CrmUiSetting/findByModuleAndTenantKey", (call, session) -> {
            String module = call.param("module", "customer");
            JSONArray data = new JSONArray();
            for (Record setting : store.records(session.tenantKey, "crmuisetting")) {
                if (module.equals(setting.data.optString("module"))) {
                    data.put(new JSONObject(setting.data.toString()).put("id", setting.id));
                }
            }
            if (data.length() == 0) {
                for (String field : "contact".equals(module) ? new String[]{"title", "mobile", "telephone", "call",
                        "email", "sex", "roleRelation", "closeLevel", "contactType", "contactAddress", "interest",
                        "content", "commonfields", "ctags", "tags", "participants", "share", "attachment"}
                        : new String[]{"telphone", "email", "fax", "zipCode", "type", "industry", "region",
                        "site", "address", "description", "commonfields", "customertypefields", "ctags", "tags",
                        "participants", "share", "attachment"}) {
                    data.put(new JSONObject().put("id", module + "-" + field).put("module", module).put("field", field)
                            .put("display", "onlyData").put("displayOrder", data.length()));
                }
            }
            return new JSONObject().put("data", data);
        });
        // The common fields a CRM card hides (CustomerManage.getCustomerDefaultKey): the tenant's
        // own settings (records "fieldSetting" of that module: fieldName, hidden); none hides nothing.
        server.on("crmapp/FieldSetting/findByModuleAndTenantKey", (call, session) -> {
            JSONArray data = new JSONArray();
            for (Record setting : store.records(session.tenantKey, "fieldSetting")) {
                if (call.param("module", "customer").equals(setting.data.optString("module"))) {
                    data.put(new JSONObject(setting.data.toString()).put("id", setting.id));
                }
            }
            return BackendStandIn.actionMsg(0, null).put("data", data);
        });
        // The form of a CRM module's target (the contact-record form): the tenant keeps no such form.
        server.on("crmapp/freeform/getFormByTargetId", (call, session) -> new JSONObject());
        // The people of a customer's card: its creator and its manager, as the share entries the app reads.
        server.on("crmapp/common/share/app/show.common", (call, session) -> {
            Record record = owned(store, session, call.param("module", ""), call.param("id"));
            if (record == null || record.data.optBoolean("deleted")) {
                return BackendStandIn.actionMsg(1, "no " + call.param("module") + " " + call.param("id"));
            }
            JSONArray entries = new JSONArray().put(shareEntry(store, record, "creater", record.creatorId));
            if (record.managerId != null) {
                entries.put(shareEntry(store, record, "primary", record.managerId));
            }
            return new JSONObject().put("data", entries);
        });
        registerCustomerRoutes(server, store);
    }

    /** The paths that name a customer: its id is path0. */
    private static void registerCustomerRoutes(BackendStandIn server, BackendStore store) {
        server.onPattern("crmapp/mobile/customer/show/*", (call, session) -> {
            Record record = owned(store, session, "customer", call.param("path0"));
            if (record == null || record.data.optBoolean("deleted")) {
                return new JSONObject().put("status", "fail").put("msg", "customer.notExist");
            }
            return new JSONObject().put("status", "success")
                    .put("msg", String.valueOf((System.currentTimeMillis() - record.created) / 86400000L))
                    .put("data", customerJson(store, record, session));
        });
        // Editing one field of the card (CustomerDetailInfoActivity): the manager (or an admin) only,
        // and a new name must not be another customer's.
        server.onPattern("crmapp/mobile/customer/update/*", (call, session) -> {
            JSONObject entity = new JSONObject(call.param("entity", "{}"));
            Record record = owned(store, session, "customer", call.param("path0"));
            if (record == null || record.data.optBoolean("deleted") || !canManage(session, record)) {
                return new JSONObject().put("status", "fail").put("msg", "customer.noPermission");
            }
            String name = entity.optString("name", record.data.optString("name")).trim();
            for (Record other : customers(store, session)) {
                if (other != record && name.equals(other.data.optString("name"))) {
                    return new JSONObject().put("status", "fail").put("msg", "customer.nameExsits.other");
                }
            }
            copyFields(entity, record.data, "id", "manager", "creator");
            return new JSONObject().put("status", "success").put("data", customerJson(store, record, session));
        });
        server.onPattern("crmapp/mobile/customer/del/*", (call, session) -> {
            Record record = owned(store, session, "customer", call.param("path0"));
            if (record == null || !canManage(session, record)) {
                return BackendStandIn.actionMsg(1, "customer.noPermission");
            }
            record.data.put("deleted", true);
            record.finished = true;
            return new JSONObject().put("status", "success");
        });
    }

    private static boolean matches(BackendStore store, Record record, String type, String userId) {
        boolean inSea = record.data.has("openSeaId");
        User manager = record.managerId == null ? null : store.users.get(record.managerId);
        switch (type) {
            case "openSea":
                return inSea;
            case "mine":
                return !inSea && (userId.equals(record.managerId) || record.watcherIds.contains(userId));
            case "mineManager":
                return !inSea && userId.equals(record.managerId);
            case "mineCreate":
                return userId.equals(record.creatorId);
            case "watched":
                return record.watcherIds.contains(userId);
            case "subordinates":
                return !inSea && manager != null && userId.equals(manager.superiorId);
            default:
                return !inSea;
        }
    }

    // ----------------------------------------------------------------------------------------
    // the public pool

    private static void registerOpenSea(BackendStandIn server, BackendStore store) {
        server.on("crmapp/customer/openSea/canViewOpenSea", (call, session) -> new JSONObject().put("data", true));
        server.on("crmapp/customer/openSea/isEnabled", (call, session) -> new JSONObject().put("data", true));
        server.on("crmapp/customer/openSea/findEnableOpenSeaSetting", (call, session) -> seas(session));
        server.on("crmapp/customer/openSea/findHasAuthOpenSea", (call, session) -> seas(session));
        // Only the manager (or an admin) releases a customer into the pool.
        server.on("crmapp/customer/openSea/release", (call, session) -> {
            Record record = customer(store, session, call.param("customerId"));
            String sea = call.param("openSeaId", "");
            if (record == null || record.data.has("openSeaId") || !canManage(session, record)) {
                return BackendStandIn.actionMsg(1, "openSea.release.refused");
            }
            record.data.put("openSeaId", sea.isEmpty() ? seaId(session) : sea);
            record.managerId = null;
            return BackendStandIn.actionMsg(0, null);
        });
        // Anyone may take a customer that sits in the pool; it then belongs to the taker.
        server.on("crmapp/customer/openSea/receive", (call, session) -> {
            Record record = customer(store, session, call.param("customerId"));
            if (record == null || !record.data.has("openSeaId")) {
                return BackendStandIn.actionMsg(1, "openSea.receive.notInSea");
            }
            record.data.remove("openSeaId");
            record.managerId = session.user.id;
            return BackendStandIn.actionMsg(0, null);
        });
        server.on("crmapp/customer/openSea/distribute", (call, session) -> {
            Record record = customer(store, session, call.param("customerId"));
            User receiver = store.users.get(call.param("receiverId"));
            if (record == null || !record.data.has("openSeaId") || receiver == null
                    || !receiver.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "openSea.distribute.refused");
            }
            record.data.remove("openSeaId");
            record.managerId = receiver.id;
            return BackendStandIn.actionMsg(0, null);
        });
    }

    private static String seaId(Session session) {
        return session.tenantKey + "-sea";
    }

    private static JSONObject seas(Session session) throws JSONException {
        return new JSONObject().put("data", new JSONArray().put(new JSONObject()
                .put("id", seaId(session)).put("name", "Public pool").put("enable", true)));
    }

    // ----------------------------------------------------------------------------------------
    // contacts and their memorial days

    private static void registerContacts(BackendStandIn server, BackendStore store) {
        server.on("crmapp/mobile/contact/createAndAddress", (call, session) -> {
            JSONObject entity = new JSONObject(call.param("entity", "{}"));
            if (entity.optString("username").trim().isEmpty()) {
                return new JSONObject().put("status", "fail").put("msg", "contact.nameEmpty");
            }
            JSONObject customer = entity.optJSONObject("customer");
            if (customer != null && customer(store, session, customer.optString("id")) == null) {
                return new JSONObject().put("status", "fail").put("msg", "customer.notExist");
            }
            // the app names its new contact itself and keeps a row of that id: the contact keeps it
            String appId = entity.optString("id");
            Record record = appId.isEmpty() || store.records.containsKey(appId) ? store.addRecord("contact", session.user)
                    : new Record(appId, "contact", session.tenantKey, session.user.id);
            store.records.put(record.id, record);
            copyFields(entity, record.data, "id", "customer", "manager", "creator");
            if (customer != null) {
                record.data.put("customerId", customer.optString("id"));
            }
            JSONArray days = new JSONArray(call.param("extendProperties", "[]"));
            for (int i = 0; i < days.length(); i++) {
                days.getJSONObject(i).put("id", store.nextId()).put("contactId", record.id);
            }
            record.data.put("contactExtendProperties", days);
            return new JSONObject().put("status", "success").put("data", contactJson(store, record, session));
        });
        // The user's contacts (CustomerContactFragment, "my customer contact"): one page of the
        // contacts the user manages, newest first or by name; a CON.USERNAME condition keeps the
        // contacts whose name holds its value.
        server.on("crmapp/contact/search.json", (call, session) -> {
            JSONObject query = new JSONObject(call.param("queryStr", "{}"));
            String userId = call.param("userId", session.user.id);
            String name = "";
            JSONArray conditions = query.optJSONArray("conditions");
            for (int i = 0; conditions != null && i < conditions.length(); i++) {
                if ("CON.USERNAME".equals(conditions.getJSONObject(i).optString("id"))) {
                    name = conditions.getJSONObject(i).optString("value");
                }
            }
            List<Record> mine = new ArrayList<>();
            for (Record record : store.records(session.tenantKey, "contact")) {
                if (!record.data.optBoolean("deleted") && userId.equals(record.managerId)
                        && record.data.optString("username").contains(name)) {
                    mine.add(0, record);
                }
            }
            if ("username".equals(query.optString("orderBy"))) {
                mine.sort((a, b) -> a.data.optString("username").compareTo(b.data.optString("username")));
            }
            int pageSize = query.optInt("pageSize", 15);
            JSONArray data = new JSONArray();
            for (int i = (query.optInt("pageNo", 1) - 1) * pageSize; i >= 0 && i < mine.size() && data.length() < pageSize; i++) {
                data.put(contactJson(store, mine.get(i), session));
            }
            return new JSONObject().put("data", data);
        });
        server.on("crmapp/contact/getCustomerContacts", (call, session) -> {
            JSONArray data = new JSONArray();
            for (Record record : store.records(session.tenantKey, "contact")) {
                if (!record.data.optBoolean("deleted")
                        && record.data.optString("customerId").equals(call.param("customerId"))) {
                    data.put(contactJson(store, record, session));
                }
            }
            return new JSONObject().put("data", data);
        });
        server.on("crmapp/mobile/contact/addImportantDay", (call, session) -> {
            Record contact = contact(store, session, call.param("contactId"));
            if (contact == null || call.param("key") == null) {
                return BackendStandIn.actionMsg(1, "contact.notExist");
            }
            String id = store.nextId();
            contact.data.getJSONArray("contactExtendProperties").put(new JSONObject().put("id", id)
                    .put("contactId", contact.id).put("key", call.param("key"))
                    .put("value", call.param("value", "")).put("description", call.param("description", "")));
            return BackendStandIn.actionMsg(0, null).put("data", id);
        });
        server.on("crmapp/mobile/contact/updateImportantDay", (call, session) -> {
            JSONObject day = importantDay(contact(store, session, call.param("contactId")), call.param("importantDayId"));
            if (day == null) {
                return BackendStandIn.actionMsg(1, "importantDay.notExist");
            }
            day.put("key", call.param("key", day.optString("key")))
                    .put("value", call.param("value", day.optString("value")))
                    .put("description", call.param("description", day.optString("description")));
            return BackendStandIn.actionMsg(0, null).put("data", day.getString("id"));
        });
        server.on("crmapp/mobile/contact/deleteImportantDay", (call, session) -> {
            Record contact = contact(store, session, call.param("contactId"));
            JSONObject day = importantDay(contact, call.param("importantDayId"));
            if (day == null) {
                return BackendStandIn.actionMsg(1, "importantDay.notExist");
            }
            JSONArray days = contact.data.getJSONArray("contactExtendProperties");
            for (int i = 0; i < days.length(); i++) {
                if (days.getJSONObject(i) == day) {
                    days.remove(i);
                    break;
                }
            }
            return BackendStandIn.actionMsg(0, null);
        });
        registerContactRoutes(server, store);
    }

    /** The paths that name a contact: its id is path0. */
    private static void registerContactRoutes(BackendStandIn server, BackendStore store) {
        server.onPattern("crmapp/mobile/contact/show/*", (call, session) -> {
            Record record = owned(store, session, "contact", call.param("path0"));
            if (record == null || record.data.optBoolean("deleted")) {
                return new JSONObject().put("status", "fail").put("msg", "contact.notExist");
            }
            return new JSONObject().put("status", "success").put("data", contactJson(store, record, session));
        });
        // Editing a contact (ContactsDetailActivity): its fields and the customer it belongs to (0: none).
        server.onPattern("crmapp/contact/update/*", (call, session) -> {
            JSONObject entity = new JSONObject(call.param("entity", "{}"));
            Record record = owned(store, session, "contact", call.param("path0"));
            if (record == null) {
                return new JSONObject().put("status", "fail").put("msg", "contact.notExist");
            }
            JSONObject customer = entity.optJSONObject("customer");
            String customerId = customer == null ? record.data.optString("customerId") : customer.optString("id");
            if (record.data.optBoolean("deleted") || entity.optString("username", "x").trim().isEmpty()
                    || (!customerId.isEmpty() && !"0".equals(customerId) && customer(store, session, customerId) == null)) {
                return new JSONObject().put("status", "fail").put("msg", "contact.invalid");
            }
            copyFields(entity, record.data, "id", "customer", "manager", "creator");
            if ("0".equals(customerId)) {
                record.data.remove("customerId");
            } else {
                record.data.put("customerId", customerId);
            }
            return new JSONObject().put("status", "success").put("data", contactJson(store, record, session));
        });
        server.onPattern("crmapp/mobile/contact/del/*", (call, session) -> {
            Record record = owned(store, session, "contact", call.param("path0"));
            if (record == null) {
                return new JSONObject().put("status", "fail");
            }
            record.data.put("deleted", true);
            record.finished = true;
            return new JSONObject().put("status", "success");
        });
    }

    private static JSONObject importantDay(Record contact, String id) throws JSONException {
        JSONArray days = contact == null ? null : contact.data.optJSONArray("contactExtendProperties");
        for (int i = 0; days != null && i < days.length(); i++) {
            if (days.getJSONObject(i).optString("id").equals(id)) {
                return days.getJSONObject(i);
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------
    // contact reminders

    private static void registerReminds(BackendStandIn server, BackendStore store) {
        server.on("crmapp/contactRemind/createOrUpdateRemind", (call, session) -> {
            JSONObject param = new JSONObject(call.param("param", "{}"));
            User manager = store.users.get(param.optString("managerId"));
            long time = parseTime(param.optString("contactTime"));
            if (manager == null || time == 0) {
                return new JSONObject().put("status", "fail");
            }
            Record record = store.addRecord("contactRemind", session.user);
            record.managerId = manager.id;
            record.data.put("contactTime", time)
                    .put("customerId", param.optString("customerId"))
                    .put("contactId", param.optString("contactId"))
                    .put("description", param.optString("description"))
                    .put("status", param.optInt("status"));
            return new JSONObject().put("status", "success").put("data", remindJson(store, record, session));
        });
        // The reminders of a customer or contact: to come, overdue (not done, time passed) and done.
        server.on("crmapp/contactRemind/findContactRemindByCustomerIdOrContactId", (call, session) -> {
            String customerId = call.param("customerId", "");
            String contactId = call.param("contactId", "");
            JSONArray scheduled = new JSONArray();
            JSONArray overTime = new JSONArray();
            JSONArray done = new JSONArray();
            for (Record record : store.records(session.tenantKey, "contactRemind")) {
                boolean wanted = !customerId.isEmpty() ? customerId.equals(record.data.optString("customerId"))
                        : !contactId.isEmpty() && contactId.equals(record.data.optString("contactId"));
                if (!wanted) {
                    continue;
                }
                JSONObject json = remindJson(store, record, session);
                if (record.data.optInt("status") == 1) {
                    done.put(json);
                } else if (record.data.optLong("contactTime") < System.currentTimeMillis()) {
                    overTime.put(json);
                } else {
                    scheduled.put(json);
                }
            }
            return new JSONObject().put("status", "success").put("data", new JSONObject()
                    .put("scheduledReminds", scheduled).put("overTimeReminds", overTime).put("doneReminds", done));
        });
        server.on("crmapp/contactRemind/updateStatusByRemindId", (call, session) -> {
            Record record = store.records.get(call.param("remindId"));
            if (record == null || !"contactRemind".equals(record.module)) {
                return new JSONObject().put("status", "fail");
            }
            record.data.put("status", Integer.parseInt(call.param("status", "1")));
            record.finished = record.data.getInt("status") == 1;
            return new JSONObject().put("status", "success");
        });
        // The draft of a reminder's contact record (ContactRemindActivity, finishing a reminder): kept
        // on the reminder, and handed back as its temporaryInfo when the screen opens it again.
        server.on("crmapp/contactRemind/mobile/createOrUpdateTemporary", (call, session) -> {
            Record record = store.records.get(call.param("remindId", ""));
            if (record == null || !"contactRemind".equals(record.module) || !record.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "contactRemind.notExist");
            }
            record.data.put("temporaryInfo", new JSONObject(call.param("param", "{}")).put("remindId", record.id));
            return BackendStandIn.actionMsg(0, null);
        });
        server.onPattern("crmapp/contactRemind/getRemindDetailByid/*", (call, session) -> {
            Record record = store.records.get(call.param("path0"));
            if (record == null || !"contactRemind".equals(record.module) || !record.tenantKey.equals(session.tenantKey)) {
                return new JSONObject().put("status", "fail");
            }
            return new JSONObject().put("status", "success").put("data", remindJson(store, record, session));
        });
        // Deleting one reminder (its row's delete) or several (the reminder list's batch delete).
        server.onPattern("crmapp/contactRemind/deleteRemind/*", (call, session) ->
                new JSONObject().put("status", deleteReminds(store, session, call.param("path0")) ? "success" : "fail"));
        server.on("crmapp/contactRemind/deleteRemindByIds", (call, session) ->
                new JSONObject().put("status", deleteReminds(store, session, call.param("ids", "").split(",")) ? "success" : "fail"));
        // All the user's reminders not done yet (CustomerTotalContactReminderActivity), the first
        // page of each day: today, tomorrow, later and overdue.
        server.on("crmapp/contactRemind/findMyContactRemind", (call, session) -> {
            JSONObject data = new JSONObject();
            for (String dateType : new String[] {"today", "tomo", "scheduled", "overTime"}) {
                data.put(dateType + "Page", new JSONObject().put("result",
                        myReminds(store, session, call.param("remindType", "mineManager"), dateType, 0)));
            }
            return new JSONObject().put("status", "success").put("data", data);
        });
        // The next page of one day, from startIndex on.
        server.on("crmapp/contactRemind/findMoreMyContactRemind", (call, session) ->
                new JSONObject().put("status", "success").put("data", myReminds(store, session,
                        call.param("remindType", "mineManager"), call.param("dateType", ""),
                        Integer.parseInt(call.param("startIndex", "0")))));
    }

    /** Deletes the team's reminders of these ids (empty ids skipped); false when one is no reminder of the team. */
    private static boolean deleteReminds(BackendStore store, Session session, String... ids) {
        List<Record> found = new ArrayList<>();
        for (String id : ids) {
            Record record = store.records.get(id.trim());
            if (!id.trim().isEmpty() && (record == null || !"contactRemind".equals(record.module)
                    || !record.tenantKey.equals(session.tenantKey))) {
                return false;
            }
            if (record != null) {
                found.add(record);
            }
        }
        for (Record record : found) {
            store.records.remove(record.id);
        }
        return !found.isEmpty();
    }

    /**
     * A page (15) of the reminders not done that remindType names (mineManager: the user's,
     * mine: made by or for the user, subordinates: for the user's subordinates), soonest first,
     * whose time falls in the day dateType names (overTime: passed).
     */
    private static JSONArray myReminds(BackendStore store, Session session, String remindType, String dateType,
                                       int start) throws JSONException {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.HOUR_OF_DAY, 0);
        day.set(java.util.Calendar.MINUTE, 0);
        day.set(java.util.Calendar.SECOND, 0);
        day.set(java.util.Calendar.MILLISECOND, 0);
        long now = System.currentTimeMillis();
        long tomorrow = day.getTimeInMillis() + 24 * 3600 * 1000L;
        long afterTomorrow = tomorrow + 24 * 3600 * 1000L;
        Set<String> managers = new LinkedHashSet<>();
        if ("subordinates".equals(remindType)) {
            for (User user : ColleagueEndpoints.subordinates(store, session, session.user.id)) {
                managers.add(user.id);
            }
        } else {
            managers.add(session.user.id);
        }
        List<Record> found = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, "contactRemind")) {
            long time = record.data.optLong("contactTime");
            boolean wanted = managers.contains(record.managerId)
                    || "mine".equals(remindType) && session.user.id.equals(record.creatorId);
            boolean inDay = "overTime".equals(dateType) ? time < now
                    : "today".equals(dateType) ? time >= now && time < tomorrow
                    : "tomo".equals(dateType) ? time >= tomorrow && time < afterTomorrow
                    : "scheduled".equals(dateType) && time >= afterTomorrow;
            if (wanted && inDay && record.data.optInt("status") != 1) {
                found.add(record);
            }
        }
        found.sort((a, b) -> Long.compare(a.data.optLong("contactTime"), b.data.optLong("contactTime")));
        JSONArray page = new JSONArray();
        for (int i = start; i < found.size() && page.length() < 15; i++) {
            page.put(remindJson(store, found.get(i), session));
        }
        return page;
    }

    private static long parseTime(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    // ----------------------------------------------------------------------------------------
    // visit records: the comments of a CRM record (module "visit", targetId and module in data)

    private static void registerVisits(BackendStandIn server, BackendStore store) {
        server.on("crmapp/common/comment/app/createComment.common", (call, session) -> {
            JSONObject comment = call.json == null ? null : call.json.optJSONObject("comment");
            Record target = comment == null ? null : store.records.get(comment.optString("targetId"));
            if (target == null || !target.tenantKey.equals(session.tenantKey)
                    || comment.optString("content").trim().isEmpty()) {
                return BackendStandIn.actionMsg(1, "comment.invalid");
            }
            Record record = settled(store.addRecord("visit", session.user));
            record.data.put("targetId", target.id).put("module", comment.optString("module"))
                    .put("content", comment.optString("content"))
                    .put("latitude", comment.optDouble("latitude", 0)).put("longitude", comment.optDouble("longitude", 0))
                    .put("checkAddress", comment.optString("address"));
            if (comment.has("visitType")) {
                record.data.put("visitType", new JSONObject().put("markValue", comment.optString("visitType")));
            }
            // a reply names the visit it answers; the people mentioned travel beside the comment (the feedback
            // target's box sends them inside it)
            JSONObject parent = comment.optJSONObject("parent");
            if (parent != null && store.records.containsKey(parent.optString("id"))) {
                record.data.put("parentId", parent.optString("id"));
            }
            record.data.put("atLinkListParams", call.json.optString("atLinkListParams", comment.optString("atLinkListParams", "[]")));
            target.data.put("lastCommentTime", record.created)
                    .put("commentCount", target.data.optInt("commentCount") + 1);
            return new JSONObject().put("data", visitJson(store, record));
        });
        server.on("crmapp/common/comment/app/commentPage.common", (call, session) -> {
            String targetId = call.json == null ? "" : call.json.optString("targetId");
            JSONArray result = new JSONArray();
            List<Record> visits = store.records(session.tenantKey, "visit");
            for (int i = visits.size() - 1; i >= 0; i--) {
                if (targetId.equals(visits.get(i).data.optString("targetId"))) {
                    result.put(visitJson(store, visits.get(i)));
                }
            }
            return page(result);
        });
    }

    /**
     * The people a comment mentions, kept as its atLinkListParams (userId, userName, atType, atIndex), as the
     * app reads them: userId, userName, atType and userIdIndex (where the name stands in the content, from 1),
     * in a comment's userDatas, and as the JSON text of its userData.
     */
    static JSONObject mentioned(BackendStore store, Record comment, JSONObject json) throws JSONException {
        JSONArray links = new JSONArray(comment.data.optString("atLinkListParams", "[]"));
        JSONArray users = new JSONArray();
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            User user = store.users.get(link.optString("userId"));
            users.put(new JSONObject().put("userId", link.optString("userId")).put("atType", link.opt("atType"))
                    .put("userName", user != null ? user.name : link.optString("userName"))
                    .put("userIdIndex", String.valueOf(link.optInt("atIndex"))));
        }
        return json.put("userData", users.toString()).put("userDatas", users);
    }

    static JSONObject visitJson(BackendStore store, Record record) throws JSONException {
        JSONObject json = mentioned(store, record, new JSONObject(record.data.toString()).put("id", record.id)
                .put("addTime", record.created));
        User commentor = store.users.get(record.creatorId);
        if (commentor != null) {
            json.put("commentor", person(commentor));
        }
        Record parent = store.records.get(record.data.optString("parentId"));
        if (parent != null) {
            json.put("parent", new JSONObject().put("id", parent.id).put("content", parent.data.optString("content"))
                    .put("commentor", person(store.users.get(parent.creatorId))));
        }
        return json;
    }

    // ----------------------------------------------------------------------------------------
    // sale chances

    private static void registerSaleChances(BackendStandIn server, BackendStore store) {
        server.on("crmapp/mobile/saleChance/createSaleChance", (call, session) -> {
            JSONObject entity = new JSONObject(call.param("entity", "{}"));
            JSONObject customer = entity.optJSONObject("customer");
            if (entity.optString("name").trim().isEmpty()
                    || (customer != null && customer(store, session, customer.optString("id")) == null)) {
                return BackendStandIn.actionMsg(1, "saleChance.invalid");
            }
            Record record = store.addRecord("saleChance", session.user);
            JSONObject manager = entity.optJSONObject("manager");
            if (manager != null && store.users.containsKey(manager.optString("id"))) {
                record.managerId = manager.optString("id");
            }
            record.data.put("name", entity.optString("name"));
            if (customer != null) {
                record.data.put("customerId", customer.optString("id"));
            }
            return new JSONObject().put("data", relatedJson(store, record, session));
        });
        server.on("crmapp/mobile/saleChance/search.json", (call, session) -> {
            JSONArray result = new JSONArray();
            for (Record record : store.records(session.tenantKey, "saleChance")) {
                if (!record.data.optBoolean("deleted")) {
                    result.put(relatedJson(store, record, session));
                }
            }
            return page(result);
        });
        server.on("crmapp/mobile/saleChance/deleteSaleChance", (call, session) -> {
            Record record = store.records.get(call.param("saleChanceId"));
            if (record == null || !"saleChance".equals(record.module) || !canManage(session, record)) {
                return BackendStandIn.actionMsg(1, "saleChance.noPermission");
            }
            record.data.put("deleted", true);
            record.finished = true;
            return BackendStandIn.actionMsg(0, null);
        });
    }

    // ----------------------------------------------------------------------------------------
    // batch SMS and tenant links

    private static void registerMessages(BackendStandIn server, BackendStore store) {
        // The customers picked for the next batch, held per user until the batch is sent, with how many
        // messages it takes (the numbers of the customers and of their contacts that sendCustomerType
        // names: 0 customers and all contacts, 1 customers, 2 all contacts, 3 first contacts, 4 customers
        // and first contacts) against the team's SMS balance (an "smsBalance" record's count; a team
        // that bought none has 0).
        server.on("smsapp/app/bulksms/setCustomerNumberCache", (call, session) -> {
            Record cache = smsCache(store, session);
            cache.data.put("customerIds", call.param("selectIds", ""))
                    .put("content", call.param("content", "")).put("taskDescribe", call.param("taskDescribe", ""));
            List<Record> chosen = customersByIds(store, session, call.param("selectIds", ""));
            int type = TaskEndpoints.parseInt(call.param("sendCustomerType", "1"), 1);
            int expected = 0;
            for (Record record : chosen == null ? new ArrayList<Record>() : chosen) {
                if ((type == 0 || type == 1 || type == 4) && !record.data.optString("telphone").isEmpty()) {
                    expected++;
                }
                List<Record> contacts = contactsOf(store, session, record);
                for (int i = 0; type != 1 && i < contacts.size(); i++) {
                    if ((type == 0 || type == 2 || i == 0) && !contacts.get(i).data.optString("mobile").isEmpty()) {
                        expected++;
                    }
                }
            }
            cache.data.put("expected", expected);
            int balance = smsBalance(store, session).data.optInt("count");
            return new JSONObject().put("msg", "").put("data", new JSONObject().put("expecteCount", expected)
                    .put("remainCount", balance).put("perRemainCount", balance));
        });
        // How many customers were picked, how many contacts they have, and how many have a first contact.
        server.on("smsapp/app/bulksms/getCustomerDatasByIds", (call, session) -> {
            List<Record> chosen = customersByIds(store, session, call.param("selectIds", ""));
            int customers = 0;
            int contacts = 0;
            int first = 0;
            for (Record record : chosen == null ? new ArrayList<Record>() : chosen) {
                int count = contactsOf(store, session, record).size();
                customers++;
                contacts += count;
                first += count > 0 ? 1 : 0;
            }
            return new JSONObject().put("data", new JSONObject().put("customerCount", customers)
                    .put("contactCount", contacts).put("firstContactCount", first));
        });
        // The team's signature, kept on its SMS balance (none until the team sets one).
        server.on("GET smsapp/app/bulksms/getCompanyAutograph", (call, session) -> new JSONObject().put("data",
                new JSONObject().put("property", smsBalance(store, session).data.optString("autograph", null))));
        server.on("smsapp/app/bulksms/sendMessage", (call, session) -> {
            Record cache = smsCache(store, session);
            Record balance = smsBalance(store, session);
            int expected = cache.data.optInt("expected");
            if (call.param("content", "").trim().isEmpty() || expected == 0
                    || balance.data.optInt("count") < expected) {
                return new JSONObject().put("status", "fail");
            }
            balance.data.put("count", balance.data.optInt("count") - expected);
            cache.data.put("content", call.param("content")).put("taskDescribe", call.param("taskDescribe", ""))
                    .put("sent", true).put("sendTime", System.currentTimeMillis());
            return new JSONObject().put("status", "success");
        });
        server.on("smsapp/app/bulksms/queryList", (call, session) -> {
            JSONArray result = new JSONArray();
            for (Record record : store.records(session.tenantKey, "sms")) {
                if (record.data.optBoolean("sent")) {
                    result.put(new JSONObject(record.data.toString()).put("id", record.id));
                }
            }
            return page(result);
        });
        // The teams a customer is linked to (RelateTenantActivity): RelateTenantManage reads data.tenants.
        server.on("crmapp/mobile/common/getTenants", (call, session) -> {
            Record record = store.records.get(call.param("entityId"));
            JSONArray tenants = new JSONArray();
            JSONArray linked = record == null ? null : record.data.optJSONArray("relTenants");
            for (int i = 0; linked != null && i < linked.length(); i++) {
                Tenant tenant = store.tenants.get(linked.getString(i));
                if (tenant != null) {
                    tenants.put(tenantRelation(tenant));
                }
            }
            return new JSONObject().put("status", "success").put("data", new JSONObject().put("tenants", tenants));
        });
        // Linking a team by its key: the new link in data, the outcome in actionMsg (both read, or nothing is shown).
        server.on("crmapp/mobile/common/relTenant", (call, session) -> {
            Record record = store.records.get(call.param("entityId"));
            Tenant tenant = store.tenants.get(call.param("tenantKey", ""));
            if (record == null || tenant == null || !record.tenantKey.equals(session.tenantKey)) {
                return BackendStandIn.actionMsg(1, "relTenant.refused").put("data", new JSONObject());
            }
            if (!record.data.has("relTenants")) {
                record.data.put("relTenants", new JSONArray());
            }
            JSONArray linked = record.data.getJSONArray("relTenants");
            for (int i = 0; i < linked.length(); i++) {
                if (tenant.key.equals(linked.getString(i))) {
                    return BackendStandIn.actionMsg(1, "relTenant.exists").put("data", new JSONObject());
                }
            }
            linked.put(tenant.key);
            return BackendStandIn.actionMsg(0, null).put("status", "success").put("data", tenantRelation(tenant));
        });
        server.on("crmapp/mobile/common/deleteRelTenant", (call, session) -> {
            Record record = store.records.get(call.param("entityId"));
            JSONArray linked = record == null || !record.tenantKey.equals(session.tenantKey) ? null
                    : record.data.optJSONArray("relTenants");
            for (int i = 0; linked != null && i < linked.length(); i++) {
                if (linked.getString(i).equals(call.param("tenantKey"))) {
                    linked.remove(i);
                    return BackendStandIn.actionMsg(0, null).put("status", "success");
                }
            }
            return BackendStandIn.actionMsg(1, "relTenant.notExist");
        });
    }

    private static JSONObject tenantRelation(Tenant tenant) throws JSONException {
        return new JSONObject().put("tenantKey", tenant.key).put("tenantName", tenant.name)
                .put("dateCreated", tenant.dateCreated);
    }

    /** A record that is no item of anyone's (no manager, nothing open): it stays out of the home counts. */
    static Record settled(Record record) {
        record.managerId = null;
        record.finished = true;
        return record;
    }

    private static Record smsBalance(BackendStore store, Session session) {
        List<Record> balances = store.records(session.tenantKey, "smsBalance");
        if (!balances.isEmpty()) {
            return balances.get(0);
        }
        return settled(store.addRecord("smsBalance", session.user));
    }

    /** The contacts of a customer, in the order they were made (the first is the first contact). */
    private static List<Record> contactsOf(BackendStore store, Session session, Record customer) {
        List<Record> contacts = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, "contact")) {
            if (!record.data.optBoolean("deleted") && customer.id.equals(record.data.optString("customerId"))) {
                contacts.add(record);
            }
        }
        return contacts;
    }

    private static Record smsCache(BackendStore store, Session session) {
        for (Record record : store.records(session.tenantKey, "sms")) {
            if (record.creatorId.equals(session.user.id) && !record.data.optBoolean("sent")) {
                return record;
            }
        }
        return settled(store.addRecord("sms", session.user));
    }

    // ----------------------------------------------------------------------------------------
    // shared helpers

    /** The record of that module and id in the session's tenant, or null. */
    static Record owned(BackendStore store, Session session, String module, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && module.equals(record.module) && record.tenantKey.equals(session.tenantKey)
                ? record : null;
    }

    private static List<Record> customers(BackendStore store, Session session) {
        List<Record> list = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, "customer")) {
            if (!record.data.optBoolean("deleted")) {
                list.add(record);
            }
        }
        return list;
    }

    private static Record customer(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "customer".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                && !record.data.optBoolean("deleted") ? record : null;
    }

    private static Record contact(BackendStore store, Session session, String id) {
        Record record = id == null ? null : store.records.get(id);
        return record != null && "contact".equals(record.module) && record.tenantKey.equals(session.tenantKey)
                && !record.data.optBoolean("deleted") ? record : null;
    }

    /** The customers named by comma-separated ids; null when one of them is unknown. */
    private static List<Record> customersByIds(BackendStore store, Session session, String ids) {
        Set<String> seen = new LinkedHashSet<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                seen.add(id.trim());
            }
        }
        List<Record> list = new ArrayList<>();
        for (String id : seen) {
            Record record = customer(store, session, id);
            if (record == null) {
                return null;
            }
            list.add(record);
        }
        return list;
    }

    private static boolean canManage(Session session, Record record) {
        return session.user.id.equals(record.managerId) || session.user.roles.contains("admin");
    }

    private static JSONArray related(BackendStore store, Session session, String module, String customerId)
            throws JSONException {
        JSONArray data = new JSONArray();
        for (Record record : store.records(session.tenantKey, module)) {
            if (!record.data.optBoolean("deleted") && record.data.optString("customerId").equals(customerId)) {
                data.put(relatedJson(store, record, session));
            }
        }
        return data;
    }

    private static JSONObject relatedJson(BackendStore store, Record record, Session session) throws JSONException {
        JSONObject json = base(store, record, session);
        Record customer = customer(store, session, record.data.optString("customerId"));
        if (customer != null) {
            json.put("customer", new JSONObject().put("id", customer.id).put("name", customer.data.optString("name")));
        }
        return json;
    }

    private static JSONObject customerJson(BackendStore store, Record record, Session session) throws JSONException {
        JSONObject json = base(store, record, session);
        int contacts = 0;
        for (Record contact : store.records(session.tenantKey, "contact")) {
            if (!contact.data.optBoolean("deleted") && record.id.equals(contact.data.optString("customerId"))) {
                contacts++;
            }
        }
        json.put("contactCount", contacts)
                .put("saleChanceCount", related(store, session, "saleChance", record.id).length())
                .put("contractCount", related(store, session, "contract", record.id).length());
        boolean inSea = record.data.has("openSeaId");
        json.put("canReceive", inSea).put("canRelease", !inSea && canManage(session, record))
                .put("canDelete", canManage(session, record));
        return json;
    }

    private static JSONObject contactJson(BackendStore store, Record record, Session session) throws JSONException {
        JSONObject json = base(store, record, session);
        Record customer = customer(store, session, record.data.optString("customerId"));
        if (customer != null) {
            json.put("customer", new JSONObject().put("id", customer.id).put("name", customer.data.optString("name")));
        }
        return json;
    }

    private static JSONObject shareEntry(BackendStore store, Record record, String shareType, String userId)
            throws JSONException {
        User user = store.users.get(userId);
        return new JSONObject().put("id", record.id + "-" + shareType + "-" + userId).put("shareType", shareType)
                .put("entryType", "user").put("sid", userId).put("name", user == null ? "" : user.name)
                .put("module", record.module).put("entityId", record.id).put("tenantKey", record.tenantKey);
    }

    private static JSONObject remindJson(BackendStore store, Record record, Session session) throws JSONException {
        JSONObject json = relatedJson(store, record, session);
        // A reminder names its maker "creater".
        json.put("creater", json.remove("creator"));
        Record contact = contact(store, session, record.data.optString("contactId"));
        if (contact != null) {
            json.put("contacter", new JSONObject().put("id", contact.id).put("username", contact.data.optString("username")));
        }
        // its name as the reminder lists show it: the customer's, else the contact's
        JSONObject customer = json.optJSONObject("customer");
        json.put("remindName", customer != null ? customer.optString("name")
                : contact != null ? contact.data.optString("username") : "");
        return json;
    }

    /** The record's own fields with its id, creator, manager, creation time and whether the user follows it. */
    private static JSONObject base(BackendStore store, Record record, Session session) throws JSONException {
        JSONObject json = new JSONObject(record.data.toString());
        json.put("id", record.id).put("createTime", record.created)
                .put("watched", record.watcherIds.contains(session.user.id));
        User creator = store.users.get(record.creatorId);
        if (creator != null) {
            json.put("creator", person(creator));
        }
        User manager = record.managerId == null ? null : store.users.get(record.managerId);
        if (manager != null) {
            json.put("manager", person(manager));
        }
        return json;
    }

    static JSONObject person(User user) throws JSONException {
        return new JSONObject().put("id", user.id).put("name", user.name).put("username", user.name);
    }

    private static void copyFields(JSONObject from, JSONObject into, String... skipped) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            boolean skip = false;
            for (String name : skipped) {
                skip |= name.equals(key);
            }
            if (!skip) {
                into.put(key, from.get(key));
            }
        }
    }

    static JSONObject page(JSONArray result) throws JSONException {
        return new JSONObject().put("page", new JSONObject().put("result", result).put("totalCount", result.length()));
    }

    /** Metres between two points on the earth (haversine). */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
