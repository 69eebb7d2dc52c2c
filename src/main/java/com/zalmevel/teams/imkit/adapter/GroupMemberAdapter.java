/*
 * Fills a grid of group members plus optional "add" and "remove" cells, each described by an
 * AdapterItem whose type selects how it is drawn. Member cells show an avatar, a name and a
 * coloured role tag from GroupMemberRoleHelper. A long press on a member avatar offers a kick-out
 * menu entry only when the role set through setMyRoleType ranks before that member's role. The
 * position of the member whose menu was built is kept so the caller can read it with
 * getContextMenuIndex after an entry is chosen.
 */
package com.zalmevel.teams.imkit.adapter;

import android.support.annotation.NonNull;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalmevel.teams.domain.GroupMember;
import com.zalmevel.teams.imkit.R;
import com.zalmevel.teams.imkit.utils.AvatarDisplay;
import com.zalmevel.teams.imkit.widget.FrescoView;
import com.zalmevel.teams.utils.GroupMemberRoleHelper;

public class GroupMemberAdapter extends BaseQuickAdapter<GroupMemberAdapter.AdapterItem, BaseViewHolder> {

    /**
     * Holds the adapter position of the member whose kick-out menu was last built. It stays
     * unchanged when a menu opens without that entry.
     */
    private int contextMenuIndex;

    /**
     * Compared through GroupMemberRoleHelper.getRoleTypeOrder against each member's role when a
     * menu is built.
     */
    private int myRoleType;

    /**
     * member is set only for TYPE_MEMBER; for the add and remove cells it stays null.
     */
    public static class AdapterItem {
        public static final int TYPE_MEMBER = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_REMOVE = 2;

        public GroupMember member;     //TYPE_MEMBER
        public int type;

        public static AdapterItem getMemberItem(GroupMember groupMember) {
            AdapterItem memberItem = new AdapterItem();
            memberItem.member = groupMember;
            memberItem.type = TYPE_MEMBER;
            return memberItem;
        }

        public static AdapterItem getAddItem() {
            AdapterItem addItem = new AdapterItem();
            addItem.type = TYPE_ADD;
            return addItem;
        }

        public static AdapterItem getRemoveItem() {
            AdapterItem removeItem = new AdapterItem();
            removeItem.type = TYPE_REMOVE;
            return removeItem;
        }
    }

    public int getContextMenuIndex() {
        return contextMenuIndex;
    }

    public void setMyRoleType(int roleType) {
        this.myRoleType = roleType;
    }

    public GroupMemberAdapter() {
        super(R.layout.et_grid_item_group_member);
    }

    @Override
    protected void convert(final BaseViewHolder helper, AdapterItem item) {
        BaseViewHolder viewHolder = helper.addOnClickListener(R.id.et_avatar);
        final FrescoView avatarView = viewHolder.getView(R.id.et_avatar);
        // Holders are reused, so the listener is cleared first. Without this, an add or remove
        // cell could keep an earlier member's menu.
        avatarView.setOnCreateContextMenuListener(null);
        if (item.type == AdapterItem.TYPE_ADD) {
            //avatar
            avatarView.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.et_ic_add_group_member);
            // Action cells hide the name entirely, while the role tag stays invisible but keeps
            // its space.
            helper.setGone(R.id.et_tv_member_name, false).setVisible(R.id.et_tv_group_host, false);

        }else if(item.type == AdapterItem.TYPE_REMOVE) {
            avatarView.setImageURI("res://" + mContext.getPackageName() + "/" + R.drawable.et_ic_remove_group_member);
            helper.setGone(R.id.et_tv_member_name, false).setVisible(R.id.et_tv_group_host, false);
        }else {
            final GroupMember member = item.member;
            //avatar
            AvatarDisplay.displayPersonalAvatar(avatarView,member);
            //name
            helper.setGone(R.id.et_tv_member_name, true).setText(R.id.et_tv_member_name, member.getName()).
                    setBackgroundColor(R.id.et_tv_group_host, mContext.getResources().getColor(GroupMemberRoleHelper.getColorByRole(member.getRoleType()))).
                    setText(R.id.et_tv_group_host, GroupMemberRoleHelper.getTagByRole(member.getRoleType())).
                    setVisible(R.id.et_tv_group_host, member.getRoleType() != 1);

            avatarView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v,
                                                ContextMenu.ContextMenuInfo menuInfo) {
                    // The entry is added only when the viewer's role order is strictly lower than
                    // the member's. Equal roles get no entry, and the index is not updated.
                    if (GroupMemberRoleHelper.getRoleTypeOrder(myRoleType) < GroupMemberRoleHelper.getRoleTypeOrder(member.getRoleType())) {
                        contextMenuIndex = helper.getAdapterPosition();
                        menu.add(Menu.NONE, 1, 1, R.string.et_kick_out);
                    }
                }
            });
        }
    }

    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any long-click listener on the recycled row so a reused holder does not carry it
        // over.
        holder.itemView.setOnLongClickListener(null);
    }
}
