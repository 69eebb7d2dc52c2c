package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevel.teams.db.SocketMessageDao;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.ConversationItemSortType;
import com.zalmevel.teams.fragment.MessageCenterSettingFragment;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.MsgEntity;
import com.zalmevel.teams.imlib.module.SysMsgType;
import com.zalmevel.teams.logic.impl.ISocketMessageManageCallback;
import com.zalmevel.teams.logic.service.SocketMessageService;
import com.zalmevel.teams.model.HomeMessageModule;
import com.zalmevel.teams.model.HomeMessageSetting;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.ShareEntry;
import com.zalmevel.teams.model.mc.McModule;
import com.zalmevel.teams.model.msg.MessageContent;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.net.APIConst;
import com.zalmevel.teams.net.RetrofitHelper;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Message center: the messages the socket service keeps in SocketMessageDao, the answers to
 * join/watch/share applications, the mobile message switches, the home-page counts, and the
 * message-center items of the conversation list (one per HomeMessageModule that is switched on).
 */
public class SocketMessageManage extends BaseManage {

    /** Message type of the announcements, kept in their own table. */
    private static final int TYPE_PLACARD = 15;

    private static final String KEY_HOME_MESSAGE_TOP = "KEY_HOME_MESSAGE_TOP_";

    @SuppressLint("StaticFieldLeak")
    private static SocketMessageManage socketMessageManage;

    private ArrayList<ISocketMessageManageCallback> socketMessageManageCallbacks = new ArrayList<>();

    private SocketMessageService mSocketMessageService;

    private SocketMessageDao socketMessageDao;

    /** mcType of the home message items switched off. */
    private final ArrayList<Integer> disabledHomeMessages = new ArrayList<>();

    /** Unread count per mcType, from the last home-page query. */
    private final Map<Integer, Integer> homeMessageCounts = new HashMap<>();

    private SocketMessageManage(Context context) {
        super(context);
        mSocketMessageService = RetrofitHelper.createApi(SocketMessageService.class);
        socketMessageDao = SocketMessageDao.getInstance(mContext);
    }

    public static SocketMessageManage getInstance(Context context) {
        if (socketMessageManage == null || socketMessageManage.isNeedReSetup()) {
            synchronized (SocketMessageManage.class) {
                if (socketMessageManage == null || socketMessageManage.isNeedReSetup()) {
                    socketMessageManage = new SocketMessageManage(context);
                }
            }
        }
        return socketMessageManage;
    }

    public void regScheduleManageListener(ISocketMessageManageCallback callback) {
        if (callback != null && !socketMessageManageCallbacks.contains(callback)) {
            socketMessageManageCallbacks.add(callback);
        }
    }

    public void unRegScheduleManageListener(ISocketMessageManageCallback callback) {
        socketMessageManageCallbacks.remove(callback);
    }

    private ArrayList<ISocketMessageManageCallback> callbacks() {
        return new ArrayList<>(socketMessageManageCallbacks);
    }

    private static McModule toMcModule(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        McModule mcModule = new McModule();
        mcModule.setModule(module);
        return mcModule;
    }

    /**
     * One page of stored messages of a type (announcements from their own table), read state and
     * module filters applied.
     */
    public ArrayList<MessageContent> loadMessageMatter(String isRead, int type, McModule module,
                                                       String searchTime, String searchType,
                                                       int pageSize) {
        if (type == TYPE_PLACARD) {
            return socketMessageDao.loadPlacardMessageMatter(isRead, type, searchTime, searchType,
                    pageSize);
        }
        return socketMessageDao.loadMessageMatter(isRead, type, module, searchTime, searchType,
                pageSize);
    }

    /**
     * Reads a page of messages off the main thread and hands it to getSocketMessageSuccess with
     * the message type, so each list takes only its own type. endTime is the last time the list
     * was synchronised; it does not narrow the stored page.
     */
    public void getSocketMessage(final String isRead, final String module, final int type,
                                 final int pageSize, final String searchTime, long endTime,
                                 final long callbackId) {
        Observable.create(new Observable.OnSubscribe<ArrayList<MessageContent>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MessageContent>> subscriber) {
                ArrayList<MessageContent> list = loadMessageMatter(isRead, type,
                        toMcModule(module), searchTime, "down", pageSize);
                subscriber.onNext(list == null ? new ArrayList<MessageContent>() : list);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<MessageContent>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(ArrayList<MessageContent> list) {
                        for (ISocketMessageManageCallback callback : callbacks()) {
                            callback.getSocketMessageSuccess(list, false, type, callbackId);
                        }
                    }
                });
    }

    /**
     * Marks the messages read (ids separated by commas), or all messages of the type when messageId
     * is null, here and at the server, then reads the home page counts again.
     */
    public void markReadById(String userId, String messageId, int type, final long callbackId) {
        if (TextUtils.isEmpty(messageId)) {
            socketMessageDao.makeAllReaded(type);
            for (ISocketMessageManageCallback callback : callbacks()) {
                callback.onMarkAllreadedSuccess(callbackId);
            }
        } else {
            for (String id : messageId.split(",")) {
                socketMessageDao.makeReaded(id, type);
            }
            for (ISocketMessageManageCallback callback : callbacks()) {
                callback.onMarkreadedByIdSuccess(messageId, callbackId);
            }
        }
        mSocketMessageService.markReaded(userId, messageId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        getHomePageSocketMessage(callbackId);
                        getHomePageOtherMessage(callbackId);
                    }
                });
    }

    private JSONObject applyOptions(String userId, MessageContent content, int type) {
        JSONObject options = new JSONObject();
        try {
            options.put("userId", userId);
            options.put("messageId", content.getId());
            options.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    /**
     * type: 1 watch application, 2 join application, 13 and 14 share applications.
     */
    private void answerApply(Observable<JSONObject> observable, final MessageContent content,
                             final int type, final boolean agree, final long callbackId) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            if (!isApiSuccess(response)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        for (ISocketMessageManageCallback callback : callbacks()) {
                            if (type == 1) {
                                if (agree) {
                                    callback.onAgreeWatchApplictionSuccess(content, callbackId);
                                } else {
                                    callback.onRefuseWatchApplicationSuccess(content, callbackId);
                                }
                            } else if (type == 2) {
                                if (agree) {
                                    callback.onAgreeJoinApplictionSuccess(content, callbackId);
                                } else {
                                    callback.onRefuseJoinApplicationSuccess(content, callbackId);
                                }
                            } else if (agree) {
                                callback.onAgreeShareApplictionSuccess(content, callbackId);
                            } else {
                                callback.onRefuseShareApplicationSuccess(content, callbackId);
                            }
                        }
                    }
                });
    }

    public void acceptApply(String userId, MessageContent content, int type, long callbackId) {
        answerApply(mSocketMessageService.acceptApply(applyOptions(userId, content, type)),
                content, type, true, callbackId);
    }

    public void refuseApply(String userId, MessageContent content, int type, long callbackId) {
        answerApply(mSocketMessageService.refuseApply(applyOptions(userId, content, type)),
                content, type, false, callbackId);
    }

    private JSONObject imApplyOptions(String messageId, SysMsgType messageType, String senderUid,
                                      String message, MsgEntity entity, String targetId) {
        JSONObject options = new JSONObject();
        try {
            options.put("messageId", messageId);
            if (messageType != null) {
                options.put("messageGroup", messageType.getGroup());
                options.put("messageType", messageType.getType());
            }
            options.put("senderUid", senderUid);
            options.put("message", message);
            if (entity != null) {
                options.put("et", new JSONObject(new Gson().toJson(entity)));
            }
            options.put("targetId", targetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return options;
    }

    private void answerImApply(Observable<JSONObject> observable) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                    }
                });
    }

    /**
     * Agrees to the application carried by an IM system message (imMsgAgree).
     */
    public void acceptApply(String messageId, SysMsgType messageType, String senderUid, String message,
                            MsgEntity entity, String targetId) {
        answerImApply(mSocketMessageService.acceptApply(imApplyOptions(messageId, messageType,
                senderUid, message, entity, targetId)));
    }

    /**
     * Refuses the application carried by an IM system message (imMsgRefuse).
     */
    public void refuseApply(String messageId, SysMsgType messageType, String senderUid, String message,
                            MsgEntity entity, String targetId) {
        answerImApply(mSocketMessageService.refuseApply(imApplyOptions(messageId, messageType,
                senderUid, message, entity, targetId)));
    }

    /**
     * Answers the application of an IM message of a low group; true when the server took it.
     */
    public Observable<Boolean> imApply(boolean agree, Message message) {
        JSONObject options = imApplyOptions(message.getSer_msgid(), message.getMsg_type(),
                message.getFrom_uid(), message.getMsg(), null, message.getGroup_id());
        Observable<JSONObject> request = agree ? mSocketMessageService.acceptApply(options)
                : mSocketMessageService.refuseApply(options);
        return request.map(new Func1<JSONObject, Boolean>() {
            @Override
            public Boolean call(JSONObject response) {
                try {
                    return isApiSuccess(response);
                } catch (JSONException e) {
                    return false;
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The mobile message switches: data is a list of {mcType, configName, configKey,
     * configValue}, configValue "1" meaning on.
     */
    public void getMessageSwitches(final long callbackId) {
        mSocketMessageService.getMessageSwitches(getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        ArrayList<MessageCenterSettingFragment.MessageSetting> settings = new ArrayList<>();
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                if (item == null) {
                                    continue;
                                }
                                MessageCenterSettingFragment.MessageSetting setting =
                                        new MessageCenterSettingFragment.MessageSetting();
                                setting.setMcType(item.optInt("mcType"));
                                setting.setConfigName(item.optString("configName"));
                                setting.setConfigKey(item.optString("configKey"));
                                setting.setConfigValue(item.optString("configValue"));
                                settings.add(setting);
                            }
                        }
                        for (ISocketMessageManageCallback callback : callbacks()) {
                            callback.getMessageSwitchesSuccess(settings, callbackId);
                        }
                    }
                });
    }

    /**
     * Saves one switch from the message-center settings list; the result is not reported.
     */
    public void updateMessageSwitches(HomeMessageSetting setting) {
        mSocketMessageService.updateMessageSwitches(getLoginUserId(), setting.getConfigValue(),
                String.valueOf(setting.getMcType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                    }
                });
    }

    /**
     * The switches as HomeMessageSetting items (the same reply as getMessageSwitches(long)).
     */
    public Observable<List<HomeMessageSetting>> getMessageSwitches() {
        return mSocketMessageService.getMessageSwitches(getLoginUserId())
                .map(new Func1<JSONObject, List<HomeMessageSetting>>() {
                    @Override
                    public List<HomeMessageSetting> call(JSONObject response) {
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        if (data == null) {
                            return new ArrayList<HomeMessageSetting>();
                        }
                        return new Gson().fromJson(data.toString(),
                                new TypeToken<List<HomeMessageSetting>>() {
                                }.getType());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void updateMessageSwitches(final long callbackId,
                                      final MessageCenterSettingFragment.MessageSetting setting) {
        mSocketMessageService.updateMessageSwitches(getLoginUserId(), setting.getConfigValue(),
                String.valueOf(setting.getMcType()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        try {
                            if (!isApiSuccess(response)) {
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return;
                        }
                        for (ISocketMessageManageCallback callback : callbacks()) {
                            callback.updateMessageSwitchesSuccess(setting, null, callbackId);
                        }
                    }
                });
    }

    /**
     * The home page entries: data is a list of {id, name, type, number, lastTime, subTitle, img,
     * url}.
     */
    private Observable<ArrayList<MessageEntity>> rxHomeMessages() {
        return mSocketMessageService.getIMEteamsHomeMessage(getLoginUserId(), "2")
                .map(new Func1<JSONObject, ArrayList<MessageEntity>>() {
                    @Override
                    public ArrayList<MessageEntity> call(JSONObject response) {
                        ArrayList<MessageEntity> list = new ArrayList<>();
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                if (item == null) {
                                    continue;
                                }
                                MessageEntity entity = MessageEntity.newInstance();
                                entity.setId(item.optString("id"));
                                entity.setName(item.optString("name"));
                                entity.setType(item.optInt("type"));
                                entity.setNumber(item.optInt("number"));
                                entity.setLastTime(item.optLong("lastTime"));
                                entity.setUrl(item.optString("url"));
                                list.add(entity);
                            }
                        }
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Home page entries of the message-center modules (types of HomeMessageModule).
     */
    public void getHomePageSocketMessage(final long callbackId) {
        rxHomeMessages().subscribe(new Subscriber<ArrayList<MessageEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MessageEntity> list) {
                ArrayList<MessageEntity> modules = new ArrayList<>();
                for (MessageEntity entity : list) {
                    if (HomeMessageModule.fromMcType(entity.getType()) != null) {
                        modules.add(entity);
                    }
                }
                for (ISocketMessageManageCallback callback : callbacks()) {
                    callback.getHomePageMessageSuccessed(callbackId, modules);
                }
                sendWidgetNum(modules);
            }
        });
    }

    /**
     * The other home page entries.
     */
    public void getHomePageOtherMessage(final long callbackId) {
        rxHomeMessages().subscribe(new Subscriber<ArrayList<MessageEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MessageEntity> list) {
                ArrayList<MessageEntity> others = new ArrayList<>();
                for (MessageEntity entity : list) {
                    if (HomeMessageModule.fromMcType(entity.getType()) == null) {
                        others.add(entity);
                    }
                }
                for (ISocketMessageManageCallback callback : callbacks()) {
                    callback.getHomePageOtherMessageSuccessed(callbackId, others);
                }
                sendWidgetNum(others);
            }
        });
    }

    /**
     * Hands the home page counts to the home widget (its ACTION_WIDGETNUM branch).
     */
    private void sendWidgetNum(ArrayList<MessageEntity> entities) {
        mContext.sendBroadcast(new Intent("ACTION_WIDGETNUM").setPackage(mContext.getPackageName())
                .putExtra("WIDGETNUM_OBJECT", entities));
    }

    /**
     * Opens (or finds) the group chat of an entity with the members it is shared with, and gives
     * its group id ("" when none came back).
     */
    public Observable<String> launchEntityGroupChat(String entityId, Module module, String name,
                                                    List<ShareEntry> shareEntries) {
        JSONObject body = new JSONObject();
        try {
            body.put("entityId", entityId);
            body.put("module", module.name());
            body.put("name", name);
            JSONArray members = new JSONArray();
            if (shareEntries != null) {
                for (ShareEntry entry : shareEntries) {
                    if (entry != null && !TextUtils.isEmpty(entry.getSid())) {
                        members.put(entry.getSid());
                    }
                }
            }
            body.put("members", members);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RetrofitHelper.getCommonService()
                .post(APIConst.getLaunchGroupChatUrl(module), body)
                .map(new Func1<JSONObject, String>() {
                    @Override
                    public String call(JSONObject response) {
                        JSONObject data = response == null ? null : response.optJSONObject("data");
                        return data == null ? "" : data.optString("groupId");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps whether the message-center item of this module is pinned on top.
     */
    public void updateHomeMessageTop(int mcType, boolean top) {
        SharedPreferencesUtil.saveData(mContext, KEY_HOME_MESSAGE_TOP + getLoginUserId() + "_" + mcType, top);
    }

    private List<ConversationItem> buildHomeMessageItems() {
        List<ConversationItem> items = new ArrayList<>();
        for (HomeMessageModule module : HomeMessageModule.COLLECTION) {
            if (disabledHomeMessages.contains(module.mcType)) {
                continue;
            }
            Integer count = homeMessageCounts.get(module.mcType);
            int unread = count == null ? 0 : count;
            String subTitle = HomeMessageModule.needCount(module)
                    ? mContext.getString(module.subTitle, unread)
                    : mContext.getString(module.subTitle);
            Uri icon = Uri.parse("res://" + mContext.getPackageName() + "/" + module.icon);
            ConversationItem item = new ConversationItem.CustomizeBuilder(
                    String.valueOf(module.mcType), mContext.getString(module.title), subTitle, icon)
                    .unreadCount(unread)
                    .showUnreadPoint(unread > 0)
                    .showTime(false)
                    .calcUnreadCount(false)
                    .sortType(HomeMessageModule.needCount(module) && unread == 0
                            ? ConversationItemSortType.fixedInBottom
                            : ConversationItemSortType.Default)
                    .build();
            item.top = SharedPreferencesUtil.getBoolean(mContext,
                    KEY_HOME_MESSAGE_TOP + getLoginUserId() + "_" + module.mcType, false);
            items.add(item);
        }
        return items;
    }

    private void showHomeMessageItems(ConversationListFragment fragment) {
        if (fragment != null && fragment.isAdded()) {
            fragment.setCustomizedItems(buildHomeMessageItems());
        }
    }

    /**
     * Reads the switches and shows the items of the modules switched on, then their counts.
     */
    public void loadHomeMessageSetting(final ConversationListFragment fragment,
                                       final CompositeSubscription compositeSubscription) {
        Subscription subscription = mSocketMessageService.getMessageSwitches(getLoginUserId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        showHomeMessageItems(fragment);
                    }

                    @Override
                    public void onNext(JSONObject response) {
                        disabledHomeMessages.clear();
                        JSONArray data = response == null ? null : response.optJSONArray("data");
                        if (data != null) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject item = data.optJSONObject(i);
                                if (item != null && !"1".equals(item.optString("configValue"))) {
                                    disabledHomeMessages.add(item.optInt("mcType"));
                                }
                            }
                        }
                        showHomeMessageItems(fragment);
                        refreshHomeMessageUnreadCount(fragment, compositeSubscription);
                    }
                });
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }

    /**
     * Shows or hides the item of one module after its switch changed.
     */
    public void modifyHomeMessageItem(ConversationListFragment fragment,
                                      CompositeSubscription compositeSubscription, int mcType,
                                      boolean enable) {
        disabledHomeMessages.remove(Integer.valueOf(mcType));
        if (!enable) {
            disabledHomeMessages.add(mcType);
        }
        showHomeMessageItems(fragment);
    }

    /**
     * Reads the home page counts again and shows them on the items.
     */
    public void refreshHomeMessageUnreadCount(final ConversationListFragment fragment,
                                              CompositeSubscription compositeSubscription) {
        Subscription subscription = rxHomeMessages().subscribe(new Subscriber<ArrayList<MessageEntity>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(ArrayList<MessageEntity> list) {
                homeMessageCounts.clear();
                for (MessageEntity entity : list) {
                    homeMessageCounts.put(entity.getType(), entity.getNumber());
                }
                showHomeMessageItems(fragment);
            }
        });
        if (compositeSubscription != null) {
            compositeSubscription.add(subscription);
        }
    }
}
