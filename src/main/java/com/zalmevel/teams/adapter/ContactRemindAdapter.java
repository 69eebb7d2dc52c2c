/*
 * Adapts a list of contact reminders to a ListView. While needSix is true, the list is capped at
 * six rows. Each row shows the reminder name, manager name and contact date. Of its swipe-menu
 * buttons, one pair toggles finished or not finished and one pair deletes; the rest are hidden.
 * Button taps go to the optional ContactRemindAdapterCallback along with the reminder, the clicked
 * button and the row view.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.common.Utility;
import com.zalmevel.teams.model.ContactRemind;

import java.util.ArrayList;
import java.util.List;

public class ContactRemindAdapter extends BaseAdapter {

    private Context mContext;
    private List<ContactRemind> mlist;
    private ContactRemindAdapterCallback contactRemindAdapterCallback;
    /**
     * True by default, which limits getCount to six rows; setting it to false shows the whole
     * list.
     */
    private boolean needSix = true;

    public boolean isNeedSix() {
        return needSix;
    }

    public void setNeedSix(boolean needSix) {
        this.needSix = needSix;
    }

    /**
     * The list is kept by reference. A null list makes getCount throw NullPointerException.
     */
    public ContactRemindAdapter(List<ContactRemind> data, Context context) {
        this.mContext = context;
        this.mlist = data;
    }


    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to
     * refresh.
     */
    public void setList(ArrayList<ContactRemind> date) {
        this.mlist = date;
    }

    @Override
    public int getCount() {
        // For example, 10 reminders with needSix true gives 6 rows, 4 reminders gives 4, and 10
        // reminders with needSix false gives 10.
        if (mlist.size() > 6 && needSix) {
            return 6;
        }
        return mlist.size();
    }

    @Override
    public Object getItem(int i) {
        return mlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        View rowView = convertView;
        ViewHolder viewHolder = null;
        if (rowView == null) {
            // With a null parent, the root's layout_ attributes are not applied. The views found
            // here are stored in the tag for reuse.
            rowView = LayoutInflater.from(mContext).inflate(R.layout.list_item_remind_doc, null);
            viewHolder = new ViewHolder();
            viewHolder.statusFlagView = rowView.findViewById(R.id.status_falg);
            viewHolder.icon_img = (ImageView) rowView.findViewById(R.id.iv_icon);
            viewHolder.file_name_tv = (TextView) rowView.findViewById(R.id.tv_title);
            viewHolder.file_ctimer_tv = (TextView) rowView.findViewById(R.id.tv_ctime);
            viewHolder.file_size_tv = (TextView) rowView.findViewById(R.id.tv_size);
            viewHolder.tv_creator = (TextView) rowView.findViewById(R.id.tv_creator);
            viewHolder.ll_bottom = (LinearLayout) rowView.findViewById(R.id.ll_bottom);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        final ContactRemind contactRemind = mlist.get(i);
        viewHolder.file_name_tv.setText(contactRemind.getRemindName());
        // getManager must return non-null for every reminder, or binding throws.
        viewHolder.tv_creator.setText(contactRemind.getManager().getName());
        // The status strip, icon and size text are reset on every bind, so recycled rows don't
        // keep earlier values.
        viewHolder.statusFlagView.setBackgroundResource(R.color.transparent);
        viewHolder.icon_img.setVisibility(View.GONE);
        viewHolder.file_ctimer_tv.setText(Utility.getMonthDayDisplay(contactRemind.getContactTime()));
        viewHolder.file_size_tv.setText("");
        //LeftSlide
        Button bt_finish = (Button) rowView.findViewById(R.id.bt_list_task_menu_follow);
        Button btRemove = (Button) rowView.findViewById(R.id.bt_list_task_menu_follow2);
        // This pair gets text and icons but is always hidden.
        bt_finish.setText(R.string.nav_remove);
        btRemove.setText(R.string.nav_remove);
        bt_finish.setVisibility(View.GONE);
        btRemove.setVisibility(View.GONE);
        //RightSlide
        Button bt_delete = (Button) rowView.findViewById(R.id.bt_list_task_menu_wechat);
        Button bt_delete2 = (Button) rowView.findViewById(R.id.bt_list_task_menu_wechat2);
        // Status 0 labels the button as finish with the unfinished icon; any other status gives
        // "mark not finish" with the finished icon. Each action exists as two buttons, the second
        // with suffix 2, and both get the same text, icon and listener.
        bt_delete.setText(contactRemind.getStatus() == 0 ? mContext.getString(R.string.flag_finish) : mContext.getString(R.string.contact_mark_not_finish));
        bt_delete2.setText(contactRemind.getStatus() == 0 ? mContext.getString(R.string.flag_finish) : mContext.getString(R.string.contact_mark_not_finish));
        Button bt_share = (Button) rowView.findViewById(R.id.bt_list_document_menu_share);
        Button bt_share2 = (Button) rowView.findViewById(R.id.bt_list_document_menu_share2);
        // The bt_share pair is labelled delete and, below, triggers the delete callback.
        bt_share.setText(R.string.delete);
        bt_share2.setText(R.string.delete);
        Button bt_move = (Button) rowView.findViewById(R.id.bt_list_document_menu_move);
        Button bt_move2 = (Button) rowView.findViewById(R.id.bt_list_document_menu_move2);
        // The move buttons are always hidden.
        bt_move.setVisibility(View.GONE);
        bt_move2.setVisibility(View.GONE);

        bt_delete.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(contactRemind.getStatus() == 0 ? R.drawable.ic_menu_unfinish : R.drawable.ic_menu_finish), null, null, null);
        bt_delete2.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(contactRemind.getStatus() == 0 ? R.drawable.ic_menu_unfinish : R.drawable.ic_menu_finish), null, null, null);
        bt_share.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_menu_delete), null, null, null);
        bt_share2.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_menu_delete), null, null, null);
        bt_finish.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_menu_move), null, null, null);
        btRemove.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.ic_menu_move), null, null, null);

        // A final copy of the row so the listeners can hand the whole row to the callback.
        final View v = rowView;
        View.OnClickListener finishLis = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (null != contactRemindAdapterCallback) {
                    contactRemindAdapterCallback.onFinishMenuClick(contactRemind, clickedView, v);
                }
            }
        };
        View.OnClickListener deleteLis = new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (null != contactRemindAdapterCallback) {
                    contactRemindAdapterCallback.onDeleteMenuClick(contactRemind, clickedView, v);
                }
            }
        };

        // The bt_delete pair triggers the finish callback and the bt_share pair triggers delete,
        // matching the labels set above.
        bt_delete.setOnClickListener(finishLis);
        bt_share.setOnClickListener(deleteLis);
        bt_delete2.setOnClickListener(finishLis);
        bt_share2.setOnClickListener(deleteLis);

        return rowView;
    }


    /**
     * Holds the row views found when a row is inflated, stored as the row's tag.
     */
    class ViewHolder {

        View statusFlagView;
        LinearLayout ll_bottom;
        ImageView icon_img;
        TextView file_name_tv;
        TextView file_ctimer_tv;
        TextView file_size_tv;
        TextView tv_creator;
    }

    /**
     * Optional; button taps are ignored while it is null.
     */
    public void setContactRemindAdapterCallback(ContactRemindAdapterCallback contactRemindAdapterCallback) {
        this.contactRemindAdapterCallback = contactRemindAdapterCallback;
    }

    public interface ContactRemindAdapterCallback {
        /**
         * The second argument is the tapped button and the third is the whole row view.
         */
        public void onFinishMenuClick(ContactRemind contactRemind, View btDelete, View view);

        public void onDeleteMenuClick(ContactRemind contactRemind, View btDelete, View view);
    }
}
