/*
 * Runs one audio or video call screen whose call state lives in a bound AvCallService, reached
 * through the VideoChatHandler binder interface. onCreate reads the call type, member list and
 * starter from the intent, builds the views and then binds to the service. Once bound, the
 * activity registers a VideoChatListener, reads the call status and renders the button panel,
 * member details and permission request. Service callbacks move to the UI thread to update the
 * status, members, timer and video views, while button handlers forward mute, hands-free, camera,
 * accept, refuse and leave to the handler. A member's position in memberList plus one is its
 * RtcEngine uid, which links renderers to the tagged containers.
 */
package com.zalmevel.teams.chat;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.utils.PermissionUtils;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.CompositeCallbackWrapper;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.CorpInfo;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;
import com.zalmevel.teams.logic.EmployeeManage;
import com.zalmevel.teams.model.Department;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.util.SharedPreferencesUtil;
import com.zalmevel.teams.utils.DateTimeUtils;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Also serves as the member adapter's status source, so each grid cell can ask the service whether
 * its member is waiting, connected or disconnected.
 */
public class AvChatActivity extends AppCompatActivity implements AvChatMemberAdapter.MemberStatusProvider {
    /**
     * Request code for the group-member picker. onActivityResult matches on it before it reads the
     * chosen users.
     */
    private static final int REQUEST_CODE_AV_CALL_CHOOSE_MEMBER = 0x01;

    private View topBtnLayout;
    private ImageView ivCenterBtn;
    private TextView tvCenterBtn;
    private ImageView ivLeftBtn;
    private TextView tvLeftBtn;
    private ImageView ivRightBtn;
    private TextView tvRightBtn;
    private View vMinimize;
    private TextView tvTime;
    private View bgVideoMask;
    private TextView tvTip;
    private TextView tvWaitingForAnswer;
    private View chatTargetInfoView;
    private FrescoView chatTargetAvatar;
    private TextView tvChatTargetName;
    private TextView tvChatTargetCompany;
    private TextView tvChatTargetPosition;
    private View groupChatInfoViewConnected;
    private View groupChatInfoView;

    /**
     * Holds pending IM client callbacks so onDestroy can cancel them before they touch views that
     * are gone.
     */
    private CompositeCallbackWrapper compositeCallbackWrapper = new CompositeCallbackWrapper();
    /**
     * Holds the employee lookup subscriptions, which are unsubscribed in onDestroy.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    private boolean mMuted = false;
    /**
     * Local hands-free flag that only drives the right button icon. The service call handsfree()
     * takes no argument, so the service keeps its own state.
     */
    private boolean handsfree = true;
    private boolean cameraSwitched = false;
    /**
     * 1 means audio and 2 means video, as the member-count strings and the video container
     * visibility show. Switching to audio sets this to 1.
     */
    private int mCallType;
    /**
     * Call status copied from the service: 1 shows "waiting for answer" with a cancel button, 2
     * shows refuse and answer, and 3 is the connected panel with hang-up and a timer.
     */
    private int status;
    /**
     * Order matters: a member's index plus one is the uid passed to RtcEngine, and video
     * containers are tagged with that index. New members are only appended, so existing indexes
     * never shift.
     */
    private ArrayList<User> memberList;
    private ArrayList<User> memberListExcludeMe;
    private User starter;
    private boolean isStarter;
    private User me;
    /**
     * Index of the local user in memberList, so the local renderer uses uid meIndex + 1. For
     * example, with [A, me, B] it is 1 and the local uid is 2.
     */
    private int meIndex;
    private ChatTarget chatTarget;
    /**
     * The same list instance is handed to the member adapter, so it is cleared and refilled in
     * place and then notified, never replaced.
     */
    private List<SelectedUserListItem> adapterUserList;
    private AvChatMemberAdapter memberAdapter;
    /**
     * Cache of the last fetched user details. The connected panel re-renders from it without
     * another request.
     */
    private ArrayList<UserDetail> mDetailList;
    private GridLayoutManager gridLayoutManager;

    private VideoChatHandler mVideoChatHandler;

    /**
     * Connection to AvCallService. All handler calls elsewhere check for null because the binding
     * may not exist yet or may have dropped.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ChatLogger.log("onServiceConnected...");
                    // Wraps the binder in the generated interface. Every later call can throw
                    // RemoteException and is caught where it is made.
                    mVideoChatHandler = VideoChatHandler.Stub.asInterface(service);
            // The listener is registered before the status is read, so a change that comes after
            // this read still reaches refreshStatusUI.
            onVideoChatServiceConnected();
            try {
                status = mVideoChatHandler.getStatus();
                ChatLogger.log("onServiceConnected -> status: " + status);
                // Group chats inflate their member grid before the panel refresh. Passing false
                // picks the waiting layout unless this user started the call.
                if (isGroupChat()) {
                    showGroupMemberList(false);
                }
                refreshOperatePanel();
                // Fetches names and avatars asynchronously. The target header and grid fill in
                // when the result arrives.
                renderMemberInfo();
                ensurePermission();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only drops the reference; listener callbacks that are already queued on the UI
            // thread still run.
            mVideoChatHandler = null;
        }
    };

    /**
     * Inflates one of two ViewStubs into the member grid: the connected layout when userJoined is
     * true or this user started the call, otherwise the waiting layout. Each stub is inflated at
     * most once, because a second call finds the field already set and leaves targetView null, so
     * the adapter is not rebuilt.
     */
    private void showGroupMemberList(boolean userJoined) {
        ChatLogger.log("show group member list...");
        if (!isGroupChat()) {
            return;
        }
        // Because && binds tighter than ||, this applies to every group audio call, and to group
        // video calls only while status is 2.
        if (mCallType == 1 || mCallType == 2 && status == 2) {
            boolean connected = userJoined || isStarter;
            View targetView = null;
            if (connected) {
                // Switching to the connected layout hides the waiting grid, if one was inflated,
                // instead of removing it.
                if (groupChatInfoView != null) {
                    groupChatInfoView.setVisibility(View.GONE);
                }
                if (groupChatInfoViewConnected == null) {
                    targetView = ((ViewStub) findViewById(R.id.view_group_audio_chat_info_connected)).inflate();
                    groupChatInfoViewConnected = targetView;
                }
            } else {
                if (groupChatInfoView == null) {
                    targetView = ((ViewStub) findViewById(R.id.view_group_audio_chat_info)).inflate();
                    groupChatInfoView = targetView;
                }
            }
            if (targetView != null) {
                TextView chatName = targetView.findViewById(R.id.tv_av_call_member_with_count);
                if (chatName != null) {
                    chatName.setText(getString(mCallType == 1 ? R.string.audio_chat_member : R.string.video_chat_member, memberList.size()));
                }
                RecyclerView recyclerView = targetView.findViewById(R.id.rv_member_list);
                // The connected grid always uses 4 columns. The waiting grid uses at most 4 and at
                // least the member count minus one, so 3 members give 2 columns and 6 members give
                // 4.
                gridLayoutManager = new GridLayoutManager(this, connected ? 4 : Math.min(4, memberList.size() - 1));
                recyclerView.setLayoutManager(gridLayoutManager);
                // The two item layouts differ by size. The adapter shares adapterUserList and asks
                // this activity for each member's status.
                memberAdapter = new AvChatMemberAdapter(connected ? R.layout.list_item_av_call_member_62 : R.layout.list_item_av_call_member_42, adapterUserList, AvChatActivity.this);
                recyclerView.setAdapter(memberAdapter);
            }
        }
    }

    @Override
    public int getMemberStatus(String cid, String uid) {
        try {
            return mVideoChatHandler == null ? 1 : mVideoChatHandler.getMemberStatus(cid, uid);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * More than two members counts as a group. Exactly two is a one-to-one call, even after
     * members have been added.
     */
    private boolean isGroupChat() {
        return memberList.size() > 2;
    }

    private void renderMemberInfo() {
        // The request is registered with compositeCallbackWrapper so onDestroy can cancel it.
        // Errors are ignored and leave the last shown details in place.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(memberList, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> result) {
                ChatLogger.log("member list: " + result);
                StringBuilder str = new StringBuilder("member list: [\n");
                for (UserDetail detail : result) {
                    User user = detail.getUser();
                    str.append("{cid|uid: ")
                    .append(user.getCid())
                    .append("|")
                    .append(user.getUid())
                    .append(", name: ")
                    .append(detail.getName())
                    .append("}\n");
                }
                ChatLogger.log(str.append("]").toString());
                // Refreshes the cached details in place so later refreshOperatePanel calls at
                // status 3 can re-render without fetching again.
                mDetailList.clear();
                mDetailList.addAll(result);
                renderMemberDetail(result);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));
    }

    /**
     * Rebuilds the adapter items from fresh details, fills the single-target header for one-to-one
     * calls and for group invitees, then updates the group views. It runs again on every member
     * fetch and when a group audio invitee connects.
     */
    private void renderMemberDetail(List<UserDetail> result) {
        adapterUserList.clear();
        for (UserDetail detail : result) {
            User user = detail.getUser();
            // Skips details without a user. In a group call at status 2 the starter is also left
            // out of the grid list, since the header shows the starter to an invitee.
            if (user == null || isGroupChat() && status == 2 && user.equals(starter)) {
                continue;
            }
            SelectedUserListItem item = new SelectedUserListItem();
            item.id = user.getUid();
            item.cid = user.getCid();
            item.displayName = detail.getName();
            // Avatars with no head picture get a null URL so the adapter can fall back to its
            // default image.
            item.avatar = TextUtils.isEmpty(detail.getHead_pic()) ? null : WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(detail.getHead_pic());
            adapterUserList.add(item);
        }
        // Header target: the starter of a one-to-one call sees the first other member, and any
        // invitee sees the starter. The group starter shows no single target.
        if (!isGroupChat() || !isStarter) {
            User target = null;
            if (isStarter) {
                // choose first member excludeMe
                if (!memberListExcludeMe.isEmpty()) {
                    target = memberListExcludeMe.get(0);
                    renderTargetInfo(result, target);
                }
            } else {
                target = starter;
            }
            if (target != null) {
                renderTargetInfo(result, target);
            }
        }
        if (isGroupChat()) {
            // Group audio always refreshes the grid. Group video refreshes it only at status 2,
            // then updates the top-row video tiles.
            if (mCallType == 1) {
                refreshMemberList();
            } else if (mCallType == 2) {
                if (status == 2) {
                    refreshMemberList();
                }
                int childCount = topRowVideoContainer.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    FrameLayout container = (FrameLayout) topRowVideoContainer.getChildAt(i);
                    FrescoView avatarView = container.findViewById(R.id.avatar);
                    ImageView avatarMask = container.findViewById(R.id.avatar_mask);
                    TextView tvName = container.findViewById(R.id.tv_name);

                    // Each tile's tag is that member's index in memberList, set when the tile was
                    // inflated.
                    int index = (Integer) container.getTag();
                    User user = memberList.get(index);
                    // 2: connected, 3: disconnected, 1: waiting
                    int memberStatus = 3;
                    try {
                        memberStatus = mVideoChatHandler == null ? 3 : mVideoChatHandler.getMemberStatus(user.getCid(), user.getUid());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    // Connected members hide avatar and mask because their video renderer fills
                    // the tile. continue skips the name lookup for them.
                    if (memberStatus == 2) {
                        avatarMask.setVisibility(View.INVISIBLE);
                        avatarView.setVisibility(View.INVISIBLE);
                        continue;
                    } else if (memberStatus == 3) {
                        avatarMask.setVisibility(View.VISIBLE);
                        avatarMask.setImageResource(R.drawable.ic_av_chat_avatar_mask_disconnect);
                        avatarView.setVisibility(View.VISIBLE);
                    } else if (memberStatus == 1) {
                        avatarMask.setVisibility(View.VISIBLE);
                        avatarMask.setImageResource(R.drawable.ic_av_chat_avatar_mask);
                        avatarView.setVisibility(View.VISIBLE);
                    }
                    // Finds the detail for this tile's user by User equality and shows its avatar,
                    // or a default image, together with the name.
                    for (int j = 0; j < result.size(); j++) {
                        UserDetail detail = result.get(j);
                        if (user.equals(detail.getUser())) {
                            if (TextUtils.isEmpty(detail.getHead_pic())) {
                                avatarView.setImageResource(R.drawable.et_ic_default_avatar);
                            } else {
                                avatarView.setImageURI(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(detail.getHead_pic()));
                            }
                            tvName.setText(detail.getName());
                            break;
                        }
                    }
                }
            }
        }
    }

    private void refreshMemberList() {
        if (memberAdapter != null) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies the matching detail to the header: name, avatar, then company and position. Details
     * for other users are skipped.
     */
    private void renderTargetInfo(List<UserDetail> result, User user) {
        for (int i = 0; i < result.size(); i++) {
            UserDetail detail = result.get(i);
            if (detail.getUser() == null || !detail.getUser().equals(user)) {
                continue;
            }
            tvChatTargetName.setText(detail.getName());
            AvatarDisplay.displayPersonalAvatar(chatTargetAvatar, UserInfo.fromUserDetail(detail));
            getTargetCompanyPosition(user);
        }
    }

    private void getTargetCompanyPosition(User user) {
        // A member of the user's own company gets the stored tenant name and a position lookup
        // through EmployeeManage. Anyone else gets the company name from the IM server.
        if (TextUtils.equals(SharedPreferencesUtil.getImCid(), user.getCid())) {
            tvChatTargetCompany.setText(SharedPreferencesUtil.getTenantName(this));
            subscriptions.add(EmployeeManage.getInstance(this)
                    .rxLoadUserByIds(Collections.singleton(user.getUid())).subscribe(new Subscriber<ArrayList<EmployeeInfo>>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(ArrayList<EmployeeInfo> employeeInfos) {
                            // An empty result leaves the position view as it was. A found employee
                            // without a position hides the view but keeps its space.
                            if (!employeeInfos.isEmpty()) {
                                Department position = employeeInfos.get(0).getPosition();
                                if (position != null) {
                                    tvChatTargetPosition.setText(position.getName());
                                    tvChatTargetPosition.setVisibility(View.VISIBLE);
                                } else {
                                    tvChatTargetPosition.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    }));
        } else {
            compositeCallbackWrapper.add(WeaverIMClient.getInstance().getCorpInfo(user.getCid(), new ResultCallback<CorpInfo>() {
                @Override
                public void onSuccess(CorpInfo result) {
                    tvChatTargetCompany.setText(result.getName());
                }

                @Override
                public void onError(ErrorMsg errorMsg) {

                }
            }));
        }
    }

    /**
     * Binder callbacks from the service may arrive off the main thread, so each posts its work to
     * the UI thread before it touches views or fields.
     */
    private VideoChatListener mVideoChatListener = new VideoChatListener.Stub() {
        @Override
        public void onUserRemoteVideoDecoded(final int uid, int width, final int height, int elapsed) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onUserJoined(final User user) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AvChatActivity.this.onUserJoined(user);
                }
            });
        }

        @Override
        public void onUserLeft(final User user) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AvChatActivity.this.onUserLeft(user);
                }
            });
        }

        @Override
        public void refreshStatusUI(final int status) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatLogger.log("status changed -> refreshStatusUI, status: " + ChatLogger.getAvStatusDisplay(status));
                    // The new status is stored before the panel refresh, which branches on it.
                    // ensurePermission then leads to initVideoDisplay, which builds the renderers
                    // for this status.
                    AvChatActivity.this.status = status;
                    refreshOperatePanel();
                    ensurePermission();
                }
            });
        }

        @Override
        public void onTimeFly(final long duration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AvChatActivity.this.onTimeFly(duration);
                }
            });
        }

        @Override
        public void onChatFinished() {
            ChatLogger.log("activity on chat finished...");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The tip is set just before finish, so the text is only briefly visible, if
                    // at all.
                    tvTip.setText(R.string.chat_over);
                    AvChatActivity.this.finish();
                }
            });
        }

        @Override
        public void onSwitchAudioCall() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The call type is set first so that onSwitchAudioCall and the panel refresh
                    // it triggers render audio controls.
                    mCallType = 1;
                    AvChatActivity.this.onSwitchAudioCall();
                }
            });
        }
    };

    /**
     * Registers the activity's listener with the service. RemoteException is logged and the screen
     * stays without callbacks.
     */
    private void onVideoChatServiceConnected() {
        try {
            if (mVideoChatHandler != null) {
                mVideoChatHandler.setVideoChatListener(mVideoChatListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void onVideoChatServiceDisconnected() {
        try {
            if (mVideoChatHandler != null) {
                mVideoChatHandler.setVideoChatListener(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the member list and the starter. The call type defaults to 1,
        // audio, when it is missing.
        setContentView(R.layout.activity_av_call);
        Intent intent = getIntent();
        mCallType = intent.getIntExtra("EXTRA_CALL_TYPE", 1);
        chatTarget = intent.getParcelableExtra("EXTRA_CHAT_TARGET");
        memberList = intent.getParcelableArrayListExtra("EXTRA_MEMBER_LIST");
        starter = intent.getParcelableExtra("EXTRA_STARTER");
        // The local user is built from the stored IM cid and login id, and User equality on these
        // is how "me" and the starter are found in the list.
        me = new User(SharedPreferencesUtil.getImCid(), SharedPreferencesUtil.getLoginUserId(this));
        isStarter = me.equals(starter);
        memberListExcludeMe = new ArrayList<>();
        // Splits the members into the local user's index and everyone else, keeping memberList
        // order in memberListExcludeMe.
        for (int i = 0; i < memberList.size(); i++) {
            User user = memberList.get(i);
            if (user.equals(me)) {
                meIndex = i;
            } else {
                memberListExcludeMe.add(user);
            }
        }
        adapterUserList = new ArrayList<>();
        mDetailList = new ArrayList<>();
        initUI();
    }

    private FrameLayout topRightVideoContainer;
    private RelativeLayout bgVideoContainer;
    private LinearLayout topRowVideoContainer;
    // local camera preview
    private SurfaceView mLocalView;

    /**
     * Binds views, inflates the single-target header, and for group video calls creates one tile
     * for each remote member in memberList order. Binding to the service comes last so the
     * listener callbacks find every view in place.
     */
    private void initUI() {
        topRightVideoContainer = findViewById(R.id.top_right_video_container);
        bgVideoContainer = findViewById(R.id.bg_video_container);
        bgVideoMask = findViewById(R.id.bg_video_mask);
        topRowVideoContainer = findViewById(R.id.multi_remote_video_view_container);
        findViewById(R.id.iv_add_member);
        topBtnLayout = findViewById(R.id.top_btn_layout);
        ivCenterBtn = findViewById(R.id.center_btn_image);
        tvCenterBtn = findViewById(R.id.center_btn_text);
        ivLeftBtn = findViewById(R.id.left_btn_image);
        tvLeftBtn = findViewById(R.id.left_btn_text);
        ivRightBtn = findViewById(R.id.right_btn_image);
        tvRightBtn = findViewById(R.id.right_btn_text);
        vMinimize = findViewById(R.id.iv_minimize);
        tvTime = findViewById(R.id.tv_time);
        tvTip = findViewById(R.id.tv_tip);
        // The header stub is inflated on every start, so the name, avatar, company and waiting
        // fields are never null later.
        chatTargetInfoView = ((ViewStub) findViewById(R.id.view_chat_target_vertical)).inflate();
        chatTargetAvatar = chatTargetInfoView.findViewById(R.id.chat_target_avatar);
        tvChatTargetName = chatTargetInfoView.findViewById(R.id.tv_chat_target_name);
        tvWaitingForAnswer = chatTargetInfoView.findViewById(R.id.tv_waiting_for_answer);
        tvChatTargetCompany = chatTargetInfoView.findViewById(R.id.tv_chat_target_company);
        tvChatTargetPosition = chatTargetInfoView.findViewById(R.id.tv_chat_target_position);
        if (mCallType == 2) {
            tvWaitingForAnswer.setVisibility(View.INVISIBLE);
            tvTip.setVisibility(View.INVISIBLE);
            bgVideoContainer.setVisibility(View.VISIBLE);
            if (isGroupChat()) {
                // group video chat
                for (int i = 0; i < memberList.size() ; i++) {
                    if (!me.equals(memberList.get(i))) {
                        FrameLayout container = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_remote_container, topRowVideoContainer, false);
                        container.setTag(i);
                        topRowVideoContainer.addView(container);
                    }
                }
                // An invitee's top row stays hidden until the connected panel shows it.
                if (!isStarter) {
                    topRowVideoContainer.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            if (isGroupChat()) {
                tvTip.setVisibility(View.INVISIBLE);
            }
            // Audio calls hide the video background. Group audio also hides the tip because the
            // member grid takes its place.
            bgVideoContainer.setVisibility(View.INVISIBLE);
        }
        bindService(new Intent(this, AvCallService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Takes a View so it fits a click-handler signature. onStop calls it with null. The service is
     * told to minimize before the activity finishes.
     */
    public void minimize(View view) {
        try {
            if (mVideoChatHandler != null) {
                mVideoChatHandler.minimize();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        finish();
    }

    public void addAvChatMember(View view) {
        // Opens the member picker for the current chat target's group. Chosen users come back
        // through onActivityResult.
        startActivityForResult(OpenIntentUtilty.getSelectGroupMemberrIntent(
                this,
                getString(R.string.title_activity_select_user),
                chatTarget.getGroupId(),
                chatTarget.getGroupType()
        ), REQUEST_CODE_AV_CALL_CHOOSE_MEMBER);
    }

    /**
     * Sets the header text, the three bottom buttons, the top switch button and the video areas
     * for the current status and call type. Each status branch sets only the views it needs, so
     * the rest keep their previous state.
     */
    private void refreshOperatePanel() {
        ChatLogger.log("refresh operate panel...");
        if (status == 1) {
            tvWaitingForAnswer.setVisibility(View.VISIBLE);
            tvWaitingForAnswer.setText(R.string.waiting_for_answer);
            ivLeftBtn.setVisibility(View.INVISIBLE);
            tvLeftBtn.setVisibility(View.INVISIBLE);
            ivRightBtn.setVisibility(View.INVISIBLE);
            tvRightBtn.setVisibility(View.INVISIBLE);
            ivCenterBtn.setImageResource(R.drawable.ic_audio_chat_hang_out);
            tvCenterBtn.setText(R.string.cancel);
            // Only one-to-one video shows the top switch-to-audio button and the video mask while
            // waiting.
            if (mCallType == 2 && !isGroupChat()) {
                topBtnLayout.setVisibility(View.VISIBLE);
                bgVideoMask.setVisibility(View.VISIBLE);
            } else {
                topBtnLayout.setVisibility(View.INVISIBLE);
                bgVideoMask.setVisibility(View.INVISIBLE);
            }
            // A caller in a group call who is waiting sees the connected grid at once.
            showGroupMemberList(true);
        } else if (status == 2) {
            if (isGroupChat()) {
                tvWaitingForAnswer.setVisibility(View.INVISIBLE);
                tvTip.setVisibility(View.INVISIBLE);
            } else {
                tvWaitingForAnswer.setText(mCallType == 1 ? R.string.inviting_audio_chat : R.string.inviting_video_chat);
            }
            ivLeftBtn.setImageResource(R.drawable.ic_audio_chat_hang_out);
            tvLeftBtn.setText(R.string.et_refuse);
            ivRightBtn.setImageResource(mCallType == 2 ? R.drawable.ic_video_chat_answer : R.drawable.ic_audio_chat_answer);
            tvRightBtn.setText(R.string.audio_chat_answer);
            ivCenterBtn.setVisibility(View.INVISIBLE);
            tvCenterBtn.setVisibility(View.INVISIBLE);
            if (mCallType == 2 && !isGroupChat()) {
                topBtnLayout.setVisibility(View.VISIBLE);
                // In a one-to-one video invitation the top button is moved right of the center
                // layout: addRule with 0 removes CENTER_HORIZONTAL, and the margin comes from a
                // dimension resource.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topBtnLayout.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
                lp.addRule(RelativeLayout.RIGHT_OF, R.id.center_btn_layout);
                lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.control_bottom_horizontal_margin);
                topBtnLayout.setLayoutParams(lp);
            } else {
                topBtnLayout.setVisibility(View.INVISIBLE);
            }
            // Group invitees see the waiting grid while deciding whether to answer.
            showGroupMemberList(false);
        } else if (status == 3) {
            tvWaitingForAnswer.setText("");
            tvWaitingForAnswer.setVisibility(View.INVISIBLE);
            tvTip.setText(R.string.chat_connected);
            if (mCallType == 2) {
                topBtnLayout.setVisibility(View.INVISIBLE);
            } else if (isGroupChat() && !isStarter) {
                showGroupMemberList(true);
                renderMemberDetail(mDetailList);
                chatTargetInfoView.setVisibility(View.INVISIBLE);
            }
            ivLeftBtn.setVisibility(View.VISIBLE);
            tvLeftBtn.setVisibility(View.VISIBLE);
            ivLeftBtn.setEnabled(true);
            ivLeftBtn.setImageResource(mCallType == 2 ?
                    R.drawable.ic_video_chat_to_audio : R.drawable.ic_audio_chat_mute_unchecked);
            tvLeftBtn.setText(mCallType == 2 ? R.string.switch_to_audio_chat : R.string.mute);
            ivCenterBtn.setVisibility(View.VISIBLE);
            tvCenterBtn.setVisibility(View.VISIBLE);
            ivCenterBtn.setImageResource(R.drawable.ic_audio_chat_hang_out);
            tvCenterBtn.setText(R.string.hang_up);
            ivRightBtn.setVisibility(View.VISIBLE);
            tvRightBtn.setVisibility(View.VISIBLE);
            ivRightBtn.setImageResource(mCallType == 2 ?
                    R.drawable.ic_audio_chat_camera_switch : R.drawable.ic_audio_chat_handsfree_unchecked);
            tvRightBtn.setText(mCallType == 2 ? R.string.switch_camera : R.string.hand_free);

            // Reset until the first onTimeFly callback reports the running duration.
            tvTime.setText("00:00");

            if (mCallType == 2) {
                chatTargetInfoView.setVisibility(View.INVISIBLE);
                // Group video shows the top row of tiles, and an invitee also hides the waiting
                // grid. One-to-one video drops the mask and shows the small remote view.
                if (isGroupChat()) {
                    if (!isStarter) {
                        if (groupChatInfoView != null) {
                            groupChatInfoView.setVisibility(View.INVISIBLE);
                        }
                    }
                    topRowVideoContainer.setVisibility(View.VISIBLE);
                } else {
                    bgVideoMask.setVisibility(View.INVISIBLE);
                    topRightVideoContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void onTopBtnClick(View view) {
        switchAudioChat();
    }

    /**
     * Updates the local UI before telling the service, so the screen switches to audio even when
     * the service is not bound.
     */
    private void switchAudioChat() {
        mCallType = 1;
        onSwitchAudioCall();
        try {
            if (mVideoChatHandler != null) {
                mVideoChatHandler.switchAudioCall();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void onLeftBtnClicked(View view) {
        // The left button means refuse while an invitation is pending. Once connected it means
        // mute in audio calls and switch to audio in video calls.
        if (status == 2) {
            // 拒绝
            hangOut();
        } else if (status == 3) {
            if (mCallType == 1) {
                // The mute flag flips locally, and the new value goes to the service along with
                // the matching icon.
                mMuted = !mMuted;
                try {
                    if (mVideoChatHandler != null) {
                        mVideoChatHandler.mute(mMuted);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int res = mMuted ? R.drawable.ic_audio_chat_mute : R.drawable.ic_audio_chat_mute_unchecked;
                ivLeftBtn.setImageResource(res);
            } else {
                switchAudioChat();
            }
        }
    }

    public void onCenterBtnClicked(View view) {
        // 取消或挂断
        hangOut();
    }

    public void onRightBtnClicked(View view) {
        try {
            // The right button accepts a pending invitation. Once connected it toggles hands-free
            // in audio calls or switches the camera in video calls. Any exception is logged.
            if (status == 2) {
                // 接受
                if (mVideoChatHandler != null) {
                    mVideoChatHandler.acceptInvitation();
                }
            } else if (status == 3) {
                if (mCallType == 1) {
                    handsfree = !handsfree;
                    ivRightBtn.setImageResource(handsfree ? R.drawable.ic_audio_chat_handsfree : R.drawable.ic_audio_chat_handsfree_unchecked);
                    if (mVideoChatHandler != null) {
                        mVideoChatHandler.handsfree();
                    }
                } else if (mCallType == 2) {
                    // The icon follows a local flag. switchCamera() itself takes no argument.
                    cameraSwitched = !cameraSwitched;
                    ivRightBtn.setImageResource(cameraSwitched ? R.drawable.ic_audio_chat_camera_switched : R.drawable.ic_audio_chat_camera_switch);
                    if (mVideoChatHandler != null) {
                        mVideoChatHandler.switchCamera();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renderers are removed before the service is told to end the call. A pending invitation is
     * refused, and any other status, including a caller cancelling, leaves the channel.
     */
    private void hangOut() {
        removeLocalVideo();
        removeAllRemoteVideo();
        try {
            if (mVideoChatHandler != null) {
                if (status == 2) {
                    mVideoChatHandler.refuse();
                } else {
                    mVideoChatHandler.leaveChannel();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video calls need camera and microphone, audio only the microphone. Granting builds the video
     * views, and denial closes the screen and stops the call service.
     */
    private void ensurePermission() {
        (mCallType == 2 ?
                PermissionUtils.permission("android.permission-group.CAMERA", "android.permission-group.MICROPHONE") :
                PermissionUtils.permission("android.permission-group.MICROPHONE"))
                .callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                initVideoDisplay();
            }

            @Override
            public void onDenied() {
                finish();
                AvCallService.stopService(AvChatActivity.this);
            }
        }).request();
    }

    /**
     * Builds renderers for the current status: nothing for audio or an incoming invitation, only
     * the local preview while calling out, and local plus each connected remote member once
     * connected.
     */
    private void initVideoDisplay() {
        ChatLogger.log("init video...");
        if (mCallType == 1) return;
        if (status == 1) {
            setupLocalVideo();
        } else if (status == 3) {
            setupLocalVideo();
            for (int i = 0; i < memberList.size() ; i++) {
                // The local user is skipped. Each remote member's uid is its index plus one, so
                // index 2 is set up as uid 3.
                if (i != meIndex) {
                    User user = memberList.get(i);
                    int memberStatus = 1;
                    try {
                        memberStatus = mVideoChatHandler == null ? 1 : mVideoChatHandler.getMemberStatus(user.getCid(), user.getUid());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    ChatLogger.log("index: " + i + ", status: " + ChatLogger.getMemberStatusDisplay(memberStatus));
                    if (memberStatus == 2) {
                        setupRemoteVideo(i + 1);
                    }
                }
            }
        }
    }

    /**
     * Video joins are only rendered once connected. Group audio just refreshes the grid statuses.
     */
    private void onUserJoined(User user) {
        if (mCallType == 2) {
            if (status == 3) {
                // A user not found in memberList gives uid 0, which no group tile matches, so
                // setupRemoteVideo logs and returns in that case.
                setupRemoteVideo(memberList.indexOf(user) + 1);
            }
        } else if (mCallType == 1 && isGroupChat()) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    private void onUserLeft(User user) {
        if (mCallType == 2) {
            // The leaving user's uid is found the same way as on join, index plus one.
            removeRemoteVideo(memberList.indexOf(user) + 1);
        } else if (mCallType == 1 && isGroupChat()) {
            memberAdapter.notifyDataSetChanged();
            int position = -1;
            // The loop does not break, so the last item matching both cid and uid is the one
            // removed.
            for (int i = 0; i < adapterUserList.size(); i++) {
                SelectedUserListItem item = adapterUserList.get(i);
                if (TextUtils.equals(user.getCid(), item.cid) && TextUtils.equals(user.getUid(), item.id)) {
                    position = i;
                }
            }
            if (position != -1) {
                adapterUserList.remove(position);
                refreshMemberList();
            }
        }
    }

    private void onTimeFly(long duration) {
        tvTime.setText(DateTimeUtils.getDurationDisplay(duration));
    }

    /**
     * Clearing the field lets setupLocalVideo create a new preview later.
     */
    private void removeLocalVideo() {
        if (mLocalView != null) {
            bgVideoContainer.removeView(mLocalView);
        }
        mLocalView = null;
    }

    /**
     * Tears down all video views and restores the audio header and tip. Callers set mCallType to 1
     * first so the panel refresh shows audio buttons.
     */
    private void onSwitchAudioCall() {
        removeLocalVideo();
        removeAllRemoteVideo();
        refreshOperatePanel();
        chatTargetInfoView.setVisibility(View.VISIBLE);
        tvWaitingForAnswer.setVisibility(View.VISIBLE);
        tvTip.setVisibility(View.VISIBLE);
        bgVideoContainer.setVisibility(View.INVISIBLE);
        topRightVideoContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the foreground hands the call to the service's minimize and closes this screen.
        minimize(null);
    }

    /**
     * Creates the local preview at most once and places it in the full-screen background
     * container. A second call while a preview exists only logs.
     */
    private void setupLocalVideo() {
        ChatLogger.log("setup local video, my uid: " + (meIndex + 1));
        if (mLocalView == null) {
            // Create a SurfaceView object and add it as a child to the background container.
            mLocalView = RtcEngine.CreateRendererView(getBaseContext());
            mLocalView.setZOrderMediaOverlay(true);
            bgVideoContainer.addView(mLocalView);
            // The local canvas uses uid meIndex + 1, the same scheme the remote canvases use.
            AvCallService.mRtcEngine.setupLocalVideo(new VideoCanvas(mLocalView, 1 , meIndex + 1));
        } else {
            ChatLogger.log("setup local video, but mLocalView is not null.");
        }
    }

    /**
     * Finds where to draw a remote member: the tile whose tag plus one equals uid in group calls,
     * or the small top-right container in one-to-one calls.
     */
    private void setupRemoteVideo(int uid) {
        ChatLogger.log("setup remote video, uid: " + uid);
        // Create a SurfaceView object and add it as a child to the FrameLayout.
        FrameLayout container = null;
        if (isGroupChat()) {
            int childCount = topRowVideoContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                FrameLayout tmp = (FrameLayout) topRowVideoContainer.getChildAt(i);
                if (tmp.getTag() instanceof Integer) {
                    if (((Integer) tmp.getTag() + 1) == uid) {
                        container = tmp;
                        break;
                    }
                }
            }
            // A tile with more than three children is treated as already holding a renderer, which
            // makes repeated joins harmless.
            if (container == null || container.getChildCount() > 3) {
                ChatLogger.log(container == null ? "view is null, remote view setup failed..." : "remote view already added...");
                return;
            }
            container.findViewById(R.id.avatar).setVisibility(View.INVISIBLE);
            container.findViewById(R.id.avatar_mask).setVisibility(View.INVISIBLE);
        } else {
            // The one-to-one container accepts a renderer only while it has at most one child.
            if (topRightVideoContainer.getChildCount() > 1) return;
            container = topRightVideoContainer;
        }
        SurfaceView view = RtcEngine.CreateRendererView(getBaseContext());
        // Placed on top so the small remote surface draws above the full-screen local preview
        // surface.
        view.setZOrderOnTop(true);
        view.setZOrderMediaOverlay(true);
        container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        AvCallService.mRtcEngine.setupRemoteVideo(new VideoCanvas(view, 1 , uid));
        ChatLogger.log("setup remote video...");
    }



    /**
     * In a group call the tile keeps its place and shows the avatar with a disconnect mask, and
     * only its first SurfaceView is removed. One-to-one calls clear every SurfaceView from the
     * top-right container.
     */
    private void removeRemoteVideo(int uid) {
        if (isGroupChat()) {
            int childCount = topRowVideoContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                FrameLayout container = (FrameLayout) topRowVideoContainer.getChildAt(i);
                if (container.getTag() instanceof Integer) {
                    if (((Integer) container.getTag() + 1) == uid) {
                        ImageView ivAvatarMask = container.findViewById(R.id.avatar_mask);
                        ivAvatarMask.setImageResource(R.drawable.ic_av_chat_avatar_mask_disconnect);
                        ivAvatarMask.setVisibility(View.VISIBLE);
                        container.findViewById(R.id.avatar).setVisibility(View.VISIBLE);
                        for (int j = 0; j < container.getChildCount() ; j++) {
                            View view = container.getChildAt(j);
                            if (view instanceof SurfaceView) {
                                container.removeViewAt(j);
                                break;
                            }
                        }
                        return;
                    }
                }
            }
        } else {
            // Walks backwards so removing a child does not shift the indexes still to be checked.
            for (int j = topRightVideoContainer.getChildCount() - 1; j >= 0; j--) {
                if (topRightVideoContainer.getChildAt(j) instanceof SurfaceView) {
                    topRightVideoContainer.removeViewAt(j);
                }
            }
        }
    }

    /**
     * In group calls this removes the tiles themselves, not just their renderers, so later tile
     * loops find no children.
     */
    private void removeAllRemoteVideo() {
        if (isGroupChat()) {
            topRowVideoContainer.removeAllViews();
        } else {
            topRightVideoContainer.removeAllViews();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null result are checked. The picked items come back as
        // SelectedUserListItem, each turned into a User from its cid and id.
        if (requestCode == REQUEST_CODE_AV_CALL_CHOOSE_MEMBER && data != null) {
            ArrayList<SelectedUserListItem> selectedItems = data.getParcelableArrayListExtra("EXTRA_ITEMS");
            if (selectedItems != null && !selectedItems.isEmpty()) {
                List<User> selectedUsers = new ArrayList<>();
                for (SelectedUserListItem item : selectedItems) {
                    selectedUsers.add(new User(item.cid, item.id));
                }
                addChatMembers(selectedUsers);
            }
        }
    }

    private void addChatMembers(List<User> users) {
        // Members already in the call are skipped here and for the service, so both lists keep
        // the same order and every index maps to the same rtc uid.
        List<User> added = new ArrayList<>();
        for (User user : users) {
            if (!memberList.contains(user)) {
                added.add(user);
                memberList.add(user);
                memberListExcludeMe.add(user);
                if (mCallType == 2 && isGroupChat()) {
                    FrameLayout container = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.view_remote_container, topRowVideoContainer, false);
                    container.setTag(memberList.size() - 1);
                    topRowVideoContainer.addView(container);
                }
            }
        }
        // Details are fetched again for the whole list so the grid, header and new tiles get names
        // and avatars.
        renderMemberInfo();
        try {
            if (mVideoChatHandler != null) {
                // The service receives only the newly added users, in the same order they were
                // appended here.
                mVideoChatHandler.addChatMembers(added);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the listener so no callback reaches this instance, cancels pending IM callbacks
        // and employee lookups, then unbinds from the service.
        super.onDestroy();
        try {
            if (mVideoChatHandler != null) {
                mVideoChatHandler.setVideoChatListener(null);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        compositeCallbackWrapper.cancelAll();
        subscriptions.unsubscribe();
        onVideoChatServiceDisconnected();
        unbindService(mServiceConnection);
    }
}
