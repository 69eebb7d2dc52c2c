/*
 * Keeps the home message list: a working list of MessageEntity rows is built from the local store
 * and recent chats, then merged with server results, broadcasts and settings events. The rows are
 * copied into the adapter's own list on the main thread. onViewCreated registers with EventBus
 * once, then initialize builds the views and registers the manager callbacks, bindEvents attaches
 * the listeners, and register installs the broadcast receiver. Background tasks, Rx io work,
 * manager callbacks and the receiver change mDataList while holding the fragment's monitor, then
 * post to MsgHandler, which sorts if asked and refills the adapter's list. A refresh starts only
 * while isDataLoading is false, and each manager's onApiFinished clears it. onDestroy undoes the
 * registrations and stops the polling timer.
 */
package com.zalmevel.teams.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.litesuits.android.async.AsyncTask;
import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.BaseActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.activity.MessageCenterSettingActivity;
import com.zalmevel.teams.activity.QuickSearchBoxActivity;
import com.zalmevel.teams.activity.SubordnateEffectActivity;
import com.zalmevel.teams.activity.TodayPendingMatterActivity;
import com.zalmevel.teams.activity.UnReadItemActivity;
import com.zalmevel.teams.activity.WebViewActivity;
import com.zalmevel.teams.activity.WechatActivity;
import com.zalmevel.teams.adapter.MessageCenterAdapter;
import com.zalmevel.teams.application.ETeamsApplication;
import com.zalmevel.teams.common.AlertUtility;
import com.zalmevel.teams.common.Constants;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.InvitationEntrance;
import com.zalmevel.teams.custom.RightPointView;
import com.zalmevel.teams.custom.swiperefresh.CSwipeRefreshLayout;
import com.zalmevel.teams.custom.swiperefresh.OnRefreshListener;
import com.zalmevel.teams.db.MessageEntityDao;
import com.zalmevel.teams.logic.BaseEmployeeManageCallback;
import com.zalmevel.teams.logic.BaseSocketMessageManageCallback;
import com.zalmevel.teams.logic.BaseWechatManageCallback;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.logic.WechatManage;
import com.zalmevel.teams.model.Channel;
import com.zalmevel.teams.model.Chat;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.RecentChat;
import com.zalmevel.teams.model.mc.McConstants;
import com.zalmevel.teams.model.msg.MessageEntity;
import com.zalmevel.teams.task.ScreenManager;
import com.zalmevel.teams.teamshare.TeamShareActivity;
import com.zalmevel.teams.util.FileUtils;
import com.zalmevel.teams.util.LogUtil;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.websocket.MessageWebSocketService;
import com.zalmevel.teams.workdynamic.WorkDynamicActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements OnScrollListener so the adapter is told when the list is moving, and so the top
 * visible data row is recorded when scrolling stops for goToNextUnreadPosition.
 */
public class MessageCenterFragment extends BaseFragment implements
        AbsListView.OnScrollListener {
    private static final String TAG = MessageCenterFragment.class
            .getSimpleName();
    private ListView mListView;
    private MessageCenterAdapter mAdapter;

    private View rootView;
    private Timer mTimer;
    private TimerTask timerTask;
    private EmployeeManage mEmployeeManage;
    private WechatManage mWechatManage;
    private SocketMessageManage mSocketMessageManage;
    /**
     * Gate for getDataForRefresh: it is set there before any request goes out and cleared by the
     * onApiFinished of each of the three manager callbacks. Whichever manager finishes first
     * reopens the gate, so a new refresh can start while other requests of the previous one are
     * still running.
     */
    private boolean isDataLoading = false;
    /**
     * Its callback id tags the message-switch request and the organization-group request sent in
     * getDataForRefresh. When the employee manager finishes, it reopens the refresh gate, stops
     * the pull-to-refresh spinner and hides the progress dialog directly, without going through
     * the handler.
     */
    BaseEmployeeManageCallback mBaseEmployeeManageCallback = new BaseEmployeeManageCallback() {
        @Override
        public void onApiFinished() {
            super.onApiFinished();
            isDataLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
        }
    };

    private InvitationEntrance mInvitationEntrance;
    private View footView;
    /**
     * Data index (header excluded) used by goToNextUnreadPosition as the point to search after. It
     * is set to the last unread row jumped to, or to the first visible data row when scrolling
     * stops. With -1 every index is after it, so the next search starts from the first unread row.
     */
    private int currentScrollPosition = -1;
    /**
     * Set by the first delayed runnable posted from onPrepareOptionsMenu. Every later runnable
     * sees it already true, so showGuide runs at most once for this fragment instance even though
     * the menu is prepared many times.
     */
    private boolean ishowGuide = false;
    private LinearLayout mLayout_Search,mLayout_workdynamic,mLayout_teamshare,mLayout_Invitation;
    private CSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Working list, changed from background threads, receivers and callbacks, always under the
     * fragment's monitor. The adapter never reads it directly.
     */
    private ArrayList<MessageEntity> mDataList = new ArrayList<MessageEntity>();

    /**
     * The list the adapter is bound to in initialize. setNotifyDataSetChanged clears it and copies
     * every row of mDataList into it on the main thread, so the adapter only sees the working list
     * as it stood at the last redraw. The row objects themselves are shared, not copied.
     */
    private ArrayList<MessageEntity> mAdapterDataList=new ArrayList<MessageEntity>();
    private MessageEntityDao mMessageCenterDao;

    public static MessageCenterFragment newInstance() {
        MessageCenterFragment fragment = new MessageCenterFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept across view recreation. On a later call it is detached from
        // its old parent so the same view can be returned, which keeps the list, search header,
        // adapter and listeners built by initialize and bindEvents.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_message_center, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus registration also works as a once-only guard. Because the cached rootView
        // already carries the adapter and listeners, setup and receiver registration run only on
        // the first view creation while the fragment stays registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            initialize();
            bindEvents();
            register();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the foreground resets the drop-down title and reapplies the action bar,
        // including the subtitle that shows the current socket status name.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDropDownTitleTypeView(false);
                setActionbar();
            }
        });
    }

    /**
     * Created at the start of initialize, before any list change is posted. It is bound to the
     * main looper there, so every redraw and progress change requested from background threads
     * runs on the main thread.
     */
    private MsgHandler mHandler;

    private void computerRecentChat(RecentChat recentChat, boolean isNeedAddZero) {
        computerRecentChat(recentChat,isNeedAddZero,false);
    }

    /**
     * Merges one RecentChat into mDataList as a type 21 (channel) or type 20 (single chat) row,
     * keyed by its chatting id. It runs on background threads (AsyncTask, the Rx io scheduler) and
     * in the receiver, so it holds the fragment's monitor and every list refresh goes through
     * mHandler. If a row already exists, it is
     * updated in place and persisted. If not, a row is added only for a channel, or for a user
     * whose status is null or "normal". It must also pass the isNeedAddZero / unread rule below.
     * oneLine asks the handler to also rewrite the visible row's text directly.
     */
    private synchronized void computerRecentChat(RecentChat recentChat, boolean isNeedAddZero, boolean oneLine) {
        if (recentChat != null) {
            String chattingId = recentChat.getChatting();
            if (!TextUtils.isEmpty(chattingId)) {
                boolean isChannel = recentChat.isChannel();
                if (mDataList == null) {
                    mDataList = new ArrayList<>();
                }
                // A fresh entity carrying only the chat type and id serves as the key for indexOf.
                // In the add branch below the same object becomes the new row, so its type and id
                // are already set.
                MessageEntity entity = MessageEntity.newInstance();
                entity.setType(isChannel ? 21 : 20);
                entity.setId(chattingId);

                entity.setRecentChat(recentChat);

                int index = mDataList.indexOf(entity);
                if (index >= 0 && index < mDataList.size()) {

                    // An existing single-chat row whose user is present and whose status is
                    // anything but "normal" (a null status included) is dropped instead of
                    // updated, followed by an unsorted redraw. Channel rows skip this check.
                    if (!isChannel) {
                        if (recentChat.getUser() != null && !"normal".equals(recentChat.getUser().getStatus())) {
                            mDataList.remove(index);
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                            return;
                        }
                    }

                    // The stored row and its RecentChat are updated field by field rather than
                    // replaced. The same entity object therefore stays in mDataList and in the
                    // adapter's copied list, and fields such as order and showPoint survive the
                    // merge.
                    MessageEntity srcEntity = mDataList.get(index);
                    RecentChat srcRecentChat = srcEntity.getRecentChat();
                    if (srcRecentChat == null) {
                        srcRecentChat = new RecentChat();
                    }
                    srcRecentChat.setLastMessage(recentChat.getLastMessage());
                    srcRecentChat.setId(chattingId);
                    srcRecentChat.setChannel(isChannel);
                    // A channel already stored is only replaced by a non-null incoming channel, so
                    // an update without channel details keeps the member list fetched earlier.
                    // With nothing stored, the incoming value, possibly null, is taken.
                    if(srcRecentChat.getChannel() != null){
                        if(recentChat.getChannel() != null){
                            srcRecentChat.setChannel(recentChat.getChannel());
                        }
                    }else{
                        srcRecentChat.setChannel(recentChat.getChannel());
                    }

                    srcRecentChat.setIsAtme(recentChat.getIsAtme());
                    srcRecentChat.setChatting(chattingId);
                    srcRecentChat.setUser(recentChat.getUser());
                    srcRecentChat.setUnReadNum(recentChat.getUnReadNum());
                    srcRecentChat.setTitle(recentChat.getTitle());
                    srcRecentChat.setNum(recentChat.getNum());
                    srcRecentChat.setName(recentChat.getName());
                    srcRecentChat.setLastTime(recentChat.getLastTime());
                    srcRecentChat.setIsheader(recentChat.isheader());
                    srcRecentChat.setIcon(recentChat.getIcon());
                    srcRecentChat.setHeadericonId(recentChat.getHeadericonId());
                    // The subtitle comes from the last message, read from the local store when the
                    // chat carries none. Images and voice get fixed bracketed labels, files get a
                    // label plus the attachment name, and any other type uses the message text.
                    // With no message at all the subtitle stays empty.
                    Chat lastMessage = srcRecentChat.getLastMessage();
                    String lastMessageText = "";
                    if (lastMessage == null) {
                        lastMessage = mWechatManage.loadLastMessage(chattingId);
                    }
                    if (lastMessage != null) {
                        switch (lastMessage.getType()) {
                            case IMAGE:
                                lastMessageText = "[图片]";
                                break;
                            case VOICE:
                                lastMessageText = "[语音]";
                                break;
                            case FILE:
                                lastMessageText = String.format("%s: %s", "[文件]", lastMessage.getAttachment().getName());
                                break;
                            default:
                                lastMessageText = lastMessage.getMessage();
                                break;
                        }
                    }
                    // A non-empty getLastMsg on the incoming chat overrides whatever text the last
                    // message produced, and it also suppresses the sender prefix for channels
                    // below.
                    if (!TextUtils.isEmpty(recentChat.getLastMsg())) {
                        lastMessageText = recentChat.getLastMsg();
                    }

                    if (!isChannel) {
                        srcEntity.setName(srcRecentChat.getName());
                    } else {
                        // Channel rows prefix the sender's name with a full-width colon, e.g.
                        // sender name S and text "hi" give "S： hi". The prefix is added only when
                        // the sender has a name and getLastMsg did not supply the text.
                        String userName = "";
                        if (lastMessage != null && lastMessage.getSender() != null) {
                            userName = lastMessage.getSender().getName();
                        }
                        if (!TextUtils.isEmpty(userName) && TextUtils.isEmpty(recentChat.getLastMsg())) {
                            lastMessageText = String.format("%s： %s", userName, lastMessageText);
                        }
                        srcEntity.setName(srcRecentChat.getName());
                        // Channel details are fetched only when the row lacks the channel or its
                        // member list. The answer comes back through onGetChannelSuccess, which
                        // can rename the row or remove it when the login user is not a member.
                        if(srcRecentChat.getChannel() == null || srcRecentChat.getChannel().getMember() == null){
                            mWechatManage.getChannelInfo(chattingId, srcEntity);
                        }
                    }
                    srcEntity.setSubTitle(lastMessageText);

                    // The row's time only moves forward, e.g. stored 2000 and incoming 1500 keep
                    // 2000 while incoming 2500 takes 2500. An update carrying an older time
                    // therefore never moves the row's time back.
                    if (srcRecentChat.getLastTime() > srcEntity.getLastTime()) {
                        srcEntity.setLastTime(srcRecentChat.getLastTime());
                    }

                    srcEntity.setRecentChat(srcRecentChat);
                    int count = srcRecentChat.getUnReadNum();

                    srcEntity.setNumber(count);
                    if (index < mDataList.size()) {
                        mDataList.set(index, srcEntity);
                    }
                    // With oneLine the handler first rewrites the visible row's views from the
                    // bundled entity and then redraws sorted. The plain path redraws in the
                    // current order without sorting.
                    if(oneLine){
                        Message msg = new Message();
                        Bundle bundle = new Bundle();
                        // index + 1 offsets for the search header above the first entity.
                        // The handler converts it to a child index of the visible ListView rows.
                        bundle.putInt("position",index + 1);
                        bundle.putSerializable("entity",srcEntity);
                        msg.setData(bundle);
                        msg.what = MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT;
                        mHandler.sendMessage(msg);
                    }else{
                        mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                    }
                    // Each merged update is written to the store, so a later initList that is not
                    // a first load reads the row back with its latest text, time and count.
                    mMessageCenterDao.insertMessageCenter(srcEntity);
                } else {
                    RecentChat srcRecentChat = new RecentChat();
                    srcRecentChat.setLastMessage(recentChat.getLastMessage());
                    srcRecentChat.setId(chattingId);
                    srcRecentChat.setChannel(isChannel);
                    srcRecentChat.setChannel(recentChat.getChannel());

                    srcRecentChat.setChatting(chattingId);
                    srcRecentChat.setUser(recentChat.getUser());

                    srcRecentChat.setUnReadNum(recentChat.getUnReadNum());
                    srcRecentChat.setTitle(recentChat.getTitle());
                    srcRecentChat.setNum(recentChat.getNum());
                    srcRecentChat.setName(recentChat.getName());
                    srcRecentChat.setLastTime(recentChat.getLastTime());
                    srcRecentChat.setIsheader(recentChat.isheader());
                    srcRecentChat.setIcon(recentChat.getIcon());
                    srcRecentChat.setHeadericonId(recentChat.getHeadericonId());
                    // A new row is considered for any channel. A single chat qualifies only when
                    // its user is missing, its status is null, or its status is "normal".
                    if (isChannel || srcRecentChat.getUser() == null || srcRecentChat.getUser().getStatus() == null || "normal".equals(srcRecentChat.getUser().getStatus())) {
                        // isNeedAddZero admits chats with no unread messages; otherwise at least
                        // one unread is needed. E.g. a chat with 0 unread and isNeedAddZero false
                        // adds no row, while the same chat with 1 unread is added.
                        if (isNeedAddZero || srcRecentChat.getUnReadNum() > 0) {

                            entity.setRecentChat(srcRecentChat);
                            Chat lastMessage = srcRecentChat.getLastMessage();
                            String lastMessageText = "";
                            if (lastMessage == null) {
                                lastMessage = mWechatManage.loadLastMessage(chattingId);
                            }
                            if (lastMessage != null) {
                                switch (lastMessage.getType()) {
                                    case IMAGE:
                                        lastMessageText = "[图片]";
                                        break;
                                    case VOICE:
                                        lastMessageText = "[语音]";
                                        break;
                                    case FILE:
                                        lastMessageText = String.format("%s: %s", "[文件]", lastMessage.getAttachment().getName());
                                        break;
                                    default:
                                        lastMessageText = lastMessage.getMessage();
                                        break;
                                }
                            }

                            if (!isChannel) {
                                entity.setName(srcRecentChat.getName());
                            } else {
                                // Channel rows take the channel's own name when the chat carries a
                                // channel, otherwise the chat name, and always request channel
                                // info. That request can later rename the row or remove it if the
                                // login user is not a member.
                                entity.setName(srcRecentChat.getName());
                                if (srcRecentChat.getChannel() != null) {
                                    entity.setName(srcRecentChat.getChannel().getName());
                                }
                                mWechatManage.getChannelInfo(chattingId, entity);
                            }
                            entity.setSubTitle(lastMessageText);

                            //新创建消息
                            entity.setOrder(-1);
                            // Negative unread counts are stored as 0. A last time of 0 or less
                            // leaves the entity's own default time in place.
                            entity.setNumber(srcRecentChat.getUnReadNum() > 0 ? srcRecentChat.getUnReadNum() : 0);
                            if (srcRecentChat.getLastTime() > 0) {
                                entity.setLastTime(srcRecentChat.getLastTime());
                            }
                            mDataList.add(entity);
                            // New rows ask for a sorted redraw, so they take their place by
                            // MessageEntity's ordering, and they are written to the store at once.
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                            mMessageCenterDao.insertMessageCenter(entity);
                        }
                    }
                }
            }
        }

    }

    private void initialize() {
        // The handler is created first because the progress message, initList and its background
        // work all post to it before this method returns.
        mHandler = new MsgHandler(this);
        mDataList = new ArrayList<>();

        mWechatManage = WechatManage.getInstance(getActivity());
        mWechatManage.regWechatManageListener(mBaseWechatManageCallback);
        mMessageCenterDao = MessageEntityDao.getInstance(getActivity());
        mEmployeeManage = EmployeeManage.getInstance(getActivity());
        mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
        mSocketMessageManage = SocketMessageManage.getInstance(getActivity());
        mSocketMessageManage.regScheduleManageListener(mBaseSocketMessageManageCallback);

        mSwipeRefreshLayout = (CSwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mSwipeRefreshLayout.setColorSchemeResources(Constants.colorRes[0], Constants.colorRes[1], Constants.colorRes[2], Constants.colorRes[3]);
        // The search header holds the search entry plus work-dynamic and team-share links, which
        // start hidden. The footer holds the invitation entrance that getDataForRefresh shows or
        // removes.
        mViewSearch = LayoutInflater.from(getActivity()).inflate(R.layout.view_search_common, null);
        mLayout_Search = (LinearLayout) mViewSearch.findViewById(R.id.ll_search);
        mLayout_workdynamic = (LinearLayout) mViewSearch.findViewById(R.id.ll_workdynamic);
        mLayout_teamshare = (LinearLayout) mViewSearch.findViewById(R.id.ll_teamshare);
        mLayout_workdynamic.setVisibility(View.GONE);
        mLayout_teamshare.setVisibility(View.GONE);
        footView = LayoutInflater.from(getActivity()).inflate(R.layout.footview_invitation, null);
        mInvitationEntrance = (InvitationEntrance) footView.findViewById(R.id.invitation);
        mLayout_Invitation = (LinearLayout)footView.findViewById(R.id.ll_foot_invitation);
        mListView = (ListView) rootView.findViewById(R.id.lv_messages);
        mListView.setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.msg_left_in));
        mAdapter = new MessageCenterAdapter(getActivity());

        // Adding the footer before setAdapter makes ListView wrap the adapter for header and
        // footer views, so the invitation footer can be added back later in getDataForRefresh. It
        // is removed right after, so the list starts without it.
        mListView.addFooterView(footView);
        mListView.addHeaderView(mViewSearch);
        mListView.setAdapter(mAdapter);
        mListView.removeFooterView(footView);
        mHandler.sendEmptyMessage(MsgHandler.MSG_SHOW_PROGRESS);
        mAdapter.setData(mAdapterDataList);

        initList();
    }

    private void initList() {
        // isFirstLoadingMsg decides the source. On a first load for this user the list is rebuilt
        // from recent chats; otherwise rows are replayed from the stored message center.
        if (isFirstLoadingMsg()) {
            LogUtil.e(TAG, "First enter");
            // The stored rows are wiped first, so rows saved while another login user was recorded
            // are not shown or merged.
            mMessageCenterDao.deleteAllMessageCenter();
            MessageEntity groupEntity = null;
            // Two fixed rows are seeded: a type 19 row with id "10000", backed by the locally
            // stored recent chat or by a bare one with that id, and a type 15 row. Both carry
            // order -1 and the current time, and each add requests a sorted redraw.
            for (int i = 0; i < 2; i++) {
                MessageEntity messageCenter1 = MessageEntity.newInstance();
                if (i == 0) {
                    groupEntity = MessageEntity.newInstance();
                    groupEntity.setType(19);
                    groupEntity.setLastTime(System.currentTimeMillis());
                    groupEntity.setId("10000");

                    RecentChat recentChat = mWechatManage.loadRecentChat(groupEntity.getId());
                    if(recentChat == null){
                        recentChat = new RecentChat();
                        recentChat.setChatting("10000");
                        recentChat.setId("10000");
                    }

                    groupEntity.setRecentChat(recentChat);
                    groupEntity.setOrder(-1);
                    messageCenter1 = groupEntity;
                } else {
                    messageCenter1.setType(15);
                    messageCenter1.setLastTime(System.currentTimeMillis());
                    messageCenter1.setOrder(-1);
                }
                synchronized (MessageCenterFragment.this) {
                    mDataList.add(messageCenter1);
                }
                mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
            }

            // Recent chats are loaded on the io scheduler and merged with isNeedAddZero true, so
            // chats with no unread messages still get rows. Chats without an id, without a last
            // message or with an empty message text are skipped.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {

                    ArrayList<RecentChat> initRecentChats = mWechatManage.loadAllRecentChat();
                    if (initRecentChats != null && initRecentChats.size() > 0) {

                        for (RecentChat recentChat : initRecentChats) {
                            if (recentChat != null
                                    && !TextUtils.isEmpty(recentChat.getId())
                                    && recentChat.getLastMessage() != null
                                    && !TextUtils.isEmpty(recentChat.getLastMessage().getMessage())) {
                                computerRecentChat(recentChat, true);
                            }
                        }
                    }
                    // onNext is emitted before the whole list is written to the store. The
                    // main-thread action only requests one more sorted redraw after the merges.
                    subscriber.onNext(initRecentChats);
                    subscriber.onCompleted();
                    synchronized (MessageCenterFragment.this) {
                        mMessageCenterDao.insertMessageCenters(mDataList);
                    }
                }
            }).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                        }
                    });
        } else {
            // Stored rows are replayed on the io scheduler. Each add holds the fragment's monitor
            // and requests a sorted redraw, so rows appear as they are read.
            Observable.create(new Observable.OnSubscribe<Object>() {
                @Override
                public void call(Subscriber<? super Object> subscriber) {
                    ArrayList<MessageEntity> entities = mMessageCenterDao.loadAllMessageCenters();
                    if (entities != null && entities.size() > 0) {
                        for (MessageEntity entity : entities) {
                            // Type 19 rows with an id are handled specially: one without a
                            // RecentChat is deleted from the store and skipped, and one whose id
                            // is not "10000" is re-stored as type 21 or 20 by its chat's channel
                            // flag. Each surviving row is then added unless already present.
                            if (entity.getType() == 19) {
                                if (!TextUtils.isEmpty(entity.getId())) {
                                    if (entity.getRecentChat() == null) {
                                        mMessageCenterDao.deleteMessageCenter(entity);
                                        continue;
                                    }

                                    if (!entity.getId().equals("10000")) {
                                        mMessageCenterDao.deleteMessageCenter(entity);
                                        entity.setType(entity.getRecentChat().isChannel() ? 21 : 20);
                                        mMessageCenterDao.insertMessageCenter(entity);
                                    }

                                    synchronized (MessageCenterFragment.this) {
                                        if (!mDataList.contains(entity)) {
                                            mDataList.add(entity);
                                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                                        }
                                    }
                                }
                            } else {
                                // Other rows are added unless they are already in the list or are
                                // chat rows of type 20 or 21 with an empty id.
                                synchronized (MessageCenterFragment.this) {
                                    if (!((TextUtils.isEmpty(entity.getId()) && (entity.getType() == 21 || entity.getType() == 20)) ||
                                            mDataList.contains(entity))) {
                                        mDataList.add(entity);
                                        mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                                    }
                                }
                            }
                        }
                    }
                    subscriber.onNext(entities);
                    subscriber.onCompleted();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Object>() {
                        @Override
                        public void call(Object o) {
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                        }
                    });
        }
        // Hide is posted right after the async loads start. getDataForRefresh(true) then posts
        // show when no refresh is already running, so the progress stays up until a manager
        // finishes.
        mHandler.sendEmptyMessage(MsgHandler.MSG_HIDE_PROGRESS);
        getDataForRefresh(true);

        // Posted behind the redraw messages queued so far, so the jump to the top (the search
        // header) happens after those redraws are handled.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mListView.setSelection(0);
            }
        });
    }

    private void startTimer() {
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The task polls every 10 minutes (10 × 60 × 1000 = 600000 ms), first run at once. It
        // posts a refresh only while Utility.isBackground reports false, and the refresh itself
        // runs on the main thread through the handler.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!Utility.isBackground(getActivity())) {
                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_REFRESH);
                }
            }
        };

        if (mTimer == null || timerTask == null) {
            return;
        }
        mTimer.schedule(timerTask, 0, 10 * 60 * 1000);
    }

    /**
     * Cancelling the Timer ends its thread and drops its tasks. The field is nulled because a
     * cancelled java.util.Timer rejects new tasks, so the next startTimer needs a new Timer.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void getDataForRefresh(boolean needProcess) {
        getDataForRefresh(needProcess, true);
    }

    /**
     * Starts the server requests unless one is running: message switches, optionally organization
     * groups, then home-page chats, socket messages and other messages. Each request is tagged
     * with a callback id, and the callbacks handle only results whose id matches their own.
     * Results arrive later through the three callback objects.
     */
    private void getDataForRefresh(boolean needProcess,
                                   boolean needOrganizationGroups) {
        if (!isDataLoading) {
            isDataLoading = true;
            if (needProcess) {
                mHandler.sendEmptyMessage(MsgHandler.MSG_SHOW_PROGRESS);
            }

            mSocketMessageManage.getMessageSwitches(mBaseEmployeeManageCallback.getCallbackId());
            if (needOrganizationGroups) {
                mEmployeeManage.getOrganizationGroups(
                        mBaseEmployeeManageCallback.getCallbackId(),
                        SharedPreferencesUtil.getLoginUserId(mContext));
            }

            mWechatManage.getHomePageChatMessage(mBaseWechatManageCallback
                    .getCallbackId());
            mSocketMessageManage
                    .getHomePageSocketMessage(mBaseSocketMessageManageCallback
                            .getCallbackId());
            mSocketMessageManage
                    .getHomePageOtherMessage(mBaseSocketMessageManageCallback
                            .getCallbackId());

            if (needOrganizationGroups) {
                // Five seconds after the requests, the full user list is read on a background
                // thread. If the login user is the only user, the invitation footer is shown;
                // otherwise it is removed.
                new AsyncTask<Object, Void, ArrayList<EmployeeInfo>>() {
                    @Override
                    protected ArrayList<EmployeeInfo> doInBackground(Object... objects) {
                        try {
                            Thread.sleep(5000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        return mEmployeeManage.loadAllUsers();
                    }

                    @Override
                    protected void onPostExecute(ArrayList<EmployeeInfo> employeeInfos) {
                        super.onPostExecute(employeeInfos);
                        if (employeeInfos != null && employeeInfos.size() == 1 && SharedPreferencesUtil.getLoginUserId(getActivity()).equals(employeeInfos.get(0).getId())) {
                            // getFooterViewsCount keeps the same footer from being added twice
                            // when this task runs again.
                            if(mListView.getFooterViewsCount()<1) {
                                mListView.addFooterView(footView);
                            }
                                mInvitationEntrance.setVisibility(View.VISIBLE);
                                mLayout_Invitation.setVisibility(View.GONE);
                        } else {
                            mListView.removeFooterView(footView);
                        }
                    }
                }.execute();
            }
        }
    }

    public void setPullRefreshLayoutRefresh(boolean refresh) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refresh);
        }
    }

    /**
     * Runs on the main thread through MsgHandler. isSort orders mDataList with MessageEntity's own
     * compareTo while holding its monitor. The result is then copied into the adapter's list. Both
     * happen under the fragment's monitor, so no merge changes the list meanwhile. It does nothing
     * before the adapter exists.
     */
    public synchronized void setNotifyDataSetChanged(boolean isSort) {

        if (mAdapter != null) {
            if(isSort){
                synchronized (mDataList){
                    Collections.sort(mDataList);
                }
            }

            mAdapterDataList.clear();
            mAdapterDataList.addAll(mDataList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * position is a child index among the visible rows, as computed by MsgHandler. E.g. a row at
     * data index 5 is sent as 6, and with first visible position 3 it becomes child 3. Rows off
     * screen have no child, so nothing is patched and the redraw that follows covers them.
     */
    public void setMessageText(int position,MessageEntity entity){
        if(mAdapter != null){
            if(mListView!=null){
                if((mListView.getChildAt(position)==null)){
                    return;
                }
                TextView titleTextView = (TextView) mListView.getChildAt(position).findViewById(R.id.tv_title);
                TextView contentTextView = (TextView) mListView.getChildAt(position).findViewById(R.id.tv_content);
                TextView timeTextView = (TextView) mListView.getChildAt(position).findViewById(R.id.tv_time);
                RightPointView rightPointView = (RightPointView) mListView.getChildAt(position).findViewById(R.id.point_v);
                if(titleTextView != null){
                    titleTextView.setText(entity.getName());
                }
                if(contentTextView != null){
                    contentTextView.setText(entity.getSubTitle());
                }
                if(rightPointView != null){
                    rightPointView.setRightTopNum(entity.getNumber());
                }
                if(timeTextView != null){
                    timeTextView.setText(Utility
                            .getCustomSmartDateTimeDisplay(entity.getLastTime()));
                }
            }
        }
    }

    private void bindEvents() {
        mListView.setOnScrollListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A tap first closes any swiped-open rows. Only when no row is open (an empty
                // list, or a single entry of -1) does the tap open the row's screen.
                if (mAdapter != null
                        && mAdapter.getOpenItems() != null
                        && mAdapter.getOpenItems().size() > 0 &&
                        ((mAdapter.getOpenItems().size() != 1) ||
                                (mAdapter.getOpenItems().size() == 1 && mAdapter.getOpenItems().get(0) != -1))) {
                    for (Integer openItem : mAdapter.getOpenItems()) {
                        mAdapter.closeItem(openItem);
                    }
                } else {
                    // getItemAtPosition counts the search header, so it maps the tapped position
                    // back to the row data. Header and footer taps return no MessageEntity and are
                    // ignored.
                    Object object = parent.getItemAtPosition(position);
                    if (object != null && object instanceof MessageEntity) {
                        MessageEntity messageCenter = (MessageEntity) object;
                        onTypeClickIntent(messageCenter);
                    }
                }
            }
        });

        // Delete and top close the swiped row first and then change mDataList. Any swipe movement
        // disables pull-to-refresh until the handle is released, so a horizontal swipe does not
        // also start a refresh.
        mAdapter.setOnSwipeItemClickListener(new MessageCenterAdapter.ISwipeItemClickListener() {
            @Override
            public void onDeleteItemClick(MessageEntity entity, int position) {
                mAdapter.closeItem(position);
                deleteOperator(entity, position);
            }

            @Override
            public void onTopItemClick(MessageEntity entity, int position) {
                mAdapter.closeItem(position);
                topOperator(entity, position);
            }

            @Override
            public void onHandlerRelease() {
                mSwipeRefreshLayout.setEnabled(true);
            }

            @Override
            public void onSwipeStartClose() {
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeStartOpen() {
                mSwipeRefreshLayout.setEnabled(false);
            }

            @Override
            public void onSwipeUpdate() {
                mSwipeRefreshLayout.setEnabled(false);
            }
        });

        // Pull-to-refresh reloads without the progress dialog, and the spinner stops when a
        // manager's onApiFinished runs.
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataForRefresh(false);
            }
        });

        mLayout_Search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchIntent = new Intent();
                searchIntent.setClass(getActivity(), QuickSearchBoxActivity.class);
                startActivity(searchIntent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });

        // Unread totals computed by the adapter go to MainActivity's badge, but only while the
        // fragment is attached to a MainActivity.
        mAdapter.setMessageCountUpdateCallback(new MessageCenterAdapter.IMessageCountUpdateCallback() {
            @Override
            public void onCountUpdate(int count) {
                if (getActivity() != null) {
                    if (getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).updateMsgCenterCount(count);
                    }
                }
            }
        });

        mInvitationEntrance.setOnInvitationEntranceCallBack(new InvitationEntrance.InivitationEntranceCallback() {
            @Override
            public void onInvitationClickListener(int vId) {
                AlertUtility.showInviteAlert(getActivity());
            }
        });

        mLayout_workdynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WorkDynamicActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });

        mLayout_teamshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), TeamShareActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
        });
    }

    /**
     * The type 19 row with id "10000" can never be deleted. Any other row leaves mDataList and the
     * store, and the list is redrawn in its current order.
     */
    private synchronized void deleteOperator(MessageEntity entity, int position) {
        if (entity != null && !(entity.getType() == 19 && "10000".equals(entity.getId()))) {
            mDataList.remove(entity);
            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
            mMessageCenterDao.deleteMessageCenter(entity);
        }
    }

    /**
     * Toggles pinning: a row with order 0 or more is unpinned to -1. Otherwise every pinned row
     * moves down one and this row gets 0, e.g. pinned orders 0 and 1 become 1 and 2 and the new
     * pin takes 0. Both paths request a sorted redraw and save the row.
     */
    private synchronized void topOperator(MessageEntity entity, int position) {
        if (entity != null) {
            if (entity.getOrder() >= 0) {
                if (mDataList != null && mDataList.size() > 0) {
                    int containIndex = mDataList.indexOf(entity);
                    entity.setOrder(-1);
                    if (containIndex >= 0 && containIndex < mDataList.size()) {
                        mDataList.set(containIndex, entity);
                        mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                        mMessageCenterDao.updateMessageCenter(entity);
                    }
                }
            } else {
                if (mDataList != null && mDataList.size() > 0) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        MessageEntity mc = mDataList.get(i);
                        int order = mc.getOrder();
                        if (order >= 0) {
                            mc.setOrder(order + 1);
                            mDataList.set(i, mc);
                        }
                    }
                    int containIndex = mDataList.indexOf(entity);
                    if (containIndex >= 0 && containIndex < mDataList.size()) {
                        entity.setOrder(0);
                        mDataList.set(containIndex, entity);
                        mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                        mMessageCenterDao.updateMessageCenter(entity);
                        mMessageCenterDao.updateOtherMessageCenterTop(entity);
                    }
                }
            }
        }
    }

    /**
     * Shows the action bar if hidden and sets its subtitle to the display name of the
     * application's current socket status.
     */
    private void setActionbar() {
        if (!getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
        setDropDownTitleTypeView(false);
        showNavigationActionBarEnable(false);
        setCustomSubTitle(((ETeamsApplication) getActivity().getApplication())
                .getSocketStatus().getDisplayName());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared and inflated again from the activity's inflater, with the
        // new-chatting item hidden.
        menu.clear();
        getActivity().getMenuInflater().inflate(
                R.menu.fragment_workcenter_creater, menu);
        MenuItem item = menu.findItem(R.id.menu_new_chatting);
        item.setVisible(false);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            searchItem.setIcon(getResources().getDrawable(
                    R.drawable.ic_wechat_new_group));
        }
        // One second after each menu preparation a runnable checks ishowGuide, so only the first
        // one to run shows the guide.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!ishowGuide) {
                    ishowGuide = true;
                    showGuide();
                }
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button opens the message-center settings only when the host is MainActivity;
        // every item still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getActivity() instanceof MainActivity) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, MessageCenterSettingActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_left_in, R.anim.animation_right_out);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Receiver and EventBus registration are dropped first, then the timer, then each manager
        // listener, matching what onViewCreated, initialize and register set up.
        unRegister();
        stopTimer();
        mWechatManage.unRegWechatManageListener(mBaseWechatManageCallback);
        mSocketMessageManage.unRegScheduleManageListener(mBaseSocketMessageManageCallback);
        mEmployeeManage.unRegEmployeeManageListener(mBaseEmployeeManageCallback);
        System.gc();
    }

    /**
     * Both home-page result kinds are merged through AsyncMessageUpdatingThread, off the main
     * thread. A switch update instead upserts its row directly under the fragment's monitor.
     */
    BaseSocketMessageManageCallback mBaseSocketMessageManageCallback = new BaseSocketMessageManageCallback() {

        @Override
        public void getHomePageMessageSuccessed(long callBackId,
                                                ArrayList<MessageEntity> entities) {
            super.getHomePageMessageSuccessed(callBackId, entities);
            // The callback id filters out results requested by other listeners of the same manager
            // instance.
            if (callBackId == this.getCallbackId()) {
                new AsyncMessageUpdatingThread().execute(entities);
            }

        }

        @Override
        public void updateMessageSwitchesSuccess(final MessageCenterSettingFragment.MessageSetting message, MessageEntity messageEntity, long callbackId) {
            super.updateMessageSwitchesSuccess(message, messageEntity, callbackId);
            if (callbackId == this.getCallbackId()){
                if (messageEntity != null) {
                    synchronized (MessageCenterFragment.this) {
                        int index = mDataList.indexOf(messageEntity);
                        if (index < 0) {
                            mDataList.add(messageEntity);
                        } else {
                            // A row already present is replaced by the server's entity; otherwise
                            // it is appended. The wait dialog opened in onEventPostThread is
                            // dismissed before the sorted redraw is requested.
                            mDataList.set(index, messageEntity);
                        }
                    }

                    Utility.dismissDialog();
                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                }
            }
        }


        @Override
        public void getHomePageOtherMessageSuccessed(long callBackId,
                                                     ArrayList<MessageEntity> entities) {
            super.getHomePageOtherMessageSuccessed(callBackId, entities);
            if (callBackId == this.getCallbackId()) {
                new AsyncMessageUpdatingThread().execute(entities);
            }
        }

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            isDataLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            showProgressDialog(false);
            Utility.dismissDialog();

        }
    };

    BaseWechatManageCallback mBaseWechatManageCallback = new BaseWechatManageCallback() {

        @Override
        public void onApiFinished() {
            super.onApiFinished();
            // This onApiFinished reopens the refresh gate and lets the handler hide the progress
            // dialog and stop the pull-to-refresh spinner.
            isDataLoading = false;
            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LOADING_FINISHED);
        }

        @Override
        public void onGetChannelSuccess(String channelId, Channel channel, MessageEntity entity) {
            // A channel row is kept only if the fetched channel lists the login user among its
            // members; otherwise the row is removed. A null channel, or a row no longer in the
            // list, leaves everything as it is.
            super.onGetChannelSuccess(channelId, channel, entity);
            synchronized (MessageCenterFragment.this) {
                if (mDataList != null && mDataList.size() > 0) {
                    int containIndex = mDataList.indexOf(entity);
                    if (containIndex >= 0 && containIndex < mDataList.size() && channel != null) {
                        EmployeeManage employeeManage = EmployeeManage.getInstance(getActivity());
                        EmployeeInfo login = employeeManage.getLoginUser();
                        if (channel.getMember() != null && channel.getMember().size() >= 1 && channel.getMember().contains(login)) {
                            MessageEntity srcEntity = mDataList.get(containIndex);
                            // The id check confirms the row found at that index is the requested
                            // channel before its name and channel are replaced.
                            if (channelId.equals(srcEntity.getId())) {
                                RecentChat srcRecentChat = srcEntity.getRecentChat();
                                if (srcRecentChat != null) {
                                    srcRecentChat.setName(channel.getName());
                                    srcRecentChat.setChannel(channel);
                                } else {
                                    srcRecentChat = new RecentChat();
                                    srcRecentChat.setChannel(channel);
                                    srcRecentChat.setName(channel.getName());
                                    srcRecentChat.setId(channel.getId());
                                }
                                srcEntity.setName(srcRecentChat.getName());
                                srcEntity.setRecentChat(srcRecentChat);
                                mDataList.set(containIndex, srcEntity);
                                mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                            }
                        } else {
                            mDataList.remove(containIndex);
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                        }
                    }
                }

            }
        }

        @Override
        public void onGetChatsSuccess(long callbackId, final ArrayList<RecentChat> recentChats) {
            super.onGetChatsSuccess(callbackId, recentChats);
            if (callbackId == this.getCallbackId()) {
                // Chats are merged on a background task with isNeedAddZero false. Existing rows
                // always update, but only chats with at least one unread create new rows.
                if (recentChats != null && recentChats.size() >= 1) {
                    new AsyncTask<ArrayList<RecentChat>, Integer, Void>() {
                        @Override
                        protected Void doInBackground(ArrayList<RecentChat>... arrayLists) {
                            for (RecentChat recentChat : arrayLists[0]) {
                                if (recentChat != null) {
                                    computerRecentChat(recentChat, false);
                                }
                            }
                            return null;
                        }
                    }.execute(recentChats);
                }
            }
        }
    };

    /**
     * Broadcasts arrive on the main thread. Every list change made here holds the fragment's
     * monitor, like the background merges.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A known chat takes the new message and the broadcast's unread count and patches the
            // visible row directly. An unknown chat gets a RecentChat built from the message with
            // one unread, which passes the unread rule in computerRecentChat even with
            // isNeedAddZero false.
            if ("com.zalmevel.teams.action.RECEIVE_MESSAGE".equals(action)) {
                Chat chat = (Chat) intent
                        .getSerializableExtra("RECEIVE_MESSAGE");
                int count = intent.getIntExtra("RECEIVE_MESSAGE_COUNT", 0);
                if (chat != null && !TextUtils.isEmpty(chat.getChatting(getActivity()))) {
                    RecentChat changedRecentChat = mWechatManage.loadRecentChat(chat.getChatting(getActivity()));
                    if (changedRecentChat != null) {
                        changedRecentChat.setLastMessage(chat);
                        changedRecentChat.setUnReadNum(count);
                        computerRecentChat(changedRecentChat, true, true);
                    } else {
                        RecentChat recentChat = new RecentChat();
                        recentChat.setLastMessage(chat);
                        if (chat.getChannel() != null) {
                            recentChat.setChannel(true);
                            recentChat.setTitle(chat.getChannel().getName());
                            recentChat.setName(chat.getChannel().getName());
                        } else {
                            recentChat.setChannel(false);
                            recentChat.setUser(chat.getSender());
                        }
                        recentChat.setChatting(chat.getChatting(getActivity()));
                        recentChat.setUnReadNum(1);
                        computerRecentChat(recentChat, false);
                    }
                }

            } else if ("com.zalmevel.teams.action.wechat.CHANNEL_QUIT".equals(action)) {
                String channelId = intent.getStringExtra("CHAT_CHANNEL_ID");
                String useids = intent.getStringExtra("USER_IDS");
                if(SharedPreferencesUtil.getLoginUserId(getActivity()).equals(useids)){
                    MessageEntity messageCenter = MessageEntity.newInstance();
                    messageCenter.setType(21);
                    messageCenter.setId(channelId);
                    synchronized (MessageCenterFragment.this) {
                        if (mDataList != null && mDataList.contains(messageCenter)) {
                            int index = mDataList.indexOf(messageCenter);
                            if (index >= 0 && index < mDataList.size()) {
                                mDataList.remove(index);
                                mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                            }
                        }
                    }
                }
            } else if ("com.zalmevel.teams.wechat".equals(action)) {
                Chat chat = (Chat) intent
                        .getSerializableExtra("CHATTINGMESSAGE");
                String chatting = intent.getStringExtra(" ChATTINGID");
                boolean isChanngel = intent.getBooleanExtra("ISCHANNEL", false);
                boolean oneline = intent.getBooleanExtra("flag", false);
                // Unread is forced to 0 here. A known chat is merged with isNeedAddZero true, so
                // its row stays or appears. An unknown chat is merged with false, so with 0 unread
                // it adds no row but still updates an existing one.
                if (!TextUtils.isEmpty(chatting)) {
                    RecentChat changedRecentChat = mWechatManage.loadRecentChat(chatting);
                    if (changedRecentChat != null) {
                        changedRecentChat.setUnReadNum(0);
                        if (chat != null) {
                            changedRecentChat.setLastMessage(chat);
                        }
                        computerRecentChat(changedRecentChat, true, oneline);
                    } else {
                        RecentChat recentChat = new RecentChat();
                        recentChat.setChannel(isChanngel);
                        if (chat != null) {
                            recentChat.setLastMessage(chat);
                            if (chat.getChannel() != null) {
                                recentChat.setTitle(chat.getChannel().getName());
                            } else {
                                recentChat.setTitle("群聊");
                                recentChat.setUser(chat.getSender());
                            }
                        }
                        recentChat.setChatting(chatting);
                        recentChat.setUnReadNum(0);

                        computerRecentChat(recentChat, false, oneline);
                    }
                }

            } else if ("com.zalmevel.teams.msg.channel.changed".equals(action)) {
                // operator 2 with the login user in HANDLEIDS removes the row, and operator 3
                // always removes it. Operator 2 with other users, and any operator other than 2 or
                // 3, deletes the cached channel image and fetches the channel again. Operator 2
                // without an id list does nothing.
                String channelId = intent.getStringExtra("CHAT_CHANNEL_ID");
                int operator = intent.getIntExtra("ACTION_MSG_CHANNEL_CHANGED_OPERATOR", -1);
                ArrayList<String> idList = new ArrayList<String>();
                idList = intent.getStringArrayListExtra("HANDLEIDS");
                MessageEntity messageCenter = MessageEntity.newInstance();
                messageCenter.setType(21);
                messageCenter.setId(channelId);
                synchronized (MessageCenterFragment.this) {
                    if (operator == 2 && idList != null) {
                        if (idList.contains(mLoginUserId)) {
                            if (mDataList != null && mDataList.contains(messageCenter)) {
                                int index = mDataList.indexOf(messageCenter);
                                if (index >= 0 && index < mDataList.size()) {
                                    mDataList.remove(index);
                                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                                }
                            }
                        } else {
                            if (mDataList != null && mDataList.contains(messageCenter)) {
                                int index = mDataList.indexOf(messageCenter);
                                if (index >= 0 && index < mDataList.size()) {
                                    MessageEntity temp = mDataList.get(index);
                                    // The image file is deleted in a posted runnable, after this
                                    // synchronized block returns. Its name is the channel id plus
                                    // ".png".
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            Channel channel = mWechatManage.loadChannel(channelId);
                                            FileUtils.deleteFile(FileUtils.getImagesChannelePath() + File.separator + getChannelBmpName(channel));
                                        }
                                    });
                                    mWechatManage.getChannelInfo(channelId, temp);
                                }
                            }
                        }
                    } else if (operator == 3) {
                        if (mDataList != null && mDataList.contains(messageCenter)) {
                            int index = mDataList.indexOf(messageCenter);
                            if (index >= 0 && index < mDataList.size()) {
                                mDataList.remove(index);
                                mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                            }
                        }
                    } else if (operator != 2) {
                        if (mDataList != null && mDataList.contains(messageCenter)) {
                            int index = mDataList.indexOf(messageCenter);
                            if (index >= 0 && index < mDataList.size()) {
                                MessageEntity temp = mDataList.get(index);
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Channel channel = mWechatManage.loadChannel(channelId);
                                        FileUtils.deleteFile(FileUtils.getImagesChannelePath() + File.separator + getChannelBmpName(channel));
                                    }
                                });
                                mWechatManage.getChannelInfo(channelId, temp);
                            }
                        }
                    }
                }

            } else if (McConstants.getType(8).equals(action)) {
                // This action removes the invitation footer if the list shows one.
                if (mListView != null && mListView.getFooterViewsCount() > 0) {
                    mListView.removeFooterView(footView);
                }
            } else if ("com.zalmevel.teams.action.homepage.entity".equals(action)) {
                // A single entity is merged like a server result, written to the store, and then a
                // sorted redraw is requested.
                MessageEntity entity = (MessageEntity) intent
                        .getSerializableExtra("HOMEPAGE_ENTITY_OBJECT");
                if (entity != null) {
                    computeMessageEntitySingle(entity);
                    mMessageCenterDao.insertMessageCenter(entity);
                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
                }
            } else if ("com.zalmevel.teams.action.homepage.entity.decrease"
                    .equals(action)) {
                intent.getStringExtra("HOMEPAGE_ENTITY_DECREASE_TYPE");

            } else if ("ACTION_SOCKETSTATUS".equals(action)) {
                // A disconnected socket starts the 10-minute polling. A connected socket stops it
                // and refreshes at once with progress, and any other status leaves the timer as it
                // is.
                if (((ETeamsApplication) getActivity().getApplication()).getSocketStatus() == MessageWebSocketService.SocketStatus.DISCONNECTED) {
                    startTimer();
                } else if (((ETeamsApplication) getActivity().getApplication())
                        .getSocketStatus() == MessageWebSocketService.SocketStatus.CONNECTED) {
                    stopTimer();
                    getDataForRefresh(true);
                }

            } else if ("com.zalmevel.teams.teamslist.changed".equals(action)) {
                // The list is emptied and redrawn, the manager instances are fetched again for the
                // current activity with listeners registered, and initList rebuilds the rows.
                synchronized (MessageCenterFragment.this) {
                    mDataList.clear();
                }
                mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                mWechatManage = WechatManage.getInstance(getActivity());
                mWechatManage.regWechatManageListener(mBaseWechatManageCallback);
                mMessageCenterDao = MessageEntityDao.getInstance(getActivity());
                mEmployeeManage = EmployeeManage.getInstance(getActivity());
                mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
                mSocketMessageManage = SocketMessageManage.getInstance(getActivity());
                mSocketMessageManage.regScheduleManageListener(mBaseSocketMessageManageCallback);
                initList();
            } else if ("com.zalmevel.teams.teamslist.changed.relogin".equals(action)) {
                boolean isNew = false;

                // Every activity but MainActivity is closed. If the stack is then empty, a new
                // MainActivity is started and this fragment does not reload; otherwise it reloads
                // the same way as the plain team-list change.
                ScreenManager.getScreenManager().popAllActivityExceptOne(MainActivity.class);
                if (ScreenManager.getScreenManager().getStackSize() == 0) {
                    Intent intentM = new Intent(mContext, MainActivity.class);
                    startActivity(intentM);
                    isNew = true;
                }
                if (!isNew) {
                    synchronized (MessageCenterFragment.this) {
                        mDataList.clear();
                    }
                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                    mWechatManage = WechatManage.getInstance(getActivity());
                    mWechatManage.regWechatManageListener(mBaseWechatManageCallback);
                    mMessageCenterDao = MessageEntityDao.getInstance(getActivity());
                    mEmployeeManage = EmployeeManage.getInstance(getActivity());
                    mEmployeeManage.regEmployeeManageListener(mBaseEmployeeManageCallback);
                    mSocketMessageManage = SocketMessageManage.getInstance(getActivity());
                    mSocketMessageManage.regScheduleManageListener(mBaseSocketMessageManageCallback);
                    initList();
                }
            } else if ("com.zalmevel.teams.action.HOME_REFRESH".equals(action)) {
                // Refreshes without showing the progress dialog.
                getDataForRefresh(false);
            }
        }
    };

    private void register() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalmevel.teams.action.RECEIVE_MESSAGE");
        filter.addAction("com.zalmevel.teams.action.wechat.CHANNEL_QUIT");
        filter.addAction("com.zalmevel.teams.wechat");
        filter.addAction("com.zalmevel.teams.msg.channel.changed");
        filter.addAction("com.zalmevel.teams.action.homepage.entity");
        filter.addAction("com.zalmevel.teams.action.homepage.entity.decrease");
        filter.addAction("com.zalmevel.teams.ACTION_CREATE_SCHEDULE_LOCAL_ONLY_CREATOR");
        filter.addAction("ACTION_SOCKETSTATUS");
        filter.addAction(McConstants.getType(8));
        filter.addAction("com.zalmevel.teams.teamslist.changed");
        filter.addAction("com.zalmevel.teams.teamslist.changed.relogin");
        filter.addAction("com.zalmevel.teams.action.HOME_REFRESH");
        // On API 33 and later the receiver is registered as not exported, so it receives only
        // broadcasts sent from this app's own package.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    private void unRegister() {
        if (mReceiver != null) {
            getActivity().unregisterReceiver(mReceiver);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Search header inflated in initialize and added as the list's header, so a list position is
     * one more than its data index throughout this class.
     */
    private View mViewSearch;

    /**
     * Created on the main thread in initialize, so every case runs there and can touch views. The
     * fragment is read through a WeakReference so queued messages do not keep it reachable on
     * their own.
     */
    private class MsgHandler extends Handler {
        public static final int MSG_DATA_REFRESH = 20001;
        public static final int MSG_DATA_LIST_NOTIFYDATACHANGED = 20002;
        public static final int MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT = 20003;
        public static final int MSG_SHOW_PROGRESS = 20004;
        public static final int MSG_HIDE_PROGRESS = 20005;
        public static final int MSG_DATA_LOADING_FINISHED = 20006;
        WeakReference<MessageCenterFragment> fragmentWeakReference;

        MsgHandler(MessageCenterFragment fragment) {
            this.fragmentWeakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageCenterFragment fragment = fragmentWeakReference.get();
            switch (msg.what) {
                case MSG_DATA_REFRESH:
                    fragment.getDataForRefresh(true);
                    break;
                case MSG_DATA_LIST_NOTIFYDATACHANGED:
                    fragment.setNotifyDataSetChanged(true);
                    break;
                case MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT:
                    // With an entity bundle (the oneLine case), the visible row is patched first,
                    // then the list is redrawn sorted. The bundle position is converted to a child
                    // index, e.g. 6 minus first visible 3 gives child 3. A plain message redraws
                    // in the current order.
                    Bundle bundle = msg.getData();
                    if(bundle != null && bundle.getSerializable("entity") != null){
                        int position = bundle.getInt("position") - fragment.mListView.getFirstVisiblePosition();
                        MessageEntity entity = (MessageEntity) bundle.getSerializable("entity");
                        fragment.setMessageText(position,entity);
                        fragment.setNotifyDataSetChanged(true);
                    }else{
                        fragment.setNotifyDataSetChanged(false);
                    }
                    break;
                case MSG_SHOW_PROGRESS:
                    fragment.showProgressDialog(true);
                    break;
                case MSG_HIDE_PROGRESS:
                    fragment.showProgressDialog(false);
                    break;
                case MSG_DATA_LOADING_FINISHED:
                    fragment.showProgressDialog(false);
                    fragment.setPullRefreshLayoutRefresh(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Merges one batch of server entities into mDataList on a background thread, then on the main
     * thread requests a sorted redraw and writes the whole list to the store. An exception during
     * the merge is logged, and the rows merged so far are still written.
     */
    class AsyncMessageUpdatingThread extends
            AsyncTask<ArrayList<MessageEntity>, Integer, ArrayList<MessageEntity>> {
        @Override
        protected ArrayList<MessageEntity> doInBackground(
                ArrayList<MessageEntity>... params) {
            try {
                if (mDataList == null) {
                    mDataList = new ArrayList<>();
                }

                ArrayList<MessageEntity> messageEntities = params[0];
                if (messageEntities != null && messageEntities.size() > 0) {
                    for (int i = 0; i < messageEntities.size(); i++) {
                        MessageEntity entity = messageEntities.get(i);
                        computeMessageEntitySingle(entity);
                    }
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.toString());
            }
            // Returns mDataList itself, not the batch, so onPostExecute stores every row in the
            // list.
            return mDataList;
        }

        @Override
        protected void onPostExecute(ArrayList<MessageEntity> result) {
            super.onPostExecute(result);
            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
            synchronized (MessageCenterFragment.this) {
                mMessageCenterDao.insertMessageCenters(result);
            }
        }
    }

    /**
     * Upserts a server entity using indexOf: an unknown row is added with a sorted redraw, and a
     * known row is updated in place and redrawn in its current order.
     */
    private synchronized void computeMessageEntitySingle(MessageEntity entity) {
        if (entity != null) {
            if (mDataList == null) {
                mDataList = new ArrayList<>();
            }
            int index = mDataList.indexOf(entity);
            int count = entity.getNumber();
            if (index < 0) {
                mDataList.add(entity);
                mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED);
            } else {
                if (index >= mDataList.size()) {
                    LogUtil.w(TAG, "entity is error by index.");
                    return;
                }
                MessageEntity existEntity = mDataList.get(index);
                // For type 16, the point is hidden once the row has been pressed. When the
                // incoming time falls on a different day from the row's, the pressed flag is reset
                // and the time moves to the incoming one, or to now if that is 0 or less. The
                // count is always replaced.
                if (entity.getType() == 16) {
                    boolean isPressed = SharedPreferencesUtil.getBoolean(getActivity(), "KEY_MSG_CENTER_SUPERIOR_HAS_PRESSED");
                    if (isPressed) {
                        existEntity.setShowPoint(false);
                    }
                    if (!isSameDayOfMillis(existEntity.getLastTime(),
                            entity.getLastTime())) {
                        SharedPreferencesUtil.saveData(getActivity(), "KEY_MSG_CENTER_SUPERIOR_HAS_PRESSED", false);
                        if (entity.getLastTime() > 0) {
                            existEntity.setLastTime(entity.getLastTime());
                        } else {
                            existEntity.setLastTime(System.currentTimeMillis());
                        }
                    }
                    existEntity.setNumber(entity.getNumber());
                    mDataList.set(index, existEntity);
                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                } else {
                    // Time advances only when the count did not drop and the incoming time is
                    // positive. E.g. stored 3 unread with incoming 5 at time T takes T, while
                    // incoming 2 keeps the old time. The count is always replaced, and the
                    // subtitle only by a non-empty one.
                    if (existEntity.getNumber() <= count
                            && entity.getLastTime() > 0) {
                        existEntity.setLastTime(entity.getLastTime());
                    }
                    existEntity.setNumber(count);
                    if (!TextUtils.isEmpty(entity.getSubTitle())) {
                        existEntity.setSubTitle(entity.getSubTitle());
                    }
                    mDataList.set(index, existEntity);
                    mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // When scrolling stops, currentScrollPosition becomes the data index of the first
            // visible row; the -1 removes the search header, e.g. first visible 4 gives data index
            // 3. While the list moves, the adapter is told it is scrolling.
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mAdapter.setScrollState(false);
                if (mListView != null) {
                    currentScrollPosition = mListView.getFirstVisiblePosition() - 1;
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                // 按住上下滚动的时候
                mAdapter.setScrollState(true);
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:

                // 用户之前撩动ListView然后不管，ListView依靠惯性继续滚动
                mAdapter.setScrollState(true);
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    /**
     * 根据类型跳转到相应的 Activity
     */
    private void onTypeClickIntent(MessageEntity entity) {
        // A null row or a type 0 row does nothing.
        if (entity == null || entity.getType() == 0) {
            return;
        }

        Intent intent = new Intent();
        switch (entity.getType()) {
            // Types 1 to 15, 17 and 18 share one list screen, which receives the type and the
            // row's name as its title.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
            case 18:
                intent.putExtra("type", entity.getType());
                intent.putExtra("title", entity.getName());
                intent.setClass(getActivity(), TodayPendingMatterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                break;
            case 16: {

                // The first press, while the pressed flag is unset, hides the point on the type 16
                // row in the background and then runs filterData to redraw. The flag is saved
                // before the screen opens, so later presses skip this task.
                if (!SharedPreferencesUtil.getBoolean(getActivity(), "KEY_MSG_CENTER_SUPERIOR_HAS_PRESSED")) {
                    new AsyncTask<Void, Integer, MessageEntity>() {
                        @Override
                        protected void onPostExecute(MessageEntity result) {
                            super.onPostExecute(result);
                            if (result != null && mAdapter != null) {
                                filterData();
                            }
                        }

                        @Override
                        protected MessageEntity doInBackground(Void... params) {
                            synchronized (MessageCenterFragment.this) {
                                if (mDataList != null && mDataList.size() > 0) {
                                    MessageEntity messageCenter = MessageEntity.newInstance();
                                    messageCenter.setType(16);
                                    int index = mDataList.indexOf(messageCenter);
                                    if (index >= 0 && index < mDataList.size()) {
                                        MessageEntity entity = mDataList.get(index);
                                        entity.setShowPoint(false);
                                        mDataList.set(index, entity);
                                        return entity;
                                    }
                                }
                            }
                            return null;
                        }
                    }.execute();
                }
                SharedPreferencesUtil.saveData(getActivity(), "KEY_MSG_CENTER_SUPERIOR_HAS_PRESSED", true);
                Intent intent1 = new Intent(getActivity(), SubordnateEffectActivity.class);
                startActivity(intent1);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            break;

            case 19:
            case 20:
            case 21:
                // Chat rows with a RecentChat reset their unread count to 0 in mDataList and run
                // filterData, then open the chat screen with the chatting id, name, channel flag
                // and the entity's count. Chat rows without a RecentChat do nothing.
                if (entity.getRecentChat() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (MessageCenterFragment.this) {
                                if (mDataList != null) {
                                    int index = mDataList.indexOf(entity);
                                    if (index >= 0 && index < mDataList.size()) {
                                        MessageEntity srcEntity = mDataList.get(index);
                                        srcEntity.setNumber(0);
                                        mDataList.set(index, srcEntity);
                                        filterData();
                                    }
                                }
                            }
                        }
                    });
                    intent = new Intent(getActivity(), WechatActivity.class);
                    intent.putExtra("CHAT_USER_ID", entity.getRecentChat().getChatting());
                    intent.putExtra("CHAT_TITLE", entity.getRecentChat().getName());
                    intent.putExtra("IS_CHANNEL", entity.getRecentChat().isChannel());
                    intent.putExtra("EXTRA_UNREADNUM", entity.getNumber());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
                break;

            case 24: {
                // Types 24 and 25 open the same unread-item screen, told apart by the extra they
                // carry.
                Intent intent_todo = new Intent(getActivity(), UnReadItemActivity.class);
                intent_todo.putExtra("UNCOMPELET", "UNCOMPELET");
                startActivity(intent_todo);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            break;
            case 25: {//unread follow items
                 Intent intent_todo = new Intent(getActivity(), UnReadItemActivity.class);
                intent_todo.putExtra("FOLLOWITEM", "UNFINISHITEMFLG");
                startActivity(intent_todo);
            }
            break;
            case 26: {
                Intent teamSharentent = new Intent();
                teamSharentent.setClass(getActivity(), TeamShareActivity.class);
                startActivity(teamSharentent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            break;
            case 27:{
                Intent teamWorkProcessIntent = new Intent();
                teamWorkProcessIntent.setClass(getActivity(), WorkDynamicActivity.class);
                startActivity(teamWorkProcessIntent);
                getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            }
            break;
            default:
                // Any other type opens its URL in a web view after the ":jsessionid:" placeholder
                // is replaced with the stored session id. Without a URL, a short message is shown
                // instead.
                if (!TextUtils.isEmpty(entity.getUrl())) {
                    String url = entity.getUrl().replace(":jsessionid:",
                            SharedPreferencesUtil.getSessionId(mContext));
                    Intent intentw = new Intent(getActivity(), WebViewActivity.class);
                    intentw.putExtra("EXTRA_URL", url);
                    intentw.putExtra("TITLE", entity.getName());
                    startActivity(intentw);
                    getActivity().overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                } else {
                    showMessage("暂不支持的类型");
                }
                break;
        }
    }

    /**
     * Keys passed to showGuideDialog, one for each guided view, added in the same order as the
     * views.
     */
    private static final String TASK_WECHAT = "task_wechat";
    private static final String TASK_MENU = "task_menu";
    private static final String TASK_CREATE = "task_create";
    private static final String TASK_HOME = "task_home";

    /*
     * 显示引导 return true 显示了引导图，false，未显示任何引导
     */
    private boolean showGuide() {
        boolean guided = false;
        ArrayList<String> resourcesIds = new ArrayList<String>();
        ArrayList<View> views = new ArrayList<View>();
        if (getActivity() != null) {
            // The home button is looked up by the platform id and then by the "abs__home" resource
            // name. If any of the four views cannot be found, no guide is shown and false is
            // returned.
            View homeButton = getActivity().findViewById(android.R.id.home);
            if (homeButton != null) {
                views.add(homeButton);
                resourcesIds.add(TASK_HOME);
            } else {
                int homeId = getActivity().getResources().getIdentifier(
                        "abs__home", "id", getActivity().getPackageName());
                homeButton = getActivity().findViewById(homeId);
                if (homeButton != null) {
                    views.add(homeButton);
                    resourcesIds.add(TASK_HOME);
                } else {
                    return guided;
                }
            }

            View createview = getActivity().findViewById(
                    R.id.menu_new_chatting);
            if (createview != null) {
                views.add(createview);
                resourcesIds.add(TASK_CREATE);
            } else {
                return guided;
            }
            View wechatView = getActivity().findViewById(
                    R.id.btn_nav_workcenter);
            if (wechatView != null) {
                views.add(wechatView);
                resourcesIds.add(TASK_WECHAT);
            } else {
                return guided;
            }

            View menuView = getActivity().findViewById(R.id.btn_nav_more);
            if (menuView != null) {
                views.add(menuView);
                resourcesIds.add(TASK_MENU);
            } else {
                return guided;
            }
            ((BaseActivity) getActivity()).showGuideDialog(getActivity(),
                    views, resourcesIds);
            guided = true;

        } else {
            return guided;
        }

        return guided;
    }

    /**
     * Two times are the same day when they are under one day (86400000 ms) apart and give the same
     * local day number, found by adding the default time zone's offset and dividing by a day. E.g.
     * with offset +8 h, 23:00 and 01:00 the next local day are 2 h apart, but their day numbers
     * differ by one, so the result is false.
     */
    private boolean isSameDayOfMillis(long millis1, long millis2) {
        long interval = millis1 - millis2;
        return interval < 86400000 && interval > -86400000
                && (TimeZone.getDefault().getOffset(millis1) + millis1)
                / 86400000 == (TimeZone.getDefault().getOffset(millis2) + millis2)
                / 86400000;
    }

    /**
     * Each call scrolls to the next unread row after currentScrollPosition, wrapping to the first
     * unread row once the last has been passed; +1 turns a data index into a list position below
     * the header. E.g. unread rows at 2 and 7 with current -1 go to 2, then 7, then back to 2.
     * With no unread rows nothing scrolls.
     */
    public void goToNextUnreadPosition() {
        if (mDataList == null || mListView == null || mDataList.size() < 1) {
            return;
        }
        try {
            int firstPo = -1;
            int lastPo = mDataList.size();
            int i = mListView.getLastVisiblePosition()
                    - mListView.getFirstVisiblePosition();
            for (int k = 0; k < mDataList.size(); k++) {
                MessageEntity entity = mDataList.get(k);
                if (entity != null) {
                    if (entity.getNumber() > 0 && firstPo == -1) {
                        firstPo = k;
                    }
                    if (entity.getNumber() > 0) {
                        lastPo = k;
                    }
                }
            }

            for (int k = 0; k < mDataList.size(); k++) {
                MessageEntity entity = mDataList.get(k);
                if (entity != null) {
                    if (entity.getNumber() > 0) {
                        int offset = getResources()
                                .getDimensionPixelOffset(
                                        R.dimen.common_list_divider_height);
                        if (k <= lastPo
                                && k > currentScrollPosition) {
                            mListView.smoothScrollToPositionFromTop(k + 1, offset);
                            currentScrollPosition = k;
                            break;
                        } else if (currentScrollPosition >= lastPo) {
                            currentScrollPosition = firstPo;
                            mListView.smoothScrollToPositionFromTop(firstPo + 1,
                                    offset);
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The image file name is the channel id plus ".png". A null channel gives an empty string and
     * a null id gives just ".png".
     */
    private String getChannelBmpName(Channel channel) {
        return channel == null ? "" : new StringBuffer("")
                .append(channel.getId() != null ? channel.getId() : "")
                .append(".png").toString();
    }

    /**
     * Returns true and records the state when no user is stored, when another user is stored, or
     * when the stored user matches but the loading count is below 1. Each true case saves the
     * login user and a count of 1, so the next call for the same user returns false.
     */
    public boolean isFirstLoadingMsg() {
        boolean isFirstLoadingMsg = false;
        String loginUserId = SharedPreferencesUtil.getLoginUserId(getActivity());
        String msgCenterUserId = SharedPreferencesUtil.getString(getActivity(),
                "KEY_MSG_CENTER_USERID");
        if (TextUtils.isEmpty(msgCenterUserId)) {
            isFirstLoadingMsg = true;
            SharedPreferencesUtil.saveData(getActivity(),
                    "KEY_MSG_CENTER_USERID", loginUserId);
            SharedPreferencesUtil.saveData(getActivity(),
                    "KEY_MSG_CENTER_LOADING_COUNT", 1);
        } else if (msgCenterUserId.equals(loginUserId)) {
            if (SharedPreferencesUtil.getInt(getActivity(),
                    "KEY_MSG_CENTER_LOADING_COUNT") < 1) {
                isFirstLoadingMsg = true;
                SharedPreferencesUtil.saveData(getActivity(),
                        "KEY_MSG_CENTER_LOADING_COUNT", 1);
            }
        } else {
            isFirstLoadingMsg = true;
            SharedPreferencesUtil.saveData(getActivity(),
                    "KEY_MSG_CENTER_USERID", loginUserId);
            SharedPreferencesUtil.saveData(getActivity(),
                    "KEY_MSG_CENTER_LOADING_COUNT", 1);
        }

        return isFirstLoadingMsg;
    }

    /**
     * With EventBus's default thread mode this runs on the posting thread. The change is sent to
     * the server first. Value "1" removes the matching row at once; any other value shows a wait
     * dialog, and Utility.dismissDialog is called in updateMessageSwitchesSuccess and
     * onApiFinished.
     */
    @Subscribe
    public void onEventPostThread(final MessageCenterSettingFragment.MessageSetting messageSetting) {
        mSocketMessageManage.updateMessageSwitches(mBaseSocketMessageManageCallback.getCallbackId(), messageSetting);
        if (messageSetting.getConfigValue().equals("1")) {
            deleteData(messageSetting);
        } else {
            Utility.showProgressDialog(getActivity(), "请稍后", "正在打开" + messageSetting.getConfigName());
        }
    }

    /**
     * Finds the row with a new entity that carries only the setting's type. A match is deleted
     * from the store and from the list, and an unsorted redraw is requested whether or not
     * anything matched.
     */
    private synchronized void deleteData(MessageCenterSettingFragment.MessageSetting messageSetting) {
        MessageEntity m = new MessageEntity();
        m.setType(messageSetting.getMcType());
        int positon = mDataList.indexOf(m);
        if(positon>=0){
            MessageEntity me = mDataList.get(positon);
            mMessageCenterDao.deleteMessageCenter(me);
            mDataList.remove(positon);
        }
        mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
    }

    /**
     * Drops rows whose type belongs to a setting with value "0". The filter runs on the io
     * scheduler and the dropped rows are removed from mDataList in onCompleted on the main thread. On
     * error the list is left as it was and only redrawn.
     */
    private void filterData() {
        ArrayList<MessageEntity> removed = new ArrayList<>();
        synchronized (mDataList){
            Observable.from(mDataList)
                    .filter(new Func1<MessageEntity, Boolean>() {
                        @Override
                        public Boolean call(MessageEntity messageEntity) {
                            // The disabled types are collected again for each row from the
                            // application's message settings. E.g. settings with value "0" for
                            // types 16 and 24 drop every row of those two types.
                            ArrayList<Integer> temp = new ArrayList<Integer>();
                            for (MessageCenterSettingFragment.MessageSetting m : ETeamsApplication.getInstance().getMessageSettings()) {
                                if (m.getConfigValue().equals("0")) {
                                    temp.add(m.getMcType());
                                }
                            }
                            if (temp.contains(messageEntity.getType())) {
                                removed.add(messageEntity);
                                return false;
                            }
                            return true;
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MessageEntity>() {
                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        public void onCompleted() {
                            synchronized (MessageCenterFragment.this) {
                                mDataList.removeAll(removed);
                            }
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                        }

                        @Override
                        public void onError(Throwable e) {
                            mHandler.sendEmptyMessage(MsgHandler.MSG_DATA_LIST_NOTIFYDATACHANGED_NO_SORT);
                        }

                        @Override
                        public void onNext(MessageEntity messageEntity) {
                        }
                    });
        }
    }


}
