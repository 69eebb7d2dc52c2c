/*
 * Shows a list of UIMessage records as rows grouped by day and by sender, comparing each item with
 * the items just before and after it in the adapter. Each row shows the sender name, date, time
 * and a summary from IMUtils, with click listeners on the content and avatar. The date header
 * appears only where the day changes, and the avatar only where the sender changes. A listener set
 * through setAdapterListener is called while rows near the end of the list are bound.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UIMessage;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.common.IMUtils;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

public class ChatRecordAdapter extends BaseQuickAdapter<UIMessage, BaseViewHolder> {

    public interface ChatRecordAdapterListener {
        void onUpFetch();
    }

    private ChatRecordAdapterListener mListener;


    public ChatRecordAdapter(@Nullable List<UIMessage> data) {
        super(R.layout.et_list_item_chat_record, data);
    }

    public void setAdapterListener(ChatRecordAdapterListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UIMessage item) {
        if (mListener != null) {
            // This is the distance from the end of the list, so only the last two rows trigger the
            // callback. With 20 items, position 18 gives 2 and calls it, while position 17 gives 3
            // and does not. It fires on every bind of those rows, so it can run more than once.
            int reverseIndex =getItemCount() - helper.getAdapterPosition();
            if(reverseIndex < 3){
                mListener.onUpFetch();
            }
        }
        int position = helper.getAdapterPosition();
        UIMessage lastItem = position == 0 ? null : getItem(position - 1);
        boolean isNewDate = lastItem == null || !DateTimeUtils.isSameDate(lastItem.time, item.time);
        // The first row always counts as a new date and a new sender. After that, the sender
        // comparison uses equals, so consecutive messages from the same sender share one avatar.
        boolean isNewSender = lastItem == null || !lastItem.sender.equals(item.sender);

        UIMessage nextItem = position == getItemCount() - 1 ? null : getItem(position + 1);
        // The divider is shown only when a next row exists and falls on a different day. It is
        // gone on the last row.
        boolean isBottomLineHidden = nextItem == null || DateTimeUtils.isSameDate(nextItem.time, item.time);
        FrescoView avatarView = helper.setGone(R.id.et_date_layout, isNewDate)
                .addOnClickListener(R.id.et_content_layout, R.id.et_avatar)
                .setText(R.id.et_tv_sender, item.sender.getName())
                .setText(R.id.et_tv_date, DateTimeUtils.getYearDateDisplay(item.time))
                .setText(R.id.et_tv_time, DateTimeUtils.getSimpleTimeDisplay(item.time))
                .setText(R.id.et_tv_content, IMUtils.getMessageSummary(item))
                .setVisible(R.id.et_avatar, isNewSender)
                .setGone(R.id.et_v_bottom_line, !isBottomLineHidden)
                .getView(R.id.et_avatar);
        // The image is loaded only when the avatar is visible. Rows that continue the same sender
        // keep the avatar's space but show nothing.
        if(isNewSender){
            if(item.anonymous){
                avatarView.setImageResource(R.drawable.et_anonymous_avatar);
            }else {
                AvatarDisplay.displayPersonalAvatar(avatarView,item.sender);
            }
        }
    }

}
