/*
 * Lists contacts grouped by an index letter. It shows the letter on the first row of each group
 * and puts a header holding a "show resigned" checkbox on the very first row. arrangeIndexMap
 * records the first data position of each letter, and scrollToIndex uses that map, so
 * arrangeIndexMap has to be called again after the data changes. Each row swipes open to a call
 * button. notifySwipeViewClose keeps the last opened row in tempSwipeView so that only one row
 * stays open. Checkbox and row taps go to a ContactListListener.
 */
package com.zalmevel.teams.adapter;

import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.customswipe.SwipeItemLayout;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.OpenIntentUtilty;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.EmployeeInfo;
import com.zalmevel.teams.model.UserListItem;
import com.zalmevel.teams.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseQuickAdapter<UserListItem, BaseViewHolder> {
    /**
     * Maps each index letter to its first data position, not counting header views.
     */
    private ArrayMap<String, Integer> indexMap = new ArrayMap<>();
    /**
     * Kept here so the checkbox shows the right state when the first row is rebound.
     */
    private boolean showResignChecked = false;
    private ContactListListener mContactListListener;
    private SwipeItemLayout tempSwipeView;

    /**
     * The listener is called without a null check, so it must not be null.
     */
    public ContactListAdapter(ContactListListener listener) {
        super(R.layout.list_item_main_contact, null);
        this.mContactListListener = listener;
    }

    /**
     * 整理排序，获取并记录首字母 ：位置
     */
    public List<String> arrangeIndexMap() {
        indexMap.clear();
        List<String> headerList = new ArrayList<>();
        List<UserListItem> itemList = getData();
        for (int i = 0; i < itemList.size(); i++) {
            UserListItem member = itemList.get(i);
            if (i == 0 || !member.index.equals(itemList.get(i - 1).index)) {
                indexMap.put(member.index, i);
                headerList.add(member.index);
            }
        }
        return headerList;
    }

    public void scrollToIndex(String index) {
        if (indexMap.get(index) != null) {
            // Adds the header count because the map holds data positions. For example, B→2 with
            // one header scrolls to 3. Letters not in the map are ignored.
            getRecyclerView().scrollToPosition(indexMap.get(index) + getHeaderLayoutCount());
        }
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserListItem item) {
        // Converts the adapter position into an index into mData by removing the header views.
        int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        UserListItem previousItem = null;
        if (position == 0) {
            // setGone here takes a "visible" flag. The toggle is hidden only when the
            // KEY_DIMISSION_ADMIN preference is true and the user is not an admin.
            boolean isShow = !(SharedPreferencesUtil.getBoolean(mContext, "KEY_DIMISSION_ADMIN")
                    && !Utility.isAdmin(mContext));

            helper.setGone(R.id.tv_include_resign, isShow)
                    .setGone(R.id.cb_show_resign, isShow)
                    .setChecked(R.id.cb_show_resign, showResignChecked)
                    .setOnCheckedChangeListener(R.id.cb_show_resign, new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            showResignChecked = isChecked;
                            mContactListListener.onShowResignToggle(isChecked);
                        }
                    });
        }
        // A row starts a new group when there is no previous item or the previous item's index
        // differs.
        if (position > 0) {
            previousItem = mData.get(position - 1);
        }
        if (previousItem == null || !previousItem.index.equals(item.index)) {
            // The header block shows only on the first row. Every group start also shows its
            // letter, and other rows hide both, which resets recycled rows.
            helper.setGone(R.id.rl_header, position == 0)
                    .setGone(R.id.tv_index, true)
                    .setText(R.id.tv_index, item.index);
        } else {
            helper.setGone(R.id.rl_header, false).setGone(R.id.tv_index, false);
        }
        FrescoView frescoView = (FrescoView) helper.getView(R.id.avatar);
        frescoView.displayNetworkImage(mContext, item.userName, item.avatar);
        // Invited employees get the styled name from getNoActiveSpannable, and unavailable
        // employees show the resigned tag.
        helper.setText(R.id.tv_title, (item.employeeStatus) == EmployeeInfo.EmployeeStatus.invited
                ? Utility.getNoActiveSpannable(item.userName) : item.userName)
                .setText(R.id.tv_department, item.department + " " + item.position)
                .setGone(R.id.tv_resign, (item.employeeStatus) == EmployeeInfo.EmployeeStatus.unavailable);
        helper.getView(R.id.right_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu's button dials the item's phone number.
                OpenIntentUtilty.makePhoneCall(mContext, item.phone);
            }
        });
        ((SwipeItemLayout) helper.getView(R.id.swipe_layout)).setSwipeListener(new SwipeItemLayout.SwipeListener() {
            @Override
            public void onSwipeOpen(SwipeItemLayout swipeView, boolean isOpen) {
                /** 监听菜单状态，关闭其他已打开的菜单*/
                if (isOpen) {
                    notifySwipeViewClose(swipeView);
                }
            }
        });
        // Passes the user id and the avatar view to the listener.
        helper.getView(R.id.content_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContactListListener.onItemClick(item.id, helper.getView(R.id.avatar));
            }
        });
    }

    /**
     * Closes the previously opened row if it is still open and is a different row, then records
     * the new one as the open row.
     */
    private void notifySwipeViewClose(SwipeItemLayout swipeView) {
        /*** 当前有一个按钮打开，同时也要关掉这个*/
        if (tempSwipeView != null && tempSwipeView.isOpen()) {
            /*** 如果控件不一致，表示点击到别的控件了*/
            if (tempSwipeView != swipeView) {
                /*** 关闭之前打开的引用*/
                tempSwipeView.close();
            }
        }
        /**** 当前的view设置为打开的*/
        tempSwipeView = swipeView;
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class ContactListListener {

        public void onShowResignToggle(boolean isShow) {
        }

        public void onItemClick(String userId, View view) {
        }
    }

}
