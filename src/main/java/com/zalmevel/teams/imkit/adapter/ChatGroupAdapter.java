/*
 * Binds each Group to one list row showing its member count in brackets, its name, and an avatar
 * that AvatarDisplay picks from the group id and type.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.imlib.module.Group;

import java.util.List;

public class ChatGroupAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {
    public ChatGroupAdapter(@Nullable List<Group> data) {
        super(R.layout.et_list_item_im_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Group item) {
        // setText returns the holder, so one chain fills both texts and then fetches the avatar
        // view; a count of 12 shows as "[12]".
        FrescoView coverView = helper.setText(R.id.et_tv_user_num, "[" + item.getUser_num() + "]")
                .setText(R.id.et_tv_title, item.getName())
                .getView(R.id.et_avatar);
        AvatarDisplay.displayGroupAvatar(coverView,item.getGroup_id(),item.getType());
    }
}
