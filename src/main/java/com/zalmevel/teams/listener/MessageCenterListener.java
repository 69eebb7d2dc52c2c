/*
 * Handles conversation-list events with the activity, list fragment and subscription given at
 * construction. A tap opens a screen chosen by the item's kind, and a top change is stored through
 * SocketMessageManage. An unread change rewrites the item's subtitle and sort group and then asks
 * the fragment to re-sort. Customized items are looked up in HomeMessageModule by parsing their id
 * as an int. Other items are routed by conversation type, then session type, then system group id.
 */
package com.zalmevel.teams.listener;

import android.app.Activity;
import android.view.View;

import com.zalmevel.teams.R;
import com.zalmevel.teams.activity.AppContainerActivity;
import com.zalmevel.teams.activity.MainActivity;
import com.zalmevel.teams.constant.ConversationType;
import com.zalmevel.teams.domain.ConversationItem;
import com.zalmevel.teams.domain.ConversationItemSortType;
import com.zalmevel.teams.imkit.WeaverIM;
import com.zalmevel.teams.imkit.fragment.ConversationListFragment;
import com.zalmevel.teams.imkit.listener.ConversationListBehaviorListener;
import com.zalmevel.teams.logic.SocketMessageManage;
import com.zalmevel.teams.model.HomeMessageModule;

import rx.subscriptions.CompositeSubscription;

public abstract class MessageCenterListener implements ConversationListBehaviorListener {

    private Activity                    mActivity;
    private ConversationListFragment    messageCenterFragment;
    private CompositeSubscription       compositeSubscription;

    public MessageCenterListener(Activity activity, ConversationListFragment messageCenterFragment, CompositeSubscription compositeSubscription) {
        this.mActivity = activity;
        this.messageCenterFragment = messageCenterFragment;
        this.compositeSubscription = compositeSubscription;
    }

    @Override
    public void onRefresh() {
        // SocketMessageManage refreshes the unread counts and receives the same fragment and
        // subscription that were given to the constructor.
        SocketMessageManage.getInstance(mActivity).refreshHomeMessageUnreadCount(messageCenterFragment, compositeSubscription);
    }

    @Override
    public boolean onConversationItemClick(View v, ConversationItem localConversation) {
        // A null item reports false; every other item reports true, even when no module is found
        // and nothing opens.
        if (localConversation == null)
            return false;

        if (localConversation.isCustomizedItem()) {
            // The id must parse as an int, or Integer.valueOf throws NumberFormatException.
            HomeMessageModule hmm = HomeMessageModule.fromMcType(Integer.valueOf(localConversation.id));
            if (hmm != null)
                hmm.listener.onClick(v);
        } else {
            // This is checked before session type and group id, so a folder item goes to
            // startOtherTeamMsgFragment whatever its other fields hold.
            if (localConversation.chatTarget.getConversationType() == ConversationType.OTHER_TEAM_FOLDER) {
                WeaverIM.startOtherTeamMsgFragment(mActivity);
                mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            } else if (localConversation.sessionType == 3) {  // 咨询
                WeaverIM.startCustomConsultCollection(mActivity);
                mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
            } else {
                long groupId = localConversation.chatTarget.getSysGroupId();
                // system groups shown as blog pages
                if (groupId == 112L || groupId == 113L || groupId == 114L) {
                    // Unlike the other branches, no transition animation is applied here.
                    AppContainerActivity.launch(mActivity,
                            new MainActivity.BlogFragmentProvider(groupId));
                } else {
                    WeaverIM.startConversation(mActivity, localConversation.chatTarget);
                    mActivity.overridePendingTransition(R.anim.animation_right_in, R.anim.animation_left_out);
                }
            }
        }
        return true;
    }

    @Override
    public void onTopChanged(ConversationItem item) {
        // Only customized items with a known module persist their top flag, keyed by the module's
        // mcType; other items are ignored.
        if (item.isCustomizedItem()) {
            HomeMessageModule hmm = HomeMessageModule.fromMcType(Integer.valueOf(item.id));
            if (hmm != null) {
                SocketMessageManage.getInstance(mActivity).updateHomeMessageTop(hmm.mcType, item.top);
            }
        }
    }

    @Override
    public void onUnreadCountChanged(ConversationItem item, int unreadCount) {
        if (item.isCustomizedItem()) {
            HomeMessageModule module= HomeMessageModule.fromMcType(Integer.valueOf(item.id));
            if (HomeMessageModule.needCount(module)){
                item.subTitle = mActivity.getString(module.subTitle,unreadCount);
                // For example, unreadCount 0 moves the item to fixedInBottom and 3 moves it to
                // fixedInTop. The subTitle format resource above is filled with the count before
                // sortList re-sorts.
                item.sortType = (unreadCount == 0) ? ConversationItemSortType.fixedInBottom:ConversationItemSortType.fixedInTop;
                messageCenterFragment.sortList();
            }
        }
    }
}
