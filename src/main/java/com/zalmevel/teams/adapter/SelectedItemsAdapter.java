/*
 * Shows a caller-owned list of selected users in a RecyclerView, one icon-and-name cell per item,
 * and reports taps to an optional listener. addItem and removeItem change that same list directly
 * and do not notify the RecyclerView, so rows change on screen only after the caller calls a
 * notify method. Each bind attaches a new click listener that captures the row's position and item
 * at that moment.
 */
package com.zalmevel.teams.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.custom.fresco.FrescoView;
import com.zalmevel.teams.model.SelectedUserListItem;

import java.util.List;

public class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemsAdapter.ViewHolder> {

    /**
     * Held by reference, so the constructor's list and this adapter share every change made
     * through either side.
     */
    @NonNull
    private List<SelectedUserListItem> itemList;

    public SelectedItemsAdapter(@NonNull List<SelectedUserListItem> list) {
        this.itemList = list;
    }

    private OnSelectedItemClickListener mListener;

    public void setOnSelectedItemClickListener(OnSelectedItemClickListener listener) {
        this.mListener = listener;
    }

    public void addItem(SelectedUserListItem item) {
        itemList.add(item);
    }

    public void removeItem(SelectedUserListItem item) {
        // List.remove(Object) matches by equals, drops only the first match, and does nothing if
        // the item is absent.
        itemList.remove(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_user_icon, viewGroup, false);
        return new ViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        Context context = viewHolder.itemView.getContext();
        SelectedUserListItem item = itemList.get(i);

        String textName = item.displayName;
        // Types 1 and 5 always show a fixed label instead of displayName. Other types show
        // displayName, or the unknown-user label when it is null or empty; for example, type 3
        // with displayName "" shows select_user_unknow.
        if (item.type == 1) {
            textName = context.getString(R.string.all_person);
        } else if (item.type == 5) {
            textName = context.getString(R.string.select_at_member_matter);
        } else {
            if (TextUtils.isEmpty(textName)) {
                textName = context.getString(R.string.select_user_unknow);
            }
        }

        viewHolder.txt_name.setText(textName);
        // The resolved label is passed here, not the raw displayName, so a type 1 item passes the
        // all_person string.
        viewHolder.ivIcon.displayNetworkImage(context, textName, item.avatar);

        // The position is fixed at bind time, so after an add or remove without a rebind the
        // reported index can differ from the item's current index.
        viewHolder.itemView.setOnClickListener(new OnItemClickListener(i, item));
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    private class OnItemClickListener implements View.OnClickListener {
        private SelectedUserListItem item;
        private int position;

        OnItemClickListener(int i, SelectedUserListItem item) {
            this.position = i;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored until setOnSelectedItemClickListener has been called with a
            // non-null listener.
            if (null == mListener) {
                return;
            }

            mListener.onSelectedItemClick(position, item);
        }
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        FrescoView ivIcon;
        TextView txt_name;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (FrescoView) itemView.findViewById(R.id.icon);
            txt_name = (TextView) itemView.findViewById(R.id.txt_name);
        }
    }

    public interface OnSelectedItemClickListener {
        void onSelectedItemClick(int index, SelectedUserListItem item);
    }


}
