/*
 * Holds static, process-wide caches for system-conversation display data: i18n template text,
 * system groups and system message types keyed by id, and a snapshot of the groups taken just
 * before the last clear(). Group lookups fall back from the live map to a provider request, then
 * to the snapshot, then to a cached user detail converted by SysGroupMapper. Provider responses
 * are not written into these maps. When a caller asks for it, they are turned into
 * SystemGroupInfoEvent objects and sent through IGetBusinessKitService. cacheSysGroup and
 * cacheSysType fill the live maps, and needInitSysInfo reports when either map is still empty.
 */
package com.zalmevel.app.imlib.cache;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.zalmevel.app.imlib.WeaverIMClient;
import com.zalmevel.app.imlib.db.mapper.SysGroupMapper;
import com.zalmevel.app.imlib.domain.UISysGroup;
import com.zalmevel.app.imlib.domain.UISysMsgType;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.util.NumberUtil;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;
import com.zalmevel.app.util.event.SystemGroupInfoEvent;
import com.zalmevel.app.util.language.LanguageUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 系统会话相关的UI展示信息，例如图标、颜色等信息
 */
public class ResourceCache {

    private static final ArrayMap<String, String> i18nMap = new ArrayMap<>(1000);

    /**
     * Live system groups by id. This is the only map here backed by ConcurrentHashMap, and the one
     * that clear() snapshots.
     */
    private static final ConcurrentHashMap<Long, UISysGroup> sysGroup = new ConcurrentHashMap<>();

    private static final ArrayMap<Long, UISysMsgType> sysType = new ArrayMap<>(500);

    /**
     * Replaced wholesale on each clear() and never filled by cacheSysGroup.
     */
    private static final ArrayMap<Long, UISysGroup> mTempSysGroup = new ArrayMap<>();

    public static void cacheTemplate(String templateKey, String val) {
        i18nMap.put(templateKey, val);
    }

    /**
     * Non-empty keys are resolved by ImMultiLanguageMemoryCache, not by i18nMap; only a null or
     * empty key reaches the local map.
     */
    public static String getTemplate(String templateKey) {
        if (!TextUtils.isEmpty(templateKey)) {
            return ImMultiLanguageMemoryCache.getId18nForI18nTemplate(templateKey);
        }
        return i18nMap.get(templateKey == null ? "" : templateKey.toLowerCase(Locale.ROOT));
    }


    /**
     * A later entry with the same id overwrites an earlier one, and a null list throws from the
     * for-each.
     */
    public static void cacheSysGroup(List<UISysGroup> groupList) {
        for (UISysGroup group : groupList) {
            sysGroup.put(group.id, group);
        }
    }

    /**
     * 刷新系统会话所有详情相关的数据，包括文案
     */
    public static void updateLocalSysGroupCache(List<UISysGroup> groupList) {
        // Only the ids are used, each as both key and value, so duplicate ids collapse into one
        // request entry. Because reBack is false, the response posts no events.
        if (groupList != null && !groupList.isEmpty()) {
            Map<String, String> map = new HashMap<>();
            for (UISysGroup group : groupList) {
                map.put(group.id + "", group.id + "");
            }
            getSysGroupList(map, false);
        }
    }

    /**
     * Returns the first hit from the live map, a provider request followed by a re-read of the
     * live map, the pre-clear snapshot, or a cached user detail mapped to a UISysGroup. Returns
     * null when all of these miss.
     */
    public static UISysGroup getSysGroupCache(long id) {
        UISysGroup sysGroup = ResourceCache.sysGroup.get(id);
        //如果不存在，向服务端请求一份，并先取内存中已有的
        if (sysGroup == null) {
            sysGroup = getSysGroup(id);
            if(sysGroup == null){
                //从临时映射内部获取数据,这个做初步展示使用
                sysGroup = getTempSysGroup(id);
            }
            //无论获取还是没有，都可以不用等待服务端的数据直接展示了。
            if(sysGroup == null){
                UserInfo userInfo = AppCache.getCachedUserDetail("212121", id+"");
                if(userInfo != null) {
                    sysGroup = new SysGroupMapper().transformUserData(userInfo);
                }
            }
        }
        return sysGroup;
    }

    /**
     * 仅获取系统会话的缓存数据
     */
    public static UISysGroup getSysGroupOnlyCache(long id){
        // Uses the same fallback chain as getSysGroupCache without the provider request, so it
        // starts no request.
        UISysGroup sysGroup = ResourceCache.sysGroup.get(id);
        if (sysGroup == null) {
            //从临时映射内部获取数据,这个做初步展示使用
            sysGroup = getTempSysGroup(id);
            if(sysGroup == null){
                UserInfo userInfo = AppCache.getCachedUserDetail("212121", id+"");
                if(userInfo != null) {
                    sysGroup = new SysGroupMapper().transformUserData(userInfo);
                }
            }
        }
        return sysGroup;
    }

    /**
     * Subscribes to the provider and then returns whatever sysGroup holds for the id right after
     * subscribing. The subscription's result only feeds renderSystemGroupInfoEvents and is not
     * stored in sysGroup, and errors are only printed.
     */
    private static UISysGroup getSysGroup(long id) {

        WeaverIMClient.getUserInfoProvider()
                .getUserInfo(Collections.singletonList(new User("212121", id + "")))
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(List<UserInfo> userInfos) throws Exception {
                        renderSystemGroupInfoEvents(userInfos);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });


        return ResourceCache.sysGroup.get(id);
    }

    /**
     * Builds one event per user and posts them all in a single sendEventBusEvent call. Nothing is
     * posted for a null or empty list, when the service cannot be loaded, or when no entry could
     * be built.
     */
    private static void renderSystemGroupInfoEvents(List<UserInfo> userInfos) {
        if (userInfos == null || userInfos.isEmpty()) {
            return;
        }
        IGetBusinessKitService iGetBusinessKitService = EmobileServiceLoader.load(IGetBusinessKitService.class);
        if(iGetBusinessKitService != null) {
            List<SystemGroupInfoEvent> systemGroupInfoEvents = new ArrayList<>();
            for (UserInfo userInfo : userInfos) {
                // An exception while building one entry skips just that user and leaves the
                // others.
                try {
                    String uid = userInfo.getUid();
                    String describe = userInfo.getDescribe();
                    String describeId18n = userInfo.getId18nDesc();
                    // 优先使用describe值；如果国际化的id为0、-1或空时，直接使用describe，否则按国际化id取文案并以describe为默认值
                    if(!TextUtils.isEmpty(describe)){
                        if (!TextUtils.isEmpty(describeId18n) && !"0".equals(describeId18n) && !"-1".equals(describeId18n)) {
                            describe = LanguageUtil.getTextFromId(describeId18n, describe);
                        }
                    }else{
                        // An empty description is passed on as null.
                        describe = null;
                    }
                    SystemGroupInfoEvent systemGroupInfoEvent = new SystemGroupInfoEvent(userInfo.getName(), NumberUtil.parseLong(uid),
                            userInfo.getTypeIds(),
                        userInfo.getGtype(),
                        userInfo.getSys_clear(),
                        userInfo.getSys_top(),
                        userInfo.getSys_remind(),
                        userInfo.getSys_enable(), userInfo.getIgnore(),userInfo.getDefmark(),
                        userInfo.getMark(), userInfo.getJumpAll(), userInfo.getOpenUrl(), userInfo.getAction(), describe, userInfo.getSshow(),
                        userInfo.getSys_subscript(), userInfo.getSys_order(), userInfo.getHideSender(), userInfo.getSsource());
                    // avatar stays unset unless both the avatar info and its avatar value are
                    // present.
                    if (userInfo.getAvatarInfo() != null && userInfo.getAvatarInfo().avatar != null) {
                        systemGroupInfoEvent.avatar = userInfo.getAvatarInfo().avatar.toString();
                    }
                    systemGroupInfoEvents.add(systemGroupInfoEvent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if(!systemGroupInfoEvents.isEmpty()){
                iGetBusinessKitService.sendEventBusEvent(systemGroupInfoEvents);
            }
        }
    }

    /**
     * 获取系统会话的带国际化文案的相关属性
     */
    public static void getSysGroupList(Map<String, String> keyIdArrays, boolean reBack) {
        // Only the map's keys are used as ids and the values are ignored. With reBack false the
        // response is discarded, and errors are ignored in both cases.
        if (keyIdArrays == null || keyIdArrays.isEmpty()) return;

        List<User> users = new ArrayList<>();
        for (Map.Entry<String, String> entry : keyIdArrays.entrySet()) {
            users.add(new User("212121", entry.getKey()));
        }
        WeaverIMClient.getUserInfoProvider()
                .getUserInfo(users)
                .subscribe(new Consumer<List<UserInfo>>() {
                    @Override
                    public void accept(final List<UserInfo> userInfos) throws Exception {
                        if (reBack) {
                            renderSystemGroupInfoEvents(userInfos);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                });
    }

    /**
     * Follows the same overwrite rule as cacheSysGroup: the last entry for an id wins.
     */
    public static void cacheSysType(List<UISysMsgType> typeList) {
        for (UISysMsgType type : typeList) {
            sysType.put(type.id, type);
        }
    }

    public static UISysMsgType getSysType(long id) {
        return sysType.get(id);
    }

    /**
     * True if either map is empty, so caching groups alone does not end initialisation.
     */
    public static boolean needInitSysInfo() {
        return sysGroup.isEmpty() || sysType.isEmpty();
    }


    public static void clear() {
        // The temp snapshot is taken from sysGroup before it is cleared, so it can still answer a
        // lookup for initial display until server data returns.
        copyDataToTempMap();
        // Templates and message types get no snapshot, so getSysType returns null until
        // cacheSysType runs again.
        i18nMap.clear();
        sysGroup.clear();
        sysType.clear();
    }

    private static void copyDataToTempMap() {
        try {
            // Cleared first so that ids dropped from sysGroup since the previous clear do not
            // linger, and an empty sysGroup leaves the snapshot empty. An exception mid-copy is
            // printed and leaves a partial snapshot.
            mTempSysGroup.clear();
            if (sysGroup.size() > 0) {
                for (long key : sysGroup.keySet()) {
                    UISysGroup  sysGroupTemp = sysGroup.get(key);
                    mTempSysGroup.put(key, sysGroupTemp);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取临时集合数据中的值
     */
    public static UISysGroup getTempSysGroup(long id) {
        return mTempSysGroup.get(id);
    }
}
