package com.zalmevel.teams.imlib;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import com.zalmevel.teams.common.GsonUtil;
import com.zalmevel.teams.common.WLog;
import com.zalmevel.teams.constant.ConnectionStatus;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.db.IMDatabase;
import com.zalmevel.teams.db.SessionDao;
import com.zalmevel.teams.db.SessionEntity;
import com.zalmevel.teams.db.mapper.SysTypeMapper;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.domain.UISysMsgType;
import com.zalmevel.teams.domain.mapper.ConversationItemMapper;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.CallbackWrapper;
import com.zalmevel.teams.imlib.callback.ICallback;
import com.zalmevel.teams.imlib.callback.IGetSessionsCallback;
import com.zalmevel.teams.imlib.callback.ISyncGroupChatCallback;
import com.zalmevel.teams.imlib.callback.ISyncMessageCallback;
import com.zalmevel.teams.imlib.callback.ISysMsgTypeCallback;
import com.zalmevel.teams.imlib.callback.PageResultCallback;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.SyncGroupChatResult;
import com.zalmevel.teams.imlib.callback.result.SyncMessageResult;
import com.zalmevel.teams.imlib.callback.result.SysMsgTypeResult;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.GroupChat;
import com.zalmevel.teams.imlib.module.IMSession;
import com.zalmevel.teams.imlib.module.Message;
import com.zalmevel.teams.imlib.module.SingleChatData;
import com.zalmevel.teams.imlib.module.SysType;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.net.connect.NetworkChangedListener;
import com.zalmevel.teams.utils.CommonUtils;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class WeaverIMClient implements NetworkChangedListener {

    public static final String TAG;

    /**
     * Static, so one customizer applies to every client instance.
     */
    private static ConversationItemCustomization conversationItemCustomization;

    /**
     * Controls both whether group 3 sessions are shown and whether their draft is restored.
     */
    private static boolean needCustomConsult;

    private Context mContext;
    private IHandler mLibHandler;
    private static StatusListener sStatusListener;
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    private User mCurrentUser;
    /**
     * Conversation loads wait on this latch for at most 2 seconds before reading the database.
     */
    private CountDownLatch mDatabaseLatch;
    private ThreadPoolExecutor mCachedThreadPool;

    private SysTypeMapper sysTypeMapper;

    private ConversationItemMapper conversationItemMapper;


        /**
         * The group id is sent as a one-element list string, for example 42 becomes "[42]".
         */
        public CallbackWrapper getSysMsgTypeInfoListByGroup(final long groupId, final ResultCallback<List<UISysMsgType>> callback) {
            final CallbackWrapper<ResultCallback<List<UISysMsgType>>> callbackWrapper = new CallbackWrapper<>(callback);
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    mLibHandler.GetSysMsgTypeInfoListByGroup("[" + groupId + "]", new ISysMsgTypeCallback.Stub() {

                        @Override
                        public void onSuccess(SysMsgTypeResult result) {

                            ArrayMap<Long, UISysMsgType> map = new ArrayMap<>();
                            for (SysType type : result.allTypes) {
                                map.put(type.getType(), sysTypeMapper.transformSysTypeData2UI(type));
                            }

                            // The filtered list follows the order of result.types. Ids with no
                            // entry in allTypes, or whose keyValues is null, are skipped.
                            List<UISysMsgType> types = new ArrayList<>();
                            //筛选掉 keyVal 为空的系统消息
                            for (long typeId : result.types) {
                                if (map.get(typeId) == null) continue;
                                if (map.get(typeId).keyValues != null) {
                                    types.add(map.get(typeId));
                                }
                            }
                            if (!callbackWrapper.isCanceled()) {
                                //ResultCallback UISysMsgType 过滤后的系统消息
                                callbackWrapper.getCallback().onSuccessMainThread(types);
                            }
                            //数据库存SysType 所有的系统消息
                            IMDatabase.getInstance().sysTypeDao().insertSysTypes(
                                    sysTypeMapper.transformSysTypeData(result.allTypes));
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    });
                }
            });
            return callbackWrapper;

        }

        /**
         * Results are delivered on the main thread, and nothing is delivered once the wrapper is
         * cancelled.
         */
        public CallbackWrapper setSysMsgReadStatusByMsgId(final long group,final int type,final String msgId,final Callback callback){
            final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    mLibHandler.SetSysMsgReadStatusByMsgid(group,type, msgId, new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread();
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    });
                }
            });

            return callbackWrapper;
        }

        /**
         * Marks every system message in the group as read in one call.
         */
        public CallbackWrapper markSysMsgRead(final long group,final  Callback callback) {
            final CallbackWrapper<Callback> callbackWrapper = new CallbackWrapper<>(callback);
            runOnWorkThread(new Executable() {
                @Override
                public void run() throws Exception {
                    mLibHandler.SetSysMsgReadStatusByGroup(group, new ICallback.Stub() {
                        @Override
                        public void onSuccess() {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onSuccessMainThread();
                            }
                        }

                        @Override
                        public void onError(ErrorMsg msg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    });
                }
            });
            return callbackWrapper;
    }

    @Deprecated
    private void GetLocalHistorySigMsgByMsgKind(final String the_otherCid, final String the_otherUid, final String startMsgid, final long count, final int msgkind) {
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetLocalHistorySigMsgByMsgKind( the_otherCid, the_otherUid,startMsgid,count,msgkind);
            }
        });
    }

    /**
     * 搜索本地消息记录
     *
     * @param chatTarget
     * @param startMsgId
     * @param keyword
     * @return
     */
    public CallbackWrapper searchLocalMessage(final ChatTarget chatTarget, final String startMsgId, final String keyword, final PageResultCallback<UIMessage> callback) {
        final CallbackWrapper<PageResultCallback<UIMessage>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (chatTarget.getConversationType() == ConversationType.PRIVATE
                        || chatTarget.getConversationType() == ConversationType.HELPER) {
                    ISyncMessageCallback.Stub syncMsgCallback =
                            new ISyncMessageCallback.Stub() {
                                @Override
                                public void onSuccess(SyncMessageResult result) {
                                    List<Message> messageList = null;
                                    if (result != null && result.getChats() != null && !result.getChats().isEmpty()) {
                                        // Only the first chat in the result is used. A missing
                                        // result gives an empty list rather than null.
                                        messageList = result.getChats().get(0).getDatas();
                                    }
                                    if (messageList == null) {
                                        messageList = new ArrayList<>();
                                    }
                                    resolveSingleChatMsg(messageList, callbackWrapper);
                                }

                                @Override
                                public void onError(ErrorMsg errorMsg) {
                                    if (!callbackWrapper.isCanceled()) {
                                        callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                                    }
                                }
                            };

                    mLibHandler.SearchLocalSigMsg(chatTarget.getrCid(),
                            chatTarget.getrUid(), startMsgId, 10, keyword, syncMsgCallback);

                } else if (chatTarget.getConversationType() == ConversationType.GROUP) {
                    ISyncGroupChatCallback.Stub syncCallback = new ISyncGroupChatCallback.Stub() {
                        @Override
                        public void onSuccess(SyncGroupChatResult result) {
                            List<Message> messageList = null;
                            if (result != null && result.getGroupChatList() != null && !result.getGroupChatList().isEmpty()) {
                                messageList = result.getGroupChatList().get(0).getMessageList();
                            }
                            if (messageList == null) {
                                messageList = new ArrayList<>();
                            }
                            resolveGroupChatMsg(messageList, callbackWrapper);
                        }

                        @Override
                        public void onError(ErrorMsg errorMsg) {
                            if (!callbackWrapper.isCanceled()) {
                                callbackWrapper.getCallback().onErrorMainThread(errorMsg);
                            }
                        }
                    };

                    if (chatTarget.getGroupType() == 0) {
                        mLibHandler.SearchLocalGroupMsg(chatTarget.getGroupId(), startMsgId,
                                10, keyword, syncCallback);
                    }

                }
            }
        });
        return callbackWrapper;
    }

    /**
     * 获取本地会话列表(快速)
     */
    public CallbackWrapper getLocalConversationList(final ResultCallback<List<ConversationItem>> callback) {
        // Always reports success, from the finally block. On any exception the caller gets an
        // empty or partly filled list, and the error only goes to the log.
        final CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<>(callback);
        mCachedThreadPool.submit(new Runnable() {
            @Override
            public void run() {
                List<ConversationItem> localData = new ArrayList<>();
                try {
                    if (mDatabaseLatch != null) {
                        // Waits for the database at most 2 seconds. After a timeout, the load
                        // still runs against whatever state the database is in.
                        mDatabaseLatch.await(2, TimeUnit.SECONDS);
                    }
                    localData.addAll(loadLocalSessionData());
                    WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + localData.size());
                } catch (Exception e) {
                    WLog.e(TAG, "getLocalConversationList exception: " + CommonUtils.convertException(e));
                } finally {
                    if (!callbackWrapper.isCanceled()) {
                        callbackWrapper.getCallback().onSuccessMainThread(localData);
                    }
                }
            }
        });
        return callbackWrapper;
    }


    /**
     * 获取会话列表
     */
    public CallbackWrapper getConversationList(final ResultCallback<List<ConversationItem>> callback) {
        // 未连接时加载本地
        if (mConnectionStatus != ConnectionStatus.CONNECTED) {
            WLog.d(TAG, "<----- getLocalConversationList - getConversationList");
            return getLocalConversationList(callback);
        }

        final CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper = new CallbackWrapper<>(callback);
        final List<ConversationItem> localData = new ArrayList<>();
        // The status shows COLLECTING while the server request runs. On success it is set back to
        // the connection status at that moment.
        sStatusListener.dispatchConnectionStatus(ConnectionStatus.COLLECTING);
        // 记录当前用户, 回调时用户已切换则丢弃结果
        final User user = mCurrentUser;
        WLog.d(TAG, "<----- getConversationList");
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                mLibHandler.GetSession(new IGetSessionsCallback.Stub() {
                    @Override
                    public void onSuccess(List<IMSession> list) {
                        WLog.d(TAG, "-----> getConversationList");
                        sStatusListener.dispatchConnectionStatus(mConnectionStatus);
                        // Copied because resolveConversationListResult removes filtered sessions
                        // through its iterator, and that must not touch the list handed to the
                        // binder callback.
                        final List<IMSession> sessionList = new ArrayList<>(list);
                        runOnWorkThread(new Executable() {
                            @Override
                            public void run() throws Exception {
                                if (mDatabaseLatch != null) {
                                    mDatabaseLatch.await(2, TimeUnit.SECONDS);
                                }
                                // The user is captured before the request and compared by
                                // reference here, so a result that arrives after an account switch
                                // is dropped and never reaches the callback.
                                if (mCurrentUser != user) {
                                    return;
                                }
                                localData.addAll(loadLocalSessionData());
                                WLog.d(TAG, "getConversationList -> loadLocalSessionData, size: " + localData.size());
                                resolveConversationListResult(localData, sessionList, callbackWrapper);
                                WLog.d(TAG, "getConversationList -> onSuccess.");
                            }
                        });
                    }

                    @Override
                    public void onError(ErrorMsg msg) {
                        if (!callbackWrapper.isCanceled()) {
                            // For codes 10003 and 10005 the caller gets success instead of an
                            // error. localData is only filled on the onSuccess path, so the list
                            // delivered here is empty.
                            if (msg.getErrorCode() == 10003 || msg.getErrorCode() == 10005) {
                                callbackWrapper.getCallback().onSuccessMainThread(localData);
                            } else {
                                callbackWrapper.getCallback().onErrorMainThread(msg);
                            }
                        }
                    }
                });
            }
        });
        return callbackWrapper;
    }

    private void resolveConversationListResult(List<ConversationItem> localData,
                                               List<IMSession> result,
                                               CallbackWrapper<ResultCallback<List<ConversationItem>>> callbackWrapper) {
        Iterator<IMSession> iterator = result.iterator();
        while (iterator.hasNext()) {

            try {
                IMSession session = iterator.next();
                // Group 111 is always hidden. Group 3 is hidden only when needCustomConsult is
                // off.
                if (session.getGroup() == 111 || ( !needCustomConsult && session.getGroup() == 3) ){
                    iterator.remove();
                    continue;
                }

                int type = session.getSession_type();
                // Only session types 1, 2, 3, 4, 5 and 7 survive. Any other type is removed from
                // the list.
                switch (type) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 7:
                        break;
                    case 1:
                        // 排除 cid uid为 0
                        if ("0".equals(session.getFrom_cid()) || "0".equals(session.getFrom_uid())) {
                            iterator.remove();
                            continue;
                        }
                        break;

                    default:
                        // 移除不支持的会话类型
                        iterator.remove();
                        continue;
                }

                // A type 5 session is kept only for cid "10000" with uid "10001", and it gets the
                // "other team" title. Every other type 5 session is dropped.
                if (type == 5) {
                    if ("10000".equals(session.getFrom_cid()) && "10001".equals(session.getFrom_uid())) {
                        if (!TextUtils.isEmpty(session.getTitle())) {
                            // The subtitle is prefixed with the name in brackets, for example
                            // "[Sales]" followed by the usual subtitle.
                            session.setSession_subTitle("[" + session.getName() + "]" + IMUtils.getSessionSubTitle(session));
                        }
                        session.setSession_title(mContext.getString(R.string.et_my_other_team));
                    } else {
                        iterator.remove();
                        continue;
                    }
                } else {
                    session.setSession_title(IMUtils.getSessionTitle(session.getName()));
                    // A subtitle that was deleted locally stays blank instead of being rebuilt
                    // from the last message.
                    if (session.isSubtitle_local_del()) {
                        session.setSession_subTitle("");
                    } else {
                        session.setSession_subTitle(IMUtils.getSessionSubTitle(session));
                    }
                }

                // This check runs after the title logic above, so cid "10000" with uid "10000"
                // always ends up with the helper title and a fixed image, whatever its type.
                if ("10000".equals(session.getFrom_cid()) && "10000".equals(session.getFrom_uid())) {
                    session.setSession_title(mContext.getString(R.string.et_eteams_helper));
                    session.setImg("http://cdn.example/app/img/logo/logo-72.png");
                } else {
                    if (session.getSession_type() == 1 || session.getSession_type() == 2) {
                        // 暂时不赋值
                    } else if (session.getSession_type() == 4) {
                        // The image for type 4 is set only when an avatar key is present.
                        // Otherwise the existing image is kept.
                        if (!TextUtils.isEmpty(session.getAvatar())) {
                            session.setImg(getFileUrlGenerator().getImageOriginUrl(session.getAvatar()));
                        }
                    } else if (session.getSession_type() == 3) {

                        session.setSession_title(mContext.getString(R.string.et_eteams_consult_collection));
                        session.setImg(SharedPreferencesUtil.getImHost() + "static/img/headimg/service_group.png");
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        List<ConversationItem> dataList = mergeLocalAndNetData(localData, conversationItemMapper.transformImSessionList(result));

        // 为客服会话加载最新的草稿数据
        if (needCustomConsult) {
            SessionEntity latestCustomerConsultSessionWithDraft = loadLatestCustomerConsultSessionWithDraft();
            if (latestCustomerConsultSessionWithDraft != null) {
                for (ConversationItem item : dataList) {

                    if (item.sessionType == 3) {
                        item.draft = latestCustomerConsultSessionWithDraft.draft;

                        if (!TextUtils.isEmpty(latestCustomerConsultSessionWithDraft.draftReplyTarget)) {
                            item.draftReplyTarget = GsonUtil.getObject(latestCustomerConsultSessionWithDraft.draftReplyTarget, UIMessage.class);
                        }
                        item.updateTime = latestCustomerConsultSessionWithDraft.updateTime;

                        break;
                    }
                }
            }
        }

        // A customizer may return a replacement item. A null return, or the same instance, keeps
        // the original.
        if(conversationItemCustomization != null){
            for(int i = 0 ; i < dataList.size(); i++){
                ConversationItem item = dataList.get(i);
                ConversationItem newItem = conversationItemCustomization.customize(item);
                if(newItem != null && newItem != item){
                    dataList.set(i,newItem);
                }
            }
        }

        if (!callbackWrapper.isCanceled()) {
            callbackWrapper.getCallback().onSuccessMainThread(dataList);
        }
    }

    private List<ConversationItem> loadLocalSessionData() {
        List<SessionEntity> sessionEntities = IMDatabase.getInstance().sessionDao().loadTopSessions();
        List<ConversationItem> localData = conversationItemMapper.transformSessionEntityList(sessionEntities);
        return localData;
    }

    /**
     * Local items whose chatTarget also comes from the server are removed from the list and the
     * database, and their draft is carried over to the server item. Items the server no longer
     * returns stay in the result with unreadCount set to 0.
     */
    private List<ConversationItem> mergeLocalAndNetData(List<ConversationItem> localData, List<ConversationItem> result) {

        final List<String> removeSessionIds = new ArrayList<>();
        final List<String> updateLocalReadState = new ArrayList<>();

        // 获取服务端session节省下面循环时间复杂度
        ArrayMap<ChatTarget, ConversationItem> singleArrayMap = new ArrayMap<>();
        for (ConversationItem item : result) {
            singleArrayMap.put(item.chatTarget, item);
        }

        // 遍历本地离线存储的数据
        Iterator<ConversationItem> iterator = localData.iterator();
        while (iterator.hasNext()) {
            ConversationItem item = iterator.next();
            ConversationItem sessionNetwork = singleArrayMap.get(item.chatTarget);
            if (sessionNetwork != null) {
                // 如果数据库中的会话在本次网络中存在,则删除冗余
                iterator.remove();

                // 删除数据库的会话
                removeSessionIds.add(item.id);

                // 获取离线最新草稿保存到网络会话中
                sessionNetwork.draftReplyTarget = item.draftReplyTarget;
                sessionNetwork.draft = item.draft;
                sessionNetwork.draftReplyType = item.draftReplyType;
                // Keeps the newer of the two timestamps. For example, server 100 and local 150
                // gives 150, so a fresh local draft keeps the conversation's recency.
                if (sessionNetwork.updateTime < item.updateTime) {
                    sessionNetwork.updateTime = item.updateTime;
                }
            } else {
                // 本地会话在网络数据中不存在,则标记为已读
                item.unreadCount = 0;
                updateLocalReadState.add(item.id);
            }
        }
        // 开始操作数据库(删除与网络重复的本地会话)
        IMDatabase imDatabase = IMDatabase.getInstance();
        WLog.d(TAG, "get conversation list insert database: " + imDatabase.toString());
        SessionDao sessionDao = imDatabase.sessionDao();

        // Deleting by the local ids here runs before the server sessions are inserted below.
        sessionDao.deleteSessionByIds(removeSessionIds);

        // 修改本地消息读取状态(本地数据库中存在,而网络中不存在的会话更新为已读)
        sessionDao.markSessionsRead(updateLocalReadState);

        // 将转化后网络会话写入到本地数据库
        List<SessionEntity> sessionEntities = conversationItemMapper.transformConversationItemList(result);
        sessionDao.insertSessions(sessionEntities);

        WLog.v(TAG, "insert sessions: " + sessionEntities.toString());
        // The union goes through a HashSet, so the returned order is not defined and items equal
        // under ConversationItem.equals collapse to one. Callers must sort the list themselves.
        Set<ConversationItem> dataSet = new HashSet<>(result);
        dataSet.addAll(localData);
        return new ArrayList<>(dataSet);
    }


    /**
     * Returns the sub session with the latest updateTime among those that have a draft or a reply
     * target. On a tie the first one found wins. Returns null when none has a draft.
     */
    private SessionEntity loadLatestCustomerConsultSessionWithDraft() {
        SessionEntity latestSession = null;
        List<SessionEntity> sessionEntities = IMDatabase.getInstance().sessionDao().loadSubSessions();
        for (SessionEntity session : sessionEntities) {
            if (TextUtils.isEmpty(session.draft) && TextUtils.isEmpty(session.draftReplyTarget)) {
                continue;
            }
            if (latestSession == null || latestSession.updateTime < session.updateTime) {
                latestSession = session;
            }
        }
        return latestSession;
    }

    /**
     * Delivers null on the main thread when no sub session has a draft.
     */
    public CallbackWrapper loadLatestCustomerConsultSessionWithDraft(final ResultCallback<SessionEntity> callback) {
        final CallbackWrapper<ResultCallback<SessionEntity>> callbackWrapper = new CallbackWrapper<>(callback);
        runOnWorkThread(new Executable() {
            @Override
            public void run() throws Exception {
                if (!callbackWrapper.isCanceled()) {
                    callbackWrapper.getCallback().onSuccessMainThread(loadLatestCustomerConsultSessionWithDraft());
                }
            }
        });
        return callbackWrapper;
    }




    public int getUnreadCount(){
        int unreadCount = 0;
        List<SessionEntity> sessionEntities = IMDatabase.getInstance().sessionDao().loadTopSessions();
        for(SessionEntity session:sessionEntities){
            // Only sessions with disturb set and cid "10000" are added to the count. All other top
            // sessions are left out.
            if(session.disturb && "10000".equals(session.cid)){
                unreadCount += session.unreadCount;
            }
        }

        return unreadCount;
    }

}
