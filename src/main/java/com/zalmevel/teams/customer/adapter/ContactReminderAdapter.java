/*
 * Drives a swipeable list of contact reminders, and `getCount` shows at most six rows while
 * `needSix` is true. `generateView` inflates a row once and forwards its swipe gestures to the
 * optional callback. `fillValues` then fills that row for a position from `mlist` and sends taps
 * on its finish and delete buttons, with the reminder and the row view, to the same callback.
 * Every forward checks the callback for null first, so events are dropped until
 * `setContactRemindAdapterCallback` is called.
 */
package com.zalmevel.teams.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.ContactRemind;

import java.util.ArrayList;
import java.util.List;

public class ContactReminderAdapter extends BaseSwipeAdapter {
    /**
     * Backing list read by `getCount`, `getItem` and `fillValues`; `setList` swaps the reference
     * without calling `notifyDataSetChanged`, so the caller has to trigger the refresh.
     */
    private List<ContactRemind> mlist;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Starts true, so the six-row cap applies unless a caller turns it off with
     * `setNeedSix(false)`.
     */
    private boolean needSix = true;

    public ContactReminderAdapter(List<ContactRemind> mlist, Context mContext) {
        this.mContext = mContext;
        this.mlist = mlist;
        inflater = LayoutInflater.from(mContext);
    }

    public boolean isNeedSix() {
        return needSix;
    }

    public void setNeedSix(boolean needSix) {
        this.needSix = needSix;
    }

    public void setList(ArrayList<ContactRemind> mlist) {
        this.mlist = mlist;

    }

    @Override
    public int getCount() {
        // Example: 10 reminders with `needSix` true gives 6 rows, with false gives 10; 4 reminders
        // gives 4 either way.
        if (mlist.size() > 6 && needSix) {
            return 6;
        } else {
            return mlist.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return mlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a slot rather than a particular reminder.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same view id, and `generateView` passes it to `findViewById` to reach
        // the `SwipeLayout`.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = inflater.inflate(R.layout.list_item_contactreminder, null);
        SwipeLayout sl = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        // The hidden menu is attached to the right edge of the row.
        sl.setDragEdge(SwipeLayout.DragEdge.Right);
        // The listener is attached once per created row and carries no position, so the callback
        // learns only that some row is swiping, not which one; open and close completions are not
        // forwarded.
        sl.addSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                if (contactRemindAdapterCallback != null) {
                    contactRemindAdapterCallback.onSwipeStartOpen();
                }
            }

            @Override
            public void onOpen(SwipeLayout layout) {

            }

            @Override
            public void onStartClose(SwipeLayout layout) {
                if (contactRemindAdapterCallback != null) {
                    contactRemindAdapterCallback.onSwipeStartClose();
                }
            }

            @Override
            public void onClose(SwipeLayout layout) {

            }

            // Fires repeatedly while the row is dragged; the offsets are dropped and only the
            // event itself is forwarded.
            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
                if (contactRemindAdapterCallback != null) {
                    contactRemindAdapterCallback.onSwipeUpdate();
                }
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
                if (contactRemindAdapterCallback != null) {
                    contactRemindAdapterCallback.onHandlerRelease();
                }
            }
        });
        return v;
    }

    @Override
    public void fillValues(int position, final View itemView) {
        FrescoView ivIcon = (FrescoView) itemView.findViewById(R.id.iv_icon);
        TextView tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
        TextView tvCtime = (TextView) itemView.findViewById(R.id.tv_ctime);
        TextView tvCreator = (TextView) itemView.findViewById(R.id.tv_creator);
        LinearLayout llBottom = (LinearLayout) itemView.findViewById(R.id.ll_bottom);
        // `position` is below `getCount`, so with the cap on, only the first six reminders are
        // ever bound.
        final ContactRemind contactRemind = mlist.get(position);
        FrescoView.displayUserAvatarP4(ivIcon, contactRemind.getManager());
        // Stores the manager's name as the icon view's tag.
        ivIcon.setTag(contactRemind.getManager().getName());
        tvTitle.setText(contactRemind.getRemindName());
        tvCreator.setText(contactRemind.getManager().getName());
        // The creator text is filled in but the view is then hidden.
        tvCreator.setVisibility(View.GONE);
        // The label string is prefixed to the contact time formatted by
        // `Utility.getDateTimeYYYYMMDDHHMMDisplay`.
        tvCtime.setText(mContext.getString(R.string.file_ctimer_closing_date)
                + Utility.getDateTimeYYYYMMDDHHMMDisplay(contactRemind.getContactTime()));

        // Of the four menu buttons in the layout, the follow-id and move-id buttons are hidden
        // here. The wechat-id button works as the finish toggle, and the share-id button is
        // relabelled as delete.
        TextView btListTaskMenuFollow = (TextView) itemView
                .findViewById(R.id.bt_list_task_menu_follow);
        btListTaskMenuFollow.setText(R.string.document_move);
        btListTaskMenuFollow.setVisibility(View.GONE);
        TextView btListTaskMenuWechat = (TextView) itemView
                .findViewById(R.id.bt_list_task_menu_wechat);
        // Status 0 labels the button as mark finished; any other status, such as 1, labels it as
        // mark not finished.
        if (contactRemind.getStatus() == 0) {
            btListTaskMenuWechat.setText(R.string.flag_finish);
        } else {
            btListTaskMenuWechat.setText(R.string.contact_mark_not_finish);
        }
        TextView btListDocumentMenuShare = (TextView) itemView
                .findViewById(R.id.bt_list_document_menu_share);
        btListDocumentMenuShare.setText(R.string.delete);
        TextView btListDocumentMenuMove = (TextView) itemView
                .findViewById(R.id.bt_list_document_menu_move);
        btListDocumentMenuMove.setVisibility(View.GONE);

        // A fresh listener is made on each bind and captures this bind's `contactRemind`, so a
        // click reports the reminder most recently bound to the row.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactRemindAdapterCallback != null) {
                    contactRemindAdapterCallback.onFinishMenuClick(contactRemind, v, itemView);
                }

            }
        };


        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactRemindAdapterCallback != null) {
                    contactRemindAdapterCallback.onDeleteMenuClick(contactRemind, v, itemView);
                }
            }
        };
        // `setOnClickListener` replaces the listener from the previous bind, so a reused row never
        // fires for two reminders.
        btListTaskMenuWechat.setOnClickListener(listener);
        btListDocumentMenuShare.setOnClickListener(deleteListener);
    }

    public void setContactRemindAdapterCallback(
            ContactRemindAdapterCallback contactRemindAdapterCallback) {
        this.contactRemindAdapterCallback = contactRemindAdapterCallback;
    }

    /**
     * Stays null until set; while it is null, every swipe and menu event is ignored.
     */
    private ContactRemindAdapterCallback contactRemindAdapterCallback;

    /**
     * Implemented by the host. The menu methods receive the reminder, the tapped button and the
     * whole row view; the swipe methods carry no arguments.
     */
    public interface ContactRemindAdapterCallback {
        void onFinishMenuClick(com.zalmevel.teams.model.ContactRemind contactRemind, View v,
                               View itemView);

        void onDeleteMenuClick(com.zalmevel.teams.model.ContactRemind contactRemind, View v,
                               View itemView);

        void onSwipeStartOpen();

        void onSwipeStartClose();

        void onSwipeUpdate();

        void onHandlerRelease();
    }

}
