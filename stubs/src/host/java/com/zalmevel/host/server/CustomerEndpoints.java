/*
 * Stand-in for the app's REST backend (host-only, not part of the app): the endpoints of the
 * customer (CRM) jobs, answered from what BackendStore holds and what the
 * app sends. Customers, contacts, sale chances, contracts, contact reminders, visit records, SMS
 * batches and the team's SMS balance are BackendStore records (modules "customer", "contact",
 * "saleChance", "contract", "contactRemind", "visit", "sms", "smsBalance"); so are the team's
 * property values, phone areas, outside news and pool applications ("customerproperty", "phoneArea",
 * "externalDynamic", "openSeaApply") and the records the relevance card links ("clue",
 * "marketActivity", "email", "orderform", "competitor"). A customer in the public pool has no
 * manager and an openSeaId; a deleted one keeps deleted, deletorId and deleteTime until restored;
 * sharers and participants stand in its data's shares. A new contact keeps the id the app made for it. The colleague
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
        registerCard(server, store);
        registerBatch(server, store);
        registerLinks(server, store);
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
            List<Record> listed = customers(store, session);
            if ("name".equals(query.optString("orderBy"))) {
                listed.sort((a, b) -> a.data.optString("name").compareTo(b.data.optString("name")));
            }
            for (Record record : listed) {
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
            JSONArray shares = record.data.optJSONArray("shares");
            for (int i = 0; shares != null && i < shares.length(); i++) {
                if ("user".equals(shares.getJSONObject(i).optString("entryType"))) {
                    entries.put(shareEntry(store, record, shares.getJSONObject(i).optString("shareType"),
                            shares.getJSONObject(i).optString("sid")));
                }
            }
            return new JSONObject().put("data", entries);
        });
        // The sharers (or participants) of customers or contacts set anew ({entityIds, module, shareType, shareEntrys
        // [{entryType, sid}]} or sids): colleagues only; the shares of that type become them, and come back.
        server.on("crmapp/common/share/app/editUser.common", (call, session) -> {
            JSONObject body = call.json == null ? new JSONObject() : call.json;
            String shareType = body.optString("shareType", "sharer");
            JSONArray sent = DocumentEndpoints.sentEntries(body);
            for (int i = 0; i < sent.length(); i++) {
                User user = store.users.get(sent.getJSONObject(i).optString("sid"));
                if (!"user".equals(sent.getJSONObject(i).optString("entryType", "user")) || user == null
                        || !session.tenantKey.equals(user.tenantKey)) {
                    return BackendStandIn.actionMsg(1, "no colleague " + sent.getJSONObject(i).optString("sid"));
                }
            }
            JSONArray entries = new JSONArray();
            for (String id : body.optString("entityIds").split(",")) {
                Record record = owned(store, session, body.optString("module"), id);
                if (record == null || record.data.optBoolean("deleted")) {
                    return BackendStandIn.actionMsg(1, "no " + body.optString("module") + " " + id);
                }
                JSONArray shares = record.data.optJSONArray("shares");
                for (int i = shares == null ? -1 : shares.length() - 1; i >= 0; i--) {
                    if (shareType.equals(shares.getJSONObject(i).optString("shareType"))) {
                        shares.remove(i);
                    }
                }
                for (int i = 0; i < sent.length(); i++) {
                    addShare(record, shareType, sent.getJSONObject(i).optString("sid"));
                    entries.put(shareEntry(store, record, shareType, sent.getJSONObject(i).optString("sid")));
                }
            }
            return new JSONObject().put("shareEntrys", entries);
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
            delete(record, session);
            return new JSONObject().put("status", "success");
        });
    }

    /** A customer or contact deleted by the user: into the recycle bin, with who deleted it and when. */
    private static void delete(Record record, Session session) throws JSONException {
        record.data.put("deleted", true).put("deletorId", session.user.id).put("deleteTime", System.currentTimeMillis());
        record.finished = true;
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
    // the customer card and detail: manager, properties, photo, type form, phone area, tiles

    private static void registerCard(BackendStandIn server, BackendStore store) {
        // A new manager (the manager or an admin only); with shareType 1 the old one stays on as a sharer.
        server.on("crmapp/mobile/customer/updateManagerThreshold", (call, session) -> {
            Record record = customer(store, session, call.param("id"));
            User manager = store.users.get(call.param("managerId", ""));
            if (record == null || !canManage(session, record) || manager == null
                    || !manager.tenantKey.equals(session.tenantKey)) {
                return new JSONObject().put("status", "fail").put("msg", "customer.noPermission");
            }
            changeManager(record, manager.id, "1".equals(call.param("shareType")));
            return new JSONObject().put("status", "success").put("data", customerJson(store, record, session));
        });
        // The team's values of a customer property (status, type, industry, region, visittype): records
        // "customerproperty" (name, propertyType, orderNum).
        server.on("crmapp/mobile/customerproperty/property", (call, session) -> {
            JSONArray data = new JSONArray();
            for (Record property : store.records(session.tenantKey, "customerproperty")) {
                if (property.data.optString("propertyType").equals(call.param("propertyType"))) {
                    data.put(propertyJson(property));
                }
            }
            return new JSONObject().put("data", data);
        });
        // A new value of a property, named in the picker's search box; one name once a type.
        server.on("crmapp/mobile/customerproperty/create", (call, session) -> {
            JSONObject entity = new JSONObject(call.param("entity", "{}"));
            String name = entity.optString("name").trim();
            String type = entity.optString("propertyType");
            for (Record other : store.records(session.tenantKey, "customerproperty")) {
                if (type.equals(other.data.optString("propertyType")) && name.equals(other.data.optString("name"))) {
                    return new JSONObject().put("status", "fail").put("msg", "customerProperty.nameExists");
                }
            }
            if (name.isEmpty() || type.isEmpty()) {
                return new JSONObject().put("status", "fail").put("msg", "customerProperty.invalid");
            }
            Record property = settled(store.addRecord("customerproperty", session.user));
            property.data.put("name", name).put("propertyType", type)
                    .put("orderNum", store.records(session.tenantKey, "customerproperty").size());
            return new JSONObject().put("status", "success").put("data", propertyJson(property));
        });
        // A property value taken off a customer (its status, type, industry or region unticked).
        server.onPattern("crmapp/mobile/customerproperty/delete/*/*", (call, session) -> {
            Record record = customer(store, session, call.param("path1"));
            if (record == null || !canManage(session, record)) {
                return new JSONObject().put("status", "fail").put("msg", "customer.noPermission");
            }
            for (String field : PROPERTY_FIELDS) {
                JSONObject value = record.data.optJSONObject(field);
                if (value != null && call.param("path0").equals(value.optString("id"))) {
                    record.data.remove(field);
                }
            }
            return new JSONObject().put("status", "success");
        });
        // A customer's or contact's photo: kept as an attachment (served at dl/{id}), named on the record.
        for (String module : new String[]{"Customer", "Contact"}) {
            server.onPattern("crms/upload" + module + "Head/*.json", (call, session) -> {
                Record record = owned(store, session, module.toLowerCase(Locale.ROOT), call.param("path0"));
                if (record == null || record.data.optBoolean("deleted") || call.files.isEmpty()) {
                    throw new BackendStandIn.Refused(404);
                }
                Object[] file = call.files.values().iterator().next();
                Record attachment = settled(store.addRecord("attachment", session.user));
                attachment.data.put("name", String.valueOf(file[0])).put("size", ((byte[]) file[1]).length)
                        .put("refId", record.id).put("module", record.module);
                store.files.put(attachment.id, (byte[]) file[1]);
                record.data.put("headImg", attachment.id).put("headImgSmall", attachment.id);
                return new JSONObject().put("fileObj", new JSONObject(attachment.data.toString())
                        .put("id", attachment.id).put("refId", attachment.id));
            });
        }
        // The form of a customer type: the team's form (record "form") whose targetId names the type.
        server.on("crmapp/freeform/getSubForm", (call, session) -> {
            for (Record form : store.records(session.tenantKey, "form")) {
                if (call.param("targetId", "").equals(form.data.optString("targetId"))) {
                    return new JSONObject().put("data", new JSONObject().put("id", form.data.optString("id", form.id)));
                }
            }
            return new JSONObject().put("data", new JSONObject());
        });
        // The form data a record keeps for a form of its own (typeId: of its type; none: its visit form).
        server.on("crmapp/freeform/getRelFormDataId", (call, session) -> {
            Record record = store.records.get(call.param("entityId", ""));
            JSONObject forms = record == null || !record.tenantKey.equals(session.tenantKey) ? null
                    : record.data.optJSONObject("relForms");
            return new JSONObject().put("data", forms == null ? "" : forms.optString(call.param("typeId", ""), ""));
        });
        server.on("crmapp/freeform/updateFormDataId", (call, session) -> {
            Record record = store.records.get(call.param("entityId", ""));
            if (record == null || !record.tenantKey.equals(session.tenantKey) || call.param("formDataId", "").isEmpty()) {
                return BackendStandIn.actionMsg(1, "formData.entityNotExist");
            }
            if (!record.data.has("relForms")) {
                record.data.put("relForms", new JSONObject());
            }
            record.data.getJSONObject("relForms").put(call.param("typeId", ""), call.param("formDataId"));
            return BackendStandIn.actionMsg(0, null);
        });
        // The visit records' forms (entityId: their ids, each followed by a comma): each one's form data and form.
        server.on("crmapp/mobile/freeform/getCrmRelFormData", (call, session) -> {
            JSONArray data = new JSONArray();
            for (String id : call.param("entityId", "").split(",")) {
                Record record = store.records.get(id.trim());
                JSONObject forms = record == null || !record.tenantKey.equals(session.tenantKey) ? null
                        : record.data.optJSONObject("relForms");
                Record formData = forms == null ? null : formData(store, session, forms.optString(""));
                JSONObject form = formData == null ? null : formData.data.optJSONObject("form");
                Record kept = form == null ? null : formRecord(store, session, form.optString("id"));
                if (kept != null) {
                    if (!kept.data.has("layoutId")) {
                        kept.data.put("layoutId", store.nextId());
                    }
                    data.put(new JSONObject().put("entityId", record.id).put("formDataId", formData.data.optString("id"))
                            .put("form", new JSONObject().put("id", kept.data.optString("id", kept.id))
                                    .put("name", kept.data.optString("name")).put("layoutId", kept.data.getString("layoutId"))));
                }
            }
            return new JSONObject().put("data", data);
        });
        // Several form data of a form at once (formDataIds), as a visit record that carries a form shows them.
        server.on("formapp/app/freeform/findFormDatas.json", (call, session) -> {
            JSONArray ids = call.json == null ? null : call.json.optJSONArray("formDataIds");
            JSONArray formDatas = new JSONArray();
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Record formData = formData(store, session, ids.optString(i));
                if (formData != null) {
                    formDatas.put(new JSONObject(formData.data.toString()).put("createTime", formData.created)
                            .put("creator", TaskEndpoints.user(store, formData.creatorId)));
                }
            }
            return new JSONObject().put("formDatas", formDatas);
        });
        // The area of a phone number: the team's table of number prefixes (records "phoneArea": prefix,
        // province, city), the longest prefix that starts the number.
        server.on("crmapp/remote/phoneNumber/getPhoneNumber", (call, session) -> {
            String number = call.param("phoneNumber", "").trim();
            Record found = null;
            for (Record area : store.records(session.tenantKey, "phoneArea")) {
                String prefix = area.data.optString("prefix");
                if (!prefix.isEmpty() && number.startsWith(prefix)
                        && (found == null || prefix.length() > found.data.optString("prefix").length())) {
                    found = area;
                }
            }
            return found == null ? new JSONObject() : new JSONObject().put("province", found.data.optString("province"))
                    .put("city", found.data.optString("city"));
        });
        // A sale chance may be added to a customer by its manager (or an admin) and by its sharers.
        server.on("crmapp/mobile/customer/canAddSaleChance", (call, session) -> {
            Record record = customer(store, session, call.param("customerId"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "customer.notExist");
            }
            return BackendStandIn.actionMsg(0, null).put("data", canManage(session, record) || shared(record, session.user.id));
        });
        // The H5 page that makes a record of targetModule for the entity (a customer's contract or sale chance).
        server.on("crmapp/mobile/common/getCrmCreateUrl", (call, session) -> {
            Record record = owned(store, session, call.param("entityModule", ""), call.param("entityId"));
            String target = call.param("targetModule", "");
            if (record == null || target.isEmpty()) {
                return BackendStandIn.actionMsg(1, "entity.notExist");
            }
            return new JSONObject().put("data", "mobile/crms?module=key_" + target + "&info=view_"
                    + Character.toUpperCase(target.charAt(0)) + target.substring(1) + "NewView&entityModule="
                    + record.module + "&entityId=" + record.id);
        });
        // A customer's outside news (records "externalDynamic": customerId, name, keyword, links [{url, name, date}]).
        server.on("crmapp/mobile/externalDynamic/getByCustomerId", (call, session) -> {
            JSONArray data = new JSONArray();
            for (Record dynamic : store.records(session.tenantKey, "externalDynamic")) {
                if (dynamic.data.optString("customerId").equals(call.param("customerId"))) {
                    data.put(new JSONObject(dynamic.data.toString()).put("id", dynamic.id));
                }
            }
            return BackendStandIn.actionMsg(0, null).put("data", data);
        });
        // How many visit records a customer has, by who wrote them (commentType employee) or by the
        // contact they name (contact).
        server.on("app/comment/findCommentCount.json", (call, session) -> {
            JSONObject filter = new JSONObject(call.param("commentFilter", "{}"));
            boolean byContact = "contact".equals(filter.optString("commentType"));
            java.util.Map<String, JSONObject> counts = new java.util.LinkedHashMap<>();
            for (Record visit : store.records(session.tenantKey, "visit")) {
                String key = byContact ? visit.data.optString("contactId") : visit.creatorId;
                if (!visit.data.optString("targetId").equals(call.param("id")) || key.isEmpty()) {
                    continue;
                }
                JSONObject row = counts.get(key);
                if (row == null) {
                    Record contact = byContact ? contact(store, session, key) : null;
                    User author = byContact ? null : store.users.get(key);
                    row = new JSONObject().put("commentTotal", 0).put("subtargetId", key)
                            .put("targetName", contact == null ? "" : contact.data.optString("username"))
                            .put("commentor", new JSONObject().put("employeeId", key)
                                    .put("username", author == null ? "" : author.name));
                    counts.put(key, row);
                }
                row.put("commentTotal", row.getInt("commentTotal") + 1);
            }
            return new JSONObject().put("commentTotlaList", new JSONArray(counts.values()));
        });
        registerContactCard(server, store);
    }

    /** The contact card's own calls: its links, manager, photo (above) and memorial days. */
    private static void registerContactCard(BackendStandIn server, BackendStore store) {
        server.on("crmapp/contact/getContactRelData", (call, session) -> {
            Record record = contact(store, session, call.param("contactId"));
            if (record == null) {
                return BackendStandIn.actionMsg(1, "contact.notExist");
            }
            JSONArray relevances = record.data.optJSONArray("relevances");
            return new JSONObject().put("data", new JSONObject().put("mainlines", new JSONArray())
                    .put("relevances", relevances == null ? new JSONArray() : relevances));
        });
        server.on("crmapp/mobile/contact/updateManagerShare", (call, session) -> {
            Record record = contact(store, session, call.param("id"));
            User manager = store.users.get(call.param("managerId", ""));
            if (record == null || manager == null || !manager.tenantKey.equals(session.tenantKey)
                    || !(canManage(session, record) || session.user.id.equals(record.creatorId))) {
                return new JSONObject().put("status", "fail").put("msg", "contact.noPermission");
            }
            changeManager(record, manager.id, "1".equals(call.param("shareType")));
            return new JSONObject().put("status", "success").put("data", contactJson(store, record, session));
        });
        // A memorial day added, changed or taken off (updateType, the day in extString); a day is named by
        // its id, or else by its key.
        server.on("crmapp/contact/updateContactExtendProperty", (call, session) -> {
            JSONObject sent = new JSONObject(call.param("extString", "{}"));
            String type = call.param("updateType", "");
            Record contact = contact(store, session, sent.optString("contactId"));
            for (Record record : store.records(session.tenantKey, "contact")) {
                if (contact == null && !record.data.optBoolean("deleted") && importantDay(record, sent.optString("id")) != null) {
                    contact = record;
                }
            }
            if (contact == null) {
                return BackendStandIn.actionMsg(1, "contact.notExist").put("code", 1);
            }
            if (!contact.data.has("contactExtendProperties")) {
                contact.data.put("contactExtendProperties", new JSONArray());
            }
            JSONArray days = contact.data.getJSONArray("contactExtendProperties");
            JSONObject day = importantDay(contact, sent.optString("id"));
            for (int i = 0; day == null && !sent.has("id") && i < days.length(); i++) {
                day = days.getJSONObject(i).optString("key").equals(sent.optString("key")) ? days.getJSONObject(i) : null;
            }
            if ("INSERT".equals(type)) {
                day = new JSONObject().put("id", store.nextId()).put("contactId", contact.id);
                days.put(day);
            } else if (day == null) {
                return BackendStandIn.actionMsg(1, "importantDay.notExist").put("code", 1);
            }
            if ("DELETE".equals(type)) {
                for (int i = days.length() - 1; i >= 0; i--) {
                    if (days.getJSONObject(i) == day) {
                        days.remove(i);
                    }
                }
            } else {
                day.put("key", sent.optString("key", day.optString("key"))).put("value", sent.optString("value", ""));
            }
            return BackendStandIn.actionMsg(0, null).put("code", 0).put("data", day.getString("id"));
        });
    }

    private static final String[] PROPERTY_FIELDS = {"status", "type", "industry", "region"};

    private static JSONObject propertyJson(Record property) throws JSONException {
        return new JSONObject(property.data.toString()).put("id", property.id);
    }

    /** The new manager; the old one a sharer when asked to stay on. */
    private static void changeManager(Record record, String managerId, boolean oldStays) throws JSONException {
        if (oldStays && record.managerId != null && !record.managerId.equals(managerId)) {
            addShare(record, "sharer", record.managerId);
        }
        record.managerId = managerId;
    }

    /** A user shared on the record (shareType sharer or participants), once. */
    private static void addShare(Record record, String shareType, String userId) throws JSONException {
        if (!record.data.has("shares")) {
            record.data.put("shares", new JSONArray());
        }
        JSONArray shares = record.data.getJSONArray("shares");
        for (int i = 0; i < shares.length(); i++) {
            if (shares.getJSONObject(i).optString("sid").equals(userId)
                    && shares.getJSONObject(i).optString("shareType").equals(shareType)) {
                return;
            }
        }
        shares.put(new JSONObject().put("shareType", shareType).put("entryType", "user").put("sid", userId));
    }

    private static boolean shared(Record record, String userId) {
        JSONArray shares = record.data.optJSONArray("shares");
        for (int i = 0; shares != null && i < shares.length(); i++) {
            if (userId.equals(shares.optJSONObject(i).optString("sid"))) {
                return true;
            }
        }
        return false;
    }

    private static Record formData(BackendStore store, Session session, String id) {
        for (Record record : store.records(session.tenantKey, "formdata")) {
            if (!id.isEmpty() && record.data.optString("id", record.id).equals(id)) {
                return record;
            }
        }
        return null;
    }

    private static Record formRecord(BackendStore store, Session session, String id) {
        for (Record record : store.records(session.tenantKey, "form")) {
            if (!id.isEmpty() && record.data.optString("id", record.id).equals(id)) {
                return record;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------
    // the customer list's batch edit, its recycle bin and the public pool's applications

    private static void registerBatch(BackendStandIn server, BackendStore store) {
        // Move: the chosen customers the user manages go to the new manager (the old one a sharer with
        // addShare); with contractOnOff their contracts go too.
        server.on("crmapp/customer/mobile/transfer", (call, session) -> {
            User manager = store.users.get(call.param("newManagerId", ""));
            List<Record> chosen = customersByIds(store, session, call.param("customerIds", ""));
            if (manager == null || !manager.tenantKey.equals(session.tenantKey) || chosen == null || chosen.isEmpty()) {
                return BackendStandIn.actionMsg(1, "customer.transfer.invalid");
            }
            for (Record record : chosen) {
                if (!canManage(session, record)) {
                    return BackendStandIn.actionMsg(2, "customer.noPermission");
                }
            }
            for (Record record : chosen) {
                changeManager(record, manager.id, "true".equals(call.param("addShare")));
                for (Record contract : store.records(session.tenantKey, "contract")) {
                    if ("true".equals(call.param("contractOnOff")) && record.id.equals(contract.data.optString("customerId"))) {
                        contract.managerId = manager.id;
                    }
                }
            }
            return BackendStandIn.actionMsg(0, null);
        });
        // Add participants: the users of partIds join each chosen record the user manages.
        server.on("crmapp/common/mobile/batchPart", (call, session) -> {
            List<Record> chosen = entities(store, session, call.param("module", ""), call.param("entityIds", ""));
            List<User> users = new ArrayList<>();
            for (String id : call.param("partIds", "").split(",")) {
                User user = store.users.get(id.trim());
                if (user != null && user.tenantKey.equals(session.tenantKey)) {
                    users.add(user);
                }
            }
            if (chosen == null || chosen.isEmpty() || users.isEmpty()) {
                return BackendStandIn.actionMsg(1, "batchPart.invalid");
            }
            int done = 0;
            for (Record record : chosen) {
                for (User user : canManage(session, record) ? users : new ArrayList<User>()) {
                    addShare(record, "participants", user.id);
                }
                done += canManage(session, record) ? 1 : 0;
            }
            return BackendStandIn.actionMsg(0, done + "/" + chosen.size());
        });
        // Delete: the chosen records the user manages go to the recycle bin.
        server.on("crmapp/mobile/entity/delete", (call, session) -> {
            List<Record> chosen = entities(store, session, call.param("module", ""), call.param("entityIds", ""));
            if (chosen == null || chosen.isEmpty()) {
                return BackendStandIn.actionMsg(1, "entity.notExist");
            }
            int done = 0;
            for (Record record : chosen) {
                if (canManage(session, record)) {
                    delete(record, session);
                    done++;
                }
            }
            return BackendStandIn.actionMsg(done == 0 ? 2 : 0, done + "/" + chosen.size());
        });
        // Share (customers, requests, tasks): each chosen record of the team gets the users (sids),
        // departments or groups picked as sharers.
        server.on("app/share/shareAll.json", (call, session) -> {
            String entryType = call.param("entryType", "user");
            String ids = "department".equals(entryType) ? call.param("departmentIds", "")
                    : "group".equals(entryType) ? call.param("groupIds", "") : call.param("sids", "");
            List<Record> chosen = new ArrayList<>();
            for (String id : call.param("entityIds", "").split(",")) {
                Record record = teamRecord(store, session, id.trim());
                if (record == null) {
                    return new JSONObject().put("batchShareProcess", "fail");
                }
                chosen.add(record);
            }
            if (ids.isEmpty() && !"all".equals(entryType)) {
                return new JSONObject().put("batchShareProcess", "fail");
            }
            for (Record record : chosen) {
                for (String sid : "all".equals(entryType) ? new String[]{session.tenantKey} : ids.split(",")) {
                    if ("user".equals(entryType)) {
                        addShare(record, call.param("shareType", "sharer"), sid.trim());
                    } else {
                        record.data.put("shares", record.data.optJSONArray("shares") == null ? new JSONArray()
                                : record.data.getJSONArray("shares"));
                        record.data.getJSONArray("shares").put(new JSONObject().put("shareType", call.param("shareType", "sharer"))
                                .put("entryType", entryType).put("sid", sid.trim()));
                    }
                }
            }
            return new JSONObject().put("batchShareProcess", "success");
        });
        // Remind: one reminder of each chosen customer, for the manager and at the time given.
        server.on("crmapp/mobile/contactRemind/createOrUpdateRemind", (call, session) -> {
            JSONObject param = new JSONObject(call.param("param", "{}"));
            User manager = store.users.get(param.optString("managerId"));
            long time = parseTime(param.optString("contactTime"));
            List<Record> chosen = customersByIds(store, session, param.optString("customerIds"));
            if (manager == null || time == 0 || chosen == null || chosen.isEmpty()) {
                return BackendStandIn.actionMsg(1, "contactRemind.invalid");
            }
            for (Record customer : chosen) {
                Record record = store.addRecord("contactRemind", session.user);
                record.managerId = manager.id;
                record.data.put("contactTime", time).put("customerId", customer.id)
                        .put("description", param.optString("description")).put("status", 0);
                if (!param.optString("visitType").isEmpty()) {
                    record.data.put("visitType", new JSONObject().put("markValue", param.optString("visitType")));
                }
            }
            return BackendStandIn.actionMsg(0, null);
        });
        // Merge: the field rights of each chosen customer; the tenant keeps no restricted field (as on one card).
        server.on("crmapp/comp/permission/field/getEntitiesFieldPermissions", (call, session) -> {
            JSONObject data = new JSONObject();
            List<Record> chosen = entities(store, session, call.param("module", ""), call.param("entityIds", ""));
            for (Record record : chosen == null ? new ArrayList<Record>() : chosen) {
                data.put(record.id, new JSONObject().put("sysPermissions", new JSONArray()).put("cusPermissions", new JSONArray()));
            }
            return new JSONObject().put("data", data);
        });
        // Batch release: of the chosen customers, those the user may release (manages, not in a pool).
        server.on("crmextapp/batch/getEntities", (call, session) -> {
            JSONObject param = new JSONObject(call.param("param", "{}"));
            JSONArray data = new JSONArray();
            for (Record record : releasable(store, session, param.optString("entityIds"))) {
                data.put(new JSONObject().put("id", record.id).put("name", record.data.optString("name")));
            }
            return new JSONObject().put("data", data);
        });
        server.on("crmextapp/job/addJob", (call, session) -> {
            JSONObject param = new JSONObject(call.param("param", "{}"));
            List<Record> chosen = releasable(store, session, param.optString("entityIds"));
            if (!"release".equals(call.param("subType")) || param.optString("openSeaId").isEmpty() || chosen.isEmpty()) {
                return BackendStandIn.actionMsg(1, "job.invalid");
            }
            for (Record record : chosen) {
                record.data.put("openSeaId", param.optString("openSeaId"));
                record.managerId = null;
            }
            return BackendStandIn.actionMsg(0, null);
        });
        // The recycle bin: the records of the module the user deleted (an admin: everyone's), newest first.
        server.on("crmapp/mobile/recycleBin/search.json", (call, session) -> {
            JSONArray result = new JSONArray();
            for (Record record : store.records(session.tenantKey, call.param("module", "customer"))) {
                User deletor = store.users.get(record.data.optString("deletorId"));
                if (record.data.optBoolean("deleted") && deletor != null
                        && (deletor.id.equals(session.user.id) || session.user.roles.contains("admin"))) {
                    result.put(0, new JSONObject().put("resourceId", record.id).put("name", record.data.optString("name"))
                            .put("deleteTime", record.data.optLong("deleteTime")).put("deletorId", deletor.id)
                            .put("deletorName", deletor.name));
                }
            }
            return page(result);
        });
        server.on("crmapp/mobile/recycleBin/restoreCustomers.json", (call, session) -> {
            List<Record> chosen = new ArrayList<>();
            for (String id : call.param("customerIds", "").split(",")) {
                Record record = owned(store, session, call.param("module", "customer"), id.trim());
                if (record == null || !record.data.optBoolean("deleted")) {
                    return new JSONObject().put("status", "fail").put("msg", "recycleBin.notExist");
                }
                chosen.add(record);
            }
            for (Record record : chosen) {
                record.data.remove("deleted");
                record.data.remove("deletorId");
                record.data.remove("deleteTime");
                record.finished = false;
            }
            return new JSONObject().put("status", "success");
        });
        // Applying to receive a customer of a pool whose rule asks for it (the tenant's permission
        // "openSeaApplyReceive"): the application is kept (records "openSeaApply") for the pool's keeper.
        server.on("crmapp/customer/openSea/applyReceive", (call, session) -> {
            Record record = customer(store, session, call.param("customerId"));
            if (record == null || !record.data.has("openSeaId") || !applyToReceive(store, session)) {
                return BackendStandIn.actionMsg(1, "openSea.applyReceive.refused");
            }
            for (Record apply : store.records(session.tenantKey, "openSeaApply")) {
                if (apply.creatorId.equals(session.user.id) && record.id.equals(apply.data.optString("customerId"))) {
                    return BackendStandIn.actionMsg(1, "openSea.applyReceive.exists");
                }
            }
            settled(store.addRecord("openSeaApply", session.user)).data.put("customerId", record.id)
                    .put("openSeaId", record.data.optString("openSeaId"));
            return BackendStandIn.actionMsg(0, null);
        });
    }

    /** Whether the team's pools ask for an application before a customer is received. */
    private static boolean applyToReceive(BackendStore store, Session session) {
        return Boolean.TRUE.equals(store.tenants.get(session.tenantKey).permissions.get("openSeaApplyReceive"));
    }

    private static List<Record> releasable(BackendStore store, Session session, String ids) {
        List<Record> chosen = customersByIds(store, session, ids);
        List<Record> list = new ArrayList<>();
        for (Record record : chosen == null ? list : chosen) {
            if (!record.data.has("openSeaId") && canManage(session, record)) {
                list.add(record);
            }
        }
        return list;
    }

    /** The records of the module (customer or contact) named by comma-separated ids; null when one is unknown. */
    private static List<Record> entities(BackendStore store, Session session, String module, String ids) {
        if ("customer".equals(module)) {
            return customersByIds(store, session, ids);
        }
        List<Record> list = new ArrayList<>();
        for (String id : ids.split(",")) {
            Record record = "contact".equals(module) ? contact(store, session, id.trim()) : null;
            if (record == null) {
                return null;
            }
            list.add(record);
        }
        return list;
    }

    /** The team's record of that id, by its own id or by the id its data names (a request's, a task's). */
    private static Record teamRecord(BackendStore store, Session session, String id) {
        Record record = id.isEmpty() ? null : store.records.get(id);
        if (record != null && record.tenantKey.equals(session.tenantKey)) {
            return record;
        }
        for (Record other : store.records.values()) {
            if (other.tenantKey.equals(session.tenantKey) && !id.isEmpty() && id.equals(other.data.optString("id"))) {
                return other;
            }
        }
        return null;
    }

    // ----------------------------------------------------------------------------------------
    // links to CRM records (the relevance card's lists, a request's customer fields) and reminders

    private static void registerLinks(BackendStandIn server, BackendStore store) {
        // The relevance card's links of a record (a task's on the project host; a customer's and a request's
        // under crmapp/ and flowapp/), as common/relevance/app/edit.common keeps them in its data.
        for (String host : new String[]{"", "crmapp/", "flowapp/"}) {
            server.on(host + "common/relevance/app/loadModuleRelevances.common", (call, session) -> {
                Record record = teamRecord(store, session, call.param("objectId", ""));
                if (record == null) {
                    return BackendStandIn.actionMsg(1, "relevance.objectNotExist");
                }
                // a record with no links answers data without "relevances", as the app reads "none"
                JSONArray relevances = record.data.optJSONArray("relevances");
                JSONObject data = new JSONObject();
                if (relevances != null && relevances.length() > 0) {
                    data.put("relevances", relevances);
                }
                return new JSONObject().put("data", data);
            });
        }
        // The links asked (objectId, targetId, targetModule, as loadModuleRelevances gave them) as the
        // record of objectId keeps them, on each host EmployeeManage asks by the linked module.
        for (String host : new String[]{"", "crmapp/", "flowapp/", "hrapp/", "smsapp/", "formsapp/"}) {
            server.on(host + "common/relevance/app/convertRelevances.common", (call, session) -> {
                JSONArray asked = call.json == null ? null : call.json.optJSONArray("relevances");
                JSONArray data = new JSONArray();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject one = asked.getJSONObject(i);
                    Record record = teamRecord(store, session, one.optString("objectId"));
                    JSONArray relevances = record == null ? null : record.data.optJSONArray("relevances");
                    for (int j = 0; relevances != null && j < relevances.length(); j++) {
                        JSONObject relevance = relevances.getJSONObject(j);
                        if (relevance.optString("targetId").equals(one.optString("targetId"))
                                && relevance.optString("targetModule").equals(one.optString("targetModule"))) {
                            data.put(relevance);
                        }
                    }
                }
                return new JSONObject().put("data", data);
            });
        }
        // Leads, market activities and work reports: page.result of {id, name}, by the name's keywords.
        for (String[] list : new String[][]{{"crmapp/mobile/clue/search.json", "clue"},
                {"crmapp/mobile/marketactivity/search.json", "marketActivity"}}) {
            server.on(list[0], (call, session) -> {
                JSONArray result = new JSONArray();
                for (Record record : linkable(store, session, list[1], keywords(call.param("queryStr", "{}")))) {
                    result.put(relatedJson(store, record, session));
                }
                return page(result);
            });
        }
        server.on("app/workreport/search.json", (call, session) -> {
            JSONArray result = new JSONArray();
            String keywords = keywords(call.json == null ? "{}" : call.json.toString());
            for (Record report : store.records(session.tenantKey, "workreport")) {
                User author = store.users.get(report.creatorId);
                String name = (author == null ? "" : author.name) + " " + report.data.optString("type") + " "
                        + report.data.optInt("year") + "-" + report.data.optInt("serialNumber");
                if (!report.data.optBoolean("draft") && name.contains(keywords)) {
                    result.put(new JSONObject().put("id", report.data.optString("id", report.id)).put("name", name));
                }
            }
            return page(result);
        });
        // Mails (records "email": subject), by the subject condition.
        server.on("smsapp/mobile/mongo/emailinbox/getAlldata", (call, session) -> {
            JSONArray data = new JSONArray();
            String keywords = keywords(call.param("queryStr", "{}"));
            for (Record record : store.records(session.tenantKey, "email")) {
                if (!record.data.optBoolean("deleted") && record.data.optString("subject").contains(keywords)) {
                    data.put(new JSONObject(record.data.toString()).put("id", record.id));
                }
            }
            return new JSONObject().put("data", data);
        });
        // Contracts, orders and competitors: data of {id, name, manager}.
        for (String[] list : new String[][]{{"crmapp/contract/relContractSearch.json", "contract"},
                {"crmapp/orderform/relOrderformSeach", "orderform"},
                {"crmapp/relationCompetitor/relCompetitorSearch.json", "competitor"}}) {
            server.on(list[0], (call, session) -> {
                String keywords = call.param("keywords", keywords(call.param("queryStr", "{}")));
                JSONArray data = new JSONArray();
                for (Record record : linkable(store, session, list[1], keywords)) {
                    data.put(relatedJson(store, record, session));
                }
                return new JSONObject().put("data", data);
            });
        }
        // A request form's customer-linked fields: the contacts and the contracts of the customers chosen.
        server.on("crmapp/mobile/contact/getCustomersContacts", (call, session) -> {
            JSONArray data = new JSONArray();
            List<Record> chosen = customersByIds(store, session, call.param("customerIds", ""));
            for (Record customer : chosen == null ? new ArrayList<Record>() : chosen) {
                for (Record contact : contactsOf(store, session, customer)) {
                    data.put(contactJson(store, contact, session));
                }
            }
            return new JSONObject().put("data", data);
        });
        server.on("crmapp/contract/remoteContractByCustomers.json", (call, session) -> {
            JSONArray data = new JSONArray();
            List<Record> chosen = customersByIds(store, session, call.param("customerIds", ""));
            for (Record customer : chosen == null ? new ArrayList<Record>() : chosen) {
                for (Record contract : linkable(store, session, "contract", call.param("keyword", ""))) {
                    if (customer.id.equals(contract.data.optString("customerId"))) {
                        data.put(relatedJson(store, contract, session));
                    }
                }
            }
            return new JSONObject().put("data", data);
        });
        // A report's "Link a contact reminder": the reminders of the manager between startTime and endTime
        // whose name holds the keywords.
        server.on("crmapp/mobile/contactRemind/findRemindByKeyWords.json", (call, session) -> {
            long start = Long.parseLong(call.param("startTime", "0"));
            long end = Long.parseLong(call.param("endTime", String.valueOf(Long.MAX_VALUE)));
            JSONArray result = new JSONArray();
            for (Record record : store.records(session.tenantKey, "contactRemind")) {
                long time = record.data.optLong("contactTime");
                JSONObject json = remindJson(store, record, session);
                if (call.param("managerId", session.user.id).equals(record.managerId) && time >= start && time <= end
                        && json.optString("remindName").contains(call.param("keywords", ""))) {
                    result.put(json);
                }
            }
            return new JSONObject().put("data", new JSONObject().put("result", result));
        });
    }

    /** The keywords of a list's query (queryStr: filter.keywords, else a name or subject condition's value). */
    private static String keywords(String queryStr) throws JSONException {
        JSONObject query = new JSONObject(queryStr.isEmpty() ? "{}" : queryStr);
        JSONObject filter = query.optJSONObject("filter");
        String keywords = filter == null ? "" : filter.optString("keywords");
        JSONArray conditions = query.optJSONArray("conditions");
        for (int i = 0; keywords.isEmpty() && conditions != null && i < conditions.length(); i++) {
            JSONObject condition = conditions.getJSONObject(i);
            if ("name".equals(condition.optString("id")) || "esubject".equals(condition.optString("id"))) {
                keywords = condition.optString("value");
            }
        }
        return keywords;
    }

    /** The team's records of the module not deleted whose name holds the keywords. */
    private static List<Record> linkable(BackendStore store, Session session, String module, String keywords) {
        List<Record> list = new ArrayList<>();
        for (Record record : store.records(session.tenantKey, module)) {
            if (!record.data.optBoolean("deleted") && record.data.optString("name").contains(keywords)) {
                list.add(record);
            }
        }
        return list;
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
        boolean apply = applyToReceive(store, session);
        json.put("canReceive", inSea && !apply).put("canApplyReceive", inSea && apply)
                .put("canRelease", !inSea && canManage(session, record)).put("canDelete", canManage(session, record));
        // its participants and sharers: the colleagues its shares name
        JSONArray partters = new JSONArray(), sharers = new JSONArray();
        JSONArray shares = record.data.optJSONArray("shares");
        for (int i = 0; shares != null && i < shares.length(); i++) {
            JSONObject share = shares.getJSONObject(i);
            if (!"user".equals(share.optString("entryType"))) {
                continue;
            }
            if ("participants".equals(share.optString("shareType"))) {
                partters.put(share.optString("sid"));
            } else if ("sharer".equals(share.optString("shareType"))) {
                sharers.put(share.optString("sid"));
            }
        }
        json.put("partterUserIDs", partters).put("shareUserIDs", sharers);
        // its status, type, industry and region: the team's property values it names
        for (String field : PROPERTY_FIELDS) {
            JSONObject value = record.data.optJSONObject(field);
            Record property = value == null ? null : owned(store, session, "customerproperty", value.optString("id"));
            if (property != null) {
                json.put(field, propertyJson(property));
            }
        }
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
