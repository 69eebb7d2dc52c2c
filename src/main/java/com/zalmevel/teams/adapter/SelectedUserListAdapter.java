/*
 * Renders selected-user rows with BaseQuickAdapter and picks the visible fields by item type. A
 * divider is shown only when the next row has the same type and userIndex. Taps on content_layout
 * and tv_delete are registered as child clicks, so they go to whatever child-click listener is set
 * on the base adapter. Swiping is enabled on a row if it belongs to the logged-in user, whose id
 * is read from SharedPreferencesUtil on each bind, or if deletion has been turned on with
 * enableDelete.
 */
package com.zalmevel.teams.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.customswipe.SwipeItemLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.SelectedUserListItem;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.List;

public class SelectedUserListAdapter extends BaseQuickAdapter<SelectedUserListItem, BaseViewHolder> {

    /**
     * False until enableDelete is called; it is read on every bind to decide whether rows can be
     * swiped.
     */
    private boolean canDelete;

    public SelectedUserListAdapter(@Nullable List<SelectedUserListItem> data) {
        super(R.layout.list_item_selected_people, data);
    }

    public void enableDelete(boolean canDelete) {
        this.canDelete = canDelete;
        // Rebinds every row so the swipe state follows the new flag at once.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, SelectedUserListItem model) {
        // The adapter position is used to look ahead in mData. The last row has no next item, so
        // its divider is always hidden.
        int position = viewHolder.getAdapterPosition();

        SelectedUserListItem nextItem;
        if (position == mData.size() - 1) {
            nextItem = null;
        } else {
            nextItem = mData.get(position + 1);
        }
        // setGone's second argument here means "visible", as with the avatar below. For example,
        // two adjacent type 4 rows with userIndex "A" show a divider on the first row; a type 3
        // row followed by a type 4 row hides it.
        boolean isLastTypeItem = null != nextItem && model.type == nextItem.type &&
                TextUtils.equals(model.userIndex, nextItem.userIndex);
        FrescoView iconView = viewHolder
                .addOnClickListener(R.id.content_layout)
                .addOnClickListener(R.id.tv_delete)
                .setGone(R.id.divider, isLastTypeItem)
                .getView(R.id.avatar);

        // Types 1 and 2 show only a title and no avatar; type 1 uses the fixed all_person label.
        // Type 3 adds the avatar, and type 4 also shows the department line. Any other type leaves
        // these views as a previous bind set them.
        if (1 == model.type) {
            viewHolder.setGone(R.id.avatar, false)
                    .setGone(R.id.tv_content, false)
                    .setText(R.id.tv_title, R.string.all_person);
        } else if (2 == model.type) {
            viewHolder.setGone(R.id.avatar, false)
                    .setGone(R.id.tv_content, false)
                    .setText(R.id.tv_title, model.displayName);
        } else if (3 == model.type) {
            viewHolder.setGone(R.id.avatar, true)
                    .setGone(R.id.tv_content, false)
                    .setText(R.id.tv_title, model.displayName);
            FrescoView.displayRoundImage(iconView, mContext, model.displayName, model.avatar);
        } else if (4 == model.type) {
            viewHolder.setGone(R.id.avatar, true)
                    .setGone(R.id.tv_content, true)
                    .setText(R.id.tv_title, model.displayName)
                    .setText(R.id.tv_content, model.userDepartment);
            FrescoView.displayRoundImage(iconView, mContext, model.displayName, model.avatar);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.getView(R.id.tv_title)
                .getLayoutParams();
        // The title is centred vertically unless a department line sits under it. Passing 0
        // removes the rule, which matters because recycled rows keep the layout params set by an
        // earlier bind.
        if (4 != model.type) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }

        ((SwipeItemLayout) viewHolder.getView(R.id.swipe_layout))
                .setSwipeEnable(TextUtils.equals(model.id, SharedPreferencesUtil.getLoginUserId(mContext))
                        || canDelete);
    }
}
