/*
 * Shows the details screen for a one-to-one chat: the other user's avatar and name, a
 * do-not-disturb switch, and actions to view or clear history or to start a group chat. The
 * conversation id and user id come from the Uri. The user info is taken from the client's cache or
 * fetched, and only then does initViews fill the views and load the conversation's disturb
 * setting. Most clicks and long clicks go to a registered SingleChatInfoBehaviorListener, while
 * history, clearing and disturb changes call the client directly and send broadcasts. Starting a
 * group chat first fetches the chosen users' names to build the group name.
 */
package com.zalmevel.teams.imkit.fragment;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zalmevel.teams.domain.ChatTarget;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.GroupInfo;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.listener.SingleChatInfoBehaviorListener;
import com.zalmevel.teams.imkit.provider.Provider;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.WeaverIMClient;
import com.zalmevel.teams.imlib.callback.ResultCallback;
import com.zalmevel.teams.imlib.module.ErrorMsg;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.imlib.module.UserDetail;

import java.util.List;

public class SingleChatInfoFragment extends UriFragment implements  CompoundButton.OnCheckedChangeListener, View.OnClickListener, View.OnLongClickListener {

    /**
     * Stays null until the cache or the fetch returns; onClick and onCheckedChanged do nothing
     * while it is null.
     */
    private UserInfo mUserInfo;

    private ChatTarget chatTarget;

    private FrescoView avatar;
    private TextView tvUsername;
    private LinearLayout startGroupChat;
    private View chatHistory;
    private View clearChatHistory;

    private Switch switchDisturb;

    private SingleChatInfoBehaviorListener behaviorListener;

    public void registerBehaviorListener(SingleChatInfoBehaviorListener listener) {
        this.behaviorListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.et_fragment_single_chat_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        avatar = (FrescoView) view.findViewById(R.id.et_avatar);
        avatar.setOnClickListener(this);
        avatar.setOnLongClickListener(this);
        tvUsername = (TextView) view.findViewById(R.id.et_tv_username);

        startGroupChat = (LinearLayout)  view.findViewById(R.id.et_start_group_chat);
        ImageView image = (ImageView) startGroupChat.getChildAt(0);
        // Tints the icon of the layout's first child with colorPrimary, so that first child must
        // be an ImageView.
        image.getDrawable().setColorFilter(colorPrimary, PorterDuff.Mode.SRC_IN);

        chatHistory =  view.findViewById(R.id.et_chat_history);
        clearChatHistory =  view.findViewById(R.id.et_clear_chat_history);
        switchDisturb = (Switch) view.findViewById(R.id.et_switch_disturb);

        view.findViewById(R.id.et_base_info_layout).setOnClickListener(this);
        startGroupChat.setOnClickListener(this);
        switchDisturb.setOnCheckedChangeListener(this);
        chatHistory.setOnClickListener(this);
        clearChatHistory.setOnClickListener(this);
        // All views are bound and listeners set before this call; initViews writes to avatar,
        // tvUsername and switchDisturb, so they must exist before it runs.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void initFragment(Uri uri) {

        if(uri != null) {

            final String cId = uri.getQueryParameter("cid");
            final String uid = uri.getQueryParameter("uid");
            // chatTarget is built from the same cid and uid used for the user lookup, so the
            // disturb setting, history and broadcasts all refer to this user's conversation.
            chatTarget = ChatTarget.getSingleMsgTarget(cId, uid);
            mUserInfo = WeaverIMClient.getInstance().getCachedUserInfo(cId, uid);
            if (mUserInfo == null) {
                // On a cache miss the details are fetched; if the fetch fails, mUserInfo stays
                // null and the views are never filled.
                compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(new User(cId,uid),
                        new ResultCallback<UserDetail>() {
                            @Override
                            public void onSuccess(UserDetail userDetail) {
                                mUserInfo = UserInfo.fromUserDetail(userDetail);
                                initViews();
                            }

                            @Override
                            public void onError(ErrorMsg msg) {

                            }
                        }));
            } else {
                initViews();
            }
        }
    }

    private void initViews() {


        AvatarDisplay.displayPersonalAvatar(avatar,mUserInfo);
        tvUsername.setText(mUserInfo.getName());


        compositeCallbackWrapper.add(WeaverIMClient.getInstance().loadSessionByChatTarget(chatTarget, new ResultCallback<ConversationItem>() {
            @Override
            public void onSuccess(ConversationItem conv) {
                // The switch is on when the conversation's disturb flag is false. Android fires
                // onCheckedChanged when setChecked changes the state, so this also runs that
                // method's write-back and broadcast.
                switchDisturb.setChecked(!conv.disturb);
            }

            @Override
            public void onError(ErrorMsg msg) {

            }
        }));


    }


    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    /**
     * Replaces the shown user; the views must already be bound, and the avatar is set straight
     * from the portrait Uri.
     */
    public void modifyUserInfo(UserInfo userInfo){
        this.mUserInfo = userInfo;

        avatar.setImageURI(mUserInfo.getPortraitUri());
        tvUsername.setText(mUserInfo.getName());
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mUserInfo == null) return;
        // Passes the switch state as the disturb setting with no callback, then informs other
        // screens through a broadcast.
        WeaverIMClient.getInstance().setConversationDisturbCfg(chatTarget, isChecked, null);
        sendDisturbChangedBroadcast(isChecked);
    }


    private void sendDisturbChangedBroadcast(boolean isChecked) {

        // Receivers get the chat target and the new state under these extra keys.
        Intent intent = new Intent("com.zalmevel.teams.ACTION_DISTURB_CHANGED");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        intent.putExtra("EXTRA_PREVENT_DISTURB", isChecked);

        mContext.sendBroadcast(intent);

    }

    @Override
    public void onClick(View v) {
        // Until the user info has loaded, every click handled here is ignored.
        if(mUserInfo == null) return;
        if(v.getId() == R.id.et_base_info_layout)  {
            if (behaviorListener != null) {
                behaviorListener.onBaseInfoClick(mUserInfo);
            }
        }else  if(v == chatHistory){
            WeaverIM.startChatHistory(mContext,chatTarget);
        }else if(v == clearChatHistory){
            // Clearing needs confirmation; only the positive button clears the history and sends
            // the broadcast so other screens can drop the messages.
            new MaterialDialog.Builder(mContext)
                    .content(R.string.et_alert_clear_chat_history)
                    .positiveText(R.string.et_ok)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            WeaverIMClient.getInstance().clearChatHistory(chatTarget);
                            sendClearChatHistoryBroadcast();
                        }
                    })
                    .negativeText(R.string.et_cancel)
                    .show();
        }else if(v == startGroupChat){
            if(behaviorListener != null){
                // The listener picks users and returns them through the Provider; a cancel does
                // nothing.
                behaviorListener.onAddChatTargetClick(v, new Provider<List<? extends User>>() {
                    @Override
                    public void onReturn(List<? extends User> users) {
                        createChatGroup(users);

                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
        else if(v == avatar){
            if(behaviorListener != null){
                behaviorListener.onAvatarClick(v);
            }
        }

    }

    private void sendClearChatHistoryBroadcast() {
        Intent intent = new Intent("com.zalmevel.teams.ACTION_CLEAR_CHAT_HISTORY");
        intent.putExtra("com.zalmevel.teams.EXTRA_CHAT_TARGET", chatTarget);
        mContext.sendBroadcast(intent);
    }



    private void createChatGroup(final List<? extends User> users) {

        // A null or empty selection creates nothing.
        if (users == null || users.isEmpty())
            return;
        // 新建群组
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().getUserInfo(users, new ResultCallback<List<UserDetail>>() {
            @Override
            public void onSuccess(List<UserDetail> result) {
                if (result == null || result.isEmpty())
                    return;

                StringBuilder sb = new StringBuilder();

                // Each name is followed by a separator, and the last separator is then cut off:
                // names Ann and Bo give Ann、Bo、 and then Ann、Bo. An empty result returns earlier,
                // so the substring end never goes negative.
                for (UserDetail info : result) {
                    sb.append(info.getName());
                    sb.append("、");
                }
                String groupName = sb.substring(0, sb.length() - 1);
                createChatGroupWithName(users, groupName);

            }

            @Override
            public void onError(ErrorMsg msg) {
                showMessage(msg.getErrorMsg());

            }
        }));
    }


    private void createChatGroupWithName(List<? extends User> users, String groupName) {
        // The group is created with the joined name, 0 and the selected users; on success the
        // listener receives the group, and a broadcast asks the conversation list to refresh.
        compositeCallbackWrapper.add(WeaverIMClient.getInstance().createGroup(groupName, 0, users, new ResultCallback<GroupInfo>() {
            @Override
            public void onSuccess(GroupInfo groupInfo) {
                if(behaviorListener != null) {
                    behaviorListener.onGroupCreateSuccess(groupInfo);
                }
                mContext.sendBroadcast(new Intent("com.zalmevel.teams.ACTION_REFRESH_CONVERSATION_LIST"));
            }

            @Override
            public void onError(ErrorMsg msg) {
                showMessage(msg.getErrorMsg());
            }
        }));
    }

    @Override
    public boolean onLongClick(View v) {
        if(behaviorListener != null){
            return behaviorListener.onAvatarLongClick(v);
        }
        return false;
    }

}
