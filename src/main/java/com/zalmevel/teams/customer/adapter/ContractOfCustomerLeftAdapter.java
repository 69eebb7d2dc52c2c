/*
 * Fills the left column of a two-column contract table, one row per `ContractOfCustomer` showing
 * its name. The row whose id is "totle" is drawn in black and every other row in gray. Backgrounds
 * alternate by position parity, and a `ViewHolder` stored in the view's tag avoids repeated
 * `findViewById` calls.
 */
package com.zalmevel.teams.customer.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalmevel.teams.R;
import com.zalmevel.teams.model.ContractOfCustomer;

import java.util.ArrayList;

public class ContractOfCustomerLeftAdapter extends BaseAdapter {

    private ArrayList<ContractOfCustomer> mContracts;
    private Context mContext;

    public ContractOfCustomerLeftAdapter(ArrayList<ContractOfCustomer> mContracts, Context mContext) {
        this.mContracts = mContracts;
        this.mContext = mContext;
    }

    public void setList(ArrayList<ContractOfCustomer> mContracts) {
        this.mContracts = mContracts;

    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested.
        return mContracts != null ? mContracts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mContracts != null ? mContracts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row inflates its layout and caches its two child views in the tag; a reused row
        // reads them back from that tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_customer_contract_left_item, null);
            holder.textView = (TextView) convertView.findViewById(R.id.left_list_view_item);
            holder.llLeftContainer = (LinearLayout) convertView.findViewById(R.id.ll_left_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding is skipped for a null list or a null entry.
        if (mContracts != null && mContracts.get(position) != null) {
            holder.textView.setText(mContracts.get(position).getName());
            // The "totle" comparison is made on the string literal, so a null id safely takes the
            // gray branch.
            if ("totle".equals(mContracts.get(position).getId())) {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666));
            }
            // Example: positions 0 and 2 get white and positions 1 and 3 get the tint. The
            // right-hand adapter uses the same rule, so both halves of a row share a background.
            if (position % 2 == 0) {
                holder.llLeftContainer.setBackgroundResource(R.color.white);
            } else {
                holder.llLeftContainer.setBackgroundResource(R.color.color_0D4A90E2);
            }
        }
        return convertView;
    }

    /**
     * Holds the name text and the container whose background alternates.
     */
    class ViewHolder {
        TextView textView;
        LinearLayout llLeftContainer;
    }
}
