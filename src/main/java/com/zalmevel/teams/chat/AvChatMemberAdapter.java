package com.zalmevel.teams.chat;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.SelectedUserListItem;

import java.util.List;

/**
 * 多人通话的成员表格：头像、名字，未接听的成员显示等待状态
 */
public class AvChatMemberAdapter extends BaseQuickAdapter<SelectedUserListItem, BaseViewHolder> {

    /**
     * 成员状态：1 已邀请等待接听，2 已加入，3 已离开
     */
    public interface MemberStatusProvider {
        int getMemberStatus(String cid, String uid);
    }

    private MemberStatusProvider statusProvider;

    public AvChatMemberAdapter(@LayoutRes int layoutResId, @Nullable List<SelectedUserListItem> data, MemberStatusProvider statusProvider) {
        super(layoutResId, data);
        this.statusProvider = statusProvider;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SelectedUserListItem item) {
        FrescoView avatar = viewHolder.getView(R.id.avatar);
        FrescoView.displayRoundImage(avatar, mContext, item.displayName, item.avatar);
        viewHolder.setText(R.id.tv_name, item.displayName);
        int status = statusProvider == null ? 2 : statusProvider.getMemberStatus(item.cid, item.id);
        viewHolder.setGone(R.id.tv_status, status == 1)
                .setText(R.id.tv_status, R.string.waiting_for_answer_simple);
        // 已离开的成员置灰
        avatar.setAlpha(status == 3 ? 0.4f : 1f);
    }
}
