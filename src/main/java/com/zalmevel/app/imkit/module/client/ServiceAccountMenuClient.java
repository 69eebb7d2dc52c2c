/*
 * Fetches service-account menus from the backend and keeps a per-service in-memory cache of them.
 * getMenuList posts a JSON request on an IO thread and parses the response into groups of menus.
 * It delivers the result on the Android main thread and reports every failure as an empty list,
 * never as an error. pickMenus then chooses one group's menus for an account. The static parsers
 * tolerate missing keys, JSON null and the literal strings "null" or "(null)", mapping them all to
 * null. The cache is a ConcurrentHashMap on the shared singleton.
 */
package com.zalmevel.app.imkit.module.client;

import android.text.TextUtils;
import android.util.Log;

import com.zalmevel.app.imlib.model.MenuParam;
import com.zalmevel.app.imlib.model.ServiceAccountMenu;
import com.zalmevel.app.imlib.model.ServiceAccountMenuGroup;
import com.zalmevel.app.network.EmOkHttp;
import com.zalmevel.app.util.AppCommonParams.NewAPIConst;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceAccountMenuClient {

    private static final String TAG = "[ServiceAccount][MenuAPI]";

    /**
     * Holder idiom: the JVM's class initialisation creates INSTANCE lazily on the first
     * getInstance call and does so thread-safely.
     */
    private static class Holder {
        private static final ServiceAccountMenuClient INSTANCE = new ServiceAccountMenuClient();
    }

    public static ServiceAccountMenuClient getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Keyed by serviceId exactly as passed. isValidServiceId trims only for its check, so " a" and
     * "a" are separate entries.
     */
    private final Map<String, List<ServiceAccountMenu>> menusCache = new ConcurrentHashMap<>();

    private ServiceAccountMenuClient() {
    }

    /**
     * Returns a copy so callers cannot change the cached list. Null means an invalid id or nothing
     * cached, which differs from an empty list that was cached.
     */
    public List<ServiceAccountMenu> getCachedMenus(String serviceId) {
        if (!isValidServiceId(serviceId)) {
            return null;
        }
        List<ServiceAccountMenu> list = menusCache.get(serviceId);
        if (list == null) {
            return null;
        }
        return new ArrayList<>(list);
    }

    public void putCachedMenus(String serviceId, List<ServiceAccountMenu> menus) {
        if (!isValidServiceId(serviceId)) {
            return;
        }
        // A null menus argument is stored as an empty list, so a later get returns empty rather
        // than null. Copying the input keeps the caller's later edits out of the cache.
        menusCache.put(serviceId, menus == null ? new ArrayList<>() : new ArrayList<>(menus));
        Log.i(TAG, "cache put serviceId=" + serviceId + " size=" + (menus == null ? 0 : menus.size()));
    }

    public void clearCachedMenus(String serviceId) {
        if (!isValidServiceId(serviceId)) {
            return;
        }
        menusCache.remove(serviceId);
    }

    public void clearAllCachedMenus() {
        menusCache.clear();
    }

    /**
     * The Single always succeeds. A null response, a non-200 code or any exception all emit an
     * empty list, so subscribers need no error handling.
     */
    public Single<List<ServiceAccountMenuGroup>> getMenuList(String accountId) {
        return Single.<List<ServiceAccountMenuGroup>>create(emitter -> {
            try {
                JSONObject param = new JSONObject();
                // With an empty accountId the body is just {}, leaving the backend to choose which
                // accounts to return.
                if (!TextUtils.isEmpty(accountId)) {
                    param.put("accountId", accountId);
                }
                Log.i(TAG, "request accountId=" + accountId + " param=" + param);

                JSONObject root = EmOkHttp.postJson()
                        .url(NewAPIConst.serviceAccountMenuGetList)
                        .content(param.toString())
                        .build()
                        .executeReturnJson();
                if (root == null) {
                    Log.i(TAG, "failure accountId=" + accountId + " error=null response");
                    if (!emitter.isDisposed()) {
                        emitter.onSuccess(new ArrayList<>());
                    }
                    return;
                }
                // A missing code becomes -1 and counts as failure. Groups are parsed anyway so
                // their size appears in the log.
                int code = root.optInt("code", -1);
                List<ServiceAccountMenuGroup> groups = parseGroups(root.optJSONArray("data"));
                boolean success = code == 200;
                Log.i(TAG, "response success=" + success + " groups=" + groups.size() + " raw=" + root);
                // Skipping onSuccess after disposal avoids delivering to a subscriber that has
                // already gone away.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(success ? groups : new ArrayList<>());
                }
            } catch (Exception e) {
                Log.i(TAG, "failure accountId=" + accountId + " error=" + e.getMessage());
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(new ArrayList<>());
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns the menus of the first group whose accountId matches and whose menus are non-empty;
     * otherwise it returns the first group's menus. For example, with accountId "B" and groups
     * [A:[m1], B:[]], group B is empty, so m1 is returned. The returned list is the group's own
     * list, not a copy.
     */
    public static List<ServiceAccountMenu> pickMenus(List<ServiceAccountMenuGroup> groups, String accountId) {
        if (groups == null || groups.isEmpty()) {
            return new ArrayList<>();
        }
        if (!TextUtils.isEmpty(accountId)) {
            for (ServiceAccountMenuGroup group : groups) {
                if (group == null || !accountId.equals(group.accountId)) {
                    continue;
                }
                if (group.menus != null && !group.menus.isEmpty()) {
                    return group.menus;
                }
            }
            Log.i(TAG, "accountId miss, fallback first group accountId=" + accountId);
        }
        ServiceAccountMenuGroup first = groups.get(0);
        // The first group may be null or have null menus, which gives an empty list.
        return first != null && first.menus != null ? first.menus : new ArrayList<>();
    }

    private static List<ServiceAccountMenuGroup> parseGroups(JSONArray raw) {
        List<ServiceAccountMenuGroup> list = new ArrayList<>();
        if (raw == null) {
            return list;
        }
        // Entries that are not JSON objects are skipped, so indexes in the result need not match
        // the raw array.
        for (int i = 0; i < raw.length(); i++) {
            JSONObject item = raw.optJSONObject(i);
            if (item == null) {
                continue;
            }
            ServiceAccountMenuGroup group = new ServiceAccountMenuGroup();
            group.accountId = asString(item.opt("accountId"));
            group.menus = parseMenus(item.optJSONArray("menus"));
            list.add(group);
        }
        return list;
    }

    private static List<ServiceAccountMenu> parseMenus(JSONArray raw) {
        List<ServiceAccountMenu> list = new ArrayList<>();
        if (raw == null) {
            return list;
        }
        for (int i = 0; i < raw.length(); i++) {
            ServiceAccountMenu menu = parseMenu(raw.optJSONObject(i));
            if (menu != null) {
                list.add(menu);
            }
        }
        return list;
    }

    private static ServiceAccountMenu parseMenu(JSONObject item) {
        if (item == null) {
            return null;
        }
        ServiceAccountMenu menu = new ServiceAccountMenu();
        // "id" takes precedence; "menuId" is used when "id" is absent
        menu.menuId = asString(item.has("id") ? item.opt("id") : item.opt("menuId"));
        menu.menuName = optNullableString(item, "menuName");
        menu.nameI18n = optNullableString(item, "nameI18n");
        // Integer fields are set only when present and non-null, so otherwise they keep their
        // default value on ServiceAccountMenu.
        if (item.has("openMode") && !item.isNull("openMode")) {
            menu.openMode = item.optInt("openMode");
        }
        if (item.has("msgType") && !item.isNull("msgType")) {
            menu.msgType = item.optInt("msgType");
        }
        menu.msgObj = optNullableString(item, "msgObj");
        // asString turns numeric ids into strings, e.g. 12 becomes "12".
        menu.parentId = asString(item.opt("parentId"));
        if (item.has("isParent") && !item.isNull("isParent")) {
            menu.isParent = item.optInt("isParent");
        }
        menu.linkUrl = optNullableString(item, "linkUrl");
        menu.appLinkUrl = optNullableString(item, "appLinkUrl");
        menu.instId = asString(item.opt("instId"));
        menu.relyAct = asString(item.opt("relyAct"));
        menu.urlParam = parseParams(item.optJSONArray("urlParam"));
        menu.appUrlParam = parseParams(item.optJSONArray("appUrlParam"));
        // Recurses through parseMenus, so nested "child" arrays of any depth become nested menu
        // trees.
        menu.child = parseMenus(item.optJSONArray("child"));
        return menu;
    }

    private static List<MenuParam> parseParams(JSONArray raw) {
        List<MenuParam> list = new ArrayList<>();
        if (raw == null) {
            return list;
        }
        for (int i = 0; i < raw.length(); i++) {
            JSONObject item = raw.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MenuParam param = new MenuParam();
            param.type = asString(item.opt("type"));
            // "id" wins over "paramId", the same precedence used for menu ids.
            param.id = asString(item.has("id") ? item.opt("id") : item.opt("paramId"));
            param.key = optNullableString(item, "key");
            param.value = optNullableString(item, "value");
            list.add(param);
        }
        return list;
    }

    /**
     * Maps null, JSONObject.NULL and the text "null" or "(null)" in any case to null; anything
     * else goes through String.valueOf. For example, 5 becomes "5" and "NULL" becomes null.
     */
    private static String asString(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        String asString = String.valueOf(value);
        if ("null".equalsIgnoreCase(asString) || "(null)".equalsIgnoreCase(asString)) {
            return null;
        }
        return asString;
    }

    /**
     * Unlike JSONObject.optString, which returns "" for absent keys, this returns null for a
     * missing key or a JSON null.
     */
    private static String optNullableString(JSONObject item, String key) {
        if (item == null || !item.has(key) || item.isNull(key)) {
            return null;
        }
        return asString(item.opt(key));
    }

    /**
     * Rejects empty ids and, after trimming, "0", "null" and "(null)". For example, " 0 " is
     * invalid, while " 7 " is valid and is used untrimmed as a cache key.
     */
    public static boolean isValidServiceId(String serviceId) {
        if (TextUtils.isEmpty(serviceId)) {
            return false;
        }
        String normalized = serviceId.trim();
        return !"0".equals(normalized)
                && !"null".equalsIgnoreCase(normalized)
                && !"(null)".equalsIgnoreCase(normalized);
    }
}
