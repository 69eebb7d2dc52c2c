/*
 * Lists, for one message, each recipient's read state with name, avatar, read/unread label and
 * read time. Unread rows use the alert text color; read rows use the subtitle color.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.UserInfo;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.ReadStatus;
import com.zalmevel.teams.imlib.module.User;
import com.zalmevel.teams.utils.DateTimeUtils;

import java.util.List;

/**
 * Functional description: 消息阅读状态
 */
public class MsgReadStatusAdapter extends BaseQuickAdapter<ReadStatus, BaseViewHolder> {

    public MsgReadStatusAdapter(@Nullable List<ReadStatus> data) {
        super(R.layout.et_list_item_msg_read_status, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ReadStatus item) {
        User user = item.getUser();
        // Name and avatar come only from UserInfo users; for other User types the name is empty
        // and the avatar is left as is.
        UserInfo userInfo = user instanceof UserInfo ? (UserInfo) user : null;
        FrescoView frescoView = helper
                .setText(R.id.et_tv_name, userInfo == null ? "" : userInfo.getName())
                .setText(R.id.et_tv_read_status, item.getStatus() == 0 ? R.string.et_unread : R.string.et_read)
                .setText(R.id.et_tv_time, item.getTime() == 0L ? "" : DateTimeUtils.getDateTimeDisplay(item.getTime() * 1000L))
                .setTextColor(R.id.et_tv_read_status, ContextCompat.getColor(mContext, item.getStatus() == 0 ? R.color.et_alert_text_color : R.color.et_list_item_sub_title))
                .getView(R.id.et_avatar);
        if (userInfo != null) {
            AvatarDisplay.displayPersonalAvatar(frescoView, userInfo);
        }
    }
}
