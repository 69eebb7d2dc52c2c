/*
 * Keeps the chat features in step with the server: it fetches conversation lists, channel details
 * and message history, sends text, forwarded and uploaded file, image and voice messages, and
 * mirrors the results into local chat, recent-chat and channel stores through the DAOs that its
 * own storage interfaces forward to. One shared instance from getInstance holds the API client,
 * the DAOs and a copy-on-write list of registered listeners, and network results are reported to
 * those listeners. Large list responses are parsed and written in AsyncTasks whose completion is
 * posted to a Handler built on the constructing thread. Outgoing messages are stored locally first
 * with a generated id and SENDING status, then replaced by the server's copy on success or marked
 * UNSEND on some failures. Some failed writes that return status -101 are queued through
 * addRequestToDB, tagged with an ACTION_ constant.
 */
package com.zalmevel.teams.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.litesuits.android.async.AsyncTask;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zalmevel.teams.db.ChannelDao;
import com.zalmevel.teams.db.ChatDao;
import com.zalmevel.teams.db.RecentChatDao;
import com.zalmevel.teams.db.impl.IChannelService;
import com.zalmevel.teams.db.impl.IChatService;
import com.zalmevel.teams.db.impl.IRecentService;
import com.zalmevel.teams.logic.impl.IWechatManageCallback;
import com.zalmevel.teams.model.ActionMessage;
import com.zalmevel.teams.model.AtMessage;
import com.zalmevel.teams.model.Attachment;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.Module;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.net.ApiCallback;
import com.zalmevel.teams.net.ApiDataClient;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.JPushUtil;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the chat, recent-chat and channel storage interfaces itself, mostly by forwarding
 * each call to the matching DAO. A few of these methods add side effects: the single-message
 * insert also updates the recent-chat row, and the channel insert and update act as upserts by id.
 */
public class WechatManage extends BaseManage implements IChatService, IRecentService, IChannelService {
    /**
     * Shared instance handed out by getInstance; it is replaced whenever it is null or reports
     * isNeedReSetup.
     */
    private static WechatManage wechatManage = null;
    protected static final String TAG = WechatManage.class.getSimpleName();
    /**
     * Storage is held through the same interfaces this class implements, so most overrides below
     * are one-line forwards to these fields.
     */
    private IChatService chatDao;
    private IRecentService recentChatDao;
    private IChannelService channelDao;
    private ApiDataClient client;
    private EmployeeManage employeeManage;

    /**
     * Registered listeners. Because the list is copy-on-write, each notification loop walks a
     * snapshot, so a listener may register or unregister from inside a callback without breaking
     * the loop in progress.
     */
    private List<IWechatManageCallback> wechatManageCallbacks;

    /**
     * Action codes that tag requests stored by addRequestToDB. In this class the stored kinds are
     * ACTION_NEW_CHANNEL, ACTION_MODIFY_CHANNEL, ACTION_CHANNEL_ADDUSER, ACTION_CHANNEL_REMOVEUSER
     * and ACTION_MARK_READED_MESSAGE.
     */
    public static final int ACTION_MODIFY = 0x000000;
    public static final int ACTION_NEW = 0x000001;
    public static final int ACTION_DELETE = 0x000002;

    public static final int ACTION_NEW_CHANNEL = 0x000003;
    public static final int ACTION_MODIFY_CHANNEL = 0x000004;
    public static final int ACTION_CHANNEL_ADDUSER = 0x000006;
    public static final int ACTION_CHANNEL_REMOVEUSER = 0x000007;

    public static final int ACTION_SEND_MESSAGE = 0x000005;
    /**
     * Private because only the private mark-read request below stores requests with this code.
     */
    private static final int ACTION_MARK_READED_MESSAGE = 0x000008;

    /**
     * Double-checked creation: the unlocked test skips the lock on the common path, and the second
     * test inside the lock stops two threads from both building an instance. A new instance is
     * also built when the current one reports isNeedReSetup, so a reference kept by a caller can
     * differ from what a later call returns.
     */
    public static WechatManage getInstance(Context context) {
        if ((wechatManage == null) || wechatManage.isNeedReSetup()) {
            synchronized (WechatManage.class) {
                if ((wechatManage == null) || wechatManage.isNeedReSetup()) {
                    WechatManage temp = new WechatManage(context);
                    wechatManage = temp;
                }
            }
        }
        return wechatManage;
    }

    /**
     * Builds the API client and takes the shared DAO and EmployeeManage instances for this
     * context. The handler is created last, on the calling thread, so it uses that thread's
     * Looper, and background task results posted to it are handled there.
     */
    public WechatManage(Context context) {
        super(context);
        client = new ApiDataClient(context);
        chatDao = ChatDao.getInstance(context);
        channelDao = ChannelDao.getInstance(context);
        recentChatDao = RecentChatDao.getInstance(context);
        employeeManage = EmployeeManage.getInstance(context);
        wechatManageCallbacks = new CopyOnWriteArrayList<IWechatManageCallback>();
        mHandler = new CallBackHandler(WechatManage.this);
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice per event.
     */
    public void regWechatManageListener(IWechatManageCallback callback){
        wechatManageCallbacks.add(callback);
    }

    /**
     * Listeners are matched by callback id, and only the first match is removed.
     */
    public void unRegWechatManageListener(IWechatManageCallback callback){
        // The removal goes through the list rather than the iterator, because copy-on-write
        // iterators do not support remove.
        Iterator<IWechatManageCallback> iterator = wechatManageCallbacks.iterator();
        while (iterator.hasNext()){
            IWechatManageCallback item = iterator.next();
            if(item.getCallbackId() == callback.getCallbackId()){
                wechatManageCallbacks.remove(item);
                break;
            }
        }
    }

    /**
     * Fetches the full conversation list and rebuilds the local channel and recent-chat tables
     * from it. Parsing and database writes run in a background task, whose onPostExecute notifies
     * listeners with the given callbackId and posts MSG_API_FINISHED so onApiFinished runs on the
     * handler's thread.
     */
    public void getChats(final long callbackId) {
        // Runs EmployeeManage's system-service chat setup with the current singleton before the
        // request is sent.
        employeeManage.initSystemServiceChat(WechatManage.getInstance(mContext));

        Map<String, Object> params = new HashMap<String, Object>();
        // Asks for one page of up to 1000 entries; no further pages are requested.
        params.put("pageSize", String.valueOf(1000));
        String url = "chatmessage.json";
        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                // A response that is null or lacks chats changes nothing locally and only signals
                // onApiFinished, after logging the status code.
                if (apiData != null && apiData.has("chats")) {
                    LogUtil.d(TAG, apiData.toString());
                    // The background task reads the response through this captured final
                    // reference.
                    final JSONObject chatsData = apiData;
                    WeakReference<JSONObject> jsonObjectWeakReference = new WeakReference<>(apiData);
                    AsyncTask<WeakReference<JSONObject>, Integer, ArrayList<RecentChat>> asyncTask = new AsyncTask<WeakReference<JSONObject>, Integer, ArrayList<RecentChat>>() {

                        @Override
                        protected ArrayList<RecentChat> doInBackground(WeakReference<JSONObject>... wr) {
                            // Start of the timing that is logged at the end. The difference is
                            // divided by 1000, so the value is in microseconds; 2,500,000 ns is
                            // logged as val:2500.
                            long start = System.nanoTime();
                            ArrayList<RecentChat> recentChats = null;
                            try {
                                JSONArray chats = chatsData.getJSONArray("chats");
                                recentChats = new ArrayList<RecentChat>();
                                ArrayList<Channel> channels = new ArrayList<Channel>();
                                int length = chats.length();
                                for (int i = 0; i < length; i++) {
                                    JSONObject chat = chats.getJSONObject(i);
                                    String uid;
                                    // Entries without pkId are skipped, and so is the entry whose
                                    // id equals the logged-in user, so the user never appears as
                                    // their own conversation.
                                    if (chat.has("pkId")) {
                                        uid = chat.getString("pkId");
                                    } else {
                                        continue;
                                    }
                                    if (uid.equals(getLoginUserId())) {
                                        continue;
                                    }
                                    String name;
                                    if (chat.has("name")) {
                                        name = chat.getString("name");
                                    } else {
                                        name = "";
                                    }
                                    // Missing name, groupUserCount and count fall back to the
                                    // empty string, 0 and 0.
                                    int groupMemberCount = 0;
                                    if (chat.has("groupUserCount")) {
                                        groupMemberCount = chat.getInt("groupUserCount");
                                    }
                                    int unReadNum;
                                    if (chat.has("count")) {
                                        unReadNum = chat.getInt("count");
                                    } else {
                                        unReadNum = 0;
                                    }

                                    boolean isGroup = false;
                                    // Unlike the other keys, group is read without a has check, so
                                    // an entry lacking it throws JSONException, and the outer
                                    // catch then makes the result of the whole run null.
                                    if (chat.getBoolean("group")) {
                                        Channel ch = new Channel();
                                        ch.setId(uid);
                                        ch.setName(name);
                                        ch.setUserCount(groupMemberCount);
                                        channels.add(ch);
                                        isGroup = true;
                                    }
                                    // Each entry becomes a RecentChat keyed by the peer or channel
                                    // id, with the user and last message filled from local stores
                                    // rather than from the response.
                                    RecentChat recentChat = new RecentChat();
                                    recentChat.setId(uid);
                                    recentChat.setChatting(uid);
                                    recentChat.setChannel(isGroup);
                                    recentChat.setGroupUserCount(groupMemberCount);
                                    recentChat.setUnReadNum(unReadNum);
                                    recentChat.setUser(employeeManage.loadUser(uid));
                                    recentChat.setName(name);
                                    recentChat.setLastMessage(WechatManage.this.loadLastMessage(uid));


                                    // The server's message text replaces the text of the locally
                                    // stored last message only when such a message exists; with no
                                    // stored message the preview stays null.
                                    if (chat.has("message")) {
                                        if (recentChat.getLastMessage() != null) {
                                            recentChat.getLastMessage().setMessage(chat.getString("message"));
                                        }
                                    }
                                    // postTime is applied only when present; otherwise the row
                                    // keeps the default last time of a new RecentChat.
                                    if (chat.has("postTime")) {
                                        recentChat.setLastTime(chat.getLong("postTime"));
                                    }

                                    recentChats.add(recentChat);
                                }

                                // The two delete calls run before the two inserts, so the parsed
                                // channels and recent chats replace what was removed instead of
                                // being added next to it.
                                WechatManage.this.deleteChannelRecentChat();
                                WechatManage.this.deleteAllChannel();
                                WechatManage.this.insertChannel(channels);
                                WechatManage.this.insertRecentChat(recentChats);
                                long end = System.nanoTime();
                                long val = (end - start) / 1000;
                                LogUtil.w(TAG, "val:" + val);

                            } catch (Exception e) {
                                recentChats = null;
                                e.printStackTrace();
                            }
                            return recentChats;
                        }

                        @Override
                        protected void onPostExecute(ArrayList<RecentChat> recentChats) {
                            // Both branches post MSG_API_FINISHED; only a non-null list is first
                            // delivered to listeners through onGetChatsSuccess.
                            if (recentChats == null) {
                                mHandler.sendEmptyMessage(CallBackHandler.MSG_API_FINISHED);
                            } else {
                                if (wechatManageCallbacks != null) {
                                    for (IWechatManageCallback callback : wechatManageCallbacks) {
                                        callback.onGetChatsSuccess(callbackId, recentChats);
                                    }
                                }
                                mHandler.sendEmptyMessage(CallBackHandler.MSG_API_FINISHED);
                            }
                        }
                    };
                    asyncTask.execute(jsonObjectWeakReference);
                } else {
                    // Called directly here because this path never starts the background task.
                    onApiFinished();
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
            }

            // Reissues the same request, with the same callbackId, when ApiCallback calls recheck.
            @Override
            protected void recheck() {
                super.recheck();
                getChats(callbackId);
            }
        });
    }

    /**
     * Fetches the home-page conversation list with unread counts and @-mention flags. Unlike
     * getChats it inserts channels and recent chats without clearing existing rows first, and it
     * saves the server timestamp under KEY_MC_HOME_TIMESTAMP.
     */
    public void getHomePageChatMessage(final long callBackId) {
        String url = "manager/app/chat/queryUnreadChatList.json";

        Map<String, Object> params = new HashMap<String, Object>();
        // This request always sends searchTime 0; the timestamp saved from an earlier response is
        // not read here.
        params.put("searchTime", 0);
        params.put("searchType", "up");

        client.post(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null && apiData.has("data")) {
                    final JSONObject homeData = apiData;
                    WeakReference<JSONObject> jsonObjectWeakReference = new WeakReference<>(apiData);
                    AsyncTask<WeakReference<JSONObject>, Integer, ArrayList<RecentChat>> asyncTask = new AsyncTask<WeakReference<JSONObject>, Integer, ArrayList<RecentChat>>() {

                        @Override
                        protected ArrayList<RecentChat> doInBackground(WeakReference<JSONObject>... wr) {
                            ArrayList<RecentChat> recentChats = null;
                            try {
                                JSONObject result = homeData.getJSONObject("data");
                                // A data object without chatList gives a null result, which skips
                                // listeners but still posts MSG_API_FINISHED.
                                if (!result.has("chatList")) {
                                    recentChats = null;
                                } else {

                                    // Saved before the list is parsed, so the new timestamp is
                                    // kept even if a later entry throws.
                                    if(result.has("timestamp")){
                                        Long homeUpdateTime = result.getLong("timestamp");
                                        SharedPreferencesUtil.saveMcData(
                                                mContext, "KEY_MC_HOME_TIMESTAMP",
                                                homeUpdateTime);
                                    }

                                    JSONArray chats = result.getJSONArray("chatList");
                                    recentChats = new ArrayList<RecentChat>();
                                    ArrayList<Channel> channels = new ArrayList<Channel>();
                                    int length = chats.length();
                                    for (int i = 0; i < length; i++) {
                                        JSONObject chat = chats.getJSONObject(i);
                                        // Each entry needs both id and type. Entries whose type is
                                        // neither 20 nor 21, or that lack the chator or channel
                                        // object their type requires, are skipped by the continue
                                        // statements below.
                                        if(!(chat.has("id") && chat.has("type"))) continue;
                                        int chatType = chat.getInt("type");
                                        String lastMessage = "";
                                        int isAtme = 0;
                                        long lastTime = 0;
                                        if (chat.has("lastMessage")) {
                                            lastMessage = chat.getString("lastMessage");
                                        }
                                        if (chat.has("mcWindowExtra")) {
                                            // isAtme stays 0 unless mcWindowExtra is present and
                                            // carries it.
                                            if (chat.getJSONObject("mcWindowExtra").has("isAtme")) {
                                                isAtme = chat.getJSONObject("mcWindowExtra").getInt("isAtme");
                                            }
                                        }
                                        // A missing lastTime leaves the row's last time at 0.
                                        if (chat.has("lastTime")) {
                                            lastTime = chat.getLong("lastTime");
                                        }


                                        String name;
                                        String uid;
                                        // 20: single user chat, 21: channel chat
                                        if (chatType == 20) {

                                            if(chat.has("chator")){
                                                JSONObject chatorObject = chat.getJSONObject("chator");
                                                // Gson maps the chator object onto EmployeeInfo; its
                                                // name and id become the row's name and key, and the
                                                // preset new EmployeeInfo is replaced by the parsed
                                                // one.
                                                Gson gson = new Gson();
                                                EmployeeInfo chator = new EmployeeInfo();
                                                Type listOfTestObject = new TypeToken<EmployeeInfo>() {
                                                }.getType();
                                                chator = gson.fromJson(chatorObject.toString(), listOfTestObject);
                                                name = chator.getName();
                                                uid = chator.getId();
                                            }else{
                                                continue;
                                            }
                                        } else if (chatType == 21){

                                            if(chat.has("channel")){
                                                JSONObject channelObject = chat.getJSONObject("channel");
                                                Gson gson = new Gson();
                                                Channel channel = new Channel();
                                                Type listOfTestObject = new TypeToken<Channel>() {
                                                }.getType();
                                                channel = gson.fromJson(channelObject.toString(), listOfTestObject);
                                                name = channel.getName();
                                                uid = channel.getId();
                                                // Only channel entries go into the channel list that
                                                // is inserted after the loop.
                                                channels.add(channel);
                                            }else {
                                                continue;
                                            }
                                        }else {
                                            continue;
                                        }
                                        // number holds the unread count; a missing value means 0.
                                        int unReadNum;
                                        if (chat.has("number")) {
                                            unReadNum = chat.getInt("number");
                                        } else {
                                            unReadNum = 0;
                                        }

                                        RecentChat recentChat = new RecentChat();
                                        recentChat.setId(uid);
                                        recentChat.setChatting(uid);
                                        recentChat.setIsAtme(isAtme);
                                        recentChat.setChannel(chatType == 21);
                                        // The group member count is set to 0 here, whereas
                                        // getChats takes it from the response.
                                        recentChat.setGroupUserCount(0);
                                        recentChat.setUnReadNum(unReadNum);
                                        // These lookups go through getInstance, the current
                                        // singleton, rather than this instance.
                                        recentChat.setUser(EmployeeManage.getInstance(mContext).loadUser(uid));
                                        recentChat.setName(name);
                                        recentChat.setLastMessage(WechatManage.getInstance(mContext).loadLastMessage(uid));

                                        // lastMsg always holds the server text, even when empty;
                                        // the stored last message's text is overwritten only when
                                        // that text is non-empty and a stored message exists.
                                        recentChat.setLastMsg(lastMessage);
                                        if (!TextUtils.isEmpty(lastMessage)) {
                                            if (recentChat.getLastMessage() != null) {
                                                recentChat.getLastMessage().setMessage(lastMessage);
                                            }
                                        }
                                        recentChat.setLastTime(lastTime);

                                        recentChats.add(recentChat);
                                    }
                                    WechatManage.getInstance(mContext).insertChannel(channels);
                                    WechatManage.getInstance(mContext).insertRecentChat(recentChats);
                                }

                            } catch (Exception e) {
                                recentChats = null;
                                e.printStackTrace();
                            }
                            return recentChats;
                        }

                        @Override
                        protected void onPostExecute(ArrayList<RecentChat> recentChats) {
                            if (recentChats == null) {
                                mHandler.sendEmptyMessage(CallBackHandler.MSG_API_FINISHED);
                            } else {
                                if (wechatManageCallbacks != null) {
                                    for (IWechatManageCallback callback : wechatManageCallbacks) {
                                        callback.onGetChatsSuccess(callBackId, recentChats);
                                    }
                                }
                                mHandler.sendEmptyMessage(CallBackHandler.MSG_API_FINISHED);
                            }
                        }
                    };
                    asyncTask.execute(jsonObjectWeakReference);
                } else {
                    onApiFinished();
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
            }

            // Reissues the same request with the same callback id when ApiCallback calls recheck.
            @Override
            protected void recheck() {
                super.recheck();
                getHomePageChatMessage(callBackId);
            }
        });
    }

    /**
     * Registers push tags: each local channel id plus the logged-in user id, comma-joined. With
     * channels c1 and c2 and user u9 the tag string is "c1,c2,u9"; with no channels it is just
     * "u9".
     */
    public void setAllJpushTag(){
        ArrayList<Channel> channelArrayList = loadAllChannel();
        ArrayList<String> tags = new ArrayList<>();
        for(Channel channel : channelArrayList){
            tags.add(channel.getId());
        }
        tags.add(getLoginUserId());
        LogUtil.d(TAG,tags.toString());
        LogUtil.d(TAG,""+tags.size());
        JPushUtil.setTag(mContext, TextUtils.join(",", tags));
    }


    /**
     * Fetches one channel, then in a background task rewrites its member list, channel row and
     * recent-chat name locally. entity is carried through unchanged to the listeners; when it is
     * null the two-argument onGetChannelSuccess is called instead of the three-argument one.
     */
    public void getChannelInfo(final String channelId, final MessageEntity entity) {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = String.format("channel/%s.json", channelId);
        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null && apiData.has("channel")) {
                    LogUtil.d(TAG, apiData.toString());
                    try {
                        JSONObject channelJsonObject = apiData.getJSONObject("channel");
                        // The response and both arguments are packed into a Bundle that the
                        // background task reads back.
                        final Bundle bundle = new Bundle();
                        bundle.putString("channelJsonObject", channelJsonObject.toString());
                        bundle.putString("channelId", channelId);
                        bundle.putSerializable("entity",entity);
                        WeakReference<Bundle> wr = new WeakReference<Bundle>(bundle);
                        AsyncTask<WeakReference<Bundle>, Integer, Bundle> asyncTask = new AsyncTask<WeakReference<Bundle>, Integer, Bundle>() {
                            @Override
                            protected Bundle doInBackground(WeakReference<Bundle>... wrBundle) {
                                boolean isSuccessed = true;
                                Bundle result = new Bundle();
                                try {
                                    String channelJson = bundle.getString("channelJsonObject");
                                    String _channelId = bundle.getString("channelId");
                                    MessageEntity _entity = (MessageEntity) bundle.getSerializable("entity");
                                    Gson gson = new Gson();
                                    Channel saveChannel = gson.fromJson(channelJson, Channel.class);
                                    // userCount is recomputed from the member list when one is
                                    // present; otherwise the parsed value is kept.
                                    if (saveChannel.getMember() != null) {
                                        saveChannel.setUserCount(saveChannel.getMember().size());
                                    }

                                    // Members are deleted before being added again, so the stored
                                    // list matches the server list instead of growing with each
                                    // fetch.
                                    WechatManage.this.deleteChannelUser(_channelId);
                                    WechatManage.this.addChannelUser(_channelId, saveChannel.getMember());
                                    WechatManage.this.updateChannel(saveChannel);
                                    RecentChat recentChat = WechatManage.this.loadRecentChat(_channelId);
                                    // A missing recent-chat row is tolerated here; only the name
                                    // of an existing row is refreshed.
                                    if (recentChat != null) {
                                        recentChat.setName(saveChannel.getName());
                                        WechatManage.this.updateRecentChat(recentChat);
                                    }
                                    result.putString("channelId",_channelId);
                                    result.putSerializable("entity", _entity);
                                    result.putSerializable("saveChannel", saveChannel);
                                }catch (Exception e){
                                    isSuccessed = false;
                                    e.printStackTrace();
                                }
                                result.putBoolean("isSuccessed", isSuccessed);
                                return result;
                            }

                            @Override
                            protected void onPostExecute(Bundle bundle) {
                                if(bundle != null){
                                    String _channelId = bundle.getString("channelId");
                                    MessageEntity _entity = (MessageEntity) bundle.getSerializable("entity");
                                    Channel _channel = (Channel)bundle.getSerializable("saveChannel");
                                    if(bundle.getBoolean("isSuccessed")){
                                        //成功
                                        if (wechatManageCallbacks != null) {
                                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                                if (_entity != null) {
                                                    callback.onGetChannelSuccess(_channelId, _channel, _entity);
                                                } else {
                                                    callback.onGetChannelSuccess(_channelId, _channel);
                                                }
                                            }
                                        }
                                    }else {
                                        //失败
                                        if (wechatManageCallbacks != null) {
                                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                                callback.onGetChannelFailed(_channelId, _entity);
                                            }
                                        }
                                    }
                                }
                                // MSG_API_FINISHED is posted whether the task succeeded or failed.
                                mHandler.sendEmptyMessage(CallBackHandler.MSG_API_FINISHED);
                            }
                        };
                        asyncTask.execute(wr);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onGetChannelFailed(channelId, entity);
                            }
                        }
                        onApiFinished();
                    }
                } else {
                    // A response that is null or lacks channel is reported as a failure with the
                    // caller's arguments.
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                    if (wechatManageCallbacks != null) {
                        for (IWechatManageCallback callback : wechatManageCallbacks) {
                            callback.onGetChannelFailed(channelId, entity);
                        }
                    }
                    onApiFinished();
                }
            }

            // Reissues the request with the same channel id and entity when ApiCallback calls
            // recheck.
            @Override
            protected void recheck() {
                super.recheck();
                getChannelInfo(channelId, entity);
            }
        });
    }

    /**
     * Form with no entity, which leads to the two-argument success callback.
     */
    public void getChannelInfo(final String channelId) {
        getChannelInfo(channelId, null);
    }

    /**
     * History query against chatmessage/history.json, using sender and receiver for one-to-one
     * chats or channelId with chatType channel for groups. A new-message fetch searches up with
     * pageSize 1000 and ignores the pageSize argument; otherwise it searches down with the given
     * pageSize. searchTime is sent only when it is non-zero.
     */
    public void getChatHistoryOld(final long callBackId, final String chattingId, final boolean isChannel, final boolean isGetNew, final long searchTime, final int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (isChannel) {
            params.put("chatType", "channel");
            params.put("channelId", chattingId);
        } else {
            params.put("sender", getLoginUserId());
            params.put("receiver", chattingId);
        }
        boolean loadUp;
        if (isGetNew) {
            params.put("searchType", "up");
            loadUp = true;
            params.put("pageSize", String.valueOf(1000));
        } else {
            loadUp = false;
            params.put("searchType", "down");
            params.put("pageSize", pageSize);
        }
        if (searchTime != 0) {
            params.put("searchTime", searchTime);
        }

        String url = "chatmessage/history.json";
        final boolean finalLoadUp = loadUp;
        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        // A response missing page or result throws JSONException; listeners are
                        // then not called, but onApiFinished still runs below.
                        JSONArray messageList = apiData.getJSONObject("page").getJSONArray("result");
                        ArrayList<Chat> chatMessages = new ArrayList<Chat>();
                        Type listOfTestObject = new TypeToken<ArrayList<Chat>>() {
                        }.getType();
                        Gson gson = new Gson();
                        chatMessages = gson.fromJson(messageList.toString(), listOfTestObject);
                        // The list insert goes straight to the DAO, so unlike the single-message
                        // insert it does not touch unread counts; updateRecentChatLastTime then
                        // refreshes only the time and preview.
                        insertChatMessage(chatMessages);
                        if (chatMessages != null && chatMessages.size() > 0) {
                            updateRecentChatLastTime(chattingId);
                        }
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                // This endpoint gives no @-mention data, so null is passed for it.
                                callback.onGetMessageListSuccess(callBackId, chattingId, chatMessages, finalLoadUp, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                // Reissues the request with the same arguments when ApiCallback calls recheck.
                getChatHistoryOld(callBackId, chattingId, isChannel, isGetNew, searchTime, pageSize);
            }
        });
    }


    /**
     * History query against the timestamp endpoint. For new messages it sends the timestamp stored
     * for this chat and ignores searchTime; the timestamp in the response is saved back under the
     * same key, so the next new-message fetch continues from there. For older messages searchTime
     * is sent only when non-zero.
     */
    public void getChatHistory(final long callBackId, final String chattingId, final boolean isChannel, final boolean isGetNew, final long searchTime, final int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (isChannel) {
            params.put("channelId", chattingId);
        } else {
            params.put("employeeId", chattingId);
        }
        boolean loadUp;
        if (isGetNew) {
            params.put("searchType", "up");
            loadUp = true;
            params.put("pageSize", pageSize);
            // The key is the prefix plus the chat id, so chat 42 reads
            // KEY_MC_CHATMESSAGE_TIMESTAMP_42.
            params.put("searchTime", SharedPreferencesUtil.getMcTimestamp(mContext, "KEY_MC_CHATMESSAGE_TIMESTAMP_" + chattingId).longValue());
        } else {
            loadUp = false;
            params.put("searchType", "down");
            params.put("pageSize", pageSize);
            if (searchTime != 0) {
                params.put("searchTime", searchTime);
            }
        }


        String url = "manager/app/chat/getRecentChatMessagesByTimestamp.json";
        final boolean finalLoadUp = loadUp;
        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        JSONObject dataObject = apiData.getJSONObject("data");
                        // The timestamp is saved before the message lists are parsed, so it
                        // advances even if parsing below throws.
                        if(dataObject.has("timestamp")){
                            Long endTime = dataObject.getLong("timestamp");
                            SharedPreferencesUtil.saveMcData(
                                    mContext, "KEY_MC_CHATMESSAGE_TIMESTAMP_" + chattingId,
                                    endTime);
                        }

                        JSONArray messageList = dataObject.getJSONArray("oldChatMessages");
                        ArrayList<AtMessage> newList = null;
                        // @-mention entries are optional; newList stays null unless
                        // data.mcChatAtMap.atMessages exists.
                        if (dataObject.has("mcChatAtMap")) {
                            JSONObject mcChatAtMap = dataObject.getJSONObject("mcChatAtMap");
                            if (mcChatAtMap.has("atMessages")) {
                                JSONArray atMessages = mcChatAtMap.getJSONArray("atMessages");

                                Type listOfTestObject = new TypeToken<ArrayList<AtMessage>>() {
                                }.getType();
                                Gson gson = new Gson();
                                newList = gson.fromJson(atMessages.toString(), listOfTestObject);
                            }
                        }
                        ArrayList<Chat> chatMessages;
                        Type listOfTestObject = new TypeToken<ArrayList<Chat>>() {
                        }.getType();
                        Gson gson = new Gson();
                        chatMessages = gson.fromJson(messageList.toString(), listOfTestObject);

                        // List insert without unread changes; the recent chat's time and preview
                        // are then refreshed only when messages arrived.
                        insertChatMessage(chatMessages);
                        if (chatMessages != null && chatMessages.size() > 0) {
                            updateRecentChatLastTime(chattingId);
                        }
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onGetMessageListSuccess(callBackId, chattingId, chatMessages, finalLoadUp,
                                        newList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                // Reissues the request with the same arguments when ApiCallback calls recheck.
                getChatHistory(callBackId, chattingId, isChannel, isGetNew, searchTime, pageSize);
            }
        });
    }

    /**
     * Server-side search of one conversation, up to 1000 hits, using the same endpoint and id
     * parameters as getChatHistoryOld plus searchMessage. Results go to listeners only and are not
     * stored.
     */
    public void searchChatHistory(final String userID, final boolean isChannel, final String searchKey) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageSize", String.valueOf(1000));
        if (isChannel) {
            params.put("chatType", "channel");
            params.put("channelId", userID);
        } else {
            params.put("sender", getLoginUserId());
            params.put("receiver", userID);
        }

        params.put("searchMessage", searchKey);

        String url = "chatmessage/history.json";

        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        JSONArray messageList = apiData.getJSONObject("page").getJSONArray("result");
                        ArrayList<Chat> chatMessages = new ArrayList<Chat>();
                        Type listOfTestObject = new TypeToken<ArrayList<Chat>>() {
                        }.getType();
                        Gson gson = new Gson();
                        chatMessages = gson.fromJson(messageList.toString(), listOfTestObject);
                        // A null or empty result sends no search callback, so listeners see only
                        // onApiFinished.
                        if (chatMessages != null && chatMessages.size() > 0) {
                            if (wechatManageCallbacks != null) {
                                for (IWechatManageCallback callback : wechatManageCallbacks) {
                                    callback.onSearchMessageSuccess(userID, chatMessages);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                searchChatHistory(userID, isChannel, searchKey);
            }
        });
    }


    /**
     * Fetches one message by id, stores it through the single-message insert, which can also
     * update the recent chat, and notifies listeners.
     */
    public void getMessage(final String messageId) {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = String.format("chatmessage/view/%s.json", messageId);
        client.get(url, params, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        // When isApiHasActionMessage reports an action message for this response,
                        // nothing is stored or reported beyond onApiFinished.
                        if (isApiHasActionMessage(messageId, apiData)) {
                            onApiFinished();
                            return;
                        }
                        JSONObject message = apiData.getJSONObject("chatMessage");
                        Gson gson = new Gson();
                        Chat saveMessage = gson.fromJson(message.toString(), Chat.class);
                        insertChatMessage(saveMessage);
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onGetMessageSuccess(messageId, saveMessage);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                    // Finishing here and returning skips the shared onApiFinished below, so it
                    // runs once on this path.
                    onApiFinished();
                    return;
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                getMessage(messageId);
            }
        });
    }


    /**
     * Creates a channel on the server from a name and member ids joined with ';', so [a, b] is
     * sent as "a;b". channelId is the locally generated id from creatChannel and is passed back in
     * onCreateChannelSuccess next to the server's channel.
     */
    public void saveChannel(final String channelId, final Channel channel, final ArrayList<String> uids) {
        final Map<String, Object> param = new HashMap<String, Object>();
        // An empty or null name is sent as the empty string.
        param.put("channel.name", TextUtils.isEmpty(channel.getName()) ? "" : channel.getName());
        param.put("ids", TextUtils.join(";", uids));
        String url = "channel.json";
        client.post(url, param, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        JSONObject chl = apiData.getJSONObject("channel");
                        Gson gson = new Gson();
                        Channel savechannel = gson.fromJson(chl.toString(), Channel.class);
                        insertChannel(savechannel);
                        // Members are loaded from local employee data for the given ids, not from
                        // the response, and are added through the static singleton field.
                        ArrayList<EmployeeInfo> member = employeeManage.loadUserByIds(uids);
                        wechatManage.addChannelUser(savechannel.getId(), member);

                        // A channel recent-chat row is created or replaced, with an empty name and
                        // the server's creation time as its last time.
                        RecentChat recentChat = new RecentChat();
                        recentChat.setChannel(true);
                        recentChat.setId(savechannel.getId());
                        recentChat.setChatting(savechannel.getId());
                        recentChat.setLastTime(savechannel.getCreateTime());
                        recentChat.setName("");
                        replaceRecentChat(recentChat);


                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onCreateChannelSuccess(savechannel, channelId);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Only status -101 stores the channel locally under the local id and queues
                    // the same request as ACTION_NEW_CHANNEL; other failures are only logged.
                    if (-101 == status.getCode()) {
                        insertChannel(channel);
                        addRequestToDB("channel.json", param, Module.wechat, ACTION_NEW_CHANNEL, channel.getId(), channel.getName());
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                saveChannel(channelId, channel, uids);
            }
        });
    }

    /**
     * Adds members by posting ids joined with ';' to the channel's addMembers URL, then replaces
     * the local member list with the one the server returns.
     */
    public void addChannelUsers(final String channelId, final ArrayList<String> uids) {
        final Map<String, Object> param = new HashMap<String, Object>();
        final String userIds = TextUtils.join(";", uids);
        param.put("ids", userIds);
        final String requestUrl = String.format("channel/addMembers/%s.json", channelId);
        client.post(requestUrl, param, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        JSONObject channel = apiData.getJSONObject("channel");
                        Gson gson = new Gson();
                        Channel saveChannel = gson.fromJson(channel.toString(), Channel.class);
                        if (saveChannel.getMember() != null) {
                            saveChannel.setUserCount(saveChannel.getMember().size());
                        }

                        // Same delete-then-add as getChannelInfo, so the local member list mirrors
                        // the response.
                        WechatManage.this.deleteChannelUser(channelId);
                        WechatManage.this.addChannelUser(channelId, saveChannel.getMember());
                        WechatManage.this.updateChannel(saveChannel);

                        // The recent-chat name follows the channel name returned by the server.
                        RecentChat recentChat = WechatManage.this.loadRecentChat(channelId);
                        recentChat.setName(saveChannel.getName());
                        WechatManage.this.updateRecentChat(recentChat);

                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onAddChannelUserSuccess(saveChannel.getId(), saveChannel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Queued under ACTION_CHANNEL_ADDUSER with the full URL and params only for
                    // status -101.
                    if (-101 == status.getCode()) {
                        addRequestToDB(requestUrl, param, Module.wechat, ACTION_CHANNEL_ADDUSER, channelId, "");
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                addChannelUsers(channelId, uids);
            }
        });
    }

    /**
     * uids is a preformatted string placed in the URL path, so channel 7 with "a;b" posts to
     * channel/remove/7/a;b.json; the body params are empty.
     */
    public void removeChannelUsers(final String channelId, final String uids) {
        final Map<String, Object> param = new HashMap<String, Object>();
        final String userIds = uids;
        final String requestUrl = String.format("channel/remove/%s/%s.json", channelId, userIds);
        client.post(requestUrl, param, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        Gson gson = new Gson();
                        // A response with actionMsg leaves local data unchanged and sends no
                        // success callback; only a response carrying channel refreshes members,
                        // channel row and recent-chat name.
                        if (apiData.has("actionMsg")) {
                            JSONObject msgJson = apiData.getJSONObject("actionMsg");
                            ActionMessage msg = gson.fromJson(msgJson.toString(), ActionMessage.class);
                            msg.getCode();
                        } else {
                            JSONObject channel = apiData.getJSONObject("channel");
                            Channel saveChannel = gson.fromJson(channel.toString(), Channel.class);
                            if (saveChannel.getMember() != null) {
                                saveChannel.setUserCount(saveChannel.getMember().size());
                            }
                            WechatManage.this.deleteChannelUser(channelId);
                            WechatManage.this.addChannelUser(channelId, saveChannel.getMember());
                            WechatManage.this.updateChannel(saveChannel);

                            RecentChat recentChat = WechatManage.this.loadRecentChat(channelId);
                            recentChat.setName(saveChannel.getName());
                            WechatManage.this.updateRecentChat(recentChat);
                            if (wechatManageCallbacks != null) {
                                for (IWechatManageCallback callback : wechatManageCallbacks) {
                                    callback.onRemoveChannelUserSuccess(saveChannel.getId(), uids, saveChannel);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Status -101 queues the request under ACTION_CHANNEL_REMOVEUSER with the same
                    // URL.
                    if (-101 == status.getCode()) {
                        addRequestToDB(requestUrl, param, Module.wechat, ACTION_CHANNEL_REMOVEUSER, channelId, "");
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                removeChannelUsers(channelId, uids);
            }
        });
    }

    /**
     * Writes the channel locally first, then asks the server to rename it; _method PUT travels as
     * a parameter of a POST. channel.id is also added because the failure path reads it as the
     * target id of a queued request.
     */
    public void modifyChannel(final Channel channel) {
        Map<String, Object> params = new HashMap<String, Object>();
        updateChannel(channel);
        params.put("name", channel.getName());
        params.put("_method", "PUT");
        params.put("channel.id", channel.getId());
        String requestUrl = String.format("channel/%s.json", channel.getId());
        modifyChannel(requestUrl, params);
    }


    /**
     * Shared by modifyChannel(Channel) and by retries. On success the stored channel is
     * overwritten with the server copy, whose userCount is recomputed from its members, and
     * listeners get onUpdateChannelSuccess.
     */
    public void modifyChannel(final String requestUrl, final Map<String, Object> param) {
        client.post(requestUrl, param, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null) {
                    try {
                        JSONObject chl = apiData.getJSONObject("channel");
                        Gson gson = new Gson();
                        Channel saveChannel = gson.fromJson(chl.toString(), Channel.class);
                        if (saveChannel.getMember() != null) {
                            saveChannel.setUserCount(saveChannel.getMember().size());
                        }
                        updateChannel(saveChannel);
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onUpdateChannelSuccess(saveChannel.getId(), saveChannel);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (-101 == status.getCode()) {
                        // The queued request's target id is read from the channel.id parameter.
                        addRequestToDB(requestUrl, param, Module.wechat, ACTION_MODIFY_CHANNEL, param
                                .get("channel.id").toString(), "");
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                modifyChannel(requestUrl, param);
            }
        });
    }



    /**
     * Posts a text or attachment message and reconciles the local copy. The chat id is employeeId
     * when set and non-empty, otherwise channelId. On success the temporary row under messageId is
     * swapped for the server's stored message; on status -101 the local row is marked UNSEND and
     * listeners get onSendMessageError; other failures are only logged and leave the local status
     * as it was.
     */
    public void sendPushMessage(final String url, final Map<String, Object> tempParams) {
        String chattingId;
        if (tempParams.get("employeeId") != null && !TextUtils.isEmpty(tempParams.get("employeeId").toString())) {
            chattingId = tempParams.get("employeeId").toString();
        } else {
            chattingId = tempParams.get("channelId").toString();
        }

        final String finalChattingId = chattingId;
        client.post(url, tempParams, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null && apiData.has("data")) {
                    try {
                        Gson gson = new Gson();
                        JSONObject saveChatMessage = apiData.getJSONObject("data").getJSONObject("oldChatMessage");
                        // The temporary row is deleted before the insert because the server copy
                        // has its own id; the local id stays in params and is passed to
                        // onSendMessageSuccess next to the saved message.
                        deleteChatMessage(tempParams.get("messageId").toString());
                        Chat saveChat = gson.fromJson(saveChatMessage.toString(), Chat.class);
                        if(saveChat.getAttachment() != null){
                            // the message text is used as the attachment's file name
                            saveChat.getAttachment().setName(saveChat.getMessage());
                        }
                        insertChatMessage(saveChat);
                        // Refreshes the recent chat's time and preview to the newest stored
                        // message, since insertChatMessage only updates recent chats for messages
                        // not from the current user.
                        updateRecentChatLastTime(finalChattingId);
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onSendMessageSuccess(finalChattingId, saveChat, tempParams.get("messageId")
                                        .toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (-101 == status.getCode()) {
                        // The local row is found again by the id it was stored under before
                        // sending.
                        Chat chat = loadMessage(tempParams.get("messageId").toString());
                        chat.setStatus(Chat.ChatStatus.UNSEND);
                        updateChatMessage(chat);
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onSendMessageError(finalChattingId, chat);
                            }
                        }
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                // Resends with the same URL and params when ApiCallback calls recheck.
                sendPushMessage(url, tempParams);
            }
        });
    }

    /**
     * Uploads a file message as multipart, with every param repeated in the query string and in
     * the body, plus the file under data. The chat id is receiver when set and non-empty,
     * otherwise channelId; the local message id is the id param.
     */
    public void sendMultiMediaMessage(final String url, final Map<String, Object> tempParams, String filePath) {
        String chattingId;
        if (tempParams.get("receiver") != null && !TextUtils.isEmpty(tempParams.get("receiver").toString())) {
            chattingId = tempParams.get("receiver").toString();
        } else {
            chattingId = tempParams.get("channelId").toString();
        }

        final String finalChattingId = chattingId;

        tempParams.get("type").toString();
        // Every entry gets a leading '&', and the result is appended after "?jsessionid=...". With
        // session S and {type=voice, id=7}, the URL ends "?jsessionid=S&type=voice&id=7", in
        // HashMap iteration order. Values are URL-encoded before being appended.
        String paramString = "";
        int i = 0;
        for (Map.Entry<String, Object> entry : tempParams.entrySet()) {
            if (i == 0) {
                paramString += "&" + entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
            } else {
                paramString += "&" + entry.getKey() + "=" + Uri.encode(String.valueOf(entry.getValue()));
            }
            i++;
        }
        // The same params go into the multipart body before the file is attached as data.
        RequestParams rparams = new RequestParams();

        for (Map.Entry<String, Object> paranObject : tempParams.entrySet()) {
            rparams.put(paranObject.getKey(), paranObject.getValue());
        }
        final File file = new File(filePath);
        try {
            rparams.put("data", file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The session id is added to the URL; paramString already starts with '&', so the two join
        // directly.
        String networkUrl = url + "?jsessionid=" + SharedPreferencesUtil.getSessionId(mContext);
        String realUrl = networkUrl + paramString;
        client.upload(realUrl, rparams, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // Transport failure: the local message becomes UNSEND, the recent chat's time and
                // preview are refreshed, listeners get onSendMessageError, and onApiFinished runs.
                Chat chat = loadMessage(tempParams.get("id").toString());
                chat.setStatus(Chat.ChatStatus.UNSEND);
                updateChatMessage(chat);
                updateRecentChatLastTime(finalChattingId);
                if (wechatManageCallbacks != null) {
                    for (IWechatManageCallback callback : wechatManageCallbacks) {
                        callback.onSendMessageError(finalChattingId, chat);
                    }
                }
                onApiFinished();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                super.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    // The body is parsed here; text that is not JSON falls into the outer catch
                    // and is handled like a failed send.
                    JSONObject apiData = new JSONObject(content);
                    // A response without resultMap changes nothing locally and sends no callback,
                    // though onApiFinished still runs at the end.
                    if (apiData != null && apiData.has("resultMap")) {
                        LogUtil.w(TAG, apiData.toString());
                        try {
                            Gson gson = new Gson();
                            JSONObject saveChatMessage = apiData.getJSONObject("resultMap").getJSONObject("oldChatMessage");
                            // The temporary row under the local id is removed before the server
                            // copy is inserted.
                            deleteChatMessage(tempParams.get("id").toString());
                            Chat saveChat = gson.fromJson(saveChatMessage.toString(), Chat.class);
                            if (saveChat != null) {
                                insertChatMessage(saveChat);
                            }
                            if (wechatManageCallbacks != null) {
                                for (IWechatManageCallback callback : wechatManageCallbacks) {
                                    callback.onSendMessageSuccess(finalChattingId, saveChat, tempParams.get("id").toString());
                                }
                            }
                            if (saveChat != null) {
                                // The id for the local copy is taken from the attachment, then the
                                // image, then the voice, the first non-null one winning. With
                                // attachment id f1 the uploaded file is copied into the documents
                                // path as f1; when no id is found no copy is made.
                                String id = "";
                                if (saveChat.getAttachment() != null) {
                                    id = saveChat.getAttachment().getId();
                                } else if (saveChat.getChatImage() != null) {
                                    id = saveChat.getChatImage().getId();
                                } else if (saveChat.getVoice() != null) {
                                    id = saveChat.getVoice().getId();
                                }
                                if (!TextUtils.isEmpty(id)) {
                                    String documentPath = FileUtils.getDocumentsPath() + File.separator + id;
                                    FileUtils.copyfile(file, new File(documentPath), false);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparsable response text: the message is marked UNSEND and reported as a
                    // send error, as in onFailure.
                    Chat chat = loadMessage(tempParams.get("id").toString());
                    chat.setStatus(Chat.ChatStatus.UNSEND);
                    updateChatMessage(chat);
                    updateRecentChatLastTime(finalChattingId);
                    if (wechatManageCallbacks != null) {
                        for (IWechatManageCallback callback : wechatManageCallbacks) {
                            callback.onSendMessageError(finalChattingId, chat);
                        }
                    }
                }
                onApiFinished();
            }
        });
    }

    /**
     * Older read marker: one-to-one chats send this user as receiver and the peer as sender;
     * channels send channelId, chatType and receiver. The local unread count is reset to 0 right
     * away, without waiting for the reply.
     */
    public void markMessageReadedOld(String chattingId, boolean isChannel) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!isChannel) {
            params.put("receiver", getLoginUserId());
            params.put("sender", chattingId);
        } else {
            params.put("channelId", chattingId);
            params.put("chatType", "channel");
            params.put("receiver", getLoginUserId());
        }
        String url = "chatmessage/readed.json";
        markMessageReaded(url, params);
        markRecentChatReaded(chattingId);
    }

    /**
     * Newer read marker that sends only employeeId or channelId; like the older one it clears the
     * local unread count at once.
     */
    public void markMessageReaded(String chattingId, boolean isChannel) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!isChannel) {
            params.put("employeeId", chattingId);
        } else {
            params.put("channelId", chattingId);
        }
        String url = "manager/app/chat/markRead.json";
        markMessageReaded(url, params);
        markRecentChatReaded(chattingId);
    }

    /**
     * On status -101, the request is stored with ACTION_MARK_READED_MESSAGE against the same url,
     * using the same params.
     */
    private void markMessageReaded(final String requestUrl, final Map<String, Object> param) {
        client.post(requestUrl, param, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                // A successful reply needs no local change, since the unread count was already
                // cleared by the caller.
                if (apiData == null) {
                    if (-101 == status.getCode()) {
                        addRequestToDB(requestUrl, param, Module.wechat, ACTION_MARK_READED_MESSAGE, "", "");
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                // Reissues the same mark-read request when ApiCallback calls recheck.
                markMessageReaded(requestUrl, param);
            }
        });
    }

    /**
     * Builds a text Chat with a generated id and SENDING status, rewrites @-mentions into id form
     * for paramMessage and userDataIds, and sends it through sendPushMessage, which stores it
     * locally first.
     */
    public void sendTextMessage(final String mChatUserID, String content, boolean isChannel, Module module, String linkId) {
        Chat message = new Chat();
        message.setId(String.valueOf(generateID()));
        message.setPostTime(System.currentTimeMillis());

        message.setMessage(content);


        String paramMessage = "";
        ArrayList<String> atUserIds = new ArrayList<>();
        ArrayList<String> atUserNames = new ArrayList<>();
        // A mention is '@' up to the first run of tabs, matched lazily. For "hi @Ann\tok" the name
        // is Ann; if an employee named Ann has id E1, paramMessage becomes "hi :@E1: ok" and
        // userDataIds becomes "E1".
        Pattern pattern = Pattern.compile("@(.*?)\t+");
        Matcher m = pattern.matcher(content);
        while (m.find()) {
            // Every '@' and tab is stripped from the match and the rest trimmed; each name is kept
            // once.
            String name = m.group().replace("@","").replace("\t","").trim();
            if (!atUserNames.contains(name)) {
                atUserNames.add(name);
            }
            EmployeeInfo emp = EmployeeManage.getInstance(mContext).loadEmployeeByName(name);
            if (emp != null) {
                if (!atUserIds.contains(emp.getId()))
                    atUserIds.add(emp.getId());
            }
        }
        // paramMessage stays empty when no mention was found, and sendPushMessage then leaves it
        // out of the request.
        if (atUserNames.size() > 0) paramMessage = content;
        for (int i = 0; i < atUserNames.size(); i++) {
            EmployeeInfo atEmp = EmployeeManage.getInstance(mContext).loadEmployeeByName(atUserNames.get(i));
            // Names with no matching employee keep their '@name' text. The replacement takes only
            // one tab, so further tabs after a name stay in the text.
            if (atEmp == null) continue;
            paramMessage = paramMessage.replace("@" + atUserNames.get(i) + "\t", ":@" +
                    atEmp.getId() + ":" + " ");
        }
        message.setParamMessage(paramMessage);
        // Ids are comma-joined and unique, e.g. "E1,E2"; no ids gives an empty string, which
        // sendPushMessage also leaves out.
        message.setUserDataIds(TextUtils.join(",", atUserIds));

        // Receiver for a person, channel for a group; only one of the two is set.
        if (!isChannel) {
            message.setReceiver(employeeManage.loadUser(mChatUserID));
        } else {
            message.setChannel(loadChannel(mChatUserID));
        }

        message.setSender(employeeManage.loadUser(getLoginUserId()));
        message.setType(Chat.ChatType.TEXT);
        message.setStatus(Chat.ChatStatus.SENDING);
        message.setModule(module);
        message.setLink(linkId);
        // Module and link are passed on so the request can carry the linked entity fields.
        sendPushMessage(message, mChatUserID, isChannel, module, linkId);
    }


    /**
     * The voice file path is used as the message text and as the voice attachment's id until the
     * server returns its own. Unlike file and image sends, no onTmpMessageBack is sent before the
     * upload.
     */
    public void sendVoiceMessage(final String mChatUserID, String resultFileName, boolean isChannel) {
        Chat message = new Chat();
        message.setId(String.valueOf(generateID()));
        message.setPostTime(System.currentTimeMillis());

        message.setMessage(resultFileName);

        if (!isChannel) {
            message.setReceiver(employeeManage.loadUser(mChatUserID));
        } else {
            message.setChannel(loadChannel(mChatUserID));
        }

        message.setSender(employeeManage.loadUser(getLoginUserId()));
        message.setType(Chat.ChatType.VOICE);
        message.setStatus(Chat.ChatStatus.SENDING);
        Attachment attachment = new Attachment();
        attachment.setId(resultFileName);
        message.setVoice(attachment);
        sendMultiMediaMessage(message, mChatUserID, resultFileName, isChannel);
    }

    /**
     * The attachment name is the file's last path component, so /sd/a/report.pdf gives report.pdf.
     * Listeners get the unsent message through onTmpMessageBack before the upload starts.
     */
    public void sendFileMessage(final String mChatUserID, final String resultFileName, boolean isChannel) {
        Chat message = new Chat();
        message.setId(String.valueOf(generateID()));
        message.setPostTime(System.currentTimeMillis());
        message.setMessage(resultFileName);

        if (!isChannel) {
            message.setReceiver(employeeManage.loadUser(mChatUserID));
        } else {
            message.setChannel(loadChannel(mChatUserID));
        }

        message.setSender(employeeManage.loadUser(getLoginUserId()));
        message.setType(Chat.ChatType.FILE);
        message.setStatus(Chat.ChatStatus.SENDING);
        Attachment attachment = new Attachment();
        File file = new File(resultFileName);
        attachment.setName(file.getName());
        message.setAttachment(attachment);
        if (wechatManageCallbacks != null) {
            for (IWechatManageCallback callback : wechatManageCallbacks) {
                callback.onTmpMessageBack(message);
            }
        }
        sendMultiMediaMessage(message, mChatUserID, resultFileName, isChannel);
    }

    /**
     * Maps the Chat to upload params: message text, local id, receiver or channelId, and a type of
     * image, voice or attachment; any other type gets no type key. The message is stored locally
     * before the upload so the success and failure handlers can find it by its local id.
     */
    public void sendMultiMediaMessage(Chat message, final String mChatUserID, final String resultFileName, boolean isChannel) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message.getMessage());
        params.put("id", message.getId());
        if (!isChannel) {
            params.put("receiver", mChatUserID);
        } else {
            params.put("channelId", mChatUserID);
        }

        switch (message.getType()) {
            case IMAGE:
                params.put("type", "image");
                break;
            case VOICE:
                params.put("type", "voice");
                break;
            case FILE:
                params.put("type", "attachment");
                break;
            default:
                break;
        }

        String url = "base/chatattachment/sendChatAttachment.json";
        insertChatMessage(message);
        sendMultiMediaMessage(url, params, resultFileName);
    }


    /**
     * Older text send to chatmessage.json using chatMessage.* field names; module and link are
     * sent only when a module and a non-empty linkId are both given.
     */
    public void sendPushMessageOld(Chat message, String mChatUserID, boolean isChannel, Module module, String linkId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("chatMessage.message", message.getMessage());
        params.put("id", message.getId());

        if (!isChannel) {
            params.put("chatMessage.receiver.id", mChatUserID);
        } else {
            params.put("chatMessage.channel.id", mChatUserID);
        }

        if (module != null && !TextUtils.isEmpty(linkId)) {
            params.put("chatMessage.module", module.name());
            params.put("chatMessage.link", linkId);
        }

        String url = "chatmessage.json";
        insertChatMessage(message);
        sendPushMessage(url, params);
    }


    /**
     * Newer text send. paramMessage and userDataIds are included only when non-empty, and the
     * entity fields only when a module and a non-empty linkId are both given, with the message
     * text as entityName.
     */
    public void sendPushMessage(Chat message, String mChatUserID, boolean isChannel, Module module, String linkId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message.getMessage());
        params.put("messageId", message.getId());
        if (!TextUtils.isEmpty(message.getParamMessage())) {
            params.put("paramMessage", message.getParamMessage());
        }
        if (!TextUtils.isEmpty(message.getUserDataIds())) {
            params.put("userDataIds", message.getUserDataIds());
        }


        if (!isChannel) {
            params.put("employeeId", mChatUserID);
        } else {
            params.put("channelId", mChatUserID);
        }

        if (module != null && !TextUtils.isEmpty(linkId)) {
            params.put("entityModule", module.name());
            params.put("entityId", linkId);
            params.put("entityName", message.getMessage());
        }

        String url = "manager/app/chat/sendMessage.json";
        insertChatMessage(message);
        sendPushMessage(url, params);
    }

    /**
     * Sends a message that refers to an attachment already known by attachmentId. The local row is
     * a FILE message whose attachment carries that id and the content as its name, while the
     * request is a text send with attachmentId added when non-empty.
     */
    public void sendAttachmentPushMessage(String mChatUserID, String content, boolean isChannel, String attachmentId) {
        Chat message = new Chat();
        message.setId(String.valueOf(generateID()));
        message.setPostTime(System.currentTimeMillis());
        message.setMessage(content);
        if (!isChannel) {
            message.setReceiver(employeeManage.loadUser(mChatUserID));
        } else {
            message.setChannel(loadChannel(mChatUserID));
        }
        message.setSender(employeeManage.loadUser(getLoginUserId()));
        message.setStatus(Chat.ChatStatus.SENDING);
        message.setModule(null);
        message.setLink(null);
        message.setType(Chat.ChatType.FILE);
        message.setStatus(Chat.ChatStatus.SENDING);
        Attachment attachment = new Attachment();
        attachment.setId(attachmentId);
        attachment.setName(content);
        message.setAttachment(attachment);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("message", message.getMessage());
        params.put("messageId", message.getId());

        if (!isChannel) {
            params.put("employeeId", mChatUserID);
        } else {
            params.put("channelId", mChatUserID);
        }
        if (!TextUtils.isEmpty(attachmentId)) {
            params.put("attachmentId", attachmentId);
        }
        String url = "manager/app/chat/sendMessage.json";
        insertChatMessage(message);
        sendPushMessage(url, params);
    }

    /**
     * Forwards a stored message: the loaded copy gets a new generated id, the current time and the
     * new target, is inserted locally, and the server receives both the new id and oldMessageId.
     * The copy keeps the original sender and content.
     */
    public void sendForwardMessage(String messageId, String mChatUserID, boolean isChannel) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (!isChannel) {
            params.put("employeeId", mChatUserID);
        } else {
            params.put("channelId", mChatUserID);
        }
        Chat message = loadMessage(messageId);
        message.setId(String.valueOf(generateID()));
        message.setPostTime(System.currentTimeMillis());

        if (!isChannel) {
            message.setReceiver(employeeManage.loadUser(mChatUserID));
        } else {
            message.setChannel(loadChannel(mChatUserID));
        }
        params.put("messageId", message.getId());
        params.put("oldMessageId", messageId);

        String url = "manager/app/chat/forwardChatMessage.json";
        insertChatMessage(message);
        sendForwardMessage(url, params);
    }


    /**
     * Posts a forward and reconciles the result as sendPushMessage does, but reads the server's
     * stored message from resultMap instead of data. Status -101 marks the local copy UNSEND;
     * other failures are only logged.
     */
    public void sendForwardMessage(final String url, final Map<String, Object> tempParams) {
        String chattingId;
        if (tempParams.get("employeeId") != null && !TextUtils.isEmpty(tempParams.get("employeeId").toString())) {
            chattingId = tempParams.get("employeeId").toString();
        } else {
            chattingId = tempParams.get("channelId").toString();
        }

        final String finalChattingId = chattingId;
        client.post(url, tempParams, new ApiCallback<JSONObject>(mContext) {
            @Override
            public void callback(String url, JSONObject apiData, AjaxStatus status) {
                super.callback(url, apiData, status);
                if (apiData != null && apiData.has("resultMap")) {
                    try {
                        Gson gson = new Gson();
                        JSONObject saveChatMessage = apiData.getJSONObject("resultMap").getJSONObject("oldChatMessage");
                        deleteChatMessage(params.get("messageId").toString());
                        Chat saveChat = gson.fromJson(saveChatMessage.toString(), Chat.class);
                        insertChatMessage(saveChat);
                        updateRecentChatLastTime(finalChattingId);
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onSendMessageSuccess(finalChattingId, saveChat, params.get("messageId").toString());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (-101 == status.getCode()) {
                        Chat chat = loadMessage(params.get("messageId").toString());
                        chat.setStatus(Chat.ChatStatus.UNSEND);
                        updateChatMessage(chat);
                        if (wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManageCallbacks) {
                                callback.onSendMessageError(finalChattingId, chat);
                            }
                        }
                    }
                    LogUtil.i(TAG, String.format("%s : %s", url, status.getCode()));
                }
                onApiFinished();
            }

            @Override
            protected void recheck() {
                super.recheck();
                // Resends with the same URL and params when ApiCallback calls recheck.
                sendForwardMessage(url, tempParams);
            }
        });
    }

    /**
     * Image messages carry no text; the local file path goes into ChatImage, listeners get
     * onTmpMessageBack, and the upload runs with type image.
     */
    public void sendImageMessage(final String mChatUserID, String resultFileName, boolean isChannel) {
        Chat message = new Chat();
        message.setId(String.valueOf(generateID()));
        message.setPostTime(System.currentTimeMillis());

        message.setSender(employeeManage.loadUser(getLoginUserId()));
        message.setType(Chat.ChatType.IMAGE);
        message.setStatus(Chat.ChatStatus.SENDING);

        if (!isChannel) {
            message.setReceiver(employeeManage.loadUser(mChatUserID));
        } else {
            message.setChannel(loadChannel(mChatUserID));
        }
        Chat.ChatImage chatImage = new Chat.ChatImage();
        chatImage.setLocalPath(resultFileName);
        message.setChatImage(chatImage);
        if (wechatManageCallbacks != null) {
            for (IWechatManageCallback callback : wechatManageCallbacks) {
                callback.onTmpMessageBack(message);
            }
        }
        sendMultiMediaMessage(message, mChatUserID, resultFileName, isChannel);
    }

    /**
     * Generates the local channel id, stamps the creation time and starts saveChannel. The id is
     * returned at once, before the server replies, and comes back later in onCreateChannelSuccess.
     */
    public String creatChannel(ArrayList<String> uids) {
        Channel chatChannel = new Channel();
        String id = String.valueOf(generateID());
        chatChannel.setId(id);
        chatChannel.setCreateTime(System.currentTimeMillis());
        saveChannel(id, chatChannel, uids);
        return id;
    }

    @Override
    public long insertChannel(Channel channel) {
        if (!existChannel(channel.getId())) {
            channelDao.insertChannel(channel);
        } else {
            updateChannel(channel);
        }
        return 1;
    }

    @Override
    public void insertChannel(ArrayList<Channel> channels) {
        channelDao.insertChannel(channels);
    }

    @Override
    public int updateChannel(Channel channel) {
        if (!existChannel(channel.getId())) {
            insertChannel(channel);
        } else {
            channelDao.updateChannel(channel);
        }
        return 1;
    }

    @Override
    public int deleteChannel(String id) {
        return channelDao.deleteChannel(id);
    }

    @Override
    public int enableChannel(String id, boolean enable) {
        return channelDao.enableChannel(id, enable);
    }

    @Override
    public boolean isChannelEnabled(String id) {
        return channelDao.isChannelEnabled(id);
    }

    @Override
    public int loadChannelCount() {
        return channelDao.loadChannelCount();
    }

    @Override
    public boolean existChannel(String id) {
        return channelDao.existChannel(id);
    }

    @Override
    public Channel loadChannel(String id) {
        return channelDao.loadChannel(id);
    }

    @Override
    public ArrayList<Channel> loadAllChannel() {
        return channelDao.loadAllChannel();
    }

    @Override
    public void addChannelUser(String channelID, ArrayList<EmployeeInfo> users) {
        channelDao.addChannelUser(channelID, users);
    }

    @Override
    public int deleteChannelUser(String channelID) {
        return channelDao.deleteChannelUser(channelID);
    }

    @Override
    public ArrayList<EmployeeInfo> loadChannelUsers(String channelID) {
        return channelDao.loadChannelUsers(channelID);
    }

    @Override
    public int loadChannelUserCount(String channelID) {
        return channelDao.loadChannelUserCount(channelID);
    }

    /**
     * Upserts by id and returns the DAO insert result, or 1 after an update. For messages not sent
     * by the current user, it also updates the recent chat: an existing row gets one more unread
     * for a newly stored message, and a new row starts at 1.
     */
    @Override
    public long insertChatMessage(Chat message) {
        long result = 0;
        boolean isNewMessage = !existChatMessage(message.getId());
        if (isNewMessage) {
            result = chatDao.insertChatMessage(message);
        } else {
            chatDao.updateChatMessage(message);
            result = 1;
        }
        String targetID = message.getChatting(mContext);
        if (!message.isFromMe(mContext)) {
            RecentChat recentChat;
            if (existRecentChat(targetID)) {
                if (isNewMessage) {
                    plusOneToRecentChatCount(targetID);
                }
                recentChat = loadRecentChat(targetID);
            } else {
                recentChat = new RecentChat();
                recentChat.setId(targetID);
                recentChat.setChatting(targetID);
                recentChat.setUnReadNum(1);
            }
            // isGroup picks the name source: the channel name for group messages, the peer's
            // username otherwise.
            recentChat.setChannel(message.getChannel() == null ? false : true);
            recentChat.setLastTime(message.getPostTime());
            if (message.isGroup()) {
                recentChat.setName(message.getChannel().getName());

            } else {
                recentChat.setName(employeeManage.loadUser(targetID).getUsername());
            }
            // The preview is reloaded from storage, so it shows the newest stored message for the
            // conversation, not necessarily the one just written.
            Chat lastMessage = loadLastMessage(recentChat.getChatting());
            recentChat.setLastMessage(lastMessage);
            replaceRecentChat(recentChat);
        }
        return result;
    }

    @Override
    public int updateChatMessage(Chat message) {
        return chatDao.updateChatMessage(message);
    }

    @Override
    public void insertChatMessage(ArrayList<Chat> messages) {
        chatDao.insertChatMessage(messages);
    }

    @Override
    public int deleteChatMessage(String id) {
        return chatDao.deleteChatMessage(id);
    }

    @Override
    public long loadLastReceiveUpdateDate(String targetId, boolean isChannel) {
        // Returns 0 when the target has no stored messages, without asking the DAO for a date.
        if (chatDao.loadChatMessageCount(targetId) > 0) {
            return chatDao.loadLastReceiveUpdateDate(targetId, isChannel);
        }
        return 0;
    }

    @Override
    public Chat loadLastMessage(String targetID) {
        return chatDao.loadLastMessage(targetID);
    }

    @Override
    public Chat loadMessage(String messageId) {
        return chatDao.loadMessage(messageId);
    }

    @Override
    public boolean existChatMessage(String id) {
        return chatDao.existChatMessage(id);
    }

    @Override
    public ArrayList<Chat> loadAllChatMessage(String targetID) {
        return chatDao.loadAllChatMessage(targetID);
    }

    @Override
    public int deleteChatHistory(String targetID) {
        return chatDao.deleteChatHistory(targetID);
    }

    @Override
    public ArrayList<Chat> queryChatHistory(String targetID, String searchKey) {
        return chatDao.queryChatHistory(targetID, searchKey);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<Chat> loadAllChatMessage(String targetID, int currentPage, int pageSize) {
        return chatDao.loadAllChatMessage(targetID, currentPage, pageSize);
    }

    @Override
    public int loadChatMessageCount() {
        return chatDao.loadChatMessageCount();
    }

    @Override
    public int loadChatMessageCount(String targetID) {
        return chatDao.loadChatMessageCount(targetID);
    }

    @Override
    public int loadUnReadChatMessageCount(String targetID) {
        return chatDao.loadUnReadChatMessageCount(targetID);
    }

    /**
     * Upsert by id; returns the update count or the insert result.
     */
    public long replaceRecentChat(RecentChat recentChat) {
        if (existRecentChat(recentChat.getId())) {
            return updateRecentChat(recentChat);
        } else {
            return insertRecentChat(recentChat);
        }
    }

    @Override
    public long insertRecentChat(RecentChat recentChat) {
        return recentChatDao.insertRecentChat(recentChat);
    }

    @Override
    public int deleteRecentChat(String id) {
        return recentChatDao.deleteRecentChat(id);
    }

    @Override
    public int updateRecentChat(RecentChat recentChat) {
        return recentChatDao.updateRecentChat(recentChat);
    }

    @Override
    public void insertRecentChat(ArrayList<RecentChat> recentChats) {
        recentChatDao.insertRecentChat(recentChats);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<RecentChat> loadAllRecentChat() {
        return recentChatDao.loadAllRecentChat();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<RecentChat> loadAllRecentChatGroup() {
        return recentChatDao.loadAllRecentChatGroup();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public ArrayList<RecentChat> loadAllRecentChatGroupWithMember() {
        return recentChatDao.loadAllRecentChatGroupWithMember();
    }

    @Override
    public int loadRecentChatCount() {
        return recentChatDao.loadRecentChatCount();
    }

    @Override
    public int loadTotalUnReadCount() {
        return recentChatDao.loadTotalUnReadCount();
    }

    @Override
    public RecentChat loadRecentChat(String id) {
        return recentChatDao.loadRecentChat(id);
    }

    @Override
    public boolean existRecentChat(String id) {
        return recentChatDao.existRecentChat(id);
    }

    /**
     * Sets the row's time and preview to the newest stored message. Needs both the row and a
     * stored message; if either is missing nothing changes.
     */
    private void updateRecentChatLastTime(String targetID) {
        RecentChat recentChat = loadRecentChat(targetID);
        Chat lastMessage = loadLastMessage(targetID);
        if (recentChat != null && lastMessage != null) {
            recentChat.setLastTime(lastMessage.getPostTime());
            recentChat.setLastMessage(lastMessage);
            updateRecentChat(recentChat);
        }
    }

    /**
     * Writes through the DAO directly; a missing row is ignored.
     */
    private void updateRecentChatCount(String chatting, int unReadCount) {
        RecentChat recentChat = loadRecentChat(chatting);
        if (recentChat != null) {
            recentChat.setUnReadNum(unReadCount);
            recentChatDao.updateRecentChat(recentChat);
        }
    }

    /**
     * Local only; the server is told separately by the mark-read request.
     */
    public void markRecentChatReaded(String chatting) {
        updateRecentChatCount(chatting, 0);
    }

    /**
     * Read, increment and write of the stored count, so 3 becomes 4; a missing row is ignored.
     */
    public void plusOneToRecentChatCount(String chatting) {
        RecentChat recentChat = loadRecentChat(chatting);
        if (recentChat != null) {
            recentChat.setUnReadNum(recentChat.getUnReadNum() + 1);
            recentChatDao.updateRecentChat(recentChat);
        }
    }

    /**
     * Notifies listeners the same way the getChats task does inline.
     */
    private void onGetChatsSuccessCallbakc(final long callbackId, final ArrayList<RecentChat> recentChats) {
        if (wechatManageCallbacks != null) {
            for (IWechatManageCallback callback : wechatManageCallbacks) {
                callback.onGetChatsSuccess(callbackId, recentChats);
            }
        }
    }

    public boolean isCallbackOver() {
        return isCallbackOver;
    }

    /**
     * Starts false and becomes true after the first full onApiFinished pass.
     */
    private boolean isCallbackOver = false;

    /**
     * isCallbackOver is false only while the listeners are being walked. The listener list is
     * copy-on-write, so a listener that unregisters from within this callback is removed without
     * disturbing the walk in progress.
     */
    private void onApiFinished() {
        if (wechatManageCallbacks != null) {
            isCallbackOver = false;
            for (IWechatManageCallback callback : wechatManageCallbacks) {
                callback.onApiFinished();
            }
            isCallbackOver = true;
        }
    }

    /**
     * Set in the constructor; background tasks post MSG_API_FINISHED here so onApiFinished runs on
     * the handler's thread.
     */
    private CallBackHandler mHandler;

    @Override
    public int loadRecentChatCount(String targetId) {
        return recentChatDao.loadRecentChatCount(targetId);
    }

    @Override
    public int deleteAllChannel() {
        return channelDao.deleteAllChannel();
    }

    /**
     * getChats calls this before reinserting the channels and recent chats it parsed.
     */
    @Override
    public int deleteChannelRecentChat() {
        return recentChatDao.deleteChannelRecentChat();
    }

    @Override
    public ArrayList<Chat.ChatImage> loadAllChatImage(String receiverId) {
        return chatDao.loadAllChatImage(receiverId);
    }

    @Override
    public ArrayList<Chat> loadAllChatMessageByAt(String targetID, AtMessage atMessage, Chat lastChat, int nowCount) {
        return chatDao.loadAllChatMessageByAt(targetID, atMessage, lastChat, nowCount);
    }

    /**
     * Holds WechatManage weakly and dispatches by msg.what: MSG_API_FINISHED runs onApiFinished,
     * and MSG_GET_CHATS_SUCCESSED reads callbackId and a serialized recentChats list from the
     * message data and passes them to onGetChatsSuccess listeners.
     */
    private class CallBackHandler extends Handler {
        /**
         * Message codes for this handler; a sender must use these values for handleMessage to act.
         */
        public static final int MSG_API_FINISHED = 10001;
        public static final int MSG_GET_CHATS_SUCCESSED = 10002;
        WeakReference<WechatManage> wechatManageWeakReference;


        CallBackHandler(WechatManage wechatManage) {
            this.wechatManageWeakReference = new WeakReference<WechatManage>(wechatManage);
        }

        @Override
        public void handleMessage(Message msg) {
            // The local name shadows the static field; it is the instance this handler was built
            // for.
            WechatManage wechatManage = wechatManageWeakReference.get();
            switch (msg.what) {
                case MSG_API_FINISHED:
                    wechatManage.onApiFinished();
                    break;
                case MSG_GET_CHATS_SUCCESSED:
                    Bundle bundle = msg.getData();
                    if (bundle != null) {
                        long callbackId = bundle.getLong("callbackId");
                        // Unchecked cast: the sender must store an ArrayList of RecentChat under
                        // the key recentChats.
                        ArrayList<RecentChat> recentChats = (ArrayList<RecentChat>) bundle.getSerializable("recentChats");
                        if (wechatManage.wechatManageCallbacks != null) {
                            for (IWechatManageCallback callback : wechatManage.wechatManageCallbacks) {
                                callback.onGetChatsSuccess(callbackId, recentChats);
                            }
                        }
                    } else {
                        wechatManage.onApiFinished();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
