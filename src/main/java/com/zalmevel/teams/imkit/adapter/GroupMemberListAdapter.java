/*
 * Renders a group's member list, one row per GroupMember, with name, avatar, a colored role label
 * and divider lines that depend on whether the row is last. Each bound row gets a context-menu
 * listener that compares the viewer's role order, set through setMyRoleType, with the member's
 * role order. When the viewer ranks lower in order, the menu offers a kick-out item. The row's
 * position is then saved for getContextMenuIndex, so the caller knows which member the chosen item
 * refers to.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

import java.util.List;

/**
 * Functional description: 群成员列表适配器
 */
public class GroupMemberListAdapter extends BaseQuickAdapter<GroupMember, BaseViewHolder> {

    /**
     * Viewer's own role type; it must be set before a long press, since each row's context menu
     * reads it when the menu is built.
     */
    private int myRoleType;
    /**
     * Adapter position of the last row whose menu offered kick-out; rows without that option leave
     * it unchanged.
     */
    private int contextMenuIndex;

    public GroupMemberListAdapter(List<GroupMember> dataList) {
        super(R.layout.et_list_item_group_member, dataList);
    }

    public void setMyRoleType(int myRoleType) {
        this.myRoleType = myRoleType;
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupMember user) {
        int position = helper.getAdapterPosition();
        String tag = mContext.getResources().getString(GroupMemberRoleHelper.getTagByRole(user.getRoleType()));
        // setGone shows the role label only when the role string is non-empty. With 3 rows,
        // positions 0 and 1 show the middle divider and position 2 shows the bottom one.
        FrescoView frescoView = helper
                .setText(R.id.et_tv_username, user.getName())
                .setGone(R.id.et_tv_role, !TextUtils.isEmpty(tag))
                .setText(R.id.et_tv_role, tag)
                .setBackgroundColor(R.id.et_tv_role, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(user.getRoleType())))
                .setVisible(R.id.et_v_middle, position < getItemCount() - 1)
                .setVisible(R.id.et_v_bottom, helper.getAdapterPosition() == getItemCount() - 1)
                .getView(R.id.et_avatar);
        AvatarDisplay.displayPersonalAvatar(frescoView, user);

        helper.itemView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                //判断当前选中Item 所对应的成员角色类型。
                int roleOrder = GroupMemberRoleHelper.getRoleTypeOrder(myRoleType);
                int kickedOutMemberRoleOrder = GroupMemberRoleHelper.getRoleTypeOrder(user.getRoleType());
                // Strictly lower order is required, so members with the same role order never get
                // a kick-out item (menu id 1).
                if (roleOrder < kickedOutMemberRoleOrder) {
                    // Position is read when the menu opens rather than at bind time, so it matches
                    // the row's current place in the list.
                    contextMenuIndex = helper.getAdapterPosition();
                    menu.add(0, 1, 1, R.string.et_kick_out);
                }
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // The context-menu listener is not cleared here; the next convert for this holder replaces
        // it.
        holder.itemView.setOnLongClickListener(null);
    }
}
