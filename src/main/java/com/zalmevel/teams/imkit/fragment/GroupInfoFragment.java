/*
 * Drives a group's detail screen: avatar, name, ID, announcement, a member grid, switches for
 * pinning, muting and member names, plus clear-history and exit actions. initFragment reads the
 * group type and ID from the Uri, builds the chat target and starts several asynchronous
 * WeaverIMClient requests; their callbacks fill the views and the shared fields mGroupInfo,
 * memberList, myRoleType and isGroupMember, and each request handle is added to
 * compositeCallbackWrapper. refreshMemberList rebuilds the grid from those fields whenever
 * membership changes. A message listener registered in onViewCreated and removed in onDestroyView
 * applies pushed pin, mute and membership events for this group only. Clicks go to the optional
 * behaviorListener first, and built-in dialogs or client calls plus broadcast intents handle the
 * rest.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zalmevel.teams.common.SystemUtils;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.adapter.GroupMemberAdapter;
import com.zalmevel.teams.imkit.listener.GroupInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.CommonFieldView;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.SharedPreferencesUtil;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.Callback;
import com.zalmevel.teams.imlib.callback.OnMessageReceivedListener;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.callback.result.GroupMemberOperationResult;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.Group;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupInfoFragment extends UriFragment implements View.OnClickListener,
        CommonFieldView.OnCheckedChangeListener,
        BaseQuickAdapter.OnItemChildClickListener,
        View.OnLongClickListener {
    private FrescoView avatar;
    private TextView tvGroupName;   // 群名称
    private TextView tvGroupId;   // 群ID
    private View copyGroupId;   // 复制群ID
    private CommonFieldView groupPlacard;   // 群公告
    private CommonFieldView groupName;
    private TextView groupMemberCount;  // 群成员数量
    private View groupMember;   // 群成员
    private CommonFieldView switchTop;  // 开关聊天置顶
    private CommonFieldView switchMemberName;  // 开关显示群成员名字
    private CommonFieldView switchDisturb;  // 消息免打扰
    private View chatHistory;   // 聊天记录
    private View clearChatHistory;  // 清空聊天记录
    private View btnExit;   // 退群
    private View btnDismiss;    // 解散群
    private View btnLayout; // 退群及解散群按钮
    /**
     * Set from the login user's entry in the member list and copied into mGroupInfo.roleType by
     * whichever of the info and member callbacks finishes last; it gates name and announcement
     * editing and is passed to the adapter.
     */
    private int myRoleType; // 我在群里的角色
    /**
     * Full member list, sorted by GroupMember's natural order; refreshMemberList shows only its
     * first six or seven entries, and it is handed out as is to getMemberList and the add-member
     * callback.
     */
    private List<GroupMember> memberList = new ArrayList<>();
    private GroupMemberAdapter groupMemberAdapter = new GroupMemberAdapter();
    private GroupInfoBehaviorListener behaviorListener;
    /**
     * Stays null until getGroupInfo succeeds, so every reader except the group-name dialog checks
     * it first.
     */
    private GroupInfo mGroupInfo;
    /**
     * Parsed from the "type" query parameter; if that is missing or not a number, parsing throws,
     * the exception is caught and the field keeps its default of 0.
     */
    private int groupType;
    private String groupId;
    /**
     * Drives the add cell, the exit/dismiss buttons and whether the mute and pin switches are
     * enabled; only switchAddButtonVisible changes it.
     */
    private boolean isGroupMember = false;
    private ChatTarget chatTarget;
    private OnMessageReceivedListener mOnMessageReceivedListener;

    /**
     * Optional; every handler that uses it checks for null, and without it avatar, member, history
     * and add-member taps do nothing.
     */
    public void registerBehaviorListener(GroupInfoBehaviorListener listener) {
        behaviorListener = listener;
    }



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_group_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Views are bound before super.onViewCreated is called, and initFragment changes the
        // visibility and state of these fields, so they must be assigned before it runs.
        avatar = (FrescoView) view.findViewById(R.id.et_avatar);
        tvGroupName = (TextView) view.findViewById(R.id.et_tv_group_name);
        tvGroupId = (TextView) view.findViewById(R.id.et_group_id);
        copyGroupId = view.findViewById(R.id.et_copy_group_id);
        groupPlacard = (CommonFieldView) view.findViewById(R.id.et_group_placard);
        groupName = (CommonFieldView) view.findViewById(R.id.et_group_name);
        groupMemberCount = (TextView) view.findViewById(R.id.et_group_member_count);
        chatHistory = view.findViewById(R.id.et_chat_history);
        groupMember = view.findViewById(R.id.et_group_member);
        RecyclerView memberListView = (RecyclerView) view.findViewById(R.id.et_member_list_view);
        // Nested scrolling is turned off so the grid scrolls with the rest of the page rather than
        // on its own.
        ViewCompat.setNestedScrollingEnabled(memberListView, false);
        switchTop = (CommonFieldView) view.findViewById(R.id.et_switch_top);
        switchMemberName = (CommonFieldView) view.findViewById(R.id.et_switch_show_name);
        switchDisturb = (CommonFieldView) view.findViewById(R.id.et_switch_disturb);
        clearChatHistory = view.findViewById(R.id.et_clear_chat_history);
        btnExit = view.findViewById(R.id.et_btn_exit);
        btnDismiss = view.findViewById(R.id.et_btn_dismiss);
        btnLayout = view.findViewById(R.id.et_btn_layout);

        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        groupName.setOnClickListener(this);
        groupPlacard.setOnClickListener(this);
        groupMember.setOnClickListener(this);
        copyGroupId.setOnClickListener(this);
        chatHistory.setOnClickListener(this);
        switchMemberName.setOnCheckedChangeListener(this);
        switchDisturb.setOnCheckedChangeListener(this);
        switchTop.setOnCheckedChangeListener(this);
        clearChatHistory.setOnClickListener(this);
        btnExit.setOnClickListener(this);
        btnDismiss.setOnClickListener(this);

        // Seven columns match refreshMemberList, which builds at most seven cells: six members
        // plus the add cell for a member, or seven members otherwise, so the grid stays one row.
        memberListView.setLayoutManager((new GridLayoutManager(mContext, 7)));
        groupMemberAdapter.setOnItemChildClickListener(this);
        memberListView.setAdapter(groupMemberAdapter);
        super.onViewCreated(view, savedInstanceState);
        // Reads chatTarget, which only initFragment assigns, to set the pin switch from the stored
        // session; a failed load leaves the switch as it was.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {
            @Override
            public void onSuccess(ConversationItem s) {
                switchTop.setChecked(s.top);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));

        // Each callback first compares the event's group ID with groupId, so events for other
        // groups are ignored.
        mOnMessageReceivedListener = new OnMessageReceivedListener() {
            @Override
            public void onDisturbConfigChanged(ChatTarget target, boolean preventDisturb) {
                if (TextUtils.equals(target.getGroupId(), groupId)) {
                    switchDisturb.setChecked(preventDisturb);
                }
            }

            @Override
            public void onSessionTopStatusChanged(ChatTarget target, boolean isTop) {
                if (TextUtils.equals(target.getGroupId(), groupId)) {
                    switchTop.setChecked(isTop);
                }
            }

            @Override
            public void onPeopleInvited(Group group, User operator, List<User> invitees) {
                // The invitee list is checked with contains, which relies on User equality, to
                // decide whether the current user has just become a member.
                User loginUser = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (TextUtils.equals(groupId, group.getGroup_id())
                        && invitees != null && !invitees.isEmpty()) {
                    onPeopleInOut(invitees, true);
                    if (invitees.contains(loginUser)) {
                        switchAddButtonVisible(true);
                    }
                }
            }

            @Override
            public void onPeopleBeKickGroup(Group group, User operator, List<User> beKicked) {
                User loginUser = WeaverIMClient.getInstance().getCurrentUserInfo();
                if (TextUtils.equals(groupId, group.getGroup_id())
                        && beKicked != null && !beKicked.isEmpty()) {
                    onPeopleInOut(beKicked, false);
                    if (beKicked.contains(loginUser)) {
                        switchAddButtonVisible(false);
                    }
                }
            }

            @Override
            public void onPeopleExitGroup(Group group, User exitPerson) {
                if (TextUtils.equals(groupId, group.getGroup_id())) {
                    onPeopleInOut(Collections.singletonList(exitPerson), false);
                    // Unlike the invite and kick cases, the exiting user is matched to the login
                    // user by UID from stored preferences.
                    if (TextUtils.equals(SharedPreferencesUtil.getLoginUid(), exitPerson.getUid())) {
                        switchAddButtonVisible(false);
                    }
                }
            }
        };
        // Registered here and removed in onDestroyView, so events only reach this view while it
        // exists.
        WeaverIMClient.registerOnReceiveMessageListener(mOnMessageReceivedListener);
    }

    @Override
    protected void initFragment(Uri uri) {
        if (uri != null) {
            // Integer.parseInt throws for a null or non-numeric value; the catch below keeps that
            // from stopping the rest of setup.
            String strGroupType = uri.getQueryParameter("type");
            try {
                groupType = Integer.parseInt(strGroupType);
            } catch (Exception e) {
                e.printStackTrace();
            }
            groupId = uri.getQueryParameter("group_id");
            // Built after groupType is parsed, so a failed parse yields a target with type 0.
            chatTarget = ChatTarget.getGroupMsgTarget(groupType, groupId);
            // For type 1 both the view-history and clear-history entries are hidden.
            if (groupType == 1) {
                clearChatHistory.setVisibility(View.GONE);
                chatHistory.setVisibility(View.GONE);
            }
            // The name switch is read from local preferences, with no network call, unlike the pin
            // and mute switches.
            switchMemberName.setChecked(SharedPreferencesUtil.isGroupMemberNameVisible(groupId));
            // These four requests run concurrently, so their callbacks may finish in any order;
            // the role value is synced both ways for that reason.
            isGroupMember();
            getGroupInfo();
            getGroupMemberList();
            getDisturbInfo();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 1: context menu entry for removing a group member
        if (item.getItemId() == 1) {
            // Captured as final before the asynchronous kick, so on success the adapter row at
            // this same index is removed even if the grid changed meanwhile.
            final int position = groupMemberAdapter.getContextMenuIndex();
            GroupMemberAdapter.AdapterItem item1 = groupMemberAdapter.getItem(position);
            if (item1 != null && item1.member != null) {
                GroupMember member = item1.member;
                // Kicks exactly one member: the one behind the long-pressed cell. Add-cell entries
                // have a null member and are skipped.
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().kickGroupMember(groupId,
                        Collections.singletonList(member),
                        new ResultCallback<GroupMemberOperationResult>() {
                            @Override
                            public void onSuccess(GroupMemberOperationResult groupMemberOperationResult) {
                                showMessage(R.string.et_operation_success);
                                groupMemberAdapter.remove(position);
                                WeaverIM.refreshGroupMark(groupId);
                            }

                            @Override
                            public void onError(ErrorMsg errorMsg) {
                                showMessage(errorMsg.getErrorMsg());
                            }
                        }));
            }
        }
        // Returns true for every menu item, including IDs other than 1, so none is passed on to
        // other handlers.
        return true;
    }

    private void isGroupMember() {
        // The server's answer decides whether the add cell and exit controls appear; an error only
        // shows its message and leaves the controls as they are.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().isGroupMember(groupId,
                groupType, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        switchAddButtonVisible(aBoolean);
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    /**
     * Shows or hides the exit/dismiss button row and records membership for refreshMemberList.
     */
    private void switchAddButtonVisible(boolean isGroupMember) {
        btnLayout.setVisibility(isGroupMember ? View.VISIBLE : View.GONE);
        this.isGroupMember = isGroupMember;
        // The add cell is recognised as a trailing item whose member is null. Becoming a member
        // appends one only if the grid is empty or its last item is a real member, so no second
        // add cell is added; leaving removes the trailing add cell only.
        int count = groupMemberAdapter.getItemCount();
        GroupMember groupMember = null;
        if (count > 0) {
            groupMember = groupMemberAdapter.getItem(count - 1).member;
        }
        if (isGroupMember) {
            if (count == 0 || groupMember != null) {
                groupMemberAdapter.addData(GroupMemberAdapter.AdapterItem.getAddItem());
            }
        } else {
            if (count > 0 && groupMember == null) {
                groupMemberAdapter.remove(count - 1);
            }
        }
        // Mute and pin can only be changed while the user is a member.
        switchDisturb.setEnabled(isGroupMember);
        switchTop.setEnabled(isGroupMember);
        // Rebuilds the whole grid from memberList and isGroupMember, replacing the adapter data
        // adjusted above.
        refreshMemberList();
    }

    /**
     * 有成员进出时调用
     * @param peopleList 进出的成员
     * @param isInto true：有成员加入，false：有成员退出
     */
    private void onPeopleInOut(@NonNull List<User> peopleList, boolean isInto) {
        // Joins are not merged locally: the full member list is fetched again, so the order and
        // role data come from the server.
        if (isInto) {
            getGroupMemberList();
            // The count is adjusted locally by the number of people, e.g. 12 members with 3
            // invitees shows 15. This reads mGroupInfo, so it is skipped until getGroupInfo has
            // succeeded.
            if (mGroupInfo != null) {
                mGroupInfo.memberCount += peopleList.size();
            }
        } else {
            // Departures are removed from the local list by element equality and shown at once,
            // without a new fetch.
            memberList.removeAll(peopleList);
            if (mGroupInfo != null) {
                mGroupInfo.memberCount -= peopleList.size();
            }
            refreshMemberList();
        }
        // With 5 members and 2 kicked, the label shows 3; setGroupMemberCount clamps any negative
        // result to 0.
        if (mGroupInfo != null) {
            setGroupMemberCount(mGroupInfo.memberCount);
        }
        // The group mark is refreshed once, only if at least one affected user has a client ID
        // different from the login user's.
        for (User user: peopleList) {
            if (!TextUtils.equals(user.getCid(), SharedPreferencesUtil.getLoginCid())) {
                WeaverIM.refreshGroupMark(groupId);
                break;
            }
        }
    }

    private void getGroupInfo() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupInfo(groupType,
                groupId, new ResultCallback<GroupInfo>() {
                    @Override
                    public void onSuccess(GroupInfo s) {
                        // Role data may already be known from the member list; writing myRoleType
                        // into the new object keeps the two in step when this callback finishes
                        // second.
                        mGroupInfo = s;
                        s.roleType = myRoleType;
                        setGroupMemberCount(s.memberCount);
                        tvGroupName.setText(s.groupName);
                        tvGroupId.setText(groupId);
                        groupName.setContent(s.groupName);
                        // A null avatar leaves the current image in place.
                        if (s.avatar != null) {
                            avatar.setImageURI(s.avatar);
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                        showMessage(errorMsg.getErrorMsg());
                    }
                }));
    }

    private void getGroupMemberList() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getGroupMemberList(groupId,
                groupType, new ResultCallback<List<GroupMember>>() {
                    @Override
                    public void onSuccess(List<GroupMember> groupMembers) {
                        // The list is cleared even when the response is empty, but the grid is
                        // only rebuilt when there is at least one member.
                        memberList.clear();
                        if (groupMembers != null && !groupMembers.isEmpty()) {
                            // Finds the login user's entry to learn this user's role and stops at
                            // the first match; if none matches, myRoleType keeps its old value.
                            for (GroupMember member : groupMembers) {
                                if (!member.isLoginUser()) {
                                    continue;
                                }
                                myRoleType = member.getRoleType();
                                if (mGroupInfo != null) {
                                    mGroupInfo.roleType = myRoleType;
                                }
                                break;
                            }
                            // Sorted before it is stored, so the grid's first six or seven cells
                            // follow GroupMember's natural order.
                            Collections.sort(groupMembers);
                            memberList.addAll(groupMembers);
                            refreshMemberList();
                        }
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {

                    }
                }));
    }

    /**
     * Builds the grid data from scratch and replaces the adapter contents in one step.
     */
    private void refreshMemberList() {
        List<GroupMemberAdapter.AdapterItem> adapterData = new ArrayList<>();

        // 是否显示加成员按钮
        final int maxMemberCount = isGroupMember ? 6 : 7;
        if (isGroupMember) {
            adapterData.add(GroupMemberAdapter.AdapterItem.getAddItem());
        }
        List<GroupMemberAdapter.AdapterItem> items = new ArrayList<>();
        // 群成员设置
        for (GroupMember groupMember : memberList.subList(0, Math.min(memberList.size(), maxMemberCount))) {
            items.add(GroupMemberAdapter.AdapterItem.getMemberItem(groupMember));
        }
        // Members are inserted at index 0, ahead of the add cell that was added first, so the add
        // cell always ends up last, which switchAddButtonVisible relies on.
        adapterData.addAll(0, items);

        // The adapter gets the current role before the new data is set, so cells are bound with
        // this role.
        groupMemberAdapter.setMyRoleType(myRoleType);

        groupMemberAdapter.setNewData(adapterData);
    }

    private void setGroupMemberCount(int count) {
        // Counts below zero, which local subtraction in onPeopleInOut can produce, are shown as 0.
        groupMemberCount.setText(mContext.getString(R.string.et_member_with_count, Math.max(0, count)));
    }

    /**
     * Returns the live list, not a copy, so a caller's changes show up here.
     */
    public List<GroupMember> getMemberList() {
        return memberList;
    }

    private void getDisturbInfo() {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {
            @Override
            public void onSuccess(ConversationItem o) {
                // The switch is set to the negation of the session's disturb flag, while the
                // pushed event at onDisturbConfigChanged sets it to the flag directly.
                switchDisturb.setChecked(!o.disturb);
            }

            @Override
            public void onError(ErrorMsg errorMsg) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        if (v == avatar) {
            if (behaviorListener != null) {
                behaviorListener.onGroupAvatarClick(avatar, AvatarDisplay.getGroupAvatar(mGroupInfo), mGroupInfo);
            }
        } else if (v == groupName) {
            // Users whose role does not allow renaming get no response to the tap.
            if (GroupMemberRoleHelper.canEditGroupName(myRoleType)) {
                // A listener that returns true takes over the tap and the built-in dialog is not
                // shown.
                if (behaviorListener != null && behaviorListener.onGroupNameClick(v, groupId)) {
                    // consume onClick
                } else {
                    // The input accepts 1 to 64 characters and starts with the name currently
                    // shown; the InputCallback is empty because the value is read when the
                    // positive button is pressed.
                    new MaterialDialog.Builder(mContext).inputRange(1, 64).inputType(InputType.TYPE_CLASS_TEXT)
                            .input(getContext().getString(R.string.et_input_group_name_here), tvGroupName.getText(),
                                    new MaterialDialog.InputCallback() {
                                        @Override
                                        public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                        }
                                    })
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    EditText editText = dialog.getInputEditText();
                                    if (editText != null) {
                                        Editable editable = editText.getText();
                                        if (editable != null) {
                                            String groupNameStr = editable.toString();
                                            // The screen is updated before the server call, and
                                            // modifyGroupName gets a null callback, so a failed
                                            // rename is not reported here.
                                            tvGroupName.setText(groupNameStr);
                                            groupName.setContent(groupNameStr);
                                            mGroupInfo.groupName = groupNameStr;
                                            WeaverIMClient.getInstance().modifyGroupName(groupId, groupType, groupNameStr, null);
                                            // Passes the new name on through the client's receive
                                            // listener so other listeners see the rename.
                                            WeaverIMClient.getInstance().getReceiveMessageListener().onGroupNameChanged(
                                                    groupId, groupType, mGroupInfo.groupName
                                            );
                                        }
                                    }
                                }
                            }).show();
                }
            }
        } else if (v == copyGroupId) {
            // An empty or null group ID makes the copy button do nothing.
            if (!TextUtils.isEmpty(groupId)) {
                if (SystemUtils.copyToClipboard(v.getContext(), groupId)) {
                    showMessage(R.string.et_copy_success);
                } else {
                    showMessage(R.string.et_copy_failed);
                }
            }
        } else if (v == groupPlacard) {
            boolean canEditAnnounce = GroupMemberRoleHelper.canEditGroupAnnounce(myRoleType);
            // Editors can always open the dialog, even with no announcement; others only see it
            // when there is text, otherwise a no-data message.
            if (canEditAnnounce || (mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.announce))) {
                // A missing group info becomes an empty string so the dialog never gets a null
                // announcement.
                showPlacard(mGroupInfo == null ? "" : mGroupInfo.announce, canEditAnnounce);
            } else {
                showMessage(R.string.et_no_data);
            }
        } else if (v == groupMember) {
            if (behaviorListener != null) {
                behaviorListener.onGroupMembersClick(groupMember, groupId);
            }
        } else if (v == chatHistory) {
            if (behaviorListener != null) {
                behaviorListener.onChatHistoryClick(chatHistory, groupId);
            }
        } else if (v == clearChatHistory) {
            new MaterialDialog.Builder(mContext)
                    .content(R.string.et_alert_clear_chat_history)
                    .positiveText(R.string.et_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Clears history through the client, then reports success and
                            // broadcasts the change without waiting for a result.
                            WeaverIMClient.getInstance().clearChatHistory(chatTarget);
                            showMessage(R.string.et_operation_success);
                            sendClearChatHistoryBroadcast();
                        }
                    })
                    .negativeText(R.string.et_cancel)
                    .show();
        } else if (v == btnExit) {
            new MaterialDialog.Builder(mContext)
                    .content(R.string.et_alert_delete_and_exit_group)
                    .positiveText(R.string.et_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Exit is requested with a null callback; the broadcast and local
                            // switch to non-member state follow at once, whatever the server
                            // answers.
                            WeaverIMClient.getInstance().exitGroup(groupId, null);
                            sendExitGroupBroadcast();
                            switchAddButtonVisible(false);
                        }
                    })
                    .negativeText(R.string.et_cancel)
                    .show();
        } else if (v == btnDismiss) {

        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns false unless a listener is registered and handles the long press, so the view's
        // default long-click handling can run.
        boolean processed = false;

        if (v == avatar) {
            if (behaviorListener != null) {
                processed = behaviorListener.onGroupAvatarLongClick(v, AvatarDisplay.getGroupAvatar(mGroupInfo), mGroupInfo);
            }
        }

        return processed;
    }

    /**
     * Public entry point for changing the avatar: uploads the file at filePath, and on success the
     * returned value both notifies the receive listener and is turned into a large image URL for
     * display; errors are ignored.
     */
    public void modifyGroupAvatar(String filePath) {
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().modifyGroupAvatar(groupId,
                groupType, filePath,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        WeaverIMClient.getInstance().getReceiveMessageListener().onGroupAvatarChanged(groupId, s);
                        avatar.setImageURI(Uri.parse(WeaverIMClient.getFileUrlGenerator().getImageLargeUrl(s)));
                    }

                    @Override
                    public void onError(ErrorMsg errorMsg) {
                    }
                }));
    }

    private void sendClearChatHistoryBroadcast() {
        // Sent as a global broadcast carrying the chat target, so any registered receiver can
        // react to the cleared history.
        Intent intent = new Intent("com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }

    private void sendExitGroupBroadcast() {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_EXIT_CHAT_GROUP");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }

    /**
     * Editors get an input dialog prefilled with the announcement; everyone else gets read-only
     * text.
     */
    private void showPlacard(String placard, boolean canEditAnnounce) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(mContext);
        if (canEditAnnounce) {
            // Announcements may be 0 to 200 characters, so an empty value is accepted when saving.
            builder.inputRange(0, 200).inputType(InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE)
                    .input(getContext().getString(R.string.et_input_group_announce_here), placard,
                            new MaterialDialog.InputCallback() {
                                @Override
                                public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                                }
                            })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            EditText editText = dialog.getInputEditText();
                            if (editText != null) {
                                Editable editable = editText.getText();
                                if (editable != null) {
                                    String announceStr = editable.toString();
                                    // The local copy is updated only when group info has loaded,
                                    // but the server request is sent either way, with a null
                                    // callback.
                                    if (mGroupInfo != null) {
                                        mGroupInfo.announce = announceStr;
                                    }
                                    WeaverIMClient.getInstance().modifyGroupAnnounce(groupId, groupType, announceStr, null);
                                }
                            }
                        }
                    }).show().getInputEditText().setSingleLine(false);
        } else {
            builder.content(placard).show();
        }
    }

    @Override
    public void onCheckedChanged(CommonFieldView compoundButton, boolean isChecked) {
        if (compoundButton == switchMemberName) {
            // Stores the name setting by reading the view's checked state rather than the
            // isChecked argument.
            WeaverIM.getInstance().setGroupMemberNameVisible(groupId, compoundButton.isChecked());
        } else if (compoundButton == switchDisturb) {
            // The mute change is sent with a null callback and broadcast immediately, without
            // waiting for the server.
            WeaverIMClient.getInstance().setConversationDisturbCfg(chatTarget, isChecked, null);
            sendDisturbChangedBroadcast(isChecked);
        } else if (compoundButton == switchTop) {
            // 置顶聊天
            compositeCallbackWrapper.add(WeaverIM.setConversationTopStatus(chatTarget, isChecked));
        }
    }

    /**
     * The extra carries the new mute value under a plain key next to the shared chat-target extra.
     */
    private void sendDisturbChangedBroadcast(boolean preventDisturb) {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_DISTURB_CHANGED");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_PREVENT_DISTURB", preventDisturb);
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Without a behaviorListener, taps on grid cells are ignored.
        if (behaviorListener != null) {
            GroupMemberAdapter.AdapterItem adapterItem = (GroupMemberAdapter.AdapterItem) adapter.getItem(position);
            if (adapterItem == null) {
                return;
            }
            // type 1: add button, type 0: member
            if (adapterItem.type == 1) {
                behaviorListener.onAddGroupMemberClick(view, mGroupInfo, memberList,
                        new Provider<List<User>>() {
                            @Override
                            public void onReturn(List<User> data) {
                                // A null or empty selection, like cancelling, sends no invite.
                                if (data != null && !data.isEmpty()) {
                                    compositeCallbackWrapper.add(WeaverIMClient.getInstance().inviteToGroup(groupId,
                                            groupType, data, new Callback() {
                                                @Override
                                                public void onSuccess() {
                                                    // Only the group mark is refreshed here; the member
                                                    // grid and count are left as they are.
                                                    WeaverIM.refreshGroupMark(groupId);
                                                }

                                                @Override
                                                public void onError(ErrorMsg error) {
                                                    showMessage(error.getErrorMsg());
                                                }
                                            }));
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else if (adapterItem.type == 0) {
                behaviorListener.onGroupMemberClick(view, adapterItem.member);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mOnMessageReceivedListener != null) {
            // Matches the registration in onViewCreated so the listener stops touching this
            // fragment's views once they are gone.
            WeaverIMClient.unregisterOnReceiveMessageListener(mOnMessageReceivedListener);
        }
    }
}
