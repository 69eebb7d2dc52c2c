/*
 * Drives a swipeable list of contact reminders whose rows reveal finish and delete actions from
 * the right edge. BaseSwipeAdapter calls generateView to build a row and fillValues to bind it to
 * a position. The swipe listener is attached once, when the row is built. The click and check
 * listeners are replaced on each bind, so they capture the current item and position. Swipe events
 * and menu taps go to the optional callback, and the checkbox writes its state back into the
 * item's selected flag, which is how batch selection is kept.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.CustomCheckBox;
import com.zalmevel.teams.model.ContactRemind;

import java.util.ArrayList;

public class CustomerTotalContactReminderAdapter extends BaseSwipeAdapter {

    /**
     * May be null; every use checks it first.
     */
    private final CustomerContactReminderCallback mCustomerContactReminderCallback;
    /**
     * Held by reference, so changes the owner makes to the list appear once the adapter is
     * refreshed.
     */
    private final ArrayList<ContactRemind> mList;
    private final Context mContext;
    /**
     * Controls whether rows show their selection checkbox; a change takes effect on the next bind.
     */
    private boolean isBatchOperate;

    public interface CustomerContactReminderCallback {

        /**
         * Menu callbacks receive the reminder, the tapped menu view, the whole row and the bound
         * position.
         */
        void onMenuFlagFinish(ContactRemind contactRemind,View view,View swipeView,int position);

        void onMenuDelete(ContactRemind contactRemind,View view,View swipeView,int position);

        void onSwipeStartOpen();

        void onSwipeStartClose();

        void onSwipeUpdate();

        void onHandlerRelease();
    }

    public CustomerTotalContactReminderAdapter(Context context,
                                               CustomerContactReminderCallback callback, ArrayList<ContactRemind> list) {
        mContext = context;
        mList = list;
        mCustomerContactReminderCallback = callback;
    }

    public void setBatchOperate(boolean batchOperate) {
        isBatchOperate = batchOperate;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View convertView = View.inflate(mContext,R.layout.item_customer_contact_reminder_layout,null);
        SwipeLayout convertSwipe =  (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
        convertSwipe.setDragEdge(SwipeLayout.DragEdge.Right);

        // Start-open, start-close, update and hand-release events are forwarded; onOpen and
        // onClose do nothing.
        convertSwipe.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (mCustomerContactReminderCallback!=null) {
                    mCustomerContactReminderCallback.onSwipeStartOpen();
                }
            }
            @Override
            public void onOpen(SwipeLayout layout) {

            }
            @Override
            public void onStartClose(SwipeLayout layout) {
                if (mCustomerContactReminderCallback!=null) {
                    mCustomerContactReminderCallback.onSwipeStartClose();
                }
            }
            @Override
            public void onClose(SwipeLayout layout) {

            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (mCustomerContactReminderCallback!=null) {
                    mCustomerContactReminderCallback.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (mCustomerContactReminderCallback!=null) {
                    mCustomerContactReminderCallback.onHandlerRelease();
                }
            }
        });
        return convertView;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        SwipeLayout viewSwipe = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));
        TextView createFinishView = (TextView) convertView.findViewById(R.id.tv_menu_flag_finish);
        TextView createRemindView = (TextView) convertView.findViewById(R.id.tv_menu_delete);
        CustomCheckBox checkBox = (CustomCheckBox)convertView.findViewById(R.id.checkbox);
        TextView tvName = (TextView)convertView.findViewById(R.id.tv_reminder_name);
        TextView tvUserName = (TextView)convertView.findViewById(R.id.tv_user_name);
        TextView tvTime = (TextView)convertView.findViewById(R.id.tv_time);

        if (mList!=null && mList.get(position)!=null){


            final ContactRemind contactRemind =  mList.get(position);
            if (isBatchOperate) {
                checkBox.setVisibility(View.VISIBLE);
            }else {
                checkBox.setVisibility(View.GONE);
            }
            // The check state follows the item's own selected flag rather than the row, so a
            // recycled row shows the state of the item now bound to it.
            if (contactRemind.isSelected()) {
                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }

            tvName.setText(contactRemind.getRemindName());
            if (contactRemind.getManager()!=null){
                tvUserName.setText(contactRemind.getManager().getName());
            }else {
                tvUserName.setText("");
            }
            tvTime.setText(Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind.getContactTime()));

            // Status 0 labels the action "flag finish"; any other status offers "mark not
            // finished".
            createFinishView.setText(contactRemind.getStatus() == 0?R.string.flag_finish:R.string.contact_mark_not_finish);
            createFinishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCustomerContactReminderCallback!=null) {
                        mCustomerContactReminderCallback.onMenuFlagFinish(contactRemind,view,convertView,position);
                    }
                }
            });
            createRemindView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mCustomerContactReminderCallback!=null) {
                        mCustomerContactReminderCallback.onMenuDelete(contactRemind,view,convertView,position);
                    }
                }
            });
            checkBox.setOnCheckedChangeListener(new CustomCheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CustomCheckBox buttonView, boolean isChecked) {
                    // Writing the state back to the item keeps the choice when the row is scrolled
                    // away and recycled.
                    contactRemind.setSelected(isChecked);
                }
            });
        }

    }

    @Override
    public int getCount() {
        if (mList!=null){
            return mList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (mList!=null){
            return mList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe child id.
        return R.id.swipe;
    }
}
